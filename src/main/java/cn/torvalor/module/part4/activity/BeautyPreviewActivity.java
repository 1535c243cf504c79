/*
 * Shows a live local camera preview through the RTC engine and applies beauty settings that arrive
 * as EventBus messages. initView registers for events and checks that the RTC engine and the
 * faceunity library are both ready. If either is not ready, it shows a toast and finishes;
 * otherwise it attaches a SurfaceView as the local video canvas, configures 1280x720 capture and
 * encoding at 15 fps, starts the preview and opens BeautyAdjustActivity for a result. Update
 * events are mapped by item name to a filter choice or a named intensity parameter on
 * mFaceBeautyDataFactory, and reset events clear all settings. A RESULT_OK from the adjust screen
 * closes this screen, and onDestroy disables rendering, stops the preview, unregisters and clears
 * the container.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.base.RtcManager;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity;
import cn.torvalor.bean.BeautyItem;
import cn.torvalor.utils.EventMessage;

import com.faceunity.wrapper.faceunity;
import com.ixvafen.qianshou.R;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美颜预览页面
 */
public class BeautyPreviewActivity extends BaseActivity implements View.OnClickListener, RtcEventListener{
    /**
     * Log tag used only by onLocalVideoStateChanged.
     */
    private static final String TAG = "FX";

    private FrameLayout mFlBeautyPreviewContainer;

    /**
     * Both launches of BeautyAdjustActivity use this code, so onActivityResult treats an OK result
     * from either one the same way.
     */
    private static final int REQUEST_CODE_BEAUTY_PREVIEW = 1100;

    public static void start(Context context){
        Intent intent = new Intent(context,BeautyPreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean useStatusBarColor) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Registration happens before the readiness check, so the unregister in onDestroy also
        // runs when this method finishes early; the guard avoids EventBus rejecting a second
        // registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A zero from fuIsLibraryInit is treated as not initialized; returning right after finish
        // keeps the engine calls below from running.
        if(!RtcManager.INSTANCE.getInitEngineSuccess() || faceunity.fuIsLibraryInit() == 0){
            ToastUtil.show("初始化异常，请重试");
            finish();
            return;
        }
        mFlBeautyPreviewContainer = findViewById(R.id.fl_beautyPreview_container);
        findViewById(R.id.ll_beautyPreview_beautyContainer).setOnClickListener(this);
        SurfaceView view = new SurfaceView(this);
        // Both -1 values are MATCH_PARENT, so the surface fills the container in both directions.
        mFlBeautyPreviewContainer.addView(view,-1,-1);
        // uid 0 binds the canvas to the local user, and hidden render mode scales the video to
        // fill the view, cropping any overflow.
        rtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));

        // 设置相机
        VideoEncoderConfiguration.VideoDimensions videoDimensions = VideoEncoderConfiguration.VD_1280x720;
        // Capture uses the same 1280 by 720 dimensions as the encoder below, at 15 frames per
        // second.
        CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(
                new CameraCapturerConfiguration.CaptureFormat(
                        videoDimensions.width,
                        videoDimensions.height,
                        15));
        // With this false, the capture keeps the size given above instead of adapting to the
        // encoder's aspect ratio.
        cameraCapturerConfiguration.followEncodeDimensionRatio = false;

        rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);

        // 设置视频编码配置
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(videoDimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        // A bitrate of 0 lets the engine use its standard bitrate for 1280x720 at 15 fps, and the
        // orientation is locked to portrait.
        rtcEngine().setVideoEncoderConfiguration(configuration);
        rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
        // Nothing in this class joins a channel, so the audience role and the preview below stay
        // local only.
        rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        // The preview is started only after capture, encoder, mirror and role settings are
        // applied, so it begins with those settings.
        rtcEngine().startPreview();
        // The adjust screen opens at once on top of the preview; the value 2 is passed through as
        // is.
        BeautyAdjustActivity.start(this,2,REQUEST_CODE_BEAUTY_PREVIEW);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering is switched back on at every resume, and onDestroy switches it off again.
        mPreprocessor.setRenderEnable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request closes the preview; any other result leaves the
        // preview running.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_BEAUTY_PREVIEW){
            finish();
        }
    }

    /**
     * Main thread delivery keeps all factory updates on the UI thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message){
        // 70007: beauty parameter changed
        if(message.getType() == EventMessage.EVENT_BEAUTY_UPDATE){
            // Update events are dropped while the factory is still null.
            if(mFaceBeautyDataFactory == null){
                return;
            }
            BeautyItem item = (BeautyItem) message.object;
            if(item == null){
                return;
            }
            String beautyName = item.getBeautyName();
            // The seven filter names pass the item's beauty parameter to onFilterSelected; each
            // other listed name sets one intensity key to the face level, so an item named "磨皮"
            // leads to updateParamIntensity("blur_level", level). Names that are not listed are
            // ignored.
            switch (beautyName){
                case "个性":
                case "自然":
                case "原画":
                case "清新":
                case "蜜桃":
                case "粉嫩":
                case "白亮": //滤镜
                    mFaceBeautyDataFactory.onFilterSelected(item.getBeautyParam());
                    break;
                case "美白":
                    mFaceBeautyDataFactory.updateParamIntensity("color_level",item.getFaceLevel());
                    break;
                case "瘦脸":
                    mFaceBeautyDataFactory.updateParamIntensity("cheek_thinning",item.getFaceLevel());
                    break;
                case "磨皮":
                    mFaceBeautyDataFactory.updateParamIntensity("blur_level",item.getFaceLevel());
                    break;
                case "大眼":
                    mFaceBeautyDataFactory.updateParamIntensity("eye_enlarging",item.getFaceLevel());
                    break;
                case "亮眼":
                    mFaceBeautyDataFactory.updateParamIntensity("eye_bright",item.getFaceLevel());
                    break;
                case "美牙":
                    mFaceBeautyDataFactory.updateParamIntensity("tooth_whiten",item.getFaceLevel());
                    break;
                case "V脸":
                    mFaceBeautyDataFactory.updateParamIntensity("cheek_v",item.getFaceLevel());
                    break;
                default:
                    break;
            }
        }else if(message.getType() == EventMessage.EVENT_BEAUTY_RESET){
            // 70008: reset all beauty settings
            mFaceBeautyDataFactory.resetAllBeautyInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Rendering and the preview are stopped first, then the subscriber is removed and the
        // surface is detached, and super runs last.
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // The container is null when initView returned early, so it is cleared only if it was
        // found.
        if(mFlBeautyPreviewContainer != null){
            mFlBeautyPreviewContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_uivikg;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ll_beautyPreview_beautyContainer){
            // A tap reopens the adjust screen with the same request code, so its OK result also
            // closes this screen.
            BeautyAdjustActivity.start(this,2,REQUEST_CODE_BEAUTY_PREVIEW);
        }
    }

    /**
     * The RTC callbacks are empty here because no channel is joined; only the local video state is
     * logged.
     */
    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        // Logs every local video state change together with its error reason.
        LogUtil.log(TAG,"state-->" + state + ",error-->" + errorReason);
    }
}
