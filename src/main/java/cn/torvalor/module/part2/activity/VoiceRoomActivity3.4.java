package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.AppConfig2;
import cl.base.ChargeGoods;
import cl.base.ComboMessage;
import cl.base.ConfigContentHelper;
import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.ScreenUtils2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.ItemActionListener;
import cn.torvalor.ItemClickListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.LoverApplysAdapter;
import cn.torvalor.adapter.RoomMessageAdapter;
import cn.torvalor.adapter.RoomListAdapter2;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.FallingIconsLayout;
import cn.torvalor.views.InterestNotLayout;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.WorldTreasureView;
import com.github.elvodex.PermissionHelper;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 语音房：访问角色有两种（用户身份/主播身份）
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    /**
     * This static value is shared by every instance and sent as the order source.
     */
    private static int mMoneyType = 1;
    private int TIME;
    private int TITLETAG;
    private ActivePagPlayer activeRoomHelper;
    private RoomMessageAdapter adapter;
    private UserListAdapter2 allAdapter;
    /**
     * A single toggle is shared by all invite tabs, so switching tabs keeps the select-all state
     * of the previous tab.
     */
    private boolean allSelected;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_avatar_type_mask;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private TextView anchor_id;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private ConstraintLayout anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ConstraintLayout anchor_view_guest2_invite;
    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private RoomEnterBanner angel3View;
    private EnterRoomView3 angel4View;
    private RankAdapter angelRankAdapter;
    private GiftBannerView animation100;
    private FallingIconsLayout animation6;
    private ImageView animation_image3;
    private ArrayList<ApplyUser> applyFemaleList;
    private ArrayList<ApplyUser> applyMaleList;
    private TextView audience_tv;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private View backView;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private View btn_close;
    private View btn_confirmInvite;
    private TextView btn_group_join;
    private TextView btn_room_change;
    private TextView btn_title4;
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ActionDialog customDialog;
    private ActionDialog customVipDialog;
    private DialogHandler dialogHandler;
    private RoomInfo enterRoom;
    private ArrayList<FamilyInfo.FamUser> familiarFemaleUserList;
    private ArrayList<FamilyInfo.FamUser> femailGroupUserList;
    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<NearbyInfo.NearUser> femaleUserList;
    private boolean firstToShow;
    private boolean fromBD;
    private boolean fromNotification;
    private GiftRainView giftAfterView;
    private GiftHandler giftHandler;
    private int goodsCount;
    private String goodsPrice;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView header_title;
    private ObjectAnimator hideAnimator;
    private InterestHandler interestHandler;
    private boolean isForbidSpeak;
    private boolean isInvited;
    private boolean isOwner;
    TextView item_age;
    TextView item_location;
    ImageView item_sex;
    private TextView item_tag1;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private AlertDialog joinDialog;
    View layout_age;
    private View layout_all_invite;
    private View layout_apply;
    private WorldTreasureView layout_chest;
    private View layout_fun2;
    private View layout_group1;
    private View layout_group2;
    private View layout_guest_info;
    private InterestNotLayout layout_interest_not;
    View layout_location;
    private View layout_online;
    private View layout_online_all;
    private View layout_other_room;
    private View layout_other_room_tip;
    private View layout_room_change;
    private ConstraintLayout layout_room_special;
    private View layout_special_gift;
    RelativeLayout layout_user0;
    View layout_user00;
    RelativeLayout layout_user1;
    View layout_user11;
    View layout_user1111;
    RelativeLayout layout_user2;
    View layout_user22;
    View layout_user2222;
    private RoomLuckController liveRoomEndHelper;
    private RoomHotValueView liveRoomPrizeHelper;
    private LoveBindQueue loveBindHelper;
    private ActivityRewardDialog mActiveDialog;
    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private HashMap<String, String> mContentMaps;
    private List<AppConfig2.FaceEffectBean> mFaceEffects;
    private GiftBoxView mGiftBoxLayout;//自定义的礼物连击控件
    private GiftContinueHandler mGiftContinueHandler;
    private ArrayList<ComboMessage> mGiftContinueList;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvAvatarFrame;
    private ImageView mIvBoomWebp1;
    private ImageView mIvBoomWebp2;
    private ImageView mIvBoomWebp3;
    private ImageView mIvGiftVoiceSwitch;
    private ImageView mIvLeftAvatarFrame;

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

        ((ConstraintLayout.LayoutParams) findViewById(R.id.layout_header).getLayoutParams()).topMargin = ScreenUtils2.getStatusBarHeight(this);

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
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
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
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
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
                        if (!allSelected) {
                            allSelected = true;
                            count = Math.min(femailGroupUserList.size(), 10);
                            for (int i = 0; i < count; i++) {
                                FamilyInfo.FamUser user = femailGroupUserList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int i = 0; i < femailGroupUserList.size(); i++) {
                                FamilyInfo.FamUser user = femailGroupUserList.get(i);
                                user.setSelected(false);
                            }
                        }
                        if (part4Adapter != null) {
                            part4Adapter.setData(femailGroupUserList);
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
            request5();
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


}
