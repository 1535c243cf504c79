package app.auction;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.PagEffectInfo;
import cl.base.GiftInfo2;
import cl.base.UserPrefs;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.MainApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.GiftRelationIds;
import cn.torvalor.bean.AuctionConfig;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.AuctionDuration;
import cn.torvalor.bean.RelationInfo;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.AuctionSettingView;
import cn.torvalor.views.BiddingPanel;
import cn.torvalor.views.TimedDialogManager;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.GiftBoxView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Auction room screen. It holds the current auction state (status, relation, duration, gift) and
 * the speaker seats through aucRoomSpeakerHelper. resetAuctionInfo returns all of these to their
 * empty values.
 */
public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes,
        RoomResultListener, RoomSpeakerState, SpeakerSeatView {

    private FrameLayout mFlVideoContainer;
    private ImageView btn_apply;
    private RelativeLayout mRlHaveContainer, mRlEmptyContainer;
    private TextView mTvRightItem;
    private TextView mTvJpOrInvite;
    private BiddingPanel mAblvAuctionContainer;
    private TextView mTvHaveAuctionSuccess;
    private TimedDialogManager mAelvContainer;
    private RoomMicView mArlRuleContainer;
    private AuctionSpeakerLayout mArsmlContainer;
    private AuctionSettingView mSettingAuctionLayout;
    private ImageView mAuctionAniIv;
    private GiftBoxView mGiftContainer;
    private TextView mTvSettingTitle, mTvSettingContent, mTvSettingGiftTitle, mTvSettingGiftContent;
    private ImageView mIvSettingRelationIcon, mIvSettingGiftIcon;
    private ImageView mIvMaskAuction;
    private List<UserInfoBean> speakerRanks;
    private ArrayList<ApplyUser> applyUserList;
    private boolean applyed;
    private ArrayList<ChatMessage2> onlineList;

    private static final String TAG = AuctionRoomActivity.class.getName();
    private SpeakerSeatManager aucRoomSpeakerHelper;
    /**
     * Values set here are 0 after a reset, 2 turned into 4 by the 30 s timer, and 1, which selects
     * the play animation.
     */
    private int mAuctionStatus = 0;
    private RelationInfo mCurRelation;
    private AuctionDuration mCurTime;
    private GiftInfo2 mCurAuctionGift;
    private AuctionConfig mAuctionConfigBean;
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    // 过滤后的消息交给 roomMsgHelper 发送
    private ComboMessageFilter msgFilterStrategy = new ComboMessageFilter(this, new ComboMessageFilter.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage2 bet) {
            // Messages that pass the filter before roomMsgHelper exists are dropped, not queued.
            if (roomMsgHelper != null) {
                roomMsgHelper.sendMsg(bet);
            }
        }
    });

    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);

    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(aucRoomSpeakerHelper.getAllSpeakers());
    }

    // 请求上麦/取消上麦结果处理
    private void addApplyDel(ApplyUser vv) {
        for (int i = 0; i < applyUserList.size(); i++) {
            ApplyUser vv1 = applyUserList.get(i);
            if (vv1.getUid().equals(vv.getUid())) {
                applyUserList.remove(vv1);
            }
        }
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(vv.getUid())) {
                ChatMessage2 bet = onlineList.get(i);
                bet.setSpeakerApply(false);
                bet.setFishInvite(false);
            }
        }
        // Only the local user's own button state is reset. The label goes back to "我要上麦" only
        // while the guest seat has no uid; an occupied seat keeps its label.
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
        // Only status 1 shows the play animation; every other value, including 0, 2 and 4, shows
        // the other one.
        if (mAuctionStatus == 1) {
            ImageUtils.showWebPAnim("xq_auction_icon_btnPlay_iSpt.webp", mAuctionAniIv, StringUtils.dip2Pixel(50.0F));
        } else {
            ImageUtils.showWebPAnim("xq_auction_icon_btnNobody_iSpt.webp", mAuctionAniIv, StringUtils.dip2Pixel(50.0F));
        }
    }

    /**
     * Types 1 and 2 reopen the room through RoomEntryActivity, 5 through RoomOwnerEntryActivity,
     * and 7 stays on this screen and re-runs initView. Any other type only does the cleanup above.
     */
    private void exitRoom(int type, final String roomNum) {
        aucRoomSpeakerHelper.setOwner(false);
        this.mLifeHandler.removeMessages(6);
        // Local copy so the null check and the call read the same reference.
        GiftBoxView mGiftContainer = this.mGiftContainer;
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        // Blanks the giftToUid extra so later reads of this intent see an empty recipient.
        if (getIntent() != null) {
            getIntent().putExtra("giftToUid", "");
        }
        if (type == 1 || type == 2) {
            finish();
            RoomEntryActivity.startActivity(this, roomNum, String.valueOf(type), false, false);
        } else if (type == 5) {
            finish();
            RoomOwnerEntryActivity.startActivity(this, roomNum, String.valueOf(type), false);
        }
        else if (type == 7) {
            leaveRoom();
            EventBus.getDefault().post(new EventMessage(50030));
            initView();
        }
    }

    // 更新礼物消息
    private void updateGiftMessage(ChatMessage2 bet) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(bet);
        }
    }

    /**
     * 倒计时逻辑
     */
    private void timeDurationData() {
        mEffectAnimHelper.play(new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + "qqs_app_pag_activity_hitHammer_v1.pag")
                .setAnimVoice("xq_auction_ani_hit_v1.mp3")
                .build(), 3);
        mAelvContainer.setCurTime(mCurTime);

        // Read now, before the delay. The guest speaker below is read only when the timer fires,
        // so the two may come from different moments.
        SpeakerInfo giftMaxSpeaker = mArsmlContainer.getChatRankOne();

        // After 1900 ms the countdown panel is bound, the setting and bidding panels are hidden,
        // and only the anchor gets the "结 束" item.
        Observable.timer(1900, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long integer) throws Exception {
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
                        // If anything changed the status during the 30 s, for example a reset to
                        // 0, this leaves it as it is.
                        if (mAuctionStatus == 2) {
                            mAuctionStatus = 4;
                            mArlRuleContainer.bindData(mAuctionStatus);
                        }
                    }
                });
    }


    /**
     * Clears the video area only when the guest seat is missing or has no uid. Otherwise the
     * current view is kept.
     */
    private void reLoginReset() {
        SpeakerInfo mq = aucRoomSpeakerHelper.getGuestSpeakers();
        if (mq == null || StringUtils.isEmpty(mq.getUid())) {
            mRlHaveContainer.setVisibility(View.GONE);
            mRlEmptyContainer.setVisibility(View.VISIBLE);
            mFlVideoContainer.removeAllViews();
        }
    }

    /**
     * isDestroy true skips the unspeakerOne request, so no server call is made while the screen is
     * being torn down.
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
        // For the anchor, the guest is sent off the seat before checkOwnerRole restores the
        // owner's own role and mute state.
        if (aucRoomSpeakerHelper.isAnchor()) {
            mTvJpOrInvite.setText("邀请上麦");
            if (!isDestroy) {
                speakerOff();
            }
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
        // Seats 0 and 1 are left untouched. From index 2 on, video is removed only for seats with
        // a uid, but every seat is reset and redrawn.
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
        updateAllChatSpeakers();

        offOtherAudience();
    }

    /**
     * Acts only for the local user. If they are in the auction rank list but sit on no seat, their
     * client role is set to 2. An empty rank list does nothing.
     */
    private void offOtherAudience() {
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
            if (!list.contains(bean.getUid()) && TextUtils.equals(bean.getUid(), UserPrefs.getUid())) {
                setClientRole(2, bean.getUid());
            }
        }

    }

    /**
     * Only when the owner seat holds the local user: role 1, and local audio muted to match the
     * seat's mute flag.
     */
    private void checkOwnerRole() {
        SpeakerInfo mq = aucRoomSpeakerHelper.getOwnerSpeakers();
        if (StringUtils.isNotEmpty(mq.getUid()) && TextUtils.equals(mq.getUid(), UserPrefs.getUid())) {
            setClientRole(1, mq.getUid());
            muteLocalAudioStream(mq.isSpeakerMute(), mq.getUid());
        }
    }

    /**
     * Asks the server to take the guest off seat index 0. Does nothing when that seat has no uid.
     * The reply is ignored and JSON errors are only logged.
     */
    private void speakerOff() {
        String sId = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
        if (StringUtils.isEmpty(sId)) return;
        try {
            /* 主播将用户下麦
             * route chat.chatHandler.unspeakerOne
             * body: index 麦位;speakerId： 用户id*/
            final JSONObject obj = new JSONObject();
            obj.put("index", 0);
            obj.put("speakerId", sId);
            MainApplication.getClient().request("chat.chatHandler.unspeakerOne", obj.toString(), new PomeloCallback() {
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
        if (mRelation.getGiftId() == 0 && mRelation.getRelationId() == 0 && mRelation.getTimeId() == 0) {
            return;
        }
        // Any lookup can return null. The matching text and icon then keep whatever they showed
        // before.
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
            // Duration is in seconds, and the division truncates: 90 → "1分", 5400 → "1小时", 172800
            // → "2天".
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
            // The diamond value is shown with the "玫瑰" suffix, for example 10 → "10玫瑰".
            mTvSettingGiftContent.setText(mCurAuctionGift.getDiamond() + "玫瑰");
            mArsmlContainer.setAucGiftBean(mCurAuctionGift);
        }

    }

}
