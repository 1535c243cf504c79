/*
 * Runs an auction room over a Pomelo socket client and the Agora RTC engine. The reply to
 * enterRoom is posted again as EVENT_CAHT_ROOM_NOTIFY; onEvent then fills SpeakerSeatManager,
 * onlineList and the auction labels, and initRoom joins the media channel and informs the room
 * helpers. Later pushes reach onBroadCast on the main thread and change the same shared state:
 * seats, onlineList, applyUserList, speakerRanks and mAuctionStatus. That status sets the button
 * texts, and onClick reads those texts back to choose an action. Gift, combo and entrance effects
 * wait in lists that mLifeHandler drains one at a time. Payment replies come back to success() by
 * request type.
 */
package app.auction;

import cl.base.RoomKey;
import cl.app.utils.AliPayResult;
import cl.app.utils.LifeHandler;
import app.auction.AuctionSocketApi;
import cn.torvalor.views.InfoPopupDialog;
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
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.EmceeListDialog;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.UserInfoBean;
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
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.PkWorldMessagePresenter;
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
import cn.torvalor.views.CoupleProfileDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.ChestRewardDialog;
import cn.torvalor.views.RewardDialog;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.TimedDialogManager;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.GiftBoxView;
import com.github.elvodex.PermissionHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.UserPrefs;
import cl.base.ConfigContentHelper;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.RoomUserActions;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomDataUpdater;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.AuctionHeaderView;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.utils.EventUtil;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import cl.base.ChargeGoods;
import cl.base.PagEffectInfo;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.WrapLinearLayoutManager;
import android.graphics.Color;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.utils.ErrorParser;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;
import cl.zj.pomelo.PomeloException;
import cn.torvalor.bean.ConfirmDialogData;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.part2.activity.RoomChatActivity;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.util.PermissionScene;
import com.socks.library.KLog;
import org.json.JSONException;
import android.content.DialogInterface;
import cl.base.SingleLoveRankBean;
import cl.app.utils.PayUtils;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.fragment.PrivateChatFragment;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.utils.SingleLoveRankPopup;
import com.lxj.xpopup.XPopup;
import cl.app.utils.AnimUtils;
import cn.torvalor.ListResultCallback;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.AuctionRankResult;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.EmceeBean;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.InviteInfo;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.AuctionStatusInfo;
import cn.torvalor.bean.VideoStatusInfo;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.utils.LevelViewStyler;
import cn.torvalor.utils.AppConfig;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.torvalor.bean.GiftRelationIds;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import android.util.Pair;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.bean.DiamondBean;
import cl.base.RtcConfigs;
import cl.base.LogUtil;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import android.view.LayoutInflater;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.RoomCacheManager;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.Date;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewOutlineProvider;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.ActivityStateProtector;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.lang.ref.WeakReference;

/**
 * Helpers that are built with this activity call back into it through these interfaces. The
 * overridden methods near the end of the class (isInRoomByUid, getRoomId, showVipSeatGiftBox,
 * showInviteApplyCondition, onResult and onError) are the entry points they use.
 */
