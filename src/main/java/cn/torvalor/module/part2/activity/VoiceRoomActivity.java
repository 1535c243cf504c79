package cn.torvalor.module.part2.activity;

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
import cn.torvalor.ads.EffectAnimHelper;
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
import cn.torvalor.views.UserPreferDialog;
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

/**
 * Marked deprecated. The static launcher below opens VoiceRoomActivity3, not this class.
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener,
        RoomResultListener {

    private static final String TAG = "HG";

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
    private RedPacketPresenter roomPacketHelper;
    private RoomEffectController roomActiveHelper;
    private GiftSendPresenter roomGiftHelper;
    private RoomEffectManager roomEnterEffectHelper;
    private ChatBottomBarView roomInputView;
    private RoomChatView roomMsgHelper;
    private UserPresenter userPresenter;
    private JSONObject avatarObject;

    /**
     * Built as the activity is constructed, so this list is never null.
     */
    private List<RoomEventObserver> roomHelpers = new ArrayList<>();
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();
    private RoomInfo enterRoom;

    private String roomType = "";
    private String rid;
    private String gid;
    private String roomName;
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;

    private boolean isOwner;
    private boolean isInvited;
    private boolean inviteHasGroup;
    private boolean fromNotification;

    /**
     * Each name's number is the value divided by 1000. For example, 300000 / 1000 = 300.
     */
    public static final int RECOMMEND_TIME60 = 60000;
    public static final int RECOMMEND_TIME300 = 300000;
    public static final int RECOMMEND_TIME600 = 600000;
    public static final int TIME_INTERVAL = 500;
    private long pushSy;
    private long resumeTime;
    private long kbTime;
    private long exitTime;


    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ImageView dialog_room_invite_icon;
    private TextView dialog_room_invite_tv_content;
    private ImageView dialog_room_invite_icon_tag;

    private RoomSpeakerHelper.TimeHandler timeHandler;
    private RoomSpeakerHelper.QRHandler qrHandler;
    private RoomSpeakerHelper.DialogHandler dialogHandler;
    private RoomSpeakerHelper.RecommendHandler recommendHandler;
    private RoomSpeakerHelper.GiftContinueHandler mGiftContinueHandler;
    private RoomSpeakerHelper.InterestHandler interestHandler;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private CoupleProfileDialog userInfoInRoomDialog;
    private UserCardDialog2 userCommentDialog;
    private MicApplyDialog inviteNewRoomDialog;
    private RoomOnlineUserDialog inviteSpeakerDialogFragment;
    private RoomOnlineUserDialog2 roomOnlineUserDialogFragment;
    private UserPreferDialog userPreferDialog;
    private AlertDialog applyDialog;
    private AlertDialog inviteDialog;
    private AlertDialog qlRuleDialog;
    private AlertDialog joinDialog;


    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ChatMessage2> femaleList;

    private ArrayList<ChatMessage2> maleList;
    private ArrayList<QrItem> qrList;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ApplyUser> applyMaleList;
    private ArrayList<ApplyUser> applyFemaleList;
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

    private int pointTag;

    private int goodsCount;

    private String orderId;
    boolean chargeQubao;
    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private boolean isForbidSpeak;

    private boolean applyed;
    private boolean tiped;
    private long stayTime;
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

    RelativeLayout layout_user0;
    RelativeLayout layout_user1;
    RelativeLayout layout_user2;
    View layout_user1111;
    View layout_user2222;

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
    private int formNewDialog;

    private ActionDialog customVipDialog;
    private SpeakerOnAction mActionSpeakerOn;
    private static final int APPLY_COUNT = 20;
    /**
     * Static, so this value is shared by every instance of the activity in the process and
     * outlives any single room.
     */
    private static long lastClickTime;
    private TextView mTvLsqj;
    private WorldBroadcastView qr1View;
    private MarqueeNoticeView qr3View;
    private InterestNotLayout layout_interest_not;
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
    private boolean mIsEnterPush = false;
    private boolean mIsExitAutoClickApp = false;
    private HashMap<String, String> mContentMaps;
    private Disposable mDisposable;
    private LeaveBean mLeaveMessage;
    private PermissionHelper permissionHelper;
    /**
     * Both camera and microphone are requested together as one set.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private final int mDurationTime = 60000;
    private boolean mIsVersionUpdate = false;
    /**
     * Built during field initialisation with this activity passed in, before onCreate has run.
     */
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);


    /**
     * A user on the blacklist for this rid gets a toast and no activity is started. Only rid,
     * roomType, isOwner and isInvited are passed; roomName and fromNotification are left absent.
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // These reads come from getIntent(), not from the intent parameter. They cover the same
        // six extras as parseIntent, so the two must change together.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // 从系统通知进来的 增加统计
        if (fromNotification) {
            // Tracking is sent only when the launch came from a notification and the presenter
            // already exists. Otherwise the event is silently dropped.
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                        "1028100000000", "系统通知-唤醒",
                        null, null,
                        null));
            }
        }
        // This runs on every new intent, whether or not it came from a notification.
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean forceGone) {
        // The argument is ignored, so false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // An absent string extra yields null. That means roomType can become null here even though
        // its field starts as an empty string. An absent boolean extra yields false.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    @Override
    public void success(int requestCode, Object response) {

        // Unlisted request codes are ignored.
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
                    // chargeQubao must be set before payment starts, because the payment result
                    // under 10062 reads it to pick which balance to credit.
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
                    // For example, a stored key_gold of 100 with goodsCount 60 is saved as 160.
                    // The diamond balance is left untouched on this path.
                    if (chargeQubao) {
                        int integral = SpUtils.getInt(this, "key_gold");
                        SpUtils.saveInt(this, "key_gold", integral + goodsCount);
                    } else {
                        int integral = SpUtils.getInt(this, "diamond");
                        // When mIsEnterPush is set, the diamond count is not increased locally.
                        // Only the toast and the view refresh still happen.
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", integral + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (integral+goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + integral);
                        }
                    }
                    mGiftBoxLayout.updateDiamond();
                    // The order id is cleared only after a PayResultBean has been handled.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10073:
                if (response instanceof AliPayOrder) {
                    chargeQubao = true;
                    AliPayOrder info = (AliPayOrder) response;
                    // The order id is kept for the Alipay flow. With AdaPay the order info is
                    // handed to another app. Otherwise it goes through baseAliPay.
                    orderId = info.getOrderId();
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
                if (response instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) response;
                    // The popup is destroyed on dismiss, so every response builds a new one.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new SingleLoveRankPopup(this, singleLoveRankBean))
                            .show();
                }
                break;
        }
    }

    private void parseDialogUserInfo(Object response) {
        if (response instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) response;
            // Blacklisted users get a toast, and no dialog is shown or updated.
            if (BlackListHelper.isHasBlackList(this, userInfo.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            userInfo.setOwner(isOwner);
            boolean isOnSpeaker = false;
            // A user counts as on the speaker only when an entry has a non-empty stream id and a
            // matching non-empty uid. chatSpeakerList must already be set before this runs.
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
            // The dialog is created once and reused for later users, with setDataAndEvent
            // replacing its data and listener each time.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new CoupleProfileDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
            }
            // Without the message helper, the activity list is left as the UserInfo already had
            // it.
            if (roomMsgHelper != null) {
                userInfo.setmList(roomMsgHelper.getActList());
            }
            userInfoInRoomDialog.setDataAndEvent(userInfo, new CoupleProfileDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object content) {
                    if (content instanceof EventMessage) {
                        EventMessage bqp = (EventMessage) content;
                        switch (bqp.getType()) {
                            case 17004:
                                //查看守护
                                GuardianActivity.start(VoiceRoomActivity.this, bqp.getContent());
                                break;
                            case 70015:
                                //  举报之类的
                                String uid = bqp.getContent();
                                ReportActivity.startActivity(VoiceRoomActivity.this, uid);
                                break;
                            case 70028:
                                //购买单身爱心
                                String s = bqp.getContent();
                                // This return, like the one under 17002, leaves only onConfirm and
                                // not the dialog.
                                if (userInfo == null) return;
                                userPresenter.querySingleLoveRank(s, userInfo);
                                break;
                            case 17000:
                                //@功能
                                if (roomInputView != null) {
                                    roomInputView.onEvent(bqp);
                                }
                                break;
                            case 17001:
                                // 赠送礼物
                                receiverId = bqp.getContent();
                                mReceiverResponse = bqp.getResponse();
                                showGiftChoose(4);
                                break;
                            case 17002:
                                // 主页
                                if (BlackListHelper.isHasBlackList(VoiceRoomActivity.this, bqp.getContent())) {
                                    return;
                                }
                                // enterRoom must already be set here, because its rid is read with
                                // no null check.
                                UserDetailActivity.startActivity(VoiceRoomActivity.this, bqp.getContent(), enterRoom.getRid(), "");
                                break;
                            case 17010:
                                // 私聊
                                if (null != userInfo.getAvatar() && userInfo.getAvatar().size() > 0) {
                                    ChatLauncher.startActivity(VoiceRoomActivity.this, userInfo.getUid(), userInfo.getNickName(),
                                            (String) userInfo.getAvatar().get(0), userInfo.getGender());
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


    @Override
    public void failed(String msg) {
        // The server message is shown unchanged.
        ToastUtil.show(msg);
    }


    private final LifeHandler mLifeHandler = new LifeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Only HANDLER_CLICK_SEND (111) triggers work. Returning false lets the Handler's own
            // handleMessage run as well, per Handler.Callback.
            if (msg.what == HANDLER_CLICK_SEND) {
                checkClickEvent();
            }
            return false;
        }
    }, this);
    /**
     * This compile-time constant can be read in the callback above even though it is declared
     * after it.
     */
    private static final int HANDLER_CLICK_SEND = 111;
    private int mClickSendCount = 0;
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
    private boolean mIsLeaving = false;


    private Handler freeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 1 posts 60014 and any other value posts 60013. Either way, the activity
            // finishes.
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
     * Static, so every instance shares this value and it persists across rooms.
     */
    private static int mMoneyType = 1;

    private int GIFTUSERINDEX;

    private Handler speakerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message triggers the check, whatever its what value.
            checkToDialog();
        }
    };

}
