package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import cl.base.RtcEventListener;
import cl.base.LogUtil;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.ImageConfirmDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.FallingIconsLayout;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Voice room screen. Each delayed job runs on its own Handler, and onDestroy drops every pending
 * message so no job fires after teardown.
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {
    private boolean isOwner;

    private RoomInfo enterRoom;
    private AgoraConfig agoraConfig;
    private Handler angelHandler;
    private Handler redHandler;
    private TimeHandler timeHandler;
    private RecommendHandler recommendHandler;
    private DialogHandler dialogHandler;
    private GiftHandler giftHandler;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private Handler mHandler;
    private Handler mUpdateActiveHanlder;

    private UserPresenter userPresenter;

    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private RoomEnterBanner angel3View;
    private EnterRoomView3 angel4View;
    private EnterRoomView4 shopEnterView;
    private ImageView animation_image3;
    private FallingIconsLayout animation6;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private boolean mIsVersionUpdate;
    private ObjectAnimator levelUpdateAnimator;
    private ImageConfirmDialog bdDialog;
    private Handler checkTimeHandler;
    private Handler bdHandler;
    private View layout_special_gift;
    private GiftRainView giftAfterView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private InterestHandler interestHandler;
    private Handler afterViewHandler;
    private Handler specialHandler;
    private Handler inviteCountDownHandler;
    private Handler speakerHandler;
    private GiftContinueHandler mGiftContinueHandler;
    /**
     * Any message finishes the activity. what == 1 posts event 60014 first; every other value
     * posts 60013.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                EventBus.getDefault().post(new EventMessage(60014));
            } else {
                EventBus.getDefault().post(new EventMessage(60013));
            }
            finish();
        }
    };

    /**
     * Teardown order matters: queued messages are removed before handler fields are nulled, and
     * media players are stopped before release. specialHandler, showAnimator, hideAnimator,
     * userPresenter and giftAfterView are used without null checks, so they must be set before
     * this runs.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }
        if (mPropDataFactory != null) {
            mPropDataFactory.removeAllProp();
        }

        WorldBroadcastManager.INSTANCE.release();
        // Rendering is switched off before the preview stops.
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();

        if (checkTimeHandler != null) {
            // Nulled after clearing, so a second pass skips it.
            checkTimeHandler.removeCallbacksAndMessages(null);
            checkTimeHandler = null;
        }
        // freeHandler is created at field init and never nulled, so this check only guards the
        // field type.
        if (freeHandler != null) {
            freeHandler.removeCallbacksAndMessages(null);
        }
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        // dismiss() runs only when the dialog is actually showing.
        if (bdDialog != null && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }

        LogUtil.log("HG", "onDestroy isOwner -->" + isOwner);
        // Event 70026 is posted only when mIsVersionUpdate was set during this session.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if (inviteCountDownHandler != null) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }

        if (angel1View != null) {
            angel1View.clearAnimator();
        }
        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (angel4View != null) {
            angel4View.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }
        if (animation6 != null) {
            animation6.clearAnimator();
        }
        if (layout_special_gift != null) {
            layout_special_gift.clearAnimation();
        }
        // Nulled only after cancel(), because the cancel calls above need the live instances.
        showAnimator = null;
        hideAnimator = null;
        userPresenter.detachView();

        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;

        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;

        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;

        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;

        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;

        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;

        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;

        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;

        if (mUpdateActiveHanlder != null) {
            mUpdateActiveHanlder.removeCallbacksAndMessages(null);
        }
        mUpdateActiveHanlder = null;

        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Event 88888 is posted while this activity is still registered, before unregister removes
        // it from the bus.
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);
        LogUtil.log("HG", "onDestroy leaveRoom()");
        // leaveRoom runs only after every room handler has been cleared, so no queued job runs
        // against a room already left.
        leaveRoom();
        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }
        if (mediaPlayer != null) {
            // stop() comes before release(). Nulling afterwards lets a repeated null check skip
            // the released player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // MusicPlayerManager is released after super.onDestroy(), so its players outlive the base
        // class teardown.
        super.onDestroy();
        MusicPlayerManager.getInstance().releaseAllPlayer();
    }

    /**
     * Posted to the UI thread so callers on any thread can trigger it. If enterRoom is null,
     * nothing happens.
     */
    private void initRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enterRoom != null) {
                    // agoraConfig is assigned first, so it is current when loginRoom2 runs.
                    agoraConfig = enterRoom.getAgoraConfig();
                    Log.d("HG", "initRoom: ");
                    loginRoom2();
                }
            }
        });
    }

    /**
     * Static handler with a weak reference: a queued message does not keep the activity alive.
     * Messages that arrive after the activity is collected or destroyed are dropped.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private TimeHandler(VoiceRoomActivity3 activity3) {
            this.reference = new WeakReference<>(activity3);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((reference.get() != null) && (!reference.get().isDestroyed())) {
                reference.get().updateTimeAndDiamond();
            }

        }
    }

    /**
     * Hides the custom dialog when a message arrives, unless the activity is gone or destroyed.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private DialogHandler(VoiceRoomActivity3 activity3) {
            this.reference = new WeakReference<>(activity3);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((reference.get() != null) && (!reference.get().isDestroyed())) {
                reference.get().hideCustomDialog();
            }
        }
    }

    /**
     * what 0 shows the interest dialog and 1 hides it. Any other value is ignored, as are messages
     * after destruction.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private InterestHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
            }
        }
    }

    /**
     * Steps the type forward: 60000 leads to 300000, and both 300000 and 600000 lead to 600000.
     * That makes 600000 the final state. Other codes are ignored.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 activity3) {
            this.reference = new WeakReference<>(activity3);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Read once into a local so both the null check and the calls below use the same
            // instance.
            VoiceRoomActivity3 activity3 = reference.get();
            if ((activity3 == null) || (activity3.isDestroyed())) {
                return;
            }
            switch (msg.what) {
                case 60000:
                    activity3.changeType(300000);
                    break;

                case 300000:
                case 600000:
                    activity3.changeType(600000);
                    break;
            }
        }
    }

    /**
     * Each message triggers one checkSendGiftList pass while the activity is alive.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;


        private GiftHandler(VoiceRoomActivity3 activity3) {
            this.reference = new WeakReference<>(activity3);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((reference.get() != null) && (!reference.get().isDestroyed())) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Each message triggers one checkGiftContinueList pass while the activity is alive.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;


        private GiftContinueHandler(VoiceRoomActivity3 activity3) {
            this.reference = new WeakReference<>(activity3);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((reference.get() != null) && (!reference.get().isDestroyed())) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    /**
     * Each message triggers speakerExclusive while the activity is alive. Late messages are
     * dropped.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;


        private SpeakerExclusiveHandler(VoiceRoomActivity3 activity3) {
            this.reference = new WeakReference<>(activity3);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((reference.get() != null) && (!reference.get().isDestroyed())) {
                reference.get().speakerExclusive();
            }
        }
    }
}
