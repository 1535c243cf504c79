package app.auction;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.ComboMessage;
import cl.base.UserPrefs;
import cl.base.PagEffectInfo;
import cl.base.GiftInfo2;
import cl.base.ConfigContentHelper;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.AnimUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.ListResultCallback;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.AuctionRankResult;
import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.EmceeBean;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.InviteInfo;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.AuctionStatusInfo;
import cn.torvalor.bean.VideoStatusInfo;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.AuctionHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LevelViewStyler;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.AuctionSettingView;
import cn.torvalor.views.BiddingPanel;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.TimedDialogManager;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.GiftBoxView;
import com.github.elvodex.PermissionHelper;
import com.google.gson.Gson;
import com.socks.library.KLog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Auction room screen. It reacts to room push messages, keeps the speaker seats, the auction state
 * and the room lists in sync, and plays the gift and effect animations.
 */
public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {

    private final static String TAG = AuctionRoomActivity.class.getSimpleName();
    private View layout_apply;
    private boolean isForbidSpeak;
    private ConfirmDialog inviteDialog;
    private UserPresenter userPresenter;
    private GiftMessage onBind;

    private TextView mTvJpOrInvite;
    private TextView mTvRightItem;
    private ImageView mIvMaskAuction;
    private String curImageTag = "-1";
    private RelativeLayout mRlFinishContainer;
    private TextView mTvFinishText;
    private TimedDialogManager mAelvContainer;
    private RoomMicView mArlRuleContainer;
    private BiddingPanel mAblvAuctionContainer;
    private AuctionSpeakerLayout mArsmlContainer;
    private AuctionSettingView mSettingAuctionLayout;
    private RoomChatView roomMsgHelper;
    private GiftInfo2 bdGift;
    private GiftInfo2 diamondGift;
    private PermissionHelper permissionHelper;
    private ActivityRewardDialog mActiveDialog;
    private int vipRank;
    private ObjectAnimator levelUpdateAnimator;
    private TextView tvLevelUpdate;
    private GiftBoxView mGiftContainer;
    private ArrayList<GiftInfo2> giftList;
    private ArrayList<GiftInfo2> allGiftList;
    private ArrayList<GiftInfo2> mMultiGiftList;

    private ArrayList<ChatMessage2> sendGiftList;
    private ArrayList<String> speakerLeaveList;

    /**
     * Auction state as set by the push handler: 1 after "onAuctionStatus" 1, 2 after status 2, 3
     * after a guest takes the seat. "onLeave" also checks for 4. 0 is the starting value.
     */
    private int mAuctionStatus = 0;
    private List<UserInfoBean> speakerRanks;
    private final AuctionHelper mAuctionHelper = new AuctionHelper(this, this);
    private RedPacketRainView redPacketView;
    private int redRainCount;
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private boolean mIsVersionUpdate = false;
    private HashMap<String, String> mContentMaps;
    private SpeakerSeatManager aucRoomSpeakerHelper;
    private ArrayList<ChatMessage2> onlineList;
    private RoomInfo enterRoom;
    private String roomType;
    private ActivePagPlayer activeRoomHelper;
    private String rid;


    //处理房间广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message pushPacket) {

        // Runs on the main thread (EventBus MAIN), so it may touch views directly. Each route
        // parses its own body type from the same JSON. Unknown routes are ignored.
        String route = pushPacket.getRoute();
        switch (route) {
            case "onRoomDestroy":
                //房间销毁
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;

            case "onfishRoomApply":
                //有人申请进房
                ApplyUser fishRoomApply = new Gson().fromJson(pushPacket.getBodyJson().toString(), ApplyUser.class);
                // The applicant is marked in the online list. An existing entry is flagged in
                // place, which avoids a duplicate row for someone already listed.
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


                // The host only gets a toast. Other clients show the apply bar.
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
                    // Only the applicant's own client changes the button, and only while the guest
                    // seat is empty (blank uid).
                    if (fishRoomApply.getUid().equals(userId)) {
                        if (StringUtils.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid()))
                            mTvJpOrInvite.setText("已申请");
                    }
                }
                addApply(fishRoomApply);
                break;
            case "onSpeakerApply":
                //有人申请上麦了
                ApplyUser speakerApply = new Gson().fromJson(pushPacket.getBodyJson().toString(), ApplyUser.class);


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
                // Every apply is recorded, whoever receives it.
                addApply(speakerApply);
                break;

            case "onSpeaker":
            case "onSpeakerOne":
                //嘉宾上麦
                SpeakerOnAction speaker = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        SpeakerOnAction.class);
                // A guest on the seat moves the auction to state 3 before the seat view is
                // refreshed.
                mAuctionStatus = 3;
                mArlRuleContainer.bindData(3);
                speakerOn(speaker);
                break;
            case "onSpeakerApplyDel":
            case "onfishRoomApplyDel":
                //撤销申请
                ApplyUser speakerApplyCancel = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ApplyUser.class);
                // Only a withdrawn room-entry apply removes the user from the online list. A
                // withdrawn seat apply keeps them listed.
                if (TextUtils.equals(pushPacket.getRoute(), "onfishRoomApplyDel")) {
                    try {
                        if (onlineList != null) {
                            for (ChatMessage2 chatMessage2 : onlineList) {
                                if (chatMessage2.getUid().equals(speakerApplyCancel.getUid())) {
                                    // The loop breaks right after removing, so the iterator is
                                    // never advanced over a changed list.
                                    onlineList.remove(chatMessage2);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        KLog.e(e.getMessage());
                    }

                }
                addApplyDel(speakerApplyCancel);
                break;

            case "onUnspeaker":
            case "onUnspeakerOne":
                //嘉宾下麦
                SpeakerOffBean bean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        SpeakerOffBean.class);
                // Only index 0 (the guest seat) resets the auction. Other seat indices fall
                // through untouched.
                if (bean != null && bean.getIndex() == 0) {
                    if (speakerLeaveList.contains(bean.getUid())) {
                        speakerLeaveList.remove(bean.getUid());
                    }
                    // A missing room id counts as this room. A room id for another room leaves the
                    // auction alone.
                    if (StringUtils.isEmpty(bean.getRid()) ||
                            (StringUtils.isNotEmpty(bean.getRid()) && bean.getRid().equals(rid))) {
                        resetAuctionInfo(true);
                    }

                    if (TextUtils.equals(bean.getRid(), UserPrefs.getUid())) {
                        SpeakerInfo vipUser1 = aucRoomSpeakerHelper.getAllValidSpeaker(bean.getRid());
                        if (vipUser1 == null || StringUtils.isEmpty(vipUser1.getUid())) {
                            SpeakerSeatSocketApi.muteSeatVip(bean.getRid(), false);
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

                // Users whose speakerHide is "1" or "2" are left out entirely: no online entry and
                // no angel entry.
                if (StringUtils.isNotEmpty(userM.getSpeakerHide()) && ("2".equals(userM.getSpeakerHide())
                        || "1".equals(userM.getSpeakerHide()))) {
                    return;
                }
                userM.setMessageType(4);
                addUser(userM);
                int spoofType = userM.getSpoofLevel();
                // Entry effects are queued for users with an enter id, spoof level 1 or 2, or any
                // labor level above 0.
                if (StringUtils.isNotEmpty(userM.getEnterId()) || spoofType == 1
                        || spoofType == 2 || userM.getLaborLevel() > 0) {
                    addAngelToList(userM);
                }
                break;
            case "onLeave":
                //某人离开
                LeaveBean leaveBean = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        LeaveBean.class);
                if (leaveBean != null && leaveBean.getUid() != null) {
                    SpeakerInfo currentUser = aucRoomSpeakerHelper.getGuestSpeakers();
                    // Only the user on the guest seat affects the auction. State 3 is reset. In
                    // state 2 or 4, only the owner's client ends the auction, so a single client
                    // issues the end call.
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
                ChatMessage2 message2 = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ChatMessage2.class);
                Log.d(TAG, "onBroadCast: onGift" + message2.toString());

                //礼物赠送
                message2.setMessageType(3);
                // Diamond gifts get their name and icon from local data. The dedicated diamond
                // gift is checked first, then bdGift, then the full list. Other currencies keep
                // what the payload carries.
                if ("diamond".equals(message2.getCurrencyType())) {
                    if (diamondGift != null && message2.getGiftId() == diamondGift.getId()) {
                        message2.setGiftName(diamondGift.getName());
                        message2.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && message2.getGiftId() == bdGift.getId()) {
                        message2.setGiftName(bdGift.getName());
                        message2.setGiftIcon(bdGift.getImg());
                    } else {
                        if (allGiftList != null) {
                            for (GiftInfo2 giftInfo2 : allGiftList) {
                                // The loop does not break, so if ids repeat, the last match wins.
                                if (giftInfo2.getId() == message2.getGiftId()) {
                                    message2.setGiftName(giftInfo2.getName());
                                    message2.setGiftIcon(giftInfo2.getImg());
                                }
                            }
                        }
                    }
                }

                // Gold-miner gifts skip the gift message update but still reach the lists below.
                if (!message2.isGiftGoldMiner()) {
                    updateGiftMessage(message2);
                }
                // When combo display is on, only isCombo 0 or 2 enter the gift list. With it off,
                // every gift does.
                if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                    if (message2.getIsCombo() == 0 || message2.getIsCombo() == 2) {
                       addGiftToList(message2);
                    }
                } else {//关闭组合样式展示
                    addGiftToList(message2);
                }

                // A failure while building the luxury entry is caught, so addGiftToShortList below
                // still runs.
                try {
                    if (StringUtils.isNotEmpty(message2.getLuxuryType())) {
                        ChatMessage2 sendGiftChatMessage = new ChatMessage2();
                        // Gift id -1 marks this queued entry as a luxury effect rather than a
                        // normal gift.
                        sendGiftChatMessage.setGiftId(-1);
                        sendGiftChatMessage.setReceiverId(message2.getReceiverId());
                        sendGiftChatMessage.setUid(message2.getUid());
                        sendGiftChatMessage.setNickName(message2.getNickName());
                        sendGiftChatMessage.setAvatar(message2.getAvatar());
                        sendGiftChatMessage.setGender(message2.getGender());
                        sendGiftChatMessage.setReceiverName(message2.getReceiverName());
                        sendGiftChatMessage.setReceiverGender(message2.getReceiverGender());
                        sendGiftChatMessage.setReceiverAvatar(message2.getReceiverAvatar());
                        sendGiftChatMessage.setCostAmount(message2.getCostAmount());
                        sendGiftChatMessage.setLuxuryAndrAnim(message2.getLuxuryAndrAnim());
                        sendGiftChatMessage.setLuxuryContent(message2.getLuxuryContent());
                        sendGiftChatMessage.setLuxuryVerb(message2.getLuxuryVerb());
                        sendGiftChatMessage.setLuxuryType(message2.getLuxuryType());
                        sendGiftChatMessage.setLuxuryAndrPag(message2.getLuxuryAndrPag());
                        sendGiftChatMessage.setReplaceTextIndex(message2.getReplaceTextIndex());
                        sendGiftChatMessage.setReplaceAvatarIndex(message2.getReplaceAvatarIndex());
                        sendGiftList.add(sendGiftChatMessage);
                        // Only this luxury type also posts its content to the chat as message type
                        // 6.
                        if (message2.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage2 luxuryContent = new ChatMessage2();
                            luxuryContent.setMessageType(6);
                            luxuryContent.setContent(message2.getLuxuryContent());
                            if (roomMsgHelper != null) {
                                roomMsgHelper.sendMsg(luxuryContent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                addGiftToShortList(message2);
                break;
            case "onGiftContinue":
                //连击
                ComboMessage comboMessage2 = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        ComboMessage.class);
                //连送礼物消息处理
                if (comboMessage2 == null) return;
                addGiftContinueToList(comboMessage2);
                break;
            case "onKickRoom":
                KickRoomBean info = new Gson().fromJson(pushPacket.getBodyJson().toString(), KickRoomBean.class);
                // Being kicked closes this screen. finish() does not return, so the kicked user is
                // still removed from the list below.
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
                    aucRoomSpeakerHelper.addEmceeUser(emceeAccept.getUid(), onlineList);
                }
                break;
            case "onUnemcee":
                //主持下麦
                UserInfoBean infoBean = new Gson().fromJson(pushPacket.getBodyJson().toString(), UserInfoBean.class);
                if (infoBean != null) {
                    // Position 1 is the host seat. It is cleared before the views are rebuilt from
                    // it.
                    aucRoomSpeakerHelper.setSpeakerInfoByPos(null, 1);
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getValidSpeaker(infoBean.getEmceeUid());
                    // The local user drops back to role 2 only if they hold no other valid seat,
                    // so leaving the host seat does not cut audio from another seat.
                    if (vipUser == null || StringUtils.isEmpty(vipUser.getUid())) {
                        if (TextUtils.equals(infoBean.getEmceeUid(), UserPrefs.getUid())) {
                            setClientRole(2, infoBean.getEmceeUid());
                        }
                    }
                    mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
                    mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    aucRoomSpeakerHelper.removeEmceeUser(infoBean.getEmceeUid());
                    // If the local user is left with no seat at all, the VIP seat mute flag is
                    // cleared on the server.
                    if (TextUtils.equals(infoBean.getEmceeUid(), UserPrefs.getUid())) {
                        SpeakerInfo vipUser1 = aucRoomSpeakerHelper.getAllValidSpeaker(infoBean.getEmceeUid());
                        if (vipUser1 == null || StringUtils.isEmpty(vipUser1.getUid())) {
                            SpeakerSeatSocketApi.muteSeatVip(infoBean.getEmceeUid(), false);
                        }
                    }
                }
                break;
            case "onEmceeCandidateInvite":
                //邀请成为主持候选人
                InviteInfo bean1 = new Gson().fromJson(pushPacket.getBodyJson().toString(), InviteInfo.class);
                if (bean1 != null) {
                    showInviteEmceeCandidateDialogTip(bean1.getOwnerNickName());
                }
                break;
            case "onEmcee":
                //主持上麦
                EmceeBean bean2 = new Gson().fromJson(pushPacket.getBodyJson().toString(), EmceeBean.class);
                if (bean2 != null && bean2.getEmceeInfo() != null) {
                    UserInfoBean emceeUser = bean2.getEmceeInfo();
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getValidSpeaker(emceeUser.getUid());
                    // The mute flag is carried over from the user's current seat, so moving onto
                    // the host seat keeps their mute state.
                    if (vipUser != null && TextUtils.equals(vipUser.getUid(), emceeUser.getUid())) {
                        emceeUser.setMute(vipUser.isSpeakerMute());
                    }
                    aucRoomSpeakerHelper.setSpeakerInfoByPos(emceeUser, 1);

                    // Only the local user switches to role 1 and applies the carried mute to the
                    // local stream.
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
                // The frame is updated only when the event's uid matches the guest on the seat and
                // both uids are non-empty.
                if (StringUtils.isNotEmpty(headChangeInfo.getUid()) && StringUtils.isNotEmpty(currentUserBean.getUid()) && headChangeInfo.getUid().equals(currentUserBean.getUid())) {
                    setAnchorImage(mIvMaskAuction, headChangeInfo.getHeadType(), headType);
                }
                break;
            case "onLoverDay":
                //恋人节日消息处理
                QrItem goldenOne = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        QrItem.class);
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
                qrItem.setType(3);
                addQrList(qrItem);
                break;
            case "onWorld":
                //全服广播
                BroadcastMessage broadcastMessage =
                        new Gson().fromJson(pushPacket.getBodyJson().toString(),
                                BroadcastMessage.class);
                // An empty world broadcast is dropped.
                if (broadcastMessage == null) return;
                if (broadcastMessage.type.equals("redPacket") && broadcastMessage.boardtype == 1) {
                    QrItem RPbrandInfo = new QrItem();
                    RPbrandInfo.setNickName(broadcastMessage.nickName);
                    RPbrandInfo.setAvatar(broadcastMessage.avatar);
                    RPbrandInfo.setGender(broadcastMessage.gender);
                    RPbrandInfo.setUid(String.valueOf(broadcastMessage.uid));
                    RPbrandInfo.setContent(broadcastMessage.content);
                    RPbrandInfo.setDiamond(broadcastMessage.diamond);
                    RPbrandInfo.setRid(String.valueOf(broadcastMessage.rid));
                    // The red packet counts as own-room when it comes from this room. Otherwise it
                    // counts as own-room when the user is on a seat, or when CommonHelper.isOneAll
                    // says so.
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
                    // Type 99999 marks the red packet banner among banner items.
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
                    if(activeRoomHelper!=null){
                        activeRoomHelper.showActivePag(broadcastMessage,mContentMaps);
                    }
                } else {
                    // An "activityNormal" fly broadcast from this same room is skipped. Any other
                    // broadcast becomes a banner.
                    if (StringUtils.isNotEmpty(String.valueOf(broadcastMessage.rid)) &&
                            rid.equals(String.valueOf(broadcastMessage.rid)) &&
                            "activityNormal".equals(broadcastMessage.fly)
                    ) {
                        //本房间的活动消息，不展示
                    } else {
                        QrItem qrItem1 = new QrItem();
                        qrItem1.setOnWorldType(broadcastMessage.type);
                        qrItem1.setImg(broadcastMessage.img);
                        qrItem1.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        qrItem1.setAvatar(broadcastMessage.avatar);
                        qrItem1.setReceiverGender(broadcastMessage.receiverGender);
                        qrItem1.setReceiverName(broadcastMessage.receiverName);
                        qrItem1.setNickName(broadcastMessage.nickName);
                        qrItem1.setGender(broadcastMessage.gender);
                        qrItem1.setName(broadcastMessage.name);
                        if ("activityUnifyNew".equals(broadcastMessage.type)) {
                            //文案 ID作为key
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(this);
                            }
                            String messageByMapId = ConfigContentHelper.getContentByMapId(mContentMaps, broadcastMessage.getContentMapId(), broadcastMessage.getReplaces());
                            qrItem1.setContent(messageByMapId);
                        } else {
                            qrItem1.setContent(broadcastMessage.content);
                        }
                        if (StringUtils.isNotEmpty(broadcastMessage.fly)) {
                            qrItem1.setOnWorldFly(broadcastMessage.fly);
                            // A banner with a fly value is not marked as jump-all.
                            qrItem1.setJumpAll(false);
                        }
                        addQrList(qrItem1);
                    }
                }
                break;
            case "onRoomTopAvatar":
                RoomEventInfo roomEventInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), RoomEventInfo.class);
                // Only the first rain event sets the packet type. redRainCount is never lowered
                // here, so later events keep the first type.
                if (roomEventInfo.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount += 1;
                        redPacketView.setRedPacketType(roomEventInfo.getRedPacketType());
                    }
                }

                break;

            case "onRedPacketRain":
                //红包雨
                RoomEventInfo rainInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), RoomEventInfo.class);
                if (rainInfo.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount += 1;
                        redPacketView.setRedPacketType(rainInfo.getRedPacketType());
                    }
                    // The rain starts only when no rain is already showing, so a repeated event
                    // does not restart it.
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
                    ActiveRewardHelper.setMultiGift(
                            this,
                            mActiveDialog,
                            multiGiftInfo,
                            giftList,
                            curImageTag,
                            new ListResultCallback() {
                                @Override
                                public void onResult(ArrayList<GiftInfo2> list, String string) {
                                    // The gift list is replaced in place. A null list restores
                                    // mMultiGiftList, and the new tag is kept for the next call.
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

                // Role 2 means the host seat sent the invite, so the host's stream name is used.
                // Otherwise the owner's nickname is used, when owner info is known.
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
                // Every gender except 2 is told this invite is free.
                if (gender != 2) {
                    SpUtils.getInt(this, "speakerFree");
                    buffer.append("（本次免费）");
                }
                // Any open invite dialog is closed first, so only one invite dialog is ever shown.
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
                            @Override
                            public void onCall(Boolean session) {
                                // Accepting requires a bound phone. Without one, the bind popup
                                // opens and nothing is requested.
                                if (!DeviceUtils.checkPhoneBind(AuctionRoomActivity.this)) {
                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                    return;
                                }
                                // The request is sent only when the user is not barred from going
                                // on a seat.
                                boolean isStopUp = SpeakerForbidChecker.isStopUpForbid(AuctionRoomActivity.this);
                                if (!isStopUp) {
                                    request4();
                                }

                            }
                        });
                break;
            case "onApply":
                //好友申请
                FriendApply apply = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        FriendApply.class);
                // Friend applies with gift id 0, or with an id from 1000 to 1999, are ignored. For
                // example, 1500 is dropped and 2000 is handled.
                if ((apply.getGiftId() >= 1000 && apply.getGiftId() < 2000) || apply.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(apply);
                break;
            case "onVersionUpdate":
                // This only sets a flag. Nothing is shown here.
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                UserInfo userInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(), UserInfo.class);
                // Level changes are ignored until the user is loaded.
                if (AppConfigStore.getInstance().getUser() == null) {
                    return;
                }
                // The banner shows only when the rank goes up, and the new rank is stored so the
                // same rank does not show it twice.
                if (userInfo.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = userInfo.getVipRank();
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
                // Only the muted user's client sets the flag and stores the end time.
                if (forbidMessage.getUid().equals(SpUtils.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    // The time value is in hours. For example, 2 gives now + 7,200,000 ms.
                    long time = System.currentTimeMillis() + forbidMessage.getTime() * 60 * 60 * 1000;
                    enterRoom.setForbidTime(time);
                    ToastUtil.show("您在当前房间被禁言");
                }
                //通知禁言
                EventBus.getDefault().post(new EventMessage(9019, forbidMessage.getUid()));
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
                // Seat users who left are tracked by uid. A rejoin or a seat change removes them
                // again.
                speakerLeaveList.add(speakerLeaveBean.getUid());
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
                if (muteInfo != null) {
                    SpeakerInfo topUser = aucRoomSpeakerHelper.getOwnerSpeakers();
                    SpeakerInfo gameMicUser = aucRoomSpeakerHelper.getEmceeSpeakers();
                    SpeakerInfo topMicUser = aucRoomSpeakerHelper.getGuestSpeakers();

                    // Each seat is checked on its own, so one uid can update the owner, host and
                    // guest views together.
                    if (StringUtils.isNotEmpty(muteInfo.getUid()) && TextUtils.equals(topUser.getUid(), muteInfo.getUid())) {
                        //房主麦
                        setMyTopMicUI(muteInfo.isMute());
                    }
                    if (StringUtils.isNotEmpty(muteInfo.getUid()) && TextUtils.equals(gameMicUser.getUid(), muteInfo.getUid())) {
                        //主持麦
                        mArlRuleContainer.updateMicStatus(muteInfo.isMute());
                    }
                    // For the guest, the video area follows the new mute state. Otherwise, the
                    // local user's own stream is muted or unmuted to match.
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
                    // The VIP seats and the rank list are updated for every mute change, whichever
                    // seat the uid holds.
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
                // The main video area is redrawn from the new video status and the guest's current
                // mute flag.
                mainVideoScreenData(guestUser.getVideoStatus() == 0, !guestUser.isSpeakerMute());
                break;
            case "onAuctionStatus":
                //竞拍状态变化
                AuctionStatusInfo auctionStatus = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        AuctionStatusInfo.class);
                // Status 0, -1 and -2 all end with resetAuctionInfo(false). Each shows its own end
                // view first.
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
                        // The finish text drops by half of 240 dp (120 dp), holds for seven
                        // keyframes, then returns. The container is hidden again after 2600 ms.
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
                    resetAuctionInfo(false);
                } else if (auctionStatus.getAuctionStatus() == 1) {
                    mAuctionStatus = 1;
                    mArlRuleContainer.bindData(1);
                    mEffectAnimHelper.play(new PagEffectInfo.Builder()
                            .setIsAssets(false)
                            .setAnimAni(AppConfig.CND_PAG + "qqs_app_pag_activity_countDown_v1.pag")
                            .setAnimVoice("xq_auction_ani_time_v1.mp3")
                            .build(), 3);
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
                    auctionSuccessAction();
                    timeDurationData();
                }
                // The auction views and status animation are refreshed after every status message,
                // including the end states.
                updateAuctionViewStatus();
                updateAucStatusAni();
                break;
            case "onAuctionRank":
                //竞拍排行
                AuctionRankResult rankResult = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        AuctionRankResult.class);
                speakerRanks = rankResult.getAuctionRank();
                // An empty rank list still clears the audience seats before returning.
                if (CommonHelper.isEmpty(speakerRanks)) {
                    offOtherAudience();
                    return;
                }
                // Only the top three bidders are kept. They take seats 2, 3 and 4 through
                // setChatSpeaker(i + 2).
                if (speakerRanks.size() > 3) {
                    speakerRanks = speakerRanks.subList(0, 3);
                }
                // While bidding is open, having any bidder turns the host's button into the
                // close-deal button.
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
                    UserInfoBean user = speakerRanks.get(i);
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getAllValidSpeaker(user.getUid());
                    if (vipUser != null && StringUtils.isNotEmpty(vipUser.getUid())) {
                        user.setMute(vipUser.isSpeakerMute());
                    } else {
                        // A ranked local user with no valid seat gets a mute state from the
                        // microphone permission: unmuted if recording is granted, muted otherwise.
                        // The server is told the same state.
                        if (TextUtils.equals(user.getUid(), UserPrefs.getUid())) {
                            if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                                user.setMute(false);
                                SpeakerSeatSocketApi.muteSeatVip(user.getUid(), false);
                            } else {
                                user.setMute(true);
                                SpeakerSeatSocketApi.muteSeatVip(user.getUid(), true);
                            }
                        }
                    }
                }
                //UI 数据逻辑
                for (int i = 0; i < speakerRanks.size(); i++) {
                    UserInfoBean info1 = speakerRanks.get(i);
                    setChatSpeaker((i + 2), info1);
                }
                updateAuctionViewStatus();
                settingSpeakerData();
                // The new top three are compared with the seated list before the audience outside
                // it is cleared.
                aucRoomSpeakerHelper.diffAuctionRankList(speakerRanks);
                offOtherAudience();
                break;
            case "onAuctionInvite":
                InviteInfo inviteInfo = new Gson().fromJson(pushPacket.getBodyJson().toString(),
                        InviteInfo.class);
                if (inviteInfo != null) {
                    // Style 3 invites go to the paid dialog. All other styles get the free dialog.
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
                    // The index is used directly on the VIP seat list, so it has to be a valid
                    // seat position.
                    SpeakerInfo vipUser = aucRoomSpeakerHelper.getVipChatSpeakerList().get(speakerOnAction.getIndex());
                    // The old occupant is read before the seat is overwritten, because the off
                    // branch needs it after clearing.
                    String oldVipUserId = vipUser.getUid();
                    if (speakerOnAction.isOn()) {
                        boolean isLocalUpVip = TextUtils.equals(UserPrefs.getUid(), speakerOnAction.getUser().getUid());
                        if (isLocalUpVip) {
                            //自己上麦
                            setClientRole(1, speakerOnAction.getUser().getUid());
                        }
                        SpeakerInfo vipUser1 = aucRoomSpeakerHelper.getValidSpeaker(speakerOnAction.getUser().getUid());
                        // A user moving from another seat keeps that seat's mute flag. A new
                        // speaker starts unmuted.
                        if (vipUser1 != null && StringUtils.isNotEmpty(vipUser1.getUid())) {
                            vipUser.setSpeakerMute(vipUser1.isSpeakerMute());
                            aucRoomSpeakerHelper.updateVipSpeakersRankById(vipUser1.getUid(), vipUser1.isSpeakerMute());
                            if (isLocalUpVip) {
                                muteLocalAudioStream(vipUser1.isSpeakerMute(), speakerOnAction.getUser().getUid());
                            }
                        } else {
                            if (isLocalUpVip) {
                                muteLocalAudioStream(false, speakerOnAction.getUser().getUid());
                            }
                        }
                        aucRoomSpeakerHelper.updateVipChatSpeakerInfo(speakerOnAction.getIndex(), speakerOnAction, vipUser.isSpeakerMute());
                    } else {
                        //下麦
                        SpeakerInfo vipUser1 = aucRoomSpeakerHelper.getValidSpeaker(vipUser.getUid());
                        // The local user drops to role 2 only when they hold no other valid seat.
                        if (vipUser1 == null || StringUtils.isEmpty(vipUser1.getUid())) {
                            if (TextUtils.equals(vipUser.getUid(), UserPrefs.getUid())) {
                                setClientRole(2, vipUser.getUid());
                            }
                        }
                        aucRoomSpeakerHelper.updateVipChatSpeakerInfo(speakerOnAction.getIndex(), null, false);
                        // Once the local user holds no seat at all, the server mute flag for the
                        // vacated VIP seat is cleared.
                        if (TextUtils.equals(oldVipUserId, UserPrefs.getUid())) {
                            SpeakerInfo vipUser2 = aucRoomSpeakerHelper.getAllValidSpeaker(oldVipUserId);
                            if (vipUser2 == null || StringUtils.isEmpty(vipUser2.getUid())) {
                                SpeakerSeatSocketApi.muteSeatVip(oldVipUserId, false);
                            }
                        }
                    }
                    // The seat view is redrawn from the list after the update, so it shows the new
                    // occupant or the empty seat.
                    mArsmlContainer.updateVipUiChange(speakerOnAction.getIndex(), aucRoomSpeakerHelper.getVipChatSpeakerList().get(speakerOnAction.getIndex()));
                }
                break;
            default:
                break;
        }
    }

}
