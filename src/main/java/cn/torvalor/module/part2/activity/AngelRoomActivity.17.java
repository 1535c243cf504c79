package cn.torvalor.module.part2.activity;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import cl.base.RoomListener;
import cl.base.UserSession;
import cl.base.Logger;
import cl.app.utils.PrefsUtils;
import cl.app.utils.CommonUtils;
import cn.torvalor.BaseRoomActivity;
import cn.torvalor.RoomCallback;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.helper.CountDownHelper;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.ActionCallback;
import cn.torvalor.utils.ImageLoader;
import com.ixvafen.qianshou.R;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import java.util.ArrayList;

/**
 * 天使房，有固定的麦位。
 */
public class AngelRoomActivity extends BaseRoomActivity implements MvpView,
        View.OnClickListener, CountDownHelper.OnCountDownListener
        , RoomCallback , RoomListener, ActionCallback {

    private View anchor_view_guest1_invite;
    private View anchor_view_guest2_invite;
    private View anchor_view_guest3_invite;
    private View anchor_view_guest4_invite;
    private View anchor_view_guest5_invite;
    private View anchor_view_guest6_invite;
    FrameLayout layout_user0;
    View layout_user00;
    FrameLayout layout_user1;
    View layout_user11;
    FrameLayout layout_user2;
    View layout_user22;
    FrameLayout layout_user3;
    View layout_user33;
    FrameLayout layout_user4;
    View layout_user44;
    FrameLayout layout_user5;
    View layout_user55;
    FrameLayout layout_user6;
    View layout_user66;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    private View layout_area1;
    private View layout_area2;
    private View layout_area3;
    private View layout_area4;
    private View layout_area5;
    private View layout_area6;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest11;
    private ImageView anchor_mic_guest22;
    private ImageView anchor_mic_guest33;
    private ImageView anchor_mic_guest44;
    private ImageView anchor_mic_guest55;
    private ImageView anchor_mic_guest66;

    private ArrayList<SpeakerInfo> chatSpeakerList; //isSpeakerMute;是否已静音 uid;用户唯一标识
    private boolean isOwner;

    /**
     * 删除视频
     *
     * @param uid     用户唯一标示
     * @param isLocal 是否本地用户
     * @param index   麦位编号
     */
    protected void removeVideo(String uid, boolean isLocal, int index) {
        // Returns quietly on an empty uid. Any other value must be a decimal int, or parseInt
        // throws out of this method before any UI reset.
        if (CommonUtils.isEmpty(uid)) return;
        int uiid = Integer.parseInt(uid);
        if (isLocal) {
            Logger.log("AngelActivity","removeVideo uid 自己");
            //非speak状态 ，释放本地视频，角色转为观众
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            // Remote removal stops that user's incoming data, then rebinds their uid to a null
            // view so no frames render into the old seat view.
            muteRemoteData(uiid, true);
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN,uiid));
        }

        // Runs for both local and remote removal, so the seat's UI goes back to empty either way.
        resetSpeakerUi(index);
    }

    /**
     * 重置speaker的ui
     */
    private void resetSpeakerUi(int index) {
        // Seat 0 is the owner's and has no invite view, group or mask. Indexes outside 0..6 change
        // nothing.
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                // Alpha 0 hides the group but keeps its layout space, unlike the GONE used for the
                // placeholder views.
                layout_group2.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                // INVISIBLE keeps the mask's space, so re-showing it does not shift the layout.
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group3.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                layout_group4.setAlpha(0);
                layout_user3.removeAllViews();
                layout_user33.setVisibility(View.GONE);
                mIvVideoMask3.setVisibility(View.INVISIBLE);
                break;
            case 4:
                anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                layout_group5.setAlpha(0);
                layout_user4.removeAllViews();
                layout_user44.setVisibility(View.GONE);
                mIvVideoMask4.setVisibility(View.INVISIBLE);
                break;
            case 5:
                anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                layout_group6.setAlpha(0);
                layout_user5.removeAllViews();
                layout_user55.setVisibility(View.GONE);
                mIvVideoMask5.setVisibility(View.INVISIBLE);
                break;
            case 6:
                anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                layout_group7.setAlpha(0);
                layout_user6.removeAllViews();
                layout_user66.setVisibility(View.GONE);
                mIvVideoMask6.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 设置本地视频
     */
    private void setupLocalVideo(int index) {
        // Any exception here (bad index, non-numeric session uid, engine failure) is only logged.
        // Steps after the failing one are skipped, so a seat can be left half set up.
        try {
            SurfaceView view = new SurfaceView(this);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is sized from the visible rect, not the view bounds. If the view
                    // is partly off screen it clips more, e.g. visible 20..380 gives a 360 px wide
                    // outline.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0,
                            rect.bottom - rect.top - 0), index == 0 ? CommonUtils.dip2Pixel(10.0F) : 0.0F);
                }
            });
            // Without this the outline is computed but nothing is clipped to it.
            view.setClipToOutline(true);
            //0是房主位置
            final SpeakerInfo userInfo = chatSpeakerList.get(index);
            // Applies the stored mute flag before audio is enabled below, so a muted speaker does
            // not send audio.
            rtcEngine().muteLocalAudioStream(userInfo.isSpeakerMute());
            switch (index) {
                case 0:
                    layout_user0.removeAllViews();
                    // -1, -1 is MATCH_PARENT for width and height.
                    layout_user0.addView(view, -1, -1);
                    layout_user00.setVisibility(View.GONE);
                    Log.d("AngelActivity", "setupLocalVideo2: " + index);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1);
                    layout_area1.setVisibility(View.VISIBLE);
                    // Both icon sets are kept in step. Only one is shown: the owner sees the
                    // single-digit icon, everyone else the double-digit one.
                    if (!userInfo.isSpeakerMute()) {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest1, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest11, false);
                    } else {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest1, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest11, false);
                    }
                    // Visibility is only ever turned on here; resetSpeakerUi does not hide these
                    // icons again.
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest11.setVisibility(View.VISIBLE);
                    }
                    layout_user1.removeAllViews();
                    layout_user1.addView(view, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group3.setAlpha(1);
                    layout_area2.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest2, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest22, false);
                    } else {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest2, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest22, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest22.setVisibility(View.VISIBLE);
                    }
                    layout_user2.removeAllViews();
                    layout_user2.addView(view, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
                case 3:
                    anchor_view_guest3_invite.setVisibility(View.GONE);
                    layout_group4.setAlpha(1);
                    layout_area3.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest3, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest33, false);
                    } else {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest3, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest33, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest33.setVisibility(View.VISIBLE);
                    }
                    layout_user3.removeAllViews();
                    layout_user3.addView(view, -1, -1);
                    layout_user33.setVisibility(View.GONE);
                    break;
                case 4:
                    anchor_view_guest4_invite.setVisibility(View.GONE);
                    layout_group5.setAlpha(1);
                    layout_area4.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest4, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest44, false);
                    } else {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest4, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest44, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest44.setVisibility(View.VISIBLE);
                    }
                    layout_user4.removeAllViews();
                    layout_user4.addView(view, -1, -1);
                    layout_user44.setVisibility(View.GONE);
                    break;
                case 5:
                    anchor_view_guest5_invite.setVisibility(View.GONE);
                    layout_group6.setAlpha(1);
                    layout_area5.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest5, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest55, false);
                    } else {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest5, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest55, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest55.setVisibility(View.VISIBLE);
                    }
                    layout_user5.removeAllViews();
                    layout_user5.addView(view, -1, -1);
                    layout_user55.setVisibility(View.GONE);
                    break;
                case 6:
                    anchor_view_guest6_invite.setVisibility(View.GONE);
                    layout_group7.setAlpha(1);
                    layout_area6.setVisibility(View.VISIBLE);
                    if (!userInfo.isSpeakerMute()) {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest6, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_open, anchor_mic_guest66, false);
                    } else {
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest6, false);
                        ImageLoader.showImg(this, R.mipmap.ic_mic_close, anchor_mic_guest66, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest66.setVisibility(View.VISIBLE);
                    }
                    layout_user6.removeAllViews();
                    layout_user6.addView(view, -1, -1);
                    layout_user66.setVisibility(View.GONE);
                    break;
            }

            // Falls back to uid 0 when the session holds no uid.
            int localUid = 0;
            if (!TextUtils.isEmpty(UserSession.getUid())) {
                localUid = Integer.parseInt(UserSession.getUid());
            }
            // The canvas is bound before video is enabled and the preview started, so the first
            // preview frames land in this view.
            rtcEngine().setupLocalVideo(new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, 2, localUid));
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();

            // The owner in seat 0 is always unmuted after setup. This overrides the stored flag
            // applied above and writes false back into the list.
            if (isOwner && index == 0) {
                changeOwnerMic(anchor_mic, 0, false);
            }


        } catch (Exception e) {
            Logger.log("AngelActivity","" + e);
        }
    }

    /**
     * 设置远程视频
     */
    private void setupRemoteVideo(int uid, int index) {

        // Created hidden and only shown by the delayed task below, so nothing of the remote stream
        // is visible before that delay ends.
        SurfaceView mRemoteView = RtcEngine.CreateRendererView(getApplicationContext());
        mRemoteView.setVisibility(View.GONE);
        mRemoteView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0,
                        rect.bottom - rect.top - 0), index == 0 ? CommonUtils.dip2Pixel(10.0F) : 0.0F);
            }
        });
        mRemoteView.setClipToOutline(true);
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                // addView without params uses FrameLayout's defaults, which fill the seat.
                layout_user0.addView(mRemoteView);
                // Seat 0 does not call updateSeatViewStatus; guest seats do.
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(mRemoteView);
                updateSeatViewStatus(uid, 1, true);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(mRemoteView);
                updateSeatViewStatus(uid, 2, true);
                break;
            case 3:
                layout_user3.removeAllViews();
                layout_user3.addView(mRemoteView);
                updateSeatViewStatus(uid, 3, true);
                break;
            case 4:
                layout_user4.removeAllViews();
                layout_user4.addView(mRemoteView);
                updateSeatViewStatus(uid, 4, true);
                break;
            case 5:
                layout_user5.removeAllViews();
                layout_user5.addView(mRemoteView);
                updateSeatViewStatus(uid, 5, true);
                break;
            case 6:
                layout_user6.removeAllViews();
                layout_user6.addView(mRemoteView);
                updateSeatViewStatus(uid, 6, true);
                break;
            default:
                break;
        }

        // The delay comes from preferences. A stored 0 is replaced by 200 ms, e.g. 0 waits 200 ms
        // and 500 waits 500 ms.
        long videoPlayDelay = PrefsUtils.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY"); //视频延迟时间
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. The task is never cancelled and still runs if the seat changes or the screen closes
        // before the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Matches by string compare of the int uid. If several entries match, the last one
                // wins. If none match, userInfo stays null and the owner sees a closed mic.
                SpeakerInfo userInfo = null;
                for (SpeakerInfo speaker : chatSpeakerList) {
                    if (("" + uid).equals(speaker.getUid())) {
                        userInfo = speaker;
                    }
                }
                // The view turns visible even if the stream never arrived.
                mRemoteView.setVisibility(View.VISIBLE);
                switch (index) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1);
                        // Only the owner's icon is refreshed here. Other viewers' icons for remote
                        // seats are left as they were.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest1, false);
                            } else {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest1, false);
                            }
                        }
                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group3.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest2, false);
                            } else {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest2, false);
                            }
                        }
                        layout_user22.setVisibility(View.GONE);
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.GONE);
                        layout_group4.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest3, false);
                            } else {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest3, false);
                            }
                        }

                        layout_user33.setVisibility(View.GONE);
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.GONE);
                        layout_group5.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest4, false);
                            } else {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest4, false);
                            }
                        }
                        layout_user44.setVisibility(View.GONE);
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.GONE);
                        layout_group6.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest5, false);
                            } else {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest5, false);
                            }
                        }
                        layout_user55.setVisibility(View.GONE);
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.GONE);
                        layout_group7.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                            if (userInfo != null && !userInfo.isSpeakerMute()) {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_open, anchor_mic_guest6, false);
                            } else {
                                ImageLoader.showImg(AngelRoomActivity.this, R.mipmap.ic_mic_close, anchor_mic_guest6, false);
                            }
                        }
                        layout_user66.setVisibility(View.GONE);
                        break;
                }

            }
        }, videoPlayDelay == 0 ? 200 : videoPlayDelay);

        // Setup remote video to render
        VideoCanvas videoCanvas = new VideoCanvas(mRemoteView, Constants.RENDER_MODE_HIDDEN, uid);
        // Bound after the task is scheduled, while the view is still GONE, so rendering starts
        // behind the hidden view.
        rtcEngine().setupRemoteVideo(videoCanvas);

        // Same owner rule as local setup: seat 0 is forced unmuted and the flag in the list
        // becomes false.
        if (isOwner && index == 0) {
            changeOwnerMic(anchor_mic, 0, false);
        }
    }


    /**
     * micNo is the seat index into chatSpeakerList, with 0 for the owner. imageView is only used
     * for seat 0.
     */
    private void changeOwnerMic(ImageView imageView, int micNo, boolean mute) {
        //micNo 0为房主
        SpeakerInfo userInfo = chatSpeakerList.get(micNo);
        // The flag changes on the list's own element before any engine call, so the list reflects
        // the new state even if the later call fails.
        userInfo.setSpeakerMute(mute);

        chatSpeakerList.set(micNo, userInfo);
        if (micNo != 0) {
            // Guest seats are passed on shifted by one, e.g. seat 3 becomes 2.
            muteMic(micNo - 1, mute);
        } else {
            // Seat 0 mutes this device's own outgoing audio. It only affects the owner's stream
            // when run on the owner's device.
            rtcEngine().muteLocalAudioStream(mute);
            if (mute) {
                imageView.setImageResource(R.mipmap.ic_mic_close);
            } else {
                imageView.setImageResource(R.mipmap.ic_mic_open);
            }
        }
    }

}
