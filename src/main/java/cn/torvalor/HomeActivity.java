package cn.torvalor;

import ads.util.AdsListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.zj.pomelo.ChatClientManager;
import cl.app.utils.ToastUtil;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.MainUiUpdateBean;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.ApplyItem;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.views.CallTimeDialog;
import cn.torvalor.views.ConfirmDialog;
import cn.torvalor.views.RoomInviteDialog;
import cn.torvalor.views.UserCardDialog;
import cn.torvalor.views.ApplyListDialog;
import cn.torvalor.views.UserCardDialog2;
import cn.torvalor.views.RoomCardBuyDialog;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.RewardDialog;
import cn.torvalor.views.UserInfoDialog;
import cn.torvalor.views.InviteAuctionDialog;
import cn.torvalor.views.LiveTrialEndDialog;
import cn.torvalor.views.CustomViewPager;
import cn.torvalor.views.DraggableRecommendView;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.views.WorldBroadcastView;
import com.github.elvodex.PermissionHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds no activity reference and only forwards to the ChatClientManager singleton, so a
     * queued heartbeat still goes out after this activity is gone. The no-argument Handler
     * constructor binds to the looper of the thread that creates it.
     */
    private static class HeartBeatHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.log(TAG, "收到了往服务端发送HEARTBEAT消息的请求 --> ");
            ChatClientManager.getInstance().sendHeartBeat();
        }
    }
    private static class ReconnectHandler extends Handler{
        /**
         * Weak reference, so a delayed reconnect message cannot keep a finished activity in
         * memory; the isDestroyed check also skips work after onDestroy.
         */
        private WeakReference<HomeActivity> weakReference;
        private ReconnectHandler(HomeActivity activity){
            weakReference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = weakReference.get();
            if(activity != null&&!activity.isDestroyed()){
                activity.reconnect();
            }
        }
    }

    private static class RecommendHandler extends Handler{
        private WeakReference<HomeActivity> reference;
        private RecommendHandler(HomeActivity activity){
            reference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = reference.get();
            if(activity != null&&!activity.isDestroyed()){
                // Each message's what is the current step, and it moves to the next one: 6000,
                // 20000, 40000, 60000, 120000, then 180000. Both 120000 and 180000 map to 180000,
                // so the sequence stays at that cap. Any other what is ignored.
                switch (msg.what){
                    case RECOMMEND_TIME6:
                        activity.changeType(RECOMMEND_TIME20);
                        break;
                    case RECOMMEND_TIME20:
                        activity.changeType(RECOMMEND_TIME40);
                        break;
                    case RECOMMEND_TIME40:
                        activity.changeType(RECOMMEND_TIME60);
                        break;
                    case RECOMMEND_TIME60:
                        activity.changeType(RECOMMEND_TIME120);
                        break;
                    case RECOMMEND_TIME120:
                    case RECOMMEND_TIME180:
                        activity.changeType(RECOMMEND_TIME180);
                        break;
                }
            }
        }
    }

    private static class QRHandler extends Handler {
        /**
         * Weak reference, so a pending QR check cannot outlive the activity.
         */
        private WeakReference<HomeActivity> reference;
        private QRHandler(HomeActivity activity){
            reference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference.get() != null&&!reference.get().isDestroyed()){
                reference.get().checkQRList();
            }
        }
    }
    /**
     * These values also serve as message codes in RecommendHandler's switch, so they must stay
     * distinct.
     */
    private static final int RECOMMEND_TIME6 = 6000;
    private static final int RECOMMEND_TIME20 = 20000;
    private static final int RECOMMEND_TIME40 = 40000;
    private static final int RECOMMEND_TIME60 = 60000;
    private static final int RECOMMEND_TIME120 = 120000;
    private static final int RECOMMEND_TIME180 = 180000;
    private static final String TAG = "HE";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    public static final int TIME_UNIT = 6000;
    private CustomViewPager pager;
    private int index;
    private boolean isFirstStart;
    private String mType;
    private HashMap<String, String> mContentMaps;
    private long resumeTime;
    private Disposable disposable;
    private boolean canShowDialog;
    private long stayTime;
    private boolean fromWallet;
    private RoomInviteDialog inviteDialog;
    private UserInfoDialog invite1Dialog;
    private UserCardDialog invite2Dialog;
    public static boolean isShowed;
    private PermissionHelper permissionHelper;
    private String orderId;
    private ConfirmDialog mCSDialog;
    private View privateMsgLayout;
    private TextView tv_unread_count;
    private ImageView image_active;
    private ImageView btn_close_active;
    private LinearLayout bottomLayout;
    private View layout_tip;
    private String mUid;
    private boolean isKick;
    private ArrayList<ShareBean> shareList;
    private ApplyListDialog typeApplyDialog;
    private RoomCardBuyDialog typeCardBuyDialog;
    private AppConfig bannerResponse;
    private boolean fromLoginPage;
    private ArrayList<RoomInfoBean> recommendList;
    private ArrayList<ApplyItem> applyList;
    private boolean hasInited;
    private boolean roomListInited;
    private InviteAuctionDialog customNewDialog;
    private ActionDialog customDialog;
    private ObjectAnimator showAnimator;
    private DraggableRecommendView layout_to_recommend;
    private WorldBroadcastView qr1View;
    private WorldTreasureView layout_chest;
    private RecommendHandler recommendHandler;
    private HeartBeatHandler heartBeatHandler;
    private ReconnectHandler reconnectHandler;
    private int CURRENT_TYPE;
    private int COUNT_RECONNECT;
    private int TIME_RECONNECT;
    private AlertDialog stopDialog;
    private AlertDialog activeDialog;
    private CallTimeDialog syDialog;
    private LiveTrialEndDialog kbTip2Dialog;
    private QRHandler qrHandler;
    private UserCardDialog2 userCommentDialog;
    private RewardDialog mActiveDialog;
    // 用户数据表现层
    private UserPresenter userPresenter;
    private RewardDialog mGasolineDialog;
    private ArrayList<QrItem> qrList;
    private boolean qrShowed;
    private MainUiUpdateBean mMainUiUpdateBean;
    private IWXAPI api;
    private ImageView p_avatar;
    private TextView p_content;
    private TextView p_name;
    /**
     * Forwards every ad action type and its state to OaidUploader, with no filtering here.
     */
    private AdsListener customOSETListener = new AdsListener() {
        @Override
        public void onActionType(int actionType, boolean state) {
            super.onActionType(actionType, state);
            OaidUploader.getInstance().uploadAdsDot(actionType, state);
        }
    };
    /**
     * Bound to the looper of the thread that builds this activity. Any message finishes the
     * activity, whatever its what; the what is only logged.
     */
    private Handler exitHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.log(TAG, "exitHandler 被执行了 --> 我看看是谁在调用" + msg.what);
            HomeActivity.this.finish();
        }
    };
    /**
     * Camera and microphone permissions.
     */
    private final String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    // Handles the Alipay SDK result
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what are ignored.
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj must be the Map of the pay result, or this cast fails.
                AliPayResult payResult = new AliPayResult((Map) msg.obj);
                payResult.getResult();
                // Only status 9000 leads to a server-side payment check. Every other status shows
                // the cancel toast, including ones that are not user cancels.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // With no orderId, a successful status does nothing.
                    if (StringUtils.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * The "fromLoginPage" key must match the one the activity reads back.
     */
    public static void startActivity(Context context, boolean fromLogin) {
        Intent intent=new Intent(context, HomeActivity.class);
        intent.putExtra("fromLoginPage", fromLogin);
        context.startActivity(intent);
    }

    /**
     * The "index" key must match the one the activity reads back.
     */
    public static void startActivity(Context context, int index) {
        Intent intent=new Intent(context, HomeActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

}
