/*
 * Runs a three-seat video chat room: it reads the room id, type and role flags from the launching
 * Intent, asks the Pomelo server to enter the room, and on a successful reply fills three speaker
 * slots and starts an Agora RTC engine as audience. The enter reply flows from EnterRoomHandler to
 * parseEnterRoom, which posts an EventBus event that onEvent uses to populate chatSpeakerList,
 * then calls initRoom, initializeEngine and joinChannel in turn. When the join succeeds, each slot
 * whose uid equals the local uid gets the local camera view and the broadcaster role.
 * chatSpeakerList is shared state: slot 0 holds the owner and slots 1 and 2 the other speakers,
 * and engine setup, the join callback and teardown all read it by index. onDestroy sends a leave
 * request, unbinds video per slot and destroys the engine.
 */
package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.utils.EventMessage;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatRoomActivity extends BaseActivity2 {
    private final static int MIRROR_MODE =0;
    /**
     * Encoder resolution passed to configVideo for the local stream.
     */
    private final static VideoEncoderConfiguration.VideoDimensions VIDEO_SIZE =
            VideoEncoderConfiguration.VD_320x180;
    /**
     * Room id and type from the Intent; both are sent in the enter-room request.
     */
    private String rid;
    private String roomType;
    /**
     * True when launched as owner; lets initializeEngine apply slot 0's mute state even when the
     * stored user id differs from slot 0's uid.
     */
    private boolean isOwner;
    /**
     * Parsed enter-room reply; written by parseEnterRoom and read by initRoom for the Agora config
     * and by onEvent to fill the speaker slots.
     */
    private RoomInfo enterRoom;
    private AgoraConfig agoraConfig;
    /**
     * Null until initializeEngine creates it; configVideo, joinChannel and removeVideo return
     * early while it is null, and disconnect sets it back to null on a worker thread after
     * destroying the engine.
     */
    private RtcEngine mRtcEngine;


    // 主播及上麦用户的数据
    private List<SpeakerInfo> chatSpeakerList;

    /**
     * Video containers for slots 0, 1 and 2; setupLocalVideo and setupRemoteVideo choose one by
     * slot index.
     */
    private FrameLayout mFlMineVideo;
    private FrameLayout mFlLeftVideo;
    private FrameLayout mFlRightVideo;
    /**
     * Per-slot placeholder labels, hidden once a remote view in that slot becomes visible.
     */
    private TextView tvMine;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * Owner gid and room name, copied from the reply in onEvent.
     */
    private String gid;
    private String roomName;
    private boolean isInvited;


    // Agora engine callbacks
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Runs on an engine thread, so slot lookup and view work move to the UI thread. The uid is
        // the one passed to joinChannel, the stored user id, so its decimal string is compared
        // with each slot's uid and every matching slot gets the local camera; for example uid 1005
        // with slot 1 uid "1005" calls setupLocalVideo(1).
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            ChatRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the int as unsigned, so -1 prints as
                    // 4294967295.
                    Log.i("TAG", "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    SpeakerInfo speakerInfo0 = chatSpeakerList.get(0);
                    SpeakerInfo speakerInfo1 = chatSpeakerList.get(1);
                    SpeakerInfo speakerInfo2 = chatSpeakerList.get(2);
                    if (String.format("%s", uid).equals(speakerInfo0.getUid())) {
                        setupLocalVideo(0);
                    }
                    if (String.format("%s", uid).equals(speakerInfo1.getUid())) {
                        setupLocalVideo(1);
                    }
                    if (String.format("%s", uid).equals(speakerInfo2.getUid())) {
                        setupLocalVideo(2);
                    }

                }
            });
        }

        // Logging only; no remote view is bound in this callback.
        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.e("CI", "onUserJoined uid-->" + uid + "--onUserJoined");

        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.e("eRoomTestActivity", "onRejoinChannelSuccess, uids: " + channel);

        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            Log.e("CI", "onRemoteVideoStateChanged uid-->" + uid + "--state-->" + state);

        }

        // Offline users are only logged on the UI thread; their slot and views are left as they
        // were.
        @Override
        public void onUserOffline(final int uid, int reason)
        {
            ChatRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i("TAG", "User offline, uid: " + (uid & 0xFFFFFFFFL));

                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);

            Log.e("CI", "onFirstRemoteVideoFrame uid--->" + uid + "--elapsed--->" + elapsed);

        }

    };

    /**
     * The extra keys here must match those read in parseIntent; a mismatch leaves the fields null
     * or false.
     */
    public static void startActivity(Context context, String rid, String roomType,
                                     boolean isOwner, boolean isInvited) {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }


    /**
     * Registers with EventBus before sending the enter request, so the event posted from the reply
     * has a subscriber. The three empty SpeakerInfo slots are created first because onEvent,
     * initializeEngine, the join callback and clearView all call get(0), get(1) and get(2) and
     * would throw on a shorter list.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mFlMineVideo = findViewById(R.id.fl_mine_video);
        mFlLeftVideo = findViewById(R.id.fl_left_video);
        mFlRightVideo = findViewById(R.id.fl_right_video);
        tvMine = findViewById(R.id.tv_mine_zg);
        tvLeft = findViewById(R.id.tv_left_zg);
        tvRight = findViewById(R.id.tv_right_zg);

        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpeakerInfo speakerInfo = new SpeakerInfo();
            chatSpeakerList.add(speakerInfo);
        }
        enterRoom();
    }

    /**
     * Missing boolean extras default to false; missing strings stay null and are still used in the
     * enter request.
     */
    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);

    }

    /**
     * Sends rid and roomType to connector.entryHandler.enterRoom; the reply arrives in
     * EnterRoomHandler. Exceptions from building or sending the request are only printed, so the
     * room is not entered and no engine is created.
     */
    private void enterRoom() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", this.rid);
            jsonObject.put("roomType", roomType);
            Log.d("TAG", "enterRoom: " + rid + " " + roomType);
            TorvalorApplication.getClient()
                    .request("connector.entryHandler.enterRoom", jsonObject.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so a pending reply does not keep it alive, and drops the reply if
     * the activity is gone or already destroyed.
     */
    private static class EnterRoomHandler implements PomeloCallback {
        private WeakReference<ChatRoomActivity> weakReference;

        private EnterRoomHandler(ChatRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null) {
                if (!weakReference.get().isDestroyed()) {
                    weakReference.get().parseEnterRoom(message);
                }
            }
        }
    }

    /**
     * Three outcomes: a positive kick time only logs and stops; error and statusCode both 0 post
     * event 13000 and start the engine; anything else posts event 15003. Event 13000 is posted
     * before initRoom is called, since onEvent fills the speaker slots whose uids and mute flags
     * initializeEngine then reads.
     */
    private void parseEnterRoom(PomeloPacket.Message message) {
        enterRoom = new Gson().fromJson(message.getBodyJson().toString(), RoomInfo.class);
        Log.d("TAG", "onData: enterRoom" + message.getBodyJson());
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("TAG", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
        } else if ((enterRoom.getError() == 0) && (enterRoom.getStatusCode() == 0)) {
            EventBus.getDefault().post(new EventMessage(13000));
            initRoom();
        } else {
            EventBus.getDefault().post(new EventMessage(15003));
        }
    }

    /**
     * Copies the Agora config from the reply on the UI thread before initializing; a reply without
     * one makes initializeEngine log and return.
     */
    private void initRoom() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agoraConfig = enterRoom.getAgoraConfig();
                initializeEngine();
            }
        });

    }


    /**
     * Setup order: create the engine with the event handler, enable video, set the live-broadcast
     * profile and audience role, apply the local mute state, configure the encoder and audio,
     * start preview, enable dual streams, then join. Starting as audience means nothing is
     * published until onJoinChannelSuccess finds the user in a slot. Any exception, including a
     * non-numeric stored user id in joinChannel, is rethrown as a RuntimeException.
     */
    private void initializeEngine() {
        if (agoraConfig == null) {
            Log.d("init", "initializeEngine: fail");
            return;
        }
        Log.d("init", "initializeEngine:");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRtcEngine = RtcEngine.create(getApplicationContext(), agoraConfig.getAppID(), mRtcEventHandler);
                    mRtcEngine.enableVideo();
                    setChannelProfile();
                    mRtcEngine.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE);
                    mRtcEngine.setParameters("{\"che.audio.live_for_comm\": true}");

                    SpeakerInfo speakerInfo0 = chatSpeakerList.get(0);
                    SpeakerInfo speakerInfo1 = chatSpeakerList.get(1);
                    SpeakerInfo speakerInfo2 = chatSpeakerList.get(2);
                    String userId = SpUtils.getString(ChatRoomActivity.this, "userId");

                    // Slot 0 applies when it has a uid and the user is the owner or sits there;
                    // onEvent marks slot 0 muted when it fills it, so an owner starts with local
                    // audio muted. Each matching slot calls muteLocalAudioStream, so when several
                    // match, the last one checked decides.
                    if (StringUtils.isNotEmpty(speakerInfo0.getUid()) && (isOwner || userId.equals(speakerInfo0.getUid()))) {

                        if (speakerInfo0.isSpeakerMute()) {
                            mRtcEngine.muteLocalAudioStream(true);
                        } else {
                            mRtcEngine.muteLocalAudioStream(false);
                        }

                    }
                    //判断自己是否上麦
                    if (StringUtils.isNotEmpty(speakerInfo1.getUid()) && userId.equals(speakerInfo1.getUid())) {

                        if (speakerInfo1.isSpeakerMute()) {
                            mRtcEngine.muteLocalAudioStream(true);
                        } else {
                            mRtcEngine.muteLocalAudioStream(false);
                        }

                    }
                    //判断自己是否上麦
                    if (StringUtils.isNotEmpty(speakerInfo2.getUid()) && userId.equals(speakerInfo2.getUid())) {

                        if (speakerInfo2.isSpeakerMute()) {
                            mRtcEngine.muteLocalAudioStream(true);
                        } else {
                            mRtcEngine.muteLocalAudioStream(false);
                        }

                    }

                    configVideo();
                    mRtcEngine.setAudioProfile(2, 3);
                    mRtcEngine.startPreview();
                    mRtcEngine.enableDualStreamMode(true);
                    // Join runs last, after role, mute and encoder state are set.
                    joinChannel();
                    Log.d("initializeEngine", "initializeEngine: version=" + RtcEngine.getSdkVersion());
                    Log.d("initializeEngine", "initializeEngine: success");
                } catch (Exception e) {
                    Log.e("initializeEngine", Log.getStackTraceString(e));
                    throw new RuntimeException(
                            "NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                }
            }
        });

    }


    /**
     * Delivered on the main thread. Only type 13000 is handled: it copies the room name and owner
     * gid, fills slot 0 from the owner info with mute set, and fills slots 1 and 2 from the
     * speaker list. Each stream id is the uid with "qqs" appended, so uid 1005 gives "1005qqs".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {
            //更新用户信息
            case 13000:
                if (this.enterRoom != null) {
                    this.roomName = this.enterRoom.getName();
                    if (this.enterRoom.getOwnerInfo() != null)
                        this.gid = this.enterRoom.getOwnerInfo().getGid();
                    if (this.enterRoom.getOwnerInfo() != null) {
                        SpeakerInfo speakerInfo = this.chatSpeakerList.get(0);
                        speakerInfo.setAge(enterRoom.getOwnerInfo().getAge());
                        speakerInfo.setGender(enterRoom.getOwnerInfo().getGender());
                        speakerInfo.setLocation(enterRoom.getOwnerInfo().getLocation());
                        speakerInfo.setSpeakerMute(true);
                        speakerInfo.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        speakerInfo.setUid(enterRoom.getOwnerInfo().getUid());
                        speakerInfo.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        // Stream name is a fixed prefix followed by the owner's nickname.
                        if (enterRoom.getOwnerInfo().getGender() == 2) {

                            speakerInfo.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {

                            speakerInfo.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        this.chatSpeakerList.set(0, speakerInfo);
                    }

                    if (this.enterRoom.getSpeaker() != null && this.enterRoom.getSpeaker().size() > 0) {
                        java.util.ArrayList<UserInfoBean> fUsersList = this.enterRoom.getSpeaker();
                        UserInfoBean speaker1 = null;
                        UserInfoBean speaker2 = null;
                        // Only lists of size 1 or 2 are mapped; with 3 or more entries both
                        // speakers stay null and slots 1 and 2 keep their earlier values.
                        if (fUsersList.size() == 2) {
                            speaker1 = fUsersList.get(0);
                            speaker2 = fUsersList.get(1);
                        } else if (fUsersList.size() == 1) {
                            speaker1 = fUsersList.get(0);
                        }
                        if (speaker1 != null) {
                            if (StringUtils.isNotEmpty(speaker1.getHeight())) {

                                speaker1.getHeight();

                            }
                            if (StringUtils.isNotEmpty(speaker1.getAge())) {

                                speaker1.getAge();

                            }
                            if (StringUtils.isNotEmpty(speaker1.getLocation())) {

                                speaker1.getLocation();
                            }
                            //麦位1
                            SpeakerInfo speakerInfo = this.chatSpeakerList.get(1);
                            // Slot 1 takes the first speaker's data, including that speaker's own
                            // mute flag rather than a forced mute.
                            speakerInfo.setAge(speaker1.getAge());
                            speakerInfo.setGender(speaker1.getGender());
                            speakerInfo.setLocation(speaker1.getLocation());
                            speakerInfo.setSpeakerMute(speaker1.isMute());
                            speakerInfo.setStreamAvatar(speaker1.getAvatar());
                            speakerInfo.setUid(speaker1.getUid());
                            speakerInfo.setStreamId(speaker1.getUid() + "qqs");
                            speakerInfo.setStreamName(speaker1.getNickName());
                            this.chatSpeakerList.set(1, speakerInfo);
                        }
                        if (speaker2 != null) {
                            if (StringUtils.isNotEmpty(speaker2.getHeight())) {

                                speaker2.getHeight();
                            }
                            if (StringUtils.isNotEmpty(speaker2.getAge())) {

                                speaker2.getAge();

                            }
                            if (StringUtils.isNotEmpty(speaker2.getLocation())) {

                                speaker2.getLocation();
                            }
                            //备用麦
                            SpeakerInfo speakerInfo = this.chatSpeakerList.get(2);
                            // Slot 2 takes the second speaker's data in the same way.
                            speakerInfo.setAge(speaker2.getAge());
                            speakerInfo.setGender(speaker2.getGender());
                            speakerInfo.setLocation(speaker2.getLocation());
                            speakerInfo.setSpeakerMute(speaker2.isMute());
                            speakerInfo.setStreamAvatar(speaker2.getAvatar());
                            speakerInfo.setUid(speaker2.getUid());
                            speakerInfo.setStreamId(speaker2.getUid() + "qqs");
                            speakerInfo.setStreamName(speaker2.getNickName());
                            this.chatSpeakerList.set(2, speakerInfo);

                        }


                        Log.e("拿到", "speakers 全部拿到");

                    }
                }
                break;

        }
    }

    @Override
    public int layoutResId() {
        return R.layout.a_compete_layout;
    }

    private void setChannelProfile() {
        mRtcEngine.setChannelProfile(io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

    }

    /**
     * Encodes at VIDEO_SIZE, 15 fps and fixed portrait orientation; does nothing before the engine
     * exists.
     */
    private void configVideo() {

        if (mRtcEngine == null) {
            return;
        }
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                VIDEO_SIZE,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        );
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }


    /**
     * Joins with the token and channel from the room's Agora config and the stored user id parsed
     * as an int uid. The return code is only logged; success is reported through
     * onJoinChannelSuccess.
     */
    private void joinChannel() {
        if (mRtcEngine == null) {
            return;
        }
        Log.e("CI", "joinChannel: " + agoraConfig.toString() + "===" + agoraConfig.getChannelName());

        String user = SpUtils.getString(ChatRoomActivity.this, "userId");
        int rt = mRtcEngine.joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(),
                "", Integer.parseInt(user));

        Log.d("joinChannel", "joinChannel: result==" + rt);

    }

    /**
     * streamId must be a decimal uid because it is parsed as an int. With leave true the local
     * user drops back to the audience role; otherwise the remote uid's video is unbound by setting
     * a canvas with no view. A null engine or empty id does nothing.
     */
    protected void removeVideo(String streamId, boolean leave, final int index) {
        if (mRtcEngine == null) {
            return;
        }

        if (StringUtils.isEmpty(streamId)) {
            return;
        }
        int uid = Integer.parseInt(streamId);
        if (leave) {
            mRtcEngine.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE);
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }

    }


    //我自己上麦逻辑
    private void setupLocalVideo(int index) {
        // Switches to broadcaster so the camera is published, adds a new renderer view to the
        // slot's container and binds it as the local view. An index outside 0 to 2 adds no view
        // but still binds the canvas.
        Log.d("setupLocalVideo", "setupLocalVideo: " + index);
        mRtcEngine.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER);
        SurfaceView local = RtcEngine.CreateRendererView(getApplicationContext());

        if (index == 0) {
            mFlMineVideo.addView(local);
        } else if (index == 1) {
            mFlLeftVideo.addView(local);
        } else if (index == 2) {
            mFlRightVideo.addView(local);
        }
        VideoCanvas localVideoCanvas = new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        mRtcEngine.setupLocalVideo(localVideoCanvas);
    }

    //他人加入
    private void setupRemoteVideo(final int uid, final int index) {
        // Adds the remote renderer hidden, and after 200 ms shows it and hides that slot's
        // placeholder label. The canvas is bound right away; a return of 0 from setupRemoteVideo
        // means success, and any other value is only logged.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SurfaceView mRemoteView = RtcEngine.CreateRendererView(getApplicationContext());
                mRemoteView.setVisibility(View.GONE);
                if (index == 0) {
                    mFlMineVideo.addView(mRemoteView);
                } else if (index == 1) {
                    mFlLeftVideo.addView(mRemoteView);
                } else if (index == 2) {
                    mFlRightVideo.addView(mRemoteView);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRemoteView.setVisibility(View.VISIBLE);
                        if (index == 0) {
                            tvMine.setVisibility(View.GONE);
                        } else if (index == 1) {
                            tvLeft.setVisibility(View.GONE);
                        } else if (index == 2) {
                            tvRight.setVisibility(View.GONE);
                        }
                    }
                }, 200);
                Log.e("拿到", "juti 数据---diaoyn  qian -- gahah hh 展示-》" + index + "===" + Thread.currentThread().getName());
                VideoCanvas canvas = new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
                if (mRtcEngine.setupRemoteVideo(canvas) == 0) {
                    Log.e("拿到", "juti 数据---展示-》" + index);
                } else {
                    Log.e("拿到", "调用失败---" + index);
                }


            }
        });

    }


    /**
     * Teardown runs before EventBus unregistration and super.onDestroy, while views and speaker
     * slots are still held.
     */
    @Override
    protected void onDestroy() {
        leaveRoom();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The leave request carries an empty JSON object; disconnect runs whether or not sending it
     * threw, so the engine is released either way.
     */
    private void leaveRoom() {


        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient()
                    .request("connector.entryHandler.leaveRoom", jsonObject.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            Log.d("TAG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        disconnect();

    }

    /**
     * Weakly held like EnterRoomHandler; the reply changes no state.
     */
    private static class LeaveHandler implements PomeloCallback {
        private WeakReference<ChatRoomActivity> weakReference;

        private LeaveHandler(ChatRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null) {
                weakReference.get().isDestroyed();
            }
        }
    }

    /**
     * clearView runs first because removeVideo needs the engine and returns early once it is null.
     * The handler is removed before leaving so no further callbacks reach this activity, and
     * destroy runs on a new thread so the UI thread does not wait for it; mRtcEngine becomes null
     * only after destroy returns.
     */
    private void disconnect() {

        clearView();
        if (this.mRtcEngine != null) {
            this.mRtcEngine.stopPreview();
            this.mRtcEngine.removeHandler(this.mRtcEventHandler);
            this.mRtcEngine.leaveChannel();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                    mRtcEngine = null;
                }
            }).start();
        }
    }

    /**
     * For each slot, if the stored user id sits there, the slot is handled as the local user
     * leaving and drops back to audience; otherwise a slot with a uid has its remote video
     * unbound. Empty slots are skipped, and an empty stored user id never matches.
     */
    private void clearView() {
        if (this.chatSpeakerList != null) {
            SpeakerInfo speakerInfo0 = this.chatSpeakerList.get(0);
            SpeakerInfo speakerInfo1 = this.chatSpeakerList.get(1);
            SpeakerInfo speakerInfo2 = this.chatSpeakerList.get(2);
            String userId = SpUtils.getString(this, "userId");
            if (StringUtils.isNotEmpty(userId) && userId.equals(speakerInfo0.getUid())) {
                this.removeVideo(userId, true, 0);
            } else {
                if (StringUtils.isNotEmpty(speakerInfo0.getUid())) {
                    this.removeVideo(speakerInfo0.getUid(),false, 0);
                }
            }

            if (StringUtils.isNotEmpty(userId) && userId.equals(speakerInfo1.getUid())) {
                this.removeVideo(userId, true, 1);
            } else {
                if (StringUtils.isNotEmpty(speakerInfo1.getUid())) {
                    this.removeVideo(speakerInfo1.getUid(),false, 1);
                }
            }

            if (StringUtils.isNotEmpty(userId) && userId.equals(speakerInfo2.getUid())) {
                this.removeVideo(userId, true, 2);
            } else {
                if (StringUtils.isNotEmpty(speakerInfo2.getUid())) {
                    this.removeVideo(speakerInfo2.getUid(),false, 2);
                }
            }
        }
    }

}
