package cn.torvalor.module.part2.activity;

import cn.torvalor.bean.SpeakerRankInfo;
import app.auction.AuctionRoomActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.SingleLoveRankBean;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.SingleLoveRankPopup;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.ImageConfirmDialog;
import cn.torvalor.views.RoomTaskView;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.RankDialog;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.ActiveItem;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.fragment.PrivateChatFragment;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.ChatBottomBarView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import android.graphics.Color;
import android.view.TextureView;
import android.widget.ImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import cl.base.AppConfig2;
import cl.base.UserPrefs;
import cl.base.ConfigContentHelper;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.AnimUtils;
import cn.torvalor.ItemClickListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.ItemActionListener;
import cn.torvalor.adapter.LoverApplysAdapter;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.RoomMessageAdapter;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.GiftAmountBean;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.DanmuView;
import cn.torvalor.views.LaborBroadcastView;
import cn.torvalor.views.AngelTotalView;
import cn.torvalor.views.WorldTreasureView;
import com.github.elvodex.PermissionHelper;
import java.util.List;
import android.widget.RelativeLayout;
import cl.base.PagEffectInfo;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.activity.RedPacketSendActivity;
import cn.torvalor.module.helper.RedPacketDialogHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.part2.dialog.ConfirmDialog;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.RoomChatInputCallback;
import android.view.WindowManager;
import cl.zj.pomelo.ChatEvent;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.views.ChargeDialog;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.ComboGiftHelper;
import java.util.Iterator;
import cl.base.FaceEffectConfig;
import cl.base.RoomKey;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.RedPacketDetailResult;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.views.SmallRedPacketView;
import cn.torvalor.views.RedPacketRewardDialog;
import java.lang.ref.WeakReference;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.mvp.MvpView;
import java.util.Collections;
import java.util.Comparator;
import cl.app.utils.PermissionUtils;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.utils.GiftRecordUtils;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.util.PermissionScene;
import android.content.DialogInterface;
import cn.torvalor.bean.QrItem;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.RoomCacheManager;
import cn.torvalor.views.FloatingUserView;
import cn.torvalor.views.RoomEnterView;
import android.animation.ObjectAnimator;
import android.os.Build;
import cl.base.ComboMessage;
import cn.torvalor.ListResultCallback;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.RankListResult;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.VipChargeMessage;
import cn.torvalor.bean.UserLevelInfo;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.RankItem;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.utils.LevelViewStyler;
import cn.torvalor.views.GreetingBroadcastView;
import android.media.MediaPlayer;
import cn.torvalor.OnResultListener;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.views.GiftBannerView;
import cl.base.ActiveCampaign;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.utils.MedalConfigManager;
import cn.torvalor.views.EnterRoomView4;
import android.widget.LinearLayout;
import cl.base.RtcConfigs;
import java.text.SimpleDateFormat;
import java.util.Locale;
import cl.app.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import cl.base.ShareEventBean;
import cn.torvalor.utils.WxShare;
import cn.torvalor.views.InfoPopupDialog;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import cn.torvalor.utils.ActivityStateProtector;
import io.agora.rtc2.IRtcEngineEventHandler;
import java.io.File;
import cn.torvalor.bean.RedPacketUser;

/**
 * Room screen: the online user lists, the gift box, recharges through the presenter and a timed
 * gift prompt. Payment and request results all come back through success(), keyed by request code.
 */
