/*
 * Base activity that sets up shared screen behaviour and payment helpers for its subclasses.
 * onCreate applies an optional grayscale filter, builds a reconnect dialog that cannot be
 * cancelled, creates the UserPresenter and configures the status bar. It then calls parseIntent
 * and initView, in that order. WeChat payment needs regToWxNew before payNew. Alipay runs payV2 on
 * a worker thread and posts the result to mBaseHandler, whose callback asks the presenter to
 * confirm the order stored in mOrderId. showInviteOtherDialog filters invites and, on acceptance,
 * requests camera and microphone access before entering a room.
 */
package cn.torvalor;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import cl.app.utils.AliPayResult;
import cl.app.utils.LifeHandler;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cl.base.BaseActivity;
import cl.base.LogUtil;
import cl.zj.pomelo.ChatClientManager;

import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.common.SplashActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.ActionDialog;

import com.alipay.sdk.app.PayTask;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity2 extends BaseActivity {

    /**
     * 微信支付参数
     */
    private IWXAPI api;
    /**
     * Created in onCreate, so it is null until then; the Alipay callback and the invite trace both
     * go through it.
     */
    protected UserPresenter mBaseUserPresenter;
    /**
     * Order id of the latest payment, set by payNew and baseAliPay; the Alipay callback skips
     * confirmation when it is empty.
     */
    protected String mOrderId;

    /**
     * At most one invite dialog is tracked: a showing one is dismissed before a new one replaces
     * it, and onDestroy dismisses and clears it.
     */
    protected ActionDialog mCustomDialog;
    /**
     * Reconnect prompt built in onCreate but not shown in this class; onDestroy dismisses and
     * nulls it.
     */
    public AlertDialog alertDialog;

    public boolean visiableToUser;  //对用户是否可见，即在前台还是后台

    /**
     * Acts only on SDK_PAY_FLAG messages posted by baseAliPay; returning false lets the Handler's
     * own handleMessage run as well.
     */
    protected LifeHandler mBaseHandler = new LifeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (StringUtils.isNotEmpty(mOrderId))
                            mBaseUserPresenter.getAliPayedResult(mOrderId);
                    } else {
                        // Any status other than the success code, whether failure or cancellation,
                        // shows this same toast.
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    }, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gray flag is read once per creation, so a change only affects activities created
        // afterwards.
        boolean grayInit = SpUtils.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE");
        if (grayInit)
            initGrayView();
        // setCancelable(false) below leaves the reconnect button as the only way to close this
        // dialog.
        alertDialog = new AlertDialog.Builder(BaseActivity2.this)
                .setMessage("您已掉线，请点击重连")
                .setPositiveButton("重连", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatClientManager.getInstance().reconnectClient(-1);
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        mBaseUserPresenter = new UserPresenter();
        mIsAgreeTip = SpUtils.getBoolean(this, "key_has_tiped");
        // parseIntent runs before initView, so an override can read intent data that the view
        // setup may then use.
        setStatusBarConfig();
        parseIntent();
        initView();
    }

    /**
     * No-op default; subclasses override it to read their launch intent.
     */
    @Override
    public void parseIntent() {

    }

    protected void initGrayView() {
        // Even with the flag on, only HomeActivity and SplashActivity, or their subclasses, are
        // grayed.
        if (BaseActivity2.this instanceof HomeActivity || BaseActivity2.this instanceof SplashActivity) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns every color gray, and applying the paint through a hardware layer
            // on the decor view makes the whole window render in grayscale.
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    public UserPresenter getUserPresenter() {
        return mBaseUserPresenter;
    }

    protected void showInviteOtherDialog(InviteBean inviteBean) {
        Log.d("TAG", "showInviteDialog: " + inviteBean);
        // Early exits in order: a nickname without a uid, roomType "1", the dialog setting off, no
        // active activity with a non-zero BACKGROUNDTIME, any roomType other than "2", and no top
        // activity. A null inviteBean does nothing.
        if (inviteBean != null && StringUtils.isEmpty(inviteBean.getUid()) && StringUtils.isNotEmpty(inviteBean.getNickName())) {
            return;
        }

        if (inviteBean != null && !StringUtils.isEmpty(inviteBean.getUid())) {
            if (StringUtils.isNotEmpty(inviteBean.getRoomType()) && "1".equals(inviteBean.getRoomType())) {
                return;
            }

            if (!SpUtils.getBoolean(BaseActivity2.this, "key_dialog_show")) {
                return;
            }

            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
                return;
            }
            if (!"2".equals(inviteBean.getRoomType())) {
                return;
            }

            if (TorvalorApplication.getTopActivity() == null) return;

            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = new ActionDialog(TorvalorApplication.getTopActivity(), R.style.UserPreferDialogStyle);
            // Runs when the dialog reports an action. RoomType "1" does nothing, and "2" continues
            // only when the invite was not cancelled.
            mCustomDialog.setDataAndEvent(inviteBean, data -> {
                InviteBean action = (InviteBean) data;

                LogUtil.log("ActionInviteDialog", "invite dialog rid ->" + action.getUid() + " roomType -> " + action.getRoomType() + " diamond -> " + SpUtils.getInt(BaseActivity2.this, "diamond"));
                if (data instanceof InviteBean) {
                    switch (action.getRoomType()) {
                        case "1":
                            break;
                        case "2":
                            if (!action.isCancel()) {
                                // When isStopUpForbid returns true, accepting stops here, before
                                // any permission request.
                                if (SpeakerForbidChecker.isStopUpForbid(this)) {
                                    return;
                                }
                                // Permissions are requested from the current top activity, and
                                // only when it is a FragmentActivity; otherwise accepting does
                                // nothing.
                                if (TorvalorApplication.getTopActivity() instanceof FragmentActivity) {
                                    FragmentActivity topActivity = (FragmentActivity) TorvalorApplication.getTopActivity();
                                    PermissionHelper helper = new PermissionHelper(topActivity);
                                    helper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                                        @Override
                                        public void onGranted(String[] permission) {
                                            // The acceptance is traced before the balance check,
                                            // so it is recorded even when entry is refused.
                                            mBaseUserPresenter.traceAll(DeviceUtils.getTrackMap(BaseActivity2.this, "1019110000000", "专属邀请弹框", "接受", null, null));
                                            // For userGender 1, entry also needs a stored diamond
                                            // count of at least 20: 25 enters the room, while 19
                                            // shows the top-up toast. Other genders enter
                                            // directly.
                                            if (SpUtils.getInt(BaseActivity2.this, "userGender") == 1) {
                                                if (SpUtils.getInt(BaseActivity2.this, "diamond") >= 20)
                                                    RoomEntryActivity.startActivity(BaseActivity2.this, ((InviteBean) data).getUid(), ((InviteBean) data).getRoomType(), false, false);
                                                else
                                                    ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                            } else {
                                                RoomEntryActivity.startActivity(BaseActivity2.this, ((InviteBean) data).getUid(), ((InviteBean) data).getRoomType(), false, false);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                    }
                }
            });
        }

    }

    protected void setFitsSystemWindows(boolean needSystemWindows) {
    }

    protected void setStatusBarDarkTheme(boolean isDark) {
    }

    /**
     * 设置状态栏
     */
    private void setStatusBarConfig() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * Cached in onCreate from the key_has_tiped preference.
     */
    private boolean mIsAgreeTip;

    @Override
    protected void onResume() {
        // Set before super.onResume, so code that runs during the resume already sees the activity
        // as visible.
        visiableToUser = true;
        super.onResume();
        // Posts the kick-off event on every resume for as long as the key_show_kick_new preference
        // stays true.
        if (SpUtils.getBoolean(this, "key_show_kick_new")) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_KICK_OFF));
        }
    }

    @Override
    protected void onPause() {
        visiableToUser = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so that no dialog window outlives the
        // activity; the fields are then nulled to drop the references.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
        mCustomDialog = null;

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        DeviceUtils.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    /**
     * 注册微信支付
     */
    protected void regToWxNew() {
        // Must run before payNew, which calls sendReq on this api and would fail while it is still
        // null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 微信支付
     */
    protected void payNew(WxPayOrder paramAliPayOrder) {
        // The order id is kept in mOrderId, as baseAliPay does; the request fields are copied one
        // to one from the order.
        mOrderId = paramAliPayOrder.getOrderId();
        PayReq payReq = new PayReq();
        payReq.appId = paramAliPayOrder.getAppid();
        payReq.partnerId = paramAliPayOrder.getPartnerid();
        payReq.prepayId = paramAliPayOrder.getPrepayid();
        payReq.packageValue = paramAliPayOrder.getPackagevalue();
        payReq.nonceStr = paramAliPayOrder.getNoncestr();
        payReq.timeStamp = paramAliPayOrder.getTimestamp();
        payReq.sign = paramAliPayOrder.getPaySign();
        api.sendReq(payReq);
    }

    /**
     * 阿里支付
     */
    public static final int SDK_PAY_FLAG = 2;

    protected void baseAliPay(final AliPayOrder dd) {
        mOrderId = dd.getOrderId();
        final String orderInfo = dd.getOrderInfo();   // 订单信息

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the UI
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BaseActivity2.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map is handed back through mBaseHandler as an SDK_PAY_FLAG message,
                // and handleMessage checks its status there.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mBaseHandler != null) {
                    mBaseHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Camera and microphone permissions, requested when an invite is accepted.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
}
