package cn.torvalor.module.part2.activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import cl.base.RtcManager;
import cl.base.FaceEffectConfig;
import cl.base.ConfigContentHelper;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.DialogUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.SpeakerMuteInfo;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.HeadChangeInfo;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.OwnerInfo;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomTypeMsg;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.RoomEventInfo;
import cn.torvalor.bean.ForbidMessage;
import cn.torvalor.bean.AuctionStopInfo;
import cn.torvalor.bean.LeaveBean;
import cn.torvalor.bean.KickRoomBean;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.FrameImageUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.InterestNotLayout;
import cn.torvalor.views.WorldTreasureView;
import cn.torvalor.views.AskForLeaveView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, RoomResultListener {


    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private boolean isOwner;
    private UserPresenter userPresenter;
    private HashMap<String, String> mContentMaps;
    private boolean isForbidSpeak;

    private boolean isInvited;
    private AlertDialog inviteDialog;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private WorldTreasureView layout_chest;
    private InterestNotLayout layout_interest_not;
    private ImageView mIvNormalZdc;
    private RoomInfo enterRoom;
    private LeaveBean mLeaveMessage;
    private String rid;
    private int pointTag;
    /**
     * The controller is created with the activity, and face-effect props from onFaceEffect pushes
     * are added to it.
     */
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();
    private TextView mTvThreeSpeakerManStatus;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private Disposable mDisposable;
    private TextView mTvNormalZdc;
    /**
     * Room types are kept as strings and compared against "2". The value stays empty until a
     * room-change push or a chest jump sets it.
     */
    private String roomType = "";
    private AskForLeaveView mRqjvDjsZdc;
    private boolean changeZSANDDTRoom;
    private boolean mIsVersionUpdate;
    private Handler specialHandler;

    /**
     * Handles room push messages by their route.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message message) {
        switch (message.getRoute()) {
            case "onForbid":
                Log.d("HG", "onBroadCast:onForbid== "+message.getBodyJson());
                ForbidMessage yl= new Gson().fromJson(message.getBodyJson().toString(), ForbidMessage.class);
                // Only a ban aimed at the current user, whose id is read from preferences, changes
                // local state. Bans for other users are only logged.
                if (yl.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))){
                    // 收到当前用户被禁言
                    isForbidSpeak = true;
                    // The pushed time is taken as hours and converted to an absolute end time in
                    // milliseconds. For example, a time of 2 gives now + 2 × 60 × 60 × 1000 = now
                    // + 7,200,000 ms.
                    long forbidTime = System.currentTimeMillis() + yl.getTime() * 60 * 60 * 1000;
                    this.enterRoom.setForbidTime(forbidTime);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onLeave":
                LeaveBean zi1 = new Gson().fromJson(message.getBodyJson().toString(), LeaveBean.class);
                mLeaveMessage = zi1;
                if (mLeaveMessage != null) {
                    if (mLeaveMessage.getUid() != null) {
                        removeUser(mLeaveMessage.getUid());
                    }
                }
                break;
            case "onAdd":
                ChatMessage2 bet = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage2.class);
                // Hidden speakers are never added to the list. In room type "2" only hide value
                // "2" is dropped, and in every other room type both "1" and "2" are dropped.
                if (StringUtils.isNotEmpty(bet.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(bet.getSpeakerHide())) {
                            return;
                        }
                    } else {
                        if ("2".equals(bet.getSpeakerHide()) || "1".equals(bet.getSpeakerHide())) {
                            return;
                        }
                    }
                }
                // Message type 4 is set on every entry that reaches addUser.
                bet.setMessageType(4);
                addUser(bet);
                break;
            case "onRoomTopAvatar":
                Log.d("HG", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                RoomEventInfo xt = new Gson().fromJson(message.getBodyJson().toString(), RoomEventInfo.class);
                if (StringUtils.isNotEmpty(xt.getType())) {
                    parseRoomTopAvatar(xt.getType(), xt.getAvatars());
                }
                break;
            case "onWorld":
                BroadcastMessage baw = new Gson().fromJson(message.getBodyJson().toString(), BroadcastMessage.class);
                if (baw != null) {
                    // A red packet with boardtype 1 is not shown in room type "2". Otherwise it is
                    // marked as the user's own room when it comes from this room, when the current
                    // user is a speaker here, or when isOneAll says so.
                    if (baw.type.equals("redPacket") && baw.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        QrItem bac1 = new QrItem();
                        bac1.setNickName(baw.nickName);
                        bac1.setAvatar(baw.avatar);
                        bac1.setGender(baw.gender);
                        bac1.setUid(String.valueOf(baw.uid));
                        bac1.setContent(baw.content);
                        bac1.setDiamond(baw.diamond);
                        bac1.setRid(String.valueOf(baw.rid));
                        if (rid.equals(String.valueOf(baw.rid))) {
                            bac1.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(VoiceRoomActivity.this, chatSpeakerList)) {
                                bac1.setMySelfRoom(true);
                            } else {
                                bac1.setMySelfRoom(CommonHelper.isOneAll(VoiceRoomActivity.this));
                            }
                        }
                        bac1.setRoomType(baw.roomType);
                        // Type 99999 marks this item as a red packet for addQrList.
                        bac1.setType(99999);
                        addQrList(bac1);
                    } else if ("chest".equals(baw.type)) {
                        // Seating is checked only for chests from other rooms. A chest from this
                        // room is always shown, and a chest from another room is hidden from users
                        // who are seated here.
                        boolean isSpeaker = false;
                        if (!rid.equals(String.valueOf(baw.rid))) {
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                SpeakerInfo info1 = chatSpeakerList.get(i);
                                if (StringUtils.isNotEmpty(info1.getUid())) {
                                    if (info1.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                                        isSpeaker = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isSpeaker) {
                            layout_chest.updateView(baw, new WorldTreasureView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(BroadcastMessage content) {
                                    if (rid.equals(String.valueOf(content.rid))) {
                                        ToastUtil.show("已在房间内");
                                    } else {
                                        // rid and roomType change only for room types 1 and 2. For
                                        // any other type, exitRoom gets the target rid while the
                                        // fields keep the current room's values.
                                        if (content.roomType == 1 || content.roomType == 2) {
                                            rid = String.valueOf(content.rid);
                                            roomType = String.valueOf(content.roomType);
                                        }
                                        exitRoom(content.roomType, String.valueOf(content.rid));
                                    }
                                }
                            });
                        }
                    } else if ("angelBroadCast".equals(baw.type)) {
                        QrItem bac1 = new QrItem();
                        bac1.setOnWorldType(baw.type);
                        bac1.setAngelAvatar(baw.angelAvatar);
                        bac1.setTopAvatar(baw.topAvatar);
                        bac1.setImg(baw.img);
                        bac1.setAngelLevel(baw.angelLevel);
                        bac1.setAngelNickName(baw.angelNickName);
                        bac1.setTopNickName(baw.topNickName);
                        bac1.setAngelGender(baw.angelGender);
                        bac1.setTopGender(baw.topGender);
                        addQrList(bac1);
                    } else {
                        // Broadcasts with fly "activityNormal" that come from this same room are
                        // dropped.
                        if (StringUtils.isNotEmpty(String.valueOf(baw.rid)) && rid.equals(String.valueOf(baw.rid))) {
                            if ("activityNormal".equals(baw.fly)) {
                                return;
                            }
                        }
                        QrItem bac1 = new QrItem();
                        bac1.setOnWorldType(baw.type);
                        bac1.setImg(baw.img);
                        bac1.setReceiverAvatar(baw.receiverAvatar);
                        bac1.setReceiverGender(baw.receiverGender);
                        bac1.setReceiverName(baw.receiverName);
                        bac1.setName(baw.name);
                        bac1.setGender(baw.gender);
                        bac1.setAvatar(baw.avatar);
                        bac1.setNickName(baw.nickName);
                        if ("activityUnifyNew".equals(baw.type)) {
                            // The content map is loaded once, when first needed, and then reused
                            // from mContentMaps for later "activityUnifyNew" broadcasts.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigContentHelper.getContentMap(VoiceRoomActivity.this);
                            }
                            bac1.setContent(ConfigContentHelper.getContentByMapId(mContentMaps, baw.getContentMapId(), baw.getReplaces()));
                        } else {
                            bac1.setContent(baw.content);
                        }
                        // A broadcast with a fly value turns off jumpAll for its item.
                        if (StringUtils.isNotEmpty(baw.fly)) {
                            bac1.setOnWorldFly(baw.fly);
                            bac1.setJumpAll(false);
                        }
                        addQrList(bac1);
                    }
                }
                break;
            case "onRoomDestroy":
                LogUtil.log("HG", "收到房间销毁的推送-->onRoomDestroy");
                // Room teardown is handed off as event 15006 with the current rid.
                EventBus.getDefault().post(new EventMessage(15006, rid));
                break;
            case "onSpeakerApply":
                ApplyUser vv = new Gson().fromJson(message.getBodyJson().toString(), ApplyUser.class);
                addApply(vv);
                break;
            case "onSpeakerApplyDel":
                addApplyDel(new Gson().fromJson(message.getBodyJson().toString(), ApplyUser.class));
                break;
            case "onUnspeakerOne":
                SpeakerOffBean bfw = new Gson().fromJson(message.getBodyJson().toString(), SpeakerOffBean.class);
                // A push without a rid applies to the current room. A push with a rid is applied
                // only when it matches this room.
                if (StringUtils.isEmpty(bfw.getRid())) {
                    speakerOff(bfw);
                } else {
                    if (StringUtils.isNotEmpty(bfw.getRid())) {
                        if (bfw.getRid().equals(rid)) {
                            speakerOff(bfw);
                        }
                    }
                }
                break;
            case "onApply":
                FriendApply bdx = new Gson().fromJson(message.getBodyJson().toString(), FriendApply.class);
                // Friend applications with giftId 0 are ignored.
                if (bdx.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(bdx);
                break;
            case "onHeadChange":
                HeadChangeInfo bdj = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeInfo.class);
                String headType = bdj.getHeadType();
                String headId = bdj.getHeadId();

                // The list position decides which seat's views change: 0 is the owner, 1 the left
                // guest and 2 the right guest. Positions beyond 2 are ignored.
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    SpeakerInfo info = chatSpeakerList.get(i);
                    if (StringUtils.isNotEmpty(info.getUid()) && StringUtils.isNotEmpty(bdj.getUid())) {
                        if (bdj.getUid().equals(info.getUid())) {
                            switch (i) {
                                case 0:
                                    FrameImageUtil.replaceImage(VoiceRoomActivity.this, headType, anchor_avatar_type_mask, iv_mask0);
                                    // A headId sets the avatar frame. Only when both headId and
                                    // headType are empty are the masks hidden. With a headType and
                                    // no headId, the masks stay as replaceImage set them.
                                    if (StringUtils.isNotEmpty(headId)) {
                                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, headId, mIvAvatarFrame);
                                    } else if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask0.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case 1:
                                    FrameImageUtil.replaceImage(VoiceRoomActivity.this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                    if (StringUtils.isNotEmpty(headId)) {
                                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, headId, mIvLeftAvatarFrame);
                                    } else if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask1.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case 2:
                                    FrameImageUtil.replaceImage(VoiceRoomActivity.this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                    if (StringUtils.isNotEmpty(headId)) {
                                        AvatarFrameHelper.setAvatarImageFrameData(VoiceRoomActivity.this, headId, mIvRightAvatarFrame);
                                    } else if (StringUtils.isEmpty(headType)) {
                                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask2.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            case "onSpeakerMute":
                SpeakerMuteInfo bas = new Gson().fromJson(message.getBodyJson().toString(), SpeakerMuteInfo.class);
                // The guest index in the push is zero-based and does not count the owner's seat,
                // which is list position 0, so guest 0 is position 1 and guest 1 is position 2.
                // The list must hold at least index + 2 entries.
                SpeakerInfo mq = chatSpeakerList.get(bas.getIndex() + 1);
                mq.setSpeakerMute(bas.isMute());
                chatSpeakerList.set(bas.getIndex() + 1, mq);
                // Only guest indexes 0 and 1 have mic icons here, and any other index only updates
                // the list entry. The local audio stream is muted only when the seat belongs to
                // the current user, so that user's RTC state follows the server's mute flag.
                switch (bas.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(bas.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        if (StringUtils.isNotEmpty(mq.getUid())) {
                            if (mq.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                                RtcManager.INSTANCE.muteLocalAudioStream(bas.isMute());
                            }
                        }
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(bas.isMute() ? R.mipmap.res_2feg45et : R.mipmap.res_n1eswgsc);
                        if (StringUtils.isNotEmpty(mq.getUid())) {
                            if (mq.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                                RtcManager.INSTANCE.muteLocalAudioStream(bas.isMute());
                            }
                        }
                        break;
                }
                break;
            case "onSpeaker":
            case "onSpeakerOne":
                SpeakerOnAction zz = new Gson().fromJson(message.getBodyJson().toString(), SpeakerOnAction.class);
                // Only the owner sees the speaker-type label, and each character is put on its own
                // line so the text reads vertically. Unknown speaker types hide the label. The
                // push must carry a user object.
                if (isOwner) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = zz.getUser().getSpeakerType();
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
                speakerOn(zz);
                break;
            case "onVideoFrameTag":
                HeadChangeInfo videoTags = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeInfo.class);
                if (videoTags != null) {
                    FrameImageUtil.setVideoFrameData(VoiceRoomActivity.this, videoTags, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
                }
                break;
            case "onNoFeeling":
                try {
                    // A missing "nofeeling" key reads as false, and any exception from the body is
                    // swallowed so the push is dropped.
                    if (message.getBodyJson().optBoolean("nofeeling")) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception ignored) {
                }
                break;
            case "onRoomChange":
                RoomTypeMsg msg = new Gson().fromJson(message.getBodyJson().toString(), RoomTypeMsg.class);
                // roomType and changeZSANDDTRoom are set before either branch runs, so initView
                // and the dialogs below see the new type.
                roomType = msg.getRoomType();
                changeZSANDDTRoom = true;
                // The owner stays in the room: the connection is dropped, the speaker list and mic
                // icon are reset, and the view is rebuilt for the new room type.
                if (isOwner) {
                    disconnect();
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.mipmap.res_n1eswgsc);
                    initView();
                } else {
                    if ("2".equals(roomType)) {
                        String userId = SpUtils.getString(this, "userId");
                        int pos = 0;
                        // The search starts at 1 to skip the owner's seat, and a seat counts only
                        // if it has both a stream id and the current user's uid. pos stays 0 when
                        // the user is not seated as a guest, which is why 0 is used as the "not
                        // found" value.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(speakerInfo.getStreamId()) && StringUtils.isNotEmpty(speakerInfo.getUid())) {
                                if (speakerInfo.getUid().equals(userId)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                        // A non-speaker is sent out of a room turned into type "2" without calling
                        // leaveRoom, unlike the other branch below.
                        if (pos == 0) {
                            ToastUtil.show("房主已将房间转为专属房间！");
                            finish();
                            return;
                        }
                        LogUtil.log("HG", "onRoomChange1 leaveRoom()");
                        leaveRoom();
                        new AlertDialog.Builder(VoiceRoomActivity.this)
                                .setTitle("房间转换为专属聚会")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        int gender = SpUtils.getInt(VoiceRoomActivity.this, "userGender");
                                        int diamond = SpUtils.getInt(VoiceRoomActivity.this, "diamond");
                                        // A gender other than 1 or 2 leaves isInvited with its
                                        // previous value.
                                        switch (gender) {
                                            case 1:
                                                // A gender-1 user needs at least 20 diamonds.
                                                // AlertDialog closes itself after a button click, so
                                                // returning here skips initView and the user stays
                                                // out of the room after the leaveRoom above.
                                                if (diamond < 20) {
                                                    ToastUtil.show("玫瑰不足，无法上麦");
                                                    return;
                                                }
                                                isInvited = false;
                                                break;
                                            case 2:
                                                isInvited = true;
                                                break;
                                        }

                                        initView();
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        // Pending exclusive-speaker callbacks are cleared before leaving, so none
                        // of them runs against the room being left.
                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        String userId = SpUtils.getString(this, "userId");
                        int pos = 0;
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            SpeakerInfo speakerInfo = chatSpeakerList.get(i);
                            if (StringUtils.isNotEmpty(speakerInfo.getStreamId()) && StringUtils.isNotEmpty(speakerInfo.getUid())) {
                                if (speakerInfo.getUid().equals(userId)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                        LogUtil.log("HG", "onRoomChange2 leaveRoom()");
                        // In this branch leaveRoom runs before the seat check, so a non-speaker
                        // has also left the room when the 15006 event is posted.
                        leaveRoom();
                        if (pos == 0) {
                            LogUtil.log("HG", "转换房间error");
                            // Posts the same event code as onRoomDestroy, but with an empty rid
                            // instead of the current one.
                            EventBus.getDefault().post(new EventMessage(15006, ""));
                        } else {
                            new AlertDialog.Builder(VoiceRoomActivity.this)
                                    .setTitle("房间转换为大厅聚会")
                                    .setMessage("是否进入")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            int gender = SpUtils.getInt(VoiceRoomActivity.this, "userGender");
                                            switch (gender) {
                                                case 1:
                                                    isInvited = false;
                                                    break;
                                                case 2:
                                                    isInvited = true;
                                                    break;
                                            }

                                            initView();
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    }
                }
                break;
            case "onStop":
                AuctionStopInfo zg = new Gson().fromJson(message.getBodyJson().toString(), AuctionStopInfo.class);
                // A "kickMsg" stop makes this client leave the room. Any other stop is a
                // maintenance notice, where a message from the server always takes priority over
                // the local text.
                if (!TextUtils.isEmpty(zg.getType()) && zg.getType().equals("kickMsg")) {
                    LogUtil.log("HG", "onStop leaveRoom()");
                    leaveRoom();
                } else {
                    // A time of 1 or less shows the generic shutdown notice. A larger time is
                    // shown as minutes in the default text.
                    if (zg.getTime() <= 1) {
                        if (StringUtils.isNotEmpty(zg.getMsg())) {
                            ToastUtil.show(zg.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    } else {
                        if (StringUtils.isNotEmpty(zg.getMsg())) {
                            ToastUtil.show(zg.getMsg());
                        } else {
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", zg.getTime()));
                        }
                    }
                }
                break;
            case "onInviteGuest":
                InviteBean bdt = new Gson().fromJson(message.getBodyJson().toString(), InviteBean.class);
                StringBuilder sb = new StringBuilder();
                // The prefix is added only when the owner info is known, and both genders get the
                // same text.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        sb.append("主播");
                    } else {
                        sb.append("主播");
                    }
                }
                sb.append(bdt.getNickName());
                sb.append("邀请您来上麦");
                // Gender-2 users get no cost note. Other users see their remaining speaker cards
                // first, then a free notice while speakerFree is below 3, and otherwise the
                // 20-rose cost. For example, speakerFree 1 gives 3 − 1 = 2 > 0, so it is free.
                if (SpUtils.getInt(this, "userGender") != 2) {
                    int cardCount = SpUtils.getInt(VoiceRoomActivity.this, "KEY_SPEAKER_CARD_COUNT");
                    if (cardCount > 0) {
                        sb.append(String.format("（还有%d张上麦卡）", cardCount));
                    } else {
                        if ((3 - SpUtils.getInt(VoiceRoomActivity.this, "speakerFree")) > 0) {
                            sb.append("（本次免费）");
                        } else {
                            sb.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                }
                // The invite dialog and its views are built on the first invite and reused
                // afterwards. Only the text, images and listeners are refreshed for later invites.
                if (inviteDialog == null) {
                    View inVoteView = LayoutInflater.from(this).inflate(R.layout.layout_iq0y70, null);
                    dialog_room_invite_icon = inVoteView.findViewById(R.id.dialog_room_invite_icon);
                    dialog_room_invite_icon_tag = inVoteView.findViewById(R.id.dialog_room_invite_icon_tag);
                    dialog_room_invite_tv_content = inVoteView.findViewById(R.id.dialog_room_invite_tv_content);
                    dialog_room_invite_btn_cancel = inVoteView.findViewById(R.id.dialog_room_invite_btn_cancel);
                    dialog_room_invite_btn_confirm = inVoteView.findViewById(R.id.dialog_room_invite_btn_confirm);

                    inviteDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                            .setView(inVoteView)
                            .setCancelable(false)
                            .create();
                    inviteDialog.setCanceledOnTouchOutside(false);
                    inviteDialog.setCancelable(false);
                }
                dialog_room_invite_tv_content.setText(sb.toString());
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        if (StringUtils.isNotEmpty(ownerInfo.getAvatar())) {
                            // An avatar that starts with "http" is used as is. Any other value is
                            // treated as a path under AppConfig.CND_AVATAR.
                            if (ownerInfo.getAvatar().startsWith("http")) {
                                ImageUtils.showImg(VoiceRoomActivity.this, ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                            } else {
                                ImageUtils.showImg(VoiceRoomActivity.this, AppConfig.CND_AVATAR + ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                            }
                        } else {
                            if (ownerInfo.getGender() == 2) {
                                ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_ijsd0dov, dialog_room_invite_icon, true);
                            } else {
                                ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_tri192z8, dialog_room_invite_icon, true);
                            }
                        }
                        // The tag icon depends only on the owner's gender and is set even when the
                        // avatar falls back to a default.
                        if (ownerInfo.getGender() == 2) {
                            ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_obzmjlo6, dialog_room_invite_icon_tag, false);
                        } else {
                            ImageUtils.showImg(VoiceRoomActivity.this, R.mipmap.res_ndm73mrd, dialog_room_invite_icon_tag, false);
                        }
                    }
                }

                dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", SpUtils.getInt(VoiceRoomActivity.this, "userGender")), getDiamondTag()));
                        if (inviteDialog != null) {
                            inviteDialog.dismiss();
                        }
                    }
                });
                dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A bound phone is required before anything else happens, and the dialog
                        // stays open until the user binds one or cancels.
                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                            return;
                        }

                        // pointTag is set to 2 before the speaker check, so the flow that follows
                        // can tell it came from an invite.
                        pointTag = 2;
                        userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", SpUtils.getInt(VoiceRoomActivity.this, "userGender")), getDiamondTag()));

                        if (inviteDialog != null) {
                            inviteDialog.dismiss();
                        }
                        // The dialog is closed before this check, so a user who is barred from the
                        // mic just sees the dialog disappear.
                        if (!SpeakerForbidChecker.isStopUpForbid(VoiceRoomActivity.this)) {
                            // 未被禁麦
                            checkSpeakerStatus();
                        }


                    }
                });
                // A repeated invite while the dialog is open only updates its text, and the view
                // is traced only when the dialog is actually shown.
                if (!inviteDialog.isShowing()) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s", SpUtils.getInt(VoiceRoomActivity.this, "userGender")), getDiamondTag()));
                    inviteDialog.show();
                }
                break;
            case "onKickRoom":
                KickRoomBean zm = new Gson().fromJson(message.getBodyJson().toString(), KickRoomBean.class);
                // finish() only schedules the close, so removeUser below still runs for the kicked
                // uid, including when it is the current user.
                if (zm.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                    Toast.makeText(VoiceRoomActivity.this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(zm.getUid());
                break;
            case "onUpdate":
                UserInfo bdh = new Gson().fromJson(message.getBodyJson().toString(), UserInfo.class);
                // The count arrives as a string and is stored as an int. A non-numeric value makes
                // Integer.parseInt throw.
                if (StringUtils.isNotEmpty(bdh.getSpeakerCount())) {
                    SpUtils.saveInt(VoiceRoomActivity.this, "key_speaker_count", Integer.parseInt(bdh.getSpeakerCount()));
                }
                break;
            case "onLoveBind":
                GiftMessage bdk = new Gson().fromJson(message.getBodyJson().toString(), GiftMessage.class);
                QrItem bac = new QrItem();
                bac.setAvatar(bdk.getSendAvatar());
                bac.setReceiverAvatar(bdk.getReceiveAvatar());
                bac.setGender(bdk.getSendGender());
                bac.setReceiverGender(bdk.getReceiveGender());
                bac.setNickName(bdk.getSendNickName());
                bac.setReceiverName(bdk.getReceiveNickName());
                bac.setType(3);
                addQrList(bac);
                break;
            case "onLoverDay":
                addQrList(new Gson().fromJson(message.getBodyJson().toString(), QrItem.class));
                break;
            case "onFaceEffect":
                String faceEffectJson = message.getBodyJson().toString();
                LogUtil.log("HG", "faceEffectJson=>" + faceEffectJson);
                FaceEffectConfig faceEffectConfig = new Gson().fromJson(faceEffectJson, FaceEffectConfig.class);
                singRoomAgoraManager.addProp(faceEffectConfig.getFaceEffects());
                break;
            case "onVacate":
                AskForLeaveBean zt = new Gson().fromJson(message.getBodyJson().toString(), AskForLeaveBean.class);
                if (zt != null) {
                    // A remaining time of 0 or less ends the leave: the countdown is stopped and
                    // every leave indicator is hidden.
                    if (zt.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                    } else {
                        // The owner gets the countdown, and its view is shown only after the
                        // notice is dismissed. Other users see the owner's avatar with a leave
                        // label.
                        if (isOwner) {
                            countDownTime(zt);
                            DialogUtil.getInstance().show(VoiceRoomActivity.this, "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", zt.getAskForLeaveTime()), "我知道了", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            String avatarUrl = enterRoom.getOwnerInfo().getAvatar();
                            if (TextUtils.isEmpty(avatarUrl)) {
                                // When the owner has no avatar, the default image is chosen by the
                                // current user's gender, not the owner's.
                                if (SpUtils.getInt(VoiceRoomActivity.this, "userGender") == 1) {
                                    mIvNormalZdc.setBackgroundResource(R.mipmap.res_tri192z8);
                                } else {
                                    mIvNormalZdc.setBackgroundResource(R.mipmap.res_ijsd0dov);
                                }
                            } else {
                                if (avatarUrl.startsWith("http")) {
                                    // The image is set as a background once Glide finishes
                                    // loading, so it can appear after the views below are made
                                    // visible.
                                    Glide.with(VoiceRoomActivity.this).asDrawable().load(avatarUrl).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                } else {
                                    String avatar = AppConfig.CND_AVATAR + avatarUrl;
                                    Glide.with(VoiceRoomActivity.this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                }
                            }
                            mIvNormalZdc.setVisibility(View.VISIBLE);
                            mTvNormalZdc.setVisibility(View.VISIBLE);
                        }
                    }

                }
                break;
            case "onVersionUpdate":
                // This push only sets a flag here, and no other action is taken on it.
                mIsVersionUpdate = true;
                break;
            case "onSpeakerExclusive":
                // Only an empty message 0 is sent, and specialHandler must already exist when this
                // push arrives.
                specialHandler.sendEmptyMessage(0);
                break;
        }
    }

}
