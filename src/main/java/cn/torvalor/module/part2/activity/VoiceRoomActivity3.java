package cn.torvalor.module.part2.activity;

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
import cn.torvalor.ConfirmDialog;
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
import cn.torvalor.utils.RoomActiveRewardHelper;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.ImageConfirmDialog;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.CsDialog;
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
import cn.torvalor.views.GiftAnimation100View;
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
    private int CURRENT_TYPE;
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
    private GiftAnimation100View animation100;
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
    private boolean isOwner;
    private boolean ownerIsVip;
    private boolean applyed;
    private ArrayList<ChatMessage2> angelList;
    private ArrayList<ChatMessage2> maleList;
    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ChatMessage2> sendGiftList;
    private ArrayList<ComboMessage> mGiftContinueList;
    private ArrayList<QrItem> qrList;
    private boolean qrShowed;
    private ArrayList<GiftInfo2> giftList;
    private boolean fromBD;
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

    private Handler angelHandler;
    private RecyclerView recyclerView;
    private RecyclerView online_recycler;
    private View online_empty;

    private UserPreferDialog userPreferDialog;
    private CoupleProfileDialog userInfoInRoomDialog;
    private CsDialog mCSDialog;
    private RoomInviteDialog mInviteDialog;
    private MicApplyDialog inviteNewRoomDialog;

    private PermissionHelper permissionHelper;
    /**
     * Both are Android runtime permissions. The user has to grant them before camera or microphone
     * capture can start.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private int formNewDialog;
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
    private ComboMessageFilter msgFilterStrategy;


    private long resumeTime;
    private boolean changeZSANDDTRoom;
    private Handler mHandler;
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
    private RoomActiveRewardHelper roomActiveRewardHelper;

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
    private ConfirmDialog inviteDialog;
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
    private boolean mIsLeaving;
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
    private boolean isForbidSpeak;
    private Handler afterViewHandler;
    private Handler inviteCountDownHandler;

    private int redRainCount;
    private GiftContinueHandler mGiftContinueHandler;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private ActionDialog customDialog, customVipDialog;
    private RedPacketRewardDialog rewardDialog;
    boolean chargeQubao;
    ChargeDialog qubaoDialog;
    private String receiverId;
    private int mProgress;
    private boolean mIsVersionUpdate;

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
    private boolean isSendUpdateInfo;
    private Handler mUpdateActiveHanlder;
    private Handler checkTimeHandler;
    private Handler speakerHandler;
    private Handler redHandler;
    private Handler bdHandler;
    private Handler mDjsTimeOutHandler;
    /**
     * These final fields, along with mLifeHandler and mDurationTime, must be assigned exactly once
     * in every constructor.
     */
    private final EffectPagPlayer mEffectAnimHelper;
    private final EffectPagPlayer mEnterBannerAnimHelper;
    private final EffectPagPlayer mEffectRedRainHelper;

    /**
     * Static, so the last click time carries over from one instance of this screen to the next in
     * the same process.
     */
    private static long lastClickTime;
    private int mClickSendCount = 0;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private Handler specialHandler;
    private final LifeHandler mLifeHandler;
    private final int mDurationTime;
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
}
