package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.AppConfig2;
import cl.base.ChargeGoods;
import cl.base.ConfigContentHelper;
import cl.base.LogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.LifeHandler;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.BlackScreenGuard;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part2.dialog.RoomOnlineUserDialog2;
import cn.torvalor.module.part2.dialog.RecommendRoomDialog;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.RoomUserController;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomUserActions;
import cn.torvalor.utils.RoomEffectManager;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.SeatStatusListener;
import cn.torvalor.utils.GiftSendPresenter;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.RoomDataUpdater;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.InterestNotLayout;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.views.AskForLeaveView;
import cn.torvalor.views.ChatBottomBarView;
import com.github.elvodex.PermissionHelper;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Three-seat voice room screen: the owner sits at seat 0 and guests at seats 1 and 2. It handles
 * seat display, gifting, charging, special room mode and switching rooms in place.
 */
@Deprecated
public class VoiceRoomActivity extends BaseActivity2
        implements
        RequestCodes,
        View.OnClickListener,
        RoomResultListener {

    private String receiverId;
    /**
     * Static, so the value is shared by every instance and survives the activity. It starts at 1,
     * is set by the room update listener, is reset to 1 on onSpeakerForbidError, and is sent as
     * "source" with charge orders.
     */
    private static int mMoneyType = 1;

    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;


    // agora（声网）
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();


    private String rid;
    private PermissionHelper permissionHelper;//权限申请

    private boolean isOwner;
    private String roomType = "";
    private RoomInfo enterRoom;
    private boolean fromNotification;

    //礼物赠送指定用户点击的麦位
    private int GIFTUSERINDEX;
    private int TIME;

    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;

    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;

    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2_type_mask;

    private ImageView mIvVideoMask0, mIvVideoMask1, mIvVideoMask2;

    private boolean isForbidSpeak;

    private View layout_finish;
    private TextView text_in_finish;
    private TextView header_title;

    private UserPresenter userPresenter;
    private AlertDialog qlRuleDialog;//群聊规则弹框

    private TextView btn_group_join;//加群
    private ArrayList<ChatMessage2> onlineList;
    private ArrayList<ChatMessage2> maleList;
    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<SpeakerInfo> chatSpeakerList;

    // 申请上麦标识
    private boolean isInvited;
    private ArrayList<ApplyUser> applyMaleList;
    private ArrayList<ApplyUser> applyFemaleList;
    private UserPreferDialog userPreferDialog;//用户偏好弹框
    private ActionDialog customDialog;
    private ActionDialog customVipDialog;
    private View layout_room_change;
    private TextView btn_room_change;

    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private boolean changeZSANDDTRoom;

    private View layout_apply;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private AlertDialog joinDialog;//加群
    private int pointTag;

    private boolean changeRoom;

    //special room
    private ConstraintLayout layout_room_special;
    private TextView special_time;
    private TextView special_cost;//消耗钻石
    private TextView special_diamond;//持有钻石
    private View special_layout_diamond;
    private TextView special_charge;//立即充值
    private View special_close;
    private View layout_special_gift;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;


    private ImageView mIvAvatarFrame, mIvLeftAvatarFrame, mIvRightAvatarFrame;

    private BlackScreenGuard agoExcepHelper;


    private WorldTreasureView layout_chest;
    private String gid;
    private int goodsCount;
    private JSONObject avatarObject;
    private HashMap<String, String> mContentMaps;

    private GiftBoxView mGiftBoxLayout;
    private TextView mTvThreeSpeakerManStatus;
    private View layout_group1, layout_group2;
    private TextView mTvNormalZdc;
    private ImageView mIvNormalZdc;
    private TextView mTvLsqj;
    private AskForLeaveView mRqjvDjsZdc;
    private ImageView mIvGiftVoiceSwitch;
    private boolean mIsOpenGiftVoice;

    RelativeLayout layout_user0;
    View layout_user00;
    RelativeLayout layout_user1;
    View layout_user11;
    View layout_user1111;
    RelativeLayout layout_user2;
    View layout_user22;
    View layout_user2222;
    private InterestNotLayout layout_interest_not;
    private View layout_other_room_tip;

    private RoomSpeakerHelper.RecommendHandler recommendHandler;
    private RoomSpeakerHelper.GiftContinueHandler mGiftContinueHandler;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private RoomSpeakerHelper.TimeHandler timeHandler;
    private RoomSpeakerHelper.DialogHandler dialogHandler;

    private ChatBottomBarView roomInputView;
    private RoomUserController profileDialogHelper;
    private RoomEffectController roomActiveHelper;
    private RoomEffectManager roomEnterEffectHelper;
    private GiftSendPresenter roomGiftHelper;
    private RoomChatView roomMsgHelper;
    private RedPacketPresenter roomPacketHelper;
    private RoomOnlineUserDialog2 roomOnlineUserDialogFragment;

    private int mClickSendCount = 0;
    private final LifeHandler mLifeHandler;
    private final EffectPagPlayer mEffectAnimHelper;
    private boolean mIsLeaving;

    /**
     * Builds the room screen for the current rid, roomType and enterRoom. It runs again from the
     * recommend dialog's room switch, so every step has to tolerate a second run: handlers and
     * dialogs are created only when null, helpers are cleared before being added, and EventBus
     * registration is skipped when changeRoom is set.
     */
    @Override
    public void initView() {
        // Cleared on every entry, including a room switch.
        mIsLeaving = false;
        SpUtils.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigContentHelper.getContentMap(this);

        permissionHelper = new PermissionHelper(this);

        mAngelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");
        layout_chest = findViewById(R.id.layout_chest);

        roomInputView = findViewById(com.push.R.id.layout_bottom);
        roomInputView.showDirectSendGiftFun();
        roomInputView.hideBackFun();
        // The red packet send entry appears only when the stored flag is true.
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
        // Exactly three placeholder seats (0 = owner, 1 and 2 = guests) exist before the RTC
        // engine and the seat listener use the list. This lets get(0..2) always succeed even when
        // a seat is empty.
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpeakerInfo model = new SpeakerInfo();
            chatSpeakerList.add(model);
        }

        removeNotification();

        // changeRoom is set back to false only inside this branch, which is reached only while it
        // is already false. After one switch it stays true, so later runs reuse the existing
        // registration and presenter.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            // EventBus throws if the same subscriber registers twice, so the check matters when
            // this branch runs again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        // 初始化声网
        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList,
                enterRoom.getAgoraConfig()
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

        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);

        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // The volume call receives the flag from before the toggle. The flag is then re-read from
        // storage instead of being flipped locally, so it matches what saveGiftVoice saved.
        mIvGiftVoiceSwitch.setOnClickListener(v -> {
            MusicPlayerManager.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            ImMessageHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
            mIsOpenGiftVoice = ImMessageHelper.isOpenGiftVoice(this);
        });
        regToWxNew();

        // These null checks keep the same handlers and dialogs across room switches, whereas the
        // rule dialog below is rebuilt on every run.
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
        if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(VoiceRoomActivity.this, R.style.UserPreferDialogStyle);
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
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(rule_view)
                .create();
        //加群
        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_join.setVisibility(View.GONE);
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once, with the owner name and cost text current at that
                // moment, and is reused while joinDialog is non-null. gid is read only when
                // confirm is pressed.
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null && btn_group_join.getVisibility() == View.VISIBLE) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015150000000", "直播间页面", "加群", null, null));
                        if (joinDialog == null) {
                            StringBuilder joinMsg = new StringBuilder();
                            joinMsg.append("是否加入【");
                            joinMsg.append(enterRoom.getOwnerInfo().getNickName());
                            joinMsg.append(String.format("】的%s？", AppConfigUtil.getAppFieldNameByKey("groupTail", "聚会派对群")));
                            // Users whose stored userGender is 2 do not get the 20-rose cost note.
                            if (SpUtils.getInt(
                                    VoiceRoomActivity.this,
                                    "userGender") != 2) {
                                joinMsg.append("（消耗20玫瑰）");
                            }
                            joinDialog = new AlertDialog.Builder(VoiceRoomActivity.this)
                                    .setMessage("提示")
                                    .setMessage(joinMsg.toString())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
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

        avatarObject = new JSONObject();
        initPagView();

        // Old helpers are dropped before new ones are registered, so a rerun does not leave
        // helpers bound to the previous rid.
        clearRoomHelpers();
        agoExcepHelper = new BlackScreenGuard(this);
        addRoomHelper(new LoveBindQueue(this, rid, mEffectAnimHelper, null));
        roomGiftHelper = new GiftSendPresenter(this, mEffectAnimHelper, rid, null);
        // The gift box layout may be null, and the lifecycle observer is set only when it exists.
        mGiftBoxLayout = roomGiftHelper.getMGiftBoxLayout();
        if (mGiftBoxLayout != null)
            mGiftBoxLayout.setLifecycleObserver(this, this);
        roomPacketHelper = new RedPacketPresenter(this, rid);
        roomMsgHelper = new RoomChatView(this, rid);
        roomActiveHelper = new RoomEffectController(this, rid, roomType);
        // This is built after roomMsgHelper and roomInputView are available, because it takes
        // both.
        profileDialogHelper = new RoomUserController(this, rid, roomMsgHelper, roomInputView);
        addRoomHelper(roomGiftHelper);
        addRoomHelper(roomPacketHelper);
        addRoomHelper(roomMsgHelper);
        addRoomHelper(roomEnterEffectHelper);
        addRoomHelper(roomActiveHelper);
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
            @Override
            public boolean isOnSeat(String toUserId) {
                boolean isRet = CommonHelper.isSpeakerByUid(toUserId, chatSpeakerList);
                return isRet;
            }

            @Override
            public List<SpeakerInfo> getSeatList() {
                return chatSpeakerList;
            }

            // Indices 0 to 2 read the seat. An empty uid there shows a toast and returns null. Any
            // other index falls back to receiverId without a toast, even when receiverId is null.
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

            @Override
            public SpeakerInfo getGiftSendUid() {
                SpeakerInfo currentUser = new SpeakerInfo();
                // Any index outside 0 to 2 yields a fresh empty SpeakerInfo, so callers never get
                // null.
                if (GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2) {
                    currentUser = chatSpeakerList.get(GIFTUSERINDEX);
                }
                return currentUser;
            }
        });
        //房间刷新回调
        roomActiveHelper.setRoomUpdateListener(new RoomDataUpdater<Integer>() {
            @Override
            public void updateRoomData(Integer type) {
                mMoneyType = type;
            }
        });
        // Ownership means the stored userId equals the room id. If either is null the user is
        // treated as a guest.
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
        // Only the owner sees the type switch. Room type "2" offers 转为大厅 and hides mTvLsqj, and
        // any other type offers 转为专属 and shows it.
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
        // The special-room timer count restarts at 0 on each entry.
        TIME = 0;
        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);

        // A userHideTag of 0 enables the other-room tip and the special layout. Any other value
        // leaves them at their layout default.
        int userHideTag = SpUtils.getInt(this, "userHide");

        View header_center = findViewById(R.id.header_center);
        //只有房主显示
        if (isOwner) {
            if ("1".equals(roomType)) {
                header_center.setVisibility(View.VISIBLE);
            } else {
                header_center.setVisibility(View.GONE);
            }
        } else {
            header_center.setVisibility(View.GONE);
        }

        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each click, and it receives the current onlineList.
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

        // Setting even a null listener makes the overlay clickable, so taps on it do not reach
        // views underneath.
        layout_room_special.setOnClickListener(null);
        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            // Only a ChargeGoods selection places an order, and phone binding is
                            // checked first. goodsCount is stored before ordering. chargeType 0
                            // calls createOrder and 1 calls createAliOrder. Any other chargeType
                            // creates no order, but the trace still runs.
                            if (object instanceof ChargeGoods) {
                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("HG", "onConfirm:BZG== " + object.toString());
                                ChargeGoods model = (ChargeGoods) object;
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
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);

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
                // Repeated taps are ignored so the recommend dialog is not stacked.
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
                        // Room switch order: update rid and roomType first, because leaveRoom and
                        // initView read them. Then drop queued messages so no delayed callback
                        // fires for the old room. Set changeRoom so initView keeps the EventBus
                        // registration and presenter. Only then leave and rebuild.
                        rid = roomInfo.getRid();
                        roomType = roomInfo.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        // recommendHandler has no null check here because initView creates it
                        // before this listener can exist.
                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null) {
                            dialogHandler.removeCallbacksAndMessages(null);
                        }
                        if (mGiftContinueHandler != null) {
                            mGiftContinueHandler.removeCallbacksAndMessages(null);
                        }
                        changeRoom = true;

                        LogUtil.log("HG", "XQRoomListAdapter leaveRoom()");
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

        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);

        // Guest groups are hidden with alpha 0 rather than GONE. They keep their layout space and
        // can still take touches, while the invite placeholders sit on top at full alpha.
        layout_group1.setAlpha(0);
        layout_group2.setAlpha(0);

        anchor_view_guest1_invite.setAlpha(1);
        anchor_view_guest2_invite.setAlpha(1);

        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);

        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);

        //特殊房间隐藏收发区域
        if ("2".equals(roomType)) {
            if (userHideTag == 0) {
                layout_room_special.setVisibility(View.VISIBLE);
            }
            roomInputView.setVisibility(View.GONE);
            if (isOwner) {
                // For the owner, every child except the last is hidden, so the last child of the
                // special layout stays visible.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    View childView = layout_room_special.getChildAt(i);
                    childView.setVisibility(View.GONE);
                }
            } else {
                // For gender 2, cost and balance are INVISIBLE, keeping their space, and charge is
                // GONE. Everyone else sees the stored diamond count.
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

        isForbidSpeak = false;
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        // Mic indices follow seat numbering 0 to 2, while invite and speaker-off indices count
        // only the two guest slots, 0 and 1.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        if (isOwner) {// 房主显示
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);

            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);

            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            // Apply lists exist only for the owner and stay null for other users.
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

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false, "");
            btn_apply.setText("申请聚会");
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointTag = 1;
                    checkApplyCondition();
                }
            });

            // This relies on the invite layout's child order: child 0 is shown and child 1 is
            // hidden.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);

            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);
        }

        // fromNotification is one-shot and is cleared here, so a later rerun goes through
        // enterRoom instead of request5. changeZSANDDTRoom is reset only on the enterRoom path.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            RoomSpeakerHelper.getInstance().enterRoom(rid, roomType);
            changeZSANDDTRoom = false;
        }

        // Both animations run for 1800 ms. One slides in from 375 dp right to 0 with overshoot,
        // and the other slides out from 0 to -375 dp with anticipation.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX",
                StringUtils.Dp2Px(VoiceRoomActivity.this, 375.0F), 0);
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX",
                0, 0 - StringUtils.Dp2Px(VoiceRoomActivity.this, 375.0F));
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());
        // The timer is skipped only when free mode is on and gender is 2, and otherwise runs only
        // for the owner. Pending messages are removed first so a rerun of initView does not queue
        // a second timer.
        boolean isOpenFree = SpUtils.getBoolean(this, "key_open_free");
        int gender = SpUtils.getInt(this, "userGender");
        if (!isOpenFree || gender != 2) {
            if (isOwner) {
                int freeTime = SpUtils.getInt(this, "key_free_time");
                long threeTime = SpUtils.getLong(this, "key_three_time") - System.currentTimeMillis();
                freeHandler.removeCallbacksAndMessages(null);
                if (freeTime > 0) {
                    // key_free_time is in minutes. For example, 5 becomes 5 * 60 * 1000 = 300000
                    // ms before message 0. The product is int arithmetic and stays in range up to
                    // 35791 minutes.
                    freeHandler.sendEmptyMessageDelayed(0, freeTime * 60 * 1000);
                } else {
                    // threeTime is the stored timestamp minus now. If it is already past, message
                    // 1 fires at once. If it is under 24 h (86400000 ms), message 1 is delayed by
                    // that amount. If it is 24 h or more, nothing is scheduled.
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

        // Only the owner of a type "2" room with a positive flag starts this. The counter is
        // reset, and message 111 is posted after 60000 ms.
        int openQqs = SpUtils.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if ("2".equals(roomType) && isOwner && openQqs > 0) {
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(111, 60000L);
        }

        setRoomInputCallBack();
    }
}
