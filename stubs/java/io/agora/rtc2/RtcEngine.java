// Stand-in for Agora RTC SDK 4.x (io.agora.rtc2.RtcEngine): the SDK is a native engine that can't run on the JVM.
// This one keeps the channel, uid, role, mute and publish state it is given and calls the registered handlers back on
// the main looper (join, leave, role change, connection state); no audio or video flows and no other user joins.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * The SDK's servers assign a uid when 0 is passed to join. Here the uid is the clock's
 * milliseconds masked to 31 bits, so two joins in the same millisecond get the same uid. Calls
 * that in the SDK would start capture, rendering or audio processing only return 0 here.
 */
public class RtcEngine {
    // Return and reason codes of the SDK that this stand-in gives.
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int ERR_NOT_IN_CHANNEL = -113;
    private static final int CONNECTION_STATE_DISCONNECTED = 1;
    private static final int CONNECTION_STATE_CONNECTED = 3;
    private static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    private static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;
    private static final int SNAPSHOT_FAILED = -1;

    private static RtcEngine sInstance;

    private final Context mContext;
    private final String mAppId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    private String mChannelId;
    private int mLocalUid;
    private long mJoinTime;
    private int mClientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int mChannelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
    private int mNextStreamId = 1;

    private boolean mVideoEnabled;
    private boolean mAudioEnabled = true;
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalAudioEnabled = true;
    private boolean mPreviewing;
    private boolean mLocalAudioMuted;
    private boolean mAllRemoteAudioMuted;
    private boolean mAllRemoteVideoMuted;
    private final Set<Integer> mMutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mMutedRemoteVideo = new HashSet<>();
    private boolean mPublishCamera;
    private boolean mPublishMicrophone = true;
    private VideoCanvas mLocalCanvas;
    private VideoEncoderConfiguration mVideoEncoderConfiguration;
    private CameraCapturerConfiguration mCameraCapturerConfiguration;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        mContext = context;
        mAppId = appId;
        if (handler != null) mHandlers.add(handler);
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (sInstance == null) {
            sInstance = new RtcEngine(context, appId, handler);
        } else {
            sInstance.addHandler(handler);
        }
        return sInstance;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        RtcEngine engine = create(config.mContext, config.mAppId, config.mEventHandler);
        engine.mChannelProfile = config.mChannelProfile;
        return engine;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.mHandlers.clear();
            sInstance = null;
        }
    }

    public static String getSdkVersion() {
        // This is a fixed label, not the version number the SDK returns.
        return "4.x stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) mHandlers.add(handler);
        return 0;
    }

    public int removeHandler(IRtcEngineEventHandler handler) {
        mHandlers.remove(handler);
        return 0;
    }

    private interface Event {
        void send(IRtcEngineEventHandler handler);
    }

    /** Calls every handler registered when the event runs, on the main looper, as the SDK's callback thread would. */
    private void post(final Event event) {
        // The SDK calls its handlers on a thread of its own, not the main thread. Here they all
        // run on the main looper, so a callback that touches views works here without switching to
        // the UI thread, though it would need that switch under the SDK.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler handler : mHandlers) {
                    event.send(handler);
                }
            }
        });
    }

    // ---- channel ----

    public int joinChannel(String token, String channelId, String optionalInfo, int uid) {
        return join(channelId, uid);
    }

    public int joinChannel(String token, String channelId, int uid, ChannelMediaOptions options) {
        if (options != null) applyOptions(options);
        return join(channelId, uid);
    }

    private int join(final String channelId, int uid) {
        if (channelId == null || channelId.isEmpty()) return ERR_INVALID_ARGUMENT;
        if (mChannelId != null) return ERR_JOIN_CHANNEL_REJECTED;
        mChannelId = channelId;
        // uid 0 asks the SDK to assign one.
        mLocalUid = uid != 0 ? uid : (int) (System.currentTimeMillis() & 0x7fffffff);
        mJoinTime = System.currentTimeMillis();
        final int localUid = mLocalUid;
        post(new Event() {
            @Override
            public void send(IRtcEngineEventHandler handler) {
                handler.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGED_JOIN_SUCCESS);
                // The SDK passes the milliseconds from joinChannel to success as elapsed; here it
                // is always 0.
                handler.onJoinChannelSuccess(channelId, localUid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (mChannelId == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinTime) / 1000);
        mChannelId = null;
        mLocalUid = 0;
        post(new Event() {
            @Override
            public void send(IRtcEngineEventHandler handler) {
                handler.onLeaveChannel(stats);
                handler.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGED_LEAVE_CHANNEL);
            }
        });
        return 0;
    }

    public int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) return ERR_INVALID_ARGUMENT;
        changeRole(role);
        return 0;
    }

    /** The role callback comes only while in a channel, and only when the role really changes. */
    private void changeRole(final int role) {
        final int oldRole = mClientRole;
        mClientRole = role;
        if (mChannelId == null || oldRole == role) return;
        post(new Event() {
            @Override
            public void send(IRtcEngineEventHandler handler) {
                handler.onClientRoleChanged(oldRole, role, new ClientRoleOptions());
            }
        });
    }

    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        if (options == null) return ERR_INVALID_ARGUMENT;
        if (mChannelId == null) return ERR_NOT_IN_CHANNEL;
        applyOptions(options);
        return 0;
    }

    /**
     * Only the camera, microphone and role fields take effect. autoSubscribe, media-player
     * publishing and the video stream type are dropped, where the SDK applies them.
     */
    private void applyOptions(ChannelMediaOptions options) {
        if (options.publishCameraTrack != null) mPublishCamera = options.publishCameraTrack;
        if (options.publishMicrophoneTrack != null) mPublishMicrophone = options.publishMicrophoneTrack;
        if (options.clientRoleType != null) changeRole(options.clientRoleType);
    }

    // ---- audio and video switches (recorded; nothing is captured or played) ----

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public int enableAudio() {
        mAudioEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        mLocalVideoEnabled = enabled;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        mLocalAudioEnabled = enabled;
        return 0;
    }

    public int startPreview() {
        mPreviewing = true;
        return 0;
    }

    public int stopPreview() {
        mPreviewing = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) mMutedRemoteAudio.add(uid); else mMutedRemoteAudio.remove(uid);
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) mMutedRemoteVideo.add(uid); else mMutedRemoteVideo.remove(uid);
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        mAllRemoteAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        mAllRemoteVideoMuted = muted;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
        return 0;
    }

    /**
     * The canvas is dropped, so no view is bound to the uid, whereas the SDK renders that user's
     * video into it.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        mVideoEncoderConfiguration = config;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        mCameraCapturerConfiguration = config;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    // ---- audio settings (accepted; there is no audio path to apply them to) ----

    public int setAudioProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setAudioScenario(int scenario) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled, int includeAudioFilters) {
        return 0;
    }

    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    public int setVoiceBeautifierPreset(int preset) {
        return 0;
    }

    public int setVoiceBeautifierParameters(int preset, int param1, int param2) {
        return 0;
    }

    public int enableSoundPositionIndication(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    // ---- data stream and snapshot ----

    public int createDataStream(DataStreamConfig config) {
        return mNextStreamId++;
    }

    /** Nobody else is in the channel, so the message goes nowhere. */
    public int sendStreamMessage(int streamId, byte[] message) {
        if (mChannelId == null) return ERR_NOT_IN_CHANNEL;
        return 0;
    }

    /** There is no video frame to save: the callback reports the snapshot as failed. */
    public int takeSnapshot(final int uid, final String filePath) {
        if (mChannelId == null) return ERR_NOT_IN_CHANNEL;
        post(new Event() {
            @Override
            public void send(IRtcEngineEventHandler handler) {
                handler.onSnapshotTaken(uid, filePath, 0, 0, SNAPSHOT_FAILED);
            }
        });
        return 0;
    }
}
