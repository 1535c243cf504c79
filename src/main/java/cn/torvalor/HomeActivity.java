/*
 * Runs the app's main screen: a four-page ViewPager switched by a bottom tab bar, with the
 * long-lived socket session and the app-wide popups layered over every tab. When the socket
 * reports a connect, the screen sends enterHall; its reply is cached into SpUtils and restarts the
 * recommended-room polling chain, while heartbeat and reconnect handlers follow the client's state
 * events and give up after five reconnect attempts. Presenter replies arrive in success() keyed by
 * request code, in-app events in onEvent(EventMessage), and server pushes in onBroadCast() keyed
 * by route. Most handlers write SpUtils keys that other screens read and then post further
 * EventMessages. Invitations appear as dialogs in the foreground and as staged system
 * notifications in the background. World broadcasts pass through a timed queue that shows one item
 * per step.
 */
package cn.torvalor;

import cn.torvalor.TorvalorApplication;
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
import android.util.Base64;
import android.util.Log;
import cl.base.AgentPoint;
import cl.base.AppConfig2;
import cl.base.RtcManager;
import cl.base.RoomCard;
import cl.base.ChargeGoods;
import cl.base.ErrorCodeManager;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.ThreadPools2;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.ConnectorBean;
import cn.torvalor.bean.AppUpdateInfo;
import cn.torvalor.bean.LocationBean;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.AliChargeReward;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.MessageFilterHelper;
import cn.torvalor.helper.AppUpdateChecker;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.RewardDialogHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.MedalConfigManager;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.AliChargeRewardPopup;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import ads.util.AdsManager;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import cl.base.BeautyParams;
import cl.sha1.nama.FaceRendererManager;
import cl.zj.nama.utils.DeviceLevelJudge;
import cl.app.utils.ScreenUtils;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.part1.MessageTabFragment;
import cn.torvalor.module.part1.fragment.NearbyFragment;
import cn.torvalor.module.part2.HomeTabFragment;
import cn.torvalor.module.part3.MinePageFragment;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.IosStyleAlertDialog;
import cn.torvalor.utils.AuthPageManager;
import cn.torvalor.utils.AddressDataManager;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomLuckController;
import com.faceunity.wrapper.faceunity;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.util.PermissionScene;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixvafen.qianshou.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import android.app.Activity;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cn.torvalor.bean.UserBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.BeautyConfigHelper;
import cn.torvalor.jpush.PushManager;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.bean.RoomListResult;
import cn.torvalor.bean.SpeakerFreeResult;
import cn.torvalor.bean.UserBean2;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import androidx.core.app.ActivityCompat;
import cl.zj.pomelo.ChatEvent;
import cn.torvalor.module.activity.YuanDanWawaActivity;
import cn.torvalor.module.common.InviteShareActivity;
import cn.torvalor.module.common.RoomCardBuyActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import java.util.Locale;
import kotlin.ExceptionsKt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cl.base.DataResponse;
import cl.base.PopupConfig;
import cl.base.ConfigContentHelper;
import cl.base.OnCustomEventBean;
import cl.base.OnDataBean;
import cl.base.OnPeachFlowerRewardBean;
import cl.base.OnSingleLoveDownloadBean;
import cl.app.utils.GsonUtils;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.ChargeOrderBean;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.ConfigChange;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.ItemRewardBean;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.ChargeRewardBean;
import cn.torvalor.bean.BlockInfo;
import cn.torvalor.bean.CollectRewardBean;
import cn.torvalor.bean.RecordsBean;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.EffectBean;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.PayUtils;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.helper.GiftConfigParser;
import cn.torvalor.module.common.RechargeActivity;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.ActiveCountDown;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.UserUpdater;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import app.auction.AuctionRoomActivity;
import cl.app.utils.LogZipper;
import cl.app.utils.PermissionUtils;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part4.activity.BeautyPreviewActivity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;
import androidx.core.app.NotificationCompat;
import cl.base.ShareEventBean;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.module.common.SplashActivity;
import cn.torvalor.net.ImageLoadTask;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.WxShareHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import cl.app.utils.CodeEvent;
import cl.app.utils.MessageEvent;
import cn.torvalor.utils.ActivityStateProtector;
import com.alipay.sdk.app.PayTask;

/**
 * Serves as the presenter's view through success() and failed(), and as the TabSwitchListener that
 * lets child pages change tabs through switchTab(). Every EventBus subscriber here is declared
 * with ThreadMode.MAIN, and each Handler in the class is created on the main thread, so most
 * fields are touched only there. The pool-thread and payment-thread tasks are marked where they
 * start.
 */
