package app.auction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.RtcConfigs;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.ApplyUserAdapter;
import cn.torvalor.adapter.UserListAdapter2;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.ApplyUser;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.ConfirmDialog2;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.GiftBoxView;
import com.google.gson.Gson;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {

    private final static String TAG = AuctionRoomActivity.class.getSimpleName();

    private AgoraConfig agoraConfig;
    private GiftBoxView mGiftContainer;


    private int mCurVideoResolutionType, mMoneyType = 1;

    private String rid;//房间id
    private String receiverId;
    private String roomType;//房间type
    private RoomInfo enterRoom; //进房后的房间详细数据
    private int GIFTUSERINDEX;
    private long kbTime;
    private boolean mIsLeaving;


    private ArrayList<ChatMessage2> onlineList;//在线列表  包含三种状态  非申请用户  申请用户  上麦用户
    private ArrayList<ApplyUser> applyUserList;//申请用户列表
    private ArrayList<ChatMessage2> angelList;
    private boolean angelShowed;
    private ArrayList<String> speakerLeaveList;

    private ApplyUserAdapter part1Adapter;//上麦界面的在线观众展示  替换已经上麦
    private UserListAdapter2 allAdapter;//点在线 数据展示


    private FrameLayout mFlVideoContainer;
    private RelativeLayout mRlEmptyContainer, mRlHaveContainer;

    private TextView anchor_guest2_online;
    private TextView btn_apply_tag;

    private UserPresenter userPresenter;
    private int redRainCount;

    private ConfirmDialog2 giftLeaveHintDialog;
    private ActivePagPlayer activeRoomHelper;
    private List<RoomEventObserver> roomHelpers = new ArrayList<>();
    private RoomMicView mArlRuleContainer;
    private AuctionSpeakerLayout mArsmlContainer;

    private HashMap<String, String> mContentMaps;
    private List<UserInfoBean> speakerRanks;
    private SpeakerSeatManager aucRoomSpeakerHelper;
    private RedPacketRainView redPacketView;
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message ends one rain round: hide, clear animation, count down, then start the
            // next rain.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };


    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ApplyUser temp : applyUserList) {
                if (temp.getUid().equals(uid)) {
                    // Removing inside the for-each is only safe because the loop breaks right
                    // after, before the iterator advances again.
                    applyUserList.remove(temp);
                    updateOnlineListApplyStatus(uid);
                    break;
                }
            }
        }
        /**
         * 去掉的同时需要删除在离线列表
         */
        if (speakerLeaveList != null && speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid);
        }


        if (onlineList != null) {
            for (ChatMessage2 temp : onlineList) {
                if (temp.getUid().equals(uid)) {
                    // As above, the break after remove keeps the for-each iterator from being used
                    // on the modified list.
                    onlineList.remove(temp);
                    break;
                }
            }
        }
        List<String> uids = new ArrayList<>();
        for (ChatMessage2 msg : onlineList) {
            uids.add(msg.getUid());
        }

        String myId = SpUtils.getString(AuctionRoomActivity.this, "userId");
        if (StringUtils.isNotEmpty(myId)) {
            uids.add(myId);
        }


        aucRoomSpeakerHelper.updateAuctionRank(speakerRanks);
        updateOnlineCount();


        SpeakerInfo wheat = aucRoomSpeakerHelper.getEmceeSpeakers();//主麦位数据
        if (StringUtils.isNotEmpty(uid) && TextUtils.equals(wheat.getUid(), uid)) {
            mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
            aucRoomSpeakerHelper.resetChatSpeakerByPos(1);
            aucRoomSpeakerHelper.removeEmceeUser(wheat.getUid());
        }

        int optPosition = -1;

        List<SpeakerInfo> seats = aucRoomSpeakerHelper.getChatSpeakerList();
        /**
         * 麦位从2开始
         */
        for (int i = 2; i < seats.size(); i++) {
            String checkUid2 = seats.get(i).getStreamId();
            SpeakerInfo curSeat = seats.get(i);
            // Seat stream ids are the user id with "qqs" appended, so a user id of "1024" matches
            // a seat whose stream id is "1024qqs"; an empty stream id never matches.
            boolean isMe = StringUtils.isNotEmpty(checkUid2) && (uid + "qqs").equals(checkUid2);
            if (isMe) {
                optPosition = i;
                /**
                 * 主播麦位移除
                 */

                if (i == 2) {
                    // Seat 2 is the only video seat, so emptying it also stops the video and swaps
                    // back to the empty placeholder.
                    removeVideo(curSeat.getUid(), false, i);
                    mRlEmptyContainer.setVisibility(View.VISIBLE);
                    mRlHaveContainer.setVisibility(View.GONE);
                    curSeat.resetSpeaker();
                    seats.set(i, curSeat);

                } else {
                    curSeat.setSpeakerMute(false);
                    seats.set(i, curSeat);
                }
                break;
            }
        }
        // Rank and mute data are refreshed only when the user held a chat seat.
        if (optPosition != -1) {
            updateRankMuteSpeakerData();
        }
        mArsmlContainer.leaveStatusData(speakerRanks, uids);

        /**
         * VIP麦位判断
         */
        List<SpeakerInfo> vipSeats = aucRoomSpeakerHelper.getVipChatSpeakerList();
        for (int i = 0; i < vipSeats.size(); i++) {
            String checkUid2 = vipSeats.get(i).getStreamId();
            SpeakerInfo curSeat = vipSeats.get(i);
            boolean isMe = StringUtils.isNotEmpty(checkUid2) && (uid + "qqs").equals(checkUid2);
            if (isMe) {
                // optPosition is reused here as the VIP seat index for the UI update, not the chat
                // seat index found above.
                optPosition = i;
                curSeat.resetSpeaker();
                vipSeats.set(i, curSeat);
                mArsmlContainer.updateVipUiChange(optPosition, curSeat);
                break;
            }
        }

        if (part1Adapter != null) part1Adapter.setData(onlineList);
        if (allAdapter != null) allAdapter.setData(onlineList);
        updateAllChatSpeakers();
    }

    private void removeVideo(String uid, boolean isMe, int i) {
        if (rtcEngine() == null) return;
        if (StringUtils.isEmpty(uid)) return;
        // The uid must be numeric, since the RTC engine identifies remote users by int; a
        // non-numeric uid throws NumberFormatException here.
        int removeUid = Integer.parseInt(uid);//之前的一个视频位置清空
        SpeakerInfo vipSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);


        switch (i) {
            case 2:
                if (isMe) {
                    // A user who also holds a VIP seat keeps the broadcaster role, so leaving this
                    // seat does not mute them on the VIP seat.
                    if (vipSpeaker == null || StringUtils.isEmpty(vipSpeaker.getUid())) {
                        setClientRole(Constants.CLIENT_ROLE_AUDIENCE, uid);
                    }
                    rtcEngine().stopPreview();
                } else {
                    // Binding a canvas with a null view detaches the remote user's video from the
                    // seat-2 container.
                    rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, removeUid));
                }
                mFlVideoContainer.removeAllViews();
                break;

            default:
                // Off seat 2, only a non-anchor leaving their own seat changes role; other seats
                // have no video to tear down here.
                if (!aucRoomSpeakerHelper.isAnchor()) {
                    if (isMe) {
                        if (vipSpeaker == null || StringUtils.isEmpty(vipSpeaker.getUid())) {
                            setClientRole(Constants.CLIENT_ROLE_AUDIENCE, uid);
                        }
                    }
                }
                break;
        }

    }

    private void updateOnlineCount() {
        int totalS = onlineList.size();//先获取api给的总数

        int applyS = 0;

        int noBlackSize = 0;
        boolean isFish, isApply;
        if (!CommonHelper.isEmpty(onlineList)) {

            for (ChatMessage2 msg : onlineList) {
                isFish = BlackListHelper.isHasBlackList(this, msg.getUid()) || msg.isFishInvite();
                if (isFish) noBlackSize++;
                isApply = msg.isSpeakerApply();
                if (isApply) applyS++;
            }

            // Blacklisted users and fish-invite entries are not counted as online; e.g. 10 entries
            // with 2 of them flagged shows 8, clamped to 0.
            totalS = totalS - noBlackSize;
            if (totalS < 0) totalS = 0;
        }


        if (aucRoomSpeakerHelper.isAnchor()) {
            // The apply count is the larger of the flagged online entries and the apply list, e.g.
            // 3 flagged and 4 queued gives "4申请/8在线".
            applyS = Math.max(applyS, applyUserList.size());
            anchor_guest2_online.setText(String.format("%d申请/%d在线", applyS, totalS));
        } else {
            String tag = "排队:" + applyS + "人";
            btn_apply_tag.setText(tag);
        }

    }

    private void initRoom() {
        //1 声网加入房间
        runOnUiThread(() -> {
                    agoraConfig = enterRoom.getAgoraConfig();
                    Log.d(TAG, "initRoom: ");
                    //2 初始化
                    initializeEngine();
                    //3 登录
                    loginRoom2();
                }
        );
    }

    private void loginRoom2() {
        kbTime = System.currentTimeMillis();
        if (enterRoom != null) {
            //1 进房
            if (activeRoomHelper != null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
            for (RoomEventObserver listener : roomHelpers) {
                listener.enterRoom(enterRoom);
            }
        }

        WorldBroadcastManager.INSTANCE.setRoomData(rid, aucRoomSpeakerHelper.getAllSpeakers());
    }

    public void leaveRoom() {
        // The flag makes leaving one-shot; enterRoom is cleared first so later callbacks see no
        // room.
        if (!mIsLeaving) {
            enterRoom = null;
            mIsLeaving = true;
            try {
                JSONObject json1 = new JSONObject();
                TorvalorApplication.getClient().request("connector.entryHandler.leaveRoom", json1.toString(), new PomeloCallback() {
                    @Override
                    public void onData(PomeloPacket.Message data) {
                        Log.d(TAG, "onData:leaveRoom " + data.getBodyJson().toString());
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
            }

            // Runs even if the leave request throws, so the RTC channel is always left.
            disconnect();
        }
    }

    private void disconnect() {
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();

            // Pending rain messages are dropped only when the view was visible; redRainCount is
            // zeroed regardless.
            if (redHandler != null) redHandler.removeCallbacksAndMessages(null);
        }
        if (rtcEngine() != null) {
            rtcEngine().leaveChannel();
        }
    }


    private void addAngelToList(ChatMessage2 bean) {
        if (angelList == null) angelList = new ArrayList<>();
        if (angelList.size() > 0) {
            angelList.add(bean);
        } else {
            angelList.add(bean);
            // Only the first angel added to an empty list triggers message 8, and only if none is
            // showing; later ones just queue.
            if (!angelShowed) mLifeHandler.sendEmptyMessage(8);
        }
    }

    private void initializeEngine() {
        if (agoraConfig == null) return;
        runOnUiThread(() -> {
                    try {
                        rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                        if (aucRoomSpeakerHelper.isOwner()) {
                            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                        } else {
                            rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                        }
                        rtcEngine().enableAudio();
                        // Volume reports every 500 ms, smoothing factor 3, including the local
                        // user's voice.
                        rtcEngine().enableAudioVolumeIndication(500, 3, true);

                        String mUid = SpUtils.getString(this, "userId");
                        VideoEncoderConfiguration.VideoDimensions videoDimensions = RtcConfigs.getVideoConfiguration(mCurVideoResolutionType);
                        // Capture uses the encoder's dimensions at 15 fps so the camera matches
                        // what is encoded.
                        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(videoDimensions.width, videoDimensions.height, 15));
                        cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                        rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                                videoDimensions,
                                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                                0,
                                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                        // Bitrate is in Kbps.
                        videoEncoderConfiguration.bitrate = 280;
                        rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);

                        ChannelMediaOptions mChannelMediaOptions = new ChannelMediaOptions();
                        mChannelMediaOptions.autoSubscribeAudio = true;
                        mChannelMediaOptions.autoSubscribeVideo = true;
                        mChannelMediaOptions.publishMicrophoneTrack = true;
                        // The camera is not published on join; only the microphone is.
                        mChannelMediaOptions.publishCameraTrack = false;//给上麦的人专用

                        rtcEngine().setAudioProfile(2, 3);
                        KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());


                        // The stored user id must parse as an int to be the RTC uid; any failure
                        // in this block is rethrown and stops the app.
                        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(mUid), mChannelMediaOptions);
                        LogUtil.log(TAG, "joinChannel: result==" + result + " mUid :" + mUid);
                        // Bound after joinChannel so the seat layout uses the engine already in
                        // the channel.
                        mArsmlContainer.bindRtcEngine(rtcEngine());
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                        throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                    }
                }
        );
    }

    private void enterRoom() {
        try {
            JSONObject json1 = new JSONObject();
            json1.put("rid", rid);
            json1.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            TorvalorApplication.getClient().request(
                    "connector.entryHandler.enterRoom", json1.toString(), data -> {
                        //这里做逻辑解析
                        enterRoom = new Gson().fromJson(data.getBodyJson().toString(), RoomInfo.class);
                        Log.d(TAG, "onData: enterRoom" + data.getBodyJson());

                        // A positive kick time means the user is barred from the room; none of the
                        // entry events are posted then.
                        if (enterRoom.getKickRoomTime() > 0) {
                            Log.d(TAG, "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                            EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
                        } else {
                            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                                // A room without owner info is reported separately even when the
                                // entry succeeded.
                                if (enterRoom.getOwnerInfo() == null) {
                                    EventBus.getDefault().post(new EventMessage(70024));
                                } else {
                                    // The entry events below are posted only when both error and
                                    // status code are 0 and an owner exists.
                                    RtcConfigs.setSocketDisconnectByRoom(false);
                                    EventBus.getDefault().post(new EventMessage(13000));
                                    EventBus.getDefault().post(new EventMessage(16094, data));
                                    ComboGiftHelper.INSTANCE.setEnterRoom(enterRoom);
                                }
                            } else {
                                EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * 主播用户点击展示礼物
     */
    private void showGiftChoose(int index) {
        GIFTUSERINDEX = index;
        String speakerUid = "";
        boolean isEmptyUid;
        //index = 100 主持人位置点击
        if (index == 100) {
            // Index 100 is the host seat, whose receiver is always receiverId rather than a seat
            // entry.
            speakerUid = receiverId;
            isEmptyUid = false;
        } else {
            if (index > 1) {
                // Rank seats start at index 3, so index 3 reads speakerRanks[0]; index 2 gives -1
                // and falls back to the full speaker list below.
                int i = index - 3;
                try {
                    if (!CommonHelper.isEmpty(speakerRanks) && i < speakerRanks.size() && i >= 0) {
                        if (speakerRanks.get(i) != null) {
                            speakerUid = speakerRanks.get(i).getUid();
                        }
                    }
                } catch (Exception e) {

                }

                if (StringUtils.isEmpty(speakerUid)) {
                    speakerUid = aucRoomSpeakerHelper.getAllSpeakers().get(index).getUid();
                }
            } else {
                speakerUid = aucRoomSpeakerHelper.getAllSpeakers().get(index).getUid();
            }
            isEmptyUid = StringUtils.isEmpty(speakerUid);
        }

        //如果不为空直接把用户传到礼物里面
        if (!isEmptyUid) {
            // Speakers on the leave list go through a confirm dialog before their page is
            // requested.
            if (speakerLeaveList.contains(speakerUid)) {
                showGiftLeaveDialog(speakerUid);
            } else {
                userPresenter.getMainPage(speakerUid, 10004);
            }
        }
    }

    /**
     * VIP上麦处赠送某人礼物
     */
    @Override
    public void showVipSeatGiftBox(SpeakerInfo vipSpeaker) {
        if (vipSpeaker == null) return;
        //vip直接赠送礼物
        if (aucRoomSpeakerHelper.isAnchor()) {
            userPresenter.getMainPage(vipSpeaker.getUid(), 20245);
        } else {
            if (speakerLeaveList.contains(vipSpeaker.getUid())) {
                showGiftLeaveDialog(vipSpeaker.getUid());
            } else {
                userPresenter.getMainPage(vipSpeaker.getUid(), 10004);
            }
        }
    }

    private void showGiftLeaveDialog(String uid) {
        // One dialog instance is reused; each call replaces the confirm handler, so it targets the
        // latest uid.
        if (giftLeaveHintDialog == null) giftLeaveHintDialog = new ConfirmDialog2(this);
        giftLeaveHintDialog.setDataAndEvent(new ConfirmDialog2.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, 10004);
            }
        });
    }


    /**
     * 先判断钱够吗   再去请求礼物
     *
     * @param gift 选中的礼物
     */
    private void sendGift(GiftInfo2 gift, String sendToWho, String currentId, int size, SpeakerInfo voiceSpeaker) {
        // With no currentId the gift is only animated locally; no balance check or request is
        // made.
        if (StringUtils.isEmpty(currentId)) {
            SpeakerInfo animUser;
            if (voiceSpeaker == null) {
                // Without a seat record, a placeholder carrying only the receiver uid is animated.
                animUser = new SpeakerInfo();
                animUser.setUid(sendToWho);
            } else {
                animUser = voiceSpeaker;
            }
            if (StringUtils.isEmpty(animUser.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }

            mGiftContainer.sendGift(gift, animUser);
        } else {
            int userDiamond = SpUtils.getInt(this, "diamond");
            boolean enough = true;
            if (StringUtils.isNotEmpty(gift.getDiscountEnd()) && StringUtils.isNotEmpty(gift.getDiscountStart())) {
                long endTime = Long.parseLong(gift.getDiscountEnd());
                long startTime = Long.parseLong(gift.getDiscountStart());
                // The discount window is inclusive at both ends and compared in milliseconds
                // against the current time.
                if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                    // The balance is compared against a single gift's price, the discount price
                    // inside the window.
                    if (userDiamond < gift.getDiscountDiamond()) {
                        enough = false;
                    }
                } else {
                    if (userDiamond < gift.getDiamond()) {
                        enough = false;
                    }
                }
            } else {
                if (userDiamond < gift.getDiamond()) {
                    enough = false;
                }
            }

            if (enough) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("receiverId", sendToWho);
                    json.put("giftId", gift.getId());
                    json.put("giftAmount", size);
                    json.put("giftCurType", "diamond");
                    json.put("giftAmount", size);
                    if (StringUtils.isNotEmpty(currentId)) {
                        json.put("giftType", currentId);
                    }
                    Log.d(TAG, "sendGift: " + json.toString());
                    TorvalorApplication.getClient().request(
                            "hall.hallHandler.sendGift", json.toString(), (PomeloCallback) data -> {
                                Log.d(TAG, "onData:sendGift " + data.getBodyJson());
                                BaseResponse baseBean = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                                //成功
                                if (baseBean.getCode() == 200) {
                                    //减少余额
                                    SpUtils.saveInt(AuctionRoomActivity.this, "diamond", SpUtils.getInt(AuctionRoomActivity.this, "diamond") - (gift.getDiamond() * size));
                                } else {
                                    if ("玫瑰不足".equals(ErrorParser.parseError(baseBean.getError()))) {
                                        // A rose-shortage error switches mMoneyType to 101 before
                                        // the error is posted.
                                        mMoneyType = 101;
                                    }
                                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseBean.getError())));
                                }

                            });
                } catch (Exception e) {
                    Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
                }
            } else {
                goToCharge();
            }
        }
    }

}
