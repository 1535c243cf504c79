package app.auction;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.ComboMessage;
import cl.base.GiftInfo2;
import cl.app.utils.LifecycleHandler;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayResult;
import cl.app.utils.StringUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.ActivityCallback;
import cn.torvalor.EmceeListDialog;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.BindInfo;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.AuctionDuration;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RewardConfig;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.bean.RelationInfo;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.UserView;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.ActiveRoomHelper;
import cn.torvalor.utils.RoomPacketHelper;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.RoomEventListener;
import cn.torvalor.utils.BusEvent;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.utils.MsgActionEvent;
import cn.torvalor.views.AuctionSettingView;
import cn.torvalor.views.BiddingPanel;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.ChestRewardDialog;
import cn.torvalor.views.UserPreferInCJDialog;
import cn.torvalor.views.RewardDialog;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.TimedDialogManager;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.ChestLayout;
import com.github.elvodex.PermissionHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, UserView, ActivityCallback, RoomEventListener, SpeakerSeatView {

    private static final String TAG = "ER";
    public static final int TIME_INTERVAL = 500;
    private static final int CAPTURE_FRAME_RATE = 15;

    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one.
     */
    private static long lastClickTime;
    private String orderId;
    private String receiverId;
    private String rid;
    private String roomType;
    private IWXAPI api;
    private PermissionHelper permissionHelper;
    private List<RoomEventObserver> roomHelpers = new ArrayList<>();
    private ChatBottomBarView roomInputView;

    private RoomLuckController liveRoomEndHelper;
    private RoomEffectController roomActiveHelper;
    private ActiveRoomHelper activeRoomHelper;
    private RoomPacketHelper roomPacketHelper;
    private UserPresenter userPresenter;
    private AgoraConfig agoraConfig;
    private ConfirmDialog emceeCandidateDialog = null;
    private ConfirmDialog emceeDialog = null;

    private static final int SDK_PAY_FLAG = 1;


    private boolean fromNotification;

    /**
     * contains() stops a helper from being registered twice, which would add a second observer and
     * handle every event twice. roomType is copied into the helper here, so it must already be
     * parsed from the intent. The observer is tied to this activity's lifecycle.
     */
    private void addRoomHelper(RoomEventObserver helper) {
        if (!roomHelpers.contains(helper)) {
            helper.setRoomType(roomType);
            helper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent msgActionObj) {

                    // Only these two action types are handled. Any other type is ignored.
                    if (TextUtils.equals(msgActionObj.getType(), "enter_angle_effect_type")) {
                        addAngelToList(msgActionObj.getGiftMsg());

                    } else if (TextUtils.equals(msgActionObj.getType(), "pay_charge_type")) {
                        setupChargeDialog();

                    }
                }
            });
            roomHelpers.add(helper);
        }
    }

    private ChatMessage2 cardMsg;

    private int EggAmount;


    private RewardConfig cjResponse;
    private ActivityRewardDialog mActiveDialog;
    private RewardDialog mActiveRewardDialog;
    private ChestRewardDialog wbDialog;
    private ConfirmDialog vipDialog;
    private AlertDialog qlRuleDialog;


    private ImageView btn_apply;
    private View layout_apply, btn_close, layout_tip, btn_confirmInvite, iv_tip_close;
    private TextView btn_title4, btn_apply_tag, tv_tip, anchor_guest2_online;

    private ArrayList<ApplyUser> applyUserList; // 申请上麦用户列表
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    private ApplyUserAdapter part1Adapter;
    private FamilyUserAdapter part3Adapter;
    private NearUserAdapter part2Adapter;
    private FamilyUserAdapter part4Adapter;
    private View layout_online_all, layout_online, layout_fun22, layout_online2, online_empty, layout_user1111;
    private int GIFTUSERINDEX;
    private boolean allSelected;
    private ConfirmDialog inviteDialog;
    private View backView;
    private RecyclerView online_recycler;
    private UserListAdapter2 allAdapter;
    private ArrayList<ChatMessage2> onlineList;
    private boolean isActive;
    private boolean isRunning;

    private boolean fromBD;

    private RedPacketRainView redPacketView;
    private GiftRainView giftAfterView;

    private ArrayList<QrItem> qrList;
    private ArrayList<ComboMessage> mGiftContinueList;
    private ArrayList<ChatMessage2> sendGiftList, angelList;
    private ArrayList<String> speakerLeaveList;
    private int countDown;
    private long exitTime;
    private int vipRank;
    private int vipIndex;
    private int goodsCount;
    private int invitedPos;
    private boolean showAfterView;
    private boolean mGiftContinueShowed;
    private boolean sendGiftShowed;
    private ConfirmDialog costVipDialog;
    private boolean shortGiftShowed;
    private boolean angelShowed;
    private boolean qrShowed;
    private boolean isInChest;

    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private EnterRoomView3 angel4View;
    private EnterRoomView4 shopEnterView;
    private RoomEnterBanner angel3View;
    private TextView tvLevelUpdate;
    private ObjectAnimator levelUpdateAnimator;

    private BindInfo onBind;
    private UserInfo mReceiverResponse;
    private boolean applyed;
    private RoomChatView roomMsgHelper;

    private RoomMicView mArlRuleContainer;
    private CoupleProfileDialog userInfoInRoomDialog;

    private UserPreferInCJDialog userPreferInCJDialog;

    private GiftInfo2 bdGift, diamondGift;
    private ArrayList<GiftInfo2> allGiftList, giftList;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private int mMoneyType = 1;
    private int curIndex;
    private int TITLETAG;
    private String curImageTag = "-1";
    private boolean isForbidSpeak;
    private ArrayList<TextView> titleList;

    // 拍卖助手
    private AuctionConfig mAuctionConfigBean;
    private List<UserInfoBean> speakerRanks;
    private String mLoverGiftStartPath;
    private HashMap<String, String> mContentMaps;
    private GiftInfo2 mCurAuctionGift; // 拍卖礼物
    private int mAuctionStatus = 0; // 拍卖状态
    private long kbTime;

    /**
     * Camera and microphone are grouped here so they can be requested together.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Built during construction, before any view exists, so the helper must not touch views until
     * later.
     */
    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);

    private EmceeListDialog aucManagerDialog;
    private AuctionDuration mCurTime;

    private int redRainCount;
    private float ownerSy;
    private RelationInfo mCurRelation;


    private UserPreferDialog userPreferDialog;

    private int lastIndex;
    private int lastRotation;

    private ActionDialog customDialog;

    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;
    /**
     * Messages that pass the filter are dropped while roomMsgHelper is still null.
     */
    private ComboMessageFilter msgFilterStrategy = new ComboMessageFilter(this, new ComboMessageFilter.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage2 msg) {
            if (roomMsgHelper != null) {
                roomMsgHelper.sendMsg(msg);
            }
        }
    });

    /**
     * These codes are only looked up in mLifeHandler's switch. A new code needs its own case
     * there, or it falls into default and does nothing.
     */
    private static final int HANDLER_QR_VIEW_STATE = 0X09;
    private static final int HANDLER_FREE_STATE = 0X05;
    private static final int HANDLER_GIFT_STATE = 0X06;
    private static final int HANDLER_AFTER_VIEW_STATE = 0X07;
    private static final int HANDLER_ANGEL_GIFT_LIST_STATE = 0X08;
    private static final int HANDLER_GIFT_CONTINUE_STATE = 0X0C;
    private static final int HANDLER_SHORT_GIFT_STATE = 0X0B;
    private static final int HANDLER_APPLY_FRIEND_STATE = 0X0A;
    private ConfirmDialog2 giftLeaveHintDialog;
    private ChestLayout layout_chest;

    private GiftBannerView animation100;

    private ImageView mIvAuctionVideo, mIvMaskAuction, mIvAuctionVideoExit, mIvNoVideoHead, mAuctionAniIv, mIvAuctionMic;
    private LinearLayout mLlNoVideoContainer;
    private TextView mTvJpOrInvite, mTvRightItem, mTvNoVideoName;
    private TextView mTvSettingTitle;
    private TextView mTvSettingContent;
    private TextView mTvSettingGiftTitle;
    private TextView mTvSettingGiftContent;
    private ImageView mIvSettingGiftIcon;
    private ImageView mIvSettingRelationIcon;
    private RelativeLayout mRlVideoContainer;
    private FrameLayout mFlVideoContainer;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlMicContainer;
    private RelativeLayout mRlHaveContainer;
    private RelativeLayout mRlAuctionRoomContainer;
    private RelativeLayout mRlFinishContainer;
    private RelativeLayout mRlUnSpeakerContainer;
    private TextView mTvHaveAuctionSuccess;
    private TextView mTvFinishText;

    private int mCurVideoResolutionType;

    private RoomInfo enterRoom;
    private boolean mIsLeaving;
    private boolean mIsEnterPush;
    private boolean mIsVersionUpdate = false;
    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;
    private ArrayList<ChatMessage2> mEnterRoomUsers;

    private boolean mIsInvite;

    private AppConfig2.AngelCrownBean mAngelCrownBean;

    private SpeakerOnAction mActionSpeakerOn;

    private GiftBoxView mGiftContainer;

    /**
     * Three separate players, so an effect, an enter banner and a red-rain animation each have
     * their own player.
     */
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEffectRedRainHelper = new EffectPagPlayer(this);
    private TimedDialogManager mAelvContainer;

    private BiddingPanel mAblvAuctionContainer;

    private AuctionRoomController aucRoomHeadTopHelper;
    private SpeakerSeatManager aucRoomSpeakerHelper;

    private AuctionSpeakerLayout mArsmlContainer;
    private AuctionSettingView mSettingAuctionLayout;

    // Hides the current red packet, then starts the next round of the rain
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    // Receives the Alipay result
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                // Only status "9000" counts as paid. Any other status clears orderId and shows the
                // cancel toast, so a later result for the same order cannot trigger a query.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // The server check runs only while an order id is held. A result that arrives
                    // after orderId was cleared is ignored.
                    if (StringUtil.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    /**
     * Every message code below goes through this one switch, so the HANDLER_* values must stay
     * distinct.
     */
    private final LifecycleHandler mLifeHandler = new LifecycleHandler(msg -> {
        switch (msg.what) {
            // The bus event is posted before finish(), so listeners see it while the activity
            // still exists.
            case HANDLER_FREE_STATE:
                EventBus.getDefault().post(new BusEvent(60014));
                finish();
                break;
            case HANDLER_GIFT_STATE:
                checkSendGiftList();
                break;
            case HANDLER_AFTER_VIEW_STATE:
                // The after view may not be set up yet when this message arrives.
                if (giftAfterView != null) {
                    giftAfterView.updateView(90, giftList);
                }
                break;
            case HANDLER_ANGEL_GIFT_LIST_STATE:
                checkAngelList();
                break;
            case HANDLER_QR_VIEW_STATE:
                checkQRList();
                break;
            case HANDLER_APPLY_FRIEND_STATE:
                hideCustomDialog();
                break;
            case HANDLER_GIFT_CONTINUE_STATE:
                checkGiftContinueList();
                break;
            default:
                break;
        }
        return false;
    }, this);

    /**
     * Same as the five-argument overload with isInvite false. A blacklisted room shows a toast and
     * nothing starts.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent starter = new Intent(context, AuctionRoomActivity.class);
        starter.putExtra("rid", rid);
        starter.putExtra("roomType", roomType);
        starter.putExtra("isOwner", isOwner);
        starter.putExtra("isInvite", false);
        context.startActivity(starter);
    }

    /**
     * The blacklist check runs before the intent is built. Neither overload sets
     * "fromNotification", so it reads false unless another caller supplies it.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner, boolean isInvite) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent starter = new Intent(context, AuctionRoomActivity.class);
        starter.putExtra("rid", rid);
        starter.putExtra("roomType", roomType);
        starter.putExtra("isOwner", isOwner);
        starter.putExtra("isInvite", isInvite);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mIsInvite = getIntent().getBooleanExtra("isInvite", false);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(false,0.2f)
                .init();
    }

}