public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener,
        RtcEventListener, RoomSpeakerState {
    //房间参数
    private String rid;
    private String roomType;
    private boolean isOwner;

    private View btn_close;
    private View layout_fun22;
    private TextView tv_task_time;
    private RecyclerView online_recycler;
    private View online_empty;
    private boolean mIsEnterPush = false;
    private int mMoneyType = 1;

    private RoomInfo enterRoom;

    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;

    private ArrayList<SpeakerInfo> chatSpeakerList;

    private boolean fromNotification;
    private GiftRainView giftAfterView;
    private ArrayList<GiftInfo2> giftList;
    private GiftBoxView mGiftContainer;
    private UserInfo mReceiverResponse;
    private FamilyUserAdapter part3Adapter;
    private FamilyUserAdapter part4Adapter;
    private String receiverId;
    private RedPacketRainView redPacketView;
    private RoomTaskView roomTaskView;
    private int taskSecond;
    private InfoPopupDialog userPreferDialog;
    private UserPresenter userPresenter;

    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message hides and clears the red packet view, lowers redRainCount by one, and
            // then starts redRain again.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The after-gift view may not exist yet, so the update is skipped while it is null.
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This check only runs while the stored diamond balance is 0. A non-zero balance ends
            // the chain without re-posting.
            int diamondCount = SpUtils.getInt(AngelRoomActivity.this, "diamond");
            if (diamondCount == 0) {
                Random random = new Random();
                // A one-in-ten draw, since only the value 5 of 0..9 passes. A miss re-posts this
                // check 60 seconds later.
                int ran = random.nextInt(10);
                if (ran == 5) {
                    if (bdHandler != null) {
                        // On a hit, all pending checks are cancelled, so the prompt is never drawn
                        // again on this handler.
                        bdHandler.removeCallbacksAndMessages(null);
                    }
                    // bdShowed keeps the dialog to at most one showing per activity instance.
                    if (!bdShowed) {
                        bdShowed = true;
                        if (bdDialog == null) {
                            bdDialog = new ImageConfirmDialog(AngelRoomActivity.this,
                                    R.style.UserPreferDialogStyle);
                        }
                        long createTime = SpUtils.getLong(AngelRoomActivity.this, "new_bie_time");
                        long currentTime = System.currentTimeMillis();
                        int differ = StringUtils.differentDays(new Date(currentTime), new Date(createTime));
                        // A positive day difference between now and "new_bie_time" maps to "2",
                        // and zero or negative to "1". For example, a difference of 3 days gives
                        // "2".
                        String isNewUser = (differ > 0) ? "2" : "1";
                        userPresenter.traceAll(DeviceUtils.getTrackMap(AngelRoomActivity.this,
                                "1027000000000", "壁咚礼物", null,
                                String.format("%s", SpUtils.getInt(AngelRoomActivity.this, "userGender")),
                                isNewUser));
                        // The trace is already sent at this point. The dialog is only set up if
                        // the activity still exists when the delayed message arrives.
                        if (isDestroyed()) {
                            return;
                        }
                        bdDialog.setDataAndEvent(new ImageConfirmDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int count) {
                                // The confirm click can come later than the prompt, so the
                                // destroyed check is repeated before the balance is used.
                                if (isDestroyed()) {
                                    return;
                                }
                                // The balance is read again at click time because it may have
                                // changed while the dialog was open. At least 1 is needed to send
                                // bdGift.
                                int diamond = SpUtils.getInt(AngelRoomActivity.this, "diamond");
                                if (diamond >= 1) {
                                    bdDialog.dismiss();
                                    sendGift(bdGift, gid, null);
                                } else {
                                    ToastUtil.show("玫瑰不足");
                                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                        @Override
                                        public void onConfirm(Object o) {
                                            if (o instanceof ChargeGoods) {
                                                ChargeGoods bzg = (ChargeGoods) o;
                                                Log.d("AngelActivity", "onConfirm:BZG== " + o.toString());
                                                // No order is created without a bound phone. The
                                                // bind popup is shown instead.
                                                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, userPresenter);
                                                    return;
                                                }
                                                // fromBD makes postDot report this recharge once
                                                // payment succeeds. goodsCount is what the 10062
                                                // result later adds to the stored balance.
                                                fromBD = true;
                                                goodsCount = bzg.getDiamond();
                                                goodsPrice = bzg.getPrice();
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("goodsId", bzg.getId());
                                                params.put("goodsType", "diamond");
                                                params.put("source", mMoneyType);
                                                // Charge type 0 goes to createOrder and 1 to
                                                // createAliOrder. Any other type creates no order.
                                                switch (bzg.getChargeType()) {
                                                    case 0:
                                                        userPresenter.createOrder(params);
                                                        break;
                                                    case 1://支付宝充值
                                                        userPresenter.createAliOrder(params);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    if (bdHandler != null) {
                        // Pending messages are cleared before re-posting, so only one delayed
                        // check is ever queued.
                        bdHandler.removeCallbacksAndMessages(null);
                        bdHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                    }
                }
            }
        }
    };

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the task view, resets its countdown and restarts the timer at 5 * 60 = 300
            // seconds.
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            taskSecond = 5 * 60;
            showCountDown();
        }
    };

    private boolean mIsLeaving = false;

    //支付宝支付结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled. Others are ignored.
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((Map) msg.obj);
                payResult.getResult();
                // Only status "9000" leads to a server check, and only when an orderId is held.
                // Any other status drops the order id and shows the cancel toast.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    //房间参数初始化
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner) {
        Intent intent = new Intent();
        intent.setClass(context, AngelRoomActivity.class);
        // These extra keys must match the ones parseIntent and onNewIntent read.
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Refreshes the room parameters. When the activity is opened from a notification a wake-up
        // trace is sent, but only once userPresenter exists. The notification is removed in either
        // case.
        this.rid = getIntent().getStringExtra("rid");
        this.roomType = getIntent().getStringExtra("roomType");
        this.isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                        "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean boo) {
        // The argument is ignored, and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    //房间参数初始化
    @Override
    public void parseIntent() {
        this.rid = getIntent().getStringExtra("rid");
        this.roomType = getIntent().getStringExtra("roomType");
        // A missing "isOwner" or "fromNotification" extra counts as false.
        this.isOwner = getIntent().getBooleanExtra("isOwner", false);
        this.fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    //壁咚礼物充值后上报埋点
    private void postDot() {
        if (fromBD) {
            // fromBD is reset before reporting, so one recharge produces at most one report.
            fromBD = false;
            long createTime = SpUtils.getLong(AngelRoomActivity.this, "new_bie_time");
            long currentTime = System.currentTimeMillis();
            int differ = StringUtils.differentDays(new Date(currentTime), new Date(createTime));
            String isNewUser = (differ > 0) ? "2" : "1";
            userPresenter.traceAll(DeviceUtils.getTrackMap(AngelRoomActivity.this,
                    "1027100000000", "壁咚礼物-充值", null,
                    String.format("%s", SpUtils.getInt(AngelRoomActivity.this, "userGender")),
                    isNewUser));
        }

    }

    @Override
    public void success(int type, Object object) {
        switch (type) {
            case 10061:
                if (object instanceof WxPayOrder) {
                    WxPayOrder bzl = (WxPayOrder) object;
                    pay(bzl);
                }
                break;
            case 10071:
                // Same as 10061, but marks the charge so the later success credits "key_gold"
                // instead of "diamond".
                if (object instanceof WxPayOrder) {
                    WxPayOrder bzl = (WxPayOrder) object;
                    chargeQubao = true;
                    pay(bzl);
                }
                break;
            case 10063:
                if (object instanceof AliPayOrder) {
                    AliPayOrder wt = (AliPayOrder) object;
                    // The order id is kept before payment starts. mHandler needs it to ask the
                    // server for the result.
                    orderId = wt.getOrderId();
                    // AdaPay orders are handed to another app through startToApp. All others go
                    // through aliPay.
                    if (PayUtils.isAdaPay(wt.getChargeAlipayType())) {
                        PayUtils.startToApp(this, wt.getOrderInfo());
                    } else {
                        aliPay(wt);
                    }
                }
                break;
            case 10073:
                if (object instanceof AliPayOrder) {
                    chargeQubao = true;
                    AliPayOrder wt = (AliPayOrder) object;
                    orderId = wt.getOrderId();
                    if (PayUtils.isAdaPay(wt.getChargeAlipayType())) {
                        PayUtils.startToApp(this, wt.getOrderInfo());
                    } else {
                        aliPay(wt);
                    }
                }
                break;
            case 10062:
                if (object instanceof PayResultBean) {
                    // The amount is credited to the local store here. chargeQubao sends it to
                    // "key_gold", otherwise to "diamond". For example, diamond 20 plus goodsCount
                    // 60 stores 80.
                    if (chargeQubao) {
                        int gold = SpUtils.getInt(AngelRoomActivity.this, "key_gold");
                        SpUtils.saveInt(AngelRoomActivity.this, "key_gold", gold + goodsCount);
                    } else {
                        int diamondCount = SpUtils.getInt(this, "diamond");
                        // While mIsEnterPush is true the diamond balance is left unchanged and
                        // only logged.
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", diamondCount + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (diamondCount + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + diamondCount);
                        }
                    }
                    // postDot must run before the UI refresh. It only reports when fromBD was set
                    // by the prompt's recharge flow.
                    postDot();
                    mGiftContainer.updateDiamond();
                    // orderId is cleared so a later payment callback does not query this finished
                    // order.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10004:
                parseGiftUserInfo(object);
                break;
            case 10005:
                parseDialogUserInfo(object);
                break;
            case 10012:
                parseDialogUserInfoPrefer(object);
                break;
            case 10052:
                if (object instanceof FamilyInfo) {
                    // The list is cleared first, so each response replaces the previous one. A
                    // null or empty user list leaves it empty.
                    groupUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + object.toString());
                    FamilyInfo familyInfo = (FamilyInfo) object;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        groupUserList.addAll(familyInfo.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    // Both list results share online_recycler. The adapter is swapped here, so
                    // whichever response arrives last is the one displayed.
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10051:
                if (object instanceof FamilyInfo) {
                    familiarUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + object.toString());
                    FamilyInfo familyInfo = (FamilyInfo) object;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        familiarUserList.addAll(familyInfo.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 20044:
                ToastUtil.show("举报信息提交成功");
                break;
            case 10016:
                ToastUtil.show("好友添加成功");
                break;
            case 20132:
                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean bean = (SingleLoveRankBean) object;
                    // isDestroyOnDismiss means each response builds a new popup rather than
                    // reusing one.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new SingleLoveRankPopup(this, bean)).show();
                }
                break;
            default:
                break;
        }
    }

    private void parseGiftUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) object;
            receiverId = userInfo.getUid();
            mReceiverResponse = userInfo;
            boolean giftMultipleEnable = false;
            try {
                giftMultipleEnable = SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                String avatar = "";
                if (giftMultipleEnable) {
                    // Multiple mode needs both the stored flag and the receiver being in
                    // chatSpeakerList. Otherwise a single-receiver box is shown.
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        mGiftContainer.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3,
                                Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        // The first avatar entry is used. An empty avatar list leaves "".
                        avatar = !CommonHelper.isEmpty(
                                userInfo.getAvatar()) ? userInfo.getAvatar().get(0) : avatar;
                        mGiftContainer.showGiftBoxSingleMode(receiverId, avatar, userInfo.getNickName(),
                                userInfo.getGender(), 3);
                    }
                } else {
                    avatar = !CommonHelper.isEmpty(userInfo.getAvatar()) ?
                            userInfo.getAvatar().get(0) :
                            avatar;
                    mGiftContainer.showGiftBoxSingleMode(receiverId, avatar, userInfo.getNickName(),
                            userInfo.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ImageConfirmDialog bdDialog;

    private GiftInfo2 bdGift;
    private boolean bdShowed;
    private boolean fromBD;
    private String orderId;
    boolean chargeQubao;
    private String gid;
    private int redRainCount;
    private String goodsPrice;
    private int goodsCount;
    private ArrayList<GiftInfo2> allGiftList;

    private int mCurInitSelectIndex = 0;

    private ArrayList<ActiveItem> acList;//活动集合

    private ArrayList<GiftInfo2> mMultiGiftList;


    private ChatBottomBarView roomInputView;
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }


    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            // mMultiGiftList keeps its instance and is only cleared, while the other two lists are
            // replaced on each call.
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            ArrayList<GiftInfo2> giftInfo2s = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 giftInfo : giftInfo2s) {
                // Ids 100 and 99 are held in their own fields and never reach any list, so neither
                // appears among the normal gifts.
                if (giftInfo.getId() == 100) {
                    diamondGift = giftInfo;
                    continue;
                }

                if (giftInfo.getId() == 99) {
                    bdGift = giftInfo;
                    continue;
                }

                // Every other gift goes into allGiftList, and only those with show == 1 also go
                // into the visible and multi-send lists.
                allGiftList.add(giftInfo);
                if (giftInfo.getShow() == 1) {
                    giftList.add(giftInfo);
                    mMultiGiftList.add(giftInfo);
                }
            }
            // A stored "key_gift_heart" JSON overrides the id-100 gift from the catalogue. If it
            // fails to parse, the catalogue entry stays.
            String giftJson = SpUtils.getString(this,"key_gift_heart");
            if(StringUtils.isNotEmpty(giftJson)) {
                try {
                    diamondGift = new Gson().fromJson(giftJson, GiftInfo2.class);
                }catch (Exception e){

                }
            }
        // This sits inside the outer try, so if parsing throws, the container is not updated and
        // the error is only logged.
        mGiftContainer.setNormalGifts(giftList, allGiftList);

        } catch (Exception e) {
            Log.d("AngelActivity", "parseGift: "+e.getMessage());
        }
    }

    private GiftInfo2 diamondGift;

    private CoupleProfileDialog userInfoInRoomDialog;

    private TextView mTvAngelCoronateHint;

    private AnimatorSet coronateAnimator;

    private AlertDialog angelSetDialog;

    private AlertDialog qlRuleDialog;
    //解析用户操作弹窗
    private void parseDialogUserInfo(Object data) {
        if (data instanceof UserInfo) {
            UserInfo response = (UserInfo) data;
            // A blacklisted user gets only a toast and no profile dialog.
            if ((BlackListHelper.isHasBlackList(this, response.getUid()))) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);
            //标记该用户是否已在麦位上
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                SpeakerInfo speaker = chatSpeakerList.get(i);
                if (speaker != null && StringUtils.isNotEmpty(speaker.getUid())) {
                    if (speaker.getUid().equals(response.getUid())) {
                        response.setOnSpeaker(true);
                        break;
                    }
                }
            }
            response.setRoomType(roomType);
            // The dialog is created once and reused, and each call replaces its data and click
            // handler.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new CoupleProfileDialog(this, R.style.UserPreferDialogStyle);
            }
            response.setmList(acList);
            userInfoInRoomDialog.setDataAndEvent(response, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage eventMessage = (EventMessage) data;
                        switch (eventMessage.getType()) {
                            case 17000:
                                if (roomInputView != null){
                                    roomInputView.onEvent(eventMessage);
                                }
                                break;
                            case 17001:
                                receiverId = eventMessage.getContent();
                                mReceiverResponse = eventMessage.getResponse();
                                mCurInitSelectIndex = 0;
                                showGiftChoose(receiverId);
                                break;

                            case 17002:
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    SpeakerInfo speaker = chatSpeakerList.get(i);
                                    if (StringUtils.isNotEmpty(speaker.getStreamId()) && StringUtils.isNotEmpty(speaker.getUid())) {
                                        if (speaker.getUid().equals(eventMessage.getContent())) {
                                            break;
                                        }
                                    }
                                }

                                if (BlackListHelper.isHasBlackList(AngelRoomActivity.this, eventMessage.getContent())) {
                                    return;
                                }
                                String roomId;
                                // The entered room's id is preferred, and the rid field is used
                                // only when no room has been entered.
                                if (enterRoom != null) {
                                    roomId = enterRoom.getRid();
                                } else {
                                    roomId = rid;
                                }
                                UserDetailActivity.startActivity(AngelRoomActivity.this, eventMessage.getContent(),roomId,"");
                                break;
                            case 50002:
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case 70028:
                                String rankType = eventMessage.getContent();
                                if (response == null) {
                                    return;
                                }
                                userPresenter.querySingleLoveRank(rankType,response);
                                break;
                            case 70015:
                                String content = eventMessage.getContent();
                                ReportActivity.startActivity(AngelRoomActivity.this, content);
                                break;
                            case 17010:
                                // The chat opens with the first avatar, or with null when the list
                                // is missing or empty.
                                if (response.getAvatar() == null || response.getAvatar().size() == 0) {
                                    ChatLauncher.startActivity(AngelRoomActivity.this,response.getUid(),response.getNickName(),null,response.getGender());
                                } else {
                                    ChatLauncher.startActivity(AngelRoomActivity.this,response.getUid(),response.getNickName(),response.getAvatar().get(0),response.getGender());
                                }
                                break;
                            case 17004:
                                GuardianActivity.start(AngelRoomActivity.this, eventMessage.getContent());
                                break;
                            case 9013:
                                // The "KEY_IS_MESSAGE_NEW" flag chooses the full private-chat
                                // screen. Without it, or when the event carries no user, the chat
                                // opens as an in-room fragment.
                                boolean isNewPrivate = SpUtils.getBoolean(AngelRoomActivity.this, "KEY_IS_MESSAGE_NEW");
                                UserInfo chatUser = eventMessage.getResponse();
                                if (isNewPrivate && chatUser != null) {
                                    String avatar = null;
                                    if (chatUser.getAvatar() != null && chatUser.getAvatar().size() > 0) {
                                        avatar = chatUser.getAvatar().get(0);
                                    }
                                    PrivateChatActivity.startActivityFrom(AngelRoomActivity.this, eventMessage.getContent(), chatUser.getNickName(),avatar , chatUser.getGender(), "room",rid,"",false);
                                } else {
                                    DialogUtils.showNormalFragment(AngelRoomActivity.this,PrivateChatFragment.newInstance(rid,eventMessage.getContent()));
                                }
                                break;
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean darkTheme) {
        // The caller's argument is ignored, so the status bar is always set to the light style.
        super.setStatusBarDarkTheme(false);
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // This cancels every notification the app has posted, not only room ones.
            notificationManager.cancelAll();
        }
    }

    private void checkAngelCondition() {
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_5lo6of, null);
        TextView tv_title = mView.findViewById(com.push.R.id.tv_title);
        TextView tv_content = mView.findViewById(com.push.R.id.tv_content);
        TextView item_cancel = mView.findViewById(R.id.item_cancel);
        TextView item_enter = mView.findViewById(R.id.item_enter);
        tv_title.setVisibility(View.GONE);
        tv_content.setText("本场天使将进行加冕?");
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
            }
        });
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connectorIsClose = SpUtils.getBoolean(AngelRoomActivity.this,"KEY_CONNECTOR_IS_CLOSE");
                // Returning before dismissing keeps the dialog open, so the user can tap again
                // once the connection is back.
                if(connectorIsClose){
                    ToastUtil.show("当前网络异常，请重新点击加冕天使！");
                    return;
                }
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
                mTvAngelCoronateHint.setVisibility(View.VISIBLE);
                coronateAnimator.start();
                // The bind request is sent only after the coronation animation ends and the hint
                // is hidden.
                coronateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTvAngelCoronateHint.setVisibility(View.GONE);
                        angelBind();
                    }
                });
            }
        });
        if (angelSetDialog == null) {
            angelSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                    .setView(mView).create();
        }
        angelSetDialog.show();
    }

    private void angelBind() {
        try {
            JSONObject jo = new JSONObject();
                // The request body is an empty JSON object. The result is reported only through
                // EventBus: 50006 on code 200, otherwise 15002 with the parsed error.
                TorvalorApplication.getClient().request("chat.chatHandler.angelBind", jo.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message data) {
                        Log.d("AngelActivity", "onData:loverMatch== "+data.getBodyJson());

                        Gson mGson = new Gson();
                        BaseResponse baseResponse = mGson.fromJson(data.getBodyJson().toString(), BaseResponse.class);

                        if (baseResponse.getCode()==200) {
                            EventBus.getDefault().post(new EventMessage(50006));
                        } else {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                        }
                    }
                });
        } catch (Exception e) {
        }
    }

    private String danUrl;//定义一个参数保存彩蛋活动开启中,并且是彩蛋活动的url


    private void checkActive() {
        // acList is rebuilt on every call. If the stored JSON is missing or invalid, the parse
        // exception is swallowed and acList stays empty.
        String jsonPreStart = SpUtils.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonPreStart);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject request = jsonArray.optJSONObject(i);
                if (request!=null) {
                    ActiveItem activeItem = gson.fromJson(request.toString(), ActiveItem.class);
                    // A null item stops parsing, so later items are not read even if they are
                    // valid.
                    if(activeItem == null){
                        return;
                    }
                    // Red-packet-rain items never enter acList and never affect danUrl.
                    if (TextUtils.equals("redPacketRain", activeItem.getType())) {
                        continue;
                    }
                    //活动开启
                    if (activeItem.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > activeItem.getStartTime()) {
                        if (TextUtils.equals("eggNewYear", activeItem.getType())) {
                            danUrl = activeItem.getUrl();
                        }
                        // An empty display role shows the item to everyone. Otherwise the owner
                        // sees only owner-role items and other users see only other-role items.
                        if(StringUtils.isNotEmpty(activeItem.getDisplayRole())){
                            if (isOwner) {
                                if (RoomRoleUtils.isOwner(activeItem.getDisplayRole())) {
                                    acList.add(activeItem);
                                }
                            } else {
                                if (RoomRoleUtils.isOther(activeItem.getDisplayRole())) {
                                    acList.add(activeItem);
                                }
                            }
                        }else{
                            acList.add(activeItem);
                        }
                    //活动不是开启状态
                    }  else if (TextUtils.equals("eggNewYear", activeItem.getType())){
                        danUrl = null;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(EventMessage bqp) {
        switch (bqp.getType()) {

        }
    }


    private void showRoomChatDialog() {
        if (enterRoom == null ) {
            return;
        }
        // The owner flag is saved before the room chat screen is launched, and with no entered
        // room nothing is saved or launched.
        SpUtils.saveBoolean(this,"key_owner",isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(),"");
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("AngelActivity", "onRestoreInstanceState");
    }


    private void initTop() {
        try {
            View layout_top_greetings = findViewById(R.id.layout_group1);
            ViewGroup.LayoutParams layoutParams = layout_top_greetings.getLayoutParams();
            // The margins are changed only when the group sits in a ConstraintLayout: 5dp on the
            // left and the status bar height on top, so the group clears the bar.
            if(layoutParams  instanceof ConstraintLayout.LayoutParams){
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin = StringUtils.dip2Pixel(5);
                ((ConstraintLayout.LayoutParams) layoutParams).topMargin = ImmersionBar.getStatusBarHeight(this);
                layout_top_greetings.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Selected invite tab: 1 is nearby users and 2 is friends.
     */
    private int TITLETAG;
    private ActivePagPlayer activeRoomHelper;
    private RoomMessageAdapter adapter;
    private UserListAdapter2 allAdapter;
    private boolean allSelected;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest11;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest66;
    private TextView anchor_name;
    private TextView anchor_name_guest0_heart;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest6_heart;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private View anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private View anchor_view_guest2_invite;
    private TextureView anchor_view_guest3;
    private View anchor_view_guest3_invite;
    private TextureView anchor_view_guest4;
    private View anchor_view_guest4_invite;
    private TextureView anchor_view_guest5;
    private View anchor_view_guest5_invite;
    private TextureView anchor_view_guest6;
    private View anchor_view_guest6_invite;
    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private RoomEnterBanner angel3View;
    private EnterRoomView3 angel4View;
    private AngelAnimHandler angelAnimHandler;
    private List<AngelTopInfo> angelAnimList;
    private AppConfig2.AngelCrownBean angelCrownBean;
    private RankAdapter angelRankAdapter;
    private ArrayList<ApplyUser> applyUserList;
    private TextView audience_tv;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest32;
    private ImageView avatar_rank_guest33;
    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest42;
    private ImageView avatar_rank_guest43;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest52;
    private ImageView avatar_rank_guest53;
    private ImageView avatar_rank_guest61;
    private ImageView avatar_rank_guest62;
    private ImageView avatar_rank_guest63;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private View backView;
    private ImageView btn_angel_set;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_title4;
    private ActionDialog customDialog;
    private DanmuView danmuLayout;
    private AlertDialog destroyDialog;
    private DialogHandler dialogHandler;
    private GiftHandler giftHandler;
    private ArrayList<GiftAmountBean> heartList;
    /**
     * Either 100 for any free seat or a fixed seat number from 1 to 6.
     */
    private int invitedPos;
    private TextView item_tag1;
    private ImageView iv_angel1;
    private ImageView iv_angel2;
    private View iv_fun1;
    private View iv_fun2;
    private View iv_fun3;
    private View iv_fun4;
    private View iv_fun5;
    private View iv_fun6;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;
    private ImageView iv_mask5;
    private ImageView iv_mask6;
    private LaborBroadcastView laborEnterView;
    private View layout_all_invite;
    private View layout_apply;
    private View layout_area1;
    private View layout_area2;
    private View layout_area3;
    private View layout_area4;
    private View layout_area5;
    private View layout_area6;
    private WorldTreasureView layout_chest;
    private View layout_fun1;
    private View layout_fun2;
    private View layout_fun3;
    private View layout_fun4;

    private View tv_angel1, tv_angel2;
    private View mTvAngelRule;
    private View mTvAngelRuleNewTag;
    private View mIvGiftVoiceSwitchCon;
    private View layout_online_all;
    private View layout_online2;
    private RecyclerView recyclerView;
    private final EffectPagPlayer mEffectRedRainHelper = new EffectPagPlayer(this);
    private ArrayList<UserInfo.LoverApplys> mLoverApplysList;
    private LoverApplysAdapter qlSetAdapter;
    private AlertDialog qlSetDialog;

    /**
     * Builds every view, listener, dialog and helper, then enters the room. The owner flag is
     * worked out early because most of the later steps depend on it.
     */
    @Override
    public void initView() {
        initTop();
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        String sp_userId = SpUtils.getString(this, "userId");
        // The current user owns the room only when the stored userId equals rid. If either is null
        // the user is treated as a guest. Most of the layout below branches on this flag.
        if (sp_userId != null && rid != null) {
            isOwner = sp_userId.equals(rid);
        } else {
            isOwner = false;
        }
        UserBean.LoginUser mUser = AppConfigStore.getInstance().getUser();
        // With no stored login user, vipRank keeps whatever value it already had.
        if (mUser != null) {
            vipRank = mUser.getVipRank();
        }

        item_tag1 = findViewById(R.id.item_tag1);

        audience_tv = findViewById(R.id.audience_tv);
        tvLevelUpdate = findViewById(com.rallera.xindong.R.id.tv_level_update);
        danmuLayout = findViewById(R.id.danmu_layout);
        permissionHelper = new PermissionHelper(this);
        mIsLeaving = false;
        SpUtils.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigContentHelper.getContentMap(this);
        mFaceEffects = ConfigContentHelper.getFaceEffects(this);
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 5);
        mCurSnapshotImageTime = System.currentTimeMillis();

        angelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");

        layout_chest = findViewById(R.id.layout_chest);
        animation100 = findViewById(R.id.animation100);
        mGiftContainer = findViewById(R.id.gbl_roomAngel_container);

        mGiftContainer.setLifecycleObserver(this, this);
        // When the gift panel opens, animation100 is lifted by the panel height h so the effect
        // stays above it. The cast requires animation100 to sit directly inside a
        // ConstraintLayout.
        mGiftContainer.setActionListener(new GiftBoxListener() {
            @Override
            public void onGiftBoxUiShow(int h) {
                GiftBoxListener.super.onGiftBoxUiShow(h);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)animation100.getLayoutParams();
                params.bottomMargin = h; animation100.setLayoutParams(params);
            }
        });

        angelAnimList = new ArrayList<>();
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        iv_mask3 = findViewById(R.id.iv_mask3);
        iv_mask4 = findViewById(R.id.iv_mask4);
        iv_mask5 = findViewById(R.id.iv_mask5);
        iv_mask6 = findViewById(R.id.iv_mask6);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0);
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1);
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2);
        mIvVideoMask3 = findViewById(R.id.iv_videoMask3);
        mIvVideoMask4 = findViewById(R.id.iv_videoMask4);
        mIvVideoMask5 = findViewById(R.id.iv_videoMask5);
        mIvVideoMask6 = findViewById(R.id.iv_videoMask6);

        mTvAngelSpeakerTagOne = findViewById(R.id.tv_angelSpeaker_tagOne);
        mTvAngelSpeakerTagTwo = findViewById(R.id.tv_angelSpeaker_tagTwo);
        mTvAngelSpeakerTagThree = findViewById(R.id.tv_angelSpeaker_tagThree);
        mTvAngelSpeakerTagFour = findViewById(R.id.tv_angelSpeaker_tagFour);
        mTvAngelSpeakerTagFive = findViewById(R.id.tv_angelSpeaker_tagFive);
        mTvAngelSpeakerTagSix= findViewById(R.id.tv_angelSpeaker_tagSix);

        mIvBoomWebp0 = findViewById(R.id.iv_boom_webp0);
        mIvBoomWebp1 = findViewById(R.id.iv_boom_webp1);
        mIvBoomWebp2 = findViewById(R.id.iv_boom_webp2);
        mIvBoomWebp3 = findViewById(R.id.iv_boom_webp3);
        mIvBoomWebp4 = findViewById(R.id.iv_boom_webp4);
        mIvBoomWebp5 = findViewById(R.id.iv_boom_webp5);
        mIvBoomWebp6 = findViewById(R.id.iv_boom_webp6);

        ChatBottomBarView chatBottomBarView = findViewById(com.push.R.id.layout_bottom);
        this.roomInputView = chatBottomBarView;
        // The red-packet countdown draws into the bottom bar's red-packet view, so the bar must be
        // found before this call.
        mCountDownHelper.setImageViewData(chatBottomBarView.getRedPackageView());

        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);

        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        mTvRedPacketCountDownTime.setBackground(DrawableBuilder.backGroundColor(Color.parseColor("#FFDE6A"))
                .setAllRoundDp(StringUtils.Dp2Px(this,6))
                .build());

        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        // Fills pos with the container's x and y in window coordinates.
        mRlRedContainer.getLocationInWindow(pos);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);

        // The red-packet send entry in the bottom bar is shown only when this stored flag is true.
        boolean isShowRedPackage = SpUtils.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW");
        if (isShowRedPackage) {
            chatBottomBarView.showRedPackageFun(true);
        } else {
            chatBottomBarView.showRedPackageFun(false);
        }
        chatBottomBarView.hideBackFun();

        layout_user0 = findViewById(R.id.layout_user0);
        layout_user1 = findViewById(R.id.layout_user1);
        layout_user2 = findViewById(R.id.layout_user2);
        layout_user3 = findViewById(R.id.layout_user3);
        layout_user4 = findViewById(R.id.layout_user4);
        layout_user5 = findViewById(R.id.layout_user5);
        layout_user6 = findViewById(R.id.layout_user6);

        layout_user00 = findViewById(R.id.layout_user00);
        layout_user11 = findViewById(R.id.layout_user11);
        layout_user22 = findViewById(R.id.layout_user22);
        layout_user33 = findViewById(R.id.layout_user33);
        layout_user44 = findViewById(R.id.layout_user44);
        layout_user55 = findViewById(R.id.layout_user55);
        layout_user66 = findViewById(R.id.layout_user66);

        layout_user1111 = findViewById(R.id.layout_user1111);
        layout_user2222 = findViewById(R.id.layout_user2222);
        layout_user3333 = findViewById(R.id.layout_user3333);
        layout_user4444 = findViewById(R.id.layout_user4444);
        layout_user5555 = findViewById(R.id.layout_user5555);
        layout_user6666 = findViewById(R.id.layout_user6666);

        mIvGiftVoiceSwitchCon = findViewById(R.id.iv_giftVoice_switch_con);
        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // setVolumeByType receives the state from before the toggle, and the inverted state is
        // then saved. The flag is re-read from storage afterwards, so mIsOpenGiftVoice always
        // follows what was stored.
        mIvGiftVoiceSwitchCon.setOnClickListener(v->{
            MusicPlayerManager.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            ImMessageHelper.saveGiftVoice(AngelRoomActivity.this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch, 5);
            mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        });

        View iv_jb = findViewById(R.id.iv_jb);
        // The report screen gets the room owner and the current user as well as the online list.
        // Both are appended to onlineList itself, not a copy, so they remain in the shared list
        // after the report screen closes.
        iv_jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessage2 msg = new ChatMessage2();
                if (enterRoom != null) {
                    msg.setUid(enterRoom.getOwnerInfo().getUid());
                    msg.setNickName(enterRoom.getOwnerInfo().getNickName());
                    msg.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                    msg.setGender(enterRoom.getOwnerInfo().getGender());
                    // Matching is by uid, so repeated taps never add the owner twice.
                    boolean isExist = false;
                    for(int i=0; i<onlineList.size();i++){
                        if(onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())){
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist){
                        onlineList.add(msg);
                    }
                }
                ChatMessage2 msg2 = new ChatMessage2();
                String userId = SpUtils.getString(AngelRoomActivity.this, "userId");
                msg2.setUid(userId);
                msg2.setNickName(SpUtils.getString(AngelRoomActivity.this, "userName"));
                msg2.setAvatar(SpUtils.getString(AngelRoomActivity.this, "avatar"));
                msg2.setGender(SpUtils.getInt(AngelRoomActivity.this, "userGender"));
                if(onlineList==null){
                    onlineList= new ArrayList<>();
                }
                // Same uid check for the current user, so each report tap adds at most one entry
                // for them.
                boolean isExist = false;
                for(int i=0; i<onlineList.size();i++){
                    if(onlineList.get(i).getUid().equals(userId)){
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    onlineList.add(msg2);
                }
                ReportActivity.startActivity(AngelRoomActivity.this,onlineList,chatSpeakerList);
            }
        });

        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        mActiveDialog = new ActivityRewardDialog(this);

        getResources().getDisplayMetrics();
        redPacketView = findViewById(R.id.redPacketView);
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);

        giftAfterView = findViewById(R.id.giftAfterView);//全局礼物特效
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        angel4View = findViewById(R.id.angel4View);


        mTvAngelCoronateHint = findViewById(R.id.tv_angel_coronate_hint);
        coronateAnimator = AnimUtils.angelCoronateHintAnim(mTvAngelCoronateHint);

        btn_angel_set = findViewById(R.id.btn_angel_set);
        btn_angel_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 3 means this session's angel has been crowned. No new setup can start
                // until the room is closed and reopened, which the toast tells the owner.
                if (bindAngelState == 3) {
                    ToastUtil.show("本场天使已加冕，如需开启下一场请关闭房间重新开启");
                    return;
                }
                checkAngelCondition();
            }
        });

        removeNotification();
        regToWx();
        rankList = new ArrayList<>();
        heartList = new ArrayList<>();
        RecyclerView rankRecycle = findViewById(R.id.rankRecyclerView);
        rankRecycle.setLayoutManager(new WrapLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A rank row with an empty uid opens nothing. Otherwise it requests that user's main page
        // with code 10005.
        angelRankAdapter = new RankAdapter(this, rankList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RankUser info = rankList.get(position);
                if (StringUtils.isNotEmpty(info.getUid())) {
                    userPresenter.getMainPage(info.getUid(), 10005);
                }
            }
        });
        rankRecycle.setAdapter(angelRankAdapter);

        giftHandler = new GiftHandler(this);
        mGiftContinueHandler = new GiftContinueHandler(this);
        angelAnimHandler = new AngelAnimHandler(this);
        dialogHandler = new DialogHandler(this);

        userPreferDialog = new InfoPopupDialog(this);

        customDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);
        // The destroy dialog is built once here and reused. Its close button only dismisses it.
        View destroyDialogView = LayoutInflater.from(this).inflate(R.layout.layout_xflxqe, null);
        tv_tag2 = destroyDialogView.findViewById(R.id.tv_tag2);
        destroyDialogView.findViewById(com.rallera.xindong.R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        // Built once with the shared dialog style. Later code only shows or dismisses it.
        destroyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(destroyDialogView).create();


        //soulmate setting start
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_i614u1, null);
        ImageView ivQlTip = dialogView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtils.showImg(this, R.mipmap.res_k93jspub, ivQlTip, false);
        ivQlTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });

        View tvQlCancel = dialogView.findViewById(R.id.tv_ql_set_cancel);
        View tvQlConfirm = dialogView.findViewById(R.id.tv_ql_set_confirm);
        tvQlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        // Uses the first applicant marked selected. The dialog closes only after a match request
        // has been sent. With nothing selected it stays open and shows a toast.
        tvQlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo.LoverApplys mUser = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    UserInfo.LoverApplys item = mLoverApplysList.get(i);
                    if (item.isSelected()) {
                        mUser = item;
                        break;
                    }
                }
                if (mUser != null) {
                    loverMatch(mUser.getSendUid(), mUser.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show("请选择一名用户");
                }
            }
        });
        RecyclerView recyclerManager = dialogView.findViewById(R.id.qlRecyclerView);
        recyclerManager.setLayoutManager(new WrapLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        // Single choice: after a tap, exactly the tapped row is selected and every other row is
        // cleared, then the adapter is refreshed with the same list.
        qlSetAdapter = new LoverApplysAdapter(this, mLoverApplysList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    UserInfo.LoverApplys user = mLoverApplysList.get(i);
                    if (i != position) {
                        user.setSelected(false);
                    } else {
                        user.setSelected(true);
                    }
                    mLoverApplysList.set(i, user);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        recyclerManager.setAdapter(qlSetAdapter);
        //设置弹窗
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).create();

        //规则
        View qlRuleDialogView = LayoutInflater.from(this).inflate(R.layout.layout_q4hgp8, null);
        qlRuleDialogView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });

        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleDialogView).create();

        checkActive();

        avatarObject = new JSONObject();

        backView = findViewById(R.id.backView);
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // Seven seat slots. Index 0 is the owner's own seat (anchor_mic is wired to 0) and indices
        // 1 to 6 match guest views 1 to 6. Seat lookups elsewhere rely on this size and order, so
        // the list is filled before any seat code runs.
        for (int i = 0; i < 7; i++) {
            SpeakerInfo mq = new SpeakerInfo();
            chatSpeakerList.add(mq);
        }
        initPagView();

        activeRoomHelper = ActivePagPlayer.createActive(this, mEffectAnimHelper);
        // The love-bind queue requests the target user's main page with code 10004, the same code
        // the member list uses.
        loveBindHelper = new LoveBindQueue(this, rid, mEffectAnimHelper, new Callback2<String>() {
            @Override
            public void onCall(String targetUid) {
                if(userPresenter != null) {
                    userPresenter.getMainPage(targetUid, 10004);
                }
            }
        });

        // Helpers are created only when absent, so running initView again keeps the existing
        // instances and their state.
        if (liveRoomPrizeHelper == null) {
            liveRoomPrizeHelper = new RoomHotValueView(this, rid);
        }

        iv_angel1 = findViewById(R.id.iv_angel1);
        iv_angel2 = findViewById(R.id.iv_angel2);
        tv_angel1 = findViewById(R.id.tv_angel1);
        tv_angel2 = findViewById(R.id.tv_angel2);
        sendGiftList = new ArrayList<>();
        mGiftContinueList = new ArrayList<>();

        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View item_close_online_all = findViewById(R.id.item_close_online_all);
        View btn_close2 = findViewById(R.id.item_close_online_all2);
        // setOnClickListener makes a view clickable even when given null. So while backView is
        // shown it swallows taps meant for the room content beneath it.
        backView.setOnClickListener(null);
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        btn_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });

        AngelTotalView atdrlTotalContainer = findViewById(R.id.atdrl_totalContainer);
        TextView tvAngelSetTongJi = findViewById(R.id.tv_angel_setTongJi);
        View header_center = findViewById(R.id.header_center);
        atdrlTotalContainer.setVisibility(View.GONE);

        mTvAngelRule = findViewById(R.id.tv_angel_rule);
        mLlAngelRuleContainer = findViewById(R.id.ll_angel_ruleContainer);
        mTvAngelRuleNewTag = findViewById(R.id.tv_angelRule_newTag);

        // Only the owner sees the member header, the statistics entry and the rule entry. The new
        // tag on the rule entry appears only when the stored tag count is above 0.
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
            tvAngelSetTongJi.setVisibility(View.VISIBLE);
            mLlAngelRuleContainer.setVisibility(View.VISIBLE);
            int angelRuleTag = SpUtils.getInt(this, "KEY_ANGEL_UPDATE_RULE_TAG");
            if (angelRuleTag <= 0) {
                mTvAngelRuleNewTag.setVisibility(View.GONE);
            } else {
                mTvAngelRuleNewTag.setVisibility(View.VISIBLE);
            }

        } else {
            header_center.setVisibility(View.GONE);
            tvAngelSetTongJi.setVisibility(View.GONE);
            mLlAngelRuleContainer.setVisibility(View.GONE);
        }

        //调用天使X规则
        mLlAngelRuleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page opens only if a crown configuration was stored earlier. Otherwise
                // the tap does nothing.
                if (angelCrownBean != null) {
                    CommonHelper.toNormalHtmlUrl(AngelRoomActivity.this, angelCrownBean.angelRulePage);
                }
            }
        });

        tvAngelSetTongJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atdrlTotalContainer.bindData(AngelRoomActivity.this);
            }
        });

        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });

        if(liveRoomEndHelper == null){
            // The Boolean passed to this callback is ignored, and every call shows the back check
            // dialog.
            liveRoomEndHelper = new RoomLuckController(this, rid, false, new Callback2<Boolean>() {
                @Override
                public void onCall(Boolean aBoolean) {
                    showBackCheckDialog();
                }
            });
        }
        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PkWorldMessagePresenter(this, rid);
        }
        if (roomActiveRewardHelper == null) {
            roomActiveRewardHelper = new RoomEffectController(this, rid, roomType);
        }

        avatar_rank_owner1 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner3);
        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);
        avatar_rank_guest31 = findViewById(R.id.avatar_rank_guest31);
        avatar_rank_guest32 = findViewById(R.id.avatar_rank_guest32);
        avatar_rank_guest33 = findViewById(R.id.avatar_rank_guest33);
        avatar_rank_guest41 = findViewById(R.id.avatar_rank_guest41);
        avatar_rank_guest42 = findViewById(R.id.avatar_rank_guest42);
        avatar_rank_guest43 = findViewById(R.id.avatar_rank_guest43);
        avatar_rank_guest51 = findViewById(R.id.avatar_rank_guest51);
        avatar_rank_guest52 = findViewById(R.id.avatar_rank_guest52);
        avatar_rank_guest53 = findViewById(R.id.avatar_rank_guest53);
        avatar_rank_guest61 = findViewById(R.id.avatar_rank_guest61);
        avatar_rank_guest62 = findViewById(R.id.avatar_rank_guest62);
        avatar_rank_guest63 = findViewById(R.id.avatar_rank_guest63);

        // Only the first avatar of each rank row gets the tap handler, not the second or third.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);
        initTopAvatarEvent(avatar_rank_guest31);
        initTopAvatarEvent(avatar_rank_guest41);
        initTopAvatarEvent(avatar_rank_guest51);
        initTopAvatarEvent(avatar_rank_guest61);

        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
        anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
        anchor_view_guest5 = findViewById(R.id.anchor_view_guest5);
        anchor_view_guest6 = findViewById(R.id.anchor_view_guest6);

        // The host's video area also opens the gift chooser, like the gift buttons below.
        initShowGiftChooseClickEvent(findViewById(R.id.anchor_view_part1));

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        anchor_name_guest5 = findViewById(R.id.anchor_name_guest5);
        anchor_name_guest6 = findViewById(R.id.anchor_name_guest6);
        anchor_name_guest0_heart = findViewById(R.id.anchor_name_guest0_heart);
        anchor_name_guest1_heart = findViewById(R.id.anchor_name_guest1_heart);
        anchor_name_guest2_heart = findViewById(R.id.anchor_name_guest2_heart);
        anchor_name_guest3_heart = findViewById(R.id.anchor_name_guest3_heart);
        anchor_name_guest4_heart = findViewById(R.id.anchor_name_guest4_heart);
        anchor_name_guest5_heart = findViewById(R.id.anchor_name_guest5_heart);
        anchor_name_guest6_heart = findViewById(R.id.anchor_name_guest6_heart);

        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest5);
        anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest6);
        anchor_mic_guest11 = findViewById(R.id.anchor_mic_guest11);
        anchor_mic_guest22 = findViewById(R.id.anchor_mic_guest22);
        anchor_mic_guest44 = findViewById(R.id.anchor_mic_guest44);
        anchor_mic_guest33 = findViewById(R.id.anchor_mic_guest33);
        anchor_mic_guest55 = findViewById(R.id.anchor_mic_guest55);
        anchor_mic_guest66 = findViewById(R.id.anchor_mic_guest66);

        iv_fun1 = findViewById(R.id.iv_fun1);
        iv_fun2 = findViewById(R.id.iv_fun2);
        iv_fun3 = findViewById(R.id.iv_fun3);
        iv_fun4 = findViewById(R.id.iv_fun4);
        iv_fun5 = findViewById(R.id.iv_fun5);
        iv_fun6 = findViewById(R.id.iv_fun6);

        layout_fun1 = findViewById(R.id.layout_fun1);
        layout_fun2 = findViewById(R.id.layout_fun2);
        layout_fun3 = findViewById(R.id.layout_fun3);
        layout_fun4 = findViewById(R.id.layout_fun4);
        layout_fun5 = findViewById(R.id.layout_fun5);
        layout_fun6 = findViewById(R.id.layout_fun6);

        layout_area1 = findViewById(R.id.layout_area1);
        layout_area2 = findViewById(R.id.layout_area2);
        layout_area3 = findViewById(R.id.layout_area3);
        layout_area4 = findViewById(R.id.layout_area4);
        layout_area5 = findViewById(R.id.layout_area5);
        layout_area6 = findViewById(R.id.layout_area6);

        initFunEvent(iv_fun1);
        initFunEvent(iv_fun2);
        initFunEvent(iv_fun3);
        initFunEvent(iv_fun4);
        initFunEvent(iv_fun5);
        initFunEvent(iv_fun6);

        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
        anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
        anchor_view_guest5_invite = findViewById(R.id.anchor_view_guest5_invite);
        anchor_view_guest6_invite = findViewById(R.id.anchor_view_guest6_invite);

        layout_group2 = findViewById(R.id.layout_group2);
        layout_group3 = findViewById(R.id.layout_group3);
        layout_group4 = findViewById(R.id.layout_group4);
        layout_group5 = findViewById(R.id.layout_group5);
        layout_group6 = findViewById(R.id.layout_group6);
        layout_group7 = findViewById(R.id.layout_group7);

        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
        anchor_view_guest6_invite.setVisibility(View.VISIBLE);
        initAvatarClickEvent(anchor_name);
        initAvatarClickEvent(anchor_name_guest1);
        initAvatarClickEvent(anchor_name_guest2);
        initAvatarClickEvent(anchor_name_guest3);
        initAvatarClickEvent(anchor_name_guest4);
        initAvatarClickEvent(anchor_name_guest5);
        initAvatarClickEvent(anchor_name_guest6);

        View anchor_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_gift_guest3 = findViewById(R.id.anchor_gift_guest3);
        View anchor_gift_guest4 = findViewById(R.id.anchor_gift_guest4);
        View anchor_gift_guest5 = findViewById(R.id.anchor_gift_guest5);
        View anchor_gift_guest6 = findViewById(R.id.anchor_gift_guest6);

        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        View anchor_diamond_guest3 = findViewById(R.id.anchor_diamond_guest3);
        View anchor_diamond_guest4 = findViewById(R.id.anchor_diamond_guest4);
        View anchor_diamond_guest5 = findViewById(R.id.anchor_diamond_guest5);
        View anchor_diamond_guest6 = findViewById(R.id.anchor_diamond_guest6);

        initShowGiftChooseClickEvent(anchor_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest3);
        initShowGiftChooseClickEvent(anchor_gift_guest4);
        initShowGiftChooseClickEvent(anchor_gift_guest5);
        initShowGiftChooseClickEvent(anchor_gift_guest6);

        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);
        initDiamondClickEvent(anchor_diamond_guest3);
        initDiamondClickEvent(anchor_diamond_guest4);
        initDiamondClickEvent(anchor_diamond_guest5);
        initDiamondClickEvent(anchor_diamond_guest6);
        //打开所有礼物
        mMultiGiftList = new ArrayList<>();
        parseGift();

        isForbidSpeak = false;

        layout_all_invite = findViewById(R.id.layout_all_invite);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TITLETAG picks the tab: 1 is nearby users and 2 is friends. Other values make
                // this button do nothing. allSelected is one flag shared by both tabs.
                switch (TITLETAG) {
                    case 1:
                        //附近
                        if (!allSelected) {
                            allSelected = true;
                            int size = 0;
                            // Select-all marks at most the first 10 users. For example, 25 nearby
                            // users leaves 10 selected, and 4 users leaves all 4 selected.
                            if (nearbyUserList.size() < 10) {
                                size = nearbyUserList.size();
                            } else {
                                size = 10;
                            }
                            for (int i = 0; i < size; i++) {
                                nearbyUserList.get(i).setSelected(true);
                            }
                        } else {
                            // A second tap clears the selection on every row, not only the first
                            // 10.
                            allSelected = false;
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                nearbyUserList.get(i).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        //好友
                        if (!allSelected) {
                            allSelected = true;
                            int size = 0;
                            // Same cap of 10 for friends.
                            if (familiarUserList.size() < 10) {
                                size = familiarUserList.size();
                            } else {
                                size = 10;
                            }
                            for (int i = 0; i < size; i++) {
                                familiarUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                familiarUserList.get(i).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
            }
        });
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);

        recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        adapter = new RoomMessageAdapter(new ArrayList<>(), new ItemActionListener() {
            @Override
            public void onItemClick(int position, String uid) {
                if (StringUtils.isEmpty(uid)) return;
                userPresenter.getMainPage(uid, 10005);
            }

            @Override
            public void share(Integer type, long value) {
                ItemActionListener.super.share(type, value);
                // A missing share type falls back to 1000.
                shareToMiniWX(type == null ? 1000 : type, value, true);
            }
        });
        adapter.setOwner(isOwner);
        adapter.bindToRecyclerView(recyclerView);

        // Each guest seat has two mic icons, the plain one and the doubled-digit one, and both are
        // bound to the same seat index.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest11, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest22, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest33, 3);
        micClickEvent(anchor_mic_guest4, 4);
        micClickEvent(anchor_mic_guest44, 4);
        micClickEvent(anchor_mic_guest5, 5);
        micClickEvent(anchor_mic_guest55, 5);
        micClickEvent(anchor_mic_guest6, 6);
        micClickEvent(anchor_mic_guest66, 6);

        onlineList = new ArrayList<>();
        // The owner sees the host mic, guest seat 1's doubled mic icon, and the plain mic icons of
        // seats 2 to 6. Guests see none of them.
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            iv_fun1.setVisibility(View.VISIBLE);
            anchor_mic_guest11.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            anchor_mic_guest3.setVisibility(View.VISIBLE);
            anchor_mic_guest4.setVisibility(View.VISIBLE);
            anchor_mic_guest5.setVisibility(View.VISIBLE);
            anchor_mic_guest6.setVisibility(View.VISIBLE);
            // The code 100 marks an invite made from the general online entry rather than a
            // particular seat. The member list then picks the first free seat itself.
            inviteClickEvent(layout_online2, 100);
            inviteClickEvent(anchor_view_guest1_invite, 1);
            inviteClickEvent(anchor_view_guest2_invite, 2);
            inviteClickEvent(anchor_view_guest3_invite, 3);
            inviteClickEvent(anchor_view_guest4_invite, 4);
            inviteClickEvent(anchor_view_guest5_invite, 5);
            inviteClickEvent(anchor_view_guest6_invite, 6);
            online_recycler = findViewById(R.id.online_recycler);
            online_empty = findViewById(R.id.online_empty);
            btn_close = findViewById(R.id.btn_close);
            layout_fun22 = findViewById(R.id.layout_fun22);
            View btn_confirm = findViewById(com.rallera.xindong.R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            View anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            View anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            View anchor_speaker_off_view3= findViewById(R.id.anchor_speaker_off_view3);
            View anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            View anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            View anchor_speaker_off_view6= findViewById(R.id.anchor_speaker_off_view6);


            online_recycler.setLayoutManager(new WrapLinearLayoutManager(this));
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);
            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });

            initConfirmClickEvent(btn_confirm);


            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            anchor_speaker_off_view3.setVisibility(View.VISIBLE);
            anchor_speaker_off_view4.setVisibility(View.VISIBLE);
            anchor_speaker_off_view5.setVisibility(View.VISIBLE);
            anchor_speaker_off_view6.setVisibility(View.VISIBLE);
            // Speaker-off views use zero-based guest indexes 0 to 5 for seats 1 to 6, which is one
            // less than the seat numbers passed to micClickEvent.
            initSpeakerOffClickEvent(anchor_speaker_off_view1,0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2,1);
            initSpeakerOffClickEvent(anchor_speaker_off_view3,2);
            initSpeakerOffClickEvent(anchor_speaker_off_view4,3);
            initSpeakerOffClickEvent(anchor_speaker_off_view5,4);
            initSpeakerOffClickEvent(anchor_speaker_off_view6,5);



            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();
            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
            // Five row actions, in order: open the profile, toggle the user's speaking ban, kick
            // the user, mention the user in the input box, and open the main page. Each checks the
            // position first because onlineList can shrink while the list is on screen.
            allAdapter = new UserListAdapter2(this, onlineList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position >= onlineList.size()) return;
                    // This path reads enterRoom.getRid(), so it needs enterRoom to be set.
                    UserDetailActivity.startActivity(AngelRoomActivity.this, onlineList.get(position).getUid(),
                            enterRoom.getRid(), "");
                }
            }, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Closes the overlay before toggling the ban, then redraws the list with the
                    // new state.
                    if (position >= onlineList.size()) return;
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    changeSpeakerForbid(onlineList.get(position).getUid());
                    allAdapter.setData(onlineList);
                }
            }, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Closes the overlay before the kick request.
                    if (position >= onlineList.size()) return;
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    kickCustomer(onlineList.get(position).getUid());
                }
            },new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if(position>=onlineList.size())return;
                    // A blacklisted user cannot be mentioned, and the tap is ignored without
                    // closing the overlay.
                    if (BlackListHelper.isHasBlackList(AngelRoomActivity.this,onlineList.get(position).getUid()))
                        return;
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    if (roomInputView != null) {
                        roomInputView.setInputText(onlineList.get(position).getNickName());
                    }
                }
            },new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if(position>=onlineList.size())return;
                    // The same blacklist rule applies to opening the main page from this list.
                    if (BlackListHelper.isHasBlackList(AngelRoomActivity.this,onlineList.get(position).getUid()))
                        return;
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    userPresenter.getMainPage(onlineList.get(position).getUid(),10004);
                }
            });
            allRecyclerView.setAdapter(allAdapter);


            part1Adapter = new ApplyUserAdapter(this, onlineList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The row must still exist, since the list can change between display and tap.
                    if (CommonHelper.isEmpty(onlineList)) return;
                    if (onlineList.size() <= position) return;
                    ChatMessage2 mq = onlineList.get(position);
                    // Starts at 1 because index 0 is the owner's seat. A user whose uid already
                    // sits on a guest seat is refused before any invite is sent.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getUid()) && mq.getUid().equals(chatSpeakerList.get(i).getUid())) {
                            ToastUtil.show("该用户已在麦上");
                            return;
                        }
                    }
                    Log.d("AngelActivity", "onItemClick: adapter1==" + invitedPos);
                    if (!mq.isSpeakerApply()) {
                        int homeIndex = -1;
                        // Finds the first free guest seat, scanning 1 to 6 for an empty stream id.
                        // An occupied seat resets homeIndex to -1, and the first empty seat breaks
                        // the loop. So -1 after the loop means all six guest seats are streaming.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                                homeIndex = -1;
                            } else {
                                homeIndex = i;
                                break;
                            }
                        }
                        if (homeIndex == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        // Seat numbers run 1 to 6, but sendInvite takes a zero-based guest index,
                        // hence the minus one. For example, if seats 1 and 2 are streaming and
                        // seat 3 is empty, homeIndex is 3 and sendInvite receives 2.
                        sendInvite(homeIndex - 1, position, mq.getUid(), mq.isSpeakerApply());
                    } else {
                        // For a user who applied to speak, invitedPos records which invite control
                        // opened this list. A value of 100 comes from layout_online2 and means any
                        // free seat. A value of 1 to 6 names a fixed seat. Any other value sends
                        // no invite.
                        switch (invitedPos) {
                            case 100:
                                int homeIndex = -1;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                                        homeIndex = -1;
                                    } else {
                                        homeIndex = i;
                                        break;
                                    }
                                }
                                if (homeIndex == -1) {
                                    ToastUtil.show("麦上有人");
                                    return;
                                }
                                sendInvite(homeIndex - 1, position, mq.getUid(), mq.isSpeakerApply());
                                break;
                            case 6:
                            case 5:
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                // The fixed seat number becomes a zero-based guest index the same
                                // way as above, so seat 4 becomes 3.
                                sendInvite(invitedPos - 1, position, mq.getUid(), mq.isSpeakerApply());
                                break;

                        }
                    }
                }
            });
            part2Adapter = new NearUserAdapter(this, nearbyUserList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A single tap toggles one row with no cap, so manual picks can go past the 10
                    // that select-all stops at.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });
            part3Adapter = new FamilyUserAdapter(this, familiarUserList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            part4Adapter = new FamilyUserAdapter(this, groupUserList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });
        } else {
            layout_online2.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            iv_fun1.setVisibility(View.GONE);
            anchor_mic_guest11.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_mic_guest3.setVisibility(View.GONE);
            anchor_mic_guest4.setVisibility(View.GONE);
            anchor_mic_guest5.setVisibility(View.GONE);
            anchor_mic_guest6.setVisibility(View.GONE);
            // Guests lose the invite tap handlers, so only the owner can start an invite from a
            // seat.
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);
            anchor_view_guest3_invite.setOnClickListener(null);
            anchor_view_guest4_invite.setOnClickListener(null);
            anchor_view_guest5_invite.setOnClickListener(null);
            anchor_view_guest6_invite.setOnClickListener(null);
            View anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            View anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            View anchor_speaker_off_view3= findViewById(R.id.anchor_speaker_off_view3);
            View anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            View anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            View anchor_speaker_off_view6= findViewById(R.id.anchor_speaker_off_view6);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);
            anchor_speaker_off_view3.setVisibility(View.GONE);
            anchor_speaker_off_view4.setVisibility(View.GONE);
            anchor_speaker_off_view5.setVisibility(View.GONE);
            anchor_speaker_off_view6.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            // Guests start with the apply tag cleared and the button reading "apply to speak".
            checkApplyTag(false, "");
            btn_apply.setText("申请上麦");
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkApplyCondition();
                }
            });
        }

        checkRoomBG();
        enterRoom();

        // The flag is cleared before tracing, so the wake-from-notification event is sent once per
        // flag set.
        if (fromNotification) {
            fromNotification = false;

            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }

        // Only owners who are not in the free-room group get this timer. The delay is the stored
        // key_seven_time minus now. For example, a stored time three hours ahead gives 10,800,000
        // ms.
        if (isOwner && !UserPrefs.isWomanFreeRoom(UserPrefs.getGender())) {
            long time = SpUtils.getLong(this, "key_seven_time") - System.currentTimeMillis();
            // Clears any pending message first, so calling this again never queues a second one.
            freeHandler.removeCallbacksAndMessages(null);
            // A deadline already passed fires message 1 at once. A deadline within 86,400,000 ms
            // (24 hours) is scheduled. A deadline further off schedules nothing on this open.
            if (time < 0) {
                freeHandler.sendEmptyMessage(1);
            } else if (time < 24 * 60 * 60 * 1000) {
                freeHandler.sendEmptyMessageDelayed(1, time);
            }
        }

        setRoomInputCallBack();
        // Applied after enterRoom() so this is the final visibility. layout_apply is only looked
        // up in the guest branch, so it is null for owners and needs the check.
        if (isOwner) {
            if (layout_apply != null) {
                layout_apply.setVisibility(View.GONE);
            }
            layout_online2.setVisibility(View.VISIBLE);
        } else {
            if (layout_apply != null) {
                layout_apply.setVisibility(View.VISIBLE);
            }
            layout_online2.setVisibility(View.GONE);
        }

    }
   /**
    * UIDs checked before a gift is sent: a receiver found here gets the leave dialog instead of
    * the gift request.
    */
   private ArrayList<String> speakerLeaveList;

   /**
    * Seat slot (0 to 6) of the current gift receiver, set only by showGiftChoose(int); the String
    * overload leaves it unchanged.
    */
   private int GIFTUSERINDEX;

   private View layout_group2;
   private View layout_group3;
   private View layout_group4;
   private View layout_group5;
   private View layout_group6;
   private View layout_group7;
   private View layout_fun5;
   private View layout_fun6;
   private boolean isForbidSpeak = false;
   private GiftContinueHandler mGiftContinueHandler;
   private boolean mGiftContinueShowed = false;
   private boolean showAfterView;
   private boolean angelAnimPlayState = false;

   private ChatMessage2 cardMsg;


   private LoveBindQueue loveBindHelper;

   private RedPacketDialogHelper mRedPacketHelper = new RedPacketDialogHelper(this, this);

   private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);

   private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);

   private void showBackCheckDialog()
   {
        // Dismissing or cancelling only closes the dialog; the activity finishes only on confirm.
        final ConfirmDialog commonButtonDialogFragment = new ConfirmDialog();
        Bundle bundle = new Bundle();

        bundle.putString("title", "提示");
        // Message text comes from app config under "leave", falling back to the built-in text.
        bundle.putString("content", AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
        bundle.putString("cancel_content","取消");
        bundle.putString("confirm_content", "确定");

       commonButtonDialogFragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener()
       {
            @Override
            public void onConfirm()
            {
                commonButtonDialogFragment.dismiss();
                finish();
            }

           @Override
           public void onCancel() {
               commonButtonDialogFragment.dismiss();
           }
       });
        commonButtonDialogFragment.setArguments(bundle);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
   }

   private void setRoomInputCallBack()
   {
       roomInputView.setRoomChatInputCallBack(new RoomChatInputCallback() {
           @Override
           public void onShowRedPackage() {
               // Once this flag is true the intro dialog is skipped and the send page opens
               // directly.
               if (SpUtils.getBoolean(AngelRoomActivity.this, "KEY_RED_PACKET_DIALOG")) {
                   //不再提示(直接跳转红包页)
                   RedPacketSendActivity.start(AngelRoomActivity.this);
               } else {
                   mRedPacketHelper.showGetRedPacketTag();
               }
           }

           @Override
           public boolean isForbidSpeak() {
               // Recomputed on every call rather than read from the cached field, so a mute change
               // in the room shows up at once.
               isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(AngelRoomActivity.this, enterRoom);
               return isForbidSpeak;
           }

           @Override
           public boolean isHasBlackList() {
               return BlackListHelper.isHasBlackList(AngelRoomActivity.this, rid);
           }

           @Override
           public void onBack() {
               showBackCheckDialog();
           }

           @Override
           public void onShowGift() {
               mCurInitSelectIndex = 0;
               showGiftChoose(0);
           }

           @Override
           public void onShare() {
               checkShareCondition();
           }

           @Override
           public void onShowChatDialog() {
               AngelRoomActivity.this.showRoomChatDialog();
           }
       });

       // The header back button goes through the same confirm dialog as the input bar's back
       // action.
       findViewById(R.id.header_back_new).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               showBackCheckDialog();
           }
       });
   }

   private void initPagView(){
       //房间礼物动画
       final RelativeLayout rl_pagView_container = findViewById(R.id.rl_pagView_container);
       // Emptied before binding so a repeated call starts from an empty container.
       if (rl_pagView_container.getChildCount() > 0) {
           rl_pagView_container.removeAllViews();
       }
       mEffectAnimHelper.bindBaseData(AngelRoomActivity.this, userPresenter, rl_pagView_container, new OnEffectPlayingListener() {
           @Override
           public void startPlay(PagEffectInfo giftEffectInfo, int code) {
               if(giftEffectInfo == null){
                   return;
               }
               // Code 0 is the gift effect and plays through playSound; every other code plays
               // through playSounds.
               if(code == 0){
                   //礼物
                   if(StringUtils.isNotEmpty(giftEffectInfo.getAnimVoice())){
                       playSound(giftEffectInfo.getAnimVoice());
                   }
               }else{
                   if (StringUtils.isNotEmpty(giftEffectInfo.getAnimVoice())) {
                       playSounds(giftEffectInfo.getAnimVoice());
                   }
               }
           }

           @Override
           public void endPlay(int flag) {
               // Flag 0 pings the gift handler with 100 only while showAfterView is false.
               if(flag == 0){
                   if(!showAfterView){
                       if(giftHandler != null){
                           giftHandler.sendEmptyMessage(100);
                       }
                   }

               }else if(flag == 3){
                   //播放结束
                   angelAnimPlayState = false;
                   // The finished entry is taken off the head of the queue before either handler
                   // is messaged; an empty or null list is left alone.
                   if(angelAnimList != null){
                       if(angelAnimList.size() > 0){
                           angelAnimList.remove(0);
                       }
                   }
                   if(giftHandler != null){
                       giftHandler.sendEmptyMessage(0);
                   }

                   if(angelAnimHandler != null){
                       angelAnimHandler.sendEmptyMessage(0);
                   }
               }else if(flag == 4) {
                   // Flag 4 clears the continue-gift state before the continue handler is pinged,
                   // so that handler sees the effect as no longer shown.
                   mGiftContinueShowed = false;
                   if (mGiftContinueHandler != null) {
                       mGiftContinueHandler.sendEmptyMessage(100);
                   }
               }

               // The love-bind queue receives every end flag, including ones not handled above.
               if(loveBindHelper != null){
                   loveBindHelper.setPagePlayEndState(flag,cardMsg);
               }
           }
       },0);

       //进场横幅动画
       final RelativeLayout rl = findViewById(R.id.rl_pagView_enter_banner_container);
       if (rl.getChildCount() > 0) {
           rl.removeAllViews();
       }

       mEnterBannerAnimHelper.bindBaseData(AngelRoomActivity.this, userPresenter, rl, new OnEffectPlayingListener() {
           @Override
           public void startPlay(PagEffectInfo giftEffectInfo, int code) {
               if(giftEffectInfo == null){
                   return;
               }
               if (StringUtils.isNotEmpty(giftEffectInfo.getAnimVoice())) {
                   playSounds(giftEffectInfo.getAnimVoice());
               }
           }

           @Override
           public void endPlay(int flag) {

           }
       },0);

   }

    private void checkRoomBG(){
        // Guest seat N drives group N+1: while a seat's invite placeholder is visible, that group
        // is fully transparent, otherwise opaque.
        if(anchor_view_guest1_invite.getVisibility() == View.VISIBLE){
            layout_group2.setAlpha(0f);
        }else{
            layout_group2.setAlpha(1f);
        }
        if(anchor_view_guest2_invite.getVisibility() == View.VISIBLE){
            layout_group3.setAlpha(0f);
        }else{
            layout_group3.setAlpha(1f);
        }
        if(anchor_view_guest3_invite.getVisibility() == View.VISIBLE){
            layout_group4.setAlpha(0f);
        }else{
            layout_group4.setAlpha(1f);
        }
        if(anchor_view_guest4_invite.getVisibility() == View.VISIBLE){
            layout_group5.setAlpha(0f);
        }else{
            layout_group5.setAlpha(1f);
        }
        if(anchor_view_guest5_invite.getVisibility() == View.VISIBLE){
            layout_group6.setAlpha(0f);
        }else{
            layout_group6.setAlpha(1f);
        }
        if(anchor_view_guest6_invite.getVisibility() == View.VISIBLE){
            layout_group7.setAlpha(0f);
        }else{
            layout_group7.setAlpha(1f);
        }

    }


    private void checkApplyTag(boolean showToast,String type){
       // Only rooms whose type is not "2" touch the apply bar; for type "2" its visibility is left
       // as it was.
       if(!"2".equals(roomType)){
           layout_apply.setVisibility(View.VISIBLE);
           // Gender 2 shows the plain button with no tag; every other value gets a tag.
           if(SpUtils.getInt(AngelRoomActivity.this,"userGender") == 2)
           {
               btn_apply.setText("申请上麦");
               btn_apply_tag.setVisibility(View.GONE);
           }else{
               btn_apply_tag.setVisibility(View.VISIBLE);
               int speakerCardCount = SpUtils.getInt(this,"KEY_SPEAKER_CARD_COUNT");
               if(speakerCardCount > 0){
                   btn_apply.setText("申请上麦");
                   btn_apply_tag.setText(String.format("上麦卡%s次",speakerCardCount));
               }else {
                   // Usage is charged only when showToast is true and the type is not "card". Only
                   // gender 1 changes the stored counters: the first 3 uses raise speakerFree, and
                   // later ones take 20 off the stored diamond count.
                   if ((StringUtils.isEmpty(type) || !"card".equals(type)) && showToast) {
                       if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 1) {
                           int speakerFree = 3 - SpUtils.getInt(AngelRoomActivity.this, "speakerFree");
                           if (speakerFree > 0) {
                               SpUtils.saveInt(AngelRoomActivity.this, "speakerFree", SpUtils.getInt(AngelRoomActivity.this, "speakerFree") + 1);
                           } else {
                               SpUtils.saveInt(AngelRoomActivity.this, "diamond", SpUtils.getInt(AngelRoomActivity.this, "diamond") - 20);
                           }
                       }
                   }
                   // The tag is computed after any charge above, so it already shows the count
                   // after this use.
                   int diamond = SpUtils.getInt(this, "diamond");
                   // Example: speakerFree 1 gives freeU 2, shown as "免费上麦2次".
                   int freeU = 3 - SpUtils.getInt(this, "speakerFree");
                   int limitShare = SpUtils.getInt(AngelRoomActivity.this, "key_speaker_share_count");
                   // Example: limit 5 and speakerShare 2 give shareCount 3, shown as "今日免费3/5次";
                   // when both this and freeU are 0 or less, the rose price tag is shown.
                   int shareCount = limitShare - SpUtils.getInt(AngelRoomActivity.this, "speakerShare");
                   Log.d("AngelActivity", "checkApplyTag: " + shareCount);
                   if (freeU > 0) {
                       btn_apply.setText("申请上麦");
                       btn_apply_tag.setText(String.format("免费上麦%s次", freeU));
                   } else {
                       if (shareCount > 0) {
                           btn_apply.setText("申请上麦");
                           btn_apply_tag.setText(String.format("今日免费%s/%s次", shareCount, limitShare));
                       } else {
                           btn_apply.setText("申请上麦");
                           btn_apply_tag.setText("玫瑰x20");
                       }
                   }
               }
           }
       }
   }


    private void initTopAvatarEvent(View view)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each avatar maps to a fixed slot in chatSpeakerList: owner 0, guests 1 to 6. The
                // list must hold at least 7 entries or get() throws.
                switch (v.getId())
                {
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);
                        break;
                    case R.id.avatar_rank_guest31:
                        updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);
                       break;
                    case R.id.avatar_rank_guest41:
                        updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);
                        break;
                    case R.id.avatar_rank_guest51:
                        updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);
                        break;
                    case R.id.avatar_rank_guest61:
                        updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);
                        break;
                    case com.rallera.xindong.R.id.avatar_rank_owner1:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);
                        break;
                }

            }
        });
    }

    private void initFunEvent(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_fun1:
                        // Each icon toggles its own panel between VISIBLE and GONE.
                        if(layout_fun1.getVisibility() == View.VISIBLE){
                            layout_fun1.setVisibility(View.GONE);
                        }else{
                            layout_fun1.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun2:
                        if(layout_fun2.getVisibility() == View.VISIBLE){
                            layout_fun2.setVisibility(View.GONE);
                        }else{
                            layout_fun2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun3:
                        if(layout_fun3.getVisibility() == View.VISIBLE){
                            layout_fun3.setVisibility(View.GONE);
                        }else{
                            layout_fun3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun4:
                        if(layout_fun4.getVisibility() == View.VISIBLE){
                            layout_fun4.setVisibility(View.GONE);
                        }else{
                            layout_fun4.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun5:
                        if(layout_fun5.getVisibility() == View.VISIBLE){
                            layout_fun5.setVisibility(View.GONE);
                        }else{
                            layout_fun5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun6:
                        if(layout_fun6.getVisibility() == View.VISIBLE){
                            layout_fun6.setVisibility(View.GONE);
                        }else{
                            layout_fun6.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }


    private void initAvatarClickEvent(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.anchor_name:
                        // Seats with an empty uid do nothing on click. Code 10005 keeps this
                        // request apart from the 10004 request sent by the gift flow.
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(0).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(2).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(3).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(4).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest5:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(5).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(),10005);
                        }
                        break;
                    case R.id.anchor_name_guest6:
                        if(StringUtils.isNotEmpty(chatSpeakerList.get(6).getUid())){
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(),10005);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 点击主持人或嘉宾的礼物按钮时打开送礼
     */
    private void initShowGiftChooseClickEvent(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    // The host's gift button and its part1 view both open gifting for slot 0.
                    // Every entry resets the initial selection to 0 first.
                    case R.id.anchor_gift:
                    case R.id.anchor_view_part1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_gift_guest5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_gift_guest6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                }
            }
        });
    }

   private void showGiftChoose(int i)
   {
      // Set before the request goes out, so the response can tell which seat the gift targets.
      GIFTUSERINDEX = i;
      // This local shadows the field; an empty seat uid falls back to the field's receiverId.
      String receiverId = chatSpeakerList.get(i).getUid();
      if (StringUtils.isEmpty(receiverId))
      {
         receiverId = this.receiverId;
      }
      if (speakerLeaveList.contains(receiverId))
      {
         showGiftLeaveDialog(receiverId);
      }
      else
      {
         userPresenter.getMainPage(receiverId, 10004);
      }
   }

   private void showGiftChoose(String receiverId)
   {
      // Same leave check as the slot overload, but for a known UID; GIFTUSERINDEX keeps its
      // previous value.
      if (speakerLeaveList.contains(receiverId))
      {
         showGiftLeaveDialog(receiverId);
      }
      else
      {
         userPresenter.getMainPage(receiverId, 10004);
      }
   }
    private ConfirmDialog2 giftLeaveHintDialog;
    private View layout_online;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;

    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Confirming here requests the main page of the given uid with request code 10004
                // instead of sending a gift.
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    private void initDiamondClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                // Guest views map to list positions 1 to 6. Any other view id falls back to
                // position 0, the local seat, so a gift then goes to that seat's uid.
                switch (view.getId()) {
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.anchor_diamond_guest5:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.anchor_diamond_guest6:
                        GIFTUSERINDEX = 6;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                        break;
                }
                if (diamondGift != null) {
                    // The money type is set before the gift is sent and stays set afterwards. A
                    // charge order placed later is tagged with source 109 rather than the default
                    // 1.
                    mMoneyType = 109;
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    // A uid in the leave list gets a confirmation step first. Otherwise the gift
                    // is sent at once and the combo helper is told whether this gift id supports
                    // combos.
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                    } else {
                        // The throttle key includes the room type and seat index, so the 300 ms
                        // limit applies to each seat separately. It comes after the general
                        // double-click guard.
                        if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)) { //设置300毫秒防点击
                            return;
                        }
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                        ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                    }
                }
            }
        });
    }

    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        // Both overloads share one dialog instance, and setDataAndEvent replaces the previous
        // confirm action.
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                // GIFTUSERINDEX is read when the user confirms, not when the dialog was opened. A
                // seat tap in between changes who receives the gift.
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }
        });
    }
    ChargeDialog qubaoDialog;

    private void goToCharge() {
        // Nothing happens while userPreferDialog is null, because this method never creates it,
        // unlike goToGoldCharge.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object value) {
                    if (value instanceof ChargeGoods) {
                        Log.d("AngelActivity", "onConfirm:BZG== " + value.toString());
                        // Diamond purchases require a bound phone, while gold purchases in
                        // goToGoldCharge do not.
                        if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, userPresenter);
                            return;
                        }
                        ChargeGoods bzg = (ChargeGoods) value;
                        // The purchase count and price are stored in fields before the order is
                        // requested.
                        fromBD = false;
                        goodsCount = bzg.getDiamond();
                        goodsPrice = bzg.getPrice();
                        Map<String, Object> data = new HashMap<>();
                        data.put("goodsId", bzg.getId());
                        data.put("goodsType", "diamond");
                        data.put("source", mMoneyType);
                        int chargeType = bzg.getChargeType();
                        // Only chargeType 0 and 1 create an order; any other value leaves the
                        // confirm with no effect.
                        if (chargeType == 0) {
                            userPresenter.createOrder(data);
                        } else if (chargeType == 1) {
                            userPresenter.createAliOrder(data);
                        }
                    }
                }
            });
        }
    }

    private void goToGoldCharge() {//充金币
        if (qubaoDialog == null) {
            qubaoDialog = new ChargeDialog(this, R.style.UserPreferDialogStyle);
        }
        qubaoDialog.setDataAndEvent("charge", new ChargeDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object value) {
                if (value instanceof ChargeGoods) {
                    Log.d("AngelActivity", "onConfirm:BZG== " + value.toString());
                    ChargeGoods bzg = (ChargeGoods) value;
                    fromBD = false;
                    goodsCount = bzg.getGold();
                    goodsPrice = bzg.getPrice();
                    Map<String, Object> data = new HashMap<>();
                    data.put("goodsId", bzg.getId());
                    data.put("goodsType", "gold");
                    data.put("source", mMoneyType);
                    int chargeType = bzg.getChargeType();
                    if (chargeType == 0) {
                        userPresenter.createOrder2(data);
                    } else if (chargeType == 1) {
                        userPresenter.createAliOrder2(data);
                    }
                }
            }
        });
    }

    private void sendGift(GiftInfo2 gift, String uid, SpeakerInfo mq) {
        // A null speaker is replaced by one that carries only the uid. An empty uid shows a toast,
        // and nothing is sent.
        if (mq == null) {
            mq = new SpeakerInfo();
            mq.setUid(uid);
        }
        if (StringUtils.isEmpty(mq.getUid())) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return;
        }
        mGiftContainer.sendGift(gift, mq);
    }

    private void initSpeakerOffClickEvent(final View view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each off view passes a zero-based server seat together with the uid from the
                // list position one higher, because list position 0 is the local user. For
                // example, view 1 sends seat 0 with the uid at chatSpeakerList[1].
                switch (view.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                }
            }
        });
    }

    private boolean hasPlacePosition() {
        int index = -1;
        // Searching starts at 1 so the local seat is never counted. A guest seat with an empty
        // stream id counts as free.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                index = i;
                break;
            }
        }
        return index != -1;
    }

    private void initConfirmClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 has no case, so confirming on the online tab does nothing here. Tabs 1 to
                // 3 invite only while at least one guest seat is free.
                switch (TITLETAG) {
                    case 1: {
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    }
                    case 2: {
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    }
                    case 3: {
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    }
                }
            }
        });
    }

    private ArrayList<NearbyInfo.NearUser> nearbyUserList;

    private void inviteActive() {
        ArrayList<String> selectList = new ArrayList<>();
        for (NearbyInfo.NearUser user : nearbyUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        Log.d("AngelActivity", "inviteActive: " + selectList.toString());
        // An empty selection sends no invite and just closes the panel.
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> selectList = new ArrayList<>();
        for (FamilyInfo.FamUser user : familiarUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> selectList = new ArrayList<>();
        for (FamilyInfo.FamUser user : groupUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }


    private void initTitleClickEvent(final TextView view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all state and the list views are reset before the new tab's data
                // loads.
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);

                // Every tab text is reset to grey first. The previous tab's background is cleared
                // only when a different tab is chosen, so tapping the current tab keeps its
                // highlight.
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_8c91a4));
                }
                titleList.get(index).setBackgroundResource(R.drawable.res_asi2qbez);
                titleList.get(index).setTextColor(Color.parseColor("#1B1B1D"));
                if (TITLETAG != index) {
                    titleList.get(TITLETAG).setBackgroundColor(0);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    private void onLineListUpdate() {
        // 移除黑名单中的用户
        Iterator<ChatMessage2> iterator = onlineList.iterator();
        while (iterator.hasNext()) {
            ChatMessage2 bet = iterator.next();
            if (bet != null) {
                if (BlackListHelper.isHasBlackList(AngelRoomActivity.this, bet.getUid())) {
                    iterator.remove();
                }
            }
        }
    }

    private ArrayList<ChatMessage2> onlineList;
    private ApplyUserAdapter part1Adapter;
    private ArrayList<TextView> titleList;
    private void updateInviteData() {
        // Only the room owner fills the invite panel. Tab 0 uses the local online list, while tabs
        // 1 to 3 request their data through the presenter.
        if (!isOwner) {
            return;
        }
        switch (TITLETAG) {
            case 0: {
                onLineListUpdate();
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                getActiveNear();
                break;
            }
            case 2: {
                getFamiliar();
                break;
            }
            case 3: {
                getGroupMember();
                break;
            }
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void inviteClickEvent(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat chosen for the invite is kept so the later invite knows which seat it
                // is for.
                invitedPos = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);

                // Clicking tab 0 in code runs the tab handler, which resets the panel and loads
                // the online list.
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(view, index);
            }
        });
    }

    /**
     * Seat 0 of chatSpeakerList is the local user, whose audio is muted directly through the RTC
     * engine. Seats 1 to 6 are guests, muted through the server with a zero-based index, so list
     * seat 3 is sent as index 2.
     */
    private void changeMicStatus(final ImageView view, final int index) {
        SpeakerInfo mq = chatSpeakerList.get(index);
        boolean mute = !mq.isSpeakerMute();
        chatSpeakerList.set(index, mq);
        // For guests the cached isSpeakerMute flag is not flipped here; only seat 0 updates its
        // flag and icon locally. The set call stores the same object back at the same position.
        if (index != 0) {//其他人禁麦
            muteMic(index - 1, mute);
        } else {
            mq.setSpeakerMute(mute);
            rtcEngine().muteLocalAudioStream(mute);
            if (mute) {
                view.setImageResource(R.mipmap.res_2feg45et);
            } else {
                view.setImageResource(R.mipmap.res_n1eswgsc);
            }
        }
    }

    /**
     * 静音
     */
    private void muteMic(int index, boolean mute) {
        // This double-click guard silently drops a second mute request, even though the owner path
        // in changeMicStatus has already run.
        if (isFastDoubleClick()) {
            return;
        }
        // JSON or request errors are logged and swallowed, and the reply is only logged, so the
        // local mute state is never changed from here.
        try {
            JSONObject param = new JSONObject();
            param.put("index", index);
            param.put("mute", mute);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerMute", param.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d("AngelActivity", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    private long resumeTime;
    private long stayTime;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("AngelActivity", "onResume");
        // The resume time is taken on every resume. stayTime in onStop is the length of the latest
        // visible span.
        resumeTime = System.currentTimeMillis();
        mGiftContainer.setScene(0);
        mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        mPreprocessor.setRenderEnable(true);
        ImMessageHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch, 5);
        // Keep-screen-on is added on resume and cleared only on stop, so it stays set while the
        // activity is paused but still visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("AngelActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("AngelActivity", "onStop");
        stayTime = System.currentTimeMillis() - resumeTime;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent ccl) {
        int type = ccl.getType();
        // Only event type 2 is handled; it disconnects RTC on the main thread.
        if (type == 2) {
            disconnectRtc();
        }
    }
    private boolean applyed;
    private boolean isActive;
    private List<AppConfig2.FaceEffectBean> mFaceEffects;
    private ImageView mIvSendHeadImg;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;
    private NearUserAdapter part2Adapter;
    private List<RankUser> rankList;
    private RedPacketRewardDialog rewardDialog;
    private static final String TAG = "AngelActivity";
    private int bindAngelState = -1;

    /**
     * Handler that triggers the next queued gift send. It reaches the activity through a weak
     * reference.
     */
    private class GiftHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private GiftHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next gift is sent only when no angel animation is playing, the angel animation
            // queue is empty, and the activity is still alive and not destroyed.
            if (!AngelRoomActivity.this.angelAnimPlayState && AngelRoomActivity.this.angelAnimList.size() <= 0 && this.reference.get() != null && !this.reference.get().isDestroyed()) {
                this.reference.get().checkSendGiftList();
            }
        }
    }

    private RedPacketCountDown mCountDownHelper = new RedPacketCountDown(this, this, this);
    /**
     * "-1" marks that no multi gift icon has been saved yet. The multi gift branch replaces it
     * with the gift's original icon.
     */
    private String curImageTag = "-1";
    private List<RedPacketMessageBean> mRedPackets = new ArrayList<>();

    /**
     * EventBus delivers on the main thread, so every branch may touch views directly. Each case
     * returns unless it breaks to the shared reset at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        Log.d(TAG, "BQP: " + message.getType());
        switch (message.getType()) {
            // This is paired with 20000, which dismisses the same dialog before re-entering the
            // room.
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return;
            case 1000000: {
                RoomKey roomKey = (RoomKey) message.object;
                // The room type is kept as a string, while exitRoom receives the raw value.
                this.roomType = "" + roomKey.getRoomType();
                this.rid = roomKey.getRid();
                exitRoom(roomKey.getRoomType(), this.rid);
                return;
            }
            case 11002: {
                NearbyInfo nearbyInfo = new Gson().fromJson(message.getMessage().getBodyJson().toString(), NearbyInfo.class);
                // The list is cleared first, so an empty or unparsable response leaves nothing
                // shown. Blacklisted users are removed from the parsed list before it is copied.
                this.nearbyUserList.clear();
                if (nearbyInfo != null && nearbyInfo.getUserList() != null && nearbyInfo.getUserList().size() > 0) {
                    // drop blacklisted users
                    Iterator<NearbyInfo.NearUser> iterator = nearbyInfo.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearbyInfo.NearUser user = iterator.next();
                        if (user != null && BlackListHelper.isHasBlackList(this, user.getUid())) {
                            iterator.remove();
                        }
                    }
                    this.nearbyUserList.addAll(nearbyInfo.getUserList());
                }
                this.part2Adapter.setData(this.nearbyUserList);
                this.online_recycler.setAdapter(this.part2Adapter);
                // With users present, the list and layout_fun22 are shown and btn_close is hidden.
                // With no users, the empty view and btn_close are shown instead.
                if (this.part2Adapter.getItemCount() > 0) {
                    this.online_recycler.setVisibility(0);
                    this.online_empty.setVisibility(8);
                    this.layout_fun22.setVisibility(0);
                    this.btn_close.setVisibility(8);
                    return;
                }
                this.online_recycler.setVisibility(8);
                this.online_empty.setVisibility(0);
                this.layout_fun22.setVisibility(8);
                this.btn_close.setVisibility(0);
                return;
            }
            case 13000:
                LogUtil.log(TAG, "enterRoom执行开始");
                if (this.enterRoom != null) {
                    if (this.enterRoom.getOwnerInfo() != null) {
                        OwnerInfo ownerInfo = this.enterRoom.getOwnerInfo();
                        this.gid = ownerInfo.getGid();
                        // btn_title4 is hidden only for the owner, and only when the owner has no
                        // gid.
                        if (!StringUtils.isNotEmpty(this.gid) && this.isOwner) {
                            TextView textView = this.btn_title4;
                            if (textView != null) {
                                textView.setVisibility(8);
                            }
                        }
                        setAnchorImage(this.iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());
                        if (ownerInfo.getGender() == 2) {
                            setContent(this.anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(this.anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        this.mIvVideoMask0.setVisibility(4);
                        FrameImageUtil.showVideoFrameBg(this, 0, this.mIvVideoMask0, ownerInfo.getVideoFrameTag(), 1);
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (this.enterRoom.getSpeaker() != null && this.enterRoom.getSpeaker().size() > 0) {
                        ArrayList<UserInfoBean> speaker = this.enterRoom.getSpeaker();
                        if (speaker != null && speaker.size() > 0) {
                            this.onlineList.clear();
                            // Index 0 of chatSpeakerList is the owner. Seats 1 to 6 are cleared
                            // before refilling, so chatSpeakerList must already hold at least 7
                            // entries, or set throws.
                            for (int i = 1; i < 7; i++) {
                                this.chatSpeakerList.set(i, new SpeakerInfo());
                            }
                            // Speaker list index n fills seat n+1 and uses iv_mask(n+1) and
                            // mIvVideoMask(n+1). Only the first six speakers are shown. A missing
                            // or null entry resets that seat's UI.
                            if (speaker.size() <= 0 || speaker.get(0) == null) {
                                resetSpeakerUi(1);
                            } else {
                                setChatSpeaker(0, speaker.get(0));
                                setAvatarRank(speaker.get(0).getUid(), speaker.get(0).getRankAvatars());
                                initRankAvatar(1, speaker.get(0).getRankAvatars());
                                setAnchorImage(this.iv_mask1, speaker.get(0).getHeadType(), speaker.get(0).getHeadId());
                                updateAngelSpeakerTag(0, speaker.get(0).getSpeakerType());
                                this.mIvVideoMask1.setVisibility(4);
                                FrameImageUtil.showVideoFrameBg(this, 1, this.mIvVideoMask1, speaker.get(0).getVideoFrameTag(), 1);
                            }
                            if (1 < speaker.size() && speaker.get(1) != null) {
                                setChatSpeaker(1, speaker.get(1));
                                setAvatarRank(speaker.get(1).getUid(), speaker.get(1).getRankAvatars());
                                initRankAvatar(2, speaker.get(1).getRankAvatars());
                                setAnchorImage(this.iv_mask2, speaker.get(1).getHeadType(), speaker.get(1).getHeadId());
                                updateAngelSpeakerTag(1, speaker.get(1).getSpeakerType());
                                this.mIvVideoMask2.setVisibility(4);
                                FrameImageUtil.showVideoFrameBg(this, 2, this.mIvVideoMask2, speaker.get(1).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(2);
                            }
                            if (2 < speaker.size() && speaker.get(2) != null) {
                                setChatSpeaker(2, speaker.get(2));
                                setAvatarRank(speaker.get(2).getUid(), speaker.get(2).getRankAvatars());
                                initRankAvatar(3, speaker.get(2).getRankAvatars());
                                setAnchorImage(this.iv_mask3, speaker.get(2).getHeadType(), speaker.get(2).getHeadId());
                                updateAngelSpeakerTag(2, speaker.get(2).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 3, this.mIvVideoMask3, speaker.get(2).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(3);
                            }
                            if (3 < speaker.size() && speaker.get(3) != null) {
                                setChatSpeaker(3, speaker.get(3));
                                setAvatarRank(speaker.get(3).getUid(), speaker.get(3).getRankAvatars());
                                initRankAvatar(4, speaker.get(3).getRankAvatars());
                                setAnchorImage(this.iv_mask4, speaker.get(3).getHeadType(), speaker.get(3).getHeadId());
                                updateAngelSpeakerTag(3, speaker.get(3).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 4, this.mIvVideoMask4, speaker.get(3).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(4);
                            }
                            if (4 < speaker.size() && speaker.get(4) != null) {
                                setChatSpeaker(4, speaker.get(4));
                                setAvatarRank(speaker.get(4).getUid(), speaker.get(4).getRankAvatars());
                                initRankAvatar(5, speaker.get(4).getRankAvatars());
                                setAnchorImage(this.iv_mask5, speaker.get(4).getHeadType(), speaker.get(4).getHeadId());
                                updateAngelSpeakerTag(4, speaker.get(4).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 5, this.mIvVideoMask5, speaker.get(4).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(5);
                            }
                            if (5 < speaker.size() && speaker.get(5) != null) {
                                setChatSpeaker(5, speaker.get(5));
                                setAvatarRank(speaker.get(5).getUid(), speaker.get(5).getRankAvatars());
                                initRankAvatar(6, speaker.get(5).getRankAvatars());
                                setAnchorImage(this.iv_mask6, speaker.get(5).getHeadType(), speaker.get(5).getHeadId());
                                updateAngelSpeakerTag(5, speaker.get(5).getSpeakerType());
                                FrameImageUtil.showVideoFrameBg(this, 6, this.mIvVideoMask6, speaker.get(5).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(6);
                            }
                        }
                    }
                    if (this.enterRoom.getUsers() != null && this.enterRoom.getUsers().size() > 0) {
                        for (ChatMessage2 roomUser : this.enterRoom.getUsers()) {
                            // users with speakerHide "1" or "2" are not listed
                            if (StringUtils.isNotEmpty(roomUser.getSpeakerHide()) && ("2".equals(roomUser.getSpeakerHide()) || "1".equals(roomUser.getSpeakerHide()))) {
                                continue;
                            }
                            addUser(roomUser);
                        }
                    }
                    getRedPacketData();
                }
                if (this.enterRoom != null) {
                    // onEvent already runs on the main thread, so runOnUiThread executes both
                    // nested runnables immediately, before the angel info below is parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AngelRoomActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (StringUtils.isNotEmpty(AngelRoomActivity.this.enterRoom.getMultiGiftId())) {
                                        AngelRoomActivity.this.mMultiGiftList.clear();
                                        // mMultiGiftList copies references, not objects. It keeps
                                        // the original order, but the multi gift inside it also
                                        // gets the replacement icon set below. Its original icon
                                        // survives only in curImageTag.
                                        AngelRoomActivity.this.mMultiGiftList.addAll(AngelRoomActivity.this.giftList);
                                        // move the multi gift to the second position with its own icon
                                        for (int i = 0; i < AngelRoomActivity.this.giftList.size(); i++) {
                                            if (String.valueOf(AngelRoomActivity.this.giftList.get(i).getId()).equals(AngelRoomActivity.this.enterRoom.getMultiGiftId())) {
                                                GiftInfo2 multiGift = AngelRoomActivity.this.giftList.get(i);
                                                AngelRoomActivity.this.curImageTag = multiGift.getIcon();
                                                multiGift.setIcon(AngelRoomActivity.this.enterRoom.getMultiImg());
                                                AngelRoomActivity.this.giftList.remove(multiGift);
                                                // This moves the multi gift to index 1. For example,
                                                // [A, B, C, M] with M as the multi gift becomes [A,
                                                // M, B, C]. Only the first id match is moved.
                                                AngelRoomActivity.this.giftList.add(1, multiGift);
                                                break;
                                            }
                                        }
                                        String json = new Gson().toJson(AngelRoomActivity.this.giftList);
                                        // The reordered list is persisted whenever a multi gift id
                                        // exists. When there is none, the saved content is
                                        // overwritten with an empty string, so stale data from an
                                        // earlier room is not reused.
                                        SpUtils.saveString(AngelRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", json);
                                        try {
                                            if (!AngelRoomActivity.this.giftList.isEmpty()) {
                                                AngelRoomActivity.this.mGiftContainer.setNormalGifts(AngelRoomActivity.this.giftList, AngelRoomActivity.this.allGiftList);
                                            }
                                        } catch (Exception e) {
                                        }
                                        return;
                                    }
                                    SpUtils.saveString(AngelRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                                }
                            });
                        }
                    });
                    if (this.enterRoom.getAngelInfos() != null) {
                        try {
                            // Each key of angelInfos is a uid mapped to an object. optString and
                            // optInt give empty or 0 for absent fields. Any exception here
                            // silently skips every remaining entry and all the seat heart updates.
                            JSONObject angelInfos = new JSONObject(this.enterRoom.getAngelInfos().toString());
                            Iterator<String> keys = angelInfos.keys();
                            while (keys.hasNext()) {
                                String uid = keys.next();
                                if (StringUtils.isNotEmpty(uid) && angelInfos.optJSONObject(uid) != null) {
                                    JSONObject angelJson = angelInfos.optJSONObject(uid);
                                    GiftAmountBean giftAmountBean = new GiftAmountBean();
                                    giftAmountBean.setUid(uid);
                                    giftAmountBean.setTopUid(angelJson.optString("topUid"));
                                    giftAmountBean.setNickName(angelJson.optString("nickName"));
                                    giftAmountBean.setAvatar(angelJson.optString("avatar"));
                                    giftAmountBean.setGender(angelJson.optInt("gender"));
                                    giftAmountBean.setTotalAmount(angelJson.optInt("totalAmount"));
                                    if (this.enterRoom.getOwnerInfo().getUid().equals(uid)) {
                                        this.anchor_name_guest0_heart.setText(String.format("%s", angelJson.optInt("totalAmount")));
                                    }
                                    // This keeps one entry per uid in heartList. An older entry is
                                    // removed, and the new one is appended at the end.
                                    for (int j = 0; j < this.heartList.size(); j++) {
                                        GiftAmountBean existing = this.heartList.get(j);
                                        if (uid.equals(existing.getUid())) {
                                            this.heartList.remove(existing);
                                            break;
                                        }
                                    }
                                    this.heartList.add(giftAmountBean);
                                }
                            }
                            // Seat 0 is the owner and was handled above. Seats 1 to 6 take their
                            // heart totals from the first heartList entry with a matching uid. A
                            // seat with no match keeps its previous text.
                            for (int seat = 1; seat < this.chatSpeakerList.size(); seat++) {
                                SpeakerInfo speakerInfo = this.chatSpeakerList.get(seat);
                                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                                    for (int k = 0; k < this.heartList.size(); k++) {
                                        GiftAmountBean heart = this.heartList.get(k);
                                        if (StringUtils.isNotEmpty(heart.getUid()) && speakerInfo.getUid().equals(heart.getUid())) {
                                            switch (seat) {
                                                case 1:
                                                    this.anchor_name_guest1_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 2:
                                                    this.anchor_name_guest2_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 3:
                                                    this.anchor_name_guest3_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 4:
                                                    this.anchor_name_guest4_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 5:
                                                    this.anchor_name_guest5_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                case 6:
                                                    this.anchor_name_guest6_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (this.enterRoom.getAngelSends() != null) {
                        this.rankList.clear();
                        if (this.enterRoom.getAngelSends().size() > 0) {
                            this.rankList.addAll(this.enterRoom.getAngelSends());
                        }
                        if (this.isOwner) {
                            // The owner sees at most 5 rank entries and everyone else at most 6.
                            // subList is a view backed by rankList, so rankList must not be
                            // changed structurally while the adapter still holds that view.
                            if (this.rankList.size() > 5) {
                                this.angelRankAdapter.setData(this.rankList.subList(0, 5));
                            } else {
                                this.angelRankAdapter.setData(this.rankList);
                            }
                        } else if (this.rankList.size() > 6) {
                            this.angelRankAdapter.setData(this.rankList.subList(0, 6));
                        } else {
                            this.angelRankAdapter.setData(this.rankList);
                        }
                    }
                    // Angel status is acted on only for the owner. Status "2" shows the settings
                    // button.
                    if (StringUtils.isNotEmpty(this.enterRoom.getAngelStauts()) && this.isOwner) {
                        if ("2".equals(this.enterRoom.getAngelStauts())) {
                            this.btn_angel_set.setVisibility(0);
                        } else if ("3".equals(this.enterRoom.getAngelStauts())) {
                            // Status "3" is posted back through EventBus and handled by case 50006
                            // in this same method, which sets bindAngelState and swaps the button
                            // icon.
                            EventBus.getDefault().post(new EventMessage(50006));
                        }
                    }
                }
                // This runs even when enterRoom is null. initRoom is called after all room data
                // above has been applied.
                this.isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, this.enterRoom);
                initRoom();
                runOnUiThread(() -> {
                    if (this.enterRoom != null) {
                        FaceEffectConfig faceEffectConfig = new FaceEffectConfig();
                        // When the room has no face effects, the default list of a fresh
                        // FaceEffectConfig is passed on.
                        if (!CommonHelper.isEmpty(this.enterRoom.getFaceEffects())) {
                            faceEffectConfig.setFaceEffects(this.enterRoom.getFaceEffects());
                        }
                        this.mPropDataFactory.initPropId(faceEffectConfig.getFaceEffects(), this.mFaceEffects);
                    }
                });
                LogUtil.log(TAG, "enterRoom执行结束");
                this.bdHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                return;
            case 15000:
                if (message.getMessage() != null) {
                    ToastUtil.show(ErrorParser.parseError(message.getMessage()));
                }
                return;
            case 15003:
                break;
            case 15006:
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                break;
            case 15002:
                if (this.visiableToUser) {
                    ToastUtil.show(message.getContent());
                }
                // Only the not-enough-roses message refreshes the balance and opens the charge
                // dialog. Other failures just show a toast, and only while the screen is visible.
                if ("玫瑰不足".equals(message.getContent())) {
                    updateDiamond();
                    this.userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object obj) {
                            if (obj instanceof ChargeGoods) {
                                Log.d(AngelRoomActivity.TAG, "onConfirm:BZG== " + obj.toString());
                                // A bound phone is required before any order is created. Without
                                // one, the bind popup is shown and nothing is ordered.
                                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, AngelRoomActivity.this.userPresenter);
                                    return;
                                }
                                AngelRoomActivity.this.fromBD = false;
                                ChargeGoods chargeGoods = (ChargeGoods) obj;
                                // Count and price are kept in fields for use once the order result
                                // comes back. mMoneyType is sent as the order source.
                                AngelRoomActivity.this.goodsCount = chargeGoods.getDiamond();
                                AngelRoomActivity.this.goodsPrice = chargeGoods.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", chargeGoods.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", AngelRoomActivity.this.mMoneyType);
                                // Charge type 0 calls createOrder and type 1 calls createAliOrder.
                                // Any other type creates no order.
                                switch (chargeGoods.getChargeType()) {
                                    case 0:
                                        AngelRoomActivity.this.userPresenter.createOrder(map);
                                        return;
                                    case 1:
                                        AngelRoomActivity.this.userPresenter.createAliOrder(map);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        }
                    });
                }
                return;
            case 15005:
                ToastUtil.show(message.getContent());
                this.isActive = false;
                return;
            case 16000:
                try {
                    // The list position travels in the message's time field. A bad position is
                    // swallowed, but the panels are still hidden and the toast still shown.
                    int position = (int) message.getTime();
                    ChatMessage2 user = this.onlineList.get(position);
                    user.setSpeakerApply(false);
                    this.onlineList.set(position, user);
                    this.part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
                this.backView.setVisibility(8);
                this.layout_online.setVisibility(8);
                ToastUtil.show("邀请已发送成功");
                return;
            case 16001:
                this.applyed = true;
                this.btn_apply.setText("已申请");
                this.btn_apply_tag.setVisibility(8);
                ToastUtil.show(AppConfigUtil.getAppFieldNameByKey("apply", "交友申请已发送"));
                return;
            case 16002: {
                ChatBottomBarView chatBottomBarView = this.roomInputView;
                if (chatBottomBarView != null) {
                    chatBottomBarView.onEvent(message);
                }
                return;
            }
            case 16003:
                this.backView.setVisibility(8);
                this.layout_online.setVisibility(8);
                try {
                    // This is the same position update as case 16000, without a toast. The panels
                    // are hidden first, so they close even if the update fails.
                    int position = (int) message.getTime();
                    ChatMessage2 user = this.onlineList.get(position);
                    user.setSpeakerApply(false);
                    this.onlineList.set(position, user);
                    this.part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
                return;
            case 16004:
                this.backView.setVisibility(8);
                return;
            case 16016:
                parseSpeakerRank(16016, message.getIndex(), message.getMessage(), true);
                return;
            case 16017:
                parseSpeakerRank(16017, message.getIndex(), message.getMessage(), false);
                return;
            case 18014:
                leaveRoom();
                finish();
                return;
            case 20000:
                // On re-login the dialog is closed first and the room is entered again from
                // scratch.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtil.log(TAG, "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                return;
            case 20003:
                if (this.visiableToUser) {
                    finish();
                }
                return;
            case 20004:
                // The payment result is queried only after an order id has been stored.
                if (StringUtils.isNotEmpty(this.orderId)) {
                    this.userPresenter.getPayedResult(this.orderId);
                }
                return;
            case 20007:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                return;
            // Unknown types return without touching the views. Only cases that break, 15003 and
            // 15006, reach the code after the switch.
            default:
                return;
            case 20014: {
                ToastUtil.show("该用户已被禁言");
                // The uid to mute arrives as the message content. Only the first matching online
                // user is flagged.
                for (int index = 0; index < this.onlineList.size(); index++) {
                    if (message.getContent().equals(this.onlineList.get(index).getUid())) {
                        this.onlineList.get(index).setSpeakerForbidden(true);
                        break;
                    }
                }
                UserListAdapter2 adapter = this.allAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 20015: {
                ToastUtil.show("该用户已被踢出");
                // Kicked users are flagged the same way as muted ones, but the adapter is given
                // the whole list again instead of only being notified.
                for (int index = 0; index < this.onlineList.size(); index++) {
                    if (message.getContent().equals(this.onlineList.get(index).getUid())) {
                        this.onlineList.get(index).setSpeakerForbidden(true);
                        break;
                    }
                }
                UserListAdapter2 adapter = this.allAdapter;
                if (adapter != null) {
                    adapter.setData(this.onlineList);
                }
                return;
            }
            case 20032:
                checkApplyTag(false, "");
                if (SpUtils.getInt(this, "userGender") != 1 || this.isOwner) {
                    return;
                }
                // Only a non-owner user with userGender 1 gets here. Free uses are 3 minus
                // speakerFree; for example, speakerFree 1 leaves 2. applySpeakerAfterPermission runs only while uses
                // remain and the user holds none of seats 1 to 6.
                int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                boolean onSeat = false;
                for (int seat = 1; seat < this.chatSpeakerList.size(); seat++) {
                    SpeakerInfo seatInfo = this.chatSpeakerList.get(seat);
                    if (StringUtils.isNotEmpty(seatInfo.getUid()) && seatInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                        onSeat = true;
                        break;
                    }
                }
                if (freeCount > 0 && !onSeat) {
                    applySpeakerAfterPermission();
                }
                return;
            case 20076:
                // mIsEnterPush stays true from 20076 until 20077 clears it. The gift box balance
                // is refreshed on entry.
                this.mIsEnterPush = true;
                this.mGiftContainer.updateDiamond();
                return;
            case 20077:
                this.mIsEnterPush = false;
                return;
            case 31007: {
                RedPacketRewardDialog redPacketRewardDialog = this.rewardDialog;
                if (redPacketRewardDialog != null) {
                    redPacketRewardDialog.dismiss();
                }
                return;
            }
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, this.userPresenter);
                return;
            case 50006:
                // Until this event, bindAngelState keeps its initial -1.
                this.bindAngelState = 3;
                this.btn_angel_set.setImageResource(R.mipmap.res_mh37tc6p);
                return;
            case 50007: {
                // The running rain animation is cleared before the reward is shown. Then the gift
                // handler is nudged to send any queued gift.
                this.redPacketView.clearAnimator();
                this.redPacketView.showReward(message.getMessage());
                GiftHandler giftHandler = this.giftHandler;
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                return;
            }
            case 50008:
                shareToMiniWX2();
                return;
            case 70000: {
                long curTime = 0;
                RedPacketDetailResult redPacketDetailResult = (RedPacketDetailResult) message.object;
                if (redPacketDetailResult != null) {
                    curTime = redPacketDetailResult.curTime;
                }
                this.mCountDownHelper.cancelCountDownCd();
                if (this.mRedPackets.size() <= 1) {
                    this.mRlRedContainer.setVisibility(8);
                    if (!this.mRedPackets.isEmpty()) this.mRedPackets.remove(0);
                } else {
                    // The head of mRedPackets is the packet that just finished. The next packet's
                    // values must be read before remove(0) shifts it to index 0.
                    int snatchTime = this.mRedPackets.get(1).snatchTime;
                    int surplusTime = this.mRedPackets.get(1).surplusTime;
                    long firstTime = this.mRedPackets.get(0).time;
                    long nextTime = this.mRedPackets.get(1).time;
                    // The gap between the current and next packet is in seconds, capped at the
                    // next packet's surplusTime and offset by curTime. For example, times 10000
                    // and 25000 ms give a gap of 15; with surplusTime 10 it becomes 10; with
                    // curTime 3 the countdown is 13.
                    int gap = (int) ((nextTime - firstTime) / 1000);
                    if (gap > surplusTime) {
                        gap = surplusTime;
                    }
                    int countDown = gap + (int) curTime;
                    if (curTime <= snatchTime) {
                        this.mCountDownHelper.countDownTimer(countDown, snatchTime, true);
                    } else {
                        this.mCountDownHelper.countDownTimer(countDown, snatchTime, true);
                    }
                    // After the head is removed, the new head's sender avatar is shown. The small
                    // packet uses style 1 while more packets are queued behind it, and style 0 for
                    // the last one.
                    this.mRedPackets.remove(0);
                    ImageUtils.showCircleImage(this, this.mIvSendHeadImg, this.mRedPackets.get(0).avatar, this.mRedPackets.get(0).gender);
                    if (this.mRedPackets.size() > 1) {
                        this.mSmallPacket.setImageStyle(1);
                    } else {
                        this.mSmallPacket.setImageStyle(0);
                    }
                }
                return;
            }
            case 70001:
                // The gift chooser always reopens on the first tab.
                this.mCurInitSelectIndex = 0;
                showGiftChoose(0);
                return;
            case 70002:
                // The "onMultiGift" content is ignored here. Every other 70002 event reparses the
                // gift list.
                if ("onMultiGift".equals(message.getContent())) {
                    return;
                }
                parseGift();
                return;
            case 70011: {
                // The rain restart is scheduled 15 seconds after this event.
                Handler handler = this.redHandler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 15000L);
                }
                return;
            }
            case 70012:
                checkActive();
                return;
            case 70016:
                checkApplyTag(false, "");
                return;
            case 70019: {
                String content = message.getContent();
                // This acts only when the room owner is on the local blacklist. Content "0" shows
                // the you-left toast, and any other value shows the removed toast; the activity
                // closes either way.
                if (this.enterRoom != null && this.enterRoom.getOwnerInfo() != null && BlackListHelper.isHasBlackList(this, this.enterRoom.getOwnerInfo().getUid())) {
                    if (!"0".equals(content)) {
                        ToastUtil.show("您已被移出房间");
                    } else {
                        ToastUtil.show("您已退出房间");
                    }
                    finish();
                }
                return;
            }
            case 70021:
                goToCharge();
                return;
            case 70022:
                this.userPresenter.getMainPage(message.getContent(), 10005);
                return;
            case 80000:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                return;
        }
        // This runs only for 15003 and 15006, after the leave attempt in 15006. Exceptions from
        // leaveRoom are swallowed so the views are still reset.
        this.mRlRedContainer.setVisibility(8);
        this.mGiftContainer.giftBoxUiShow(false);
    }

  private void getRedPacketData() {

    // Posted to the UI thread because the container, avatar and small packet views are touched.
    runOnUiThread(() -> {
      try {
        if (enterRoom != null) {

          HashMap<String, RedPacketUser> redPacket = enterRoom.getRedPacket();

          if (redPacket != null && redPacket.size() > 0) {
            for (String key : redPacket.keySet()) {

              RedPacketMessageBean mRedBean = new RedPacketMessageBean();

              // A non-numeric key, rid or room type throws NumberFormatException. The outer catch
              // ends the whole loop, and packets already added stay in the list.
              mRedBean.redPacketId = Integer.parseInt(key);
              mRedBean.rid = Integer.parseInt(rid);
              mRedBean.roomType = Integer.parseInt(enterRoom.getRoomType());

              RedPacketUser bean = redPacket.get(key);
              // A key with a null info bean still adds a packet, with only its id, rid and room
              // type set.
              if (bean != null) {
                mRedBean.uid = bean.getUid();
                mRedBean.nickName = bean.getNickName();
                mRedBean.gender = bean.getGender();
                mRedBean.surplusTime = bean.getSurplusTime();
                mRedBean.snatchTime = bean.getSnatchTime();
                mRedBean.avatar = bean.getAvatar();
                mRedBean.time = bean.getTime();
              }

              // Appends to mRedPackets, which this method never clears, so entries from earlier
              // calls remain and are sorted together with the new ones.
              mRedPackets.add(mRedBean);
            }

            if (mRedPackets.size() > 0) {
              Collections.sort(mRedPackets, new Comparator<RedPacketMessageBean>() {
                @Override
                public int compare(RedPacketMessageBean red1, RedPacketMessageBean red2) {
                  // Sorts ascending by time, so element 0, the packet whose countdown and sender
                  // avatar are shown, has the smallest time. The difference is cast to int.
                  return (int)(red1.time - red2.time);
                }
              });

              mRlRedContainer.setVisibility(View.VISIBLE);
              ImageUtils.showCircleImage(AngelRoomActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar,
                      mRedPackets.get(0).gender);

              // The total duration is the remaining time plus the snatch window. For example,
              // surplusTime 10 and snatchTime 5 give 15, with 5 passed as the snatch part.
              mCountDownHelper.countDownTimer(
                      mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime,
                      mRedPackets.get(0).snatchTime, true);

              // Style 1 marks that more packets are queued behind the one shown; a single packet
              // uses style 0.
              if (mRedPackets.size() > 1) {
                mSmallPacket.setImageStyle(1);
              } else {
                mSmallPacket.setImageStyle(0);
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
  }

  private void setAvatarRank(String streamId, ArrayList<String> rankList) {
    // Each guard returns silently, so an empty or null rank list leaves any earlier entry for this
    // stream unchanged. A non-empty list replaces it.
    if (avatarObject == null) return;
    if (!StringUtils.isNotEmpty(streamId)) return;
    if (rankList == null) return;
    if (rankList.size() <= 0) return;
    try {
      JSONArray rankArray = new JSONArray();
      for (String user : rankList) {
        rankArray.put(user);
      }
      avatarObject.put(streamId, rankArray);
    } catch (Exception e) {
      Log.d("AngelActivity", "setAvatarRank: error" + e.getMessage());
    }
  }

  private void updateDiamond() {
    // No request is sent while the cached diamond count is 0.
    if (SpUtils.getInt(this, "diamond") == 0) return;
    try {
      JSONObject obj = new JSONObject();
      TorvalorApplication.getClient().request("hall.hallHandler.updateDiamond", obj.toString(),
          new PomeloCallback() {
            @Override
            public void onData(PomeloPacket.Message data) {
              String json = data.getBodyJson().toString();
              Gson gson = new Gson();
              DiamondBean bean = gson.fromJson(json, DiamondBean.class);
              // The cached count is overwritten only when the server reports error 0; otherwise
              // the old value stays.
              if (bean.getError() == 0) {
                SpUtils.saveInt(AngelRoomActivity.this, "diamond", bean.diamond);
              }
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置主播
   */
  private void setOwnerSpeaker(OwnerInfo userBean) {
    try {
      // Slot 0 of chatSpeakerList is the owner. An empty list throws here, and the exception is
      // only logged.
      SpeakerInfo bean = chatSpeakerList.get(0);
      bean.setStreamAvatar(userBean.getAvatar());
      // The stream id is the uid with "qqs" appended, e.g. uid "123" gives "123qqs".
      // setChatSpeaker and setSpeakerOn build it the same way.
      bean.setStreamId(userBean.getUid() + "qqs");
      bean.setStreamName(userBean.getNickName());
      bean.setGender(userBean.getGender());
      bean.setLocation(userBean.getLocation());
      bean.setUid(userBean.getUid());

      chatSpeakerList.set(0, bean);
    } catch (Exception e) {
      Log.d("AngelActivity", "setOwnerSpeaker:Exception== " + e.getMessage());
    }
  }

  /**
   * index is 0-based over guests: 0..5 map to list slots 1..6 and to guest views 1..6. Other
   * values only update the list slot, or are logged if out of range.
   */
  private void setChatSpeaker(int index, UserInfoBean user) {
    if (user == null) return;
    try {
      // The +1 skips slot 0, which setOwnerSpeaker keeps for the owner.
      SpeakerInfo bean = chatSpeakerList.get(index + 1);
      bean.setAge(user.getAge());
      bean.setGender(user.getGender());
      bean.setLocation(user.getLocation());
      bean.setSpeakerMute(user.isMute());
      bean.setStreamAvatar(user.getAvatar());
      bean.setUid(user.getUid());
      bean.setStreamId(user.getUid() + "qqs");
      bean.setStreamName(user.getNickName());

      chatSpeakerList.set(index + 1, bean);

      switch (index) {
        case 0:
          setContent(anchor_name_guest1, user.getNickName());
          break;
        case 1:
          setContent(anchor_name_guest2, user.getNickName());
          break;
        case 2:
          setContent(anchor_name_guest3, user.getNickName());
          break;
        case 3:
          setContent(anchor_name_guest4, user.getNickName());
          break;
        case 4:
          setContent(anchor_name_guest5, user.getNickName());
          break;
        case 5:
          setContent(anchor_name_guest6, user.getNickName());
          break;
      }
    } catch (Exception e) {
      Log.d("AngelActivity", "setChatSpeaker:Exception== " + e.getMessage());
    }
  }

  /**
   * 开麦
   */
  private void setSpeakerOn(int index, boolean isLocal, SpeakerOnAction speakerBean) {
    String streamId = speakerBean.getUser().getUid() + "qqs";
    SpeakerInfo bean = chatSpeakerList.get(index);
    bean.setUid(speakerBean.getUser().getUid());
    bean.setStreamId(streamId);
    bean.setStreamName(speakerBean.getUser().getNickName());
    bean.setStreamAvatar(speakerBean.getUser().getAvatar());
    bean.setAge(speakerBean.getUser().getAge());
    bean.setCdAge(speakerBean.getUser().getCdAge());
    bean.setLocation(speakerBean.getUser().getLocation());
    // A speaker who has just taken a seat always starts unmuted, whatever the earlier state of the
    // slot.
    bean.setSpeakerMute(false);
    chatSpeakerList.set(index, bean);

    switch (index) {
      case 1:
        // Reset to "0" first, so a speaker with no matching heart entry does not show the previous
        // occupant's count. The first entry with an equal uid wins.
        anchor_name_guest1_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          GiftAmountBean heartAmount =
              heartList.get(i);
          if (StringUtils.isNotEmpty(heartAmount.getUid())) {
            if (heartAmount.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest1_heart.setText(String.format("%s", heartAmount.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 2:
        anchor_name_guest2_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          GiftAmountBean heartAmount =
              heartList.get(i);
          if (StringUtils.isNotEmpty(heartAmount.getUid())) {
            if (heartAmount.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest2_heart.setText(String.format("%s", heartAmount.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 3:
        anchor_name_guest3_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          GiftAmountBean heartAmount =
              heartList.get(i);
          if (StringUtils.isNotEmpty(heartAmount.getUid())) {
            if (heartAmount.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest3_heart.setText(String.format("%s", heartAmount.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 4:
        anchor_name_guest4_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          GiftAmountBean heartAmount =
              heartList.get(i);
          if (StringUtils.isNotEmpty(heartAmount.getUid())) {
            if (heartAmount.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest4_heart.setText(String.format("%s", heartAmount.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 5:
        anchor_name_guest5_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          GiftAmountBean heartAmount =
              heartList.get(i);
          if (StringUtils.isNotEmpty(heartAmount.getUid())) {
            if (heartAmount.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest5_heart.setText(String.format("%s", heartAmount.getTotalAmount()));
              break;
            }
          }
        }
        break;
      case 6:
        anchor_name_guest6_heart.setText("0");
        for (int i = 0; i < heartList.size(); i++) {
          GiftAmountBean heartAmount =
              heartList.get(i);
          if (StringUtils.isNotEmpty(heartAmount.getUid())) {
            if (heartAmount.getUid().equals(speakerBean.getUser().getUid())) {
              anchor_name_guest6_heart.setText(String.format("%s", heartAmount.getTotalAmount()));
              break;
            }
          }
        }
        break;
    }

    // The local user took the seat: the pending application flag is cleared and the local camera
    // preview is shown in that seat.
    if (isLocal) {
      applyed = false;
      // Room type "2" does not update the apply tag.
      if (!"2".equals(roomType)) {
        if (speakerBean.getUser() != null) {
          checkApplyTag(true, speakerBean.getUser().getSpeakerType());
        } else {
          checkApplyTag(true, "");
        }
      }

      switch (index) {
        case 1:
          layout_area1.setVisibility(View.VISIBLE);
          // The empty-seat controls are hidden once the seat is occupied.
          iv_fun1.setVisibility(View.GONE);
          layout_fun1.setVisibility(View.GONE);
          anchor_mic_guest11.setVisibility(View.VISIBLE);
          anchor_mic_guest1.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest11.setImageResource(R.mipmap.ic_mic_open);
          // Runs after the seat views are shown and before the preview is attached to seat index.
          updateLocalRoleInfo(true);
          setupLocalVideo(1);
          break;
        case 2:
          layout_area2.setVisibility(View.VISIBLE);
          iv_fun2.setVisibility(View.GONE);
          layout_fun2.setVisibility(View.GONE);
          anchor_mic_guest22.setVisibility(View.VISIBLE);
          anchor_mic_guest2.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest22.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(2);
          break;
        case 3:
          layout_area3.setVisibility(View.VISIBLE);
          iv_fun3.setVisibility(View.GONE);
          layout_fun3.setVisibility(View.GONE);
          anchor_mic_guest33.setVisibility(View.VISIBLE);
          anchor_mic_guest3.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest33.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(3);
          break;
        case 4:
          layout_area4.setVisibility(View.VISIBLE);
          iv_fun4.setVisibility(View.GONE);
          layout_fun4.setVisibility(View.GONE);
          anchor_mic_guest44.setVisibility(View.VISIBLE);
          anchor_mic_guest4.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest44.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(4);
          break;
        case 5:
          layout_area5.setVisibility(View.VISIBLE);
          iv_fun5.setVisibility(View.GONE);
          layout_fun5.setVisibility(View.GONE);
          anchor_mic_guest55.setVisibility(View.VISIBLE);
          anchor_mic_guest5.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest55.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(5);
          break;
        case 6:
          layout_area6.setVisibility(View.VISIBLE);
          iv_fun6.setVisibility(View.GONE);
          layout_fun6.setVisibility(View.GONE);
          anchor_mic_guest66.setVisibility(View.VISIBLE);
          anchor_mic_guest6.setImageResource(R.mipmap.ic_mic_open);
          anchor_mic_guest66.setImageResource(R.mipmap.ic_mic_open);
          updateLocalRoleInfo(true);
          setupLocalVideo(6);
          break;
      }
    } else {
      // For a remote speaker, the remote stream is unmuted and the seat view is updated by numeric
      // uid. parseInt throws on a non-numeric uid.
      if (speakerBean.getUser() != null) {
        if (StringUtils.isNotEmpty(speakerBean.getUser().getUid())) {
          String uid = speakerBean.getUser().getUid();
          muteRemoteData(Integer.parseInt(uid), false);
        }
      }
      updateSeatViewStatus(Integer.parseInt(speakerBean.getUser().getUid()), index, false);
    }
    // The name and head frame are set only when the user is present.
    if (speakerBean.getUser() != null) {
      switch (index) {
        case 1:
          anchor_name_guest1.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask1, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 2:
          anchor_name_guest2.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask2, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 3:
          anchor_name_guest3.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask3, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 4:
          anchor_name_guest4.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask4, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 5:
          anchor_name_guest5.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask5, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
        case 6:
          anchor_name_guest6.setText(speakerBean.getUser().getNickName());
          setAnchorImage(iv_mask6, speakerBean.getUser().getHeadType(),
              speakerBean.getUser().getHeadId());
          break;
      }
    }

    // Refreshes all speakers after this slot has been written.
    updateAllChatSpeakers();

    // Only the owner keeps the apply list.
    if (isOwner) {
      // The speaker is no longer waiting in the apply list
      for (ApplyUser u : applyUserList) {
        if (u.getUid().equals(speakerBean.getUser().getUid())) {
          // Removing inside the for-each is followed straight away by break. Continuing the
          // iteration after remove would throw ConcurrentModificationException. Only the first
          // matching entry is removed, and the online count is refreshed only when one was found.
          applyUserList.remove(u);
          updateOnlineCount();
          break;
        }
      }
    }
  }
    /**
     * Both entries are required together. The permission result handler checks exactly these two
     * names.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private PermissionHelper permissionHelper;
    private SpeakerOnAction mActionSpeakerOn;
    /**
     * Seat user layouts 1 to 6. updateSeatViewStatus only ever makes them visible.
     */
    View layout_user11, layout_user22, layout_user33, layout_user44, layout_user55, layout_user66;

    /**
     * The seat number i is one-based (1 to 6); any other value changes no view. When isimg is
     * true, the user layout keeps its current visibility. When false, the user layout is made
     * visible.
     */
    private void updateSeatViewStatus(int index, int i, boolean isimg) {
        boolean isspeackermute = false;
        for (SpeakerInfo mq : chatSpeakerList) {
            // The seat is matched by comparing the integer index, turned into a string, with the
            // speaker uid. The mute flag is taken only when that entry also sits at list position
            // i. If no entry satisfies both, the seat is drawn as unmuted.
            if ((index + "").equals(mq.getUid())) {
                if (i == chatSpeakerList.indexOf(mq)) {
                    isspeackermute = mq.isSpeakerMute();
                }
            }
        }
        switch (i) {
            case 1:
                // Owners get the control area and the mic icon, and the duplicate icon is hidden.
                // Other viewers see only the duplicate icon. That icon's image is set only in the
                // owner branch, so viewers keep whatever image it had before.
                if (isOwner) {
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.VISIBLE);
                    layout_fun1.setVisibility(View.GONE);

                    anchor_mic_guest11.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest11.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest1.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest11.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    layout_area1.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user11.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (isOwner) {
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    anchor_mic_guest22.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest22.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest2.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest22.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    layout_area2.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user22.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (isOwner) {
                    layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.VISIBLE);
                    layout_fun3.setVisibility(View.GONE);
                    anchor_mic_guest33.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest3.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest33.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest3.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest33.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    layout_area3.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user33.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (isOwner) {
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.VISIBLE);
                    layout_fun4.setVisibility(View.GONE);
                    anchor_mic_guest44.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest4.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest44.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest4.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest44.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    layout_area4.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user44.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                if (isOwner) {
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.VISIBLE);
                    layout_fun5.setVisibility(View.GONE);
                    anchor_mic_guest55.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest5.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest55.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest5.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest55.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    layout_area5.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user55.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                if (isOwner) {
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.VISIBLE);
                    layout_fun6.setVisibility(View.GONE);
                    anchor_mic_guest66.setVisibility(View.GONE);
                    if (!isspeackermute) {
                        anchor_mic_guest6.setImageResource(R.mipmap.res_n1eswgsc);
                        anchor_mic_guest66.setImageResource(R.mipmap.res_n1eswgsc);
                    } else {
                        anchor_mic_guest6.setImageResource(R.mipmap.res_2feg45et);
                        anchor_mic_guest66.setImageResource(R.mipmap.res_2feg45et);
                    }
                } else {
                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    layout_area6.setVisibility(View.GONE);
                }
                if (!isimg) {
                    layout_user66.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(chatSpeakerList);
    }

    private void setInitSpeakerOn(SpeakerOnAction action, boolean isImg) {
        int i = 0;
        // Each case handles the same steps for one seat: action index 0 to 5 maps to seat 1 to 6,
        // group view 2 to 7, and tag "speaker0" to "speaker5". Keep these three mappings in step
        // when adding or moving a seat.
        switch (action.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        // Rank avatars are looked up by the speaker's uid. A missing or empty
                        // array still calls initRankAvatar with an empty list. Any exception
                        // before that call, including a null user, skips initRankAvatar and is
                        // dropped.
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                // This null check protects only the tag update below. The avatar lookup above
                // reads the user without checking it.
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker0", action.getUser().getRankAvatars());
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker1", action.getUser().getRankAvatars());
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker2", action.getUser().getRankAvatars());
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker3", action.getUser().getRankAvatars());
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);
                layout_group6.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker4", action.getUser().getRankAvatars());
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);
                layout_group7.setAlpha(1);
                setSpeakerOn(action.getIndex() + 1, isImg, action);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatars = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(action.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i = 0; i < jsonArray.length(); i++) {
                                avatars.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(action.getIndex() + 1, avatars);
                    } catch (Exception ignored) {
                    }
                }
                if (action.getUser() != null) {
                    parseRoomTopAvatar("speaker5", action.getUser().getRankAvatars());
                }
                break;
        }
    }

    /**
     * 申请权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so the base class still sees the result. Views are not touched once the
        // activity is destroyed.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 313:
                //上麦
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO")){
                        applySpeaker();
                }else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                //前往上麦
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO")){
                        goToSpeaker();
                }else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 312:
                //有麦上的天使
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA") && PermissionUtils.hasPermission(this, "android.permission.RECORD_AUDIO")){
                    // Code 312 redraws the pending speaker-on action with isImg true. Nothing
                    // happens if no action was stored.
                    if (mActionSpeakerOn != null) {
                        //有麦上主播
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                }else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
        }
    }

    private void setSpeakerOnAfterPermission(SpeakerOnAction speakerOn) {
        // Without a helper the request is skipped entirely, so the local user's seat is never
        // drawn. Only the granted path is handled, so a denial leaves the seat unchanged.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permitted) {
                setInitSpeakerOn(speakerOn, true);
            }
        });
    }

    /**
     * 有主播上麦
     *
     * @param action 参数
     */
    private void speakerOn(SpeakerOnAction action) {
        // The user and uid must be non-null here. When the new speaker is the local user, camera
        // and microphone permission are requested first and the seat is drawn with isImg true.
        // Everyone else's seat is drawn at once with isImg false.
        if (action.getUser().getUid().equals(SpUtils.getString(this, "userId"))) {
            setSpeakerOnAfterPermission(action);
        } else {
            setInitSpeakerOn(action, false);
        }
    }

    /**
     * 主播下麦
     *
     * @param bean 参数
     */
    private void speakerOff(SpeakerOffBean bean) {
        Log.d("AngelActivity", "speakerOff: " + bean.toString());
        try {
            // The guest seat for zero-based action index n lives at list position n+1 in
            // chatSpeakerList. An index outside the list throws here, and the catch skips the
            // whole view reset. updateAllChatSpeakers below still runs, so the gift box is
            // refreshed even when nothing changed.
            String uid = chatSpeakerList.get(bean.getIndex() + 1).getUid();
            String myUid = SpUtils.getString(this, "userId");
            // The video is removed before the seat views are reset. The second argument is true
            // only when the leaving uid is non-empty and equals the stored local user id.
            removeVideo(uid, StringUtils.isNotEmpty(uid) && uid.equals(myUid), bean.getIndex() + 1);
            switch (bean.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    // Alpha 0 hides the group while keeping its layout space. The invite view
                    // takes its place.
                    layout_group2.setAlpha(0);
                    SpeakerInfo mq0 = chatSpeakerList.get(bean.getIndex() + 1);
                    // The entry is reset in place and written back to the same position, so the
                    // list size and the other seats keep their positions.
                    mq0.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq0);
                    hideGuest1RankAvatars();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    SpeakerInfo mq1 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq1.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq1);
                    hideGuest2RankAvatars();
                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    SpeakerInfo mq2 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq2.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq2);
                    hideGuest3RankAvatars();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    SpeakerInfo mq3 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq3.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq3);
                    hideGuest4RankAvatars();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0);
                    SpeakerInfo mq4 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq4.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq4);
                    hideGuest5RankAvatars();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0);
                    SpeakerInfo mq5 = chatSpeakerList.get(bean.getIndex() + 1);
                    mq5.resetSpeaker();
                    chatSpeakerList.set(bean.getIndex() + 1, mq5);
                    hideGuest6RankAvatars();
                    break;
            }
        } catch (Exception ignored) {
        }
        updateAllChatSpeakers();
    }

    /**
     * 送礼的结果
     *
     * @param giftResultBean 结果
     */
    @Override
    public void onResult(BaseResponse giftResultBean, GiftInfo2 giftInfo, SpeakerInfo mq, boolean isSuperPlayer) {
        // A missing response or gift means nothing is recorded.
        if (giftResultBean == null || giftInfo == null) {
            return;
        }
        // The stored receiver and full gift list are passed along with the result so the record is
        // built from the state at the time of the reply.
        GiftRecordUtils.saveDBGiftResult(this,
                giftResultBean,
                giftInfo,
                mq,
                isSuperPlayer,
                mReceiverResponse,
                allGiftList);
    }

    /**
     * 送礼的错误
     */
    @Override
    public void onError(int error) {
        String msg = ErrorParser.parseError(error);
        // Only the insufficient-roses message switches the money type to 101. Every other error
        // leaves it at its current value, which starts at 1.
        if ("玫瑰不足".equals(msg)) {
            mMoneyType = 101;
        }
    }


    /**
     * 麦位是否在房间
     *
     * @param mq 麦位
     * @return 是否在房间
     */
    @Override
    public boolean isInRoomByUid(SpeakerInfo mq) {

        // The room owner and the local user always count as present, even when the online list is
        // null or empty or omits them. These checks must stay ahead of the empty-list return.
        if (null != enterRoom && null != enterRoom.getOwnerInfo()) {
            if (TextUtils.equals(mq.getUid(), enterRoom.getOwnerInfo().getUid()))
                return true;
        }

        if (TextUtils.equals(mq.getUid(), UserPrefs.getUid())) {
            return true;
        }

        // With no online list, every other speaker is reported as absent.
        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }
        /*  核心代码判断用户是否在房间 */
        for (ChatMessage2 m : onlineList) {
            // Presence is a plain uid match against the online list. A null uid on both sides
            // counts as a match.
            if (TextUtils.equals(m.getUid(), mq.getUid())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    private void checkAngelAnimList() {
        // Only the first entry is shown. The list is not changed here, so calling this again shows
        // the same entry until it is removed elsewhere.
        if (angelAnimList != null && angelAnimList.size() > 0) {
            showAngelAnim(angelAnimList.get(0));
        }
    }
    private FloatingUserView mzEnterView;

    private ArrayList<ChatMessage2> angelList;   //天使进房列表

    private ArrayList<QrItem> qrList;

    private TextView mTvRedPacketCountDownTime;
    private AlertDialog stopDialog;//停服对话框
    private boolean angelShowed = false;
    private boolean qrShowed = false;

    /**
     * Runs on the main looper so checkAngelList can touch the entry views from any posting thread.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private QRHandler qrHandler;
    /**
     * Holds the activity weakly so a queued message does not keep it alive. Messages that arrive
     * after destroy are dropped.
     */
    private static class QRHandler extends Handler{

        private WeakReference<AngelRoomActivity> reference;

        private QRHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()){
                reference.get().checkQRList();
            }
        }
    }

    private Long mLongTime = 0L;

    /**
     * Does nothing without an angel level. Crown music, when set, is added as the voice with a
     * name prefix.
     */
    private void showAngelAnim(AngelTopInfo bean) {
        if (StringUtils.isEmpty(bean.getAngelLevel())) {
            return;
        }
        PagEffectInfo.Builder builder = new PagEffectInfo.Builder();
        if (StringUtils.isNotEmpty(bean.getCrownMusic())){
            builder.setAnimVoice("qqs_music_newAngel_" + bean.getCrownMusic());
        }

        String animFile = "";
        ArrayList<Integer> replaceTextIndex = new ArrayList<>();   //应替换文本index
        ArrayList<Integer> replaceAvatarIndex = new ArrayList<>();   //应替换头像index

        // Config keys sit one below the level: level "5" reads key "4", and level "7" reads key
        // "6". Level "2" and any unlisted level fall to key "1".
        switch (bean.getAngelLevel()) {
            case "3":
                animFile = AppConfig.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("2");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("2"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("2"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("2"));
                }
                break;
            case "4":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("3");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("3"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("3"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("3"));
                }
                break;
            case "5":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("4");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("4"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("4"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("4"));
                }
                break;
            case "6":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("5");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("5"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("5"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("5"));
                }
                break;
            case "7":
                animFile = AppConfig.CND_PAG+"qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("6");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("6"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("6"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("6"));
                }
                break;
            default:
                animFile = AppConfig.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("1");
                replaceTextIndex.add(angelCrownBean.replaceTextIndex.get("1"));
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("1"))){
                    replaceAvatarIndex.addAll(angelCrownBean.replaceAvatarIndex.get("1"));
                }
                break;
        }
        builder.setAnimAni(animFile)
                .setReplaceAvatarIndex(replaceAvatarIndex)
                .setReplaceTextIndex(replaceTextIndex)
                .setGender(bean.getAngelGender())
                .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(bean.getAngelAvatar()))
                .setReceiveGender(bean.getTopGender())
                .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(bean.getTopAvatar()));

        // A missing nickname becomes an empty string, so the format call never prints "null".
        String receiveNickName = StringUtils.isEmpty(bean.getAngelNickName())?"": bean.getAngelNickName();
        String sendNickName =  StringUtils.isEmpty(bean.getTopNickName())?"": bean.getTopNickName();
        String content = "";
        // Only levels "2" to "7" get a message. Any other level plays the animation with empty
        // content.
        switch (bean.getAngelLevel()){
            case "2":
                content = String.format("恭喜%s成为%s的银色贵族守护", sendNickName, receiveNickName);
                break;
            case "3":
                content = String.format("恭喜%s成为%s的金色天使守护", sendNickName, receiveNickName);
                break;
            case "4":
                content = String.format("恭喜%s成为%s的炫彩至尊守护", sendNickName, receiveNickName);
                break;
            case "5":
                content = String.format("恭喜%s成为%s的超凡荣誉守护", sendNickName, receiveNickName);
                break;
            case "6":
                content = String.format("恭喜%s成为%s的传奇荣耀守护", sendNickName, receiveNickName);
                break;
            case "7":
                content = String.format("恭喜%s成为%s的乾坤帝皇守护", sendNickName, receiveNickName);
                break;

        }
        builder.setCommonContent(content);

        mEffectAnimHelper.play(builder.build(), 3);
    }

    /**
     * Queues a room-entry effect. Only the add that makes the list non-empty, while no entry is
     * showing, posts the first message. Later adds just append, because the delayed message from
     * the entry on screen drains the rest.
     */
    private void addAngelToList(ChatMessage2 bean) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // An existing element means a chain of delayed messages is already running and will reach
        // this bean.
        if (angelList.size() > 0) {
            angelList.add(bean);
        } else {
            angelList.add(bean);
            if (!angelShowed)
                if (angelHandler != null)
                    angelHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Runs once per handler message. It hides every entry view first, so only the view picked by
     * showAngel for the next bean stays visible.
     */
    private void checkAngelList() {
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        // Takes the head and removes it, so entries show first-in, first-out and each shows once.
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            // An empty list ends the chain. Clearing the flag lets the next addAngelToList start
            // it again.
            angelShowed = false;
        }
    }

    /**
     * Each shown branch posts the next message after the delay returned by the view or the cache
     * manager, which sets how long this entry stays on screen; a skipped entry posts it at once.
     */
    private void showAngel(ChatMessage2 bean){
        if (AppConfigStore.getInstance().isSkipGiftEffect(bean)) {
            // A skipped entry shows nothing, so the queue moves on right away.
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
            return;
        }
        LogUtil.log("AngelActivity", "showAngel: " + bean.getNickName() + " and "+ bean.getEnterId());
        // Without an enter id nothing is drawn, and the next entry is requested at once.
        if (StringUtils.isNotEmpty(bean.getEnterId())){
            JSONObject shopBean = GiftShopUtils.getShopBean(this, bean.getEnterId());
            String type = shopBean.optString("sub_type");
            // A missing or "0" sub_type picks a view by enter id. Types "1" to "3" are handed to
            // RoomCacheManager with the shop JSON.
            if ("0".equals(type) || TextUtils.isEmpty(type)){
                switch (bean.getEnterId()){
                    case "angel1":
                        if (angelHandler != null){
                            int delay = angel1View.updateView(bean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel2":
                        if (angelHandler != null) {
                            int delay = angel2View.updateView(bean, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel3":
                        if (angelHandler != null) {
                            int delay = angel3View.updateView(bean, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    // Levels 4 to 7 share one view and get the crown config to tell them apart.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null) {
                            int delay = angel4View.updateView(bean, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    default:
                        if (angelHandler != null) {

                            int delay = shopEnterView.updateView(bean, mEffectAnimHelper);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                            // The entry sound plays only while ACTIVE_ACTIVITY_COUNT is positive
                            // and the shop entry has a non-empty music value.
                            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0 && shopBean != null){
                                if (StringUtils.isNotEmpty(shopBean.optString("music"))) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)){
                int delay = RoomCacheManager.INSTANCE.enterRoomPlayPag(bean, shopBean, type, mEffectAnimHelper, mEnterBannerAnimHelper);
                angelHandler.sendEmptyMessageDelayed(0, delay);
            }

        } else {
            if (angelHandler != null)
                angelHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.small_smallPacket) {
            // Only the first queued red packet opens. mLongTime is the last countdown value given
            // to onResult.
            if (mRedPackets != null && mRedPackets.size() > 0) {
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0), new Callback2<Boolean>() {
                    @Override
                    public void onCall(Boolean value) {
                        checkShareCondition();
                    }
                });
            }
        }
    }

    /**
     * Only a result of 0 updates the label. The "抢" value is shown as "速抢>" and any other value as
     * it is.
     */
    @Override
    public void onResult(int result, String time, long timeLong) {
        if (result == 0) {
            this.mLongTime = timeLong;
            if (time.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(time);
            }
        }
    }

    /**
     * Same start-once scheme as addAngelToList. The handler is made lazily on the first call, and
     * its no-argument constructor binds it to the looper of the calling thread.
     */
    private void addQrList(QrItem item) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null){
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(item);
        } else {
            qrList.add(item);
            if (!qrShowed){
                if (qrHandler != null){
                    qrHandler.sendEmptyMessage(0);
                }
            }

        }
    }

    /**
     * The dialog is built once and reused. Each call only swaps the message before showing it
     * again.
     */
    private void showStopDialog(String content){

        if (stopDialog == null){
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle("停服维护")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopDialog.dismiss();
                        }
                    }).create();
        }
        // Back press and outside touches cannot close it, so the positive button is the only way
        // out.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(content);
        stopDialog.show();
    }


    private GiftMessage onBind;

    // 上麦邀请弹窗
    private cn.torvalor.ConfirmDialog inviteDialog;

    private ObjectAnimator levelUpdateAnimator;
    private TextView tvLevelUpdate;
    // 等级
    private int vipRank;

    private TextView tv_tag2;
    // 房主是否是vip
    private boolean ownerIsVip;

    // 待播放的豪华礼物
    private ArrayList<ChatMessage2> sendGiftList;
    private ActivityRewardDialog mActiveDialog;

    private GreetingBroadcastView maoZiView;
    private LaborBroadcastView treeView;

    private cn.torvalor.views.ConfirmDialog mCSDialog;
    /**
     * Any message hides the greeting view; the delay of the pending message sets how long it stays
     * up.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Any message hides the labor tree view; the delay of the pending message sets how long it
     * stays up.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////

    // 版本升级提示
    private boolean mIsVersionUpdate = false;
    private HashMap<String, String> mContentMaps;

    /**
     * 天使房广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(final PomeloPacket.Message messageEvent) {
        switch (messageEvent.getRoute()) {
            case "onSpeaker":
            case "onSpeakerOne":
                // 主播上麦
                final SpeakerOnAction onSpeaker = new Gson().fromJson(messageEvent.getBodyJson().toString(),
                        SpeakerOnAction.class);
                LogUtil.log("AngelActivity", "onSpeaker --->" + messageEvent.getBodyJson().toString());
                updateAngelSpeakerTag(onSpeaker.getIndex(),onSpeaker.getUser().getSpeakerType());

                speakerOn(onSpeaker);
                break;
            case "onSpeakerMute":
                // 麦位静音
                final SpeakerMuteInfo info = new Gson().fromJson(messageEvent.getBodyJson().toString(), SpeakerMuteInfo.class);
                // Server mute indexes count guest seats only, so 1 is added to skip the owner at
                // slot 0: index 0 maps to chatSpeakerList[1] and the guest1 mic icons.
                final SpeakerInfo mutedSpeaker = chatSpeakerList.get(info.getIndex() + 1);

                mutedSpeaker.setSpeakerMute(info.isMute());
                final String uid = mutedSpeaker.getUid();
                switch (info.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest11.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest22.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);

                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest33.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest44.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest55.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        anchor_mic_guest66.setImageResource(info.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        break;
                }
                // The local user mutes its own outgoing audio and refreshes its role; for others
                // the remote stream is muted by their uid parsed as an integer RTC id.
                if (StringUtils.isNotEmpty(uid) && uid.equals(SpUtils.getString(this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(info.isMute());
                    updateLocalRoleInfo(true);
                } else {
                    if (StringUtils.isNotEmpty(uid)) {
                        rtcEngine().muteRemoteAudioStream(Integer.parseInt(uid), info.isMute());
                    }
                }

                break;
            case "onUnspeakerOne":
                // 主播下麦
                final SpeakerOffBean offBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), SpeakerOffBean.class);
                // A user leaving the seat is also cleared from the temporary-leave list, so a
                // later reconnect check doesn't see a stale uid.
                if (speakerLeaveList.contains(offBean.getUid())) {
                    speakerLeaveList.remove(offBean.getUid());
                }
                // A seat-off message with no room id is applied; one with a room id is applied
                // only when it matches this room.
                if (StringUtils.isEmpty(offBean.getRid()) || (StringUtils.isNotEmpty(offBean.getRid()) && offBean.getRid().equals(rid))) {
                    speakerOff(offBean);
                }
                break;
            case "onMessage":
                // 聊天消息
                ChatMessage2 msg;
                msg = new Gson().fromJson(messageEvent.getBodyJson().toString(), ChatMessage2.class);
                // Messages with show range 1 are never shown in this room.
                if (msg.getShowRange() == 1) {
                    return;
                }
                // Activity and event types are shown as type 8; "system" as type 6; messages with
                // both a share id and a content map id as type 1 with "nickname: " before the
                // mapped text; all others as plain chat, type 2.
                if (StringUtils.isNotEmpty(msg.getType())
                        && ("2021NewYear".equals(msg.getType())
                        || "goddess".equals(msg.getType())
                        || "tomb".equals(msg.getType())
                        || "activityUnify".equals(msg.getType())
                        || "activityNewEgg".equals(msg.getType())
                        || "felling".equals(msg.getType())
                        || "fellingAllRoom".equals(msg.getType())
                        || "activityInvite".equals(msg.getType()))) {
                    // An empty "activityUnify" message gets its text from the content map, but
                    // only when the map id is positive and present in the map.
                    if ("activityUnify".equals(msg.getType()) && StringUtils.isEmpty(msg.getContent())
                            && msg.getContentMapId() > 0 && mContentMaps != null && mContentMaps.containsKey(msg.getContentMapId() + "")) {
                        msg.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, msg.getContentMapId() + "", msg.getReplaces()));
                    }
                    msg.setMessageType(8);
                } else if (StringUtils.isNotEmpty(msg.getType()) && "system".equals(msg.getType())) {
                    msg.setMessageType(6);
                } else {
                    if (msg.getShareId() > 0 && msg.getContentMapId() > 0) {
                        String nickName = msg.getNickName() + ": ";
                        String shareContent = nickName;
                        // When the map id is missing from the map, the share message shows only
                        // the "nickname: " prefix.
                        if (mContentMaps != null && mContentMaps.containsKey(msg.getContentMapId() + "")) {
                            shareContent += mContentMaps.get(msg.getContentMapId() + "");
                        }
                        msg.setContent(shareContent);
                        msg.setMessageType(1);
                    } else {
                        msg.setMessageType(2);
                    }
                }
                updateData(msg);
                break;
            case "onAdd":
                //用户进入房间
                msg = new Gson().fromJson(messageEvent.getBodyJson().toString(), ChatMessage2.class);

                // Entries with a speakerHide of "1" or "2" add no entry message and no user to the
                // list.
                if (StringUtils.isNotEmpty(msg.getSpeakerHide()) && ("2".equals(msg.getSpeakerHide()) || "1".equals(msg.getSpeakerHide()))) {
                    return;
                }

                msg.setMessageType(4);
                updateData(msg);
                addUser(msg);
                int spoofLevel = msg.getSpoofLevel();
                int laborLevel = msg.getLaborLevel();
                // Users with an enter id, spoof level 1 or 2, or any labor level are also added to
                // the angel entry list.
                if (StringUtils.isNotEmpty(msg.getEnterId()) || 1 == spoofLevel || 2 == spoofLevel ||
                        laborLevel > 0) {
                    addAngelToList(msg);
                }
                break;
            case "onLeave":
                //用户离开房间
                LeaveBean leaveBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), LeaveBean.class);
                // Leave messages without a uid are ignored.
                if (leaveBean != null && leaveBean.getUid() != null) {
                    removeUser(leaveBean.getUid());
                }

                break;
            case "onApply":
                final FriendApply applyData = new Gson().fromJson(messageEvent.getBodyJson().toString(), FriendApply.class);
                // Apply messages with a gift id of 0 are ignored.
                if (0 == applyData.getGiftId()) return;
                parseApplyFriend(applyData);
                break;
            case "onKickRoom":
                KickRoomBean kickRoomBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), KickRoomBean.class);
                // After finish() the removeUser call below still runs, because the branch does not
                // break.
                if (kickRoomBean.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                // 踢出房间消息
                removeUser(kickRoomBean.getUid());
                break;
            case "onForbid":
                // 禁言
                Log.d("AngelActivity", "onBroadCast:onForbid== " + messageEvent.getBodyJson());
                ForbidMessage forbidMessage = new Gson().fromJson(messageEvent.getBodyJson().toString(), ForbidMessage.class);
                if (forbidMessage.getUid().equals(SpUtils.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    // The forbid time is taken as hours and converted to an absolute end time in
                    // milliseconds, e.g. a time of 2 adds 7,200,000 ms to the current clock.
                    long mute = System.currentTimeMillis() +
                            3600 * 1000 * forbidMessage.getTime();
                    enterRoom.setForbidTime(mute);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onRoomDestroy":
                RankListResult result = new Gson().fromJson(messageEvent.getBodyJson().toString(), RankListResult.class);
                if (null != result.getRanks() && result.getRanks().size() > 0) {
                    for (int i = 0; i < result.getRanks().size(); i++) {
                        RankItem item = result.getRanks().get(i);
                        // Only the first rank entry for the current user opens the result dialog.
                        if (SpUtils.getString(this, "userId").equals(item.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", item.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                // The destroy event is posted even when the user has no rank entry or the rank
                // list is empty.
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;
            case "onRoomTopAvatar":

                Log.d("AngelActivity", "onBroadCast: onRoomTopAvatar" + messageEvent.getBodyJson().toString());
                RoomEventInfo roomEventInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), RoomEventInfo.class);
                if (roomEventInfo.isRedPacketRain()) {
                    // The red packet type is set only for the first rain seen by this screen;
                    // later events keep the type already set on the view.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomEventInfo.getRedPacketType());
                    }
                }
                if (null != roomEventInfo.getAngelInfos()) {
                    try {
                        JSONObject angelJsonObject = new JSONObject(roomEventInfo.getAngelInfos().toString());
                        Iterator<String> iterator = angelJsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (StringUtils.isNotEmpty(key) && angelJsonObject.optJSONObject(key) != null) {
                                JSONObject angelInfo = angelJsonObject.optJSONObject(key);
                                GiftAmountBean amountBean = new GiftAmountBean();
                                amountBean.setUid(key);
                                amountBean.setTopUid(angelInfo.optString("topUid"));
                                amountBean.setNickName(angelInfo.optString("nickName"));
                                amountBean.setAvatar(angelInfo.optString("avatar"));
                                amountBean.setGender(angelInfo.optInt("gender"));
                                amountBean.setTotalAmount(angelInfo.optInt("totalAmount"));

                                if (enterRoom.getOwnerInfo().getUid().equals(key)) {
                                    anchor_name_guest0_heart.setText(String.format("%s", angelInfo.optInt("totalAmount")));
                                }

                                // Any existing entry with the same uid is removed before the new
                                // one is added, so heartList holds at most one amount per uid,
                                // taken from the latest event.
                                for (int i = 0; i < heartList.size(); i++) {
                                    GiftAmountBean bean = heartList.get(i);
                                    if (key.equals(bean.getUid())) {
                                        heartList.remove(bean);
                                        break;
                                    }

                                }
                                heartList.add(amountBean);
                            }
                        }

                        // Starts at 1 because the owner's heart count is written from the key
                        // match above; seat i here maps to the guest{i} heart view, from 1 to 6.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(speakerInfo.getUid())) {

                                for (int j = 0; j < heartList.size(); j++) {
                                    GiftAmountBean bean = heartList.get(j);
                                    if (StringUtils.isNotEmpty(bean.getUid()) && speakerInfo.getUid().equals(bean.getUid())) {
                                        switch (i) {
                                            case 1:
                                                anchor_name_guest1_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 2:
                                                anchor_name_guest2_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 3:
                                                anchor_name_guest3_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 4:
                                                anchor_name_guest4_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 5:
                                                anchor_name_guest5_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                            case 6:
                                                anchor_name_guest6_heart.setText(String.format("%s", bean.getTotalAmount()));
                                                break;
                                        }
                                        break;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                if (null != roomEventInfo.getAngelSends()) {
                    rankList.clear();
                    if (roomEventInfo.getAngelSends().size() > 0) {
                        rankList.addAll(roomEventInfo.getAngelSends());
                    }
                    // The owner's ranking shows at most five senders: longer lists are cut to the
                    // first five, which replaces rankList with a view of the list that was filled.
                    if (isOwner) {
                        if (rankList.size() > 5) {
                            rankList = rankList.subList(0, 5);
                        }
                        if (rankList.size() <= 5) {
                            angelRankAdapter.setData(rankList);
                        }
                    } else {
                        // For other users the adapter gets the list only when it has six entries
                        // or fewer.
                        if (rankList.size() <= 6) {
                            angelRankAdapter.setData(rankList);
                        }
                    }
                }
                // The owner's angel set button is shown for status "2"; no other status hides it
                // here.
                if (StringUtils.isNotEmpty(roomEventInfo.getAngelStauts()) && isOwner) {
                    if ("2".equals(roomEventInfo.getAngelStauts())) {
                        btn_angel_set.setVisibility(View.VISIBLE);
                    }
                }

                if (StringUtils.isNotEmpty(roomEventInfo.getType())) {
                    parseRoomTopAvatar(roomEventInfo.getType(), roomEventInfo.getAvatars());
                }
                break;

            case "onVipCharge":
                // vip充值
                final VipChargeMessage vipChargeMessage =
                        new Gson().fromJson(messageEvent.getBodyJson().toString(), VipChargeMessage.class);
                // The owner's VIP flag is set only for a charge whose uid matches slot 0 and
                // carries a VIP type; nothing here clears it.
                if (vipChargeMessage.getUid().equals(chatSpeakerList.get(0).getUid())) {
                    if (StringUtils.isNotEmpty(vipChargeMessage.getVipType())) {
                        ownerIsVip = true;
                    }
                }
                break;
            case "onGift":
                // 礼物
                msg = new Gson().fromJson(messageEvent.getBodyJson().toString(), ChatMessage2.class);
                Log.d("AngelActivity", "onBroadCast: onGift" + msg.toString());
                msg.setMessageType(3);
                // Diamond gifts take their name and icon from the diamond gift first, then the bd
                // gift, then the full gift list.
                if ("diamond".equals(msg.getCurrencyType())) {
                    if (diamondGift != null && msg.getGiftId() == diamondGift.getId()) {
                        msg.setGiftName(diamondGift.getName());
                        msg.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && msg.getGiftId() == bdGift.getId()) {
                        msg.setGiftName(bdGift.getName());
                        msg.setGiftIcon(bdGift.getImg());
                    } else {
                        if (allGiftList != null) {
                            // The loop does not stop at a match, so if several gifts share an id
                            // the last one wins.
                            for (GiftInfo2 gift : allGiftList) {
                                if (gift.getId() == msg.getGiftId()) {
                                    msg.setGiftName(gift.getName());
                                    msg.setGiftIcon(gift.getImg());
                                }
                            }
                        }
                    }
                }

                // Gold miner gifts skip the gift message update but still go to the gift lists
                // below.
                if (!msg.isGiftGoldMiner()) {
                    updateGiftMessage(msg);
                }
                // With combo gifts enabled, only isCombo 0 or 2 is added here; other values are
                // left to the combo handling.
                if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                    if (msg.getIsCombo() == 0 || msg.getIsCombo() == 2) {
                        addGiftToList(msg);
                    }
                } else {
                    addGiftToList(msg);
                }

                // A copy of the luxury fields is queued with gift id -1 for playback; a failure
                // here is logged so the short list below is still updated.
                try {
                    if (StringUtils.isNotEmpty(msg.getLuxuryType())) {
                        ChatMessage2 giftMsg = new ChatMessage2();
                        giftMsg.setGiftId(-1);
                        giftMsg.setReceiverId(msg.getReceiverId());
                        giftMsg.setUid(msg.getUid());
                        giftMsg.setNickName(msg.getNickName());
                        giftMsg.setAvatar(msg.getAvatar());
                        giftMsg.setGender(msg.getGender());
                        giftMsg.setReceiverName(msg.getReceiverName());
                        giftMsg.setReceiverGender(msg.getReceiverGender());
                        giftMsg.setReceiverAvatar(msg.getReceiverAvatar());
                        giftMsg.setCostAmount(msg.getCostAmount());
                        giftMsg.setLuxuryAndrAnim(msg.getLuxuryAndrAnim());
                        giftMsg.setLuxuryContent(msg.getLuxuryContent());
                        giftMsg.setLuxuryVerb(msg.getLuxuryVerb());
                        giftMsg.setLuxuryType(msg.getLuxuryType());
                        giftMsg.setLuxuryAndrPag(msg.getLuxuryAndrPag());
                        giftMsg.setReplaceTextIndex(msg.getReplaceTextIndex());
                        giftMsg.setReplaceAvatarIndex(msg.getReplaceAvatarIndex());
                        sendGiftList.add(giftMsg);
                        // This luxury type also posts its luxury content as a system line in the
                        // chat.
                        if (msg.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage2 cdk = new ChatMessage2();
                            cdk.setMessageType(6);
                            cdk.setContent(msg.getLuxuryContent());
                            updateData(cdk);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addGiftToShortList(msg);
                break;
            case "onGiftContinue":
                // 礼物连击
                final ComboMessage comboMessage = new Gson().fromJson(messageEvent.getBodyJson().toString(), ComboMessage.class);
                // A combo message that fails to parse to an object is ignored.
                if (null == comboMessage) return;
                addGiftContinueToList(comboMessage);
                break;
            case "onSpeakerApply":
                // 用户申请上麦
                final ApplyUser applyUser = new Gson().fromJson(messageEvent.getBodyJson().toString(), ApplyUser.class);
                addApply(applyUser);
                ToastUtil.show("有人申请上麦啦～");
                break;
            case "onSpeakerLeave":
                // 麦上用户暂时离开
                LeaveBean leaveBean2 = new Gson().fromJson(messageEvent.getBodyJson().toString(), LeaveBean.class);
                // A temporarily absent speaker is tracked by uid until a seat-off or re-add
                // message removes it.
                if (!speakerLeaveList.contains(leaveBean2.getUid())) speakerLeaveList.add(leaveBean2.getUid());
                break;
            case "onSpeakerReAdd":
                // 主播恢复
                LeaveBean leaveBean3 = new Gson().fromJson(messageEvent.getBodyJson().toString(), LeaveBean.class);
                // Only the first matching uid is removed, so a uid added twice needs two removals.
                if (speakerLeaveList.contains(leaveBean3.getUid())) {
                    speakerLeaveList.remove(leaveBean3.getUid());
                }
                break;
            case "onWorld":
                // 全网消息
                BroadcastMessage allNetMsg = new Gson().fromJson(messageEvent.getBodyJson().toString(), BroadcastMessage.class);
                if (allNetMsg != null) {

                    // Order matters here: a red packet board message, an angel broadcast and a
                    // confession each break out of the whole switch after queueing their item, so
                    // they never reach the generic branch below.
                    if (allNetMsg.type.equals("redPacket") && allNetMsg.boardtype == 1) {

                        QrItem item = new QrItem();
                        item.setNickName(allNetMsg.nickName);
                        item.setAvatar(allNetMsg.avatar);
                        item.setGender(allNetMsg.gender);
                        item.setUid(String.valueOf(allNetMsg.uid));
                        item.setContent(allNetMsg.content);
                        item.setDiamond(allNetMsg.diamond);
                        item.setRid(String.valueOf(allNetMsg.rid));
                        // The packet counts as belonging to this user's room if it is from the
                        // current room, if the user holds a seat here, or if CommonHelper.isOneAll
                        // reports true.
                        if (rid.equals(String.valueOf(allNetMsg.rid))) {
                            item.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                                item.setMySelfRoom(true);
                            } else if (CommonHelper.isOneAll(this)) {
                                item.setMySelfRoom(true);
                            } else {
                                item.setMySelfRoom(false);
                            }
                        }
                        item.setRoomType(allNetMsg.roomType);
                        // 全网抢红包
                        item.setType(99999);
                        addQrList(item);
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(allNetMsg));
                        break;
                    }

                    if ("angelBroadCast".equals(allNetMsg.type)) {
                        // Angel broadcasts that come from the current room are dropped, since this
                        // room already shows its own event.
                        if (StringUtils.isNotEmpty(String.valueOf(allNetMsg.rid)) && rid.equals(String.valueOf(allNetMsg.rid)))
                            return;
                        QrItem item = new QrItem();
                        item.setOnWorldType(allNetMsg.type);
                        item.setAngelAvatar(allNetMsg.angelAvatar);
                        item.setTopAvatar(allNetMsg.topAvatar);
                        item.setImg(allNetMsg.img);
                        item.setAngelLevel(allNetMsg.angelLevel);
                        item.setAngelNickName(allNetMsg.angelNickName);
                        item.setTopNickName(allNetMsg.topNickName);
                        item.setAngelGender(allNetMsg.angelGender);
                        item.setTopGender(allNetMsg.topGender);
                        addQrList(item);
                        break;
                    }
                    if ("confess".equals(allNetMsg.type)) {
                        QrItem item = new QrItem();
                        item.setOnWorldType(allNetMsg.type);
                        item.setImg(allNetMsg.img);
                        item.setSendAvatar(allNetMsg.sendAvatar);
                        item.setReceiverAvatar(allNetMsg.receiverAvatar);
                        item.setGender(allNetMsg.gender);
                        item.setReceiverGender(allNetMsg.receiverGender);
                        item.setContent(allNetMsg.content);
                        addQrList(item);
                        break;
                    }

                    // This type is handed only to the PAG player and is not queued as a broadcast
                    // item.
                    if (TextUtils.equals("activityTopAllTime", allNetMsg.type)) {
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(allNetMsg, mContentMaps);
                        }
                    } else {
                        // Activity messages from the current room with the "activityNormal" fly
                        // type are dropped here.
                        if (StringUtils.isNotEmpty(String.valueOf(allNetMsg.rid))
                                && rid.equals(String.valueOf(allNetMsg.rid))
                                && "activityNormal".equals(allNetMsg.fly)) {
                            return;
                        }
                        QrItem item = new QrItem();
                        item.setOnWorldType(allNetMsg.type);
                        item.setImg(allNetMsg.img);
                        item.setReceiverAvatar(allNetMsg.receiverAvatar);
                        item.setReceiverGender(allNetMsg.receiverGender);
                        item.setReceiverName(allNetMsg.receiverName);
                        item.setNickName(allNetMsg.nickName);
                        item.setGender(allNetMsg.gender);
                        item.setAvatar(allNetMsg.avatar);
                        item.setName(allNetMsg.name);
                        // 区分一下活动文字版的新老协议
                        if ("activityUnifyNew".equals(allNetMsg.type)) {
                            // The content map is loaded on first need if it is still empty, so
                            // new-protocol activity text can be resolved by map id and
                            // replacements.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(this);
                            }
                            item.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, allNetMsg.getContentMapId(), allNetMsg.getReplaces()));
                        } else {
                            item.setContent(allNetMsg.content);
                        }
                        if (StringUtils.isNotEmpty(allNetMsg.fly)) {
                            item.setOnWorldFly(allNetMsg.fly);
                            item.setJumpAll(false);
                        }
                        addQrList(item);
                    }
                }
                break;
            case "onLoverDay":

                final QrItem item = new Gson().fromJson(messageEvent.getBodyJson().toString(), QrItem.class);
                addQrList(item);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(messageEvent.getBodyJson().toString(), GiftMessage.class);
                ChatMessage2 cdk = new ChatMessage2();
                cdk.setMessageType(6);
                cdk.setContent(
                        String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(),
                                onBind.getReceiveNickName()));
                updateData(cdk);

                final QrItem item2 = new QrItem();
                item2.setAvatar(onBind.getSendAvatar());
                item2.setReceiverAvatar(onBind.getReceiveAvatar());
                item2.setGender(onBind.getSendGender());
                item2.setReceiverGender(onBind.getReceiveGender());
                item2.setNickName(onBind.getSendNickName());
                item2.setReceiverName(onBind.getReceiveNickName());
                item2.setType(3);
                addQrList(item2);
                break;
            case "onMultiGift":
                final MultiGiftInfo multiGiftInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), MultiGiftInfo.class);
                // The helper chat line is added only when a gift list exists and the multi type is
                // "1"; the active reward helper is called either way.
                if (giftList != null && "1".equals(multiGiftInfo.getMultiType())) {
                    ChatMessage2 msgMulti = new ChatMessage2();
                    msgMulti.setType("xiaozhushou");
                    msgMulti.setMessageType(8);
                    msgMulti.setNickName("动心小助手");
                    msgMulti.setContent(multiGiftInfo.getMultContent());
                    updateData(msgMulti);
                }
                ActiveRewardHelper.setMultiGift(AngelRoomActivity.this, mActiveDialog,
                        multiGiftInfo, giftList, curImageTag, new ListResultCallback() {
                            @Override
                            public void onResult(ArrayList<GiftInfo2> list, String imgTag) {
                                curImageTag = imgTag;
                                giftList.clear();
                                // A null list from the callback falls back to mMultiGiftList; the
                                // shown list is cleared first so it never holds both.
                                if (list == null) {
                                    giftList.addAll(mMultiGiftList);
                                } else {
                                    giftList.addAll(list);
                                }
                                mGiftContainer.setNormalGifts(giftList, allGiftList);
                            }
                        });
                break;
            case "onStop":
                AuctionStopInfo auctionStopInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), AuctionStopInfo.class);
                // A "kickMsg" stop leaves the room at once and shows no notice.
                if (!TextUtils.isEmpty(auctionStopInfo.getType()) && auctionStopInfo.getType().equals("kickMsg")) {
                    leaveRoom();
                    return;
                }
                // A time above 1 shows the server message if there is one, otherwise a maintenance
                // notice with the minutes; a time of 0 or 1 shows the message or a generic stop
                // notice.
                if (auctionStopInfo.getTime() > 1) {
                    if (StringUtils.isNotEmpty(auctionStopInfo.getMsg())) {
                        ToastUtil.show(auctionStopInfo.getMsg());
                        return;
                    }

                    ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", auctionStopInfo.getTime()));

                    return;
                }
                if (StringUtils.isNotEmpty(auctionStopInfo.getMsg())) {
                    ToastUtil.show(auctionStopInfo.getMsg());
                    return;
                }
                ToastUtil.show("服务器停服");
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                // 等级提升
                cn.torvalor.bean.UserInfo updateInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), cn.torvalor.bean.UserInfo.class);
                // The level-up badge plays only when the new VIP rank is higher than the one kept
                // here, and the stored rank is then raised.
                if (AppConfigStore.getInstance().getUser() != null && updateInfo.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = updateInfo.getVipRank();
                    // Ten evenly spaced alpha keyframes over 5000 ms give nine steps of about 556
                    // ms, so the badge fades in over roughly the first 556 ms, stays fully
                    // visible, then fades out over the last 556 ms.
                    levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha",
                            0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);
                    levelUpdateAnimator.setDuration(5000L).start();
                    LevelViewStyler.updateLevelView(tvLevelUpdate, updateInfo.getVipRank());
                }
                break;
            case "onSpoofDay":
                UserLevelInfo levelInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), UserLevelInfo.class);
                // A spoof level takes precedence; the labor tree is shown only when the spoof
                // level is not positive.
                if (levelInfo.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        // Earlier pending hide messages are dropped so only the newest display
                        // decides when the view is hidden; the delay is the value returned by
                        // updateView.
                        spoofHandler.removeCallbacksAndMessages(null);
                        spoofHandler.sendEmptyMessageDelayed(0, maoZiView.updateView(levelInfo));
                    }
                } else if (levelInfo.getLaborLevel() > 0) {
                //勤劳树
                    if (treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(levelInfo));
                    }
                }
                break;
            case "onAngelBind":
                //抢榜动画
                if (angelCrownBean == null) {
                    return;
                }
                final AngelTopInfo angelTopInfo =
                        new Gson().fromJson(messageEvent.getBodyJson().toString(), AngelTopInfo.class);
                // Only the first queued item triggers the handler, which is expected to go through
                // angelAnimList from there; later items are only appended while the queue is not
                // empty.
                if (angelAnimList.size() == 0) {
                    angelAnimPlayState = true;
                    angelAnimList.add(angelTopInfo);
                    // On API levels up to M (23) the first animation is delayed by 5 seconds; on
                    // later levels it starts at once.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        angelAnimHandler.sendEmptyMessage(0);
                    } else {
                        angelAnimHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                    }

                } else {
                    angelAnimList.add(angelTopInfo);
                }
                break;
            case "onRedPacketRain":
                // 红包雨
                RoomEventInfo rainInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), RoomEventInfo.class);

                if (rainInfo.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(rainInfo.getRedPacketType());
                    }

                    // Rain is started only when a rain has already been counted and the view is
                    // not showing one now, so a repeated event doesn't restart a running rain.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }

                break;
            case "onRedPacket":
                final RedPacketMessageBean rp = new Gson().fromJson(messageEvent.getBodyJson().toString(),
                        RedPacketMessageBean.class);
                if (rp != null) {
                    onRedPacketMethod(rp);
                }

                break;

            case "onFaceEffect":
                final String effectJson = messageEvent.getBodyJson().toString();
                LogUtil.log("AngelActivity", "faceEffectJson=>" + effectJson);
                FaceEffectConfig faceEffectConfig = new Gson().fromJson(effectJson, FaceEffectConfig.class);
                // New face effects from the server are merged into the effect list held here.
                mPropDataFactory.addPropBean(faceEffectConfig.getFaceEffects(), mFaceEffects);
                break;

            case "onVideoFrameTag":
                // 视频化麦位框
                HeadChangeInfo frameInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), HeadChangeInfo.class);
                // A frame message that fails to parse to an object is ignored.
                if (frameInfo == null) return;
                FrameImageUtil.setVideoFrameData(this, frameInfo, chatSpeakerList, mIvVideoMask0, mIvVideoMask1,
                        mIvVideoMask2, mIvVideoMask3, mIvVideoMask4, mIvVideoMask5, mIvVideoMask6);
                break;

            case "onHeadChange":
                HeadChangeInfo headChangeInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), HeadChangeInfo.class);
                String headId = headChangeInfo.getHeadId();
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                    if (StringUtils.isNotEmpty(speakerInfo.getUid()) &&
                            StringUtils.isNotEmpty(headChangeInfo.getUid()) &&
                            headChangeInfo.getUid().equals(speakerInfo.getUid())) {
                        // The speaker slot decides which avatar frame is updated: slot 0 is the
                        // owner's iv_mask0 and slots 1 to 6 map to iv_mask1 to iv_mask6; only the
                        // first matching slot is changed.
                        switch (i) {
                            case 0:
                                setAnchorImage(iv_mask0, headChangeInfo.getHeadType(), headId);
                                break;
                            case 1:
                                setAnchorImage(iv_mask1, headChangeInfo.getHeadType(), headId);
                                break;
                            case 2:
                                setAnchorImage(iv_mask2, headChangeInfo.getHeadType(), headId);
                                break;
                            case 3:
                                setAnchorImage(iv_mask3, headChangeInfo.getHeadType(), headId);
                                break;
                            case 4:
                                setAnchorImage(iv_mask4, headChangeInfo.getHeadType(), headId);
                                break;
                            case 5:
                                setAnchorImage(iv_mask5, headChangeInfo.getHeadType(), headId);
                                break;
                            case 6:
                                setAnchorImage(iv_mask6, headChangeInfo.getHeadType(), headId);
                                break;
                        }
                        break;
                    }
                }
                break;


            case "onInviteGuest":

                final InviteBean inviteBean = new Gson().fromJson(messageEvent.getBodyJson().toString(), InviteBean.class);
                StringBuilder builder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        builder.append("主播");
                    } else {
                        builder.append("主播");
                    }
                }
                builder.append(inviteBean.getNickName());
                builder.append("邀请您来上麦");
                // Users whose stored gender is not 2 see their seat card count, a free seat note
                // while fewer than 3 free uses are recorded (e.g. 1 used gives 3 - 1 = 2, so
                // free), or the rose cost.
                if (SpUtils.getInt(this, "userGender") != 2) {
                    final int angelCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                    if (angelCount > 0) {
                        builder.append(String.format("（还有%d张上麦卡）", angelCount));
                    } else if (3 - SpUtils.getInt(this, "speakerFree") > 0) {
                        builder.append("（本次免费）");
                    } else {
                        builder.append("（上麦需要消耗20玫瑰）");
                    }
                }
                // An invitation still showing is dismissed first, so only the newest one is on
                // screen.
                if (inviteDialog != null && inviteDialog.isShow()) {
                    inviteDialog.dismissAllowingStateLoss();
                }
                inviteDialog = DialogUtils.showCommonDialog("上麦邀请", builder.toString(),
                        "拒绝缘分", "接受邀请",
                        new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean i) {

                            }
                        },
                        new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean i) {
                                // Accepting needs a bound phone; otherwise the bind popup is shown
                                // and the seat check is skipped.
                                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(
                                            AngelRoomActivity.this, userPresenter);
                                    return;
                                }

                                // The seat status is checked only when
                                // SpeakerForbidChecker.isStopUpForbid returns false.
                                if (!SpeakerForbidChecker.isStopUpForbid(AngelRoomActivity.this)) {
                                    checkSpeakerStatus();
                                }
                            }
                        });

                break;
            case "onGoldLevelUp":
                cn.torvalor.bean.UserInfo goldInfo = new Gson().fromJson(messageEvent.getBodyJson().toString(), cn.torvalor.bean.UserInfo.class);
                // Only matchmaker level "3" posts event 20023 and shows the tip dialog, which is
                // created once and reused.
                if (StringUtils.isNotEmpty(goldInfo.getMatchmaker()) && "3".equals(goldInfo.getMatchmaker())) {
                    EventBus.getDefault().post(new EventMessage(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new cn.torvalor.views.ConfirmDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new cn.torvalor.views.ConfirmDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int i) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }



    /**
     * Static with a weak reference, so a pending message does not keep the activity alive. Every
     * message hides the custom dialog.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private DialogHandler(AngelRoomActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after destruction are ignored.
            if (reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().hideCustomDialog();
        }
    }
    private boolean sendGiftShowed;//显示状态


    private ArrayList<ComboMessage> mGiftContinueList;//礼物连击集合

    /**
     * Each message shows the next queued combo, if any.
     */
    private static class GiftContinueHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private GiftContinueHandler(AngelRoomActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().checkGiftContinueList();
        }
    }

    private ImageView mIvBoomWebp0,
            mIvBoomWebp1,
            mIvBoomWebp2,
            mIvBoomWebp3,
            mIvBoomWebp4,
            mIvBoomWebp5,
            mIvBoomWebp6;

    /**
     * The filter merges messages it has accumulated and hands the result to updateData.
     */
    private ComboMessageFilter msgFilterStrategy = new ComboMessageFilter(this, new ComboMessageFilter.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage2 msg) {//积攒数据时，融合展示消息
            updateData(msg);
        }
    });


    private void updateGiftMessage(ChatMessage2 msg) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(msg);
        }
    }
    private GiftBannerView animation100;//头条


    //6个麦上具体的东西
    View layout_user1111, layout_user2222, layout_user3333, layout_user4444, layout_user5555, layout_user6666;


    /**
     * Types 0 to 6 map to one image view each. Any other value does nothing.
     */
    private void loadBoomWebp(int type) {
        switch (type) {
            case 0:
                loadWebp(mIvBoomWebp0);
                break;
            case 1:
                loadWebp(mIvBoomWebp1);
                break;
            case 2:
                loadWebp(mIvBoomWebp2);
                break;
            case 3:
                loadWebp(mIvBoomWebp3);
                break;
            case 4:
                loadWebp(mIvBoomWebp4);
                break;
            case 5:
                loadWebp(mIvBoomWebp5);
                break;
            case 6:
                loadWebp(mIvBoomWebp6);
                break;
        }
    }

    /**
     * Shows the view for the animation. On the result, successful or not, the view becomes
     * INVISIBLE rather than GONE, so its layout space is kept.
     */
    private void loadWebp(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ImageUtils.showWebPAnim(this, AppConfig.CND_BG + "qqs_webp_face_boom_v1.webp", imageView, 1, new OnResultListener() {
            @Override
            public void onResult(boolean success) {
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartAnim() {

            }
        });
    }

    /**
     * 隐藏房主或者视频中的麦位
     */
    private void goneVideoLinkHint(String uid) {
        // 判断该Uid是否是麦上用户的Uid，若是则隐藏显示
        SpeakerInfo user11 = chatSpeakerList.get(1);
        // Reads indexes 1 to 6, so chatSpeakerList must hold at least 7 entries or get() throws.
        // Index 0 is never checked. String.format("%s", uid) turns a null uid into "null" instead
        // of throwing. Every seat that matches the uid is hidden, not just the first.
        SpeakerInfo user22 = chatSpeakerList.get(2);
        SpeakerInfo user33 = chatSpeakerList.get(3);
        SpeakerInfo user44 = chatSpeakerList.get(4);
        SpeakerInfo user55 = chatSpeakerList.get(5);
        SpeakerInfo user66 = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(user11.getUid())) {
            layout_user1111.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user22.getUid())) {
            layout_user2222.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user33.getUid())) {
            layout_user3333.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user44.getUid())) {
            layout_user4444.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user55.getUid())) {
            layout_user5555.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user66.getUid())) {
            layout_user6666.setVisibility(View.GONE);
        }
    }

    /**
     * 展示房主或者视频中的麦位
     */
    private void showVideoLinkHint(String uid) {
        // 判断该Uid是否是麦上用户的Uid，若是则显示
        SpeakerInfo user1 = chatSpeakerList.get(1);
        // Same rules as goneVideoLinkHint: the list needs at least 7 entries, index 0 is ignored,
        // and every matching seat is shown.
        SpeakerInfo user2 = chatSpeakerList.get(2);
        SpeakerInfo user3 = chatSpeakerList.get(3);
        SpeakerInfo user4 = chatSpeakerList.get(4);
        SpeakerInfo user5 = chatSpeakerList.get(5);
        SpeakerInfo user6 = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(user1.getUid())) {
            //显示头像
            layout_user1111.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user2.getUid())) {
            //显示头像
            layout_user2222.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user3.getUid())) {
            //显示头像
            layout_user3333.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user4.getUid())) {
            //显示头像
            layout_user4444.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user5.getUid())) {
            //显示头像
            layout_user5555.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user6.getUid())) {
            //显示头像
            layout_user6666.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出房间
     *
     * @param exitType 房间类型
     * @param roomId   房间Id
     */
    private void exitRoom(int exitType, String roomId) {
        isOwner = false;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        if (getIntent() != null) {
            // Blanked so a later re-initialisation does not pick up the old gift target.
            getIntent().putExtra("giftToUid", "");
        }
        switch (exitType) {
            case 1:
            case 2:
                finish();
                RoomEntryActivity.startActivity(AngelRoomActivity.this, roomId, String.valueOf(exitType), false, false);
                break;
            case 5:
                //留在房间
                leaveRoom();
                EventBus.getDefault().post(new EventMessage(50030));
                initView();
                break;
            case 7:
                finish();
                AuctionRoomActivity.start(AngelRoomActivity.this, roomId, String.valueOf(exitType), false);
                break;
            case 9:
                finish();
                SingRoomActivity.Companion.startActivity(AngelRoomActivity.this, roomId, String.valueOf(exitType));
                break;
            case 10:
                finish();
                PkRoomActivity.Companion.startActivity(AngelRoomActivity.this, roomId, String.valueOf(exitType));
                break;
            default:
                break;
        }
    }

    /**
     * 设置主播图片：count 为要展示的图片地址，两者都为空时隐藏
     */
    private void setAnchorImage(ImageView img, String count, String url) {
        // The image is only taken from count. url matters only when count is empty: with url "a"
        // and count "" visibility is left unchanged, while with url "" and count "" the view is
        // hidden.
        if (StringUtils.isNotEmpty(url)) {
            if (StringUtils.isNotEmpty(count)) {
                img.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this, count, img, false);
            }
        } else {
            if (StringUtils.isNotEmpty(count)) {
                img.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this, count, img, false);
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 检查连击是否展示队列
     */
    private void checkGiftContinueList() {
        // The list is FIFO: the head is shown and then removed. mGiftContinueShowed stays true
        // until a check finds the list empty.
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;//队列为空则结束展示
        }
    }

    /**
     * 将连击礼物添加到list中
     */
    private void addGiftContinueToList(ComboMessage msg) {
        // The list is created lazily. The handler is poked only when the list was empty and no
        // combo is showing; otherwise the new message just waits its turn.
        if (mGiftContinueList == null) mGiftContinueList = new ArrayList<>();
        if (mGiftContinueList.size() > 0) {
            //有其他连击消息显示，加入到队列中
            mGiftContinueList.add(msg);
        } else {
            mGiftContinueList.add(msg);
            if (!mGiftContinueShowed) {
                if (mGiftContinueHandler != null) {
                    mGiftContinueHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 展示礼物的连击并进行更新
     */
    private void showGiftContinue(ComboMessage msg) {
        // Only the text layer named by msg.getTextIndex() is replaced, and combos play on effect
        // channel 4, separate from gift channel 0.
        mGiftContinueShowed = true;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(msg.getTextIndex());
        PagEffectInfo info = new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + msg.getPag())
                .setCommonContent(msg.getContent())
                .setReplaceTextIndex(list)
                .build();
        mEffectAnimHelper.play(info, 4);
    }

    /**
     * 检查充幕布的礼物的队列是否展示队列
     */
    private void checkSendGiftList() {
        // The rain view is hidden on every advance. Red packet rain starts only once the queue is
        // empty, redRainCount > 0 and no rain is already showing, so rain waits behind all queued
        // gift effects.
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            //取出队列中的下一个礼物展示
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;//队列为空则结束展示
            //礼物动画播放完成 有待播放的红包雨则播放
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                redPacketView.setVisibility(View.GONE);
                redPacketView.startRedRain();
            }
        }
    }

    /**
     * 将异形礼物添加到list中
     */
    private void addGiftToList(ChatMessage2 msg) {
        // Gifts skipped by the local effect setting are dropped, not queued.
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            //本地礼物特效开关
            return;
        }
        // When the queue is already non-empty, the handler is still poked if effect channel 0 is
        // idle, so a queue that nothing is draining starts moving again. When the queue is empty,
        // it is poked only if no gift is marked as showing.
        if (sendGiftList.size() > 0) {
            //有其他礼物动画显示，加入到队列中
            sendGiftList.add(msg);
            if (!mEffectAnimHelper.isPlaying(0)) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 将礼物添加到头条消息list中
     */
    private void addGiftToShortList(ChatMessage2 msg) {
        if (animation100 != null) {
            animation100.addData(msg);
        }
    }


    //四个音效播放器，依次寻找空闲的一个播放礼物音效

    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound(String music) {
        // Playback is delegated to MusicPlayerManager with mIsOpenGiftVoice passed through. Empty
        // input and any exception are silently ignored.
        try {
            if (StringUtils.isEmpty(music)) {
                return;
            }
            MusicPlayerManager.getInstance().playMusic(String.format("%s%s", AppConfig.CND_MUSIC, music), 0, mIsOpenGiftVoice);
        } catch (Exception ignored) {
        }
    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound2(String music) {
        // Any previous player in this slot is stopped and released before a new one is created. An
        // empty music value therefore just stops the current sound. Each player releases itself
        // and clears the field on completion, and errors are swallowed.
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();//释放MediaPlayer对象所占的资源
                mediaPlayer2 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer2.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp1) {
                    mediaPlayer2.start();//开始播放
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer2 = null;

                }

            });

        } catch (Exception ignored) {
        }
    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound3(String music) {

        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();//释放MediaPlayer对象所占的资源
                mediaPlayer3 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer3.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();//开始播放
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer3 = null;

                }

            });

        } catch (Exception ignored) {
        }
    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound4(String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();//释放MediaPlayer对象所占的资源
                mediaPlayer4 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer4.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();//开始播放
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer4 = null;

                }

            });

        } catch (Exception ignored) {
        }

    }

    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSound5(String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();//释放MediaPlayer对象所占的资源
                mediaPlayer5 = null;
            }
            if (StringUtils.isEmpty(music)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();//创建MediaPlayer  对象
            mediaPlayer5.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, music));//设置播放网络资源
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();//开始播放
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();//释放MediaPlayer对象所占的资源
                    mediaPlayer5 = null;

                }

            });

        } catch (Exception ignored) {
        }
    }


    /**
     * 礼物音乐的播放，播放礼物时会针对音乐分类调用
     *
     * @param music 待播放的音乐
     */
    private void playSounds(String music) {

        if (StringUtils.isEmpty(music)) {
            return;
        }

        //依次去判断是不是在播放过程中
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(music);
                    }
                } else {
                    playSound4(music);
                }
            } else {
                playSound3(music);
            }
        } else {
            playSound2(music);
        }
    }


    /**
     * 礼物展示 根据礼物类型进行对应的判断播放双动画 还是一般的动画
     *
     * @param chatMessage 传递的礼物
     */
    private void showGift(ChatMessage2 chatMessage) {
        // Gift id -1 takes the luxury path. Both names are cut with subString(..., 5), it plays on
        // channel 0, and it does not set sendGiftShowed.
        if (chatMessage.getGiftId() == -1) {
            showAfterView = false;
            int type = 0;
            PagEffectInfo info = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(chatMessage.getAvatar()))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(chatMessage.getReceiverAvatar()))
                    .setReplaceAvatarIndex(chatMessage.getReplaceAvatarIndex())
                    .setReplaceTextIndex(chatMessage.getReplaceTextIndex())
                    .setName(StringUtils.subString(chatMessage.getNickName(), 5))
                    .setReceiveName(StringUtils.subString(chatMessage.getReceiverName(), 5))
                    .setGender(chatMessage.getGender())
                    .setReceiveGender(chatMessage.getReceiverGender())
                    .setCommonContent(KtvRoomAudioHelper.INSTANCE.getEffectLuxuryContent(chatMessage))
                    .setAnimAni(AppConfig.CND_PAG + chatMessage.getLuxuryAndrPag())
                    .setPagShowType(type)
                    .build();
            mEffectAnimHelper.play(info, 0); //开始播放
        } else {
            // Other gifts need an animation that is non-empty and contains ".pag". Otherwise the
            // gift is skipped and the next one is requested.
            sendGiftShowed = true;//要播放了设置显示
            // 获取礼物动画
            String animation = getAnimation(chatMessage);
            // 获取礼物音乐
            String music = getMusic(chatMessage);
            if (StringUtils.isNotEmpty(animation) && animation.contains(".pag")) {//判断PAG 是否合法
                try {
                    // Gift 63 keeps showAfterView true. It refreshes the rain view after 7 s and
                    // advances the queue itself after 15 s, on top of whatever else advances it.
                    if (chatMessage.getGiftId() == 63) {
                        //巨幕礼物飘屏
                        showAfterView = true;
                        if (afterViewHandler != null) {
                            afterViewHandler.sendEmptyMessageDelayed(0, 7 * 1000L);
                        }
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessageDelayed(0, 15 * 1000L);
                        }
                    } else {
                        showAfterView = false;
                    }
                    // Gift 69 also calls showKuZi before the effect starts.
                    if (chatMessage.getGiftId() == 69) {
                        showKuZi(chatMessage);
                    }
                    mEffectAnimHelper.play(new PagEffectInfo.Builder().setAnimAni(animation).setIsAssets(false).setAnimVoice(music).build(), 0); //开始播放
                } catch (Exception e) {
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                }
            } else {//不合法，则走下一个
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }

    }

    View layout_tip;
    TextView tv_tip;
    View iv_tip_close;

    private String getMusicById(int giftId) {
        // 通过礼物id取到音乐
        String contentStr = SpUtils.getString(this, "key_anim_content");
        // A missing or empty cache returns null. Unparsable JSON and an id with no matching entry
        // also return null. The first entry whose id matches wins.
        if (!StringUtils.isNotEmpty(contentStr)) return null;

        try {
            JSONArray jsonArray = new JSONArray(contentStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject exchangeJson = jsonArray.optJSONObject(i);
                if (exchangeJson.optInt("id") == giftId) {
                    return exchangeJson.optString("music");
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    private void showKuZi(ChatMessage2 bean) {
        // The tip views are looked up on first use and then kept.
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }

        // The tip is shown only for this gift, and only to the owner or to the receiver when that
        // is the current user. Click listeners are set again each time the tip is shown.
        if (bean.getGiftId() == 69 && (isOwner || bean.getReceiverId().equals(SpUtils.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(AngelRoomActivity.this, "address");
                }
            });
            iv_tip_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updateData(ChatMessage2 bean) {
        // Messages that arrive before the adapter exists are dropped and are not posted on the bus
        // either.
        if(adapter == null) return;
        
        adapter.appendData(bean);

        // 收到戴了头饰的消息，再消息体中单独在展示一条带头饰的消息
        if (StringUtils.isNotEmpty(bean.getHatType()) && StringUtils.isNotEmpty(bean.getHatHeadId())) {
            ChatMessage2 bean2 = new ChatMessage2();
            bean2.setMessageType(9);
            bean2.setAvatar(bean.getAvatar());
            bean2.setReceiverAvatar(bean.getReceiverAvatar());
            bean2.setReceiverGender(bean.getReceiverGender());
            bean2.setGender(bean.getGender());
            bean2.setUid(bean.getUid());
            bean2.setReceiverId(bean.getReceiverId());
            bean2.setReceiverName(bean.getReceiverName());
            bean2.setNickName(bean.getNickName());
            bean2.setHeadId(bean.getHatHeadId());
            bean2.setGiftId(bean.getGiftId());
            bean2.setGiftName(bean.getGiftName());
            bean2.setGiftIcon(bean.getGiftIcon());
            bean2.setHatType(bean.getHatType());
            adapter.appendData(bean2);
        }

        adapter.scrollToBottom();

        // The original message is posted, never the extra hat copy, and only after the list has
        // scrolled.
        EventBus.getDefault().post(new EventMessage(1000003, bean));
    }

    private void setImage(ImageView imageView, String url) {
        if (url == null) return;
        // Any url starting with "http", including "https", is used as is. Other urls are treated
        // as paths under AppConfig.CND_AVATAR. A null url leaves the view unchanged.
        if (url.startsWith("http")) {
            ImageUtils.showImg(this, url, imageView, true);
        } else {
            ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, imageView, true);
        }
    }

    private void setImageRect(ImageView imageView, String url) {
        if (url == null) return;
        if (url.startsWith("http")) {
            // Same as setImage except the last argument is false.
            ImageUtils.showImg(this, url, imageView, false);
        } else {
            ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, imageView, false);
        }
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    private void addUser(ChatMessage2 bean) {
        // The current user is never added to the online list. A uid that is already listed is not
        // added again, but the adapter is still refreshed and the count updated.
        if (!bean.getUid().equals(SpUtils.getString(this, "userId"))) {
            boolean isFind = false;
            for (ChatMessage2 chatMessage : onlineList) {
                if (chatMessage.getUid().equals(bean.getUid())) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) onlineList.add(bean);
            if (allAdapter != null) allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }

    /**
     * Only the owner handles requests. Blacklisted uids are ignored, and a request is recorded
     * only if its uid is already in onlineList.
     */
    private void addApply(ApplyUser chatMessage) {
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(this, chatMessage.getUid())) return;

            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(chatMessage.getUid())) {
                    ChatMessage2 bean = onlineList.get(i);
                    bean.setSpeakerApply(chatMessage.isSpeakerApply());
                    onlineList.set(i, bean);

                    part1Adapter.setData(onlineList);

                    // Earlier requests with this uid are removed before the new one is appended,
                    // so the newest request ends up at the end.
                    for (int k = 0; k < applyUserList.size(); k++) {
                        ApplyUser applyUser = applyUserList.get(k);
                        if (applyUser.getUid().equals(chatMessage.getUid())) {
                            applyUserList.remove(applyUser);
                        }
                    }

                    applyUserList.add(chatMessage);
                    break;
                }
            }

            updateOnlineCount();
        }
    }

    /**
     * The uid is removed from the apply list, the leave list and the online list before the
     * counters are recomputed, so the counts no longer include this user.
     */
    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ApplyUser applyUser : applyUserList) {
                if (applyUser.getUid().equals(uid)) {
                    applyUserList.remove(applyUser);
                    break;
                }
            }
        }

        if (speakerLeaveList != null && speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid);
        }

        if (onlineList != null) {
            for (ChatMessage2 onlineUser : onlineList) {
                if (onlineUser.getUid().equals(uid)) {
                    onlineList.remove(onlineUser);
                    break;
                }
            }
        }
        if (allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();

        // Slot 0 is never matched here; only slots 1 to 6 are checked. A guest's stream id is the
        // uid plus "qqs", so uid "42" matches stream "42qqs". A match at slot 3 shows guest3's
        // invite view, hides layout_group4 by setting alpha to 0, and resets rank 3. Only the
        // first matching slot is cleared.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            SpeakerInfo speaker = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(streamId) && (uid + "qqs").equals(streamId)) {
                removeVideo(speaker.getUid(), false, i);

                switch (i) {
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                        layout_group2.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        hideGuest1RankAvatars();
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                        layout_group3.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        hideGuest2RankAvatars();
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                        layout_group4.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        hideGuest3RankAvatars();
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                        layout_group5.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        hideGuest4RankAvatars();
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                        layout_group6.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        hideGuest5RankAvatars();
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                        layout_group7.setAlpha(0);

                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i, speaker);

                        hideGuest6RankAvatars();
                        break;
                }

                break;
            }
        }

        // 刷新列表
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    private void updateOnlineCount() {
        // Only the owner sees these counters, so nothing is updated for other users.
        if (!isOwner) return;

        // Blacklisted users stay in onlineList but are left out of the count. For example, 5
        // entries with 2 blacklisted shows 3. The count is clamped so it never goes below zero.
        int online = onlineList.size();
        if (!CommonHelper.isEmpty(onlineList)) {
            for (ChatMessage2 chatMessage : onlineList) {
                if (BlackListHelper.isHasBlackList(this, chatMessage.getUid()))
                    online--;
            }
            if (online < 0) online = 0;
        }

        audience_tv.setText(String.format("%d", online));
        anchor_guest2_online.setText(String.format("%d申请/%d在线", applyUserList.size(), online));
        item_tag1.setText(String.format("在线列表（%d）", online));
    }

    private AgoraConfig agoraConfig;
    private EnterRoomView4 shopEnterView;

    private long kbTime;
    private RoomLuckController liveRoomEndHelper;
    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;
    private RoomHotValueView liveRoomPrizeHelper;
    private RoomEffectController roomActiveRewardHelper;

    /**
     * Clears every handler's pending messages and nulls most handlers before super.onDestroy, so
     * no queued callback reaches views that are being torn down.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null)
            this.levelUpdateAnimator.cancel();

        if (mPropDataFactory != null) mPropDataFactory.removeAllProp();
        WorldBroadcastManager.INSTANCE.release();
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (checkTimeHandler != null) {
            this.checkTimeHandler.removeCallbacksAndMessages(null);
            this.checkTimeHandler = null;
        }

        if (freeHandler != null) freeHandler.removeCallbacksAndMessages(null);
        if (bdHandler != null) bdHandler.removeCallbacksAndMessages(null);
        if (bdDialog != null) {
            if (bdDialog.isShowing()) {
                bdDialog.dismiss();
            }
        }

        LogUtil.log("AngelActivity", "onDestroy isOwner -->" + isOwner);
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }
        if (coronateAnimator != null)
            coronateAnimator.cancel();

        if (angel1View != null)
            angel1View.clearAnimator();

        if (angel2View != null)
            angel2View.clearAnimator();

        if (angel3View != null)
            angel3View.clearAnimator();
        if (angel4View != null)
            angel4View.clearAnimator();
        if (mzEnterView != null)
            mzEnterView.clearAnimator();
        if (shopEnterView != null)
            shopEnterView.clearAnimator();
        if (laborEnterView != null)
            laborEnterView.clearAnimator();


        // Called without a null check, so userPresenter must be set before the activity can be
        // destroyed. The same holds for dialogHandler and giftAfterView below.
        userPresenter.detachView();
        if (angelHandler != null)
            angelHandler.removeCallbacksAndMessages(null);
        this.angelHandler = null;

        if (angelAnimHandler != null)
            angelAnimHandler.removeCallbacksAndMessages(null);
        this.angelAnimHandler = null;

        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null)
            giftHandler.removeCallbacksAndMessages(null);
        this.giftHandler = null;

        if (mGiftContinueHandler != null)
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        this.mGiftContinueHandler = null;
        // Posted before unregistering, so this activity does not receive its own event.
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);

        // Leaves the room only after the animation and gift handlers are cleared, so none of their
        // queued work runs during the leave.
        leaveRoom();
        if (redHandler != null)
            redHandler.removeCallbacksAndMessages(null);
        this.redHandler = null;
        giftAfterView.clearAnimator();
        if (afterViewHandler != null)
            afterViewHandler.removeCallbacksAndMessages(null);
        this.afterViewHandler = null;
        if (qrHandler != null)
            qrHandler.removeCallbacksAndMessages(null);
        if (this.spoofHandler != null) {
            this.spoofHandler.removeCallbacksAndMessages(null);
            this.spoofHandler = null;
        }
        if (this.laborHandler != null) {
            this.laborHandler.removeCallbacksAndMessages(null);
            this.laborHandler = null;
        }
        // Each player is stopped, then released, then nulled. This keeps a second pass through
        // onDestroy from touching a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        super.onDestroy();
        // Runs after super.onDestroy. It releases every player the shared manager holds, not only
        // ones this screen started.
        MusicPlayerManager.getInstance().releaseAllPlayer();
        MedalConfigManager.getInstance().saveToLocal();
    }

    /**
     * Reads enterRoom without a null check, so it must be set before this is called. Chat state is
     * set up before the engine.
     */
    private void initRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agoraConfig = enterRoom.getAgoraConfig();
                LogUtil.log("AngelActivity", "initRoom");
                loginRoom();
                initializeEngine();
            }
        });
    }

    // 用户聊天等逻辑
    private void loginRoom() {

        // Records when room entry began, before any helper runs.
        kbTime = System.currentTimeMillis();
        // The helpers are told about the room only when room data exists. activeRoomHelper gets
        // the content map instead of the room.
        if (enterRoom != null) {
            if (activeRoomHelper != null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
            if (loveBindHelper != null)
                loveBindHelper.enterRoom(enterRoom);
            if (liveRoomEndHelper != null)
                liveRoomEndHelper.enterRoom(enterRoom);
            if (liveRoomPrizeHelper != null)
                liveRoomPrizeHelper.enterRoom(enterRoom);
            if (pkChatRoomWorldMessageHelper != null)
                pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
            if (roomActiveRewardHelper != null)
                roomActiveRewardHelper.enterRoom(enterRoom);
        }
        // Runs even when enterRoom is null, so the broadcast manager always gets the current room
        // id and speaker list.
        WorldBroadcastManager.INSTANCE.setRoomData(rid, chatSpeakerList);
        if (enterRoom != null) {
            if (enterRoom.getOwnerInfo() != null) {
                ownerIsVip = StringUtils.isNotEmpty(enterRoom.getOwnerInfo().getVipType());
                // History records are added before the reminder and the user's own entry, so they
                // stay above them in the chat list.
                if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                    for (ChatMessage2 bet : enterRoom.getRecords()) {
                        bet.setMessageType(2);
                        updateData(bet);
                    }
                }

                /*常驻提醒*/
                ChatMessage2 bet = new ChatMessage2();
                // Uses the string resource when the room reminder is null or empty.
                bet.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? this.getResources().getString(R.string.str_gdtzt63b) : enterRoom.getRemind());
                bet.setMessageType(1);
                updateData(bet);
                // The user's own entry message is built only when userHide is 0.
                if (SpUtils.getInt(this, "userHide") == 0) {
                    bet = new ChatMessage2();
                    bet.setSuperAdmin(SpUtils.getInt(this, "key_super_admin"));
                    bet.setMessageType(7);
                    bet.setUid(SpUtils.getString(this, "userId"));
                    bet.setNickName(SpUtils.getString(this, "userName"));
                    bet.setAvatar(SpUtils.getString(this, "avatar"));
                    bet.setGender(SpUtils.getInt(this, "userGender"));
                    bet.setAngelLevel(SpUtils.getString(this, "key_angel_level"));
                    bet.setLoverName(SpUtils.getString(this, "key_lover_name"));
                    bet.setAge(SpUtils.getString(this, "age"));

                    //守护相关
                    bet.setGuardName(SpUtils.getString(this, "key_guard_name"));

                    //vip标签
                    bet.setVipType(SpUtils.getString(this, "key_vip_tag"));

                    //头像框标签
                    bet.setHeadType(SpUtils.getString(this, "key_head_tag"));
                    //祝福标签
                    bet.setBlessLevel(SpUtils.getString(this, "key_bless_tag"));
                    //流光称号
                    bet.rankTitle = SpUtils.getString(this, "KEY_USER_TITLE_END");

                    int spoofLevel = SpUtils.getInt(this, "key_spoof_level");
                    int laborLevel = SpUtils.getInt(this, "key_labor_level");
                    bet.setSpoofLevel(spoofLevel);
                    bet.setLaborLevel(laborLevel);

                    long qixiLoverLevelEndTime = SpUtils.getLong(this, "KEY_QIXI_LOVER_END_TIME");
                    boolean isWearQiXiHidden = SpUtils.getBoolean(this, "KEY_QIXI_LOVER_WEAR");

                    // The couple title is shown only while its end time is still in the future and
                    // the wear flag is set. An expired title stays stored but is not shown.
                    if (qixiLoverLevelEndTime - System.currentTimeMillis() > 0 && isWearQiXiHidden) {
                        bet.setQixiLoverLevel(SpUtils.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                        bet.setQixiLoverName(SpUtils.getString(this, "KEY_QIXI_LOVER_NAME"));
                    }

                    // The single-love name and bind time are cleared when the campaign has ended
                    // or its time has run out, so stale values are not shown on a later entry.
                    if (!ActiveCampaign.INSTANCE.isActiveEndByType("2022single", acList)) {
                        if (ActiveCampaign.INSTANCE.isHaveTimeBySingleLove()) {
                            bet.setSingleLoveName(SpUtils.getString(this, "KEY_SINGLE_LOVE_NAME"));
                        } else {
                            SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                            SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                        }
                    } else {
                        SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                        SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                    }

                    //用户活动称号
                    String activityTail = SpUtils.getString(this, "KEY_ACTIVITY_TAIL_INFO");
                    if (StringUtils.isNotEmpty(activityTail)) {
                        bet.setActivityTail(activityTail);
                    }

                    //气泡框
                    AppConfig2.EffectShop bubbelData = GiftShopUtils.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
                    if (bubbelData != null) {
                        bet.bubbelId = bubbelData.getEffectId();
                    }

                    //头像框
                    AppConfig2.EffectShop enterData = GiftShopUtils.getHeadData(this);
                    //进场坐驾
                    AppConfig2.EffectShop shopData = GiftShopUtils.getEnterData(this);
                    if (enterData != null) {
                        bet.setHeadId(enterData.getEffectId());
                    }
                    if (shopData != null) {
                        bet.setEnterId(shopData.getEffectId());
                    }

                    AppConfig2.EffectShop medal = GiftShopUtils.getBubbelOrMedalData(this, "key_shop_medal");
                    if (medal != null) {
                        bet.setMedalId(medal.getEffectId());
                    }

                    UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
                    if (user != null) {
                        bet.setVipRank(user.getVipRank());
                        bet.setRankTagId(user.getRankTagId());
                        bet.setRankMedalId(user.getRankMedalId());
                        bet.setLoverConfigId(user.getLoverConfigId());
                        bet.setVipAlias(user.getVipAlias());
                        bet.setVipEnter(user.getVipEnter());
                    }

                    updateData(bet);
                    // Only an entry with a mount id, spoof level 1 or 2, or a positive labor level
                    // is queued for the entrance animation. Every other entry only goes into the
                    // chat list.
                    if (StringUtils.isNotEmpty(bet.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0)
                        addAngelToList(bet);
                }
            }
        }

    }

    /**
     * Counts taskSecond down one ring cycle at a time, re-entering itself from the finish callback
     * until taskSecond reaches 0. When taskSecond is 0 or negative it changes nothing, so the
     * views keep their current visibility.
     */
    private void showCountDown() {
        if (roomTaskView == null) {
            roomTaskView = findViewById(R.id.roomTaskView);
        }
        if (tv_task_time == null) {
            tv_task_time = findViewById(R.id.tv_task_time);
        }
        if (taskSecond > 0) {
            roomTaskView.setVisibility(View.VISIBLE);
            tv_task_time.setVisibility(View.VISIBLE);
            if (taskSecond % 60 == 0) {
                mProgress = 60;
                tv_task_time.setText(String.format("%s", taskSecond / 60));
            } else {
                // If taskSecond is not a whole number of minutes, the ring first counts the
                // leftover seconds and the label rounds the minutes up. With taskSecond = 150:
                // mProgress = 30, the label shows 3; after 30 s taskSecond becomes 120, which
                // takes the branch above, so mProgress = 60 and the label shows 2.
                mProgress = taskSecond - (taskSecond / 60) * 60;
                tv_task_time.setText(String.format("%s", taskSecond / 60 + 1));
            }

            roomTaskView.setCountdownTime(mProgress);
            roomTaskView.addCountDownListener(new RoomTaskView.OnCountDownFinishListener() {
                @Override
                public void countDownFinished() {
                    // Subtracts the cycle just finished, so taskSecond falls to 0 after the last
                    // cycle and the views are hidden.
                    taskSecond = taskSecond - mProgress;
                    if (taskSecond > 0) {
                        showCountDown();
                    } else {
                        roomTaskView.setVisibility(View.INVISIBLE);
                        tv_task_time.setVisibility(View.INVISIBLE);
                    }
                }
            });
            roomTaskView.startCountDown();

        }
    }
    private int mProgress;

    /**
     * Posts its event first, then closes the screen.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new EventMessage(60014));
            finish();
        }

        ;
    };

    private MediaPlayer mediaPlayer;

    /**
     * Holds the activity weakly, so a late message after destroy does nothing.
     */
    private static class AngelAnimHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private AngelAnimHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {

                reference.get().checkAngelAnimList();
            }

        }
    }


    // 免费上麦 confirm dialog
    private AlertDialog applyDialog;
    // 分享后是否自动上麦
    private boolean autoToMic;

    private LinearLayout mLlAngelRuleContainer;

    /**
     * Computes the seconds left until the next local midnight. Format-then-parse truncates "now"
     * to today's 00:00 in the default time zone, and 24 h is added to that. Example: at 23:50:00,
     * i = 600; with taskSecond = 900 a message is scheduled for midnight, and with taskSecond =
     * 300 the method returns. Any exception is swallowed and nothing is scheduled.
     */
    private void checkTime() {
        try {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date newDate = simpleDateFormat.parse(simpleDateFormat.format(date));
            //转变为次日的00:00:00
            long nextDayTime = newDate.getTime() + 24 * 60 * 60 * 1000;
            // Integer division truncates, so 599.9 s left becomes 599.
            long i = (nextDayTime - System.currentTimeMillis()) / 1000;
            if (i >= taskSecond) {
                return;
            }
            if (checkTimeHandler != null) {
                // Pending messages are cleared first so only one midnight message is ever queued,
                // and the delay is read from the clock again just before sending.
                checkTimeHandler.removeCallbacksAndMessages(null);
                checkTimeHandler.sendEmptyMessageDelayed(0, nextDayTime - System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Same route as sendInvite, but with no double-click guard and no success event; only a
     * failure is posted, as 15002.
     */
    private void speakerOnFromInvite(int index, String speakerId) {
        try {
            JSONObject params = new JSONObject();
            params.put("index", index);
            params.put("speakerId", speakerId);
            Log.d("AngelActivity", "sendInvite: " + params.toString());
            //调用接口
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:speakerOnFromInvite " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "speakerOnFromInvite: " + e.getMessage() + e.getCause());
        }

    }

    //进入房间
    private void enterRoom() {
        JSONObject params = new JSONObject();
        try {
            params.put("rid", rid);
            params.put("roomType", roomType);
            LogUtil.log("AngelActivity", "enterRoom请求 用户id--> " + UserPrefs.getUid() + " 房间id --> " + rid + " 房间类型 --> " + roomType);
            TorvalorApplication.getClient().request("connector.entryHandler.enterRoom", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    enterRoom = new Gson().fromJson(data.getBodyJson().toString(), RoomInfo.class);
                    Log.d("AngelActivity", "onData: enterRoom" + data.getBodyJson());
                    LogUtil.log("AngelActivity", "enterRoom请求完毕");
                    //处理数据
                    if (enterRoom.getKickRoomTime() > 0) {
                        Log.d("AngelActivity", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                        EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
                    } else if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                        // On success with no owner info, 70024 is posted and the return skips the
                        // angel-rule check below.
                        if (enterRoom.getOwnerInfo() == null) {
                            LogUtil.log("AngelActivity", "onData: enterRoom" + data.getBodyJson());
                            EventBus.getDefault().post(new EventMessage(70024));
                            return;
                        } else {
                            // The room-disconnect flag is cleared before 13000 is posted.
                            RtcConfigs.setSocketDisconnectByRoom(false);
                            EventBus.getDefault().post(new EventMessage(13000));
                            ComboGiftHelper.INSTANCE.setEnterRoom(enterRoom);
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
                    }
                    // Reached on the kick and error paths too, not only on success.
                    if (isOwner && "2".equals(enterRoom.getAngelStauts())) {
                        mLlAngelRuleContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "enterRoom: " + e.getMessage() + e.getCause());
            LogUtil.log("AngelActivity", e + "");
        }
    }

    private void disconnect() {
        // Reset before the handler is cleared, so the count is zero after leaving even if the view
        // was not visible and its messages were left queued.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        // Assumes at least seven seats. A shorter non-null list makes get() throw
        // IndexOutOfBoundsException here.
        if (chatSpeakerList != null) {
            SpeakerInfo info1 = chatSpeakerList.get(0);
            SpeakerInfo info2 = chatSpeakerList.get(1);
            SpeakerInfo info3 = chatSpeakerList.get(2);
            SpeakerInfo info4 = chatSpeakerList.get(3);
            SpeakerInfo info5 = chatSpeakerList.get(4);
            SpeakerInfo info6 = chatSpeakerList.get(5);
            SpeakerInfo info7 = chatSpeakerList.get(6);

            String currentId = SpUtils.getString(this, "userId");
            // Each seat is handled the same way. The current user's own seat passes true; any
            // other occupied seat passes false with the same slot index 0–6. Empty seats are
            // skipped.
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info1.getUid())) {
                removeVideo(currentId, true, 0);
            } else {
                if (StringUtils.isNotEmpty(info1.getUid())) {
                    removeVideo(info1.getUid(), false, 0);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info2.getUid())) {
                removeVideo(currentId, true, 1);
            } else {
                if (StringUtils.isNotEmpty(info2.getUid())) {
                    removeVideo(info2.getUid(), false, 1);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info3.getUid())) {
                removeVideo(currentId, true, 2);
            } else {
                if (StringUtils.isNotEmpty(info3.getUid())) {
                    removeVideo(info3.getUid(), false, 2);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info4.getUid())) {
                removeVideo(currentId, true, 3);
            } else {
                if (StringUtils.isNotEmpty(info4.getUid())) {
                    removeVideo(info4.getUid(), false, 3);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info5.getUid())) {
                removeVideo(currentId, true, 4);
            } else {
                if (StringUtils.isNotEmpty(info5.getUid())) {
                    removeVideo(info5.getUid(), false, 4);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info6.getUid())) {
                removeVideo(currentId, true, 5);
            } else {
                if (StringUtils.isNotEmpty(info6.getUid())) {
                    removeVideo(info6.getUid(), false, 5);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info7.getUid())) {
                removeVideo(currentId, true, 6);
            } else {
                if (StringUtils.isNotEmpty(info7.getUid())) {
                    removeVideo(info7.getUid(), false, 6);
                }
            }
        }

        // Runs after every seat's video has been removed, and also when the seat list is null.
        disconnectRtc();
    }

    private void leaveRoom() {
        // Makes leaveRoom run once. Nothing shown here sets mIsLeaving back to false.
        if (mIsLeaving) {
            return;
        }
        mIsLeaving = true;
        // Cleared before the request, and the request is sent with an empty body. disconnect()
        // still runs if the request throws.
        enterRoom = null;
        JSONObject params = new JSONObject();
        try {
            TorvalorApplication.getClient().request("connector.entryHandler.leaveRoom", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:leaveRoom " + data.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        disconnect();

    }

    private void goToSpeakerAfterPermission() {
        if (permissionHelper == null) {
            return;
        }
        // Only the granted case is handled; with no helper, or on denial, nothing happens here.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                goToSpeaker();
            }
        });
    }

    // 检查上麦状态
    private void checkSpeakerStatus() {
        goToSpeakerAfterPermission();
    }

    // 获取空闲麦位下标，没有空位时返回 -2
    private int getEmptyIndex() {
        // List index 1 is a dedicated seat, checked alone. Other seats are scanned from list index
        // 2, and the returned value is list index minus one, so an empty list index 3 returns 2.
        // List index 0 is never looked at. When the gender rule selects seat 1 and it is occupied,
        // -2 is returned without scanning the rest.
        int i = 2;
        if ("3".equals(roomType)) {
            if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 1) {
                if (StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 0;
                }
            } else {
                while (i < chatSpeakerList.size()) {
                    if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                    i++;
                }
            }
        } else {
            if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 2) {
                if (StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 0;
                }
            } else {
                while (i < chatSpeakerList.size()) {
                    if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                    i++;
                }
            }
        }
        return -2;
    }

    private void goToSpeaker() {
        JSONObject params = new JSONObject();
        try {
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getUid()) && SpUtils.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                    ToastUtil.show("该用户已在麦上");
                    return;
                }
            }
            // Finds the first seat from list index 1 with an empty stream id. Reaching the end of
            // the list becomes -1, which stops with a toast.
            int i = 1;
            while (i < chatSpeakerList.size()) {
                if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    break;
                }
                i++;
            }
            if (i >= chatSpeakerList.size()) {
                i = -1;
            }
            if (i == -1) {
                ToastUtil.show("麦上有人");
                return;
            }
            // The server index is the list index minus one, so the first free list slot 1 is sent
            // as 0. Only seats whose stream id is empty count as free.
            params.put("index", i - 1);
            TorvalorApplication.getClient().request("hall.hallHandler.speaker", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:goToSpeaker " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        //处理数据
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GO_SPEAKER));
                    } else {
                        // The match is on the parsed error text, and mMoneyType is set before the
                        // 15002 event is posted, so anything handling that event already sees 102.
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void sendInvite(int index, int position, String speakerId, boolean noTip) {
        // Repeated taps are dropped here. index goes to the server; position is carried only in
        // the 16000/16003 event.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("index", index);
            params.put("speakerId", speakerId);
            Log.d("AngelActivity", "sendInvite: " + params.toString());
            //调用接口
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:sendInvite " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        //处理数据
                        if (noTip) {
                            EventBus.getDefault().post(new EventMessage(16003, position));
                        } else {
                            EventBus.getDefault().post(new EventMessage(16000, position));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void speakerOff(int index, String speakerId) {
        Log.d("AngelActivity", "speakerOff: info==" + index + " and " + speakerId);
        // An empty speaker id sends nothing. On success no event is posted; only failures post
        // 15002.
        if (StringUtils.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("index", index);
            params.put("speakerId", speakerId);
            Log.d("AngelActivity", "speakerOff: " + params.toString());
            //调用接口
            TorvalorApplication.getClient().request("chat.chatHandler.unspeakerOne", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:speakerOff " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void getActiveNear() {

        try {
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            params.put("cdAge", SpUtils.getString(this, "cdAge"));
            params.put("age", SpUtils.getString(this, "age"));
            params.put("location", SpUtils.getString(this, "userProvince"));
            Log.d("AngelActivity", "getActiveNear:request== " + params.toString());
            // Added after the log line, so the logged request never shows the limit of 50.
            params.put("limit", 50);
            TorvalorApplication.getClient().request("hall.hallHandler.getNearby", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData: getActiveNear ==" + data.getBodyJson().toString());
                    // The raw packet is posted whatever the response code.
                    EventBus.getDefault().post(new EventMessage(11002, data));
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "getRoomList: " + e.getMessage() + e.getCause());
        }

    }

    private void getFamiliar() {
        //请求好友列表
        userPresenter.getFamiliar(10051);
    }

    //点击上麦
    private void applySpeakerAfterPermission() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                applySpeaker();
            }
        });
    }

    // 检查分享条件
    private void checkShareCondition() {
        // Goes straight to sharing without the permission request used by shareRequestPermission.
        shareToMiniWX();
    }

    // 检查申请上麦条件
    private void checkApplyCondition() {
        //是否绑定手机号
        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }
        boolean applySuccess = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(SpUtils.getString(this, "userId"))) {
                applySuccess = true;
                break;
            }
        }
        if (applySuccess) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        if (applyed) {
            ToastUtil.show("已发送过申请，无需重复申请");
            return;
        }
        // 是否被禁止上麦
        if (SpeakerForbidChecker.isStopUpForbid(this)) {
            return;
        }

        // Order of checks: phone binding, already seated, already applied, speaking ban, then
        // cost. Gender 2 skips the card, free-count and share checks entirely.
        if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 2) {
            applySpeakerAfterPermission();
        } else {
            // 有上麦卡
            if (SpUtils.getInt(AngelRoomActivity.this, "KEY_SPEAKER_CARD_COUNT") > 0) {
                applySpeakerAfterPermission();
            } else {
                int dia = SpUtils.getInt(this, "diamond");
                // Three free applications per count stored under speakerFree. Example: speakerFree
                // = 1 leaves 2.
                int left = 3 - SpUtils.getInt(AngelRoomActivity.this, "speakerFree");
                int share_max = SpUtils.getInt(AngelRoomActivity.this, "key_speaker_share_count");
                // Example: share_max = 2 with speakerShare = 2 gives 0, so the share branch is
                // skipped.
                int share_left = share_max - SpUtils.getInt(AngelRoomActivity.this, "speakerShare");
                if (left > 0) {
                    //        免费次数没用完 免费
                    applySpeakerAfterPermission();
                } else if (share_left > 0) {
                    // Below 20 diamonds no dialog is shown; the share flow starts at once with
                    // autoToMic set.
                    if (dia < 20) {
                        autoToMic = true;
                        shareRequestPermission();
                    } else {
                        //钻石充足
                        if (applyDialog == null) {
                            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_ya0ur4, null);
                            TextView content = dialogView.findViewById(R.id.tv_share_content);
                            content.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", share_left));
                            View dialogApplyCancel = dialogView.findViewById(R.id.dialog_apply_cancel);
                            View dialogApplyConfirm = dialogView.findViewById(R.id.dialog_apply_confirm);
                            View dialogApplyClose = dialogView.findViewById(R.id.dialog_apply_close);
                            dialogApplyClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });

                            dialogApplyCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cancel button still applies, going through the
                                    // permission request without sharing.
                                    applySpeakerAfterPermission();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });

                            dialogApplyConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoToMic = true;
                                    shareRequestPermission();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free or share uses left, the application still goes ahead.
                    applySpeakerAfterPermission();
                }
            }
        }
    }

    // 分享前权限校验
    private void shareRequestPermission() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                shareToMiniWX();
            }
        });
    }
    private long exitTime;
    private IWXAPI api;

    private RankDialog roomRankDialog;

    private void applySpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The speaker apply carries an empty JSON body. Success posts 16001, and failure posts
            // 15002 with the parsed error text.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerApply", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d("AngelActivity", "onData:applySpeaker " + message.getBodyJson());
                    BaseResponse baseResult = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResult.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(16001));
                    } else {
                        // The exact parsed error text for running out of roses marks the failure
                        // as coming from a speaker apply (102). sendPreferGift marks the same
                        // failure with 101.
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResult.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResult.getError())));
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> userIdList) {
        // A repeated tap within the double-click window sends nothing.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            // An empty list sends an empty invitedUids array. A null list throws inside the try
            // and is only logged.
            for (String itemUserId : userIdList) {
                jsonArray.put(itemUserId);
            }
            jsonObject.put("invitedUids", jsonArray);
            Log.d("AngelActivity", "sendInvite: " + jsonObject.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.chooseInvite", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d("AngelActivity", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResult = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResult.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(16000));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResult.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //显示用户资料
    private void parseDialogUserInfoPrefer(Object object) {
        if (object instanceof UserInfoBean) {
            //判断是是不是黑名单
            if (BlackListHelper.isHasBlackList(this, ((UserInfoBean) object).getUid())) {
                return;
            }
            // Clears any pending message from an earlier popup before the new content is set, so
            // only the timer sent below stays queued.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(object, new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof EventMessage) {
                        EventMessage messageEvent = (EventMessage) object;
                        switch (messageEvent.getType()) {
                            case 17007:
                                //送礼物
                                if (SpUtils.getInt(AngelRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, messageEvent.getContent(), 50);
                                break;
                            case 17008:
                                sendPreferGift(3, messageEvent.getContent(), 1);
                                break;
                            case 17002:
                                UserDetailActivity.startActivity(AngelRoomActivity.this, messageEvent.getContent(), enterRoom.getRid(), "");
                                break;
                            default:
                        }
                    }
                }
            });
            // Queues message 0 ten seconds out for this profile popup. The friend request popup
            // uses twenty seconds.
            dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }

    private void parseApplyFriend(FriendApply friendApply) {
        //判断是是不是黑名单
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(friendApply, new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof EventMessage) {
                    EventMessage messageEvent = (EventMessage) object;
                    switch (messageEvent.getType()) {
                        case 17003:
                            // Assumes the event for 17003 carries the FriendApplyBean in its
                            // object field.
                            FriendApply param = (FriendApply) messageEvent.object;
                            userPresenter.friendAgree(param.getApplyId(), param);
                            break;
                        case 17002:
                            UserDetailActivity.startActivity(AngelRoomActivity.this, messageEvent.getContent(), enterRoom.getRid(), "");
                            break;
                        default:
                    }
                }
            }
        });
        dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
    }

    private void sendPreferGift(int giftId, String selectUserId, int sendNumber) {
        //判断钻石是否足够
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                GiftInfo2 item = giftList.get(i);
                if (giftId == item.getId()) {
                    // The required balance is unit price times count. For example, a 2-diamond
                    // gift sent 50 times needs 100. If giftList is null or has no entry for
                    // giftId, no local check runs and the request is still sent.
                    if (SpUtils.getInt(AngelRoomActivity.this, "diamond") < item.getDiamond() * sendNumber) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", selectUserId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", sendNumber);
            jsonObject.put("giftCurType", "diamond");
            Log.d("AngelActivity", "sendPreferGift: " + jsonObject.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d("AngelActivity", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResult = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResult.getCode() == 200) {
                        // 扣减本地保存的钻石数
                        if (giftId != 100) {
                            for (GiftInfo2 item : giftList) {
                                if (item.getId() == giftId) {
                                    int tempDiamond = SpUtils.getInt(AngelRoomActivity.this,
                                            "diamond");
                                    SpUtils.saveInt(AngelRoomActivity.this,
                                            "diamond", tempDiamond - item.getDiamond());
                                    break;
                                }
                            }
                        } else {
                            int tempDiamond = SpUtils.getInt(AngelRoomActivity.this,
                                    "diamond");
                            SpUtils.saveInt(AngelRoomActivity.this,
                                    "diamond", tempDiamond - (sendNumber * 1));
                        }
                        // The whole server message is passed with the event so receivers can read
                        // the gift details.
                        EventBus.getDefault().post(new EventMessage(16004, message));
                    } else {
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResult.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResult.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * This is safe to call when the dialog was never created or is already hidden.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * 通过下标刷新头像列表
     *
     * @param rankStreamName    流ID
     * @param chatSpeakerIndex  索引
     * @param updateRankingList 是否刷新排行榜
     */
    private void updateSpeakerRanks(String rankStreamName, int chatSpeakerIndex, boolean updateRankingList) {
        if (StringUtils.isEmpty(rankStreamName)) {
            return;
        }
        if (updateRankingList) {
            // The "qqs" marker is stripped to get the speaker id, and replace removes every
            // occurrence, not just a leading one. For example, "qqs1024" becomes "1024". A name
            // that is exactly "qqs" becomes empty, and getSpeakerRank then drops it.
            getSpeakerRank(16016, chatSpeakerIndex, rankStreamName.replace("qqs", ""));
        } else {
            getSpeakerRank(16017, chatSpeakerIndex, rankStreamName.replace("qqs", ""));
        }

    }

    private void getSpeakerRank(int type, int chatSpeakerIndex, String rankStreamName) {
        // When isFastDoubleClick reports true, no request is sent and no event is posted, so the
        // avatars keep their previous state.
        if (isFastDoubleClick()) {
            return;
        }
        // This check catches names that were only "qqs" and are empty after stripping, as well as
        // direct empty input.
        if (StringUtils.isEmpty(rankStreamName)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", rankStreamName);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d("AngelActivity", "onData: getSpeakerRank ==" + message.getBodyJson().toString());
                    SpeakerRankInfo baseResult = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankInfo.class);
                    // This request treats code 0 as success, unlike the other requests here, which
                    // expect 200. The event type passed in (16016 or 16017) is echoed back with
                    // the index so the handler knows whether to refresh the rank list too.
                    if (baseResult.getCode() == 0) {
                        EventBus.getDefault().post(new EventMessage(type, chatSpeakerIndex, message));
                    } else {
                        // The toast goes through runOnUiThread so it reaches the main thread
                        // whichever thread delivers the callback.
                        runOnUiThread(() -> ToastUtils.show(ErrorParser.parseError(baseResult.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 解析发言者排行，刷新对应头像
     *
     * @param type               事件类型
     * @param chatSpeakerIndex   索引
     * @param message            排行数据
     * @param updateRankingTitle 是否刷新排行榜
     */
    private void parseSpeakerRank(int type, int chatSpeakerIndex, PomeloPacket.Message message, boolean updateRankingTitle) {
        SpeakerRankInfo baseResult = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankInfo.class);

        updateRankAvatarByIndex(chatSpeakerIndex, baseResult.getSpeakerRanks());

        //刷新排行榜
        if (updateRankingTitle) {
            // chatSpeakerIndex must be a valid position in chatSpeakerList here. The rank name
            // given to the dialog is that speaker's full stream name, not the stripped id.
            updateRanksList(chatSpeakerList.get(chatSpeakerIndex).getStreamName(), baseResult);
        }
    }


    private void updateRankAvatarByIndex(int chatSpeakerIndex, ArrayList<SpeakerRankInfo.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatarList = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankInfo.SpeakerRanks rankItem : speakerRanks) {
                // An empty avatar falls back by gender: 1 gets the boy default, and any other
                // value gets the girl default.
                avatarList.add(StringUtils.isNotEmpty(rankItem.getAvatar()) ? rankItem.getAvatar() : rankItem.getGender() == 1 ? AppConfig.CND_AVATAR_NORMAL_BOY : AppConfig.CND_AVATAR_NORMAL_GIRL);
            }
            // Caches this speaker's avatar list under their uid. This needs a valid
            // chatSpeakerIndex into chatSpeakerList. A null rank list skips the cache and clears
            // the slot's avatars.
            if (avatarObject != null) {
                try {
                    avatarObject.put(chatSpeakerList.get(chatSpeakerIndex).getUid(), avatarList);
                } catch (Exception ignored) {
                }
            }
        }
        // Index 0 is the owner and 1 to 6 map to speaker0 to speaker5. Any other index updates no
        // view, though the cache above may already have been written.
        switch (chatSpeakerIndex) {
            case 0:
                parseRoomTopAvatar("owner", avatarList);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatarList);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatarList);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatarList);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatarList);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatarList);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatarList);
                break;
        }
    }

    /**
     * Uses the same index-to-slot mapping as updateRankAvatarByIndex but writes nothing to
     * avatarObject, so it suits lists that are already cached.
     */
    private void initRankAvatar(int chatSpeakerIndex, ArrayList<String> avatarList) {
        switch (chatSpeakerIndex) {
            case 0:
                parseRoomTopAvatar("owner", avatarList);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatarList);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatarList);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatarList);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatarList);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatarList);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatarList);
                break;
        }
    }

    private void updateRanksList(String rankStreamName, SpeakerRankInfo baseResult) {
        if (StringUtils.isEmpty(rankStreamName)) {
            return;
        }
        // The rank name is set on the result before it is handed to the dialog. The dialog is
        // created once and reused for later updates.
        baseResult.setRankName(rankStreamName);
        if (roomRankDialog == null) {
            roomRankDialog = new RankDialog(this, R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(baseResult);
    }


    /**
     * 显示指定位置的前三名头像
     *
     * @param type 位置：owner 或 speaker0 ~ speaker5
     */
    private void parseRoomTopAvatar(String type, ArrayList<String> avatarList) {
        // A null list is treated as empty, which leaves all three slots of that position hidden.
        if (avatarList == null) {
            avatarList = new ArrayList<>();
        }
        switch (type) {
            case "owner":
                // All three slots are hidden first so a shorter list leaves no stale avatars.
                // INVISIBLE keeps their layout space, and only the first three entries are ever
                // shown.
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker2":
                avatar_rank_guest31.setVisibility(View.INVISIBLE);
                avatar_rank_guest32.setVisibility(View.INVISIBLE);
                avatar_rank_guest33.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker3":
                avatar_rank_guest41.setVisibility(View.INVISIBLE);
                avatar_rank_guest42.setVisibility(View.INVISIBLE);
                avatar_rank_guest43.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker4":

                avatar_rank_guest51.setVisibility(View.INVISIBLE);
                avatar_rank_guest52.setVisibility(View.INVISIBLE);
                avatar_rank_guest53.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker5":
                avatar_rank_guest61.setVisibility(View.INVISIBLE);
                avatar_rank_guest62.setVisibility(View.INVISIBLE);
                avatar_rank_guest63.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, avatarList.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, avatarList.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, avatarList.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * GONE, unlike the INVISIBLE used when redrawing ranks, collapses the slots so they take no
     * space.
     */
    private void hideGuest1RankAvatars() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void hideGuest2RankAvatars() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void hideGuest3RankAvatars() {
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void hideGuest4RankAvatars() {
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

    private void hideGuest5RankAvatars() {
        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    private void hideGuest6RankAvatars() {
        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String avatar) {
        imageView.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(avatar)) {
            // A prefix check on "http" also matches https. Any other non-empty value is treated as
            // a path relative to CND_AVATAR.
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(this, avatar, imageView, true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, imageView, true);
            }
        } else {
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR, imageView, true);
        }
    }

    /**
     * 返回按钮：房主弹框确认退出，其他用户双击两下退出。
     */
    @Override
    public void onBackPressed() {
        // The owner must confirm in a dialog, while other users leave with a quick double press.
        if (isOwner) {
            ConfirmDialog commonButtonDialogFragment = new ConfirmDialog();
            Bundle bundle = new Bundle();
            // 设置弹出框提示标题文案
            bundle.putString("title", "提示");
            // 设置弹出框提示内容文案
            bundle.putString("content", AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            // 设置弹出取消按钮文案
            bundle.putString("cancel_content", "取消");
            // 设置弹出确定按钮文案
            bundle.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    commonButtonDialogFragment.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(bundle);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // exitTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms finishes the activity and then leaves the room.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  // 如果两次按键时间间隔大于2000毫秒，则不退出
                exitTime = System.currentTimeMillis();   // 更新exitTime
                ToastUtils.show("再按一次退出");
            } else {
                finish();
                leaveRoom();
            }
        }

    }

    //注册应用ID
    private void regToWx() {

        // Registers the app with the WeChat API under this app id, which must be the one
        // registered on the WeChat side.
        String APP_ID = "YOUR_WECHAT_APP_ID";
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        //将应用的appId注册到微信
        api.registerApp(APP_ID);
    }


    private InfoPopupDialog userPreferInCJDialog;

    /**
     * Index passed to RtcConfigs.getVideoConfiguration; it stays 0 until changed.
     */
    private int mCurVideoResolutionType = 0;


    /**
     * Holds the activity only weakly, so a pending reply never keeps a finished activity in
     * memory. Replies that arrive after it is gone or destroyed are dropped.
     */
    private static class LoverMatchHandler implements PomeloCallback {

        private WeakReference<AngelRoomActivity> weakReference;

        private LoverMatchHandler(AngelRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // This reply counts success by code 200, while the forbid and kick replies count
                // it by error 0.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new EventMessage(50003));
                } else {

                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                }
            }
        }
    }

    private void pay(WxPayOrder wxPayOrder) {
        Log.d("AngelActivity", "pay: " + wxPayOrder.toString());
        // Kept in a field so the order id outlives this call.
        orderId = wxPayOrder.getOrderId();
        PayReq req = new PayReq();
        // The sign is computed over these fields on the server, so they are passed through
        // unchanged.
        req.appId = wxPayOrder.getAppid();
        req.partnerId = wxPayOrder.getPartnerid();
        req.prepayId = wxPayOrder.getPrepayid();
        req.packageValue = wxPayOrder.getPackagevalue();
        req.nonceStr = wxPayOrder.getNoncestr();
        req.timeStamp = wxPayOrder.getTimestamp();
        req.sign = wxPayOrder.getPaySign();
        api.sendReq(req);
    }

    private void aliPay(AliPayOrder order) {
        Log.d("AngelActivity", "pay: " + order.toString());
        final String orderInfo = order.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay screen, so it runs on its own
                // thread. The result map reaches mHandler with what = 1.
                PayTask alipay = new PayTask(AngelRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 转发小程序分享
     */
    public void shareToMiniWX(int roomShareId, long roomShareTime, boolean isRoomShare) {

        StringBuilder wxShareContent = new StringBuilder();
        SpeakerInfo ms = new SpeakerInfo();
        SpeakerInfo mq = new SpeakerInfo();
        // For roomType "3", slot 1 fills ms and the first seated guest from slot 2 on fills mq;
        // for any other type the roles swap. chatSpeakerList must hold at least two entries. If no
        // guest is seated, the placeholder stays empty and the next avatar check takes over.
        if ("3".equals(roomType)) {
            ms = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    mq = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            mq = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    ms = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        String imgLink = "";
        // Avatar priority is mq, then ms, then the user's own saved avatar, then the default.
        // Relative paths are prefixed with CND_AVATAR, and values starting with "http" are used as
        // they are.
        if (StringUtils.isNotEmpty(mq.getStreamAvatar())) {
            wxShareContent.append("发现一个单身美女正在聚会，不要错过！");
            if (mq.getStreamAvatar().startsWith("http")) {
                imgLink = mq.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + mq.getStreamAvatar();
            }
        } else if (StringUtils.isNotEmpty(ms.getStreamAvatar())) {
            wxShareContent.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (ms.getStreamAvatar().startsWith("http")) {
                imgLink = ms.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + ms.getStreamAvatar();
            }
        } else {
            wxShareContent.append("我在主播视频聚会房间里等你！");
            imgLink = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(imgLink)) {
                if (!imgLink.startsWith("http")) {
                    imgLink = AppConfig.CND_AVATAR + imgLink;
                }
            } else {
                imgLink = AppConfig.DEFAULT_AVATAR;
            }
        }

        // For rid "88" and roomType "3" this gives "&rid=88&roomType=3&shareId=1000". A room share
        // with id 5 and time 1700 then appends "&roomShareId=5&roomShareTime=1700".
        String urlAdd = String.format("&rid=%s&roomType=%s&shareId=1000", rid, roomType);
        if (isRoomShare) {
            urlAdd += "&roomShareId=" + roomShareId + "&roomShareTime=" + roomShareTime;
        }
        String finalImgLink = imgLink;
        new WxShare.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(wxShareContent.toString())
                .setWxShareImagePath(finalImgLink)
                .setShareEventBean(new ShareEventBean("3000000000000", "七人间", "房间内分享", "&shareSource=3000000000001_", "1000",UserPrefs.getInviteCode(), urlAdd))
                .build()
                .shareToWx();
    }
    /**
     * Passes isRoomShare false, so the 1000 and 0 never reach the link.
     */
    public void shareToMiniWX() {
        shareToMiniWX(1000,0,false);
    }
    /**
     * 转发小程序分享
     */
    public void shareToMiniWX2() {

        StringBuilder wxShareContent = new StringBuilder();
        SpeakerInfo ms = new SpeakerInfo();
        SpeakerInfo mq = new SpeakerInfo();
        // Same slot and avatar selection as shareToMiniWX, but the link carries only rid and
        // roomType, with no shareId, and the share tag is empty.
        if ("3".equals(roomType)) {
            ms = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    mq = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            mq = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    ms = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        String imgLink = "";
        if (StringUtils.isNotEmpty(mq.getStreamAvatar())) {
            wxShareContent.append("发现一个单身美女正在聚会，不要错过！");
            if (mq.getStreamAvatar().startsWith("http")) {
                imgLink = mq.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + mq.getStreamAvatar();
            }
        } else if (StringUtils.isNotEmpty(ms.getStreamAvatar())) {
            wxShareContent.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (ms.getStreamAvatar().startsWith("http")) {
                imgLink = ms.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + ms.getStreamAvatar();
            }
        } else {
            wxShareContent.append("我在主播视频聚会房间里等你！");
            imgLink = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(imgLink)) {
                if (!imgLink.startsWith("http")) {
                    imgLink = AppConfig.CND_AVATAR + imgLink;
                }
            } else {
                imgLink = AppConfig.DEFAULT_AVATAR;
            }
        }


        String finalImgLink = imgLink;

        new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(wxShareContent.toString())
                .setWxShareImagePath(finalImgLink)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "红包雨分享","&shareSource=3000000000001_",  "",UserPrefs.getInviteCode(), "&rid=" + rid + "&roomType=" + roomType))
                .build()
                .shareToWx();

    }

    /**
     * 禁言
     */
    private void changeSpeakerForbid(String forbidId) {
        // If building the request throws, nothing is sent and no event is posted.
        try {
            JSONObject data = new JSONObject();
            data.put("forbidId", forbidId);
            // time is sent fixed at 24 with every request.
            data.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.forbid", data.toString(),
                    new PomeloCallback() {

                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Log.d("AngelActivity", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Success posts 20014 with the forbidden id. Any other error posts
                            // 15002 with the parsed message.
                            if (baseResponse.getError() == 0) {
                                EventBus.getDefault().post(new EventMessage(20014, forbidId));
                            } else {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 踢出房间
     */
    private void kickCustomer(String forbidId) {
        try {
            JSONObject data = new JSONObject();
            // Uses the same forbidId key and fixed time as the forbid request.
            data.put("forbidId", forbidId);
            data.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.kickRoom", data.toString(),
                    new PomeloCallback() {

                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Log.d("AngelActivity", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Success posts 20015, distinct from the forbid event 20014.
                            if (baseResponse.getError() == 0) {
                                EventBus.getDefault().post(new EventMessage(20015, forbidId));
                            } else {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    // 发起心动
    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject data = new JSONObject();
            data.put("sendUid", sendUid);
            data.put("receiveUid", receiveUid);
            // The static handler is used instead of an anonymous callback, so the pending request
            // does not hold the activity strongly.
            TorvalorApplication.getClient().request("chat.chatHandler.loverMatch", data.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {
        }
    }

    private void cz() {
        // One dialog is created and reused, while the confirm listener is replaced on every call.
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new InfoPopupDialog(AngelRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                // Ordering requires a bound phone. Otherwise only the bind prompt is shown.
                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, userPresenter);
                } else {
                    if (data instanceof ChargeGoods) {
                        Log.d("AngelActivity", "onConfirm:BZG== " + data.toString());
                        ChargeGoods bzg = (ChargeGoods) data;
                        // fromBD is cleared and the diamond count kept in goodsCount before the
                        // order is created.
                        fromBD = false;
                        goodsCount = bzg.getDiamond();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", bzg.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", 104);
                        // Charge type 0 orders through WeChat and 1 through Alipay. Any other
                        // charge type creates no order.
                        switch (bzg.getChargeType()) {
                            case 0:
                                //微信支付
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                //支付宝支付
                                userPresenter.createAliOrder(params);
                                break;
                        }
                    }
                }
            }
        });

    }

    /**
     * 初始化声网，加入频道
     */
    private void initializeEngine() {
        try {
            // Without a config there is no token or channel name, so the method returns without
            // joining and without logging.
            if (agoraConfig == null) {
                return;
            }
            LogUtil.log("AngelActivity", "initializeEngine声网初始化开始");
            VideoEncoderConfiguration.VideoDimensions videoDimension = RtcConfigs.getVideoConfiguration(mCurVideoResolutionType);
            // Capture is fixed at 640x480, 15 fps. With followEncodeDimensionRatio off, camera
            // frames are not cropped to the encoder's aspect ratio.
            CameraCapturerConfiguration config = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(640, 480, 15));
            config.followEncodeDimensionRatio = false;
            rtcEngine().setCameraCapturerConfiguration(config);

            // The frame rate matches the 15 fps capture. The bitrate argument of 0 is replaced on
            // the next line by 280.
            VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
                    videoDimension,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            );
            encoderConfig.bitrate = 280;
            rtcEngine().setVideoEncoderConfiguration(encoderConfig);

            rtcEngine().setAudioProfile(2, 3);
            KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

            // Camera, encoder and audio settings are applied before joining, so they are in force
            // when publishing starts.
            joinChannel();
            LogUtil.log("AngelActivity", "initializeEngine声网初始化结束");
        } catch (Exception e) {
            LogUtil.log("AngelActivity", "initializeEngine:error-->" + e);
        }
    }

    private void joinChannel() {
        String myUid = UserPrefs.getUid();
        // The user starts as an audience member publishing nothing. Only the owner, or a guest
        // seated in slots 1 to 6, is switched to broadcaster below.
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE;
        channelMediaOptions.publishCameraTrack = false;
        channelMediaOptions.publishMicrophoneTrack = false;

        // Slots 1 to 6 are read by index, so chatSpeakerList must hold at least seven entries
        // before this runs. Slot 0 is never used here.
        SpeakerInfo m1 = chatSpeakerList.get(1);
        SpeakerInfo m2 = chatSpeakerList.get(2);
        SpeakerInfo m3 = chatSpeakerList.get(3);
        SpeakerInfo m4 = chatSpeakerList.get(4);
        SpeakerInfo m5 = chatSpeakerList.get(5);
        SpeakerInfo m6 = chatSpeakerList.get(6);

        // The owner always publishes both camera and microphone. The sixth area is shown with its
        // function button instead of the guest mic icon.
        if (isOwner) {//房主
            channelMediaOptions.publishCameraTrack = true;
            channelMediaOptions.publishMicrophoneTrack = true;
            channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            layout_area6.setVisibility(View.VISIBLE);
            iv_fun6.setVisibility(View.VISIBLE);
            layout_fun6.setVisibility(View.GONE);
            anchor_mic_guest66.setVisibility(View.GONE);
            LogUtil.log("AngelActivity", "joinChannel 房主加入");
        } else {
            //未上麦的不推流
            if (StringUtils.isNotEmpty(m1.getUid())
                    || StringUtils.isNotEmpty(m2.getUid())
                    || StringUtils.isNotEmpty(m3.getUid())
                    || StringUtils.isNotEmpty(m4.getUid())
                    || StringUtils.isNotEmpty(m5.getUid())
                    || StringUtils.isNotEmpty(m6.getUid())) {
                // A seated guest always publishes the camera, while the microphone and its icon
                // follow that slot's mute flag. The first slot whose uid equals myUid wins. When
                // none of the six slots is occupied, a non-owner stays in the audience.
                if (myUid.equals(m1.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m1.isSpeakerMute()) {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 1麦嘉宾");
                } else if (myUid.equals(m2.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m2.isSpeakerMute()) {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 2麦嘉宾");
                } else if (myUid.equals(m3.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m3.isSpeakerMute()) {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 3麦嘉宾");
                } else if (myUid.equals(m4.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m4.isSpeakerMute()) {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 4麦嘉宾");
                } else if (myUid.equals(m5.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m5.isSpeakerMute()) {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 5麦嘉宾");
                } else if (myUid.equals(m6.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m6.isSpeakerMute()) {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 6麦嘉宾");
                }
            }
        }

        // Integer.parseInt requires the stored uid to be a decimal number that fits in an int.
        // Otherwise no join is made and the exception reaches the catch in initializeEngine. The
        // engine's return value is logged, and 0 means the join request was accepted.
        LogUtil.log("AngelActivity", "joinChannel: result==" + rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(myUid), channelMediaOptions));
    }
    FrameLayout layout_user0;
    View layout_user00;
    FrameLayout layout_user1;
    FrameLayout layout_user2;
    FrameLayout layout_user3;
    FrameLayout layout_user4;
    FrameLayout layout_user5;
    FrameLayout layout_user6;

    /**
     * 删除视频
     *
     * @param uid     用户唯一标示
     * @param isLocal 是否本地用户
     * @param index   麦位编号
     */
    protected void removeVideo(String uid, boolean isLocal, int index) {
        // Returns quietly on an empty uid. Any other value must be a decimal int, or parseInt
        // throws out of this method before any UI reset.
        if (StringUtils.isEmpty(uid)) return;
        int uiid = Integer.parseInt(uid);
        if (isLocal) {
            LogUtil.log("AngelActivity","removeVideo uid 自己");
            //非speak状态 ，释放本地视频，角色转为观众
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            // Remote removal stops that user's incoming data, then rebinds their uid to a null
            // view so no frames render into the old seat view.
            muteRemoteData(uiid, true);
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN,uiid));
        }

        // Runs for both local and remote removal, so the seat's UI goes back to empty either way.
        resetSpeakerUi(index);
    }

    /**
     * 重置speaker的ui
     */
    private void resetSpeakerUi(int index) {
        // Seat 0 is the owner's and has no invite view, group or mask. Indexes outside 0..6 change
        // nothing.
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                // Alpha 0 hides the group but keeps its layout space, unlike the GONE used for the
                // placeholder views.
                layout_group2.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                // INVISIBLE keeps the mask's space, so re-showing it does not shift the layout.
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group3.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                layout_group4.setAlpha(0);
                layout_user3.removeAllViews();
                layout_user33.setVisibility(View.GONE);
                mIvVideoMask3.setVisibility(View.INVISIBLE);
                break;
            case 4:
                anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                layout_group5.setAlpha(0);
                layout_user4.removeAllViews();
                layout_user44.setVisibility(View.GONE);
                mIvVideoMask4.setVisibility(View.INVISIBLE);
                break;
            case 5:
                anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                layout_group6.setAlpha(0);
                layout_user5.removeAllViews();
                layout_user55.setVisibility(View.GONE);
                mIvVideoMask5.setVisibility(View.INVISIBLE);
                break;
            case 6:
                anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                layout_group7.setAlpha(0);
                layout_user6.removeAllViews();
                layout_user66.setVisibility(View.GONE);
                mIvVideoMask6.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 设置本地视频
     */
    private void setupLocalVideo(int index) {
        // Any exception here (bad index, non-numeric session uid, engine failure) is only logged.
        // Steps after the failing one are skipped, so a seat can be left half set up.
        try {
            SurfaceView view = new SurfaceView(this);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is sized from the visible rect, not the view bounds. If the view
                    // is partly off screen it clips more, e.g. visible 20..380 gives a 360 px wide
                    // outline.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0,
                            rect.bottom - rect.top - 0), index == 0 ? StringUtils.dip2Pixel(10.0F) : 0.0F);
                }
            });
            // Without this the outline is computed but nothing is clipped to it.
            view.setClipToOutline(true);
            //0是房主位置
            final SpeakerInfo userInfo = chatSpeakerList.get(index);
            // Applies the stored mute flag before audio is enabled below, so a muted speaker does
            // not send audio.
            rtcEngine().muteLocalAudioStream(userInfo.isSpeakerMute());
            switch (index) {
                case 0:
                    layout_user0.removeAllViews();
                    // -1, -1 is MATCH_PARENT for width and height.
                    layout_user0.addView(view, -1, -1);
                    layout_user00.setVisibility(View.GONE);
                    Log.d("AngelActivity", "setupLocalVideo2: " + index);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1);
                    layout_area1.setVisibility(View.VISIBLE);
                    // Both icon sets are kept in step. Only one is shown: the owner sees the
                    // single-digit icon, everyone else the double-digit one.
                    if (!userInfo.isSpeakerMute()) {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest1, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest11, false);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest1, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest11, false);
                    }
                    // Visibility is only ever turned on here; resetSpeakerUi does not hide these
                    // icons again.
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest11.setVisibility(View.VISIBLE);
                    }
                    layout_user1.removeAllViews();
                    layout_user1.addView(view, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group3.setAlpha(1);
                    layout_area2.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest2, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest22, false);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest2, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest22, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest22.setVisibility(View.VISIBLE);
                    }
                    layout_user2.removeAllViews();
                    layout_user2.addView(view, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
                case 3:
                    anchor_view_guest3_invite.setVisibility(View.GONE);
                    layout_group4.setAlpha(1);
                    layout_area3.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest3, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest33, false);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest3, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest33, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest33.setVisibility(View.VISIBLE);
                    }
                    layout_user3.removeAllViews();
                    layout_user3.addView(view, -1, -1);
                    layout_user33.setVisibility(View.GONE);
                    break;
                case 4:
                    anchor_view_guest4_invite.setVisibility(View.GONE);
                    layout_group5.setAlpha(1);
                    layout_area4.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest4, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest44, false);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest4, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest44, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest44.setVisibility(View.VISIBLE);
                    }
                    layout_user4.removeAllViews();
                    layout_user4.addView(view, -1, -1);
                    layout_user44.setVisibility(View.GONE);
                    break;
                case 5:
                    anchor_view_guest5_invite.setVisibility(View.GONE);
                    layout_group6.setAlpha(1);
                    layout_area5.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest5, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest55, false);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest5, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest55, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest55.setVisibility(View.VISIBLE);
                    }
                    layout_user5.removeAllViews();
                    layout_user5.addView(view, -1, -1);
                    layout_user55.setVisibility(View.GONE);
                    break;
                case 6:
                    anchor_view_guest6_invite.setVisibility(View.GONE);
                    layout_group7.setAlpha(1);
                    layout_area6.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest6, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest66, false);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest6, false);
                        ImageUtils.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest66, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest66.setVisibility(View.VISIBLE);
                    }
                    layout_user6.removeAllViews();
                    layout_user6.addView(view, -1, -1);
                    layout_user66.setVisibility(View.GONE);
                    break;
            }

            // Falls back to uid 0 when the session holds no uid.
            int localUid = 0;
            if (!TextUtils.isEmpty(UserPrefs.getUid())) {
                localUid = Integer.parseInt(UserPrefs.getUid());
            }
            // The canvas is bound before video is enabled and the preview started, so the first
            // preview frames land in this view.
            rtcEngine().setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, 2, localUid));
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();

            // The owner in seat 0 is always unmuted after setup. This overrides the stored flag
            // applied above and writes false back into the list.
            if (isOwner && index == 0) {
                changeOwnerMic(anchor_mic, 0, false);
            }


        } catch (Exception e) {
            LogUtil.log("AngelActivity","" + e);
        }
    }

    /**
     * 设置远程视频
     */
    private void setupRemoteVideo(int uid, int index) {

        // Created hidden and only shown by the delayed task below, so nothing of the remote stream
        // is visible before that delay ends.
        SurfaceView mRemoteView = RtcEngine.CreateRendererView(getApplicationContext());
        mRemoteView.setVisibility(View.GONE);
        mRemoteView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0,
                        rect.bottom - rect.top - 0), index == 0 ? StringUtils.dip2Pixel(10.0F) : 0.0F);
            }
        });
        mRemoteView.setClipToOutline(true);
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                // addView without params uses FrameLayout's defaults, which fill the seat.
                layout_user0.addView(mRemoteView);
                // Seat 0 does not call updateSeatViewStatus; guest seats do.
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(mRemoteView);
                updateSeatViewStatus(uid, 1, true);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(mRemoteView);
                updateSeatViewStatus(uid, 2, true);
                break;
            case 3:
                layout_user3.removeAllViews();
                layout_user3.addView(mRemoteView);
                updateSeatViewStatus(uid, 3, true);
                break;
            case 4:
                layout_user4.removeAllViews();
                layout_user4.addView(mRemoteView);
                updateSeatViewStatus(uid, 4, true);
                break;
            case 5:
                layout_user5.removeAllViews();
                layout_user5.addView(mRemoteView);
                updateSeatViewStatus(uid, 5, true);
                break;
            case 6:
                layout_user6.removeAllViews();
                layout_user6.addView(mRemoteView);
                updateSeatViewStatus(uid, 6, true);
                break;
            default:
                break;
        }

        // The delay comes from preferences. A stored 0 is replaced by 200 ms, e.g. 0 waits 200 ms
        // and 500 waits 500 ms.
        long videoPlayDelay = SpUtils.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY"); //视频延迟时间
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. The task is never cancelled and still runs if the seat changes or the screen closes
        // before the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Matches by string compare of the int uid. If several entries match, the last one
                // wins. If none match, userInfo stays null and the owner sees a closed mic.
                SpeakerInfo userInfo = null;
                for (SpeakerInfo speaker : chatSpeakerList) {
                    if (("" + uid).equals(speaker.getUid())) {
                        userInfo = speaker;
                    }
                }
                // The view turns visible even if the stream never arrived.
                mRemoteView.setVisibility(View.VISIBLE);
                switch (index) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1);
                        // Only the owner's icon is refreshed here. Other viewers' icons for remote
                        // seats are left as they were.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest1, false);
                            } else {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest1, false);
                            }
                        }
                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group3.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest2, false);
                            } else {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest2, false);
                            }
                        }
                        layout_user22.setVisibility(View.GONE);
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.GONE);
                        layout_group4.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest3, false);
                            } else {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest3, false);
                            }
                        }

                        layout_user33.setVisibility(View.GONE);
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.GONE);
                        layout_group5.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest4, false);
                            } else {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest4, false);
                            }
                        }
                        layout_user44.setVisibility(View.GONE);
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.GONE);
                        layout_group6.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest5, false);
                            } else {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest5, false);
                            }
                        }
                        layout_user55.setVisibility(View.GONE);
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.GONE);
                        layout_group7.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest6, false);
                            } else {
                                ImageUtils.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest6, false);
                            }
                        }
                        layout_user66.setVisibility(View.GONE);
                        break;
                }

            }
        }, videoPlayDelay == 0 ? 200 : videoPlayDelay);

        // Setup remote video to render
        VideoCanvas videoCanvas = new VideoCanvas(mRemoteView, Constants.RENDER_MODE_HIDDEN, uid);
        // Bound after the task is scheduled, while the view is still GONE, so rendering starts
        // behind the hidden view.
        rtcEngine().setupRemoteVideo(videoCanvas);

        // Same owner rule as local setup: seat 0 is forced unmuted and the flag in the list
        // becomes false.
        if (isOwner && index == 0) {
            changeOwnerMic(anchor_mic, 0, false);
        }
    }


    /**
     * micNo is the seat index into chatSpeakerList, with 0 for the owner. imageView is only used
     * for seat 0.
     */
    private void changeOwnerMic(ImageView imageView, int micNo, boolean mute) {
        //micNo 0为房主
        SpeakerInfo userInfo = chatSpeakerList.get(micNo);
        // The flag changes on the list's own element before any engine call, so the list reflects
        // the new state even if the later call fails.
        userInfo.setSpeakerMute(mute);

        chatSpeakerList.set(micNo, userInfo);
        if (micNo != 0) {
            // Guest seats are passed on shifted by one, e.g. seat 3 becomes 2.
            muteMic(micNo - 1, mute);
        } else {
            // Seat 0 mutes this device's own outgoing audio. It only affects the owner's stream
            // when run on the owner's device.
            rtcEngine().muteLocalAudioStream(mute);
            if (mute) {
                imageView.setImageResource(R.mipmap.ic_mic_close);
            } else {
                imageView.setImageResource(R.mipmap.ic_mic_open);
            }
        }
    }

    /**
     * Static, so one click time is shared by every instance and every caller of isFastDoubleClick.
     * The first call always passes, because the gap from 0 is the whole current time.
     */
    private static long lastClickTime;
    private ImageView mIvRedPacketAnim;
    private TextView mTvAngelSpeakerTagOne;
    private TextView mTvAngelSpeakerTagTwo;
    private TextView mTvAngelSpeakerTagThree;
    private TextView mTvAngelSpeakerTagFour;
    private TextView mTvAngelSpeakerTagFive;
    private TextView mTvAngelSpeakerTagSix;
    /**
     * Target of the red packet animation, which starts at half the window width and 100 px above
     * the window bottom. If nothing writes it, the animation ends at (0, 0).
     */
    private int[] pos = new int[2];


    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        if (state == 3 || state == 4) {
            LogUtil.log("AngelActivity", "onRemoteVideoStateChanged-> 远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        if (state == 1) {
            // The handler only acts on state 1. View changes are posted to the main thread.
            runOnUiThread(() -> {
                // Every seat handler reads indexes 0 to 6, so chatSpeakerList must hold at least
                // seven entries, or get throws IndexOutOfBoundsException.
                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                SpeakerInfo info3 = chatSpeakerList.get(3);
                SpeakerInfo info4 = chatSpeakerList.get(4);
                SpeakerInfo info5 = chatSpeakerList.get(5);
                SpeakerInfo info6 = chatSpeakerList.get(6);

                // The seat checks are separate ifs, so a uid listed on several seats gets remote
                // video on each of them. The int uid is compared as its decimal text, e.g. 1234 as
                // "1234".
                if (String.format("%s", uid).equals(info0.getUid())) {
                    layout_user00.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 0);
                }
                if (String.format("%s", uid).equals(info1.getUid())) {
                    layout_user11.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 1);
                }
                if (String.format("%s", uid).equals(info2.getUid())) {
                    layout_user22.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 2);
                }
                if (String.format("%s", uid).equals(info3.getUid())) {
                    layout_user33.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 3);
                }
                if (String.format("%s", uid).equals(info4.getUid())) {
                    layout_user44.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 4);
                }
                if (String.format("%s", uid).equals(info5.getUid())) {
                    layout_user55.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 5);

                }
                if (String.format("%s", uid).equals(info6.getUid())) {
                    layout_user66.setVisibility(View.VISIBLE);
                    //有远程流
                    setupRemoteVideo(uid, 6);

                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        super.onLocalVideoStateChanged(source, state, errorReason);
        runOnUiThread(() -> {
            if (state == 1) {
                // A null stored id formats as the text "null", which matches no seat with a
                // numeric uid. Only the seat holding this user is hidden when the local state is
                // 1.
                String libId = SpUtils.getString(this, "userId");

                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                SpeakerInfo info3 = chatSpeakerList.get(3);
                SpeakerInfo info4 = chatSpeakerList.get(4);
                SpeakerInfo info5 = chatSpeakerList.get(5);
                SpeakerInfo info6 = chatSpeakerList.get(6);

                if (String.format("%s", libId).equals(info0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info3.getUid())) {
                    layout_user33.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info4.getUid())) {
                    layout_user44.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info5.getUid())) {
                    layout_user55.setVisibility(View.GONE);
                }
                if (String.format("%s", libId).equals(info6.getUid())) {
                    layout_user66.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(() -> {
            LogUtil.log("AngelActivity", "onJoinChannelSuccess---" + uid);
            SpeakerInfo info0 = chatSpeakerList.get(0);
            SpeakerInfo info1 = chatSpeakerList.get(1);
            SpeakerInfo info2 = chatSpeakerList.get(2);
            SpeakerInfo info3 = chatSpeakerList.get(3);
            SpeakerInfo info4 = chatSpeakerList.get(4);
            SpeakerInfo info5 = chatSpeakerList.get(5);
            SpeakerInfo info6 = chatSpeakerList.get(6);
            for (SpeakerInfo info : chatSpeakerList) {
                // Every occupied seat except this user's own gets muteRemoteData(..., false). Seat
                // uids must be decimal integers, or parseInt throws NumberFormatException.
                if (StringUtils.isNotEmpty(info.getUid()) && !info.getUid().equals(String.valueOf(uid))) {
                    muteRemoteData(Integer.parseInt(info.getUid()), false);
                }
            }
            // Only seat 0 also requires isOwner. When a non-owner matches seat 0, the chain goes
            // on to test seats 1 to 6. Only the first matching seat gets local video.
            if (isOwner && String.format("%s", uid).equals(info0.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----0->" + uid + "-----》" + info0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", uid).equals(info1.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----1->" + uid + "-----》" + info1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", uid).equals(info2.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----2->" + uid + "-----》" + info2.getUid());
                setupLocalVideo(2);
            } else if (String.format("%s", uid).equals(info3.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----3->" + uid + "-----》" + info3.getUid());
                setupLocalVideo(3);
            } else if (String.format("%s", uid).equals(info4.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----4->" + uid + "-----》" + info4.getUid());
                setupLocalVideo(4);
            } else if (String.format("%s", uid).equals(info5.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----5->" + uid + "-----》" + info5.getUid());
                setupLocalVideo(5);
            } else if (String.format("%s", uid).equals(info6.getUid())) {
                LogUtil.log("AngelActivity", "onJoinChannelSuccess----6->" + uid + "-----》" + info6.getUid());
                setupLocalVideo(6);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (SpeakerInfo info : chatSpeakerList) {
            // Acts only on users who sit in a seat, and never on the uid stored in UserPrefs.
            if (StringUtils.isNotEmpty(info.getUid()) && info.getUid().equals(String.valueOf(uid)) && !UserPrefs.getUid().equals(uid + "")) {
                //有远程流
                muteRemoteData(Integer.parseInt(info.getUid()), false);
            }
        }
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // Runs for every local video stats report.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        if (errCode == 0) {//成功
            try {
                // Only successful snapshots with uid 0, marked in the code as the user's own, are
                // handled. Any exception thrown while starting compression is printed and dropped.
                if (StringUtils.isNotEmpty(filePath) && uid == 0) {//自己的
                    ImageUtils.compress(filePath, mPornInfo.getCompress(), file -> {
                        // Checked when the compression callback runs, not when compression starts.
                        // Both the compressed file and the original file are passed on.
                        if (userPresenter != null)
                            userPresenter.uploadPornPic(file, new File(filePath));
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理红包消息
     */
    private void onRedPacketMethod(RedPacketMessageBean bean) {
        //红包所属房间不是同一房间 不处理
        if (!rid.equals(String.valueOf(bean.rid))) return;

        // The chat line is added before the animation and the packet queue change, so the message
        // appears even for packets that only wait in the queue.
        ChatMessage2 message = new ChatMessage2();
        message.setNickName(bean.nickName);
        message.setAvatar(bean.avatar);
        message.setUid(String.valueOf(bean.uid));
        message.setAge(String.valueOf(bean.age));
        message.setContent("发送了一个全员红包");
        message.setGender(bean.gender);
        message.setRid(String.valueOf(bean.rid));
        message.isRedPacket = true;
        message.setMessageType(2);

        updateData(message);

        //播放红包动画
        AnimatorSet set = AnimUtils.generateTranslationAndAlphaAnim(
                mIvRedPacketAnim,
                DeviceUtils.getWindowWidth(this) / 2,
                pos[0],
                DeviceUtils.getWindowHeight(this) - 100,
                pos[1]);

        // The image is shown only while the animation runs and hidden again when it ends.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.start();

        mRlRedContainer.setVisibility(View.VISIBLE);

        mRedPackets.add(bean);
        //展示倒计时
        if (mRedPackets.size() == 1) {
            ImageUtils.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            mCountDownHelper.countDownTimer(
                    mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime,
                    mRedPackets.get(0).snatchTime,
                    true);
        }

        // Style 1 marks more than one pending packet, style 0 a single one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }

    /**
     * Only indexes 0 to 5 have a tag view; any other index is ignored.
     */
    private void updateAngelSpeakerTag(int index, String type) {
        switch (index) {
            case 0:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagOne);
                break;
            case 1:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagTwo);
                break;
            case 2:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagThree);
                break;
            case 3:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFour);
                break;
            case 4:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFive);
                break;
            case 5:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagSix);
                break;
        }
    }

    private void updateSpeakerTypeUi(String type, TextView textView) {
        // Non-owners never see seat tags. An unknown or null type also hides the tag.
        if (!isOwner) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);

        if ("card".equals(type)) {
            textView.setText("免\n费\n上\n麦");
        } else if ("share".equals(type)) {
            textView.setText("分\n享\n上\n麦");
        } else if ("newbie".equals(type)) {
            textView.setText("新\n手\n上\n麦");
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 防止多次点击
     *
     * @return 没有超过500毫秒返回true
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A click counts as fast only when it comes 1 to 499 ms after the last accepted click. A
        // zero or negative gap, such as a clock moved back, is accepted and resets the mark.
        // Rejected clicks do not move the mark, so clicks at 0, 300 and 600 ms give accepted,
        // rejected, accepted (600 - 0 = 600).
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void checkQRList() {
    }

    private void request() {
    }

    private void showQR(QrItem qrItem) {
    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_wmsln1;
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void updateGiftChatSpeaker() {
    }

}
