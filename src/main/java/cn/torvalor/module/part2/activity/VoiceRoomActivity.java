/*
 * Runs a three-seat video room. Seat 0 is the owner and seats 1 and 2 are guests, and all three
 * live in chatSpeakerList, the shared state that most handlers read or rewrite in place. Entry
 * begins in initView, which builds the views and helper objects and asks RoomSpeakerHelper to
 * enter the room. When an EventMessage of type 16094 arrives, parseEnterRoom stores enterRoom and
 * posts 13000 to fill the seats on screen; initRoom and loginRoom then wire the RTC callbacks and
 * start the engine. After that, server pushes reach onBroadCast by route and app events reach
 * onEvent by numeric type; these move users on and off seats, keep the audience and application
 * lists, and drive broadcasts, dialogs and charge orders, whose results come back through success
 * by request code. leaveRoom is guarded by mIsLeaving so the leave request and RTC teardown run
 * once per initView, and a room switch must call leaveRoom before calling initView again.
 */
package cn.torvalor.module.part2.activity;

import app.auction.AuctionRoomActivity;
import cn.torvalor.views.InfoPopupDialog;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import cl.app.utils.LifeHandler;
import cl.app.utils.PayUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cl.base.SingleLoveRankBean;
import cl.base.UserInfo;
import cl.base.AppConfig2;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.BlackScreenGuard;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog;
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog2;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomUserController;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomEffectManager;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.GiftSendPresenter;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.SingleLoveRankPopup;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.views.MarqueeNoticeView;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.ContentDialog;
import cn.torvalor.views.UserCardDialog2;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.RankDialog;
import cn.torvalor.views.MicApplyDialog;
import cn.torvalor.views.InterestNotLayout;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.views.AskForLeaveView;
import cn.torvalor.views.WorldBroadcastView;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.BaseActivity2;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import com.github.elvodex.PermissionHelper;
import com.lxj.xpopup.XPopup;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.lifecycle.Observer;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.MsgActionEvent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import cl.base.ChargeGoods;
import cl.base.ConfigContentHelper;
import cl.app.utils.DrawableBuilder;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.dialog.RecommendRoomDialog;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.RoomUserActions;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.SeatStatusListener;
import cn.torvalor.utils.RoomDataUpdater;
import com.ixvafen.qianshou.R;
import java.util.Map;
import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import cl.app.utils.PermissionUtils;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.RoomChatInputView;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.util.PermissionScene;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.view.WindowManager;
import cl.base.RtcManager;
import cl.zj.pomelo.ChatEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import android.widget.Toast;
import cl.base.UserPrefs;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.ImageUtils;
import com.google.gson.Gson;
import cn.torvalor.bean.SpeakerOffBean;
import android.graphics.drawable.Drawable;
import cl.base.FaceEffectConfig;
import cl.app.utils.DialogUtil;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.RoomTypeMsg;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.utils.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import java.util.concurrent.TimeUnit;
import android.view.SurfaceView;
import cl.base.RtcConfigs;
import android.view.MotionEvent;
import cn.torvalor.bean.SpeakerRankInfo;

