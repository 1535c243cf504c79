package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.ComboMessage;
import cl.base.ConfigContentHelper;
import cl.base.FaceEffectConfig;
import cl.base.FaceEffectData;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.ConfirmDialog;
import cn.torvalor.ListResultCallback;
import cn.torvalor.adapter.RankAdapter;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.VipChargeMessage;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.RoomTypeMsg;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.RedPacketMessageBean;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.ActiveRewardHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.LevelViewStyler;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.ActivityRewardDialog;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.InterestNotLayout;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.AskForLeaveView;
import cn.torvalor.views.UserPreferDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This activity handles every room push for the three-seat voice room. chatSpeakerList holds the
 * seats with the owner at index 0 and the two guests at 1 and 2. The mask, frame and mic views are
 * updated per seat index to match that layout.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    private TextView mTvThreeSpeakerManStatus;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private boolean isOwner;

    private boolean ownerIsVip;
    private List<RankUser> rankList;
    private RedPacketRainView redPacketView;
    private int redRainCount;

    private boolean isForbidSpeak;
    private RoomInfo enterRoom;

    private LeaveBean mLeaveMessage;

    private ObjectAnimator levelUpdateAnimator;
    private boolean isInvited;

    private GiftMessage onBind;
    private int vipRank;

    /**
     * This handler holds the activity only weakly, so a queued message does not keep a finished
     * activity alive. speakerExclusive runs only while the activity still exists and is not
     * destroyed.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private SpeakerExclusiveHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().speakerExclusive();
            }
        }
    }

    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private ArrayList<String> speakerLeaveList;
    private ActivePagPlayer activeRoomHelper;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private GiftBoxView mGiftBoxLayout;
    private InterestNotLayout layout_interest_not;
    private AskForLeaveView mRqjvDjsZdc;
    private String roomType = "";
    private RankAdapter angelRankAdapter;
    private ConfirmDialog inviteDialog;
    private ActivityRewardDialog mActiveDialog;
    private ArrayList<GiftInfo2> allGiftList;
    private GiftInfo2 diamondGift;
    private GiftInfo2 bdGift;
    private UserPresenter userPresenter;
    private ImageView mIvNormalZdc;
    private TextView mTvNormalZdc;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;

    /**
     * 房间类型是否已变更
     */
    private boolean changeZSANDDTRoom;

    /**
     * 遮罩
     */
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2_type_mask;

    /**
     * 头像框
     */
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private UserPreferDialog mCSDialog;
    private HashMap<String, String> mContentMaps;
    private Handler mDjsTimeOutHandler;
    private boolean mIsVersionUpdate;
    private Handler mUpdateActiveHanlder;
    private boolean isSendUpdateInfo;
    private int pointTag;
    private Handler specialHandler;
    private ArrayList<GiftInfo2> giftList;
    private String curImageTag = "-1";
    private String rid;
    private ArrayList<ChatMessage2> sendGiftList;
    private Disposable mDisposable;
    private List<FaceEffectData.FaceEffectBean> mFaceEffects;
    private TextView tvLevelUpdate;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;

    /**
     * EventBus delivers this on the main thread, so views can be touched directly. A return inside
     * a case leaves the whole handler, not just the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message msg) {
        switch (msg.getRoute()) {
            // 公屏消息
            case "onMessage":
                ChatMessage2 chatMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage2.class);
                // Messages with showRange 1 never reach the public screen.
                if (chatMessage.getShowRange() == 1) {
                    return;
                }
                // All of these activity types are shown as messageType 8. The other codes used are
                // 6 for system, 1 for share, 2 for ordinary chat, 3 for gifts and 4 for joins.
                if (StringUtils.isNotEmpty(chatMessage.getType()) && ("2021NewYear".equals(chatMessage.getType())
                        || "goddess".equals(chatMessage.getType()) || "tomb".equals(chatMessage.getType())
                        || "activityUnify".equals(chatMessage.getType()) || "activityNewEgg".equals(chatMessage.getType())
                        || "felling".equals(chatMessage.getType()) || "fellingAllRoom".equals(chatMessage.getType())
                        || "activityInvite".equals(chatMessage.getType()))) {
                    // 内容为空时按内容映射id补全
                    if ("activityUnify".equals(chatMessage.getType()) && StringUtils.isEmpty(chatMessage.getContent())
                            && chatMessage.getContentMapId() > 0) {
                        if (mContentMaps != null && mContentMaps.containsKey("" + chatMessage.getContentMapId())) {
                            chatMessage.setContent(ConfigContentHelper.getContentByMapId(mContentMaps,
                                    "" + chatMessage.getContentMapId(), chatMessage.getReplaces()));
                        }
                    }
                    chatMessage.setMessageType(8);
                } else if (StringUtils.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) {
                    chatMessage.setMessageType(6);
                    String systemContent = chatMessage.getContent();
                    // The system dialog appears only in room type "2" and only when there is
                    // content. The system line itself still goes to updateData in every room type.
                    if (!StringUtils.isEmpty(systemContent) && "2".equals(roomType)) {
                        int timeout = chatMessage.getTimeout();
                        // Only the owner gets the timed dialog, and only when a non-zero timeout
                        // is sent. Everyone else gets a plain dialog.
                        if (timeout != 0 && isOwner) {
                            // The timeout arrives in seconds and is posted as message 1 in
                            // milliseconds, so a timeout of 30 fires after 30000 ms. Both dialog
                            // paths remove that message before it fires.
                            mDjsTimeOutHandler.sendEmptyMessageDelayed(1, timeout * 1000);
                            DialogUtil.getInstance().showTimeOut(this, systemContent, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    // Confirming and cancelling do the same steps. Either way the
                                    // pending timeout is dropped, isSendUpdateInfo is cleared
                                    // before activeUpdateMethod runs, and the next active update
                                    // is queued 60 seconds later.
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHanlder != null) {
                                        mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000L);
                                    }
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHanlder != null) {
                                        mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000L);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            DialogUtil.getInstance().show(this, systemContent);
                        }
                    }
                } else if (chatMessage.getShareId() > 0 && chatMessage.getContentMapId() > 0 && !TextUtils.equals(roomType, "2")) {
                    String sharePrefix = chatMessage.getNickName() + ": ";
                    chatMessage.setContent(mContentMaps != null && mContentMaps.containsKey("" + chatMessage.getContentMapId())
                            ? sharePrefix + mContentMaps.get("" + chatMessage.getContentMapId()) : sharePrefix);
                    chatMessage.setMessageType(1);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            // 麦位静音状态变化
            case "onSpeakerMute":
                // The server's mute index counts guest seats from 0, but chatSpeakerList keeps the
                // owner at slot 0, so every lookup adds one. Index 0 updates list slot 1 and
                // anchor_mic_guest1, and index 1 updates slot 2 and anchor_mic_guest2. Any other
                // index only updates the list entry.
                int normalMicRes = R.mipmap.res_n1eswgsc;
                SpeakerMuteInfo muteInfo = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerMuteInfo.class);
                SpeakerInfo muteSpeaker = chatSpeakerList.get(muteInfo.getIndex() + 1);
                muteSpeaker.setSpeakerMute(muteInfo.isMute());
                LogUtil.log("HG", "onSpeakerMute---index=" + (muteInfo.getIndex() + 1) + "--->" + muteSpeaker.getUid());
                chatSpeakerList.set(muteInfo.getIndex() + 1, muteSpeaker);
                int muteIndex = muteInfo.getIndex();
                if (muteIndex == 0) {
                    anchor_mic_guest1.setImageResource(muteInfo.isMute() ? R.mipmap.res_2feg45et : normalMicRes);
                    if (StringUtils.isNotEmpty(muteSpeaker.getUid()) && muteSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                        rtcEngine().muteLocalAudioStream(muteInfo.isMute());
                    }
                } else if (muteIndex == 1) {
                    anchor_mic_guest2.setImageResource(muteInfo.isMute() ? R.mipmap.res_2feg45et : normalMicRes);
                    if (StringUtils.isNotEmpty(muteSpeaker.getUid()) && muteSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                        rtcEngine().muteLocalAudioStream(muteInfo.isMute());
                    }
                }
                // When the muted seat belongs to the local user, only the local stream is muted
                // and the role info is refreshed. The break stops the remote-mute call below from
                // being applied to the user's own uid.
                if (StringUtils.isNotEmpty(muteSpeaker.getUid()) && muteSpeaker.getUid().equals(SpUtils.getString(this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(muteInfo.isMute());
                    updateLocalRoleInfo(true);
                    break;
                }
                if (StringUtils.isNotEmpty(muteSpeaker.getUid())) {
                    // The RTC engine takes numeric user ids, so the seat uid must parse as an int
                    // here. A non-numeric uid makes Integer.parseInt throw.
                    rtcEngine().muteRemoteAudioStream(Integer.parseInt(muteSpeaker.getUid()), muteInfo.isMute());
                }
                break;
            // 房间头像与天使榜更新
            case "onRoomTopAvatar":
                Log.d("HG", "onBroadCast: onRoomTopAvatar" + msg.getBodyJson().toString());
                RoomEventInfo roomEventInfo = new Gson().fromJson(msg.getBodyJson().toString(), RoomEventInfo.class);
                // The red packet type is taken only from an event seen while redRainCount is 0.
                // Later events keep the type that was set first.
                if (roomEventInfo.isRedPacketRain()) {
                    if (0 == redRainCount) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomEventInfo.getRedPacketType());
                    }
                }
                if (StringUtils.isNotEmpty(roomEventInfo.getType())) {
                    parseRoomTopAvatar(roomEventInfo.getType(), roomEventInfo.getAvatars());
                }
                // A null angel list leaves the ranking untouched. An empty list clears it.
                if (roomEventInfo.getAngelSends() != null) {
                    rankList.clear();
                    if (roomEventInfo.getAngelSends().size() > 0) {
                        rankList.addAll(roomEventInfo.getAngelSends());
                    }
                    if (isOwner) {
                        // The owner's rank list is cut to its first five entries. subList returns
                        // a view backed by the old list, so rankList becomes that view, and later
                        // clear() and addAll() calls go through it.
                        if (rankList.size() > 5) {
                            rankList = rankList.subList(0, 5);
                        }
                        if (rankList.size() <= 5) {
                            angelRankAdapter.setData(rankList);
                        }
                    } else {
                        // For non-owners, a list of seven or more entries is not passed to the
                        // adapter. The adapter then keeps whatever it last showed.
                        if (rankList.size() <= 6)
                            angelRankAdapter.setData(rankList);
                    }
                }
                break;
            case "onMultiGift":
                try {
                    MultiGiftInfo multiGiftInfo = new Gson().fromJson(msg.getBodyJson().toString(), MultiGiftInfo.class);
                    //多人礼物时在公屏发送小助手提示
                    if (giftList != null) {
                        if ("1".equals(multiGiftInfo.getMultiType())) {
                            ChatMessage2 multiMessage = new ChatMessage2();
                            multiMessage.setType("xiaozhushou");
                            multiMessage.setMessageType(8);
                            multiMessage.setNickName("动心小助手");
                            multiMessage.setContent(multiGiftInfo.getMultContent());
                            updateData(multiMessage);
                        }
                    }
                    ActiveRewardHelper.setMultiGift(this, mActiveDialog, multiGiftInfo, giftList, curImageTag, new ListResultCallback() {
                        @Override
                        public void onResult(ArrayList<GiftInfo2> datas, String imageTag) {
                            curImageTag = imageTag;
                            giftList.clear();
                            // A null result from the helper restores the default multi-gift list
                            // into giftList. Otherwise the returned gifts replace it.
                            if (datas == null) {
                                giftList.addAll(mMultiGiftList);
                            } else {
                                giftList.addAll(datas);
                            }
                            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //全服广播
            case "onWorld":
                // A body that fails to parse leaves broadcastMessage null, and the whole broadcast
                // is then ignored.
                BroadcastMessage broadcastMessage = null;
                try {
                    broadcastMessage = new Gson().fromJson(msg.getBodyJson().toString(), BroadcastMessage.class);
                } catch (Exception e) {
                    Log.e("HG", e.getMessage());
                }
                if (broadcastMessage != null) {
                    if (broadcastMessage.type.equals("redPacket") && broadcastMessage.boardtype == 1) {
                        //房间类型为2时不展示红包公告
                        if ("2".equals(roomType)) {
                            // In room type "2" this return skips both the screen item and the red
                            // packet handling below.
                            return;
                        }
                        QrItem item = new QrItem();
                        item.setNickName(broadcastMessage.nickName);
                        item.setAvatar(broadcastMessage.avatar);
                        item.setGender(broadcastMessage.gender);
                        item.setUid(String.valueOf(broadcastMessage.uid));
                        item.setContent(broadcastMessage.content);
                        item.setDiamond(broadcastMessage.diamond);
                        item.setRid(String.valueOf(broadcastMessage.rid));
                        // An item counts as the user's own room when the broadcast names this room
                        // or the user holds a seat. Otherwise CommonHelper.isOneAll decides.
                        if (rid.equals(String.valueOf(broadcastMessage.rid))) {
                            item.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                                item.setMySelfRoom(true);
                            } else {
                                item.setMySelfRoom(CommonHelper.isOneAll(this));
                            }
                        }
                        item.setRoomType(broadcastMessage.roomType);
                        item.setType(99999);
                        addQrList(item);

                        // Besides the screen item, a red packet broadcast also goes through the
                        // same path as a direct onRedPacket push.
                        RedPacketMessageBean redPacketMessageBean = CommonHelper.convertToOnRedPacketEvent(broadcastMessage);
                        onRedPacketMethod(redPacketMessageBean);

                    } else if ("chest".equals(broadcastMessage.type)) {//宝箱广播不处理
                    } else if ("confess".equals(broadcastMessage.type)) {//表白
                        QrItem item = new QrItem();
                        item.setOnWorldType(broadcastMessage.type);
                        item.setImg(broadcastMessage.img);
                        item.setSendAvatar(broadcastMessage.sendAvatar);
                        item.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        item.setGender(broadcastMessage.gender);
                        item.setReceiverGender(broadcastMessage.receiverGender);
                        item.setContent(broadcastMessage.content);
                        addQrList(item);
                    } else if (TextUtils.equals("activityTopAllTime", broadcastMessage.type)) {
                        //活动飞屏
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(broadcastMessage, mContentMaps);
                        }
                    } else if ("angelBroadCast".equals(broadcastMessage.type)) {
                        QrItem item = new QrItem();
                        item.setOnWorldType(broadcastMessage.type);
                        item.setAngelAvatar(broadcastMessage.angelAvatar);
                        item.setTopAvatar(broadcastMessage.topAvatar);
                        item.setImg(broadcastMessage.img);
                        item.setAngelLevel(broadcastMessage.angelLevel);
                        item.setAngelNickName(broadcastMessage.angelNickName);
                        item.setTopNickName(broadcastMessage.topNickName);
                        item.setAngelGender(broadcastMessage.angelGender);
                        item.setTopGender(broadcastMessage.topGender);
                        addQrList(item);
                    } else {
                        if (StringUtils.isNotEmpty(String.valueOf(broadcastMessage.rid))) {
                            // A generic activity fly-screen whose room is the current room is
                            // dropped here.
                            if (rid.equals(String.valueOf(broadcastMessage.rid))) {
                                //房间号等于当前房间，并且飞屏类型是通用活动
                                if ("activityNormal".equals(broadcastMessage.fly)) {
                                    return;
                                }
                            }
                        }
                        QrItem item = new QrItem();
                        item.setOnWorldType(broadcastMessage.type);
                        item.setImg(broadcastMessage.img);
                        item.setReceiverAvatar(broadcastMessage.receiverAvatar);
                        item.setReceiverGender(broadcastMessage.receiverGender);
                        item.setReceiverName(broadcastMessage.receiverName);
                        item.setName(broadcastMessage.name);
                        item.setGender(broadcastMessage.gender);
                        item.setAvatar(broadcastMessage.avatar);
                        item.setNickName(broadcastMessage.nickName);
                        //按内容映射id生成公屏内容
                        if ("activityUnifyNew".equals(broadcastMessage.type)) {
                            // The content map is loaded lazily the first time an activityUnifyNew
                            // broadcast finds it empty.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(this);
                            }
                            item.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, broadcastMessage.getContentMapId(), broadcastMessage.getReplaces()));
                        } else {
                            item.setContent(broadcastMessage.content);
                        }
                        //设置飞屏类型
                        if (StringUtils.isNotEmpty(broadcastMessage.fly)) {
                            item.setOnWorldFly(broadcastMessage.fly);
                            item.setJumpAll(false);
                        }
                        addQrList(item);
                    }
                }
                break;
            //礼物信息
            case "onGift":
                ChatMessage2 gm = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage2.class);
                Log.d("HG", "onBroadCast: onGift" + gm.toString());
                    gm.setMessageType(3);
                    // Name and icon are filled locally only for diamond-currency gifts. The check
                    // order is diamondGift, then bdGift, then the first id match in allGiftList,
                    // and an unmatched gift keeps the values it arrived with.
                    if ("diamond".equals(gm.getCurrencyType())) {
                        if (diamondGift != null && gm.getGiftId() == diamondGift.getId()) {
                            gm.setGiftName(diamondGift.getName());
                            gm.setGiftIcon(diamondGift.getImg());
                        } else if (bdGift != null && gm.getGiftId() == bdGift.getId()) {
                            gm.setGiftName(bdGift.getName());
                            gm.setGiftIcon(bdGift.getImg());
                        } else {
                            if (allGiftList != null) {
                                for (GiftInfo2 giftInfo : allGiftList) {
                                    if (giftInfo.getId() == gm.getGiftId()) {
                                        gm.setGiftName(giftInfo.getName());
                                        gm.setGiftIcon(giftInfo.getImg());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Gold miner gifts skip updateGiftMessage but still reach the gift lists
                    // below.
                    if (!gm.isGiftGoldMiner()) {//金矿工礼物不更新礼物消息
                        updateGiftMessage(gm);
                    }

                    // With combo gifts switched on, only isCombo 0 or 2 is added to the list here,
                    // and any other value is skipped. With combos off, every gift is added.
                    if (ComboGiftHelper.INSTANCE.comboGiftFunOpen()) {
                        if (gm.getIsCombo() == 0 || gm.getIsCombo() == 2) {
                            addGiftToList(gm);
                        }
                    } else {
                        addGiftToList(gm);
                    }
                try {
                    // A luxury gift is copied into a separate effect message, with gift id -1, and
                    // queued in sendGiftList. The try block makes sure a failure here still lets
                    // addGiftToShortList run.
                    if (StringUtils.isNotEmpty(gm.getLuxuryType())) {
                        ChatMessage2 giftMessage = new ChatMessage2();
                        giftMessage.setGiftId(-1);

                        giftMessage.setReceiverCardId(gm.getReceiverCardId()); //收礼接收者的座驾
                        giftMessage.setSendCardId(gm.getSendCardId()); //送礼者的座驾
                        giftMessage.setUid(gm.getUid());//送礼者的id
                        giftMessage.setReceiverId(gm.getReceiverId());//收礼接收者的id

                        //送礼者的昵称
                        giftMessage.setNickName(gm.getNickName());
                        //送礼者的头像
                        giftMessage.setAvatar(gm.getAvatar());
                        //送礼者的性别
                        giftMessage.setGender(gm.getGender());

                        //收礼接收者的昵称
                        giftMessage.setReceiverName(gm.getReceiverName());
                        giftMessage.setReceiverGender(gm.getReceiverGender());
                        //收礼接收者头像
                        giftMessage.setReceiverAvatar(gm.getReceiverAvatar());
                        //消费金额
                        giftMessage.setCostAmount(gm.getCostAmount());

                        // 特效字段处理 SVGA/PAG
                        giftMessage.setLuxuryAndrAnim(gm.getLuxuryAndrAnim());
                        giftMessage.setLuxuryContent(gm.getLuxuryContent());
                        giftMessage.setLuxuryVerb(gm.getLuxuryVerb());
                        giftMessage.setLuxuryType(gm.getLuxuryType());
                        giftMessage.setLuxuryAndrPag(gm.getLuxuryAndrPag());

                        giftMessage.setReplaceTextIndex(gm.getReplaceTextIndex());//文本替换下标
                        giftMessage.setReplaceAvatarIndex(gm.getReplaceAvatarIndex()); //头像替换下标

                        sendGiftList.add(giftMessage);

                        // This luxury type also posts its luxury content as a system line on the
                        // public screen.
                        if (gm.getLuxuryType().equals("2022qixiLover")) {//2022qixiLover七夕情人
                            ChatMessage2 qxBetMessage = new ChatMessage2();
                            qxBetMessage.setMessageType(6);
                            qxBetMessage.setContent(gm.getLuxuryContent());
                            updateData(qxBetMessage);
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addGiftToShortList(gm);
                break;
            //赠送礼物连击
            case "onGiftContinue":
                ComboMessage message = new Gson().fromJson(msg.getBodyJson().toString(), ComboMessage.class);
                // Gson returns null for a null or empty body, so such a push is ignored.
                if (message == null) {
                    return;
                }
                addGiftContinueToList(message);
                break;

            //加入房间
            case "onAdd":
                ChatMessage2 join = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage2.class);
                // In room type "2" only joins with speakerHide "2" are hidden. In other rooms "1"
                // and "2" are both hidden. A hidden join is neither shown nor added to the user
                // list.
                if (StringUtils.isNotEmpty(join.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(join.getSpeakerHide())) {
                            return;
                        }
                    } else {
                        if ("2".equals(join.getSpeakerHide()) || "1".equals(join.getSpeakerHide())) {
                            return;
                        }
                    }
                }
                join.setMessageType(4);
                updateData(join);
                addUser(join);
                /**
                 * 满足进场条件时加入天使列表
                 */
                if (join.getSpoofLevel() == 1 || join.getSpoofLevel() == 2 || join.getLaborLevel() > 0) {
                    addAngelToList(join);
                } else if (StringUtils.isNotEmpty(join.getEnterId())) {
                    addAngelToList(join);
                }

                break;
            //退出房间
            case "onLeave":
                LeaveBean leaveBean = new Gson().fromJson(msg.getBodyJson().toString(), LeaveBean.class);
                this.mLeaveMessage = leaveBean;
                // The last leave message is kept even when its uid is null. In that case nobody is
                // removed.
                if (this.mLeaveMessage != null && this.mLeaveMessage.getUid() != null) {
                    removeUser(mLeaveMessage.getUid());
                }
                break;
            //好友申请
            case "onApply":
                FriendApply apply = new Gson().fromJson(msg.getBodyJson().toString(), FriendApply.class);
                // Friend applications with gift id 0 are ignored.
                if (apply.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(apply);
                break;
            // 麦上用户请离
            case "onSpeakerLeave":
                LeaveBean ml = new Gson().fromJson(msg.getBodyJson().toString(), LeaveBean.class);
                // Ids are added without a duplicate check. Each later remove() takes out a single
                // occurrence.
                speakerLeaveList.add(ml.getUid());
                break;
            // 恢复麦上用户
            case "onSpeakerReAdd":
                ml = new Gson().fromJson(msg.getBodyJson().toString(), LeaveBean.class);
                if (speakerLeaveList.contains(ml.getUid())) {
                    speakerLeaveList.remove(ml.getUid());
                }
                break;
            // 用户上麦
            case "onSpeaker":
            case "onSpeakerOne":
                SpeakerOnAction speakerOnAction = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerOnAction.class);
                // Only the owner sees the seat-source label, written one character per line. An
                // unknown speaker type hides it. speakerOn runs for everyone.
                if (isOwner) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = speakerOnAction.getUser().getSpeakerType();
                    if ("card".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                    } else if ("share".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                    } else if ("newbie".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                    } else {
                        mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
                speakerOn(speakerOnAction);
                break;
            // 取消上麦申请
            case "onSpeakerApplyDel":
                addApplyDel(new Gson().fromJson(msg.getBodyJson().toString(), ApplyUser.class));
                break;
            // 用户下麦
            case "onUnspeakerOne":
                SpeakerOffBean off = new Gson().fromJson(msg.getBodyJson().toString(), SpeakerOffBean.class);
                if (speakerLeaveList.contains(off.getUid())) {
                    speakerLeaveList.remove(off.getUid());
                }
                // A seat-off push is applied when it names no room or names this room. Pushes for
                // other rooms are ignored.
                if (StringUtils.isEmpty(off.getRid()) || (StringUtils.isNotEmpty(off.getRid()) && off.getRid().equals(rid))) {
                    speakerOff(off);
                }
                break;
            // 被踢出房间
            case "onKickRoom":
                KickRoomBean kr = new Gson().fromJson(msg.getBodyJson().toString(), KickRoomBean.class);
                // When the kicked uid is the local user, the activity finishes. removeUser still
                // runs either way.
                if (kr.getUid().equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                removeUser(kr.getUid());
                break;

            // 更新用户数据
            case "onUpdate":
                UserInfo user = new Gson().fromJson(msg.getBodyJson().toString(), UserInfo.class);
                //刷新上麦数
                if (StringUtils.isNotEmpty(user.getSpeakerCount())) {
                    // The speaker count arrives as a string and must be numeric, or parseInt
                    // throws.
                    SpUtils.saveInt(VoiceRoomActivity3.this, "key_speaker_count", Integer.parseInt(user.getSpeakerCount()));
                }
                if (AppConfigStore.getInstance().getUser() != null) {
                    //等级提升时展示升级提示
                    if (user.getVipRank() > vipRank) {
                        vipRank = user.getVipRank();
                        tvLevelUpdate.setVisibility(View.VISIBLE);
                        // There are ten alpha keyframes spread evenly over 5000 ms, which gives
                        // nine steps of about 556 ms each. The label fades in during the first
                        // step, stays fully visible, and fades out during the last step.
                        levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0.0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0.0f);
                        levelUpdateAnimator.setDuration(5000).start();
                        //刷新等级视图
                        LevelViewStyler.updateLevelView(tvLevelUpdate, user.getVipRank());
                    }
                }
                break;
            // CP成功
            case "onLoveBind":
                onBind = new Gson().fromJson(msg.getBodyJson().toString(), GiftMessage.class);
                ChatMessage2 message1 = new ChatMessage2();
                message1.setMessageType(6);
                message1.setContent(String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(message1);
                QrItem item = new QrItem();
                item.setAvatar(onBind.getSendAvatar());
                item.setReceiverAvatar(onBind.getReceiveAvatar());
                item.setGender(onBind.getSendGender());
                item.setReceiverGender(onBind.getReceiveGender());
                item.setNickName(onBind.getSendNickName());
                item.setReceiverName(onBind.getReceiveNickName());
                item.setType(3);
                addQrList(item);
                break;

            //情人节表白墙
            case "onLoverDay":
                QrItem qrItem = new Gson().fromJson(msg.getBodyJson().toString(), QrItem.class);
                addQrList(qrItem);
                break;
            //头像框自己和周围的人变化
            case "onVideoFrameTag":
                HeadChangeInfo headChangeInfo = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeInfo.class);
                if (headChangeInfo == null) {
                    return;
                }
                FrameImageUtil.setVideoFrameData(this, headChangeInfo, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
                break;
            case "onInviteGuest":
                InviteBean inviteBean = new Gson().fromJson(msg.getBodyJson().toString(), InviteBean.class);
                StringBuilder sb = new StringBuilder();
                // The owner prefix is added whenever the room's owner info is present.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    enterRoom.getOwnerInfo();
                    sb.append("主播");
                }
                sb.append(inviteBean.getNickName());
                sb.append("邀请您来上麦");
                // Cost hints are added only for users whose stored gender is not 2. Remaining
                // speaker cards take priority. Without cards, three minus the free uses decides,
                // so speakerFree 1 leaves 2 and shows the free hint, while speakerFree 3 leaves 0
                // and shows the rose cost.
                if (SpUtils.getInt(VoiceRoomActivity3.this, "userGender") != 2) {
                    int speakerCardCount = SpUtils.getInt(VoiceRoomActivity3.this, "KEY_SPEAKER_CARD_COUNT");
                    if (speakerCardCount > 0) {
                        sb.append(String.format("（还有%d张上麦卡）", speakerCardCount));
                    } else {
                        int allSpeakerCount = 3 - SpUtils.getInt(VoiceRoomActivity3.this, "speakerFree");
                        if (allSpeakerCount > 0) {
                            sb.append("（本次免费）");
                        } else {
                            sb.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                }
                // An open invite dialog is closed before the new one opens. State loss is allowed
                // so this works even after the activity has saved its state.
                if (inviteDialog != null && inviteDialog.isShow()) {
                    inviteDialog.dismissAllowingStateLoss();
                }
                inviteDialog = DialogUtils.showCommonDialog("上麦邀请", sb.toString(), "拒绝缘分", "接受邀请",
                        value -> {
                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015211000000",
                                    "直播间页面", "邀请上麦弹框-取消", String.format("%s",
                                            SpUtils.getInt(VoiceRoomActivity3.this, "userGender")), getDiamondTag()));
                        },
                        value -> {
                            // Accepting requires a bound phone. Without one, only the bind popup
                            // shows and the dialog stays as it is.
                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                return;
                            }
                            pointTag = 2;
                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015211100000",
                                    "直播间页面", "邀请上麦弹框-确认", String.format("%s",
                                            SpUtils.getInt(VoiceRoomActivity3.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                            // The speaker status check runs only when the user is not blocked from
                            // going on a seat.
                            if (!SpeakerForbidChecker.isStopUpForbid(VoiceRoomActivity3.this)) {
                                checkSpeakerStatus();
                            }
                        });
                break;
            // 服务器暂停推送
            case "onStop":
                AuctionStopInfo end = new Gson().fromJson(msg.getBodyJson().toString(), AuctionStopInfo.class);
                // A kickMsg stop makes the user leave the room. Any other stop only shows a toast,
                // with time read as minutes. A time of 1 or less uses the generic shutdown text
                // when no message is given.
                if (!TextUtils.isEmpty(end.getType()) && end.getType().equals("kickMsg")) {
                    LogUtil.log("HG", "onStop leaveRoom()");
                    leaveRoom();
                } else {
                    if (end.getTime() <= 1) {
                        if (StringUtils.isNotEmpty(end.getMsg())) {
                            ToastUtil.show(end.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    } else {
                        if (StringUtils.isNotEmpty(end.getMsg())) {
                            ToastUtil.show(end.getMsg());
                        } else {
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", end.getTime()));
                        }

                    }
                }
                break;
            case "onForbid":// 禁言
                Log.d("HG", "onBroadCast:onForbid== " + msg.getBodyJson());
                ForbidMessage forbidMessage = new Gson().fromJson(msg.getBodyJson().toString(), ForbidMessage.class);
                if (forbidMessage.getUid().equals(SpUtils.getString(VoiceRoomActivity3.this, "userId"))) {
                    //设置禁言
                    isForbidSpeak = true;
                    // 解除禁言的时间戳
                    long time = (System.currentTimeMillis() + forbidMessage.getTime() * 60 * 60 * 1000);
                    enterRoom.setForbidTime(time);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            // 红包雨
            case "onRedPacketRain":
                RoomEventInfo roomEventInfoRain = new Gson().fromJson(msg.getBodyJson().toString(), RoomEventInfo.class);
                if (roomEventInfoRain.isRedPacketRain()) {
                    if (0 == redRainCount) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomEventInfoRain.getRedPacketType());
                    }
                    // The rain starts only when it is not already showing. Once the count is
                    // raised, later rain pushes can start it again.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            //房间被销毁
            case "onRoomDestroy":
                LogUtil.log("HG", "收到房间销毁的推送-->onRoomDestroy");
                // A destroyed room is passed on as event 15006 carrying this room's rid.
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;
            case "onRedPacket":
                RedPacketMessageBean redPacketMessageBean = new Gson().fromJson(msg.getBodyJson().toString(), RedPacketMessageBean.class);
                if (redPacketMessageBean != null) {
                    onRedPacketMethod(redPacketMessageBean);
                }
                break;
            case "onSpeakerApply"://申请上麦弹出提示
                ApplyUser applyUser = new Gson().fromJson(msg.getBodyJson().toString(), ApplyUser.class);
                addApply(applyUser);
                ToastUtil.show("有人申请上麦啦～");
                break;
            case "onVipCharge":
                VipChargeMessage message2 = new Gson().fromJson(msg.getBodyJson().toString(), VipChargeMessage.class);
                // The VIP flag is set only for seat 0, the owner, and only ever set to true. A
                // later push never clears it.
                if (message2.getUid().equals(chatSpeakerList.get(0).getUid()) &&
                        StringUtils.isNotEmpty(message2.getVipType())) {
                    ownerIsVip = true;
                }
                break;
            //请假倒计时通知推送
            case "onVacate":
                AskForLeaveBean askForLeaveBean = new Gson().fromJson(msg.getBodyJson().toString(), AskForLeaveBean.class);
                if (askForLeaveBean != null) {
                    //如果倒计时小于等于0置空view
                    if (askForLeaveBean.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                        return;
                    }
                    // The owner starts the countdown, and the leave view appears once the dialog
                    // is confirmed. Viewers see the owner's avatar instead.
                    if (isOwner) {
                        countDownTime(askForLeaveBean);
                        DialogUtil.getInstance().show(this, "请假成功",
                                String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askForLeaveBean.getAskForLeaveTime()),
                                "我知道了", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        String ownerAvatar = enterRoom.getOwnerInfo().getAvatar();
                        // An empty avatar falls back to a default chosen by the stored gender. A
                        // full http URL is loaded as is, and anything else is treated as a path
                        // under AppConfig.CND_AVATAR.
                        if (TextUtils.isEmpty(ownerAvatar)) {
                            if (SpUtils.getInt(VoiceRoomActivity3.this, "userGender") == 1)
                                mIvNormalZdc.setBackgroundResource(R.mipmap.res_tri192z8);
                            else
                                mIvNormalZdc.setBackgroundResource(R.mipmap.res_ijsd0dov);
                        } else if (ownerAvatar.startsWith("http")) {
                            Glide.with(this).asDrawable().load(ownerAvatar).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        } else {
                            final String url = AppConfig.CND_AVATAR + ownerAvatar;
                            Glide.with(this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        }
                        mIvNormalZdc.setVisibility(View.VISIBLE);
                        mTvNormalZdc.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "onNoFeeling": // 不感兴趣
                try {
                    // optBoolean gives false when the key is missing. Any exception is swallowed
                    // so a bad body changes nothing.
                    if (msg.getBodyJson().optBoolean("nofeeling")) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {
                }
                break;
            case "onGoldLevelUp": // 等级升级
                UserInfo userInfo = new Gson().fromJson(msg.getBodyJson().toString(), UserInfo.class);
                // Only matchmaker "3" triggers the event and the dialog. The dialog is created
                // once and reused for later pushes.
                if (StringUtils.isNotEmpty(userInfo.getMatchmaker()) && "3".equals(userInfo.getMatchmaker())) {
                    EventBus.getDefault().post(new EventMessage(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int gender) {
                        }
                    });
                }
                break;
            case "onHeadChange": // 头像框遮罩背景展示
                HeadChangeInfo headInfo = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeInfo.class);
                String headType = headInfo.getHeadType();
                String headId = headInfo.getHeadId();
                // Seats 0, 1 and 2 map to the owner, left and right mask and frame views. A match
                // at a higher index changes nothing.
                for (int index = 0; index < chatSpeakerList.size(); index++) {
                    SpeakerInfo speakerInfo = chatSpeakerList.get(index);
                    if (StringUtils.isNotEmpty(speakerInfo.getUid())
                            && StringUtils.isNotEmpty(headInfo.getUid())
                            && headInfo.getUid().equals(speakerInfo.getUid())) {
                        switch (index) {
                            case 0:
                                //遮罩
                                FrameImageUtil.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);
                                //头像框
                                if (StringUtils.isNotEmpty(headId)) {
                                    AvatarFrameHelper.setAvatarImageFrameData(this, headId, mIvAvatarFrame);
                                } else {
                                    if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask0.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 1:
                                //遮罩
                                FrameImageUtil.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                //头像框
                                if (StringUtils.isNotEmpty(headId)) {
                                    AvatarFrameHelper.setAvatarImageFrameData(this, headId, mIvLeftAvatarFrame);
                                } else {
                                    if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask1.setVisibility(View.INVISIBLE);
                                    }

                                }
                                break;
                            case 2:
                                //遮罩
                                FrameImageUtil.replaceImage(this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                //头像框
                                if (StringUtils.isNotEmpty(headId)) {
                                    AvatarFrameHelper.setAvatarImageFrameData(this, headId, mIvRightAvatarFrame);
                                } else {
                                    if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask2.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                        }
                    }
                }
                break;
            // 表情特效道具通知
            case "onFaceEffect":
                String jsonObject = msg.getBodyJson().toString();
                LogUtil.log("HG", "faceEffectJson=>" + jsonObject);
                FaceEffectConfig faceEffectConfig = new Gson().fromJson(jsonObject, FaceEffectConfig.class);
                mPropDataFactory.addPropBean(faceEffectConfig.getFaceEffects(), mFaceEffects);
                break;

            /**
             * 版本更新推送
             */
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            /**
             * 专属房间推送
             */
            case "onSpeakerExclusive":
                specialHandler.sendEmptyMessage(0);
                break;
            /**
             * 房间类型变更推送
             */
            case "onRoomChange":
                // The room type is replaced before any branch runs, so initView and the checks
                // below already see the new type.
                roomType = new Gson().fromJson(msg.getBodyJson().toString(), RoomTypeMsg.class).getRoomType();
                changeZSANDDTRoom = true;
                if (isOwner)//房主重新加入房间
                {
                    disconnect();
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.mipmap.res_n1eswgsc);
                    initView();
                } else {
                    if ("2".equals(roomType)) {
                        boolean isSpeaker = false;
                        String uid = SpUtils.getString(VoiceRoomActivity3.this, "userId");
                        // The scan starts at 1 because slot 0 is the owner. A guest counts as
                        // seated only when its seat has both a stream id and a uid.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo info = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(info.getStreamId()) && StringUtils.isNotEmpty(info.getUid())) {
                                if (info.getUid().equals(uid)) {
                                    isSpeaker = true;
                                    break;
                                }
                            }
                        }
                        if (isSpeaker) {
                            LogUtil.log("HG", "onRoomChange1 leaveRoom()");
                            // A seated guest leaves the room before being asked whether to rejoin
                            // the new room type. The dialog cannot be cancelled, and refusing
                            // finishes the activity.
                            leaveRoom();
                            new AlertDialog.Builder(this).setTitle("房间转换为专属聚会")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int userGender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
                                            int diamond = SpUtils.getInt(VoiceRoomActivity3.this, "diamond");
                                            if (userGender == 1) {
                                                // For gender 1, fewer than 20 stored diamonds stops
                                                // the rejoin, so 19 shows the toast and initView
                                                // does not run.
                                                if (diamond < 20) {
                                                    ToastUtil.show("玫瑰不足，无法上麦");
                                                    return;
                                                }
                                                isInvited = false;
                                            } else if (userGender == 2) {
                                                isInvited = true;
                                            }
                                            initView();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            ToastUtil.show("房主已将房间转为专属房间！");
                            finish();
                        }
                    } else {
                        if (speakerExclusiveHandler != null) {
                            // Pending exclusive-room messages are dropped before the switch away
                            // from room type "2".
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        boolean isSpeaker = false;
                        String uid = SpUtils.getString(VoiceRoomActivity3.this, "userId");
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo info = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(info.getStreamId()) && StringUtils.isNotEmpty(info.getUid())) {
                                if (info.getUid().equals(uid)) {
                                    isSpeaker = true;
                                    break;
                                }
                            }
                        }
                        LogUtil.log("HG", "onRoomChange2 leaveRoom()");
                        // In this branch leaveRoom runs for every non-owner, seated or not.
                        // Unseated users then get event 15006 with an empty rid.
                        leaveRoom();
                        if (isSpeaker) {
                            new AlertDialog.Builder(this).setTitle("房间转换为大厅聚会")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int userGender = SpUtils.getInt(VoiceRoomActivity3.this, "userGender");
                                            if (userGender == 1) {
                                                isInvited = false;
                                            } else if (userGender == 2) {
                                                isInvited = true;
                                            }
                                            initView();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            LogUtil.log("HG", "转换房间error");
                            EventBus.getDefault().post(new EventMessage(15006, ""));
                        }
                    }
                }
                break;
        }
    }

}
