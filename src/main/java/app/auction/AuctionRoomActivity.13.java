package app.auction;

import android.Manifest;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cl.base.UserPrefs;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerSeat;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.ActivityStateProtector;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.RoomMicView;
import cn.torvalor.views.AuctionSpeakerLayout;
import com.github.elvodex.PermissionHelper;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Seat positions used throughout: 0 and 1 are the two VIP seats, 2 is the guest seat, and 3 to 5
 * map to audience slots 0 to 2 of mArsmlContainer.
 */
public class AuctionRoomActivity extends BaseActivity implements View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {
    private RoomMicView mArlRuleContainer;
    private AucRoomHeadTopHelper aucRoomHeadTopHelper;
    private SpeakerSeatManager aucRoomSpeakerHelper;
    private AuctionSpeakerLayout mArsmlContainer;
    private PermissionHelper permissionHelper;
    private ImageView mIvAuctionMic;
    private UserPreferDialog userPreferDialog;
    /**
     * Static, so one 500 ms window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlHaveContainer;
    private FrameLayout mFlVideoContainer;

    private TextView tv_tip;
    private View iv_tip_close;
    private View layout_tip;

    @Override public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_auction_room;
    }

    //收到牛仔裤礼物时显示填写收货地址的提示
    private void showKuZi(ChatMessage2 bean) {
        // The tip views are looked up only on first use. The tip is shown only for gift id 69, and
        // only to the anchor or to the gift's receiver.
        if (layout_tip == null) layout_tip = findViewById(R.id.layout_tip);
        if (tv_tip == null) tv_tip = findViewById(R.id.tv_tip);
        if (iv_tip_close == null) iv_tip_close = findViewById(R.id.iv_tip_close);
        //如果是主播 或者 礼物接收者是自己
        if (bean.getGiftId() == 69 && (aucRoomSpeakerHelper.isAnchor() || bean.getReceiverId().equals(SpUtils.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener((v) -> {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(this, "address");
            });
            iv_tip_close.setOnClickListener((v) -> {
                layout_tip.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityStateProtector.INSTANCE.callOnActivitySaveInstance(this);
    }

    /**
     * Returns true for a second call within 500 ms of the last accepted one.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less (same millisecond, or the clock went back) counts as a normal
        // click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        // Only accepted clicks move the window. With clicks at 1000, 1300 and 1600 ms, the 1300
        // click is rejected, and the 1600 click is measured from 1000 (gap 600), so it is
        // accepted.
        lastClickTime = time;
        return false;
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private void checkQRList() {
    }

    private void showQR(QrItem qrItem) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Every seat whose uid matches the joined uid is set up, and its list index is passed as
        // the seat position.
        runOnUiThread(() -> {
            for (int i = 0; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
                SpeakerSeat member = aucRoomSpeakerHelper.getChatSpeakerList().get(i);
                if (TextUtils.equals(member.getUid(), uid + "")) {
                    setupLocalVideo(member.getUid(), i);
                }
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        runOnUiThread(() -> {
            SpeakerSeat speakerSeat = aucRoomSpeakerHelper.getGuestSpeakers();
            if ((String.format("%s", uid)).equals(speakerSeat.getUid())) {//如果是嘉宾
                // Binds only into an empty container, so a view already there, such as the local
                // preview, is kept. The state-change callback below always rebuilds it.
                if (mFlVideoContainer.getChildCount() <= 0) {
                    setupRemoteVideo(uid);
                }
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        runOnUiThread(() -> {
            SpeakerSeat speakerSeat = aucRoomSpeakerHelper.getGuestSpeakers();
            if ((String.format("%s", uid)).equals(speakerSeat.getUid())) {//如果是嘉宾
                if (mFlVideoContainer.getChildCount() <= 0) {
                    setupRemoteVideo(uid);
                }
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {//对方下麦
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Only state 1 rebuilds the guest view. It replaces whatever the container holds.
        if (state == 1) {
            runOnUiThread(() -> {
                SpeakerSeat speakerSeat = aucRoomSpeakerHelper.getGuestSpeakers();
                if ((String.format("%s", uid)).equals(speakerSeat.getUid())) {//如果是嘉宾
                    setupRemoteVideo(uid);
                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        runOnUiThread(() -> {
            // With no volume data, the owner, VIP-second and guest mic icons drop to silent.
            if (speakers == null) {
                aucRoomHeadTopHelper.ownerSpeakerMicAnim(0);
                mArlRuleContainer.ownerSpeakerMicAnim(0, mArlRuleContainer.isMute());
                startSetJiaBinAnim(0);
            } else {
                ArrayList<SpeakerSeat> speakerMembers = aucRoomSpeakerHelper.getChatSpeakerList();
                // Assumes the speaker list always holds at least six seats; get(0..5) throws
                // otherwise.
                SpeakerSeat vipFirstSpeaker = speakerMembers.get(0);
                SpeakerSeat vipSecondSpeaker = speakerMembers.get(1);
                SpeakerSeat guestSpeaker = speakerMembers.get(2);
                SpeakerSeat audienceFirstSpeaker = speakerMembers.get(3);
                SpeakerSeat audienceSecondSpeaker = speakerMembers.get(4);
                SpeakerSeat audienceThirdSpeaker = speakerMembers.get(5);
                String selfUid = SpUtils.getString(this, "userId");
                for (int i = 0; i < speakers.length; i++) {
                    IRtcEngineEventHandler.AudioVolumeInfo speakerInfo = speakers[i];
                    if (speakerInfo == null) {
                        continue;
                    }
                    if (speakerInfo.uid == 0) {//本地音频流的 uid 为 0。
                        // The local stream drives the owner animation only when this user is the
                        // owner. For remote streams, seat 0 drives it instead.
                        if (aucRoomSpeakerHelper.isOwner()) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(speakerInfo.volume);
                        }
                        // For each seat held by this user, a muted seat shows volume 0 whatever
                        // the engine reports.
                        if (StringUtils.isNotEmpty(vipSecondSpeaker.getUid()) && vipSecondSpeaker.getUid().equals(selfUid)) {
                            if (vipSecondSpeaker.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(speakerInfo.volume, false);
                            }
                        }

                        if (StringUtils.isNotEmpty(guestSpeaker.getUid()) && guestSpeaker.getUid().equals(selfUid)) {
                            if (guestSpeaker.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceFirstSpeaker.getUid()) && audienceFirstSpeaker.getUid().equals(selfUid)) {
                            if (audienceFirstSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, speakerInfo.volume);
                            }
                        }
                        if (StringUtils.isNotEmpty(audienceSecondSpeaker.getUid()) && audienceSecondSpeaker.getUid().equals(selfUid)) {
                            if (audienceSecondSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceThirdSpeaker.getUid()) && audienceThirdSpeaker.getUid().equals(selfUid)) {
                            if (audienceThirdSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, speakerInfo.volume);
                            }
                        }
                    } else {//远端音频流的 uid
                        // Remote uids are compared as decimal strings against the seat uids.
                        final String uid = String.valueOf(speakerInfo.uid);

                        // Seat 0's remote volume drives the owner animation with no mute check.
                        // The other seats honour their mute flag.
                        if (StringUtils.isNotEmpty(vipFirstSpeaker.getUid()) && vipFirstSpeaker.getUid().equals(uid)) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(speakerInfo.volume);
                        }
                        if (StringUtils.isNotEmpty(vipSecondSpeaker.getUid()) && vipSecondSpeaker.getUid().equals(uid)) {
                            if (vipSecondSpeaker.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(speakerInfo.volume, false);
                            }
                        }

                        if (StringUtils.isNotEmpty(guestSpeaker.getUid()) && guestSpeaker.getUid().equals(uid)) {
                            if (guestSpeaker.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceFirstSpeaker.getUid()) && audienceFirstSpeaker.getUid().equals(uid)) {
                            if (audienceFirstSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, speakerInfo.volume);
                            }
                        }
                        if (StringUtils.isNotEmpty(audienceSecondSpeaker.getUid()) && audienceSecondSpeaker.getUid().equals(uid)) {
                            if (audienceSecondSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, speakerInfo.volume);
                            }
                        }

                        if (StringUtils.isNotEmpty(audienceThirdSpeaker.getUid()) && audienceThirdSpeaker.getUid().equals(uid)) {
                            if (audienceThirdSpeaker.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, speakerInfo.volume);
                            }
                        }
                    }
                }
            }
            // Also runs when speakers is null, so the layout gets every callback.
            mArsmlContainer.onAudioVolumeIndication(speakers);
        });
    }

    private void setupRemoteVideo(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Rounds the corners to the size of the part of the view that is visible on screen. For
        // example, a global visible rect (100,200)-(400,600) becomes (0,0,300,400) with a 24 px
        // radius. A partly off-screen view gets a smaller outline.
        surface.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                //获取View的可见区域
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                outline.setRoundRect(selfRect, 24);
            }
        });
        surface.setClipToOutline(true);

        mRlEmptyContainer.setVisibility(View.GONE);
        mRlHaveContainer.setVisibility(View.VISIBLE);
        // Only one video view is kept in the guest slot; any earlier one is dropped.
        mFlVideoContainer.removeAllViews();
        mFlVideoContainer.addView(surface);

        SpeakerSeat guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        if (StringUtils.isNotEmpty(guestSpeaker.getUid())) {
            mainVideoScreenData(guestSpeaker.getVideoStatus() == 0, !guestSpeaker.isSpeakerMute());
        }
        VideoCanvas canvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        // The views are swapped even when the engine is null. Only the binding to the uid is
        // skipped.
        if (rtcEngine() != null) rtcEngine().setupRemoteVideo(canvas);
    }

    private void setupLocalVideo(String uid, int pos) {
        if (rtcEngine() == null) return;
        //嘉宾位
        if (pos == 2) {
            // Position 2 is the guest seat.
            SpeakerSeat vipSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);
            //如果自己是嘉宾
            if (UserPrefs.getUid().equals(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                //推流
                updateLocalRoleInfo(true);
                //设为主播角色
                setClientRole(Constants.CLIENT_ROLE_BROADCASTER, UserPrefs.getUid());
                // Built only after the role change, so the preview starts as a broadcaster.
                TextureView textureView = new TextureView(this);
                textureView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        //获取View的可见区域
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                        outline.setRoundRect(selfRect, 24);
                    }
                });
                textureView.setClipToOutline(true);

                mRlEmptyContainer.setVisibility(View.GONE);
                mRlHaveContainer.setVisibility(View.VISIBLE);
                mFlVideoContainer.removeAllViews();
                mFlVideoContainer.addView(textureView);

                // A uid of 0 in the canvas means the local stream.
                rtcEngine().setupLocalVideo(new VideoCanvas(textureView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
                //镜像模式 2：关闭镜像
                rtcEngine().setLocalVideoMirrorMode(2);
                //开启本地视频采集
                rtcEngine().enableLocalVideo(true);
                //开启本地语音采集
                rtcEngine().enableLocalAudio(true);
                //开启语音功能
                rtcEngine().enableAudio();
                //开启视频功能
                rtcEngine().enableVideo();
                //开启视频预览
                rtcEngine().startPreview();
                //麦克风开关
                SpeakerSeat guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                // Runs after audio is enabled, so the seat's stored mute flag decides the final
                // mic state.
                muteLocalAudioStream(guestSpeaker.isSpeakerMute(), uid);
            } else {
                //否则拉取对方的视频流
                if (vipSpeaker != null && StringUtils.isNotEmpty(vipSpeaker.getUid())) {
                    setupRemoteVideo(Integer.parseInt(uid));
                }
            }
            //更新嘉宾视频位的显示
            SpeakerSeat guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (StringUtils.isNotEmpty(guestSpeaker.getUid())) {
                mainVideoScreenData(guestSpeaker.getVideoStatus() == 0, !guestSpeaker.isSpeakerMute());
            }
        } else {
            SpeakerSeat seat = aucRoomSpeakerHelper.getChatSpeakerList().get(pos);
            //说明是嘉宾
            SpeakerSeat guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (StringUtils.isNotEmpty(guestSpeaker.getUid()) && TextUtils.equals(guestSpeaker.getUid(), seat.getUid())) {
                //更新嘉宾视频位的显示
                if (StringUtils.isNotEmpty(guestSpeaker.getUid())) {
                    mainVideoScreenData(guestSpeaker.getVideoStatus() == 0, !guestSpeaker.isSpeakerMute());
                }
            } else if (TextUtils.equals(seat.getUid(), UserPrefs.getUid())) {
                setClientRole(Constants.CLIENT_ROLE_BROADCASTER, seat.getUid());
                // Without RECORD_AUDIO, audio is disabled and the seat is re-ranked with true
                // instead of being muted.
                if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    muteLocalAudioStream(seat.isSpeakerMute(), seat.getUid());
                } else {//没有权限
                    disableAudio(seat.getUid());
                    aucRoomSpeakerHelper.updateSpeakersRankById(seat.getUid(), true);
                }
            }
        }
    }

    /**
     * Above 10 the speaking GIF is shown. At 10 or below, the static on/off icon follows the
     * guest's mute flag, but only while the guest seat has a uid; otherwise the image is left
     * unchanged.
     */
    private void startSetJiaBinAnim(int volume) {
        //说明在说话
        if (volume > 10) {
            ImageLoadUtils.loadGif(mIvAuctionMic, R.drawable.auction_mic_speaking);
        } else {
            SpeakerSeat guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
            if (StringUtils.isNotEmpty(guestSpeakers.getUid())) {
                mIvAuctionMic.setImageResource(!guestSpeakers.isSpeakerMute() ? R.mipmap.auction_mic_on : R.mipmap.auction_mic_off);
            }
        }
    }


    /**
     * Holds the activity weakly, so a pending server reply does not keep a finished activity in
     * memory.
     */
    private static class LoverBindHandler implements PomeloCallback {

        private WeakReference<AuctionRoomActivity> weakReference;

        private LoverBindHandler(AuctionRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            // Replies that arrive after the activity is gone or destroyed are dropped.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson()
                    .toString(), BaseResponse.class);
            // Only code 200 counts as success. Any other code posts 15002 with the parsed error
            // instead of 50004.
            if (baseResponse.getCode() == 200)
                EventBus.getDefault().post(new EventMessage(50004));
            else
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
        }
    }
}