/**
 * The screen implements View.OnClickListener only for the temporary-leave text view and
 * RoomResultListener for gift-send results and errors. Presenter replies come in through success,
 * failed and fail.
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener,
        RoomResultListener {

    private static final String TAG = "HG";

    /**
     * Taken from roomGiftHelper in initView. onResume, the pay-success branch of success and
     * events 20076, 15003 and 15006 call it directly, so initView must have run before any of
     * them.
     */
    private GiftBoxView mGiftBoxLayout;

    private TextView header_title;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_type_mask;

    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView anchor_mic_guest1;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest1_type_mask;

    private ImageView anchor_mic_guest2;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest2_type_mask;

    private ImageView anchor_mic;
    private TextView anchor_name;

    private RoomUserController profileDialogHelper;
    private WorldTreasureView layout_chest;
    /**
     * roomPacketHelper, roomActiveHelper, roomGiftHelper, roomEnterEffectHelper and roomMsgHelper
     * are rebuilt on every initView and registered through addRoomHelper, so each one receives
     * enterRoom from loginRoom and the end-of-effect callback from initPagView.
     * profileDialogHelper is rebuilt too but is not registered.
     */
    private RedPacketPresenter roomPacketHelper;
    private RoomEffectController roomActiveHelper;
    private GiftSendPresenter roomGiftHelper;
    private RoomEffectManager roomEnterEffectHelper;
    private ChatBottomBarView roomInputView;
    private RoomChatView roomMsgHelper;
    /**
     * Created only when initView runs with both changeRoom and changeZSANDDTRoom false, which
     * holds on the first call. The room-switch paths set one of those flags before calling
     * initView again, so the attached presenter and its view binding are reused.
     */
    private UserPresenter userPresenter;
    /**
     * Maps a speaker uid to a JSON array of rank avatar URLs. updateRankAvatar writes entries and
     * setSpeakerOn looks one up when a guest takes a seat. It is replaced with an empty object on
     * every initView, so entries never carry over to another room.
     */
    private JSONObject avatarObject;

    /**
     * Holds every observer added by addRoomHelper. clearRoomHelpers calls onDestroy on each and
     * empties the list at the start of each initView, so observers tied to an old rid do not pile
     * up across room switches.
     */
    private List<RoomEventObserver> roomHelpers = new ArrayList<>();
    /**
     * One RTC controller serves the activity's whole life. initRtcEngine is called in initView and
     * again in loginRoom. disconnect runs from the private disconnect method, from onDestroy and
     * from ChatEvent type 2.
     */
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();
    /**
     * Assigned only in parseEnterRoom from the enter reply. It is null until that reply arrives,
     * so code that can run earlier, such as showRoomChatDialog and the join button, checks it
     * first.
     */
    private RoomInfo enterRoom;

    /**
     * Room type string. The code branches on "1" and "2". Type "2" hides the chat input, shows the
     * special panel, bills the guest every minute in speakerExclusive and seats a visible
     * non-owner automatically. Other types use the apply button with its free, card, share or
     * 20-rose rules. onRoomChange overwrites it.
     */
    private String roomType = "";
    /**
     * Room id. initView also compares it with the stored userId to decide ownership, and chest
     * taps or recommended rooms replace it just before initView enters the new room.
     */
    private String rid;
    /**
     * The owner's group id, copied from enterRoom in event 13000. It is used by the join dialog
     * and by updateJoin, which keeps the local list of joined groups.
     */
    private String gid;
    private String roomName;
    /**
     * Set by changeRoomClick and exitRoom. Nothing shown resets it, so after the first switch
     * initView no longer creates a presenter or registers with EventBus.
     */
    private boolean changeRoom;
    /**
     * Marks a room-type conversion in progress. While it is set, initView skips presenter setup
     * and loginRoom keeps the earlier kbTime. initView clears it on its normal enterRoom path but
     * not on the notification path.
     */
    private boolean changeZSANDDTRoom;

    /**
     * Recomputed in initView from userId equalling rid, so the extra read in parseIntent is
     * replaced before any view uses it. exitRoom and changeRoomClick clear it before re-entering.
     */
    private boolean isOwner;
    /**
     * In loginRoom an invited non-owner of gender 2 is sent straight to a seat request. The
     * onRoomChange dialogs set it from the user's gender before initView runs.
     */
    private boolean isInvited;
    /**
     * Set only for the owner, from whether the owner info carries a group id. It is passed to the
     * invite dialog as an argument.
     */
    private boolean inviteHasGroup;
    private boolean fromNotification;

    /**
     * Durations in milliseconds: 60000 is one minute, 300000 is five minutes and 600000 is ten
     * minutes. TIME_INTERVAL of 500 is half a second.
     */
    public static final int RECOMMEND_TIME60 = 60000;
    public static final int RECOMMEND_TIME300 = 300000;
    public static final int RECOMMEND_TIME600 = 600000;
    public static final int TIME_INTERVAL = 500;
    /**
     * pushSy is read only by onDestroy's log. resumeTime is stamped in onResume and changeType,
     * and onStop turns it into stayTime. kbTime is stamped by loginRoom except during a type
     * conversion.
     */
    private long pushSy;
    private long resumeTime;
    private long kbTime;


    /**
     * Views of the invite-to-seat dialog. They are looked up once, when inviteDialog is first
     * inflated in the onInviteGuest route, and reused for every later invite.
     */
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ImageView dialog_room_invite_icon;
    private TextView dialog_room_invite_tv_content;
    private ImageView dialog_room_invite_icon_tag;

    /**
     * Handler types from RoomSpeakerHelper whose message handling lives there. This class only
     * queues and clears their messages. recommendHandler gets CURRENT_TYPE as both the what and
     * the delay, and speakerExclusiveHandler gets what 0 at seat-on and again from
     * speakerExclusive.
     */
    private RoomSpeakerHelper.TimeHandler timeHandler;
    private RoomSpeakerHelper.QRHandler qrHandler;
    private RoomSpeakerHelper.DialogHandler dialogHandler;
    private RoomSpeakerHelper.RecommendHandler recommendHandler;
    private RoomSpeakerHelper.GiftContinueHandler mGiftContinueHandler;
    private RoomSpeakerHelper.InterestHandler interestHandler;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    /**
     * Dialogs are built lazily and reused. applyDialog and joinDialog keep the message text they
     * were created with, because later clicks only show them again. inviteDialog has its text and
     * listeners rebound on each push.
     */
    private CoupleProfileDialog userInfoInRoomDialog;
    private UserCardDialog2 userCommentDialog;
    private MicApplyDialog inviteNewRoomDialog;
    private RoomOnlineUserDialog inviteSpeakerDialogFragment;
    private RoomOnlineUserDialog2 roomOnlineUserDialogFragment;
    private InfoPopupDialog userPreferDialog;
    private AlertDialog applyDialog;
    private AlertDialog inviteDialog;
    private AlertDialog qlRuleDialog;
    private AlertDialog joinDialog;


    /**
     * Audience lists. addUser sends gender 2 to femaleList and any other gender to maleList, never
     * adds a uid twice and skips the current user. onlineList holds everyone in arrival order.
     */
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ChatMessage2> femaleList;

    private ArrayList<ChatMessage2> maleList;
    private ArrayList<QrItem> qrList;
    /**
     * initView fills it with three SpeakerInfo entries: 0 is the owner, 1 the left guest and 2 the
     * right guest. Seats are emptied with resetSpeaker and set back in place rather than removed.
     * A slot counts as occupied when its uid, and often its streamId, is non-empty.
     */
    private ArrayList<SpeakerInfo> chatSpeakerList;
    /**
     * Pending seat applications, created only in the owner branch of initView. For other users
     * they stay null, which is why removeUser checks them.
     */
    private ArrayList<ApplyUser> applyMaleList;
    private ArrayList<ApplyUser> applyFemaleList;
    /**
     * Seconds shown on the special-room timer. initView sets it to 0 and updateTimeAndDiamond adds
     * one per tick.
     */
    private int TIME;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask0;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvNormalZdc;
    private TextView mTvNormalZdc;
    private AskForLeaveView mRqjvDjsZdc;
    private TextView mTvThreeSpeakerManStatus;
    private ImageView mIvGiftVoiceSwitch;
    private boolean mIsOpenGiftVoice;

    /**
     * Records which entry started the current seat request: 1 is the apply button, 2 the invite
     * dialog and 3 the automatic request in loginRoom. setSpeakerOn traces it once for the user's
     * own seat-on and then resets it to 0.
     */
    private int pointTag;

    /**
     * Diamond count of the last charge item chosen in any charge dialog. A confirmed WeChat pay
     * result (request 10062) adds it to one of the cached balances.
     */
    private int goodsCount;

    /**
     * Set when an Alipay order is created and cleared after a confirmed pay result. Event 20004
     * queries the result only while it is set.
     */
    private String orderId;
    /**
     * Chooses the balance credited by a confirmed pay result: true adds goodsCount to "key_gold",
     * false to "diamond". Every order branch of success sets it before paying.
     */
    boolean chargeQubao;
    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private boolean isForbidSpeak;

    /**
     * Makes checkApplyCondition refuse a second application. Event 16001 sets it and setSpeakerOn
     * clears it when the current user takes a seat.
     */
    private boolean applyed;
    /**
     * Makes speakerExclusive warn only once while the balance is low. The next low tick finishes
     * the activity, and a tick with enough balance clears it.
     */
    private boolean tiped;
    /**
     * Length in milliseconds of the last visible span, measured by onStop from resumeTime.
     * onResume uses it to resume the recommend timer.
     */
    private long stayTime;
    /**
     * Recommend delay in milliseconds set by changeType. It is also the what of the recommend
     * message.
     */
    private int CURRENT_TYPE;

    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;

    private TextView btn_room_change;
    private View layout_room_change;
    private View layout_other_room_tip;
    private TextView btn_group_join;
    private TextView text_in_finish;
    private View layout_apply;
    private View layout_finish;
    private View layout_group1;
    private View layout_group2;

    /**
     * Containers for the video SurfaceViews of seats 0, 1 and 2. Local and remote video both
     * replace whatever view the container held.
     */
    RelativeLayout layout_user0;
    RelativeLayout layout_user1;
    RelativeLayout layout_user2;
    View layout_user1111;
    View layout_user2222;

    /**
     * Overlays for seats 0, 1 and 2. setupLocalVideoUI shows them, setupRemoteVideoUI and
     * resetSpeakerUi hide them, and a successful channel join shows the one for the joined uid's
     * seat.
     */
    View layout_user00;
    View layout_user11;
    View layout_user22;

    private ActionDialog customDialog;
    private TextView special_diamond;
    private TextView special_cost;
    private TextView special_time;
    private TextView special_charge;
    private View special_close;
    private View layout_special_gift;
    private ConstraintLayout layout_room_special;
    private View special_layout_diamond;
    /**
     * Set to 4 when the newbie dialog starts a seat request. A non-zero value makes setSpeakerOn
     * call checkApplyTagAfterNewbiePopup, which charges one diamond and resets it to 0.
     */
    private int formNewDialog;

    private ActionDialog customVipDialog;
    private SpeakerOnAction mActionSpeakerOn;
    private static final int APPLY_COUNT = 20;
    /**
     * Static, so the 500 ms window in isFastDoubleClick is shared by every button that calls it,
     * including mic toggles, gift shortcuts, reward re-checks and the recommended-room tip.
     */
    private static long lastClickTime;
    private TextView mTvLsqj;
    private WorldBroadcastView qr1View;
    private MarqueeNoticeView qr3View;
    private InterestNotLayout layout_interest_not;
    /**
     * Gift target picked from a profile card. getChooseUid returns receiverId for any index
     * outside 0-2, and onResult stores mReceiverResponse with the gift record.
     */
    private String receiverId;
    private UserInfo mReceiverResponse;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    /**
     * Set by event 20076 and cleared by 20077. While it is set, a confirmed WeChat result does not
     * add goodsCount to the cached diamond count.
     */
    private boolean mIsEnterPush = false;
    /**
     * Result of performAccessibilityData's scan of installed apps. checkClickEvent sends it as "1"
     * or "0" in its trace.
     */
    private boolean mIsExitAutoClickApp = false;
    private HashMap<String, String> mContentMaps;
    /**
     * Subscription of the leave countdown. countDownTime, the onVacate route and leaveRoom dispose
     * it before replacing or dropping it.
     */
    private Disposable mDisposable;
    /**
     * Last onLeave payload. The finish screen in events 15003 and 15006 checks its reason to pick
     * the closing text.
     */
    private LeaveBean mLeaveMessage;
    private PermissionHelper permissionHelper;
    /**
     * Camera and audio, requested together before entering from a notification and before any seat
     * request.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private final int mDurationTime = 60000;
    /**
     * Set by the onVersionUpdate route. onDestroy then posts event 70026.
     */
    private boolean mIsVersionUpdate = false;
    /**
     * One effect player shared by LoveBindQueue, GiftSendPresenter and RoomEffectManager.
     * initPagView binds it to the container view and listener.
     */
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);


    /**
     * Shows a privacy toast and returns when rid is on the local block list. Otherwise it starts
     * the VoiceRoomActivity3 screen with rid, roomType, isOwner and isInvited. roomName and
     * fromNotification are not put, so the receiver reads null and false for them.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, VoiceRoomActivity3.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }

    /**
     * This method itself calls neither enterRoom nor initView, so a new intent only replaces the
     * fields; the room shown stays the same until one of those runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // These reads come from getIntent(), which is now the delivered intent. They cover the same
        // six extras as parseIntent, so the two must change together.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // 从系统通知进来的 增加统计
        if (fromNotification) {
            // The wake-up trace is sent only when userPresenter exists, which is after the first
            // initView.
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                        "1028100000000", "系统通知-唤醒",
                        null, null,
                        null));
            }
        }
        // cancelAll clears every notification this app has posted, not only the one that opened
        // the room.
        removeNotification();
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean forceGone) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Reads the same six extras as onNewIntent. The isOwner read here is replaced in initView by
     * the userId-equals-rid comparison.
     */
    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    /**
     * Routes presenter replies by request code. 10005, 10012 and 10013 build the profile,
     * preference and interest dialogs. 10061/10071 are WeChat orders and 10063/10073 Alipay
     * orders, and within each pair only chargeQubao differs. 10062 is the confirmed pay result,
     * and 20132 opens the single-love rank popup.
     */
    @Override
    public void success(int requestCode, Object response) {

        switch (requestCode) {
            case 10005:
                parseDialogUserInfo(response);
                break;
            case 10012:
                parseDialogUserInfoPrefer(response);
                break;
            case 10013:
                showInterestDialog(response);
                break;
            case 10061:
                if (response instanceof WxPayOrder) {
                    WxPayOrder info = (WxPayOrder) response;
                    // chargeQubao must be set before paying, because the later 10062 result reads
                    // it to choose the balance to credit.
                    chargeQubao = false;
                    payNew(info);
                }
                break;
            case 10071:
                if (response instanceof WxPayOrder) {
                    WxPayOrder info = (WxPayOrder) response;
                    chargeQubao = true;
                    payNew(info);
                }
                break;
            case 10062:
                if (response instanceof PayResultBean) {
                    // Credits the local cache only. For example, goodsCount 60 with a cached
                    // diamond of 10 saves 70; with mIsEnterPush set, the 10 stays and only a log
                    // is written.
                    if (chargeQubao) {
                        int integral = SpUtils.getInt(this, "key_gold");
                        SpUtils.saveInt(this, "key_gold", integral + goodsCount);
                    } else {
                        int integral = SpUtils.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", integral + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (integral+goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + integral);
                        }
                    }
                    mGiftBoxLayout.updateDiamond();
                    // Clearing orderId stops a later event 20004 from querying the same order
                    // again.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10073:
                if (response instanceof AliPayOrder) {
                    chargeQubao = true;
                    AliPayOrder info = (AliPayOrder) response;
                    orderId = info.getOrderId();
                    // isAdaPay chooses between handing the order info to the paying app and the
                    // in-app Alipay flow in baseAliPay. Both keep orderId for the 20004 query.
                    if (PayUtils.isAdaPay(info.getChargeAlipayType())) {
                        PayUtils.startToApp(this, info.getOrderInfo());
                    } else {
                        baseAliPay(info);
                    }
                }
                break;
            case 10063:
                if (response instanceof AliPayOrder) {
                    chargeQubao = false;
                    AliPayOrder info = (AliPayOrder) response;
                    orderId = info.getOrderId();
                    if (PayUtils.isAdaPay(info.getChargeAlipayType())) {
                        //跳转到支付方
                        PayUtils.startToApp(this, info.getOrderInfo());
                    } else {
                        baseAliPay(info);
                    }
                }
                break;
            case 10016:
                ToastUtil.show("好友添加成功");
                break;
            case 20014:
                ToastUtil.show("评价成功");
                break;
            case 20132:
                // isDestroyOnDismiss makes the popup free its view on close, so each reply builds
                // a new one.
                if (response instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) response;
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new SingleLoveRankPopup(this, singleLoveRankBean))
                            .show();
                }
                break;
        }
    }

    /**
     * Builds the profile card for a user tapped on a seat, in chat or by event 70022. Blocked
     * users get a privacy toast instead. The dialog is created once and gets new data and a new
     * click handler on each call.
     */
    private void parseDialogUserInfo(Object response) {
        if (response instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) response;
            if (BlackListHelper.isHasBlackList(this, userInfo.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            userInfo.setOwner(isOwner);
            boolean isOnSpeaker = false;
            // The user counts as seated when any seat has a non-empty streamId and the same uid.
            // An entry with a uid but no streamId does not count.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                SpeakerInfo mq = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(mq.getStreamId()) && StringUtils.isNotEmpty(mq.getUid())
                        && mq.getUid().equals(userInfo.getUid())) {
                    isOnSpeaker = true;
                    break;
                }
            }
            userInfo.setOnSpeaker(isOnSpeaker);
            userInfo.setRoomType(roomType);
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new CoupleProfileDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
            }
            if (roomMsgHelper != null) {
                // The chat helper's activity list rides along on the user object so the card can
                // show it.
                userInfo.setmList(roomMsgHelper.getActList());
            }
            // Card actions arrive as EventMessage types: 17004 guardians, 70015 report, 70028
            // single-love rank, 17000 mention in chat input, 17001 gift, 17002 profile page, 17010
            // private chat and 50002 rules dialog. Other types are ignored.
            userInfoInRoomDialog.setDataAndEvent(userInfo, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object content) {
                    if (content instanceof EventMessage) {
                        EventMessage eventMessage = (EventMessage) content;
                        switch (eventMessage.getType()) {
                            case 17004:
                                //查看守护
                                GuardianActivity.start(VoiceRoomActivity.this, eventMessage.getContent());
                                break;
                            case 70015:
                                //  举报之类的
                                String uid = eventMessage.getContent();
                                ReportActivity.startActivity(VoiceRoomActivity.this, uid);
                                break;
                            case 70028:
                                //购买单身爱心
                                String s = eventMessage.getContent();
                                if (userInfo == null) return;
                                userPresenter.querySingleLoveRank(s, userInfo);
                                break;
                            case 17000:
                                //@功能
                                if (roomInputView != null) {
                                    roomInputView.onEvent(eventMessage);
                                }
                                break;
                            case 17001:
                                // 赠送礼物
                                receiverId = eventMessage.getContent();
                                mReceiverResponse = eventMessage.getResponse();
                                // Index 4 lies outside the seats 0-2, so getChooseUid returns
                                // receiverId and the gift goes to this card's user instead of a
                                // seat.
                                showGiftChoose(4);
                                break;
                            case 17002:
                                // 主页
                                if (BlackListHelper.isHasBlackList(VoiceRoomActivity.this, eventMessage.getContent())) {
                                    return;
                                }
                                // Needs enterRoom, since the room id is passed to the detail
                                // screen.
                                UserDetailActivity.startActivity(VoiceRoomActivity.this, eventMessage.getContent(), enterRoom.getRid(), "");
                                break;
                            case 17010:
                                // 私聊
                                if (null != userInfo.getAvatar() && userInfo.getAvatar().size() > 0) {
                                    // Passes the first avatar when the list is non-empty and null
                                    // otherwise.
                                    ChatLauncher.startActivity(VoiceRoomActivity.this, userInfo.getUid(), userInfo.getNickName(),
                                            userInfo.getAvatar().get(0), userInfo.getGender());
                                } else {
                                    ChatLauncher.startActivity(VoiceRoomActivity.this, userInfo.getUid(), userInfo.getNickName(), null,
                                            userInfo.getGender());
                                }
                                break;
                            case 50002:
                                //打开轻友警告
                                if (qlRuleDialog != null) qlRuleDialog.show();
                                break;
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows the presenter's error text as a toast with no other handling.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }


    /**
     * Handles only what 111. checkClickEvent re-queues it every 60 s, so once initView starts it
     * for an owner of a type "2" room it repeats each minute.
     */
    private final LifeHandler mLifeHandler = new LifeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == HANDLER_CLICK_SEND) {
                checkClickEvent();
            }
            return false;
        }
    }, this);
    /**
     * Same value as the literal 111 sent from initView and checkClickEvent.
     */
    private static final int HANDLER_CLICK_SEND = 111;
    /**
     * Compared with the KEY_QQS_CLICK_CHEAT threshold in checkClickEvent. It is set back to 0
     * after each check, in initView and in onResume.
     */
    private int mClickSendCount = 0;
    /**
     * Set by showHostCommentDialog. Once true, checkHostComment posts no rating event.
     */
    private boolean commentShowed;
    private boolean qrShowed;
    private RankDialog roomRankDialog;

    private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ContentDialog interestingDialog;
    /**
     * Guard for leaveRoom. initView clears it so the room entered next can be left.
     */
    private boolean mIsLeaving = false;


    /**
     * Any message finishes the activity. what 1 posts event 60014 first and any other what posts
     * 60013. initView schedules it for owners from the stored free-time settings.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                EventBus.getDefault().post(new EventMessage(60014));
            } else {
                EventBus.getDefault().post(new EventMessage(60013));
            }
            finish();
        }
    };

    // 0 shows the special gift, 1 hides it, 2 hides its layout
    private Handler specialHandler = new Handler(Looper.myLooper()) {
        // Runs on the looper of the creating thread, the main thread for an activity. The steps
        // chain: showSpecialGift queues 1 after 3000 ms, then hideGift queues 2 after another 3000
        // ms, so one onSpeakerExclusive push shows the panel for about 3 s and removes its layout
        // 3 s after the slide-out starts.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
                showSpecialGift();
            } else if (what == 1) {
                hideGift();
            } else if (what == 2) {
                layout_special_gift.setVisibility(View.GONE);
            }
        }
    };

    private BlackScreenGuard agoExcepHelper;

    /**
     * Static "source" value written into every charge order's parameters. sendGift sets 109, a
     * rose shortage 101 and the forbid error in the online dialog 1; event 15007 and the room data
     * listener overwrite it. Being static, it carries over to the next instance.
     */
    private static int mMoneyType = 1;

    /**
     * Any message runs checkToDialog, the empty-seat invitation check.
     */
    private Handler speakerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkToDialog();
        }
    };
    /**
     * 更改房间对应的类型
     */
    private void changeRoomType() {
        // Only asks for confirmation. On consent roomChange is sent, and the actual switch arrives
        // later as the onRoomChange push. Type "1" gets the to-exclusive wording and every other
        // type the to-hall wording.
        if ("1".equals(roomType)) {
            new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RoomSpeakerHelper.getInstance().roomChange();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).create().show();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RoomSpeakerHelper.getInstance().roomChange();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(false).create().show();
        }
    }

    /**
     * Only the temporary-leave view is given this listener. It sends askForLeave with an empty
     * JSON body and ignores the reply; the leave countdown on screen is driven by the onVacate
     * route.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixvafen.qianshou.R.id.tv_room_lsqj) {
            // 请求临时离开
            try {
                JSONObject obj = new JSONObject();
                TorvalorApplication.getClient().request("chat.chatHandler.askForLeave", obj.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message message) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a gift send to the local record only when both the response and the gift are present,
     * together with the profile last chosen through card action 17001.
     */
    @Override
    public void onResult(BaseResponse response, GiftInfo2 model, SpeakerInfo mReceiverInfo, boolean isPackage) {
        if (response != null && model != null) {
            GiftRecordUtils.saveDBGiftResult(this,response,model,mReceiverInfo,isPackage,mReceiverResponse,roomGiftHelper.getAllGiftList());
        }
    }

    /**
     * A rose-shortage error switches mMoneyType to 101, so the next charge order carries that
     * source.
     */
    @Override
    public void onError(int type) {
        if ("玫瑰不足".equals(ErrorParser.parseError(type))) {
            mMoneyType = 101;
        }
    }
    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setStatusBarDarkTheme(boolean should) {
        super.setStatusBarDarkTheme(false);
    }


    private void removeNotification() {
        // getSystemService may return null; in that case nothing is cleared.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Does nothing until enterRoom is known. isOwner is saved under "key_owner" before the chat
     * screen opens.
     */
    private void showRoomChatDialog() {
        if (enterRoom == null) {
            return;
        }
        SpUtils.saveBoolean(this,"key_owner",isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(),"");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.log("HG","onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("HG","onRestoreInstanceState");
    }

    /**
     * 添加房间的辅助类信息,观察辅助生命周期类的数据
     */
    private void addRoomHelper(RoomEventObserver helper) {
        // contains uses equals, so the same helper cannot be registered twice. The observer is
        // bound to this activity's lifecycle. Four action types are handled (entry angel effect,
        // danmu, charge prompt and user detail for a gift) and any other type is ignored.
        if (roomHelpers.contains(helper) == false) {
            helper.setRoomType(roomType);
            // The user detail action reaches the gift presenter only when both the presenter and
            // the detail are present.
            helper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent actionEvent) {
                    if (TextUtils.equals(actionEvent.getType(),"enter_angle_effect_type")) {
                        // 进入房间的动画显示
                        if (roomEnterEffectHelper != null) {
                            roomEnterEffectHelper.addAngelToList(actionEvent.getGiftMsg());
                        }
                    }else if (TextUtils.equals(actionEvent.getType(), "danmu_type")) {
                        // 房间的弹幕消息
                        if (roomMsgHelper != null) {
                            roomMsgHelper.sendMsg(actionEvent.getGiftMsg());
                        }
                    }else if (TextUtils.equals(actionEvent.getType(), "pay_charge_type")) {
                        // 充值提醒的消息
                        reChargeAction();
                    }else if (TextUtils.equals(actionEvent.getType(), "user_detail_response_type")) {
                        if (roomGiftHelper != null) {
                            if (actionEvent.getUserDetail() != null) {
                                roomGiftHelper.parseGiftUserInfo(actionEvent.getUserDetail());
                            }
                        }
                    }
                }
            });
            roomHelpers.add(helper);
        }
    }

    // 消除房间的各种辅助类
    private void clearRoomHelpers() {
        // Each helper's onDestroy runs before the list is cleared, so helpers of the old room stop
        // before new ones are built.
        if (roomHelpers.isEmpty()) {
            return;
        }
        for (RoomEventObserver helper : roomHelpers) {
            helper.onDestroy();
        }
        roomHelpers.clear();
    }

    /**
     * Builds or rebuilds the room screen and sends the enter request. It runs when the activity
     * starts and again from changeRoomClick, exitRoom and onRoomChange, so each step must survive
     * a second run. Dialogs and handlers are created only when null, helpers are torn down and
     * rebuilt, listeners are reassigned, and the seat list is replaced with three new entries.
     */
    @Override
    public void initView() {
        // Cleared first so leaveRoom can run again for the room entered below.
        mIsLeaving = false;
        SpUtils.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigContentHelper.getContentMap(this);

        permissionHelper = new PermissionHelper(this);

        // The angel crown settings come from stored prefs and are read again on each rebuild.
        mAngelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");
        layout_chest = findViewById(R.id.layout_chest);

        roomInputView = findViewById(com.push.R.id.layout_bottom);
        roomInputView.showDirectSendGiftFun();
        roomInputView.hideBackFun();
        // The red-packet send entry follows the stored "KEY_RED_PACKET_SEND_SHOW" flag, which is
        // false when absent or false.
        if (SpUtils.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }

        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomChatDialog();
            }
        });
        View btn_rule = findViewById(R.id.iv_rule);
        btn_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(VoiceRoomActivity.this, "behavior");
            }
        });
        layout_user0 = findViewById(R.id.layout_user0);
        layout_user1 = findViewById(R.id.layout_user1);
        layout_user2 = findViewById(R.id.layout_user2);

        layout_user00 = findViewById(R.id.layout_user00);
        layout_user11 = findViewById(R.id.layout_user11);
        layout_user22 = findViewById(R.id.layout_user22);

        layout_user1111 = findViewById(R.id.layout_user1111);
        layout_user2222 = findViewById(R.id.layout_user2222);

        layout_interest_not = findViewById(R.id.layout_interest_not);
        // The new list replaces the old one, so views and listeners wired below never see a
        // previous room's seats.
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpeakerInfo model = new SpeakerInfo();
            chatSpeakerList.add(model);
        }

        removeNotification();

        // Registration and presenter creation happen only outside room switches, so a switch
        // neither registers twice nor drops the attached presenter.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        // 初始化声网
        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList,
                enterRoom != null ? enterRoom.getAgoraConfig() : null
        );

        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);

        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0);
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1);
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);

        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        mTvLsqj.setBackground(DrawableBuilder.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(StringUtils.Dp2Px(this, 27.0F)).build());
        mTvLsqj.setVisibility(View.GONE);
        mTvLsqj.setOnClickListener(this);

        // mRqjvDjsZdc and mCountdownView are looked up from the same id, so they are one view;
        // countDownTime drives it through mCountdownView.
        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);
        mCountdownView = findViewById(R.id.rqjv_hnDjs_zdc);

        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // The player volume is set from the flag before the toggle, the flipped state is saved and
        // drawn on the icon, and the stored value is then read back into mIsOpenGiftVoice.
        mIvGiftVoiceSwitch.setOnClickListener(v -> {
            MusicPlayerManager.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            ImMessageHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
            mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        });
        regToWxNew();

        // Handlers are created only when missing, so a rebuild keeps them; changeRoomClick and
        // exitRoom clear their pending messages instead.
        if (recommendHandler == null) {
            recommendHandler = new RoomSpeakerHelper.RecommendHandler();
        }
        if (mGiftContinueHandler == null) {
            mGiftContinueHandler = new RoomSpeakerHelper.GiftContinueHandler();
        }
        if (speakerExclusiveHandler == null) {
            speakerExclusiveHandler = new RoomSpeakerHelper.SpeakerExclusiveHandler();
        }
        if (timeHandler == null) {
            timeHandler = new RoomSpeakerHelper.TimeHandler();
        }
        if (dialogHandler == null) {
            dialogHandler = new RoomSpeakerHelper.DialogHandler();
        }
        // The preference and action dialogs are reused across rebuilds and across every charge
        // flow in this class.
        if (userPreferDialog == null) {
            userPreferDialog = new InfoPopupDialog(VoiceRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        if (customDialog == null) {
            customDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);
        }
        if (customVipDialog == null) {
            customVipDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);
        }
        //群聊规则弹框
        View rule_view = LayoutInflater.from(this).inflate(R.layout.layout_q4hgp8, null);
        rule_view.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        // Recreated on every initView and opened from card action 50002.
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(rule_view)
                .create();
        //加群
        btn_group_join = findViewById(R.id.btn_group_join);
        // Hidden until event 13000 finds an owner group id that is not the user's own id.
        btn_group_join.setVisibility(View.GONE);
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null) {
                    // Acts only once the owner is known and the button is visible.
                    if (enterRoom.getOwnerInfo() != null && btn_group_join.getVisibility() == View.VISIBLE) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015150000000", "直播间页面", "加群", null, null));
                        if (joinDialog == null) {
                            StringBuilder joinMsg = new StringBuilder();
                            joinMsg.append("是否加入【");
                            joinMsg.append(enterRoom.getOwnerInfo().getNickName());
                            joinMsg.append(String.format("】的%s？", AppConfigUtil.getAppFieldNameByKey("groupTail", "聚会派对群")));
                            // Users whose gender is not 2 are told joining costs 20; event 20054
                            // deducts 20 from the cached count only for gender 1.
                            if (SpUtils.getInt(
                                    VoiceRoomActivity.this,
                                    "userGender") != 2) {
                                joinMsg.append("（消耗20玫瑰）");
                            }
                            // Built on the first click only, so its text names the owner of the
                            // room current at that moment.
                            joinDialog = new AlertDialog.Builder(VoiceRoomActivity.this)
                                    .setMessage("提示")
                                    .setMessage(joinMsg.toString())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Reads gid when confirmed, so a later 13000 changes
                                            // which group is joined even though the text stays.
                                            RoomSpeakerHelper.getInstance().groupJoin(gid);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            joinDialog.dismiss();
                                        }
                                    })
                                    .create();
                        }
                        joinDialog.show();
                    }
                }
            }
        });

        // Rank avatars cached for the previous room are dropped here.
        avatarObject = new JSONObject();
        // Binds the shared effect player before the helpers that use it are built below.
        initPagView();

        // Helpers of the previous room are destroyed before new ones for the current rid are
        // created.
        clearRoomHelpers();
        agoExcepHelper = new BlackScreenGuard(this);
        // This helper is registered with the others but is not kept in a field.
        addRoomHelper(new LoveBindQueue(this, rid, mEffectAnimHelper, null));
        roomGiftHelper = new GiftSendPresenter(this, mEffectAnimHelper, rid, null);
        mGiftBoxLayout = roomGiftHelper.getMGiftBoxLayout();
        if (mGiftBoxLayout != null)
            mGiftBoxLayout.setLifecycleObserver(this, this);
        roomPacketHelper = new RedPacketPresenter(this, rid);
        roomMsgHelper = new RoomChatView(this, rid);
        roomEnterEffectHelper = new RoomEffectManager(this, mEffectAnimHelper, null, rid);
        roomActiveHelper = new RoomEffectController(this, rid, roomType);
        // profileDialogHelper shares the chat view and input, so profile actions from chat can
        // write into the input.
        profileDialogHelper = new RoomUserController(this, rid, roomMsgHelper, roomInputView);
        addRoomHelper(roomGiftHelper);
        addRoomHelper(roomPacketHelper);
        addRoomHelper(roomMsgHelper);
        addRoomHelper(roomEnterEffectHelper);
        addRoomHelper(roomActiveHelper);
        // The red-packet count is shown on the input bar's packet view.
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        //监听点击事件
        roomMsgHelper.setItemClickListener(new RoomUserActions() {
            @Override
            public void showOrderSeat(String uid) {
            }

            @Override
            public void getMainPage(String uid, int giftType) {
                if (profileDialogHelper != null) {
                    profileDialogHelper.getUserDetail(uid, true, false, false);
                }
            }

            @Override
            public void showGiftBox(String id) {

            }

            @Override
            public void onItemKtvWheatClick() {

            }

            @Override
            public void share(Integer chatType,long durationTimeS) {

            }
        });

        //礼物发送席位状态回调
        roomGiftHelper.setSeatStatusListener(new SeatStatusListener() {
            // The gift presenter asks about seats through this listener. isOnSeat and getSeatList
            // read the live chatSpeakerList, so seat changes are seen without a refresh.
            @Override
            public boolean isOnSeat(String toUserId) {
                boolean isRet = CommonHelper.isSpeakerByUid(toUserId, chatSpeakerList);
                return isRet;
            }

            @Override
            public List<SpeakerInfo> getSeatList() {
                return chatSpeakerList;
            }

            // Indexes 0-2 name a seat and return its uid, or null with a toast when the seat is
            // empty. Any other index returns receiverId, set by card action 17001; for example the
            // card's showGiftChoose(4) takes this branch.
            @Override
            public String getChooseUid(int currentIndex) {
                boolean exception = false;
                String uid;
                if (currentIndex == 0 || currentIndex == 1 || currentIndex == 2) {
                    SpeakerInfo model = chatSpeakerList.get(currentIndex);
                    if (StringUtils.isEmpty(model.getUid())) {
                        uid = null;
                        exception = true;
                    } else {
                        uid = model.getUid();
                    }
                } else {
                    uid = receiverId;
                }
                if (exception) {
                    ToastUtil.show("该用户信息异常，请稍后重试");
                    return null;
                }
                return uid;
            }

            // Returns a new empty entry when GIFTUSERINDEX is outside 0-2; otherwise it returns
            // the live list entry itself.
            @Override
            public SpeakerInfo getGiftSendUid() {
                SpeakerInfo currentUser = new SpeakerInfo();
                if (GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2) {
                    currentUser = chatSpeakerList.get(GIFTUSERINDEX);
                }
                return currentUser;
            }
        });
        //房间刷新回调
        roomActiveHelper.setRoomUpdateListener(new RoomDataUpdater<Integer>() {
            // The room effect helper feeds the charge source here, overwriting mMoneyType.
            @Override
            public void updateRoomData(Integer type) {
                mMoneyType = type;
            }
        });
        // A room whose id equals the stored user id counts as owned; a missing userId or rid means
        // not owned.
        String userId = SpUtils.getString(this, "userId");
        if (userId != null && rid != null) {
            isOwner = userId.equals(rid);
        } else {
            isOwner = false;
        }

        layout_room_change = findViewById(R.id.layout_room_change);
        btn_room_change = findViewById(R.id.btn_room_change);
        layout_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType();
            }
        });
        // The owner of a type "2" room gets the to-hall label and no temporary-leave button; any
        // other type gets the to-exclusive label and the button.
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }
            layout_room_change.setVisibility(View.VISIBLE);
            btn_rule.setVisibility(View.VISIBLE);
        } else {
            mTvLsqj.setVisibility(View.GONE);
            btn_rule.setVisibility(View.GONE);
        }

        //special room
        layout_special_gift = findViewById(R.id.layout_special_gift);
        // A rebuild restarts the special-room timer display from zero.
        TIME = 0;
        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);

        // Read once per rebuild. A value of 0 shows the other-rooms tip for non-owners and the
        // special panel in type "2" rooms; 2 turns off the gift shortcuts for non-owners of type
        // "2" rooms.
        int userHideTag = SpUtils.getInt(this, "userHide");

        View header_center = findViewById(R.id.header_center);
        //只有房主显示
        if (isOwner) {
            // Within the owner branch only type "1" shows the online-user entry.
            if ("1".equals(roomType)) {
                header_center.setVisibility(View.VISIBLE);
            } else {
                header_center.setVisibility(View.GONE);
            }
        } else {
            header_center.setVisibility(View.GONE);
        }

        // A new dialog is built on each tap with the current onlineList as a Serializable
        // argument. addUser and removeUser push later changes to it only while it is visible.
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomOnlineUserDialogFragment = new RoomOnlineUserDialog2();
                roomOnlineUserDialogFragment.setOnlineUserActionListener(new RoomOnlineUserDialog2.RoomOnlineUserActionListener() {
                    @Override
                    public void addFriend(String uid) {
                        if (roomInputView != null) {
                            roomInputView.setText(uid);
                        }
                    }

                    @Override
                    public void onSpeakerForbidError() {
                        mMoneyType = 1;
                    }

                    @Override
                    public void giveGift(String uid) {
                        if (profileDialogHelper != null) {
                            profileDialogHelper.getUserDetail(uid, false, false, false);
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                bundle.putSerializable("onlineList", onlineList);
                roomOnlineUserDialogFragment.setArguments(bundle);
                roomOnlineUserDialogFragment.show(getSupportFragmentManager(), "BJE");
            }
        });

        // setOnClickListener marks the view clickable even with a null listener, so the panel
        // swallows taps meant for views beneath it.
        layout_room_special.setOnClickListener(null);
        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The charge flow shared by every charge dialog here: it requires a bound phone, stores
        // the item's diamond count in goodsCount, and creates a WeChat order for charge type 0 or
        // an Alipay order for 1. Any other type only sends the trace.
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof ChargeGoods) {
                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("HG", "onConfirm:BZG== " + object.toString());
                                ChargeGoods model = (ChargeGoods) object;
                                // goodsCount must be stored before the order is created, because
                                // the later pay result adds it to the cache.
                                goodsCount = model.getDiamond();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", model.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);

                                int currentItem = model.getChargeType();
                                switch (currentItem) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
            }
        });

        View header_back = findViewById(com.rallera.xindong.R.id.header_back);
        View header_back2 = findViewById(R.id.header_back2);
        header_title = findViewById(com.push.R.id.header_title);
        // Both back views share backRequest's confirmation dialog.
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRequest();
            }
        });
        header_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRequest();
            }
        });

        // The finish layer covers the room after an end, kick or error; tapping anywhere on it
        // finishes.
        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = findViewById(R.id.text_in_finish);
        layout_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_finish.setVisibility(View.GONE);
        avatar_rank_owner1 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner3);
        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);
        // Only the first rank avatar of each seat gets a click listener.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);

        // For a non-owner with a non-zero userHide the tip keeps whatever visibility it already
        // had.
        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
        } else {
            if (userHideTag == 0) {
                layout_other_room_tip.setVisibility(View.VISIBLE);
            }
        }
        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid taps within the shared 500 ms window are dropped so the dialog is not
                // stacked.
                if (isFastDoubleClick()) {
                    return;
                }
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015110000000", "直播间页面", "正在聚会", null, null));
                RecommendRoomDialog dialog = new RecommendRoomDialog();
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "BJG");
                dialog.setChangeRoomClickListener(new RecommendRoomDialog.ChangeRoomClickListener() {
                    @Override
                    public void changeRoomClick(RoomInfoBean roomInfo) {
                        // The new room id and type are set before leaving, so leaveRoom's leave
                        // request and initView's enter request use different rooms.
                        rid = roomInfo.getRid();
                        roomType = roomInfo.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        // Old timers are cleared so their messages do not fire against the new
                        // room.
                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null) {
                            dialogHandler.removeCallbacksAndMessages(null);
                        }
                        if (mGiftContinueHandler != null) {
                            mGiftContinueHandler.removeCallbacksAndMessages(null);
                        }
                        // Keeps initView from creating a second presenter or registering with
                        // EventBus again.
                        changeRoom = true;

                        LogUtil.log("HG", "XQRoomListAdapter leaveRoom()");
                        // leaveRoom must come before initView: its disconnect clears the seats
                        // from the old chatSpeakerList before initView replaces it, and initView
                        // then resets mIsLeaving for the new room.
                        leaveRoom();

                        initView();
                    }
                });
            }
        });
        mTvThreeSpeakerManStatus = findViewById(R.id.tv_threeSpeakerMan_up);
        anchor_avatar = findViewById(R.id.anchor_avatar);
        mIvAvatarFrame = findViewById(R.id.iv_anchor_avatarFrame);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        mIvLeftAvatarFrame = findViewById(R.id.iv_anchorLeft_avatarFrame);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        mIvRightAvatarFrame = findViewById(R.id.iv_anchorRight_avatarFrame);

        // Each of the three seat avatars opens that seat's profile card.
        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest11 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest22 = findViewById(R.id.anchor_name_guest22);

        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);

        layout_group1 = findViewById(R.id.layout_group1);
        layout_group2 = findViewById(R.id.layout_group2);

        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);

        // Both guest seats start empty, with opaque invite placeholders and fully transparent seat
        // groups, until a seat is filled.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);

        layout_group1.setAlpha(0);
        layout_group2.setAlpha(0);

        anchor_view_guest1_invite.setAlpha(1);
        anchor_view_guest2_invite.setAlpha(1);

        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);

        // The gift and diamond shortcuts on the guest seats are wired subject to the userHide rule
        // in the two init methods.
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);

        //特殊房间隐藏收发区域
        if ("2".equals(roomType)) {
            // The special panel shows only when userHide is 0, but the chat input is hidden in
            // every type "2" room.
            if (userHideTag == 0) {
                layout_room_special.setVisibility(View.VISIBLE);
            }
            roomInputView.setVisibility(View.GONE);
            if (isOwner) {
                // The loop stops one short of getChildCount, so the last child keeps its
                // visibility; with five children, 0-3 are hidden and 4 stays.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    View childView = layout_room_special.getChildAt(i);
                    childView.setVisibility(View.GONE);
                }
            } else {
                // Gender 2 sees neither the cost nor the balance and has no charge button; others
                // see their cached diamond count.
                if (SpUtils.getInt(this, "userGender") == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", SpUtils.getInt(this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            roomInputView.setVisibility(View.VISIBLE);
        }

        // A rebuild clears any forbid state until the next check reads enterRoom.
        isForbidSpeak = false;
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        // Seat indexes 0-2 match positions in chatSpeakerList.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        // New lists for the new room; the owner's apply lists are made only in the owner branch
        // below.
        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        if (isOwner) {// 房主显示
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);

            // Index 0 opens the invite list for gender 2 to fill position 1, and index 1 for
            // gender 1 to fill position 2.
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);

            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            // These indexes are server guest indexes, one less than the list position.
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();

        } else {// 普通用户不显示
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);

            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);

            // btn_apply, btn_apply_tag and layout_apply are looked up only for non-owners, so
            // these views stay null for owners.
            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            // Passing false only redraws the label; no free count or diamonds are charged.
            checkApplyTag(false, "");
            btn_apply.setText("申请聚会");
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this request as started from the apply button for the seat-on trace.
                    pointTag = 1;
                    checkApplyCondition();
                }
            });

            // For viewers the first child of each placeholder is shown and the second hidden.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);

            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);
        }

        // fromNotification is one-shot and is cleared here, so a later rerun goes through
        // enterRoom instead of enterRoomAfterPermission. changeZSANDDTRoom is reset only on the enterRoom path.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
            enterRoomAfterPermission();
        } else {
            // The reply to this request is applied later by parseEnterRoom, reached through event
            // 16094.
            RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
            changeZSANDDTRoom = false;
        }

        // The special panel slides in from 375 dp to the right with overshoot and out to 375 dp on
        // the left with anticipation, 1800 ms each; both animators are rebuilt on each initView.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX",
                StringUtils.Dp2Px(VoiceRoomActivity.this, 375.0F), 0);
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX",
                0, 0 - StringUtils.Dp2Px(VoiceRoomActivity.this, 375.0F));
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());
        // The owner's free-time limit applies unless free mode is on and the gender is 2. A
        // positive "key_free_time" in minutes wins: 5 gives 5 × 60 × 1000 = 300000 ms before
        // message 0 finishes the room. Otherwise "key_three_time" is an absolute deadline: already
        // past sends message 1 at once, under 24 h away schedules it then, and later schedules
        // nothing.
        boolean isOpenFree = SpUtils.getBoolean(this, "key_open_free");
        int gender = SpUtils.getInt(this, "userGender");
        if (!isOpenFree || gender != 2) {
            if (isOwner) {
                int freeTime = SpUtils.getInt(this, "key_free_time");
                long threeTime = SpUtils.getLong(this, "key_three_time") - System.currentTimeMillis();
                freeHandler.removeCallbacksAndMessages(null);
                if (freeTime > 0) {
                    freeHandler.sendEmptyMessageDelayed(0, freeTime * 60 * 1000);
                } else {
                    if (threeTime < 0) {
                        freeHandler.sendEmptyMessage(1);
                    } else {
                        if (threeTime < 24 * 3600 * 1000) {
                            freeHandler.sendEmptyMessageDelayed(1, threeTime);
                        }
                    }
                }
            }
        }

        // The click check runs only for the owner of a type "2" room with a positive threshold,
        // first after 60 s.
        int openQqs = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if ("2".equals(roomType) && isOwner && openQqs > 0) {
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(111, 60000L);
        }

        // Rebinds the input bar callbacks so they read the fields of the room just entered.
        setRoomInputCallBack();
    }
    /**
     * Seat index 0-2 that the next gift targets. showGiftChoose, the diamond shortcuts and
     * onSendGift set it; any other value makes getGiftSendUid return an empty entry.
     */
    private int GIFTUSERINDEX = 0;  //默认是麦上主播

    /**
     * 返回按钮被点击时响应此方法
     */
    private void backRequest() {
        // Confirms leaving through the shared back dialog. On confirm checkHostComment may post
        // the rating event before finish, while the activity is still alive.
        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015200000000", "直播间页面", "返回", null, null));
        new AlertDialog.Builder(this)
                .setMessage(AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                        dialog.dismiss();
                        checkHostComment();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Input bar callbacks. isForbidSpeak is recomputed from enterRoom on every query, so a forbid
     * end stored by onForbid is picked up without a rebuild.
     */
    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallback() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null) {
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(VoiceRoomActivity.this, enterRoom);
                return isForbidSpeak;

            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(VoiceRoomActivity.this, rid);
            }

            @Override
            public void onShowGift() {
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                // The share uses seat 2's avatar first and seat 1's second.
                WxShareHelper.shareToMiniWX(VoiceRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onSendGift() {
                // The bar's send button gifts the owner seat.
                GIFTUSERINDEX = 0;
                sendGift();
            }
        });
    }

    //通用加载礼物效果的监听
    private void initPagView() {
        // The container is cleared first because initView calls this again on each room switch.
        // Every finished effect scene is forwarded to each registered helper, with the gift
        // presenter's card message when that presenter exists.
        RelativeLayout layout = findViewById(R.id.rl_pagView_container);
        if (layout.getChildCount() > 0) layout.removeAllViews();
        mEffectAnimHelper.bindBaseData(this, userPresenter, layout, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return mIsOpenGiftVoice;
            }

            @Override
            public void endPlay(int scene) {
                ChatMessage2 msg = roomGiftHelper != null ? roomGiftHelper.getCardMsg() : null;
                for (RoomEventObserver observer : roomHelpers) {
                    observer.setPagePlayEndState(scene, msg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);
    }

    /**
     * Scans installed non-system apps on an io thread and stores on the main thread whether any
     * app label contains either keyword. Any exception during the scan yields false. Only owners
     * of type "2" rooms with a positive threshold run it, from onResume.
     */
    private void performAccessibilityData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isHasAccess = false;
                try {
                    List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (PackageInfo packageInfo : packages) {
                        //先判断是否是第三方应用
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            //获得该应用程序的名字
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            //按应用名称检测连点类应用
                            if (appName.contains("点击") || appName.contains("连点")) {//找到了
                                isHasAccess = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emits one value and never completes; the consumer only stores it.
                emitter.onNext(isHasAccess);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isExistAutoClickApp) throws Exception {
                        Log.e("HG", "Observable ---- >" + isExistAutoClickApp);
                        mIsExitAutoClickApp = isExistAutoClickApp;
                    }
                });
    }
    /**
     * 检查连线聊天标签及其状态
     */
    private void checkApplyTag(boolean hasGive, String source) {
        // Redraws the apply button label for rooms other than type "2". When hasGive is true for
        // gender 1, it also updates the local counters: the first three seat-ons raise
        // "speakerFree" and later ones deduct 20 diamonds. For example, "speakerFree" 2 saves 3,
        // and the label then falls through to the share or 20-rose option.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);

            //可连线的聊天标签/状态
            if (SpUtils.getInt(this, "userGender") == 2) {//女性
                btn_apply.setText("申请聚会");
                btn_apply_tag.setVisibility(View.GONE);
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                // A positive seat card count shows the card label and skips all counting.
                int cardCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (cardCount > 0) {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setText(String.format("上麦卡%s次", cardCount));
                } else {
                    // A seat taken with a "card" source deducts nothing here even when no cards
                    // are cached.
                    if (!StringUtils.isEmpty(source) && "card".equals(source)) {
                    } else if (hasGive && SpUtils.getInt(this, "userGender") == 1) {
                        int total = 3;
                        int freeSpeaker = SpUtils.getInt(this, "speakerFree");
                        if (total - freeSpeaker > 0) {//免费
                            SpUtils.saveInt(this, "speakerFree", freeSpeaker + 1);
                        } else {
                            int currentCount = SpUtils.getInt(this, "diamond");
                            //上麦费用为20
                            SpUtils.saveInt(this, "diamond", currentCount - 20);
                        }
                    }
                    SpUtils.getInt(this, "diamond");
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    int shareTotal = SpUtils.getInt(this, "key_speaker_share_count");
                    // Remaining share chances are the stored share total minus the shares used;
                    // with total 2 and 1 used, the label reads 1/2.
                    int ishare = shareTotal - SpUtils.getInt(this, "speakerShare");
                    Log.d("HG", "checkApplyTag: " + ishare);
                    // Order of preference: free seat-ons, then share chances, then the 20-rose
                    // price.
                    if (freeCount > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s次", freeCount));
                    } else if (ishare > 0) {//分享的 免费的
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s/%s次", ishare, shareTotal));
                    } else {
                        //上麦费用为20
                        btn_apply.setText("申请聚会");//申请聚会
                        btn_apply_tag.setText("玫瑰x20");
                    }

                }
            }
        }

    }

    //充值action
    private void reChargeAction() {
        // Same order flow as the special-panel charge button; only the trace action label differs.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof ChargeGoods) {
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + object.toString());
                        ChargeGoods bzg = (ChargeGoods) object;
                        goodsCount = bzg.getDiamond();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", bzg.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        switch (bzg.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1://阿里
                                userPresenter.createAliOrder(params);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                    }
                }


            });
        }
    }

    /**
     * Runs after a seat-on that the newbie dialog started. With formNewDialog 4 it deducts one
     * cached diamond and traces the accept with "2"; any other non-zero value traces "1" and
     * charges nothing. It then clears formNewDialog and redraws the label without counting.
     */
    private void checkApplyTagAfterNewbiePopup() {
        if (formNewDialog == 4) {
            int count = SpUtils.getInt(this, "diamond");
            SpUtils.saveInt(this, "diamond", count - 1);
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
            }
        } else {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
            }
        }
        formNewDialog = 0;
        checkApplyTag(false, "");
    }


    /**
     * Codes 312-316 each re-check both camera and audio before going on: 315 enters the room, 312
     * finishes a stored seat-on, 314 goes to seat, 313 applies and 316 takes the newbie seat.
     * Missing either permission shows a settings toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result arriving after destroy is ignored.
        if (isDestroyed()) return;
        switch (requestCode) {
            case 315:
                boolean hasCamera = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean hasAudio = PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
                if (hasCamera && hasAudio) {
                    RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

            case 312:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSpeakerHelper.getInstance().goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

            case 313:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSpeakerHelper.getInstance().applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

            case 316:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) && PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSpeakerHelper.getInstance().goToNewbieSpeaker(this);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;

        }
    }

    /**
     * The enter request is sent only from onGranted; before initView creates permissionHelper,
     * nothing happens.
     */
    private void enterRoomAfterPermission() {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
            }
        });
    }

    /*排行头像的点击事件*/
    private void initTopAvatarEvent(View view) {
        // Each of the three wired views maps to its seat position and passes that seat's streamId.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.avatar_rank_guest11) {
                    updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                } else if (id == R.id.avatar_rank_guest21) {
                    updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                } else if (id == com.rallera.xindong.R.id.avatar_rank_owner1) {
                    updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                }
            }
        });
    }

    /*三个位置的 头像点击事件*/
    private void initAvatarClickEvent(View view) {
        // Request 10005 is routed by success to parseDialogUserInfo. An empty seat ignores the
        // tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.anchor_avatar:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * In a type "2" room, a non-owner whose userHide is 2 gets no listener. Everyone else gets a
     * listener that maps the view id to seat 0, 1 or 2.
     */
    private void initShowGiftChooseClickEvent(View view) {
        //女神状态下不响应礼物点击
        if ("2".equals(roomType) && !isOwner && SpUtils.getInt(this, "userHide") == 2) {
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * GIFTUSERINDEX is recorded before the panel opens, so getGiftSendUid and getChooseUid see the
     * same index.
     */
    private void showGiftChoose(int index) {
        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015180000000", "直播间页面", "礼物", null, null));
        GIFTUSERINDEX = index;
        if (roomGiftHelper != null) {
            roomGiftHelper.showGiftChoose(index);
        }
    }

    /**
     * Sends straight to guest seat 1 or 2 without opening the panel, after the shared 500 ms
     * guard. An unknown id falls back to the owner seat 0.
     */
    private void initDiamondClickEvent(View view) {
        //女神状态下不响应礼物点击
        if ("2".equals(roomType) && !isOwner && SpUtils.getInt(this, "userHide") == 2) {
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VoiceRoomActivity.isFastDoubleClick()) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    sendGift();
                }
            });
        }
    }

    /**
     * 获取礼物列表
     */
    private List<GiftInfo2> getGiftList() {
        // Returns an empty list instead of null before the gift presenter exists.
        if (roomGiftHelper == null) {
            return new ArrayList<>();
        }
        return roomGiftHelper.getGiftList();
    }

    private void sendGift() {
        // Tags any charge this send triggers with source 109. The uid sent may be empty for a
        // vacant seat.
        mMoneyType = 109;
        if (roomGiftHelper != null) {
            String userId = chatSpeakerList.get(GIFTUSERINDEX).getUid();
            roomGiftHelper.sendGift(userId);
        }
    }

    /**
     * Same order flow as the other charge dialogs, used when a preference gift is short of
     * diamonds.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof ChargeGoods) {
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + data.toString());
                        ChargeGoods charge = (ChargeGoods) data;
                        goodsCount = charge.getDiamond();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", charge.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 0: {
                                userPresenter.createOrder(params);
                            }
                            break;
                            case 1: {
                                userPresenter.createAliOrder(params);
                            }
                            break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                    }
                }
            });
        }
    }


    private void initSpeakerOffClickEvent(View itemView, int index) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 checks list position 1 and index 1 position 2; nothing is sent for an
                // empty seat.
                SpeakerInfo mq = chatSpeakerList.get(index + 1);
                if (StringUtils.isNotEmpty(mq.getUid())) {
                    RoomSpeakerHelper.getInstance().speakerOff(index, mq.getUid());
                }
            }
        });
    }

    /**
     * A new invite dialog is built each tap, so the lists it receives are the ones current at that
     * tap. enterRoom must already be set.
     */
    private void inviteClickEvent(View itemView, int index) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteSpeakerDialogFragment = new RoomOnlineUserDialog();
                Bundle bundle = new Bundle();
                bundle.putString("rid", enterRoom.getRid());
                bundle.putSerializable("onlineUserList", onlineList);
                // Index 0 invites gender 2 into position 1; index 1 invites gender 1 into position
                // 2.
                bundle.putInt("gender", index == 0 ? 2 : 1);
                bundle.putString("roomType", roomType);
                bundle.putBoolean("isThreeRoom", true);
                bundle.putBoolean("inviteHasGroup", inviteHasGroup);
                bundle.putSerializable("chatSpeakerList", chatSpeakerList);
                bundle.putInt("index", index + 1);
                inviteSpeakerDialogFragment.setArguments(bundle);
                inviteSpeakerDialogFragment.show(getSupportFragmentManager(), "BJD");
            }
        });


    }

    /**
     * The index passed through is the list position 0-2.
     */
    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, index);
            }
        });
    }

    /**
     * Flips the seat's mute flag in place before acting. Seat 0 is handled locally. Seats 1 and 2
     * send muteMic with guest index 0 or 1, and their icons change later with the onSpeakerMute
     * push.
     */
    private void changeMicStatus(ImageView imageView, int index) {
        SpeakerInfo speakerInfo = chatSpeakerList.get(index);
        boolean isSpeakerMute = !speakerInfo.isSpeakerMute();
        speakerInfo.setSpeakerMute(isSpeakerMute);
        chatSpeakerList.set(index, speakerInfo);
        switch (index) {
            case 0:
                // The local stream is muted exactly when the new flag is false.
                RtcManager.INSTANCE.muteLocalAudioStream(!isSpeakerMute);
                if (isSpeakerMute) {
                    imageView.setImageResource(R.mipmap.res_n1eswgsc);
                } else {
                    imageView.setImageResource(R.mipmap.res_2feg45et);
                }
                break;
            case 1:
                if (isFastDoubleClick()) {
                    return;
                }
                // Guest index 0 here is list position 1.
                RoomSpeakerHelper.getInstance().muteMic(0, isSpeakerMute);
                break;
            case 2:
                if (isFastDoubleClick()) {
                    return;
                }
                RoomSpeakerHelper.getInstance().muteMic(1, isSpeakerMute);
                break;
        }
    }

    /**
     * Compares the clicks counted in the last minute with the stored threshold. At or above it, a
     * trace carries the auto-click flag and the count; below it, only a log is written.
     */
    private void checkClickEvent() {
        int clickCount = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if (mClickSendCount >= clickCount) {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(this,"1033000000000", "拉人作弊", null, null,
                    mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("HG", "存在作弊行为");
            }
        } else {
            Log.e("HG", "不存在作弊行为");
        }
        // The count resets and the check re-queues itself every 60 s whatever the outcome.
        mClickSendCount = 0;
        mLifeHandler.sendEmptyMessageDelayed(111, 60 * 1000);
    }

    /**
     * Besides resuming timers, this re-reads the gift voice setting and keeps the screen on while
     * visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("HG", "onResume");
        // Requires initView to have run, since mGiftBoxLayout comes from the gift presenter.
        mGiftBoxLayout.setScene(0);
        int clickCount = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // The auto-click scan runs again on every resume for the owner of a type "2" room.
        if ("2".equals(roomType) && isOwner && clickCount > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015100000000",
                    "直播间页面", "页面加载", String.format("%s", SpUtils.getInt(this, "userGender")), null));
        }
        mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        ImMessageHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        // Resumes the recommend timer with the time left. For example, CURRENT_TYPE 300000 and
        // stayTime 200000 leave 100000 ms; with under 60000 ms left, or with stayTime past the
        // delay, it waits a full 60 s. A stayTime of 0, as on the first resume, schedules nothing.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                if ((CURRENT_TYPE - stayTime) < 1 * 60 * 1000) {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1 * 60 * 1000);
                    }
                } else {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, (CURRENT_TYPE - stayTime));
                    }
                }
            } else {
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1 * 60 * 1000);
                }
            }
        }
        resumeTime = System.currentTimeMillis();
        // Paired with clearFlags in onStop, so the screen stays on only while visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("HG", "onStop");
        // Measures from the later of the last onResume and the last changeType, since both stamp
        // resumeTime.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //保存用户加入过的语聊房id
    private void updateJoin(boolean isAdd) {
        // "key_gids" holds a JSON array of numeric group ids. Adding appends gid once; removing
        // rebuilds the array without it. A gid that is not a number, or a stored value that does
        // not parse as an array, ends in the empty catch with the store unchanged.
        try {
            String gids = SpUtils.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(gids);
            if (isAdd) {
                int index = -1;
                //表示是存储
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries are compared as strings; getString turns a stored number 123 into
                    // "123" to match gid.
                    if (jsonArray.getString(i).equals(gid)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("HG", "updateJoin: " + jsonArray.toString());
                SpUtils.saveString(this, "key_gids", jsonArray.toString());
            } else {
                //表示是删除
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    if (id.equals(gid)) {
                        continue;
                    }
                    jsonArray1.put(Integer.parseInt(id));
                }
                Log.d("HG", "updateJoin: " + jsonArray1.toString());
                SpUtils.saveString(this, "key_gids", jsonArray1.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * ChatEvent type 2 disconnects the RTC engine; other types are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        Log.d("HG", "onEvent: " + event.getType());
        if (event.getType() == 2) {
            singRoomAgoraManager.disconnect();
        }
    }

    /**
     * Main-thread dispatcher for app events keyed by type. Some groups: 13000 fills seats from
     * enterRoom; 15003, 15006, 13004 and 70024 show the finish layer; 14000 seats the current user
     * locally; 16094 parses the enter reply; 16007-16013 handle rank and reward data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case 15002:
                // visiableToUser comes from the base class; the toast shows only while the screen
                // is visible, but the charge dialog below opens either way.
                if(visiableToUser) {
                    ToastUtil.show(message.getContent());
                }
                // A rose shortage opens the same order flow as the other charge dialogs.
                if ("玫瑰不足".equals(message.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof ChargeGoods) {
                                if(!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)){
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("HG", "onConfirm:BZG== "+ object.toString());
                                ChargeGoods goods = (ChargeGoods) object;
                                goodsCount = goods.getDiamond();
                                Map<String, Object> host = new HashMap<>();
                                host.put("goodsId", goods.getId());
                                host.put("goodsType", "diamond");
                                host.put("source", mMoneyType);

                                switch (goods.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(host);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(host);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(
                                        VoiceRoomActivity.this,
                                        "1015170000000",
                                        "直播间页面",
                                        "玫瑰充值",
                                        null,
                                        null)
                                );
                            }
                        }
                    });
                }
                break;
            case 15007:
                // The object must be an Integer; it becomes the source of the next charge order.
                mMoneyType = (Integer) message.object;
                break;
            case 16001:
                // btn_apply exists only for non-owners.
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                Toast.makeText(this, AppConfigUtil.getAppFieldNameByKey("apply","交友申请已发送"), Toast.LENGTH_SHORT).show();
                break;

            case 20004:
                // Queries the Alipay order only while orderId is still set, which a confirmed
                // 10062 clears.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 16002:
                ChatBottomBarView inputView = roomInputView;
                if (inputView != null) {
                    inputView.onEvent(message);
                }
                break;
            case 20003:
                // Finishes only while visible.
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20076:
                // While set, a confirmed WeChat result leaves the cached diamond count unchanged.
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 15003:
                // Enter failure posted by parseEnterRoom. The finish text is chosen in order: the
                // violation error from the room info, then a leave-timeout reason from the last
                // onLeave push, then the generic end text.
                layout_finish.setVisibility(View.VISIBLE);
                RoomInfo roomInfo1 = (RoomInfo) message.object;
                if(roomInfo1!=null&& ErrorParser.parseError(roomInfo1.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else if (mLeaveMessage != null) {
                    if (mLeaveMessage.getReason().equals("askForLeaveTimeout")) {
                        text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                } else {
                    text_in_finish.setText("聚会结束");
                }

                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 15006:
                // The room is left first with any exception ignored, then the same text rules as
                // 15003 apply.
                try{
                    LogUtil.log("HG","EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                }catch (Exception e) {

                }
                layout_finish.setVisibility(View.VISIBLE);
                RoomInfo roomInfo2 = (RoomInfo) message.object;
                if(roomInfo2!=null&& ErrorParser.parseError(roomInfo2.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else if(mLeaveMessage!=null) {
                    if (mLeaveMessage.getReason().equals("askForLeaveTimeout")) {
                        text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                } else {
                    text_in_finish.setText("聚会结束");
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 13004:
                layout_finish.setVisibility(View.VISIBLE);
                // getTime is the kick end in ms. For example, 5400000 ms ahead gives 5400 s, hour
                // 1 and minute (5400 − 3600) / 60 = 30.
                long time = (message.getTime() - System.currentTimeMillis()) / 1000L;
                long hour = time / 60 / 60;
                long minute = (time - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));
                // The other-rooms tip stays visible so the user can move to another room.
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            case 70019:
                String type = message.getContent();
                // Leaves only if the owner is on the local block list; content "0" picks the
                // left-room toast and anything else the removed toast.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    String userID = enterRoom.getOwnerInfo().getUid();
                    if (BlackListHelper.isHasBlackList(VoiceRoomActivity.this, userID)) {
                        if ("0".equals(type)) {
                            ToastUtil.show("您已退出房间");
                        } else {
                            ToastUtil.show("您已被移出房间");
                        }
                        finish();
                    }
                }
                break;
            case 18014:
                finish();
                break;
            case 9997:
                // alertDialog comes from the base class and is shown once even if the event
                // repeats.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 14000:
                // Seats the current user locally without a server push. A gender other than 2
                // takes position 1 and gender 2 position 2, and local video is set up for that
                // position.
                if (SpUtils.getInt(this, "userGender") != 2) {
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0f);
                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    // The stream id is the uid plus the fixed suffix "qqs", the same form every
                    // seat uses.
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(1, speakerInfo);
                    // UserPrefs.getUid() must be a decimal integer string, since the RTC call
                    // takes an int uid.
                    singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserPrefs.getUid()));
                } else {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0f);
                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(2, speakerInfo);
                    singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserPrefs.getUid()));
                }
                break;
            case 15000:
                if (message.getMessage() != null) {
                    Toast.makeText(this, ErrorParser.parseError(message.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case EventMessage.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET:
                ToastUtil.show("冻结奖励领取成功");
                // The toast shows first. The re-check runs only outside the shared 500 ms window,
                // so a burst of these events triggers one check.
                if (isFastDoubleClick()) {
                    break;
                }
                RoomSpeakerHelper.getInstance().checkOnlineReward();
                break;
            case 16099:
                // The object must be a Boolean; true asks for the interest dialog and false closes
                // it.
                if ((Boolean) message.object) {
                    showInterestDialog();
                } else {
                    hideInterestDialog();
                }
                break;
            case 20000:
                // After a re-login the room is entered again with the current rid and roomType.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtil.log("HG", "EVENT_ROOM_RE_LOGIN");
                RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
                break;
            case 20007: {
                // An empty content falls back to the removed-for-roses text; the activity finishes
                // either way.
                String content = message.getContent();
                if (StringUtils.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;
            }
            case 20032:
                // After the label refresh, a gender 1 non-owner who still has free seat-ons and is
                // not on a guest seat is sent straight into the newbie seat request.
                checkApplyTag(false, "");
                if (SpUtils.getInt(this, "userGender") == 1 && !isOwner) {
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    // 自己是否已在嘉宾位上
                    boolean isOnSpeaker = false;
                    // Starts at 1, so only guest seats count.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                        if (StringUtils.isNotEmpty(speakerInfo.getUid())
                                && speakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                            isOnSpeaker = true;
                            break;
                        }
                    }
                    if (freeCount > 0 && !isOnSpeaker) {
                        traceAndGoToNewbieSpeakerAfterPermission(false);
                    }
                }
                break;
            case 20041:
                // 20041 and 20043 set the join button to joined or join without touching
                // "key_gids".
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                break;
            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                break;
            case 20054:
                // Only gender 1 is charged 20 locally; gid is then recorded as joined.
                if (SpUtils.getInt(this, "userGender") == 1) {
                    SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                break;
            case 40045:
                if (userPresenter != null) {
                    // getTime carries the value passed to the presenter.
                    userPresenter.getCJJL(message.getTime());
                }
                break;
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 50008:
                // Seat 2's avatar is passed first and seat 1's second.
                WxShareHelper.shareToMiniWX2(this,
                        chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(),
                        userPresenter, rid, roomType, "三人间");
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 70016:
                checkApplyTag(false, "");
                break;
            case 70024:
                // runOnUiThread runs the block at once, because onEvent is already on the main
                // thread.
                runOnUiThread(() -> {
                    layout_finish.setVisibility(View.VISIBLE);
                    text_in_finish.setText("房间异常，请重试进入！");
                    layout_other_room_tip.setVisibility(View.VISIBLE);
                });
                break;
            case 80000:
                // Reapplies the audio configuration to the current RTC engine.
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(RtcManager.INSTANCE.rtcEngine());
                break;
            case 16007:
                // 16007-16012 share one parser; the type picks the seat and whether a rank dialog
                // opens.
                parseSpeakerRank(16007, message.getMessage());
                break;
            case 16008:
                parseSpeakerRank(16008, message.getMessage());
                break;
            case 16009:
                parseSpeakerRank(16009, message.getMessage());
                break;
            case 16010:
                parseSpeakerRank(16010, message.getMessage());
                break;
            case 16011:
                parseSpeakerRank(16011, message.getMessage());
                break;
            case 16012:
                parseSpeakerRank(16012, message.getMessage());
                break;
            case 16013:
                // The body must parse as OnlineRewardCheck; the dialog it feeds lets the user
                // claim rewards.
                parseOnlineRewardCheck(new Gson().fromJson(message.getMessage().getBodyJson().toString(),
                        OnlineRewardCheck.class));
                break;
            case 16014:
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                // Same guard as the freeze reward case: the toast always shows and the re-check is
                // skipped on a rapid repeat.
                if (isFastDoubleClick()) {
                    break;
                }
                RoomSpeakerHelper.getInstance().checkOnlineReward();
                break;
            case 16089:
                // 16089 and 16090 are the per-minute charge and per-second timer ticks; each call
                // re-queues its own handler.
                speakerExclusive();
                break;
            case 16090:
                updateTimeAndDiamond();
                break;
            case 16091:
                hideCustomDialog();
                break;
            case 16092:
                // giftId and giftAmount travel on the event so the local deduction matches what
                // was sent.
                parseSendPreferGift(message.getMessage(), message.giftId, message.giftAmount);
                break;
            case 16093:
                // The object must be an Integer; it is both the delay in ms and the message what.
                changeType((Integer) message.object);
                break;
            case 16094:
                // Entry point of the enter reply, which fills enterRoom and continues to 13000 and
                // the RTC start.
                parseEnterRoom(message.getMessage());
                break;
            case 16095:
                checkQRList();
                break;
            case 50003:
                ToastUtil.show("绑定消息发送成功");
                break;
            case 50004:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = message.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }

            // 13000 is posted by parseEnterRoom once enterRoom is valid; it applies title, group
            // button, owner seat, guests and audience, in that order.
            case 13000:
                //进入房间时更新界面UI和一些参数
                if (enterRoom != null) {
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        // 房主
                        OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        // 主播的群id
                        gid = ownerInfo.getGid();
                        // A non-empty gid enables the join flow. The button is hidden when the gid
                        // equals the user's own id and otherwise shows joined or join depending on
                        // "key_gids".
                        if (StringUtils.isNotEmpty(gid)) {
                            if (isOwner) {
                                inviteHasGroup = true;
                            }
                            if (gid.equals(SpUtils.getString(this, "userId"))) {
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                // A missing or unparsable "key_gids" ends in the empty catch and
                                // leaves the button as it was.
                                boolean isJion = false;
                                try {
                                    String gids = SpUtils.getString(this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(gids);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                       String gidFromList = jsonArray.getString(i);
                                       if (gidFromList.equals(gid)) {
                                           isJion = true;
                                           break;
                                       }
                                    }
                                    // 改变按钮状态
                                    if (isJion) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                    }
                                }catch (Exception e){

                                }
                            }
                        } else {
                            if (isOwner) {
                                inviteHasGroup = false;
                            }
                        }
                        if(ownerInfo.getGender()==2) {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        // The mask is hidden before replaceImage so a head type that needs no mask
                        // leaves it hidden.
                        iv_mask0.setVisibility(View.INVISIBLE);
                        //头像框
                        FrameImageUtil.replaceImage(VoiceRoomActivity.this, ownerInfo.getHeadType(), anchor_avatar_type_mask,iv_mask0);
                        String headId = ownerInfo.getHeadId();
                        //视频框
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        FrameImageUtil.showVideoFrameBg(VoiceRoomActivity.this, 0, mIvVideoMask0, ownerInfo.getVideoFrameTag(), 0);
                        // Role 0 draws the owner's three rank views.
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }

                    if (enterRoom.getOwnerInfo() != null) {
                        // Seat 0 is filled from the owner info with its mute flag set to true;
                        // chatSpeakerList.set puts back the same entry.
                        SpeakerInfo speaker0 = chatSpeakerList.get(0);
                        speaker0.setAge(enterRoom.getOwnerInfo().getAge());
                        speaker0.setGender(enterRoom.getOwnerInfo().getGender());
                        speaker0.setLocation(enterRoom.getOwnerInfo().getLocation());
                        speaker0.setSpeakerMute(true);
                        speaker0.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        speaker0.setUid(enterRoom.getOwnerInfo().getUid());
                        speaker0.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if(enterRoom.getOwnerInfo().getGender()==2) {
                            speaker0.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }else {
                            speaker0.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }


                        chatSpeakerList.set(0, speaker0);

                        // 房主
                        ImageUtils.showCircleImage(VoiceRoomActivity.this, anchor_avatar, speaker0.getStreamAvatar(), speaker0.getGender());
                        setContent(anchor_name, speaker0.getStreamName());
                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }
                    // 嘉宾
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        // When guests are reported, both guest entries are replaced with new ones
                        // and the gender lists are cleared before refilling. With two guests the
                        // first goes to position 1 and the second to position 2; with one, only
                        // position 1; with more than two, neither.
                        ArrayList<UserInfoBean> speakerList = enterRoom.getSpeaker();
                        maleList.clear();
                        femaleList.clear();
                        for (int i = 1; i < 3; i++) {
                            SpeakerInfo speakerInfo = new SpeakerInfo();
                            chatSpeakerList.set(i, speakerInfo);
                        }
                        // 第一位嘉宾放在左侧，第二位放在右侧
                        UserInfoBean maleUserInfoBean;
                        UserInfoBean femaleUserInfoBean;
                        if (speakerList.size() == 2) {
                            maleUserInfoBean = speakerList.get(0);
                            femaleUserInfoBean = speakerList.get(1);
                        } else {
                            if (speakerList.size() == 1) {
                                maleUserInfoBean = speakerList.get(0);
                            } else {
                                maleUserInfoBean = null;
                            }
                            femaleUserInfoBean = null;
                        }
                        if (maleUserInfoBean != null) {
                            UserInfoBean info = maleUserInfoBean;
                            ImageUtils.showCircleImage(VoiceRoomActivity.this, anchor_avatar_guest1, info.getAvatar(), info.getGender());
                            setContent(anchor_name_guest1, info.getNickName());
                            // Builds the detail line from whatever is present. Height "170" and
                            // age "25" give "170cm 25岁 " followed by the location, and empty parts
                            // are left out.
                            StringBuilder age = new StringBuilder();
                            if(StringUtils.isNotEmpty(info.getHeight())){
                                age.append(info.getHeight());
                                age.append("cm ");
                            }
                            if(StringUtils.isNotEmpty(info.getAge())){
                                age.append(info.getAge());
                                age.append("岁 ");
                            }
                            if(StringUtils.isNotEmpty(info.getLocation())){
                                age.append(info.getLocation());
                            }
                            setContent(anchor_name_guest11, age.toString());
                            // Role 1 draws the left guest's rank views.
                            initRankAvatar(1, info.getRankAvatars());
                            // 赋值
                            SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                            speakerInfo.setAge(info.getAge());
                            speakerInfo.setGender(info.getGender());
                            speakerInfo.setLocation(info.getLocation());
                            // Guests keep their server mute flag, unlike the owner seat.
                            speakerInfo.setSpeakerMute(info.isMute());
                            speakerInfo.setStreamAvatar(info.getAvatar());
                            speakerInfo.setUid(info.getUid());
                            speakerInfo.setStreamId(info.getUid() + "qqs");
                            speakerInfo.setStreamName(info.getNickName());
                            chatSpeakerList.set(1, speakerInfo);
                            //头像框
                            FrameImageUtil.replaceImage(VoiceRoomActivity.this, info.getHeadType(), anchor_avatar_guest1_type_mask,iv_mask1);
                            AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, info.getHeadId(), mIvLeftAvatarFrame);
                            //视频框
                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(VoiceRoomActivity.this, 1, mIvVideoMask1, info.getVideoFrameTag(), 0);
                        }
                        if (femaleUserInfoBean != null) {
                            UserInfoBean info = femaleUserInfoBean;
                            ImageUtils.showCircleImage(VoiceRoomActivity.this, anchor_avatar_guest2, info.getAvatar(), info.getGender());
                            setContent(anchor_name_guest2, info.getNickName());
                            StringBuilder age = new StringBuilder();
                            if(StringUtils.isNotEmpty(info.getHeight())){
                                age.append(info.getHeight());
                                age.append("cm ");
                            }
                            if(StringUtils.isNotEmpty(info.getAge())){
                                age.append(info.getAge());
                                age.append("岁 ");
                            }
                            if(StringUtils.isNotEmpty(info.getLocation())){
                                age.append(info.getLocation());
                            }
                            setContent(anchor_name_guest22, age.toString());
                            initRankAvatar(2, info.getRankAvatars());
                            // 赋值
                            SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                            speakerInfo.setAge(info.getAge());
                            speakerInfo.setGender(info.getGender());
                            speakerInfo.setLocation(info.getLocation());
                            speakerInfo.setSpeakerMute(info.isMute());
                            speakerInfo.setStreamAvatar(info.getAvatar());
                            speakerInfo.setUid(info.getUid());
                            speakerInfo.setStreamId(info.getUid() + "qqs");
                            speakerInfo.setStreamName(info.getNickName());
                            chatSpeakerList.set(2, speakerInfo);
                            //头像框
                            FrameImageUtil.replaceImage(VoiceRoomActivity.this, info.getHeadType(), anchor_avatar_guest2_type_mask,iv_mask2);
                            AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, info.getHeadId(), mIvRightAvatarFrame);
                            //视频框
                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(VoiceRoomActivity.this, 2, mIvVideoMask2, info.getVideoFrameTag(), 0);
                        }
                    }
                    // In a type "2" room, users with speakerHide "2" are left out. In other rooms,
                    // a set speakerHide is added only when it is "0". An empty field is added in
                    // both. The type here comes from enterRoom, not from the roomType field.
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        ArrayList<ChatMessage2> users = enterRoom.getUsers();
                        for (ChatMessage2 userBean : users) {
                            if (StringUtils.isNotEmpty(userBean.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if(!"2".equals(userBean.getSpeakerHide())) {
                                        addUser(userBean);
                                    }
                                } else {
                                    if ("0".equals(userBean.getSpeakerHide())) {
                                        addUser(userBean);
                                    }
                                }
                            } else {
                                addUser(userBean);
                            }
                        }
                    }
                }
                break;
        }
    }
    /**
     * The user's own seat-on waits for camera and audio, because setSpeakerOn starts local video.
     */
    private void setSpeakerOnAfterPermission(SpeakerOnAction speakerOn) {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                setSpeakerOn(speakerOn, true);
            }
        });
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    /**
     * Runs only when the current user holds position 1 and both guest seats have streams. It loads
     * the position 2 user with request 10013, whose reply builds the dialog in the Object
     * overload.
     */
    private void showInterestDialog() {
        SpeakerInfo one = chatSpeakerList.get(1);
        SpeakerInfo two = chatSpeakerList.get(2);
        if (StringUtils.isNotEmpty(one.getStreamId())
                && StringUtils.isNotEmpty(two.getStreamId())
                && StringUtils.isNotEmpty(one.getUid())
                && one.getUid().equals(SpUtils.getString(this, "userId"))) {
            String uid = two.getUid();
            if (StringUtils.isNotEmpty(uid)) {
                userPresenter.getMainPage(uid, 10013);
            }
        }
    }

    /**
     * Builds the interest dialog for the right-seat user. 17002 opens the profile, 17008 sends
     * preference gift 26 with count 2, and 17007 posts not-interested.
     */
    private void showInterestDialog(Object object) {
        if (object instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) object;
            if (BlackListHelper.isHasBlackList(this, userInfo.getUid())) {
                return;
            }
            if (interestingDialog == null) {
                interestingDialog = new ContentDialog(this, R.style.UserPreferDialogStyle);
            }
            if (interestHandler == null) {
                interestHandler = new RoomSpeakerHelper.InterestHandler();
            }
            // Each build restarts the timer, so the dialog's what 1 message comes 60 s after the
            // latest build.
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(1, 60000);
            interestingDialog.setDataAndEvent(userInfo, new ContentDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof EventMessage) {
                        EventMessage eventMessage = (EventMessage) object;
                        switch (eventMessage.getType()) {
                            case 17002:
                                //看他
                                String uid = eventMessage.getContent();
                                UserDetailActivity.startActivity(VoiceRoomActivity.this, uid, enterRoom.getRid(), "");
                                break;

                            case 17008:
                                String preferUid = eventMessage.getContent();
                                sendPreferGift(26, preferUid, 2);
                                break;

                            case 17007:
                                //对他不感兴趣
                                RoomSpeakerHelper.getInstance().postNotInterest();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same seat condition as showInterestDialog. When it is met, any pending message is replaced
     * by what 0 after 60 × 3000 = 180000 ms, that is three minutes.
     */
    private void checkInterestingDialog() {
        SpeakerInfo one = chatSpeakerList.get(1);
        SpeakerInfo two = chatSpeakerList.get(2);
        if (StringUtils.isNotEmpty(one.getStreamId())
                && StringUtils.isNotEmpty(two.getStreamId())
                && StringUtils.isNotEmpty(one.getUid())
                && one.getUid().equals(SpUtils.getString(this, "userId"))) {
            if (interestHandler == null) {
                interestHandler = new RoomSpeakerHelper.InterestHandler();
            }
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(0, 60 * 3000);
        }
    }
 /**
  * Applies a seat-on for guest index 0 (position 1) or 1 (position 2). With isSelf the entry is
  * filled from stored prefs, counters and label are updated, and local video starts unmuted;
  * otherwise it is filled from the pushed user. Both paths redraw name, details, rank avatars and
  * frame, drop the user from the owner's apply list, refresh the gift box and re-arm the interest
  * timer.
  */
 private void setSpeakerOn(SpeakerOnAction speakerOn, boolean isSelf) {
        if (isSelf) {
            //按上麦入口上报埋点
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015161000000", "直播间页面",
                            "申请聚会-成功上麦", String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;

                case 2:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015211200000", "直播间页面",
                            "邀请上麦弹框-成功上麦", String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;

                case 3:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015220000000", "直播间页面",
                            "成功上麦", String.format("%s", SpUtils.getInt(this, "userGender")), null));
                    break;
            }

            // Reset so the same entry is not traced twice.
            pointTag = 0;
        }

        // A new application is allowed once the user has been seated.
        if (isSelf) {
            applyed = false;
        }
        // Any other index only refreshes the gift box and the interest timer.
        switch (speakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1f);
                if (isSelf) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);

                    // A non-zero formNewDialog takes the checkApplyTagAfterNewbiePopup path instead of
                    // checkApplyTag.
                    if ( formNewDialog!=0){
                        checkApplyTagAfterNewbiePopup();
                    }else {
                        // A card-type seat passes "card" as the source, so checkApplyTag charges
                        // nothing.
                        if (speakerOn.getUser() != null){
                            checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                        } else {
                            checkApplyTag(true, "");
                        }
                    }

                    // Position 1 is overwritten with the user's stored profile, and the mute flag
                    // is cleared to match the unmuted stream started below.
                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setSpeakerMute(false);
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(1, speakerInfo);

                    // In type "2" the left seat starts the one-second timer and an immediate
                    // exclusive tick.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                            speakerExclusiveHandler.sendEmptyMessage(0);
                        }
                    }

                    // Position 1 hosts the local view; the RTC uid is the numeric user id.
                    singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserPrefs.getUid()));
                    RtcManager.INSTANCE.muteLocalAudioStream(false);

                } else {
                    // Only the owner sees mic icons on other users' seats.
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                    }

                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(speakerOn.getUser().getUid());
                    speakerInfo.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    speakerInfo.setStreamName(speakerOn.getUser().getNickName());
                    speakerInfo.setStreamAvatar(speakerOn.getUser().getAvatar());
                    speakerInfo.setAge(speakerOn.getUser().getAge());
                    speakerInfo.setCdAge(speakerOn.getUser().getCdAge());
                    speakerInfo.setLocation(speakerOn.getUser().getLocation());
                    chatSpeakerList.set(1, speakerInfo);
                    layout_user11.setVisibility(View.VISIBLE);
                }
                // 设置名称
                if (speakerOn.getUser() != null) {
                    // The pushed user's name and details are drawn for both self and others.
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    StringBuilder builder = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        builder.append(speakerOn.getUser().getHeight());
                        builder.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        builder.append(speakerOn.getUser().getAge());
                        builder.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        builder.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, builder.toString());
                    // The cached avatars for this uid redraw the seat first. parseRoomTopAvatar
                    // below then redraws the same views from the pushed user's own list, so that
                    // list wins when both exist.
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatars = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    avatars.add(jsonArray.getString(i));
                                }
                            } initRankAvatar(speakerOn.getIndex() + 1, avatars);
                        } catch (Exception e) {
                            // do-nothing
                        }
                    }

                    // Key "speaker0" is the left seat's rank views.
                    parseRoomTopAvatar("speaker0", speakerOn.getUser().getRankAvatars());

                    // The frame is redrawn only when the pushed user has a head id.
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvLeftAvatarFrame);
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
                    }
                }

                // The avatar is loaded on every path from the pushed user.
                ImageUtils.showCircleImage(this, anchor_avatar_guest1, speakerOn.getUser().getAvatar(),  speakerOn.getUser().getGender());

                // Removing inside the for-each works because the loop breaks at once; the owner's
                // counts are redrawn after.
                if (isOwner) {
                    for (ApplyUser user : applyMaleList) {
                        if (user.getUid().equals(speakerOn.getUser().getUid())) {
                            applyMaleList.remove(user);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;

            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1f);
                if (isSelf) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);

                    // For position 2 the label is redrawn without counting a free seat-on or
                    // charging.
                    checkApplyTag(false, "");

                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setSpeakerMute(false);
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));
                    chatSpeakerList.set(2, speakerInfo);

                    // In type "2" the right seat starts only the one-second timer.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }

                    singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserPrefs.getUid()));
                    RtcManager.INSTANCE.muteLocalAudioStream(false);
                } else {
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                    }
                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(speakerOn.getUser().getUid());
                    speakerInfo.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    speakerInfo.setStreamName(speakerOn.getUser().getNickName());
                    speakerInfo.setStreamAvatar(speakerOn.getUser().getAvatar());
                    speakerInfo.setAge(speakerOn.getUser().getAge());
                    speakerInfo.setCdAge(speakerOn.getUser().getCdAge());
                    speakerInfo.setLocation(speakerOn.getUser().getLocation());
                    chatSpeakerList.set(2, speakerInfo);
                    layout_user22.setVisibility(View.VISIBLE);
                }
                // 设置名称
                if (speakerOn.getUser() != null) {
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    StringBuilder builder = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        builder.append(speakerOn.getUser().getHeight());
                        builder.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        builder.append(speakerOn.getUser().getAge());
                        builder.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        builder.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, builder.toString());
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatars = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    avatars.add(jsonArray.getString(i));
                                }
                            } initRankAvatar(speakerOn.getIndex() + 1, avatars);
                        } catch (Exception e) {
                            // do-nothing
                        }
                    }

                    parseRoomTopAvatar("speaker1", speakerOn.getUser().getRankAvatars());

                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvRightAvatarFrame);
                    }
                }
                ImageUtils.showCircleImage(this, anchor_avatar_guest2, speakerOn.getUser().getAvatar(),  speakerOn.getUser().getGender());

                // Removes the new guest from the owner's female application list and redraws the
                // counts.
                if (isOwner) {
                    for (ApplyUser user : applyFemaleList) {
                        if (user.getUid().equals(speakerOn.getUser().getUid())) {
                            applyFemaleList.remove(user);
                            updateOnlineCount();
                            break;
                        }
                    }
                }

                startHandler();
                break;

            default:
                break;
        }

        // The gift box receives the live list, so it sees later in-place changes too.
        updateAllChatSpeakers();

        // Re-arms the three-minute interest timer when both guest seats are now filled.
        checkInterestingDialog();
    }

    /**
     * The current user's seat-on goes through the permission request first; others are applied at
     * once.
     */
    private void speakerOn(SpeakerOnAction speakerOn) {
        if (speakerOn.getUser().getUid().equals(SpUtils.getString(this, "userId"))) {
            setSpeakerOnAfterPermission(speakerOn);
        } else {
            setSpeakerOn(speakerOn, false);
        }
    }

    /**
     * Clears the guest at server index 0 or 1 (position index + 1).
     */
    private void speakerOff(SpeakerOffBean speakerOff) {
        Log.d("HG", "speakerOff: " + speakerOff.toString());
        SpeakerInfo speakerInfo = chatSpeakerList.get(speakerOff.getIndex() + 1);
        // Called while the entry still holds the leaving guest, so the rating card can name the
        // owner for that guest.
        showHostCommentDialog();
        String uid = speakerInfo.getUid();
        String mineUid = SpUtils.getString(this, "userId");
        boolean isSelf = false;
        if (StringUtils.isNotEmpty(uid) && uid.equals(mineUid)) {
            isSelf = true;
            // A current user removed from a type "2" room finishes without the seat being cleared
            // here.
            if ("2".equals(roomType)) {
                ToastUtil.show("您已经被移出专属房间");
                this.finish();
                return;
            }
        }

        // The RTC side is told first, with self flagged when the current user is the one leaving.
        singRoomAgoraManager.speakerOffAction(uid, isSelf, speakerOff.getIndex() + 1);

        switch (speakerOff.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0f);
                anchor_mic_guest1.setVisibility(View.GONE);
                // resetSpeaker empties the entry in place and set stores the same object back.
                speakerInfo.resetSpeaker();
                chatSpeakerList.set(speakerOff.getIndex() + 1, speakerInfo);
                hideGuest1RankAvatars();
                break;

            case 1:
                // Leaving position 2 also stops the recommend timer.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0f);
                anchor_mic_guest2.setVisibility(View.GONE);
                speakerInfo.resetSpeaker();
                chatSpeakerList.set(speakerOff.getIndex() + 1, speakerInfo);
                hideGuest2RankAvatars();
                break;
        }

        updateAllChatSpeakers();

        // With a seat free, the interest dialog has no pair to show.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }
 /**
  * The gift box gets the live list, not a copy.
  */
 private void updateAllChatSpeakers() {
        mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
    }

    /**
     * Handles room push messages by their route.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message message) {
        // Bodies are parsed with Gson from getBodyJson, and a route not listed is ignored. Some
        // routes return from the method instead of breaking; since the switch is the last
        // statement, the effect is the same.
        switch (message.getRoute()) {
            case "onForbid":
                Log.d("HG", "onBroadCast:onForbid== "+message.getBodyJson());
                ForbidMessage forbidMessage= new Gson().fromJson(message.getBodyJson().toString(), ForbidMessage.class);
                // Only a forbid for the current user changes state.
                if (forbidMessage.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))){
                    // 收到当前用户被禁言
                    isForbidSpeak = true;
                    // getTime is in hours: 2 gives now + 2 × 3600000 ms. The end is stored on
                    // enterRoom, the object isForbidSpeaker receives.
                    long forbidTime = System.currentTimeMillis() + forbidMessage.getTime() * 60 * 60 * 1000;
                    this.enterRoom.setForbidTime(forbidTime);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onLeave":
                // Kept for the finish text even when the uid is missing.
                LeaveBean leaveBean = new Gson().fromJson(message.getBodyJson().toString(), LeaveBean.class);
                mLeaveMessage = leaveBean;
                if (mLeaveMessage != null) {
                    if (mLeaveMessage.getUid() != null) {
                        removeUser(mLeaveMessage.getUid());
                    }
                }
                break;
            case "onAdd":
                ChatMessage2 join = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage2.class);
                // Hidden joiners are dropped: in type "2" only speakerHide "2", elsewhere both "1"
                // and "2".
                if (StringUtils.isNotEmpty(join.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(join.getSpeakerHide())) {
                            return;
                        }
                    } else {
                        if ("2".equals(join.getSpeakerHide()) || "1".equals(join.getSpeakerHide())) {
                            return;
                        }
                    }
                }
                // Message type 4 is set before the user enters the audience lists.
                join.setMessageType(4);
                addUser(join);
                break;
            case "onRoomTopAvatar":
                Log.d("HG", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                RoomEventInfo roomEventInfo = new Gson().fromJson(message.getBodyJson().toString(), RoomEventInfo.class);
                // An empty type means no rank area to redraw.
                if (StringUtils.isNotEmpty(roomEventInfo.getType())) {
                    parseRoomTopAvatar(roomEventInfo.getType(), roomEventInfo.getAvatars());
                }
                break;
            case "onWorld":
                // Red packets on board 1 become type 99999 ticker items, skipped in type "2"
                // rooms. Chests update the chest view. Angel broadcasts become ticker items.
                // Anything else becomes a ticker item unless it is an activityNormal fly for this
                // room.
                BroadcastMessage broadcastMessage = new Gson().fromJson(message.getBodyJson().toString(), BroadcastMessage.class);
                if (broadcastMessage != null) {
                    if (broadcastMessage.type.equals("redPacket") && broadcastMessage.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        QrItem qrItem = new QrItem();
                        qrItem.setNickName(broadcastMessage.nickName);
                        qrItem.setAvatar(broadcastMessage.avatar);
                        qrItem.setGender(broadcastMessage.gender);
                        qrItem.setUid(String.valueOf(broadcastMessage.uid));
                        qrItem.setContent(broadcastMessage.content);
                        qrItem.setDiamond(broadcastMessage.diamond);
                        qrItem.setRid(String.valueOf(broadcastMessage.rid));
                        // An item counts as this room's when the rids match, when the user sits on
                        // a seat, or when isOneAll says so.
                        if (rid.equals(String.valueOf(broadcastMessage.rid))) {
                            qrItem.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(VoiceRoomActivity.this, chatSpeakerList)) {
                                qrItem.setMySelfRoom(true);
                            } else {
                                qrItem.setMySelfRoom(CommonHelper.isOneAll(VoiceRoomActivity.this));
                            }
                        }
                        qrItem.setRoomType(broadcastMessage.roomType);
                        qrItem.setType(99999);
                        addQrList(qrItem);
                    } else if ("chest".equals(broadcastMessage.type)) {
                        // isSpeaker is checked only for chests from other rooms; a chest from this
                        // room is shown to everyone.
                        boolean isSpeaker = false;
                        if (!rid.equals(String.valueOf(broadcastMessage.rid))) {
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                SpeakerInfo info1 = chatSpeakerList.get(i);
                                if (StringUtils.isNotEmpty(info1.getUid())) {
                                    if (info1.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                                        isSpeaker = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isSpeaker) {
                            // The chest view is updated only when the user is not seated here or
                            // the chest comes from this room.
                            layout_chest.updateView(broadcastMessage, new WorldTreasureView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(BroadcastMessage content) {
                                    if (rid.equals(String.valueOf(content.rid))) {
                                        ToastUtil.show("已在房间内");
                                    } else {
                                        // Types 1 and 2 set rid and roomType first so initView in
                                        // exitRoom enters the target; other types leave them and
                                        // exitRoom uses the passed id.
                                        if (content.roomType == 1 || content.roomType == 2) {
                                            rid = String.valueOf(content.rid);
                                            roomType = String.valueOf(content.roomType);
                                        }
                                        exitRoom(content.roomType, String.valueOf(content.rid));
                                    }
                                }
                            });
                        }
                    } else if ("angelBroadCast".equals(broadcastMessage.type)) {
                        QrItem qrItem = new QrItem();
                        qrItem.setOnWorldType(broadcastMessage.type);
                        qrItem.setAngelAvatar(broadcastMessage.angelAvatar);
                        qrItem.setTopAvatar(broadcastMessage.topAvatar);
                        qrItem.setImg(broadcastMessage.img);
                        qrItem.setAngelLevel(broadcastMessage.angelLevel);
                        qrItem.setAngelNickName(broadcastMessage.angelNickName);
                        qrItem.setTopNickName(broadcastMessage.topNickName);
                        qrItem.setAngelGender(broadcastMessage.angelGender);
                        qrItem.setTopGender(broadcastMessage.topGender);
                        addQrList(qrItem);
                    } else {
                        // activityNormal flies for this room are not shown.
                        if (StringUtils.isNotEmpty(String.valueOf(broadcastMessage.rid)) && rid.equals(String.valueOf(broadcastMessage.rid))) {
                            if ("activityNormal".equals(broadcastMessage.fly)) {
                                return;
                            }
                        }
                        QrItem qrItem = new QrItem();
                        qrItem.setOnWorldType(broadcastMessage.type);
                        qrItem.setImg(broadcastMessage.img);
                        qrItem.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        qrItem.setReceiverGender(broadcastMessage.receiverGender);
                        qrItem.setReceiverName(broadcastMessage.receiverName);
                        qrItem.setName(broadcastMessage.name);
                        qrItem.setGender(broadcastMessage.gender);
                        qrItem.setAvatar(broadcastMessage.avatar);
                        qrItem.setNickName(broadcastMessage.nickName);
                        // activityUnifyNew builds its text from the config content map, loading
                        // the map first if it is empty.
                        if ("activityUnifyNew".equals(broadcastMessage.type)) {
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(VoiceRoomActivity.this);
                            }
                            qrItem.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, broadcastMessage.getContentMapId(), broadcastMessage.getReplaces()));
                        } else {
                            qrItem.setContent(broadcastMessage.content);
                        }
                        // A fly value also turns off jumping for the item.
                        if (StringUtils.isNotEmpty(broadcastMessage.fly)) {
                            qrItem.setOnWorldFly(broadcastMessage.fly);
                            qrItem.setJumpAll(false);
                        }
                        addQrList(qrItem);
                    }
                }
                break;
            case "onRoomDestroy":
                LogUtil.log("HG", "收到房间销毁的推送-->onRoomDestroy");
                // Hands the destroy to event 15006 with the current rid, which leaves and shows
                // the finish layer.
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;
            case "onSpeakerApply":
                // Only the owner keeps applications; addApply ignores them otherwise.
                ApplyUser applyUser = new Gson().fromJson(message.getBodyJson().toString(), ApplyUser.class);
                addApply(applyUser);
                break;
            case "onSpeakerApplyDel":
                addApplyDel(new Gson().fromJson(message.getBodyJson().toString(), ApplyUser.class));
                break;
            case "onUnspeakerOne":
                SpeakerOffBean speakerOffBean = new Gson().fromJson(message.getBodyJson().toString(), SpeakerOffBean.class);
                // A push with no rid is applied as for this room; one naming another rid is
                // ignored.
                if (StringUtils.isEmpty(speakerOffBean.getRid())) {
                    speakerOff(speakerOffBean);
                } else {
                    if (StringUtils.isNotEmpty(speakerOffBean.getRid())) {
                        if (speakerOffBean.getRid().equals(rid)) {
                            speakerOff(speakerOffBean);
                        }
                    }
                }
                break;
            case "onApply":
                FriendApply friendApply = new Gson().fromJson(message.getBodyJson().toString(), FriendApply.class);
                // Friend requests without a gift are ignored.
                if (friendApply.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(friendApply);
                break;
            case "onHeadChange":
                HeadChangeInfo headChangeInfo = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeInfo.class);
                String headType = headChangeInfo.getHeadType();
                String headId = headChangeInfo.getHeadId();

                // Each seat holding the changed uid gets its frame redrawn. A headId loads the
                // avatar frame, and with neither value the frame views are hidden.
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    SpeakerInfo info = chatSpeakerList.get(i);
                    if (StringUtils.isNotEmpty(info.getUid()) && StringUtils.isNotEmpty(headChangeInfo.getUid())) {
                        if (headChangeInfo.getUid().equals(info.getUid())) {
                            switch (i) {
                                case 0:
                                    FrameImageUtil.replaceImage(VoiceRoomActivity.this, headType, anchor_avatar_type_mask, iv_mask0);
                                    if (StringUtils.isNotEmpty(headId)) {
                                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, headId, mIvAvatarFrame);
                                    } else if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask0.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case 1:
                                    FrameImageUtil.replaceImage(VoiceRoomActivity.this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                    if (StringUtils.isNotEmpty(headId)) {
                                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, headId, mIvLeftAvatarFrame);
                                    } else if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask1.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case 2:
                                    FrameImageUtil.replaceImage(VoiceRoomActivity.this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                    if (StringUtils.isNotEmpty(headId)) {
                                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, headId, mIvRightAvatarFrame);
                                    } else if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask2.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            case "onSpeakerMute":
                SpeakerMuteInfo speakerMuteInfo = new Gson().fromJson(message.getBodyJson().toString(), SpeakerMuteInfo.class);
                // The index is a guest index, so position index + 1 is updated in place.
                SpeakerInfo mq = chatSpeakerList.get(speakerMuteInfo.getIndex() + 1);
                mq.setSpeakerMute(speakerMuteInfo.isMute());
                chatSpeakerList.set(speakerMuteInfo.getIndex() + 1, mq);
                switch (speakerMuteInfo.getIndex()) {
                    case 0:
                        // The muted icon is chosen by the pushed flag; the local stream follows it
                        // only when the seat is the current user's.
                        anchor_mic_guest1.setImageResource(speakerMuteInfo.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        if (StringUtils.isNotEmpty(mq.getUid())) {
                            if (mq.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                                RtcManager.INSTANCE.muteLocalAudioStream(speakerMuteInfo.isMute());
                            }
                        }
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(speakerMuteInfo.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        if (StringUtils.isNotEmpty(mq.getUid())) {
                            if (mq.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                                RtcManager.INSTANCE.muteLocalAudioStream(speakerMuteInfo.isMute());
                            }
                        }
                        break;
                }
                break;
            case "onSpeaker":
            case "onSpeakerOne":
                SpeakerOnAction speakerOnAction = new Gson().fromJson(message.getBodyJson().toString(), SpeakerOnAction.class);
                // Only the owner sees the seat-type label, for the "card", "share" and "newbie"
                // types; other types hide it.
                if (isOwner) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = speakerOnAction.getUser().getSpeakerType();
                    if ("card".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                    } else if ("share".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                    } else if ("newbie".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                    } else {
                        mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
                // Both routes share the seat-on path, which checks whether the user is the current
                // one.
                speakerOn(speakerOnAction);
                break;
            case "onVideoFrameTag":
                HeadChangeInfo videoTags = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeInfo.class);
                if (videoTags != null) {
                    // The video frame data is applied to all three seats through the shared list.
                    FrameImageUtil.setVideoFrameData(VoiceRoomActivity.this, videoTags, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
                }
                break;
            case "onNoFeeling":
                try {
                    // A missing or false flag leaves the view unchanged, and parse errors are
                    // ignored.
                    if (message.getBodyJson().optBoolean("nofeeling")) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception ignored) {
                }
                break;
            case "onRoomChange":
                RoomTypeMsg msg = new Gson().fromJson(message.getBodyJson().toString(), RoomTypeMsg.class);
                // The owner rebuilds at once. A non-owner moving to "2" leaves with a toast unless
                // seated; a seated one leaves the old session and is asked to re-enter. For any
                // other type, a seated user gets the same prompt and an unseated one gets event
                // 15006 and the finish screen.
                roomType = msg.getRoomType();
                changeZSANDDTRoom = true;
                if (isOwner) {
                    // The owner path calls disconnect, not leaveRoom, so no leave request is sent.
                    disconnect();
                    // The list is empty only until initView assigns a new three-entry list;
                    // nothing in between reads it.
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.mipmap.res_n1eswgsc);
                    initView();
                } else {
                    if ("2".equals(roomType)) {
                        String userId = SpUtils.getString(this, "userId");
                        int pos = 0;
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(speakerInfo.getStreamId()) && StringUtils.isNotEmpty(speakerInfo.getUid())) {
                                if (speakerInfo.getUid().equals(userId)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                        // pos stays 0 when the user is on neither guest seat.
                        if (pos == 0) {
                            ToastUtil.show("房主已将房间转为专属房间！");
                            finish();
                            return;
                        }
                        LogUtil.log("HG", "onRoomChange1 leaveRoom()");
                        // Leaves before asking, so declining only needs to finish.
                        leaveRoom();
                        new AlertDialog.Builder(VoiceRoomActivity.this)
                                .setTitle("房间转换为专属聚会")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        int gender = SpUtils.getInt(VoiceRoomActivity.this, "userGender");
                                        int diamond = SpUtils.getInt(VoiceRoomActivity.this, "diamond");
                                        switch (gender) {
                                            case 1:
                                                // Gender 1 needs at least 20 cached diamonds to
                                                // re-enter a type "2" room; with fewer, the dialog
                                                // stays open after the toast.
                                                if (diamond < 20) {
                                                    ToastUtil.show("玫瑰不足，无法上麦");
                                                    return;
                                                }
                                                isInvited = false;
                                                break;
                                            case 2:
                                                // Gender 2 re-enters as invited, so loginRoom
                                                // requests a seat for them.
                                                isInvited = true;
                                                break;
                                        }

                                        // initView runs after leaveRoom, so mIsLeaving is reset
                                        // for the new session.
                                        initView();
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        // Leaving type "2" stops the per-minute charge.
                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        String userId = SpUtils.getString(this, "userId");
                        int pos = 0;
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(speakerInfo.getStreamId()) && StringUtils.isNotEmpty(speakerInfo.getUid())) {
                                if (speakerInfo.getUid().equals(userId)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                        LogUtil.log("HG", "onRoomChange2 leaveRoom()");
                        leaveRoom();
                        // An unseated user is sent to the finish screen; the repeat leaveRoom
                        // there is skipped by the guard.
                        if (pos == 0) {
                            LogUtil.log("HG", "转换房间error");
                            EventBus.getDefault().post(new EventMessage(15006, ""));
                        } else {
                            new AlertDialog.Builder(VoiceRoomActivity.this)
                                    .setTitle("房间转换为大厅聚会")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            int gender = SpUtils.getInt(VoiceRoomActivity.this, "userGender");
                                            switch (gender) {
                                                case 1:
                                                    isInvited = false;
                                                    break;
                                                case 2:
                                                    isInvited = true;
                                                    break;
                                            }

                                            initView();
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }
                }
                break;
            case "onStop":
                AuctionStopInfo auctionStopInfo = new Gson().fromJson(message.getBodyJson().toString(), AuctionStopInfo.class);
                // This is the server's onStop route, not the lifecycle method: "kickMsg" leaves
                // the room, and other types only show a notice.
                if (!TextUtils.isEmpty(auctionStopInfo.getType()) && auctionStopInfo.getType().equals("kickMsg")) {
                    LogUtil.log("HG", "onStop leaveRoom()");
                    leaveRoom();
                } else {
                    // A time of 1 or less shows the server message or a stop notice; a longer time
                    // shows the minutes of maintenance.
                    if (auctionStopInfo.getTime() <= 1) {
                        if (StringUtils.isNotEmpty(auctionStopInfo.getMsg())) {
                            ToastUtil.show(auctionStopInfo.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    } else {
                        if (StringUtils.isNotEmpty(auctionStopInfo.getMsg())) {
                            ToastUtil.show(auctionStopInfo.getMsg());
                        } else {
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", auctionStopInfo.getTime()));
                        }
                    }
                }
                break;
            case "onInviteGuest":
                InviteBean inviteBean = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                // Builds the invite text from the inviter's nickname and, for users not of gender
                // 2, a cost hint: the card count if any, free while fewer than three free seat-ons
                // are used, otherwise 20 roses. For example, "speakerFree" 1 with no cards gives
                // the free hint, since 3 − 1 = 2.
                StringBuilder sb = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        sb.append("主播");
                    } else {
                        sb.append("主播");
                    }
                }
                sb.append(inviteBean.getNickName());
                sb.append("邀请您来上麦");
                if (SpUtils.getInt(this, "userGender") != 2) {
                    int cardCount = SpUtils.getInt(VoiceRoomActivity.this, "KEY_SPEAKER_CARD_COUNT");
                    if (cardCount > 0) {
                        sb.append(String.format("（还有%d张上麦卡）", cardCount));
                    } else {
                        if ((3 - SpUtils.getInt(VoiceRoomActivity.this, "speakerFree")) > 0) {
                            sb.append("（本次免费）");
                        } else {
                            sb.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                }
                // Inflated once; later invites reuse the views found here.
                if (inviteDialog == null) {
                    View inVoteView = LayoutInflater.from(this).inflate(R.layout.layout_iq0y70, null);
                    dialog_room_invite_icon = inVoteView.findViewById(R.id.dialog_room_invite_icon);
                    dialog_room_invite_icon_tag = inVoteView.findViewById(R.id.dialog_room_invite_icon_tag);
                    dialog_room_invite_tv_content = inVoteView.findViewById(R.id.dialog_room_invite_tv_content);
                    dialog_room_invite_btn_cancel = inVoteView.findViewById(R.id.dialog_room_invite_btn_cancel);
                    dialog_room_invite_btn_confirm = inVoteView.findViewById(R.id.dialog_room_invite_btn_confirm);

                    inviteDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                            .setView(inVoteView)
                            .setCancelable(false)
                            .create();
                    inviteDialog.setCanceledOnTouchOutside(false);
                    inviteDialog.setCancelable(false);
                }
                // The text is reset on every invite.
                dialog_room_invite_tv_content.setText(sb.toString());
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        if (StringUtils.isNotEmpty(ownerInfo.getAvatar())) {
                            // http-prefixed avatars load as given, others are joined to the CDN
                            // base, and an empty one uses a gender default.
                            if (ownerInfo.getAvatar().startsWith("http")) {
                                ImageUtils.showImg(VoiceRoomActivity.this, ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                            } else {
                                ImageUtils.showImg(VoiceRoomActivity.this, AppConfig.CND_AVATAR + ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                            }
                        } else {
                            if (ownerInfo.getGender() == 2) {
                                ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_ijsd0dov, dialog_room_invite_icon, true);
                            } else {
                                ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_tri192z8, dialog_room_invite_icon, true);
                            }
                        }
                        if (ownerInfo.getGender() == 2) {
                            ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_obzmjlo6, dialog_room_invite_icon_tag, false);
                        } else {
                            ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_ndm73mrd, dialog_room_invite_icon_tag, false);
                        }
                    }
                }

                // Listeners are rebound on each invite, so only the latest binding is active.
                dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", SpUtils.getInt(VoiceRoomActivity.this, "userGender")), getDiamondTag()));
                        if (inviteDialog != null) {
                            inviteDialog.dismiss();
                        }
                    }
                });
                dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting requires a bound phone.
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                            return;
                        }

                        // Marks this request as started from the invite dialog for the seat-on
                        // trace.
                        pointTag = 2;
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", SpUtils.getInt(VoiceRoomActivity.this, "userGender")), getDiamondTag()));

                        if (inviteDialog != null) {
                            inviteDialog.dismiss();
                        }
                        // A seat-banned user dismisses the dialog and goes no further.
                        if (!SpeakerForbidChecker.isStopUpForbid(VoiceRoomActivity.this)) {
                            // 未被禁麦
                            checkSpeakerStatus();
                        }


                    }
                });
                // Shown, and the show traced, only if it is not already showing.
                if (!inviteDialog.isShowing()) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s", SpUtils.getInt(VoiceRoomActivity.this, "userGender")), getDiamondTag()));
                    inviteDialog.show();
                }
                break;
            case "onKickRoom":
                KickRoomBean kickRoomBean = new Gson().fromJson(message.getBodyJson().toString(), KickRoomBean.class);
                // The kicked user leaves; the uid is removed from the lists and seats in every
                // case.
                if (kickRoomBean.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                    Toast.makeText(VoiceRoomActivity.this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(kickRoomBean.getUid());
                break;
            case "onUpdate":
                cn.torvalor.bean.UserInfo updateInfo = new Gson().fromJson(message.getBodyJson().toString(), cn.torvalor.bean.UserInfo.class);
                // The count must be a decimal string; any other non-empty text throws from
                // parseInt.
                if (StringUtils.isNotEmpty(updateInfo.getSpeakerCount())) {
                    SpUtils.saveInt(VoiceRoomActivity.this, "key_speaker_count", Integer.parseInt(updateInfo.getSpeakerCount()));
                }
                break;
            case "onLoveBind":
                GiftMessage giftMessage = new Gson().fromJson(message.getBodyJson().toString(), GiftMessage.class);
                // A love-bind push becomes a type 3 ticker item built from sender and receiver
                // fields.
                QrItem qrItem = new QrItem();
                qrItem.setAvatar(giftMessage.getSendAvatar());
                qrItem.setReceiverAvatar(giftMessage.getReceiveAvatar());
                qrItem.setGender(giftMessage.getSendGender());
                qrItem.setReceiverGender(giftMessage.getReceiveGender());
                qrItem.setNickName(giftMessage.getSendNickName());
                qrItem.setReceiverName(giftMessage.getReceiveNickName());
                qrItem.setType(3);
                addQrList(qrItem);
                break;
            case "onLoverDay":
                // The body is parsed directly as a ticker item.
                addQrList(new Gson().fromJson(message.getBodyJson().toString(), QrItem.class));
                break;
            case "onFaceEffect":
                String faceEffectJson = message.getBodyJson().toString();
                LogUtil.log("HG", "faceEffectJson=>" + faceEffectJson);
                // The face effect list from the push is added to the RTC props.
                FaceEffectConfig faceEffectConfig = new Gson().fromJson(faceEffectJson, FaceEffectConfig.class);
                singRoomAgoraManager.addProp(faceEffectConfig.getFaceEffects());
                break;
            case "onVacate":
                AskForLeaveBean askForLeaveBean = new Gson().fromJson(message.getBodyJson().toString(), AskForLeaveBean.class);
                // No time left stops the countdown and hides both leave indicators. With time
                // left, the owner gets the countdown and a notice with the allowed minutes, and
                // viewers see the owner's avatar and leave text.
                if (askForLeaveBean != null) {
                    if (askForLeaveBean.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                    } else {
                        if (isOwner) {
                            countDownTime(askForLeaveBean);
                            // %d needs getAskForLeaveTime to return an integral type; the
                            // countdown view becomes visible only when the notice is closed.
                            DialogUtil.getInstance().show(VoiceRoomActivity.this, "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askForLeaveBean.getAskForLeaveTime()), "我知道了", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Viewers need enterRoom and its owner info here.
                            String avatarUrl = enterRoom.getOwnerInfo().getAvatar();
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (SpUtils.getInt(VoiceRoomActivity.this, "userGender") == 1) {
                                    mIvNormalZdc.setBackgroundResource(R.mipmap.res_tri192z8);
                                } else {
                                    mIvNormalZdc.setBackgroundResource(R.mipmap.res_ijsd0dov);
                                }
                            } else {
                                if (avatarUrl.startsWith("http")) {
                                    Glide.with(VoiceRoomActivity.this).asDrawable().load(avatarUrl).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                } else {
                                    String avatar = AppConfig.CND_AVATAR + avatarUrl;
                                    Glide.with(VoiceRoomActivity.this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                }
                            }
                            mIvNormalZdc.setVisibility(View.VISIBLE);
                            mTvNormalZdc.setVisibility(View.VISIBLE);
                        }
                    }

                }
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            case "onSpeakerExclusive":
                specialHandler.sendEmptyMessage(0);
                break;
        }
    }
    private AskForLeaveView mCountdownView;

    /**
     * Shows the full leave length, then counts down from the seconds left.
     */
    private void countDownTime(AskForLeaveBean leaveBean) {
        // bindData gets the full leave length while updateTime gets the remaining seconds.
        mCountdownView.bindData(leaveBean.getAskForLeaveTime());
        if (leaveBean.getAskForLeaveSurplusTime() > 0) {
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            // A remaining time of 0 or less starts no countdown.
            final long duration = leaveBean.getAskForLeaveSurplusTime();
            // intervalRange(0, n, 0, 1 s) emits 0 to n − 1, the first at once and then one per
            // second. With 120 s left, the view shows 120 down to 1, the last 119 s after the
            // first.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // duration − aLong turns the emitted count into remaining seconds.
                            mCountdownView.updateTime((int) (duration - aLong));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // When the count ends the view hides and the activity finishes.
                            mCountdownView.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns "diamond" only for gender 1 with three or more free seat-ons used, and null
     * otherwise; it is used as a trace tag.
     */
    private String getDiamondTag() {
        if (1 == SpUtils.getInt(this, "userGender")) {
            if (3 <= SpUtils.getInt(this, "speakerFree")) {
                return "diamond";
            }
        }
        return null;
    }

    /**
     * Switches rooms from a chest tap. Types 1 and 2 stay in this activity. Types 5 and 7 finish
     * and open the owner-entry or auction screen. Any other code only resets the flags and timers.
     */
    private void exitRoom(int code, String roomId) {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        // The old room is left, event 50030 posted, and initView enters the rid the caller set.
        if (code == 1 || code == 2) {
            LogUtil.log("HG", "exitRoom leaveRoom()");
            leaveRoom();
            EventBus.getDefault().post(new EventMessage(50030));
            initView();
        } else {
            // finish runs before the new screen starts; the new screen is still started from this
            // activity's context.
            if (code == 5) {
                finish();
                RoomOwnerEntryActivity.startActivity(this, roomId, String.valueOf(code), false);
            } else if (code == 7) {
                finish();
                AuctionRoomActivity.start(this, roomId, String.valueOf(code), false);

            }

        }
    }

    /**
     * Queues a ticker item. The handler is started only when the list was empty before this item
     * and qrShowed is false, so items arriving while one shows wait their turn.
     */
    private void addQrList(QrItem qrBean) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null) {
            qrHandler = new RoomSpeakerHelper.QRHandler();
        }
        if (qrList.size() > 0) {
            qrList.add(qrBean);
        } else {
            qrList.add(qrBean);
            if (!qrShowed) {
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Types 0, 1, 5 and 99999 go to the world view and type 3 to the marquee. The view returns its
     * display time, and the next item is due 200 ms after that.
     */
    private void showQR(QrItem qrBean) {
        int t1 = 0;
        switch (qrBean.getType()) {
            case 1:
            case 0:
            case 5:
            case 99999:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                t1 = qr1View.updateView(qrBean, qrBean.getType());
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                t1 = qr3View.updateView(qrBean);
                break;
        }
        if (qrHandler != null) {
            // Any other type shows nothing and returns 0, so the next item is due after 200 ms.
            qrHandler.sendEmptyMessageDelayed(0, t1 + 200);
        }
    }

    private void setContent(TextView textView, String text) {
        textView.setText(text);
    }

    /**
     * Adds an audience member to the matching gender list and onlineList, without duplicates by
     * uid and skipping the current user. The open online dialog is refreshed, and the owner's
     * counts are redrawn for every user, including the current one.
     */
    private void addUser(ChatMessage2 user) {
        if (!user.getUid().equals(SpUtils.getString(this, "userId"))) {
            boolean imageBool = false;
            if (user.getGender() == 2) {
                for (ChatMessage2 chatMessage : femaleList) {
                    if (chatMessage.getUid().equals(user.getUid())) {
                        imageBool = true;
                        break;
                    }
                }
                if (!imageBool) {
                    femaleList.add(user);
                }
            } else {
                for (ChatMessage2 chatMessage : maleList) {
                    if (chatMessage.getUid().equals(user.getUid())) {
                        imageBool = true;
                        break;
                    }
                }
                if (!imageBool) {
                    maleList.add(user);
                }
            }
            // onlineList is deduplicated on its own, separate from the gender lists.
            boolean bool = false;
            for (ChatMessage2 chatMessage : onlineList) {
                if (chatMessage.getUid().equals(user.getUid())) {
                    bool = true;
                    break;
                }
            }
            if (!bool) {
                onlineList.add(user);
            }

            // The dialog gets the updated list only while visible; a closed one keeps the copy it
            // was built with.
            if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
                roomOnlineUserDialogFragment.setOnlineList(onlineList);
            }
        }
        updateOnlineCount();
    }

    /**
     * Owner only, and blocked users are ignored.
     */
    private void addApply(ApplyUser applyUser) {
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(this, applyUser.getUid())) {
                return;
            }
            // Outside type "2", an application counts only for users already in maleList or
            // femaleList: their apply flag is updated and the application replaces any older one
            // for that uid.
            if (!"2".equals(roomType)) {
                for (int i = 0; i < maleList.size(); i++) {
                    if (maleList.get(i).getUid().equals(applyUser.getUid())) {
                        maleList.get(i).setSpeakerApply(applyUser.isSpeakerApply());
                        for (int j = 0; j < applyMaleList.size(); j++) {
                            ApplyUser applyUser1 = applyMaleList.get(j);
                            if (applyUser1.getUid().equals(applyUser.getUid())) {
                                applyMaleList.remove(applyUser1);
                            }
                        }
                        applyMaleList.add(applyUser);
                        break;
                    }
                }
                for (int i = 0; i < femaleList.size(); i++) {
                    if (femaleList.get(i).getUid().equals(applyUser.getUid())) {
                        femaleList.get(i).setSpeakerApply(applyUser.isSpeakerApply());
                        for (int j = 0; j < applyFemaleList.size(); j++) {
                            ApplyUser applyUser1 = applyFemaleList.get(j);
                            if (applyUser1.getUid().equals(applyUser.getUid())) {
                                applyFemaleList.remove(applyUser1);
                            }
                        }
                        applyFemaleList.add(applyUser);
                        break;
                    }
                }
            } else {
                // In type "2" the applicant goes into the apply list for their gender, and their
                // audience entry is replaced with a new one marked as applying.
                if (applyUser.getGender() == 2) {
                    for (int i = 0; i < applyFemaleList.size(); i++) {
                        ApplyUser applyUser1 = applyFemaleList.get(i);
                        if (applyUser1.getUid().equals(applyUser.getUid())) {
                            applyFemaleList.remove(applyUser1);
                        }
                    }
                    applyFemaleList.add(applyUser);

                    for (int k = 0; k < femaleList.size(); k++) {
                        ChatMessage2 chatMessage2 = femaleList.get(k);
                        if (chatMessage2.getUid().equals(applyUser.getUid())) {
                            femaleList.remove(chatMessage2);
                        }
                    }
                    // The new audience entry copies the applicant's avatar, name, age, location,
                    // gender, diamond count and uid.
                    ChatMessage2 data = new ChatMessage2();
                    data.setAvatar(applyUser.getAvatar());
                    data.setNickName(applyUser.getNickName());
                    data.setAge(applyUser.getAge());
                    data.setLocation(applyUser.getLocation());
                    data.setGender(applyUser.getGender());
                    data.setSpeakerApply(true);
                    data.setDiamond(applyUser.getDiamond());
                    data.setUid(applyUser.getUid());
                    femaleList.add(data);
                } else {
                    for (int h = 0; h < applyMaleList.size(); h++) {
                        ApplyUser applyUser1 = applyMaleList.get(h);
                        if (applyUser1.getUid().equals(applyUser.getUid())) {
                            applyMaleList.remove(applyUser1);
                        }
                    }
                    applyMaleList.add(applyUser);

                    for (int k = 0; k < maleList.size(); k++) {
                        ChatMessage2 chatMessage2 = maleList.get(k);
                        if (chatMessage2.getUid().equals(applyUser.getUid())) {
                            maleList.remove(chatMessage2);
                        }
                    }
                    ChatMessage2 data = new ChatMessage2();
                    data.setAvatar(applyUser.getAvatar());
                    data.setNickName(applyUser.getNickName());
                    data.setAge(applyUser.getAge());
                    data.setLocation(applyUser.getLocation());
                    data.setGender(applyUser.getGender());
                    data.setSpeakerApply(true);
                    data.setDiamond(applyUser.getDiamond());
                    data.setUid(applyUser.getUid());
                    maleList.add(data);
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * Only the owner of a type "2" room removes applications. The user leaves both the apply list
     * and the audience list of their gender.
     */
    private void addApplyDel(ApplyUser applyUser) {
        if (isOwner && "2".equals(roomType)) {
            if (applyUser.getGender() == 2) {
                for (int i = 0; i < applyFemaleList.size(); i++) {
                    ApplyUser applyUser1 = applyFemaleList.get(i);
                    if (applyUser1.getUid().equals(applyUser.getUid())) {
                        applyFemaleList.remove(applyUser1);
                    }
                }
                for (int k = 0; k < femaleList.size(); k++) {
                    ChatMessage2 chatMessage2 = femaleList.get(k);
                    if (chatMessage2.getUid().equals(applyUser.getUid())) {
                        femaleList.remove(chatMessage2);
                    }
                }
            } else {
                for (int i = 0; i < applyMaleList.size(); i++) {
                    ApplyUser applyUser1 = applyMaleList.get(i);
                    if (applyUser1.getUid().equals(applyUser.getUid())) {
                        applyMaleList.remove(applyUser1);
                    }
                }
                for (int k = 0; k < maleList.size(); k++) {
                    ChatMessage2 chatMessage2 = maleList.get(k);
                    if (chatMessage2.getUid().equals(applyUser.getUid())) {
                        maleList.remove(chatMessage2);
                    }
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * Removes the uid from every list, at most one match per list because each loop breaks after
     * removing. It then frees any guest seat the uid holds.
     */
    private void removeUser(String uid) {
        if (maleList != null) {
            for (ChatMessage2 chatMessage : maleList) {
                if (chatMessage.getUid().equals(uid)) {
                    maleList.remove(chatMessage);
                    break;
                }
            }
        }
        if (femaleList != null) {
            for (ChatMessage2 chatMessage : femaleList) {
                if (chatMessage.getUid().equals(uid)) {
                    femaleList.remove(chatMessage);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ApplyUser applyUser : applyMaleList) {
                if (applyUser.getUid().equals(uid)) {
                    applyMaleList.remove(applyUser);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ApplyUser applyUser : applyFemaleList) {
                if (applyUser.getUid().equals(uid)) {
                    applyFemaleList.remove(applyUser);
                    break;
                }
            }
        }
        if (onlineList != null) {
            for (ChatMessage2 chatMessage : onlineList) {
                if (chatMessage.getUid().equals(uid)) {
                    onlineList.remove(chatMessage);
                    break;
                }
            }
        }
        if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
            if (onlineList != null) {
                roomOnlineUserDialogFragment.setOnlineList(onlineList);
            }
        }
        updateOnlineCount();

        // Starts at 1, so the owner seat is never freed here.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(speakerInfo.getStreamId()) && StringUtils.isNotEmpty(speakerInfo.getUid())) {
                if (speakerInfo.getUid().equals(uid)) {
                    switch (i) {
                        case 1:
                            singRoomAgoraManager.speakerOffAction(speakerInfo.getUid(), false, 1);
                            hideGuest1RankAvatars();
                            speakerInfo.resetSpeaker();
                            chatSpeakerList.set(i, speakerInfo);
                            if (interestHandler != null) {
                                interestHandler.removeCallbacksAndMessages(null);
                            }
                            break;
                        case 2:
                            singRoomAgoraManager.speakerOffAction(speakerInfo.getUid(), false, 2);
                            hideGuest2RankAvatars();
                            speakerInfo.resetSpeaker();
                            chatSpeakerList.set(i, speakerInfo);
                            if (interestHandler != null) {
                                interestHandler.removeCallbacksAndMessages(null);
                            }
                            break;
                    }
                }
            }
        }
        // The owner's open invite dialog refreshes so it stops offering the departed user.
        if (isOwner) {
            if (inviteSpeakerDialogFragment != null && inviteSpeakerDialogFragment.isVisible()) {
                inviteSpeakerDialogFragment.updateInviteData();
            }
        }
    }

    /**
     * Owner only. In type "2" each label reads applications / whether that seat has a stream (1 or
     * 0). Elsewhere it reads applications / audience of that gender minus blocked users, floored
     * at 0.
     */
    private void updateOnlineCount() {
        if (isOwner) {
            if ("2".equals(roomType)) {
                StringBuilder sb = new StringBuilder();
                // The left label uses applyMaleList and seat 1, the right label applyFemaleList
                // and seat 2.
                sb.append(applyMaleList.size()).append("申请/").append(!StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 1 : 0).append("在线");
                anchor_guest1_online.setText(sb.toString());
                sb.delete(0, sb.toString().length());
                sb.append(applyFemaleList.size()).append("申请/").append(!StringUtils.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 1 : 0).append("在线");
                anchor_guest2_online.setText(sb.toString());
            } else {
                // For example, three users in maleList with one blocked and two applications give
                // "2申请/2在线".
                int maleCount = maleList.size();
                if (!CommonHelper.isEmpty(maleList)) {
                    for (ChatMessage2 male : maleList) {
                        if (BlackListHelper.isHasBlackList(this, male.getUid())) {
                            --maleCount;
                        }
                    }
                    // The floor keeps the label from going negative.
                    if (maleCount < 0) {
                        maleCount = 0;
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(applyMaleList.size()).append("申请/").append(maleCount).append("在线");
                anchor_guest1_online.setText(sb.toString());
                int femaleCount = femaleList.size();
                if (!CommonHelper.isEmpty(femaleList)) {
                    for (ChatMessage2 female : femaleList) {
                        if (BlackListHelper.isHasBlackList(this, female.getUid())) {
                            --femaleCount;
                        }
                    }

                    if (femaleCount < 0) {
                        femaleCount = 0;
                    }
                }
                sb.delete(0, sb.toString().length());
                sb.append(applyFemaleList.size()).append("申请/").append(femaleCount).append("在线");
                anchor_guest2_online.setText(sb.toString());
            }
        }
    }

    /**
     * Stops the RTC engine first, clears every handler and animator, posts the exit events and
     * unregisters from EventBus, then leaves the room; the mIsLeaving guard skips the leave if it
     * already ran.
     */
    @Override
    protected void onDestroy() {
        // Disconnected before leaveRoom, which calls disconnect again as part of its teardown.
        singRoomAgoraManager.disconnect();
        if (freeHandler != null)
            freeHandler.removeCallbacksAndMessages(null);
        // Both branches only log.
        if (isOwner && pushSy > 3000) {

            LogUtil.log("HG", "onDestroy pushSy -->" + pushSy);

        } else {
            LogUtil.log("HG", "onDestroy isOwner -->" + isOwner);
        }
        // A pending version update is reported as event 70026 on exit.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }
        // The animators are cancelled before being nulled, so a running slide cannot touch the
        // panel after destroy.
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if (inviteCountDownHandler != null){
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }
        if (layout_special_gift != null){
            layout_special_gift.clearAnimation();
        }
        if (qr1View != null)
            qr1View.clearAnimator();
        if (qr3View != null)
            qr3View.clearAnimator();
        showAnimator = null;
        hideAnimator = null;

        // userPresenter must exist, which holds once initView has run.
        userPresenter.detachView();
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;

        if (interestHandler != null){
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Posted while still registered; this class has no case for 88888.
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);
        LogUtil.log("HG", "onDestroy leaveRoom()");
        // Leaving after the handlers are cleared means nothing queued can re-enter the room.
        leaveRoom();
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }
        MusicPlayerManager.getInstance().releaseAllPlayer();
        super.onDestroy();
    }




    /**
     * Registers RTC callbacks that re-post their UI work to the main thread, then runs loginRoom.
     * Seat indexes in the callbacks are list positions 0-2; the remaining callbacks do nothing
     * here.
     */
    private void initRoom() {

        // Registration and login run together on the UI thread, so the callback is set before
        // initRtcEngine in loginRoom can fire it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces any callback set for an earlier room.
                singRoomAgoraManager.setOnAgoraRoomCallback(new AgoraSingController.OnAgoraRoomCallback() {
                    @Override
                    public void setupRemoteVideoUpdateUI(SurfaceView mRemoteView, int index) {
                        // Callbacks may arrive on an RTC thread, so each UI update goes through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRemoteVideoUI(mRemoteView, index);
                            }
                        });
                    }

                    @Override
                    public void onJoinChannelSuccessUpdateUI(int uid) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatSpeakerList != null) {
                                    for (SpeakerInfo mq : chatSpeakerList
                                    ) {
                                        // The int uid is formatted as decimal text to compare with
                                        // the stored uid string.
                                        if (String.format("%s", uid).equals(mq.getUid())) {
                                            int indexOf = chatSpeakerList.indexOf(mq);
                                            if (indexOf == 0) {
                                                layout_user00.setVisibility(View.VISIBLE);
                                            } else if (indexOf == 1) {
                                                layout_user11.setVisibility(View.VISIBLE);
                                            } else if (indexOf == 2) {
                                                layout_user22.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void setupLocalVideoUpdateUI(int index, SurfaceView mLocalView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupLocalVideoUI(index, mLocalView);
                            }
                        });
                    }

                    // A seat going offline on the RTC side resets only that seat's views; the list
                    // entry is left as it is.
                    @Override
                    public void speakerOffUpdateUI(int index) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetSpeakerUi(index);
                            }
                        });
                    }

                    @Override
                    public void onError(int err) {
                    }

                    @Override
                    public void onLyricResult(String lyricUrl) {
                    }

                    @Override
                    public void onPlayErrorMsg(String msg) {
                    }

                    @Override
                    public void onRemoteVideoStateChanged(int uid, int state, int reason) {


                    }

                    @Override
                    public void onUpdateTime(long time) {
                    }

                    @Override
                    public void onUpdateTotalDuration(long totalDuration) {
                    }
                });
                Log.d("HG", "initRoom: ");
                loginRoom();
            }
        });

    }


    /**
     * Checks seat rules for type "2", clears empty seat views, passes enterRoom to every helper,
     * sets the owner's seat-type label, may request a seat, and starts the RTC engine with the
     * room's config. enterRoom must be set.
     */
    private void loginRoom() {
        // Keeps the first entry time through a type conversion.
        if (!changeZSANDDTRoom)
            kbTime = System.currentTimeMillis();
        // A null speaker list counts as no guests.
        ArrayList<UserInfoBean> speaker = enterRoom.getSpeaker();

        UserInfoBean firstSpeaker = null;
        UserInfoBean secondSpeaker = null;

        // Only lists of size 1 or 2 fill the slots. An empty list, or one with more than two
        // entries, leaves both firstSpeaker and secondSpeaker null.
        if (speaker != null) {
            if (speaker.size() == 2) {
                firstSpeaker = speaker.get(0);
                secondSpeaker = speaker.get(1);
            } else if (speaker.size() == 1) {
                firstSpeaker = speaker.get(0);
            }
        }

        // In room type "2", a visible (userHide 0) non-owner may stay only if the slot for their
        // gender is empty or already theirs. Gender 1 checks firstSpeaker and gender 2 checks secondSpeaker. Any
        // other gender value skips the check.
        if ("2".equals(roomType)) {
            if (!isOwner) {
                if (SpUtils.getInt(this, "userHide") ==0) {
                    if (SpUtils.getInt(this, "userGender") == 1) {
                        if (firstSpeaker != null){
                            if (!firstSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                                ToastUtil.show("当前麦序已有人");
                                finish();
                                return;
                            }
                        }
                    } else if (SpUtils.getInt(this, "userGender") == 2) {
                        if (secondSpeaker != null){
                            if (!secondSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                                ToastUtil.show("当前麦序已有人");
                                finish();
                                return;
                            }
                        }
                    }

                }
            }
        }
        // Empty guest seats drop any video and show their invite placeholders.
        if (firstSpeaker == null) {
            resetSpeakerUi(1);
        }
        if (secondSpeaker == null) {
            resetSpeakerUi(2);
        }
        Log.d("HG", "loginRoom: " + AppConfig.ROOM_HEAD + rid);
        int i = SpUtils.getInt(this, "userGender");
        // Every helper gets the room data before the engine starts.
        for (RoomEventObserver brm : roomHelpers
        ) {
            brm.enterRoom(enterRoom);
        }

        // startHandler runs only when the owner is known.
        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            if (!isOwner || firstSpeaker == null){
                mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
            }else {
                mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                String speakerType = firstSpeaker.getSpeakerType();
                if ("card".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                } else if ("share".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                } else if ("newbie".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                }else{
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
            }
            startHandler();
        }
        // An invited non-owner of gender 2 requests a seat at once. Without an invite, a visible
        // non-owner in a type "2" room does the same. pointTag 3 marks this automatic request.
        if (isInvited && !isOwner) {
            if (i == 2){
                pointTag = 3;
                RoomSpeakerHelper.getInstance().goToSpeaker();
            }
        } else {
            if ("2".equals(roomType))
                if (!isOwner) {
                    if (SpUtils.getInt(this, "userHide") ==0){
                        pointTag = 3;
                        RoomSpeakerHelper.getInstance().goToSpeaker();
                    }
                }
        }
        // The engine is started again, now with the room's config instead of the one available in
        // initView.
        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList, enterRoom.getAgoraConfig());
        SpeakerInfo mq = chatSpeakerList.get(1);
        SpeakerInfo mq2 = chatSpeakerList.get(2);
        // Stored guest mute flags are applied after the engine exists.
        initSpeakerMuteStatus(mq, mq2);
    }



    /**
     * 麦序有空位弹框，结合新手标示检测
     */
    private void checkToDialog() {
        // Type "1" only, and not for gender 2. When position 1 is empty and the user is on no
        // seat, a newcomer still before "key_new_user_time" with fewer than three seat-ons gets a
        // dialog about the position 2 user, or the owner when position 2 is empty.
        if ("1".equals(roomType)) {
            if (SpUtils.getInt(this, "userGender") == 2) {
                return;
            }
            // Needs at least three entries, which initView guarantees unless the list was just
            // cleared.
            if (chatSpeakerList != null && chatSpeakerList.size() > 2) {
                boolean isInRoom = false;
                for (SpeakerInfo mq : chatSpeakerList) {
                    if (StringUtils.isNotEmpty(mq.getUid())) {
                        if (mq.getUid().equals(SpUtils.getString(this, "userId"))) {
                            isInRoom = true;
                            break;
                        }
                    }
                }
                // Owners and seated users never see the dialog.
                if (!isOwner && !isInRoom && StringUtils.isEmpty(chatSpeakerList.get(1).getUid())) {

                    // "key_speaker_count" is the seat-on count saved by the onUpdate route.
                    int lastSpeakMic = SpUtils.getInt(this, "key_speaker_count");
                    // The newcomer window is an absolute time stored in "key_new_user_time".
                    boolean isSpeaker = System.currentTimeMillis() < SpUtils.getLong(this, "key_new_user_time");
                    if (inviteNewRoomDialog == null) {
                        inviteNewRoomDialog = new MicApplyDialog(this, R.style.UserPreferDialogStyle);
                    }
                    // Prefers the right guest and falls back to the owner when that seat is empty.
                    SpeakerInfo mq = chatSpeakerList.get(2);
                    if (StringUtils.isEmpty(mq.getUid())) {
                        mq = chatSpeakerList.get(0);
                    }
                    if (mq != null && !StringUtils.isEmpty(mq.getUid())) {
                        // With two seat-ons the dialog shows; with three it does not.
                        if (isSpeaker && lastSpeakMic < 3) {
                            mq.setStreamId("4");
                            if (userPresenter != null)
                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029000000000", "新手上麦弹窗", null, null, "2"));
                            inviteNewRoomDialog.setDataAndEvent(mq, new MicApplyDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof String) {
                                        String string = (String) object;
                                        switch (string) {

                                            case "1":
                                                if (userPresenter != null)
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "2"));
                                                break;
                                            case "2":
                                                // Accepting needs at least one cached diamond; with
                                                // less, the charge flow opens instead.
                                                if (SpUtils.getInt(VoiceRoomActivity.this, "diamond") < 1) {
                                                    ToastUtil.show("玫瑰不足");
                                                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                                        @Override
                                                        public void onConfirm(Object object) {
                                                            if (object instanceof ChargeGoods) {//玫瑰
                                                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                                                    return;
                                                                }
                                                                Log.d("HG", "onConfirm:BZG== " + object.toString());
                                                                ChargeGoods bzg = (ChargeGoods) object;
                                                                goodsCount = bzg.getDiamond();
                                                                Map<String, Object> map = new HashMap<>();
                                                                map.put("goodsId", bzg.getId());
                                                                map.put("goodsType", "diamond");
                                                                map.put("source", mMoneyType);
                                                                int chargeType = bzg.getChargeType();
                                                                switch (chargeType) {
                                                                    case 0:
                                                                        userPresenter.createOrder(map);
                                                                        break;
                                                                    case 1:
                                                                        userPresenter.createAliOrder(map);
                                                                        break;
                                                                }
                                                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // formNewDialog is set to 4 before goToNewbieSpeakerAfterPermission, so the
                                                    // request runs with that value.
                                                    inviteNewRoomDialog.dismiss();
                                                    formNewDialog = 4;
                                                    goToNewbieSpeakerAfterPermission();
                                                }
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }


                }
            }
        }
    }



    /**
     * Parses the enter reply into enterRoom. A kick time posts 13004, a non-zero error or status
     * code posts 15003, and a missing owner posts 70024. On success, viewers see the leave state,
     * 13000 fills the screen, the forbid flag is computed, initRoom starts RTC and face props are
     * set.
     */
    private void parseEnterRoom(PomeloPacket.Message data) {
        enterRoom = new Gson().fromJson(data.getBodyJson().toString(), RoomInfo.class);
        LogUtil.log("HG", "parseEnterRoom: enterRoom");
        // A positive kick time takes priority over every other check.
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("HG", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
        } else {
            // Both error and statusCode must be zero for the room to open.
            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                // Without owner info the screen cannot fill seat 0, so the room-error layer is
                // shown.
                if (enterRoom.getOwnerInfo() == null) {
                    LogUtil.log("HG", "onData: enterRoom" + data.getBodyJson());
                    EventBus.getDefault().post(new EventMessage(70024));
                } else {
                    RtcConfigs.setSocketDisconnectByRoom(false);

                    // The owner restores a running leave countdown.
                    if (isOwner){

                        if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                            runOnUiThread(() -> {
                                AskForLeaveBean askForLeaveBean = new AskForLeaveBean();
                                askForLeaveBean.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                                askForLeaveBean.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                                mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                countDownTime(askForLeaveBean);
                            });
                        }
                    }else {

                        runOnUiThread(() -> {


                            // Viewers see the leave text and avatar only while time is left.
                            mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                            mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() <= 0 ? View.GONE : View.VISIBLE);

                            if (enterRoom.getOwnerInfo().getGender() == 2){

                                mTvNormalZdc.setText("主播请假中\n稍等即回...");
                            }else {
                                mTvNormalZdc.setText("主播请假中\n稍等即回...");
                            }
                            if (enterRoom.getAskForLeaveSurplusTime() > 0){
                                String avatar = enterRoom.getOwnerInfo().getAvatar();
                                if (TextUtils.isEmpty(avatar)){
                                    if (SpUtils.getInt(this, "userGender") == 1) {
                                        mIvNormalZdc.setBackgroundResource(R.mipmap.res_tri192z8);
                                    } else {
                                        mIvNormalZdc.setBackgroundResource(R.mipmap.res_ijsd0dov);
                                    }
                                }else  {

                                    if (avatar.startsWith("http")){
                                        Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });

                                    }else {
                                        String s = AppConfig.CND_AVATAR + avatar;
                                        Glide.with(this).asDrawable().load(s).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });

                                    }
                                }


                            }


                        });

                    }








                    // Posted before initRoom, so the seats are filled before the RTC start.
                    EventBus.getDefault().post(new EventMessage(13000));

                    // Computed from the room data just parsed.
                    isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, enterRoom);

                    //初始化唱歌相关
                    initRoom();

                    // Props start from an empty config when the room sends none.
                    runOnUiThread(() -> {
                        FaceEffectConfig faceEffectConfig = new FaceEffectConfig();
                        if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                            faceEffectConfig.setFaceEffects(enterRoom.getFaceEffects());
                        }
                        singRoomAgoraManager.initProp(faceEffectConfig.getFaceEffects());
                    });


                }
            } else {
                // Errors hand the whole room info to 15003, which reads the error for the finish
                // text.
                LogUtil.log("HG", "enterRoom error--->" + enterRoom.getError());
                EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
            }
        }
    }

    /**
     * 清除礼物与麦位数据
     */
    private void clearView() {
        // Seats with a uid are taken off on the RTC side, flagged as self when the seat is the
        // current user's; empty seats are skipped. The list entries themselves are not reset.
        if (roomGiftHelper != null) {
            roomGiftHelper.clear();
        }

        if (chatSpeakerList != null) {
            SpeakerInfo first = chatSpeakerList.get(0);
            SpeakerInfo second = chatSpeakerList.get(1);
            SpeakerInfo third = chatSpeakerList.get(2);
            String userId = SpUtils.getString(VoiceRoomActivity.this, "userId");
            // A seat is flagged as self only when userId is non-empty and equals the seat's uid.
            if (StringUtils.isNotEmpty(userId) && userId.equals(first.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 0);
            } else {
                if (StringUtils.isNotEmpty(first.getUid())) {
                    singRoomAgoraManager.speakerOffAction(first.getUid(), false, 0);
                }
            }
            if (StringUtils.isNotEmpty(userId) && userId.equals(second.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 1);
            } else {
                if (StringUtils.isNotEmpty(second.getUid())) {
                    singRoomAgoraManager.speakerOffAction(second.getUid(), false, 1);
                }
            }

            if (StringUtils.isNotEmpty(userId) && userId.equals(third.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 2);
            } else {
                if (StringUtils.isNotEmpty(third.getUid())) {
                    singRoomAgoraManager.speakerOffAction(third.getUid(), false, 2);
                }
            }
        }
    }

    /**
     * 清除数据并断开连接
     */
    private void disconnect() {
        // Seats are cleared before the engine disconnects, so speakerOffAction still has a
        // connection.
        clearView();
        singRoomAgoraManager.disconnect();
    }
    private void leaveRoom() {
        // Runs once until initView resets the flag, so onDestroy, onBackPressed, room switches and
        // destroy pushes can all call it safely.
        if (!mIsLeaving) {
            mIsLeaving = true;

            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }

            // The leave request is sent before the local teardown.
            RoomSpeakerHelper.getInstance().leaveRoomRequest();
            disconnect();
        }
    }

    /**
     * The seat request is sent only from onGranted.
     */
    private void goToSpeakerAfterPermission() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                RoomSpeakerHelper.getInstance().goToSpeaker();
            }
        });
    }

    /**
     * A thin wrapper kept for the invite-accept path.
     */
    private void checkSpeakerStatus() {
        goToSpeakerAfterPermission();
    }

    private void traceAndGoToNewbieSpeakerAfterPermission(boolean isDiamond) {
        // The trace is sent before permission is asked, so it goes out even when permission is
        // refused.
        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015160000000", "直播间页面", "申请聚会", String.format("%s", SpUtils.getInt(this, "userGender")), isDiamond ? "diamond" : null));
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                RoomSpeakerHelper.getInstance().goToNewbieSpeaker(VoiceRoomActivity.this);
            }
        });
    }

    /**
     * Used by the newbie dialog after formNewDialog is set to 4.
     */
    private void goToNewbieSpeakerAfterPermission() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                RoomSpeakerHelper.getInstance().goToNewbieSpeaker(VoiceRoomActivity.this);
            }
        });
    }

    /**
     * Gate for the apply button: a bound phone, not already seated, no earlier application, no
     * seat ban. Gender 2, a seat card or free seat-ons go straight to the seat request. Then share
     * chances are offered, and otherwise 20 roses are needed.
     */
    private void checkApplyCondition() {
        //验证是否绑定手机号
        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
        } else {
            // Only guest seats count as already seated.
            boolean isIn = false;
            for (int i = 1; i < (chatSpeakerList.size()); i++) {
                SpeakerInfo speaker = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                    isIn = true;
                    break;
                }
            }
            if (isIn) {
                ToastUtil.show("已在麦上，无需申请");
                return;
            }
            //限制只能发一次申请
            if (applyed) {
                ToastUtil.show("已发送过申请，无需重复申请");
                return;
            }
            // 用户禁止上麦
            if (SpeakerForbidChecker.isStopUpForbid(VoiceRoomActivity.this)) return;
            //判断用户性别，如果是女用户申请聊天室
            if (SpUtils.getInt(this, "userGender") == 2) {
                // Gender 2 is never charged at this gate.
                traceAndGoToNewbieSpeakerAfterPermission(false);
            } else {
                //1)是否有上麦卡
                if (SpUtils.getInt(VoiceRoomActivity.this, "KEY_SPEAKER_CARD_COUNT") > 0) {
                    traceAndGoToNewbieSpeakerAfterPermission(false);
                }
                //2)免费限制次数
                else {
                    // With free seat-ons gone, share chances come next, then payment.
                    int money = SpUtils.getInt(VoiceRoomActivity.this, "diamond");
                    int speakerCount = 3;
                    int freeCount = speakerCount - SpUtils.getInt(VoiceRoomActivity.this, "speakerFree");
                    int shareSpeakerCount = SpUtils.getInt(VoiceRoomActivity.this, "key_speaker_share_count");
                    int shareCount = shareSpeakerCount - SpUtils.getInt(VoiceRoomActivity.this, "speakerShare");
                    // For example, "speakerFree" 2 leaves one free seat-on, so the request goes
                    // through without charging.
                    if (freeCount > 0) {
                        traceAndGoToNewbieSpeakerAfterPermission(false);
                    } else {
                        //分享
                        if (shareCount > 0) {
                            // With share chances but under 20 diamonds, the user is sent straight
                            // to share.
                            if (money < 20) {
                                WxShareHelper.shareToMiniWX(this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                            } else {
                                // Built once, so the chance count in its text is the one at first
                                // build.
                                if (applyDialog == null) {
                                    View shareApplySpeakerView = LayoutInflater.from(VoiceRoomActivity.this).inflate(R.layout.layout_ya0ur4, null);
                                    View applyCancel = shareApplySpeakerView.findViewById(R.id.dialog_apply_cancel);
                                    TextView shareContent = shareApplySpeakerView.findViewById(R.id.tv_share_content);
                                    shareContent.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
                                    View applyConfirm = shareApplySpeakerView.findViewById(R.id.dialog_apply_confirm);
                                    View close = shareApplySpeakerView.findViewById(R.id.dialog_apply_close);
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (applyDialog != null) {
                                                applyDialog.dismiss();
                                            }
                                        }
                                    });
                                    // Cancel pays (trace tag "diamond") while confirm shares.
                                    applyCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            traceAndGoToNewbieSpeakerAfterPermission(true);
                                            if (applyDialog != null) {
                                                applyDialog.dismiss();
                                            }
                                        }
                                    });
                                    applyConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WxShareHelper.shareToMiniWX(VoiceRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                                            if (applyDialog != null) {
                                                applyDialog.dismiss();
                                            }
                                        }
                                    });
                                    applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                            .setView(shareApplySpeakerView)
                                            .create();
                                }
                                applyDialog.show();
                            }
                        } else {
                            //购买
                            if (money < 20) {
                                // Under 20 diamonds opens the charge dialog with a fixed source of
                                // 102.
                                ToastUtil.show("玫瑰不足");
                                userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object data) {
                                        if (data instanceof ChargeGoods) {
                                            //验证是否绑定手机号
                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                                return;
                                            }
                                            Log.d("HG","onConfirm:BZG== "+data.toString());

                                            ChargeGoods pay = (ChargeGoods) data;
                                            goodsCount = pay.getDiamond();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("goodsId", pay.getId());
                                            map.put("goodsType", "diamond");
                                            map.put("source", 102);
                                            switch (pay.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(map);
                                                    break;
                                                case 1: //支付宝
                                                    userPresenter.createAliOrder(map);
                                                    break;
                                            }
                                            // 玫瑰充值
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            } else {
                                // With 20 or more the request proceeds and the counters are
                                // charged when the seat-on arrives.
                                traceAndGoToNewbieSpeakerAfterPermission(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores type as the recommend delay and restamps resumeTime. For non-owners with a position 2
     * user, it loads that profile with request 10012 and re-arms the timer. After destroy,
     * recommendHandler is null and this returns at once.
     */
    private void changeType(int type) {
        if (recommendHandler == null) {
            return;
        }

        // Restamped here so onStop measures from this restart.
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        SpeakerInfo partner = chatSpeakerList.get(2);
        // Owners and rooms without a right guest only update the stored values.
        if (StringUtils.isNotEmpty(partner.getUid()) && !isOwner) {
            userPresenter.getMainPage(partner.getUid(), 10012);
            if (recommendHandler != null) {
                recommendHandler.sendEmptyMessageDelayed(type, type);
            }
        }
    }

    /**
     * Shows the preference dialog for the position 2 user and schedules dialogHandler what 0 after
     * 10 s. 17008 sends gift 34 once, 17007 needs 50 cached diamonds and sends gift 100 fifty
     * times, and 17002 opens the profile.
     */
    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof UserInfo) {
            if (BlackListHelper.isHasBlackList(this, ((UserInfo) data).getUid())) {
                return;
            }
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }

            // Any pending dialog message is cleared first, so the 10 s count starts fresh.
            userPreferDialog.setDataAndEvent(data, new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage message = (EventMessage) data;
                        switch (message.getType()) {
                            case 17008:
                                sendPreferGift(34, message.getContent(), 1);
                                break;
                            case 17007:
                                // Under 50 cached diamonds opens charge without sending.
                                if (SpUtils.getInt(VoiceRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, message.getContent(), 50);
                                break;
                            case 17002:
                                UserDetailActivity.startActivity(VoiceRoomActivity.this, message.getContent(), enterRoom.getRid(), "");
                                break;
                        }
                    }
                }
            });

            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }

    /**
     * Every touch down lets the chat helper check the owner; the event then goes on as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (roomMsgHelper != null) {
                roomMsgHelper.checkOwnerExist();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a friend request for 20 s. 17002 opens the profile and 17003 agrees using the request
     * carried on the event.
     */
    private void parseApplyFriend(FriendApply friendApply) {
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        // Blocked applicants are ignored before the dialog is touched.
        userPreferDialog.setDataAndEvent(friendApply, new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof EventMessage) {
                    EventMessage message = (EventMessage) data;
                    switch (message.getType()) {
                        case 17002:
                            UserDetailActivity.startActivity(VoiceRoomActivity.this, message.getContent(), enterRoom.getRid(), "");
                            break;
                        case 17003:
                            // The event object must be the FriendApply the dialog was given.
                            FriendApply object = (FriendApply) message.object;
                            userPresenter.friendAgree(object.getApplyId(), object);
                            break;
                    }
                }
            }
        });

        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    }

    /**
     * Only code 200 deducts locally. Gift 100 costs 1 per unit, so 50 units take 50. Other gifts
     * use their listed price times the count, and a gift not in the list deducts nothing.
     */
    private void parseSendPreferGift(PomeloPacket.Message message, int giftId, int giftNum) {
        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (giftId == 100) {
                SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 1 * giftNum);
            } else {
                List<GiftInfo2> giftInfo2s = getGiftList();
                for (GiftInfo2 bean : giftInfo2s) {
                    if (bean.getId() == giftId) {
                        SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - bean.getDiamond() * giftNum);
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new EventMessage(16004, message));
        } else {
            // A rose shortage sets the next charge source to 101, then the error text is reposted
            // for display.
            if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
        }
    }

    /**
     * Checks the cached balance against price × count for a listed gift and opens charge when
     * short. An unlisted id, such as 100, is sent without a check.
     */
    private void sendPreferGift(int giftId, String uid, int num) {
        List<GiftInfo2> giftInfo2s = getGiftList();
        if (giftInfo2s != null) {
            for (int i = 0; i < giftInfo2s.size(); i++) {
                GiftInfo2 giftInfo2 = giftInfo2s.get(i);
                if (giftId == giftInfo2.getId()) {
                    if (SpUtils.getInt(this, "diamond") < giftInfo2.getDiamond() * num) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }
        // Sent whenever no shortage was found, including when the list is empty.
        RoomSpeakerHelper.getInstance().sendPreferGiftRequest(uid, giftId, num);
    }

    /**
     * Closes the shared preference dialog only when it is showing.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private void updateSpeakerRanks(String uid, boolean b) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            SpeakerInfo speaker = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(speaker.getUid()) && StringUtils.isNotEmpty(speaker.getStreamId())) {
                if (uid.equals(speaker.getStreamId()) && isFastDoubleClick()) {
                    return;
                }
            }
        }
    }

    /**
     * All six types redraw rank avatars. 16007-16009 also open the rank dialog titled with that
     * seat's stream name (owner, left, right); 16010-16012 do not.
     */
    private void parseSpeakerRank(int type, PomeloPacket.Message message) {
        SpeakerRankInfo info = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankInfo.class);
        updateRankAvatar(type, info.getSpeakerRanks());
        switch (type) {
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), info);
                break;
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), info);
                break;
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), info);
                break;
            default:
                break;
        }
    }

    /**
     * A seat without a stream name opens no dialog.
     */
    private void updateRanksList(String speakerName, SpeakerRankInfo info) {
        if (StringUtils.isEmpty(speakerName)) {
            return;
        }
        info.setRankName(speakerName);
        if (roomRankDialog == null) {
            roomRankDialog = new RankDialog(VoiceRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(info);
    }

    /**
     * Hides the three rank views for the key, then shows one per list entry up to three. Entries
     * past the third are ignored, and an unknown key changes nothing.
     */
    private void parseRoomTopAvatar(String key, ArrayList<String> avatarList) {
        // A null list hides all three views.
        if (avatarList == null) {
            avatarList = new ArrayList<>();
        }
        switch (key) {
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatarList.get(0));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatarList.get(1));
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
                            showImg(avatar_rank_guest21, avatarList.get(0));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatarList.get(1));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "owner":
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatarList.get(0));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatarList.get(1));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatarList.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * GONE removes the views from layout, while parseRoomTopAvatar uses INVISIBLE and keeps their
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
    /**
     * Time of the last accepted back press for the non-owner double-press exit.
     */
    private long exitTime = 0;


    private void checkQRList() {
    }

    // set anchor picture
    private void showImg(ImageView imageView, String url) {
        // Empty URLs fall back to the default avatar and relative ones get the CDN base prefixed.
        imageView.setVisibility(View.VISIBLE);
        if (!StringUtils.isNotEmpty(url)) {
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR, imageView, true);
        } else {
            if (url.startsWith("http")) {
                ImageUtils.showImg(this, url, imageView,true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, imageView, true);
            }
        }
    }

    /**
     * Collects avatar URLs, using the boy default for blank gender 1 entries and the girl default
     * otherwise. The list is drawn on the owner, left or right rank views by type pair and stored
     * under that seat's uid in avatarObject.
     */
    private void updateRankAvatar(int roomType, ArrayList<SpeakerRankInfo.SpeakerRanks> ranks) {
        ArrayList<String> ranks2 = new ArrayList<>();
        if (ranks != null) {
            for (SpeakerRankInfo.SpeakerRanks vo : ranks) {
                String ava = vo.getAvatar();
                if (!StringUtils.isNotEmpty(ava)) {
                    if (vo.getGender() == 1) {
                        ava = AppConfig.CND_AVATAR_NORMAL_BOY;
                    } else {
                        ava = AppConfig.CND_AVATAR_NORMAL_GIRL;
                    }
                }
                ranks2.add(ava);
            }
        }
        // 16007/16010 are the owner, 16008/16011 the left guest and 16009/16012 the right guest.
        switch (roomType) {
            case 16007:
            case 16010: {
                parseRoomTopAvatar("owner", ranks2);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(0).getUid(), ranks2);
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", ranks2);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), ranks2);
                    } catch (Exception e) {
                    }
                }
                break;
            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", ranks2);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), ranks2);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Role 0 is the owner, 1 the left guest and 2 the right guest; any other role draws nothing.
     */
    private void initRankAvatar(int role, ArrayList<String> avatar) {
        if (avatar == null) avatar = new ArrayList<>();
        switch (role) {
            case 0: {
                parseRoomTopAvatar("owner", avatar);
                break;
            }
            case 1: {
                parseRoomTopAvatar("speaker0", avatar);
                break;
            }
            case 2: {
                parseRoomTopAvatar("speaker1", avatar);
                break;
            }
        }
    }


    /**
     * A position 1 guest of a type "1" room who leaves without having seen the rating card posts
     * EVENT_HOST_COMMENT with the owner's uid and avatar.
     */
    private void checkHostComment() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid()) &&
                    chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))) {
                // showHostCommentDialog sets commentShowed, so once the card has been opened no
                // further 50010 event is posted.
                if (!commentShowed) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_HOST_COMMENT, chatSpeakerList.get(0).getUid(),
                            chatSpeakerList.get(0).getStreamAvatar()));
                }
            }
        }
    }

    /**
     * Same seat condition as checkHostComment. It marks commentShowed and shows the rating card
     * for the owner, sending the stars through postComment.
     */
    private void showHostCommentDialog() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid()) &&
                    chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))) {
                // Set before showing, so a later exit does not post the rating event again.
                commentShowed = true;
                if (userCommentDialog == null)
                    userCommentDialog = new UserCardDialog2(this);
                Bundle bundle = new Bundle();
                bundle.putString("uid", chatSpeakerList.get(0).getUid());
                bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                userCommentDialog.setDataAndEvent(bundle, new UserCardDialog2.OnClickEvent() {
                    @Override
                    public void onConfirm(String uid, int starts) {
                        if (userPresenter != null)
                            userPresenter.postComment(uid, starts);
                    }
                });
            }
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_kioxdy;
    }


    /**
     * Owners confirm in a dialog. Others must press twice within 2000 ms: presses at 0 and 1500 ms
     * exit, while at 0 and 2500 ms the second press only restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (isOwner) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this)
                    .setMessage(AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else {
            // exitTime starts at 0, so the first press always gives the toast.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                // Rating check, finish and leave happen together on the second press.
                checkHostComment();
                finish();
                LogUtil.log("HG", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }
    }

    /* show Alert  For seat reward*/
    private void parseOnlineRewardCheck(OnlineRewardCheck vo) {
        // The room type is attached so the dialog can adapt its content.
        vo.setRoomType(roomType);
        customDialog.setDataAndEvent(vo, new ActionDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                // "getReward" claims the normal reward; any other string is passed to
                // getFreezeReward.
                if (obj instanceof String) {
                    String action = (String) obj;
                    Log.d("HG", "onConfirm: " + action);
                    switch (action) {
                        case "getReward":
                            RoomSpeakerHelper.getInstance().getReward(chatSpeakerList);
                            break;
                        default:
                            RoomSpeakerHelper.getInstance().getFreezeReward(chatSpeakerList, action);
                            break;
                    }
                }
            }
        });
    }

    /* updateTimeAndDiamond increase time every second */
    private void updateTimeAndDiamond() {
        // Shows TIME as chat time and, for users not of gender 2, the cached diamond count.
        TIME++;
        if (special_time != null && special_diamond != null) {
            special_time.setText(StringUtils.formatTimeInChat(TIME));
            if (SpUtils.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", SpUtils.getInt(this, "diamond")));
            }
        }
        // Re-queues itself one second later, so once started it repeats until the handler is
        // cleared.
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /* 1 minute for exclusive */
    private void speakerExclusive() {
        // Every tick re-arms the 60 s timer and sends exclusiveRequest, whatever the balance.
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60000);
        }
        int diamond = SpUtils.getInt(this, "diamond");
        // At 20 or fewer, the first tick offers a charge and the next low tick finishes. For
        // example, 45 → 25 → 5 by deduction, then 5 warns, then the next tick finishes.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                new AlertDialog.Builder(this)
                        .setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object obj) {
                                        if (obj instanceof ChargeGoods) {
                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                                return;
                                            }
                                            Log.d("HG", "onConfirm:BZG== " + obj.toString());
                                            goodsCount = ((ChargeGoods) obj).getDiamond();
                                            Map<String, Object> param = new HashMap<>();
                                            param.put("goodsId", ((ChargeGoods) obj).getId());
                                            param.put("goodsType", "diamond");
                                            param.put("source", mMoneyType);
                                            switch (((ChargeGoods) obj).getChargeType()) {
                                                case 1:
                                                    userPresenter.createAliOrder(param);
                                                    break;
                                                case 0:
                                                    userPresenter.createOrder(param);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            } else {
                finish();
            }
        } else {
            tiped = false;
            // Above 20 the local count drops by 20 per minute.
            SpUtils.saveInt(this, "diamond", diamond - 20);
        }
        RoomSpeakerHelper.getInstance().exclusiveRequest();
    }


    private void startHandler() {
    }

    /**
     * Clears pending steps so a new push restarts the show-hide cycle.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * The layout is removed 3 s after the slide-out starts.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * Applies stored mute flags for guest seats when the owner or that seat's own user is viewing.
     */
    private void initSpeakerMuteStatus(SpeakerInfo data1, SpeakerInfo data2) {
        String userId = SpUtils.getString(VoiceRoomActivity.this, "userId");
        if (StringUtils.isNotEmpty(data1.getUid()) && (isOwner || userId.equals(data1.getUid()))) {
            if (data1.isSpeakerMute()) {
                anchor_mic_guest1.setImageResource(R.mipmap.res_zqclzgum);
                RtcManager.INSTANCE.muteLocalAudioStream(true);
            } else {
                RtcManager.INSTANCE.muteLocalAudioStream(false);
            }
        }
        // Both seats can set the local stream mute; when both apply, the position 2 flag wins
        // because it runs last.
        if (StringUtils.isNotEmpty(data2.getUid()) && (isOwner || userId.equals(data2.getUid()))) {
            if (data2.isSpeakerMute()) {
                anchor_mic_guest2.setImageResource(R.mipmap.res_zqclzgum);
                RtcManager.INSTANCE.muteLocalAudioStream(true);
            } else {
                RtcManager.INSTANCE.muteLocalAudioStream(false);
            }
        }
    }

    /**
     * Empties the seat's video container and shows the invite placeholder for guest seats.
     */
    private void resetSpeakerUi(int index) {
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The argument is a list position 0-2.
     */
    private void setupLocalVideoUI(int uid, SurfaceView surfaceView) {
        SpeakerInfo item = chatSpeakerList.get(uid);
        switch (uid) {
            case 0:
                layout_user0.removeAllViews();
                // -1 is MATCH_PARENT, so the local view fills the container.
                layout_user0.addView(surfaceView, -1, -1);
                layout_user00.setVisibility(View.VISIBLE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                // Guest seats apply their stored mute flag to the local stream and icon.
                RtcManager.INSTANCE.muteLocalAudioStream(item.isSpeakerMute());
                layout_group1.setAlpha(1);
                anchor_mic_guest1.setVisibility(View.VISIBLE);
                ImageUtils.showImg(this, !item.isSpeakerMute() ? R.mipmap.res_n1eswgsc : R.mipmap.res_2feg45et, anchor_mic_guest1, false);
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView, -1, -1);
                layout_user11.setVisibility(View.VISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                RtcManager.INSTANCE.muteLocalAudioStream(item.isSpeakerMute());
                layout_group2.setAlpha(1);
                anchor_mic_guest2.setVisibility(View.VISIBLE);
                ImageUtils.showImg(this, !item.isSpeakerMute() ? R.mipmap.res_n1eswgsc : R.mipmap.res_2feg45et, anchor_mic_guest2, false);
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView, -1, -1);
                layout_user22.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Remote video hides the overlay that local video shows. Guest seats drop the invite
     * placeholder, and the owner sees the unmuted mic icon.
     */
    private void setupRemoteVideoUI(SurfaceView surfaceView, int uid) {
        switch (uid) {
            case 0:
                layout_user0.removeAllViews();
                layout_user0.addView(surfaceView);
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView);
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1);
                if (isOwner) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, R.mipmap.res_n1eswgsc, anchor_mic_guest1, false);
                }
                layout_user11.setVisibility(View.GONE);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView);
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                if (isOwner) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, R.mipmap.res_n1eswgsc, anchor_mic_guest2, false);
                }
                layout_user22.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Whether this click came within 500 ms of the last accepted one.
     *
     * @return true for a fast double click
     */
    public static boolean isFastDoubleClick() {
        // Only accepted clicks move lastClickTime. Taps at 0, 400 and 800 ms reject the second and
        // accept the third, since 800 is measured from the first. A call in the same millisecond
        // gives 0 and is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Delegates to the default implementation in RequestCodes.
     */
    @Override
    public void fail(int requestCode, String msg) {
        RequestCodes.super.fail(requestCode, msg);
    }

}
