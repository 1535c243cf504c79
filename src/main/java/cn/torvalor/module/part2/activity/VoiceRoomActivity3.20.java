package cn.torvalor.module.part2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.RtcEventListener;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.OnlineRewardCheck;
import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ActivityStateProtector;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen with three speaker seats, indexed 0 to 2 in chatSpeakerList, that joins RTC seat
 * handling with the room's request callbacks. The RTC callbacks read seats 0, 1 and 2 directly, so
 * the list must already hold at least three entries when they arrive.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener , RoomSpeakerState {

    private UserPresenter userPresenter;

    private String rid;

    private String roomType = "";

    private boolean isOwner = false;

     /**
      * layout_userN hosts the video surface for seat N, and layout_userNN is that seat's overlay,
      * which is hidden once video is attached.
      */
     RelativeLayout layout_user0;
     RelativeLayout layout_user1;
     RelativeLayout layout_user2;
     View layout_user00;
     View layout_user11;
     View layout_user22;

    private ArrayList<SpeakerInfo> chatSpeakerList;

    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;

    private View layout_group1;
    private View layout_group2;

    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;

    /**
     * Static, so the double-click window is shared by every instance of this screen.
     */
    private static long lastClickTime;

    /**
     * Static and reset to 1 by the reward and forbid callbacks, so the value outlives any single
     * activity.
     */
    private static int mMoneyType = 1;

    /**
     * Clears one seat's video and views. Seats 1 and 2 show their invite view again and set the
     * group alpha to 0, which hides the group but keeps its place in the layout. Any position
     * other than 0 to 2 does nothing.
     */
    private void resetSpeakerUi(int position) {
        switch (position) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0.0f);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);

                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0.0f);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Attaches the local camera to seat `position`. Any exception, including a missing seat entry,
     * is caught and only logged. The view changes made before the failure remain.
     */
    private void setupLocalVideo(int position) {
        try {
            LogUtil.log("HG", "setupLocalVideo----------------->" + position);
            final SurfaceView surface = new SurfaceView(this);
            SpeakerInfo speakerInfo = chatSpeakerList.get(position);
            switch (position) {
                case 0:

                    layout_user0.removeAllViews();
                    // -1 is MATCH_PARENT, so the surface fills the seat in both directions.
                    layout_user0.addView(surface, -1, -1);
                    // Seat 0 only updates the mic icon. Seats 1 and 2 also apply the speaker's
                    // mute flag to the local audio stream.
                    ImageUtils.showImg(this, (!speakerInfo.isSpeakerMute()) ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic, false);
                    layout_user00.setVisibility(View.GONE);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    rtcEngine().muteLocalAudioStream(speakerInfo.isSpeakerMute());
                    layout_group1.setAlpha(1.0f);
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, (!speakerInfo.isSpeakerMute()) ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);

                    layout_user1.removeAllViews();
                    layout_user1.addView(surface, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    rtcEngine().muteLocalAudioStream(speakerInfo.isSpeakerMute());
                    layout_group2.setAlpha(1.0f);
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtils.showImg(this, (!speakerInfo.isSpeakerMute()) ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);

                    layout_user2.removeAllViews();
                    layout_user2.addView(surface, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
            }

            // An empty stored uid gives 0. A non-numeric uid throws here, and the catch logs it
            // before any engine call is made.
            final VideoCanvas videoCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, VideoCanvas.VIDEO_MIRROR_MODE_DISABLED, !TextUtils.isEmpty(UserPrefs.getUid()) ? Integer.parseInt(UserPrefs.getUid()) : 0);

            // The canvas is bound before the preview starts, so the preview renders into this
            // seat's surface.
            rtcEngine().setupLocalVideo(videoCanvas);
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();
        } catch (Exception e) {
            LogUtil.log("HG", "" + e);
        }
    }

    /**
     * Binds remote user `uid` to seat `pos`. The surface starts GONE and is revealed only by the
     * delayed task. A `pos` outside 0 to 2 attaches no view, but the canvas is still set up.
     */
    private void setupRemoteVideo(int uid, int pos) {
        try {
            final SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
            surfaceView.setVisibility(View.GONE);

            switch (pos) {
                case 0:
                    layout_user0.removeAllViews();
                    layout_user0.addView(surfaceView);
                    break;
                case 1:
                    layout_user1.removeAllViews();
                    layout_user1.addView(surfaceView);
                    break;
                case 2:
                    layout_user2.removeAllViews();
                    layout_user2.addView(surfaceView);
                    break;
                default:
                    break;
            }

            LogUtil.log("rtcError", "setupRemoteVideo");
            VideoCanvas remote = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
            final int remoteResultCode = rtcEngine().setupRemoteVideo(remote);
            LogUtil.log("rtcError", "remoteResultCode--->" + remoteResultCode);

            long delay = SpUtils.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY");

            // Show the remote view after the configured delay (200 ms when none is stored)
            new Handler().postDelayed(() -> {
                switch (pos) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group1.setAlpha(1.0f);
                        // Only the owner sees the guest mic icon, and here it is always the "on"
                        // icon whatever the guest's mute state.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                        }

                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1.0f);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            ImageUtils.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                        }

                        layout_user22.setVisibility(View.GONE);
                        break;
                }

                surfaceView.setVisibility(View.VISIBLE);

            }, delay == 0 ? 200L : delay);

        } catch (Exception e) {
            LogUtil.log("HG", "remoteVideo-->" + e);
        }
    }

    @Override
    public void onJoinChannelSuccess(String s, int i, int i2) {
        runOnUiThread(() -> {
            LogUtil.log("HG", "onJoinChannelSuccess---" + i);
            SpeakerInfo info0 = chatSpeakerList.get(0);
            SpeakerInfo info1 = chatSpeakerList.get(1);
            SpeakerInfo info2 = chatSpeakerList.get(2);

            for (SpeakerInfo info : chatSpeakerList) {
                // Empty seats are skipped so parseInt never receives an empty uid. The local
                // user's own uid is skipped as well.
                if (StringUtils.isNotEmpty(info.getUid()) && !info.getUid().equals(String.valueOf(i))) {
                    muteRemoteData(Integer.parseInt(info.getUid()), false);
                }
            }

            if (String.format("%s", i).equals(info0.getUid())) {
                layout_user00.setVisibility(View.VISIBLE);
                LogUtil.log("HG", "onJoinChannelSuccess----0->" + i+"-----》"+info0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", i).equals(info1.getUid())) {
                layout_user11.setVisibility(View.VISIBLE);
                LogUtil.log("HG", "onJoinChannelSuccess----1->" + i+"-----》"+info1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", i).equals(info2.getUid())) {
                layout_user22.setVisibility(View.VISIBLE);
                LogUtil.log("HG", "onJoinChannelSuccess----2->" + i+"-----》"+info2.getUid());
                setupLocalVideo(2);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (SpeakerInfo info : chatSpeakerList) {
            if (StringUtils.isNotEmpty(info.getUid()) && info.getUid().equals(String.valueOf(uid)) && !UserPrefs.getUid().equals("" + uid)) {
                muteRemoteData(Integer.parseInt(info.getUid()), false);
            }
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // 3: frozen, 4: failed
        if (state == 3 || state == 4) {
            LogUtil.log("HG", "onRemoteVideoStateChanged-> " + "远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        // 1: remote video starting
        if (state == 1) {
            // The seat checks are independent rather than else-if, so a uid found in more than one
            // seat is set up in each.
            runOnUiThread(() -> {
                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                LogUtil.e("HG","----->"+uid+"----"+info1.getUid());
                if (String.format("%s", uid).equals(info0.getUid())) {
                    setupRemoteVideo(uid, 0);
                }

                if (String.format("%s", uid).equals(info1.getUid())) {
                    setupRemoteVideo(uid, 1);
                }

                if (String.format("%s", uid).equals(info2.getUid())) {
                    setupRemoteVideo(uid, 2);
                }

            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        super.onLocalVideoStateChanged(source, state, errorReason);
        LogUtil.log("HG", "onLocalVideoStateChanged error-->" + errorReason);
        runOnUiThread(() -> {
            // 1: local video capturing
            if (state == 1) {
                // The local uid comes from the "userId" preference here. String.format("%s", null)
                // yields "null", so a missing value matches no real seat uid.
                String localUid = SpUtils.getString(this, "userId");
                SpeakerInfo info0 = chatSpeakerList.get(0);
                SpeakerInfo info1 = chatSpeakerList.get(1);
                SpeakerInfo info2 = chatSpeakerList.get(2);
                if (String.format("%s", localUid).equals(info0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }

                if (String.format("%s", localUid).equals(info1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }

                if (String.format("%s", localUid).equals(info2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // Runs on every local stats report, so checkRoomUploadImage is called as often as the
        // engine reports stats.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    @Override
    public void onSnapshotTaken(int uid, final String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        if (errCode == 0) {
            try {
                if (StringUtils.isNotEmpty(filePath)) {
                    // Only snapshots with uid 0 are handled, which in Agora's takeSnapshot means
                    // the local user. Both the compressed file and the original file are passed to
                    // the upload.
                    if (uid == 0) {
                        ImageUtils.compress(filePath, mPornInfo.getCompress(), file -> {
                            if (userPresenter != null)
                                userPresenter.uploadPornPic(file, new File(filePath));
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for a click less than 500 ms after the last accepted click. The timestamp
     * advances only on accepted clicks, so a burst is measured from its first click. Example:
     * accepted at 1000, clicks at 1300 (rejected) and 1600 (600 ms, accepted). A zero or negative
     * gap, such as a clock set back, counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The protector is notified after the framework has saved its own state.
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void checkQRList() {

    }

    private void getGroupMember() {

    }

    private void showQR(QrItem item) {

    }

    private void startHandler() {

    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_voice_room;
    }

    @Override
    public void updateGiftChatSpeaker() {

    }

    /**
     * This and the following handlers hold the activity weakly, so a pending message or callback
     * does not keep it alive. Each one drops its work once the activity is gone or destroyed.
     */
    private static class SpeakerExclusiveHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private SpeakerExclusiveHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().speakerExclusive();

        }
    }

    private static class DialogHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private DialogHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();

        }
    }

    private static class RecommendHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VoiceRoomActivity3 activity = reference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // Each step moves to a longer value. After 300000 or 600000 it stays at 600000, and
            // any other code is ignored.
            switch (msg.what) {
                case 60000:
                    activity.changeType(300000);
                    break;
                case 300000:
                case 600000:
                    activity.changeType(600000);
                    break;
            }
        }
    }

    private static class TimeHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private TimeHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().updateTimeAndDiamond();

        }
    }

    private static class SendPreferGiftHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(VoiceRoomActivity3 activity, int giftId, int giftAmount) {
            weakReference = new WeakReference<>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseSendPreferGift(message, giftId, giftAmount);

        }
    }

    private static class GetFreezeRewardHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetFreezeRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success here is code 200. Other callbacks test getError() == 0, so the success field
            // differs per request.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16030));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class LoverMatchHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private LoverMatchHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(50003));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class CheckOnlineRewardHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private CheckOnlineRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            OnlineRewardCheck response = new Gson().fromJson(message.getBodyJson().toString(), OnlineRewardCheck.class);
            if (response.getError() == 0) {
                // On success the whole raw message is posted, not the parsed object.
                EventBus.getDefault().post(new EventMessage(16013, message));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
            }
        }
    }

    private static class GetRewardHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetRewardHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(16014));
            } else {
                // Only this exact parsed error message resets mMoneyType. The error event is
                // posted in either case.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))){
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class KickCustomerHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;
        private String forbidId;

        private KickCustomerHandler(VoiceRoomActivity3 activity, String forbidId) {
            weakReference = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }


            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20015, forbidId));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class ExclusiveHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private ExclusiveHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only failures are reported, and a success posts nothing.
            if (baseResponse.getError() != 0){
                EventBus.getDefault().post(new EventMessage(20007, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class ChangeSpeakerForbidHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(VoiceRoomActivity3 activity, String forbidId) {
            weakReference = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20014, forbidId));
            } else {
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))){
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private static class GetSpeakerRankHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(VoiceRoomActivity3 activity, int roomRankType) {
            weakReference = new WeakReference<>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            SpeakerRankInfo response = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankInfo.class);
            if (response.getCode() == 0) {
                // The rank type passed in is used as the event code, so each caller's result
                // reaches its own subscriber.
                EventBus.getDefault().post(new EventMessage(roomRankType, message));
            } else {
                // Posted to the UI thread so the toast is shown on the main thread whatever thread
                // delivers the callback.
                weakReference.get().runOnUiThread(() -> ToastUtil.show(ErrorParser.parseError(response.getError())));
            }
        }
    }

    private static class GetRoomListHandler implements PomeloCallback {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetRoomListHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            // The message is forwarded unparsed, and there is no success or error check.
            EventBus.getDefault().post(new EventMessage(13002, message));

        }
    }


}
