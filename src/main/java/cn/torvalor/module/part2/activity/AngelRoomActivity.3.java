package cn.torvalor.module.part2.activity;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.UserPrefs;
import cl.base.ConfigContentHelper;
import cl.app.utils.SpUtils;
import cl.app.utils.DrawableBuilder;
import cl.app.utils.ToastUtil;
import cl.app.utils.AnimUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.ItemClickListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.ItemActionListener;
import cn.torvalor.SpeakerSeat;
import cn.torvalor.adapter.LoverApplysAdapter;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.RoomMessageAdapter;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.bean.AngelTopInfo;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.GiftAmountBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.EffectAnimView;
import cn.torvalor.views.DanmuView;
import cn.torvalor.views.LaborBroadcastView;
import cn.torvalor.views.AngelTotalView;
import cn.torvalor.views.WorldTreasureView;
import com.github.elvodex.PermissionHelper;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Screen for the angel room: an owner seat plus six guest seats, with gifts, red packets, angel
 * crowning, matchmaking and the member list. Owners and guests get different controls, decided
 * once when the view is set up.
 */
public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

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
    private EffectAnimView animation100;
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
    private View btn_close;
    private TextView btn_title4;
    /**
     * Seven seats, with index 0 for the owner and 1 to 6 for guests.
     */
    private ArrayList<SpeakerSeat> chatSpeakerList;
    private AnimatorSet coronateAnimator;
    private ActionDialog customDialog;
    private DanmuView danmuLayout;
    private AlertDialog destroyDialog;
    private DialogHandler dialogHandler;
    private RoomInfo enterRoom;
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private boolean fromNotification;
    private GiftRainView giftAfterView;
    private GiftHandler giftHandler;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    private ArrayList<GiftAmountBean> heartList;
    /**
     * Either 100 for any free seat or a fixed seat number from 1 to 6.
     */
    private int invitedPos;
    private boolean isForbidSpeak;
    private boolean isOwner;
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
    private View layout_fun22;
    private View layout_fun3;
    private View layout_fun4;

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

        userPreferDialog = new UserPreferDialog(this);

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
            SpeakerSeat mq = new SpeakerSeat();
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
}
