package cn.torvalor.module.part2.activity;

import cl.app.utils.ScreenUtils;
import app.auction.AuctionRoomActivity;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.ActiveItem;
import cl.base.ComboMessage;
import cl.base.GiftInfo2;
import cl.app.utils.LifeHandler;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.LoverApplysAdapter;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.RoomMessageAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.RoomListAdapter2;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.RecommendUpseatHelper;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.ImageConfirmDialog;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.RoomInviteDialog;
import cn.torvalor.views.ContentDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.UserCardDialog2;
import cn.torvalor.views.ChargeDialog;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.RedPacketRewardDialog;
import cn.torvalor.views.RankDialog;
import cn.torvalor.views.MicApplyDialog;
import cn.torvalor.views.InfoPopupDialog;
import cn.torvalor.views.RewardDialog;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.AwardReceiveDialog;
import cn.torvalor.views.TagLayout;
import cn.torvalor.views.RoomTaskView;
import cn.torvalor.views.FallingIconsLayout;
import cn.torvalor.views.InterestNotLayout;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.views.AskForLeaveView;
import com.github.elvodex.PermissionHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import cl.base.ChargeGoods;
import cl.base.SingleLoveRankBean;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;
import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.SingleLoveRankPopup;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;
import java.util.Date;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.fragment.PrivateChatFragment;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ChatBottomBarView;
import com.google.gson.Gson;
import org.json.JSONArray;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import cl.base.ConfigContentHelper;
import cl.app.utils.DrawableBuilder;
import cn.torvalor.ItemActionListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.GiftBannerView;
import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import cl.base.PagEffectInfo;
import cl.app.utils.PermissionUtils;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.part2.dialog.ConfirmDialog;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.views.ComboGiftHelper;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.util.PermissionScene;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.Iterator;
import android.view.WindowManager;
import cl.zj.pomelo.ChatEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cl.base.RoomKey;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.RoomListResponse2;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.FrameImageUtil;
import androidx.annotation.Nullable;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.utils.LuckyGiftUtils;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.utils.RoomCacheManager;
import android.graphics.drawable.Drawable;
import cl.base.FaceEffectConfig;
import cl.app.utils.DialogUtil;
import cn.torvalor.ListResultCallback;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.VipChargeMessage;
import cn.torvalor.bean.RoomTypeMsg;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.utils.LevelViewStyler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import cn.torvalor.OnResultListener;
import io.reactivex.Observer;
import java.util.concurrent.TimeUnit;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cl.base.ActiveCampaign;
import cn.torvalor.bean.UserBean;
import cl.base.RtcConfigs;
import android.view.MotionEvent;
import cl.base.GiftInfo;
import cl.zj.pomelo.PomeloException;
import cl.app.utils.ToastUtils;
import cn.torvalor.utils.GiftUtils;
import org.json.JSONException;
import cl.base.ShareEventBean;
import cn.torvalor.utils.WxShare;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import android.view.SurfaceView;
import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.utils.ActivityStateProtector;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.io.File;

