package app.auction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.RoomSwitchInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtil;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.NearUserAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.NearbyInfo;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.EventUtil;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.ChatBottomBarView;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.UserPreferDialog;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The auction room screen. It routes socket and UI events to the seat manager, the auction header
 * and the gift views.
 */
public class AuctionRoomActivity extends BaseActivity
        implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {

    private static final String TAG = AuctionRoomActivity.class.getSimpleName();

    private ChatBottomBarView roomInputView;

    private ImageView mIvMaskAuction;
    private RecyclerView online_recycler;
    private View online_empty;

    private UserListAdapter2 allAdapter;

    private List<UserInfoBean> speakerRanks;
    private int goodsCount;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private boolean applyed;

    private AgoraConfig agoraConfig;

    // 麦序相关
    private ApplyUserAdapter part1Adapter;
    private ArrayList<ChatMessage2> onlineList;
    // 附近相关
    private NearUserAdapter part2Adapter;
    private ArrayList<ChatMessage2> mEnterRoomUsers;
    private ArrayList<NearbyInfo.NearUser> nearbyUserList;

    private View layout_online;
    private View layout_fun22;
    private boolean fromBD;

    private View backView;
    private View btn_close;
    private GiftInfo2 diamondGift;
    private boolean mIsEnterPush;
    //是否禁言
    private boolean isForbidSpeak;
    //充值相关
    private String orderId;
    /**
     * Sent as "source" when a charge order is created. It is reset by the gift paths in 70003 and
     * 70004.
     */
    private int mMoneyType = 1;

    private ArrayList<GiftInfo2> giftList;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private ArrayList<GiftInfo2> allGiftList;

    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    /**
     * Holds the crit gift's icon from before it is replaced on room entry. "-1" means no swap has
     * happened.
     */
    private String curImageTag = "-1";

    private GiftBoxView mGiftContainer;
    private TextView mTvJpOrInvite;     // 竞拍按钮后的文字（不定时变更）
    private TextView mTvRightItem;      // 右上角流拍 或者 结束（不定时变更）
    private RoomMicView mArlRuleContainer;

    private RedPacketRainView redPacketView;
    //房间id
    private String rid;
    //房间类型
    private String roomType;
    //房间信息
    private RoomInfo enterRoom;
    //是否活跃
    private boolean isActive;

    /**
     * 竞拍控制
     */
    private AuctionRoomController aucRoomHeadTopHelper;
    private AuctionSpeakerLayout mArsmlContainer;
    /** 0  默认
     1  拍卖中
     2  拍卖成功
     3  准备开始
     4  拍卖结束  */
    private int mAuctionStatus = 0;

    private SpeakerSeatManager aucRoomSpeakerHelper;
    /**
     * Each message hides and resets the red packet view, uses up one round of redRainCount, and
     * starts the next rain. Messages are queued by event 70011 with a 15-second delay.
     */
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

    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);

    /**
     * Events are delivered on the main thread, so views are touched directly. Unknown codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            // Empty content plus a uid matching the emcee seat means leaving the emcee seat.
            // Otherwise the uid is looked up among the VIP seats and its seat index is sent. A uid
            // on no seat sends nothing.
            case 9017:
                // 下麦
                if (message.object instanceof String) {
                    String userId1 = (String) message.object;
                    if (StringUtil.isEmpty(message.getContent())
                            && TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), userId1)) {
                        AuctionSocketApi.offEmceeSeat();
                        break;
                    }
                    Pair<Integer, SpeakerInfo> pair = aucRoomSpeakerHelper.getSpeakerByUid(userId1);
                    if (pair != null) {
                        AuctionSocketApi.offSeatVip(pair.first, userId1);
                    }
                }
                break;
            case 9018:
                // 闭麦或者开麦
                if (message.object instanceof String) {
                    String userId1 = (String) message.object;
                    // The request sends the opposite of the seat's current mute flag, so a
                    // repeated event toggles the seat back.
                    if (TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), userId1)) {
                        AuctionSocketApi.muteSeatVip(userId1, !aucRoomSpeakerHelper.getEmceeSpeakers().isSpeakerMute());
                        break;
                    }
                    Pair<Integer, SpeakerInfo> pair = aucRoomSpeakerHelper.getSpeakerByUid(userId1);
                    if (pair != null) {
                        AuctionSocketApi.muteSeatVip(userId1, !pair.second.isSpeakerMute());
                    }
                }
                break;
            // Both codes mark every matching uid as forbidden; the loop does not stop at the first
            // hit. Only 20014, seen by the anchor, shows a toast.
            case 9019:
            case 20014:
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
            case 9997:
                // The dialog is shown once. Event 20000 dismisses it and re-enters the room.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 11002: {
                // 附近的人，过滤掉黑名单用户
                NearbyInfo nearbyInfo = new Gson().fromJson(message.getMessage().getBodyJson().toString(), NearbyInfo.class);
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
                // The shared recycler is switched to the nearby adapter here. Visibility then
                // follows its item count.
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
            // With a null enterRoom the break inside the if is never reached, so control falls
            // into 16003.
            case 13000: {
                // 进入房间
                if (enterRoom != null) {
                    aucRoomSpeakerHelper.enterRoom(enterRoom);
                    if (enterRoom.getOwnerInfo() != null) {
                        mArsmlContainer.setOwnerInfo(enterRoom.getOwnerInfo());
                        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    }
                    reLoginReset();
                    agoraConfig = enterRoom.getAgoraConfig();
                    aucRoomHeadTopHelper.setViewData(enterRoom);
                    aucRoomHeadTopHelper.updateMicStatus(aucRoomSpeakerHelper.getOwnerSpeakers().isSpeakerMute());
                    mArsmlContainer.enterRoom(aucRoomSpeakerHelper.getVipChatSpeakerList());
                    mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
                    mAuctionStatus = enterRoom.getAuctionStatus();
                    mArlRuleContainer.bindData(mAuctionStatus);
                    if (enterRoom.getAuctionInfo() != null) {
                        // A giftId, relationId and timeId that are all 0 mean no item is loaded,
                        // so loadAuctionInfo is skipped and the right-hand button is hidden.
                        if (enterRoom.getAuctionInfo().getGiftId() == 0
                                && enterRoom.getAuctionInfo().getRelationId() == 0
                                && enterRoom.getAuctionInfo().getTimeId() == 0) {
                            mTvRightItem.setVisibility(View.GONE);
                        } else {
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
                        ArrayList<UserInfoBean> _speaker = enterRoom.getSpeaker();
                        if (_speaker != null && _speaker.size() > 0) {
                            if (_speaker.get(0) != null) {
                                // When a first speaker is present, status 0 is promoted to 3
                                // (ready to start) and the rule view is rebound. Any other status
                                // keeps its value and only relabels the bid button.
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
                            if (StringUtil.isNotEmpty(_guestSpeakerData.getUid())) {
                                setGuestSpeakerViewData(_guestSpeakerData.getVideoStatus() == 0,
                                        !_guestSpeakerData.isSpeakerMute());
                            }
                        }
                    } else if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvJpOrInvite.setText("邀请上麦");
                    } else {
                        mTvJpOrInvite.setText("我要上麦");
                    }

                    settingSpeakerData();

                    // This runs after the auction-info block, so when a rank list exists it
                    // overrides the right-hand button set there. "成 交" shows only while status is
                    // 1 and the user is the anchor.
                    if (!CommonHelper.isEmpty(enterRoom.getAuctionRank())) {
                        speakerRanks = enterRoom.getAuctionRank();
                        if (enterRoom.getAuctionStatus() == 1 && aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                        updateAuctionViewStatus();
                    }

                    onlineList.clear();
                    if (!CommonHelper.isEmpty(enterRoom.getUsers())) {
                        // Users whose speakerHide is "1" or "2" are left out of onlineList.
                        // mEnterRoomUsers still receives the full server list, hidden users
                        // included.
                        for (ChatMessage2 user : enterRoom.getUsers()) {
                            // 隐身用户不加入在线列表
                            if (StringUtil.isNotEmpty(user.getSpeakerHide())
                                    && ("2".equals(user.getSpeakerHide()) || "1".equals(user.getSpeakerHide()))) {
                                continue;
                            }
                            addUser(user);
                        }
                        mEnterRoomUsers.addAll(enterRoom.getUsers());
                    }

                    // Status 2 is shown as a success and then moved to 4 after 30 seconds. For
                    // example, entering at second 0 shows the end state at second 30. Only the
                    // anchor then sees "结 束".
                    if (mAuctionStatus == 2) {
                        auctionSuccessAction();
                        // 拍卖成功30秒后进入结束状态
                        Observable.timer(30L, TimeUnit.SECONDS)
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

                    // Called from a main-thread subscriber, so runOnUiThread runs this block at
                    // once, before isForbidSpeak and initRoom below. mMultiGiftList copies
                    // giftList before the reorder, so it keeps the server order. The crit gift's
                    // old icon is saved in curImageTag, its icon is swapped for getMultiImg(), and
                    // it is moved to index 1. The list is cached as JSON, or as an empty string
                    // when the room has no multi gift.
                    runOnUiThread(() -> {
                        if (StringUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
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

                    // The forbid flag must be set before initRoom reads room state.
                    isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, enterRoom);
                    initRoom();
                    updateAucStatusAni();
                    break;
                }
                // 没有房间信息时，与 16003 一样关闭在线列表
            }
            // The panels are hidden before the list update, so they close even when the update
            // throws. The row index travels in getTime() and is cast to int. An index outside
            // onlineList is swallowed.
            case 16003: {
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int _position = (int) message.getTime();
                    ChatMessage2 newSightEntity = onlineList.get(_position);
                    newSightEntity.setSpeakerApply(false);
                    onlineList.set(_position, newSightEntity);
                    part1Adapter.notifyItemChanged(_position);
                } catch (Exception e) {
                }
                break;
            }
            case 15002:
                if (visiableToUser) {
                    ToastUtil.show(message.getContent());
                }
                // Only this exact content opens the charge dialog. The balance is refreshed before
                // the dialog is set up.
                if ("玫瑰不足".equals(message.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            // 选择充值商品后下单
                            if (o instanceof ChargeGoods) {
                                Log.d(TAG, "onConfirm:BZG== " + o.toString());
                                // Ordering requires a bound phone. Without one, the bind popup is
                                // shown and no order is created.
                                if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                    return;
                                }

                                fromBD = false;
                                ChargeGoods payGoodsEntity = (ChargeGoods) o;
                                // goodsCount and the source (mMoneyType) are captured when the
                                // order is placed. mMoneyType was last set by the gift path that
                                // ran out of balance, or is 1 by default.
                                goodsCount = payGoodsEntity.getDiamond();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", payGoodsEntity.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                int _chargeType = payGoodsEntity.getChargeType();
                                // chargeType 0 and 1 pick the two order endpoints. Any other value
                                // places no order.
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
            case 15005:
                ToastUtil.show(message.getContent());
                isActive = false;
                break;
            // Errors from leaveRoom are swallowed so the fall-through into 15003 always closes the
            // gift box, input and dialogs.
            case 15006:
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                // 离开房间后同样关闭弹框
            case 15003: {
                RoomInfo object = (RoomInfo) message.object;

                mGiftContainer.giftBoxUiShow(false);
                roomInputView.hideSoftInput();
                dismissDialog();     // 关闭所有弹框
                break;
            }
            // Same row reset as 16003, but the panels are hidden afterwards and a toast confirms
            // the invite.
            case 16000: {
                try {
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
            // applyed stays true and the red dot stays visible once the apply request is
            // acknowledged.
            case 16001:
                applyed = true;
                ImageUtils.showImg(this, com.ixvafen.qianshou.R.mipmap.res_4oulkol2, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);     // 申请上麦红点显示
                updateOnlineCount();
                ToastUtil.show("拍卖申请已发送");
                break;
            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(message);
                }
                break;
            case 18014:
                leaveRoom();
                finish();
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20004:
                // The payment result is queried only after an order id has been stored.
                if (StringUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 20007:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            case 20015:
                ToastUtil.show("该用户已被踢出");
                // Only the first matching uid is marked, then the adapter receives the whole list
                // again.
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
            case 20076:
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 40062:
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case 50007:
                redPacketView.clearAnimator();
                redPacketView.showReward(message.getMessage());
                mHandler.sendEmptyMessage(6);
                break;
            case 50008:
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "", userPresenter);
                break;
            case 70001:
                showGiftChoose(0);
                break;
            case 70002:
                if (!"onMultiGift".equals(message.getContent())) {
                    parseGift();
                }
                break;
            case 70003: {
                int _index = message.getIndex();
                GiftInfo2 gift = message.getGift();
                // The source value is set before sending so that a charge triggered by a failed
                // send carries it.
                mMoneyType = 101;
                SpeakerInfo speakerInfo0 = aucRoomSpeakerHelper.getGuestSpeakers();
                sendGift(gift, speakerInfo0.getUid(), "auction", _index, speakerInfo0);
                break;
            }
            case 70004: {
                // The double-click guard returns from the whole handler, so nothing in this event
                // runs.
                if (isFastDoubleClick()) {
                    return;
                }

                long time = message.getTime();
                int _index = (int) message.getTime2();

                // A time of 1 only opens the gift chooser at the index carried in time2. No gift
                // is sent.
                if (time == 1L) {
                    showGiftChoose(_index);
                    return;
                }

                if (diamondGift != null) {
                    // The diamond gift always goes to the owner seat, one at a time.
                    mMoneyType = 109;
                    // This is a second throttle keyed by room type. Sends closer than 300 ms apart
                    // are dropped even after the double-click guard passes.
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) {
                        return;
                    }
                    sendGift(diamondGift, aucRoomSpeakerHelper.getOwnerSpeakers().getUid(), "", 1, aucRoomSpeakerHelper.getOwnerSpeakers());
                    ComboGiftHelper.INSTANCE.directSendGift(ComboGiftHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
                break;
            }
            case 70005: {
                SpeakerInfo guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                if (StringUtil.isNotEmpty(guestSpeakers.getUid())) {
                    userPresenter.getMainPage(guestSpeakers.getUid(), 10005);
                }
                break;
            }
            case 70011:
                if (null != redHandler) {
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            case 70019: {
                // 房主把自己拉黑时退出房间
                String content = message.getContent();
                // The room is left only when the owner is on the local blacklist. Content "0"
                // selects the self-exit wording; any other value selects the removal wording.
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
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String _uid = message.getContent();
                userPresenter.getMainPage(_uid, 10005);
                break;
            }
            case 80000:
                KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case 1000000: {
                // 切换到其他房间
                RoomSwitchInfo switchInfo = (RoomSwitchInfo) message.object;
                // While fish-room invites are on, the switch becomes an apply request. rid,
                // roomType and the current room stay unchanged.
                if (AppConfigUtil.isFishRoomInvite()) {
                    AppConfigUtil.fishRoomApply(switchInfo.getRid(), null);
                    return;
                }
                // rid and roomType are updated before exitRoom so it receives the target room.
                roomType = "" + switchInfo.getRoomType();
                rid = switchInfo.getRid();
                exitRoom(switchInfo.getRoomType(), rid);
                break;
            }
            default:
                break;
        }
    }
}