public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {
    /**
     * Must equal the literal 1 that aliPay() puts into msg.what. mHandler compares against this
     * constant, so changing only one side silently drops every Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Sends one heartbeat per message and never reschedules itself; the next beat is queued only
     * when the client reports another ChatEvent of type 4. The no-argument Handler constructor
     * binds it to the looper of the thread that creates it, which is the main thread in both
     * places it is built. It holds no activity reference, so it needs no weak reference.
     */
    private static class HeartBeatHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.log(TAG, "收到了往服务端发送HEARTBEAT消息的请求 --> ");
            ChatClientManager.getInstance().sendHeartBeat();
        }
    }
    /**
     * Runs one reconnect attempt per message, and only while the activity is still alive and not
     * destroyed. The weak reference stops a queued retry from keeping a finished activity in
     * memory.
     */
    private static class ReconnectHandler extends Handler{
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

    /**
     * Drives the recommended-room polling chain. Each message's what is the interval just waited,
     * and the handler asks changeType for the next, longer one, so the steps are 6 s, 20 s, 40 s,
     * 60 s, 120 s and then 180 s for good. Because changeType sends the new interval as both the
     * what code and the delay, the two values cannot drift apart.
     */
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
                // Example: the chain starts with what 6000. After 6 s this calls
                // changeType(20000), which fetches rooms and queues what 20000 for 20 s later;
                // that message asks for 40000, and so on up the ladder.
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
                    // Both of the last two steps request 180000, which caps the polling interval
                    // at three minutes once it is reached.
                    case RECOMMEND_TIME120:
                    case RECOMMEND_TIME180:
                        activity.changeType(RECOMMEND_TIME180);
                        break;
                }
            }
        }
    }

    /**
     * Takes the next world-broadcast item off qrList each time it fires. showQR sends to it again
     * after every item, so it keeps draining the queue until checkQRList finds the queue empty and
     * stops the chain.
     */
    private static class QRHandler extends Handler {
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
     * These values serve twice: as RecommendHandler message codes and as the delay in milliseconds
     * before that message fires. A new step needs its own case in RecommendHandler and a value
     * distinct from the others.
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
    /**
     * Tab index taken from an "index" extra in onNewIntent; initView never reads it.
     */
    private int index;
    /**
     * Re-read from prefs, keyed by the stored device uuid, each time the activity popup is closed;
     * it decides whether a banner request is made.
     */
    private boolean isFirstStart;
    private String mType;
    /**
     * Message templates from the config reply, used to build the text of "activityUnifyNew"
     * broadcasts. When the map is empty, onBroadCast reloads it through ConfigContentHelper before
     * use.
     */
    private HashMap<String, String> mContentMaps;
    /**
     * Time of the last resume or of the last recommendation fetch; onStop subtracts it from the
     * current time to get stayTime.
     */
    private long resumeTime;
    private Disposable disposable;
    /**
     * True only between onResume and onPause. Both invite-dialog paths check it before showing
     * anything.
     */
    private boolean canShowDialog;
    /**
     * Milliseconds between the last resume or fetch and the last onStop. onResume uses it to
     * continue the polling chain with what is left of the interval, instead of restarting the step
     * from its full length.
     */
    private long stayTime;
    private boolean fromWallet;
    private RoomInviteDialog inviteDialog;
    private UserInfoDialog invite1Dialog;
    private UserCardDialog invite2Dialog;
    /**
     * Static flag, true from initView until onDestroy, so other code can check it without an
     * instance.
     */
    public static boolean isShowed;
    private PermissionHelper permissionHelper;
    /**
     * Order awaiting a payment result. pay() and aliPay() set it, the result queries read it, and
     * a confirmed purchase clears it so later queries are skipped.
     */
    private String orderId;
    private ConfirmDialog mCSDialog;
    private View privateMsgLayout;
    private TextView tv_unread_count;
    private ImageView image_active;
    private ImageView btn_close_active;
    private LinearLayout bottomLayout;
    private View layout_tip;
    private String mUid;
    /**
     * Set when the server kicks this session. Once true, disconnect events no longer schedule
     * reconnects; nothing in this class sets it back to false.
     */
    private boolean isKick;
    private ArrayList<ShareBean> shareList;
    private ApplyListDialog typeApplyDialog;
    private RoomCardBuyDialog typeCardBuyDialog;
    /**
     * Banner data delivered through event 40064. While it is null, closing the activity popup on a
     * first start asks the presenter for banners.
     */
    private cn.torvalor.bean.AppConfig bannerResponse;
    private boolean fromLoginPage;
    /**
     * Latest recommended rooms. A non-empty list makes the floating recommend view visible on tabs
     * 0 and 1; other tabs always hide it.
     */
    private ArrayList<RoomInfoBean> recommendList;
    /**
     * Set once the config reply (mode 10021) starts being processed.
     */
    private boolean hasInited;
    /**
     * False until the first successful enterHall. That first success restarts polling from the 6 s
     * step, while later successes keep the current step. onResume also skips page-load tracking
     * until it is true.
     */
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
    /**
     * Current polling interval in milliseconds and the what code of the pending RecommendHandler
     * message. It stays 0 until the first hall login sets it, and a message with what 0 matches no
     * case in RecommendHandler, so it is dropped.
     */
    private int CURRENT_TYPE;
    /**
     * Reconnect attempts since the last successful connect; reset to 0 on connect and again after
     * giving up.
     */
    private int COUNT_RECONNECT;
    /**
     * Delay in seconds before the next reconnect, set to COUNT_RECONNECT times 5 when the socket
     * drops.
     */
    private int TIME_RECONNECT;
    private AlertDialog stopDialog;
    private AlertDialog activeDialog;
    private CallTimeDialog syDialog;
    private LiveTrialEndDialog liveTrialEndDialog;
    private QRHandler qrHandler;
    private UserCardDialog2 userCommentDialog;
    private RewardDialog mActiveDialog;
    // 用户数据表现层
    private UserPresenter userPresenter;
    private RewardDialog mGasolineDialog;
    /**
     * First-in-first-out queue of world-broadcast items waiting for display: addQrList appends and
     * checkQRList removes from index 0.
     */
    private ArrayList<QrItem> qrList;
    private IWXAPI api;
    private ImageView p_avatar;
    private TextView p_content;
    private TextView p_name;
    /**
     * Forwards every ad action callback, with its state flag, to OaidUploader; initView passes it
     * to AdsManager.updateCache.
     */
    private AdsListener customOSETListener = new AdsListener() {
        @Override
        public void onActionType(int actionType, boolean state) {
            super.onActionType(actionType, state);
            OaidUploader.getInstance().uploadAdsDot(actionType, state);
        }
    };
    /**
     * Finishes the activity on any message, after whatever delay the sender chose; the what value
     * is only logged. Kick and server-stop handling use it to close this screen 2 s after starting
     * the relogin flow.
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
     * Camera and microphone, always requested together before entering rooms that need both.
     */
    private final String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    // Handles the Alipay SDK result
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Receives the result map posted from the payment thread in aliPay(); binding to the
            // main looper brings it back to the UI thread.
            if (msg.what == SDK_PAY_FLAG) {
                AliPayResult payResult = new AliPayResult((Map) msg.obj);
                payResult.getResult();
                // Only result status "9000" counts as paid and triggers a server check of orderId.
                // Every other status, failures included, shows the cancel toast, and an empty
                // orderId skips the check.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    /**
     * Opens the home screen with no extras, so parseIntent leaves fromLoginPage false and no
     * login-page trace is sent.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * parseIntent reads fromLogin back into fromLoginPage, which postDot uses to decide whether to
     * send the page-load trace.
     */
    public static void startActivity(Context context, boolean fromLogin) {
        Intent intent=new Intent(context, HomeActivity.class);
        intent.putExtra("fromLoginPage", fromLogin);
        context.startActivity(intent);
    }

    /**
     * Only onNewIntent reads the "index" extra; parseIntent ignores it, so the tab changes only
     * when an existing instance receives this intent.
     */
    public static void startActivity(Context context, int index) {
        Intent intent=new Intent(context, HomeActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * Tab icons, labels, colours and bar background. It must be set before defaultConfig or
     * changeTab runs, since both dereference it; initView loads it from prefs and the settings
     * reply (mode 10028) can replace it later.
     */
    private ThemeConfig mMainUiUpdateBean;

    // Dispatches presenter responses by request code
    @Override
    public void success(int mode, Object data) {
        // Dispatches presenter replies by request code. Each case checks the data type before
        // casting, so a reply of an unexpected type falls through silently, and codes not listed
        // here are ignored.
        switch (mode) {
            // Config reply: copies nearly every setting into SpUtils under the keys other screens
            // read, rebuilds the gift, shop and activity JSON caches, and finally shows any
            // pending reward dialogs. Most blocks are independent, so a missing section usually
            // leaves only its own key untouched or reset.
            case 10021:
                if (data instanceof AppConfig2) {
                    LogUtil.log("HE", "BRZ接口回调执行开始");
                    AppConfig2 bean = (AppConfig2) data;
                    // Set before any parsing, so it is already true even if a later step throws.
                    hasInited = true;
                    WorldBroadcastManager.INSTANCE.setOnWorldPagBeans( bean.getOnWorldPagBeans());
                    AppConfigStore.getInstance().saveMsgConfig(bean);
                    AppConfig2.SoundAcquisitionBean sound = bean.getSoundAcquisition();
                    // A missing sound section falls back to a bean with default values, so the
                    // three audio prefs below are always written.
                    if(sound==null){
                        sound = new AppConfig2.SoundAcquisitionBean();
                    }
                    UserPrefs.setIsOpenSl(sound.getRadioType()==1);
                    UserPrefs.setIsOpen3A(sound.getThreea()==1);
                    // Volume has a floor of 200: a configured 150 stores 200, while 320 stores 320
                    // unchanged.
                    UserPrefs.setSignalVolume(Math.max(sound.getVolume(), 200));
                    SpUtils.saveInt(this, "KEY_ANGEL_UPDATE_RULE_TAG", bean.getAngelBindRuleUpdate());
                    // Runs on a pool thread. The RTC engine is released and re-created only when a
                    // non-empty id differs from the stored one; the new id is saved between
                    // release and init, so receiving the same config again does nothing.
                    ThreadPools2.getInstance().execute(()->{
                        String appId = SpUtils.getString(this, "key_app_id");
                        if (StringUtils.isNotEmpty(bean.getAgoraId()) && !bean.getAgoraId().equals(appId)) {
                            RtcManager.INSTANCE.rtcRelease();
                            SpUtils.saveString(this, "key_app_id", bean.getAgoraId());
                            RtcManager.INSTANCE.initRtcEngine(bean.getAgoraId());
                        }
                    });

                    // With no music section, only the app-id key is overwritten with a fixed
                    // string; the token key keeps whatever it held before.
                    if (bean.getAgora() != null) {
                        SpUtils.saveString(this, "key_music_content_app_id", bean.getAgora().getAppId());
                        SpUtils.saveString(this, "key_music_content_token", bean.getAgora().getRtmToken());
                    } else {
                        SpUtils.saveString(this, "key_music_content_app_id", "YOUR_AGORA_APP_ID");
                    }

                    //敏感词拦截
                    if (StringUtils.isNotEmpty(bean.getIllRegular())) {
                        // The filter rule arrives Base64-encoded and is decoded with the platform
                        // default charset before being handed to the message filter.
                        MessageFilterHelper.filterMessageAndDelete(this, new String(Base64.decode(bean.getIllRegular(), Base64.DEFAULT)));
                    }

                    //视频分辨率相关配置
                    if (!CommonHelper.isEmpty(bean.getVideoResolution())) {
                        // An empty list stores an empty string, so readers must treat "" as having
                        // no resolution config.
                        SpUtils.saveString(this, "KEY_VIDEO_RESOLUTION", new Gson().toJson(bean.getVideoResolution()));
                    } else {
                        SpUtils.saveString(this, "KEY_VIDEO_RESOLUTION", "");
                    }

                    //新版图片上传限制
                    SpUtils.putObject(this, "KEY_LIVE_ROOM_IMAGE_UP_LOAD", bean.getPornInfo());

                    //天使等级图标URL
                    SpUtils.putObject(this, "key_angel_angelcrown", bean.getAngelCrown());

                    //房主语音通话开关
                    SpUtils.saveBoolean(this, "key_voice_open", bean.isVoiceMsg());
                    SpUtils.saveBoolean(this, "key_open_free", bean.isOpenFree());
                    SpUtils.saveBoolean(this, "key_invite_bind", bean.isInviteBind());
                    //拍卖是否关闭
                    SpUtils.saveBoolean(this, "KEY_AUCTION_CLOSE_QQS", bean.isAuctionOpen());
                    //KTV是否关闭
                    SpUtils.saveBoolean(this, "KEY_KTV_OPEN_QQS", bean.isKtvOpen());
                    //上传日志按钮
                    SpUtils.saveInt(this, "KEY_SHOW_UPLOAD_LOG_BUTTON", bean.getIsShowUploadLogButton());
                    // initGrayView runs only on the change from off to on: the stored flag is read
                    // before it is overwritten just below, so later replies with the shade still
                    // on do not apply it again.
                    if (!SpUtils.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE") && bean.isMainGrayShade()) {
                        initGrayView();
                    }
                    SpUtils.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", bean.isMainGrayShade());
                    //控制女性免费房
                    SpUtils.saveBoolean(this, "KEY_WOMAN_USER_FREE_ROOM", bean.isWomanFreeRoom());
                    // Kept in memory for broadcast text and also saved as JSON for readers in
                    // other screens.
                    mContentMaps = bean.getContentMap();
                    SpUtils.saveString(this, "KEY_CONFIG_MESSAGE_CONTENT_MAP", new Gson().toJson(bean.getContentMap()));
                    if (!TextUtils.isEmpty(bean.getH5Url())) {
                        SpUtils.saveString(this, "key_html_url", bean.getH5Url());
                    }

                    if (!CommonHelper.isEmpty(bean.getH5Page())) {
                        SpUtils.saveString(this, "key_html_page", new Gson().toJson(bean.getH5Page()));
                    }

                    //客服配置
                    TorvalorApplication.mCustomerControl = bean.getCustomerControl();
                    //推荐音乐
                    if (bean.getMusic() != null) {
                        SpUtils.saveString(this, "key_music_lover", bean.getMusic().getLoverBind());
                        SpUtils.saveString(this, "key_music_angel", bean.getMusic().getAngel());
                    }
                    //脸型
                    SpUtils.saveString(this, "KEY_FACE_EFFECTS_DATA", new Gson().toJson(bean.getFaceEffects()));
                    // Each face effect triggers a download request for its bundle, with the CDN
                    // bundle prefix joined to the item URL as the source and the bare URL passed
                    // as the second argument.
                    if (!CommonHelper.isEmpty(bean.getFaceEffects())) {
                        for (AppConfig2.FaceEffectBean item : bean.getFaceEffects()) {
                            userPresenter.dynamicFile(true,AppConfig.CND_FACE_BUNDLE + item.getUrl(), item.getUrl());
                        }
                    }

                    //恋人加锁动画
                    SpUtils.saveString(this, "KEY_LOVER_BIND_ANIM", bean.getLoverBindAppPAGAni());

                    //GIFT_MULT_ENABLE
                    SpUtils.saveBoolean(this, "KEY_GIFT_MULT_ENABLE", bean.isSendGiftMultEnable());
                    if (bean.getOfficialInfo() != null) {
                        SpUtils.saveString(this, "KEY_WX_SHARE_MINI_PIC", bean.getOfficialInfo().getMiniPic());
                        SpUtils.saveString(this, "KEY_WX_SHARE_MINI_PLUGID", bean.getOfficialInfo().getMiniPlugid());
                        SpUtils.saveString(this, "key_wx_share_withdraw_plugid", bean.getOfficialInfo().getWithdrawPlugid());
                    }
                    //房间视频播放延迟
                    SpUtils.saveLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY", bean.getVideoDelay());
                    //配置经纪人充值点
                    ArrayList<ChargeGoods> agentChargeList = bean.getAgentCharge();
                    // The four charge lists become JSON arrays inside one try. A null list makes
                    // its for-each throw; the catch swallows it, and because the saves come after
                    // the try, the arrays filled up to that point, possibly empty, are still
                    // stored.
                    ArrayList<ChargeGoods> diamondChargeList = bean.getDiamondCharge();
                    ArrayList<ChargeGoods> goldChargeList = bean.getGoldCharge();
                    ArrayList<AgentPoint> agentPointList = bean.getAgentPoint();
                    JSONArray diamondChargeArray = new JSONArray();
                    JSONArray agentChargeArray = new JSONArray();
                    JSONArray goldChargeArray = new JSONArray();
                    JSONArray agentPointArray = new JSONArray();
                    try {
                        for (AgentPoint agentPoint : agentPointList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", agentPoint.getId());
                            obj.put("point", agentPoint.getPoint());
                            obj.put("price", agentPoint.getPrice());
                            agentPointArray.put(obj);
                        }

                        for (ChargeGoods goods : agentChargeList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", goods.getId());
                            obj.put("diamond", goods.getDiamond());
                            obj.put("price", goods.getPrice());
                            obj.put("extraDiamond", goods.getExtraDiamond());
                            agentChargeArray.put(obj);
                        }

                        for (ChargeGoods goods : diamondChargeList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", goods.getId());
                            obj.put("diamond", goods.getDiamond());
                            obj.put("price", goods.getPrice());
                            obj.put("extraDiamond", goods.getExtraDiamond());
                            diamondChargeArray.put(obj);
                        }

                        for (ChargeGoods goods : goldChargeList) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", goods.getId());
                            obj.put("gold", goods.getGold());
                            obj.put("price", goods.getPrice());
                            goldChargeArray.put(obj);
                        }
                    } catch (Exception ex) {

                    }
                    SpUtils.saveString(this, "key_agent_charge_point", agentPointArray.toString());
                    SpUtils.saveString(this, "key_agent_charge", agentChargeArray.toString());
                    SpUtils.saveString(this, "key_diamond_charge", diamondChargeArray.toString());
                    SpUtils.saveString(this, "key_gold_charge", goldChargeArray.toString());

                    SpUtils.saveInt(this, "KEY_RED_PACKET_QIANG", bean.getRedPacketShow());
                    SpUtils.saveBoolean(this, "KEY_RED_PACKET_SEND_SHOW", bean.getIsRedPacket());

                    //房卡配置
                    JSONArray array = new JSONArray();
                    // Room cards follow the same pattern: a failure inside the loop still saves
                    // whatever entries were added before it.
                    try {
                        for (RoomCard item : bean.getRoomCard()) {
                            JSONObject obj = new JSONObject();
                            obj.put("id", item.getId());
                            obj.put("type", item.getType());
                            obj.put("time", item.getTime());
                            obj.put("price", item.getPrice());
                            obj.put("diamond", item.getDiamond());
                            obj.put("discount", item.getDiscount());
                            array.put(obj);
                        }
                    } catch (Exception ex) {

                    }
                    Log.d("HE", "success: roomcard=" + array.toString());
                    SpUtils.saveString(this, "key_room_card", array.toString());

                    //邀请条配置
                    SpUtils.saveString(this, "key_img_invite", bean.getInviteImg());
                    SpUtils.saveBoolean(this, "key_invite_coupon", bean.isInviteCoupon());

                    //个人中心和标签配置
                    if (bean.getGoldUp() != null) {
                        SpUtils.saveInt(this, "key_tag_num_team", bean.getGoldUp().getTeamNumTg());
                        SpUtils.saveInt(this, "key_tag_total_income", bean.getGoldUp().getTotalIncomeTg());
                        SpUtils.saveInt(this, "key_tag_num_income", bean.getGoldUp().getIncomeNumTg());
                        SpUtils.saveInt(this, "key_tag_num_host", bean.getGoldUp().getHostNumTg());
                        SpUtils.saveInt(this, "key_tag_income", bean.getGoldUp().getIncomeTg());
                        SpUtils.saveInt(this, "key_tag_diamond", bean.getGoldUp().getDiamondTg());
                        SpUtils.saveInt(this, "key_tag_unbind", bean.getGoldUp().getUnbindTg());
                    }

                    //分享按钮的控制
                    if (bean.getIpShare() != null) {
                        SpUtils.saveString(this, "key_tag_share_btn_index", bean.getIpShare().getIndexBtn());
                        SpUtils.saveString(this, "key_tag_share_btn_room", bean.getIpShare().getRoomBtn());
                    } else {
                        SpUtils.saveString(this, "key_tag_share_btn_index", null);
                        SpUtils.saveString(this, "key_tag_share_btn_room", null);
                    }

                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SHARE_IMG));

                    // Config supplies the new-user window in minutes, which is added to the
                    // creation time that parseLoginHall stored. parseLoginHall does the same sum
                    // from its side, so whichever reply arrives second writes the final value.
                    // Example: 10 minutes adds 600,000 ms to key_create_time.
                    long time = SpUtils.getLong(this, "key_create_time");
                    int miaiNew = bean.getMiaiNew();
                    SpUtils.saveInt(this, "key_new_time", miaiNew);
                    SpUtils.saveLong(this, "key_new_user_time", time + miaiNew * 60 * 1000L);

                    // The plain share list replaces the app-wide one only when it is non-empty,
                    // and the share-content split below may replace it again.
                    if (bean.getShare() != null) {
                        if (bean.getShare().size() > 0) {
                            TorvalorApplication.shareList = bean.getShare();
                        }
                    }

                    //分享图片信息
                    if (!CommonHelper.isEmpty(bean.getShareContent())) {
                        ArrayList<ShareBean> others = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> withdraws = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> invites = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> invitesBack = new ArrayList<ShareBean>();
                        ArrayList<ShareBean> inviteRegisters = new ArrayList<ShareBean>();
                        for (ShareBean o : bean.getShareContent()) {
                            // Sorts share images by type: 2, 3, 4 and 5 each get their own list,
                            // and any other type goes to the general list. The general list
                            // replaces the app-wide one only when non-empty, while the four typed
                            // lists are always replaced, even by empty ones.
                            switch (o.getType()) {
                                case 2:
                                    withdraws.add(o);
                                    break;
                                case 3:
                                    invites.add(o);
                                    break;
                                case 4:
                                    invitesBack.add(o);
                                    break;
                                case 5:
                                    inviteRegisters.add(o);
                                    break;
                                default:
                                    others.add(o);
                                    break;
                            }
                        }
                        //普通分享图片
                        if (!CommonHelper.isEmpty(others)) {
                            TorvalorApplication.shareList = others;
                        }
                        //提现成功分享图片
                        TorvalorApplication.withDrawShareList = withdraws;
                        //门口标签分享图片
                        TorvalorApplication.inviteShareList = invites;
                        //门口标签分享图片（登录回调）
                        TorvalorApplication.inviteShareBackList = invitesBack;
                        //门口标签分享图片用户登录
                        TorvalorApplication.inviteShareRegisterList = inviteRegisters;
                    }

                    // Prefix that the gift caches below join to relative animation paths.
                    SpUtils.saveString(this, "KEY_GIFT_SVGA_URL", bean.getPagPrefixPath());

                    // The heart gift and the diamond, gold and preheat gift lists below share one
                    // URL rule. With no prefix, an empty path, or a path containing "http", the
                    // path is stored unchanged; otherwise prefix and path are joined. Example:
                    // prefix "anim/" and path "a.pag" store "anim/a.pag".
                    try {
                        if (bean.getGiftHeart() == null) {
                            SpUtils.saveString(this, "key_gift_heart", null);
                        } else {
                            GiftInfo2 item = bean.getGiftHeart();
                            JSONObject object = new JSONObject();
                            object.put("id", item.getId());
                            if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                object.put("url", item.getAppPAGAni());
                            } else {
                                if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                            }
                            object.put("diamond", item.getDiamond());
                            object.put("discountDiamond", item.getDiscountDiamond());
                            object.put("discountStart", item.getDiscountStart());
                            object.put("discountEnd", item.getDiscountEnd());
                            object.put("festival", item.getFestival());
                            object.put("music", item.getAndriodMusic());
                            object.put("name", item.getName());
                            object.put("img", item.getImg());
                            object.put("show", item.getShow());
                            object.put("show", item.getShow());
                            SpUtils.saveString(this, "key_gift_heart", object.toString());
                            // Sets the store's diamond gift to null once the new heart JSON has
                            // been saved.
                            AppConfigStore.getInstance().setDiamondGift(null);
                        }

                        // Only id, name and image are kept for these gifts; an absent or empty
                        // list stores "[]".
                        JSONArray down = new JSONArray();
                        if (bean.getGiftDown() != null && bean.getGiftDown().size() > 0) {
                            for (GiftInfo2 item : bean.getGiftDown()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                down.put(object);
                            }
                        }
                        SpUtils.saveString(this, "key_gift_down", down.toString());

                        //KTV背景
                        JSONArray bgArray = new JSONArray();
                        if (bean.getKtvBG() != null && bean.getKtvBG().size() > 0) {
                            for (AppConfig2.KTVBackgroundBean item : bean.getKtvBG()) {
                                //循环存放所有的KTV背景
                                JSONObject obj = new JSONObject();
                                obj.put("id", item.getId());
                                obj.put("url", item.getUrl());

                                // Each KTV background is preloaded into Glide's cache as it is
                                // listed, using the CDN background prefix.
                                Glide.with(this).load(AppConfig.CND_BG + item.getUrl()).preload();

                                bgArray.put(obj);
                            }
                        }
                        SpUtils.saveString(this, "key_ktv_background", bgArray.toString());

                        // Diamond gifts and gold gifts go into the same giftAnimArray. Gold entries are
                        // appended after them and carry "gold" instead of "diamond", and both are
                        // stored together under key_anim_content.
                        JSONArray giftAnimArray = new JSONArray();
                        if (bean.getGift() != null && bean.getGift().size() > 0) {
                            for (GiftInfo2 item : bean.getGift()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                    object.put("url", item.getAppPAGAni());
                                } else if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                                object.put("diamond", item.getDiamond());
                                object.put("discountDiamond", item.getDiscountDiamond());
                                object.put("discountStart", item.getDiscountStart());
                                object.put("discountEnd", item.getDiscountEnd());
                                object.put("festival", item.getFestival());
                                object.put("music", item.getAndriodMusic());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                object.put("show", item.getShow());
                                //viplabel
                                object.put("icon", item.getIcon());
                                object.put("weight", item.getWeight());
                                object.put("bannerId", item.getBannerId());
                                object.put("vipTail", item.getVipTail());
                                giftAnimArray.put(object);
                            }
                        }

                        if (bean.getGoldGift() != null && bean.getGoldGift().size() > 0) {
                            for (GiftInfo2 item : bean.getGoldGift()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                    object.put("url", item.getAppPAGAni());
                                } else if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                                object.put("gold", item.getGold());
                                object.put("discountDiamond", item.getDiscountDiamond());
                                object.put("discountStart", item.getDiscountStart());
                                object.put("discountEnd", item.getDiscountEnd());
                                object.put("festival", item.getFestival());
                                object.put("music", item.getAndriodMusic());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                object.put("show", item.getShow());
                                //viplabel
                                object.put("icon", item.getIcon());
                                object.put("weight", item.getWeight());
                                object.put("bannerId", item.getBannerId());
                                object.put("vipTail", item.getVipTail());
                                giftAnimArray.put(object);
                            }
                        }

                        SpUtils.saveString(this, "key_anim_content", giftAnimArray.toString());
                        // Sets the store's gift list to null once key_anim_content has been
                        // rewritten, as onConfigChange also does.
                        AppConfigStore.getInstance().setGifts(null);

                        //错误码
                        ErrorCodeManager.INSTANCE.bindErrorData(bean.getErrorcodeInfos());

                        //处理预热礼物
                        JSONArray preheatArray = new JSONArray();
                        // Preheat gifts carry the same fields and URL rule as diamond gifts but
                        // are saved under their own key.
                        if (!CommonHelper.isEmpty(bean.getPreheatGifts())) {
                            for (GiftInfo2 item : bean.getPreheatGifts()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                if (StringUtils.isEmpty(bean.getPagPrefixPath())) {
                                    object.put("url", item.getAppPAGAni());
                                } else if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    if (item.getAppPAGAni().contains("http")) {
                                        object.put("url", item.getAppPAGAni());
                                    } else {
                                        object.put("url", bean.getPagPrefixPath() + item.getAppPAGAni());
                                    }
                                } else {
                                    object.put("url", item.getAppPAGAni());
                                }
                                object.put("diamond", item.getDiamond());
                                object.put("discountDiamond", item.getDiscountDiamond());
                                object.put("discountStart", item.getDiscountStart());
                                object.put("discountEnd", item.getDiscountEnd());
                                object.put("festival", item.getFestival());
                                object.put("music", item.getAndriodMusic());
                                object.put("name", item.getName());
                                object.put("img", item.getImg());
                                object.put("show", item.getShow());
                                //viplabel
                                object.put("icon", item.getIcon());
                                object.put("weight", item.getWeight());
                                object.put("bannerId", item.getBannerId());
                                object.put("vipTail", item.getVipTail());
                                preheatArray.put(object);
                            }
                        }
                        SpUtils.saveString(this, "KEY_PREHEAT_GIFTS_CONTENT", preheatArray.toString());

                        //商城
                        JSONArray mapArray = new JSONArray();
                        // Shop entries are copied field by field, and every listed item is stored,
                        // including ones whose show flag is off.
                        if (bean.getEffectShop() != null && bean.getEffectShop().size() > 0) {
                            for (AppConfig2.EffectShop item : bean.getEffectShop()) {
                                JSONObject object = new JSONObject();
                                object.put("id", item.getId());
                                object.put("show", item.getShow());
                                object.put("type", item.getType());
                                object.put("sub_type", item.getSub_type());
                                object.put("diamond", item.getDiamond());
                                object.put("pic", item.getPic());
                                object.put("animApp", item.getAppPAGAni());
                                object.put("name", item.getName());
                                object.put("color", item.getColor());
                                object.put("effectId", item.getEffectId());
                                object.put("label", item.getLabel());
                                object.put("labelColor", item.getLabelColor());
                                object.put("previewPic", item.getPreviewPic());
                                object.put("time", item.getTime());
                                object.put("music", item.getMusic());
                                object.put("source", item.getSource());
                                object.put("popupPic", item.getPopupPic());
                                object.put("appAniPag", item.getAppAniPag());
                                object.put("appBannerPag", item.getAppBannerPag());
                                object.put("imgMap", item.getImgMap());
                                object.put("textMap", item.getTextMap());
                                object.put("contentMap", item.getContentMap());
                                object.put("disHaveToast", item.getDisHaveToast());
                                object.put("pagDuration", item.getPagDuration());
                                object.put("isCustom", item.getIsCustom());

                                mapArray.put(object);


                                if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                                    String appPagPath = SpUtils.getString(this, item.getId() + item.getAppPAGAni());
                                    if (StringUtils.isEmpty(appPagPath)) {
                                        GiftInfo2 gift = new GiftInfo2();
                                        gift.setAnimation(item.getAppPAGAni());

                                    }
                                }
                            }
                        }

                        String map = mapArray.toString();

                        Log.d("HE", "success: map==" + map);
                        SpUtils.saveString(this, "key_shop_content", map);
                    } catch (Exception ex) {
                        // One catch covers everything from the heart gift to the shop, yet only
                        // key_shop_content is reset here. Gift, KTV and preheat keys saved before
                        // the failure keep their new values, and keys not yet reached keep their
                        // old ones.
                        SpUtils.saveString(this, "key_shop_content", new JSONArray().toString());
                    }


                    //预缓存一些数据
                    AppConfigStore.getInstance().preloadMedialConfig(this);


                    //进行勋章配置数据预下载
                    MedalConfigManager.getInstance().init();

                    //520活动开启
                    SpUtils.saveBoolean(this, "KEY_IS_SHOW_520_ACTIVITY", bean.isLoverDay());

                    // 获取专线邀请间隔
                    SpUtils.saveInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL", bean.getInviteInterval());

                    SpUtils.saveInt(this, "KEY_QQS_BLACK_LEAVE", bean.getBlackLeave());
                    SpUtils.saveInt(this, "KEY_QQS_CLICK_CHEAT", bean.getClickCheat());

                    //活动
                    try {
                        // Activities with an empty type are skipped. Start and end times pass
                        // through StringUtils.getRealTime; an activity of type "national" also
                        // saves those times under separate keys, and if several are listed the
                        // last one wins.
                        JSONArray acArray = new JSONArray();
                        if (bean.getActivity() != null && bean.getActivity().size() > 0) {
                            for (AppConfig2.Active ac : bean.getActivity()) {
                                if (StringUtils.isNotEmpty(ac.getType())) {
                                    JSONObject object = new JSONObject();
                                    object.put("id", ac.getId());
                                    object.put("type", ac.getType());
                                    object.put("startTime", StringUtils.getRealTime(ac.getStartTime()));
                                    object.put("endTime", StringUtils.getRealTime(ac.getEndTime()));
                                    object.put("url", ac.getUrl());
                                    object.put("icon", ac.getIcon());
                                    object.put("jumpType", ac.getJumpType());
                                    object.put("jumpUrl", ac.getJumpUrl());
                                    object.put("displayRole", ac.getDisplayRole());
                                    if ("national".equals(ac.getType())) {
                                        SpUtils.saveLong(this, "key_time_start", StringUtils.getRealTime(ac.getStartTime()));
                                        SpUtils.saveLong(this, "key_time_end", StringUtils.getRealTime(ac.getEndTime()));
                                    }
                                    acArray.put(object);
                                }
                            }
                        }
                        Log.d("HE", "acArray: " + acArray.toString());
                        SpUtils.saveString(this, "key_active_content", acArray.toString());
                        LogUtil.log("HE", "BRZ接口回调执行结束");
                    } catch (Exception ex) {
                        LogUtil.log("HE", "BRZ接口回调执行失败");
                        // On failure the activity cache becomes an empty array, since the array is
                        // saved only after the loop completes.
                        SpUtils.saveString(this, "key_active_content", new JSONArray().toString());
                    }
                    //其他红包弹窗
                    //四合一
                    RewardDialogHelper.showNiceAccountDialog(this, bean.getNiceUidObj());
                    // The reward dialogs run only after every key above is saved, so they can read
                    // the fresh config; the level-refresh event is posted last.
                    RewardDialogHelper.showOpenTeenageDialog(this, bean);
                    RewardDialogHelper.showRedEnvelopDialog(this, bean);
                    RewardDialogHelper.showXindongRewardDialog(this, bean);
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_LEVEL_FUN));
                }
                break;
            case 10028:
                // Settings reply: stores the invite-dialog switch (key_dialog_show, read by both
                // invite paths), the policy URLs and the bottom-bar theme.
                if (data instanceof AppSettings) {
                    AppSettings settings = (AppSettings) data;
                    SpUtils.saveBoolean(this, "key_dialog_show", settings.isToastStatus());
                    SpUtils.saveString(this, "key_privacy", settings.getPrivacyUrl());
                    SpUtils.saveString(this, "key_service", settings.getServiceUrl());
                    //关于主页底部UI的部分数据处理
                    if (!TextUtils.isEmpty(settings.getIndexUI())) {
                        // An absent theme stores an empty string, which is then passed to
                        // CommonHelper to build the theme used below.
                        SpUtils.saveString(this, "KEY_MAIN_UI_SHOW", settings.getIndexUI());
                    } else {
                        SpUtils.saveString(this, "KEY_MAIN_UI_SHOW", "");
                    }
                    // The theme is read back from prefs and repainted at once. A parse failure is
                    // swallowed, so the signature and flags below are still saved, but the
                    // previous theme stays on screen.
                    try {
                        mMainUiUpdateBean = CommonHelper.getUpdateMainUiData(SpUtils.getString(this, "KEY_MAIN_UI_SHOW"));
                        defaultConfig();
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_MAIN_UI_SETTING));
                    } catch (Exception ex) {

                    }
                    //签名
                    SpUtils.saveString(this, "KEY_CODE_SIGN_QQS", settings.getCodeSign());
                    if (!SpUtils.getBoolean(this, "KEY_IS_MAIN_GRAY_SHADE") && settings.isMainGrayShade()) {
                        initGrayView();
                    }
                    SpUtils.saveBoolean(this, "KEY_IS_MAIN_GRAY_SHADE", settings.isMainGrayShade());
                    // KEY_IS_MESSAGE_NEW decides which chat screen opens when the private-message
                    // banner is tapped.
                    SpUtils.saveBoolean(this, "KEY_IS_MESSAGE_NEW", settings.isMessageListNew());
                }
                break;
            case 10001:
                // Connector reply to the device info sent in initView; it carries the socket host
                // and port or an error code.
                if (data instanceof ConnectorBean) {
                    ConnectorBean bean = (ConnectorBean) data;
                    // Error 72 sets a flag, sends the user to manual login and finishes this
                    // activity; nothing else in the reply is used.
                    if(bean.getError() == 72){
                        SpUtils.saveBoolean(this,"KEY_ERROR_72",true);
                        TorvalorApplication.exitAndManualLogin(this);
                        finish();
                        return;
                    }
                    if (StringUtils.isNotEmpty(bean.getHost())) {
                        // The socket address is built from host and port. The client is rebuilt
                        // only when that address differs from the stored one: the old client is
                        // closed and its instance cleared, the new address saved, then a new
                        // client started. An unchanged address keeps the running client.
                        String target = String.format("wss://%s/ws/%s", bean.getHost(), bean.getPort());
                        if (!target.equals(SpUtils.getString(this, "pomelo_path"))) {
                            try {
                                if (ChatClientManager.getInstance() != null) {
                                    ChatClientManager.getInstance().close();
                                    ChatClientManager.getInstance().clearInstance();
                                }
                                SpUtils.saveString(this, "pomelo_path", target);
                                ChatClientManager.getInstance().initPomeloClient();
                            } catch (Exception ex) {

                            }
                        }
                    } else {
                        // With no host, a login failure is posted only when no address was ever
                        // stored; otherwise the client quietly keeps the saved one.
                        if (TextUtils.isEmpty(SpUtils.getString(this, "pomelo_path"))) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_LOGIN_FAILED_ERROR, ErrorParser.parseError(bean.getError())));
                        }
                    }
                }
                break;
            case 20129:
                if (data instanceof AppUpdateInfo) {
                    AppUpdateInfo updateInfo = (AppUpdateInfo) data;
                    //更新app
                    AppUpdateChecker.getInstance().checkAppUpdate(updateInfo, userPresenter);
                }
                break;
            case 20130:
                if (data instanceof AliChargeReward) {
                    AliChargeReward reward = (AliChargeReward) data;
                    // Shown only when the reward list is non-empty. The popup ignores back presses
                    // and outside touches, and its callback claims the reward through the
                    // presenter.
                    if (!CommonHelper.isEmpty(reward.getRewards())) {
                        new XPopup.Builder(this).isDestroyOnDismiss(true)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(new AliChargeRewardPopup(this, reward, z -> userPresenter.getHNDriveTrafficReward(this)))
                                .show();
                    }
                }
                break;
            case 10062:
                // Payment confirmed: clearing orderId stops later result queries for this order.
                if (data instanceof PayResultBean) {
                    ToastUtil.show("购买成功");
                    orderId = null;
                }
                break;
            case 10061:
                if (data instanceof WxPayOrder) {
                    pay((WxPayOrder) data);
                }
                break;
            case 10031:
                // Location reply. Null data, or a province equal to "未知", only refreshes the
                // nearby page; a reply missing province or city does nothing at all.
                if (data == null) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY2));
                } else if (data instanceof LocationBean) {
                    LocationBean locationBean = (LocationBean) data;
                    String province = SpUtils.getString(this, "userProvince");
                    if (StringUtils.isNotEmpty(locationBean.getProvince()) && StringUtils.isNotEmpty(locationBean.getCity())) {
                        if (locationBean.getProvince().equals("未知")) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY2));
                        } else if (!locationBean.getProvince().equals(province)) {
                            // A changed province asks before saving, and only when location
                            // permission is granted. Confirming saves both values, reports them
                            // and refreshes; cancelling leaves everything as it was. Without
                            // permission the page is refreshed but nothing is saved.
                            if (isGranted()) {
                                new XPopup.Builder(this).isDestroyOnDismiss(true)
                                        .asConfirm("", "检测到您的位置发生变化，是否切换？", "取消", "确定", new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                SpUtils.saveString(HomeActivity.this, "userProvince", locationBean.getProvince());
                                                SpUtils.saveString(HomeActivity.this, "userCity", locationBean.getCity());
                                                updateLocation();
                                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY2));
                                            }
                                        }, new OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        }, false).show();
                            } else {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY2));
                            }
                        } else {
                            // Same province as stored: the city is saved without asking and the
                            // location is still reported through updateLocation.
                            SpUtils.saveString(this, "userProvince", locationBean.getProvince());
                            SpUtils.saveString(this, "userCity", locationBean.getCity());
                            updateLocation();
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY2));
                        }
                    }
                }
                break;
            case 10063:
                // This code can carry either a new Alipay order to start or the result of a
                // finished one, so both types are checked.
                if (data instanceof AliPayOrder) {
                    aliPay((AliPayOrder) data);
                }
                if (data instanceof PayResultBean) {
                    ToastUtil.show("购买成功");
                    orderId = null;
                }
                break;
            case 20014:
                // Shown for any data, since no type is checked.
                ToastUtil.show("评价成功");
                break;
        }

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        // Any failure message containing "token" is treated as an expired login and sends the user
        // to manual login after the toast.
        if (msg.contains("token")) {
            TorvalorApplication.exitAndManualLogin(this);
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean shouldFit) {
        // Always passes false to the base class, whatever the caller asks for.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        fromLoginPage = getIntent().getBooleanExtra("fromLoginPage", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cancels all of this app's notifications first, since arriving here may mean one was
        // tapped.
        removeNotification();
        // Set by invite notifications for type "2" rooms when a gender-1 user has fewer than 20
        // diamonds; see createNotification.
        if (intent.getBooleanExtra("fromNotification", false)) {
            ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
        }
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", 0);
            changeTab(index);
        }
    }

    @Override
    public void initView() {

        // Starts the socket client first; its connect event later drives enterHall.
        if (ChatClientManager.getInstance() != null) {
            ChatClientManager.getInstance().initPomeloClient();
        }
        // The presenter must exist before anything below calls it, including the connector request
        // and the popup close button.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // After 5 s, checks whether the face library is initialised and, if not, reports a caught
        // exception and sets it up again. The Disposable is kept so onDestroy can cancel a timer
        // that has not yet fired.
        disposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 延迟5秒后若相芯库仍未初始化则重新初始化
                        if (faceunity.fuIsLibraryInit() != 1) {
                            CrashReport.postCatchedException(new Throwable("首页延迟5秒重试相芯初始化 ===>"));
                            FaceRendererManager.getInstance().setup(HomeActivity.this);
                        }
                    }
                });
        // Registered here and unregistered in onDestroy, so the subscribers below live exactly as
        // long as this screen.
        EventBus.getDefault().register(this);

        isShowed = true;

        SpUtils.saveBoolean(this, "key_no_need_track", true);

        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CLOSE_LOGIN));
        layout_chest = findViewById(R.id.layout_chest);
        layout_to_recommend = findViewById(R.id.layout_to_recommend);
        mUid = UserPrefs.getUid();
        View activeView = LayoutInflater.from(this).inflate(R.layout.layout_active_dialog, null);
        image_active = activeView.findViewById(R.id.image_active);
        // Makes the popup image square, as wide and as tall as the display.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image_active.getLayoutParams();
        layoutParams.width = ScreenUtils.getDisplayWidth();
        layoutParams.height = ScreenUtils.getDisplayWidth();
        image_active.setLayoutParams(layoutParams);
        btn_close_active = activeView.findViewById(R.id.btn_close_active);
        // Closing the activity popup sends the close traces, dismisses it, and on a first start
        // for this device uuid asks for banners if none have arrived through event 40064; it then
        // posts the close-hint event.
        btn_close_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPresenter != null) {
                    boolean hasKey = SpUtils.getBoolean(HomeActivity.this, "new_bie");
                    if (hasKey) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161100000", "大厅页面", "弹窗-关闭", null, null));
                    }
                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016110000000", "活动弹屏", "关闭", null, null));
                }
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
                // The first-start key includes the device uuid, so a new uuid counts as a new
                // first start.
                String uuidStr = SpUtils.getString(HomeActivity.this, "key_uuid");
                isFirstStart = SpUtils.getBoolean(HomeActivity.this, "first_start" + uuidStr, true);
                if (isFirstStart) {
                    if (bannerResponse == null) {
                        userPresenter.getBanner();
                    }
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_COLSE_MAIN_HINT));

            }
        });
        // Not cancellable, so only the close button or an image click closes it; onDestroy also
        // dismisses it.
        activeDialog = new IosStyleAlertDialog(this);
        activeDialog.setView(activeView);
        activeDialog.setCancelable(false);
        activeDialog.setCanceledOnTouchOutside(false);

        // Reward dialog reused by private messages that carry an H5 link.
        mActiveDialog = new RewardDialog(this);
        mActiveDialog.setCancelable(false);

        privateMsgLayout = findViewById(R.id.privateMsgLayout);
        p_avatar = findViewById(R.id.p_avatar);
        p_name = findViewById(R.id.p_name);
        p_content = findViewById(R.id.p_content);
        // Nine keyframes slide the private-message banner down from 180 dp above, hold it at 0 for
        // six of the eight equal keyframe segments of the 3 s run, then slide it back up.
        showAnimator = ObjectAnimator.ofFloat(privateMsgLayout, "translationY", -StringUtils.Dp2Px(this, 180.0F), 0, 0, 0, 0, 0, 0, 0, -StringUtils.Dp2Px(this, 180.0F));
        showAnimator.setDuration(3000);
        // The listener makes the banner visible when the slide starts and removes it from layout
        // when it ends, so it never blocks touches while hidden.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                privateMsgLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                privateMsgLayout.setVisibility(View.VISIBLE);
            }
        });

        tv_unread_count = findViewById(R.id.tv_unread_count);
        layout_tip = findViewById(R.id.layout_tip);
        // A null listener still marks the tip clickable, so taps on it do not fall through to the
        // views beneath.
        layout_tip.setOnClickListener(null);
        View btn_no = findViewById(com.push.R.id.tv_cancel);
        View btn_yes = findViewById(com.push.R.id.tv_confirm);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
                openPermissionSetting(HomeActivity.this);
            }
        });
        // Cleared on every start; parseLoginHall and checkFCWR can only set it back to true.
        SpUtils.saveBoolean(this, "key_fcwr", false);

        // 每次进入首页提交手机信息
        try {
            // Device info sent to obtain the socket connector; IMEI and MAC are included only when
            // non-empty. The reply is handled under mode 10001.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brand", DeviceUtils.getBrand());
            jsonObject.put("sysModel", DeviceUtils.getModel());
            jsonObject.put("system", DeviceUtils.getSystemVersion());
            jsonObject.put("channel", DeviceUtils.getChannel(this));
            jsonObject.put("version", DeviceUtils.getAppVersionName(this));
            if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(this))) {
                jsonObject.put("imei", DeviceUtils.getIMEI(this));
            }
            if (StringUtils.isNotEmpty(DeviceUtils.getMAC(this))) {
                jsonObject.put("mac", DeviceUtils.getMAC(this));
            }
            userPresenter.getUserConnector(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager = findViewById(com.push.R.id.pager);
        bottomLayout = findViewById(R.id.bottomLayout);
        // Shared invite dialog. showInviteDialog checks it for null, but changeType calls it
        // without a check, so it must be created before polling can start.
        customDialog = new ActionDialog(HomeActivity.this, R.style.UserPreferDialogStyle);
        heartBeatHandler = new HeartBeatHandler();

        // Uses the last stored theme; the settings reply may repaint it later.
        String mainUiJson = SpUtils.getString(this, "KEY_MAIN_UI_SHOW");

        mMainUiUpdateBean = CommonHelper.getUpdateMainUiData(mainUiJson);

        // Must run before the pages are built and before any tab switch, since changeTab reads the
        // same theme.
        defaultConfig();
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("PARAMS_UI_REPLACE", mMainUiUpdateBean);
        // Page order fixes the tab indices used everywhere: 0 home, 1 nearby, 2 messages, 3 mine.
        // The home and mine pages receive the theme bundle.
        fragments.add(HomeTabFragment.NewInstance(bundle1));
        fragments.add(NearbyFragment.newInstance(null));
        fragments.add(MessageTabFragment.newInstance(null));
        fragments.add(MinePageFragment.NewInstance(bundle1));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Keeps all four pages alive, so switching tabs never recreates one.
        pager.setOffscreenPageLimit(fragments.size());
        // Each bottom child's position becomes its tab index, so the layout's child order must
        // match the page order.
        for (int i = 0; i < bottomLayout.getChildCount(); i++) {
            final View child = bottomLayout.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tabIndex = (int) child.getTag();
                    changeTab(tabIndex);
                }
            });
        }

        recommendHandler = new RecommendHandler(this);

        permissionHelper = new PermissionHelper(this);

        postDot();

        // Stores the device performance level in the shared BeautyParams field for later beauty
        // setup.
        BeautyParams.DEVICE_LEVEL = DeviceLevelJudge.judgeDeviceLevel(HomeActivity.this);

        LogUtil.log("HE", "当前App Version name:" + DeviceUtils.getAppVersionName(this));

        LogUtil.log("HE", "mobile phone ==> systemVersion -> " + DeviceUtils.getSystemVersion() + " brand -> "
                + DeviceUtils.getBrand() + " model -> " + DeviceUtils.getModel());

        AuthPageManager.finishAuthActivity();
        MedalConfigManager.getInstance().preloadMedalConfig();

        new RoomLuckController(this, null, true, null);

        // 提前检测地址信息
        AddressDataManager.INSTANCE.parseData();

        //获取缓存信息数据
        AdsManager.getInstance().updateCache(this, customOSETListener);
        // Sends the test-config request 200 ms after it is posted to the decor view.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTestConfig();
            }
        }, 200);
    }

    /**
     * Sends version, uuid and channel for the test-config check. The uuid is created and stored on
     * first use; parseLoginHall and the popup close button read the same key.
     */
    private void updateTestConfig() {
        if (userPresenter != null) {
            String uuid = SpUtils.getString(this, "key_uuid");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpUtils.saveString(this, "key_uuid", uuid);
            }
            userPresenter.getTestControlUpdate(DeviceUtils.getAppVersionName(this), uuid, DeviceUtils.getChannel(this));
        }
    }

    /**
     * Paints the bottom bar with tab 0 selected. The view ids do not follow the index: tab1_image
     * shows index 0, tab0_image index 1, tab3_image index 2 and tab4_image index 3. Each image and
     * text list needs at least four entries.
     */
    private void defaultConfig() {

        List<Integer> selectList = mMainUiUpdateBean.selectImageRes;
        List<Integer> normalList = mMainUiUpdateBean.unSelectImageRes;
        List<String> textList = mMainUiUpdateBean.tabText;

        ImageView tabImage0 = findViewById(R.id.tab1_image);
        tabImage0.setImageResource(selectList.get(0));
        TextView tabText0 = findViewById(R.id.tv_tab1_text);
        tabText0.setText(textList.get(0));
        tabText0.setTextColor(mMainUiUpdateBean.selectTextColor);

        ImageView tabImage1 = findViewById(R.id.tab0_image);
        tabImage1.setImageResource(normalList.get(1));
        TextView tabText1 = findViewById(R.id.tv_tab0_text);
        tabText1.setText(textList.get(1));
        tabText1.setTextColor(mMainUiUpdateBean.unSelectTextColor);

        ImageView tabImage2 = findViewById(R.id.tab3_image);
        tabImage2.setImageResource(normalList.get(2));
        TextView tabText2 = findViewById(R.id.tv_tab3_text);
        tabText2.setText(textList.get(2));
        tabText2.setTextColor(mMainUiUpdateBean.unSelectTextColor);

        ImageView tabImage3 = findViewById(R.id.tab4_image);
        tabImage3.setImageResource(normalList.get(3));
        TextView tabText3 = findViewById(R.id.tv_tab4_text);
        tabText3.setText(textList.get(3));
        tabText3.setTextColor(mMainUiUpdateBean.unSelectTextColor);

        // 默认绑定的背景资源
        if (mMainUiUpdateBean.bottomBgRes != 0) {
            // A zero resource id means the theme gives no background, so the default bar
            // background is used.
            bottomLayout.setBackgroundResource(mMainUiUpdateBean.bottomBgRes);
        } else {
            bottomLayout.setBackgroundResource(R.mipmap.bg_main_bottom);
        }

    }


    /**
     * False while the helper is not yet created, so calls before initView count as not granted.
     */
    private boolean isGranted() {
        return permissionHelper != null &&
                permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Refreshes the nearby page in every case except a missing permission helper. Location is
     * requested at most once: the flag is saved before the request, so later calls refresh without
     * asking, whether the user granted or denied.
     */
    private void selectFindPage() {
        if (isGranted()) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY));
            return;
        }
        boolean locationTag = SpUtils.getBoolean(this, "key_locayion_request_tag");
        if (locationTag) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY));
            return;
        }
        if (null == permissionHelper) {
            return;
        }
        // 仅请求一次定位权限
        SpUtils.saveBoolean(this, "key_locayion_request_tag", true);
        // Grant and denial both refresh, so the nearby page loads with or without a location fix.
        permissionHelper.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                PermissionScene.location, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY));
                    }

                    @Override
                    public void onDenied(String permission) {
                        super.onDenied(permission);
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_NEARBY));
                    }
                });
    }

    /**
     * Does nothing when tabIndex is already current, so re-tapping a tab posts no events and sends
     * no trace. Each bottom child must be a RelativeLayout with the icon at child 0 and the label
     * at child 1.
     */
    private void changeTab(int tabIndex) {
        if (pager.getCurrentItem() != tabIndex) {
            int currentTabIndex = pager.getCurrentItem();
            // 1. 将当前选中的Tab恢复为未选中状态
            RelativeLayout relativeLayout = (RelativeLayout) bottomLayout.getChildAt(currentTabIndex);
            ImageView tabImage1 = (ImageView) relativeLayout.getChildAt(0);
            TextView text1 = (TextView) relativeLayout.getChildAt(1);
            text1.setTextColor(mMainUiUpdateBean.unSelectTextColor);
            List<Integer> normalList = mMainUiUpdateBean.unSelectImageRes;
            // Every case does the same thing: the old tab gets the unselected icon at its own
            // index.
            switch (currentTabIndex) {
                case 0:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 1:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 2:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 3:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 4:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
            }

            // 2. 将切换到的修改为选中状态
            RelativeLayout relativeLayout2 = (RelativeLayout) bottomLayout.getChildAt(tabIndex);
            ImageView tabImage2 = (ImageView) relativeLayout2.getChildAt(0);
            TextView text2 = (TextView) relativeLayout2.getChildAt(1);

            List<Integer> selectList = mMainUiUpdateBean.selectImageRes;

            // Per-tab work: tabs 0 and 1 show the recommend view only when rooms are known, tab 0
            // reloads the room list, tab 1 checks location, and tabs 2 and 3 hide the recommend
            // view and send their page traces.
            switch (tabIndex) {
                case 0:
                    if (recommendList != null && recommendList.size() > 0) {
                        layout_to_recommend.setVisibility(View.VISIBLE);
                    } else {
                        layout_to_recommend.setVisibility(View.GONE);

                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TRACK_XQ));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_ROOM_LIST));
                    ImageUtils.showImg(this, selectList.get(tabIndex), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    break;
                case 1:
                    if (recommendList != null && recommendList.size() > 0) {
                        layout_to_recommend.setVisibility(View.VISIBLE);
                    } else {
                        layout_to_recommend.setVisibility(View.GONE);
                    }
                    // 检查定位权限
                    selectFindPage();
                    ImageUtils.showImg(this, selectList.get(tabIndex), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    break;
                case 2:
                    layout_to_recommend.setVisibility(View.GONE);
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1020100000000", "钱包页面", "页面加载", null, null));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TRACK_MSG));
                    ImageUtils.showImg(this, selectList.get(tabIndex), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    break;
                case 3:
                    layout_to_recommend.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_MAIN_PAGE));
                    ImageUtils.showImg(this, selectList.get(tabIndex), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1013100000000", "我的页面", "页面加载", null, null));
                    break;

            }

            // The page moves only after the bar has been updated, and without a scroll animation,
            // so intermediate pages are never shown.
            pager.setCurrentItem(tabIndex, false);
        }
    }

    /**
     * Lets child pages switch tabs through the same path as the bottom bar, including its traces
     * and refresh events.
     */
    @Override
    public void switchTab(int index) {
        changeTab(index);
    }

    /**
     * Forwards the enterHall reply to parseLoginHall only while the activity is alive, so a late
     * reply after finishing is dropped.
     */
    private static class LoginHallHandler implements PomeloCallback {

        private WeakReference<HomeActivity> weakReference;

        private LoginHallHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseLoginHall(message);
        }
    }

    /**
     * The reply to the location update is not used; the handler only checks that the activity
     * still exists.
     */
    private static class UpdateLocationHandler implements PomeloCallback {
        private WeakReference<HomeActivity> weakReference;

        private UpdateLocationHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    /**
     * enterHall reply. Errors 0 and 1010 both count as success. User fields are cached only when a
     * user object is present, but the refresh events, polling restart and config request below run
     * either way.
     */
    private void parseLoginHall(PomeloPacket.Message message) {
        Log.d("HE", "parseLoginHall: " + message.getBodyJson().toString());
        UserBean userBean = new Gson().fromJson(message.getBodyJson().toString(), UserBean.class);
        if (userBean.getError() == 0 || userBean.getError() == 1010) {
            //进入大厅成功
            if (userBean.getUser() != null) {
                LogUtil.log("HE", "Enter Hall 成功了 用户id--> " + userBean.getUser().getUid());
                SpUtils.saveString(this, "userId", userBean.getUser().getUid());


                AppConfigStore.getInstance().setUser(userBean.getUser());
                if (StringUtils.isNotEmpty(userBean.getUser().getUid())) {
                    // The push alias uses the current time cast to int as its sequence number.
                    PushManager.Companion.setPushAlias(this, (int) System.currentTimeMillis(), userBean.getUser().getUid());
                }

                // Stores the first avatar in the list, or the default avatar when the list is null
                // or empty.
                if (userBean.getUser().getAvatar() != null && userBean.getUser().getAvatar().size() > 0) {
                    SpUtils.saveString(this, "avatar", userBean.getUser().getAvatar().get(0));
                } else {
                    SpUtils.saveString(this, "avatar", AppConfig.DEFAULT_AVATAR);
                }
                SpUtils.saveString(this, "userName", userBean.getUser().getNickName());
                SpUtils.saveString(this, "inviteCode", userBean.getUser().getInviteCode());
                SpUtils.saveInt(this, "userGender", userBean.getUser().getGender());
                SpUtils.saveInt(this, "diamond", userBean.getUser().getDiamond());
                SpUtils.saveInt(this, "money", userBean.getUser().getMoney());
                SpUtils.saveInt(this, "cash", userBean.getUser().getCash());
                SpUtils.saveInt(this, "userRole", userBean.getUser().getMatchmaker());
                SpUtils.saveString(this, "key_user_phone", userBean.getUser().getPhone());
                SpUtils.saveInt(this, "key_user_forbid_id", userBean.getUser().getHostForbidId());
                SpUtils.saveString(this, "key_user_forbid_des", userBean.getUser().getHostForbidDesc());
                SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", userBean.getUser().getSingleLoveName());
                SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", userBean.getUser().getSingleLoveDate());
                SpUtils.saveString(this, "KEY_ACTIVITY_TAIL_INFO", userBean.getUser().getActivityTailWear());
                SpUtils.saveLong(this, "KEY_QIXI_LOVER_END_TIME", userBean.getUser().getQixiLoverEndTime());
                SpUtils.saveInt(this, "KEY_QIXI_LOVER_LEVEL", userBean.getUser().getQixiLoverLevel());
                SpUtils.saveString(this, "KEY_QIXI_LOVER_NAME", userBean.getUser().getQixiLoverName());
                SpUtils.saveBoolean(this, "KEY_QIXI_LOVER_WEAR", userBean.getUser().isQixiLoverWear());
                SpUtils.saveLong(this, "key_three_time", userBean.getUser().getMmThree());
                SpUtils.saveLong(this, "key_seven_time", userBean.getUser().getMmSeven());
                SpUtils.saveLong(this, "KEY_AUCTION_TIME", userBean.getUser().getMmAuction());
                SpUtils.saveLong(this, "KEY_KTV_TIME", userBean.getUser().getMmKtv());
                SpUtils.saveInt(this, "key_team_level", userBean.getUser().getTeamLevel());
                SpUtils.saveInt(this, "key_team_score", userBean.getUser().getTeamScore());
                SpUtils.saveString(this, "age", userBean.getUser().getAge());
                SpUtils.saveString(this, "cdAge", userBean.getUser().getCdAge());
                SpUtils.saveString(this, "from", userBean.getUser().getFrom());
                SpUtils.saveInt(this, "speakerFree", userBean.getUser().getSpeakerFree());
                SpUtils.saveInt(this, "KEY_SPEAKER_CARD_COUNT", userBean.getUser().getSpeakerCardCount());
                // The hide state is reset to 0 on every login.
                SpUtils.saveInt(this, "userHide", 0);
                SpUtils.saveLong(this, "key_forbid_time", userBean.getUser().getForbidTime());
                // The speaker forbid time arrives as a string; an empty one stores 0.
                SpUtils.saveLong(this, "key_forbid_speaker_time", StringUtils.isNotEmpty(userBean.getUser().getForbidSpeakerTime())
                        ? Long.parseLong(userBean.getUser().getForbidSpeakerTime()) : 0);
                SpUtils.saveInt(this, "key_speaker_count", userBean.getUser().getSpeakerCount());

                long createTime = userBean.getUser().getCreateTime();
                int newTime = SpUtils.getInt(this, "key_new_time");
                SpUtils.saveLong(this, "key_create_time", createTime);
                SpUtils.saveLong(this, "new_bie_time", createTime);
                // key_new_time is read as minutes and added to createTime in milliseconds. For
                // example, 30 minutes adds 1,800,000 ms. The 1000L makes the product long.
                SpUtils.saveLong(this, "key_new_user_time", createTime + newTime * 60 * 1000L);
                // Accounts created at or after the fixed time parsed here also request the traffic
                // reward.
                if (createTime >= StringUtils.getRealTime("2022-10-20 00:00:00")) {
                    userPresenter.driveTrafficReward();
                }
                // Sets key_fcwr for roles 2 and 3, last-week income of 300 or more, last-month
                // income of 2000 or more, or a last-fifth score of 6 or more with role 1. Example:
                // role 1 with week 120, month 1500 and score 6 sets it through the last rule. It
                // never writes false; initView clears it.
                if (userBean.getUser().getMatchmaker() == 2 || userBean.getUser().getMatchmaker() == 3) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                } else if (userBean.getUser().getLastWeekIncome() >= 300) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                } else if (userBean.getUser().getLastMonthIncome() >= 2000) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                } else if (userBean.getUser().getLastFifthScore() >= 6 && userBean.getUser().getMatchmaker() == 1) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                }
                SpUtils.saveInt(this, "key_last_week", userBean.getUser().getLastWeekIncome());
                SpUtils.saveInt(this, "key_last_month", userBean.getUser().getLastMonthIncome());
                SpUtils.saveInt(this, "key_last_fifth", userBean.getUser().getLastFifthScore());
                SpUtils.saveInt(this, "key_fifth", userBean.getUser().getFifthScore());
                SpUtils.saveInt(this, "key_week", userBean.getUser().getWeekIncome());
                SpUtils.saveInt(this, "key_month", userBean.getUser().getMonthIncome());
                SpUtils.saveInt(this, "key_host_count", userBean.getUser().getHostCount());
                SpUtils.saveInt(this, "key_host_time", userBean.getUser().getHostTime());
                SpUtils.saveInt(this, "key_agent_point", userBean.getUser().getAgentPoint());
                SpUtils.saveString(this, "key_gids", userBean.getUser().getGids().toString());
                SpUtils.saveString(this, "key_vip_tag", userBean.getUser().getVipType());
                SpUtils.saveString(this, "key_head_tag", userBean.getUser().getHeadType());
                SpUtils.saveString(this, "key_head_id", userBean.getUser().getHeadId());
                SpUtils.saveString(this, "key_lover_name", userBean.getUser().getLoverName());
                SpUtils.saveString(this, "key_guard_name", userBean.getUser().getGuardName());
                SpUtils.saveLong(this, "key_vip_time", userBean.getUser().getVipEndTime());
                SpUtils.saveInt(this, "speakerShare", userBean.getUser().getSpeakerShare());
                SpUtils.saveString(this, "key_bless_tag", userBean.getUser().getBlessLevel());
                SpUtils.saveString(this, "key_shop_bg", userBean.getUser().getBg().toString());
                SpUtils.saveString(this, "key_shop_avatar", userBean.getUser().getHead().toString());
                SpUtils.saveString(this, "key_shop_enter", userBean.getUser().getEnter().toString());
                if (userBean.getUser().getMedal() != null) {
                    SpUtils.saveString(this, "key_shop_medal", userBean.getUser().getMedal().toString());
                } else {
                    SpUtils.saveString(this, "key_shop_medal", new JSONObject().toString());
                }
                // Builds the angel-level expiry map from the server map plus the current level and
                // end time when both are set. Keys "1" to "7" are then saved per user, with 0 for
                // missing levels. Example: map {"2": t} and level "5" ending at e store t, e and 0
                // for the rest. An empty map writes nothing, leaving older values.
                HashMap<String, Long> levelMap = new HashMap<>();
                if (userBean.getUser().getAngelLevels() != null) {
                    levelMap = userBean.getUser().getAngelLevels();
                }
                String exchangeLevel = userBean.getUser().getAngelLevel();
                long exchangeEndTime = userBean.getUser().getAngelEndTime();
                if (!TextUtils.isEmpty(exchangeLevel) && exchangeEndTime != 0) {
                    levelMap.put(exchangeLevel, exchangeEndTime);
                }
                if (levelMap.size() > 0) {
                    if (levelMap.get("1") != null) {
                        SpUtils.saveLong(this, "key_angel1_time" + userBean.getUser().getUid(), levelMap.get("1"));
                    } else {
                        SpUtils.saveLong(this, "key_angel1_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("2") != null) {
                        SpUtils.saveLong(this, "key_angel2_time" + userBean.getUser().getUid(), levelMap.get("2"));
                    } else {
                        SpUtils.saveLong(this, "key_angel2_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("3") != null) {
                        SpUtils.saveLong(this, "key_angel3_time" + userBean.getUser().getUid(), levelMap.get("3"));
                    } else {
                        SpUtils.saveLong(this, "key_angel3_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("4") != null) {
                        SpUtils.saveLong(this, "key_angel4_time" + userBean.getUser().getUid(), levelMap.get("4"));
                    } else {
                        SpUtils.saveLong(this, "key_angel4_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("5") != null) {
                        SpUtils.saveLong(this, "key_angel5_time" + userBean.getUser().getUid(), levelMap.get("5"));
                    } else {
                        SpUtils.saveLong(this, "key_angel5_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("6") != null) {
                        SpUtils.saveLong(this, "key_angel6_time" + userBean.getUser().getUid(), levelMap.get("6"));
                    } else {
                        SpUtils.saveLong(this, "key_angel6_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("7") != null) {
                        SpUtils.saveLong(this, "key_angel7_time" + userBean.getUser().getUid(), levelMap.get("7"));
                    } else {
                        SpUtils.saveLong(this, "key_angel7_time" + userBean.getUser().getUid(), 0);
                    }
                }
                SpUtils.saveString(this, "key_bless_level", userBean.getUser().getBlessLevel());

                SpUtils.saveLong(this, "key_angel_time", userBean.getUser().getAngelEndTime());

                SpUtils.saveLong(this, "key_bless_time", userBean.getUser().getBlessEndTime());
                SpUtils.saveLong(this, "key_beans", userBean.getUser().getBeans());
                SpUtils.saveInt(this, "key_gold", userBean.getUser().getGold());
                SpUtils.saveInt(this, "key_active_base", userBean.getUser().getActiveBase());
                SpUtils.saveInt(this, "key_active_add", userBean.getUser().getActiveAdd());
                SpUtils.saveInt(this, "key_active_team", userBean.getUser().getActiveTeam());
                SpUtils.saveInt(this, "key_active_ally", userBean.getUser().getActiveAlly());
                SpUtils.saveInt(this, "key_active_hero", userBean.getUser().getActiveHero());
                SpUtils.saveInt(this, "key_level", userBean.getUser().getLevel());
                SpUtils.saveBoolean(this, "key_gender_modify", userBean.getUser().isChooseGender());
                SpUtils.saveString(this, "KEY_USER_TITLE_END", userBean.getUser().getRankTitle());
                SpUtils.saveBoolean(this, "key_real_named" + userBean.getUser().getUid(), userBean.getUser().isReal());
                SpUtils.saveBoolean(this, "key_phone_bind" + userBean.getUser().getUid(), userBean.getUser().isPhoneBind());
                SpUtils.saveBoolean(this, "key_wx_bind" + userBean.getUser().getUid(), userBean.getUser().isWxBind());
                SpUtils.saveString(this, "key_real_name", userBean.getUser().getRealName());
                if (userBean.getUser().getBags() != null) {
                    SpUtils.saveString(this, "key_bags", userBean.getUser().getBags().toString());
                } else {
                    SpUtils.saveString(this, "key_bags", new JSONObject().toString());
                }
                SpUtils.saveBoolean(this, "key_super_model", userBean.getUser().isSuperModel());
                SpUtils.saveBoolean(this, "key_angel_room_open", userBean.getUser().isAngelRoomOpen());

                // Any positive super-admin value turns the trend-admin flag on; zero or less turns
                // it off.
                if (userBean.getUser().getSuperAdmin() > 0) {
                    SpUtils.saveBoolean(this, "key_trend_admin", true);
                } else {
                    SpUtils.saveBoolean(this, "key_trend_admin", false);
                }
                SpUtils.saveInt(this, "key_super_admin", userBean.getUser().getSuperAdmin());
                SpUtils.saveInt(this, "key_spoof_level", userBean.getUser().getSpoofLevel());
                SpUtils.saveInt(this, "key_labor_level", userBean.getUser().getLaborLevel());
                SpUtils.saveInt(this, "key_speaker_share_count", userBean.getUser().getSpeakerShareCount());
                if (userBean.getUser().getBubbel() != null) {
                    SpUtils.saveString(this, "KEY_PERSONAL_GET_QQS_BUBBEL", userBean.getUser().getBubbel().toString());
                } else {
                    SpUtils.saveString(this, "KEY_PERSONAL_GET_QQS_BUBBEL", new JSONObject().toString());
                }
                BlackListHelper.saveAllList(this, userBean.getUser().getBlockList(), userBean.getUser().getBlockedList());
                LogUtil.log("LoginSuccess", " uid = " + userBean.getUser().getUid());

            }
            // These refresh events go out on every successful login, including relogins after a
            // reconnect.
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TRACK_XQ));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_ROOM_LIST));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GET_MESSAGE_UPDATE));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_ROLE));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PUNISH_REFRESH));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SOCKET));
            if (System.currentTimeMillis() < 15925392000L) {
                if ("5".equals(DeviceUtils.getChannel(this))) {
                    EventBus.getDefault().post(new EventMessage(11000));
                }
            }
            // The first login starts polling at the 6 s step, while a relogin keeps the current
            // step. Pending messages are removed first, so only one chain ever runs.
            if (!roomListInited) {
                CURRENT_TYPE = RECOMMEND_TIME6;
            }
            recommendHandler.removeCallbacksAndMessages(null);
            recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE);
            roomListInited = true;

            BeautyConfigHelper.configBeauty(this);
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_RELOGIN));
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_LOGIN_DIALOG_HIDE));
            // Config request parameters; the uuid is created here too if it is still missing. The
            // reply comes back through success().
            HashMap<String, String> map = new HashMap<>();
            String uuid = SpUtils.getString(HomeActivity.this, "key_uuid");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpUtils.saveString(HomeActivity.this, "key_uuid", uuid);
            }
            map.put("uuid", uuid);
            map.put("channel", DeviceUtils.getChannel(HomeActivity.this));
            map.put("appName", "qqs");
            String imei = DeviceUtils.getIMEI(HomeActivity.this);
            if (StringUtils.isNotEmpty(imei)) {
                map.put("imei", imei);
            }
            map.put("deviceType", "android");
            map.put("version", DeviceUtils.getAppVersionName(HomeActivity.this));
            userPresenter.getConfig(map);

            // Clears the crit-gift list on each login; onMultiGift rebuilds it.
            SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");

            // The exit-room prompt appears only when this screen is on top.
            Activity activity = TorvalorApplication.getTopActivity();
            if (activity instanceof HomeActivity) {
                UserBean.ExitRoomBean exitRoomBean = userBean.getExitRoom();
                if (exitRoomBean != null) {
                    LogUtil.log("HE", "exitRoomBean rid--> " + exitRoomBean.getRid() + " role -> " + exitRoomBean.getRole());
                    KtvRoomAudioHelper.INSTANCE.showExitRoomView(this, exitRoomBean);
                } else {
                    LogUtil.log("HE", "exitRoomBean null");
                }
            }

            getVipEnters();
            if (activity != null && userBean.getUser() != null) {
                LogUtil.log("HE", "Enter Hall 执行结束了 用户id--> " + userBean.getUser().getUid() + " activity -> " + activity.getComponentName());
            }
        } else {
            // Other errors post a login-failure event, which onEvent turns into a toast and a
            // manual login.
            String msg = ErrorParser.parseError(userBean.getError());
            LogUtil.log("HE", "enter hall-->error-->" + msg);
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_LOGIN_FAILED, msg));
        }
    }

    private void getVipEnters() {
        if (userPresenter != null) {
            userPresenter.getVipEnters();
        }
    }

    /**
     * Sends enterHall with the token, the saved province and city, and device info; it runs when
     * the socket reports a connect. A failure while building the body is only logged, so no login
     * is attempted.
     */
    private void loginHall() {
        try {
            JSONObject body = new JSONObject();
            JSONObject location = new JSONObject();
            location.put("province", SpUtils.getString(this, "userProvince"));
            location.put("city", SpUtils.getString(this, "userCity"));
            body.put("location", location);
            body.put("token", SpUtils.getString(HomeActivity.this, "token"));
            body.put("brand", DeviceUtils.getBrand());
            body.put("channel", DeviceUtils.getChannel(HomeActivity.this));
            body.put("sysModel", DeviceUtils.getModel());
            body.put("system", DeviceUtils.getSystemVersion());
            body.put("packageName", "xdxh");
            body.put("version", DeviceUtils.getAppVersionName(this));
            if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(HomeActivity.this))) {
                body.put("imei", DeviceUtils.getIMEI(HomeActivity.this));
            }
            if (StringUtils.isNotEmpty(DeviceUtils.getMAC(HomeActivity.this))) {
                body.put("mac", DeviceUtils.getMAC(HomeActivity.this));
            }
            TorvalorApplication.getClient().request("connector.entryHandler.enterHall", body.toString(), new LoginHallHandler(this));
        } catch (Exception e) {
            LogUtil.log("HE", "--login_hall--->" + e);
        }
    }

    /**
     * Sends the page-load trace only when opened from the login page; the fifth argument is null
     * for a new user and "1" otherwise.
     */
    private void postDot() {
        if (fromLoginPage) {
            if (userPresenter != null) {
                boolean isNewBee = SpUtils.getBoolean(HomeActivity.this, "new_bie");
                userPresenter.traceAll(DeviceUtils.getTrackMap2(
                        HomeActivity.this, "2012150000000",
                        "大厅页面",
                        "页面加载",
                        isNewBee ? null : "1",
                        null,
                        SpUtils.getString(this, "key_login_type_dot")));
            }
        }
    }

    /**
     * Skipped when province or city is "未知". Otherwise posts event 40047, then sends the location;
     * the reply is ignored.
     */
    private void updateLocation() {
        if (!"未知".equals(SpUtils.getString(this, "userProvince")) && !"未知".equals(SpUtils.getString(this, "userCity"))) {
            try {
                EventBus.getDefault().post(new EventMessage(40047));
                JSONObject body = new JSONObject();
                body.put("province", SpUtils.getString(this, "userProvince"));
                body.put("city", SpUtils.getString(this, "userCity"));
                TorvalorApplication.getClient().request("hall.hallHandler.updateLocation", body.toString(), new UpdateLocationHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the raw reply as EVENT_RECOMMEND only when its error is 0; the subscriber parses the
     * body a second time.
     */
    private static class GetRecommendRoomHandler implements PomeloCallback {

        private WeakReference<HomeActivity> weakReference;

        private GetRecommendRoomHandler(HomeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            RoomListResult result = new Gson().fromJson(message.getBodyJson().toString(), RoomListResult.class);
            if (result.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RECOMMEND, message));
            }

        }
    }

    /**
     * Advances the polling chain. While the invite dialog is up, nothing is fetched and the step
     * does not advance: the current what is queued again with the current delay. Example: with
     * CURRENT_TYPE 20000 and the dialog up when 40000 is asked for, what 20000 fires again 20 s
     * later and asks for 40000 once more.
     */
    private void changeType(int type) {
        if (recommendHandler != null) {
            // Restarting the measurement here means a later onStop measures time since this fetch.
            resumeTime = System.currentTimeMillis();
            recommendHandler.removeCallbacksAndMessages(null);
            if (customDialog.isShowing()) {
                recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE);
            } else {
                CURRENT_TYPE = type;
                getRecommendRoom();
                recommendHandler.sendEmptyMessageDelayed(type, type);
            }
        }
    }

    /**
     * Requests recommended rooms with an empty body.
     */
    private void getRecommendRoom() {
        try {
            JSONObject obj = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.recommendRoom",
                    obj.toString(), new GetRecommendRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Records how long the screen was up since the last resume or fetch, then stops polling
        // while hidden; onResume continues from there.
        stayTime = System.currentTimeMillis() - resumeTime;
        recommendHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private static class UpdateSpeakerFreeHandler implements PomeloCallback {

        private WeakReference<HomeActivity> weakReference;

        private UpdateSpeakerFreeHandler(HomeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            weakReference.get().parseUpdateSpeakerFree(message);
        }
    }

    /**
     * On error 0 stores the free and shared speaker counts and tells listeners the share flow can
     * continue.
     */
    private void parseUpdateSpeakerFree(PomeloPacket.Message message) {
        SpeakerFreeResult result = new Gson().fromJson(message.getBodyJson().toString(), SpeakerFreeResult.class);
        if (result.getError() == 0) {
            SpUtils.saveInt(this, "speakerFree", result.getSpeakerFree());
            SpUtils.saveInt(this, "speakerShare", result.getSpeakerShare());
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHARE_SUCCESS_NEXT));
        }
    }

    /**
     * Called after a share tagged "main" succeeds.
     */
    private void updateSpeakerFree() {
        try {
            JSONObject obj = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.speakerShareFree",
                    obj.toString(), new UpdateSpeakerFreeHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks the rules from parseLoginHall against stored values and only ever sets the flag
     * true. Example: role 1 with last-week 300 sets it; role 1 with last-fifth 5, week 0 and month
     * 0 leaves it unchanged.
     */
    private void checkFCWR() {
        int role = SpUtils.getInt(this, "userRole");
        if (role == 2 || role == 3) {
            SpUtils.saveBoolean(this, "key_fcwr", true);
            return;
        }
        int lastWeek = SpUtils.getInt(this, "key_last_week");
        int lastMonth = SpUtils.getInt(this, "key_last_month");
        int lastFifth = SpUtils.getInt(this, "key_last_fifth");
        if ((lastWeek >= 300) || (lastMonth >= 2000) || ((lastFifth >= 6) && (role == 1))) {
            SpUtils.saveBoolean(this, "key_fcwr", true);
        }
    }

    /**
     * Clears the other popups so the call-time dialog is shown alone.
     */
    private void hideOtherExceptSyDialog() {
        if (userCommentDialog != null && userCommentDialog.isShowing()) {
            userCommentDialog.dismiss();
        }
        if (mCSDialog != null && mCSDialog.isShowing()) {
            mCSDialog.dismiss();
        }

        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    private ArrayList<UserBean2> applyList;

    /**
     * No list means no dialog; the dialog is created once and reused for each new list.
     */
    private void showApplyDialog() {
        if (applyList == null) return;
        if (typeApplyDialog == null) {
            typeApplyDialog = new ApplyListDialog(this, R.style.UserPreferDialogStyle);
        }
        typeApplyDialog.setDataAndEvent(applyList);
    }

    /**
     * One dialog is reused. Pay type 1 places the order through createOrder and 2 through
     * createAliOrder, both for room-card goods with source 403; any other type sends nothing.
     */
    private void showCardBuyDialog(int customRoomCardCount) {
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new RoomCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent(customRoomCardCount, new RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int id) {
                if (payType == 1 || payType == 2) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", id);
                    params.put("goodsType", "roomCard");
                    params.put("source", 403);
                    if (payType == 1) {
                        userPresenter.createOrder(params);
                    } else {
                        userPresenter.createAliOrder(params);
                    }
                }
            }
        });
    }

    /**
     * One dialog is reused for both cases; events 60013 and 60014 pass false and true.
     */
    private void showLiveTrialEndDialog(boolean is) {
        if (liveTrialEndDialog == null) {
            liveTrialEndDialog = new LiveTrialEndDialog(this, R.style.UserPreferDialogStyle);
        }
        liveTrialEndDialog.setDataAndEvent(is);
    }

    /**
     * 处理 EventBus 分发的应用内事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Handles in-app EventBus messages on the main thread; unlisted types are ignored.
        switch (msg.getType()) {

            case EventMessage.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(msg.getContent());
                break;
            // Starts the relogin flow, then finishes this screen 2 s later through exitHandler.
            case EventMessage.EVENT_KICK_OFF: {
                TorvalorApplication.exitButMainAndReLogin(HomeActivity.this);
                exitHandler.sendEmptyMessageDelayed(2, 2000);
                break;
            }

            // Geocodes the location on a pool thread and reports the city from it. Separately, the
            // geo lookup is used only when config enables it and both coordinates are non-zero;
            // otherwise, including when no location came, the IP-region lookup gets the
            // coordinates, 0 and 0 in that case.
            case EventMessage.EVENT_LOCATION_GET2: {
                double latitude;
                double longitude;
                if (msg.object != null) {//如果有经纬度
                    final Location location = (Location) msg.object;
                    ThreadPools2.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                            try {
                                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses != null && !addresses.isEmpty()) {
                                    Address address = addresses.get(0);
                                    if (address != null) userPresenter.reportCity(address);
                                }
                            } catch (Exception e) {
                                LogUtil.log("HE", "Geocoder exception --> " + ExceptionsKt.stackTraceToString(e));
                            }
                        }
                    });
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    longitude = 0.0;
                    latitude = 0.0;
                }
                if (AppConfigStore.getInstance().getMsgConfig().getIsGeo() == 1 && latitude != 0.0 && longitude != 0.0) {
                    userPresenter.geoQueryPoint(latitude, longitude);
                } else {
                    userPresenter.cityIpToRegion(latitude, longitude);
                }
                break;
            }

            case EventMessage.EVENT_LOGIN_FAILED_ERROR:
            case EventMessage.EVENT_LOGIN_FAILED: {
                //退出
                ToastUtil.show(msg.getContent());
                TorvalorApplication.exitAndManualLogin(HomeActivity.this);
                break;
            }
            case 40064: {
                // Only an AppConfig object updates the banner data; anything else is ignored.
                if (msg.object instanceof cn.torvalor.bean.AppConfig) bannerResponse = (cn.torvalor.bean.AppConfig) msg.object;
                break;
            }
            case EventMessage.EVENT_REFRESH_ROLE: {
                checkFCWR();
                break;
            }

            // Queries the payment result for the pending order, if there is one.
            case 20004: {
                if (StringUtils.isNotEmpty(orderId)) userPresenter.getPayedResult(orderId);
                break;
            }

            case EventMessage.EVENT_GIFT_SENDED:
                ToastUtil.show("礼物赠送成功");
                break;

            case EventMessage.EVENT_FRIEND_APPLY_SHOW_REFRESH: {
                ArrayList<UserBean2> list = msg.getApplyList();
                // Refreshes the apply list only while its dialog is showing; otherwise the new
                // data is dropped.
                if (typeApplyDialog != null && typeApplyDialog.isShowing()) typeApplyDialog.setData(list);
                break;
            }
            case EventMessage.EVENT_FRIEND_APPLY_SHOW: {
                applyList = msg.getApplyList();
                showApplyDialog();
                break;
            }
            // Activity popup. Forced popups show once ever; others at most once per calendar day.
            // Example: a non-forced popup at 09:00 stores that time, so another the same day
            // returns early, while one the next day shows.
            case EventMessage.EVENT_ACTIVITY: {
                final Bundle bundle = msg.getBundle();
                if (bundle != null) {
                    if (bundle.getBoolean("toastForce", false)) {
                        //强制弹窗只弹一次
                        if (SpUtils.getBoolean(HomeActivity.this, "key_active_showed")) {
                            return;
                        } else {
                            SpUtils.saveBoolean(this, "key_active_showed", true);
                        }
                    } else {
                        //非强制弹窗每天最多一次
                        long toastTime = SpUtils.getLong(this, "key_toast_time");
                        if (StringUtils.isSameDay(System.currentTimeMillis(), toastTime)) {
                            return;
                        }
                        SpUtils.saveLong(this, "key_toast_time", System.currentTimeMillis());
                    }
                }
                if (bundle != null) {
                    final String toastImg = bundle.getString("toastImg");
                    final String toastType = bundle.getString("toastType");
                    final String toastUrl = bundle.getString("toastUrl");
                    final boolean isForce = bundle.getBoolean("isForce");
                    // A forced popup hides the close button; INVISIBLE keeps its space in the
                    // layout.
                    if (btn_close_active != null) btn_close_active.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);
                    //弹窗类型（redpack|activity）
                    if (StringUtils.isNotEmpty(toastType)) {
                        //埋点
                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016000000000", "活动弹屏", null, null, null));
                        switch (toastType) {
                            case "redpack":
                                SpUtils.getString(HomeActivity.this, "avatar");
                                if (syDialog != null && syDialog.isShowing()) return;
                                break;
                            // The link URL takes priority; otherwise the image name picks the
                            // target. Several names can match, and each match replaces the click
                            // listener, so the last of recommend, national, newYear and
                            // inviteActivity wins. The popup is not shown while the call-time
                            // dialog is up.
                            case "activity"://活动弹屏
                                ImageUtils.showImg(HomeActivity.this, cn.torvalor.utils.AppConfig.CND_BG + toastImg, image_active, false);
                                if (StringUtils.isNotEmpty(toastUrl)) {//网址优先
                                    image_active.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (userPresenter != null) {
                                                if (SpUtils.getBoolean(HomeActivity.this, "new_bie")) {//新用户
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161000000", "大厅页面", "弹窗-打开", null, null));
                                                }
                                                userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016100000000", "活动弹屏", "去看看", null, null));
                                            }
                                            WebPageActivity.startActivity(HomeActivity.this, toastUrl, 2 + "");
                                            activeDialog.dismiss();
                                        }
                                    });
                                } else if (StringUtils.isNotEmpty(toastImg)) {
                                    if (toastImg.contains("recommend")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (userPresenter != null) {
                                                    if (SpUtils.getBoolean(HomeActivity.this, "new_bie")) {//新用户
                                                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161000000", "大厅页面", "弹窗-打开", null, null));
                                                    }
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016100000000", "活动弹屏", "去看看", null, null));
                                                }
                                                InviteShareActivity.startActivity(HomeActivity.this);
                                                activeDialog.dismiss();
                                            }
                                        });
                                    }
                                    if (toastImg.contains("national")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (userPresenter != null) {
                                                    if (SpUtils.getBoolean(HomeActivity.this, "new_bie")) {//新用户
                                                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161000000", "大厅页面", "弹窗-打开", null, null));
                                                    }
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016100000000", "活动弹屏", "去看看", null, null));
                                                }
                                                RoomCardBuyActivity.startActivity(HomeActivity.this);
                                                activeDialog.dismiss();
                                            }
                                        });
                                    }
                                    if (toastImg.contains("newYear")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                YuanDanWawaActivity.start(HomeActivity.this, 401);
                                                activeDialog.dismiss();
                                            }
                                        });
                                    }
                                    if (toastImg.contains("inviteActivity")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                InviteCashActivity.startAction(HomeActivity.this, 0);
                                                if (activeDialog != null && activeDialog.isShowing()) activeDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                                if (syDialog != null && syDialog.isShowing()) return;
                                if (activeDialog != null) activeDialog.show();
                        }
                    }
                }
                break;
            }

            // Hides the other popups, then shows the call-time dialog. Choosing type 1 shares with
            // tag "", since the argument is not 0.
            case EventMessage.EVENT_GIFT_SY:
                if (syDialog == null) syDialog = new CallTimeDialog(this, R.style.UserPreferDialogStyle);
                hideOtherExceptSyDialog();
                syDialog.setDataAndEvent(msg.getTime(), msg.getTime2(), new CallTimeDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        if (type == 1) {
                            shareToMiniWX(1);
                        }
                    }
                });
                break;
            case 40042: {//手机绑定
                userPresenter.bindPhoneApp(msg.getContent());
                break;
            }

            // Requests camera and storage; onRequestPermissionsResult answers code 205 with event
            // 206 when all three are held.
            case 205: {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 205);
                break;
            }
            // Requests camera and microphone; a full grant is answered with event 202.
            case 201: {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 201);
                break;
            }

            // Same three permissions as code 205, answered with event 208.
            case 207: {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 207);
                break;
            }

            case EventMessage.EVENT_UNREAD: {
                long unReadCount = msg.getTime();
                // Counts above 99 show "99"; zero or less hides the badge.
                if (unReadCount > 0) {
                    tv_unread_count.setVisibility(View.VISIBLE);
                    if (unReadCount > 99) tv_unread_count.setText("99");
                    else tv_unread_count.setText(String.format("%s", unReadCount));
                } else {
                    tv_unread_count.setVisibility(View.GONE);
                }
                break;
            }

            case EventMessage.EVENT_RECOMMEND_LIST: {
                ArrayList<RoomInfoBean> recommendList = msg.getRoomLists();
                // Kept for later tab switches; the view shows the first room and the total count.
                this.recommendList = recommendList;
                if (recommendList != null && recommendList.size() > 0) {
                    layout_to_recommend.setVisibility(View.VISIBLE);
                    layout_to_recommend.setData(recommendList.get(0), recommendList.size());
                } else {
                    layout_to_recommend.setVisibility(View.GONE);
                }
                break;
            }

            case EventMessage.EVENT_RECOMMEND: {
                boolean isPersonal = SpUtils.getBoolean(HomeActivity.this, "KEY_INDIVIDUATION" + SpUtils.getString(this, "userId"), true);//如果是个性化推荐
                // Personalised recommendations are on by default for each user id; when off, the
                // pushed reply is ignored.
                if (!isPersonal) return;
                showInviteDialog2((new Gson()).fromJson(msg.getMessage().getBodyJson().toString(), RoomListResult.class).getRecommendInfo(), true);
                break;
            }

            case EventMessage.EVENT_LOGIN_DIALOG_HIDE:
                alertDialog.dismiss();
                break;

            case EventMessage.EVENT_HOST_COMMENT: {
                String uid = msg.getUid();
                String avatar = msg.getAvatar();
                // Needs both uid and avatar, and is not shown over the call-time dialog.
                if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(avatar)) return;
                if (userCommentDialog == null) userCommentDialog = new UserCardDialog2(HomeActivity.this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("uid", uid);
                bundle2.putString("avatar", avatar);
                if (syDialog != null && syDialog.isShowing()) return;
                userCommentDialog.setDataAndEvent(bundle2, new UserCardDialog2.OnClickEvent() {
                    @Override
                    public void onConfirm(String text, int starCount) {
                        if (userPresenter != null) userPresenter.postComment(text, starCount);
                    }
                });
                break;
            }

            // Same three permissions again, answered with event 204.
            case 203:
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 203);
                break;

            // Shows the reconnect-failed dialog once; a repeat while it is up does nothing.
            case EventMessage.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            case EventMessage.EVENT_QUERY_PACKAGE_STATE:
                // Without content, the package list is queried at most once per date; any content,
                // such as the "login" posted on connect, queries every time.
                if (StringUtils.isEmpty(msg.getContent())) {
                    String day = StringUtils.formatDate(SpUtils.getLong(HomeActivity.this, "KEY_MY_QUERY_PACKAGE_TIME"));//上次查询时间
                    if (!StringUtils.formatDate(System.currentTimeMillis()).equals(day)) userPresenter.propBagList(HomeActivity.this);
                } else {
                    userPresenter.propBagList(HomeActivity.this);
                }
                break;

            case 88888: {
                // Only records that the disabled-notification case was seen; nothing is shown.
                if (!areNotificationsEnabled() && !SpUtils.getBoolean(HomeActivity.this, "key_has_show_notification")) {
                    SpUtils.saveBoolean(HomeActivity.this, "key_has_show_notification", true);
                }
                break;
            }

            case EventMessage.EVENT_APP_VERSION_UPDATE_STATE: {
                userPresenter.checkUpdateApp(HomeActivity.this);//版本
                break;
            }

            case EventMessage.EVENT_HIDE_CS:
                if (mCSDialog != null && mCSDialog.isShowing()) {
                    mCSDialog.dismiss();
                }
                break;

            // The card count travels in the time field and is cast to int.
            case 70029: {
                int num = (int) msg.getTime();
                showCardBuyDialog(num);
                break;
            }
            case EventMessage.EVENT_SHARE_RESULT: {
                // key_share_tag is set before the share starts and routes the success to the
                // matching listener; "main" updates the free speaker count directly. Unknown or
                // empty tags do nothing.
                String tag = SpUtils.getString(HomeActivity.this, "key_share_tag");
                LogUtil.log("HE", "分享成功了 + " + tag);
                if (StringUtils.isNotEmpty(tag)) {
                    switch (tag) {
                        case "invite_hb":
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE2_SHARE_SUCCESS));
                            break;
                        case "invite":
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHARE_INVITE));
                            break;
                        case "dayTaskShareReward":
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHARE_DAY_TASK));
                            break;
                        case "main":
                            updateSpeakerFree();
                            break;
                        case "inviteReward":
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHARE_INVITE_REWARD));
                            break;
                        case "withDraw2":
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SHARE_WITH_DRAW2));
                            break;
                        case "invite_hb_reward":
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE2_SHARE3_SUCCESS));
                            break;

                        default:
                            break;
                    }
                }

            }
            break;

            case 60013:
                showLiveTrialEndDialog(false);
                break;

            case 60014:
                showLiveTrialEndDialog(true);
                break;

            default:
                break;
        }
    }

    /**
     * Counts one reconnect attempt. Attempts 1 to 5 ask the client to reconnect; the sixth call
     * resets both counters and posts EVENT_RECONNECT_FAILED. With the delays set on each drop,
     * attempts run after 1, 5, 10, 15 and 20 s, and the failure after another 25 s.
     */
    private void reconnect() {
        COUNT_RECONNECT++;
        if (COUNT_RECONNECT < 6) {
            ChatClientManager.getInstance().reconnectClient(COUNT_RECONNECT);
        } else {
            COUNT_RECONNECT = 0;
            TIME_RECONNECT = 0;
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RECONNECT_FAILED));
        }
    }

    /**
     * 监听sdk的断线提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent chatEvent) {
        Log.d("HE", "onEvent: " + chatEvent.getType());
        // Socket state from the client: 0 resets reconnect state and logs into the hall, 1 marks a
        // kick, 2 and 3 schedule a reconnect, 4 queues a heartbeat.
        switch (chatEvent.getType()) {
            // Resets the back-off and cancels any pending retry before logging in, so a late retry
            // cannot fire on a live connection.
            case 0:
                COUNT_RECONNECT = 0;

                TIME_RECONNECT = 0;

                if (reconnectHandler != null) {
                    reconnectHandler.removeCallbacksAndMessages(null);
                }
                //发送一条关闭弹框的通知
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_LOGIN_DIALOG_HIDE));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_QUERY_PACKAGE_STATE, "login"));
                loginHall();
                break;
            case 1: //被踢
                isKick = true;
                SpUtils.saveBoolean(HomeActivity.this, "key_show_kick_new", true);
                // The kick event is posted only while some activity of the app is active.
                if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0)
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_KICK_OFF));
                break;
            case 2:
            case 3:
                SpUtils.saveString(HomeActivity.this, "key_msg_3", null);

                // Unless kicked, stops polling and heartbeats and schedules a retry after
                // COUNT_RECONNECT times 5 seconds, or 1 s on the first drop. Example: after two
                // attempts the next waits 10 s.
                if (!isKick) {
                    recommendHandler.removeCallbacksAndMessages(null);
                    if (heartBeatHandler != null) {
                        heartBeatHandler.removeCallbacksAndMessages(null);
                    }
                    if (reconnectHandler == null) reconnectHandler = new ReconnectHandler(HomeActivity.this);
                    reconnectHandler.removeCallbacksAndMessages(null);
                    TIME_RECONNECT = COUNT_RECONNECT * 5;
                    if (TIME_RECONNECT == 0) {
                        reconnectHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        reconnectHandler.sendEmptyMessageDelayed(0, TIME_RECONNECT * 1000);
                    }
                }
                break;
            case 4:
                //发送心跳包
                if (heartBeatHandler == null) heartBeatHandler = new HeartBeatHandler();
                heartBeatHandler.removeCallbacksAndMessages(null);
                // Delay in milliseconds from the saved heart_beat pref; the previous pending beat
                // was removed just above, so only one is queued.
                int interval = SpUtils.getInt(HomeActivity.this, "heart_beat");
                LogUtil.log("HE", "发送了往服务端发送HEARTBEAT消息的请求 --> 间隔是 " + interval);
                heartBeatHandler.sendEmptyMessageDelayed(0, interval);
                break;
        }
    }

    private void showStopDialog(String message) {
        // Built once; later calls only replace the message text.
        if (stopDialog == null)
            stopDialog = new AlertDialog.Builder(HomeActivity.this).setTitle("停服维护").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopDialog.dismiss();
                }
            }).create();
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(message);
        stopDialog.show();
    }

    /**
     * 处理服务端推送的广播消息
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(final PomeloPacket.Message message) {
        // Server pushes by route. Most cases parse the body with Gson and then cache it in
        // SpUtils, post an EventMessage, or show a popup.
        switch (message.getRoute()) {
            case "onFishInvite": {//捕鱼房活动
                InviteBean invite = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                // A body that parses to null is dropped.
                if (invite == null) {
                    return;
                }
                showFishInviteDialog(invite);
            }
            break;
            case "onBlock": {
                BlockInfo blockInfo = new Gson().fromJson(message.getBodyJson().toString(), BlockInfo.class);
                BlackListHelper.saveBlockData(this, blockInfo);
            }
            break;
            case "onWorld": {
                String json = message.getBodyJson().toString();
                BroadcastMessage broadcast = new Gson().fromJson(json, BroadcastMessage.class);
                if (broadcast != null) {
                    // Red packets on board 1 become type 99999 items; a red packet on any other
                    // board falls through to the generic item below.
                    if (broadcast.type.equals("redPacket") && broadcast.boardtype == 1) {
                        QrItem qrItem = new QrItem();
                        qrItem.setNickName(broadcast.nickName);
                        qrItem.setAvatar(broadcast.avatar);
                        qrItem.setGender(broadcast.gender);
                        qrItem.setUid(String.valueOf(broadcast.uid));
                        qrItem.setContent(broadcast.content);
                        qrItem.setDiamond(broadcast.diamond);
                        qrItem.setRid(String.valueOf(broadcast.rid));
                        qrItem.setMySelfRoom(CommonHelper.isOneAll(this));
                        qrItem.setRoomType(broadcast.roomType);
                        qrItem.setType(99999);

                        addQrList(qrItem);
                        return;
                    } else if ("chest".equals(broadcast.type)) {

                        // Chest broadcasts are dropped here.
                        return;
                    } else if ("angelBroadCast".equals(broadcast.type)) {
                        QrItem qrItem = new QrItem();
                        qrItem.setOnWorldType(broadcast.type);
                        qrItem.setAngelAvatar(broadcast.angelAvatar);
                        qrItem.setTopAvatar(broadcast.topAvatar);
                        qrItem.setImg(broadcast.img);

                        qrItem.setAngelLevel(broadcast.angelLevel);
                        qrItem.setAngelNickName(broadcast.angelNickName);
                        qrItem.setTopNickName(broadcast.topNickName);
                        qrItem.setAngelGender(broadcast.angelGender);
                        qrItem.setTopGender(broadcast.topGender);
                        addQrList(qrItem);
                        return;
                    } else if ("confess".equals(broadcast.type)) {
                        QrItem qrItem = new QrItem();
                        qrItem.setOnWorldType(broadcast.type);
                        qrItem.setImg(broadcast.img);
                        qrItem.setSendAvatar(broadcast.sendAvatar);
                        qrItem.setReceiverAvatar(broadcast.receiverAvatar);
                        qrItem.setGender(broadcast.gender);
                        qrItem.setReceiverGender(broadcast.receiverGender);
                        qrItem.setContent(broadcast.content);
                        addQrList(qrItem);
                        return;
                    } else if (TextUtils.equals("activityTopAllTime", broadcast.type)) {
                        //活动开始直冲榜的倒计时
                        ActiveCountDown.getInstance().startCountDown(broadcast);
                        // Starts the chart countdown instead of queueing a banner.
                        return;
                    }
                    // Any other type becomes a generic item. Its text comes from the template map
                    // for activityUnifyNew and from the body otherwise.
                    QrItem qrItem = new QrItem();
                    qrItem.setOnWorldType(broadcast.type);
                    qrItem.setImg(broadcast.img);
                    qrItem.setReceiverAvatar(broadcast.receiverAvatar);
                    qrItem.setReceiverGender(broadcast.receiverGender);
                    qrItem.setReceiverName(broadcast.receiverName);
                    qrItem.setNickName(broadcast.nickName);
                    qrItem.setGender(broadcast.gender);
                    qrItem.setAvatar(broadcast.avatar);
                    qrItem.setName(broadcast.name);

                    if ("activityUnifyNew".equals(broadcast.type)) {
                        //统一处理世界广播或者屏幕滚动
                        if (CommonHelper.isEmpty(mContentMaps)) {
                            mContentMaps = ConfigContentHelper.getContentMap(this);
                        }
                        String content = ConfigContentHelper.getContentByMapId(mContentMaps, broadcast.getContentMapId(), broadcast.getReplaces());
                        qrItem.setContent(content);
                    } else {
                        qrItem.setContent(broadcast.content);
                    }
                    // A fly value also marks the item as jump-to-all.
                    if (StringUtils.isNotEmpty(broadcast.fly)) {
                        qrItem.setOnWorldFly(broadcast.fly);
                        qrItem.setJumpAll(true);
                    }
                    addQrList(qrItem);
                }
            }
            break;
            case "onCustomEvent": {
                // Dropped while the device is offline.
                if (!DeviceUtils.isNetworkConnected(this)) {
                    return;
                }
                OnCustomEventBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnCustomEventBean.class);
                if (bean == null) {
                    return;
                }
                OnDataBean data = bean.getData();
                if (data == null) {
                    return;
                }
                String type = data.getType();
                if ("uploadLog".equals(type)) {
                    // Style 1 asks on the top activity before uploading; any other style uploads
                    // at once.
                    if (data.getStyle() == 1 && TorvalorApplication.getTopActivity() != null) {
                        new XPopup.Builder(TorvalorApplication.getTopActivity())
                                .isDestroyOnDismiss(true)
                                .dismissOnTouchOutside(false)
                                .asConfirm("提示", data.getContent(), () -> {
                                    uploadLogToServer();
                                }).show();
                    } else {
                        uploadLogToServer();
                    }
                } else if ("soundCollect".equals(type)) {
                    UserPrefs.setIsOpenSl(data.getRadioType() == 1);
                    UserPrefs.setIsOpen3A(data.getThreea() == 1);
                    // Same 200 volume floor as the config reply applies.
                    UserPrefs.setSignalVolume(Math.max(data.getVolume(), 200));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AGORA_VOICE_CONFIG_STATE));
                }
            }
            break;
            case "onMultiGift": {
                try {
                    MultiGiftInfo multiGiftInfo = new Gson().fromJson(message.getBodyJson().toString(), MultiGiftInfo.class);
                    ArrayList<GiftInfo2> list = GiftShopUtils.parseAllGiftData(this);
                    // Unless multiType is "2", the gift whose id matches gets the broadcast image
                    // and moves to index 1, then the whole list is saved. Example: [A, B, C] with
                    // C matching becomes [A, C, B]. The break right after the move ends the loop.
                    // Type "2" clears the list.
                    if (!"2".equals(multiGiftInfo.getMultiType())) {
                        for (GiftInfo2 gift : list) {
                            if (multiGiftInfo.getGiftId().equals(String.valueOf(gift.getId()))) {
                                gift.setIcon(multiGiftInfo.getImg());
                                list.remove(gift);
                                list.add(1, gift);
                                break;
                            }
                        }
                        SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(list));
                    } else {
                        SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");
                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ON_CHANGE_GIFT_DATA, "onMultiGift"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "onNiceAccount": {
                try {
                    DataResponse<cl.base.ChatMessage> chatResponse = GsonUtils.fromJson(message.getBodyJson().toString(),
                            new TypeToken<DataResponse<cl.base.ChatMessage>>() {
                            }.getType());

                    Activity activity = TorvalorApplication.getTopActivity();
                    if (chatResponse == null || chatResponse.getData() == null) {
                        break;
                    }
                    RewardDialogHelper.showNiceAccountDialog(activity, chatResponse.getData());
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
            break;
            case "onInviteGuest":
            case "onChooseInvite": {
                // Per-user invite switch, on by default.
                if (!SpUtils.getBoolean(HomeActivity.this, "KEY_DIALOG" + mUid, true)) {
                    return;
                }
                InviteBean invite = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                if (invite == null) {
                    return;
                }
                // A type "2" invite goes to showInviteOtherDialog when this screen is not on top;
                // type "1" uses showInviteDialog2; every other case, including type "2" while on
                // top, uses the shared invite dialog.
                if (!TorvalorApplication.isTopActivity(this) && "2".equals(invite.getRoomType())) {
                    showInviteOtherDialog(invite);
                } else if ("1".equals(invite.getRoomType())) {
                    showInviteDialog2(invite, true);
                } else {
                    showInviteDialog(invite, true);
                }
            }
            break;
            case "onLook": {
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                chatMessage.setUid(SpUtils.getString(HomeActivity.this, "userId"));
                chatMessage.setOtherId(chatMessage.getLookerId());
                // Marked as msgType 1001 so checkMessage stores it as a seen record.
                chatMessage.setMsgType(1001);

                checkMessage(chatMessage);
            }
            break;
            case "onStop": {
                AuctionStopInfo stopInfo = new Gson().fromJson(message.getBodyJson().toString(), AuctionStopInfo.class);
                // kickMsg: relogin, toast, and finish after 2 s. Otherwise a time above 1 only
                // warns, while 1 or less relogins and finishes after 2 s. Example: time 5 shows
                // the maintenance toast with 5 minutes.
                if (!TextUtils.isEmpty(stopInfo.getType()) && stopInfo.getType().equals("kickMsg")) {
                    TorvalorApplication.exitButMainAndReLogin(this);
                    ToastUtil.show(stopInfo.getMsg());
                    exitHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    if (stopInfo.getTime() > 1) {
                        if (StringUtils.isNotEmpty(stopInfo.getMsg())) {
                            ToastUtil.show(stopInfo.getMsg());
                        } else {
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", stopInfo.getTime()));
                        }
                    } else {
                        TorvalorApplication.exitButMainAndReLogin(this);
                        exitHandler.sendEmptyMessageDelayed(1, 2000);
                        if (StringUtils.isNotEmpty(stopInfo.getMsg())) {
                            ToastUtil.show(stopInfo.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    }
                }
            }
            break;
            case "onCollectReward": {
                CollectRewardBean collectReward = new Gson().fromJson(message.getBodyJson().toString(), CollectRewardBean.class);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_YEAR_CARD_REWARD, collectReward.getTime(), collectReward.getMoney()));
            }
            break;
            case "onPeachFlowerReward": {
                OnPeachFlowerRewardBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnPeachFlowerRewardBean.class);
                if (bean == null) {
                    return;
                }
                ActiveRewardHelper.peachFlowerReward(bean);
            }
            break;

            case "onAlipayChargeReward": {
                //支付宝充值返利
                ChargeRewardBean chargeReward = new Gson().fromJson(message.getBodyJson().toString(), ChargeRewardBean.class);
                if (chargeReward == null) {
                    return;
                }
                // Needs a non-empty reward list. The dialog is built on the top activity when
                // there is one, otherwise on this screen.
                if (CommonHelper.isEmpty(chargeReward.getRewardList())) {
                    return;
                }
                Activity activity = TorvalorApplication.getTopActivity();
                RewardDialog dialog = activity == null ? new RewardDialog(this) : new RewardDialog(activity);
                dialog.setDataAndEvent(4, chargeReward);
            }
            break;
            case "onItemReward": {
                ItemRewardBean itemReward = new Gson().fromJson(message.getBodyJson().toString(), ItemRewardBean.class);
                Activity activity = TorvalorApplication.getTopActivity();
                if (activity == null) {
                    return;
                }
                // Inside rooms and the recharge screen the reward is forwarded as an event instead
                // of shown here.
                if (activity instanceof VoiceRoomActivity3 || activity instanceof AngelRoomActivity
                        || activity instanceof AuctionRoomActivity ||activity instanceof AuctionRoomActivity
                        || activity instanceof RechargeActivity || activity instanceof SingRoomActivity
                        || activity instanceof PkRoomActivity) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GASOLINE_UPDATE_STATE, itemReward));
                    return;
                }

                if (null != itemReward) {
                    // A new dialog on the top activity for each reward; the field is cleared when
                    // it closes.
                    mGasolineDialog = new RewardDialog(activity);
                    if (mGasolineDialog.isShowing()) {
                        mGasolineDialog.dismiss();
                    }
                    mGasolineDialog.setDataAndEvent(2, itemReward);
                    mGasolineDialog.setOnDismissListener(dialogInterface -> mGasolineDialog = null);
                }
            }
            break;
            case "onPrivate": {
                final ChatMessage onPrivate = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // A non-zero check state first posts a check-state refresh.
                if (onPrivate.getCheckFinish() != 0) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_UPDATE_CHECK_STATE));
                }
                String groupName = null;
                String groupAvatar = null;
                if (message.getBodyJson() != null) {
                    groupName = message.getBodyJson().optString("groupName");
                    groupAvatar = message.getBodyJson().optString("groupAvatar");
                }
                // Group messages end here, with no banner and no storage.
                if (StringUtils.isNotEmpty(groupName)) {
                    return;
                }
                if (StringUtils.isNotEmpty(onPrivate.getGid()) && StringUtils.isNotEmpty(groupName) && StringUtils.isNotEmpty(groupAvatar)) {
                    onPrivate.setGid(String.format("%s____%s____%s", onPrivate.getGid(), groupName, groupAvatar));
                }

                // Sender "10000" is shown with a fixed avatar file and name.
                if (TextUtils.equals(onPrivate.getSendId(), "10000")) {
                    onPrivate.setAvatar("xd_news_avatar_admin_v1.png");
                    onPrivate.setNickName("动心小助手");
                }
                // A full http URL is used as is; otherwise the CDN avatar prefix is added. Without
                // an avatar, gender 2 and all other genders each get their own default image.
                if (StringUtils.isNotEmpty(onPrivate.getAvatar())) {
                    if (onPrivate.getAvatar().startsWith("http")) {
                        ImageUtils.showImg(this, onPrivate.getAvatar(), p_avatar, true);
                    } else {
                        ImageUtils.showImg(this, AppConfig.CND_AVATAR + onPrivate.getAvatar(), p_avatar, true);
                    }
                } else {
                    if (onPrivate.getGender() == 2) {
                        ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, p_avatar, true);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.res_tri192z8, p_avatar, true);
                    }
                }
                p_name.setText(onPrivate.getNickName());
                // Stored as incoming (msgType 1002) from the sender, with optional fields moved
                // into ext slots: ext7 gift name, ext8 lover status, ext9 H5 link.
                onPrivate.setUid(SpUtils.getString(this, "userId"));
                onPrivate.setOtherId(onPrivate.getSendId());
                onPrivate.setMsgType(1002);
                if (StringUtils.isNotEmpty(onPrivate.getGiftName())) {
                    onPrivate.setExt7(onPrivate.getGiftName());
                }

                if (onPrivate.getLoverStatus() != 0) {
                    onPrivate.setExt8(String.valueOf(onPrivate.getLoverStatus()));
                }

                if (StringUtils.isNotEmpty(onPrivate.getH5Url())) {
                    onPrivate.setExt9(onPrivate.getH5Url());

                    // A message with an H5 link also shows the reward dialog in mode 3, reusing
                    // mActiveDialog and closing it first if it is open.
                    if (null == mActiveDialog) {
                        mActiveDialog = new RewardDialog(this);
                    } else if (mActiveDialog.isShowing()) {
                        mActiveDialog.dismiss();
                    }
                    mActiveDialog.setDataAndEvent(3, onPrivate);
                }

                // Lover messages are stored one unit later, as the chat and the offline list store
                // them; the refusal takes the 1 off again.
                if (ImMessageHelper.isLoverMessage(onPrivate.getType())) {
                    onPrivate.setTime(onPrivate.getTime() + 1);
                }
                // Stores the message after the lover-message time shift above.
                checkMessage(onPrivate);

                // Banner text priority: gift, then charge, then known types, then the raw content.
                if (onPrivate.getGiftId() != 0 && StringUtils.isNotEmpty(onPrivate.getGiftAmount())) {
                    p_content.setText("[送你一件礼物希望你喜欢]");
                } else {
                    if (StringUtils.isNotEmpty(onPrivate.getChargeType())) {
                        p_content.setText("[代充消息]");
                        // Charge type "4" adds the amount to the cached diamond count: 100 stored
                        // plus "50" saves 150.
                        if ("4".equals(onPrivate.getChargeType())) {
                            if (StringUtils.isNotEmpty(onPrivate.getChargeAmount())) {
                                SpUtils.saveInt(this, "diamond", (SpUtils.getInt(this, "diamond") + (Integer.parseInt(onPrivate.getChargeAmount()))));
                            }
                        }
                    } else {
                        if (StringUtils.isNotEmpty(onPrivate.getType())) {
                            if ("voice".equals(onPrivate.getType()) || "sendCardNormal".equals(onPrivate.getType()) || "askCardNormal".equals(onPrivate.getType())
                                    || "askCardRefuse".equals(onPrivate.getType()) || "askCardAgree".equals(onPrivate.getType())
                                    || "supervisorInvite".equals(onPrivate.getType()) || "supervisorAppoint".equals(onPrivate.getType())
                                    || "svAgree".equals(onPrivate.getType()) || "svLevelUp".equals(onPrivate.getType())
                                    || "mmAgree".equals(onPrivate.getType()) || "mmLevelUp".equals(onPrivate.getType())
                                    || "goldSvAgree".equals(onPrivate.getType()) || "goldSvTask".equals(onPrivate.getType())
                                    || "goldSvLevelUp".equals(onPrivate.getType())
                            ) {
                                if ("voice".equals(onPrivate.getType())) {
                                    p_content.setText("语音消息");
                                } else {
                                    p_content.setText(onPrivate.getContent());
                                }
                            } else if ("friendOnline".equals(onPrivate.getType())) {
                                p_content.setText("上线了");
                            } else if ("friendxq".equals(onPrivate.getType())) {
                                p_content.setText("正在聚会，快去看看");
                            } else if (ImMessageHelper.isLoverBindMessage(onPrivate.getType())) {
                                p_content.setText("【情侣申请消息】");
                            } else if (ImMessageHelper.isLoverDelMessage(onPrivate.getType())) {
                                p_content.setText("【情侣解除消息】");
                            } else if ("cnyearCard".equals(onPrivate.getType())) {
                                p_content.setText("【获得一张龙卡】");
                            } else {
                                // Any other non-empty type shows a fixed unknown-type label.
                                p_content.setText("{未知的消息类型}");
                            }
                        } else {
                            p_content.setText(onPrivate.getContent());
                        }
                    }
                }

                privateMsgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // KEY_IS_MESSAGE_NEW from the settings reply picks the newer or older chat
                        // screen.
                        if (SpUtils.getBoolean(HomeActivity.this, "KEY_IS_MESSAGE_NEW")) {
                            PrivateChatActivity.startActivity(HomeActivity.this, onPrivate.getSendId(), onPrivate.getNickName(), onPrivate.getAvatar(), onPrivate.getGender());
                        } else {
                            ChatLauncher.startActivity(HomeActivity.this, onPrivate.getSendId(), onPrivate.getNickName(), onPrivate.getAvatar(), onPrivate.getGender(), onPrivate.getHeadType(), onPrivate.getVipType());
                        }
                    }
                });
                // Runs the 3 s slide in and out; the animator listener handles visibility.
                showAnimator.start();

                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_CHAT_REFRESH));
            }
            break;
            case "onPropBag": {
                RecordsBean records = new Gson().fromJson(message.getBodyJson().toString(), RecordsBean.class);
                // Only non-empty records are added to the package cache.
                if (!CommonHelper.isEmpty(records.getRecords())) {
                    GiftPackageUtils.addPackageInfo(this, records.getRecords());
                }
            }
            break;
            case "onRemindMsg": {
                //IM广播弹窗
                try {
                    PopupConfig popupConfig = GsonUtils.fromJson(message.getBodyJson().toString(), PopupConfig.class);
                    Activity activity = TorvalorApplication.getTopActivity();
                    if (null != popupConfig) {
                        RewardDialogHelper.showCommonActiveDialog(activity, popupConfig);
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
            break;
            case "onChargeOrder": {
                // A missing body sends an empty order id; success and failure post events 20076
                // and 20077.
                runOnUiThread(() -> {
                    ChargeOrderBean bbd = new Gson().fromJson(message.getBodyJson().toString(), ChargeOrderBean.class);
                    String orderId = "";
                    if (bbd != null) {
                        orderId = bbd.getOrderId();
                    }
                    PayUtils.updateDiamond(HomeActivity.this, orderId, new PayUtils.OnPayResultListener() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new EventMessage(20076));
                        }

                        @Override
                        public void onError(String error) {
                            EventBus.getDefault().post(new EventMessage(20077));
                        }
                    });
                });
            }
            break;
            case "onEffectReward": {
                try {
                    EffectBean effectBean = GsonUtils.fromJson(message.getBodyJson().toString(), EffectBean.class);
                    Activity activity = TorvalorApplication.getTopActivity();
                    // Only new-year effects show a dialog, and never over a screen that implements
                    // RoomSpeakerState.
                    if (effectBean != null && !(activity instanceof RoomSpeakerState)) {
                        if (effectBean.isCnYear()) {
                            RewardDialog rewardDialog = new RewardDialog(activity);
                            rewardDialog.setCanceledOnTouchOutside(true);
                            rewardDialog.setDataAndEvent(7, effectBean);
                        }
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
            break;
            case "onUpdate": {
                // Partial profile update: only fields present in the body are written. Everything
                // runs in one try, so the first value that fails to parse stops every later field
                // and the UserUpdater call.
                try {
                    JSONObject bodyJson = message.getBodyJson();
                    JSONObject enterObject = bodyJson.optJSONObject("enter");
                    JSONObject headObject = bodyJson.optJSONObject("head");
                    JSONObject bgObject = bodyJson.optJSONObject("bg");
                    JSONObject bagsObject = bodyJson.optJSONObject("bags");
                    JSONObject bubbleInfoObject = bodyJson.optJSONObject("bubbelInfo");
                    JSONObject medalObject = bodyJson.optJSONObject("medal");
                    bodyJson.optJSONObject("bubbel");
                    bodyJson.optJSONObject("medalInfo");

                    // Sub-objects are saved as raw JSON strings; new bags also trigger a package
                    // refresh.
                    if (enterObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_enter", enterObject.toString());
                    }
                    if (headObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_avatar", headObject.toString());
                    }
                    if (bgObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_bg", bgObject.toString());
                    }
                    if (bagsObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_bags", bagsObject.toString());
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GIFT_PACKAGE_REFRESH2));
                    }
                    if (medalObject != null) {
                        SpUtils.saveString(HomeActivity.this, "key_shop_medal", medalObject.toString());
                    }
                    if (bubbleInfoObject != null) {
                        SpUtils.saveString(HomeActivity.this, "KEY_PERSONAL_GET_QQS_BUBBEL", bubbleInfoObject.toString());
                    }
                    UserInfo userInfo = new Gson().fromJson(message.getBodyJson().toString(), UserInfo.class);
                    String userId = SpUtils.getString(this, "userId");
                    if (StringUtils.isNotEmpty(userInfo.getActiveBase())) {
                        SpUtils.saveInt(this, "key_active_base", Integer.parseInt(userInfo.getActiveBase()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getHostForbidId())) {
                        SpUtils.saveInt(this, "key_user_forbid_id", Integer.parseInt(userInfo.getHostForbidId()));
                    }
                    if (userInfo.getHostForbidDesc() != null) {
                        SpUtils.saveString(this, "key_user_forbid_des", userInfo.getHostForbidDesc());
                    }
                    if (StringUtils.isNotEmpty(userInfo.getGender())) {
                        SpUtils.saveInt(this, "userGender", Integer.parseInt(userInfo.getGender()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getPhone())) {
                        SpUtils.saveString(HomeActivity.this, "key_user_phone", userInfo.getPhone());
                    }
                    if (StringUtils.isNotEmpty(userInfo.getActiveAdd())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_add", Integer.parseInt(userInfo.getActiveAdd()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getActiveTeam())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_team", Integer.parseInt(userInfo.getActiveTeam()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getActiveAlly())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_ally", Integer.parseInt(userInfo.getActiveAlly()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getActiveHero())) {
                        SpUtils.saveInt(HomeActivity.this, "key_active_hero", Integer.parseInt(userInfo.getActiveHero()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getLevel())) {
                        SpUtils.saveInt(HomeActivity.this, "key_level", Integer.parseInt(userInfo.getLevel()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getMmThree())) {
                        SpUtils.saveLong(HomeActivity.this, "key_three_time", Long.parseLong(userInfo.getMmThree()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getMmSeven())) {
                        SpUtils.saveLong(HomeActivity.this, "key_seven_time", Long.parseLong(userInfo.getMmSeven()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getMmAuction())) {
                        SpUtils.saveLong(HomeActivity.this, "KEY_AUCTION_TIME", Long.parseLong(userInfo.getMmAuction()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getMmKtv())) {
                        SpUtils.saveLong(HomeActivity.this, "KEY_KTV_TIME", Long.parseLong(userInfo.getMmKtv()));
                    }
                    // Flags arrive as strings: "true" stores true, any other value false, and null
                    // leaves the key alone.
                    if (userInfo.getReal() != null) {
                        if ("true".equals(userInfo.getReal())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_real_named" + userId, true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_real_named" + userId, false);
                        }
                    }
                    if (userInfo.getRealName() != null) {
                        SpUtils.saveString(this, "key_real_name", userInfo.getRealName());
                    }
                    if (userInfo.getPhoneBind() != null) {
                        if ("true".equals(userInfo.getPhoneBind())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_phone_bind" + userId, true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_phone_bind" + userId, false);
                        }
                    }
                    if (userInfo.getWxBind() != null) {
                        if ("true".equals(userInfo.getWxBind())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_wx_bind" + userId, true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_wx_bind" + userId, false);
                        }
                    }
                    if (userInfo.getAngelRoomOpen() != null) {
                        if ("true".equals(userInfo.getAngelRoomOpen())) {
                            SpUtils.saveBoolean(HomeActivity.this, "key_angel_room_open", true);
                        } else {
                            SpUtils.saveBoolean(HomeActivity.this, "key_angel_room_open", false);
                        }
                    }
                    if (null != userInfo.getBlessLevel()) {
                        SpUtils.saveString(HomeActivity.this, "key_bless_tag", userInfo.getBlessLevel());
                    }
                    if (userInfo.getLoverName() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_lover_name", userInfo.getLoverName());
                    }

                    //天使红颜到期时间
                    HashMap<String, Long> angelLevels = new HashMap<>();
                    if (userInfo.getAngelLevels() != null) {
                        angelLevels = userInfo.getAngelLevels();
                    }
                    // Same merge as in parseLoginHall, keyed by the stored userId.
                    String angelLevel = userInfo.getAngelLevel();
                    long angelEndTime = userInfo.getAngelEndTime();
                    if (!(TextUtils.isEmpty(angelLevel) || angelEndTime == 0)) {
                        angelLevels.put(angelLevel, angelEndTime);
                    }

                    if (angelLevels.size() > 0) {
                        if (null != angelLevels.get("1")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel1_time" + userId, angelLevels.get("1"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel1_time" + userId, 0);
                        }
                        if (null != angelLevels.get("2")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel2_time" + userId, angelLevels.get("2"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel2_time" + userId, 0);
                        }
                        if (null != angelLevels.get("3")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel3_time" + userId, angelLevels.get("3"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel3_time" + userId, 0);
                        }
                        if (null != angelLevels.get("4")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel4_time" + userId, angelLevels.get("4"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel4_time" + userId, 0);
                        }
                        if (null != angelLevels.get("5")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel5_time" + userId, angelLevels.get("5"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel5_time" + userId, 0);
                        }
                        if (null != angelLevels.get("6")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel6_time" + userId, angelLevels.get("6"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel6_time" + userId, 0);
                        }
                        if (null != angelLevels.get("7")) {
                            SpUtils.saveLong(HomeActivity.this, "key_angel7_time" + userId, angelLevels.get("7"));
                        } else {
                            SpUtils.saveLong(HomeActivity.this, "key_angel7_time" + userId, 0);
                        }
                    }

                    if (StringUtils.isNotEmpty(userInfo.getSpeakerShare())) {
                        SpUtils.saveInt(HomeActivity.this, "speakerShare", Integer.parseInt(userInfo.getSpeakerShare()));
                    }

                    // A role change posts EVENT_REFRESH_ROLE, which re-runs checkFCWR.
                    if (StringUtils.isNotEmpty(userInfo.getMatchmaker())) {
                        SpUtils.saveInt(HomeActivity.this, "userRole", Integer.parseInt(userInfo.getMatchmaker()));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_ROLE));
                    }

                    if (StringUtils.isNotEmpty(userInfo.getMoney())) {
                        SpUtils.saveInt(HomeActivity.this, "money", Integer.parseInt(userInfo.getMoney()));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MONEY_REFRESH));
                    }
                    if (userInfo.getSingleLoveName() != null) {
                        SpUtils.saveString(HomeActivity.this, "KEY_SINGLE_LOVE_NAME", userInfo.getSingleLoveName());
                    }
                    if (userInfo.getSingleLoveDate() != null) {
                        SpUtils.saveString(HomeActivity.this, "KEY_SINGLE_LOVE_BIND_TIME", userInfo.getSingleLoveDate());
                    }
                    if (null != userInfo.getActivityTailWear()) {
                        // "0" clears the tail info; any other value replaces it.
                        if (("0".equals(userInfo.getActivityTailWear()))) {
                            //清空缓存
                            SpUtils.saveString(HomeActivity.this, "KEY_ACTIVITY_TAIL_INFO", "");
                        } else {
                            SpUtils.saveString(HomeActivity.this, "KEY_ACTIVITY_TAIL_INFO", userInfo.getActivityTailWear());
                        }
                    }

                    //七夕情侣信息
                    if (userInfo.getQixiLoverEndTime() != null) {
                        SpUtils.saveLong(HomeActivity.this, "KEY_QIXI_LOVER_END_TIME", userInfo.getQixiLoverEndTime());
                    }
                    if (userInfo.getQixiLoverLevel() != null) {
                        SpUtils.saveInt(HomeActivity.this, "KEY_QIXI_LOVER_LEVEL", userInfo.getQixiLoverLevel());
                    }
                    if (StringUtils.isNotEmpty(userInfo.getQixiLoverName())) {
                        SpUtils.saveString(HomeActivity.this, "KEY_QIXI_LOVER_NAME", userInfo.getQixiLoverName());
                    }
                    if (userInfo.isQixiLoverWear() != null) {
                        SpUtils.saveBoolean(HomeActivity.this, "KEY_QIXI_LOVER_WEAR", userInfo.isQixiLoverWear());
                    }

                    if (StringUtils.isNotEmpty(userInfo.getDiamond())) {
                        SpUtils.saveInt(HomeActivity.this, "diamond", Integer.parseInt(userInfo.getDiamond()));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_OWN_DIAMOND));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getCash())) {
                        SpUtils.saveInt(HomeActivity.this, "cash", Integer.parseInt(userInfo.getCash()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getSpeakerCount())) {
                        SpUtils.saveInt(HomeActivity.this, "key_speaker_count", Integer.parseInt(userInfo.getSpeakerCount()));
                    }
                    if (userInfo.getGuardName() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_guard_name", userInfo.getGuardName());
                    }

                    if (userInfo.getVipType() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_vip_tag", userInfo.getVipType());
                    }
                    if (userInfo.getHeadType() != null) {
                        SpUtils.saveString(HomeActivity.this, "key_head_tag", userInfo.getHeadType());
                    }
                    // A new VIP end time also posts event 23001.
                    if (StringUtils.isNotEmpty(userInfo.getVipEndTime())) {
                        SpUtils.saveLong(HomeActivity.this, "key_vip_time", Long.parseLong(userInfo.getVipEndTime()));
                        EventBus.getDefault().post(new EventMessage(23001));
                    }

                    if (StringUtils.isNotEmpty(userInfo.getSpeakerFree())) {
                        SpUtils.saveInt(HomeActivity.this, "speakerFree", Integer.parseInt(userInfo.getSpeakerFree()));
                    }

                    if (StringUtils.isNotEmpty(userInfo.getSpeakerCardCount())) {
                        SpUtils.saveInt(HomeActivity.this, "KEY_SPEAKER_CARD_COUNT", Integer.parseInt(userInfo.getSpeakerCardCount()));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SPEAKER_CARD_COUNT_UPDATE_STATE));  //喇叭卡发生变更通知
                    }

                    if (StringUtils.isNotEmpty(userInfo.getSpoofLevel())) {
                        SpUtils.saveInt(HomeActivity.this, "key_spoof_level", Integer.parseInt(userInfo.getSpoofLevel()));
                    }

                    if (StringUtils.isNotEmpty(userInfo.getLaborLevel())) {
                        SpUtils.saveInt(HomeActivity.this, "key_labor_level", Integer.parseInt(userInfo.getLaborLevel()));
                    }

                    if (StringUtils.isNotEmpty(userInfo.getSpeakerShareCount())) {
                        SpUtils.saveInt(HomeActivity.this, "key_speaker_share_count", Integer.parseInt(userInfo.getSpeakerShareCount()));
                    }

                    if (StringUtils.isNotEmpty(userInfo.getForbidTime())) {
                        SpUtils.saveLong(HomeActivity.this, "key_forbid_time", Long.parseLong(userInfo.getForbidTime()));
                    }
                    if (StringUtils.isNotEmpty(userInfo.getForbidSpeakerTime())) {
                        SpUtils.saveLong(HomeActivity.this, "key_forbid_speaker_time", Long.parseLong(userInfo.getForbidSpeakerTime()));
                    }

                    // The updater gets the parsed object and the raw body after all prefs are
                    // written.
                    UserUpdater.updateUser(userInfo, bodyJson);
                } catch (Exception e) {
                    Log.d("HE", "onBroadCast: Error==" + e.getCause() + " and " + e.getMessage());
                }
            }
            break;
            case "onSingleLoveDownLoad": {
                OnSingleLoveDownloadBean bean = new Gson().fromJson(message.getBodyJson().toString(), OnSingleLoveDownloadBean.class);
                if (bean == null) {
                    return;
                }
                ActiveRewardHelper.singleLoveDownLoad(bean);
            }
            break;
            case "onVersionUpdate": {
                if (!DeviceUtils.isOppoChannel()) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APP_VERSION_UPDATE_STATE));
                }
            }
            break;
            case "onConfigChange": {
                ConfigChange configChange = new Gson().fromJson(message.getBodyJson().toString(), ConfigChange.class);
                String configType = configChange.getType();
                // gift and giftNew are parsed; for any type the gift cache is cleared afterwards.
                switch (configType) {
                    case "gift":
                        GiftConfigParser.parseOnConfigGiftChange(this, configChange);
                        break;
                    case "giftNew":
                        GiftConfigParser.parseOnConfigGiftNewChange(this, configChange);
                        break;
                }
                AppConfigStore.getInstance().setGifts(null);
            }
            break;

            case "onGoldLevelUp": {
                UserInfo userInfo = new Gson().fromJson(message.getBodyJson().toString(), UserInfo.class);

                if (StringUtils.isNotEmpty(userInfo.getMatchmaker())) {
                    SpUtils.saveInt(HomeActivity.this, "userRole", Integer.parseInt(userInfo.getMatchmaker()));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_ROLE));
                    // Role "3" shows the confirm dialog unless the call-time dialog is up; its
                    // confirm does nothing.
                    if ("3".equals(userInfo.getMatchmaker())) {
                        if (mCSDialog == null) {
                            mCSDialog = new ConfirmDialog(this, R.style.UserPreferDialogStyle);
                        }
                        if (syDialog != null && syDialog.isShowing()) {
                            return;
                        }
                        mCSDialog.setDataAndEvent(new ConfirmDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int giftId) {

                            }
                        });
                    }
                }
            }
            break;
        }
    }


    private void showFishInviteDialog(InviteBean inviteBean) {
        // Skipped when the invite has a nickname but no uid.
        if (inviteBean != null && StringUtils.isEmpty(inviteBean.getUid()) && StringUtils.isNotEmpty(inviteBean.getNickName()))
            return;
        //应用处于后台时不弹
        if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
            // Nothing is shown while the app is in the background.
            KLog.e("HE", "skip");
        } else {
            if (customNewDialog == null) {
                customNewDialog = new InviteAuctionDialog(this, R.style.UserPreferDialogStyle);
            }
            // Only one fish invite at a time; a new one while it is up is dropped.
            if (customNewDialog != null && customNewDialog.isShowing()) {
                return;
            } else {
                customNewDialog.setDataAndEvent(inviteBean, action -> {
                    InviteBean pickedInvite = (InviteBean) action;
                    // Accepting opens the auction room with the picked invite's id and type.
                    AuctionRoomActivity.start(HomeActivity.this, pickedInvite.getUid(), pickedInvite.getRoomType(), false, true, false);

                });
            }
        }
    }

    private void uploadLogToServer() {
        LogZipper.zipLogFile(new LogZipper.UpdateLogListener() {
            @Override
            public void onUpdateLog(String logFiles, String sysFiles) {
                // Uploads the app log and the system log as two posts; only the first gets a
                // callback.
                userPresenter.postLog(logFiles, (onLoadRequest, result, id) -> {
                        },
                        null, false);
                userPresenter.postLog(sysFiles, null, null, false);
            }
        });
    }

    private void hideCustomDialog() {

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results after destruction are ignored. Each case checks the current permission state,
        // not grantResults.
        if (isDestroyed()) return;
        switch (requestCode) {

            // Codes 203, 205 and 207 need camera plus both storage permissions, and answer with
            // events 204, 206 and 208.
            case 203:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new EventMessage(204));
                } else ToastUtil.show("请前往设置中打开相机/文件存储权限");
                break;
            case 205:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new EventMessage(206));
                } else ToastUtil.show("请前往设置中打开相机/文件存储权限");
                break;
            case 207:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new EventMessage(208));
                } else ToastUtil.show("请前往设置中打开相机/文件存储权限");
                break;
            // Code 201 needs camera and microphone and answers with event 202.
            case 201:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.RECORD_AUDIO))
                    EventBus.getDefault().post(new EventMessage(202));
                else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 400:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA))
                    BeautyPreviewActivity.start(this);
                else {
                    ToastUtil.show("请前往设置中打开相机权限");
                }
                break;
            // Codes 101 and 102 enter the room saved in mUid and mType; 101 as not invited, 102 as
            // invited.
            case 101:
                //如果以上权限都通过了
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.RECORD_AUDIO))
                    RoomEntryActivity.startActivity(this, mUid, mType,
                            false, false);
                else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 102:
                if (PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermission(HomeActivity.this,
                        Manifest.permission.RECORD_AUDIO))
                    RoomEntryActivity.startActivity(this, mUid, mType,
                            false, true);
                else {
                    // Unlike the other codes, a denial here does not toast. It asks again through
                    // requestAndEnterAsInvited, which uses the same final flag true as a grant would.
                    requestAndEnterAsInvited(mUid, mType);
                }
                break;
        }
    }

    /**
     * Asks for camera and microphone, then enters as not invited; a denial does nothing here.
     */
    private void request(String uid, String type) {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions,
                PermissionScene.camera_audio, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        RoomEntryActivity.startActivity(HomeActivity.this, uid, type, false, false);
                    }
                });
    }

    /**
     * Same request, but enters with the invited flag true.
     */
    private void requestAndEnterAsInvited(String uid, String type) {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions,
                PermissionScene.camera_audio, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        RoomEntryActivity.startActivity(HomeActivity.this, uid, type, false, true);
                    }
                });
    }


    private void traceRoom(String step, String reason, String uid, String roomType) {
        // Only type "2" invites are traced; traceRoomTrouble sends the same fields for any type.
        if (!"2".equals(roomType)) return;
        String msg3 = SpUtils.getString(this, "key_msg_3");
        userPresenter.traceAll(DeviceUtils.getTrackMap4(this,
                "1019120000000", "专属邀请弹框", "排查问题",
                null,
                step,
                reason,
                msg3,
                uid));
    }


    private void traceRoomTrouble(String step, String reason, String uid) {
        String msg3 = SpUtils.getString(this, "key_msg_3");
        userPresenter.traceAll(DeviceUtils.getTrackMap4(this,
                "1019120000000", "专属邀请弹框", "排查问题",
                null,
                step,
                reason,
                msg3,
                uid));
    }


    /**
     * Shared invite dialog. Trace steps: 1 on entry; 2 with reason 4 when the switch is off, 5 in
     * the background, 6 when dialogs cannot show; 3 just before showing. A missing uid is traced
     * as trouble step 2, reason 1.
     */
    private void showInviteDialog(InviteBean invite, boolean isInvited) {
        Log.d("HE", "showInviteDialog: " + invite);
        if (invite != null && StringUtils.isEmpty(invite.getUid()) && StringUtils.isNotEmpty(invite.getNickName()))
            return;


        if (invite != null && StringUtils.isNotEmpty(invite.getRoomType()) && StringUtils.isNotEmpty(invite.getUid()))
            traceRoom("1", null, invite.getUid(), invite.getRoomType());
        else traceRoomTrouble("1", null, null);


        if (invite != null && !StringUtils.isEmpty(invite.getUid())) {

            //判断开关
            boolean dialogEnabled = SpUtils.getBoolean(this, "key_dialog_show");
            if (!dialogEnabled) {
                traceRoom("2", "4", invite.getUid(), invite.getRoomType());
                return;
            }

            //应用处于后台时按步骤发通知
            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
                traceRoom("2", "5", invite.getUid(), invite.getRoomType());
                // Background notifications are staged by STEP: the first needs 6 s since
                // BACKGROUNDTIME, the second 18 s, the third 30 s, then none. Example:
                // backgrounded at 0, invites at 4 s (none), 7 s (sent, step 1), 20 s (13 s, none),
                // 26 s (sent, step 2).
                switch (TorvalorApplication.STEP) {
                    case 0:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 6 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 1;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 1:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 18 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 2;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 2:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 30 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 3;
                            createNotification(invite, isInvited);
                        }
                        break;
                }
            } else {
                //不能显示
                if (!canShowDialog) {
                    // While paused, only type "2" invites continue to the dialog.
                    traceRoom("2", "6", invite.getUid(), invite.getRoomType());
                    if (!"2".equals(invite.getRoomType())) return;
                }

                traceRoom("3", null, invite.getUid(), invite.getRoomType());
                // Dropped when the shared dialog is already up.
                if (customDialog == null || customDialog.isShowing())
                    return;


                if (StringUtils.isNotEmpty(invite.getRoomType()))
                    switch (invite.getRoomType()) {
                        case "1":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018000000000",
                                    "普通邀请弹框", null, null, null));
                            break;
                        case "2":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1019000000000",
                                    "专属邀请弹框", null, null, null));
                            break;
                    }
                customDialog.setDataAndEvent(invite, action -> {
                    if (action instanceof InviteBean) {
                        InviteBean pickedInvite = (InviteBean) action;

                        LogUtil.log("HE", "invite dialog rid ->" + pickedInvite.getUid() + " roomType -> "
                                + pickedInvite.getRoomType() + " diamond -> " + SpUtils.getInt(this, "diamond"));
                        // Type "1": gender 2 stops if the speaker is forbidden; gender 1 enters
                        // directly, others after the permission request. Type "2": camera and
                        // microphone first, even for refusal; then gender 1 needs 20 diamonds (19
                        // shows the top-up toast). Types 5, 7, 9 and 10 enter without asking.
                        switch (pickedInvite.getRoomType()) {
                            //primary
                            case "1":
                                if (pickedInvite.isCancel()) {
                                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018100000000",
                                            "普通邀请弹框", "拒绝", null, null));
                                } else {
                                    if (SpUtils.getInt(this, "userGender") == 2) {
                                        //判断主播的扬声器是否禁用
                                        if (SpeakerForbidChecker.isStopUpForbid(this)) {
                                            return;
                                        }
                                    }
                                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018110000000",
                                            "普通邀请弹框", "接受", null, null));
                                    if (SpUtils.getInt(this, "userGender") == 1) {
                                        RoomEntryActivity.startActivity(this, pickedInvite.getUid(), pickedInvite.getRoomType(), false, isInvited);
                                    } else
                                        requestAndEnterAsInvited(pickedInvite.getUid(), pickedInvite.getRoomType());
                                }
                                break;

                            //专属房
                            case "2":
                                permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                                    @Override
                                    public void onGranted(String[] permissions) {
                                        if (pickedInvite.isCancel()) {
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1019100000000",
                                                    "专属邀请弹框", "拒绝", null, null));
                                        } else {
                                            //判断主播的扬声器是否禁用
                                            if (SpeakerForbidChecker.isStopUpForbid(HomeActivity.this)) {
                                                return;
                                            }
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1019110000000",
                                                    "专属邀请弹框", "接受", null, null));
                                            if (SpUtils.getInt(HomeActivity.this, "userGender") == 1) {
                                                if (SpUtils.getInt(HomeActivity.this, "diamond") >= 20)
                                                    request(pickedInvite.getUid(), pickedInvite.getRoomType());
                                                else ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                            } else
                                                request(pickedInvite.getUid(), pickedInvite.getRoomType());
                                        }
                                    }
                                });
                                break;

                            case "5":
                                RoomOwnerEntryActivity.startActivity(this, pickedInvite.getUid(),
                                        pickedInvite.getRoomType(), false);
                                break;

                            case "7":
                                AuctionRoomActivity.start(this, pickedInvite.getUid(),
                                        pickedInvite.getRoomType(), false, true, true);
                                break;

                            case "9":
                                SingRoomActivity.Companion.startActivity(this, pickedInvite.getUid(), pickedInvite.getRoomType());
                                break;
                            case "10":
                                PkRoomActivity.Companion.startActivity(this, pickedInvite.getUid(), pickedInvite.getRoomType());
                                break;
                        }
                    }
                });
            }
        } else traceRoomTrouble("2", "1", null);
    }

    private void showInviteDialog2(InviteBean invite, boolean isInvited) {
        // Also skipped while the notification tip is visible. The call-time dialog blocks it
        // instead of the shared dialog, and background staging matches showInviteDialog but
        // without traces.
        if (invite != null && !StringUtils.isEmpty(invite.getUid()) && layout_tip.getVisibility() != View.VISIBLE) {

            //判断开关
            boolean dialogEnabled = SpUtils.getBoolean(this, "key_dialog_show");
            if (!dialogEnabled) {
                return;
            }

            //应用处于后台时按步骤发通知
            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT == 0 && TorvalorApplication.BACKGROUNDTIME != 0) {
                switch (TorvalorApplication.STEP) {
                    case 0:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 6 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 1;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 1:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 18 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 2;
                            createNotification(invite, isInvited);
                        }
                        break;
                    case 2:
                        if ((System.currentTimeMillis() - TorvalorApplication.BACKGROUNDTIME) >= 30 * 1000) {
                            TorvalorApplication.BACKGROUNDTIME = System.currentTimeMillis();
                            TorvalorApplication.STEP = 3;
                            createNotification(invite, isInvited);
                        }
                        break;
                }
            } else {
                //不能显示
                if (!canShowDialog) {
                    return;
                }

                if (syDialog != null && syDialog.isShowing())
                    return;


                if (StringUtils.isNotEmpty(invite.getRoomType()))
                    switch (invite.getRoomType()) {
                        case "1":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1017000000000",
                                    "普通推荐弹框", null, null, null));
                            break;
                        case "2":
                            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1021000000000",
                                    "专属推荐弹框", null, null, null));
                            break;
                    }
                switch (invite.getRoomType()) {
                    case "1":
                        // Type "1" uses a reusable UserInfoDialog and type "2" a UserCardDialog;
                        // other types show nothing.
                        if (invite1Dialog == null) {
                            invite1Dialog = new UserInfoDialog(this, R.style.UserPreferDialogStyle);
                        }
                        invite1Dialog.setDataAndEvent(invite, action -> {
                            InviteBean pickedInvite = (InviteBean) action;
                            if (pickedInvite.isCancel()) {
                                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018100000000",
                                        "普通邀请弹框", "拒绝", null, null));
                            } else {
                                if (SpUtils.getInt(this, "userGender") == 2) {
                                    //判断主播的扬声器是否禁用
                                    if (SpeakerForbidChecker.isStopUpForbid(this)) {
                                        return;
                                    }
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1018110000000",
                                        "普通邀请弹框", "接受", null, null));
                                if (SpUtils.getInt(this, "userGender") == 1) {
                                    RoomEntryActivity.startActivity(this, pickedInvite.getUid(),
                                            pickedInvite.getRoomType(), false, isInvited);
                                } else
                                    requestAndEnterAsInvited(pickedInvite.getUid(), pickedInvite.getRoomType());
                            }
                        });
                        break;
                    case "2":
                        if (invite2Dialog == null) {
                            invite2Dialog = new UserCardDialog(this, R.style.UserPreferDialogStyle);
                        }
                        invite2Dialog.setDataAndEvent(invite, action -> {
                            if (((InviteBean) action).isCancel())
                                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1021100000000",
                                        "专属推荐弹框", "拒绝", null, null));
                            else {
                                permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                                    @Override
                                    public void onGranted(String[] permissions) {
                                        //判断主播的扬声器是否禁用
                                        if (SpeakerForbidChecker.isStopUpForbid(HomeActivity.this)) {
                                            return;
                                        }
                                        LogUtil.log("HE", "invite dialog 2 rid ->" + ((InviteBean) action).getUid() + " roomType -> " + ((InviteBean) action).getRoomType()
                                                + " diamond -> " + SpUtils.getInt(HomeActivity.this, "diamond"));
                                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1021110000000",
                                                "专属推荐弹框", "接受", null, null));
                                        if (SpUtils.getInt(HomeActivity.this, "userGender") == 1) {
                                            if (SpUtils.getInt(HomeActivity.this, "diamond") >= 20)
                                                request(((InviteBean) action).getUid(),
                                                        ((InviteBean) action).getRoomType());
                                            else
                                                ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
                                        } else
                                            request(((InviteBean) action).getUid(),
                                                    ((InviteBean) action).getRoomType());
                                    }
                                });
                            }
                        });
                        break;

                }

            }
        }
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // 将该app注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void pay(WxPayOrder order) {
        // The WeChat API is registered again on every payment.
        regToWx();
        // Kept before the request so the result query in event 20004 can use it.
        orderId = order.getOrderId();
        PayReq request = new PayReq();
        request.appId = order.getAppid();
        request.partnerId = order.getPartnerid();
        request.prepayId = order.getPrepayid();
        request.packageValue = order.getPackagevalue();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.sign = order.getPaySign();
        api.sendReq(request);
    }

    @Override
    protected void onDestroy() {
        isShowed = false;
        // Cancels the banner animation and clears handler messages before the handler fields are
        // nulled; EventBus unregister and super.onDestroy come last.
        showAnimator.cancel();
        showAnimator = null;
        removeNotification();
        heartBeatHandler.removeCallbacksAndMessages(null);
        recommendHandler.removeCallbacksAndMessages(null);
        exitHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        try {
            if (TorvalorApplication.getClient() != null) {
                LogUtil.log("HE", "GL.getClient().close()--退出app关闭--");
                if (SpUtils.getBoolean(this, "key_show_kick_new")) {
                    LogUtil.log("HE", "isKick导致-退出app关闭长连接--");
                } else {
                    LogUtil.log("HE", "不是isKick导致-退出app关闭长连接--");
                }

                // The socket client is closed whether or not the session was kicked; the flag only
                // changes the log line.
                TorvalorApplication.getClient().close();
            }
            exitHandler = null;
            heartBeatHandler = null;
            recommendHandler = null;
            if (reconnectHandler != null) {
                reconnectHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignored) {
        }
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (qr1View != null) {
            qr1View.clearAnimator();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        AdsManager.getInstance().destroyBanner();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Blocks invite dialogs while paused.
        canShowDialog = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canShowDialog = true;
        // Page-load tracking runs only after the room list is initialised. Tab 1 posts EventBus
        // code 7000 instead of tracing directly.
        if (roomListInited && pager != null && userPresenter != null) {
            switch (pager.getCurrentItem()) {
                case 0:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1011100000000", "附近页面", "页面加载", null, "nearby"));
                    break;
                case 1:
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TRACK_MSG));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1020100000000", "钱包页面", "页面加载", null, null));
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TRACK_MSG));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1013100000000", "我的页面", "页面加载", null, null));
                    break;
                case 4:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1013100000000", "我的页面", "页面加载", null, null));
                    break;
            }
        }
        // Continues polling with the time left in the current step, never sooner than 6 s. Example
        // with CURRENT_TYPE 40000: a 10 s stay resumes after 30 s, a 37 s stay after 6 s, and a 50
        // s stay also after 6 s.
        if (stayTime > 0) {
            recommendHandler.removeCallbacksAndMessages(null);
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 6 * 1000) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 6 * 1000);
                } else {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                }
            } else {
                recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 6 * 1000);
            }
        }
        // Restarts the stay measurement for the next onStop.
        resumeTime = System.currentTimeMillis();
    }

    /**
     * 打开应用的通知设置界面
     *
     * @param activity 调用的界面
     */
    public static void openPermissionSetting(Context activity) {
        // Both branches open the app's notification settings; before Android O the package and uid
        // travel in extras instead. Failures are only printed.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                activity.startActivity(intent);
            }
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            System.out.println(" cxx   pushPermission 有问题");
        }
    }

    /**
     * Cancels every notification this app has posted, not only invites.
     */
    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public boolean areNotificationsEnabled() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing manager is treated as enabled.
        if (manager == null) return true;
        if (Build.VERSION.SDK_INT >= 24) {//Android 7.0 以上
            return manager.areNotificationsEnabled();
        } else {
            //其他版本通过反射判断
            AppOpsManager mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Below API 24 the app-op is checked by reflection; mode 0 means allowed, and any
            // reflection failure counts as enabled.
            ApplicationInfo appInfo = getApplicationInfo();
            String pkg = getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotification.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
            } catch (ClassNotFoundException e) {
                return true;
            } catch (NoSuchMethodException e) {
                return true;
            } catch (NoSuchFieldException e) {
                return true;
            } catch (InvocationTargetException e) {
                return true;
            } catch (IllegalAccessException e) {
                return true;
            } catch (RuntimeException e) {
                return true;
            }
        }
    }

    /**
     * 推送消息到前台
     *
     * @param invite    聚会邀请信息
     * @param isPrivate 是否为受邀进入
     */
    private void createNotification(InviteBean invite, boolean isPrivate) {
        try {
            // Nothing is posted while notifications are off; the trace is sent only after that
            // check.
            if (!areNotificationsEnabled()) {
                return;
            }
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1028000000000", "系统通知", null, null, null));
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            ArrayList<UserInfoBean> speaker = invite.getSpeaker();
            // For a viewer of gender 2, shows the first speaker; for others, the second in types
            // 1, 2 and unknown types, and the first in 3 and 4. Example: speakers [a, b], type
            // "1", gender 1 shows b. A short list leaves it null, so the invite's own details are
            // used.
            int gender = SpUtils.getInt(this, "userGender");
            UserInfoBean userInfoBean = null;
            if (gender == 2) {
                switch (invite.getRoomType()) {
                    case "1":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "2":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "3":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "4":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    default:
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                }
            } else {
                switch (invite.getRoomType()) {
                    case "1":
                        if (speaker != null && speaker.size() > 1) {
                            userInfoBean = speaker.get(1);
                        }
                        break;
                    case "2":
                        if (speaker != null && speaker.size() > 1) {
                            userInfoBean = speaker.get(1);
                        }
                        break;
                    case "3":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "4":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    default:
                        if (speaker != null && speaker.size() > 1) {
                            userInfoBean = speaker.get(1);
                        }
                        break;
                }
            }

            String title;
            if (invite.getGender() == 2) {
                switch (invite.getRoomType()) {
                    case "1":
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                    case "2":
                        title = String.format("主播%s 邀请你专属聚会", invite.getNickName());
                        break;
                    case "3":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    case "4":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    default:
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                }
            } else {
                switch (invite.getRoomType()) {
                    case "1":
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                    case "2":
                        title = String.format("主播%s 邀请你专属聚会", invite.getNickName());
                        break;
                    case "3":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    case "4":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    default:
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                }
            }

            // Content text is the age with its suffix and a space, then the location; empty parts
            // are left out.
            StringBuilder stringBuilder = new StringBuilder();
            if (userInfoBean != null) {
                if (StringUtils.isNotEmpty(userInfoBean.getAge())) {
                    stringBuilder.append(userInfoBean.getAge());
                    stringBuilder.append("岁 ");
                }
                if (StringUtils.isNotEmpty(userInfoBean.getLocation())) {
                    stringBuilder.append(userInfoBean.getLocation());
                }
            } else {
                if (StringUtils.isNotEmpty(invite.getAge())) {
                    stringBuilder.append(invite.getAge());
                    stringBuilder.append("岁 ");
                }
                if (StringUtils.isNotEmpty(invite.getLocation())) {
                    stringBuilder.append(invite.getLocation());
                }
            }

            if (manager != null) {
                NotificationCompat.Builder builder;

                // From Android O a high-importance channel is created or updated on each call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("static", "聚会邀请", NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(channel);
                    builder = new NotificationCompat.Builder(this, "static");
                } else {
                    builder = new NotificationCompat.Builder(this);
                }
                Intent intent = new Intent();
                // Tap target by room type. Type "2" sends gender-1 users with fewer than 20
                // diamonds here with fromNotification, which onNewIntent answers with a top-up
                // toast. Types 1, 5 and 9 open their rooms; other types open the splash screen.
                switch (invite.getRoomType()) {
                    case "2":
                        if (SpUtils.getInt(this, "userGender") == 1) {
                            if (SpUtils.getInt(this, "diamond") >= 20) {
                                intent.setClass(this, RoomEntryActivity.class);
                                intent.putExtra("rid", invite.getUid());
                                intent.putExtra("roomType", invite.getRoomType());
                                intent.putExtra("isOwner", false);
                                intent.putExtra("isInvited", false);
                                intent.putExtra("fromNotification", true);
                            } else {
                                intent.setClass(this, HomeActivity.class);
                                intent.putExtra("fromNotification", true);
                            }
                        } else {
                            intent.setClass(this, RoomEntryActivity.class);
                            intent.putExtra("rid", invite.getUid());
                            intent.putExtra("roomType", invite.getRoomType());
                            intent.putExtra("isOwner", false);
                            intent.putExtra("isInvited", false);
                            intent.putExtra("fromNotification", true);
                        }
                        break;
                    case "9":
                        intent.setClass(this, SingRoomActivity.class);
                        intent.putExtra("rid", invite.getUid());
                        intent.putExtra("roomType", invite.getRoomType());
                        intent.putExtra("fromNotification", true);
                        break;
                    case "5":
                        intent.setClass(this, RoomOwnerEntryActivity.class);
                        intent.putExtra("rid", invite.getUid());
                        intent.putExtra("roomType", invite.getRoomType());
                        intent.putExtra("isOwner", false);
                        intent.putExtra("fromNotification", true);
                        break;
                    case "1":
                        intent.setClass(this, RoomEntryActivity.class);
                        intent.putExtra("rid", invite.getUid());
                        intent.putExtra("roomType", invite.getRoomType());
                        intent.putExtra("isOwner", false);
                        intent.putExtra("isInvited", isPrivate);
                        // For type "1", fromNotification is false for gender 1 and true otherwise.
                        if (SpUtils.getInt(this, "userGender") == 1) {
                            intent.putExtra("fromNotification", false);
                        } else {
                            intent.putExtra("fromNotification", true);
                        }

                        break;
                    default:
                        intent.setClass(this, SplashActivity.class);
                        break;
                }
                // Request code 0 with FLAG_UPDATE_CURRENT makes every invite reuse one
                // PendingIntent whose extras the latest invite replaces.
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_g0kuwc);

                // With an avatar the notification is posted only after the image loads; without
                // one it is posted at once with a default image chosen by the viewer's gender.
                if (userInfoBean != null && StringUtils.isNotEmpty(userInfoBean.getAvatar())) {
                    String url = userInfoBean.getAvatar().startsWith("http") ? userInfoBean.getAvatar() : AppConfig.CND_AVATAR_MID + userInfoBean.getAvatar();
                    new ImageLoadTask(url, new ImageLoadTask.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            remoteView.setImageViewBitmap(R.id.remote_img, bitmap);
                            remoteView.setTextViewText(R.id.remote_tv_title, title);
                            remoteView.setTextViewText(R.id.remote_tv_content, stringBuilder.toString());
                            remoteView.setOnClickPendingIntent(R.id.layout_remote, mPendingIntent);
                            builder.setContentTitle(title)
                                    .setContentText(stringBuilder.toString())
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setSmallIcon(R.drawable.res_nsbdvmju)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setCustomContentView(remoteView)
                                    .setContentIntent(mPendingIntent)
                                    .setAutoCancel(true);
                            // Notification id 0 replaces any earlier invite notification.
                            manager.notify(0, builder.build());
                        }
                    }).execute();
                } else if (StringUtils.isNotEmpty(invite.getAvatar())) {
                    String url = invite.getAvatar().startsWith("http") ? invite.getAvatar() : AppConfig.CND_AVATAR_MID + invite.getAvatar();
                    new ImageLoadTask(url, new ImageLoadTask.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            remoteView.setImageViewBitmap(R.id.remote_img, bitmap);
                            remoteView.setTextViewText(R.id.remote_tv_title, title);
                            remoteView.setTextViewText(R.id.remote_tv_content, stringBuilder.toString());
                            remoteView.setOnClickPendingIntent(R.id.layout_remote, mPendingIntent);
                            builder.setContentTitle(title)
                                    .setContentText(stringBuilder.toString())
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setSmallIcon(R.drawable.res_nsbdvmju)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setCustomContentView(remoteView)
                                    .setContentIntent(mPendingIntent)
                                    .setAutoCancel(true);
                            manager.notify(0, builder.build());
                        }
                    }).execute();
                } else {
                    if (SpUtils.getInt(this, "userGender") == 1) {
                        remoteView.setImageViewResource(R.id.remote_img, R.mipmap.res_vkn81s57);
                    } else {
                        remoteView.setImageViewResource(R.id.remote_img, R.mipmap.res_g2773pzp);
                    }
                    remoteView.setTextViewText(R.id.remote_tv_title, title);
                    remoteView.setTextViewText(R.id.remote_tv_content, stringBuilder.toString());
                    remoteView.setOnClickPendingIntent(R.id.layout_remote, mPendingIntent);
                    // This branch sets no content intent on the builder; the custom view's click
                    // target carries the PendingIntent.
                    builder.setContentTitle(title)
                            .setContentText(stringBuilder.toString())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSmallIcon(R.drawable.res_nsbdvmju)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setCustomContentView(remoteView)
                            .setAutoCancel(true);
                    manager.notify(0, builder.build());
                }

            }
        } catch (Exception e) {
            // Any failure cancels all notifications rather than leaving a partial one.
            removeNotification();
        }
    }

    /**
     * 分享到微信
     *
     * @param i 为0时分享标记为"main"
     */
    public void shareToMiniWX(int i) {
        // Always uses share data 1; the argument only sets the tag.
        ShareBean shareBean = WxShareHelper.getShareBeanData(1);
        new WxShare.WxBuilder()
                .setShareTag(i == 0 ? "main" : "")
                .setUserPresenter(userPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(AppConfig.CND_SHARE + shareBean.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000",
                        "主界面",
                        "房间礼物收益",
                        "&shareSource=3000000000001_", "",
                        UserPrefs.getInviteCode(),
                        "&shareId=" + shareBean.getUniqueNumber()))
                .setShare(shareBean)
                .build()
                .shareToWx();
    }


    /**
     * True while the queue chain is running; addQrList starts a new chain only when it is false.
     */
    private boolean qrShowed = false;


    @Override
    public int layoutResId() {
        return R.layout.layout_32o1d9;
    }

    private void aliPay(AliPayOrder payInfo) {
        // Kept first so the result handler can query this order.
        orderId = payInfo.getOrderId();
        final String orderInfo = payInfo.getOrderInfo();   // 订单信息
        // payV2 blocks, so it runs on a new thread; the result map returns through mHandler with
        // what 1.
        final Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(HomeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
    }

    /**
     * Appends the item; when the queue was empty and no chain is running, it triggers the handler
     * at once. Example: the first broadcast shows right away, and a second arriving meanwhile
     * waits for the next check.
     */
    private void addQrList(QrItem item) {
        if (qrList == null) qrList = new ArrayList<>();

        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }

        if (qrList.size() > 0) {
            qrList.add(item);
        } else {
            qrList.add(item);
            if (!qrShowed) {
                if (qrHandler != null) qrHandler.sendEmptyMessage(0);
            }
        }
    }

    private void showQR(QrItem item) {
        int type = item.getType();
        int delay;
        // Items of any type other than 0 and 99999 are not drawn and move on after 200 ms. Others
        // are drawn by qr1View, whose returned duration plus 200 ms sets the next check.
        if (type != 0 && type != 99999) {
            delay = 0;
        } else {
            if (qr1View == null) {
                qr1View = findViewById(R.id.qr1View);
            }
            delay = qr1View.updateView(item, item.getType());
        }
        if (qrHandler != null) {
            delay += 200;
            // check the queue again once the current item has been shown
            qrHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    private void checkQRList() {
        // Shows the oldest queued item; showQR checks again once it has been up, until the queue is empty.
        if (qrList == null || qrList.isEmpty()) {
            qrShowed = false;
            return;
        }
        qrShowed = true;
        showQR(qrList.remove(0));
    }

    /**
     * Type 1001 from onLook goes to the seen records; everything else goes to the user list.
     */
    private void checkMessage(ChatMessage msg) {
        if (msg.getMsgType() == 1001) {
            ChatDataManager.INSTANCE.insertSeen(msg);
        } else {
            ChatDataManager.INSTANCE.insertUser(msg);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Notifies the state protector after the base class has saved state.
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

}