public class AuctionRoomActivity extends BaseActivity
        implements View.OnClickListener, RequestCodes,
        RoomResultListener, RoomSpeakerState, SpeakerSeatView {
    /**
     * isFastDoubleClick uses the same 500 ms window, written there as a literal.
     */
    public static final int TIME_INTERVAL = 500;
    /**
     * Matches the capture frame rate of 15 and the FPS_15 encoder setting that initializeEngine
     * writes as literals.
     */
    private static final int CAPTURE_FRAME_RATE = 15;

    /**
     * This field is static, so every instance of this activity in the process shares one 500 ms
     * double-click window in isFastDoubleClick.
     */
    private static long lastClickTime;
    /**
     * Id of the payment now in progress. pay() and the 10063 Alipay reply set it. A confirmed
     * payment, or any Alipay status other than "9000", clears it. EVENT_PAY_SUCCESS and a
     * successful Alipay result use it to ask the server for the outcome, and nothing is asked
     * while it is empty.
     */
    private String orderId;
    /**
     * Uid of the user who will receive a gift. parseGiftUserInfo and the profile card's gift event
     * set it, and showGiftChoose(100) sends the gift box back to this user.
     */
    private String receiverId;
    /**
     * Room id from the intent. initView compares it with the stored userId to decide ownership.
     * EVENT_REFRESH_CHEST_ROOM replaces it before exitRoom switches to another room.
     */
    private String rid;
    /**
     * Room type string from the intent. It goes into every helper and into the enterRoom body.
     * checkApplyTag returns early when it is "2".
     */
    private String roomType;
    /**
     * WeChat API handle that regToWx creates during initView. pay() calls sendReq on it, so a
     * WeChat order can only be paid after initView has run.
     */
    private IWXAPI api;
    /**
     * Created as the last step of initView. Every permission path returns early while it is null,
     * so an action that needs the camera or microphone does nothing before that step.
     */
    private PermissionHelper permissionHelper;
    /**
     * Room event observers registered through addRoomHelper. notifyRoomEntered hands each one the
     * entered RoomInfo, and the main effect player's end callback reports every finished playback
     * to all of them.
     */
    private List<RoomEventObserver> roomHelpers = new ArrayList<>();
    private ChatBottomBarView roomInputView;

    private RoomLuckController liveRoomEndHelper;
    private RoomEffectController roomActiveHelper;
    private UserPresenter userPresenter;
    /**
     * Token and channel name taken from the enter-room reply. initializeEngine returns at once
     * while this is null, so no channel is joined without it.
     */
    private AgoraConfig agoraConfig;
    /**
     * Invitation dialogs kept in fields so that their show methods can skip a second copy while
     * one is visible, and dismissDialog can close them.
     */
    private ConfirmDialog emceeCandidateDialog = null;
    private ConfirmDialog emceeDialog = null;

    /**
     * Value of Message.what for Alipay results. aliPay writes the literal 1, which is the same
     * value, and mHandler ignores any other what.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * True when the room was opened from a push notification. initView sends one trace for it and
     * clears the flag, so a rebuild through exitRoom type 7 does not trace again.
     */
    private boolean fromNotification;

    /**
     * Registers a helper only once. The contains check means a second add of the same instance
     * neither observes its events again nor adds it again. Each new helper gets the current
     * roomType, and its action LiveData is observed with this activity as lifecycle owner, so the
     * observer stops when the activity is destroyed.
     */
    private void addRoomHelper(RoomEventObserver helper) {
        if (!roomHelpers.contains(helper)) {
            helper.setRoomType(roomType);
            helper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent msgActionObj) {

                    // An entrance-effect event carries a gift message, which joins the entrance
                    // queue drained by checkAngelList.
                    if (TextUtils.equals(msgActionObj.getType(), "enter_angle_effect_type")) {
                        addAngelToList(msgActionObj.getGiftMsg());

                    } else if (TextUtils.equals(msgActionObj.getType(), "pay_charge_type")) {
                        // A charge event only installs the goods handler on userPreferDialog. An
                        // order is placed later, when the user picks an item.
                        setupChargeDialog();

                    }
                }
            });
            roomHelpers.add(helper);
        }
    }

    /**
     * Luxury or gift message now playing on channel 0. The player's end callback hands it to every
     * room helper, and checkSendGiftList sets it to the next entry or null.
     */
    private ChatMessage2 cardMsg;

    private int EggAmount;


    private RewardConfig cjResponse;
    private ActivityRewardDialog mActiveDialog;
    private RewardDialog mActiveRewardDialog;
    private ChestRewardDialog wbDialog;
    private ConfirmDialog vipDialog;
    /**
     * Rule dialog built once by initLoverView. The profile card shows it when it reports event
     * 50002.
     */
    private AlertDialog qlRuleDialog;


    private ImageView btn_apply;
    private View layout_apply, btn_close, layout_tip, btn_confirmInvite, iv_tip_close;
    private TextView btn_title4, btn_apply_tag, tv_tip, anchor_guest2_online;

    /**
     * Applicants keyed by uid. addApply replaces an existing entry. addApplyDel, removeUser and
     * setSpeakerOn remove entries. For anchors, updateOnlineCount shows the larger of this size
     * and the number of flagged rows.
     */
    private ArrayList<ApplyUser> applyUserList; // 申请上麦用户列表
    /**
     * Sources for invite tabs 2, 1 and 3. The adapters toggle each row's selected flag, and the
     * confirm button gathers the uids of selected rows.
     */
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    /**
     * part1 serves tab 0 (the online users), part2 the nearby tab, part3 the familiar tab and
     * part4 the group tab. Only the owner branch of initOwnerFun creates them, so they stay null
     * for other users.
     */
    private ApplyUserAdapter part1Adapter;
    private FamilyUserAdapter part3Adapter;
    private NearUserAdapter part2Adapter;
    private FamilyUserAdapter part4Adapter;
    private View layout_online_all, layout_online, layout_fun22, layout_online2, online_empty, layout_user1111;
    /**
     * Last index given to showGiftChoose. It is recorded on each call.
     */
    private int GIFTUSERINDEX;
    /**
     * One select-all flag for all tabs. Every tab click resets it to false, so the first tap on
     * layout_all_invite in a new tab always selects.
     */
    private boolean allSelected;
    /**
     * Last mic invitation dialog. A new onInviteGuest push dismisses it before building the next
     * one, so at most one stays open.
     */
    private ConfirmDialog inviteDialog;
    /**
     * Dim backdrop behind the online and invite panels. The back key hides it.
     */
    private View backView;
    private RecyclerView online_recycler;
    private UserListAdapter2 allAdapter;
    /**
     * Users in the room other than yourself. addUser fills it and removeUser prunes it. Both tab-0
     * adapters and updateOnlineCount read this same list instance, so changes in place show up in
     * the panels after setData.
     */
    private ArrayList<ChatMessage2> onlineList;
    private boolean isActive;
    private boolean isRunning;

    /**
     * Read by postDot, which sends its trace only when this is true. The charge handlers set it to
     * false.
     */
    private boolean fromBD;

    /**
     * Red-packet rain view. Pushes arm it through redRainCount, and it starts only when the
     * big-gift queue is empty and no packet is showing.
     */
    private RedPacketRainView redPacketView;
    /**
     * Image shown by the HANDLER_AFTER_VIEW_STATE step 7 s into gift 63. checkSendGiftList hides
     * it again.
     */
    private GiftRainView giftAfterView;

    /**
     * Broadcast and lover-day items waiting to be shown. addQrList appends to it and posts
     * HANDLER_QR_VIEW_STATE only when the list was empty and nothing was showing.
     */
    private ArrayList<QrItem> qrList;
    /**
     * Combo messages waiting to play. mGiftContinueShowed is true while one plays on channel 4,
     * and the end of that playback posts the next step.
     */
    private ArrayList<ComboMessage> mGiftContinueList;
    /**
     * sendGiftList holds big-gift and luxury messages for channel 0. angelList holds entrance
     * messages. Each is drained by its check* method, one at a time.
     */
    private ArrayList<ChatMessage2> sendGiftList, angelList;
    /**
     * Uids of seated users whose onSpeakerLeave arrived without a later onSpeakerReAdd. Gifts and
     * bids aimed at them first show a leave hint, and removeUser or an unseat clears them.
     */
    private ArrayList<String> speakerLeaveList;
    private int countDown;
    /**
     * Time of the last back press by a non-owner. A second press within 2000 ms closes the room.
     */
    private long exitTime;
    /**
     * Starting VIP rank. Only a higher rank in a later onUpdate push shows the level-up banner,
     * and the field then takes the new value.
     */
    private int vipRank;
    /**
     * Seat index that showInviteApplyCondition stores before an anchor picks a user. The vip
     * invite socket call sends it.
     */
    private int vipIndex;
    /**
     * Diamond amount of the last chosen goods item. The 10062 reply adds it to the stored balance
     * unless a push already updated the balance.
     */
    private int goodsCount;
    /**
     * Seat that the tab-0 invite panel targets: 100 is the guest seat, 99 a vip seat, 98 the seat
     * shown by mArlRuleContainer, whose invite goes through emceeSeatInvite. Whoever opens the
     * panel sets it.
     */
    private int invitedPos;
    /**
     * True while gift 63 runs its own 15 s timer. The player's end callback then does not advance
     * the gift queue a second time.
     */
    private boolean showAfterView;
    private boolean mGiftContinueShowed;
    /**
     * True while a non-luxury gift from sendGiftList is playing. addGiftToList posts the next step
     * only when this is false.
     */
    private boolean sendGiftShowed;
    private ConfirmDialog costVipDialog;
    private boolean shortGiftShowed;
    /**
     * True while an entrance effect is on screen. addAngelToList posts the first step only when
     * this is false.
     */
    private boolean angelShowed;
    private boolean qrShowed;
    private boolean isInChest;

    /**
     * Entrance views chosen by enterId in showAngel: angel1View for angel1, angel2View for angel2,
     * angel3View for angel3, angel4View for angel4 to angel7, and shopEnterView for any other id.
     * checkAngelList hides all five before each one is shown.
     */
    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private EnterRoomView3 angel4View;
    private EnterRoomView4 shopEnterView;
    private RoomEnterBanner angel3View;
    /**
     * Level-up banner. It is animated by levelUpdateAnimator, which onDestroy cancels.
     */
    private TextView tvLevelUpdate;
    private ObjectAnimator levelUpdateAnimator;
    /**
     * User info of the current gift receiver. parseGiftUserInfo or the profile card saves it, and
     * onResult hands it to GiftRecordUtils.
     */
    private UserInfo mReceiverResponse;
    /**
     * True while your own apply-to-mic request is pending. EVENT_APPLY_SEND sets it. cancelApply,
     * addApplyDel for your uid and a granted seat clear it. checkApplyCondition cancels instead of
     * applying while it is set.
     */
    private boolean applyed;
    private RoomChatView roomMsgHelper;

    /**
     * Seat view fed from getEmceeSpeakers (seat index 1). Its callbacks start emcee invites, mute
     * that seat and send gifts to it. bindData also receives every change of mAuctionStatus.
     */
    private RoomMicView mArlRuleContainer;
    private CoupleProfileDialog userInfoInRoomDialog;

    private InfoPopupDialog userPreferInCJDialog;

    /**
     * Gifts with ids 100 and 99, which parseGift keeps out of the gift lists. The stored
     * "key_gift_heart" JSON may replace diamondGift. Both also supply names and icons for onGift
     * pushes.
     */
    private GiftInfo2 bdGift, diamondGift;
    /**
     * allGiftList holds every parsed gift except ids 99 and 100. giftList holds the subset with
     * show == 1. The multi-gift logic reorders giftList and sometimes rebuilds it from
     * mMultiGiftList.
     */
    private ArrayList<GiftInfo2> allGiftList, giftList;
    /**
     * Copy of the visible gift order before a multi gift is moved. It is used to restore giftList
     * when ActiveRewardHelper returns a null list.
     */
    private ArrayList<GiftInfo2> mMultiGiftList;
    /**
     * Sent as "source" when a charge order is made. Callers set it right before an action that may
     * run short of roses: 101 for auction gifts, 102 for apply or speaker requests, 109 for direct
     * diamond gifts. RoomEffectController may also set it.
     */
    private int mMoneyType = 1;
    private int curIndex;
    /**
     * Selected invite tab, 0 to 3. It also names the tab whose background is reset on the next
     * switch.
     */
    private int TITLETAG;
    /**
     * Icon of the multi gift before it was replaced. It is passed to ActiveRewardHelper and
     * updated from its callback. "-1" until the first replacement.
     */
    private String curImageTag = "-1";
    /**
     * Recomputed from KtvRoomAudioHelper whenever the input bar asks, and on room entry. onForbid
     * sets it to true for your uid.
     */
    private boolean isForbidSpeak;
    /**
     * The four invite tab views. Only the owner branch of initOwnerFun builds them, and several
     * paths open tab 0 with performClick.
     */
    private ArrayList<TextView> titleList;

    // 拍卖助手
    private AuctionConfig mAuctionConfigBean;
    /**
     * Top three users of the latest auction rank push, or the rank list from the enter reply.
     * showGiftChoose maps seat indices from 3 upward onto it, and addUser and removeUser pass it
     * to the seat views.
     */
    private List<UserInfoBean> speakerRanks;
    private String mLoverGiftStartPath;
    /**
     * Text templates keyed by content-map id, used for activityUnifyNew broadcasts and passed to
     * activeRoomHelper. onBroadCast reloads them when they are found empty.
     */
    private HashMap<String, String> mContentMaps;
    private GiftInfo2 mCurAuctionGift; // 拍卖礼物
    /**
     * Values used in this class: 0 after resetAuctionInfo, 3 once a guest is seated, 1 while
     * bidding, 2 after a sale, and 4 when a sale is 30 s old. The enter reply may set any of
     * these.
     */
    private int mAuctionStatus = 0; // 拍卖状态
    private long kbTime;
    /**
     * The 30 s timer started when a room is entered already in status 2. It is disposed before a
     * new one starts and in onDestroy.
     */
    private Disposable mAuctionEndDisposable;

    /**
     * Camera and microphone together. Every seat action asks for both through
     * PermissionScene.camera_audio before reaching the server.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Created with the field initializer. initView must call initData before its room actions are
     * used.
     */
    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);

    private EmceeListDialog aucManagerDialog;
    /**
     * Duration entry found by timeId in loadAuctionInfo. timeDurationData hands it to the result
     * dialog, and resetAuctionInfo clears it.
     */
    private AuctionDuration mCurTime;

    /**
     * Rain rounds armed. onRoomTopAvatar and onRedPacketRain raise it only from 0 to 1, redHandler
     * lowers it after a round, and disconnect sets it back to 0.
     */
    private int redRainCount;
    private float ownerSy;
    /**
     * Relation entry found by relationId in loadAuctionInfo. It is bound into the sold dialog and
     * cleared by resetAuctionInfo.
     */
    private RelationInfo mCurRelation;


    /**
     * One dialog reused for the charge picker and for friend requests. Each setDataAndEvent call
     * replaces the previous handler, and mLifeHandler closes it 20 s after a friend request is
     * shown.
     */
    private InfoPopupDialog userPreferDialog;

    private int lastIndex;
    private int lastRotation;

    private ActionDialog customDialog;

    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;
    /**
     * Gift messages from onGift pass through this filter. Only the messages it hands back through
     * addMsg reach the chat list.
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
     * what codes for mLifeHandler. Each one names the queue or action it moves forward.
     */
    private static final int HANDLER_QR_VIEW_STATE = 0X09;
    private static final int HANDLER_FREE_STATE = 0X05;
    private static final int HANDLER_GIFT_STATE = 0X06;
    private static final int HANDLER_AFTER_VIEW_STATE = 0X07;
    private static final int HANDLER_ANGEL_GIFT_LIST_STATE = 0X08;
    private static final int HANDLER_GIFT_CONTINUE_STATE = 0X0C;
    private static final int HANDLER_SHORT_GIFT_STATE = 0X0B;
    private static final int HANDLER_APPLY_FRIEND_STATE = 0X0A;
    /**
     * One hint dialog shared by both showGiftLeaveDialog overloads. Each call replaces its confirm
     * action.
     */
    private ConfirmDialog2 giftLeaveHintDialog;

    /**
     * Short gift banner strip. Every onGift push is added here, and its bottom margin follows the
     * height of the gift box while the box is open.
     */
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

    /**
     * Resolution preset read in initView. initializeEngine turns it into capture and encoder
     * dimensions.
     */
    private int mCurVideoResolutionType;

    /**
     * Latest enter-room reply. leaveRoom sets it to null, which is why many readers check it
     * before use.
     */
    private RoomInfo enterRoom;
    /**
     * Guards leaveRoom. Once it is true, later calls send nothing. exitRoom type 7 resets it
     * before rebuilding the screen.
     */
    private boolean mIsLeaving;
    /**
     * Set when a WeChat payment push arrives. The 10062 handler then leaves the stored balance
     * alone, so the same top-up is not added twice.
     */
    private boolean mIsEnterPush;
    /**
     * Set by an onVersionUpdate push. onDestroy then posts EVENT_APP_VERSION_UPDATE_STATE.
     */
    private boolean mIsVersionUpdate = false;
    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;
    /**
     * Every user from each enter reply, hidden users included, appended on each entry.
     */
    private ArrayList<ChatMessage2> mEnterRoomUsers;

    private boolean mIsInvite;

    /**
     * Crown settings loaded in initView and passed to the angel2 to angel7 entrance views.
     */
    private AppConfig2.AngelCrownBean mAngelCrownBean;

    private SpeakerOnAction mActionSpeakerOn;

    /**
     * Gift box panel. Most gift sends with an empty type go through its own sendGift, and
     * parseGift and the multi-gift logic feed it gift lists.
     */
    private GiftBoxView mGiftContainer;

    /**
     * Three separate PAG players: mEffectAnimHelper for gifts, combos and auction animations
     * (channels 0, 3 and 4), mEnterBannerAnimHelper for entrance banners with sound, and
     * mEffectRedRainHelper for the rain view.
     */
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEffectRedRainHelper = new EffectPagPlayer(this);
    /**
     * Result dialog host. Its first argument is 0 for a sale, -1 or -2 for the two stop codes of
     * onAuctionStatus.
     */
    private TimedDialogManager mAelvContainer;

    /**
     * Bidding panel. bindData(gift) opens it for the current auction gift, and state changes hide
     * it.
     */
    private BiddingPanel mAblvAuctionContainer;

    private AuctionRoomController aucRoomHeadTopHelper;
    private SpeakerSeatManager aucRoomSpeakerHelper;

    /**
     * Layout of the owner and ranked seats. It receives seat changes by index, mute changes, rank
     * and leave data, and the RTC engine for its own video needs.
     */
    private AuctionSpeakerLayout mArsmlContainer;
    /**
     * Reserve-price settings panel. It opens from the settings icons or the label text while
     * status is 3.
     */
    private AuctionSettingView mSettingAuctionLayout;

    // Hides the current red packet, then starts the next round of the rain
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // The rain runs when a round is pending. onRoomTopAvatar and onRedPacketRain raise
            // this count from 0 to 1, and disconnect sets it back to 0.
            redRainCount--;
            redPacketView.redRain();
        }
    };

    // Receives the Alipay result
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages are handled. aliPay posts the payV2 result map from its
            // worker thread, so this check and the presenter call run on the main looper.
            if (msg.what == SDK_PAY_FLAG) {
                AliPayResult payResult = new AliPayResult((Map) msg.obj);
                payResult.getResult();
                // The code treats only the status "9000" as paid, and only then, with a stored
                // orderId, asks the server to confirm. Any other status clears orderId and shows a
                // cancel toast.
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

    /**
     * Main dispatcher for the display queues. Each what code calls a check method that shows the
     * head of its list and removes it. The end callbacks and delayed sends post the next code, so
     * each queue shows one item at a time. It is tied to this activity as owner and returns false
     * for every message.
     */
    private final LifeHandler mLifeHandler = new LifeHandler(msg -> {
        switch (msg.what) {
            case HANDLER_FREE_STATE:
                // Sent by initView for a room owner at the saved auction time. It notifies other
                // screens through EventBus and then closes this one.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_FREE_CLOSE2));
                finish();
                break;
            case HANDLER_GIFT_STATE:
                // Advances the big-gift queue. The player's end callback, the queue itself and the
                // red-rain reward all send this code.
                checkSendGiftList();
                break;
            case HANDLER_AFTER_VIEW_STATE:
                if (giftAfterView != null) {
                    // Passes 90 and the visible gift list straight to the after-view.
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
                // Sent 20 s after a friend request is shown, so that dialog closes by itself.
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
     * Opens the room unless rid is on the local black list; in that case only a privacy toast
     * shows. This overload always sends isInvite false. parseIntent reads every extra that these
     * start methods set.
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
     * Same as the four-argument start, but isInvite is passed through and parseIntent stores it in
     * mIsInvite.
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

    /**
     * Same as the four-argument overload, plus giftToUid: the user the gift panel opens on. That
     * extra is only put when non-empty.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner, String giftToUid) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent starter = new Intent(context, AuctionRoomActivity.class);
        starter.putExtra("rid", rid);
        starter.putExtra("roomType", roomType);
        starter.putExtra("isOwner", isOwner);
        starter.putExtra("isInvite", false);
        // An empty or null uid puts no giftToUid extra at all. exitRoom later overwrites the extra
        // with "".
        if (StringUtils.isNotEmpty(giftToUid)) {
            starter.putExtra("giftToUid", giftToUid);
        }
        context.startActivity(starter);
    }

    /**
     * Same as the five-argument overload, plus fromNotification, which parseIntent reads: true when
     * the room is opened from a push notification.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner, boolean isInvite,
                             boolean fromNotification) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent starter = new Intent(context, AuctionRoomActivity.class);
        starter.putExtra("rid", rid);
        starter.putExtra("roomType", roomType);
        starter.putExtra("isOwner", isOwner);
        starter.putExtra("isInvite", isInvite);
        starter.putExtra("fromNotification", fromNotification);
        context.startActivity(starter);
    }

    /**
     * Ignores the argument and passes false to the base class, so the layout draws under the
     * status bar, which initImmersionBar styles.
     */
    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * initView reads rid and roomType, so they must be filled before it runs. Extras that are
     * missing read as false for booleans and null for strings.
     */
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
    private RedPacketPresenter roomPacketHelper;

    private WorldTreasureView layout_chest;

    private ActivePagPlayer activeRoomHelper;


    @Override
    public void initView() {
        initImmersionBar();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String userId = SpUtils.getString(this, "userId");
        // Ownership here is a plain test that the stored userId equals rid, and both must be
        // non-empty. For example, userId "123" with rid "123" gives true, while an empty userId
        // gives false. The seat manager keeps its own owner flag, which exitRoom clears.
        final boolean isOwner = StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(rid) && userId.equals(rid);
        // Rank at entry. onUpdate compares later pushes against it.
        vipRank = AppConfigStore.getInstance().getUser().getVipRank();
        tvLevelUpdate = findViewById(R.id.tv_level_update);
        speakerLeaveList = new ArrayList<>();
        animation100 = findViewById(com.ixvafen.qianshou.R.id.animation100);

        mGiftContainer = findViewById(com.ixvafen.qianshou.R.id.gbl_auctionContainer);
        mGiftContainer.setLifecycleObserver(this, this);
        // When the gift box opens, the short gift banner is lifted by the panel height so the two
        // do not overlap.
        mGiftContainer.setActionListener(new GiftBoxListener() {
            @Override
            public void onGiftBoxUiShow(int height) {
                GiftBoxListener.super.onGiftBoxUiShow(height);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = height;
                animation100.setLayoutParams(layoutParams);
            }
        });
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 7);
        mAngelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");
        SpUtils.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigContentHelper.getContentMap(this);
        layout_chest = findViewById(com.ixvafen.qianshou.R.id.layout_chest);
        // The reply arrives in success as type 20100, which stores mAuctionConfigBean and the two
        // config pages. The settings panel and loadAuctionInfo depend on it.
        userPresenter.messageConfigAuction();
        // Hands the presenter, room type and rid to AuctionHelper before any of its room actions
        // is used.
        mAuctionHelper.initData(userPresenter, roomType, rid);
        mAuctionHelper.removeNotification();
        regToWx();
        aucRoomSpeakerHelper = new SpeakerSeatManager(rid, this, userPresenter);
        onlineList = new ArrayList<>();
        userPreferDialog = new InfoPopupDialog(this);
        customDialog = new ActionDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        mActiveDialog = new ActivityRewardDialog(this);
        // These lists are new objects on every initView call, so a rebuild through exitRoom type 7
        // starts with empty queues. Adapters built earlier still hold the old list objects until
        // initOwnerFun rebuilds them.
        mMultiGiftList = new ArrayList<>();
        sendGiftList = new ArrayList<>();
        mGiftContinueList = new ArrayList<>();

        applyUserList = new ArrayList<>();
        groupUserList = new ArrayList<>();
        nearbyUserList = new ArrayList<>();
        familiarUserList = new ArrayList<>();
        mEnterRoomUsers = new ArrayList<>();
        initLoverView();
        findViewById(com.ixvafen.qianshou.R.id.layout_all_invite).setOnClickListener(this);

        roomInputView = findViewById(com.push.R.id.layout_bottom);
        roomInputView.showAucFunView();
        roomPacketHelper = new RedPacketPresenter(this, rid);
        // The send-red-packet button follows the saved KEY_RED_PACKET_SEND_SHOW flag.
        if (SpUtils.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        // When the red-packet helper calls back, the room is shared to the WeChat mini program
        // with the current speakers.
        roomPacketHelper.setCallBack(new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean object) {
                if (mAuctionHelper == null) return;
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(),
                        "main", userPresenter);
            }
        });

        roomMsgHelper = new RoomChatView(this, rid);
        roomMsgHelper.setItemClickListener(new RoomUserActions() {
            @Override
            public void getMainPage(String uid, int actionType) {
                // An empty uid does nothing. Otherwise the profile reply comes back as type 10005
                // and parseDialogUserInfo shows the card.
                if (StringUtils.isEmpty(uid)) return;
                userPresenter.getMainPage(uid, 10005);
            }

            @Override
            public void showOrderSeat(String uid) {

            }

            @Override
            public void share(Integer shareId, long lastClickTime) {
                if (mAuctionHelper == null) return;
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "main",
                        shareId == null ? 1000 : shareId, lastClickTime, true, userPresenter);
            }

            @Override
            public void showGiftBox(String uid) {
            }

            @Override
            public void onItemKtvWheatClick() {
            }
        });

        roomActiveHelper = new RoomEffectController(this, rid, roomType);
        roomActiveHelper.setRoomUpdateListener(new RoomDataUpdater<Integer>() {
            @Override
            public void updateRoomData(Integer mMoneyType) {
                // The effect controller can choose the money type sent with later charge orders.
                AuctionRoomActivity.this.mMoneyType = mMoneyType;
            }
        });
        aucRoomHeadTopHelper = new AuctionRoomController(this, rid);
        aucRoomHeadTopHelper.setRankClickListener(new AuctionHeaderView.OnRankClickListener() {
            @Override
            public void muteAction(boolean tabSelect) {
                // Only the owner can mute the header seat. The UI is updated first, and then the
                // mute is sent with the room id as the uid, because ownership means the uid equals
                // rid.
                if (!isOwner) return;
                setMyTopMicUI(tabSelect);
                AuctionSocketApi.muteSeatVip(enterRoom.getRid(), tabSelect);
            }

            @Override
            public void onItemClick(String uid) {
                if (StringUtils.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, 10005);
                }
            }

            @Override
            public void showOnlineListDialog() {
                // Shows the online list panel over the dim backdrop. The close buttons handled in
                // onClick hide both.
                AuctionRoomActivity.this.backView.setVisibility(View.VISIBLE);
                AuctionRoomActivity.this.layout_online_all.setVisibility(View.VISIBLE);
            }
        });

        // These null checks keep the instances from an earlier initView. On a rebuild,
        // addRoomHelper's contains check then skips them, while the helpers created fresh above
        // are added again.
        if (liveRoomEndHelper == null) {
            liveRoomEndHelper = new RoomLuckController(this, rid, false, null);
        }
        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PkWorldMessagePresenter(this, rid);
        }
        // notifyRoomEntered calls enterRoom on the helpers in this registration order.
        this.addRoomHelper(roomPacketHelper);
        this.addRoomHelper(roomMsgHelper);
        this.addRoomHelper(roomActiveHelper);
        this.addRoomHelper(aucRoomHeadTopHelper);
        this.addRoomHelper(liveRoomEndHelper);
        this.addRoomHelper(new RoomHotValueView(this, rid));
        this.addRoomHelper(pkChatRoomWorldMessageHelper);

        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallback() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null) roomPacketHelper.onShowSendRedPackage();
            }

            @Override
            public boolean isForbidSpeak() {
                // Recomputed on every ask, so a ban that expires is picked up without re-entering
                // the room.
                isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(AuctionRoomActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(AuctionRoomActivity.this, rid);
            }

            @Override
            public void onBack() {
                if (mAuctionHelper != null) mAuctionHelper.finishAuctionRoom();
            }

            @Override
            public void onShowGift() {
                // Three cases. With no guest seated, the picker opens for seat 0. With a guest, an
                // auction gift and a status of 1, 2 or 4, the bidding panel opens, behind a leave
                // hint if the guest is in speakerLeaveList. Otherwise the picker opens for seat 2.
                SpeakerInfo guestInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isEmpty(guestInfo.getUid())) {
                    showGiftChoose(0);
                } else if (mCurAuctionGift != null && (mAuctionStatus == 1 || mAuctionStatus == 2 || mAuctionStatus == 4)) {
                    String userId = guestInfo.getUid();
                    if (speakerLeaveList.contains(userId)) {
                        showGiftLeaveDialog();
                    } else {
                        mAblvAuctionContainer.bindData(mCurAuctionGift);
                    }
                } else {
                    showGiftChoose(2);
                }
            }

            @Override
            public void onShare() {
                if (mAuctionHelper == null) return;
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(),
                        "main", userPresenter);
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onReport() {
                if (mAuctionHelper == null) return;
                // Reports a user chosen from the online list and the current speakers.
                mAuctionHelper.reportUser(enterRoom, onlineList, aucRoomSpeakerHelper.getAllSpeakers());
            }

            @Override
            public void showAucFuncDialog() {
                RoomChatInputCallback.super.showAucFuncDialog();
                // The default method runs first, then this class opens its emcee list dialog.
                showAuctionFunDialog();
            }
        });
        mIvMaskAuction = findViewById(com.ixvafen.qianshou.R.id.iv_mask_auction);
        mRlFinishContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_finishContainer);
        mTvFinishText = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_finishText);
        mTvHaveAuctionSuccess = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_haveAuctionSuccess);
        mAelvContainer = new TimedDialogManager(AuctionRoomActivity.this);
        mSettingAuctionLayout = findViewById(com.ixvafen.qianshou.R.id.sal_auctionContainer);
        mIvSettingRelationIcon = findViewById(com.ixvafen.qianshou.R.id.iv_auctionRoom_noSettingIcon);
        mIvSettingGiftIcon = findViewById(com.ixvafen.qianshou.R.id.iv_auctionRoom_giftIcon);
        mAblvAuctionContainer = findViewById(com.ixvafen.qianshou.R.id.ablv_auctionContainer);
        mTvJpOrInvite = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_jpOrInvite);
        // The main auction button. Its action depends on its current text, so every place that
        // sets that text also chooses what a tap does.
        mTvJpOrInvite.setOnClickListener(this);
        mRlAuctionRoomContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_clickContainer);

        mAuctionAniIv = findViewById(com.ixvafen.qianshou.R.id.auctionRoom_webp_iv);

        mTvSettingTitle = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_noSettingTitle);
        mTvSettingContent = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_noSettingContent);
        mTvSettingGiftTitle = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_giftTitle);
        mTvSettingGiftContent = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_giftContent);
        mArsmlContainer = findViewById(com.ixvafen.qianshou.R.id.arsml_speakerManager_container);

        mRlEmptyContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_emptyContainer);
        mRlEmptyContainer.setOnClickListener(this);

        layout_user1111 = findViewById(com.ixvafen.qianshou.R.id.layout_user1111);

        mRlHaveContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_haveContainer);
        mRlHaveContainer.setOnClickListener(this);
        mFlVideoContainer = findViewById(com.ixvafen.qianshou.R.id.fl_auctionRoom_videoContainer);
        mIvAuctionVideoExit = findViewById(com.ixvafen.qianshou.R.id.iv_auctionRoom_videoExit);
        mRlMicContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_micContainer);
        mRlMicContainer.setOnClickListener(this);
        mRlUnSpeakerContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_unSpeakerContainer);
        mRlUnSpeakerContainer.setOnClickListener(this);
        mIvAuctionMic = findViewById(com.ixvafen.qianshou.R.id.iv_auctionRoom_mic);

        mRlVideoContainer = findViewById(com.ixvafen.qianshou.R.id.rl_auctionRoom_videoContainer);
        mRlVideoContainer.setOnClickListener(this);
        mIvAuctionVideo = findViewById(com.ixvafen.qianshou.R.id.iv_auctionRoom_video);

        mLlNoVideoContainer = findViewById(com.ixvafen.qianshou.R.id.ll_auctionRoom_noVideoContainer);
        mIvNoVideoHead = findViewById(com.ixvafen.qianshou.R.id.iv_auctionRoom_noVideoHead);
        mTvNoVideoName = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_noVideoName);
        mTvRightItem = findViewById(com.ixvafen.qianshou.R.id.tv_auctionRoom_rightItem);
        mTvRightItem.setOnClickListener(this);

        mArlRuleContainer = findViewById(com.ixvafen.qianshou.R.id.arl_auctionRule_container);
        mArlRuleContainer.setRankClickListener(new RoomMicView.OnRankClickListener() {
            @Override
            public void muteAction(String uid, boolean tabSelect) {
                // You may mute only your own seat, unless you are the owner.
                if (TextUtils.equals(UserPrefs.getUid(), uid) || isOwner) {
                    AuctionSocketApi.muteSeatVip(uid, tabSelect);
                }
            }

            @Override
            public void onItemClick(String uid) {
                // A seated user opens a profile. On the empty seat, the owner opens the invite
                // panel aimed at seat code 98 on tab 0, and everyone else asks for the seat
                // through emceeSeatApply.
                if (StringUtils.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, 10005);
                } else {
                    if (isOwner) {
                        invitedPos = 98;
                        layout_online.setVisibility(View.VISIBLE);
                        titleList.get(0).performClick();
                    } else AuctionSocketApi.emceeSeatApply();
                }
            }

            @Override
            public void notifySelfEmcee(boolean isEmcee) {
                // The owner's own controls never change here. Others get the owner layout while
                // they hold this role: the panels close and, when they become emcee, the count is
                // refreshed.
                if (!aucRoomSpeakerHelper.isOwner()) {
                    initOwnerFun(isEmcee, false);
                    updateEmceeRole();
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);

                    updateAuctionViewStatus();
                    if (isEmcee) {
                        updateOnlineCount();
                    }
                }
            }

            @Override
            public void showGiftBox() {
                showGiftChoose(1);
            }

            @Override
            public void directSendGift(String uid) {
                // Sends one diamond gift to the emcee with money type 109. Calls for the same room
                // type within 300 ms are dropped. The empty type makes sendGift use the gift box's
                // own send path.
                if (diamondGift == null) return;
                mMoneyType = 109;

                if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) return;
                sendGift(diamondGift, aucRoomSpeakerHelper.getEmceeSpeakers().getUid(),
                        "", 1, aucRoomSpeakerHelper.getEmceeSpeakers());

                // 直接赠送时同样调用连击礼物的赠送
                ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }
        });

        backView = findViewById(com.ixvafen.qianshou.R.id.backView);
        // setOnClickListener marks the view clickable even with a null listener, so the backdrop
        // absorbs taps behind the panels.
        backView.setOnClickListener(null);

        layout_apply = findViewById(com.ixvafen.qianshou.R.id.layout_apply);
        btn_apply = findViewById(com.ixvafen.qianshou.R.id.btn_apply);
        btn_apply_tag = findViewById(com.ixvafen.qianshou.R.id.btn_apply_tag);

        layout_online2 = findViewById(com.ixvafen.qianshou.R.id.layout_online2);
        layout_online = findViewById(com.ixvafen.qianshou.R.id.layout_online);
        layout_online_all = findViewById(com.ixvafen.qianshou.R.id.layout_online_all);

        redPacketView = findViewById(com.ixvafen.qianshou.R.id.redPacketView);
        // The rain view gets its own PAG player and the presenter for reward requests.
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);

        giftAfterView = findViewById(com.ixvafen.qianshou.R.id.giftAfterView);
        angel1View = findViewById(com.ixvafen.qianshou.R.id.angel1View);
        angel2View = findViewById(com.ixvafen.qianshou.R.id.angel2View);
        angel3View = findViewById(com.ixvafen.qianshou.R.id.angel3View);
        angel4View = findViewById(com.ixvafen.qianshou.R.id.angel4View);
        shopEnterView = findViewById(com.ixvafen.qianshou.R.id.shopEnterView);

        anchor_guest2_online = findViewById(com.ixvafen.qianshou.R.id.anchor_guest2_online);
        isForbidSpeak = false;
        findViewById(com.ixvafen.qianshou.R.id.item_close_online_all).setOnClickListener(this);
        findViewById(com.ixvafen.qianshou.R.id.item_close_online_all2).setOnClickListener(this);
        // Gifts are parsed before initPagView and before any onGift push, because onGift looks up
        // names and icons in these lists.
        parseGift();
        initPagView();
        activeRoomHelper = ActivePagPlayer.createActive(this, mEffectAnimHelper);
        // The bind-queue helper returns a uid. Its profile reply, type 10004, opens the gift box
        // for that user.
        addRoomHelper(new LoveBindQueue(this, rid, mEffectAnimHelper, new Callback2<String>() {
            @Override
            public void onCall(String roomNo) {
                if (userPresenter != null) {
                    userPresenter.getMainPage(roomNo, 10004);
                }
            }
        }));

        // Builds the owner or audience invite controls. checkApply is true on this path, so the
        // apply tag is always refreshed.
        initOwnerFun(isOwner, true);
        // Sends the enter request. Everything that depends on room data waits for
        // EVENT_CAHT_ROOM_NOTIFY.
        enterRoom();
        // Sends one trace for a notification launch, then clears the flag so a rebuild does not
        // send it again.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000", "系统通知-唤醒",
                        null, null, null));
        }

        // 房主且非女性自由房间时，按保存的拍卖时间发送消息 5
        if (isOwner && !UserPrefs.isWomanFreeRoom(UserPrefs.getGender())) {
            // The delay is the saved KEY_AUCTION_TIME minus now. A negative value closes the room
            // at once. A value under 86,400,000 ms, one day, schedules the close. A day or more
            // schedules nothing. For example, a time saved 2 h ahead posts HANDLER_FREE_STATE
            // after 7,200,000 ms.
            long beforeDelayTime = SpUtils.getLong(this, "KEY_AUCTION_TIME") - System.currentTimeMillis();
            if (beforeDelayTime < 0) {
                mLifeHandler.sendEmptyMessage(HANDLER_FREE_STATE);
            } else if (beforeDelayTime < 86400000L) {
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_FREE_STATE, beforeDelayTime);
            }
        }

        // Created last. Every permission path checks it for null, so actions that arrive earlier
        // do nothing.
        permissionHelper = new PermissionHelper(this);
    }
    private static final int BUY_BEN_DIING = 1;

    private void showAuctionFunDialog() {
        if (aucRoomSpeakerHelper == null) return;
        // Returns while the manager dialog is showing, so repeated taps do not stack copies.
        if (aucManagerDialog != null && aucManagerDialog.isShow()) return;

        // The list comes back asynchronously, and the dialog is built with it and the owner seat
        // only then.
        aucRoomSpeakerHelper.fetchData(new Callback2<ArrayList<UserInfoBean>>() {
            @Override
            public void onCall(ArrayList<UserInfoBean> value) {
                aucManagerDialog = EmceeListDialog.newInstance(value, aucRoomSpeakerHelper.getOwnerSpeakers());
                DialogUtils.showDialogFrag(AuctionRoomActivity.this, aucManagerDialog);
            }
        });
    }

    /**
     * Switches the invite controls between owner and audience. The owner branch finds the panel
     * views, wires the four tabs and builds the adapters; none of that exists for a non-owner. In
     * the audience branch, a first build refreshes the apply tag. Later calls only refresh the
     * count while an apply is pending.
     */
    private void initOwnerFun(boolean isOwner, boolean checkApply) {
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            layout_apply.setVisibility(View.GONE);
            btn_close = findViewById(com.ixvafen.qianshou.R.id.btn_close);
            btn_close.setOnClickListener(AuctionRoomActivity.this);

            online_recycler = findViewById(com.ixvafen.qianshou.R.id.online_recycler);
            online_empty = findViewById(com.ixvafen.qianshou.R.id.online_empty);
            layout_fun22 = findViewById(com.ixvafen.qianshou.R.id.layout_fun22);
            btn_confirmInvite = findViewById(R.id.btn_confirm);

            TextView btn_title1 = findViewById(com.ixvafen.qianshou.R.id.btn_title1);
            TextView btn_title2 = findViewById(com.ixvafen.qianshou.R.id.btn_title2);
            TextView btn_title3 = findViewById(com.ixvafen.qianshou.R.id.btn_title3);
            btn_title4 = findViewById(com.ixvafen.qianshou.R.id.btn_title4);

            // The tab views and adapters are looked up again on each owner call, so a user who
            // becomes emcee gets working controls.
            online_recycler.setLayoutManager(new WrapLinearLayoutManager(AuctionRoomActivity.this));
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);
            initConfirmClickEvent(btn_confirmInvite);
            // The online/invite entry aims tab 0 at the guest seat, code 100.
            inviteClickEvent(layout_online2, 100);
            initAllRecyclerViewData();
        } else {
            layout_online2.setVisibility(View.GONE);
            layout_apply.setVisibility(View.VISIBLE);
            if (checkApply) {
                checkApplyTag(false);
            } else {
                if (applyed) {
                    updateOnlineCount();
                } else {
                    checkApplyTag(false);
                }
            }
            btn_apply.setOnClickListener(AuctionRoomActivity.this);
        }
    }

    private void initAllRecyclerViewData() {
        RecyclerView allRecyclerView = findViewById(com.ixvafen.qianshou.R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapLinearLayoutManager(AuctionRoomActivity.this));
        // Each row callback checks position against the current size, because the list can shrink
        // between binding and tap. This first one opens the user detail page with the room id and
        // the guest uid.
        allAdapter = new UserListAdapter2(AuctionRoomActivity.this, onlineList, position -> {
            if (position < onlineList.size()) {
                SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                UserDetailActivity.startActivity(AuctionRoomActivity.this, onlineList.get(position).getUid(), enterRoom.getRid(), guestSpeakerInfo == null ? "" : guestSpeakerInfo.getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                // Bans the user from chat for the fixed time of 24. The reply marks that row
                // through EVENT_REFRESH_FORBID.
                changeSpeakerForbid(onlineList.get(position).getUid());
                allAdapter.setData(onlineList);
            }
        }, position -> {
            if (position < onlineList.size()) {
                SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                // The seated guest cannot be kicked. Anyone else gets a kickRoom request.
                if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && guestSpeakerInfo.getUid().equals(onlineList.get(position).getUid())) {
                    ToastUtil.show("拍卖嘉宾不能被踢出！");
                    return;
                }

                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                kickCustomer(onlineList.get(position).getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                // Black-listed users are skipped. Otherwise the nickname is put into the input
                // bar.
                if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, onlineList.get(position).getUid())) return;
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                if (roomInputView != null) {
                    roomInputView.setInputText(onlineList.get(position).getNickName());
                }
            }
        }, position -> {
            if (position < onlineList.size()) {
                if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, onlineList.get(position).getUid())) return;
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                // Opens the gift box for this user through the 10004 profile reply.
                userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
            }
        });
        allRecyclerView.setAdapter(allAdapter);
        // Tab 0 invite handler. A user flagged as a room applicant gets a chooseInvite at once.
        // Otherwise invitedPos picks the rules: 100 needs an empty guest seat, 99 needs the user
        // off every vip seat, and 98 needs seat 1 free. After these checks, the request depends
        // only on invitedPos; the applicant flag picks between two branches that send the same
        // calls.
        part1Adapter = new ApplyUserAdapter(AuctionRoomActivity.this, onlineList, position -> {
            if (onlineList == null) return;

            // A stale position resets the adapter instead of reading past the end of the list.
            if (position >= onlineList.size()) {
                part1Adapter.setData(onlineList);
                return;
            }
            ChatMessage2 msg = onlineList.get(position);
            if (msg == null) {
                part1Adapter.setData(onlineList);
                return;
            }
            if (msg.isFishInvite()) {
                ArrayList<String> myselfUids = new ArrayList<>();
                myselfUids.add(msg.getUid());
                sendInviteFromOutSide(myselfUids);
                return;
            }
            if (invitedPos == 100) {
                SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && msg.getUid().equals(guestSpeakerInfo.getUid())) {
                    ToastUtil.show("该用户已在麦上");
                    return;
                }
                if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid())) {
                    ToastUtil.show("麦上有人");
                    return;
                }
            } else if (invitedPos == 99) {
                // Refuses a user who already sits on any vip seat.
                boolean existUser = false;
                ArrayList<SpeakerInfo> vipSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
                for (int i = 0; i < vipSpeakerList.size(); i++) {
                    if (StringUtils.isNotEmpty(vipSpeakerList.get(i).getUid()) && vipSpeakerList.get(i).getUid().equals(msg.getUid())) {
                        existUser = true;
                        break;
                    }
                }
                if (existUser) {
                    ToastUtil.show("该用户已在麦上");
                    return;
                }

            } else if (invitedPos == 98) {
                SpeakerInfo emceeSpeakerInfo = aucRoomSpeakerHelper.getEmceeSpeakers();

                if (StringUtils.isNotEmpty(emceeSpeakerInfo.getUid())) {
                    ToastUtil.show("麦上有人");
                    return;
                }

            }
            Log.d(TAG, "onItemClick: adapter1==" + invitedPos);
            if (msg.isSpeakerApply()) {
                switch (invitedPos) {
                    case 100:
                        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                        if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        sendInvite(position, msg.getUid(), msg.isSpeakerApply());

                        break;
                    case 99:
                        // indexPos only proves that a vip seat with no stream exists. The invite
                        // itself uses vipIndex, the seat that showInviteApplyCondition stored.
                        int indexPos = -1;
                        for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                            SpeakerInfo vipSpeakerInfo = aucRoomSpeakerHelper.getVipChatSpeakerList().get(i);
                            if (StringUtils.isEmpty(vipSpeakerInfo.getStreamId())) {
                                indexPos = i;
                                break;
                            }
                        }

                        if (indexPos == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        // vipIndex, the uid and the row position go to the server. Showing the
                        // result is left to later pushes.
                        AuctionSocketApi.showVipInvite(vipIndex, msg.getUid(), position);

                        break;
                    case 98:
                        // On success, EVENT_INVITE_SEND carries the row position, which clears
                        // that row's apply flag and closes the panel with a toast.
                        AuctionSocketApi.emceeSeatInvite(msg.getUid(), new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean value) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE_SEND, position));
                            }
                        });
                        break;
                }
            } else {
                if (invitedPos == 100) {
                    SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                    if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid())) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    sendInvite(position, msg.getUid(), msg.isSpeakerApply());
                } else if (invitedPos == 99) {
                    int indexPos = -1;
                    for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                        SpeakerInfo vipSpeakerInfo = aucRoomSpeakerHelper.getVipChatSpeakerList().get(i);
                        if (StringUtils.isEmpty(vipSpeakerInfo.getStreamId())) {
                            indexPos = i;
                            break;
                        }
                    }
                    if (indexPos == -1) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    AuctionSocketApi.showVipInvite(vipIndex, msg.getUid(), position);
                } else if (invitedPos == 98) {
                    AuctionSocketApi.emceeSeatInvite(msg.getUid(), new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean value) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE_SEND, position));
                        }
                    });

                }
            }
        });
        // Tabs 1 to 3 only toggle the row's selected flag. The confirm button sends one
        // chooseInvite for all selected rows.
        part2Adapter = new NearUserAdapter(AuctionRoomActivity.this, nearbyUserList, position -> {
            nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
            part2Adapter.setData(nearbyUserList);
        });
        part3Adapter = new FamilyUserAdapter(AuctionRoomActivity.this, familiarUserList, position -> {
            familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
            part3Adapter.setData(familiarUserList);
        });
        part4Adapter = new FamilyUserAdapter(AuctionRoomActivity.this, groupUserList, position -> {
            groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
            part4Adapter.setData(groupUserList);
        });
    }

    private void updateEmceeRole() {
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        // The label changes only while the guest seat is empty, because a seated guest's label
        // comes from the auction state instead.
        if (guestSpeakerInfo == null || StringUtils.isEmpty(guestSpeakerInfo.getUid())) {
            if (aucRoomSpeakerHelper.isAnchor()) {
                mTvJpOrInvite.setText("邀请上麦");
            } else {
                if (applyed) {
                    mTvJpOrInvite.setText("已申请");
                } else {
                    mTvJpOrInvite.setText("我要上麦");
                }
            }
        }
        // Shows the online management view in the header only for anchors.
        aucRoomHeadTopHelper.setOnlineManagerView(aucRoomSpeakerHelper.isAnchor());
    }

    private void setGuestSpeakerViewData(boolean videoOpen, boolean audioOpen) {
        // Visibility is set only when it differs, which keeps repeated pushes from redrawing the
        // container.
        if (mRlEmptyContainer.getVisibility() != View.GONE)
            mRlEmptyContainer.setVisibility(View.GONE);
        if (mRlHaveContainer.getVisibility() != View.VISIBLE)
            mRlHaveContainer.setVisibility(View.VISIBLE);

        mIvAuctionMic.setImageResource(audioOpen ? com.ixvafen.qianshou.R.mipmap.ic_auction_mic_open : com.ixvafen.qianshou.R.mipmap.ic_auction_mic_close);
        mIvAuctionVideo.setImageResource(videoOpen ? com.ixvafen.qianshou.R.mipmap.ic_auction_video_open : com.ixvafen.qianshou.R.mipmap.ic_auction_video_close);
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        // With the camera off, the guest's avatar and name replace the video.
        if (videoOpen) {
            mLlNoVideoContainer.setVisibility(View.GONE);
        } else {
            mLlNoVideoContainer.setVisibility(View.VISIBLE);
            ImageUtils.showCircleImage(AuctionRoomActivity.this, mIvNoVideoHead, guestSpeakerInfo.getStreamAvatar(), guestSpeakerInfo.getGender());
            mTvNoVideoName.setText(guestSpeakerInfo.getStreamName());
        }

        // A muted guest shows the idle mic icon from startSetJiaBinAnim(0).
        if (!audioOpen) {
            startSetJiaBinAnim(0);
        }
    }

    private void mainVideoScreenData(boolean videoOpen, boolean audioOpen) {
        setGuestSpeakerViewData(videoOpen, audioOpen);
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        // Only the seated guest's own device changes the local camera and audio stream. Other
        // devices only redraw the icons.
        if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && guestSpeakerInfo.getUid().equals(SpUtils.getString(AuctionRoomActivity.this, "userId"))) {
            // 开关本地摄像头
            rtcEngine().enableLocalVideo(videoOpen);
            // Turning the camera on also updates the local role info and restarts preview. Turning
            // it off only disables local capture.
            if (videoOpen) {
                updateLocalRoleInfo(true);
                rtcEngine().enableVideo();
                rtcEngine().startPreview();
            }
            // The stream is muted when audio is off, which is the inverse of audioOpen.
            muteLocalAudioStream(!audioOpen, guestSpeakerInfo.getUid());
        }
    }

    private void initPagView() {
        RelativeLayout rlPagViewContainer = findViewById(com.ixvafen.qianshou.R.id.fl_pagView_container);
        // Clears the containers first, so a rebuild through exitRoom does not stack players.
        if (rlPagViewContainer.getChildCount() > 0) {
            rlPagViewContainer.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(rlPagViewContainer, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return ImMessageHelper.isOpenGiftVoice(AuctionRoomActivity.this);
            }

            @Override
            public void endPlay(int playType) {
                // Type 0 is the big-gift channel; it moves the queue on unless gift 63 set up its
                // own timer. Type 4 is the combo channel; it clears the busy flag and shows the
                // next combo.
                switch (playType) {
                    case 0:
                        if (!showAfterView) {
                            mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
                        }
                        break;
                    case 4:
                        mGiftContinueShowed = false;
                        mLifeHandler.sendEmptyMessage(HANDLER_GIFT_CONTINUE_STATE);
                        break;
                }
                // Every helper learns about every finished playback, together with the message
                // that just played.
                for (RoomEventObserver helper : roomHelpers) {
                    helper.setPagePlayEndState(playType, cardMsg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);

        RelativeLayout rlBannerContainer = findViewById(com.ixvafen.qianshou.R.id.rl_pagView_enter_banner_container);
        if (rlBannerContainer.getChildCount() > 0) {
            rlBannerContainer.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(AuctionRoomActivity.this, userPresenter, rlBannerContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int showType) {
                // The banner player only adds sound. A non-empty animVoice is played through
                // MusicPlayerManager.
                if (pagEffectInfo == null) return;
                if (StringUtils.isNotEmpty(pagEffectInfo.getAnimVoice())) {
                    playSounds(pagEffectInfo.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int showType) {
            }
        }, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables rendering on resume. onDestroy disables it again.
        mPreprocessor.setRenderEnable(true);
        mGiftContainer.setScene(0);
        // Keeps the screen on while the activity is resumed. onStop clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first hides the dim backdrop. The key is not consumed here; super still
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置充值弹窗
    private void setupChargeDialog() {
        // Installs the charge goods handler. A phone must be bound first. The diamond amount is
        // kept for the balance update, and chargeType 0 asks for a regular order and 1 for an
        // Alipay order. Other types send nothing.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object value) {
                    if (value instanceof ChargeGoods) {
                        Log.d(TAG, "onConfirm:BZG== " + value.toString());
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                        } else {
                            fromBD = false;
                            ChargeGoods goods = (ChargeGoods) value;
                            // goodsCount is added to the stored balance by the 10062 reply when no
                            // payment push has already done it.
                            goodsCount = goods.getDiamond();
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", goods.getId());
                            map.put("goodsType", "diamond");
                            map.put("source", mMoneyType);
                            int chargeType = goods.getChargeType();
                            switch (chargeType) {
                                case 0:

                                    userPresenter.createOrder(map);

                                    break;
                                case 1:
                                    userPresenter.createAliOrder(map);
                                    break;
                            }

                            // The trace is sent after any order request, whatever its type.
                            userPresenter.traceAll(DeviceUtils.getTrackMap(AuctionRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * Log tag. It is declared below its first use, which is fine because static fields do not
     * depend on source order.
     */
    private static final String TAG = AuctionRoomActivity.class.getSimpleName();

    private void checkApplyTag(boolean forceCheck) {
        // Room type "2" gets no apply tag and no count refresh.
        if ("2".equals(roomType))
            return;
        layout_apply.setVisibility(View.VISIBLE);
        //性别
        int userDiamond = SpUtils.getInt(this, "userGender");
        // A stored gender of 2 shows the button and tag without the free-count text.
        if (userDiamond == 2) {
            ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
            btn_apply_tag.setVisibility(View.VISIBLE);
        } else {
            btn_apply_tag.setVisibility(View.VISIBLE);
            SpUtils.getInt(this, "diamond");
            int speakerFree = SpUtils.getInt(this, "speakerFree");
            // Three free turns minus the ones used. For example, speakerFree 1 gives freeCount 2
            // and the text "免费上麦2次".
            int freeCount = 3 - speakerFree;
            int totalShare = SpUtils.getInt(this, "key_speaker_share_count");
            int speakerShare = SpUtils.getInt(this, "speakerShare");
            //剩余共享
            int leaveShareCount = totalShare - speakerShare;
            // Shared turns left equal the total minus the used ones. For example, 5 and 2 give 3,
            // shown as "今日免费3/5次" once the free turns are used up.
            Log.d(TAG, "checkApplyTag: " + leaveShareCount);
            if (freeCount > 0) {
                ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
                btn_apply_tag.setText(String.format("免费上麦%s次", freeCount));
            } else {
                if (leaveShareCount > 0) {
                    ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
                    btn_apply_tag.setText(String.format("今日免费%s/%s次", leaveShareCount, totalShare));
                } else {
                    ImageUtils.showImg(this, R.mipmap.res_ki3o7zsm, btn_apply, false);
                    btn_apply_tag.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs last. For a non-anchor it replaces btn_apply_tag's text with the queue count.
        updateOnlineCount();

    }

    private void onLineListUpdate() {
        // The iterator's remove drops black-listed users during the walk without a
        // ConcurrentModificationException.
        for (Iterator<ChatMessage2> iterator = onlineList.iterator(); iterator.hasNext(); ) {
            ChatMessage2 message = iterator.next();
            if (message != null && BlackListHelper.isHasBlackList(this, message.getUid())) {
                iterator.remove();
            }
        }
    }

    private void initTitleClickEvent(TextView tv, int TITLETYPE) {
        tv.setOnClickListener(v -> {
            // Tab 0 invites by row tap, so its confirm button is hidden. Every switch also clears
            // select-all and hides the panel until the new data arrives.
            btn_confirmInvite.setVisibility(TITLETYPE == 0 ? View.GONE : View.VISIBLE);
            allSelected = false;
            layout_fun22.setVisibility(View.GONE);
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.GONE);
            btn_close.setVisibility(View.GONE);
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_8c91a4));
            }
            titleList.get(TITLETYPE).setBackgroundResource(R.drawable.res_asi2qbez);
            titleList.get(TITLETYPE).setTextColor(Color.parseColor("#1B1B1D"));
            // Resets the old tab's background before recording the new tab. Tapping the same tab
            // keeps its background.
            if (TITLETAG != TITLETYPE) {
                //还原初始背景
                titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
            }
            TITLETAG = TITLETYPE;
            updateInviteData();
        });

    }

    private void updateInviteData() {
        if (!aucRoomSpeakerHelper.isAnchor()) {
            return;
        }
        // Only anchors load invite data.
        switch (TITLETAG) {
            case 0:
                // Tab 0 runs synchronously: black-listed users are removed, then applicants are
                // moved to the front. Other tabs send requests, and their replies fill the list
                // (10051, 10052, or nearby through EventBus).
                onLineListUpdate();
                List<ChatMessage2> applyList = new ArrayList<>();
                List<ChatMessage2> normalList = new ArrayList<>();
                // A stable split keeps each group's order. For example, [a, B*, c, D*] with *
                // marking applicants becomes [B*, D*, a, c].
                for (ChatMessage2 message : onlineList) {
                    if (message.isSpeakerApply()) {
                        applyList.add(message);
                    } else {
                        normalList.add(message);
                    }
                }
                onlineList.clear();
                onlineList.addAll(applyList);
                onlineList.addAll(normalList);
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
            case 1:
                //附近的人
                getActiveNear();
                break;
            case 2:
                //亲密
                getFamiliar();
                break;
            case 3:
                //群成员
                getGroupMember();
                break;
        }
    }

    private void getActiveNear() {
        try {
            JSONObject paras = new JSONObject();
            paras.put("rid", rid);
            paras.put("cdAge", SpUtils.getString(AuctionRoomActivity.this, "cdAge"));
            paras.put("age", SpUtils.getString(AuctionRoomActivity.this, "age"));
            paras.put("location", SpUtils.getString(AuctionRoomActivity.this, "userProvince"));
            Log.d(TAG, "getActiveNear:request== " + paras.toString());
            // The limit is added after the log line, so the logged body does not show it.
            paras.put("limit", 50);
            TorvalorApplication.getClient().request("hall.hallHandler.getNearby", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: getActiveNear ==" + message.getBodyJson().toString());
                    // The raw reply is posted on EventBus, so parsing and the panel update happen
                    // in onEvent on the main thread.
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(v -> {
            switch (TITLETAG) {
                // Tabs 1 to 3 need a free seat from index 1 upward before any invite is sent.
                case 1:
                    //邀请附近的人
                    if (hasPlacePosition()) {
                        inviteActive();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
                case 2:
                    //好友
                    if (hasPlacePosition()) {
                        inviteFamiliar();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
                case 3:
                    //群成员
                    if (hasPlacePosition()) {
                        inviteGroupMember();
                    } else {
                        ToastUtil.show("麦上有人");
                    }
                    break;
            }
        });

    }

    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearbyInfo.NearUser user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + inviteList.toString());
        // With nothing selected, the panel just closes.
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (FamilyInfo.FamUser user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (FamilyInfo.FamUser user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> inviteList) {
        // Ignores a second call within 500 ms of the last accepted one.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject paras = new JSONObject();
            paras.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            for (String item : inviteList) {
                jsonArray.put(item);
            }
            paras.put("invitedUids", jsonArray);//待邀请列表
            Log.d(TAG, "sendInvite: " + paras.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.chooseInvite", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 posts EVENT_INVITE_SEND without a row position. Other codes go out
                    // as a socket error toast.
                    if (bbe.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE_SEND));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    /* 麦位(下标 1 起)中是否有空位 */
    private boolean hasPlacePosition() {
        // Scans from index 1, so seat 0 never counts. One seat with an empty streamId is enough.
        // For example, six seats with only index 0 free return false.
        int index = -1;
        for (int i = 1; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getChatSpeakerList().get(i).getStreamId())) {
                index = i;
                break;
            }
        }
        return index != -1;
    }

    /**
     * Forbids a user for a fixed time of 24. A send failure shows a toast and nothing is posted.
     */
    private void changeSpeakerForbid(String optionId) {
        try {
            JSONObject paras = new JSONObject();
            paras.put("forbidId", optionId);
            paras.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.forbid", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success here is error 0, unlike the code == 200 test used by the invite
                    // calls. EVENT_REFRESH_FORBID marks the user's row.
                    if (bbe.getError() == 0) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_FORBID, optionId));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "changeSpeakerForbid: " + e.getMessage() + e.getCause());
            ToastUtil.show("操作失败，请稍后重试");
        }
    }

    /**
     * Same body and time as the ban, sent to kickRoom. Success posts EVENT_KICK. A failure to
     * build or send the request is dropped silently.
     */
    private void kickCustomer(String optionId) {
        try {
            JSONObject paras = new JSONObject();
            paras.put("forbidId", optionId);
            paras.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.kickRoom", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (bbe.getError() == 0) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_KICK, optionId));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void sendInvite(int position, String speakerId, boolean isApplySpeaker) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject paras = new JSONObject();
            // This invite always targets seat index 0.
            paras.put("index", 0);
            paras.put("speakerId", speakerId);
            Log.d(TAG, "sendInvite: " + paras.toString());
            TorvalorApplication.getClient().request("chat.chatHandler.speakerOne", paras.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (bbe.getCode() == 200) {
                        // An applicant's invite closes the panel without a toast (NO_TIP). A plain
                        // invite also shows "邀请已发送成功".
                        if (isApplySpeaker) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE_SEND_NO_TIP, position));
                        } else {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_INVITE_SEND, position));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(bbe.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Select-all marks at most the first 10 rows; a second tap clears every row. For
            // example, with 25 nearby users the first tap selects rows 0 to 9 and the second
            // clears all 25.
            case R.id.layout_all_invite:
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            for (int i = 0; i < (nearbyUserList.size() < 10 ? nearbyUserList.size() : 10); i++) {
                                nearbyUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                nearbyUserList.get(i).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            for (int i = 0; i < (familiarUserList.size() < 10 ? familiarUserList.size() : 10); i++) {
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
                    case 3:
                        if (!allSelected) {
                            allSelected = true;
                            for (int i = 0; i < (groupUserList.size() < 10 ? groupUserList.size() : 10); i++) {
                                groupUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < groupUserList.size(); i++) {
                                groupUserList.get(i).setSelected(false);
                            }
                        }
                        part4Adapter.setData(groupUserList);
                        break;
                }
                break;
            case R.id.rl_auctionRoom_haveContainer:
                //出价
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍")) {
                    if (mCurAuctionGift != null) {
                        mAblvAuctionContainer.bindData(mCurAuctionGift);
                        return;
                    }
                }
                showGiftChoose(2);
                break;
            case R.id.rl_auctionRoom_micContainer:
                // Only the guest or an anchor may toggle the guest mic. The request sends the
                // opposite of the seat's current mute flag.
                SpeakerInfo mSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isEmpty(mSpeakerInfo.getUid())) {
                    return;
                }
                if (!mSpeakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
                    if (!aucRoomSpeakerHelper.isAnchor()) { // 非麦位人, 非主播
                        return;
                    }
                }
                AuctionSocketApi.muteSeatVip(mSpeakerInfo.getUid(), !mSpeakerInfo.isSpeakerMute());
                break;
            case R.id.rl_auctionRoom_videoContainer:
                // Only the guest may toggle their own camera. Video status 0 is treated as camera
                // on elsewhere, so 0 asks for 1 and any other value asks for 0.
                SpeakerInfo guestVideoSeat = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isEmpty(guestVideoSeat.getUid())) {
                    return;
                }
                if (!guestVideoSeat.getUid().equals(SpUtils.getString(this, "userId"))) {
                    return;
                }
                if (guestVideoSeat.getVideoStatus() == 0) {
                    mAuctionHelper.auctionVideoChange(1);
                } else {
                    mAuctionHelper.auctionVideoChange(0);
                }
                break;
            case R.id.iv_auctionRoom_giftIcon:
            case R.id.iv_auctionRoom_noSettingIcon:
                // Settings reopen only for the seated guest, with config loaded and status 3.
                SpeakerInfo guestSeat = aucRoomSpeakerHelper.getGuestSpeakers();
                // 如果麦位有人并且它是自己 && 有拍卖配置 && 拍卖状态为 3
                if (StringUtils.isNotEmpty(guestSeat.getUid()) && mAuctionConfigBean != null) {
                    if (guestSeat.getUid().equals(SpUtils.getString(this, "userId")) && mAuctionStatus == 3) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;
            case R.id.rl_auctionRoom_unSpeakerContainer:
                // An anchor removes the guest from the seat. The guest leaves through
                // AuctionHelper.
                if (aucRoomSpeakerHelper.isAnchor()) {
                    speakerOff();
                } else {
                    mAuctionHelper.auctionUnSpeaker(0, null);
                }
                break;
            case R.id.rl_auctionRoom_emptyContainer:  // 空麦位, 主播邀请上麦
                // Inviting onto the empty guest seat is allowed only for anchors and only in
                // status 0.
                if (aucRoomSpeakerHelper.isAnchor() && mAuctionStatus == 0) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    titleList.get(0).performClick();
                }
                break;
            case R.id.btn_apply:
                checkApplyCondition();
                break;
            case R.id.btn_close:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case R.id.item_close_online_all:
            case R.id.item_close_online_all2:
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                break;

            case R.id.tv_auctionRoom_jpOrInvite:
                // The label decides the action: bid, invite, apply, or open the reserve-price
                // settings. Every place that writes the label also chooses what the next tap does.
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍")) {
                    String speakerId = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
                    if (speakerLeaveList.contains(speakerId)) {
                        showGiftLeaveDialog();
                    } else {
                        mAblvAuctionContainer.bindData(mCurAuctionGift);
                    }
                } else if (mTvJpOrInvite.getText().toString().equals("邀请上麦")) {
                    // titleList exists only after the owner branch of initOwnerFun, hence the
                    // empty check before opening tab 0.
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    if (!CommonHelper.isEmpty(titleList))
                        titleList.get(0).performClick();
                } else if (mTvJpOrInvite.getText().toString().equals("我要上麦")) {
                    checkApplyCondition();
                } else if (mTvJpOrInvite.getText().toString().equals("设置拍卖底价")) {
                    if (mAuctionConfigBean != null) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;
            case R.id.tv_auctionRoom_rightItem:
                String rightItemString = mTvRightItem.getText().toString().trim();
                // The no-sale and deal labels both call auctionMark. The end label calls
                // auctionEnd.
                if (rightItemString.equals("流 拍")) {
                    mAuctionHelper.auctionMark(null);
                } else if (rightItemString.equals("成 交")) {
                    mAuctionHelper.auctionMark(null);
                } else if (rightItemString.equals("结 束")) {
                    mAuctionHelper.auctionEnd(null);
                }
                break;


        }
    }


    /**
     * 显示拍卖离开提示
     */
    private void showGiftLeaveDialog() {

        // Reuses one dialog and replaces its confirm action on each call. Confirm opens the
        // bidding panel for the current gift.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new ConfirmDialog2(this);
        }

        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                mAblvAuctionContainer.bindData(mCurAuctionGift);
            }
        });
    }


    /**
     * 设置自己麦上的UI状态
     *
     * @param mute true 禁麦状态
     */
    public void setMyTopMicUI(boolean mute) {
        // Seat 0 is the owner seat in both the seat list and the header.
        aucRoomSpeakerHelper.updateChatSpeakerByPos(0, mute);
        if (aucRoomHeadTopHelper != null) {
            aucRoomHeadTopHelper.updateMicStatus(mute);
        }
    }

    /**
     * Only logs the role change after the base class handles it.
     */
    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        KLog.e("onClientRoleChanged-> oldRole :" + oldRole + "  newRole : " + newRole);

    }

    /**
     * 主播禁麦
     *
     * @param mute true 禁麦
     */
    public void setOwnerMicData(boolean mute) {
        // The room id is used as the uid, since the owner's uid equals rid.
        AuctionSocketApi.muteSeatVip(enterRoom.getRid(), mute);

    }

    /**
     * Entry point for a tap on a vip seat. A phone must be bound, and a user already on a vip seat
     * gets a toast. An anchor stores the seat index and opens the invite panel on tab 0. Anyone
     * else applies, with role 0, unless up-mic is forbidden.
     */
    @Override
    public void showInviteApplyCondition(boolean fromInvite, int index) {

        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }

        ArrayList<SpeakerInfo> vipChatSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
        boolean isOut = false;
        for (int index2 = 0; index2 < vipChatSpeakerList.size(); index2++) {
            if (StringUtils.isNotEmpty(vipChatSpeakerList.get(index2).getUid())) {
                if (vipChatSpeakerList.get(index2).getUid().equals(SpUtils.getString(this, "userId"))) {
                    isOut = true;
                    break;
                }
            }
        }
        if (isOut) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }

        if (aucRoomSpeakerHelper.isAnchor()) {
            this.vipIndex = index;
            invitedPos = 99;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        } else if (!SpeakerForbidChecker.isStopUpForbid(this)) {
            int role = 0;
            showVipInvite(index, role);
        }
    }

    private void showVipInvite(int index, int role) {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // The server reply can trigger a balance refresh, a contribution tip or the charge
                // picker. The callbacks map those three outcomes to local methods.
                AuctionSocketApi.applyVipInvite(index, role, new AuctionCallback() {
                    @Override
                    public void updateDiamondAuc() {
                        updateDiamond();
                    }

                    @Override
                    public void showCostDialog() {
                        showCostDialogTip();
                    }

                    @Override
                    public void showChargeDialog() {
                        goToCharge();
                    }
                });
            }
        });
    }

    /**
     * Closes every invitation and manager dialog that has been created. dismissAllowingStateLoss
     * avoids a state-loss exception when this runs after state is saved.
     */
    private void dismissDialog() {
        if (emceeCandidateDialog != null)
            emceeCandidateDialog.dismissAllowingStateLoss();
        if (emceeDialog != null)
            emceeDialog.dismissAllowingStateLoss();
        if (vipDialog != null)
            vipDialog.dismissAllowingStateLoss();
        if (aucManagerDialog != null)
            aucManagerDialog.dismissAllowingStateLoss();
        if (costVipDialog != null)
            costVipDialog.dismissAllowingStateLoss();

    }

    private void showInviteEmceeCandidateDialogTip(String content) {
        // Skips a second copy while one is up. The text is fixed, whatever the pushed nickname.
        if (emceeCandidateDialog != null && emceeCandidateDialog.isShow()) return;
        ConfirmDialogData data = new ConfirmDialogData("温馨提示",
                "房主邀请你成为本场的主持", "等下看看", "接受邀请", true);
        emceeCandidateDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {

                        // Every accept path checks, in this order, a bound phone, the up-mic ban
                        // and the camera and microphone permissions before calling the server.
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }

                        if (permissionHelper == null) return;
                        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                            @Override
                            public void onGranted(String[] permissions) {
                                AuctionSocketApi.emceeCandidateAccept();
                            }
                        });
                    }
                });
        DialogUtils.showDialogFrag(this, emceeCandidateDialog);
    }

    private void showInviteEmceeDialogTip(String content) {
        if (emceeDialog != null && emceeDialog.isShow()) return;
        ConfirmDialogData data = new ConfirmDialogData("上麦邀请",
                "房主邀请你成为本场的主持", "等下看看", "接受邀请", true);
        emceeDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {

                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }


                        if (permissionHelper == null) return;
                        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                            @Override
                            public void onGranted(String[] permissions) {
                                AuctionSocketApi.emceeSeatInviteAccept();
                            }
                        });
                    }
                });

        DialogUtils.showDialogFrag(this, emceeDialog);
    }


    private void showInviteVipCostDialogTip(InviteInfo info) {
        if (costVipDialog != null && costVipDialog.isShow()) return;
        StringBuilder content = new StringBuilder();
        // Role 2 names the seat-1 user as the inviter. Any other role names the room owner from
        // the enter reply.
        if (info.getRole() == 2) {
            SpeakerInfo emceeSpeakerInfo = aucRoomSpeakerHelper.getEmceeSpeakers();
            content.append("主持");
            if (emceeSpeakerInfo != null && StringUtils.isNotEmpty(emceeSpeakerInfo.getUid())) {
                content.append(emceeSpeakerInfo.getStreamName());
            }
            content.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        } else {
            content.append("房主");
            if (enterRoom.getOwnerInfo() != null) {
                content.append(enterRoom.getOwnerInfo().getNickName());
            }
            content.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        }

        ConfirmDialogData data = new ConfirmDialogData("上麦邀请",
                content.toString(), "等下看看", "接受邀请", true);
        costVipDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }

                        // A vip seat with no stream must exist, or the invite is refused with
                        // "麦上有人".
                        int index = -1;
                        SpeakerInfo si;
                        for (int j = 0; j < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); j++) {
                            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(j).getStreamId())) {
                                index = j;
                                break;
                            }
                        }

                        if (index == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }


                        // If the invited seat is now taken, the first free seat is used instead.
                        // For example, with seat 1 invited but taken and seat 0 free, the request
                        // goes to seat 0 with role 1.
                        si = aucRoomSpeakerHelper.getVipSpeakerByIndex(info.getIndex());
                        if (si != null && !StringUtils.isEmpty(si.getUid())) {
                            showVipInvite(index, 1);
                        } else {
                            showVipInvite(info.getIndex(), 1);
                        }


                    }
                });

        DialogUtils.showDialogFrag(this, costVipDialog);
    }

    /**
     * Same flow as the paid invite, without the rose cost in the text.
     */
    private void showFreeInviteVipDialogTip(InviteInfo info) {
        if (vipDialog != null && vipDialog.isShow()) return;
        StringBuilder content = new StringBuilder();
        if (info.getRole() == 2) {
            SpeakerInfo emceeSpeakerInfo = aucRoomSpeakerHelper.getEmceeSpeakers();
            content.append("主持");
            if (emceeSpeakerInfo != null && StringUtils.isNotEmpty(emceeSpeakerInfo.getUid())) {
                content.append(emceeSpeakerInfo.getStreamName());
            }
            content.append("邀请你成为本场的贵宾");
        } else {
            content.append("房主");
            if (enterRoom.getOwnerInfo() != null) {
                content.append(enterRoom.getOwnerInfo().getNickName());
            }
            content.append("邀请你成为本场的贵宾");
        }

        ConfirmDialogData data = new ConfirmDialogData("上麦邀请",
                content.toString(), "等下看看", "接受邀请", true);
        vipDialog = ConfirmDialog.newInstance(data,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                            return;
                        }

                        if (SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this)) {
                            return;
                        }


                        int index = -1;
                        SpeakerInfo si;
                        for (int j = 0; j < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); j++) {
                            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(j).getStreamId())) {
                                index = j;
                                break;
                            }
                        }

                        if (index == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }

                        si = aucRoomSpeakerHelper.getVipSpeakerByIndex(info.getIndex());
                        if (si != null && !StringUtils.isEmpty(si.getUid())) {
                            showVipInvite(index, 1);
                        } else {
                            showVipInvite(info.getIndex(), 1);
                        }
                    }
                });

        DialogUtils.showDialogFrag(this, vipDialog);
    }

    private void showCostDialogTip() {
        // Shown when the server says today's contribution is too low. Confirm opens the gift
        // picker for seat 0.
        ConfirmDialogData data = new ConfirmDialogData
                ("温馨提示", "今日贡献不足，给房间里你心仪的对象刷个小礼物吧", "", "我要上位", false);
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(data, new ConfirmDialog.ConfirmListener() {
            @Override
            public void confirm() {
                showGiftChoose(0);
            }
        });
        DialogUtils.showDialogFrag(this, confirmDialog);

    }

    /**
     * 申请面对条件判断
     */
    private void checkApplyCondition() {

        // The checks run in order: a bound phone, not already the guest, a pending apply (which
        // this call cancels), the up-mic ban, and then the permissions before applySpeaker.
        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }

        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();

        if (StringUtils.isNotEmpty(guestSpeakerInfo.getUid()) && guestSpeakerInfo.getUid().equals(SpUtils.getString(this, "userId"))) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }

        if (applyed) {
            cancelApply();
            return;
        }

        if (SpeakerForbidChecker.isStopUpForbid(this)) return;

        applySpeakerAfterPermission();


    }

    private void cancelApply() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty body cancels your own pending apply.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerApplyDel", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    BaseResponse baseStatusResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    // Errors become a toast posted through runOnUiThread. Only success clears the
                    // pending flag.
                    if (baseStatusResponse.getError() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ErrorParser.parseError(baseStatusResponse.getError()));
                            }
                        });
                    } else {
                        applyed = false;
                    }
                }
            });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showRoomChatDialog() {
        if (enterRoom == null) return;
        // Saves the owner flag so the chat screen can read it.
        SpUtils.saveBoolean(this, "key_owner", aucRoomSpeakerHelper.isOwner());
        SpeakerInfo guestSpeakerInfo = aucRoomSpeakerHelper.getGuestSpeakers();
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), guestSpeakerInfo.getUid());
    }

    private void applySpeakerAfterPermission() {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                applySpeaker();
            }
        });
    }



    @Override
    public void success(final int type, final Object response) {
        // Replies routed by request type: 10004 opens the gift box, 10005 and 20245 show the
        // profile card, 20100 stores the auction config, 20132 shows a rank popup, 10061 to 10063
        // handle payment, and 10051 and 10052 fill invite tabs.
        switch (type) {
            case 10004:
                parseGiftUserInfo(response);
                break;
            case 10005:
                parseDialogUserInfo(response, null);
                break;
            case 20100:
                AuctionConfig auctionConfig = (AuctionConfig) response;
                if (auctionConfig != null) {
                    mAuctionConfigBean = auctionConfig;
                    // The introduction and rank page addresses are also saved for other screens.
                    SpUtils.saveString(this, "KEY_AUCTION_INTRODUCE_PAGE", auctionConfig.getAuctionIntroducePage());
                    SpUtils.saveString(this, "KEY_AUCTION_RANK_PAGE", mAuctionConfigBean.getAuctionRankPage());
                }
                break;
            case 20132:
                if (response instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) response;
                    new XPopup.Builder(AuctionRoomActivity.this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，对性能有优化
                            .asCustom(new SingleLoveRankPopup(AuctionRoomActivity.this, singleLoveRankBean))
                            .show();
                }
                break;
            case 10061:
                if (response instanceof WxPayOrder) {
                    pay((WxPayOrder) response);
                }
                break;
            // WeChat order confirmed. Unless a payment push already updated the balance,
            // goodsCount is added. For example, a stored 300 plus a 600 item gives 900.
            case 10062://微信订单查询
                if (response instanceof PayResultBean) {
                    int diamond = SpUtils.getInt(AuctionRoomActivity.this, "diamond");
                    if (!mIsEnterPush) {
                        SpUtils.saveInt(AuctionRoomActivity.this, "diamond", goodsCount + diamond);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }

                    // Sends the recharge trace only when postDot's flag is set. Then the gift box
                    // balance is refreshed and orderId is cleared.
                    postDot();

                    mGiftContainer.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;




            case 10063:
                if (response instanceof AliPayOrder) {
                    AliPayOrder alipayOrder = (AliPayOrder) response;
                    orderId = alipayOrder.getOrderId();
                    // Orders of the AdaPay type open the payment app with the order info. Others
                    // go through the Alipay SDK on a worker thread.
                    if (PayUtils.isAdaPay(alipayOrder.getChargeAlipayType())) {
                        PayUtils.startToApp(AuctionRoomActivity.this, alipayOrder.getOrderInfo());
                    } else {
                        aliPay(alipayOrder);
                    }
                }
                break;
            case 10051:
                if (response instanceof FamilyInfo) {
                    // Replaces the familiar tab's rows. Only a non-empty list shows the confirm
                    // row; an empty reply shows the empty view and the close button.
                    familiarUserList.clear();
                    Log.d(TAG, "success:Mail " + response.toString());
                    FamilyInfo familyInfo = (FamilyInfo) response;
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
            case 10052:
                // Same handling as 10051, for the group tab and part4Adapter.
                if (response instanceof FamilyInfo) {
                    groupUserList.clear();
                    Log.d(TAG, "success:Mail " + response.toString());
                    FamilyInfo familyInfo = (FamilyInfo) response;
                    if (familyInfo.getUserList() != null && familyInfo.getUserList().size() > 0) {
                        groupUserList.addAll(familyInfo.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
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
            case 20245:
                // "vip" is sent as the card's source, so the card can tell this path from the
                // plain 10005 one.
                parseDialogUserInfo(response, "vip");
                break;
            default:
                break;


        }


    }

    /**
     * 解析用户信息并弹出房间内用户资料卡
     */
    private void parseDialogUserInfo(final Object response, final String voiceType) {
        if (response instanceof UserInfo) {
            final UserInfo responseUser = (UserInfo) response;
            // Black-listed users get only the privacy toast.
            if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, responseUser.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            boolean isSeatFun = false;
            SpeakerInfo vipValidSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(responseUser.getUid());
            SpeakerInfo emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
            // Seat functions show only to anchors, and only for a user on a vip seat or seat 1.
            if (aucRoomSpeakerHelper.isAnchor()) {
                if ((vipValidSpeaker != null && TextUtils.equals(vipValidSpeaker.getUid(), responseUser.getUid()))
                        || TextUtils.equals(emceeSpeakers.getUid(), responseUser.getUid())) {
                    isSeatFun = true;
                } else {
                    isSeatFun = false;
                }
            } else {
                isSeatFun = false;
            }
            responseUser.setShowSeatFun(isSeatFun);
            responseUser.setSource(voiceType);
            // The card learns whether this user is an emcee candidate and whether the viewer is
            // emcee or owner.
            responseUser.setCandidateEmcee(aucRoomSpeakerHelper.isCandidateEmcee(responseUser.getUid()));

            responseUser.setEmcee(aucRoomSpeakerHelper.isEmcee());
            responseUser.setOwner(aucRoomSpeakerHelper.isOwner());
            boolean isOnSpeaker = false;
            boolean curSpeaker_speakerAllowMute = false;
            // Finds the user's seat with a stream. A seated user's mute state is passed inverted;
            // an unseated user gets true.
            for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                SpeakerInfo curSpeaker_data = aucRoomSpeakerHelper.getAllSpeakers().get(i);
                if (StringUtils.isNotEmpty(curSpeaker_data.getStreamId())
                        && StringUtils.isNotEmpty(curSpeaker_data.getUid())
                        && curSpeaker_data.getUid().equals(responseUser.getUid())) {
                    isOnSpeaker = true;
                    curSpeaker_speakerAllowMute = curSpeaker_data.isSpeakerMute();
                    break;
                }
            }
            responseUser.setSpeakerMute(!curSpeaker_speakerAllowMute);
            responseUser.setOnSpeaker(isOnSpeaker);
            responseUser.setRoomType(roomType);

            // The card is created once and refilled on every call.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog =
                        new CoupleProfileDialog(AuctionRoomActivity.this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
            }
            if (roomMsgHelper != null) {
                responseUser.setmList(roomMsgHelper.checkActList());
            }

            userInfoInRoomDialog.setDataAndEvent(responseUser, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage event = (EventMessage) data;
                        switch (event.getType()) {
                            // The new message UI opens PrivateChatActivity with the event's user.
                            // Otherwise a chat fragment opens in this screen.
                            case EventMessage.EVENT_SHOW_CHAT_DIALOG: {
                                boolean isMessageNew = SpUtils.getBoolean(AuctionRoomActivity.this, "KEY_IS_MESSAGE_NEW");
                                UserInfo eventUser = event.getResponse();
                                if (isMessageNew && eventUser != null) {
                                    String avatar = eventUser.getAvatar() != null && eventUser.getAvatar().size() > 0
                                            ? eventUser.getAvatar().get(0) : null;
                                    PrivateChatActivity.startActivityFrom(AuctionRoomActivity.this, event.getContent(),
                                            eventUser.getNickName(), avatar, eventUser.getGender(), "room", rid, "", false);
                                    break;
                                }
                                DialogUtils.showNormalFragment(AuctionRoomActivity.this,
                                        PrivateChatFragment.newInstance(rid, event.getContent()));
                                break;
                            }
                            case EventMessage.EVENT_OPERATE_EMCEE: {
                                UserInfo eventUser = event.getResponse();
                                final String emceeUid = eventUser.getUid();
                                // A user who is neither candidate nor emcee is nominated.
                                // Otherwise the candidate role is cleared and, after the server
                                // confirms, the user is removed locally.
                                if (!eventUser.isCandidateEmcee() && !eventUser.isEmcee()) {
                                    AuctionSocketApi.emceeCandidate(emceeUid);
                                    break;
                                }
                                AuctionSocketApi.emceeCandidateClear(emceeUid, new Callback2<Boolean>() {
                                    @Override
                                    public void onCall(Boolean result) {
                                        aucRoomSpeakerHelper.removeEmceeUser(emceeUid);
                                    }
                                });
                                break;
                            }
                            case EventMessage.EVENT_USER_INFO_FANS://守护
                                GuardianActivity.start(AuctionRoomActivity.this, event.getContent());
                                break;
                            // Shows the rule dialog built by initLoverView, if it exists.
                            case 50002://查看情侣规则
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            // The new message flag picks the chat screen, and the first avatar is
                            // passed when there is one.
                            case 17010://私信
                                if (SpUtils.getBoolean(AuctionRoomActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                    if (responseUser.getAvatar() != null && responseUser.getAvatar().size() > 0) {
                                        PrivateChatActivity.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), responseUser.getAvatar().get(0), responseUser.getGender());
                                    } else {
                                        PrivateChatActivity.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), null, responseUser.getGender());
                                    }
                                } else {
                                    if (responseUser.getAvatar() != null && responseUser.getAvatar().size() > 0) {
                                        ChatLauncher.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), responseUser.getAvatar().get(0), responseUser.getGender());
                                    } else {
                                        ChatLauncher.startActivity(AuctionRoomActivity.this, responseUser.getUid()
                                                , responseUser.getNickName(), null, responseUser.getGender());
                                    }
                                }

                                break;
                            case EventMessage.EVENT_REPORT_STATE://举报
                                String reUid = event.getContent();
                                ReportActivity.startActivity(AuctionRoomActivity.this, reUid);
                                break;
                            // Stores the receiver and opens the gift box for that user through
                            // showGiftChoose(100).
                            case EventMessage.EVENT_USER_GIFT://礼物打赏
                                receiverId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                showGiftChoose(100);
                                break;
                            case EventMessage.EVENT_USER_AT:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(event);
                                }
                                break;
                            case EventMessage.EVENT_SINGLE_ACTIVE_STATE:
                                String uid = event.getContent();
                                if (responseUser == null) return;
                                userPresenter.querySingleLoveRank(uid, responseUser);
                                break;
                            case EventMessage.EVENT_USER_INFO_DETAIL://查看卡片跳转详情页
                                for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                                    SpeakerInfo curSpeaker_data = aucRoomSpeakerHelper.
                                            getAllSpeakers().get(i);
                                    if (StringUtils.isNotEmpty(curSpeaker_data.getStreamId())
                                            && StringUtils.isNotEmpty(curSpeaker_data.getUid())
                                            && curSpeaker_data.getUid().equals(event.getContent())) {
                                        break;
                                    }
                                }
                                // Black-listed users are not opened. The detail page gets the
                                // guest uid and the room id, taking rid when enterRoom is null.
                                boolean isBlackList = BlackListHelper.isHasBlackList(AuctionRoomActivity.this, event.getContent());
                                if (isBlackList) {
                                    return;
                                }
                                SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                                String emceeUid = "";
                                if (guestSpeakers != null) {
                                    emceeUid = guestSpeakers.getUid();
                                }

                                String roomId = "";
                                if (enterRoom == null) {
                                    roomId = rid;
                                } else {
                                    roomId = enterRoom.getRid();
                                }
                                UserDetailActivity.startActivity(AuctionRoomActivity.this
                                        , event.getContent(), roomId, emceeUid);
                                break;

                            default:
                                break;

                        }
                    }
                }
            });

        }
    }

    private void parseGiftUserInfo(Object response) {
        if (response instanceof UserInfo) {
            UserInfo liverUserInfo = (UserInfo) response;
            receiverId = liverUserInfo.getUid();
            mReceiverResponse = liverUserInfo;
            try {
                // Multiple-receiver mode needs the saved flag and a seated receiver. Otherwise the
                // box opens on the single user with the first avatar or "".
                if (SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE")) {
                    if (CommonHelper.isSpeakerByUid(receiverId
                            , aucRoomSpeakerHelper.getAllSpeakers())) {
                        // Parses the room type as an int. A parse failure or a null enterRoom
                        // falls into the catch and no box opens.
                        mGiftContainer.showGiftBoxMultipleMode(aucRoomSpeakerHelper.getAllSpeakers(), receiverId, 3, Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId
                                , !CommonHelper.isEmpty(liverUserInfo.getAvatar())
                                        ? liverUserInfo.getAvatar().get(0) : ""
                                , liverUserInfo.getNickName()
                                , liverUserInfo.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId
                            , !CommonHelper.isEmpty(liverUserInfo.getAvatar())
                                    ? liverUserInfo.getAvatar().get(0) : ""
                            , liverUserInfo.getNickName()
                            , liverUserInfo.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm, and confirming only finishes; onDestroy then calls leaveRoom.
        if (aucRoomSpeakerHelper.isOwner()) {
            new AlertDialog.Builder(AuctionRoomActivity.this).setMessage("是否退出本次拍卖")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            // Non-owners press twice within 2000 ms. For example, presses at t and t+1500 close
            // the room; a second press at t+2500 only restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                // finish() comes before leaveRoom here. mIsLeaving makes the call from onDestroy
                // send nothing more.
                finish();//走到生命周期destroy
                leaveRoom();
            }
        }
    }
    private GiftMessage onBind;


    //处理房间广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message pushPacket) {

        // Pushed routes arrive here on the main thread through EventBus. Each case parses the body
        // with Gson into the bean for that route and edits the shared seat, list and status state.
        String route = pushPacket.getRoute();
        switch (route) {
            // A destroyed room is posted again as EVENT_ERROR_ON_ROOM_DESTROY, so onEvent leaves
            // the room and closes dialogs.
            case "onRoomDestroy":
                //房间销毁
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;

            case "onfishRoomApply":
                //有人申请进房
                ApplyUser fishRoomApply = new Gson().fromJson(pushPacket.getBodyJson().toString(), ApplyUser.class);
                // An existing row is marked as a room applicant. A user who is not listed is added
                // as a new row with the same flag.
                if (TextUtils.equals(pushPacket.getRoute(), "onfishRoomApply")) {
                    boolean isHave = false;
                    for (ChatMessage2 user : onlineList) {
                        if (user.getUid().equals(fishRoomApply.getUid())) {
                            isHave = true;
                            user.setFishInvite(true);
                            break;
                        }
                    }
                    if (!isHave) {
                        ChatMessage2 user = new ChatMessage2();
                        user.setAge(fishRoomApply.getAge());
                        user.setNickName(fishRoomApply.getNickName());
                        user.setAvatar(fishRoomApply.getAvatar());
                        user.setDiamond(fishRoomApply.getDiamond());
                        user.setUid(fishRoomApply.getUid());
                        user.setGender(fishRoomApply.getGender());
                        user.setLocation(fishRoomApply.getLocation());
                        user.setFishInvite(true);
                        addUser(user);
                    }
                }


                // Anchors get a toast and no apply button. Others get the button and, for their
                // own apply, the "已申请" label while the guest seat is empty.
                if (aucRoomSpeakerHelper.isAnchor()) {
                    //主播
                    if (TextUtils.equals(pushPacket.getRoute(), "onfishRoomApply")) {
                        ToastUtil.show("有人申请进房啦～");
                    } else {
                        ToastUtil.show("有人申请上麦啦～");
                    }
                    layout_apply.setVisibility(View.GONE);
                } else {
                    layout_apply.setVisibility(View.VISIBLE);
                    //观众申请上麦后，变更申请状态
                    String userId = SpUtils.getString(this, "userId");
                    if (fishRoomApply.getUid().equals(userId)) {
                        if (StringUtils.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid()))
                            mTvJpOrInvite.setText("已申请");
                    }
                }
                // addApply records the applicant only when the uid is in onlineList.
                addApply(fishRoomApply);
                break;
            case "onSpeakerApply":
                //有人申请上麦了
                ApplyUser speakerApply = new Gson().fromJson(pushPacket.getBodyJson().toString(), ApplyUser.class);


                // Same display rules as onfishRoomApply, without touching onlineList.
                if (aucRoomSpeakerHelper.isAnchor()) {
                    //主播

                    ToastUtil.show("有人申请上麦啦～");
                    layout_apply.setVisibility(View.GONE);
                } else {
                    layout_apply.setVisibility(View.VISIBLE);
                    //观众申请上麦后，变更申请状态
                    String userId = SpUtils.getString(this, "userId");
                    if (speakerApply.getUid().equals(userId)) {
                        if (StringUtils.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid()))
                            mTvJpOrInvite.setText("已申请");
                    }
                }
                addApply(speakerApply);
                break;

            case "onSpeaker":
            case "onSpeakerOne":
                //嘉宾上麦
                SpeakerOnAction speaker = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        SpeakerOnAction.class);
                // A seated guest moves the auction to status 3, the reserve-setting phase, before
                // the seat itself is filled.
                mAuctionStatus = 3;
                mArlRuleContainer.bindData(3);
                // Your own seat waits for the camera and microphone permissions. Other users are
                // drawn at once.
                speakerOn(speaker);
                break;
            case "onSpeakerApplyDel":
            case "onfishRoomApplyDel":
                //撤销申请
                ApplyUser speakerApplyCancel = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ApplyUser.class);
                // Only a withdrawn room application removes the row. The break right after
                // removing keeps the for-each loop from failing on the changed list.
                if (TextUtils.equals(pushPacket.getRoute(), "onfishRoomApplyDel")) {
                    try {
                        if (onlineList != null) {
                            for (ChatMessage2 chatMessage2 : onlineList) {
                                if (chatMessage2.getUid().equals(speakerApplyCancel.getUid())) {
                                    onlineList.remove(chatMessage2);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        KLog.e(e.getMessage());
                    }

                }
                // Clears the apply flags and the applicant entry for both routes.
                addApplyDel(speakerApplyCancel);
                break;

            case "onUnspeaker":
            case "onUnspeakerOne":
                //嘉宾下麦
                SpeakerOffBean bean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        SpeakerOffBean.class);
                // Only index 0, the guest seat, is handled.
                if (bean != null && bean.getIndex() == 0) {
                    if (speakerLeaveList.contains(bean.getUid())) {
                        speakerLeaveList.remove(bean.getUid());
                    }
                    // A push with no rid, or with this room's rid, resets the auction. It passes
                    // true, so no unspeaker request is sent back.
                    if (StringUtils.isEmpty(bean.getRid()) ||
                            (StringUtils.isNotEmpty(bean.getRid()) && bean.getRid().equals(rid))) {
                        resetAuctionInfo(true);
                    }

                    // When the room id equals your uid and you hold no seat, your mute is cleared
                    // on the server.
                    if (TextUtils.equals(bean.getRid(), UserPrefs.getUid())) {
                        SpeakerInfo heldSeat = aucRoomSpeakerHelper.getAllValidSpeaker(bean.getRid());
                        if (heldSeat == null || StringUtils.isEmpty(heldSeat.getUid())) {
                            AuctionSocketApi.muteSeatVip(bean.getRid(), false);
                        }
                    }
                }
                break;
            case "onStop":
                AuctionStopInfo auctionStopInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        AuctionStopInfo.class);
                mAuctionHelper.stopDialog(auctionStopInfo);
                break;

            case "onAdd":
                //进房提醒
                ChatMessage2 userM = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ChatMessage2.class);

                // Hidden users, values "1" and "2", are not added and get no entrance effect.
                if (StringUtils.isNotEmpty(userM.getSpeakerHide()) && ("2".equals(userM.getSpeakerHide())
                        || "1".equals(userM.getSpeakerHide()))) {
                    return;
                }
                // Type 4 marks the message as an entrance notice.
                userM.setMessageType(4);
                addUser(userM);
                int spoofType = userM.getSpoofLevel();
                // An entrance effect needs an enterId, spoof level 1 or 2, or a labor level above
                // 0.
                if (StringUtils.isNotEmpty(userM.getEnterId()) || spoofType == 1
                        || spoofType == 2 || userM.getLaborLevel() > 0) {
                    addAngelToList(userM);
                }
                break;
            case "onLeave":
                //某人离开
                LeaveBean leaveBean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        LeaveBean.class);
                // The guest leaving during setup, status 3, resets the auction. During status 2 or
                // 4 the owner force-ends it.
                if (leaveBean != null && leaveBean.getUid() != null) {
                    SpeakerInfo currentUser = aucRoomSpeakerHelper.getGuestSpeakers();
                    if (StringUtils.isNotEmpty(currentUser.getUid()) && leaveBean.getUid().equals(currentUser.getUid())) {
                        if (mAuctionStatus == 3) {
                            resetAuctionInfo(true);
                        }
                        if ((mAuctionStatus == 2 || mAuctionStatus == 4) && aucRoomSpeakerHelper.isOwner() && mAuctionHelper != null) {
                            //强制结束拍卖
                            mAuctionHelper.auctionEnd(null);

                        }
                    }
                    //房间人员更新
                    removeUser(leaveBean.getUid());
                }
                break;

            case "onGift":
                ChatMessage2 giftMessage = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ChatMessage2.class);
                Log.d(TAG, "onBroadCast: onGift" + giftMessage.toString());

                //礼物赠送
                giftMessage.setMessageType(3);
                // For diamond gifts, the name and icon come from the special gifts first, then
                // from allGiftList.
                if ("diamond".equals(giftMessage.getCurrencyType())) {
                    if (diamondGift != null && giftMessage.getGiftId() == diamondGift.getId()) {
                        giftMessage.setGiftName(diamondGift.getName());
                        giftMessage.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && giftMessage.getGiftId() == bdGift.getId()) {
                        giftMessage.setGiftName(bdGift.getName());
                        giftMessage.setGiftIcon(bdGift.getImg());
                    } else {
                        if (allGiftList != null) {
                            for (GiftInfo2 giftInfo2 : allGiftList) {
                                if (giftInfo2.getId() == giftMessage.getGiftId()) {
                                    giftMessage.setGiftName(giftInfo2.getName());
                                    giftMessage.setGiftIcon(giftInfo2.getImg());
                                }
                            }
                        }
                    }
                }

                // Gold-miner gifts skip the chat filter but still go through the effect queues.
                if (!giftMessage.isGiftGoldMiner()) {
                    updateGiftMessage(giftMessage);
                }
                // With combo display on, only isCombo 0 or 2 enters the effect queue. With it off,
                // every gift does.
                if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                    if (giftMessage.getIsCombo() == 0 || giftMessage.getIsCombo() == 2) {
                       addGiftToList(giftMessage);
                    }
                } else {//关闭组合样式展示
                    addGiftToList(giftMessage);
                }

                try {
                    // A luxury type adds a second card message with gift id -1, which showGift
                    // plays as a PAG with both avatars and the luxury text.
                    if (StringUtils.isNotEmpty(giftMessage.getLuxuryType())) {
                        ChatMessage2 sendGiftChatMessage = new ChatMessage2();
                        sendGiftChatMessage.setGiftId(-1);
                        sendGiftChatMessage.setReceiverId(giftMessage.getReceiverId());
                        sendGiftChatMessage.setUid(giftMessage.getUid());
                        sendGiftChatMessage.setNickName(giftMessage.getNickName());
                        sendGiftChatMessage.setAvatar(giftMessage.getAvatar());
                        sendGiftChatMessage.setGender(giftMessage.getGender());
                        sendGiftChatMessage.setReceiverName(giftMessage.getReceiverName());
                        sendGiftChatMessage.setReceiverGender(giftMessage.getReceiverGender());
                        sendGiftChatMessage.setReceiverAvatar(giftMessage.getReceiverAvatar());
                        sendGiftChatMessage.setCostAmount(giftMessage.getCostAmount());
                        sendGiftChatMessage.setLuxuryAndrAnim(giftMessage.getLuxuryAndrAnim());
                        sendGiftChatMessage.setLuxuryContent(giftMessage.getLuxuryContent());
                        sendGiftChatMessage.setLuxuryVerb(giftMessage.getLuxuryVerb());
                        sendGiftChatMessage.setLuxuryType(giftMessage.getLuxuryType());
                        sendGiftChatMessage.setLuxuryAndrPag(giftMessage.getLuxuryAndrPag());
                        sendGiftChatMessage.setReplaceTextIndex(giftMessage.getReplaceTextIndex());
                        sendGiftChatMessage.setReplaceAvatarIndex(giftMessage.getReplaceAvatarIndex());
                        sendGiftList.add(sendGiftChatMessage);
                        // One luxury type also posts its text to the chat as message type 6.
                        if (giftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage2 luxuryContent = new ChatMessage2();
                            luxuryContent.setMessageType(6);
                            luxuryContent.setContent(giftMessage.getLuxuryContent());
                            if (roomMsgHelper != null) {
                                roomMsgHelper.sendMsg(luxuryContent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every gift goes to the short banner strip, whatever happened above.
                addGiftToShortList(giftMessage);
                break;
            case "onGiftContinue":
                //连击
                ComboMessage comboMessage = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ComboMessage.class);
                //连送礼物消息处理
                if (comboMessage == null) return;
                // Combo messages queue on their own list and play on channel 4.
                addGiftContinueToList(comboMessage);
                break;
            case "onKickRoom":
                KickRoomBean info = new Gson().fromJson(pushPacket.getBodyJson().toString(), KickRoomBean.class);
                // Being kicked closes this screen. The kicked user is removed from every list in
                // either case.
                if (info.getUid().equals(SpUtils.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                //房间人员更新
                removeUser(info.getUid());
                break;
            case "onEmceeCandidateAccept":
                //主持候选人接受邀请
                InviteInfo emceeAccept = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        InviteInfo.class);
                if (emceeAccept != null) {
                    // The accepted candidate is added to the emcee list, using onlineList for the
                    // user's data.
                    aucRoomSpeakerHelper.addEmceeUser(emceeAccept.getUid(), onlineList);
                }
                break;
            case "onUnemcee":
                //主持下麦
                UserInfoBean infoBean = new Gson().fromJson(pushPacket.getBodyJson().toString(), UserInfoBean.class);
                if (infoBean != null) {
                    // Clears seat 1 before the checks below read it.
                    aucRoomSpeakerHelper.setSpeakerInfoByPos(null, 1);
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getValidSpeaker(infoBean.getEmceeUid());
                    // You drop to audience, role 2, only if you hold no other seat.
                    if (vipUser == null || StringUtils.isEmpty(vipUser.getUid())) {
                        if (TextUtils.equals(infoBean.getEmceeUid(), UserPrefs.getUid())) {
                            setClientRole(2, infoBean.getEmceeUid());
                        }
                    }
                    mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
                    mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    aucRoomSpeakerHelper.removeEmceeUser(infoBean.getEmceeUid());
                    // An emcee who leaves without another seat also has their mute cleared on the
                    // server.
                    if (TextUtils.equals(infoBean.getEmceeUid(), UserPrefs.getUid())) {
                        SpeakerInfo heldSeat = aucRoomSpeakerHelper.getAllValidSpeaker(infoBean.getEmceeUid());
                        if (heldSeat == null || StringUtils.isEmpty(heldSeat.getUid())) {
                            AuctionSocketApi.muteSeatVip(infoBean.getEmceeUid(), false);
                        }
                    }
                }
                break;
            case "onEmceeCandidateInvite":
                //邀请成为主持候选人
                InviteInfo candidateInvite = new Gson().fromJson(pushPacket.getBodyJson().toString(), InviteInfo.class);
                if (candidateInvite != null) {
                    showInviteEmceeCandidateDialogTip(candidateInvite.getOwnerNickName());
                }
                break;
            case "onEmcee":
                //主持上麦
                EmceeBean emceeBean = new Gson().fromJson(pushPacket.getBodyJson().toString(), EmceeBean.class);
                if (emceeBean != null && emceeBean.getEmceeInfo() != null) {
                    UserInfoBean emceeUser = emceeBean.getEmceeInfo();
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getValidSpeaker(emceeUser.getUid());
                    // A user moving from a vip seat keeps that seat's mute state.
                    if (vipUser != null && TextUtils.equals(vipUser.getUid(), emceeUser.getUid())) {
                        emceeUser.setMute(vipUser.isSpeakerMute());
                    }
                    aucRoomSpeakerHelper.setSpeakerInfoByPos(emceeUser, 1);

                    // Becoming emcee yourself switches to broadcaster, role 1, and applies the
                    // pushed mute to the local stream.
                    if (TextUtils.equals(emceeUser.getUid(), UserPrefs.getUid())) {
                        setClientRole(1, emceeUser.getUid());
                        muteLocalAudioStream(emceeUser.isMute(), emceeUser.getUid());
                    }

                    mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
                    mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    aucRoomSpeakerHelper.addEmceeUser(emceeUser);
                }
                break;
            case "onHeadChange":
                //头像框改变
                HeadChangeInfo headChangeInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), HeadChangeInfo.class);
                String headType = headChangeInfo.getHeadId();
                SpeakerInfo currentUserBean = aucRoomSpeakerHelper.getGuestSpeakers();
                // Only the guest's frame is redrawn.
                if (StringUtils.isNotEmpty(headChangeInfo.getUid()) && StringUtils.isNotEmpty(currentUserBean.getUid()) && headChangeInfo.getUid().equals(currentUserBean.getUid())) {
                    setAnchorImage(mIvMaskAuction, headChangeInfo.getHeadType(), headType);
                }
                break;
            case "onLoverDay":
                //恋人节日消息处理
                QrItem goldenOne = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        QrItem.class);
                // Queued for the broadcast queue.
                addQrList(goldenOne);
                break;
            case "onLoveBind":
                //恋人绑定消息处理
                onBind = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        GiftMessage.class);
                QrItem qrItem = new QrItem();
                qrItem.setAvatar(onBind.getSendAvatar());
                qrItem.setReceiverAvatar(onBind.getReceiveAvatar());
                qrItem.setGender(onBind.getSendGender());
                qrItem.setReceiverGender(onBind.getReceiveGender());
                qrItem.setNickName(onBind.getSendNickName());
                qrItem.setReceiverName(onBind.getReceiveNickName());
                // Type 3 marks a lover-bind item.
                qrItem.setType(3);
                addQrList(qrItem);
                break;
            case "onWorld":
                //全服广播
                BroadcastMessage broadcastMessage =
                        new Gson().fromJson(pushPacket.getBodyJson().toString(),
                                BroadcastMessage.class);
                if (broadcastMessage == null) return;
                // A red-packet broadcast with boardtype 1 becomes type 99999. It counts as this
                // room's when the rid matches or you are seated. Otherwise CommonHelper.isOneAll
                // decides.
                if (broadcastMessage.type.equals("redPacket") && broadcastMessage.boardtype == 1) {
                    QrItem RPbrandInfo = new QrItem();
                    RPbrandInfo.setNickName(broadcastMessage.nickName);
                    RPbrandInfo.setAvatar(broadcastMessage.avatar);
                    RPbrandInfo.setGender(broadcastMessage.gender);
                    RPbrandInfo.setUid(String.valueOf(broadcastMessage.uid));
                    RPbrandInfo.setContent(broadcastMessage.content);
                    RPbrandInfo.setDiamond(broadcastMessage.diamond);
                    RPbrandInfo.setRid(String.valueOf(broadcastMessage.rid));
                    if (rid.equals(String.valueOf(broadcastMessage.rid))) {
                        //本房间
                        RPbrandInfo.setMySelfRoom(true);
                    } else {
                        if (CommonHelper.isSpeaker(this, aucRoomSpeakerHelper.getAllSpeakers())) {
                            //麦上
                            RPbrandInfo.setMySelfRoom(true);
                        } else {
                            RPbrandInfo.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                    }
                    RPbrandInfo.setRoomType(broadcastMessage.roomType);
                    RPbrandInfo.setType(99999);
                    addQrList(RPbrandInfo);
                } else if ("angelBroadCast".equals(broadcastMessage.type)) {
                    //天使公屏
                    QrItem angelQrBean = new QrItem();
                    angelQrBean.setOnWorldType(broadcastMessage.type);
                    angelQrBean.setAngelAvatar(broadcastMessage.angelAvatar);
                    angelQrBean.setTopAvatar(broadcastMessage.topAvatar);
                    angelQrBean.setImg(broadcastMessage.img);
                    angelQrBean.setAngelLevel(broadcastMessage.angelLevel);
                    angelQrBean.setAngelNickName(broadcastMessage.angelNickName);
                    angelQrBean.setTopNickName(broadcastMessage.topNickName);
                    angelQrBean.setAngelGender(broadcastMessage.angelGender);
                    angelQrBean.setTopGender(broadcastMessage.topGender);
                    addQrList(angelQrBean);
                } else if ("confess".equals(broadcastMessage.type)) {
                    //表白公屏
                    QrItem confess = new QrItem();
                    confess.setOnWorldType(broadcastMessage.type);
                    confess.setImg(broadcastMessage.img);
                    confess.setSendAvatar(broadcastMessage.sendAvatar);
                    confess.setReceiverAvatar(broadcastMessage.receiverAvatar);
                    confess.setGender(broadcastMessage.gender);
                    confess.setReceiverGender(broadcastMessage.receiverGender);
                    confess.setContent(broadcastMessage.content);
                    addQrList(confess);
                } else if (TextUtils.equals("activityTopAllTime", broadcastMessage.type)) {//动效消息
                    // Full-screen activity animations go to activeRoomHelper with the content
                    // templates.
                    if(activeRoomHelper!=null){
                        activeRoomHelper.showActivePag(broadcastMessage,mContentMaps);
                    }
                } else {
                    // Normal activity messages from this room are not shown as broadcasts.
                    if (StringUtils.isNotEmpty(String.valueOf(broadcastMessage.rid)) &&
                            rid.equals(String.valueOf(broadcastMessage.rid)) &&
                            "activityNormal".equals(broadcastMessage.fly)
                    ) {
                        //本房间的活动消息，不展示
                    } else {
                        QrItem broadcastItem = new QrItem();
                        broadcastItem.setOnWorldType(broadcastMessage.type);
                        broadcastItem.setImg(broadcastMessage.img);
                        broadcastItem.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        broadcastItem.setAvatar(broadcastMessage.avatar);
                        broadcastItem.setReceiverGender(broadcastMessage.receiverGender);
                        broadcastItem.setReceiverName(broadcastMessage.receiverName);
                        broadcastItem.setNickName(broadcastMessage.nickName);
                        broadcastItem.setGender(broadcastMessage.gender);
                        broadcastItem.setName(broadcastMessage.name);
                        if ("activityUnifyNew".equals(broadcastMessage.type)) {
                            //文案 ID作为key
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                // Templates are reloaded if the map is empty, then the text is
                                // built from the content-map id and its replacements.
                                mContentMaps = ConfigContentHelper.getContentMap(this);
                            }
                            String messageByMapId = ConfigContentHelper.getContentByMapId(mContentMaps, broadcastMessage.getContentMapId(), broadcastMessage.getReplaces());
                            broadcastItem.setContent(messageByMapId);
                        } else {
                            broadcastItem.setContent(broadcastMessage.content);
                        }
                        if (StringUtils.isNotEmpty(broadcastMessage.fly)) {
                            broadcastItem.setOnWorldFly(broadcastMessage.fly);
                            broadcastItem.setJumpAll(false);
                        }
                        addQrList(broadcastItem);
                    }
                }
                break;
            case "onRoomTopAvatar":
                RoomEventInfo roomEventInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), RoomEventInfo.class);
                if (roomEventInfo.isRedPacketRain()) {
                    // Only arms the rain, from 0 to 1. Starting it is left to the gift queue's
                    // empty state.
                    if (redRainCount == 0) {
                        redRainCount += 1;
                        redPacketView.setRedPacketType(roomEventInfo.getRedPacketType());
                    }
                }

                break;

            case "onRedPacketRain":
                //红包雨
                RoomEventInfo rainInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), RoomEventInfo.class);
                // Arms the rain, then starts it at once unless a packet is already showing.
                if (rainInfo.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount += 1;
                        redPacketView.setRedPacketType(rainInfo.getRedPacketType());
                    }
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onMultiGift":
                try {
                    MultiGiftInfo multiGiftInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                            MultiGiftInfo.class);
                    // ActiveRewardHelper swaps the multi gift's icon. A null list restores the
                    // saved order from mMultiGiftList.
                    ActiveRewardHelper.setMultiGift(
                            this,
                            mActiveDialog,
                            multiGiftInfo,
                            giftList,
                            curImageTag,
                            new ListResultCallback() {
                                @Override
                                public void onResult(ArrayList<GiftInfo2> list, String string) {
                                    curImageTag = string;
                                    giftList.clear();
                                    if (list == null) {
                                        giftList.addAll(mMultiGiftList);
                                    } else {
                                        giftList.addAll(list);
                                    }
                                    mGiftContainer.setNormalGifts(giftList, allGiftList);
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onInviteGuest":
                InviteBean inviteMicBean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        InviteBean.class);
                StringBuilder buffer = new StringBuilder();

                // Role 2 names the seat-1 user. Otherwise the pushed nickname follows the owner
                // text; both gender branches add the same word.
                if (inviteMicBean.getRole() == 2) {
                    //主持邀请
                    SpeakerInfo emceeUser = aucRoomSpeakerHelper.getEmceeSpeakers();
                    buffer.append("主持");
                    if (emceeUser != null && StringUtils.isNotEmpty(emceeUser.getUid())) {
                        buffer.append(emceeUser.getStreamName());
                    }
                } else {
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            buffer.append("主播");
                        } else {
                            buffer.append("主播");
                        }
                        buffer.append(inviteMicBean.getNickName());
                    }
                }
                buffer.append("邀请您来上麦");

                int gender = SpUtils.getInt(this, "userGender");
                // Any stored gender other than 2 adds "（本次免费）" to the text.
                if (gender != 2) {
                    SpUtils.getInt(this, "speakerFree");
                    buffer.append("（本次免费）");
                }
                // Closes an older invitation first, so only the newest stays.
                if (inviteDialog != null && inviteDialog.isShow()) {
                    inviteDialog.dismissAllowingStateLoss();
                }
                inviteDialog = DialogUtils.showCommonDialog("上麦邀请",
                        buffer.toString(),
                        "拒绝缘分",
                        "接受邀请",
                        new Callback2<Boolean>() {
                            @Override
                            public void onCall(Boolean bool) {

                            }
                        }, new Callback2<Boolean>() {
                            // Accept checks a bound phone and the up-mic ban, then the
                            // permissions, before goToSpeaker. Reject does nothing.
                            @Override
                            public void onCall(Boolean session) {
                                if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                    return;
                                }
                                boolean isStopUp = SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this);
                                if (!isStopUp) {
                                    goToSpeakerAfterPermission();
                                }

                            }
                        });
                break;
            case "onApply":
                //好友申请
                FriendApply apply = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        FriendApply.class);
                // Requests with gift id 0 or 1000 to 1999 are ignored. For example, 1500 is
                // dropped and 2000 is shown.
                if ((apply.getGiftId() >= 1000 && apply.getGiftId() < 2000) || apply.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(apply);
                break;
            case "onVersionUpdate":
                // onDestroy posts the update event when this is set.
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                cn.torvalor.bean.UserInfo userInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), cn.torvalor.bean.UserInfo.class);
                // Needs a stored user; a push before that is ignored.
                if (AppConfigStore.getInstance().getUser() == null) {
                    return;
                }
                if (userInfo.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = userInfo.getVipRank();
                    // Ten alpha keyframes over 5000 ms form nine segments of about 556 ms: fade in
                    // over the first segment, hold, fade out over the last.
                    levelUpdateAnimator =
                            ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
                    levelUpdateAnimator.setDuration(5000);
                    levelUpdateAnimator.start();
                    LevelViewStyler.updateLevelView(tvLevelUpdate, userInfo.getVipRank());
                }
                break;
            case "onForbid":
                Log.d(TAG, "onBroadCast:onForbid== " + pushPacket.getBodyJson());
                //禁言
                ForbidMessage forbidMessage = new Gson().fromJson(pushPacket.getBodyJson().toString(), ForbidMessage.class);
                // Only your uid is marked banned, for time hours from now. For example, 24 hours
                // gives now + 86,400,000 ms. The refresh event afterwards is posted for any uid.
                if (forbidMessage.getUid().equals(SpUtils.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    long time = System.currentTimeMillis() + forbidMessage.getTime() * 60 * 60 * 1000;
                    enterRoom.setForbidTime(time);
                    ToastUtil.show("您在当前房间被禁言");
                }
                //通知禁言
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_FORBID_DATA, forbidMessage.getUid()));
                break;
            case "onEmceeInvite":
                //主播邀请担任主持
                InviteInfo emceeInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), InviteInfo.class);
                if (emceeInfo != null) {
                    showInviteEmceeDialogTip(emceeInfo.getOwnerNickName());
                }
                break;
            case "onSpeakerLeave":
                //麦上离开
                LeaveBean speakerLeaveBean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        LeaveBean.class);
                // Each uid is added once.
                if (!speakerLeaveList.contains(speakerLeaveBean.getUid())) speakerLeaveList.add(speakerLeaveBean.getUid());
                break;
            case "onSpeakerReAdd":
                //麦上重新进入
                LeaveBean speakerReAddBean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        LeaveBean.class);
                if (speakerLeaveList.contains(speakerReAddBean.getUid())) {
                    speakerLeaveList.remove(speakerReAddBean.getUid());
                }
                break;
            case "onAuctionMute":
                //麦上静音状态变化
                SpeakerMuteInfo muteInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        SpeakerMuteInfo.class);
                // The pushed uid is compared with the owner, seat 1 and the guest seat in turn,
                // and each match redraws its own view.
                if (muteInfo != null) {
                    SpeakerInfo topUser = aucRoomSpeakerHelper.getOwnerSpeakers();
                    SpeakerInfo gameMicUser = aucRoomSpeakerHelper.getEmceeSpeakers();
                    SpeakerInfo topMicUser = aucRoomSpeakerHelper.getGuestSpeakers();

                    if (StringUtils.isNotEmpty(muteInfo.getUid()) && TextUtils.equals(topUser.getUid(), muteInfo.getUid())) {
                        //房主麦
                        setMyTopMicUI(muteInfo.isMute());
                    }
                    if (StringUtils.isNotEmpty(muteInfo.getUid()) && TextUtils.equals(gameMicUser.getUid(), muteInfo.getUid())) {
                        //主持麦
                        mArlRuleContainer.updateMicStatus(muteInfo.isMute());
                    }
                    // For the guest, the video container is also redrawn. A non-guest push for
                    // your own uid only sets the local stream mute.
                    if (StringUtils.isNotEmpty(muteInfo.getUid()) && TextUtils.equals(topMicUser.getUid(), muteInfo.getUid())) {
                        //嘉宾麦
                        aucRoomSpeakerHelper.updateSpeakersRankById(topMicUser.getUid(), muteInfo.isMute());
                        //视频变化
                        mainVideoScreenData(topMicUser.getVideoStatus() == 0, !muteInfo.isMute());
                    } else {
                        if (TextUtils.equals(muteInfo.getUid(), UserPrefs.getUid())) {
                            muteLocalAudioStream(muteInfo.isMute(), muteInfo.getUid());
                        }
                    }
                    // Vip seats and ranked seats take the new mute state in every case.
                    aucRoomSpeakerHelper.updateVipChatSpeakerByUid(muteInfo.getUid(), muteInfo.isMute());
                    mArsmlContainer.updateVipViewStatus(aucRoomSpeakerHelper.getVipChatSpeakerList());
                    aucRoomSpeakerHelper.updateSpeakersRankById(muteInfo.getUid(), muteInfo.isMute());
                    updateRankMuteSpeakerData();
                }
                break;
            case "onVideoStatus":
                //嘉宾视频状态变化
                VideoStatusInfo videoStatusInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        VideoStatusInfo.class);
                SpeakerInfo guestUser = aucRoomSpeakerHelper.getGuestSpeakers();
                guestUser.setVideoStatus(videoStatusInfo.getVideoStatus());
                // Video status 0 is passed as camera on. The mic state comes from the seat's mute
                // flag.
                mainVideoScreenData(guestUser.getVideoStatus() == 0, !guestUser.isSpeakerMute());
                break;
            case "onAuctionStatus":
                //竞拍状态变化
                AuctionStatusInfo auctionStatus = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        AuctionStatusInfo.class);
                // Statuses 0, -1 and -2 end the round. -1 and -2 open the result dialog with that
                // code, -2 also hides the panels, and 0 shows the finish banner.
                if (auctionStatus.getAuctionStatus() == 0 ||
                        auctionStatus.getAuctionStatus() == -1 ||
                        auctionStatus.getAuctionStatus() == -2) {
                    if (auctionStatus.getAuctionStatus() == -1) {
                        SpeakerInfo gameMicUser = aucRoomSpeakerHelper.getGuestSpeakers();
                        mAelvContainer.bindData(-1, gameMicUser, null, null, null);
                    }

                    if (auctionStatus.getAuctionStatus() == -2) {
                        SpeakerInfo gameMicUser = aucRoomSpeakerHelper.getGuestSpeakers();
                        mAelvContainer.bindData(-2, gameMicUser, null, null, null);
                        //停止之前清除掉
                        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
                            mSettingAuctionLayout.setVisibility(View.GONE);
                        }

                        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
                            mAblvAuctionContainer.setVisibility(View.GONE);
                        }
                    }

                    if (auctionStatus.getAuctionStatus() == 0) {
                        mRlFinishContainer.setVisibility(View.VISIBLE);
                        // The text moves to half of 240 dp and back over nine keyframes. A 2600 ms
                        // timer then hides the container.
                        float itemHeight = StringUtils.Dp2Px(this, 240.0F);
                        AnimUtils.generateTranslationYAndAlphaEndAnim(mTvFinishText, new float[]{0.0F,
                                itemHeight / 2, itemHeight / 2, itemHeight / 2,
                                itemHeight / 2, itemHeight / 2, itemHeight / 2, itemHeight / 2,
                                0.0F}).start();
                        Observable.timer(2600, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> mRlFinishContainer.setVisibility(View.GONE));
                    }
                    // false makes an anchor also send speakerOff for the guest.
                    resetAuctionInfo(false);
                } else if (auctionStatus.getAuctionStatus() == 1) {
                    mAuctionStatus = 1;
                    mArlRuleContainer.bindData(1);
                    // Bidding starts with the countdown PAG on channel 3.
                    mEffectAnimHelper.play(new PagEffectInfo.Builder()
                            .setIsAssets(false)
                            .setAnimAni(AppConfig.CND_PAG + "qqs_app_pag_activity_countDown_v1.pag")
                            .setAnimVoice("xq_auction_ani_time_v1.mp3")
                            .build(), 3);
                    // Bidding shows the auction gift, relation and duration sent with the push.
                    loadAuctionInfo(auctionStatus.getAuctionInfo());
                    if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvRightItem.setVisibility(View.VISIBLE);
                        mTvRightItem.setText("流 拍");
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }
                    mTvJpOrInvite.setText("点击竞拍");
                } else if (auctionStatus.getAuctionStatus() == 2) {
                    mAuctionStatus = 2;
                    mArlRuleContainer.bindData(2);
                    mTvRightItem.setVisibility(View.GONE);
                    // A sale shows the success tag and the hammer animation, then the result
                    // dialog 1900 ms later and status 4 after 30 s.
                    auctionSuccessAction();
                    timeDurationData();
                }
                // Runs for every status, so the labels and the gift box seat list follow the new
                // state.
                updateAuctionViewStatus();
                updateAucStatusAni();
                break;
            case "onAuctionRank":
                //竞拍排行
                AuctionRankResult rankResult = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        AuctionRankResult.class);
                speakerRanks = rankResult.getAuctionRank();
                // An empty rank only drops you to audience if you are off every seat.
                if (CommonHelper.isEmpty(speakerRanks)) {
                    offOtherAudience();
                    return;
                }
                // Keeps the first three. subList is a view of the pushed list.
                if (speakerRanks.size() > 3) {
                    speakerRanks = speakerRanks.subList(0, 3);
                }
                // While bidding, any rank turns the anchor's right button into a deal.
                if (mAuctionStatus == 1) {
                    if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvRightItem.setVisibility(View.VISIBLE);
                        mTvRightItem.setText("成 交");
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }
                }
                //同步排行用户的静音状态
                for (int i = 0; i < speakerRanks.size(); i++) {
                    // Ranked users keep the mute state of a seat they hold. If you are ranked and
                    // hold no seat, the mute follows the microphone permission and is sent to the
                    // server.
                    UserInfoBean user = speakerRanks.get(i);
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getAllValidSpeaker(user.getUid());
                    if (vipUser != null && StringUtils.isNotEmpty(vipUser.getUid())) {
                        user.setMute(vipUser.isSpeakerMute());
                    } else {
                        if (TextUtils.equals(user.getUid(), UserPrefs.getUid())) {
                            if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                                user.setMute(false);
                                AuctionSocketApi.muteSeatVip(user.getUid(), false);
                            } else {
                                user.setMute(true);
                                AuctionSocketApi.muteSeatVip(user.getUid(), true);
                            }
                        }
                    }
                }
                //UI 数据逻辑
                for (int i = 0; i < speakerRanks.size(); i++) {
                    UserInfoBean rankUser = speakerRanks.get(i);
                    // Rank 0, 1 and 2 are passed as indices 2, 3 and 4.
                    setChatSpeaker((i + 2), rankUser);
                }
                updateAuctionViewStatus();
                settingSpeakerData();
                // Updates the rank list and the seats derived from it, then drops you to audience
                // if you are ranked but unseated.
                aucRoomSpeakerHelper.diffAuctionRankList(speakerRanks);
                offOtherAudience();
                break;
            case "onAuctionInvite":
                InviteInfo inviteInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        InviteInfo.class);
                if (inviteInfo != null) {
                    // Style 3 is the paid invitation; any other style shows the free one.
                    if (inviteInfo.getStyle() == 3) {
                        showInviteVipCostDialogTip(inviteInfo);
                        return;
                    }
                    showFreeInviteVipDialogTip(inviteInfo);
                }
                break;
            case "onAuctionVip":
                SpeakerOnAction speakerOnAction = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        SpeakerOnAction.class);
                if (speakerOnAction != null) {
                    // The pushed index selects the vip seat, and its old uid is kept for the
                    // unmute check below.
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getVipChatSpeakerList().get(speakerOnAction.getIndex());
                    String oldVipUserId = vipUser.getUid();
                    if (speakerOnAction.isOn()) {
                        // Taking a seat yourself switches you to broadcaster, role 1.
                        boolean isLocalUpVip = TextUtils.equals(UserPrefs.getUid(), speakerOnAction.getUser().getUid());
                        if (isLocalUpVip) {
                            //自己上麦
                            setClientRole(1, speakerOnAction.getUser().getUid());
                        }
                        // A user who already holds another seat keeps that seat's mute state, and
                        // the local stream follows it. Otherwise you start unmuted.
                        SpeakerInfo heldSeat = aucRoomSpeakerHelper.getValidSpeaker(speakerOnAction.getUser().getUid());
                        if (heldSeat != null && StringUtils.isNotEmpty(heldSeat.getUid())) {
                            vipUser.setSpeakerMute(heldSeat.isSpeakerMute());
                            aucRoomSpeakerHelper.updateVipSpeakersRankById(heldSeat.getUid(), heldSeat.isSpeakerMute());
                            if (isLocalUpVip) {
                                muteLocalAudioStream(heldSeat.isSpeakerMute(), speakerOnAction.getUser().getUid());
                            }
                        } else {
                            if (isLocalUpVip) {
                                muteLocalAudioStream(false, speakerOnAction.getUser().getUid());
                            }
                        }
                        aucRoomSpeakerHelper.updateVipChatSpeakerInfo(speakerOnAction.getIndex(), speakerOnAction, vipUser.isSpeakerMute());
                    } else {
                        //下麦
                        SpeakerInfo heldSeat = aucRoomSpeakerHelper.getValidSpeaker(vipUser.getUid());
                        // Leaving a vip seat drops you to audience only if you hold no other seat.
                        if (heldSeat == null || StringUtils.isEmpty(heldSeat.getUid())) {
                            if (TextUtils.equals(vipUser.getUid(), UserPrefs.getUid())) {
                                setClientRole(2, vipUser.getUid());
                            }
                        }
                        aucRoomSpeakerHelper.updateVipChatSpeakerInfo(speakerOnAction.getIndex(), null, false);
                        // If you held this seat and now hold none, your mute is cleared on the
                        // server.
                        if (TextUtils.equals(oldVipUserId, UserPrefs.getUid())) {
                            SpeakerInfo anyHeldSeat = aucRoomSpeakerHelper.getAllValidSpeaker(oldVipUserId);
                            if (anyHeldSeat == null || StringUtils.isEmpty(anyHeldSeat.getUid())) {
                                AuctionSocketApi.muteSeatVip(oldVipUserId, false);
                            }
                        }
                    }
                    // Redraws only the changed vip seat.
                    mArsmlContainer.updateVipUiChange(speakerOnAction.getIndex(), aucRoomSpeakerHelper.getVipChatSpeakerList().get(speakerOnAction.getIndex()));
                }
                break;
            default:
                break;
        }
    }

    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(aucRoomSpeakerHelper.getAllSpeakers());
    }

    // 请求上麦/取消上麦结果处理
    private void addApplyDel(ApplyUser vv) {
        // Drops this uid from the applicants and clears both apply flags on its row.
        for (int i = 0; i < applyUserList.size(); i++) {
            ApplyUser appliedUser = applyUserList.get(i);
            if (appliedUser.getUid().equals(vv.getUid())) {
                applyUserList.remove(appliedUser);
            }
        }
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(vv.getUid())) {
                ChatMessage2 bet = onlineList.get(i);
                bet.setSpeakerApply(false);
                bet.setFishInvite(false);
            }
        }
        // Your own withdrawal resets the apply icon, and the label when the guest seat is empty.
        if (vv.getUid().equals(SpUtils.getString(this, "userId"))) {
            applyed = false;
            ImageUtils.showImg(this, com.ixvafen.qianshou.R.mipmap.res_ki3o7zsm, btn_apply, false);
            if (StringUtils.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                mTvJpOrInvite.setText("我要上麦");
            }
        }
        updateOnlineCount();
    }

    private void auctionSuccessAction() {
        mTvHaveAuctionSuccess.setVisibility(View.VISIBLE);
        mArsmlContainer.auctionSuccess();
    }

    private void updateAucStatusAni() {
        // Status 1 shows the bidding animation; every other status shows the idle one.
        if (mAuctionStatus == 1) {
            ImageUtils.showWebPAnim("xq_auction_icon_btnPlay_iSpt.webp", mAuctionAniIv, StringUtils.dip2Pixel(50.0F));
        } else {
            ImageUtils.showWebPAnim("xq_auction_icon_btnNobody_iSpt.webp", mAuctionAniIv, StringUtils.dip2Pixel(50.0F));
        }
    }

    private void exitRoom(int type, final String roomNum) {
        // Clears the owner flag first, so later checks in the teardown see a non-owner.
        aucRoomSpeakerHelper.setOwner(false);
        this.mLifeHandler.removeMessages(HANDLER_GIFT_STATE);
        GiftBoxView mGiftContainer = this.mGiftContainer;
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        // Empties the gift target, so the next room does not open the gift box on the old user.
        if (getIntent() != null) {
            getIntent().putExtra("giftToUid", "");
        }
        // Types 1, 2 and 5 close this screen and open another entry screen with the new room
        // number. Any other type only does the cleanup above.
        if (type == 1 || type == 2) {
            finish();
            RoomEntryActivity.startActivity(this, roomNum, String.valueOf(type), false, false);
        } else if (type == 5) {
            finish();
            RoomOwnerEntryActivity.startActivity(this, roomNum, String.valueOf(type), false);
        }
        else if (type == 7) {
            // Type 7 stays in this activity. It leaves the room, lets leaveRoom run again, closes
            // the room chat screen and rebuilds the whole screen with initView.
            leaveRoom();
            mIsLeaving = false;
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_CHAT_CLOSE));
            initView();
        }
    }

    // 更新礼物消息
    private void updateGiftMessage(ChatMessage2 bet) {
        // Gift messages reach the chat only through the filter, which chooses which ones to pass
        // on.
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(bet);
        }
    }

    /**
     * 倒计时逻辑
     */
    private void timeDurationData() {
        // The hammer plays on channel 3 at once. The result appears 1900 ms later.
        mEffectAnimHelper.play(new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + "qqs_app_pag_activity_hitHammer_v1.pag")
                .setAnimVoice("xq_auction_ani_hit_v1.mp3")
                .build(), 3);
        mAelvContainer.setCurTime(mCurTime);

        // The top bidder is read now, before the 1900 ms delay, so it is the one shown in the
        // result.
        SpeakerInfo giftMaxSpeaker = mArsmlContainer.getChatRankOne();

        Observable.timer(1900, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long integer) throws Exception {
                        // After 1900 ms the sold dialog shows the guest, the top bidder, the
                        // relation and the gift. The panels close and anchors get the end button.
                        SpeakerInfo tsAnchor = aucRoomSpeakerHelper.getGuestSpeakers();
                        mAelvContainer.bindData(0, tsAnchor, giftMaxSpeaker, mCurRelation, mCurAuctionGift);
                        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
                            mSettingAuctionLayout.setVisibility(View.GONE);
                        }
                        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
                            mAblvAuctionContainer.setVisibility(View.GONE);
                        }
                        if (aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("结 束");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                });
        // 30秒后若状态仍为 2，则改为 4
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long integer) throws Exception {
                        // Moves to 4 only if the status is still 2 after 30 s. A reset or a new
                        // round in between leaves the status alone.
                        if (mAuctionStatus == 2) {
                            mAuctionStatus = 4;
                            mArlRuleContainer.bindData(mAuctionStatus);
                        }
                    }
                });
    }


    private void reLoginReset() {
        SpeakerInfo mq = aucRoomSpeakerHelper.getGuestSpeakers();
        // After a reconnect with no guest, the empty seat and an empty video container come back.
        if (mq == null || StringUtils.isEmpty(mq.getUid())) {
            mRlHaveContainer.setVisibility(View.GONE);
            mRlEmptyContainer.setVisibility(View.VISIBLE);
            mFlVideoContainer.removeAllViews();
        }
    }

    /**
     * Clears the current round, labels and panels and resets every seat from index 2. isDestroy
     * true means the guest is already gone, so no unspeaker request is sent. false lets an anchor
     * send speakerOff first.
     */
    private void resetAuctionInfo(boolean isDestroy) {
        mCurRelation = null;
        mCurAuctionGift = null;
        mCurTime = null;
        mTvHaveAuctionSuccess.setVisibility(View.GONE);
        mAuctionStatus = 0;
        mArlRuleContainer.bindData(mAuctionStatus);
        mIvMaskAuction.setVisibility(View.GONE);
        mIvSettingRelationIcon.setImageResource(com.ixvafen.qianshou.R.mipmap.res_22668g8u);
        mIvSettingGiftIcon.setImageResource(com.ixvafen.qianshou.R.mipmap.res_bxs9rpqo);
        mTvSettingTitle.setText("拍卖关系");
        mTvSettingContent.setText("未设置");
        mTvSettingGiftTitle.setText("底价礼物");
        mTvSettingGiftContent.setText("未设置");
        if (aucRoomSpeakerHelper.isAnchor()) {
            mTvJpOrInvite.setText("邀请上麦");
            if (!isDestroy) {
                speakerOff();
            }
            // An anchor who owns seat 0 goes back to broadcaster with that seat's mute state.
            checkOwnerRole();
        } else {
            mTvJpOrInvite.setText("我要上麦");
        }
        mTvRightItem.setVisibility(View.GONE);
        String userId = SpUtils.getString(AuctionRoomActivity.this, "userId");
        mRlHaveContainer.setVisibility(View.GONE);
        mRlEmptyContainer.setVisibility(View.VISIBLE);
        mArsmlContainer.leaveStatusData();
        if(speakerRanks != null){
            speakerRanks.clear();
        }
        // Index 2 and up are reset, the guest seat included. Any video bound to those users is
        // removed first.
        for (int i = 2; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
            SpeakerInfo mq = aucRoomSpeakerHelper.getChatSpeakerList().get(i);
            if (StringUtils.isNotEmpty(mq.getUid())) {
                removeVideo(mq.getUid(), mq.getUid().equals(userId), i);
            }
            mq.resetSpeaker();
            aucRoomSpeakerHelper.getChatSpeakerList().set(i, mq);
            mArsmlContainer.setSpeakerUIChange(i, mq);
        }
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
            mSettingAuctionLayout.setVisibility(View.GONE);
        }
        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
            mAblvAuctionContainer.setVisibility(View.GONE);
        }
        mArsmlContainer.clearCacheAni();
        // The gift box gets the new seat list. Then you drop to audience if you are ranked but no
        // longer seated.
        updateAllChatSpeakers();

        offOtherAudience();
    }

    private void offOtherAudience() {
        // Nothing happens without a rank list.
        final ArrayList<UserInfoBean> auctionRankList = aucRoomSpeakerHelper.getAuctionRankList();
        if (CommonHelper.isEmpty(auctionRankList)) {
            return ;
        }
        final ArrayList<SpeakerInfo> filterSpeakers = aucRoomSpeakerHelper.getAllSpeakers();
        final List<String> list = new ArrayList<>();
        for (SpeakerInfo mq : filterSpeakers) {
            if (StringUtils.isNotEmpty(mq.getUid())) {
                list.add(mq.getUid());
            }
        }
        for (UserInfoBean bean : auctionRankList) {
            // Only your own uid is checked. Being ranked while holding no seat means audience,
            // role 2.
            if (!list.contains(bean.getUid()) && TextUtils.equals(bean.getUid(), UserPrefs.getUid())) {
                setClientRole(2, bean.getUid());
            }
        }

    }

    private void checkOwnerRole() {
        SpeakerInfo mq = aucRoomSpeakerHelper.getOwnerSpeakers();
        // Only the owner's own device switches to broadcaster with the seat's mute state.
        if (StringUtils.isNotEmpty(mq.getUid()) && TextUtils.equals(mq.getUid(), UserPrefs.getUid())) {
            setClientRole(1, mq.getUid());
            muteLocalAudioStream(mq.isSpeakerMute(), mq.getUid());
        }
    }

    private void speakerOff() {
        String sId = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
        // Nothing is sent while the guest seat is empty. The reply is ignored.
        if (StringUtils.isEmpty(sId)) return;
        try {
            /* 主播将用户下麦
             * route chat.chatHandler.unspeakerOne
             * body: index 麦位;speakerId： 用户id*/
            final JSONObject obj = new JSONObject();
            // Index 0 is the guest seat.
            obj.put("index", 0);
            obj.put("speakerId", sId);
            TorvalorApplication.getClient().request("chat.chatHandler.unspeakerOne", obj.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    // 加载拍卖信息
    private void loadAuctionInfo(GiftRelationIds mRelation) {
        if (mRelation == null){
            return;
        }
        // All three ids at 0 mean nothing has been set.
        if (mRelation.getGiftId() == 0 && mRelation.getRelationId() == 0 && mRelation.getTimeId() == 0) {
            return;
        }
        // Looks the entries up in the stored config by id. Any of them may be null and is then
        // skipped.
        mCurTime = mAuctionHelper.getDurationById(mAuctionConfigBean, mRelation.getTimeId());
        mCurRelation = mAuctionHelper.getRelationById(mAuctionConfigBean, mRelation.getRelationId());
        mCurAuctionGift = mAuctionHelper.getAuctionGiftById(mRelation.getGiftId());
        if (mCurRelation != null) {
            if (StringUtils.isNotEmpty(mCurRelation.getIcon())) {
                String url = AppConfig.CND_BG + mCurRelation.getIcon();
                ImageUtils.showImg(this, url, mIvSettingRelationIcon, true);
            }
            mTvSettingTitle.setText(mCurRelation.getRelation());
        }
        if (mCurTime != null) {
            String desc;
            // Seconds are shown in the largest fitting unit, using integer division. For example,
            // 1800 gives "30分", 5400 gives "1小时" and 172800 gives "2天".
            if (mCurTime.getDuration() < 3600) {
                desc = String.format("%d分", mCurTime.getDuration() / 60);
            } else if (mCurTime.getDuration() < 24 * 3600) {
                desc = String.format("%d小时", mCurTime.getDuration() / 3600);
            } else {
                desc = String.format("%d天", mCurTime.getDuration() / (24 * 3600));
            }
            mTvSettingContent.setText(desc);
        }
        if (mCurAuctionGift != null) {
            if (StringUtils.isNotEmpty(mCurAuctionGift.getImg())) {
                String url = AppConfig.CND_GIFT + mCurAuctionGift.getImg();
                ImageUtils.showImg(this, url, mIvSettingGiftIcon, true);
            }
            mTvSettingGiftTitle.setText(mCurAuctionGift.getName());
            // The price is shown as the gift's diamond value in roses. The seat layout keeps the
            // gift for its own display.
            mTvSettingGiftContent.setText(mCurAuctionGift.getDiamond() + "玫瑰");
            mArsmlContainer.setAucGiftBean(mCurAuctionGift);
        }

    }

    /**
     * Local events run on the main thread. Some repeat socket results so the UI changes happen
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            case EventMessage.EVENT_ROOM_AUC_USER_OFF_MIC:
                // 下麦
                if (message.object instanceof String) {
                    String seatUid = (String) message.object;
                    // Taking someone off a seat. With empty content and the seat-1 uid, the emcee
                    // seat is cleared. Otherwise the seat index is looked up and the user is
                    // removed from it.
                    if (StringUtils.isEmpty(message.getContent())
                            && TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), seatUid)) {
                        AuctionSocketApi.offEmceeSeat();
                        break;
                    }
                    Pair<Integer, SpeakerInfo> pair = aucRoomSpeakerHelper.getSpeakerByUid(seatUid);
                    if (pair != null) {
                        AuctionSocketApi.offSeatVip(pair.first, seatUid);
                    }
                }
                break;
            case EventMessage.EVENT_ROOM_AUC_USER_OFF_AUDIO:
                // 闭麦或者开麦
                if (message.object instanceof String) {
                    String seatUid = (String) message.object;
                    // Toggles the mute of the seat-1 user or of the found seat, sending the
                    // opposite of its current state.
                    if (TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), seatUid)) {
                        AuctionSocketApi.muteSeatVip(seatUid, !aucRoomSpeakerHelper.getEmceeSpeakers().isSpeakerMute());
                        break;
                    }
                    Pair<Integer, SpeakerInfo> pair = aucRoomSpeakerHelper.getSpeakerByUid(seatUid);
                    if (pair != null) {
                        AuctionSocketApi.muteSeatVip(seatUid, !pair.second.isSpeakerMute());
                    }
                }
                break;
            case EventMessage.EVENT_REFRESH_FORBID_DATA:
            case EventMessage.EVENT_REFRESH_FORBID:
                // Marks every matching row as banned. Anchors get a toast only for event type
                // 20014.
                for (ChatMessage2 socketUser : onlineList) {
                    if (message.getContent().equals(socketUser.getUid())) {
                        socketUser.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }

                if (message.getType() == 20014 && aucRoomSpeakerHelper != null && aucRoomSpeakerHelper.isAnchor()) {
                    ToastUtil.show("该用户已被禁言");
                }
                break;
            case EventMessage.EVENT_RECONNECT_FAILED:
                // alertDialog comes from the base class and shows once, however often the failure
                // repeats.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case EventMessage.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM: {
                // 附近的人，过滤掉黑名单用户
                NearbyInfo nearbyInfo = new Gson().fromJson(message.getMessage().getBodyJson().toString(), NearbyInfo.class);
                // Replaces the nearby list, leaving out black-listed users. The confirm row shows
                // only when some remain.
                nearbyUserList.clear();
                if (nearbyInfo != null && nearbyInfo.getUserList() != null && nearbyInfo.getUserList().size() > 0) {
                    Iterator<NearbyInfo.NearUser> iterator = nearbyInfo.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearbyInfo.NearUser user = iterator.next();
                        if (user != null && BlackListHelper.isHasBlackList(this, user.getUid())) {
                            iterator.remove();
                        }
                    }
                    nearbyUserList.addAll(nearbyInfo.getUserList());
                }
                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                if (part2Adapter.getItemCount() > 0) {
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
                break;
            }
            case EventMessage.EVENT_CAHT_ROOM_NOTIFY: {
                // 进入房间
                if (enterRoom != null) {
                    // Applies the enter reply in order: seats, owner view, video reset, header,
                    // vip seats, seat 1, then the auction status and info. Channel setup
                    // (initRoom) comes last, after the data it reads.
                    aucRoomSpeakerHelper.enterRoom(enterRoom);
                    if (enterRoom.getOwnerInfo() != null) {
                        mArsmlContainer.setOwnerInfo(enterRoom.getOwnerInfo());
                        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    }
                    reLoginReset();
                    agoraConfig = enterRoom.getAgoraConfig();
                    aucRoomHeadTopHelper.setViewData(enterRoom);
                    // The header's mic icon follows the owner seat's mute flag.
                    aucRoomHeadTopHelper.updateMicStatus(aucRoomSpeakerHelper.getOwnerSpeakers().isSpeakerMute());
                    mArsmlContainer.enterRoom(aucRoomSpeakerHelper.getVipChatSpeakerList());
                    mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
                    // Copies the status from the reply and passes it to the rule view at once.
                    mAuctionStatus = enterRoom.getAuctionStatus();
                    mArlRuleContainer.bindData(mAuctionStatus);
                    if (enterRoom.getAuctionInfo() != null) {
                        if (enterRoom.getAuctionInfo().getGiftId() == 0
                                && enterRoom.getAuctionInfo().getRelationId() == 0
                                && enterRoom.getAuctionInfo().getTimeId() == 0) {
                            mTvRightItem.setVisibility(View.GONE);
                        } else {
                            // With real ids, the info is loaded and anchors get the no-sale
                            // button. Later rank data may turn it into a deal.
                            loadAuctionInfo(enterRoom.getAuctionInfo());
                            if (aucRoomSpeakerHelper.isAnchor()) {
                                mTvRightItem.setVisibility(View.VISIBLE);
                                mTvRightItem.setText("流 拍");
                            } else {
                                mTvRightItem.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }

                    //主持人头像
                    if (!CommonHelper.isEmpty(enterRoom.getSpeaker())) {
                        // A first speaker in status 0 moves the auction to 3, the reserve setting.
                        // In other statuses the label becomes "点击竞拍". Either way the frame and
                        // labels are redrawn.
                        ArrayList<UserInfoBean> _speaker = enterRoom.getSpeaker();
                        if (_speaker != null && _speaker.size() > 0) {
                            if (_speaker.get(0) != null) {
                                if (mAuctionStatus == 0) {
                                    mAuctionStatus = 3;
                                    mArlRuleContainer.bindData(3);
                                } else {
                                    mTvJpOrInvite.setText("点击竞拍");
                                }
                                updateAuctionViewStatus();
                                setAnchorImage(mIvMaskAuction, _speaker.get(0).getHeadType(), _speaker.get(0).getHeadId());
                            } else if (aucRoomSpeakerHelper.isAnchor()) {
                                mTvJpOrInvite.setText("邀请上麦");
                            } else {
                                mTvJpOrInvite.setText("我要上麦");
                            }
                            SpeakerInfo _guestSpeakerData = aucRoomSpeakerHelper.getGuestSpeakers();

                            // 特殊麦位
                            if (StringUtils.isNotEmpty(_guestSpeakerData.getUid())) {
                                // Draws a seated guest's video and mic state from the seat.
                                setGuestSpeakerViewData(_guestSpeakerData.getVideoStatus() == 0,
                                        !_guestSpeakerData.isSpeakerMute());
                            }
                        }
                    } else if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvJpOrInvite.setText("邀请上麦");
                    } else {
                        mTvJpOrInvite.setText("我要上麦");
                    }

                    // Redraws seats 3 and up.
                    settingSpeakerData();

                    if (!CommonHelper.isEmpty(enterRoom.getAuctionRank())) {
                        // Ranks from the reply replace speakerRanks. The deal button shows only
                        // for anchors while bidding.
                        speakerRanks = enterRoom.getAuctionRank();
                        if (enterRoom.getAuctionStatus() == 1 && aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                        updateAuctionViewStatus();
                    }

                    // onlineList is rebuilt from the reply, skipping hidden users, and the raw
                    // list is also appended to mEnterRoomUsers.
                    onlineList.clear();
                    if (!CommonHelper.isEmpty(enterRoom.getUsers())) {
                        for (ChatMessage2 user : enterRoom.getUsers()) {
                            // 隐身用户不加入在线列表
                            if (StringUtils.isNotEmpty(user.getSpeakerHide())
                                    && ("2".equals(user.getSpeakerHide()) || "1".equals(user.getSpeakerHide()))) {
                                continue;
                            }
                            addUser(user);
                        }
                        mEnterRoomUsers.addAll(enterRoom.getUsers());
                    }

                    // A room entered after a sale shows the success state and still moves to 4
                    // after 30 s. The old timer is disposed first, so only one runs.
                    if (mAuctionStatus == 2) {
                        auctionSuccessAction();
                        // 拍卖成功30秒后进入结束状态
                        if (mAuctionEndDisposable != null) mAuctionEndDisposable.dispose();
                        mAuctionEndDisposable = Observable.timer(30L, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        mAuctionStatus = 4;
                                        mArlRuleContainer.bindData(mAuctionStatus);
                                        if (aucRoomSpeakerHelper.isAnchor()) {
                                            mTvRightItem.setVisibility(View.VISIBLE);
                                            mTvRightItem.setText("结 束");
                                        } else {
                                            mTvRightItem.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }

                    runOnUiThread(() -> {
                        // Moves the multi gift to position 1, with its icon swapped and the old
                        // icon kept. For example, [a, b, c, X] becomes [a, X, b, c]. The list is
                        // also saved as JSON; without a multi gift the saved value is "".
                        if (StringUtils.isNotEmpty(enterRoom.getMultiGiftId())) {
                            mMultiGiftList.clear();
                            mMultiGiftList.addAll(giftList);
                            for (int i = 0; i < giftList.size(); i++) {
                                if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                    GiftInfo2 cIvokeEntity = giftList.get(i);
                                    curImageTag = cIvokeEntity.getIcon();
                                    cIvokeEntity.setIcon(enterRoom.getMultiImg());
                                    giftList.remove(cIvokeEntity);
                                    // 暴击礼物放到第二个
                                    giftList.add(1, cIvokeEntity);
                                    break;
                                }
                            }
                            SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(giftList));
                            try {
                                if (!giftList.isEmpty()) mGiftContainer.setNormalGifts(giftList, allGiftList);
                            } catch (Exception e) {
                            }
                            return;
                        }
                        SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");
                    });

                    // Recomputes the chat ban. initRoom must come last because it reads
                    // enterRoom's Agora config.
                    isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, enterRoom);
                    initRoom();
                    updateAucStatusAni();
                    break;
                }
                // 没有房间信息时，与 16003 一样关闭在线列表
            }
            case EventMessage.EVENT_INVITE_SEND_NO_TIP: {
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    // The row position is carried in the message's time field. A stale position is
                    // swallowed by the catch.
                    int _position = (int) message.getTime();
                    ChatMessage2 newSightEntity = onlineList.get(_position);
                    newSightEntity.setSpeakerApply(false);
                    onlineList.set(_position, newSightEntity);
                    part1Adapter.notifyItemChanged(_position);
                } catch (Exception e) {
                }
                break;
            }
            case EventMessage.EVENT_ERROR_ON_SOCKET:
                // The toast shows only while visible. A rose shortage also refreshes the balance
                // and arms the charge picker.
                if (visiableToUser) {
                    ToastUtil.show(message.getContent());
                }
                if ("玫瑰不足".equals(message.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            // 选择充值商品后下单
                            if (o instanceof ChargeGoods) {
                                Log.d(TAG, "onConfirm:BZG== " + o.toString());
                                if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                    return;
                                }

                                fromBD = false;
                                ChargeGoods payGoodsEntity = (ChargeGoods) o;
                                goodsCount = payGoodsEntity.getDiamond();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", payGoodsEntity.getId());
                                params.put("goodsType", "diamond");
                                // mMoneyType still holds what the failing action set, such as 101,
                                // 102 or 109.
                                params.put("source", mMoneyType);
                                int _chargeType = payGoodsEntity.getChargeType();
                                switch (_chargeType) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                    default:
                                }
                            }
                        }
                    });
                }
                break;
            case EventMessage.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(message.getContent());
                // Clears the flag read by the egg feature.
                isActive = false;
                break;
            case EventMessage.EVENT_ERROR_ON_ROOM_DESTROY:
                // Leaves the room, then falls through to the next case to close the gift box,
                // keyboard and dialogs.
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                // 离开房间后同样关闭弹框
            case EventMessage.EVENT_ERROR_ON_ROOM_DESTROY_INIT: {
                RoomInfo object = (RoomInfo) message.object;

                // Shared with a failed enter. It does not finish the activity.
                mGiftContainer.giftBoxUiShow(false);
                roomInputView.hideSoftInput();
                dismissDialog();     // 关闭所有弹框
                break;
            }
            case EventMessage.EVENT_INVITE_SEND: {
                try {
                    // Clears the invited row's apply flag. Then the panel closes with a toast
                    // whether or not a row was found.
                    int _position2 = (int) message.getTime();
                    ChatMessage2 _newSightEntity2 = onlineList.get(_position2);
                    _newSightEntity2.setSpeakerApply(false);
                    onlineList.set(_position2, _newSightEntity2);
                    part1Adapter.notifyItemChanged(_position2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;
            }
            case EventMessage.EVENT_APPLY_SEND:
                // Marks your apply as pending and refreshes the icon and queue count.
                applyed = true;
                ImageUtils.showImg(this, com.ixvafen.qianshou.R.mipmap.res_4oulkol2, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);     // 申请上麦红点显示
                updateOnlineCount();
                ToastUtil.show("拍卖申请已发送");
                break;
            case EventMessage.EVENT_MESSAGE_SEND:
                if (roomInputView != null) {
                    roomInputView.onEvent(message);
                }
                break;
            case EventMessage.EVENT_ARGO_ROOM_CLOSE:
                // Leaving comes before finish(), and mIsLeaving stops onDestroy from sending it
                // again.
                leaveRoom();
                finish();
                break;
            case EventMessage.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // After a relogin the room is entered again, and the reply rebuilds everything.
                enterRoom();
                break;
            case EventMessage.EVENT_ROOM_CREATE_FAILED:
                // Closes only while visible.
                if (visiableToUser) {
                    finish();
                }
                break;
            case EventMessage.EVENT_PAY_SUCCESS:
                // WeChat returned success. The server confirms with the stored order id, and the
                // 10062 reply updates the balance.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case EventMessage.EVENT_EXCLUSIVE_ERROR:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            case EventMessage.EVENT_KICK:
                ToastUtil.show("该用户已被踢出");
                // Marks the first matching row as banned and refreshes the full list.
                for (int i = 0; i < onlineList.size(); i++) {
                    if (message.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case EventMessage.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                // A payment push already changed the balance, so the 10062 handler will not add
                // goodsCount again.
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case EventMessage.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            case EventMessage.EVENT_CHECK_PHONE_BIND:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case EventMessage.EVENT_RED_RAIN:
                // Shows the rain reward, then advances the gift queue, which may start the next
                // round.
                redPacketView.clearAnimator();
                redPacketView.showReward(message.getMessage());
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
                break;
            case EventMessage.EVENT_RED_RAIN_INVITE:
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "", userPresenter);
                break;
            case EventMessage.EVENT_GET_GIFT_DATA:
                showGiftChoose(0);
                break;
            case EventMessage.EVENT_ON_CHANGE_GIFT_DATA:
                if (!"onMultiGift".equals(message.getContent())) {
                    parseGift();
                }
                break;
            case EventMessage.EVENT_AUCTION_GIFT_STATE: {
                int _index = message.getIndex();
                GiftInfo2 gift = message.getGift();
                // Bids go to the guest seat with money type 101. The "auction" type makes sendGift
                // check the local balance before sending.
                mMoneyType = 101;
                SpeakerInfo guestSeat = aucRoomSpeakerHelper.getGuestSpeakers();
                sendGift(gift, guestSeat.getUid(), "auction", _index, guestSeat);
                break;
            }
            case EventMessage.EVENT_SEND_GIFT_OWNER: {
                // Ignored within 500 ms of the last accepted click. Time 1 opens the picker at the
                // index from time2; anything else sends one diamond gift to the owner.
                if (isFastDoubleClick()) {
                    return;
                }

                long time = message.getTime();
                int _index = (int) message.getTime2();

                if (time == 1L) {
                    showGiftChoose(_index);
                    return;
                }

                if (diamondGift != null) {
                    mMoneyType = 109;
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) {
                        return;
                    }
                    sendGift(diamondGift, aucRoomSpeakerHelper.getOwnerSpeakers().getUid(), "", 1, aucRoomSpeakerHelper.getOwnerSpeakers());
                    ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
                break;
            }
            case EventMessage.EVENT_GET_USER_MAIN_PAGE: {
                SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtils.isNotEmpty(guestSpeakers.getUid())) {
                    userPresenter.getMainPage(guestSpeakers.getUid(), 10005);
                }
                break;
            }
            case EventMessage.EVENT_RED_RAIN_START:
                if (null != redHandler) {
                    // Schedules the next rain round 15 s later on redHandler.
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            case EventMessage.EVENT_BLOCK_CLOSE_PAGE_STATE: {
                // 房主把自己拉黑时退出房间
                String content = message.getContent();
                // Leaves when the owner has black-listed you. Content "0" picks the "you left"
                // toast and anything else picks the "removed" toast.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null
                        && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(content)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            }
            case EventMessage.EVENT_RECHARGE_STATE:
                goToCharge();
                break;
            case EventMessage.EVENT_USER_PERSONAL_DIALOG_STATE: {
                String _uid = message.getContent();
                userPresenter.getMainPage(_uid, 10005);
                break;
            }
            case EventMessage.EVENT_AGORA_VOICE_CONFIG_STATE:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case EventMessage.EVENT_REFRESH_CHEST_ROOM: {
                // 切换到其他房间
                RoomKey switchInfo = (RoomKey) message.object;
                // In the fish-invite mode, the new room is applied to instead of switched to.
                if (AppConfigUtil.isFishRoomInvite()) {
                    AppConfigUtil.fishRoomApply(switchInfo.getRid(), null);
                    return;
                }
                // roomType and rid take the new values before exitRoom, so a type 7 rebuild enters
                // the new room.
                roomType = "" + switchInfo.getRoomType();
                rid = switchInfo.getRid();
                exitRoom(switchInfo.getRoomType(), rid);
                break;
            }
            default:
                break;
        }
    }


    private void setAnchorImage(ImageView mIvAuctionMask, String headType, String headId) {
        // The frame shows whenever headType is non-empty. It is hidden only when both values are
        // empty; a headId with no headType leaves the view as it was.
        if (StringUtils.isNotEmpty(headId)) {
            if (StringUtils.isNotEmpty(headType)) {
                mIvAuctionMask.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this,headType, mIvAuctionMask, false);
            }
        } else {
            if (StringUtils.isNotEmpty(headType)) {
                mIvAuctionMask.setVisibility(View.VISIBLE);
                ImageUtils.showEffectImg(this,headType, mIvAuctionMask, false);
            } else {
                mIvAuctionMask.setVisibility(View.INVISIBLE);
            }
        }
    }
    //更新排名
    private void updateRankMuteSpeakerData() {
        ArrayList<SpeakerInfo> arrayList = aucRoomSpeakerHelper.getChatSpeakerList();
        // Starts at index 3, the ranked seats.
        int i = 3;
        while (i < arrayList.size()) {
            mArsmlContainer.setSpeakerMuteUIChange(i, arrayList.get(i));
            i++;
        }
    }
    //更新排名
    private void settingSpeakerData() {
        ArrayList<SpeakerInfo> arrayList = aucRoomSpeakerHelper.getChatSpeakerList();
        int i = 3;
        while (i<arrayList.size()){
            mArsmlContainer.setSpeakerUIChange(i, arrayList.get(i));
            i++;
        }
    }
    //更新用户余额
    private void updateDiamond() {
        // Skipped while the stored balance is 0. Otherwise the server's value replaces the stored
        // one on success.
        if (SpUtils.getInt(this, "diamond") == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    String json = message.getBodyJson().toString();
                    DiamondBean baseResponse = new Gson().fromJson(json, DiamondBean.class);
                    if (baseResponse.getError() == 0) {
                        SpUtils.saveInt(AuctionRoomActivity.this, "diamond", baseResponse.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void inviteClickEvent(View card_invite, int currentSpeakerIndex) {
        card_invite.setOnClickListener(v -> {
            // Each entry view sets its own target code before opening tab 0.
            invitedPos = currentSpeakerIndex;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        });
    }
    private void updateAuctionViewStatus() {
         // status 3: the reserve price is being set
         if (mAuctionStatus == 3) {
             // During setup the guest sees the reserve button and can leave. Others see "设置中...",
             // and only anchors keep the unseat control.
             if(isJiaBinUser()){
                 mTvJpOrInvite.setText("设置拍卖底价");
                  mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
             }else {
                 mTvJpOrInvite.setText("设置中...");
                      if(aucRoomSpeakerHelper.isAnchor()){
                           mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                      }else {
                          mRlUnSpeakerContainer.setVisibility(View.GONE);
                      }
                  }

         } else {
             mRlUnSpeakerContainer.setVisibility(View.GONE);
         }
         if (mAuctionStatus == 1) {
             // While bidding, anchors get a deal button when there are bidders and a no-sale
             // button when there are none.
             if (!CommonHelper.isEmpty(speakerRanks)) {
                 if (mAuctionStatus == 1) {
                     if(aucRoomSpeakerHelper.isAnchor()){
                         mTvRightItem.setVisibility(View.VISIBLE);
                         mTvRightItem.setText("成 交");
                     }else {
                         mTvRightItem.setVisibility(View.GONE);
                     }
                 }
             } else {
                 if(aucRoomSpeakerHelper.isAnchor()){
                     mTvRightItem.setVisibility(View.VISIBLE);
                     mTvRightItem.setText("流 拍");
                 }else {
                     mTvRightItem.setVisibility(View.GONE);
                 }
             }
             mTvJpOrInvite.setText("点击竞拍");
         } else if (mAuctionStatus == 2) {
             if(aucRoomSpeakerHelper.isAnchor()){
                 mTvRightItem.setVisibility(View.VISIBLE);
                 mTvRightItem.setText("结 束");
             }else {
                 mTvRightItem.setVisibility(View.GONE);
             }
         }
         // The gift box always gets the current seats.
         updateAllChatSpeakers();
    }

  private void setChatSpeaker(int index,UserInfoBean speakerInfo) {
      if(speakerInfo==null){
            return;
      }
    try {
       // A null result means the index was rejected. Nothing else changes then.
       SpeakerInfo speaker = aucRoomSpeakerHelper.updateChatSpeakerInfo(index,speakerInfo);
       if (speaker != null) {
           if (speakerInfo.getUid().equals(UserPrefs.getUid())) {
               SpeakerInfo ownerSpeakers = aucRoomSpeakerHelper.getOwnerSpeakers();
               SpeakerInfo emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
               SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
               // Only your own ranked seat, when you are not also owner, seat 1 or guest, turns
               // you into a broadcaster. With microphone permission the pushed mute is applied.
               // Without it, audio is disabled and the seat is sent as muted.
               if ((!TextUtils.equals(ownerSpeakers.getUid(), speakerInfo.getUid()))
                       && (!TextUtils.equals(emceeSpeakers.getUid(), speakerInfo.getUid()))
                       && (!TextUtils.equals(guestSpeakers.getUid(), speakerInfo.getUid()))) {
                   setClientRole(1, speakerInfo.getUid());
                   if(permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)){
                       muteLocalAudioStream(speakerInfo.isMute(), speakerInfo.getUid());
                   }else {
                       disableAudio(speakerInfo.getUid());
                       aucRoomSpeakerHelper.updateSpeakersRankById(speakerInfo.getUid(),true);
                       AuctionSocketApi.muteSeatVip(speakerInfo.getUid(),true);
                   }

              }
           }
       }
    }catch (Exception e){
        Log.d(TAG, "setChatSpeaker:Exception== "+e.getMessage());
    }
  }

    private boolean isJiaBinUser() {
       return aucRoomSpeakerHelper.isJiaBinUser();
    }
    private void parseApplyFriend(FriendApply friendApply) {
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        // Shows the friend request. Opening details or agreeing are the two handled actions.
        userPreferDialog.setDataAndEvent(friendApply, data -> {

            if (data instanceof EventMessage) {
                EventMessage event = (EventMessage) data;
                int eventType = event.getType();
                if (eventType == EventMessage.EVENT_USER_INFO_DETAIL) {
                    SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                    UserDetailActivity.startActivity(this, event.getContent(), enterRoom.getRid(),guestSpeakers==null?"":guestSpeakers.getUid());
                }  if (eventType == EventMessage.EVENT_USER_APPLY) {
                    FriendApply param = (FriendApply) event.object;
                    userPresenter.friendAgree(param.getApplyId(), param);
                }

            }
        });
        // The dialog closes by itself 20 s later.
        mLifeHandler.sendEmptyMessageDelayed(HANDLER_APPLY_FRIEND_STATE, 20000L);
    }
    private void speakerOn(SpeakerOnAction action){
        // Only your own seat waits for permissions; the callback then reports true.
        if(action.getUser().getUid().equals(SpUtils.getString(this, "userId"))){
            setInitSpeakerOnAfterPermission(action);
        }else
        setInitSpeakerOn(action,false);
    }
    private void setInitSpeakerOnAfterPermission(SpeakerOnAction action) {
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, com.github.elvodex.util.PermissionScene.camera_audio, new com.github.elvodex.PermissionCallback() {

            @Override
            public void onGranted(String[] permissions) {
                setInitSpeakerOn(action,true);
            }
        });
    }

    private void setInitSpeakerOn( SpeakerOnAction action,boolean isGranted) {
            // Seat index 2, the guest seat.
            setSpeakerOn(2,isGranted,action);
    }

    private void setSpeakerOn(int currentSpeakerIndex, boolean isGranted, SpeakerOnAction action){
        SpeakerInfo oldSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(action.getUser().getUid());
        // The stream id is the uid plus "qqs". For example, "123" gives "123qqs", which removeUser
        // matches when the user leaves.
        String userId = action.getUser().getUid() + "qqs";
        SpeakerInfo guestSpeakers =aucRoomSpeakerHelper.getChatSpeakerList().get(currentSpeakerIndex);
        guestSpeakers.setUid(action.getUser().getUid());
        guestSpeakers.setStreamId(userId);
        guestSpeakers.setGender(action.getUser().getGender());
        guestSpeakers.setStreamName(action.getUser().getNickName());
        guestSpeakers.setStreamAvatar(action.getUser().getAvatar());
        guestSpeakers.setAge(action.getUser().getAge());
        guestSpeakers.setCdAge(action.getUser().getCdAge());
        guestSpeakers.setLocation(action.getUser().getLocation());
        // A guest coming from a vip seat keeps that seat's mute state. Otherwise the seat starts
        // unmuted.
        if(oldSpeaker!=null&&StringUtils.isNotEmpty(oldSpeaker.getUid())){
            guestSpeakers.setSpeakerMute(oldSpeaker.isSpeakerMute());
        }else {
            guestSpeakers.setSpeakerMute(false);
        }
        aucRoomSpeakerHelper.getChatSpeakerList().set(currentSpeakerIndex, guestSpeakers);
        Log.e(TAG,"当前的speakerId--->"+guestSpeakers.getUid());
        // Same setup-phase controls as updateAuctionViewStatus.
        if (mAuctionStatus == 3) {
            if(isJiaBinUser()){
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                mTvJpOrInvite.setText("设置拍卖底价");
            }else {
                mTvJpOrInvite.setText("设置中...");
                if(aucRoomSpeakerHelper.isAnchor()){
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                }else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }

        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }
        // After a permission grant, your own video is set up locally and your apply state is
        // reset. For others, a guest who also holds a vip seat gets the local path and anyone else
        // gets a remote view bound by uid.
        if(isGranted){
            applyed = false;
            checkApplyTag(true);
            setupLocalVideo(action.getUser().getUid(),2);
        }else {
            SpeakerInfo speakerInfo =aucRoomSpeakerHelper.getVipValidSpeaker(action.getUser().getUid());
            if(speakerInfo!=null&&StringUtils.isNotEmpty(speakerInfo.getUid())&&currentSpeakerIndex==2){
                setupLocalVideo(action.getUser().getUid(),2);
            }else {
                // The uid must be numeric; parseInt throws otherwise.
                setupRemoteVideo(Integer.parseInt(action.getUser().getUid()));
            }
        }
        if(action.getUser()!=null&&currentSpeakerIndex==1){
            setAnchorImage(mIvMaskAuction,action.getUser().getHeadType(),action.getUser().getHeadId());
        }
        // The seated user is no longer an applicant.
        for (ApplyUser user:applyUserList) {
            if (user.getUid().equals(action.getUser().getUid())) {
                applyUserList.remove(user);
                break;
            }
        }
        updateOnlineListApplyStatus(action.getUser().getUid());
        updateOnlineCount();
        updateAllChatSpeakers();
    }

    private void updateOnlineListApplyStatus(String uid) {
        if(onlineList!=null&&!onlineList.isEmpty()){
            for (ChatMessage2 chatMessage:onlineList) {
                if(TextUtils.equals(uid,chatMessage.getUid())){
                    chatMessage.setSpeakerApply(false);
                 }
            }
        }
    }

    private void goToSpeakerAfterPermission() {
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, com.github.elvodex.util.PermissionScene.camera_audio, new com.github.elvodex.PermissionCallback() {

            @Override
            public void onGranted(String[] permissions) {
                goToSpeaker();
            }
        });
    }
    private void applySpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Code 200 posts EVENT_APPLY_SEND. A rose shortage sets money type 102 before the
            // error event arms the charge picker.
            TorvalorApplication.getClient().request("hall.hallHandler.speakerApply", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:applySpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APPLY_SEND));
                    } else {
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                           mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }
private   void goToSpeaker(){
        try {
            SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
            // You cannot take the guest seat if it already holds you or someone else.
            if(StringUtils.isNotEmpty(guestSpeakers.getUid())&&SpUtils.getString(this,"userId").equals(guestSpeakers.getUid())){
                ToastUtil.show("该用户已在麦上");
                return;
            }
            if(StringUtils.isNotEmpty(guestSpeakers.getUid())){
                ToastUtil.show("麦上有人");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // Index 0 is the guest seat.
            jsonObject.put("index",0 );
            TorvalorApplication.getClient().request("hall.hallHandler.speaker", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    Log.d(TAG, "onData:goToSpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_GO_SPEAKER));
                    } else {
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
}
    private void updateApplyData(ChatMessage2 chatMessage) {
       try {
           // A returning room applicant loses that flag and their applicant entry.
           if (chatMessage.isFishInvite()) {
               chatMessage.setFishInvite(false);
               if(applyUserList!=null){
                   for (ApplyUser user : applyUserList) {
                       if (user.getUid().equals(chatMessage.getUid())) {
                           applyUserList.remove(user);
                           updateOnlineListApplyStatus(chatMessage.getUid());
                           break;
                       }
                   }
               }
           }
       }catch (Exception e){}
    }

    private void addUser(ChatMessage2 newUser) {
        // Your own uid is never added. A user already listed only has their applicant state
        // cleared.
        if (!newUser.getUid().equals(SpUtils.getString(this, "userId"))) {
            boolean exist = false;
            for (int idx = 0, lenIdx = onlineList.size(); idx < lenIdx; idx++) {
                ChatMessage2 tmpUser = onlineList.get(idx);
                if (tmpUser.getUid().equals(newUser.getUid())) {
                    exist = true;
                     updateApplyData(tmpUser);
                    break;
                }
            }
            if (!exist) {
                onlineList.add(newUser);
            }
        }
        // The ids given to the seat layout include yourself, so your own seat is not drawn as
        // left.
        List<String> onlineIdList = new ArrayList<>();
        for (ChatMessage2 chatMessage: onlineList) {
            onlineIdList.add(chatMessage.getUid());
        }
        String userId = SpUtils.getString(this, "userId");
        if (StringUtils.isNotEmpty(userId)){
            onlineIdList.add(userId);
        }
        aucRoomSpeakerHelper.updateAuctionRank(speakerRanks);
        mArsmlContainer.leaveStatusData(speakerRanks,onlineIdList);
        if (part1Adapter != null) {
            part1Adapter.setData(onlineList);
        }
        if(allAdapter!=null){
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }
    private void addApply(ApplyUser newUser) {
        // Black-listed users are ignored.
        if (BlackListHelper.isHasBlackList(this, newUser.getUid())) {
            return;
        }
        int removePos;
        removePos = 0;
        // Only users already in onlineList are recorded. A matching row takes the apply flag and
        // the applicant entry is replaced.
        for (int idx = 0, lenIdx = onlineList.size(); idx < lenIdx; idx++) {
            ChatMessage2 tmpUser = onlineList.get(idx);
            if (tmpUser.getUid().equals(newUser.getUid())) {
                ChatMessage2 chat = onlineList.get(idx);
                chat.setSpeakerApply(newUser.isSpeakerApply());
                onlineList.set(idx, chat);
                for (int idx1 = removePos; idx1 < applyUserList.size(); idx1++) {
                    ApplyUser appliedUser = applyUserList.get(idx1);
                    if (appliedUser.getUid().equals(newUser.getUid())) {
                        applyUserList.remove(appliedUser);
                    }
                }
                // The newest entry goes to the end after any old entry for the uid is removed.
                applyUserList.add(newUser);
                break;
            }
        }

        updateOnlineCount();
    }


    private void removeUser(String uid) {
        // Removes the uid from the applicants, the leave list and the online list, then recomputes
        // ranks and count.
        if (applyUserList != null) {
            for (ApplyUser temp : applyUserList) {
                if (temp.getUid().equals(uid)) {
                    applyUserList.remove(temp);
                    updateOnlineListApplyStatus(uid);
                    break;
                }
            }
        }
        /**
         * 去掉的同时需要删除在离线列表
         */
        if (speakerLeaveList != null && speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid);
        }


        if (onlineList != null) {
            for (ChatMessage2 temp : onlineList) {
                if (temp.getUid().equals(uid)) {
                    onlineList.remove(temp);
                    break;
                }
            }
        }
        List<String> uids = new ArrayList<>();
        for (ChatMessage2 msg : onlineList) {
            uids.add(msg.getUid());
        }

        String myId = SpUtils.getString(AuctionRoomActivity.this, "userId");
        if (StringUtils.isNotEmpty(myId)) {
            uids.add(myId);
        }


        aucRoomSpeakerHelper.updateAuctionRank(speakerRanks);
        updateOnlineCount();


        // If the leaver held seat 1, that seat is reset and their emcee entry removed.
        SpeakerInfo wheat = aucRoomSpeakerHelper.getEmceeSpeakers();//主麦位数据
        if (StringUtils.isNotEmpty(uid) && TextUtils.equals(wheat.getUid(), uid)) {
            mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
            aucRoomSpeakerHelper.resetChatSpeakerByPos(1);
            aucRoomSpeakerHelper.removeEmceeUser(wheat.getUid());
        }

        int optPosition = -1;

        List<SpeakerInfo> seats = aucRoomSpeakerHelper.getChatSpeakerList();
        /**
         * 麦位从2开始
         */
        for (int i = 2; i < seats.size(); i++) {
            // Finds the leaver's seat from index 2 by the uid plus "qqs" stream id.
            String seatStreamId = seats.get(i).getStreamId();
            SpeakerInfo curSeat = seats.get(i);
            boolean isMe = StringUtils.isNotEmpty(seatStreamId) && (uid + "qqs").equals(seatStreamId);
            if (isMe) {
                optPosition = i;
                /**
                 * 主播麦位移除
                 */

                if (i == 2) {
                    // Leaving the guest seat removes the video, shows the empty seat and resets
                    // it. Ranked seats only clear their mute flag.
                    removeVideo(curSeat.getUid(), false, i);
                    mRlEmptyContainer.setVisibility(View.VISIBLE);
                    mRlHaveContainer.setVisibility(View.GONE);
                    curSeat.resetSpeaker();
                    seats.set(i, curSeat);

                } else {
                    curSeat.setSpeakerMute(false);
                    seats.set(i, curSeat);
                }
                break;
            }
        }
        if (optPosition != -1) {
            updateRankMuteSpeakerData();
        }
        // Redraws ranks with the updated online ids.
        mArsmlContainer.leaveStatusData(speakerRanks, uids);

        /**
         * VIP麦位判断
         */
        List<SpeakerInfo> vipSeats = aucRoomSpeakerHelper.getVipChatSpeakerList();
        // A vip seat held by the leaver is reset and redrawn.
        for (int i = 0; i < vipSeats.size(); i++) {
            String seatStreamId = vipSeats.get(i).getStreamId();
            SpeakerInfo curSeat = vipSeats.get(i);
            boolean isMe = StringUtils.isNotEmpty(seatStreamId) && (uid + "qqs").equals(seatStreamId);
            if (isMe) {
                optPosition = i;
                curSeat.resetSpeaker();
                vipSeats.set(i, curSeat);
                mArsmlContainer.updateVipUiChange(optPosition, curSeat);
                break;
            }
        }

        if (part1Adapter != null) part1Adapter.setData(onlineList);
        if (allAdapter != null) allAdapter.setData(onlineList);
        updateAllChatSpeakers();
    }

    private void removeVideo(String uid, boolean isMe, int i) {
        // Needs the engine and a numeric uid; parseInt throws on anything else.
        if (rtcEngine() == null) return;
        if (StringUtils.isEmpty(uid)) return;
        int removeUid = Integer.parseInt(uid);//之前的一个视频位置清空
        SpeakerInfo vipSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);


        switch (i) {
            case 2:
                // Guest seat: you drop to audience unless you also hold a vip seat, and preview
                // stops. For another user the remote view is detached by binding a null view.
                if (isMe) {
                    if (vipSpeaker == null || StringUtils.isEmpty(vipSpeaker.getUid())) {
                        setClientRole(Constants.CLIENT_ROLE_AUDIENCE, uid);
                    }
                    rtcEngine().stopPreview();
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, removeUid));
                }
                mFlVideoContainer.removeAllViews();
                break;

            default:
                // For other seats, only non-anchors may drop themselves to audience, again unless
                // they hold a vip seat.
                if (!aucRoomSpeakerHelper.isAnchor()) {
                    if (isMe) {
                        if (vipSpeaker == null || StringUtils.isEmpty(vipSpeaker.getUid())) {
                            setClientRole(Constants.CLIENT_ROLE_AUDIENCE, uid);
                        }
                    }
                }
                break;
        }

    }

    private void updateOnlineCount() {
        int totalS = onlineList.size();//先获取api给的总数

        int applyS = 0;

        int noBlackSize = 0;
        boolean isFish, isApply;
        if (!CommonHelper.isEmpty(onlineList)) {

            for (ChatMessage2 msg : onlineList) {
                // Black-listed users and room applicants are left out of the online total. For
                // example, 10 rows with 2 excluded and 3 applying show "3申请/8在线".
                isFish = BlackListHelper.isHasBlackList(this, msg.getUid()) || msg.isFishInvite();
                if (isFish) noBlackSize++;
                isApply = msg.isSpeakerApply();
                if (isApply) applyS++;
            }

            totalS = totalS - noBlackSize;
            if (totalS < 0) totalS = 0;
        }


        if (aucRoomSpeakerHelper.isAnchor()) {
            // Anchors see the larger of the flagged rows and the applicant list. Others see the
            // queue count on their apply tag.
            applyS = Math.max(applyS, applyUserList.size());
            anchor_guest2_online.setText(String.format("%d申请/%d在线", applyS, totalS));
        } else {
            String tag = "排队:" + applyS + "人";
            btn_apply_tag.setText(tag);
        }

    }

    private void initRoom() {
        //1 声网加入房间
        runOnUiThread(() -> {
                    // Runs on the UI thread. The engine is set up before notifyRoomEntered tells
                    // the helpers.
                    agoraConfig = enterRoom.getAgoraConfig();
                    Log.d(TAG, "initRoom: ");
                    //2 初始化
                    initializeEngine();
                    //3 登录
                    notifyRoomEntered();
                }
        );
    }

    private void notifyRoomEntered() {
        // Records the entry time.
        kbTime = System.currentTimeMillis();
        if (enterRoom != null) {
            //1 进房
            if (activeRoomHelper != null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
            // Helpers receive the room only when enterRoom is set. The broadcast manager is
            // updated in either case.
            for (RoomEventObserver listener : roomHelpers) {
                listener.enterRoom(enterRoom);
            }
        }

        WorldBroadcastManager.INSTANCE.setRoomData(rid, aucRoomSpeakerHelper.getAllSpeakers());
    }

    public void leaveRoom() {
        // Runs once per entry, even from onBackPressed and onDestroy together. It nulls enterRoom,
        // sends leaveRoom and leaves the media channel.
        if (!mIsLeaving) {
            enterRoom = null;
            mIsLeaving = true;
            try {
                JSONObject emptyBody = new JSONObject();
                TorvalorApplication.getClient().request("connector.entryHandler.leaveRoom", emptyBody.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message data) {
                        Log.d(TAG, "onData:leaveRoom " + data.getBodyJson().toString());
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
            }

            disconnect();
        }
    }

    private void disconnect() {
        // Resets the rain and its handler. Pending messages are removed only while the rain view
        // is visible.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();

            if (redHandler != null) redHandler.removeCallbacksAndMessages(null);
        }
        if (rtcEngine() != null) {
            rtcEngine().leaveChannel();
        }
    }


    private void addAngelToList(ChatMessage2 bean) {
        if (angelList == null) angelList = new ArrayList<>();
        // Only adding to an empty list posts the first step, and only if nothing is showing. Later
        // entries wait for the queue.
        if (angelList.size() > 0) {
            angelList.add(bean);
        } else {
            angelList.add(bean);
            if (!angelShowed) mLifeHandler.sendEmptyMessage(HANDLER_ANGEL_GIFT_LIST_STATE);
        }
    }

    private void initializeEngine() {
        // Without an Agora config nothing is set up.
        if (agoraConfig == null) return;
        runOnUiThread(() -> {
                    try {
                        rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                        // The owner joins as broadcaster; everyone else joins as audience until
                        // they take a seat.
                        if (aucRoomSpeakerHelper.isOwner()) {
                            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                        } else {
                            rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                        }
                        rtcEngine().enableAudio();
                        // Volume reports every 500 ms with smoothing 3 and voice activity
                        // detection on. onAudioVolumeIndication drives the mic animations from
                        // them.
                        rtcEngine().enableAudioVolumeIndication(500, 3, true);

                        String mUid = SpUtils.getString(this, "userId");
                        VideoEncoderConfiguration.VideoDimensions videoDimensions = RtcConfigs.getVideoConfiguration(mCurVideoResolutionType);
                        // Capture uses the preset's width and height at 15 fps, and the capture
                        // ratio is not tied to the encoder.
                        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(videoDimensions.width, videoDimensions.height, 15));
                        cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                        rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                                videoDimensions,
                                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                                0,
                                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                        // Fixed portrait, 15 fps and a bitrate of 280 for the chosen dimensions.
                        videoEncoderConfiguration.bitrate = 280;
                        rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);

                        ChannelMediaOptions mChannelMediaOptions = new ChannelMediaOptions();
                        mChannelMediaOptions.autoSubscribeAudio = true;
                        mChannelMediaOptions.autoSubscribeVideo = true;
                        mChannelMediaOptions.publishMicrophoneTrack = true;
                        // Everyone subscribes to audio and video and publishes the microphone. The
                        // camera track is not published by default.
                        mChannelMediaOptions.publishCameraTrack = false;//给上麦的人专用

                        rtcEngine().setAudioProfile(2, 3);
                        KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());


                        // The channel uid is the stored userId as an int, so a non-numeric id
                        // fails here.
                        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(mUid), mChannelMediaOptions);
                        LogUtil.log(TAG, "joinChannel: result==" + result + " mUid :" + mUid);
                        mArsmlContainer.bindRtcEngine(rtcEngine());
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        // Any setup failure is rethrown unchecked on the main thread.
                        throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                    }
                }
        );
    }

    private void enterRoom() {
        try {
            JSONObject enterBody = new JSONObject();
            enterBody.put("rid", rid);
            enterBody.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            TorvalorApplication.getClient().request(
                    "connector.entryHandler.enterRoom", enterBody.toString(), data -> {
                        //这里做逻辑解析
                        enterRoom = new Gson().fromJson(data.getBodyJson().toString(), RoomInfo.class);
                        Log.d(TAG, "onData: enterRoom" + data.getBodyJson());

                        // A positive kick time posts EVENT_CAHT_ROOM_KICK. Error 0 and status 0
                        // with owner info posts the room notify. Missing owner info posts
                        // EVENT_CHAT_ROOM_EXCEPTION. Anything else posts the destroy-init event
                        // with the reply.
                        if (enterRoom.getKickRoomTime() > 0) {
                            Log.d(TAG, "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CAHT_ROOM_KICK, enterRoom.getKickRoomTime()));
                        } else {
                            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                                if (enterRoom.getOwnerInfo() == null) {
                                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CHAT_ROOM_EXCEPTION));
                                } else {
                                    RtcConfigs.setSocketDisconnectByRoom(false);
                                    // The notify event is posted before the enter event, so the
                                    // seats are filled before other listeners react.
                                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CAHT_ROOM_NOTIFY));
                                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ROOM_ENTER, data));
                                    ComboGiftHelper.INSTANCE.setEnterRoom(enterRoom);
                                }
                            } else {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_ROOM_DESTROY_INIT, enterRoom, rid));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * 主播用户点击展示礼物
     */
    private void showGiftChoose(int index) {
        // Index 100 uses receiverId. Indices from 2 map to speakerRanks[index - 3] and fall back
        // to that seat when no rank matches. For example, 4 picks rank 1, and 2 gives -1 and so
        // falls back to seat 2.
        GIFTUSERINDEX = index;
        String speakerUid = "";
        boolean isEmptyUid;
        //index = 100 主持人位置点击
        if (index == 100) {
            speakerUid = receiverId;
            isEmptyUid = false;
        } else {
            if (index > 1) {
                int i = index - 3;
                try {
                    if (!CommonHelper.isEmpty(speakerRanks) && i < speakerRanks.size() && i >= 0) {
                        if (speakerRanks.get(i) != null) {
                            speakerUid = speakerRanks.get(i).getUid();
                        }
                    }
                } catch (Exception e) {

                }

                if (StringUtils.isEmpty(speakerUid)) {
                    speakerUid = aucRoomSpeakerHelper.getAllSpeakers().get(index).getUid();
                }
            } else {
                speakerUid = aucRoomSpeakerHelper.getAllSpeakers().get(index).getUid();
            }
            isEmptyUid = StringUtils.isEmpty(speakerUid);
        }

        //如果不为空直接把用户传到礼物里面
        if (!isEmptyUid) {
            // Users who have left get the hint first. Otherwise the 10004 profile reply opens the
            // gift box.
            if (speakerLeaveList.contains(speakerUid)) {
                showGiftLeaveDialog(speakerUid);
            } else {
                userPresenter.getMainPage(speakerUid, 10004);
            }
        }
    }

    /**
     * VIP上麦处赠送某人礼物
     */
    @Override
    public void showVipSeatGiftBox(SpeakerInfo vipSpeaker) {
        if (vipSpeaker == null) return;
        //vip直接赠送礼物
        if (aucRoomSpeakerHelper.isAnchor()) {
            // Anchors get the profile card with vip functions, through 20245. Others open the gift
            // box, behind a leave hint when the user has left.
            userPresenter.getMainPage(vipSpeaker.getUid(), 20245);
        } else {
            if (speakerLeaveList.contains(vipSpeaker.getUid())) {
                showGiftLeaveDialog(vipSpeaker.getUid());
            } else {
                userPresenter.getMainPage(vipSpeaker.getUid(), 10004);
            }
        }
    }

    private void showGiftLeaveDialog(String uid) {
        if (giftLeaveHintDialog == null) giftLeaveHintDialog = new ConfirmDialog2(this);
        // Confirm opens the gift box for this uid.
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }


    /**
     * 先判断钱够吗   再去请求礼物
     *
     * @param gift 选中的礼物
     */
    private void sendGift(GiftInfo2 gift, String sendToWho, String currentId, int size, SpeakerInfo voiceSpeaker) {
        // An empty type makes the gift box send the gift itself. A missing uid on the target seat
        // gets an error toast.
        if (StringUtils.isEmpty(currentId)) {
            SpeakerInfo animUser;
            if (voiceSpeaker == null) {
                animUser = new SpeakerInfo();
                animUser.setUid(sendToWho);
            } else {
                animUser = voiceSpeaker;
            }
            if (StringUtils.isEmpty(animUser.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }

            mGiftContainer.sendGift(gift, animUser);
        } else {
            // The balance check uses the stored diamonds. A discount window given in ms applies
            // the discounted price inside it.
            int userDiamond = SpUtils.getInt(this, "diamond");
            boolean enough = true;
            int price = gift.getDiamond();
            if (StringUtils.isNotEmpty(gift.getDiscountEnd()) && StringUtils.isNotEmpty(gift.getDiscountStart())) {
                long endTime = Long.parseLong(gift.getDiscountEnd());
                long startTime = Long.parseLong(gift.getDiscountStart());
                // For example, a window from 1000 to 2000 with now 1500 uses getDiscountDiamond.
                // Outside the window the list price applies.
                if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                    price = gift.getDiscountDiamond();
                    if (userDiamond < gift.getDiscountDiamond()) {
                        enough = false;
                    }
                } else {
                    if (userDiamond < gift.getDiamond()) {
                        enough = false;
                    }
                }
            } else {
                if (userDiamond < gift.getDiamond()) {
                    enough = false;
                }
            }

            // The unit price is fixed before sending, so the balance drops by unit price times
            // size only after code 200.
            final int unitPrice = price;
            if (enough) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("receiverId", sendToWho);
                    json.put("giftId", gift.getId());
                    json.put("giftAmount", size);
                    json.put("giftCurType", "diamond");
                    json.put("giftAmount", size);
                    if (StringUtils.isNotEmpty(currentId)) {
                        json.put("giftType", currentId);
                    }
                    Log.d(TAG, "sendGift: " + json.toString());
                    TorvalorApplication.getClient().request(
                            "hall.hallHandler.sendGift", json.toString(), data -> {
                                Log.d(TAG, "onData:sendGift " + data.getBodyJson());
                                BaseResponse baseBean = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                                //成功
                                if (baseBean.getCode() == 200) {
                                    //减少余额
                                    SpUtils.saveInt(AuctionRoomActivity.this, "diamond", SpUtils.getInt(AuctionRoomActivity.this, "diamond") - (unitPrice * size));
                                } else {
                                    if ("玫瑰不足".equals(ErrorParser.parseError(baseBean.getError()))) {
                                        mMoneyType = 101;
                                    }
                                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseBean.getError())));
                                }

                            });
                } catch (Exception e) {
                    Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
                }
            } else {
                // A short balance opens the charge picker and nothing is sent.
                goToCharge();
            }
        }
    }

    private final static int MONEY_TYPE_NORMAL = 1;
    private final static int MONEY_TYPE_ROSE = 101;

    private void goToCharge() {
        if (userPreferDialog!=null){
            // Same goods handler as setupChargeDialog, using the current mMoneyType as the source.
            userPreferDialog.setDataAndEvent("charge", data -> {
                if (data instanceof ChargeGoods) {
                    Log.d(TAG, "onConfirm:BZG== "+data.toString());
                    if (!DeviceUtils.checkPhoneBind(this)) {
                        CommonPopupHelper.INSTANCE.showBindPhonePopupView(this,userPresenter);
                        return;
                    }
                    ChargeGoods item = (ChargeGoods) data;
                    HashMap<String,Object> params = new HashMap<>();
                    fromBD =false;
                    goodsCount = item.getDiamond();
                    params.put("goodsId",item.getId());
                    params.put("goodsType","diamond");
                    params.put("source",mMoneyType);
                    switch (item.getChargeType()){
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                    }
                }
            });
        }
    }

    private void postDot() {
        if (fromBD) {
            fromBD = false;
            //判断是否新用户
            long bie = SpUtils.getLong(this, "new_bie_time");
            // Compares now with the stored new-user time. More than 0 days marks "2", otherwise
            // "1", and the trace goes out with the gender.
            Date inDate = new Date(System.currentTimeMillis());
            Date birth = new Date(bie);
            int days = StringUtils.differentDays(inDate, birth);
            boolean isOldUser = days > 0;
            String isNew;
            if (isOldUser) {
                //不是新用户
                isNew = "2";
            } else {
                //是新用户
                isNew = "1";
            }
            int sex =SpUtils.getInt(this,"userGender");
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1027100000000","壁咚礼物-充值",null,String.format("%s",sex),isNew));

        }
    }




    @Override
    public void failed(String err) {
        // Presenter failures only show their message.
        ToastUtil.show(err);
    }


    @Override
    protected void onDestroy() {
        // Stops animations and timers before the views go away.
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }
        if (mAuctionEndDisposable != null) {
            mAuctionEndDisposable.dispose();
        }

        if (userPresenter != null) {
            userPresenter.detachView();
        }
        // Releases the broadcast manager's room data.
        WorldBroadcastManager.INSTANCE.release();
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        // Unregisters, so no push reaches the destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (aucRoomSpeakerHelper != null) {
            aucRoomSpeakerHelper.isOwner();
        }

        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_APP_VERSION_UPDATE_STATE));
        }

        if (mArsmlContainer != null) {
            mArsmlContainer.destroyAllAnim();
        }

        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        // Nulling the handler makes EVENT_RED_RAIN_START's null check skip it.
        redHandler = null;

        giftAfterView.clearAnimator();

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
        // leaveRoom runs before super.onDestroy. mIsLeaving makes it a no-op when back already
        // left.
        leaveRoom();
        super.onDestroy();
        MusicPlayerManager.getInstance().releaseAllPlayer();
    }

    private void pay(WxPayOrder payOrder) {
        Log.d(TAG, "pay: " + payOrder.toString());
        // Stores the order id for EVENT_PAY_SUCCESS, then hands the signed fields to WeChat.
        orderId = payOrder.getOrderId();
        PayReq payReq = new PayReq();
        payReq.appId = payOrder.getAppid();
        payReq.partnerId = payOrder.getPartnerid();
        payReq.prepayId = payOrder.getPrepayid();
        payReq.packageValue = payOrder.getPackagevalue();
        payReq.nonceStr = payOrder.getNoncestr();
        payReq.timeStamp = payOrder.getTimestamp();
        payReq.sign = payOrder.getPaySign();
        api.sendReq(payReq);
    }

    private void aliPay(AliPayOrder aliPayOrder) {
        Log.d(TAG, "pay: " + aliPayOrder.toString());
        String orderInfo = aliPayOrder.getOrderInfo();
        // payV2 blocks until the user finishes, so it runs on a new thread. The result map is
        // posted to mHandler with what 1.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void parseGift() {
        try {
            // Rebuilds the lists. For example, ids [99, 100, 5 (show 1), 6 (show 0)] give
            // allGiftList [5, 6] and giftList [5], with 99 and 100 kept apart.
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();

            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            ArrayList<GiftInfo2> gifts = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 gift : gifts) {
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                }
                if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }

            // A saved heart gift JSON replaces diamondGift. Bad JSON keeps the parsed one.
            String lover = SpUtils.getString(this, "key_gift_heart");
            if (StringUtils.isNotEmpty(lover)) {
                try {
                    diamondGift = new Gson().fromJson(lover, GiftInfo2.class);
                } catch (Exception ignored) {
                }
            }
            // Any parse failure is only logged, leaving the lists as far as they got.
            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }

    private void regToWx() {
        // pay() sends its requests through this api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }


    private void initLoverView() {
        View view = LayoutInflater.from(this).inflate(com.ixvafen.qianshou.R.layout.layout_q4hgp8, null);
        // The rule view's close button dismisses the dialog.
        view.findViewById(com.ixvafen.qianshou.R.id.dialog_rule_close).setOnClickListener(v -> {
            if (qlRuleDialog != null) {
                qlRuleDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        builder.setView(view);
        qlRuleDialog = builder.create();
    }

    @Override
    public void onResult(BaseResponse result, GiftInfo2 gift, SpeakerInfo speaker, boolean isMulti) {
        // Saves a gift record for each send result that has both a result and a gift.
        if (result != null && gift != null) {
            GiftRecordUtils.saveDBGiftResult(this, result, gift, speaker, isMulti, mReceiverResponse, allGiftList);
        }
    }

    @Override
    public void onError(int error) {
        // A rose shortage switches the money type to 101 for the next charge order.
        String errorMsg = ErrorParser.parseError(error);
        if ("玫瑰不足".equals(errorMsg)) {
            mMoneyType = MONEY_TYPE_ROSE;
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
        LogUtil.log(TAG, "onLocalAudioStateChanged-->  state = " + state + "  error = " + error);
    }

    @Override
    public boolean isInRoomByUid(SpeakerInfo speaker) {
        // True for the owner, yourself, or any uid in onlineList. An empty list returns false for
        // everyone else.
        if (enterRoom != null
                && enterRoom.getOwnerInfo() != null
                && TextUtils.equals(speaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
            return true;
        }
        if (TextUtils.equals(speaker.getUid(), UserPrefs.getUid())) {
            return true;
        }
        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }

        for (ChatMessage2 chatMessage : onlineList) {
            if (TextUtils.equals(chatMessage.getUid(), speaker.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }


    private void checkAngelList() {
        // Hides every entrance view, then shows and removes the head of the queue. An empty queue
        // clears angelShowed.
        shopEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            ChatMessage2 msg = angelList.get(0);
            showAngel(msg);
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    private void showAngel(ChatMessage2 msg) {
        // Skipped effects move straight to the next entry.
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            mLifeHandler.sendEmptyMessage(HANDLER_ANGEL_GIFT_LIST_STATE);
            return;
        }
        LogUtil.log(TAG, "showAngel: " + msg.getNickName() + " and " + msg.getEnterId());


        if (StringUtils.isNotEmpty(msg.getEnterId())) {
            JSONObject shopBean = GiftShopUtils.getShopBean(this, msg.getEnterId());
            // A sub_type of "0" or empty picks a view by enterId. "1" to "3" play the cached PAG.
            // Each shown entry schedules the next step after the delay the view returns.
            String subType = shopBean.optString("sub_type");
            if ("0".equals(subType) || TextUtils.isEmpty(subType)) {
                switch (msg.getEnterId()) {
                    case "angel1":
                        long delayMillis = angel1View.updateView(msg);
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, delayMillis);
                        break;
                    case "angel2":
                        delayMillis = angel2View.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, delayMillis);
                        break;
                    case "angel3":
                        delayMillis = angel3View.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, delayMillis);
                        break;
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        delayMillis = angel4View.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, delayMillis);
                        break;
                    default:
                        delayMillis = shopEnterView.updateView(msg, mEffectAnimHelper);
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, delayMillis);

                        // Shop entrance music plays only while some activity is active.
                        if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                            if (shopBean != null) {
                                String music = shopBean.optString("music");
                                if (StringUtils.isNotEmpty(music)) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }
            } else if ("1".equals(subType) || "2".equals(subType) || "3".equals(subType)) {
                long delayMillis = RoomCacheManager.INSTANCE.enterRoomPlayPag(msg, shopBean, subType, mEffectAnimHelper, mEnterBannerAnimHelper);
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, delayMillis);
            }
        } else {
            // Entries without an enterId move on at once.
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0);
        }
    }

    private void playSounds(String sound) {
        // Loops the sound from the music host address with mode 8.
        MusicPlayerManager.getInstance().playMusic(String.format("%s%s", AppConfig.CND_MUSIC, sound), 8, true);
    }


    private void addQrList(QrItem qrItem) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // Only adding to an empty list posts HANDLER_QR_VIEW_STATE, and only if nothing is
        // showing.
        if (qrList.size() > 0) {
            qrList.add(qrItem);
        } else {
            qrList.add(qrItem);
            if (!qrShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_QR_VIEW_STATE);
            }
        }
    }

    private void addGiftToShortList(ChatMessage2 msg) {
        if (animation100 != null) {
            animation100.addData(msg);
        }
    }

    private void checkGiftContinueList() {
        // Plays and removes the head of the combo list. An empty list clears the busy flag.
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            ComboMessage comboMessage = mGiftContinueList.get(0);
            showGiftContinue(comboMessage);
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }


    private void checkSendGiftList() {
        // Hides the after-view, then plays and removes the head of the queue. When the queue is
        // empty, a pending rain round starts.
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            ChatMessage2 first = sendGiftList.get(0);
            showGift(first);
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }


    private void addGiftContinueToList(ComboMessage comboMessage) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        // Only adding to an empty list starts playback, and only if no combo is playing.
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(comboMessage);
        } else {
            mGiftContinueList.add(comboMessage);
            if (!mGiftContinueShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_CONTINUE_STATE);
            }
        }

    }

    private void addGiftToList(ChatMessage2 msg) {
        // Skipped effects never join the queue.
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            return;
        }
        // A non-empty queue is pushed on only while channel 0 is idle. An empty queue starts only
        // if no gift is showing.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
            if (!mEffectAnimHelper.isPlaying(0)) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        }
    }

    private void showGiftContinue(ComboMessage comboMessage) {
        // Plays on channel 4. Its end callback clears the flag and shows the next combo.
        mGiftContinueShowed = true;
        ArrayList<Integer> indexList = new ArrayList<>();
        indexList.add(comboMessage.getTextIndex());
        PagEffectInfo effectInfo = new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + comboMessage.getPag())
                .setCommonContent(comboMessage.getContent())
                .setReplaceTextIndex(indexList)
                .build();

        mEffectAnimHelper.play(effectInfo, 4);
    }

    private void showGift(ChatMessage2 msg) {
        // Luxury cards, gift id -1, play a PAG with both avatars and names cut to 5 characters.
        if (msg.getGiftId() == -1) {
            showAfterView = false;
            PagEffectInfo effectInfo = new PagEffectInfo.Builder()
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

            mEffectAnimHelper.play(effectInfo, 0);
        } else {
            sendGiftShowed = true;
            String animation = getAnimation(msg);
            String music = getMusic(msg);
            // Gifts without a .pag animation move straight to the next entry.
            if (!StringUtils.isNotEmpty(animation) || !animation.contains(".pag")) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
                return;
            }
            try {
                // Gift 63 shows the after-view at 7 s and advances the queue itself at 15 s.
                if (msg.getGiftId() == 63) {
                    showAfterView = true;
                    mLifeHandler.sendEmptyMessageDelayed(HANDLER_AFTER_VIEW_STATE, 7000);
                    mLifeHandler.sendEmptyMessageDelayed(HANDLER_GIFT_STATE, 15000);
                } else {
                    showAfterView = false;
                }

                // Gift 69 also shows the tip for the receiver or an anchor.
                if (msg.getGiftId() == 69) {
                    showKuZi(msg);
                }

                // Gifts with an id above 1000 use show type 2; the rest use 3.
                PagEffectInfo effectInfo = new PagEffectInfo.Builder()
                        .setAnimAni(animation)
                        .setIsAssets(false)
                        .setPagShowType((msg.getGiftId() > 1000) ? 2 : 3)
                        .setAnimVoice(music)
                        .build();

                mEffectAnimHelper.play(effectInfo, 0);
            } catch (Exception e) {
                // A failed play moves to the next entry, so the queue does not stop.
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        }

    }

    @Override public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_auction_room;
    }

    //收到牛仔裤礼物时显示填写收货地址的提示
    private void showKuZi(ChatMessage2 bean) {
        if (layout_tip == null) layout_tip = findViewById(R.id.layout_tip);
        if (tv_tip == null) tv_tip = findViewById(R.id.tv_tip);
        if (iv_tip_close == null) iv_tip_close = findViewById(R.id.iv_tip_close);
        //如果是主播 或者 礼物接收者是自己
        if (bean.getGiftId() == 69 && (aucRoomSpeakerHelper.isAnchor() || bean.getReceiverId().equals(SpUtils.getString(this, "userId")))) {
            // Shown only for gift 69, to anchors or the receiver. Tapping the tip opens the
            // address page; the close icon just hides it.
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener((v) -> {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(this, "address");
            });
            iv_tip_close.setOnClickListener((v) -> {
                layout_tip.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tells ActivityStateProtector that state is being saved.
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one is rejected and does not move
        // lastClickTime. For example, with the last accepted click at 1000, 1300 is rejected and
        // 1600 is accepted. A zero or negative gap is also accepted.
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void hideCustomDialog() {
        // Closes the shared dialog only while it is showing.
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private void checkQRList() {
    }

    private void showQR(QrItem qrItem) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Your own seat, found by uid, gets local video set up once the channel is joined.
        runOnUiThread(() -> {
            for (int i = 0; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
                SpeakerInfo member = aucRoomSpeakerHelper.getChatSpeakerList().get(i);
                if (TextUtils.equals(member.getUid(), uid + "")) {
                    setupLocalVideo(member.getUid(), i);
                }
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        runOnUiThread(() -> {
            SpeakerInfo speakerSeat = aucRoomSpeakerHelper.getGuestSpeakers();
            // The guest's remote video is bound once, when the container is empty.
            if ((String.format("%s", uid)).equals(speakerSeat.getUid())) {//如果是嘉宾
                if (mFlVideoContainer.getChildCount() <= 0) {
                    setupRemoteVideo(uid);
                }
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        runOnUiThread(() -> {
            SpeakerInfo speakerSeat = aucRoomSpeakerHelper.getGuestSpeakers();
            if ((String.format("%s", uid)).equals(speakerSeat.getUid())) {//如果是嘉宾
                if (mFlVideoContainer.getChildCount() <= 0) {
                    setupRemoteVideo(uid);
                }
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {//对方下麦
    }

    /**
     * Only state 1 rebinds the guest's remote view.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        if (state == 1) {
            runOnUiThread(() -> {
                SpeakerInfo speakerSeat = aucRoomSpeakerHelper.getGuestSpeakers();
                if ((String.format("%s", uid)).equals(speakerSeat.getUid())) {//如果是嘉宾
                    setupRemoteVideo(uid);
                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        runOnUiThread(() -> {
            // A null report sets all mic animations to idle.
            if (speakers == null) {
                aucRoomHeadTopHelper.ownerSpeakerMicAnim(0);
                mArlRuleContainer.ownerSpeakerMicAnim(0, mArlRuleContainer.isMute());
                startSetJiaBinAnim(0);
            } else {
                // Reads seats 0 to 5 directly, so the seat list must hold at least six entries.
                ArrayList<SpeakerInfo> speakerMembers = aucRoomSpeakerHelper.getChatSpeakerList();
                SpeakerInfo vipFirstSpeaker = speakerMembers.get(0);
                SpeakerInfo vipSecondSpeaker = speakerMembers.get(1);
                SpeakerInfo guestSpeaker = speakerMembers.get(2);
                SpeakerInfo audienceFirstSpeaker = speakerMembers.get(3);
                SpeakerInfo audienceSecondSpeaker = speakerMembers.get(4);
                SpeakerInfo audienceThirdSpeaker = speakerMembers.get(5);
                String selfUid = SpUtils.getString(this, "userId");
                // Uid 0 is your own stream and is matched against each seat holding your uid.
                // Other uids are matched as strings. Muted seats draw volume 0.
                for (int i = 0; i < speakers.length; i++) {
                    IRtcEngineEventHandler.AudioVolumeInfo speakerInfo = speakers[i];
                    if (speakerInfo == null) {
                        continue;
                    }
                    if (speakerInfo.uid == 0) {//本地音频流的 uid 为 0。
                        if (aucRoomSpeakerHelper.isOwner()) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(speakerInfo.volume);
                        }
                        if (StringUtils.isNotEmpty(vipSecondSpeaker.getUid()) && vipSecondSpeaker.getUid().equals(selfUid)) {
                            if (vipSecondSpeaker.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(speakerInfo.volume, false);
                            }
                        }

                        if (StringUtils.isNotEmpty(guestSpeaker.getUid()) && guestSpeaker.getUid().equals(selfUid)) {
                            if (guestSpeaker.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceFirstSpeaker.getUid()) && audienceFirstSpeaker.getUid().equals(selfUid)) {
                            if (audienceFirstSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, speakerInfo.volume);
                            }
                        }
                        if (StringUtils.isNotEmpty(audienceSecondSpeaker.getUid()) && audienceSecondSpeaker.getUid().equals(selfUid)) {
                            if (audienceSecondSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceThirdSpeaker.getUid()) && audienceThirdSpeaker.getUid().equals(selfUid)) {
                            if (audienceThirdSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, speakerInfo.volume);
                            }
                        }
                    } else {//远端音频流的 uid
                        final String uid = String.valueOf(speakerInfo.uid);

                        if (StringUtils.isNotEmpty(vipFirstSpeaker.getUid()) && vipFirstSpeaker.getUid().equals(uid)) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(speakerInfo.volume);
                        }
                        if (StringUtils.isNotEmpty(vipSecondSpeaker.getUid()) && vipSecondSpeaker.getUid().equals(uid)) {
                            if (vipSecondSpeaker.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(speakerInfo.volume, false);
                            }
                        }

                        if (StringUtils.isNotEmpty(guestSpeaker.getUid()) && guestSpeaker.getUid().equals(uid)) {
                            if (guestSpeaker.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceFirstSpeaker.getUid()) && audienceFirstSpeaker.getUid().equals(uid)) {
                            if (audienceFirstSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, speakerInfo.volume);
                            }
                        }
                        if (StringUtils.isNotEmpty(audienceSecondSpeaker.getUid()) && audienceSecondSpeaker.getUid().equals(uid)) {
                            if (audienceSecondSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceThirdSpeaker.getUid()) && audienceThirdSpeaker.getUid().equals(uid)) {
                            if (audienceThirdSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, speakerInfo.volume);
                            }
                        }
                    }
                }
            }
            // The seat layout also gets the raw report.
            mArsmlContainer.onAudioVolumeIndication(speakers);
        });
    }

    private void setupRemoteVideo(int uid) {
        // Rounded render view with a 24 px radius. It replaces any child of the container, then
        // the guest view and the remote canvas are updated.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        surface.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                //获取View的可见区域
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                outline.setRoundRect(selfRect, 24);
            }
        });
        surface.setClipToOutline(true);

        mRlEmptyContainer.setVisibility(View.GONE);
        mRlHaveContainer.setVisibility(View.VISIBLE);
        mFlVideoContainer.removeAllViews();
        mFlVideoContainer.addView(surface);

        SpeakerInfo guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        if (StringUtils.isNotEmpty(guestSpeaker.getUid())) {
            mainVideoScreenData(guestSpeaker.getVideoStatus() == 0, !guestSpeaker.isSpeakerMute());
        }
        VideoCanvas canvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        if (rtcEngine() != null) rtcEngine().setupRemoteVideo(canvas);
    }

    private void setupLocalVideo(String uid, int pos) {
        if (rtcEngine() == null) return;
        //嘉宾位
        if (pos == 2) {
            // As the guest you publish: broadcaster role, local camera and mic on, unmirrored
            // preview, and mute per seat. Otherwise a guest who also holds a vip seat is shown
            // from the remote stream.
            SpeakerInfo vipSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);
            //如果自己是嘉宾
            if (UserPrefs.getUid().equals(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                //推流
                updateLocalRoleInfo(true);
                //设为主播角色
                setClientRole(Constants.CLIENT_ROLE_BROADCASTER, UserPrefs.getUid());
                TextureView textureView = new TextureView(this);
                textureView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        //获取View的可见区域
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                        outline.setRoundRect(selfRect, 24);
                    }
                });
                textureView.setClipToOutline(true);

                mRlEmptyContainer.setVisibility(View.GONE);
                mRlHaveContainer.setVisibility(View.VISIBLE);
                mFlVideoContainer.removeAllViews();
                mFlVideoContainer.addView(textureView);

                rtcEngine().setupLocalVideo(new VideoCanvas(textureView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                //镜像模式 2：关闭镜像
                rtcEngine().setLocalVideoMirrorMode(2);
                //开启本地视频采集
                rtcEngine().enableLocalVideo(true);
                //开启本地语音采集
                rtcEngine().enableLocalAudio(true);
                //开启语音功能
                rtcEngine().enableAudio();
                //开启视频功能
                rtcEngine().enableVideo();
                //开启视频预览
                rtcEngine().startPreview();
                //麦克风开关
                SpeakerInfo guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                muteLocalAudioStream(guestSpeaker.isSpeakerMute(), uid);
            } else {
                //否则拉取对方的视频流
                if (vipSpeaker != null && StringUtils.isNotEmpty(vipSpeaker.getUid())) {
                    setupRemoteVideo(Integer.parseInt(uid));
                }
            }
            //更新嘉宾视频位的显示
            SpeakerInfo guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (StringUtils.isNotEmpty(guestSpeaker.getUid())) {
                mainVideoScreenData(guestSpeaker.getVideoStatus() == 0, !guestSpeaker.isSpeakerMute());
            }
        } else {
            // For other seats, the guest only redraws. Your own seat makes you broadcaster, and
            // without microphone permission the audio is disabled and the seat marked muted.
            SpeakerInfo seat = aucRoomSpeakerHelper.getChatSpeakerList().get(pos);
            //说明是嘉宾
            SpeakerInfo guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (StringUtils.isNotEmpty(guestSpeaker.getUid()) && TextUtils.equals(guestSpeaker.getUid(), seat.getUid())) {
                //更新嘉宾视频位的显示
                if (StringUtils.isNotEmpty(guestSpeaker.getUid())) {
                    mainVideoScreenData(guestSpeaker.getVideoStatus() == 0, !guestSpeaker.isSpeakerMute());
                }
            } else if (TextUtils.equals(seat.getUid(), UserPrefs.getUid())) {
                setClientRole(Constants.CLIENT_ROLE_BROADCASTER, seat.getUid());
                if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    muteLocalAudioStream(seat.isSpeakerMute(), seat.getUid());
                } else {//没有权限
                    disableAudio(seat.getUid());
                    aucRoomSpeakerHelper.updateSpeakersRankById(seat.getUid(), true);
                }
            }
        }
    }

    private void startSetJiaBinAnim(int volume) {
        //说明在说话
        if (volume > 10) {
            // Volume above 10 counts as speaking and shows the animated icon. For example, 8 shows
            // the static on or off icon that follows the guest's mute flag.
            ImageLoadUtils.loadGif(mIvAuctionMic, R.drawable.auction_mic_speaking);
        } else {
            SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
            if (StringUtils.isNotEmpty(guestSpeakers.getUid())) {
                mIvAuctionMic.setImageResource(!guestSpeakers.isSpeakerMute() ? R.mipmap.auction_mic_on : R.mipmap.auction_mic_off);
            }
        }
    }


    /**
     * Socket callback holding the activity weakly, so a late reply neither keeps it alive nor acts
     * after destroy. Code 200 posts EVENT_QL_BIND; anything else posts a socket error.
     */
    private static class LoverBindHandler implements PomeloCallback {

        private WeakReference<AuctionRoomActivity> weakReference;

        private LoverBindHandler(AuctionRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson()
                    .toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_QL_BIND));
            else
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
        }
    }

}