/**
 * Screen for one voice room. It is its own click listener, room result listener, RTC event
 * listener and speaker state, so those callbacks all arrive on this instance.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    /**
     * The three recommend intervals are in milliseconds (60000 is 60 s, 300000 is 5 min, 600000 is
     * 10 min). RecommendHandler also uses them as message codes, so they must stay distinct.
     */
    public static final int RECOMMEND_TIME60 = 60000;
    public static final int RECOMMEND_TIME300 = 300000;
    public static final int RECOMMEND_TIME600 = 600000;
    /**
     * Agora encoder output size for local video, 640 by 360.
     */
    private static final VideoEncoderConfiguration.VideoDimensions VIDEO_SIZE = VideoEncoderConfiguration.VD_640x360;
    private static final int MIRROR_MODE = 0;
    private static final int CAPTURE_FRAME_RATE = 15;
    private static final int APPLY_COUNT = 20;
    public static final int TIME_INTERVAL = 500;
    private static final int SDK_PAY_FLAG = 1;
    private static final String PARAMS_LEFT_VALUE = "left";
    private static final String PARAMS_RIGHT_VALUE = "right";
    private static final String TAG = "HG";
    private static final int HANDLER_CLICK_SEND = 0x6f;
    private String rid;
    private String gid;
    private String roomName;
    private int groupType;
    private String roomType = "";
    private HashMap<String, String> mContentMaps;
    private int windowWidth;
    private int windowHeight;
    private AgoraConfig agoraConfig;
    private RoomInfo enterRoom;
    private TextView audience_tv;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_id;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest22;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private View dialog_room_invite_btn_confirm;
    private View dialog_room_invite_btn_cancel;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private View btn_confirmInvite;
    private View btn_close;
    private AlertDialog applyDialog;
    private View backView;
    private ChatMessage2 cardMsg;
    private TextView header_title;
    private TextView item_tag1;
    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private RoomEnterBanner angel3View;
    private EnterRoomView3 angel4View;
    private EnterRoomView4 shopEnterView;
    private GiftRainView giftAfterView;
    private FallingIconsLayout animation6;
    private View layout_room_change;
    private View layout_all_invite;
    private View layout_online;
    private View layout_online_all;
    View layout_user00;
    View layout_user11;
    View layout_user22;
    View layout_user1111;
    View layout_user2222;
    private boolean tiped;
    private View layout_apply;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private View layout_guest_info;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView guest_info_declare;
    private boolean ownerIsVip;
    private ArrayList<ChatMessage2> angelList;
    private ArrayList<ChatMessage2> maleList;
    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ChatMessage2> sendGiftList;
    private ArrayList<ComboMessage> mGiftContinueList;
    private ArrayList<QrItem> qrList;
    private boolean qrShowed;
    private ArrayList<GiftInfo2> giftList;
    private boolean fromNotification;
    TextView item_age, item_location;
    View layout_age, layout_location;
    ImageView item_sex;
    private RoomMessageAdapter adapter;
    private boolean firstToShow;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private Bitmap manBmp, womanBmp;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private TextView btn_room_change;
    private GiftInfo2 diamondGift, bdGift;

    private ImageConfirmDialog bdDialog;
    private boolean bdShowed;
    private View layout_other_room;
    private RecyclerView recyclerView;
    private RecyclerView online_recycler;
    private View online_empty;

    private InfoPopupDialog userPreferDialog;
    private CoupleProfileDialog userInfoInRoomDialog;
    private RoomInviteDialog mInviteDialog;
    private MicApplyDialog inviteNewRoomDialog;

    private PermissionHelper permissionHelper;
    private View layout_group1;
    private View layout_group2;
    private String orderId;
    private View layout_other_room_tip;
    private List<RankUser> rankList;
    private QRHandler qrHandler;
    private GiftHandler giftHandler;
    private LoveBindQueue loveBindHelper;
    private RedPacketPresenter roomPacketHelper;
    private RedPacketRainView redPacketView;
    private boolean angelShowed;
    View iv_tip_close;
    private TimeHandler timeHandler;
    private boolean mIsEnterPush = false;
    private boolean changeRoom;
    // Posts event 60014 for message 1 and 60013 otherwise, then closes the screen.
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                EventBus.getDefault().post(new EventMessage(60014));
            } else {
                EventBus.getDefault().post(new EventMessage(60013));
            }
            // The screen closes for every message, whatever its what, after the matching event has
            // been posted.
            finish();
        }
    };

    private long exitTime;
    private RecommendHandler recommendHandler;
    private RecommendUpseatHelper recommendUpSeatHelper;
    private int TITLETAG;
    private TextView btn_title4;
    private ArrayList<TextView> titleList;


    private long resumeTime;
    private boolean changeZSANDDTRoom;
    private int pointTag;

    private int GIFTUSERINDEX;
    private AlertDialog qlSetDialog;
    private AlertDialog qlRuleDialog;

    private ImageView animation_image3;

    private int goodsCount;
    private String goodsPrice;
    private JSONObject avatarObject;
    private int curIndex;
    private int lastIndex;
    private View layout_fun2;

    private NearUserAdapter part2Adapter;
    private ApplyUserAdapter part1Adapter;

    private View layout_special_gift;

    private View parentView;
    private RoomHotValueView liveRoomPrizeHelper;
    private RoomLuckController liveRoomEndHelper;

    private Map<String, Long> timeMap = new HashMap<>();
    private IWXAPI api;
    private GiftBoxView mGiftBoxLayout;
    private TextView special_time;
    private ConstraintLayout layout_room_special;
    private boolean allSelected;
    private View special_layout_diamond;
    private TextView special_diamond;
    private TextView special_charge;
    private TextView special_cost;
    private View special_close;
    private ArrayList<GiftInfo2> allGiftList;
    private UserListAdapter2 allAdapter;
    private FamilyUserAdapter part3Adapter;
    private FamilyUserAdapter part4Adapter;
    private ArrayList<String> speakerLeaveList;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ApplyUser> applyMaleList;
    private ArrayList<ApplyUser> applyFemaleList;
    private ArrayList<FamilyInfo.FamUser> mailGroupUserList;
    private ArrayList<FamilyInfo.FamUser> familiarFemaleUserList;

    private ArrayList<FamilyInfo.FamUser> femailGroupUserList;
    private ArrayList<NearbyInfo.NearUser> femaleUserList;
    private boolean isInvited;
    private cn.torvalor.ConfirmDialog inviteDialog;
    private AlertDialog joinDialog;
    private ArrayList<ActiveItem> acList;
    TextView tv_tip;
    private String danUrl;
    private long kbTime;
    private String sendUid;
    private AlertDialog stopDialog;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;

    private int lastRotation;
    private int TIME;
    private int taskSecond;
    private boolean isRunning;
    private boolean isInChest;
    private ActivePagPlayer activeRoomHelper;
    private RoomTaskView roomTaskView;
    private WorldTreasureView layout_chest;
    private cn.torvalor.views.ChatBottomBarView roomInputView;
    private ContentDialog interestingDialog;
    private InterestHandler interestHandler;
    private InterestNotLayout layout_interest_not;
    private long stayTime;

    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;

    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvBoomWebp1;
    private ImageView mIvBoomWebp2;
    private ImageView mIvBoomWebp3;
    private ImageView mIvNormalZdc;
    private TextView mTvNormalZdc;
    private TextView mTvLsqj;
    private TextView mTvThreeSpeakerManStatus;
    private AskForLeaveView mRqjvDjsZdc;
    private LeaveBean mLeaveMessage;
    private ConfirmDialog2 giftLeaveHintDialog;
    private UserPresenter userPresenter;
    View layout_tip;
    private Disposable mDisposable;

    private boolean mIsExitAutoClickApp = false;
    private RankAdapter angelRankAdapter;
    private boolean sendGiftShowed;
    private boolean mGiftContinueShowed;
    private boolean showAfterView;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ArrayList<UserInfo.LoverApplys> mLoverApplysList;
    private LoverApplysAdapter qlSetAdapter;
    private TextView btn_group_join;
    private boolean commentShowed;
    private InfoPopupDialog userPreferInCJDialog;
    private GiftMessage onBind;
    private TextView tv_task_time;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private TextView tvLevelUpdate;
    private DialogHandler dialogHandler;
    private ObjectAnimator levelUpdateAnimator;
    RelativeLayout layout_user0, layout_user1, layout_user2;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private TagLayout wrapLayout2;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private int vipRank;
    private UserCardDialog2 userCommentDialog;
    private ArrayList<RoomInfoBean> xqRoomList;
    private RoomListAdapter2 xqRoomListAdapter;
    private RankDialog roomRankDialog;
    private TagLayout wrapLayout;

    private int redRainCount;
    private GiftContinueHandler mGiftContinueHandler;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private ActionDialog customDialog, customVipDialog;
    private RedPacketRewardDialog rewardDialog;
    boolean chargeQubao;
    ChargeDialog qubaoDialog;
    private String receiverId;
    private int mProgress;

    /**
     * Static, so the value is shared by every instance of this activity. It keeps whatever was
     * last set for as long as the process lives, even across a new room screen.
     */
    private static int mMoneyType = 1;
    private ActivityRewardDialog mActiveDialog;
    private AwardReceiveDialog mReceiverAwardDialog;
    private UserInfo mReceiverResponse;
    private boolean mIsRefreshActive = false;
    private RewardDialog mActiveRewardDialog;
    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private List<AppConfig2.FaceEffectBean> mFaceEffects;
    private SpeakerOnAction mActionSpeakerOn;
    private Random random;
    private String curImageTag = "-1";
    private int mCurVideoResolutionType = 0;

    /**
     * Static, so the last click time carries over from one instance of this screen to the next in
     * the same process.
     */
    private static long lastClickTime;
    private int mClickSendCount = 0;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    /**
     * Static nested handler that holds the activity only through a WeakReference, so a queued
     * message does not keep a finished screen in memory. The nested handlers below follow the same
     * pattern.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;
        private SpeakerExclusiveHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity has been collected or destroyed is dropped
            // without effect.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                // Every message runs speakerExclusive, whatever its what.
                reference.get().speakerExclusive();
            }
        }
    }
    /**
     * Any message refreshes time and diamond, whatever its what. Repeated updates depend on
     * messages being posted again.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private TimeHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Skips the update once the activity has been collected or destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().updateTimeAndDiamond();
            }
        }
    }

    /**
     * Any message hides the custom dialog. Posting it with a delay therefore works as a timed
     * close.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private DialogHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Skips the hide once the activity has been collected or destroyed, when the dialog's
            // window is no longer usable.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    /**
     * Drives the recommend interval. msg.what must be one of the RECOMMEND_TIME constants, and any
     * other value is ignored.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoiceRoomActivity3 activity = reference.get();
            // Nothing is changed for a screen that has been collected or destroyed.
            if (activity == null || activity.isDestroyed()) return;
            // The recommend interval goes from 60s to 300s, then stays at 600s.
            switch (msg.what) {
                case RECOMMEND_TIME60:
                    activity.changeType(RECOMMEND_TIME300);
                    break;
                // A 300 s or 600 s message both lead to 600 s, so once the interval reaches its
                // ceiling, later messages keep it there.
                case RECOMMEND_TIME300:
                case RECOMMEND_TIME600:
                    activity.changeType(RECOMMEND_TIME600);
                    break;
            }
        }
    }

    /**
     * Any message makes the activity check its QR list again, whatever its what.
     */
    private static class QRHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private QRHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The check is skipped once the activity has been collected or destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Any message makes the activity check the gift combo list, whatever its what.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftContinueHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The check is skipped once the activity has been collected or destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    /**
     * Any message makes the activity check the sent-gift list, whatever its what.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private GiftHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The check is skipped once the activity has been collected or destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Shows or hides the interest dialog from its message code. 0 shows it, 1 hides it, and any
     * other code does nothing.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private InterestHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Neither show nor hide is attempted on a screen that has been collected or destroyed.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                switch (msg.what) {
                    case 0:
                        weakReference.get().showInterestDialog();
                        break;
                    case 1:
                        weakReference.get().hideInterestDialog();
                        break;
                }
            }
        }
    }

    public static void startActivity(Context mContext, String rid, String roomType, boolean isOwner,
                                     boolean isInvited) {
        // A room whose rid is on the black list is never opened; the user only gets a toast.
        if (BlackListHelper.isHasBlackList(mContext, rid)) {
             ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, VoiceRoomActivity3.class);
        // These extra keys must match the names read in parseIntent. roomName and fromNotification
        // are not set here, so they read as null and false.
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        mContext.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Fields are refilled from the delivered intent with the same keys and defaults as
        // parseIntent.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName=getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // The wake-up trace is sent only for notification launches and only once userPresenter has
        // been set.
        if (fromNotification && userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000"
                    , "系统通知-唤醒", null, null, null));
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The requested value is ignored, and false is always passed on.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName=getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    @Override
    public void success(int requestCode, Object object) {
        // Results are dispatched by request code. Most cases check the object's type before
        // casting and ignore anything else.
        switch (requestCode) {
            case 20132:
                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean bean = (SingleLoveRankBean) object;
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .asCustom(new SingleLoveRankPopup(this, bean))
                            .show();
                }
                break;
            case 10020: {
                parseUserInfo(object);
                break;
            }
            case 10013: {
                showInterestDialog(object);
                break;
            }
            case 10045: {
                if (object instanceof FamilyInfo) {
                    // The list is cleared before refilling, so a repeated response replaces the
                    // entries instead of appending. A null or empty user list leaves the empty
                    // view and btn_close showing and hides layout_fun2.
                    femailGroupUserList.clear();
                    Log.d("HG", "success:Mail " + object.toString());
                    FamilyInfo info = (FamilyInfo) object;
                    if (info.getUserList() != null && info.getUserList().size() > 0) {
                        femailGroupUserList.addAll(info.getUserList());
                    }
                    // A fresh adapter is built on every response. part4Adapter is shared with
                    // 10046, so whichever response arrived last owns online_recycler.
                    part4Adapter = new FamilyUserAdapter(this, femailGroupUserList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    int itemCount = part4Adapter.getItemCount();
                    if (itemCount > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }

                }
                break;

            }
            case 10046: {
                // This follows the same flow as 10045 but fills mailGroupUserList, and it casts
                // without a type check.
                mailGroupUserList.clear();
                Log.d("HG", "success:Mail " + object.toString());
                FamilyInfo info = (FamilyInfo) object;
                if (info.getUserList() != null && info.getUserList().size() > 0) {
                    mailGroupUserList.addAll(info.getUserList());
                }
                part4Adapter = new FamilyUserAdapter(this, mailGroupUserList, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
                online_recycler.setAdapter(part4Adapter);
                int itemCount = part4Adapter.getItemCount();
                if (itemCount > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;

            }
            case 10051: {
                if (object instanceof FamilyInfo) {
                    familiarFemaleUserList.clear();
                    FamilyInfo info = (FamilyInfo) object;
                    if (info.getUserList() != null && info.getUserList().size() > 0) {
                        familiarFemaleUserList.addAll(info.getUserList());
                    }
                    part3Adapter = new FamilyUserAdapter(this, familiarFemaleUserList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A click flips the item's selected flag and pushes the whole list
                            // back to part3Adapter. The empty check keeps an empty list from being
                            // indexed.
                            if (CommonHelper.isEmpty(familiarFemaleUserList)) {
                                return;
                            }
                            FamilyInfo.FamUser familiar = familiarFemaleUserList.get(position);
                            familiar.setSelected(!familiarFemaleUserList.get(position).isSelected());
                            familiarFemaleUserList.set(position, familiar);
                            part3Adapter.setData(familiarFemaleUserList);
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    int itemCount = part3Adapter.getItemCount();
                    if (itemCount > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }


                break;
            }
            case 10004: {
                parseGiftUserInfo(object);
                break;
            }
            case 10005: {
                parseDialogUserInfo(object);
                break;
            }
            case 10012: {
                parseDialogUserInfoPrefer(object);
                break;
            }
            case 10016: {
                ToastUtil.show("好友添加成功");
                break;
            }
            case 10061:
                if (object instanceof WxPayOrder) {
                    WxPayOrder order = (WxPayOrder) object;
                    // chargeQubao must be set before pay starts, because the later 10062 result
                    // reads it to decide which stored balance to credit.
                    chargeQubao=false;
                    pay(order);
                }
                break;
            case 10071:
                if (object instanceof WxPayOrder) {
                    WxPayOrder order = (WxPayOrder) object;
                    chargeQubao=true;
                    pay(order);
                }
                break;
            case 10073:
                if (object instanceof AliPayOrder) {
                    // Alipay order for the "key_gold" balance, which is credited when 10062
                    // arrives.
                    chargeQubao=true;
                    AliPayOrder order = (AliPayOrder) object;
                    // orderId is kept so that the Alipay callback in mHandler can ask for the
                    // payed result. It is cleared after a 10062 success or when the payment is not
                    // confirmed.
                    orderId = order.getOrderId();
                    // AdaPay orders are handed to another app through startToApp. All other orders
                    // go through aliPay.
                    if (PayUtils.isAdaPay(order.getChargeAlipayType())) {
                        PayUtils.startToApp(this, order.getOrderInfo());
                    } else {
                        aliPay(order);
                    }
                }
                break;
            case 10063:
                if (object instanceof AliPayOrder) {
                    chargeQubao = false;
                    AliPayOrder order = (AliPayOrder) object;
                    orderId = order.getOrderId();
                    if (PayUtils.isAdaPay(order.getChargeAlipayType())) {
                        PayUtils.startToApp(this, order.getOrderInfo());
                    } else {
                        aliPay(order);
                    }
                }
                break;
            case 10062:
                if (object instanceof PayResultBean) {
                    if (chargeQubao) {
                        // chargeQubao picks the balance: true adds goodsCount to "key_gold", false
                        // adds it to "diamond". For example, a stored diamond of 5 and goodsCount
                        // of 60 saves 65. The add is skipped while mIsEnterPush is true.
                        SpUtils.saveInt(this, "key_gold", SpUtils.getInt(this, "key_gold") + goodsCount);
                    } else {
                        int diamond = SpUtils.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", goodsCount + diamond);
                            Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + diamond);
                        }
                    }
                    // postDot runs before orderId is cleared. It traces only when the purchase
                    // began from the bdDialog flow, and it resets fromBD so the trace is sent
                    // once.
                    postDot();
                    mGiftBoxLayout.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 20014://提交评分
                ToastUtil.show("评价成功");
                break;
            default:
                break;
        }
    }
    /**
     * 60 * 1000 ms gives 60 seconds.
     */
    private final int mDurationTime = 60 * 1000;
    private final LifeHandler mLifeHandler = new LifeHandler(new Handler.Callback() {

        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // Only what 111 triggers checkClickEvent; every other message is ignored here.
            if (msg.what == 111) {
                checkClickEvent();
            }
            return false;
        }
    }, this);

    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private boolean mIsVersionUpdate = false;//记录本次是否有版本更新显示

    private Handler mDjsTimeOutHandler = new Handler()/*不建议*/ {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message hides and resets the view, lowers redRainCount by one and starts a new
            // rain. The count is not checked here.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEffectRedRainHelper = new EffectPagPlayer(this);

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 看看是否显示
            if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") == 0&&!bdShowed) {
                // 是否随机数
                int nextInt = new Random().nextInt(10);
                // Pending bdHandler messages are dropped and bdShowed is set before any other
                // work, so a second queued message cannot open the dialog again.
                if (bdHandler != null) {
                    bdHandler.removeCallbacksAndMessages(null);
                }
                bdShowed=true;
                if (bdDialog == null) {
                    bdDialog = new ImageConfirmDialog(VoiceRoomActivity3.this, R.style.UserPreferDialogStyle);
                }
                long lastDate = SpUtils.getLong(VoiceRoomActivity3.this, "new_bie_time");
                long now = System.currentTimeMillis();
                // A positive day gap between now and "new_bie_time" is traced as "2", and zero or
                // a negative gap as "1".
                int isNew = StringUtils.differentDays(new Date(now), new Date(lastDate));
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1027000000000"
                        , "壁咚礼物", null, String.format("%s", SpUtils.getInt(VoiceRoomActivity3.this, "userGender")), isNew > 0 ? "2" : "1"));
                // This check comes after the trace call and before the dialog is set up, so
                // nothing touches the dialog once the activity is gone.
                if (isDestroyed()) {
                    return;
                }

                bdDialog.setDataAndEvent(new ImageConfirmDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int id) {
                        if (isDestroyed()) {
                            return;
                        }

                        // 鲜花是否足够
                        if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") >= 1) {
                            bdDialog.dismiss();
                            GIFTUSERINDEX = 0;
                            sendGift(bdGift);
                        } else {
                            ToastUtil.show("玫瑰不足");
                            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object data) {
                                    //未绑定手机号
                                    if (data instanceof ChargeGoods) {
                                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                            return;
                                        }
                                        Log.d("HG", "onConfirm:BZG== " + data.toString());
                                        // fromBD marks a purchase started from this dialog so that
                                        // postDot traces it after success. goodsCount and
                                        // goodsPrice are held for the 10062 handler.
                                        fromBD = true;
                                        ChargeGoods goods = (ChargeGoods) data;
                                        goodsCount = goods.getDiamond();
                                        goodsPrice = goods.getPrice();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("goodsId", goods.getId());
                                        params.put("goodsType", "diamond");
                                        params.put("source", mMoneyType);
                                        int chargeType = goods.getChargeType();
                                        // Type 0 goes through createOrder and type 1 through
                                        // createAliOrder. Any other value sends no order.
                                        switch (chargeType) {
                                            case 0:
                                                userPresenter.createOrder(params);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(params);
                                                break;
                                        }

                                    }
                                }
                            });
                        }


                    }
                });
            }

        }
    };

    // 公共消息校验策略
    private ComboMessageFilter msgFilterStrategy = new ComboMessageFilter(this, new ComboMessageFilter.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage2 msg) {
            updateData(msg);
        }
    });

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 重新倒计时
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            // The countdown restarts from 5 * 60 = 300 seconds.
            taskSecond = 5 * 60;
            showCountDown();
        }
    };

    private Handler speakerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkToDialog();
        }
    };

    private boolean mIsLeaving = false;

    /**
     * 60 * 1000 ms gives 60 seconds.
     */
    private int CURRENT_TYPE = 60 * 1000;
    private boolean isSendUpdateInfo = true;

    private Handler mUpdateActiveHanlder = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sending is allowed again once this message arrives.
            isSendUpdateInfo = true;
        }
    };

    //============================特殊礼物===============
    private Handler specialHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showSpecialGift();
                    break;
                case 1:
                    hideGift();
                    break;
                case 2:
                    // 消失隐藏块
                    layout_special_gift.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This traces a recharge only when it started from the bdDialog flow. The gender and the
     * day-gap tag are formed the same way as in bdHandler.
     */
    private void postDot() {
        if (fromBD) {
            fromBD = false;
            long lastDate = SpUtils.getLong(VoiceRoomActivity3.this, "new_bie_time");
            int isNew = StringUtils.differentDays(new Date(System.currentTimeMillis()), new Date(lastDate));
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1027100000000"
                    , "壁咚礼物-充值", null, String.format("%s", SpUtils.getInt(this, "userGender")), isNew > 0 ? "2" : "1"));
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case 1:
                    // msg.obj is expected to be the Map<String, String> result handed over by the
                    // Alipay call, so the cast is unchecked.
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    @SuppressWarnings("unused") String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        orderId = null;
                        ToastUtil.show("取消支付");
                    }
                    break;
            }

        }
    };

    /**
     * Static class holding only a WeakReference, so a pending server reply does not keep a
     * finished activity alive. Results leave through EventBus rather than through the activity.
     */
    private static class JoinDataHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private JoinDataHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // Replies that arrive after the activity is collected or destroyed are dropped unread.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success needs both error 0 and code 200. Any other pair posts the parsed error text
            // instead.
            if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(20054));
            } else {
                // This matches on the text ErrorParser returns, not on the code, so changing that
                // text changes this branch.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                    mMoneyType = 108;
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Fills and shows the guest info panel. Any object that is not a UserInfo is ignored and the
     * panel stays as it was.
     */
    private void parseUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo response = (UserInfo) object;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String url = response.getAvatar().get(0);
                // Avatars already starting with "http" are used as they are. Others are treated as
                // paths and prefixed, e.g. "a/b.jpg" becomes AppConfig.CND_AVATAR + "a/b.jpg".
                if (url.startsWith("http")) {
                    ImageUtils.showImg(this, url, guest_info_image, true);
                } else {
                    ImageUtils.showImg(this, AppConfig.CND_AVATAR + url, guest_info_image, true);
                }
            } else {
                // With no avatar, gender 2 gets one placeholder and every other value gets the
                // other.
                if (response.getGender() == 2) {
                    ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_ijsd0dov, guest_info_image, false);
                } else {
                    ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_tri192z8, guest_info_image, false);
                }
            }
            // The listener is re-set on every call, so it always opens the latest guest. A
            // blacklisted uid opens nothing.
            guest_info_image.setOnClickListener(v -> {
                if (BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, response.getUid())) {
                    return;
                }
                UserDetailActivity.startActivity(VoiceRoomActivity3.this, response.getUid(), enterRoom.getRid(),"");
            });
            guest_info_title.setText(response.getNickName());
            guest_info_declare.setText(StringUtils.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            if (response.getGender() == 2) {
                ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_jvrgmcxs, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_805xqect);
            } else {
                ImageUtils.showImg(VoiceRoomActivity3.this, R.mipmap.res_jnauqx80, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
            }
            if (StringUtils.isNotEmpty(response.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(response.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(response.getLocation())) {
                layout_location.setVisibility(View.VISIBLE);
                item_location.setText(response.getLocation());
            } else {
                layout_location.setVisibility(View.GONE);
            }
            // Only non-empty fields become tags, so there can be zero to five. Their order is
            // fixed by these lines.
            ArrayList<String> stringList=new ArrayList<>();
            if (StringUtils.isNotEmpty(response.getCdLocation())) stringList.add(String.format("所在地：%s", response.getCdLocation()));
            if (StringUtils.isNotEmpty(response.getCdAge())) stringList.add(String.format("年龄：%s", response.getCdAge()));
            if (StringUtils.isNotEmpty(response.getCdHeight())) stringList.add(String.format("身高：%s", response.getCdHeight()));
            if (StringUtils.isNotEmpty(response.getCdEducation())) stringList.add(String.format("最低学历：%s", response.getCdEducation()));
            if (StringUtils.isNotEmpty(response.getCdIncome())) stringList.add(String.format("最低收入：%s", response.getCdIncome()));

            // Cleared before refilling so a new guest's tags do not pile onto the previous
            // guest's.
            wrapLayout.removeAllViews();
            for (String item : stringList) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.layout_klko2a, null);
                TextView guest_item = view2.findViewById(R.id.guest_item);
                guest_item.setText(item);
                wrapLayout.addView(view2);
            }

            ArrayList<String> childList = new ArrayList<>();
            // Heights containing "未知" are left out. A height of "170" is shown as "170cm".
            if (StringUtils.isNotEmpty(response.getHeight()) && !response.getHeight().contains("未知")) {
                childList.add(String.format("%scm", response.getHeight()));
            }
            if (StringUtils.isNotEmpty(response.getEducation())) {
                childList.add(String.format("学历：%s", response.getEducation()));
            }
            if (StringUtils.isNotEmpty(response.getIncome())) {
                childList.add(String.format("月收入：%s", response.getIncome()));
            }
            if (StringUtils.isNotEmpty(response.getProfession())) {
                childList.add(String.format("职业：%s", response.getProfession()));
            }
            wrapLayout2.removeAllViews();
            for (String item : childList) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.layout_j6tlw4, null);
                TextView guest_item = view2.findViewById(R.id.guest_item);
                guest_item.setText(item);
                wrapLayout2.addView(view2);
            }
            // The panel is made visible only after every field above has been filled.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The receiver is recorded before the gift box opens, so onResult can save the result against
     * mReceiverResponse.
     */
    private void parseGiftUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo response = (UserInfo) object;
            receiverId=response.getUid();
            mReceiverResponse =response;
            try {
                // Multi mode is used only when the receiver is on a speaker seat; otherwise the
                // single box opens. A non-numeric room type throws in parseInt, which is caught
                // below, and then no box is shown.
                boolean isMultipleMode = SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                if (isMultipleMode) {
                     if (CommonHelper.isSpeakerByUid(receiverId,chatSpeakerList)) {
                        mGiftBoxLayout.showGiftBoxMultipleMode(chatSpeakerList, receiverId,3,Integer.parseInt(enterRoom.getRoomType()));
                    }else {
                        // An empty avatar list passes "" as the avatar.
                        mGiftBoxLayout.showGiftBoxSingleMode(receiverId, CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                                response.getNickName(),response.getGender(),3);
                    }
                } else {
                    mGiftBoxLayout.showGiftBoxSingleMode(receiverId, CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(),response.getGender(),3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and shows the in-room profile dialog. For a blacklisted user it shows a toast and
     * opens nothing.
     */
    private void parseDialogUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo response = (UserInfo) object;
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);
            boolean isOnSpeaker = false;
            // A seat counts only if it has a non-empty stream id and the same uid. A seat entry
            // without a stream is treated as not on a seat.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                SpeakerInfo speaker = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(speaker.getStreamId())
                        && StringUtils.isNotEmpty(speaker.getUid())
                        && speaker.getUid().equals(response.getUid())) {
                    isOnSpeaker = true;
                    break;
                }
            }
            response.setOnSpeaker(isOnSpeaker);
            response.setRoomType(roomType);
            // The dialog is created once and then reused. Each call replaces its data and its
            // click handler.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new CoupleProfileDialog(this, R.style.UserPreferDialogStyle);
            }
            response.setmList(acList);
            // Dispatches on the EventMessage type; any other object is ignored. `response` here is
            // the user this dialog was opened for.
            userInfoInRoomDialog.setDataAndEvent(response, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof EventMessage) {
                        EventMessage message = (EventMessage) object;
                        switch (message.getType()) {
                            // The gift receiver comes from the message, not from the dialog's
                            // user.
                            case 17001:
                                receiverId = message.getContent();
                                mReceiverResponse = message.getResponse();
                                showGiftChoose(4);
                                break;
                            case 17000:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(message);
                                }
                                break;
                            case 17002:
                                boolean isOnSpeakerUser = false;
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    SpeakerInfo speaker = chatSpeakerList.get(i);
                                    if (StringUtils.isNotEmpty(speaker.getStreamId())
                                            && StringUtils.isNotEmpty(speaker.getUid())
                                            && speaker.getUid().equals(message.getContent())) {
                                        isOnSpeakerUser = true;
                                        break;
                                    }
                                }
                                if (BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, message.getContent())) {
                                    return;
                                }
                                // Falls back to rid while enterRoom is not loaded yet.
                                String newRid = rid;
                                if (enterRoom != null) {
                                    newRid = enterRoom.getRid();
                                }
                                UserDetailActivity.startActivity(VoiceRoomActivity3.this, message.getContent(), newRid,"");
                                break;
                            case 9013: {
                                // The stored flag chooses the full chat screen. A missing chat
                                // user falls back to the in-room chat fragment, even when the flag
                                // is set.
                                boolean isShowNewMessage = SpUtils.getBoolean(VoiceRoomActivity3.this, "KEY_IS_MESSAGE_NEW");
                                UserInfo chatUser = message.getResponse();
                                if (isShowNewMessage && chatUser != null) {
                                    String avatar = null;
                                    if (chatUser.getAvatar() != null && chatUser.getAvatar().size() > 0) {
                                        avatar = chatUser.getAvatar().get(0);
                                    }
                                    PrivateChatActivity.startActivityFrom(
                                            VoiceRoomActivity3.this,
                                            message.getContent(),
                                            chatUser.getNickName(),
                                            avatar,
                                            chatUser.getGender(),
                                            "room", rid, "",false);
                                } else {
                                    DialogUtils.showNormalFragment(VoiceRoomActivity3.this,
                                            PrivateChatFragment.newInstance(rid, message.getContent()));
                                }
                                break;
                            }
                            case 50002:
                                message.getLoverApplys();
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case 70028:
                                if (response==null){
                                    return;
                                }
                                userPresenter.querySingleLoveRank(message.getContent(),response);
                                break;
                            case 70015:
                                String uid = message.getContent();
                                ReportActivity.startActivity(VoiceRoomActivity3.this, uid);
                                break;
                            case 17010:
                                // Uses the dialog's own user rather than the message content. A
                                // missing avatar is passed as null.
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatLauncher.startActivity(VoiceRoomActivity3.this, response.getUid(), response.getNickName(),
                                            response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatLauncher.startActivity(VoiceRoomActivity3.this, response.getUid(), response.getNickName(),
                                            null, response.getGender());
                                }
                                break;
                            case 17004:
                                GuardianActivity.start(VoiceRoomActivity3.this, message.getContent());
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String text) {
        ToastUtil.show(text);
    }

    /**
     * roomType "1" offers the switch to exclusive. Any other value, including the empty default,
     * offers the switch to the hall. Both confirm buttons send the same request.
     */
    private void changeRoomType() {
        if ("1".equals(roomType)) {
            new AlertDialog.Builder(this).setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", (dialog, which) -> {
                        roomChange();
                        dialog.dismiss();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(false).create().show();
        } else {
            new AlertDialog.Builder(this).setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", (dialog, which) -> {
                        roomChange();
                        dialog.dismiss();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(false).create().show();
        }
    }

    /**
     * Only failures are reported, through EventBus. A successful reply does nothing here.
     */
    private static class ChangeRoomTypeHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private ChangeRoomTypeHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private void roomChange() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object in both directions.
            TorvalorApplication.getClient().request("chat.chatHandler.change", object.toString(), new ChangeRoomTypeHandler(this));
        } catch (Exception e) {
            Log.d("HG", "changeRoomType: ");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_room_lsqj) {
            try {
                JSONObject object = new JSONObject();
                TorvalorApplication.getClient().request("chat.chatHandler.askForLeave", object.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(BaseResponse response, GiftInfo2 gift, SpeakerInfo speaker, boolean isMul) {
        // Saves a record only when both the response and the gift exist. The receiver saved is
        // whatever mReceiverResponse holds at this moment.
        if (response != null && gift != null) {
            GiftRecordUtils.saveDBGiftResult(this, response, gift, speaker, isMul, mReceiverResponse, allGiftList);
        }
    }

    @Override
    public void onError(int code) {
        if("玫瑰不足".equals(ErrorParser.parseError(code))){
            mMoneyType=101;
        }
    }

    /**
     * True for the room owner, the current user, or any uid in onlineList. When onlineList is null
     * or empty, only the first two checks apply.
     */
    @Override
    public boolean isInRoomByUid(SpeakerInfo speaker) {
        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            if (TextUtils.equals(speaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
                return true;
            }
        }
        if (TextUtils.equals(speaker.getUid(), UserPrefs.getUid())) {
            return true;
        }
        if (onlineList != null && !onlineList.isEmpty()) {
            for (ChatMessage2 message : onlineList) {
                if (TextUtils.equals(message.getUid(), speaker.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }

    /**
     * allGiftList and giftList are replaced with new lists, while mMultiGiftList is cleared in
     * place, so any holder of that list sees the new contents.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            }else {
                mMultiGiftList.clear();
            }
            ArrayList<GiftInfo2> giftList2 = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 gift : giftList2) {
                // Ids 100 and 99 go into their own fields and are kept out of every list. Only
                // gifts with show == 1 reach the visible lists.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                }
                if (gift.getId()== 99){
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }
            // A stored "key_gift_heart" entry replaces the catalog's id-100 gift. If it cannot be
            // parsed, the catalog gift is kept.
            String newGift = SpUtils.getString(this, "key_gift_heart");
            if (StringUtils.isNotEmpty(newGift)) {
                try {
                    GiftInfo2 entity = new Gson().fromJson(newGift, GiftInfo2.class);
                    diamondGift = entity;
                } catch (Exception e) {
                }
            }
            // If anything above throws, this call is skipped and the gift box keeps the lists it
            // already had.
            mGiftBoxLayout.setNormalGifts(giftList,allGiftList);
        } catch (Exception e) {
            Log.d("HG", "parseGift: " + e.getMessage());
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean isDarkMode) {
        // Ignores the argument and always requests a non-dark status bar.
        super.setStatusBarDarkTheme(false);
    }

    private void groupJoin() {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            TorvalorApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new JoinDataHandler(this));
        } catch (Exception e) {
            Log.d("HG", "groupJoin: error");
        }
    }

    /**
     * Cancels every notification this app has posted, not only the ones for this room.
     */
    private void removeNotification() {
        NotificationManager cancelAll = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (cancelAll != null) {
            cancelAll.cancelAll();
        }
    }

    /**
     * Rebuilds acList from the stored JSON. Content that is missing or cannot be parsed is caught
     * and leaves the list empty, or holds whatever was added before the failure.
     */
    private void checkActive() {
        String activeContent = SpUtils.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(activeContent);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    ActiveItem item = gson.fromJson(object.toString(), ActiveItem.class);
                    // A null item stops the whole scan and keeps the items collected so far.
                    if (item == null) {
                        return;
                    }
                    // "redPacketRain" entries are never listed, whatever their time window.
                    if (TextUtils.equals("redPacketRain", item.getType())) {
                        continue;
                    }
                    // An item is active only strictly between its start and end times, in
                    // milliseconds, compared against the device clock.
                    boolean isShow = item.getEndTime() > System.currentTimeMillis()
                            && System.currentTimeMillis() > item.getStartTime();
                    if (isShow) {
                        // With several "eggNewYear" entries, the last one scanned decides danUrl.
                        // An inactive one clears it.
                        if (TextUtils.equals("eggNewYear", item.getType())) {
                            danUrl = item.getUrl();
                        }
                        // Items with a display role are shown to the owner only if that role
                        // matches the owner, and to everyone else only if it matches other users.
                        // Items without a role are shown to all.
                        if (StringUtils.isNotEmpty(item.getDisplayRole())) {
                            if (isOwner) {
                                if (RoomRoleUtils.isOwner(item.getDisplayRole())) {
                                    acList.add(item);
                                }
                            } else {
                                if (RoomRoleUtils.isOther(item.getDisplayRole())) {
                                    acList.add(item);
                                }
                            }
                        } else {
                            acList.add(item);
                        }
                    } else {
                        if (TextUtils.equals("eggNewYear", item.getType())) {
                            danUrl = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void showRoomChatDialog() {
        // Does nothing until the room info has loaded.
        if (enterRoom == null) {
            return;
        }
        SpUtils.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(),"");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.log("HG","onRestoreInstanceState");
    }
    private GiftBannerView animation100;

    @Override
    public void initView() {
        // initView resets the leaving flag because it also runs when switching rooms.
        mIsLeaving = false;
        SpUtils.saveString(this, "key_msg_3", null);

        //直播间命令的接口自定义消息
        mContentMaps = ConfigContentHelper.getContentMap(this);
        mFaceEffects = ConfigContentHelper.getFaceEffects(this);
        // Room type "2" uses resolution type 2, and every other type uses 1.
        if ("2".equals(roomType)) {
            mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 2);
        } else {
            mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 1);
        }

        item_tag1 = findViewById(R.id.item_tag1);

        String userId = SpUtils.getString(this, "userId");
        // The user is the owner only when both the stored userId and rid are present and equal.
        // Any missing value means visitor.
        if (userId != null && rid != null) {
            isOwner = userId.equals(rid);
        } else {
            isOwner = false;
        }

        ((ConstraintLayout.LayoutParams) findViewById(R.id.layout_header).getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(this);

        permissionHelper = new PermissionHelper(this);

        mAngelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");

        mCurSnapshotImageTime = System.currentTimeMillis();
        layout_chest = findViewById(R.id.layout_chest);

        rankList = new ArrayList<>();
        audience_tv = findViewById(R.id.audience_tv);
        RecyclerView rankRecyclerView = findViewById(R.id.rankRecyclerView);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rankRecyclerView.setLayoutManager(layoutManager);
        angelRankAdapter = new RankAdapter(this, rankList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RankUser rankUser = rankList.get(position);
                if (StringUtils.isNotEmpty(rankUser.getUid())) {
                    userPresenter.getMainPage(rankUser.getUid(), 10005);
                }
            }
        });
        rankRecyclerView.setAdapter(angelRankAdapter);
        // Both timestamps start at 0 on each run.
        timeMap.put("left", 0L);
        timeMap.put("right", 0L);

        animation100 = findViewById(R.id.animation100);
        //直播间连击特效
        mGiftBoxLayout = findViewById(R.id.gbl_giftContainer);
        // The gift banner's bottom margin follows the combo box height so the two don't overlap.
        mGiftBoxLayout.setLifecycleObserver(this, this);
        mGiftBoxLayout.setActionListener(new GiftBoxListener() {
            @Override
            public void onGiftBoxUiShow(int marginBottom) {
                GiftBoxListener.super.onGiftBoxUiShow(marginBottom);
                //动态修改放开位置
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = marginBottom;
                animation100.setLayoutParams(layoutParams);
            }
        });

        // vipRank is updated only when a cached user exists. Otherwise it keeps its previous
        // value.
        if (null != AppConfigStore.getInstance().getUser()) {
            vipRank = AppConfigStore.getInstance().getUser().getVipRank();
        }
        tvLevelUpdate = findViewById(com.rallera.xindong.R.id.tv_level_update);

        roomInputView = findViewById(com.push.R.id.layout_bottom);

        roomInputView.showDirectSendGiftFun();
        roomInputView.hideBackFun();
        // The red packet send button shows only when the stored flag is true.
        if (SpUtils.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }

        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });
        findViewById(R.id.tv_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(VoiceRoomActivity3.this, "behavior");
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

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        windowHeight = metrics.heightPixels;
        windowWidth = metrics.widthPixels;

        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        angel4View = findViewById(R.id.angel4View);

        //直播间商城活动
        shopEnterView = findViewById(R.id.shopEnterView);

        // chatSpeakerList always holds exactly three slots: 0 is the owner, 1 is the left guest
        // and 2 is the right guest. The guest click handlers, the share callbacks and the mic
        // bindings index it directly with get(1) and get(2), so it must never shrink below three.
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            SpeakerInfo speakerInfo = new SpeakerInfo();
            chatSpeakerList.add(speakerInfo);
        }

        removeNotification();
        // initView runs again on every room switch (see the room-list click). The changeRoom and
        // changeZSANDDTRoom flags keep that re-run from creating a second presenter. The
        // isRegistered check matters because EventBus throws if the same subscriber registers
        // twice.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        mActiveDialog = new ActivityRewardDialog(this);
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0);
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1);
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2);

        mIvBoomWebp1 = findViewById(R.id.iv_boom_webp1);
        mIvBoomWebp2 = findViewById(R.id.iv_boom_webp2);
        mIvBoomWebp3 = findViewById(R.id.iv_boom_webp3);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);
        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        mTvLsqj.setBackground(DrawableBuilder
                .backGroundColor(Color.parseColor("#33000000"))
                .setAllRoundDp(StringUtils.Dp2Px(this, 27))
                .build());
        mTvLsqj.setVisibility(View.GONE);
        mTvLsqj.setOnClickListener(this);

        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);

        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // The current flag is passed to the player before it is flipped. The inverse is then
        // saved, and the field is re-read from storage so it matches what was persisted.
        mIvGiftVoiceSwitch.setOnClickListener(view -> {
            MusicPlayerManager.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            ImMessageHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
            mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        });

        regToWx();

        // Handlers survive room switches, so anything still queued for the previous room is
        // dropped here before the new room starts.
        if (null != timeHandler)
            timeHandler.removeCallbacksAndMessages(null);
        if (null != angelHandler)
            angelHandler.removeCallbacksAndMessages(null);
        if (null != recommendHandler)
            recommendHandler.removeCallbacksAndMessages(null);
        if (null != dialogHandler)
            dialogHandler.removeCallbacksAndMessages(null);
        if (null != giftHandler)
            giftHandler.removeCallbacksAndMessages(null);
        if (null != mGiftContinueHandler)
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        if (null != speakerExclusiveHandler)
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != interestHandler) {
            interestHandler.removeCallbacksAndMessages(null);
        }

        // Each handler is created only on the first run and reused afterwards.
        if (recommendHandler == null) {
            recommendHandler = new RecommendHandler(this);
        }
        if (giftHandler == null) {
            giftHandler = new GiftHandler(this);
        }
        if (mGiftContinueHandler == null) {
            mGiftContinueHandler = new GiftContinueHandler(this);
        }
        if (speakerExclusiveHandler == null) {
            speakerExclusiveHandler = new SpeakerExclusiveHandler(this);
        }
        if (timeHandler == null) {
            timeHandler = new TimeHandler(this);
        }
        if (dialogHandler == null) {
            dialogHandler = new DialogHandler(this);
        }
        if (userPreferDialog == null) {
            userPreferDialog = new InfoPopupDialog(this, R.style.UserPreferDialogStyle);
        }
        if (customDialog == null) {
            customDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);
        }
        if (customVipDialog == null) {
            customVipDialog = new ActionDialog(this, R.style.UserPreferDialogStyle);
        }


        //设置ql
        View qlSetView = LayoutInflater.from(this).inflate(R.layout.layout_i614u1, null);
        ImageView qlBindRuleTip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtils.showImg(this, R.mipmap.res_k93jspub, qlBindRuleTip, false);
        qlBindRuleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) qlRuleDialog.show();
            }
        });
        View qlSetCancel = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View qlSetConfirm = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        qlSetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) qlSetDialog.dismiss();
            }
        });
        qlSetConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo.LoverApplys loverApplys = null;
                // Confirm takes the first selected applicant. The item click below keeps at most
                // one selected, so this is the single choice. With nothing selected a toast
                // appears and the dialog stays open.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    if (mLoverApplysList.get(i).isSelected()) {
                        loverApplys = mLoverApplysList.get(i);
                        break;
                    }
                }
                if (loverApplys != null) {
                    loverMatch(loverApplys.getSendUid(), loverApplys.getReceiveUid());
                    if (qlSetDialog != null) qlSetDialog.dismiss();
                } else ToastUtil.show("请选择一名用户");
            }
        });
        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlRecyclerView.setAdapter(qlSetAdapter = new LoverApplysAdapter(this, mLoverApplysList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single-select: the tapped row becomes selected and every other row is cleared.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    UserInfo.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (i != position) loverApplys.setSelected(false);
                    else loverApplys.setSelected(true);
                    mLoverApplysList.set(i, loverApplys);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        }));
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(qlSetView).create();

        //ql规则
        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.layout_q4hgp8, null);
        qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) qlRuleDialog.dismiss();
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();

        checkActive();


        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_join.setVisibility(View.GONE);
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == enterRoom || null == enterRoom.getOwnerInfo()) {
                    return;
                }
                // Clicks are ignored while the button is hidden.
                if (btn_group_join.getVisibility() != View.VISIBLE) {
                    return;
                }
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015150000000", "直播间页面", "加群", null, null));

                // The join dialog is built once and cached. Its message, including the owner
                // nickname and cost note, is fixed at first creation.
                if (joinDialog == null) {
                    int groupCost = 20;
                    StringBuilder sbTip = new StringBuilder("是否加入【");
                    sbTip.append(enterRoom.getOwnerInfo().getNickName()).append(String.format("】的%s？", AppConfigUtil.getAppFieldNameByKey("groupTail", "聚会派对群")));
                    int userGender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
                    // The cost note is added for every gender except 2; for example, it produces
                    // "（消耗20玫瑰）".
                    if (userGender != 2) {
                        sbTip.append("（消耗" + groupCost + "玫瑰）");
                    }
                    joinDialog = new AlertDialog.Builder(VoiceRoomActivity3.this)
                            .setMessage("提示")
                            .setMessage(sbTip.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    groupJoin();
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
        });

        avatarObject = new JSONObject();

        initPagView();

        activeRoomHelper = ActivePagPlayer.createActive(this, mEffectAnimHelper);

        // This is set to true on every run, so each room starts with its first-show state.
        firstToShow = true;

        // On the first run the helper is created with the current rid. On later runs it is
        // re-pointed at the new roomType and the intent is parsed again.
        if (null == loveBindHelper) {
            loveBindHelper = new LoveBindQueue(this, rid, mEffectAnimHelper, new Callback2<String>() {
                @Override
                public void onCall(String uid) {
                    if (null != userPresenter) {
                        userPresenter.getMainPage(uid, 10004);
                    }
                }
            });
        } else {
            loveBindHelper.setRoomType(roomType);
            loveBindHelper.parseIntent();
        }

        // These helpers are built only on the first run and keep the rid they were created with.
        if (liveRoomEndHelper == null) {
            liveRoomEndHelper = new RoomLuckController(this, rid, false, new Callback2<Boolean>() {
                @Override
                public void onCall(Boolean result) {
                    showQuitDialog();
                }
            });
        }
        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PkWorldMessagePresenter(this, rid);
        }
        if (roomActiveRewardHelper == null) {
            roomActiveRewardHelper = new RoomEffectController(this, rid, roomType);
        }

        if (liveRoomPrizeHelper == null) {
            liveRoomPrizeHelper = new RoomHotValueView(this, rid);
        }

        layout_room_change = findViewById(R.id.layout_room_change);
        btn_room_change = findViewById(R.id.btn_room_change);
        layout_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType();
            }
        });

        // The owner's button names the target type: a type "2" room offers "转为大厅" and any other
        // offers "转为专属". mTvLsqj is shown only to the owner of a non-"2" room.
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }

            // The switch button appears only when the exclusive-room feature is enabled in app
            // config.
            if (AppConfigUtil.isOpenEnableExclusive()) {
                layout_room_change.setVisibility(View.VISIBLE);
            } else {
                layout_room_change.setVisibility(View.GONE);
            }

        } else {
            mTvLsqj.setVisibility(View.GONE);
        }

        layout_special_gift = findViewById(R.id.layout_special_gift);
        TIME = 0;

        // 中间状态礼物连接动画
        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        sendGiftList = new ArrayList<>();
        mGiftContinueList = new ArrayList<>();
        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);
        backView = findViewById(R.id.backView);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);

        View item_close_online_all = findViewById(R.id.item_close_online_all);
        View item_close_online_all2 = findViewById(R.id.item_close_online_all2);

        // Android's setOnClickListener marks a view clickable even when the listener is null. The
        // dim backdrop therefore swallows taps instead of passing them to the views underneath.
        backView.setOnClickListener(null);

        int userHide = SpUtils.getInt(this, "userHide");
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        item_close_online_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.header_center);
        // The null listener makes the panel consume taps so they don't fall through to the room
        // views behind it.
        layout_room_special.setOnClickListener(null);
        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the special panel finishes the activity.
                finish();
            }
        });

        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object item) {
                            // Only ChargeGoods selections create an order, and the phone must be
                            // bound first.
                            if (item instanceof ChargeGoods) {

                                // 手机未绑定
                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                    return;
                                }

                                Log.d("HG", "onConfirm:BZG== " + item.toString());
                                fromBD = false;
                                ChargeGoods chargeGoods = (ChargeGoods) item;
                                goodsCount = chargeGoods.getDiamond();
                                goodsPrice = chargeGoods.getPrice();
                                Map<String, Object> queryMap = new HashMap<>();
                                queryMap.put("goodsId", chargeGoods.getId());
                                queryMap.put("goodsType", "diamond");
                                // The source is the static mMoneyType, which is 1 unless changed
                                // elsewhere in the class.
                                queryMap.put("source", mMoneyType);

                                // Charge type 0 goes through createOrder and 1 through
                                // createAliOrder. Any other value creates no order, but the
                                // tracking call below still fires.
                                switch (chargeGoods.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(queryMap);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(queryMap);
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }

                        }
                    });
                }
            }
        });
        View header_back = findViewById(com.rallera.xindong.R.id.header_back);
        header_title = findViewById(com.push.R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

        avatar_rank_owner1 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(com.rallera.xindong.R.id.avatar_rank_owner3);
        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);

        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        layout_other_room = findViewById(R.id.layout_other_room);
        View layout_other_room_tag = findViewById(R.id.layout_other_room_tag);
        RecyclerView otherRecyclerView = findViewById(R.id.otherRecyclerView);

        // 顶部【正在聚会】气泡视图
        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
        } else {
            //进房隐身
            if (userHide == 0) {
                layout_other_room_tip.setVisibility(View.VISIBLE);
            }
        }
        layout_other_room.setVisibility(View.GONE);

        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard prevents repeated room list requests.
                if (isFastDoubleClick()) {
                    return;
                }

                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015110000000", "直播间页面", "正在聚会", null, null));
                getRoomList();
                layout_other_room.setVisibility(View.VISIBLE);
            }
        });

        // Making the inner tag clickable stops a tap on it from reaching layout_other_room, which
        // would close the panel.
        layout_other_room_tag.setOnClickListener(null);
        layout_other_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room.setVisibility(View.GONE);
            }
        });

        xqRoomList = new ArrayList<>();
        xqRoomListAdapter = new RoomListAdapter2(this, xqRoomList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switching rooms reuses this activity. The new rid and roomType are set, the user
                // drops to visitor role, and queued handler messages for the old room are cleared.
                // Then leaveRoom() runs before initView() rebuilds the screen for the new room.
                if (xqRoomList != null && position < xqRoomList.size()) {
                    RoomInfoBean roomInfo = xqRoomList.get(position);
                    if (rid.equals(roomInfo.getRid())) {
                        ToastUtil.show("您正在当前房间中");
                    } else {
                        rid = roomInfo.getRid();
                        roomType = roomInfo.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        recommendHandler.removeCallbacksAndMessages(null);
                        if (null != dialogHandler)
                            dialogHandler.removeCallbacksAndMessages(null);
                        if (null != giftHandler)
                            giftHandler.removeCallbacksAndMessages(null);
                        if (null != mGiftContinueHandler)
                            mGiftContinueHandler.removeCallbacksAndMessages(null);
                        // This flag makes the re-run of initView skip EventBus registration and
                        // presenter creation.
                        changeRoom = true;
                        LogUtil.log("HG", "RQ leaveRoom()");
                        leaveRoom();
                        initView();
                    }
                }
            }
        });
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        otherRecyclerView.setAdapter(xqRoomListAdapter);

        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner opens a guest profile with request code 10020 and visitors with 10005.
                // An empty uid means the seat is free, so the tap does nothing.
                if (isOwner) {
                    if (StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10020);
                    }
                } else {
                    if (StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                    }
                }
            }
        });
        anchor_view_guest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner) {
                    if (StringUtils.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10020);
                    }
                } else {
                    if (StringUtils.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                    }
                }

            }
        });

        mTvThreeSpeakerManStatus = findViewById(R.id.tv_threeSpeakerMan_up);

        anchor_avatar = findViewById(R.id.anchor_avatar);
        mIvAvatarFrame = findViewById(R.id.iv_anchor_avatarFrame);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        mIvLeftAvatarFrame = findViewById(R.id.iv_anchorLeft_avatarFrame);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        mIvRightAvatarFrame = findViewById(R.id.iv_anchorRight_avatarFrame);


        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_id = findViewById(R.id.anchor_id_tv);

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

        // Both guest groups start fully transparent, with the invite placeholders fully visible in
        // their place.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);

        layout_group1.setAlpha(0.0f);
        layout_group2.setAlpha(0.0f);
        anchor_view_guest1_invite.setAlpha(1.0f);
        anchor_view_guest2_invite.setAlpha(1.0f);

        layout_guest_info = findViewById(R.id.layout_guest_info);
        View guest_close = findViewById(R.id.guest_close);
        guest_info_image = findViewById(R.id.guest_info_image);
        guest_info_title = findViewById(R.id.guest_info_title);
        guest_info_declare = findViewById(R.id.guest_info_declare);
        wrapLayout = findViewById(R.id.wrapLayout);
        wrapLayout2 = findViewById(R.id.wrapLayout2);
        item_age = findViewById(R.id.item_age);
        item_location = findViewById(R.id.item_location);
        layout_location = findViewById(R.id.layout_location);
        layout_age = findViewById(R.id.layout_age);
        item_sex = findViewById(R.id.item_sex);

        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_guest_info.setVisibility(View.GONE);
            }
        });


        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);

        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);

        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);

        findViewById(R.id.iv_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessage2 ownerMessage = new ChatMessage2();
                // The report screen needs both the owner and the current user in the list. Each is
                // added only if no entry with the same uid is present.
                if (null != enterRoom) {
                    ownerMessage.setUid(enterRoom.getOwnerInfo().getUid());
                    ownerMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                    ownerMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                    ownerMessage.setGender(enterRoom.getOwnerInfo().getGender());
                    boolean flagUserHad = false;
                    for (int i = 0; i < onlineList.size(); i++) {
                        if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                            flagUserHad = true;
                            break;
                        }
                    }
                    if (!flagUserHad) {
                        onlineList.add(ownerMessage);
                    }
                }

                ChatMessage2 myMessage = new ChatMessage2();
                String userId = SpUtils.getString(VoiceRoomActivity3.this, "userId");
                myMessage.setUid(userId);
                myMessage.setNickName(SpUtils.getString(VoiceRoomActivity3.this, "userName"));
                myMessage.setAvatar(SpUtils.getString(VoiceRoomActivity3.this, "avatar"));
                myMessage.setGender(SpUtils.getInt(VoiceRoomActivity3.this, "userGender"));

                boolean flagUserHad = false;
                if (null == onlineList) {
                    onlineList = new ArrayList<>();
                }

                for (int i = 0; i < onlineList.size(); i++) {
                    if (onlineList.get(i).getUid().equals(userId)) {
                        flagUserHad = true;
                        break;
                    }
                }

                if (!flagUserHad) {
                    onlineList.add(myMessage);
                }
                ReportActivity.startActivity(VoiceRoomActivity3.this, onlineList, chatSpeakerList);
            }
        });

        mMultiGiftList = new ArrayList<>();
        parseGift();

        recyclerView = findViewById(com.push.R.id.recyclerView);

        // Room type "2" hides the chat list and input bar. The special panel is shown unless the
        // user entered hidden.
        if ("2".equals(roomType)) {
            if (userHide == 0) {
                layout_room_special.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
            roomInputView.setVisibility(View.GONE);
            if (isOwner) {
                // For the owner, every child of the special panel except the last one is hidden.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                int gender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
                // Gender 2 sees no cost, balance or charge button. Others see their stored diamond
                // balance.
                if (gender == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", SpUtils.getInt(VoiceRoomActivity3.this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            roomInputView.setVisibility(View.VISIBLE);
        }

        isForbidSpeak = false;
        layout_all_invite = findViewById(R.id.layout_all_invite);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all marks at most the first 10 entries of the active tab, and a second
                // tap clears every entry. For example, 14 users gives 10 selected. An empty list
                // selects nothing, but allSelected still flips to true.
                int count = 10;
                switch (TITLETAG) {
                    //附近的人
                    case 1:
                        // The copy is a new list holding the same user objects, so setSelected
                        // changes the entries in femaleUserList itself.
                        ArrayList<NearbyInfo.NearUser> tempList = new ArrayList<>();
                        tempList.addAll(femaleUserList);
                        if (!allSelected) {
                            allSelected = true;
                            count = Math.min(tempList.size(), 10);
                            for (int i = 0; i < count; i++) {
                                NearbyInfo.NearUser user = tempList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < tempList.size(); i++) {
                                NearbyInfo.NearUser user = tempList.get(i);
                                user.setSelected(false);
                            }
                        }
                        if (part2Adapter != null) {
                            part2Adapter.setData(tempList);
                        }
                        break;
                    case 2://常聊的人
                        if (!allSelected) {
                            allSelected = true;
                            count = Math.min(familiarFemaleUserList.size(), 10);
                            for (int i = 0; i < count; i++) {
                                FamilyInfo.FamUser user = familiarFemaleUserList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < familiarFemaleUserList.size(); i++) {
                                FamilyInfo.FamUser user = familiarFemaleUserList.get(i);
                                user.setSelected(false);
                            }
                        }
                        if (part3Adapter != null) {
                            part3Adapter.setData(familiarFemaleUserList);
                        }
                        break;
                    case 3: //群
                        // The group list shown: the women for a host of gender 1, else the men (getGroupMember).
                        ArrayList<FamilyInfo.FamUser> groupList = UserPrefs.getGender() == 1 ? femailGroupUserList : mailGroupUserList;
                        if (!allSelected) {
                            allSelected = true;
                            count = Math.min(groupList.size(), 10);
                            for (int i = 0; i < count; i++) {
                                FamilyInfo.FamUser user = groupList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < groupList.size(); i++) {
                                FamilyInfo.FamUser user = groupList.get(i);
                                user.setSelected(false);
                            }
                        }
                        if (part4Adapter != null) {
                            part4Adapter.setData(groupList);
                        }
                        break;
                }
            }
        });

        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        adapter = new RoomMessageAdapter(new ArrayList<>(), new ItemActionListener() {

            @Override
            public void onItemClick(int position, String result) {
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                userPresenter.getMainPage(result, 10005);
            }

            @Override
            public void share(Integer shareType, long shareId) {
                ItemActionListener.super.share(shareType, shareId);
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015120000000", "直播间页面", "分享", null, null));
                // A null shareType falls back to 1000. The share uses the stream avatars of the
                // right and left guest slots.
                WxShareHelper.shareToMiniWX(VoiceRoomActivity3.this,
                        chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(), rid,
                        roomType, shareType == null ? 1000 : shareType, shareId, true);
            }


        });
        adapter.setOwner(isOwner);
        adapter.bindToRecyclerView(recyclerView);


        // Mic buttons use speaker slot indices 0 to 2.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        // The red packet presenter is rebuilt on every run, so it always uses the current rid and
        // roomType.
        roomPacketHelper = new RedPacketPresenter(this, rid);
        roomPacketHelper.setRoomType(roomType);
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        roomPacketHelper.setCallBack(new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean onlyRain) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015120000000", "直播间页面", "分享", null, null));
                WxShareHelper.shareToMiniWX(VoiceRoomActivity3.this,
                        chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(), rid,
                        roomType);
            }
        });

        setRoomInputCallBack();

        if (isOwner) {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);

            // Invite and speaker-off handlers use a 0-based guest index, so 0 is the left guest
            // and 1 the right guest. These map to speaker slots 1 and 2 in chatSpeakerList, which
            // is offset by one from the mic bindings.
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);
            online_recycler = findViewById(R.id.online_recycler);
            online_empty = findViewById(R.id.online_empty);
            layout_fun2 = findViewById(R.id.layout_fun2);
            btn_close = findViewById(R.id.btn_close);
            btn_confirmInvite = findViewById(com.rallera.xindong.R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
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

            initConfirmClickEvent(btn_confirmInvite);
            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);

            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);

            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();

            femaleUserList = new ArrayList<>();
            familiarFemaleUserList = new ArrayList<>();
            femailGroupUserList = new ArrayList<>();
            mailGroupUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));

            //房间用户列表显示
            allAdapter = new UserListAdapter2(this, onlineList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        ChatMessage2 chatMessage = onlineList.get(position);
                        // Opening a member's detail page reads the rid from enterRoom.
                        UserDetailActivity.startActivity(VoiceRoomActivity3.this, chatMessage.getUid(), enterRoom.getRid(), "");
                    }
                }
            }, new ItemClickListener() { // 禁言
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        allAdapter.setData(onlineList);
                    }
                }
            }, new ItemClickListener() { //踢房
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        kickCustomer(onlineList.get(position).getUid());
                    }
                }
            }, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        // Blacklisted users can't be mentioned or opened from the member list.
                        if (BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, onlineList.get(position).getUid()))
                            return;

                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        if (roomInputView != null) {
                            // The mention is "@nickname " with a trailing space so the user can
                            // type straight after it.
                            roomInputView.setText(String.format("@%s ", onlineList.get(position).getNickName()));
                        }
                    }
                }
            }, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        if (BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, onlineList.get(position).getUid()))
                            return;
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);

            findViewById(R.id.cl_nums_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.VISIBLE);
                    layout_online_all.setVisibility(View.VISIBLE);
                }
            });

        } else {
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

            // Visitors see only the first child of each invite placeholder.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);
            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);
        }


        //主播申请上麦布局
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply_tag = findViewById(R.id.btn_apply_tag);
        layout_apply = findViewById(R.id.layout_apply);

        checkApplyTag(false, "");

        layout_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner) {
                    backView.setVisibility(View.VISIBLE);
                    layout_online.setVisibility(View.VISIBLE);

                    mIsRefreshActive = false;

                    // Only the owner reaches this branch, and titleList is built only for the
                    // owner. Clicking the first tab loads its list.
                    titleList.get(0).performClick();
                } else {
                    pointTag = 1;
                    checkApplyCondition();
                }
            }
        });

        // The notification flag is consumed here, so later runs and room switches use the normal
        // enterRoom path.
        if (fromNotification) {
            fromNotification = false;
            if (null != userPresenter) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
            enterRoomAfterPermission();
        } else {
            enterRoom();
            // changeZSANDDTRoom is reset only after a normal enterRoom.
            changeZSANDDTRoom = false;
        }

        // The gift banner slides in from 375 dp to the right over 1800 ms and overshoots at the
        // end.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", StringUtils.Dp2Px(this, 375), 0);
        showAnimator.setDuration(1800);
        //设置在结束时回弹效果
        showAnimator.setInterpolator(new OvershootInterpolator());

        // The banner hides by sliding to -375 dp over 1800 ms, pulling back first.
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", 0, 0 - (StringUtils.Dp2Px(this, 375)));
        hideAnimator.setDuration(1800);
        //设置在开始时蓄力效果
        hideAnimator.setInterpolator(new AnticipateInterpolator());

        boolean openFree = SpUtils.getBoolean(VoiceRoomActivity3.this, "key_open_free");
        int userGender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
        // The free-time timer runs only for the owner, and is skipped when both the free flag is
        // on and the gender is 2.
        if ((!openFree || userGender != 2) && isOwner) {
            int freeTime = SpUtils.getInt(VoiceRoomActivity3.this, "key_free_time");
            long threeTime = SpUtils.getLong(VoiceRoomActivity3.this, "key_three_time");
            long targetTime = (threeTime - System.currentTimeMillis());
            // Pending free-time messages are cleared first so repeated runs of initView don't
            // stack timers.
            freeHandler.removeCallbacksAndMessages(null);
            // A stored free time in minutes schedules message 0; for example, 5 minutes gives 5 *
            // 60 * 1000 = 300000 ms. The product is int arithmetic, so it stays correct only up to
            // 35791 minutes.
            if (freeTime > 0) {
                freeHandler.sendEmptyMessageDelayed(0, freeTime * 60 * 1000);
            } else {
                // With no free time, the timer counts down to key_three_time. A time already past
                // fires message 1 at once, and a time within 24 hours (86400000 ms) is delayed by
                // the remaining time. A time further out schedules nothing.
                if (targetTime < 0) {
                    freeHandler.sendEmptyMessage(1);
                } else if (targetTime < 24 * 60 * 60 * 1000) {
                    freeHandler.sendEmptyMessageDelayed(1, targetTime);
                }
            }
        }

        int isCheatClield = SpUtils.getInt(VoiceRoomActivity3.this, "KEY_QQS_CLICK_CHEAT");
        // This check applies only to the owner of a type "2" room when the stored flag is
        // positive. It resets the click counter and posts message 111 after 60 s.
        if ("2".equals(roomType) && isOwner) {
            if (isCheatClield > 0) {
                mClickSendCount = 0;
                mLifeHandler.sendEmptyMessageDelayed(111, (60 * 1000));
            }
        }
        redPacketView.bindPagData(VoiceRoomActivity3.this, mEffectRedRainHelper, userPresenter);

        showTipDialog();

    }

    private boolean isOwner = false;
    private boolean isForbidSpeak = false;

    private void showQuitDialog() {
        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
        final ConfirmDialog commonButtonDialogFragment = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
        bundle.putString("cancel_content", "取消");
        bundle.putString("confirm_content", "确定");
        commonButtonDialogFragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                commonButtonDialogFragment.dismiss();
                // Runs before finish() while the activity is still alive.
                checkHostComment();
                finish();
            }

            @Override
            public void onCancel() {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                commonButtonDialogFragment.dismiss();
            }
        });
        commonButtonDialogFragment.setArguments(bundle);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
    }

    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(
                new RoomChatInputCallback() {
                    @Override
                    public void onShowRedPackage() {
                        if (roomPacketHelper != null)
                            roomPacketHelper.onShowSendRedPackage();
                    }

                    @Override
                    public boolean isForbidSpeak() {
                        // Recomputed on every query, and the result is cached in the field as a
                        // side effect.
                        isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(VoiceRoomActivity3.this, enterRoom);

                        return isForbidSpeak;
                    }

                    @Override
                    public boolean isHasBlackList() {
                        return BlackListHelper.isHasBlackList(VoiceRoomActivity3.this, rid);
                    }

                    @Override
                    public void onShowGift() {
                        showGiftChoose(0);
                    }

                    @Override
                    public void onShare() {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015120000000", "直播间页面", "分享", null, null));

                        // Needs at least three entries in chatSpeakerList. The guest2 avatar
                        // (index 2) is passed before the guest1 avatar (index 1).
                        WxShareHelper.shareToMiniWX(VoiceRoomActivity3.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                    }

                    @Override
                    public void onShowChatDialog() {
                        showRoomChatDialog();
                    }

                    @Override
                    public void onSendGift() {
                        // Direct sends always target seat index 0, which is the owner slot in the
                        // avatar click mapping.
                        GIFTUSERINDEX = 0;
                        if (null != diamondGift) {
                            // This value is later put into the charge order params as "source".
                            // The field is static, so it persists across instances of this
                            // activity.
                            mMoneyType = 109;
                            String streamUid=chatSpeakerList.get(GIFTUSERINDEX).getUid();
                            // Uids in speakerLeaveList get the leave dialog instead of a gift.
                            if(speakerLeaveList.contains(streamUid)){
                                //主播不在房间
                                showGiftLeaveDialog();
                            }else if(null != diamondGift){
                                // The throttle key combines room type, "sendGift" and the seat
                                // index, so clicks within 300 ms on the same seat in the same room
                                // type are dropped.
                                if ((!EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300))) {
                                    sendGift(diamondGift);

                                    ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                                }
                            }
                        }
                    }
                }
        );
    }

    private void initPagView() {
        //动效播放窗口容器
        RelativeLayout layout = findViewById(com.ixvafen.qianshou.R.id.rl_pagView_container);
        // Cleared before binding, so rebinding does not stack effect views in the container.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, userPresenter, layout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int type) {
                if (pagEffectInfo == null) {
                    return;
                }
                // Type 0 plays its sound through playSound and other types through playSounds.
                // Nothing plays when animVoice is empty.
                if (type == 0) {
                    if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                        playSound(pagEffectInfo.getAnimVoice());
                    }
                } else {
                    if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                        playSounds(pagEffectInfo.getAnimVoice());
                    }
                }
            }

            @Override
            public void endPlay(int type) {
                // After a type 0 effect, message 100 is sent to giftHandler unless showAfterView
                // is set.
                if (type == 0) {
                    if (!showAfterView && giftHandler != null) {
                        giftHandler.sendEmptyMessage(100);
                    }
                } else if (type == 4) {
                    mGiftContinueShowed = false;
                    if (mGiftContinueHandler != null) {
                        mGiftContinueHandler.sendEmptyMessage(0x64);
                    }
                }
                // Notified for every effect type, together with the current cardMsg.
                if (loveBindHelper != null) {
                    loveBindHelper.setPagePlayEndState(type, cardMsg);
                }
            }
        }, 0);

        //进房横幅动效播放窗口容器
        RelativeLayout enterLayout = findViewById(com.ixvafen.qianshou.R.id.rl_pagView_enter_banner_container);
        if (enterLayout.getChildCount() > 0) {
            enterLayout.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, enterLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int type) {
                if (pagEffectInfo == null) {
                    return;
                }
                // The enter banner always uses playSounds and does nothing when it ends.
                if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                    playSounds(pagEffectInfo.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int i) {
            }
        }, 0);
    }

    private void performAccessibilityData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean flag = false;
                try {
                    // Scans installed packages off the main thread. Only non-system apps are
                    // checked, and the loop stops at the first label containing "点击" or "连点".
                    List<PackageInfo> packages = getPackageManager().getInstalledPackages(8192);
                    for (PackageInfo packageInfo : packages) {
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            if (appName.contains("点击") || appName.contains("连点")) {
                                flag = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(flag);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean flag) throws Exception {
                        Log.e("HG", "Observable ---- >" + flag);
                        mIsExitAutoClickApp = flag;
                    }
                });
    }

    //处理上麦红点提示
    private void checkApplyTag(boolean hasGive, String fee) {
        // Room type "2" leaves the apply area untouched.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // For gender 2, no card or free count is shown. Owners get the management label and
            // "0申请".
            if (SpUtils.getInt(this, "userGender") == 2) {
                if (isOwner) {
                    btn_apply.setText("上麦管理");
                    btn_apply_tag.setVisibility(View.VISIBLE);
                    btn_apply_tag.setText(0 + "申请");
                } else {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setVisibility(View.GONE);
                }
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                int cardCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                //判断上麦卡
                if (cardCount > 0) {
                    if (isOwner) {
                        btn_apply.setText("上麦管理");
                        btn_apply_tag.setVisibility(View.VISIBLE);
                        btn_apply_tag.setText(0 + "申请");
                    } else {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("上麦卡%s次", cardCount));
                    }
                } else {
                    // When the fee is "card" or hasGive is false, no local counter changes. Otherwise,
                    // for gender 1 only, a free use is consumed while speakerFree is below 3;
                    // after that, 20 diamond is deducted from the stored value.
                    if ((!StringUtils.isEmpty(fee) && "card".equals(fee)) || !hasGive) {
                    } else {
                        if (SpUtils.getInt(this, "userGender") == 1) {
                            if (3 - SpUtils.getInt(this, "speakerFree") > 0) {
                                SpUtils.saveInt(this, "speakerFree", SpUtils.getInt(this, "speakerFree") + 1);
                            } else {
                                SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                            }
                        }
                    }
                    SpUtils.getInt(this, "diamond");
                    // The counters are read after any update above, so the label shows the
                    // remaining uses. For example, speakerFree 1 becomes 2, giving count 1 and
                    // "免费1次".
                    int count = 3 - SpUtils.getInt(this, "speakerFree");
                    int countAll = SpUtils.getInt(this, "key_speaker_share_count");
                    // For example, key_speaker_share_count 5 and speakerShare 2 give "免费3/5次".
                    // This is shown only when the free count is used up.
                    int countShare = countAll - SpUtils.getInt(this, "speakerShare");
                    Log.d("HG", "checkApplyTag: " + countShare);
                    if (count > 0) {
                        if (isOwner) {
                            btn_apply.setText("上麦管理");
                            btn_apply_tag.setVisibility(View.VISIBLE);
                            btn_apply_tag.setText(0 + "申请");
                        } else {
                            btn_apply.setText("申请聚会");
                            btn_apply_tag.setText(String.format("免费%s次", count));
                        }
                    } else if (countShare > 0) {
                        if (isOwner) {
                            btn_apply.setText("上麦管理");
                            btn_apply_tag.setVisibility(View.VISIBLE);
                            btn_apply_tag.setText(0 + "申请");
                        } else {
                            btn_apply.setText("申请聚会");
                            btn_apply_tag.setText(String.format("免费%s/%s次", countShare, countAll));
                        }
                    } else {
                        if (isOwner) {
                            btn_apply.setText("上麦管理");
                            btn_apply_tag.setVisibility(View.VISIBLE);
                            btn_apply_tag.setText(0 + "申请");
                        } else {
                            btn_apply.setText("申请聚会");
                            btn_apply_tag.setText("玫瑰x20");
                        }
                    }
                }
            }
        }
    }

    private void setupChargeDialog() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    // Only ChargeGoods selections are handled. A bound phone is required before
                    // any order is created.
                    if (obj instanceof ChargeGoods) {
                        // 判断是否绑定手机号
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + obj.toString());
                        fromBD = false;
                        ChargeGoods cg = (ChargeGoods) obj;
                        // Count and price are stored before the order is requested.
                        goodsCount = cg.getDiamond();
                        goodsPrice = cg.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", cg.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        // Type 0 creates a regular order and type 1 an Ali order. Other types
                        // create no order but are still traced.
                        switch (cg.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                    }
                }
            });
        }
    }

    private int formNewDialog = 0;

    private void checkApplyTagAfterNewbiePopup() {
        // formNewDialog 4 deducts 1 diamond and tags the trace with "2". Any other value traces
        // with "1".
        if (formNewDialog == 4) {
            SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 1);
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
            }
        } else {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
            }
        }
        // Reset before refreshing. Passing false to checkApplyTag means the refresh itself never
        // changes counters.
        formNewDialog = 0;
        checkApplyTag(false, "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results arriving after destruction are ignored, so no room or speaker action starts on a
        // torn-down activity.
        if (isDestroyed()) return;

        // Each request code re-checks both CAMERA and RECORD_AUDIO rather than reading
        // grantResults. The action runs only when both are held.
        switch (requestCode) {
            case 315: //进入房间申请权限
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 316:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToNewbieSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 312:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Runs only if a speaker-on action was stored before the permission request.
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    private void enterRoomAfterPermission() {
        // A no-op until permissionHelper is set. Only the granted path is handled here.
        if (permissionHelper == null) {
            return;
        }

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                enterRoom();
            }
        });
    }


    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Seat mapping: guest11 is index 1, guest21 is index 2, owner is index 0.
                if (id == com.ixvafen.qianshou.R.id.avatar_rank_guest11) {
                    updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                } else if (id == com.ixvafen.qianshou.R.id.avatar_rank_guest21) {
                    updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                } else if (id == com.rallera.xindong.R.id.avatar_rank_owner1) {
                    updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                }
            }
        });
    }

    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.ixvafen.qianshou.R.id.anchor_avatar:
                        // An empty uid means the seat is empty, so no main page is requested.
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);

                        }

                        break;
                    case com.ixvafen.qianshou.R.id.anchor_avatar_guest1:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);

                        }
                        break;
                    case com.ixvafen.qianshou.R.id.anchor_avatar_guest2:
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
     * Holds the activity weakly, so a pending mute request does not keep a finished activity
     * alive. A response that arrives after the activity is gone or destroyed is ignored.
     */
    private static class MuteHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private MuteHandler(VoiceRoomActivity3 activity) {
            super();
            this.weakReference = new WeakReference<VoiceRoomActivity3>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            VoiceRoomActivity3 fragment = weakReference.get();
            if (fragment != null) {
                if (!fragment.isDestroyed()) {

                }
            }
        }
    }

    private void initShowGiftChooseClickEvent(View giftView) {
        // hidden non-owner users in room type "2" get no gift click
        if (!"2".equals(roomType) || isOwner || SpUtils.getInt(VoiceRoomActivity3.this, "userHide") != 2) {
            giftView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Seats 0 to 2 take the uid from chatSpeakerList. Any other type uses the receiverId field,
     * which the local variable shadows. An empty seat uid is treated as a robot and only gets a
     * toast.
     */
    private void showGiftChoose(int type) {

        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015180000000", "直播间页面", "礼物", null, null));

        GIFTUSERINDEX = type;
        String receiverId = null;
        boolean isRobot = true;
        if (type == 0 || type == 1 || type == 2) {
            SpeakerInfo speakerInfo = chatSpeakerList.get(type);
            if (!StringUtils.isEmpty(speakerInfo.getUid())) {
                isRobot = false;
                receiverId = speakerInfo.getUid();
            }
        } else {
            isRobot = false;
            receiverId = this.receiverId;
        }
        if (!isRobot) {
            //要送的人，不在房间，给个弹窗
            if (speakerLeaveList.contains(receiverId)) {
                showGiftLeaveDialog(receiverId);
            } else {
                userPresenter.getMainPage(receiverId, 10004);
            }
        } else {
            ToastUtil.show("该用户信息异常，请稍后重试");
        }
    }

    /**
     * One dialog instance is reused. Each call replaces its event, so confirm always acts on the
     * most recent uid.
     */
    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }

    /**
     * The click is dropped entirely when hidden non-owner users are in room type "2". Any id other
     * than the two guest ids sends to seat 0.
     */
    private void initDiamondClickEvent(View diamondGiftView) {
        // hidden non-owner users in room type "2" get no gift click
        if (!"2".equals(roomType) || isOwner || SpUtils.getInt(VoiceRoomActivity3.this, "userHide") != 2) {
            diamondGiftView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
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
                    if (diamondGift != null) {
                        // mMoneyType is static, so 109 remains for every later charge order (sent
                        // as "source") until something else resets it, across activity instances
                        // too.
                        mMoneyType = 109;
                        String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                        if (speakerLeaveList.contains(uid)) {
                            showGiftLeaveDialog();
                        } else if (diamondGift != null) {
                            // A second throttle is keyed by room type and seat, so quick taps on
                            // different seats are limited separately, 300 ms each.
                            if (EventUtil.INSTANCE.isFastClick(roomType+"sendGift"+GIFTUSERINDEX, 300)) {
                                return;
                            }
                            sendGift(diamondGift);
                            ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                        }
                    }
                }
            });
        }
    }

    /**
     * The gift goes to GIFTUSERINDEX as read at confirm time, not at the time the dialog was set
     * up.
     */
    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (diamondGift != null) {
                    sendGift(diamondGift);
                    ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));

                }
            }
        });
    }

    /**
     * Does nothing until userPreferDialog exists. A bound phone is required before any order is
     * created.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object ob) {
                    if (ob instanceof ChargeGoods) {
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                            return;
                        }
                        Log.d("HG", "onConfirm:BZG== " + ob.toString());
                        ChargeGoods ChargeDiamond = ((ChargeGoods) ob);
                        // goodsCount and goodsPrice are kept on the activity for use after the
                        // order completes.
                        fromBD = false;
                        goodsCount = ChargeDiamond.getDiamond();
                        goodsPrice = ChargeDiamond.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", ChargeDiamond.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);

                        // Charge type 0 and 1 each create an order. Any other value creates no
                        // order, but the trace below is still sent.
                        switch (ChargeDiamond.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                    }
                }
            });
        }
    }

    /**
     * Seats 0 to 2 use the live speaker entry. Any other index builds a throwaway SpeakerInfo
     * around receiverId. Failures such as a short list are logged and the gift is not sent.
     */
    private void sendGift(GiftInfo2 giftInfo) {
        try {
            SpeakerInfo speakerInfo;
            if (GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2) {
                speakerInfo = chatSpeakerList.get(GIFTUSERINDEX);
            } else {
                speakerInfo = new SpeakerInfo();
                speakerInfo.setUid(receiverId);
            }
            if (!StringUtils.isEmpty(speakerInfo.getUid())) {
                mGiftBoxLayout.sendGift(giftInfo, speakerInfo);
            } else {
                ToastUtil.show("该用户信息异常，请稍后重试");
            }
        } catch (Exception ex) {
            Log.d("HG", "sendGift: " + ex.getMessage() + ex.getCause());
        }

    }


    /**
     * 下麦点叉
     */
    private void initSpeakerOffClickEvent(View closeView, int position) {
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //speakerInfo index 0 is  owner
                SpeakerInfo speakerInfo = chatSpeakerList.get(position + 1);
                if (StringUtils.isNotEmpty(speakerInfo.getUid())) {
                    speakerOff(position, speakerInfo.getUid());
                }
            }
        });
    }

    /**
     * Invite Click
     */
    private void initConfirmClickEvent(View view) {
        // Gender 1 gives 0 and any other gender gives 1. Seat INVITEGENDER + 1 is checked, so
        // gender 1 checks seat 1. Tabs 1 to 3 refuse to invite while that seat has a stream. Tab 0
        // has no confirm button.
        final int INVITEGENDER = UserPrefs.getGender() == 1 ? 0 : 1;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (TITLETAG) {
                    case 3:
                        //群聊
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(Integer.valueOf(INVITEGENDER + 1)).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteGroup();
                        }
                        break;
                    case 2:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(Integer.valueOf(INVITEGENDER + 1)).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteFamiliar();
                        }
                        break;
                    case 1:
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(Integer.valueOf(INVITEGENDER + 1)).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            // Only the owner in room type "2" is counted, and only when the seat
                            // is free.
                            if (roomType.equals("2") && isOwner) {
                                mClickSendCount++;
                            }
                            inviteActive();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends only the selected entries of femaleUserList. In room type "2" each side has a
     * cooldown, in seconds, taken from KEY_EXCLUSIVE_INVITE_INTERVAL. Example: with an interval of
     * 60 and the last invite 30 s ago, nothing is sent, but the panel still closes and the success
     * toast still shows.
     */
    private void inviteActive() {
        ArrayList<String> list = new ArrayList<String>();
        //只邀请女神
        for (NearbyInfo.NearUser item : femaleUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        Log.d("HG", "inviteActive: " + list.toString());
        if (list.size() > 0) {
            if ("2".equals(roomType)) {
                int interval = SpUtils.getInt(VoiceRoomActivity3.this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                try {
                    boolean isMale = UserPrefs.getGender() == 1;
                    // Gender 1 uses the "right" timestamp and every other gender uses "left". This
                    // must match the side that updateInviteData checks.
                    int mShowIndex = isMale ? 1 : 0;
                    boolean couldInvite = false;
                    if (mShowIndex == 0) {
                        // If no timestamp is stored for this side, unboxing the null throws. The
                        // catch below then sends the invite without any cooldown.
                        long leftTime = timeMap.get("left");
                        couldInvite = (System.currentTimeMillis() - leftTime) / 1000 > interval;
                        if (couldInvite) {
                            // The timestamp is stored before sending, so the cooldown starts even
                            // if the send fails.
                            timeMap.put("left", System.currentTimeMillis());
                            sendInviteFromOutSide(list);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    } else {
                        long rightTime = timeMap.get("right");
                        couldInvite = (System.currentTimeMillis() - rightTime) / 1000 > interval;
                        if (couldInvite) {
                            timeMap.put("right", System.currentTimeMillis());
                            sendInviteFromOutSide(list);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sendInviteFromOutSide(list);
                }
            } else {
                sendInviteFromOutSide(list);
            }
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * Female then male group selections are concatenated. A uid present in both lists is sent
     * twice.
     */
    private void inviteGroup() {
        ArrayList<String> list = new ArrayList<String>();
        for (FamilyInfo.FamUser item : femailGroupUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        for (FamilyInfo.FamUser item : mailGroupUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        if (list.size() > 0) {
            sendInviteFromOutSide(list);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> list = new ArrayList<String>();
        for (FamilyInfo.FamUser item : familiarFemaleUserList) {
            if (item.isSelected()) {
                list.add(item.getUid());
            }
        }
        if (list.size() > 0) {
            sendInviteFromOutSide(list);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * titleList is indexed by type. All titles are recolored, but only the previous tab's
     * background is cleared, and only when switching to a different tab.
     */
    private void initTitleClickEvent(TextView selectTitle, int type) {
        selectTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_confirmInvite.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);
                for (int mIndex = 0; mIndex < titleList.size(); mIndex++) {
                    titleList.get(mIndex).setTextColor(getResources().getColor(R.color.color_8c91a4));
                }
                titleList.get(type).setBackgroundResource(R.drawable.res_asi2qbez);
                titleList.get(type).setTextColor(Color.parseColor("#1B1B1D"));
                if (TITLETAG != type) {
                    titleList.get(TITLETAG).setBackgroundColor(0);
                }
                // TITLETAG must be set before updateInviteData, which switches on it.
                TITLETAG = type;
                updateInviteData();
            }
        });
    }

    /**
     * Only the owner loads invite candidates. Every case switches on TITLETAG, which the tab click
     * sets just before calling this.
     */
    private void updateInviteData() {
        //非房主不需要请求
        if (!isOwner)
            return;
        switch (TITLETAG) {
            case 3:
                //群聊
                getGroupMember();
                break;
            case 2:
                //好友
                getFamiliar();
                break;
            case 1:
                // In room type "2" the active list is fetched at most once per panel opening
                // (mIsRefreshActive) and never while the side is still in its cooldown. Otherwise
                // the cached list is shown through activeUserData.
                if ("2".equals(roomType)) {
                    int dis = SpUtils.getInt(VoiceRoomActivity3.this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    boolean couldVisible = false;
                    boolean isMale = UserPrefs.getGender() == 1;
                    int mShowIndex = isMale ? 1 : 0;
                    if (mShowIndex == 1) {
                        long rightTime = timeMap.get("right");
                        couldVisible = (System.currentTimeMillis() - rightTime) / 1000 > dis;
                    } else {
                        long leftTime = timeMap.get("left");
                        couldVisible = (System.currentTimeMillis() - leftTime) / 1000 > dis;
                    }
                    if (mIsRefreshActive || !couldVisible) {
                        activeUserData();
                    } else {
                        /*刷新*/
                        mIsRefreshActive = true;
                        getActiveNear();
                    }
                } else {
                    getActiveNear();
                }
                break;
            case 0:
                // key_new_time is in minutes. The product defaultTime * 60 * 1000 is int
                // arithmetic, so it stays correct only up to 35791 minutes.
                final int defaultTime = SpUtils.getInt(VoiceRoomActivity3.this, "key_new_time");

                ArrayList<ChatMessage2> newings = new ArrayList<>();
                ArrayList<ChatMessage2> news = new ArrayList<>();

                // Moves recent entries to the front and keeps their relative order. Example: with
                // defaultTime 5, an entry created 3 min ago is flagged and listed first, and one
                // created 8 min ago follows.
                for (ChatMessage2 item : femaleList) {
                    if ((item.getCreateTime() + defaultTime * 60 * 1000) > System.currentTimeMillis()) {
                        item.setShowGood(true);
                        newings.add(item);
                    } else {
                        news.add(item);
                    }
                }
                femaleList.clear();
                femaleList.addAll(newings);
                femaleList.addAll(news);
                // Blacklisted users are removed after the reorder. Null entries stay in the list.
                for (Iterator<ChatMessage2> it = femaleList.iterator(); it.hasNext(); ) {
                    ChatMessage2 shopsBean = it.next();
                    if (shopsBean != null) {
                        if (BlackListHelper.isHasBlackList(this, shopsBean.getUid()))
                            it.remove();
                    }
                }

                ArrayList<ChatMessage2> newingm = new ArrayList<>();
                ArrayList<ChatMessage2> newMs = new ArrayList<>();
                for (ChatMessage2 item : maleList) {
                    if ((item.getCreateTime() + defaultTime * 60 * 1000) > System.currentTimeMillis()) {
                        item.setShowGood(true);
                        newingm.add(item);
                    } else {
                        newMs.add(item);
                    }
                }
                maleList.clear();
                maleList.addAll(newingm);
                maleList.addAll(newMs);

                for (Iterator<ChatMessage2> ite = maleList.iterator(); ite.hasNext(); ) {
                    ChatMessage2 shopsBean = ite.next();
                    if (shopsBean != null) {
                        if (BlackListHelper.isHasBlackList(this, shopsBean.getUid()))
                            ite.remove();
                    }
                }

                // Adapter positions index this merged list: females first, then males.
                ArrayList<ChatMessage2> mMessage2s = new ArrayList<>();
                mMessage2s.addAll(femaleList);
                mMessage2s.addAll(maleList);
                part1Adapter = new ApplyUserAdapter(this, mMessage2s, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        int itemGender = mMessage2s.get(position).getGender();
                        boolean isMale = itemGender == 1;
                        // Item gender 1 targets seat 1 and any other gender targets seat 2. A
                        // taken seat blocks the invite.
                        int mShowIndex = isMale ? 0 : 1;
                        if (StringUtils.isNotEmpty(chatSpeakerList.get(mShowIndex + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else if (position < mMessage2s.size()) {
                            // Room type "2" invites through sendInviteFromOutSide with a single
                            // uid. Other rooms pass the 0-based guest index and the apply flag to
                            // sendInvite.
                            if ("2".equals(roomType)) {
                                ArrayList<String> invites = new ArrayList<>();
                                invites.add(mMessage2s.get(position).getUid());
                                sendInviteFromOutSide(invites);
                            } else {
                                // The reply clears the flag in maleList, where males start after all females.
                                sendInvite(mShowIndex, isMale ? position - femaleList.size() : position, mMessage2s.get(position).getUid(), mMessage2s.get(position).isSpeakerApply());
                            }
                        }
                    }
                });
                online_recycler.setAdapter(part1Adapter);
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void inviteClickEvent(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Reopening the panel allows one fresh active-user fetch again. The click on tab 0
                // loads its data.
                mIsRefreshActive = false;
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMicStatus(imageView, index);
            }
        });
    }

    /**
     * Flips the seat's stored mute flag, so isOpen holds the new mute value. The flag flips even
     * when muteMic returns early on a fast double click.
     */
    private void changeMicStatus(ImageView imageView, int index) {
        SpeakerInfo speakerInfo = chatSpeakerList.get(index);
        boolean isOpen = !speakerInfo.isSpeakerMute();
        speakerInfo.setSpeakerMute(isOpen);
        LogUtil.log("HG", "changeMicStatus---uid--->" + speakerInfo.getUid() + "--index-->" + index);
        chatSpeakerList.set(index, speakerInfo);
        switch (index) {
            // Guest seats 1 and 2 map to server indexes 0 and 1. Seat 0 is the local user, who is
            // muted through the RTC engine rather than the server.
            case 1:
                muteMic(0, isOpen);
                break;
            case 2:
                muteMic(1, isOpen);
                break;
            case 0:
                rtcEngine().muteLocalAudioStream(isOpen);
                if (isOpen) {
                    imageView.setImageResource(R.mipmap.res_2feg45et);
                } else {
                    imageView.setImageResource(R.mipmap.res_n1eswgsc);
                }
                break;
        }
    }

    /**
     * Asks the server to mute or unmute a guest seat. JSON or request errors are only logged.
     */
    private void muteMic(int index, boolean isOpen) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", isOpen);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new VoiceRoomActivity3.MuteHandler(this));
        } catch (Exception ex) {
            Log.d("HG", "onData: muteMic" + ex.getMessage() + ex.getCause());
        }

    }


    private static final int STAY_ROOM_SHOW_NOTIFY_TIME = 60 * 1000;

    private static final int STAY_ROOM_ONE = 300000;
    private static final int STAY_ROOM_TWO = 600000;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("HG", "onResume");
        mGiftBoxLayout.setScene(0);
        int mCheatValue = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Only the owner of a type "2" room with a positive threshold is checked.
        if ("2".equals(roomType) && isOwner && mCheatValue > 0) {
            mClickSendCount = 0;
            //开启辅助功能服务
            performAccessibilityData();
        }
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015100000000", "直播间页面", "页面加载", String.format("%s", SpUtils.getInt(this, "userGender")), null));
        }
        mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        ImMessageHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        mPreprocessor.setRenderEnable(true);

        resumeTime = System.currentTimeMillis();
        // Screen stays on only while visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.log("HG", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("HG", "onStop");
        // Time of this visible stretch only, e.g. resumed at 1000 ms and stopped at 61000 ms gives
        // 60000.
        stayTime = System.currentTimeMillis() - resumeTime;
        // Clears every pending message, so no stay-time step fires while the room is not visible.
        if (recommendHandler != null) recommendHandler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void checkClickEvent() {
        int mCheatValue = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Counts are per window: the count is reset below after every check and on each qualifying
        // resume.
        if (mClickSendCount >= mCheatValue) {
            userPresenter.traceAll(DeviceUtils.getTrackMap2(this, "1033000000000", "拉人作弊", null, null, mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("HG", "存在作弊行为");
            }
        } else {
            Log.e("HG", "不存在作弊行为");
        }
        mClickSendCount = 0;
        // Schedules the next check one minute later.
        mLifeHandler.sendEmptyMessageDelayed(111, 60000);
    }

    private void updateJoin(boolean add) {
        // If the stored text is not a JSON array or an id is not an integer, the exception is
        // swallowed and the saved list stays unchanged.
        try {
            String gids = SpUtils.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(gids);
            if (add) {
                int index = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Stored ids are integers but compared as strings; getString returns the
                    // integer's text, so "123" matches 123.
                    if (jsonArray.getString(i).equals(gid)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    // Adds only when absent, so joining twice keeps a single entry.
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("HG", "updateJoin: " + jsonArray.toString());
                SpUtils.saveString(this, "key_gids", jsonArray.toString());
            } else {
                // Rebuilding drops every entry equal to gid, duplicates included.
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String g = jsonArray.getString(i);
                    if (!g.equals(gid)) {
                        newArray.put(Integer.parseInt(g));
                    }
                }
                Log.d("HG", "updateJoin: " + newArray.toString());
                SpUtils.saveString(this, "key_gids", newArray.toString());
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent chatEvent) {
        Log.d("HG", "onEvent: " + chatEvent.getType());
        if (chatEvent.getType() == 2) {
            disconnectRtc();
        }
    }


    /**
     * Delivered on the main thread, so the handlers below touch views directly. Each case keys on
     * the event type and returns early in a few cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 9997:
                // The dialog is shown only if it is not already showing, so repeated events do not
                // stack it. Event 20000 dismisses it again.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 11002: {
                NearbyInfo nearbyInfo = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearbyInfo.class);

                femaleUserList.clear();
                //黑名单过滤
                if (nearbyInfo != null && nearbyInfo.getUserList() != null) {
                    // Blacklisted users are removed from the parsed list in place before it is
                    // copied. The shared list is cleared first, so a missing body leaves it empty,
                    // and activeUserData still runs.
                    Iterator<NearbyInfo.NearUser> it = nearbyInfo.getUserList().iterator();
                    while (it.hasNext()) {
                        NearbyInfo.NearUser u = it.next();
                        if (u != null && BlackListHelper.isHasBlackList(this, u.getUid())) {
                            it.remove();
                        }
                    }
                    femaleUserList.addAll(nearbyInfo.getUserList());
                }
                activeUserData();
                break;
            }
            case 13000:
                if (enterRoom != null) {
                    LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY 执行开始");
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();

                        if (StringUtils.isNotEmpty(gid)) {
                            if (gid.equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                                // The owner's own group has no join button.
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                try {
                                    // key_gids holds a JSON array of group ids already joined. If
                                    // the gid is in it, the group counts as joined (groupType 2);
                                    // otherwise it can be joined (groupType 3). If reading or
                                    // parsing fails, the button keeps its previous text and state.
                                    String saveArrays = SpUtils.getString(VoiceRoomActivity3.this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(saveArrays);
                                    boolean isGidExists = false;
                                    //取出本地数组并验证是否在数组中。
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        String s = jsonArray.getString(j);
                                        if (s.equals(gid)) {
                                            isGidExists = true;
                                            break;
                                        }
                                    }
                                    if (isGidExists) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        groupType = 2;
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        groupType = 3;
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } else {
                            // With no group id, only the room owner has btn_title4 hidden.
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }

                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        anchor_id.setText("ID：" + ownerInfo.getUid());

                        iv_mask0.setVisibility(View.INVISIBLE);

                        String headType = ownerInfo.getHeadType();
                        ownerInfo.getHeadId();
                        FrameImageUtil.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);

                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        FrameImageUtil.showVideoFrameBg(this, 0, mIvVideoMask0, ownerInfo.getVideoFrameTag(), 0);

                        //头像Rank
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getOwnerInfo() != null) {
                        // Slot 0 of chatSpeakerList is always the room owner and slots 1 and 2 are
                        // the two guests, so the list must already hold at least three entries
                        // before this event arrives.
                        SpeakerInfo speakerInfo = chatSpeakerList.get(0);
                        speakerInfo.setAge(enterRoom.getOwnerInfo().getAge());
                        speakerInfo.setGender(enterRoom.getOwnerInfo().getGender());
                        speakerInfo.setLocation(enterRoom.getOwnerInfo().getLocation());
                        // The owner slot is always set unmuted here, while guest slots take their
                        // mute flag from the speaker data.
                        speakerInfo.setSpeakerMute(false);
                        speakerInfo.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        speakerInfo.setUid(enterRoom.getOwnerInfo().getUid());
                        // The stream id is the uid with "qqs" appended, so uid "1001" gives stream
                        // "1001qqs". The same rule is used for guests and for the local user going
                        // on mic.
                        speakerInfo.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            speakerInfo.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {
                            speakerInfo.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        chatSpeakerList.set(0, speakerInfo);

                        ImageUtils.showCircleImage(VoiceRoomActivity3.this, anchor_avatar, speakerInfo.getStreamAvatar(), speakerInfo.getGender());
                        setContent(anchor_name, speakerInfo.getStreamName());
                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity3.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {

                        ArrayList<UserInfoBean> speakerList = enterRoom.getSpeaker();

                        maleList.clear();
                        femaleList.clear();

                        UserInfoBean g1 = null;
                        UserInfoBean g2 = null;
                        // Both guest slots are replaced with fresh SpeakerInfo objects before
                        // filling, so a guest who left does not linger. This reset only runs when
                        // the speaker list is non-empty.
                        for (int index = 1; index < 3; index++) {
                            SpeakerInfo speakerInfo = new SpeakerInfo();
                            chatSpeakerList.set(index, speakerInfo);
                        }
                        // Only a speaker list of exactly one or two entries fills guest slots.
                        // With one speaker, slot 2 stays blank; any other count leaves both slots
                        // blank after the reset.
                        if (speakerList.size() == 2) {
                            g1 = speakerList.get(0);
                            g2 = speakerList.get(1);
                        } else {
                            if (speakerList.size() == 1) {
                                g1 = speakerList.get(0);
                            }
                        }
                        if (g1 != null) {
                            ImageUtils.showCircleImage(this, anchor_avatar_guest1, g1.getAvatar(), g1.getGender());

                            setContent(anchor_name_guest1, g1.getNickName());
                            StringBuilder sb1 = new StringBuilder();
                            // Empty fields are left out, so height "170", age "22" and no location
                            // give "170cm 22岁 ", with a trailing space.
                            if (StringUtils.isNotEmpty(g1.getHeight())) {
                                sb1.append(g1.getHeight());
                                sb1.append("cm ");
                            }
                            if (StringUtils.isNotEmpty(g1.getAge())) {
                                sb1.append(g1.getAge());
                                sb1.append("岁 ");
                            }
                            if (StringUtils.isNotEmpty(g1.getLocation())) {
                                sb1.append(g1.getLocation());
                            }
                            setContent(anchor_name_guest11, sb1.toString());

                            initRankAvatar(1, g1.getRankAvatars());

                            SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                            speakerInfo.setAge(g1.getAge());
                            speakerInfo.setGender(g1.getGender());
                            speakerInfo.setLocation(g1.getLocation());
                            speakerInfo.setSpeakerMute(g1.isMute());
                            speakerInfo.setStreamAvatar(g1.getAvatar());
                            speakerInfo.setUid(g1.getUid());
                            speakerInfo.setStreamId(g1.getUid() + "qqs");
                            speakerInfo.setStreamName(g1.getNickName());
                            LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY---index=1" + "--->" + speakerInfo.getUid());

                            chatSpeakerList.set(1, speakerInfo);

                            FrameImageUtil.replaceImage(this, g1.getHeadType(), anchor_avatar_guest1_type_mask, iv_mask1);
                            AvatarFrameHelper.setAvatarImageFrameData(this, g1.getHeadId(), mIvLeftAvatarFrame);

                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(this, 1, mIvVideoMask1, g1.getVideoFrameTag(), 0);

                        }
                        if (g2 != null) {
                            ImageUtils.showCircleImage(this, anchor_avatar_guest2, g2.getAvatar(), g2.getGender());
                            setContent(anchor_name_guest2, g2.getNickName());
                            StringBuilder sb2 = new StringBuilder();
                            if (StringUtils.isNotEmpty(g2.getHeight())) {
                                sb2.append(g2.getHeight());
                                sb2.append("cm ");
                            }
                            if (StringUtils.isNotEmpty(g2.getAge())) {
                                sb2.append(g2.getAge());
                                sb2.append("岁 ");
                            }
                            if (StringUtils.isNotEmpty(g2.getLocation())) {
                                sb2.append(g2.getLocation());
                            }
                            setContent(anchor_name_guest22, sb2.toString());

                            initRankAvatar(2, g2.getRankAvatars());

                            SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                            speakerInfo.setAge(g2.getAge());
                            speakerInfo.setGender(g2.getGender());
                            speakerInfo.setLocation(g2.getLocation());
                            speakerInfo.setSpeakerMute(g2.isMute());
                            speakerInfo.setStreamAvatar(g2.getAvatar());
                            speakerInfo.setUid(g2.getUid());
                            speakerInfo.setStreamId(g2.getUid() + "qqs");
                            speakerInfo.setStreamName(g2.getNickName());
                            LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY---index=2" + "--->" + speakerInfo.getUid());

                            chatSpeakerList.set(2, speakerInfo);

                            FrameImageUtil.replaceImage(this, g2.getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                            AvatarFrameHelper.setAvatarImageFrameData(this, g2.getHeadId(), mIvRightAvatarFrame);

                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            FrameImageUtil.showVideoFrameBg(this, 2, mIvVideoMask2, g2.getVideoFrameTag(), 0);

                        }
                    }

                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        // In room type "2" every user is listed except those whose speakerHide is
                        // "2". Other rooms list only users with speakerHide "0". Users with an
                        // empty speakerHide are always listed.
                        for (ChatMessage2 m : enterRoom.getUsers()) {
                            if (StringUtils.isNotEmpty(m.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if (!"2".equals(m.getSpeakerHide())) {
                                        addUser(m);
                                    }
                                } else {
                                    if ("0".equals(m.getSpeakerHide())) {
                                        addUser(m);
                                    }
                                }
                            } else {
                                addUser(m);
                            }
                        }
                    }

                    // A null angelSends leaves the current rank untouched, while an empty list
                    // clears it.
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if (enterRoom.getAngelSends().size() > 0) {
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        if (isOwner) {
                            if (rankList.size() > 5) {
                                // subList returns a view backed by rankList, so rankList must not
                                // be structurally changed while the adapter holds it. The next
                                // 13000 event clears it and sets fresh data before anything else
                                // reads it. The owner sees the top 5 entries and everyone else
                                // sees the top 6.
                                angelRankAdapter.setData(rankList.subList(0, 5));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        } else {
                            if (rankList.size() > 6) {
                                angelRankAdapter.setData(rankList.subList(0, 6));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        }
                    }
                    // with the seats in, a new man is offered the free seat (checkToDialog)
                    if (speakerHandler != null) {
                        speakerHandler.sendEmptyMessage(0);
                    }
                }
                LogUtil.log("HG", "EVENT_CAHT_ROOM_NOTIFY 执行完毕");
                bdHandler.sendEmptyMessageDelayed(0, 60 * 1000);

                break;
            case 13002: {
                RoomListResponse2 response = new Gson().fromJson(event.getMessage().getBodyJson().toString(), RoomListResponse2.class);
                // The list is cleared before the result is checked, so a response with a nonzero
                // code or error shows an empty room list.
                xqRoomList.clear();
                if (response.getCode() == 0 && response.getError() == 0) {
                    Log.d("HG", "onData: " + response.getRoomList());
                    xqRoomList.addAll(response.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;
            }
            case 13004:
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;

            case 14000: //上麦
                // Users with gender 2 take guest slot 2 and everyone else takes slot 1. In room
                // type "2" the others return early and never take slot 1.
                if (SpUtils.getInt(this, "userGender") == 2) {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1);
                    SpeakerInfo speakerInfo = chatSpeakerList.get(2);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));

                    LogUtil.log("HG", "EVENT_GO_SPEAKER--index=2" + "--uid--->" + speakerInfo.getUid());

                    chatSpeakerList.set(2, speakerInfo);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                } else {
                    if ("2".equals(roomType)) {
                        return;
                    }
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1);

                    SpeakerInfo speakerInfo = chatSpeakerList.get(1);
                    speakerInfo.setUid(SpUtils.getString(this, "userId"));
                    speakerInfo.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    speakerInfo.setStreamName(SpUtils.getString(this, "userName"));
                    speakerInfo.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    speakerInfo.setAge(SpUtils.getString(this, "age"));
                    speakerInfo.setCdAge(SpUtils.getString(this, "cdAge"));
                    speakerInfo.setLocation(SpUtils.getString(this, "userProvince"));

                    LogUtil.log("HG", "EVENT_GO_SPEAKER--index=1" + "--uid--->" + speakerInfo.getUid());
                    chatSpeakerList.set(1, speakerInfo);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                }

                break;
            case 15000:
                if (event.getMessage() != null) {
                    ToastUtil.show(ErrorParser.parseError(event.getMessage()));
                }
                break;
            case 15002:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    // The charge dialog is set up whenever the content matches, even if the toast
                    // was suppressed because the page is not visible.
                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof ChargeGoods) {
                                // A bound phone is required before any order is created. Without
                                // one, the bind popup opens and nothing is charged.
                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                    return;
                                }
                                Log.d("HG", "onConfirm:BZG== " + object.toString());
                                ChargeGoods goods = (ChargeGoods) object;
                                fromBD = false;
                                // Count and price are kept on the activity so the later payment
                                // result can be matched to this purchase.
                                goodsCount = goods.getDiamond();

                                goodsPrice = goods.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", goods.getId());
                                map.put("goodsType", "diamond");
                                // The source sent is the static mMoneyType, which is shared by
                                // every instance and is 1 here.
                                map.put("source", mMoneyType);
                                // Charge type 0 uses createOrder and 1 uses createAliOrder. Any
                                // other type creates no order, but the trace below is still sent.
                                switch (goods.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;
            case 15003:
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 15005:
                ToastUtil.show(event.getContent());
                break;
            case 15006://房间被解散回调
                // Any exception from leaving is swallowed, so the gift box is still hidden when
                // the room is dissolved.
                try {
                    LogUtil.log("HG", "EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                } catch (Exception ex) {
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            case 16000:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;
            case 16001:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                ToastUtil.show(AppConfigUtil.getAppFieldNameByKey("apply", "交友申请已发送"));
                break;
            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case 16004:
                backView.setVisibility(View.GONE);
                break;
            case 16007:
                parseSpeakerRank(16007, event.getMessage());
                break;
            case 16008:
                parseSpeakerRank(16008, event.getMessage());
                break;
            case 16009:
                parseSpeakerRank(16009, event.getMessage());
                break;
            case 16010:
                parseSpeakerRank(16010, event.getMessage());
                break;
            case 16011:
                parseSpeakerRank(16011, event.getMessage());
                break;
            case 16012:
                parseSpeakerRank(16012, event.getMessage());
                break;
            case 16013: {      //时长奖励更新
                OnlineRewardCheck onlineRewardCheck = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineRewardCheck.class);
                parseOnlineRewardCheck(onlineRewardCheck);
                break;
            }
            case 16014://领取时长成功回调
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                checkOnlineReward();
                break;
            case EventMessage.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET:
                ToastUtil.show("冻结奖励领取成功");
                checkOnlineReward();
                break;
            case 18014://退房
                // The room is left before finishing, so the room exit completes while the activity
                // still exists.
                leaveRoom();
                finish();
                break;
            case 20000:
                // The reconnect dialog is dismissed before re-entering the room, so it does not
                // stay over the restored room.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtil.log("HG", "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                break;
            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20004:
                // A payment result is only queried once an order id has been stored.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 20007: {
                String content = event.getContent();
                if (StringUtils.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    // Falls back to a fixed message when no content is given. The page finishes
                    // either way.
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;
            }
            case 20014://禁言用户
                // Every matching online user is marked, and the adapter is refreshed in place.
                for (ChatMessage2 c : onlineList) {
                    if (event.getContent().equals(c.getUid())) {
                        c.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                ToastUtil.show("该用户已被禁言");
                break;
            case 20015://踢出用户
                ToastUtil.show("该用户已被踢出");
                // Only the first matching user is marked, and the adapter is handed the whole list
                // again.
                for (int j = 0; j < onlineList.size(); j++) {
                    if (event.getContent().equals(onlineList.get(j).getUid())) {
                        onlineList.get(j).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case 20032:
                checkApplyTag(false, "");
                if (SpUtils.getInt(this, "userGender") == 1 && !isOwner) {
                    // Three free mic turns are allowed, so a stored speakerFree of 1 leaves 2. The
                    // request is only made while turns remain and the user is not already on mic.
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    boolean isSpeaker = false;
                    //自己是否已在麦上
                    for (int j = 1; j < chatSpeakerList.size(); j++) {
                        SpeakerInfo speakerInfo = chatSpeakerList.get(j);
                        if (StringUtils.isNotEmpty(speakerInfo.getUid()) && speakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                            isSpeaker = true;
                            break;
                        }
                    }
                    if (freeCount > 0 && !isSpeaker) {
                        traceAndApplySpeakerAfterPermission(false);
                    }
                }
                break;
            case 20054:
                if (SpUtils.getInt(this, "userGender") == 1) {
                    // For gender 1 the cached diamond count is lowered by 20 locally, so 100
                    // becomes 80 without a server round trip.
                    SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
                // 继续执行下一分支，更新加群按钮状态
            case 20041:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;
            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                break;
            case 20076:
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 31007:
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                break;
            case 40045: //抽奖记录返回
                if (this.userPresenter != null) {
                    this.userPresenter.getCJJL(event.getTime());
                }
                break;
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 50003:
                ToastUtil.show("绑定消息发送成功");
                break;
            case 50004:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case 50007:
                // The running rain animation is cleared before the reward shows. Then an immediate
                // message makes the gift handler check the pending gift list.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case 50008:
                shareToMiniWX2("");
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 70002:
                // Multi-gift events are handled elsewhere, so parseGift is skipped for them.
                if ("onMultiGift".equals(event.getContent())) {
                    return;
                }
                parseGift();
                break;
            case 70011:
                if (redHandler != null) {
                    // Red packet handling is scheduled after 15 * 1000 = 15000 ms.
                    redHandler.sendEmptyMessageDelayed(0, 15 * 1000);
                }
                break;
            case 70012:
                checkActive();
                break;
            case 70016:
                checkApplyTag(false, "");
                break;
            case 70019: {
                String speakerHide = event.getContent();
                // The page only closes when the room owner is on the local blacklist. A
                // speakerHide of "0" is shown as leaving and any other value as being removed.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(speakerHide)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            }
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = event.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }
            case 70024:
                runOnUiThread(() -> layout_other_room_tip.setVisibility(View.VISIBLE));
                break;
            case 80000:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case 1000000: {
                // event.object must be a RoomKey, or the cast throws ClassCastException. The room
                // type is stored as a string, so 2 becomes "2" for the string comparisons
                // elsewhere.
                RoomKey roomKey = (RoomKey) event.object;
                roomType = "" + roomKey.getRoomType();
                rid = roomKey.getRid();
                exitRoom(roomKey.getRoomType(), rid);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Both camera and microphone must be granted before setSpeakerOnAfterPermission seats the user.
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private void showTipDialog() {
        // Hosts, and users whose stored gender is 2, never get the tip timer.
        if (isOwner) {
            //主播
            return;
        }
        if (UserPrefs.getGender() == 2) {
            return;
        }
        if (recommendHandler != null) {
            // CURRENT_TYPE is sent as the message code, so RecommendHandler only acts when it
            // holds 60000, 300000 or 600000. The first message always fires after 60 s, whatever
            // that code is.
            recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000);
        }
    }

    //新用户（key_new_time 分钟内创建）排在前面，其余用户排在后面
    private void activeUserData() {
        ArrayList<NearbyInfo.NearUser> allList = new ArrayList<>();
        allList.addAll(femaleUserList);

        ArrayList<NearbyInfo.NearUser> activeList = new ArrayList<>();
        ArrayList<NearbyInfo.NearUser> inActiveList = new ArrayList<>();

        for (NearbyInfo.NearUser selectUser : allList) {
            long now = System.currentTimeMillis();
            long createTime = selectUser.getCreateTime();
            int newTime = SpUtils.getInt(this, "key_new_time");
            // key_new_time is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms. A user
            // created less than that long ago counts as new.
            if (createTime + newTime * 60 * 1000 > now) {
                selectUser.setShowGood(true);
                activeList.add(selectUser);
            } else {
                inActiveList.add(selectUser);
            }
        }

        // Rebuilding the list as new users first, then the rest, keeps each group in its original
        // order. These are the same objects held in femaleUserList, so setShowGood marks them
        // there too.
        allList.clear();
        allList.addAll(activeList);
        allList.addAll(inActiveList);

        part2Adapter = new NearUserAdapter(this, allList, (ItemClickListener) position -> {
            // The click toggles selection in the reordered list, so positions match what the
            // adapter shows, not femaleUserList.
            allList.get(position).setSelected(!allList.get(position).isSelected());
            part2Adapter.setData(allList);
        });
        online_recycler.setAdapter(part2Adapter);
        // With no users, the list is hidden and the empty view and close button show in place of
        // layout_fun2.
        if (part2Adapter.getItemCount() > 0) {
            this.online_recycler.setVisibility(View.VISIBLE);
            this.online_empty.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.GONE);
        } else {
            this.online_recycler.setVisibility(View.GONE);
            this.online_empty.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.GONE);
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    private void updateDiamond() {
        int count = SpUtils.getInt(this, "diamond");
        // A stored count of 0 skips the refresh. The stored value changes only when the reply's
        // error is 0.
        if (count == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    String json = message.getBodyJson().toString();
                    Gson gson = new Gson();
                    DiamondBean result = gson.fromJson(json, DiamondBean.class);
                    if (result.getError() == 0) {
                        SpUtils.saveInt(VoiceRoomActivity3.this, "diamond", result.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSpeakerOnAfterPermission(SpeakerOnAction speakerOn) {
        // Without a PermissionHelper the request is dropped. The seat is taken only once
        // permission is granted, and always as the local user.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setSpeakerOn(speakerOn, true);
            }
        });
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    private void showInterestDialog() {
        // This needs both seats to have a stream id and the local user in seat 0. It then asks for
        // the seat-1 user's page with request code 10013.
        SpeakerInfo politeSpeakerInfo = chatSpeakerList.get(1);
        SpeakerInfo impoliteSpeakerInfo = chatSpeakerList.get(2);
        if (!StringUtils.isNotEmpty(politeSpeakerInfo.getStreamId()) || !StringUtils.isNotEmpty(impoliteSpeakerInfo.getStreamId())) {
            return;
        }
        if (StringUtils.isNotEmpty(politeSpeakerInfo.getUid())) {
            String uid = SpUtils.getString(this, "userId");
            if (politeSpeakerInfo.getUid().equals(uid)) {
                String impoliteUid = impoliteSpeakerInfo.getUid();
                if (!StringUtils.isNotEmpty(impoliteUid)) {
                    return;
                }
                userPresenter.getMainPage(impoliteUid, 10013);
            }
        }
    }

    private void showInterestDialog(Object object) {
        // Anything other than a UserInfo, or a user on the local blacklist, leaves the dialog
        // untouched.
        if (!(object instanceof UserInfo)) {
            return;
        }
        UserInfo userInfo = (UserInfo) object;
        if (BlackListHelper.isHasBlackList(this, userInfo.getUid())) {
            return;
        }

        if (interestingDialog == null) {
            interestingDialog = new ContentDialog(this, R.style.UserPreferDialogStyle);
        }
        if (interestHandler == null) {
            interestHandler = new InterestHandler(this);
        }
        // Clearing drops any pending show (code 0) or hide before the hide is scheduled 60 s out.
        // The dialog closes itself after a minute unless it is shown again.
        interestHandler.removeCallbacksAndMessages(null);
        interestHandler.sendEmptyMessageDelayed(1, 60000);

        interestingDialog.setDataAndEvent(userInfo, new ContentDialog.OnClickEvent() {
            @Override
            public void onConfirm(@Nullable Object object) {
                if (object instanceof EventMessage) {
                    EventMessage eventMessage = (EventMessage) object;
                    int type = eventMessage.getType();
                    // 17002 opens the detail page for the uid in content, 17008 sends the room
                    // interest gift to that uid, and 17007 posts the not-interested request. Other
                    // types do nothing.
                    switch (type) {
                        case 17002:
                            String uid = eventMessage.getContent();
                            UserDetailActivity.startActivity(VoiceRoomActivity3.this, uid, enterRoom.getRid(), "");
                            break;
                        case 17008:
                            sendPreferGift(LuckyGiftUtils.INSTANCE.getRoomInterestGiftId(), eventMessage.getContent(), 2);
                            break;
                        case 17007:
                            postNotInterest();
                            break;
                    }
                }
            }
        });
    }

    private void postNotInterest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is an empty JSON object. Any exception from the client is swallowed
            // and nothing is retried.
            TorvalorApplication.getClient().request("chat.chatHandler.nofeeling", jsonObject.toString(), new NotInterestHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The reply is ignored. The weak reference keeps the pending request from holding on to the
     * activity.
     */
    private static class NotInterestHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private NotInterestHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {

        }
    }

    private void checkInterestingDialog() {
        SpeakerInfo politeSpeakerInfo = chatSpeakerList.get(1);
        SpeakerInfo impoliteSpeakerInfo = chatSpeakerList.get(2);
        if (!StringUtils.isNotEmpty(politeSpeakerInfo.getStreamId()) || !StringUtils.isNotEmpty(impoliteSpeakerInfo.getStreamId())) {
            return;
        }
        if (StringUtils.isNotEmpty(politeSpeakerInfo.getUid())) {
            String userId = SpUtils.getString(this, "userId");
            if (politeSpeakerInfo.getUid().equals(userId)) {
                if (interestHandler == null) {
                    interestHandler = new InterestHandler(this);
                }
                interestHandler.removeCallbacksAndMessages(null);
                // 180000 ms is 3 minutes. Clearing all messages first replaces any pending show or
                // hide, so only one timer runs.
                interestHandler.sendEmptyMessageDelayed(0, 180000);
            }
        }
    }

    /**
     * userReal true means the local user took the seat: it reports tracking, clears applyed, fills
     * the slot from SpUtils and starts local video. False fills the slot from speakerOn's user and
     * calls muteRemoteData with false for that uid.
     */
    private void setSpeakerOn(SpeakerOnAction speakerOn, boolean userReal) {
        if (userReal) {
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                            "1015161000000",
                            "直播间页面",
                            "申请聚会-成功上麦",
                            String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                            "1015211200000",
                            "直播间页面",
                            "邀请上麦弹框-成功上麦",
                            String.format("%s", SpUtils.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                            "1015220000000",
                            "直播间页面",
                            "成功上麦",
                            String.format("%s", SpUtils.getInt(this, "userGender")), null));
                    break;
            }
            // pointTag is cleared after one report, so a later seating without a new tag sends no
            // tracking event. Case 3 passes no diamond tag.
            pointTag = 0;
        }

        if (userReal) {
            applyed = false;
        }
        switch (speakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1.0f);
                if (userReal) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                    // A non-zero formNewDialog routes to checkApplyTagAfterNewbiePopup instead of checkApplyTag.
                    if (formNewDialog != 0) {
                        checkApplyTagAfterNewbiePopup();
                    } else if (speakerOn.getUser() != null) {
                        checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                    } else {
                        checkApplyTag(true, "");
                    }
                    // The list index is the seat index + 1. Seat 0 lives at chatSpeakerList[1] and
                    // seat 1 at [2], so the list needs at least three entries. The stream id is
                    // the uid plus "qqs" in both the local and the remote branch.
                    // showInterestDialog and checkInterestingDialog only go on when both seats
                    // have one.
                    SpeakerInfo politeSpeakerInfo2 = chatSpeakerList.get(1);

                    politeSpeakerInfo2.setUid(SpUtils.getString(this, "userId"));
                    politeSpeakerInfo2.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    politeSpeakerInfo2.setStreamName(SpUtils.getString(this, "userId"));
                    politeSpeakerInfo2.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    politeSpeakerInfo2.setSpeakerMute(false);
                    politeSpeakerInfo2.setAge(SpUtils.getString(this, "age"));
                    politeSpeakerInfo2.setCdAge(SpUtils.getString(this, "cdAge"));
                    politeSpeakerInfo2.setLocation(SpUtils.getString(this, "userProvince"));
                    LogUtil.log("HG", "setSpeakerOn---index=1--->" + politeSpeakerInfo2.getUid());
                    chatSpeakerList.set(1, politeSpeakerInfo2);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                } else {
                    // The remote uid must parse as an int, or this throws NumberFormatException.
                    // This branch also needs speakerOn.getUser() to be non-null.
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.mipmap.res_n1eswgsc);
                    }
                    SpeakerInfo politeSpeakerInfo2 = chatSpeakerList.get(1);
                    politeSpeakerInfo2.setUid(speakerOn.getUser().getUid());
                    politeSpeakerInfo2.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    politeSpeakerInfo2.setStreamName(speakerOn.getUser().getNickName());
                    politeSpeakerInfo2.setStreamAvatar(speakerOn.getUser().getAvatar());
                    politeSpeakerInfo2.setAge(speakerOn.getUser().getAge());
                    politeSpeakerInfo2.setCdAge(speakerOn.getUser().getCdAge());
                    politeSpeakerInfo2.setLocation(speakerOn.getUser().getLocation());
                    LogUtil.log("HG", "setSpeakerOn--other--index=1--->" + politeSpeakerInfo2.getUid());
                    chatSpeakerList.set(1, politeSpeakerInfo2);

                    layout_user11.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    // For height "170", age "25" and location L, this builds "170cm 25岁 L". Empty
                    // parts are skipped, which leaves a trailing space when the location is empty.
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, sb.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatarList = new ArrayList<>();
                            // optJSONArray returns null when the uid has no entry, so
                            // initRankAvatar then gets an empty list. Parse errors are dropped and
                            // the rest of the seat still renders.
                            JSONArray avatarArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (avatarArray != null && avatarArray.length() > 0) {
                                for (int i = 0; i < avatarArray.length(); i++) {
                                    avatarList.add(avatarArray.getString(i));
                                }
                            }
                            // index + 1 matches this seat's chatSpeakerList slot.
                            initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                        } catch (Exception e) {

                        }
                    }
                    parseRoomTopAvatar("speaker0", speakerOn.getUser().getRankAvatars());
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvLeftAvatarFrame);
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
                    }
                }
                ImageUtils.showCircleImage(this, anchor_avatar_guest1, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());
                if (isOwner) {
                    // The break right after remove is what keeps this for-each from throwing
                    // ConcurrentModificationException, so the loop must stop at the first match.
                    // Only the host drops the seated guest from the male applicant list and
                    // refreshes the count.
                    for (ApplyUser next : applyMaleList) {
                        if (next.getUid().equals(speakerOn.getUser().getUid())) {
                            applyMaleList.remove(next);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1.0f);
                if (userReal) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                    checkApplyTag(false, "");
                    SpeakerInfo impoliteSpeakerInfo2 = chatSpeakerList.get(2);

                    impoliteSpeakerInfo2.setUid(SpUtils.getString(this, "userId"));
                    impoliteSpeakerInfo2.setStreamId(SpUtils.getString(this, "userId") + "qqs");
                    impoliteSpeakerInfo2.setStreamName(SpUtils.getString(this, "userId"));
                    impoliteSpeakerInfo2.setStreamAvatar(SpUtils.getString(this, "avatar"));
                    impoliteSpeakerInfo2.setSpeakerMute(false);
                    impoliteSpeakerInfo2.setAge(SpUtils.getString(this, "age"));
                    impoliteSpeakerInfo2.setCdAge(SpUtils.getString(this, "cdAge"));
                    impoliteSpeakerInfo2.setLocation(SpUtils.getString(this, "userProvince"));
                    LogUtil.log("HG", "setSpeakerOn---index=2--->" + impoliteSpeakerInfo2.getUid());
                    chatSpeakerList.set(2, impoliteSpeakerInfo2);
                    // Only room type "2" starts the per-second timer, and only when the local user
                    // takes seat 1.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                } else {
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.mipmap.res_n1eswgsc);
                    }
                    SpeakerInfo impoliteSpeakerInfo2 = chatSpeakerList.get(2);
                    impoliteSpeakerInfo2.setUid(speakerOn.getUser().getUid());
                    impoliteSpeakerInfo2.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    impoliteSpeakerInfo2.setStreamName(speakerOn.getUser().getNickName());
                    impoliteSpeakerInfo2.setStreamAvatar(speakerOn.getUser().getAvatar());
                    impoliteSpeakerInfo2.setAge(speakerOn.getUser().getAge());
                    impoliteSpeakerInfo2.setCdAge(speakerOn.getUser().getCdAge());
                    impoliteSpeakerInfo2.setLocation(speakerOn.getUser().getLocation());
                    LogUtil.log("HG", "setSpeakerOn--other--index=2--->" + impoliteSpeakerInfo2.getUid());
                    chatSpeakerList.set(2, impoliteSpeakerInfo2);

                    layout_user22.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, sb.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> avatarList = new ArrayList<>();
                            JSONArray avatarArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (avatarArray != null && avatarArray.length() > 0) {
                                for (int i = 0; i < avatarArray.length(); i++) {
                                    avatarList.add(avatarArray.getString(i));
                                }
                            }
                            initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                        } catch (Exception e) {

                        }
                    }
                    parseRoomTopAvatar("speaker1", speakerOn.getUser().getRankAvatars());
                    if (StringUtils.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        FrameImageUtil.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                        AvatarFrameHelper.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvRightAvatarFrame);
                    }
                }
                ImageUtils.showCircleImage(this, anchor_avatar_guest2, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());
                if (isOwner) {
                    // Same rule as seat 0: stop at the first match after removing from
                    // applyFemaleList, or the for-each throws.
                    for (ApplyUser next : applyFemaleList) {
                        if (next.getUid().equals(speakerOn.getUser().getUid())) {
                            applyFemaleList.remove(next);
                            updateOnlineCount();
                            break;
                        }
                    }
                }

                startHandler();
                break;
        }
        // checkInterestingDialog runs last so it reads both filled slots. The 3-minute interest
        // timer can only start once both seats hold a stream id and the local user sits in seat 0.
        updateAllChatSpeakers();
        checkInterestingDialog();
    }

    private void speakerOn(SpeakerOnAction speakerOnAction) {
        if (speakerOnAction.getUser().getUid().equals(SpUtils.getString(this, "userId"))) {
            // The timer and exclusive messages start only for your own mic-on in room type "2"
            // when the stored gender is not 2. Other users' mic-on events go straight to
            // setSpeakerOn.
            if ("2".equals(roomType) && UserPrefs.getGender() != 2) {
                if (timeHandler != null) {
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
                if (speakerExclusiveHandler != null) {
                    // Pending messages are cleared first so only one exclusive message is ever
                    // queued for this handler.
                    speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    speakerExclusiveHandler.sendEmptyMessage(0);
                }
            }
            setSpeakerOnAfterPermission(speakerOnAction);
        } else {
            setSpeakerOn(speakerOnAction, false);
        }
    }

    private void speakerOff(SpeakerOffBean bfw) {

        Log.d("HG", "speakerOff: " + bfw.toString());
        // Event index 0 maps to list slot 1 and index 1 to slot 2, so slot 0 is never touched
        // here; an index outside the list throws before any view changes.
        SpeakerInfo mq = chatSpeakerList.get(bfw.getIndex() + 1);
        showHostCommentDialog();
        boolean removeSelf = false;
        String uid = mq.getUid();
        String myUid = SpUtils.getString(this, "userId");
        if (StringUtils.isNotEmpty(uid)) {
            if (uid.equals(myUid)) {
                removeSelf = true;
                // In room type "2", removing yourself closes the screen at once, skipping
                // removeVideo and the slot reset below.
                if ("2".equals(roomType)) {
                    ToastUtil.show("您已经被移出专属房间");
                    finish();
                    return;
                }
            }
        }
        removeVideo(uid, removeSelf, bfw.getIndex() + 1);
        switch (bfw.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0);
                anchor_mic_guest1.setVisibility(View.GONE);
                mq.resetSpeaker();
                LogUtil.log("HG", "speakerOff---index=1--->" + mq.getUid());
                chatSpeakerList.set(bfw.getIndex() + 1, mq);
                hideGuest1RankAvatars();
                break;
            case 1:
                // Pending recommend messages are cleared only when the second guest slot goes off.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                anchor_mic_guest2.setVisibility(View.GONE);
                mq.resetSpeaker();

                LogUtil.log("HG", "speakerOff---index=2--->" + mq.getUid());
                chatSpeakerList.set(bfw.getIndex() + 1, mq);
                hideGuest2RankAvatars();
                break;
        }
        updateAllChatSpeakers();
        // Pending interest messages are dropped whenever either guest slot goes off.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateAllChatSpeakers() {
        mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
    }

    private void addAngelToList(ChatMessage2 bet) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // The list works as a queue. Only an add to an empty list, with nothing on screen, starts
        // the chain; later entries wait for the running chain to reach them.
        if (angelList.size() > 0) {
            angelList.add(bet);
        } else {
            angelList.add(bet);
            if (!angelShowed) {
                if (angelHandler != null)
                    angelHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Hides all five entry views first, so at most one entry effect shows at a time. An empty list
     * clears angelShowed, so the next add restarts the chain.
     */
    private void checkAngelList() {
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            ChatMessage2 bet = angelList.get(0);
            showAngel(bet);
            // The head is removed only after it has been handed to showAngel.
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Each branch that shows an entry posts message 0 delayed by the value the view or player
     * returns, which paces the next queue step; a skipped entry or one without an enter id posts it
     * at once. A sub_type other than empty, "0", "1", "2" or "3" posts nothing.
     */
    private void showAngel(ChatMessage2 bet) {
        if (AppConfigStore.getInstance().isSkipGiftEffect(bet)) {
            // A skipped entry shows nothing, so the queue moves on right away.
            if (angelHandler != null) angelHandler.sendEmptyMessage(0);
            return;
        }
        LogUtil.log("HG", "showAngel: " + bet.getNickName() + " and " + bet.getEnterId());
        if (StringUtils.isNotEmpty(bet.getEnterId())) {
            JSONObject shopBean = GiftShopUtils.getShopBean(this, bet.getEnterId());
            String type = shopBean.optString("sub_type");
            // An empty or "0" sub_type uses the built-in views picked by enter id. "1" to "3" go
            // to the PAG player instead.
            if ("0".equals(type) || TextUtils.isEmpty(type)) {
                switch (bet.getEnterId()) {
                    case "angel1":
                        if (angelHandler != null) angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(bet));
                        break;
                    case "angel2":
                        if (angelHandler != null)
                            angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(bet, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    case "angel3":
                        if (angelHandler != null)
                            angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(bet, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null)
                            angelHandler.sendEmptyMessageDelayed(0, angel4View.updateView(bet, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    default:
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(bet, mEffectAnimHelper));
                            // The sound plays only while at least one activity is counted as
                            // active. The visual effect is still queued either way.
                            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                                if (shopBean != null && StringUtils.isNotEmpty(shopBean.optString("music"))) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                angelHandler.sendEmptyMessageDelayed(0, RoomCacheManager.INSTANCE.enterRoomPlayPag(
                        bet, shopBean, type, mEffectAnimHelper, mEnterBannerAnimHelper));
            }
        } else {
            // An entry without an enter id has nothing to show, so the queue moves on right away.
            if (angelHandler != null) angelHandler.sendEmptyMessage(0);
        }
    }
    private cn.torvalor.views.ConfirmDialog mCSDialog;

    /**
     * EventBus delivers this on the main thread, so views can be touched directly. A return inside
     * a case leaves the whole handler, not just the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message msg) {
        switch (msg.getRoute()) {
            // 公屏消息
            case "onMessage":
                ChatMessage2 chatMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage2.class);
                // Messages with showRange 1 never reach the public screen.
                if (chatMessage.getShowRange() == 1) {
                    return;
                }
                // All of these activity types are shown as messageType 8. The other codes used are
                // 6 for system, 1 for share, 2 for ordinary chat, 3 for gifts and 4 for joins.
                if (StringUtils.isNotEmpty(chatMessage.getType()) && ("2021NewYear".equals(chatMessage.getType())
                        || "goddess".equals(chatMessage.getType()) || "tomb".equals(chatMessage.getType())
                        || "activityUnify".equals(chatMessage.getType()) || "activityNewEgg".equals(chatMessage.getType())
                        || "felling".equals(chatMessage.getType()) || "fellingAllRoom".equals(chatMessage.getType())
                        || "activityInvite".equals(chatMessage.getType()))) {
                    // 内容为空时按内容映射id补全
                    if ("activityUnify".equals(chatMessage.getType()) && StringUtils.isEmpty(chatMessage.getContent())
                            && chatMessage.getContentMapId() > 0) {
                        if (mContentMaps != null && mContentMaps.containsKey("" + chatMessage.getContentMapId())) {
                            chatMessage.setContent(ConfigContentHelper.getContentByMapId(mContentMaps,
                                    "" + chatMessage.getContentMapId(), chatMessage.getReplaces()));
                        }
                    }
                    chatMessage.setMessageType(8);
                } else if (StringUtils.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) {
                    chatMessage.setMessageType(6);
                    String systemContent = chatMessage.getContent();
                    // The system dialog appears only in room type "2" and only when there is
                    // content. The system line itself still goes to updateData in every room type.
                    if (!StringUtils.isEmpty(systemContent) && "2".equals(roomType)) {
                        int timeout = chatMessage.getTimeout();
                        // Only the owner gets the timed dialog, and only when a non-zero timeout
                        // is sent. Everyone else gets a plain dialog.
                        if (timeout != 0 && isOwner) {
                            // The timeout arrives in seconds and is posted as message 1 in
                            // milliseconds, so a timeout of 30 fires after 30000 ms. Both dialog
                            // paths remove that message before it fires.
                            mDjsTimeOutHandler.sendEmptyMessageDelayed(1, timeout * 1000);
                            DialogUtil.getInstance().showTimeOut(this, systemContent, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    // Confirming and cancelling do the same steps. Either way the
                                    // pending timeout is dropped, isSendUpdateInfo is cleared
                                    // before activeUpdateMethod runs, and the next active update
                                    // is queued 60 seconds later.
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHanlder != null) {
                                        mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000L);
                                    }
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHanlder != null) {
                                        mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000L);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            DialogUtil.getInstance().show(this, systemContent);
                        }
                    }
                } else if (chatMessage.getShareId() > 0 && chatMessage.getContentMapId() > 0 && !TextUtils.equals(roomType, "2")) {
                    String sharePrefix = chatMessage.getNickName() + ": ";
                    chatMessage.setContent(mContentMaps != null && mContentMaps.containsKey("" + chatMessage.getContentMapId())
                            ? sharePrefix + mContentMaps.get("" + chatMessage.getContentMapId()) : sharePrefix);
                    chatMessage.setMessageType(1);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            // 麦位静音状态变化
            case "onSpeakerMute":
                // The server's mute index counts guest seats from 0, but chatSpeakerList keeps the
                // owner at slot 0, so every lookup adds one. Index 0 updates list slot 1 and
                // anchor_mic_guest1, and index 1 updates slot 2 and anchor_mic_guest2. Any other
                // index only updates the list entry.
                int normalMicRes = R.mipmap.res_n1eswgsc;
                SpeakerMuteInfo muteInfo = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerMuteInfo.class);
                SpeakerInfo muteSpeaker = chatSpeakerList.get(muteInfo.getIndex() + 1);
                muteSpeaker.setSpeakerMute(muteInfo.isMute());
                LogUtil.log("HG", "onSpeakerMute---index=" + (muteInfo.getIndex() + 1) + "--->" + muteSpeaker.getUid());
                chatSpeakerList.set(muteInfo.getIndex() + 1, muteSpeaker);
                int muteIndex = muteInfo.getIndex();
                if (muteIndex == 0) {
                    anchor_mic_guest1.setImageResource(muteInfo.isMute() ? R.mipmap.res_2feg45et : normalMicRes);
                    if (StringUtils.isNotEmpty(muteSpeaker.getUid()) && muteSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                        rtcEngine().muteLocalAudioStream(muteInfo.isMute());
                    }
                } else if (muteIndex == 1) {
                    anchor_mic_guest2.setImageResource(muteInfo.isMute() ? R.mipmap.res_2feg45et : normalMicRes);
                    if (StringUtils.isNotEmpty(muteSpeaker.getUid()) && muteSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                        rtcEngine().muteLocalAudioStream(muteInfo.isMute());
                    }
                }
                // When the muted seat belongs to the local user, only the local stream is muted
                // and the role info is refreshed. The break stops the remote-mute call below from
                // being applied to the user's own uid.
                if (StringUtils.isNotEmpty(muteSpeaker.getUid()) && muteSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(muteInfo.isMute());
                    updateLocalRoleInfo(true);
                    break;
                }
                if (StringUtils.isNotEmpty(muteSpeaker.getUid())) {
                    // The RTC engine takes numeric user ids, so the seat uid must parse as an int
                    // here. A non-numeric uid makes Integer.parseInt throw.
                    rtcEngine().muteRemoteAudioStream(Integer.parseInt(muteSpeaker.getUid()), muteInfo.isMute());
                }
                break;
            // 房间头像与天使榜更新
            case "onRoomTopAvatar":
                Log.d("HG", "onBroadCast: onRoomTopAvatar" + msg.getBodyJson().toString());
                RoomEventInfo roomEventInfo = new Gson().fromJson(msg.getBodyJson().toString(), RoomEventInfo.class);
                // The red packet type is taken only from an event seen while redRainCount is 0.
                // Later events keep the type that was set first.
                if (roomEventInfo.isRedPacketRain()) {
                    if (0 == redRainCount) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomEventInfo.getRedPacketType());
                    }
                }
                if (StringUtils.isNotEmpty(roomEventInfo.getType())) {
                    parseRoomTopAvatar(roomEventInfo.getType(), roomEventInfo.getAvatars());
                }
                // A null angel list leaves the ranking untouched. An empty list clears it.
                if (roomEventInfo.getAngelSends() != null) {
                    rankList.clear();
                    if (roomEventInfo.getAngelSends().size() > 0) {
                        rankList.addAll(roomEventInfo.getAngelSends());
                    }
                    if (isOwner) {
                        // The owner's rank list is cut to its first five entries. subList returns
                        // a view backed by the old list, so rankList becomes that view, and later
                        // clear() and addAll() calls go through it.
                        if (rankList.size() > 5) {
                            rankList = rankList.subList(0, 5);
                        }
                        if (rankList.size() <= 5) {
                            angelRankAdapter.setData(rankList);
                        }
                    } else {
                        // For non-owners, a list of seven or more entries is not passed to the
                        // adapter. The adapter then keeps whatever it last showed.
                        if (rankList.size() <= 6)
                            angelRankAdapter.setData(rankList);
                    }
                }
                break;
            case "onMultiGift":
                try {
                    MultiGiftInfo multiGiftInfo = new Gson().fromJson(msg.getBodyJson().toString(), MultiGiftInfo.class);
                    //多人礼物时在公屏发送小助手提示
                    if (giftList != null) {
                        if ("1".equals(multiGiftInfo.getMultiType())) {
                            ChatMessage2 multiMessage = new ChatMessage2();
                            multiMessage.setType("xiaozhushou");
                            multiMessage.setMessageType(8);
                            multiMessage.setNickName("动心小助手");
                            multiMessage.setContent(multiGiftInfo.getMultContent());
                            updateData(multiMessage);
                        }
                    }
                    ActiveRewardHelper.setMultiGift(this, mActiveDialog, multiGiftInfo, giftList, curImageTag, new ListResultCallback() {
                        @Override
                        public void onResult(ArrayList<GiftInfo2> datas, String imageTag) {
                            curImageTag = imageTag;
                            giftList.clear();
                            // A null result from the helper restores the default multi-gift list
                            // into giftList. Otherwise the returned gifts replace it.
                            if (datas == null) {
                                giftList.addAll(mMultiGiftList);
                            } else {
                                giftList.addAll(datas);
                            }
                            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //全服广播
            case "onWorld":
                // A body that fails to parse leaves broadcastMessage null, and the whole broadcast
                // is then ignored.
                BroadcastMessage broadcastMessage = null;
                try {
                    broadcastMessage = new Gson().fromJson(msg.getBodyJson().toString(), BroadcastMessage.class);
                } catch (Exception e) {
                    Log.e("HG", e.getMessage());
                }
                if (broadcastMessage != null) {
                    if (broadcastMessage.type.equals("redPacket") && broadcastMessage.boardtype == 1) {
                        //房间类型为2时不展示红包公告
                        if ("2".equals(roomType)) {
                            // In room type "2" this return skips both the screen item and the red
                            // packet handling below.
                            return;
                        }
                        QrItem item = new QrItem();
                        item.setNickName(broadcastMessage.nickName);
                        item.setAvatar(broadcastMessage.avatar);
                        item.setGender(broadcastMessage.gender);
                        item.setUid(String.valueOf(broadcastMessage.uid));
                        item.setContent(broadcastMessage.content);
                        item.setDiamond(broadcastMessage.diamond);
                        item.setRid(String.valueOf(broadcastMessage.rid));
                        // An item counts as the user's own room when the broadcast names this room
                        // or the user holds a seat. Otherwise CommonHelper.isOneAll decides.
                        if (rid.equals(String.valueOf(broadcastMessage.rid))) {
                            item.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                                item.setMySelfRoom(true);
                            } else {
                                item.setMySelfRoom(CommonHelper.isOneAll(this));
                            }
                        }
                        item.setRoomType(broadcastMessage.roomType);
                        item.setType(99999);
                        addQrList(item);

                        // Besides the screen item, a red packet broadcast also goes through the
                        // same path as a direct onRedPacket push.
                        RedPacketMessageBean redPacketMessageBean = CommonHelper.convertToOnRedPacketEvent(broadcastMessage);
                        onRedPacketMethod(redPacketMessageBean);

                    } else if ("chest".equals(broadcastMessage.type)) {//宝箱广播不处理
                    } else if ("confess".equals(broadcastMessage.type)) {//表白
                        QrItem item = new QrItem();
                        item.setOnWorldType(broadcastMessage.type);
                        item.setImg(broadcastMessage.img);
                        item.setSendAvatar(broadcastMessage.sendAvatar);
                        item.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        item.setGender(broadcastMessage.gender);
                        item.setReceiverGender(broadcastMessage.receiverGender);
                        item.setContent(broadcastMessage.content);
                        addQrList(item);
                    } else if (TextUtils.equals("activityTopAllTime", broadcastMessage.type)) {
                        //活动飞屏
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(broadcastMessage, mContentMaps);
                        }
                    } else if ("angelBroadCast".equals(broadcastMessage.type)) {
                        QrItem item = new QrItem();
                        item.setOnWorldType(broadcastMessage.type);
                        item.setAngelAvatar(broadcastMessage.angelAvatar);
                        item.setTopAvatar(broadcastMessage.topAvatar);
                        item.setImg(broadcastMessage.img);
                        item.setAngelLevel(broadcastMessage.angelLevel);
                        item.setAngelNickName(broadcastMessage.angelNickName);
                        item.setTopNickName(broadcastMessage.topNickName);
                        item.setAngelGender(broadcastMessage.angelGender);
                        item.setTopGender(broadcastMessage.topGender);
                        addQrList(item);
                    } else {
                        if (StringUtils.isNotEmpty(String.valueOf(broadcastMessage.rid))) {
                            // A generic activity fly-screen whose room is the current room is
                            // dropped here.
                            if (rid.equals(String.valueOf(broadcastMessage.rid))) {
                                //房间号等于当前房间，并且飞屏类型是通用活动
                                if ("activityNormal".equals(broadcastMessage.fly)) {
                                    return;
                                }
                            }
                        }
                        QrItem item = new QrItem();
                        item.setOnWorldType(broadcastMessage.type);
                        item.setImg(broadcastMessage.img);
                        item.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        item.setReceiverGender(broadcastMessage.receiverGender);
                        item.setReceiverName(broadcastMessage.receiverName);
                        item.setName(broadcastMessage.name);
                        item.setGender(broadcastMessage.gender);
                        item.setAvatar(broadcastMessage.avatar);
                        item.setNickName(broadcastMessage.nickName);
                        //按内容映射id生成公屏内容
                        if ("activityUnifyNew".equals(broadcastMessage.type)) {
                            // The content map is loaded lazily the first time an activityUnifyNew
                            // broadcast finds it empty.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(this);
                            }
                            item.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, broadcastMessage.getContentMapId(), broadcastMessage.getReplaces()));
                        } else {
                            item.setContent(broadcastMessage.content);
                        }
                        //设置飞屏类型
                        if (StringUtils.isNotEmpty(broadcastMessage.fly)) {
                            item.setOnWorldFly(broadcastMessage.fly);
                            item.setJumpAll(false);
                        }
                        addQrList(item);
                    }
                }
                break;
            //礼物信息
            case "onGift":
                ChatMessage2 gm = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage2.class);
                Log.d("HG", "onBroadCast: onGift" + gm.toString());
                    gm.setMessageType(3);
                    // Name and icon are filled locally only for diamond-currency gifts. The check
                    // order is diamondGift, then bdGift, then the first id match in allGiftList,
                    // and an unmatched gift keeps the values it arrived with.
                    if ("diamond".equals(gm.getCurrencyType())) {
                        if (diamondGift != null && gm.getGiftId() == diamondGift.getId()) {
                            gm.setGiftName(diamondGift.getName());
                            gm.setGiftIcon(diamondGift.getImg());
                        } else if (bdGift != null && gm.getGiftId() == bdGift.getId()) {
                            gm.setGiftName(bdGift.getName());
                            gm.setGiftIcon(bdGift.getImg());
                        } else {
                            if (allGiftList != null) {
                                for (GiftInfo2 giftInfo : allGiftList) {
                                    if (giftInfo.getId() == gm.getGiftId()) {
                                        gm.setGiftName(giftInfo.getName());
                                        gm.setGiftIcon(giftInfo.getImg());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Gold miner gifts skip updateGiftMessage but still reach the gift lists
                    // below.
                    if (!gm.isGiftGoldMiner()) {//金矿工礼物不更新礼物消息
                        updateGiftMessage(gm);
                    }

                    // With combo gifts switched on, only isCombo 0 or 2 is added to the list here,
                    // and any other value is skipped. With combos off, every gift is added.
                    if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                        if (gm.getIsCombo() == 0 || gm.getIsCombo() == 2) {
                            addGiftToList(gm);
                        }
                    } else {
                        addGiftToList(gm);
                    }
                try {
                    // A luxury gift is copied into a separate effect message, with gift id -1, and
                    // queued in sendGiftList. The try block makes sure a failure here still lets
                    // addGiftToShortList run.
                    if (StringUtils.isNotEmpty(gm.getLuxuryType())) {
                        ChatMessage2 giftMessage = new ChatMessage2();
                        giftMessage.setGiftId(-1);

                        giftMessage.setReceiverCardId(gm.getReceiverCardId()); //收礼接收者的座驾
                        giftMessage.setSendCardId(gm.getSendCardId()); //送礼者的座驾
                        giftMessage.setUid(gm.getUid());//送礼者的id
                        giftMessage.setReceiverId(gm.getReceiverId());//收礼接收者的id

                        //送礼者的昵称
                        giftMessage.setNickName(gm.getNickName());
                        //送礼者的头像
                        giftMessage.setAvatar(gm.getAvatar());
                        //送礼者的性别
                        giftMessage.setGender(gm.getGender());

                        //收礼接收者的昵称
                        giftMessage.setReceiverName(gm.getReceiverName());
                        giftMessage.setReceiverGender(gm.getReceiverGender());
                        //收礼接收者头像
                        giftMessage.setReceiverAvatar(gm.getReceiverAvatar());
                        //消费金额
                        giftMessage.setCostAmount(gm.getCostAmount());

                        // 特效字段处理 SVGA/PAG
                        giftMessage.setLuxuryAndrAnim(gm.getLuxuryAndrAnim());
                        giftMessage.setLuxuryContent(gm.getLuxuryContent());
                        giftMessage.setLuxuryVerb(gm.getLuxuryVerb());
                        giftMessage.setLuxuryType(gm.getLuxuryType());
                        giftMessage.setLuxuryAndrPag(gm.getLuxuryAndrPag());

                        giftMessage.setReplaceTextIndex(gm.getReplaceTextIndex());//文本替换下标
                        giftMessage.setReplaceAvatarIndex(gm.getReplaceAvatarIndex()); //头像替换下标

                        sendGiftList.add(giftMessage);

                        // This luxury type also posts its luxury content as a system line on the
                        // public screen.
                        if (gm.getLuxuryType().equals("2022qixiLover")) {//2022qixiLover七夕情人
                            ChatMessage2 qxBetMessage = new ChatMessage2();
                            qxBetMessage.setMessageType(6);
                            qxBetMessage.setContent(gm.getLuxuryContent());
                            updateData(qxBetMessage);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addGiftToShortList(gm);
                break;
            //赠送礼物连击
            case "onGiftContinue":
                ComboMessage message = new Gson().fromJson(msg.getBodyJson().toString(), ComboMessage.class);
                // Gson returns null for a null or empty body, so such a push is ignored.
                if (message == null) {
                    return;
                }
                addGiftContinueToList(message);
                break;

            //加入房间
            case "onAdd":
                ChatMessage2 join = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage2.class);
                // In room type "2" only joins with speakerHide "2" are hidden. In other rooms "1"
                // and "2" are both hidden. A hidden join is neither shown nor added to the user
                // list.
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
                join.setMessageType(4);
                updateData(join);
                addUser(join);
                /**
                 * 满足进场条件时加入天使列表
                 */
                if (join.getSpoofLevel() == 1 || join.getSpoofLevel() == 2 || join.getLaborLevel() > 0) {
                    addAngelToList(join);
                } else if (StringUtils.isNotEmpty(join.getEnterId())) {
                    addAngelToList(join);
                }

                break;
            //退出房间
            case "onLeave":
                LeaveBean leaveBean = new Gson().fromJson(msg.getBodyJson().toString(), LeaveBean.class);
                this.mLeaveMessage = leaveBean;
                // The last leave message is kept even when its uid is null. In that case nobody is
                // removed.
                if (this.mLeaveMessage != null && this.mLeaveMessage.getUid() != null) {
                    removeUser(mLeaveMessage.getUid());
                }
                break;
            //好友申请
            case "onApply":
                FriendApply apply = new Gson().fromJson(msg.getBodyJson().toString(), FriendApply.class);
                // Friend applications with gift id 0 are ignored.
                if (apply.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(apply);
                break;
            // 麦上用户请离
            case "onSpeakerLeave":
                LeaveBean speakerLeave = new Gson().fromJson(msg.getBodyJson().toString(), LeaveBean.class);
                // An id already listed is not added again, so one remove() takes it out.
                if (!speakerLeaveList.contains(speakerLeave.getUid())) speakerLeaveList.add(speakerLeave.getUid());
                break;
            // 恢复麦上用户
            case "onSpeakerReAdd":
                speakerLeave = new Gson().fromJson(msg.getBodyJson().toString(), LeaveBean.class);
                if (speakerLeaveList.contains(speakerLeave.getUid())) {
                    speakerLeaveList.remove(speakerLeave.getUid());
                }
                break;
            // 用户上麦
            case "onSpeaker":
            case "onSpeakerOne":
                SpeakerOnAction speakerOnAction = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerOnAction.class);
                // Only the owner sees the seat-source label, written one character per line. An
                // unknown speaker type hides it. speakerOn runs for everyone.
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
                speakerOn(speakerOnAction);
                break;
            // 取消上麦申请
            case "onSpeakerApplyDel":
                addApplyDel(new Gson().fromJson(msg.getBodyJson().toString(), ApplyUser.class));
                break;
            // 用户下麦
            case "onUnspeakerOne":
                SpeakerOffBean off = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerOffBean.class);
                if (speakerLeaveList.contains(off.getUid())) {
                    speakerLeaveList.remove(off.getUid());
                }
                // A seat-off push is applied when it names no room or names this room. Pushes for
                // other rooms are ignored.
                if (StringUtils.isEmpty(off.getRid()) || (StringUtils.isNotEmpty(off.getRid()) && off.getRid().equals(rid))) {
                    speakerOff(off);
                }
                break;
            // 被踢出房间
            case "onKickRoom":
                KickRoomBean kickRoomBean = new Gson().fromJson(msg.getBodyJson().toString(), KickRoomBean.class);
                // When the kicked uid is the local user, the activity finishes. removeUser still
                // runs either way.
                if (kickRoomBean.getUid().equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                removeUser(kickRoomBean.getUid());
                break;

            // 更新用户数据
            case "onUpdate":
                cn.torvalor.bean.UserInfo user = new Gson().fromJson(msg.getBodyJson().toString(), cn.torvalor.bean.UserInfo.class);
                //刷新上麦数
                if (StringUtils.isNotEmpty(user.getSpeakerCount())) {
                    // The speaker count arrives as a string and must be numeric, or parseInt
                    // throws.
                    SpUtils.saveInt(VoiceRoomActivity3.this, "key_speaker_count", Integer.parseInt(user.getSpeakerCount()));
                }
                if (AppConfigStore.getInstance().getUser() != null) {
                    //等级提升时展示升级提示
                    if (user.getVipRank() > vipRank) {
                        vipRank = user.getVipRank();
                        tvLevelUpdate.setVisibility(View.VISIBLE);
                        // There are ten alpha keyframes spread evenly over 5000 ms, which gives
                        // nine steps of about 556 ms each. The label fades in during the first
                        // step, stays fully visible, and fades out during the last step.
                        levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0.0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0.0f);
                        levelUpdateAnimator.setDuration(5000).start();
                        //刷新等级视图
                        LevelViewStyler.updateLevelView(tvLevelUpdate, user.getVipRank());
                    }
                }
                break;
            // CP成功
            case "onLoveBind":
                onBind = new Gson().fromJson(msg.getBodyJson().toString(), GiftMessage.class);
                ChatMessage2 message1 = new ChatMessage2();
                message1.setMessageType(6);
                message1.setContent(String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(message1);
                QrItem item = new QrItem();
                item.setAvatar(onBind.getSendAvatar());
                item.setReceiverAvatar(onBind.getReceiveAvatar());
                item.setGender(onBind.getSendGender());
                item.setReceiverGender(onBind.getReceiveGender());
                item.setNickName(onBind.getSendNickName());
                item.setReceiverName(onBind.getReceiveNickName());
                item.setType(3);
                addQrList(item);
                break;

            //情人节表白墙
            case "onLoverDay":
                QrItem qrItem = new Gson().fromJson(msg.getBodyJson().toString(), QrItem.class);
                addQrList(qrItem);
                break;
            //头像框自己和周围的人变化
            case "onVideoFrameTag":
                HeadChangeInfo headChangeInfo = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeInfo.class);
                if (headChangeInfo == null) {
                    return;
                }
                FrameImageUtil.setVideoFrameData(this, headChangeInfo, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
                break;
            case "onInviteGuest":
                InviteBean inviteBean = new Gson().fromJson(msg.getBodyJson().toString(), InviteBean.class);
                StringBuilder sb = new StringBuilder();
                // The owner prefix is added whenever the room's owner info is present.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    enterRoom.getOwnerInfo();
                    sb.append("主播");
                }
                sb.append(inviteBean.getNickName());
                sb.append("邀请您来上麦");
                // Cost hints are added only for users whose stored gender is not 2. Remaining
                // speaker cards take priority. Without cards, three minus the free uses decides,
                // so speakerFree 1 leaves 2 and shows the free hint, while speakerFree 3 leaves 0
                // and shows the rose cost.
                if (SpUtils.getInt(VoiceRoomActivity3.this, "userGender") != 2) {
                    int speakerCardCount = SpUtils.getInt(VoiceRoomActivity3.this, "KEY_SPEAKER_CARD_COUNT");
                    if (speakerCardCount > 0) {
                        sb.append(String.format("（还有%d张上麦卡）", speakerCardCount));
                    } else {
                        int allSpeakerCount = 3 - SpUtils.getInt(VoiceRoomActivity3.this, "speakerFree");
                        if (allSpeakerCount > 0) {
                            sb.append("（本次免费）");
                        } else {
                            sb.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                }
                // An open invite dialog is closed before the new one opens. State loss is allowed
                // so this works even after the activity has saved its state.
                if (inviteDialog != null && inviteDialog.isShow()) {
                    inviteDialog.dismissAllowingStateLoss();
                }
                inviteDialog = DialogUtils.showCommonDialog("上麦邀请", sb.toString(), "拒绝缘分", "接受邀请",
                        value -> {
                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015211000000",
                                    "直播间页面", "邀请上麦弹框-取消", String.format("%s",
                                            SpUtils.getInt(VoiceRoomActivity3.this, "userGender")), getDiamondTag()));
                        },
                        value -> {
                            // Accepting requires a bound phone. Without one, only the bind popup
                            // shows and the dialog stays as it is.
                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                return;
                            }
                            pointTag = 2;
                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015211100000",
                                    "直播间页面", "邀请上麦弹框-确认", String.format("%s",
                                            SpUtils.getInt(VoiceRoomActivity3.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                            // The speaker status check runs only when the user is not blocked from
                            // going on a seat.
                            if (!SpeakerForbidChecker.isStopUpForbid(VoiceRoomActivity3.this)) {
                                checkSpeakerStatus();
                            }
                        });
                break;
            // 服务器暂停推送
            case "onStop":
                AuctionStopInfo end = new Gson().fromJson(msg.getBodyJson().toString(), AuctionStopInfo.class);
                // A kickMsg stop makes the user leave the room. Any other stop only shows a toast,
                // with time read as minutes. A time of 1 or less uses the generic shutdown text
                // when no message is given.
                if (!TextUtils.isEmpty(end.getType()) && end.getType().equals("kickMsg")) {
                    LogUtil.log("HG", "onStop leaveRoom()");
                    leaveRoom();
                } else {
                    if (end.getTime() <= 1) {
                        if (StringUtils.isNotEmpty(end.getMsg())) {
                            ToastUtil.show(end.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    } else {
                        if (StringUtils.isNotEmpty(end.getMsg())) {
                            ToastUtil.show(end.getMsg());
                        } else {
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", end.getTime()));
                        }

                    }
                }
                break;
            case "onForbid":// 禁言
                Log.d("HG", "onBroadCast:onForbid== " + msg.getBodyJson());
                ForbidMessage forbidMessage = new Gson().fromJson(msg.getBodyJson().toString(), ForbidMessage.class);
                if (forbidMessage.getUid().equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                    //设置禁言
                    isForbidSpeak = true;
                    // 解除禁言的时间戳
                    long time = (System.currentTimeMillis() + forbidMessage.getTime() * 60 * 60 * 1000);
                    enterRoom.setForbidTime(time);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            // 红包雨
            case "onRedPacketRain":
                RoomEventInfo roomEventInfoRain = new Gson().fromJson(msg.getBodyJson().toString(), RoomEventInfo.class);
                if (roomEventInfoRain.isRedPacketRain()) {
                    if (0 == redRainCount) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomEventInfoRain.getRedPacketType());
                    }
                    // The rain starts only when it is not already showing. Once the count is
                    // raised, later rain pushes can start it again.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            //房间被销毁
            case "onRoomDestroy":
                LogUtil.log("HG", "收到房间销毁的推送-->onRoomDestroy");
                // A destroyed room is passed on as event 15006 carrying this room's rid.
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;
            case "onRedPacket":
                RedPacketMessageBean redPacketMessageBean = new Gson().fromJson(msg.getBodyJson().toString(), RedPacketMessageBean.class);
                if (redPacketMessageBean != null) {
                    onRedPacketMethod(redPacketMessageBean);
                }
                break;
            case "onSpeakerApply"://申请上麦弹出提示
                ApplyUser applyUser = new Gson().fromJson(msg.getBodyJson().toString(), ApplyUser.class);
                addApply(applyUser);
                ToastUtil.show("有人申请上麦啦～");
                break;
            case "onVipCharge":
                VipChargeMessage message2 = new Gson().fromJson(msg.getBodyJson().toString(), VipChargeMessage.class);
                // The VIP flag is set only for seat 0, the owner, and only ever set to true. A
                // later push never clears it.
                if (message2.getUid().equals(chatSpeakerList.get(0).getUid()) &&
                        StringUtils.isNotEmpty(message2.getVipType())) {
                    ownerIsVip = true;
                }
                break;
            //请假倒计时通知推送
            case "onVacate":
                AskForLeaveBean askForLeaveBean = new Gson().fromJson(msg.getBodyJson().toString(), AskForLeaveBean.class);
                if (askForLeaveBean != null) {
                    //如果倒计时小于等于0置空view
                    if (askForLeaveBean.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                        return;
                    }
                    // The owner starts the countdown, and the leave view appears once the dialog
                    // is confirmed. Viewers see the owner's avatar instead.
                    if (isOwner) {
                        countDownTime(askForLeaveBean);
                        DialogUtil.getInstance().show(this, "请假成功",
                                String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askForLeaveBean.getAskForLeaveTime()),
                                "我知道了", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        String ownerAvatar = enterRoom.getOwnerInfo().getAvatar();
                        // An empty avatar falls back to a default chosen by the stored gender. A
                        // full http URL is loaded as is, and anything else is treated as a path
                        // under AppConfig.CND_AVATAR.
                        if (TextUtils.isEmpty(ownerAvatar)) {
                            if (SpUtils.getInt(VoiceRoomActivity3.this, "userGender") == 1)
                                mIvNormalZdc.setBackgroundResource(R.mipmap.res_tri192z8);
                            else
                                mIvNormalZdc.setBackgroundResource(R.mipmap.res_ijsd0dov);
                        } else if (ownerAvatar.startsWith("http")) {
                            Glide.with(this).asDrawable().load(ownerAvatar).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        } else {
                            final String url = AppConfig.CND_AVATAR + ownerAvatar;
                            Glide.with(this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        }
                        mIvNormalZdc.setVisibility(View.VISIBLE);
                        mTvNormalZdc.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "onNoFeeling": // 不感兴趣
                try {
                    // optBoolean gives false when the key is missing. Any exception is swallowed
                    // so a bad body changes nothing.
                    if (msg.getBodyJson().optBoolean("nofeeling")) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {
                }
                break;
            case "onGoldLevelUp": // 等级升级
                cn.torvalor.bean.UserInfo userInfo = new Gson().fromJson(msg.getBodyJson().toString(), cn.torvalor.bean.UserInfo.class);
                // Only matchmaker "3" triggers the event and the dialog. The dialog is created
                // once and reused for later pushes.
                if (StringUtils.isNotEmpty(userInfo.getMatchmaker()) && "3".equals(userInfo.getMatchmaker())) {
                    EventBus.getDefault().post(new EventMessage(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new cn.torvalor.views.ConfirmDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new cn.torvalor.views.ConfirmDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int gender) {
                        }
                    });
                }
                break;
            case "onHeadChange": // 头像框遮罩背景展示
                HeadChangeInfo headInfo = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeInfo.class);
                String headType = headInfo.getHeadType();
                String headId = headInfo.getHeadId();
                // Seats 0, 1 and 2 map to the owner, left and right mask and frame views. A match
                // at a higher index changes nothing.
                for (int index = 0; index < chatSpeakerList.size(); index++) {
                    SpeakerInfo speakerInfo = chatSpeakerList.get(index);
                    if (StringUtils.isNotEmpty(speakerInfo.getUid())
                            && StringUtils.isNotEmpty(headInfo.getUid())
                            && headInfo.getUid().equals(speakerInfo.getUid())) {
                        switch (index) {
                            case 0:
                                //遮罩
                                FrameImageUtil.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);
                                //头像框
                                if (StringUtils.isNotEmpty(headId)) {
                                    AvatarFrameHelper.setAvatarImageFrameData(this, headId, mIvAvatarFrame);
                                } else {
                                    if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask0.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 1:
                                //遮罩
                                FrameImageUtil.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                //头像框
                                if (StringUtils.isNotEmpty(headId)) {
                                    AvatarFrameHelper.setAvatarImageFrameData(this, headId, mIvLeftAvatarFrame);
                                } else {
                                    if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask1.setVisibility(View.INVISIBLE);
                                    }

                                }
                                break;
                            case 2:
                                //遮罩
                                FrameImageUtil.replaceImage(this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                //头像框
                                if (StringUtils.isNotEmpty(headId)) {
                                    AvatarFrameHelper.setAvatarImageFrameData(this, headId, mIvRightAvatarFrame);
                                } else {
                                    if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask2.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
            // 表情特效道具通知
            case "onFaceEffect":
                String jsonObject = msg.getBodyJson().toString();
                LogUtil.log("HG", "faceEffectJson=>" + jsonObject);
                FaceEffectConfig faceEffectConfig = new Gson().fromJson(jsonObject, FaceEffectConfig.class);
                mPropDataFactory.addPropBean(faceEffectConfig.getFaceEffects(), mFaceEffects);
                break;

            /**
             * 版本更新推送
             */
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            /**
             * 专属房间推送
             */
            case "onSpeakerExclusive":
                specialHandler.sendEmptyMessage(0);
                break;
            /**
             * 房间类型变更推送
             */
            case "onRoomChange":
                // The room type is replaced before any branch runs, so initView and the checks
                // below already see the new type.
                roomType = new Gson().fromJson(msg.getBodyJson().toString(), RoomTypeMsg.class).getRoomType();
                changeZSANDDTRoom = true;
                if (isOwner)//房主重新加入房间
                {
                    disconnect();
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.mipmap.res_n1eswgsc);
                    initView();
                } else {
                    if ("2".equals(roomType)) {
                        boolean isSpeaker = false;
                        String uid = SpUtils.getString(VoiceRoomActivity3.this, "userId");
                        // The scan starts at 1 because slot 0 is the owner. A guest counts as
                        // seated only when its seat has both a stream id and a uid.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo info = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(info.getStreamId()) && StringUtils.isNotEmpty(info.getUid())) {
                                if (info.getUid().equals(uid)) {
                                    isSpeaker = true;
                                    break;
                                }
                            }
                        }
                        if (isSpeaker) {
                            LogUtil.log("HG", "onRoomChange1 leaveRoom()");
                            // A seated guest leaves the room before being asked whether to rejoin
                            // the new room type. The dialog cannot be cancelled, and refusing
                            // finishes the activity.
                            leaveRoom();
                            new AlertDialog.Builder(this).setTitle("房间转换为专属聚会")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int userGender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
                                            int diamond = SpUtils.getInt(VoiceRoomActivity3.this, "diamond");
                                            if (userGender == 1) {
                                                // For gender 1, fewer than 20 stored diamonds stops
                                                // the rejoin, so 19 shows the toast and initView
                                                // does not run.
                                                if (diamond < 20) {
                                                    ToastUtil.show("玫瑰不足，无法上麦");
                                                    return;
                                                }
                                                isInvited = false;
                                            } else if (userGender == 2) {
                                                isInvited = true;
                                            }
                                            initView();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            ToastUtil.show("房主已将房间转为专属房间！");
                            finish();
                        }
                    } else {
                        if (speakerExclusiveHandler != null) {
                            // Pending exclusive-room messages are dropped before the switch away
                            // from room type "2".
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        boolean isSpeaker = false;
                        String uid = SpUtils.getString(VoiceRoomActivity3.this, "userId");
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo info = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(info.getStreamId()) && StringUtils.isNotEmpty(info.getUid())) {
                                if (info.getUid().equals(uid)) {
                                    isSpeaker = true;
                                    break;
                                }
                            }
                        }
                        LogUtil.log("HG", "onRoomChange2 leaveRoom()");
                        // In this branch leaveRoom runs for every non-owner, seated or not.
                        // Unseated users then get event 15006 with an empty rid.
                        leaveRoom();
                        if (isSpeaker) {
                            new AlertDialog.Builder(this).setTitle("房间转换为大厅聚会")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int userGender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
                                            if (userGender == 1) {
                                                isInvited = false;
                                            } else if (userGender == 2) {
                                                isInvited = true;
                                            }
                                            initView();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            LogUtil.log("HG", "转换房间error");
                            EventBus.getDefault().post(new EventMessage(15006, ""));
                        }
                    }
                }
                break;
        }
    }

    /**
     * 播放礼物连击效果
     */
    private void checkGiftContinueList() {
        // Shows the head of the combo queue and removes it. When the queue is empty the showing
        // flag is cleared, so the next addGiftContinueToList call can start the drain again.
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }


    /**
     * 播放要展示的礼物动画
     */
    private void checkSendGiftList() {
        // Runs on every queue step, so the after view never carries over into the next gift.
        giftAfterView.setVisibility(View.GONE);
        if(sendGiftList != null && sendGiftList.size()>0){
            // cardMsg tracks the gift now on screen and is null while the queue is empty.
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        }else{
            cardMsg = null;
            sendGiftShowed = false;//礼物显示结束
            // Red packet rain starts only once the gift queue has fully drained, and is not
            // restarted while a rain is already showing.
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }

    }

    /**
     * The view is shown before loading and hidden when the animation reports a result, whether it
     * succeeded or not.
     */
    private void loadWebp(ImageView v) {
        v.setVisibility(View.VISIBLE);
        ImageUtils.showWebPAnim(this, AppConfig.CND_BG + "qqs_webp_face_boom_v1.webp", v, 1, new OnResultListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onResult(boolean isSuccess) {
                if (null != v) {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Returns "diamond" only when userGender is 1 and speakerFree is at least 3. Every other case
     * returns null.
     */
    private String getDiamondTag() {
        if (1 == SpUtils.getInt(this, "userGender")) {
            if(3 > SpUtils.getInt(this, "speakerFree")){
                return null;
            }
            return  "diamond";
        }
        return null;
    }

    /**
     * bindData runs on every call, but the countdown only starts when the surplus time is
     * positive.
     */
    private void countDownTime(AskForLeaveBean askForLeaveBean) {
        mRqjvDjsZdc.bindData(askForLeaveBean.getAskForLeaveTime());
        if(askForLeaveBean.getAskForLeaveSurplusTime() > 0){
            // Any running countdown is disposed first, so two timers cannot both reach finish().
            if(mDisposable != null && !mDisposable.isDisposed()){
                mDisposable.dispose();
                mDisposable = null;
            }
            long duration = askForLeaveBean.getAskForLeaveSurplusTime();
            // Emits 0 to duration-1, one second apart, starting at once, so the view shows
            // duration down to 1. For duration 3 it shows 3, 2, 1, then onComplete hides the view
            // and closes the activity. Errors are ignored and do not close it.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that a later call can cancel this countdown.
                            mDisposable=d;
                        }

                        @Override
                        public void onNext(Long number) {
                            mRqjvDjsZdc.updateTime((int) (duration - number));
                        }
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            mRqjvDjsZdc.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }


    }

    /**
     * Only an insert into an empty queue, with no combo showing, kicks the handler. Later inserts
     * wait for checkGiftContinueList to drain them. Nothing is kicked if the handler has not been
     * created.
     */
    private void addGiftContinueToList(ComboMessage msg) {
        if (null == mGiftContinueList) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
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
     * Creates the list and handler on first use. The drain rule matches the combo queue: only an
     * insert into an empty queue, while nothing is shown, starts the handler.
     */
    private void addQrList(QrItem qrItem) {
        if(qrList == null){
            qrList = new ArrayList<>();
        }
        if(qrHandler==null){
            qrHandler = new QRHandler(this);
        }
        if(qrList.size() > 0){
            qrList.add(qrItem);
        }else{
            qrList.add(qrItem);
            if(!qrShowed){
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Drops pending recommend, dialog, gift and combo messages first, so none of them fires after
     * the room is left. Types 1 and 2 call leaveRoom, post event 50030 and rebuild the view in
     * place. Types 5 and 7 finish and open another room activity. Any other type runs only the
     * shared cleanup.
     */
    private void exitRoom(int exitType, String roomId) {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if(giftHandler!=null){
            giftHandler.removeCallbacksAndMessages(null);
        }

        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        if(mGiftBoxLayout != null){
            mGiftBoxLayout.giftBoxUiShow(false);
        }
        if(loveBindHelper!=null)loveBindHelper.onDestroy();
        loveBindHelper = null;

        if (getIntent() != null) {
            // Clears giftToUid so it does not carry over past this exit.
            getIntent().putExtra("giftToUid", "");
        }
        switch (exitType) {
            case 1:
            case 2:
                LogUtil.log("HG", "exitRoom leaveRoom()");
                leaveRoom();
                EventBus.getDefault().post(new EventMessage(50030));
                break;
            case 5:
                finish();
                RoomOwnerEntryActivity.startActivity(this, roomId, String.valueOf(exitType), false);
                break;
            case 7:
                finish();
                AuctionRoomActivity.start(this, roomId, String.valueOf(exitType), false);
                break;
        }
        if(exitType == 1 || exitType == 2){
            initView();
        }

    }

    private void addGiftToShortList(ChatMessage2 msg) {

        // Does nothing when the banner view is absent.
        if(animation100!=null){
            animation100.addData(msg);
        }
    }

    /**
     * 加入礼物动画队列
     * @param msg
     */
    private void addGiftToList(ChatMessage2 msg) {
        // Gifts that the config store marks as skippable never enter the queue. sendGiftList must
        // already exist, since there is no null check here.
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            return;
        }

        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
            // The queue is already non-empty here. If nothing is playing on channel 0, the drain
            // is kicked again so the queued gifts resume.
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
     * Plays through the shared manager. Any failure is swallowed, so a bad sound never interrupts
     * the room.
     */
    private void playSound(String sound) {
        try {
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            String format = String.format("%s%s", AppConfig.CND_MUSIC, sound);
            MusicPlayerManager.getInstance().playMusic(format, 0, mIsOpenGiftVoice);
        } catch (Exception e) {
        }
    }

    /**
     * Restarts slot 2. The old player is stopped and released even when the new sound is empty, so
     * an empty name silences this slot. Failures are swallowed. The completion listener releases
     * and nulls the player, so playSounds sees the slot as free again.
     */
    private void playSound2(String sound) {
        try {

            if (null != mediaPlayer2) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same contract as playSound2, for slot 3.
     */
    private void playSound3(String sound) {
        try {

            if (null != mediaPlayer3) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same contract as playSound2, for slot 4.
     */
    private void playSound4(String sound) {
        try {

            if (null != mediaPlayer4) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same contract as playSound2, for slot 5.
     */
    private void playSound5(String sound) {
        try {

            if (null != mediaPlayer5) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (StringUtils.isEmpty(sound)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", AppConfig.CND_MUSIC, sound));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Picks the first of players 2 to 5 that is not playing, so up to four sounds can overlap.
     * When all four are busy the sound is dropped.
     */
    private void playSounds(String sounds) {
        if (StringUtils.isEmpty(sounds)) {
            return;
        }
        if (null != mediaPlayer2 && mediaPlayer2.isPlaying()) {
            if (null != mediaPlayer3 && mediaPlayer3.isPlaying()) {
                if (null != mediaPlayer4 && mediaPlayer4.isPlaying()) {
                    if (null != mediaPlayer5 && mediaPlayer5.isPlaying()) {

                    } else {
                        playSound5(sounds);
                    }
                } else {
                    playSound4(sounds);
                }
            } else {
                playSound3(sounds);
            }
        } else {
            playSound2(sounds);
        }
    }


    /**
     * 展示连发礼物效果
     *
     * @param message 消息体
     */
    private void showGiftContinue(ComboMessage message) {
        // Set before playing so that addGiftContinueToList queues new combos instead of restarting
        // the drain.
        mGiftContinueShowed = true;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(message.getTextIndex());
        PagEffectInfo pagEffectInfo = new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + message.getPag())
                .setCommonContent(message.getContent())
                .setReplaceTextIndex(list)
                .build();

        mEffectAnimHelper.play(pagEffectInfo, 4);
    }


    /**
     * 展示礼物效果
     *
     * @param msg 消息体
     */
    private void showGift(ChatMessage2 msg){
        // giftId -1 plays on channel 0 but leaves sendGiftShowed untouched. Both names are cut by
        // subString with a length of 5.
        if (msg.getGiftId() == -1) {//豪气出现
            showAfterView = false;
            PagEffectInfo pagEffectInfo = new PagEffectInfo
                    .Builder()
                    .setIsAssets(false)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(msg.getAvatar()))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(msg.getReceiverAvatar()))
                    .setReplaceAvatarIndex(msg.getReplaceAvatarIndex())
                    .setReplaceTextIndex(msg.getReplaceTextIndex())
                    .setName(StringUtils.subString(msg.getNickName(), 5))
                    .setReceiveName(StringUtils.subString(msg.getReceiverName(), 5))
                    .setGender(msg.getGender())
                    .setReceiveGender(msg.getReceiverGender())
                    .setCommonContent(KtvRoomAudioHelper.INSTANCE.getEffectLuxuryContent(msg))
                    .setAnimAni(AppConfig.CND_PAG + msg.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(pagEffectInfo, 0);
        } else {
            Log.d("HG", "showGift: GiftId=" + msg.getGiftId());
            sendGiftShowed = true;
            String animation = getAnimation(msg);
            String music = getMusic(msg);
            // Only .pag animations are played. Anything else, or an exception during setup,
            // advances the queue at once so one bad gift does not block the rest.
            if (StringUtils.isNotEmpty(animation) && animation.contains(".pag")) {
                try {
                    // Gift 63 sends the after-view message 7000 ms in and advances the gift queue
                    // after 15000 ms.
                    if (msg.getGiftId() == 63) {
                        showAfterView = true;
                        if(afterViewHandler != null){
                            afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                        }
                        if(giftHandler != null){
                            giftHandler.sendEmptyMessageDelayed(0, 15*1000);
                        }
                    } else {
                        showAfterView = false;
                    }

                    if (msg.getGiftId() == 69) {
                        showKuZi(msg);
                    }
                    PagEffectInfo pagEffectInfo = new PagEffectInfo.Builder()
                            .setAnimAni(animation)
                            .setIsAssets(false)
                            .setAnimVoice(music)
                            .build();
                    mEffectAnimHelper.play(pagEffectInfo, 0);
                } catch (Exception e) {

                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }


    }

    /**
     * View lookups are cached on first use. The tip appears only to the room owner, or to the
     * receiver whose id matches the stored userId.
     */
    private void showKuZi(ChatMessage2 msg) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (msg.getGiftId() == 69) {
            if (isOwner || msg.getReceiverId().equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                layout_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                        CommonHelper.toHtmlUrl(VoiceRoomActivity3.this,"address");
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


    }

    /**
     * 过滤礼物消息
     * @param msg
     */
    private void updateGiftMessage(ChatMessage2 msg) {
        // Does nothing until a filter strategy is set.
        if (null != msgFilterStrategy) {
            msgFilterStrategy.filterMsg(msg);
        }
    }

    private void updateData(ChatMessage2 data) {

        // Without an adapter the message is dropped and no event is posted.
        if (null == adapter) {
            return;
        }

        adapter.appendData(data);
        // Both hat fields must be set before a second message of type 9 is appended after the
        // original.
        if (StringUtils.isNotEmpty(data.getHatType()) && StringUtils.isNotEmpty(data.getHatHeadId())) {
            ChatMessage2 msg = new ChatMessage2();
            msg.setMessageType(9);
            msg.setAvatar(data.getAvatar());
            msg.setReceiverAvatar(data.getReceiverAvatar());
            msg.setReceiverGender(data.getReceiverGender());
            msg.setGender(data.getGender());
            msg.setUid(data.getUid());
            msg.setReceiverId(data.getReceiverId());
            msg.setReceiverName(data.getReceiverName());
            msg.setNickName(data.getNickName());
            msg.setHeadId(data.getHatHeadId());
            msg.setGiftId(data.getGiftId());
            msg.setGiftName(data.getGiftName());
            msg.setGiftIcon(data.getGiftIcon());
            msg.setHatType(data.getHatType());
            adapter.appendData(msg);

        }

        adapter.scrollToBottom();

        EventBus.getDefault().post(new EventMessage(1000003, data));
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    private void addUser(ChatMessage2 user) {

        // The current user is never listed, but the counts are still refreshed.
        if (user.getUid().equals(SpUtils.getString(this, "userId"))) {
            updateOnlineCount();
            return;
        }
        ChatMessage2 chatMessage = user;
        // Any gender other than 2 is filed as male.
        if (chatMessage.getGender() != 2) {
            boolean isHas = false;
            // A uid already present is not added again, and the entry already in the list is kept.
            for (ChatMessage2 chatMessage2 : maleList) {
                if (chatMessage2.getUid().equals(chatMessage.getUid())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                maleList.add(chatMessage);
            }
        } else {
            boolean isHas = false;
            for (ChatMessage2 chatMessage2 : femaleList) {
                if (chatMessage2.getUid().equals(chatMessage.getUid())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                femaleList.add(chatMessage);
            }
        }

        boolean isHas = false;
        for (ChatMessage2 chatMessage2 : onlineList) {
            if (chatMessage2.getUid().equals(chatMessage.getUid())) {
                isHas = true;
                break;
            }
        }
        if (!isHas) {
            onlineList.add(chatMessage);
        }

        if (null != allAdapter) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }

    private void addApply(ApplyUser data) {

        // Only the owner tracks applications, and blacklisted uids are ignored.
        if (!isOwner) {
            return;
        }

        if (BlackListHelper.isHasBlackList(this, data.getUid())) {
            return;
        }

        // In room type "2" an application replaces any earlier one for the uid, which moves it to
        // the end of the list. The member entry is also rebuilt with only the applicant's profile
        // fields and speakerApply set.
        if ("2".equals(roomType)) {
            if (data.getGender() == 2) {

                for (int i = 0; i < applyFemaleList.size(); i++) {
                    ApplyUser applyUser = applyFemaleList.get(i);
                    if (applyUser.getUid().equals(data.getUid())) {
                        applyFemaleList.remove(applyUser);
                    }
                }

                applyFemaleList.add(data);

                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage2 messageUser = femaleList.get(i);
                    if (messageUser.getUid().equals(data.getUid())) {
                        femaleList.remove(messageUser);
                    }
                }

                ChatMessage2 chatMessage2 = new ChatMessage2();
                chatMessage2.setAvatar(data.getAvatar());
                chatMessage2.setNickName(data.getNickName());
                chatMessage2.setAge(data.getAge());
                chatMessage2.setLocation(data.getLocation());
                chatMessage2.setGender(data.getGender());
                chatMessage2.setSpeakerApply(true);
                chatMessage2.setDiamond(data.getDiamond());
                chatMessage2.setUid(data.getUid());

                femaleList.add(chatMessage2);

            } else {

                for (int i = 0; i < applyMaleList.size(); i++) {
                    ApplyUser applyUser = applyMaleList.get(i);
                    if (applyUser.getUid().equals(data.getUid())) {
                        applyMaleList.remove(applyUser);
                    }
                }

                applyMaleList.add(data);

                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage2 messageUser = maleList.get(i);
                    if (messageUser.getUid().equals(data.getUid())) {
                        maleList.remove(messageUser);
                    }
                }

                ChatMessage2 chatMessage2 = new ChatMessage2();
                chatMessage2.setAvatar(data.getAvatar());
                chatMessage2.setNickName(data.getNickName());
                chatMessage2.setAge(data.getAge());
                chatMessage2.setLocation(data.getLocation());
                chatMessage2.setGender(data.getGender());
                chatMessage2.setSpeakerApply(true);
                chatMessage2.setDiamond(data.getDiamond());
                chatMessage2.setUid(data.getUid());

                maleList.add(chatMessage2);
            }
        } else {

            // In other room types an application is recorded only for a user already in the male
            // or female list, and the flag is copied from data, so it may be false. The gender in
            // data is not used here.
            for (int i = 0; i < maleList.size(); i++) {
                if (maleList.get(i).getUid().equals(data.getUid())) {
                    maleList.get(i).setSpeakerApply(data.isSpeakerApply());

                    for (int j = 0; j < applyMaleList.size(); j++) {
                        ApplyUser messageUser = applyMaleList.get(j);
                        if (messageUser.getUid().equals(data.getUid())) {
                            applyMaleList.remove(messageUser);
                        }
                    }

                    applyMaleList.add(data);

                    break;
                }
            }

            for (int i = 0; i < femaleList.size(); i++) {
                if (femaleList.get(i).getUid().equals(data.getUid())) {
                    femaleList.get(i).setSpeakerApply(data.isSpeakerApply());

                    for (int j = 0; j < applyFemaleList.size(); j++) {
                        ApplyUser messageUser = applyFemaleList.get(j);
                        if (messageUser.getUid().equals(data.getUid())) {
                            applyFemaleList.remove(messageUser);
                        }
                    }

                    applyFemaleList.add(data);

                    break;
                }
            }
        }

        updateOnlineCount();
    }

    private void addApplyDel(ApplyUser data) {

        if (!isOwner) {
            return;
        }

        // Only room type "2" tracks withdrawals. The user leaves both the apply list and the
        // member list of their gender, but stays in onlineList.
        if (!"2".equals(roomType)) {
            return;
        }

        if (data.getGender() == 2) {

            for (int i = 0; i < applyFemaleList.size(); i++) {
                ApplyUser applyUser = applyFemaleList.get(i);
                if (applyUser.getUid().equals(data.getUid())) {
                    applyFemaleList.remove(applyUser);
                }
            }

            for (int i = 0; i < femaleList.size(); i++) {
                ChatMessage2 messageUser = femaleList.get(i);
                if (messageUser.getUid().equals(data.getUid())) {
                    femaleList.remove(messageUser);
                }
            }
        } else {

            for (int i = 0; i < applyMaleList.size(); i++) {
                ApplyUser applyUser = applyMaleList.get(i);
                if (applyUser.getUid().equals(data.getUid())) {
                    applyMaleList.remove(applyUser);
                }
            }

            for (int i = 0; i < maleList.size(); i++) {
                ChatMessage2 messageUser = maleList.get(i);
                if (messageUser.getUid().equals(data.getUid())) {
                    maleList.remove(messageUser);
                }
            }
        }

        updateOnlineCount();
    }

    private void removeUser(String uid) {
        if (null != maleList) {
            // Each removal below is followed by a break, so the for-each never advances its
            // iterator after the list changes; only the first entry with the uid is removed.
            for (ChatMessage2 item : maleList) {
                if (item.getUid().equals(uid)) {
                    maleList.remove(item);
                    break;
                }
            }
        }

        // String equality is used, so the first equal uid is removed.
        if (null != speakerLeaveList) {
            if (speakerLeaveList.contains(uid)) {
                speakerLeaveList.remove(uid);
            }
        }

        if (null != femaleList) {
            for (ChatMessage2 item : femaleList) {
                if (item.getUid().equals(uid)) {
                    femaleList.remove(item);
                    break;
                }
            }
        }

        if (null != applyMaleList) {
            for (ApplyUser item : applyMaleList) {
                if (item.getUid().equals(uid)) {
                    applyMaleList.remove(item);
                    break;
                }
            }
        }

        if (null != applyFemaleList) {
            for (ApplyUser item : applyFemaleList) {
                if (item.getUid().equals(uid)) {
                    applyFemaleList.remove(item);
                    break;
                }
            }
        }

        if (onlineList != null) {
            for (ChatMessage2 chatMessage2 : onlineList) {
                if (chatMessage2.getUid().equals(uid)) {
                    onlineList.remove(chatMessage2);
                    break;
                }
            }
        }

        if (null != allAdapter && null != onlineList) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();

        // Index 0 is never checked, so only speaker slots 1 and 2 are cleared, each with the
        // matching slot number passed to removeVideo.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            SpeakerInfo info = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(info.getStreamId())
                    && StringUtils.isNotEmpty(info.getUid())
                    && info.getUid().equals(uid)) {

                if (i == 1) {
                    removeVideo(info.getUid(), false, 1);
                    hideGuest1RankAvatars();

                    info.resetSpeaker();
                    LogUtil.log("HG", "removeUser---index=1--->" + info.getUid());
                    // The same object is stored back after resetSpeaker, so the slot stays filled
                    // with an empty speaker rather than being removed.
                    chatSpeakerList.set(i, info);
                    if (null != interestHandler) {
                        // Passing null drops every pending message, so a queued show or hide of
                        // the interest dialog is discarded once a speaker leaves.
                        interestHandler.removeCallbacksAndMessages(null);
                    }

                } else if (i == 2) {
                    removeVideo(info.getUid(), false, 2);
                    hideGuest2RankAvatars();

                    info.resetSpeaker();
                    LogUtil.log("HG", "removeUser---index=2--->" + info.getUid());
                    chatSpeakerList.set(i, info);
                    if (null != interestHandler) {
                        interestHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        }
        // The invite data is refreshed only for the owner while the online panel is visible.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }

    }

    /**
     * 更新申请数与在线人数
     */
    private void updateOnlineCount() {


        // When the owner is in room type "2", the audience count and list title are left
        // unchanged.
        if (isOwner) {
            if ("2".equals(roomType)) {
                int speakerOnlineCount = 0;

                StringBuilder stringBuilder = new StringBuilder();

                // In room type "2" each side shows its applicant count and 0 or 1 online, taken
                // from whether slot 1 or 2 has a stream id, e.g. "3申请/1在线". chatSpeakerList must
                // hold at least three entries here.
                speakerOnlineCount = !StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 1 : 0;
                stringBuilder.append(applyMaleList.size()).append("申请/").append(speakerOnlineCount).append("在线");

                anchor_guest1_online.setText(stringBuilder.toString());


                speakerOnlineCount = !StringUtils.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 1 : 0;


                // Cleared so the female line does not start with the male text.
                stringBuilder.delete(0, stringBuilder.toString().length());
                stringBuilder.append(applyFemaleList.size()).append("申请/").append(speakerOnlineCount).append("在线");
                anchor_guest2_online.setText(stringBuilder.toString());

                btn_apply_tag.setText((applyMaleList.size() + applyFemaleList.size()) + "申请");

            } else {
                // Blacklisted users are subtracted and the result is floored at 0, e.g. 5 listed
                // with 2 blacklisted shows 3.
                int male = maleList.size();
                if (!CommonHelper.isEmpty(maleList)) {
                    for (ChatMessage2 item : maleList) {
                        if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                            male -= 1;
                        }

                        item.isSpeakerApply();
                    }

                    if (male < 0) {
                        male = 0;
                    }
                }

                anchor_guest1_online.setText(applyMaleList.size() + "申请/" + male + "在线");

                int female = femaleList.size();
                if (!CommonHelper.isEmpty(femaleList)) {
                    for (ChatMessage2 item : femaleList) {
                        if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                            female -= 1;
                        }

                        item.isSpeakerApply();
                    }

                    if (female < 0) {
                        female = 0;
                    }
                }

                anchor_guest2_online.setText(applyFemaleList.size() + "申请/" + female + "在线");

                int apply = applyMaleList.size() + applyFemaleList.size();

                btn_apply_tag.setText(apply + "申请");

                audience_tv.setText(String.format("%d", male + female));
                item_tag1.setText(String.format("在线列表（%d）", (male + female)));
            }
        } else {
            int male = maleList.size();
            if (!CommonHelper.isEmpty(maleList)) {
                for (ChatMessage2 item : maleList) {
                    if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                        male -= 1;
                    }
                }

                if (male < 0) {
                    male = 0;
                }
            }

            int female = femaleList.size();
            if (!CommonHelper.isEmpty(femaleList)) {
                for (ChatMessage2 item : femaleList) {
                    if (BlackListHelper.isHasBlackList(this, item.getUid())) {
                        female -= 1;
                    }
                }

                if (female < 0) {
                    female = 0;
                }
            }

            audience_tv.setText(String.format("%d", male + female));
            item_tag1.setText(String.format("在线列表（%d）", (male + female)));
        }
    }

    /**
     * Teardown order matters: queued messages are removed before handler fields are nulled, and
     * media players are stopped before release. specialHandler, showAnimator, hideAnimator,
     * userPresenter and giftAfterView are used without null checks, so they must be set before
     * this runs.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }
        if (mPropDataFactory != null) {
            mPropDataFactory.removeAllProp();
        }

        WorldBroadcastManager.INSTANCE.release();
        // Rendering is switched off before the preview stops.
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();

        if (checkTimeHandler != null) {
            // Nulled after clearing, so a second pass skips it.
            checkTimeHandler.removeCallbacksAndMessages(null);
            checkTimeHandler = null;
        }
        // freeHandler is created at field init and never nulled, so this check only guards the
        // field type.
        if (freeHandler != null) {
            freeHandler.removeCallbacksAndMessages(null);
        }
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        // dismiss() runs only when the dialog is actually showing.
        if (bdDialog != null && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }

        LogUtil.log("HG", "onDestroy isOwner -->" + isOwner);
        // Event 70026 is posted only when mIsVersionUpdate was set during this session.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if (inviteCountDownHandler != null) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }

        if (angel1View != null) {
            angel1View.clearAnimator();
        }
        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (angel4View != null) {
            angel4View.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }
        if (animation6 != null) {
            animation6.clearAnimator();
        }
        if (layout_special_gift != null) {
            layout_special_gift.clearAnimation();
        }
        // Nulled only after cancel(), because the cancel calls above need the live instances.
        showAnimator = null;
        hideAnimator = null;
        userPresenter.detachView();

        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;

        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;

        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;

        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;

        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;

        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;

        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;

        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;

        if (mUpdateActiveHanlder != null) {
            mUpdateActiveHanlder.removeCallbacksAndMessages(null);
        }
        mUpdateActiveHanlder = null;

        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Event 88888 is posted while this activity is still registered, before unregister removes
        // it from the bus.
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);
        LogUtil.log("HG", "onDestroy leaveRoom()");
        // leaveRoom runs only after every room handler has been cleared, so no queued job runs
        // against a room already left.
        leaveRoom();
        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }
        if (mediaPlayer != null) {
            // stop() comes before release(). Nulling afterwards lets a repeated null check skip
            // the released player.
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
        // MusicPlayerManager is released after super.onDestroy(), so its players outlive the base
        // class teardown.
        super.onDestroy();
        MusicPlayerManager.getInstance().releaseAllPlayer();
    }

    /**
     * Posted to the UI thread so callers on any thread can trigger it. If enterRoom is null,
     * nothing happens.
     */
    private void initRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enterRoom != null) {
                    // agoraConfig is assigned first, so it is current when loginRoom runs.
                    agoraConfig = enterRoom.getAgoraConfig();
                    Log.d("HG", "initRoom: ");
                    loginRoom();
                }
            }
        });
    }
    private RoomEffectController roomActiveRewardHelper;

    private void loginRoom() {
        // When switching room the earlier start time is kept, so the elapsed time carries over.
        if (!changeZSANDDTRoom)//如若切换房间就不获取当前系统时间
            kbTime = System.currentTimeMillis();
        ArrayList<UserInfoBean> speaker = enterRoom.getSpeaker();
        UserInfoBean bean = null;
        UserInfoBean bean2 = null;
        // Only lists of size 1 or 2 are read; any other size leaves both seats null, so both are
        // reset below.
        if (speaker != null) {
            if (speaker.size() == 2) {
                bean = speaker.get(0);
                bean2 = speaker.get(1);
            } else if (speaker.size() == 1) {
                bean = speaker.get(0);
            }
        }
        // In room type 2 a visible non-owner may enter only if their seat is free or already
        // theirs. Gender 1 maps to the first speaker and gender 2 to the second. On a clash the
        // activity finishes and returns before any helper or the engine starts.
        if ("2".equals(roomType) && !isOwner) {//房主及麦序控制
            if (SpUtils.getInt(this, "userHide") == 0) {
                if (SpUtils.getInt(this, "userGender") == 1 && bean != null && !bean.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("当前麦序已有人");
                    finish();
                    return;
                } else if (SpUtils.getInt(this, "userGender") == 2 && bean2 != null && !bean2.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("当前麦序已有人");
                    finish();
                    return;
                }
            }
        }

        if (bean == null) {
            resetSpeakerUi(1);
        }
        if (bean2 == null) {
            resetSpeakerUi(2);
        }
        Log.d("HG", "loginRoom: " + AppConfig.ROOM_HEAD + rid);
        int gender = SpUtils.getInt(this, "userGender");

        if (enterRoom != null) {
            if (loveBindHelper != null)
            loveBindHelper.enterRoom(enterRoom);
            if (liveRoomPrizeHelper != null)
            liveRoomPrizeHelper.enterRoom(enterRoom);
            if (liveRoomEndHelper!= null)
            liveRoomEndHelper.enterRoom(enterRoom);
            if (pkChatRoomWorldMessageHelper != null)
            pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
            if (roomActiveRewardHelper != null)
            roomActiveRewardHelper.enterRoom(enterRoom);
        }

        WorldBroadcastManager.INSTANCE.setRoomData(rid, chatSpeakerList);

        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            // History records go in first, forced to type 2, so they appear above the notice, the
            // user's own entry and the owner's welcome added below.
            if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                for (ChatMessage2 item : enterRoom.getRecords()) {
                    item.setMessageType(2);
                    updateData(item);
                }
            }

            ChatMessage2 message0 = new ChatMessage2();
            // An empty remind text falls back to the default string resource.
            String remindc= TextUtils.isEmpty(enterRoom.getRemind())?getResources().getString(R.string.str_gdtzt63b):enterRoom.getRemind();
            message0.setContent(remindc);
            message0.setMessageType(1);
            updateData(message0);

            // Hidden users (userHide not 0) post no entry message, get no owner welcome and are
            // not sent to a seat automatically.
            if (SpUtils.getInt(this, "userHide") == 0) {//是否隐藏用户
                ChatMessage2 message = new ChatMessage2();
                message.setSuperAdmin(SpUtils.getInt(this, "key_super_admin"));
                message.setMessageType(7);
                message.setUid(SpUtils.getString(this, "userId"));
                message.setNickName(SpUtils.getString(this, "userName"));
                message.setAvatar(SpUtils.getString(this, "avatar"));
                message.setGender(SpUtils.getInt(this, "userGender"));
                message.setAge(SpUtils.getString(this, "age"));
                message.setAngelLevel(SpUtils.getString(this, "key_angel_level"));
                message.setLoverName(SpUtils.getString(this, "key_lover_name"));
                message.setGuardName(SpUtils.getString(this, "key_guard_name"));
                message.setVipType(SpUtils.getString(this, "key_vip_tag"));
                message.setHeadType(SpUtils.getString(this, "key_head_tag"));
                message.setBlessLevel(SpUtils.getString(this, "key_bless_tag"));
                message.rankTitle = SpUtils.getString(this, "KEY_USER_TITLE_END");
                int spoofLevel = SpUtils.getInt(this, "key_spoof_level");
                int laborLevel = SpUtils.getInt(this, "key_labor_level");
                message.setSpoofLevel(spoofLevel);
                message.setLaborLevel(laborLevel);

                long patken_endTime = SpUtils.getLong(this, "KEY_QIXI_LOVER_END_TIME");//七夕活动
                boolean wear = SpUtils.getBoolean(this, "KEY_QIXI_LOVER_WEAR");
                // The festival lover tag is shown only while its end time is still in the future
                // and the user wears it.
                if (patken_endTime - System.currentTimeMillis() > 0 && wear){
                    message.setQixiLoverLevel(SpUtils.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                    message.setQixiLoverName(SpUtils.getString(this, "KEY_QIXI_LOVER_NAME"));
                }
                // When the campaign has ended, or the user's binding has run out, the stored name
                // and bind time are cleared so they stop showing in later messages.
                boolean single_active=ActiveCampaign.INSTANCE.isActiveEndByType("2022single",this.acList);
                if (!single_active){//是否是单思病专属活动
                    boolean iHaveTime=ActiveCampaign.INSTANCE.isHaveTimeBySingleLove();
                    if (iHaveTime){
                        message.setSingleLoveName( SpUtils.getString(this,"KEY_SINGLE_LOVE_NAME"));
                    }else {
                        SpUtils.saveString(this,"KEY_SINGLE_LOVE_NAME","");
                        SpUtils.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
                    }
                }else {
                    SpUtils.saveString(this,"KEY_SINGLE_LOVE_NAME","");
                    SpUtils.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
                }

                String activity_tail_info=SpUtils.getString(VoiceRoomActivity3.this,"KEY_ACTIVITY_TAIL_INFO");//尾缀活动判断
                if(StringUtils.isNotEmpty(activity_tail_info)){
                    message.setActivityTail(activity_tail_info);
                }

                // 获取用户气泡
                AppConfig2.EffectShop mBubbel = GiftShopUtils.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
                if (mBubbel != null){
                    message.bubbelId = mBubbel.getEffectId();
                }
                //获取用户头像框
                AppConfig2.EffectShop mHeadBean = GiftShopUtils.getHeadData(this);
                //获取用户进场特效
                AppConfig2.EffectShop mEnterBean = GiftShopUtils.getEnterData(this);

                if (mHeadBean != null){
                    Log.d("HG", "onLoginCompletion: headBean=" + mHeadBean.getEffectId());
                    message.setHeadId(mHeadBean.getEffectId());
                }
                if (mEnterBean != null){
                    message.setEnterId(mEnterBean.getEffectId());
                }
                // 获取用户徽章
                AppConfig2.EffectShop myBadge = GiftShopUtils.getBubbelOrMedalData(this,"key_shop_medal");
                if (myBadge!=null){
                    message.setMedalId(myBadge.getEffectId());
                }
                UserBean.LoginUser user=AppConfigStore.getInstance().getUser();
                if (user!=null){
                    message.setVipRank(user.getVipRank());
                    message.setRankTagId(user.getRankTagId());
                    message.setRankMedalId(user.getRankMedalId());
                    message.setLoverConfigId(user.getLoverConfigId());
                    message.setVipAlias(user.getVipAlias());
                    message.setVipEnter(user.getVipEnter());
                }
                updateData(message);

                // Only users with an enter effect, spoof level 1 or 2, or any labor level are also
                // added to the angel list.
                if (StringUtils.isNotEmpty(message.getEnterId()) || spoofLevel==1 || spoofLevel==2 || laborLevel > 0)
                    addAngelToList(message);
            }
            // The owner's welcome is posted only for users who are not the owner. The content is
            // the user's name after "@", followed by the room's welcome text.
            if (SpUtils.getInt(this, "userHide") == 0 && !enterRoom.getOwnerInfo().getUid().equals(SpUtils.getString(this, "userId")) && enterRoom.getOwnerInfo() != null) {
                ChatMessage2 message2 = new ChatMessage2();
                message2.setMessageType(2);
                message2.setUid(enterRoom.getOwnerInfo().getUid());
                message2.setNickName(enterRoom.getOwnerInfo().getNickName());
                message2.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                message2.setGender(enterRoom.getOwnerInfo().getGender());
                message2.setContent(String.format("@%s#FDF300 %s", SpUtils.getString(this, "userName"), enterRoom.getWelcome()));
                updateData(message2);
            }
            // Only the owner sees the label for the first seat. It names how that speaker got on
            // the mic, one character per line, and unknown types hide it.
            if (isOwner && bean != null) {
                mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                String tagType = bean.getSpeakerType();
                if ("card".equals(tagType)) {
                    mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                } else if ("share".equals(tagType)) {
                    mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                } else if ("newbie".equals(tagType)) {
                    mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
            } else {
                mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
            }
            // Runs only when room data with owner info is present.
            startHandler();
            if (activeRoomHelper != null)
            activeRoomHelper.enterRoom(mContentMaps);
        }

        // An invited non-owner goes to the mic only when gender is 2. Because of the else-if, an
        // invited user of another gender is not sent there even in room type 2.
        if (isInvited && !isOwner) {//判断是否是邀请上麦
            if (gender == 2) {
                pointTag = 3;
                goToSpeaker();
            }
        } else if ("2".equals(roomType) && !isOwner && SpUtils.getInt(this, "userHide") == 0) {
            pointTag = 3;
            goToSpeaker();
        }
        // Runs last on every path that did not finish early above.
        initializeEngine();
    }

    /**
     * 活动任务倒计时
     */
    private void showCountDown() {
        // Views are looked up once and cached for later rounds.
        if (roomTaskView==null){
            roomTaskView = findViewById(R.id.roomTaskView);
        }
        if (tv_task_time==null){
            tv_task_time = findViewById(R.id.tv_task_time);
        }
        // With no task time left nothing changes, and the views keep their current visibility.
        if (taskSecond > 0) {
            roomTaskView.setVisibility(View.VISIBLE);
            tv_task_time.setVisibility(View.VISIBLE);
            // A whole number of minutes runs a full 60-second round and shows the exact minute
            // count.
            if ((taskSecond % 60) == 0) {
                mProgress = 60;
                tv_task_time.setText(String.format("%s", taskSecond / 60)); // 显示分钟数
            } else {
                // Seconds past the last whole minute run first, so every later round is a full 60.
                // Example: taskSecond 150 gives mProgress 30 and shows 3; when that ends 120
                // remains, which shows 2 and runs 60, then 60 shows 1, then 0 hides both views.
                mProgress = taskSecond - ((taskSecond / 60) * 60);
                tv_task_time.setText(String.format("%s", (taskSecond / 60 + 1))); // 显示分钟数
            }
            roomTaskView.setCountdownTime(mProgress);

            roomTaskView.addCountDownListener(new RoomTaskView.OnCountDownFinishListener() {
                @Override
                public void countDownFinished() {
                    // Takes off the round just finished; the method calls itself again until no
                    // seconds remain.
                    taskSecond -= mProgress;
                    if (taskSecond > 0)
                        showCountDown();
                    else {
                        roomTaskView.setVisibility(View.INVISIBLE);
                        tv_task_time.setVisibility(View.INVISIBLE);
                    }
                }
            });
            roomTaskView.startCountDown();
        }
    }

    private void checkToDialog() {
        if (!"1".equals(roomType)) {//只有该房间类型才有上麦弹框
            return;
        }
        if (SpUtils.getInt(this, "userGender") == 2) {//是否是女用户
            return;
        }
        // Indexes 0, 1 and 2 are read below, so at least three seats must be present.
        if (chatSpeakerList != null && chatSpeakerList.size() > 2) {
            boolean isSpeak = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                SpeakerInfo data = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(data.getUid()) && data.getUid().equals(SpUtils.getString(this, "userId"))) {//是否是上麦用户
                    isSpeak = true;
                    break;
                }
            }

            // The prompt is offered only when the user is neither the owner nor on a seat, and the
            // second seat is empty.
            if (!isOwner && !isSpeak && StringUtils.isEmpty(this.chatSpeakerList.get(1).getUid())) {//判断是否可以弹框
                int speakCount = SpUtils.getInt(this, "key_speaker_count");
                // The new-user window lasts until the stored time. The prompt also needs fewer
                // than three earlier mic uses.
                boolean isTime = System.currentTimeMillis() < SpUtils.getLong(this, "key_new_user_time");
                // Created once and reused on later calls.
                if (inviteNewRoomDialog == null) {
                    inviteNewRoomDialog = new MicApplyDialog(this, R.style.UserPreferDialogStyle);
                }
                // Prefers the third seat's speaker and falls back to the first when that seat is
                // empty.
                SpeakerInfo bean = this.chatSpeakerList.get(2);
                if (StringUtils.isEmpty(bean.getUid()))
                    bean = this.chatSpeakerList.get(0);
                if (bean != null) {
                    if (!StringUtils.isEmpty(bean.getUid()) && isTime && speakCount < 3) {
                        bean.setStreamId("4");
                        if (userPresenter!=null) userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1029000000000", "新手上麦弹窗",null,null, "2"));
                        inviteNewRoomDialog.setDataAndEvent(bean, new MicApplyDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object value) {
                                if (value instanceof String)
                                    switch ((String) value) {
                                        case "1"://取消
                                            if (userPresenter!=null) userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1029100000000", "新手上麦弹窗","拒绝",null, "2"));
                                            break;
                                        case "2"://赠送
                                            // With fewer than 1 diamond the charge dialog opens
                                            // instead of the gift. Otherwise the prompt closes and
                                            // the request is sent with formNewDialog set to 4.
                                            if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") < 1) {
                                                ToastUtil.show("玫瑰不足");
                                                userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                                    @Override
                                                    public void onConfirm(Object o) {
                                                        if (o instanceof ChargeGoods) {
                                                            // Without a bound phone the bind popup shows and no
                                                            // order is created.
                                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                                                return;
                                                            }

                                                            fromBD = false;
                                                            Log.d("HG", "onConfirm:BZG== "+o.toString());
                                                            ChargeGoods bean = (ChargeGoods) o;
                                                            // Kept in fields so they are available outside this
                                                            // callback.
                                                            goodsCount = bean.getDiamond();//钻石数
                                                            goodsPrice = bean.getPrice();//金额数
                                                            Map<String, Object> map = new HashMap<>();
                                                            map.put("goodsId", bean.getId());
                                                            map.put("goodsType", "diamond");
                                                            map.put("source", mMoneyType);

                                                            // Charge type 0 creates a WeChat order and 1 an
                                                            // Alipay order. Other types create none, but the
                                                            // trace below is still sent.
                                                            switch (bean.getChargeType()) {
                                                                case 0:// 微信
                                                                    userPresenter.createOrder(map);
                                                                    break;
                                                                case 1:
                                                                    userPresenter.createAliOrder(map);// 支付宝

                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                                        }
                                                    }
                                                });
                                            } else {
                                                inviteNewRoomDialog.dismiss();
                                                formNewDialog = 4;
                                                goToNewbieSpeakerAfterPermission();
                                            }
                                            break;
                                    }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep it alive. Replies that arrive
     * after the activity is destroyed are dropped.
     */
    private static class GetActiveNearHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetActiveNearHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                Log.d("HG", "onNear: " + message.getBodyJson());
                // Posts the raw reply unparsed. Whoever handles event 11002 has to read the body
                // itself.
                EventBus.getDefault().post(new EventMessage(11002, message));
            }
        }
    }

    /**
     * Asks the server for nearby users, taking the profile fields from the user's seat. A user
     * gender of 1 reads seat 1 and sends gender 2. Any other value reads seat 2 and sends gender
     * 1. Needs at least three seats in chatSpeakerList.
     */
    private void getActiveNear() {
        try {
            int userGender = UserPrefs.getGender();
            int index;
            if (userGender == 1) {
                index = 0;
            } else {
                index = 1;
            }
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            SpeakerInfo speakerInfo = chatSpeakerList.get(index + 1);
            // A seat with an empty stream id counts as not occupied, so the locally stored profile
            // values are sent instead.
            if (StringUtils.isNotEmpty(speakerInfo.getStreamId())) {
                object.put("cdAge", speakerInfo.getCdAge());
                object.put("age", speakerInfo.getAge());
                object.put("location", speakerInfo.getLocation());
            } else {
                object.put("cdAge", SpUtils.getString(this, "cdAge"));
                object.put("age", SpUtils.getString(this, "age"));
                object.put("location", SpUtils.getString(this, "userProvince"));
            }
            if (index == 1) {
                object.put("gender", 1);
            } else {
                object.put("gender", 2);
            }
            // This log runs before "limit" is added, so the printed request does not show it.
            Log.d("HG", "getActiveNear:request== " + object.toString());
            object.put("limit", 50);
            TorvalorApplication.getClient().request("hall.hallHandler.getNearby", object.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    /**
     * Carries the list and row of the invited applicant, so a successful reply can clear that
     * row's apply flag.
     */
    private static class SendInviteHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(VoiceRoomActivity3 activity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendInvite(message, index, position, noTip);
            }
        }
    }

    /**
     * On success, the noTip flag chooses between event 16003 and event 16000. Index 1 selects
     * femaleList and any other index selects maleList. The position must be in range for that
     * list.
     */
    private void parseSendInvite(PomeloPacket.Message message, int index, int position, boolean noTip) {
        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (noTip) {
                EventBus.getDefault().post(new EventMessage(16003));
            } else {
                EventBus.getDefault().post(new EventMessage(16000));
            }
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            // The error text is parsed twice, once for this check and once for the event below.
            if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                mMoneyType = 102;
            }
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
        }
    }

    private void sendInvite(int index, int position, String speakerId, boolean noTip) {
        // Repeated taps inside the double-click window are dropped, and no request goes out.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", speakerId);
            Log.d("HG", "sendInvite: " + object.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", object.toString(), new SendInviteHandler(this, index, position, noTip));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private static class SpeakerOffHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SpeakerOffHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() != 200) {
                    if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                }
            }
        }
    }

    private void speakerOff(int index, String speakerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", speakerId);
            Log.d("HG", "speakerOff: " + object.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.unspeakerOne", object.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * On failure in a room of type "2", the activity closes instead of posting the error event
     * 15002.
     */
    private static class GoToSpeakerHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GoToSpeakerHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GO_SPEAKER));
                } else {
                    if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }
                    if ("2".equals(weakReference.get().roomType)) {
                        weakReference.get().finish();
                        return;
                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                }
            }
        }
    }

    private static class LeaveHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private LeaveHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null) {
                weakReference.get().isDestroyed();
            }
        }
    }

    private static class EnterRoomHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private EnterRoomHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseEnterRoom(message);
                EventBus.getDefault().post(new EventMessage(16094, message));
            }
        }
    }

    /**
     * A kick time above zero is checked first. It wins even when the error and status codes are
     * also set.
     */
    private void parseEnterRoom(PomeloPacket.Message message) {
        enterRoom = new Gson().fromJson(message.getBodyJson().toString(), RoomInfo.class);
        if (enterRoom == null) {
            LogUtil.log("HG", "enterRoom请求完毕 data is null ");
            return;
        }
        LogUtil.log("HG", "enterRoom请求完毕");
        if (enterRoom.getKickRoomTime() > 0L) {
            Log.d("HG", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
        } else if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {

            // A room with no owner info posts event 70024 and stops here. Gift, speaker and effect
            // setup are then skipped.
            if (enterRoom.getOwnerInfo() == null) {
                LogUtil.log("HG", "onData: enterRoom" + message.getBodyJson());
                EventBus.getDefault().post(new EventMessage(70024));
                return;
            }

            ComboGiftHelper.INSTANCE.setEnterRoom(enterRoom);
            RtcConfigs.setSocketDisconnectByRoom(false);
            if (isOwner) {
                // This check looks at the field at call time. The posted runnable reads the field
                // again later.
                if (enterRoom != null) {
                    if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                        // The countdown and the view change run on the UI thread, because this
                        // method is called from the network reply callback.
                        runOnUiThread(() -> {
                            AskForLeaveBean askForLeaveBean = new AskForLeaveBean();
                            askForLeaveBean.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                            askForLeaveBean.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                            mRqjvDjsZdc.setVisibility(View.VISIBLE);
                            countDownTime(askForLeaveBean);
                        });
                    }
                }
            } else {
                runOnUiThread(() -> {
                    // leaveRoom sets enterRoom to null. A runnable queued before the user leaves
                    // can therefore see null here.
                    if (enterRoom != null) {
                        mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                        mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                        if (enterRoom.getOwnerInfo() != null && enterRoom.getOwnerInfo().getGender() == 2) {
                            mTvNormalZdc.setText("主播请假中\n稍等即回...");
                        } else {
                            mTvNormalZdc.setText("主播请假中\n稍等即回...");
                        }
                        if (enterRoom.getOwnerInfo() != null) {
                            if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                                String avatar = enterRoom.getOwnerInfo().getAvatar();
                                if (TextUtils.isEmpty(avatar)) {
                                    // With no avatar, a built-in placeholder image is chosen from
                                    // the stored user gender.
                                    if (SpUtils.getInt(this, "userGender") == 1) {
                                        mIvNormalZdc.setBackgroundResource(com.ixvafen.qianshou.R.mipmap.res_tri192z8);
                                    } else {
                                        mIvNormalZdc.setBackgroundResource(com.ixvafen.qianshou.R.mipmap.res_ijsd0dov);
                                    }
                                } else {
                                    // Absolute URLs load as they are. Any other value is a
                                    // relative path and gets AppConfig.CND_AVATAR prepended.
                                    if (avatar.startsWith("http")) {
                                        Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                                    } else {
                                        String url = AppConfig.CND_AVATAR + avatar;
                                        Glide.with(this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        LogUtil.log("HG", "enterRoom guest data is null ");
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enterRoom != null && StringUtils.isNotEmpty(enterRoom.getMultiGiftId())) {
                        // ArrayList.addAll copies references, not objects. The icon change below
                        // therefore shows in mMultiGiftList too. Only the order differs between
                        // the two lists.
                        mMultiGiftList.clear();
                        mMultiGiftList.addAll(giftList);
                        for (int i = 0; i < giftList.size(); i++) {
                            GiftInfo2 giftInfo = giftList.get(i);
                            // Gift ids are compared as strings. Only the first match is moved,
                            // because of the break.
                            if (String.valueOf(giftInfo.getId()).equals(enterRoom.getMultiGiftId())) {
                                GiftInfo2 giftInfo1 = giftList.get(i);
                                curImageTag = giftInfo1.getIcon();
                                giftInfo1.setIcon(enterRoom.getMultiImg());
                                // The matched gift is moved to index 1. Example: [A, B, M, C]
                                // becomes [A, M, B, C]. This needs at least one other gift to
                                // remain after the removal, or add(1, …) throws.
                                giftList.remove(giftInfo1);
                                giftList.add(1, giftInfo1);
                                break;
                            }
                        }
                        String content = new Gson().toJson(giftList);
                        // The reordered list is stored as JSON. When the room has no multi-gift
                        // id, an empty string is stored instead.
                        SpUtils.saveString(VoiceRoomActivity3.this, "KEY_CRIT_GIFT_CONTENT", content);
                        try {
                            if (!giftList.isEmpty()) {
                                //设置礼物弹窗
                                mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        SpUtils.saveString(VoiceRoomActivity3.this, "KEY_CRIT_GIFT_CONTENT", "");
                    }
                }
            });


            EventBus.getDefault().post(new EventMessage(13000));
            // Worked out before initRoom runs.
            isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, enterRoom);
            initRoom();
            //初始化道具
            runOnUiThread(() -> {
                if (enterRoom != null) {
                    FaceEffectConfig config = new FaceEffectConfig();
                    // The room's face effects are used only when it has some. Otherwise the
                    // config's own default list is passed on.
                    if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                        config.setFaceEffects(enterRoom.getFaceEffects());
                    }
                    mPropDataFactory.initPropId(config.getFaceEffects(), mFaceEffects);
                }
            });
            LogUtil.log("HG", "enterRoom执行完毕");
        } else {
            // Reached when the kick time is zero or less and either the error or the status code
            // is nonzero. Event 15003 carries the parsed room and the room id.
            LogUtil.log("HG", "enterRoom error--->" + enterRoom.getError() + " statusCode --->" + enterRoom.getStatusCode());
            EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
        }
    }

    private void enterRoom() {
        try {
            LogUtil.log("HG", "enterRoom请求 用户id--> " + UserPrefs.getUid() + " 房间id --> " + rid + " 房间类型 --> " + roomType);
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            object.put("roomType", roomType);
            Log.d("HG", "enterRoom: " + rid + " " + roomType);
            TorvalorApplication.getClient().request("connector.entryHandler.enterRoom", object.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            Log.d("HG", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * The red packet rain, and its pending handler callbacks, are stopped only while the view is
     * visible. The counter is reset in every case.
     */
    private void clearView() {
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        // Seats 0, 1 and 2 must exist. The local user's own seat is removed with the flag true.
        // Any other occupied seat is removed by its uid with false. Seats with an empty uid are
        // skipped.
        if (chatSpeakerList != null) {
            SpeakerInfo master = chatSpeakerList.get(0);
            SpeakerInfo female = chatSpeakerList.get(1);
            SpeakerInfo male = chatSpeakerList.get(2);
            String uid = SpUtils.getString(this, "userId");
            //本地用户
            if (StringUtils.isNotEmpty(uid) && uid.equals(master.getUid())) {
                removeVideo(uid, true, 0);
            } else {   //流用户
                if (StringUtils.isNotEmpty(master.getUid())) {
                    removeVideo(master.getUid(), false, 0);
                }
            }
            //本地用户
            if (StringUtils.isNotEmpty(uid) && uid.equals(female.getUid())) {
                removeVideo(uid, true, 1);
            } else {   //流用户
                if (StringUtils.isNotEmpty(female.getUid())) {
                    removeVideo(female.getUid(), false, 1);
                }
            }
            //本地用户
            if (StringUtils.isNotEmpty(uid) && uid.equals(male.getUid())) {
                removeVideo(uid, true, 2);
            } else {   //流用户
                if (StringUtils.isNotEmpty(male.getUid())) {
                    removeVideo(male.getUid(), false, 2);
                }
            }
        }
    }

    private void disconnect() {
        clearView();
        disconnectRtc();
    }

    private void leaveRoom() {
        // mIsLeaving makes this run at most once per instance, because nothing shown here clears
        // it.
        if (!mIsLeaving) {
            // Cleared first, so any UI runnables still queued from the room-entry reply see null
            // and do nothing.
            enterRoom = null;
            mIsLeaving = true;
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            try {
                JSONObject object = new JSONObject();
                TorvalorApplication.getClient().request("connector.entryHandler.leaveRoom", object.toString(), new LeaveHandler(this));
            } catch (Exception e) {
                Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
            }
            // Runs even when the leave request throws, so local video and RTC are always torn
            // down.
            disconnect();
        }
    }

    private void goToSpeakerAfterPermission() {
        // With no permission helper, nothing happens and no speaker request is sent.
        if (permissionHelper == null) {
            return;
        }
        // Only the granted callback is handled. A denial leaves the user off the speaker seat
        // without a request.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                goToSpeaker();
            }
        });
    }

    private void checkSpeakerStatus() {
        goToSpeakerAfterPermission();
    }

    private void goToSpeaker() {
        try {
            JSONObject object = new JSONObject();
            // A stored gender of 2 asks for index 1. Any other value, including a missing one,
            // asks for index 0.
            if (SpUtils.getInt(this, "userGender") != 2) {
                object.put("index", 0);
            } else {
                object.put("index", 1);
            }
            Log.d("HG", "goToSpeaker: " + object.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.speaker", object.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void goToNewbieSpeaker() {
        try {
            JSONObject object = new JSONObject();
            if (SpUtils.getInt(this, "userGender") != 2) {
                object.put("index", 0);
            } else {
                object.put("index", 1);
            }
            Log.d("HG", "goToSpeaker: " + object.toString());
            // The same request body as goToSpeaker, sent to the newbie speaker route instead.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerNewbie", object.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void traceAndApplySpeakerAfterPermission(boolean isNewUserCard) {
        // The trace event is sent before the helper check, so it is recorded even when no
        // permission request follows.
        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015160000000",
                "直播间页面", "申请聚会", String.format("%s", SpUtils.getInt(this, "userGender")), isNewUserCard ? "diamond" : null));
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                applySpeaker();
            }
        });
    }

    private void goToNewbieSpeakerAfterPermission() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                goToNewbieSpeaker();
            }
        });
    }
    private boolean fromBD = false;
    private boolean applyed = false;

    /**
     * The checks run in a fixed order: phone binding, already on a seat, already applied, forbid
     * state, and then the cost rules. Each failure ends the attempt, and only the last stage sends
     * a request.
     */
    private void checkApplyCondition() {
        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
        } else {
            boolean isHasSpeaker = false;
            // The scan starts at index 1, so seat 0 is never checked against the current user.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                SpeakerInfo roomSpeaker = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(roomSpeaker.getUid())) {
                    String userId = SpUtils.getString(this, "userId");
                    if (roomSpeaker.getUid().equals(userId)) {
                        isHasSpeaker = true;
                        break;
                    }
                }
            }
            if (isHasSpeaker) {
                ToastUtils.show("已在麦上，无需申请");
                return;
            }
            if (applyed) {
                ToastUtils.show("已发送过申请，无需重复申请");
                return;
            }
            if (SpeakerForbidChecker.isStopUpForbid(this)) return;
            // For gender value 2 every cost rule is skipped and traceAndApplySpeakerAfterPermission(false) is sent.
            if (SpUtils.getInt(this, "userGender") != 2) {
                int cardCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (cardCount > 0) {
                    traceAndApplySpeakerAfterPermission(false);
                } else {
                    int roseCount = SpUtils.getInt(this, "diamond");
                    // Free applications left today: 3 minus the number used, e.g. speakerFree 1
                    // gives 2. Any value of 3 or more gives zero or less and falls through to the
                    // share branch.
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    int numberOfShares = SpUtils.getInt(this, "key_speaker_share_count");
                    // Shares left: the allowance minus shares used, e.g. 5 - 2 = 3.
                    int shareCount = numberOfShares - SpUtils.getInt(this, "speakerShare");
                    if (freeCount > 0) {
                        traceAndApplySpeakerAfterPermission(false);
                    } else if (shareCount > 0) {//分享弹窗
                        //是否有20 玫瑰，有的话也会选择分享
                        if (roseCount >= 20) {
                            // The dialog is built once and reused. The share text is set only at
                            // build time, so later shows keep the first shareCount.
                            if (null == applyDialog) {
                                LayoutInflater inflater = LayoutInflater.from(this);
                                View mainView = inflater.inflate(com.ixvafen.qianshou.R.layout.layout_apply_speaker, null);
                                View closeView = mainView.findViewById(com.ixvafen.qianshou.R.id.dialog_apply_close);
                                View cancelView = mainView.findViewById(com.ixvafen.qianshou.R.id.dialog_apply_cancel);
                                TextView tv_share_content = mainView.findViewById(com.ixvafen.qianshou.R.id.tv_share_content);
                                tv_share_content.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
                                View confirmView = mainView.findViewById(com.ixvafen.qianshou.R.id.dialog_apply_confirm);
                                closeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (null != applyDialog)
                                            applyDialog.dismiss();
                                    }
                                });
                                // Cancel here means applying with roses, the same traceAndApplySpeakerAfterPermission(true)
                                // used when no free or share turns remain.
                                cancelView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        traceAndApplySpeakerAfterPermission(true);
                                        if (null != applyDialog)
                                            applyDialog.dismiss();
                                    }
                                });
                                confirmView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shareRequestPermission();
                                        if (null != applyDialog)
                                            applyDialog.dismiss();
                                    }
                                });
                                applyDialog = new AlertDialog.Builder(VoiceRoomActivity3.this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle)
                                        .setView(mainView).create();
                            }
                            applyDialog.show();

                        } else {
                            // With fewer than 20 roses there is nothing to choose between, so the
                            // share flow starts directly.
                            shareRequestPermission();
                        }
                    } else {
                        if (roseCount >= 20) {
                            traceAndApplySpeakerAfterPermission(true);
                        } else {
                            ToastUtils.show("玫瑰不足");
                            // The recharge dialog acts only when a ChargeGoods is confirmed, and
                            // it checks the phone binding again before creating an order.
                            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof ChargeGoods) {
                                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                        } else {
                                            // The price and amount are kept on fields before the
                                            // order is created.
                                            fromBD = false;
                                            Log.d("HG", "onConfirm:BZG== " + object.toString());
                                            ChargeGoods rechargeInfo = (ChargeGoods) object;
                                            goodsCount = rechargeInfo.getDiamond();
                                            goodsPrice = rechargeInfo.getPrice();
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("goodsId", rechargeInfo.getId());
                                            params.put("goodsType", "diamond");
                                            params.put("source", 102);
                                            int initType = rechargeInfo.getChargeType();
                                            // Only chargeType 0 and 1 create an order. Any other
                                            // value creates none, but the tracking call below
                                            // still runs.
                                            switch (initType) {
                                                case 0:
                                                    userPresenter.createOrder(params);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(params);
                                                    break;
                                            }
                                            // Tracking runs for every confirmed recharge, whatever
                                            // the order type.
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面",
                                                    "玫瑰充值", null, null));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                traceAndApplySpeakerAfterPermission(false);
            }
        }
    }

    /**
     * The helper is created lazily and reused. Sharing starts only after both camera and audio are
     * granted, and a denial triggers nothing here.
     */
    private void shareRequestPermission() {
        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                shareToMiniWX();
            }
        });
    }

    /**
     * Exceptions are swallowed, so a failed send gives the user no feedback. The reply goes
     * through ApplySpeakerHandler.
     */
    private void applySpeaker() {
        try {
            JSONObject applySpeaker = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.speakerApply", applySpeaker.toString(), new ApplySpeakerHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses a different route from applySpeaker but the same reply handler and the same silent
     * failure.
     */
    private void applyNewbieSpeaker() {
        try {
            JSONObject speakerNewbie = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.speakerNewbie", speakerNewbie.toString(), new ApplySpeakerHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Rapid repeat calls are dropped. An empty list still sends an empty invitedUids array.
     */
    private void sendInviteFromOutSide(ArrayList<String> users) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("roomType", roomType);
            JSONArray inviteJsonArray = new JSONArray();
            for (String uid : users) {
                inviteJsonArray.put(uid);
            }
            requestObj.put("invitedUids", inviteJsonArray);
            Log.d("HG", "sendInvite: " + requestObj.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.chooseInvite", requestObj.toString(),
                    new SendInviteFromOutSideHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Red packets for other rooms are ignored. rid must be set before any packet arrives. The
     * packet is added to the chat as message type 2, flagged as a red packet.
     */
    private void onRedPacketMethod(RedPacketMessageBean msgInfo) {
        if (!rid.equals(String.valueOf(msgInfo.rid))) return;
        ChatMessage2 chatMessage = new ChatMessage2();
        chatMessage.setNickName(msgInfo.nickName);
        chatMessage.setAvatar(msgInfo.avatar);
        chatMessage.setUid(String.valueOf(msgInfo.uid));
        chatMessage.setAge(String.valueOf(msgInfo.age));
        chatMessage.setContent("发送了一个全员红包");
        chatMessage.setGender(msgInfo.gender);
        chatMessage.setRid(String.valueOf(msgInfo.rid));
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);
        updateData(chatMessage);
    }

    /**
     * resumeTime and CURRENT_TYPE are recorded before the early return below. When seat 2 is
     * empty, or this user is the owner, no next message is posted, so the recommend cycle stops
     * until changeType is called again.
     */
    private void changeType(int type) {
        if (null == recommendHandler) {
            return;
        }
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        // Requires chatSpeakerList to hold at least three seats, because index 2 is read directly.
        if (StringUtils.isEmpty(chatSpeakerList.get(2).getUid()) || isOwner) {
            return;
        }
        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
        if (null != recommendHandler) {
            recommendHandler.sendEmptyMessageDelayed(type, type);
        }
    }

    /**
     * Returns without sending when the connection is closed. The reply is ignored.
     */
    private void activeUpdateMethod() {
        try {
            if (!TorvalorApplication.getClient().isOpen()) return;
            JSONObject requestObj = new JSONObject();
            Log.d("HG", "触发UPDATE_ACTIVE接口");
            TorvalorApplication.getClient().request("chat.chatHandler.updateActive", requestObj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message response) {
                }
            });
        } catch (PomeloException pomeloException) {
            pomeloException.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The touch is always passed on to super. The active update is only a side effect of
     * ACTION_DOWN, and only when the room type is "2", the check time is non-zero, the flag is set
     * and this user is the owner.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (enterRoom != null) {
                if (roomType.equals("2")) {
                    if (enterRoom.getActiveCheckTime() != 0) {
                        if (isSendUpdateInfo) {
                            if (isOwner) {
                                if (null != mDjsTimeOutHandler) {
                                    mDjsTimeOutHandler.removeMessages(1);
                                }
                                // The flag is cleared before the request, so further touches send
                                // nothing until it is set again. The next check is posted after
                                // activeCheckTime seconds, e.g. 30 gives 30000 ms.
                                isSendUpdateInfo = false;
                                activeUpdateMethod();
                                mUpdateActiveHanlder.sendEmptyMessageDelayed(1, enterRoom.getActiveCheckTime() * 1000);
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    

    private void parseApplyFriend(FriendApply friendApply) {
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        // Pending dismissals are cleared first, so a timer from earlier content cannot close this
        // dialog early. A fresh 20 s timer is started after it is filled.
        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(friendApply, new InfoPopupDialog.OnClickEvent() {

            @Override
            public void onConfirm(Object object) {
                if (object instanceof EventMessage) {
                    EventMessage event = (EventMessage) object;
                    switch (event.getType()) {
                        case 17002:
                            // enterRoom must be non-null here, since its rid is read without a
                            // check.
                            UserDetailActivity.startActivity(VoiceRoomActivity3.this, event.getContent(),
                                    enterRoom.getRid(), "");
                            break;
                        case 17003:
                            FriendApply friendApply = (FriendApply) event.object;
                            userPresenter.friendAgree(friendApply.getApplyId(), friendApply);
                            break;
                    }
                }
            }
        });
        if (null != dialogHandler) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    /**
     * On code 200 the local rose balance is reduced. Gift 100 costs 1 per unit, e.g. 50 units
     * subtract 50. Other gifts cost price × amount, e.g. 10 × 3 = 30. An id missing from giftList
     * subtracts nothing.
     */
    private void parseSendPreferGift(PomeloPacket.Message response, int giftId, int giftAmount) {
        BaseResponse bdsCommonInfo = new Gson().fromJson(response.getBodyJson().toString(), BaseResponse.class);
        if (bdsCommonInfo.getCode() == 200) {
            if (giftId != 100) {
                // giftList must be set whenever giftId is not 100, since it is iterated without a
                // null check.
                for (GiftInfo2 preGift : giftList) {
                    if (preGift.getId() == giftId) {
                        int diamond = SpUtils.getInt(this, "diamond");
                        SpUtils.saveInt(this, "diamond", diamond - preGift.getDiamond() * giftAmount);
                        break;
                    }
                }
            } else {
                int diamond = SpUtils.getInt(this, "diamond");
                SpUtils.saveInt(this, "diamond", diamond - giftAmount * 1);
            }
            EventBus.getDefault().post(new EventMessage(16004, response));
        } else {
            if ("玫瑰不足".equals(ErrorParser.parseError(bdsCommonInfo.getError()))) {
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(bdsCommonInfo.getError())));
        }
    }

    /**
     * 1x 玫瑰礼物专属 id = 100
     */
    private void sendPreferGift(int id, String receiverId, int count) {
        //判断玫瑰是否足 不足幅充值界面
        if (null != giftList) {
            for (int i = 0; i < giftList.size(); i++) {
                GiftInfo2 ga = giftList.get(i);
                if (id == ga.getId()) {
                    int roseCount = SpUtils.getInt(this, "diamond");
                    if (roseCount < ga.getDiamond() * count) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("receiverId", receiverId);
            requestObj.put("giftId", id);
            requestObj.put("giftAmount", count);
            requestObj.put("giftCurType", "diamond");
            Log.d("HG", "sendPreferGift: " + requestObj.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.sendGift", requestObj.toString(),
                    new SendPreferGiftHandler(this, id, count));
        } catch (Exception e) {
            Log.d("HG", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void parseDialogUserInfoPrefer(Object userInfo) {
        if (userInfo instanceof UserInfo) {
            if (BlackListHelper.isHasBlackList(this, ((UserInfo) userInfo).getUid())) {
                return;
            }
            // Same timer reset as for friend requests, but the dialog closes after 10 s.
            if (null != dialogHandler) {
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(userInfo, new InfoPopupDialog.OnClickEvent() {

                @Override
                public void onConfirm(Object object) {
                    if (object instanceof EventMessage) {
                        EventMessage event = (EventMessage) object;
                        switch (event.getType()) {
                            case 17002:
                                UserDetailActivity.startActivity(VoiceRoomActivity3.this, event.getContent(),
                                        enterRoom.getRid(), "");
                                break;
                            case 17008:
                                sendPreferGift(GiftUtils.INSTANCE.getRoomPreferGiftId(), event.getContent(), 1);
                                break;
                            case 17007:
                                // Gift 100 is sent 50 times at 1 rose each, so 50 roses is exactly
                                // the cost deducted on success.
                                if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") < 50) {//礼物价格
                                    goToCharge();
                                    break;
                                } else {
                                    sendPreferGift(100, event.getContent(), 50);
                                    break;
                                }
                        }
                    }
                }
            });
            if (null != dialogHandler) {
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    private void hideCustomDialog() {
        if (null != userPreferDialog && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Seat index and direction choose the rank type: seats 0/1/2 give 16007/16008/16009 when type
     * is true and 16010/16011/16012 when false. Seats past index 2 and an empty streamId send
     * nothing.
     */
    private void updateSpeakerRanks(String streamId, boolean type) {
        if (StringUtils.isEmpty(streamId)) return;

        for (int i = 0; i < chatSpeakerList.size(); i++) {
            SpeakerInfo roomSpeaker = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(roomSpeaker.getUid())) {
                if (StringUtils.isNotEmpty(roomSpeaker.getStreamId()) &&
                        streamId.equals(roomSpeaker.getStreamId())) {
                    switch (i) {
                        case 0:
                            if (type) {
                                getSpeakerRank(16007, roomSpeaker.getUid());
                            } else {
                                getSpeakerRank(16010, roomSpeaker.getUid());
                            }
                            break;
                        case 1:
                            if (type) {
                                getSpeakerRank(16008, roomSpeaker.getUid());
                            } else {
                                getSpeakerRank(16011, roomSpeaker.getUid());
                            }
                            break;
                        case 2:
                            if (type) {
                                getSpeakerRank(16009, roomSpeaker.getUid());
                            } else {
                                getSpeakerRank(16012, roomSpeaker.getUid());
                            }
                            break;
                    }
                }
            }
        }
    }


    /**
     * Rapid repeat calls are dropped before the empty-id check. Send errors are swallowed.
     */
    private void getSpeakerRank(int roomRankType, String speakerId) {
        if (isFastDoubleClick()) {
            return;
        }
        if (StringUtils.isEmpty(speakerId)) return;
        try {
            JSONObject speakerRankObj = new JSONObject();
            speakerRankObj.put("speakerId", speakerId);
            TorvalorApplication.getClient().request("chat.chatHandler.speakerRank", speakerRankObj.toString(), new GetSpeakerRankHandler(this, roomRankType));
        } catch (Exception ignored) {
        }
    }


    /**
     * Events 16007, 16008 and 16009 map to seats 0, 1 and 2 of chatSpeakerList, so the list must
     * already hold that seat or get() throws. Unlike updateRankAvatar, the lookup here is not
     * inside a try. Other event types only reach the avatar update.
     */
    private void parseSpeakerRank(int evtType, PomeloPacket.Message response) {
        SpeakerRankInfo userBean = new Gson().fromJson(response.getBodyJson().toString(), SpeakerRankInfo.class);
        //更新各自头像，不能仅显示id
        updateRankAvatar(evtType, userBean.getSpeakerRanks());

        // 更新排行榜
        switch (evtType) {
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), userBean);
                break;
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), userBean);
                break;
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), userBean);
                break;
        }
    }

    /**
     * An empty stream name leaves the rank dialog untouched and does not create it. The dialog is
     * built once and then re-bound with each new ranking.
     */
    private void updateRanksList(String temp_name, SpeakerRankInfo userBean) {
        if (StringUtils.isEmpty(temp_name)) return;
        userBean.setRankName(temp_name);
        if (roomRankDialog == null)
            roomRankDialog = new RankDialog(this, R.style.UserPreferDialogStyle);

        roomRankDialog.setDataAndEvent(userBean);
    }

    @Override
    public void onBackPressed() {
        // Confirming only finishes the screen. Unlike the non-owner path, it does not call
        // checkHostComment or leaveRoom here.
        if (isOwner) {

            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));

            ConfirmDialog fragment = new ConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", AppConfigUtil.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            bundle.putString("cancel_content", "取消");
            bundle.putString("confirm_content", "确定");
            fragment.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                    fragment.dismiss();
                    VoiceRoomActivity3.this.finish();
                }

                @Override
                public void onCancel() {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    fragment.dismiss();
                }
            });
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // exitTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms exits; for example, presses 1500 ms apart exit, but presses 2500 ms
            // apart just restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtils.show("再按一次退出");
            } else {
                // Runs before finish and leaveRoom, so the comment check reads the seat list as it
                // stands while still in the room.
                checkHostComment();
                finish();
                LogUtil.log("HG", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }
    }


    /**
     * Keys "owner", "speaker0" and "speaker1" each select one row of three images. All three are
     * hidden first, then up to the first three avatars are shown, and extra entries are ignored. A
     * null or empty list leaves the row hidden, and an unknown key changes nothing.
     */
    private void parseRoomTopAvatar(String key, ArrayList<String> avatars_array) {
        if (avatars_array == null)
            avatars_array = new ArrayList<>();

        switch (key) {
            case "owner":
                // INVISIBLE keeps the row's layout space, unlike the GONE used by the reset
                // methods.
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars_array.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1,avatars_array.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2,avatars_array.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3,avatars_array.get(i));
                            break;
                    }
                }
                break;

            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars_array.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11,avatars_array.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12,avatars_array.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13,avatars_array.get(i));
                            break;
                    }
                }
                break;

            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars_array.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21,avatars_array.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22,avatars_array.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23,avatars_array.get(i));
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * GONE collapses the row, so the surrounding layout shifts, unlike parseRoomTopAvatar.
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
     * Always makes the view visible, even when falling back to the default avatar. A value
     * starting with "http" (which also covers https) is loaded as is. Any other non-empty value is
     * a path appended to CND_AVATAR, so "a/b.png" loads CND_AVATAR + "a/b.png".
     */
    private void showImg(ImageView imageView, String img_url) {
        imageView.setVisibility(View.VISIBLE);

        if (StringUtils.isNotEmpty(img_url)) {
            if (img_url.startsWith("http")) {
                ImageUtils.showImg(this, img_url,imageView, true);
                return;
            }
            ImageUtils.showImg(this, AppConfig.CND_AVATAR + img_url,
                    imageView, true);
        } else {
            ImageUtils.showImg(this, AppConfig.DEFAULT_AVATAR,
                    imageView, true);
        }
    }


    /**
     * 更新前三头像显示
     */
    private void updateRankAvatar(int evtType, ArrayList<SpeakerRankInfo.SpeakerRanks> speakerRanks) {
        // A missing avatar falls back by gender: 1 gets the boy default and any other value the
        // girl default. A null list yields an empty array, which hides the whole row.
        ArrayList<String> avatars_array = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankInfo.SpeakerRanks data : speakerRanks) {
                avatars_array.add(StringUtils.isNotEmpty(data.getAvatar()) ? data.getAvatar()
                        : data.getGender() == 1?
                        AppConfig.CND_AVATAR_NORMAL_BOY:
                        AppConfig.CND_AVATAR_NORMAL_GIRL);

            }
        }

        // 16007/16010 update seat 0, 16008/16011 seat 1 and 16009/16012 seat 2. The avatars are
        // also cached in avatarObject under that seat's uid, but only when avatarObject exists.
        // Any failure in the lookup or put, including a short speaker list, is swallowed and only
        // the cache is skipped.
        switch (evtType) {
            case 16007:
            case 16010:
                parseRoomTopAvatar("owner", avatars_array);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(0).getUid(),avatars_array);
                    } catch (Exception e) {
                    }
                }
                break;

            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", avatars_array);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(),avatars_array);
                    } catch (Exception e) {
                    }
                }
                break;

            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", avatars_array);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(),avatars_array);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * 初始化后直接更新前三头像显示
     */
    private void initRankAvatar(int position, ArrayList<String> speakerRanks) {
        if (speakerRanks == null)
            speakerRanks = new ArrayList<>();
        switch (position){
            case 0:
                parseRoomTopAvatar("owner", speakerRanks);
                break;

            case 1:
                parseRoomTopAvatar("speaker0", speakerRanks);
                break;

            case 2:
                parseRoomTopAvatar("speaker1", speakerRanks);
                break;

            default:
                break;
        }

    }

    /**
     * 检查是点评当前语音直播间
     */
    private void checkHostComment() {
        if("1".equals(roomType)){
            if(chatSpeakerList !=null && chatSpeakerList.size()>1
                    && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())
                    &&chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))
                    && !commentShowed){
                // 点评接口
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_HOST_COMMENT, chatSpeakerList.get(0).getUid(),
                        chatSpeakerList.get(0).getStreamAvatar()));
            }
        }
    }

    /**
     * 检查是点评当前语音直播间
     */
    private void showHostCommentDialog() {
        if("1".equals(roomType)){
            if(chatSpeakerList !=null && chatSpeakerList.size()>1
                    && StringUtils.isNotEmpty(chatSpeakerList.get(1).getUid())
                    &&chatSpeakerList.get(1).getUid().equals(SpUtils.getString(this, "userId"))){
                // 点评接口
                commentShowed = true;

                // The dialog is created once and reused; its data and listener are re-bound on
                // every call.
                if (userCommentDialog == null)
                    userCommentDialog = new UserCardDialog2(this);

                Bundle bundle = new Bundle();
                bundle.putString("uid", chatSpeakerList.get(0).getUid());
                bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                userCommentDialog.setDataAndEvent(bundle, new UserCardDialog2.OnClickEvent() {
                    @Override
                    public void onConfirm(String opinion, int uid) {
                        if (userPresenter != null)
                            userPresenter.postComment(opinion, uid);
                    }
                });
            }
        }
    }

    private void getRoomList() {
        try {
            JSONObject params = new JSONObject();
            params.put("type", "room");
            params.put("limit", "10");
            params.put("isRefresh", true);
            params.put("isCacheRid", true);
            // If building the params or sending the request throws, the error is only logged and
            // no callback ever arrives.
            TorvalorApplication.getClient().request("hall.hallHandler.getRoomList", params.toString(), new GetRoomListHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void checkOnlineReward() {
        // Repeated taps are ignored. The request itself sends an empty JSON object.
        if (isFastDoubleClick())// 频繁点击
            return;

        try {
            JSONObject params = new JSONObject();
            TorvalorApplication.getClient().request("chat.chatHandler.onlineInfo", params.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * customDialog must already exist, since it is not created here. The room type is copied onto
     * the bean before display.
     */
    private void parseOnlineRewardCheck(OnlineRewardCheck checkOnlineRewardBean) {
        checkOnlineRewardBean.setRoomType(roomType);
        customDialog.setDataAndEvent(
                checkOnlineRewardBean,
                new ActionDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object text) {
                        if (text instanceof String) {
                            String type = (String) text;
                            Log.d("HG", "onConfirm: " + type);
                            // "getReward" claims the reward; any other string is sent on as the
                            // date to unfreeze. Non-String values are ignored.
                            switch (type) {
                                case "getReward":
                                    getReward();
                                    break;

                                default:
                                    getFreezeReward(type);
                                    break;
                            }
                        }
                    }
                });
    }

    private void getReward() {
        // Skips the request when seat 0 has no uid; that uid is sent as ownerUid.
        if (StringUtils.isEmpty(chatSpeakerList.get(0).getUid()))
            return;
        try {
            JSONObject params = new JSONObject();
            params.put("ownerUid", chatSpeakerList.get(0).getUid());
            TorvalorApplication.getClient().request("hall.hallHandler.onlineReward", params.toString(), new GetRewardHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Guarded on seat 0's uid like getReward, although only the date string from the dialog is
     * sent.
     */
    private void getFreezeReward(String date) {
        if (StringUtils.isEmpty(chatSpeakerList.get(0).getUid()))
            return;
        try {
            JSONObject params = new JSONObject();
            params.put("date", date);
            TorvalorApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", params.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void updateTimeAndDiamond() {
        // TIME counts ticks, roughly seconds on screen, and grows even when the text views are
        // null. Gender 2 never gets the diamond count refreshed.
        ++TIME;
        if (special_time != null && special_diamond != null) {
            special_time.setText(StringUtils.formatTimeInChat(TIME));
            if (SpUtils.getInt(this, "userGender") != 2)
                special_diamond.setText(String.format("%s",SpUtils.getInt(this, "diamond")));
        }
        if (timeHandler != null) {
            // The next tick is queued only after this one finishes, so ticks run slightly longer
            // than one second apart. Nulling timeHandler or removing its messages stops the loop.
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Charges the local user once per minute while in the room and re-arms itself, so each call
     * schedules the next one 60000 ms later. Gender 2 returns before rescheduling, so for those
     * users the loop stops here.
     */
    private void speakerExclusive() {
        if (UserPrefs.getGender() == 2) return;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60000L);
        }

        int diamond = SpUtils.getInt(this, "diamond");
        // Each tick deducts 20 from the locally cached count before the server call. Example: 45
        // becomes 25, then 5. At 5 the warning is shown once and -15 is saved. On the next tick
        // -15 is still at most 20 and tiped is set, so the activity finishes.
        if (diamond <= 20) {
            if (tiped) {
                finish();
                return;
            } else {
                tiped = true;
                SpUtils.saveInt(this, "diamond", diamond - 20);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The charge dialog is opened through userPreferDialog, which must
                                // already be created when this button is pressed.
                                userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object text) {
                                        if (text instanceof ChargeGoods) {
                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                                return;
                                            }
                                            Log.d("HG", "onConfirm:BZG== " + text.toString());
                                            fromBD = false;
                                            ChargeGoods chargeBean = (ChargeGoods) text;
                                            goodsCount = chargeBean.getDiamond();
                                            goodsPrice = chargeBean.getPrice();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("goodsId", chargeBean.getId());
                                            map.put("goodsType", "diamond");
                                            // source is the static mMoneyType, which the forbid
                                            // handler can set.
                                            map.put("source", mMoneyType);
                                            // Only types 0 and 1 create an order. Any other type
                                            // falls through, but the trace below is still sent.
                                            switch (chargeBean.getChargeType()) { //充值类型 0-微信 1-支付宝
                                                case 0:
                                                    userPresenter.createOrder(map);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(map);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }

        } else {
            // A balance above 20 clears the warning flag, so a later drop to 20 or below warns
            // again before leaving the room.
            tiped = false;
            SpUtils.saveInt(this, "diamond", diamond - 20);
        }

        // The request goes out on every tick that does not finish the activity, including the
        // warning tick. Failures to build or send it are ignored.
        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusive", jsonObject.toString(), new ExclusiveHandler(this));
        } catch (Exception e) {

        }

    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void pay(WxPayOrder wxPayOrder) {
        Log.d("HG", "pay: " + wxPayOrder.toString());
        // orderId is kept here because the payment result arrives later through another path, not
        // from sendReq.
        orderId = wxPayOrder.getOrderId();
        PayReq req = new PayReq();
        req.appId = wxPayOrder.getAppid();
        req.partnerId = wxPayOrder.getPartnerid();
        req.prepayId = wxPayOrder.getPrepayid();
        req.packageValue = wxPayOrder.getPackagevalue();
        req.nonceStr = wxPayOrder.getNoncestr();
        req.timeStamp = wxPayOrder.getTimestamp();
        req.sign = wxPayOrder.getPaySign();
        api.sendReq(req);
    }

    /**
     * payV2 waits for the payment UI to return, so it runs on a new thread. The result map reaches
     * mHandler as what = 1 and is dropped if mHandler is null.
     */
    private void aliPay(AliPayOrder aliPayOrder) {
        Log.d("HG", "pay: " + aliPayOrder.toString());
        String aliPayOrderInfo = aliPayOrder.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VoiceRoomActivity3.this);
                Map<String, String> result = alipay.payV2(aliPayOrderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                if (null != mHandler) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //小程序分享
    public void shareToMiniWX() {
        StringBuilder title = new StringBuilder();
        String woman = chatSpeakerList.get(2).getStreamAvatar();
        String man = chatSpeakerList.get(1).getStreamAvatar();
        String iconUrl = woman;
        if (StringUtils.isNotEmpty(iconUrl)) {
            title.append("发现一个单身美女正在聚会，不要错过！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else if (StringUtils.isNotEmpty(iconUrl = man)) {
            title.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else {
            title.append("我在动心视频房间里等你！");
            iconUrl = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(iconUrl)) {
                if (!iconUrl.startsWith("http")) {
                    iconUrl = AppConfig.CND_AVATAR + iconUrl;
                }
            } else {
                iconUrl = AppConfig.DEFAULT_AVATAR;
            }
        }
        new WxShare.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(title.toString())
                .setWxShareImagePath(iconUrl)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "房间内分享", "&shareSource=3000000000001_", "1000", UserPrefs.getInviteCode(),"&rid=" + rid + "&roomType=" + roomType + "&shareId=1000"))
                .build().shareToWx();
    }

    /**
     * Uses the same image choice as shareToMiniWX. It differs only in the empty share tag, the
     * event label and the lack of a shareId in the extra query.
     */
    public void shareToMiniWX2(String shareType) {
        StringBuilder title = new StringBuilder();
        String woman = chatSpeakerList.get(2).getStreamAvatar();
        String man = chatSpeakerList.get(1).getStreamAvatar();
        String iconUrl = woman;
        if (StringUtils.isNotEmpty(iconUrl)) {
            title.append("发现一个单身美女正在聚会，不要错过！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else if (StringUtils.isNotEmpty(iconUrl = man)) {
            title.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else {
            title.append("我在动心视频房间里等你！");
            iconUrl = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(iconUrl)) {
                if (!iconUrl.startsWith("http")) {
                    iconUrl = AppConfig.CND_AVATAR + iconUrl;
                }
            } else {
                iconUrl = AppConfig.DEFAULT_AVATAR;
            }
        }

        new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(title.toString())
                .setWxShareImagePath(iconUrl)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "红包雨分享", "&shareSource=3000000000001_", "", UserPrefs.getInviteCode(),"&rid=" + rid + "&roomType=" + roomType))
                .build().shareToWx();
    }

    private void changeSpeakerForbid(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", id);
            // The duration is always 24, and errors while building or sending the request are
            // swallowed.
            jsonObject.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new ChangeSpeakerForbidHandler(this,id));
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same "forbidId" key and fixed time 24 as the forbid request. Success is reported as
     * 20015 with the id.
     */
    private void kickCustomer(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", id);
            jsonObject.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new KickCustomerHandler(this, id));
        } catch (Exception e) {

        }
    }



    /**
     * Clearing pending messages first leaves only one timer, so repeated gifts restart the
     * 3-second window instead of stacking.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    /**
     * Posts message 2 after 3 s. Earlier messages, including a pending 1, are cancelled first.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            jsonObject.put("receiveUid", receiveUid);
            TorvalorApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The dialog is created once and reused. Each call replaces its confirm listener.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new InfoPopupDialog(VoiceRoomActivity3.this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object text) {
                if (text instanceof ChargeGoods) {
                    if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                        CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                        return;
                    }
                    Log.d("HG", "onConfirm:BZG== " + text.toString());
                    ChargeGoods chargeBean = (ChargeGoods) text;
                    fromBD = false;
                    goodsCount = chargeBean.getDiamond();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", chargeBean.getId());
                    map.put("goodsType", "diamond");
                    // The source is fixed at 104 here, unlike the mMoneyType used in the timed
                    // charge dialog.
                    map.put("source", 104);
                    switch (chargeBean.getChargeType()) { //充值类型 0-微信 1-支付宝
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing until agoraConfig is set. Engine setup runs on the UI thread, and any
     * exception, including a bad uid in joinChannel, is only logged.
     */
    private void initializeEngine() {
        if (agoraConfig == null) return;
        LogUtil.log("HG","initializeEngine声网初始化开始");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoEncoderConfiguration.VideoDimensions videoConfiguration = RtcConfigs.getVideoConfiguration(mCurVideoResolutionType);
                    final CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(
                            new CameraCapturerConfiguration.CaptureFormat(640, 480, 15)
                    );
                    // With this false, the 640x480 capture is not cropped to match the encoder's
                    // aspect ratio.
                    cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                    rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                    //设置视频分辨率
                    VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                            videoConfiguration,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    );
                    //声明分辨率码率
                    configuration.bitrate = 800;
                    rtcEngine().setVideoEncoderConfiguration(configuration);
                    rtcEngine().setAudioProfile(2, 3);
                    //设置音频效果
                    KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                    // 加入频道
                    joinChannel();
                    LogUtil.log("HG","initializeEngine声网初始化结束");
                } catch (Exception e) {
                    Log.e("HG", Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Everyone starts as an audience member with nothing published. The owner publishes camera and
     * mic. A user found in slot 1 or 2 publishes the camera, and publishes the mic only if that
     * slot is not muted.
     */
    private void joinChannel() {
        String uid = UserPrefs.getUid();
        ChannelMediaOptions option = new ChannelMediaOptions();
        option.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE;
        option.publishCameraTrack = false;
        option.publishMicrophoneTrack = false;

        ArrayList<SpeakerInfo> arrayList = chatSpeakerList;
        SpeakerInfo guest1Info = arrayList.get(1);
        SpeakerInfo guest2Info = arrayList.get(2);


        if (isOwner) {
            option.publishCameraTrack = true;
            option.publishMicrophoneTrack = true;
            option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        }else if (StringUtils.isNotEmpty(guest1Info.getUid()) || StringUtils.isNotEmpty(guest2Info.getUid())) {
            if (uid.equals(guest1Info.getUid())) {
                option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                option.publishCameraTrack = true;
                if (guest1Info.isSpeakerMute()){
                    anchor_mic_guest1.setImageResource(R.mipmap.res_zqclzgum);
                    option.publishMicrophoneTrack = false;
                }else {
                    option.publishMicrophoneTrack = true;
                }
            } else if (uid.equals(guest2Info.getUid())) {
                option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                option.publishCameraTrack = true;
                if (guest2Info.isSpeakerMute()){
                    anchor_mic_guest2.setImageResource(R.mipmap.res_zqclzgum);
                    option.publishMicrophoneTrack = false;
                }else {
                    option.publishMicrophoneTrack = true;
                }
            }
        }

        // The uid must be numeric. parseInt throws on anything else, and this stops the join.
        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(uid), option);
        LogUtil.log("HG", "joinChannel: result==" + result);
    }

    /**
     * An empty uid is ignored. For the local guest this demotes the role and stops the preview.
     * For a remote user it mutes their streams and unbinds their view with a null canvas. The slot
     * UI is reset in both cases.
     */
    protected void removeVideo(String uid, boolean isGuest, int pos) {
        if (StringUtils.isEmpty(uid)) return;
        int remoteUid = Integer.parseInt(uid);
        if (isGuest) {
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            muteRemoteData(remoteUid, true);
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN, remoteUid));
        }
        resetSpeakerUi(pos);
    }

    /**
     * Clears one seat's video and views. Seats 1 and 2 show their invite view again and set the
     * group alpha to 0, which hides the group but keeps its place in the layout. Any position
     * other than 0 to 2 does nothing.
     */
    private void resetSpeakerUi(int position) {
        switch (position) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0.0f);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);

                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0.0f);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Attaches the local camera to seat `position`. Any exception, including a missing seat entry,
     * is caught and only logged. The view changes made before the failure remain.
     */
    private void setupLocalVideo(int position) {
        try {
            LogUtil.log("HG", "setupLocalVideo----------------->" + position);
            final SurfaceView surface = new SurfaceView(this);
            SpeakerInfo speakerInfo = chatSpeakerList.get(position);
            switch (position) {
                case 0:

                    layout_user0.removeAllViews();
                    // -1 is MATCH_PARENT, so the surface fills the seat in both directions.
                    layout_user0.addView(surface, -1, -1);
                    // Seat 0 only updates the mic icon. Seats 1 and 2 also apply the speaker's
                    // mute flag to the local audio stream.
                    ImageUtils.showImg(this, (!speakerInfo.isSpeakerMute()) ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic, false);
                    layout_user00.setVisibility(View.GONE);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    rtcEngine().muteLocalAudioStream(speakerInfo.isSpeakerMute());
                    layout_group1.setAlpha(1.0f);
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, (!speakerInfo.isSpeakerMute()) ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);

                    layout_user1.removeAllViews();
                    layout_user1.addView(surface, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    rtcEngine().muteLocalAudioStream(speakerInfo.isSpeakerMute());
                    layout_group2.setAlpha(1.0f);
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, (!speakerInfo.isSpeakerMute()) ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);

                    layout_user2.removeAllViews();
                    layout_user2.addView(surface, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
            }

            // An empty stored uid gives 0. A non-numeric uid throws here, and the catch logs it
            // before any engine call is made.
            final VideoCanvas videoCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, VideoCanvas.VIDEO_MIRROR_MODE_DISABLED, !TextUtils.isEmpty(UserPrefs.getUid()) ? Integer.parseInt(UserPrefs.getUid()) : 0);

            // The canvas is bound before the preview starts, so the preview renders into this
            // seat's surface.
            rtcEngine().setupLocalVideo(videoCanvas);
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();
        } catch (Exception e) {
            LogUtil.log("HG", "" + e);
        }
    }

    /**
     * Binds remote user `uid` to seat `pos`. The surface starts GONE and is revealed only by the
     * delayed task. A `pos` outside 0 to 2 attaches no view, but the canvas is still set up.
     */
    private void setupRemoteVideo(int uid, int pos) {
        try {
            final SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
            surfaceView.setVisibility(View.GONE);

            switch (pos) {
                case 0:
                    layout_user0.removeAllViews();
                    layout_user0.addView(surfaceView);
                    break;
                case 1:
                    layout_user1.removeAllViews();
                    layout_user1.addView(surfaceView);
                    break;
                case 2:
                    layout_user2.removeAllViews();
                    layout_user2.addView(surfaceView);
                    break;
                default:
                    break;
            }

            LogUtil.log("rtcError", "setupRemoteVideo");
            VideoCanvas remote = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
            final int remoteResultCode = rtcEngine().setupRemoteVideo(remote);
            LogUtil.log("rtcError", "remoteResultCode--->" + remoteResultCode);

            long delay = SpUtils.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY");

            // Show the remote view after the configured delay (200 ms when none is stored)
            new Handler().postDelayed(() -> {
                switch (pos) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group1.setAlpha(1.0f);
                        // Only the owner sees the guest mic icon, and here it is always the "on"
                        // icon whatever the guest's mute state.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                        }

                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1.0f);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                        }

                        layout_user22.setVisibility(View.GONE);
                        break;
                }

                surfaceView.setVisibility(View.VISIBLE);

            }, delay == 0 ? 200L : delay);

        } catch (Exception e) {
            LogUtil.log("HG", "remoteVideo-->" + e);
        }
    }

    @Override
    public void onJoinChannelSuccess(String s, int i, int i2) {
        runOnUiThread(() -> {
            LogUtil.log("HG", "onJoinChannelSuccess---" + i);
            SpeakerInfo info0 = chatSpeakerList.get(0);
            SpeakerInfo info1 = chatSpeakerList.get(1);
            SpeakerInfo info2 = chatSpeakerList.get(2);

            for (SpeakerInfo info : chatSpeakerList) {
                // Empty seats are skipped so parseInt never receives an empty uid. The local
                // user's own uid is skipped as well.
                if (StringUtils.isNotEmpty(info.getUid()) && !info.getUid().equals(String.valueOf(i))) {
                    muteRemoteData(Integer.parseInt(info.getUid()), false);
                }
            }

            if (String.format("%s", i).equals(info0.getUid())) {
                layout_user00.setVisibility(View.VISIBLE);
                LogUtil.log("HG", "onJoinChannelSuccess----0->" + i+"-----》"+info0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", i).equals(info1.getUid())) {
                layout_user11.setVisibility(View.VISIBLE);
                LogUtil.log("HG", "onJoinChannelSuccess----1->" + i+"-----》"+info1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", i).equals(info2.getUid())) {
                layout_user22.setVisibility(View.VISIBLE);
                LogUtil.log("HG", "onJoinChannelSuccess----2->" + i+"-----》"+info2.getUid());
                setupLocalVideo(2);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (SpeakerInfo info : chatSpeakerList) {
            if (StringUtils.isNotEmpty(info.getUid()) && info.getUid().equals(String.valueOf(uid)) && !UserPrefs.getUid().equals("" + uid)) {
                muteRemoteData(Integer.parseInt(info.getUid()), false);
            }
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // 3: frozen, 4: failed
        if (state == 3 || state == 4) {
            LogUtil.log("HG", "onRemoteVideoStateChanged-> " + "远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        // 1: remote video starting
        if (state == 1) {
            // The seat checks are independent rather than else-if, so a uid found in more than one
            // seat is set up in each.
            runOnUiThread(() -> {
                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                LogUtil.e("HG","----->"+uid+"----"+info1.getUid());
                if (String.format("%s", uid).equals(info0.getUid())) {
                    setupRemoteVideo(uid, 0);
                }

                if (String.format("%s", uid).equals(info1.getUid())) {
                    setupRemoteVideo(uid, 1);
                }

                if (String.format("%s", uid).equals(info2.getUid())) {
                    setupRemoteVideo(uid, 2);
                }

            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        super.onLocalVideoStateChanged(source, state, errorReason);
        LogUtil.log("HG", "onLocalVideoStateChanged error-->" + errorReason);
        runOnUiThread(() -> {
            // 1: local video capturing
            if (state == 1) {
                // The local uid comes from the "userId" preference here. String.format("%s", null)
                // yields "null", so a missing value matches no real seat uid.
                String localUid = SpUtils.getString(this, "userId");
                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                if (String.format("%s", localUid).equals(info0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }

                if (String.format("%s", localUid).equals(info1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }

                if (String.format("%s", localUid).equals(info2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // Runs on every local stats report, so checkRoomUploadImage is called as often as the
        // engine reports stats.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    @Override
    public void onSnapshotTaken(int uid, final String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        if (errCode == 0) {
            try {
                if (StringUtils.isNotEmpty(filePath)) {
                    // Only snapshots with uid 0 are handled, which in Agora's takeSnapshot means
                    // the local user. Both the compressed file and the original file are passed to
                    // the upload.
                    if (uid == 0) {
                        ImageUtils.compress(filePath, mPornInfo.getCompress(), file -> {
                            if (userPresenter != null)
                                userPresenter.uploadPornPic(file, new File(filePath));
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for a click less than 500 ms after the last accepted click. The timestamp
     * advances only on accepted clicks, so a burst is measured from its first click. Example:
     * accepted at 1000, clicks at 1300 (rejected) and 1600 (600 ms, accepted). A zero or negative
     * gap, such as a clock set back, counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The protector is notified after the framework has saved its own state.
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void checkQRList() {

    }

    private void getGroupMember() {
        // Like getActiveNear: a host of gender 1 asks for the women of the groups, any other for the men.
        if (UserPrefs.getGender() == 1) {
            userPresenter.getRoomGroupMember(2, 10045);
        } else {
            userPresenter.getRoomGroupMember(1, 10046);
        }
    }

    private void showQR(QrItem item) {

    }

    private void startHandler() {

    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_voice_room;
    }

    @Override
    public void updateGiftChatSpeaker() {

    }

    private static class SendPreferGiftHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(VoiceRoomActivity3 activity, int giftId, int giftAmount) {
            weakReference = new WeakReference<>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendPreferGift(message, giftId, giftAmount);

        }
    }

    private static class GetFreezeRewardHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetFreezeRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success here is code 200. Other callbacks test getError() == 0, so the success field
            // differs per request.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class LoverMatchHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private LoverMatchHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(50003));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class CheckOnlineRewardHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private CheckOnlineRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            OnlineRewardCheck response = new Gson().fromJson(message.getBodyJson().toString(), OnlineRewardCheck.class);
            if (response.getError() == 0) {
                // On success the whole raw message is posted, not the parsed object.
                EventBus.getDefault().post(new EventMessage(16013, message));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
            }
        }
    }

    private static class GetRewardHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16014));
            } else {
                // Only this exact parsed error message resets mMoneyType. The error event is
                // posted in either case.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))){
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class KickCustomerHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;
        private String forbidId;

        private KickCustomerHandler(VoiceRoomActivity3 activity, String forbidId) {
            weakReference = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20015, forbidId));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class ExclusiveHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private ExclusiveHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only failures are reported, and a success posts nothing.
            if (baseResponse.getError() != 0){
                EventBus.getDefault().post(new EventMessage(20007, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class ChangeSpeakerForbidHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(VoiceRoomActivity3 activity, String forbidId) {
            weakReference = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20014, forbidId));
            } else {
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))){
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class GetSpeakerRankHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(VoiceRoomActivity3 activity, int roomRankType) {
            weakReference = new WeakReference<>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            SpeakerRankInfo response = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankInfo.class);
            if (response.getCode() == 0) {
                // The rank type passed in is used as the event code, so each caller's result
                // reaches its own subscriber.
                EventBus.getDefault().post(new EventMessage(roomRankType, message));
            } else {
                // Posted to the UI thread so the toast is shown on the main thread whatever thread
                // delivers the callback.
                weakReference.get().runOnUiThread(() -> ToastUtil.show(ErrorParser.parseError(response.getError())));
            }
        }
    }

    private static class GetRoomListHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetRoomListHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            // The message is forwarded unparsed, and there is no success or error check.
            EventBus.getDefault().post(new EventMessage(13002, message));

        }
    }

    //邀请上麦
    private static class SendInviteFromOutSideHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SendInviteFromOutSideHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // Stops here when the activity has been collected or already destroyed, so no event is
            // posted for a dead screen.
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only the code is checked here. JoinDataHandler also requires error == 0.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16000));
            } else {
                // The error is compared by its parsed text, so this branch depends on the exact
                // string that ErrorParser returns.
                if ("玫瑰不足".equals(ErrorParser.parseError(response.getError()))) {
                    mMoneyType = 402;
                }
                // Every failure is still reported with code 15002 and the parsed text, including
                // the one that set mMoneyType.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
            }
        }
    }

    private static class SendMessageHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SendMessageHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;

            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                // The raw reply is passed along so subscribers can read its body.
                EventBus.getDefault().post(new EventMessage(16002, message));
            } else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
            }
        }
    }

    //上麦申请
    private static class ApplySpeakerHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private ApplySpeakerHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16001));
            } else {
                if ("玫瑰不足".equals(ErrorParser.parseError(response.getError())))
                    mMoneyType = 102;
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
            }
        }
    }
}
