package app.auction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.AppConfig2;
import cl.base.ComboMessage;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.base.ConfigContentHelper;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.GiftBoxListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.RoomUserActions;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.RedPacketPresenter;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.RoomChatInputCallback;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.RoomDataUpdater;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.AuctionSettingView;
import cn.torvalor.views.BiddingPanel;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.TimedDialogManager;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.AuctionHeaderView;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.utils.EventUtil;
import com.github.elvodex.PermissionHelper;
import com.rallera.xindong.R;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Auction room screen. It wires the seats, chat, gifts, bidding and effects helpers, and
 * owner-only controls follow the isOwner check made in initView.
 */
public class AuctionRoomActivity extends BaseActivity
        implements View.OnClickListener, RequestCodes,
        RoomResultListener, RoomSpeakerState, SpeakerSeatView {
    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);
    private SpeakerSeatManager aucRoomSpeakerHelper;
    private String roomType;
    private GiftInfo2 mCurAuctionGift;//当前拍品礼物信息
    private String rid;
    private ChatBottomBarView roomInputView;
    /**
     * Starts at 1. It is replaced by room data updates and set to 109 by a direct diamond gift.
     */
    private int mMoneyType = 1;
    /**
     * Statuses 1, 2 and 4 let a seated guest open the bidding panel with the current lot.
     */
    private int mAuctionStatus = 0;//拍卖状态
    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private RedPacketPresenter roomPacketHelper;
    private RoomChatView roomMsgHelper;
    private RoomEffectController roomActiveHelper;
    private AuctionRoomController aucRoomHeadTopHelper;
    private RoomLuckController liveRoomEndHelper;
    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEffectRedRainHelper = new EffectPagPlayer(this);
    private ImageView mAuctionAniIv;
    private TimedDialogManager mAelvContainer;
    private UserPresenter userPresenter;
    private int vipRank;
    private TextView tvLevelUpdate;
    /**
     * Uids in this list get the leave dialog instead of the bidding panel.
     */
    private ArrayList<String> speakerLeaveList;
    private GiftBannerView animation100;

    private GiftBoxView mGiftContainer;//礼物面板
    private int mCurVideoResolutionType;  // 入麦视频参数

    private UserPreferDialog userPreferDialog;
    private ActionDialog customDialog;
    private ActivityRewardDialog mActiveDialog;
    private HashMap<String, String> mContentMaps;
    private ArrayList<ComboMessage> mGiftContinueList;
    private boolean isForbidSpeak;
    private PermissionHelper permissionHelper;

    private boolean fromNotification;

    private ArrayList<NearbyInfo.NearUser> nearbyUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;
    private View layout_apply;
    private ImageView btn_apply;
    private TextView btn_apply_tag;

    private View layout_online;
    private View layout_online2;
    private View layout_online_all;
    private ArrayList<ChatMessage2> onlineList;
    private TextView anchor_guest2_online;

    private WorldTreasureView layout_chest;

    private ActivePagPlayer activeRoomHelper;
    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private EnterRoomView3 angel3View;
    private EnterRoomView4 angel4View;
    private ArrayList<ApplyUser> applyUserList;
    private View backView;
    private GiftInfo2 diamondGift;
    private RoomInfo enterRoom;
    private GiftRainView giftAfterView;
    /**
     * Set to 98 when the owner invites from the empty emcee seat.
     */
    private int invitedPos;
    private View layout_user1111;
    private BiddingPanel mAblvAuctionContainer;
    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private RoomMicView mArlRuleContainer;
    private AuctionSpeakerLayout mArsmlContainer;
    private ArrayList<ChatMessage2> mEnterRoomUsers;
    private FrameLayout mFlVideoContainer;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    private ImageView mIvMaskAuction;
    private ImageView mIvNoVideoHead;
    private ImageView mIvSettingGiftIcon;
    private ImageView mIvSettingRelationIcon;
    private LinearLayout mLlNoVideoContainer;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private RelativeLayout mRlAuctionRoomContainer;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlFinishContainer;
    private RelativeLayout mRlHaveContainer;
    private RelativeLayout mRlMicContainer;
    private RelativeLayout mRlUnSpeakerContainer;
    private RelativeLayout mRlVideoContainer;
    private AuctionSettingView mSettingAuctionLayout;
    private TextView mTvFinishText;
    private TextView mTvHaveAuctionSuccess;
    private TextView mTvJpOrInvite;
    private TextView mTvNoVideoName;
    private TextView mTvRightItem;
    private TextView mTvSettingContent;
    private TextView mTvSettingGiftContent;
    private TextView mTvSettingGiftTitle;
    private TextView mTvSettingTitle;
    private RedPacketRainView redPacketView;
    private ArrayList<ChatMessage2> sendGiftList;
    private RoomEnterBanner shopEnterView;
    private ArrayList<TextView> titleList;


    @Override
    public void initView() {
        initImmersionBar();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String userId = SpUtils.getString(this, "userId");
        // The user counts as owner only when the stored user id equals the room id and neither is
        // empty. The value is read once here and captured by the listeners below, so it does not
        // change while this screen stays open.
        final boolean isOwner = StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(rid) && userId.equals(rid);
        vipRank = AppConfigStore.getInstance().getUser().getVipRank();
        tvLevelUpdate = findViewById(R.id.tv_level_update);
        speakerLeaveList = new ArrayList<>();
        animation100 = findViewById(com.ixvafen.qianshou.R.id.animation100);

        mGiftContainer = findViewById(com.ixvafen.qianshou.R.id.gbl_auctionContainer);
        mGiftContainer.setLifecycleObserver(this, this);
        mGiftContainer.setActionListener(new GiftBoxListener() {
            @Override
            public void onGiftBoxUiShow(int height) {
                GiftBoxListener.super.onGiftBoxUiShow(height);
                // The cast assumes the banner sits in a ConstraintLayout. Its bottom margin
                // follows the gift box height so the banner stays above the open panel.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = height;
                animation100.setLayoutParams(layoutParams);
            }
        });
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 7);
        mAngelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");
        // Clears the stored key_msg_3 value on each entry to the room.
        SpUtils.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigContentHelper.getContentMap(this);
        layout_chest = findViewById(com.ixvafen.qianshou.R.id.layout_chest);
        userPresenter.messageConfigAuction();
        mAuctionHelper.initData(userPresenter, roomType, rid);
        mAuctionHelper.removeNotification();
        regToWx();
        aucRoomSpeakerHelper = new SpeakerSeatManager(rid, this, userPresenter);
        onlineList = new ArrayList<>();
        userPreferDialog = new UserPreferDialog(this);
        customDialog = new ActionDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        mActiveDialog = new ActivityRewardDialog(this);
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
        // The red packet entry is shown only when the stored flag is set.
        if (SpUtils.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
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
                if (StringUtils.isEmpty(uid)) return;
                userPresenter.getMainPage(uid, 10005);
            }

            @Override
            public void showOrderSeat(String uid) {

            }

            @Override
            public void share(Integer shareId, long lastClickTime) {
                if (mAuctionHelper == null) return;
                // A missing share id falls back to 1000.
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
                // The parameter shadows the field, so the outer instance must be named or the
                // assignment would only change the parameter.
                AuctionRoomActivity.this.mMoneyType = mMoneyType;
            }
        });
        aucRoomHeadTopHelper = new AuctionRoomController(this, rid);
        aucRoomHeadTopHelper.setRankClickListener(new AuctionHeaderView.OnRankClickListener() {
            @Override
            public void muteAction(boolean tabSelect) {
                // Only the owner may toggle. The local mic UI is updated before the socket call,
                // and enterRoom must already be set here.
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
                // The backdrop and the full online list are shown together, and notifySelfEmcee
                // hides them together.
                AuctionRoomActivity.this.backView.setVisibility(View.VISIBLE);
                AuctionRoomActivity.this.layout_online_all.setVisibility(View.VISIBLE);
            }
        });

        // Existing instances are kept, so a second run of initView does not replace helpers
        // already registered.
        if (liveRoomEndHelper == null) {
            liveRoomEndHelper = new RoomLuckController(this, rid, false, null);
        }
        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PkWorldMessagePresenter(this, rid);
        }
        // Every helper is built before any is registered with the activity.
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
                // Recomputed on every query and cached in the field, so the field holds the last
                // answer given to the input bar.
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
                // With no guest seated, the plain gift panel opens. With a guest, a current lot
                // and status 1, 2 or 4, the bidding panel opens unless the guest has left the
                // seat. Any other case opens the gift panel in mode 2.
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
                mAuctionHelper.reportUser(enterRoom, onlineList, aucRoomSpeakerHelper.getAllSpeakers());
            }

            @Override
            public void showAucFuncDialog() {
                // The interface default runs before the auction function dialog opens.
                RoomChatInputCallback.super.showAucFuncDialog();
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
                // A seat can be muted by its own user or by the room owner.
                if (TextUtils.equals(UserPrefs.getUid(), uid) || isOwner) {
                    AuctionSocketApi.muteSeatVip(uid, tabSelect);
                }
            }

            @Override
            public void onItemClick(String uid) {
                if (StringUtils.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, 10005);
                } else {
                    // An owner tapping the empty emcee seat opens the online list on its first tab
                    // to pick someone, so titleList must be filled by then. Anyone else sends a
                    // seat application instead.
                    if (isOwner) {
                        invitedPos = 98;
                        layout_online.setVisibility(View.VISIBLE);
                        titleList.get(0).performClick();
                    } else AuctionSocketApi.emceeSeatApply();
                }
            }

            @Override
            public void notifySelfEmcee(boolean isEmcee) {
                // Only a non-owner reacts, because the owner's controls are set once by
                // initOwnerFun at startup. The online overlays are closed and the count is
                // refreshed only on becoming emcee.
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
                if (diamondGift == null) return;
                // Overwrites the shared money type before sending, the same field the room data
                // listener updates.
                mMoneyType = 109;

                // Repeated taps within 300 ms are dropped. The key includes the room type, so the
                // throttle is per room type.
                if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) return;
                // Sends one diamond gift straight to the emcee seat. It does nothing until
                // parseGift has set diamondGift.
                sendGift(diamondGift, aucRoomSpeakerHelper.getEmceeSpeakers().getUid(),
                        "", 1, aucRoomSpeakerHelper.getEmceeSpeakers());

                // 直接赠送时同样调用连击礼物的赠送
                ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }
        });

        backView = findViewById(com.ixvafen.qianshou.R.id.backView);
        // Passing null still makes the view clickable, so the dim backdrop swallows taps and the
        // controls under it can't be pressed while the online list is open.
        backView.setOnClickListener(null);

        layout_apply = findViewById(com.ixvafen.qianshou.R.id.layout_apply);
        btn_apply = findViewById(com.ixvafen.qianshou.R.id.btn_apply);
        btn_apply_tag = findViewById(com.ixvafen.qianshou.R.id.btn_apply_tag);

        layout_online2 = findViewById(com.ixvafen.qianshou.R.id.layout_online2);
        layout_online = findViewById(com.ixvafen.qianshou.R.id.layout_online);
        layout_online_all = findViewById(com.ixvafen.qianshou.R.id.layout_online_all);

        redPacketView = findViewById(com.ixvafen.qianshou.R.id.redPacketView);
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
        // Fills the gift data that directSendGift relies on.
        parseGift();
        initPagView();
        activeRoomHelper = ActivePagPlayer.createActive(this, mEffectAnimHelper);
        addRoomHelper(new LoveBindQueue(this, rid, mEffectAnimHelper, new Callback2<String>() {
            @Override
            public void onCall(String roomNo) {
                if (userPresenter != null) {
                    userPresenter.getMainPage(roomNo, 10004);
                }
            }
        }));

        // Owner controls are set up before entering the room. The true flag marks the startup
        // call, unlike the later emcee change.
        initOwnerFun(isOwner, true);
        enterRoom();
        // The flag is cleared first so the wake-up trace is sent only once per launch from a
        // notification.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000", "系统通知-唤醒",
                        null, null, null));
        }

        // 房主且非女性自由房间时，按保存的拍卖时间发送消息 5
        if (isOwner && !UserPrefs.isWomanFreeRoom(UserPrefs.getGender())) {
            // Delay until the saved auction time, in milliseconds. A time 10 minutes ahead gives
            // 600000, so message 5 is sent in 10 minutes. A time already past sends it at once. A
            // time 86400000 ms (24 hours) or more ahead schedules nothing.
            long beforeDelayTime = SpUtils.getLong(this, "KEY_AUCTION_TIME") - System.currentTimeMillis();
            if (beforeDelayTime < 0) {
                mLifeHandler.sendEmptyMessage(5);
            } else if (beforeDelayTime < 86400000L) {
                mLifeHandler.sendEmptyMessageDelayed(5, beforeDelayTime);
            }
        }

        permissionHelper = new PermissionHelper(this);
    }

}
