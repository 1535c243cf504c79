/*
 * Base activity for live and KTV rooms that sets up the real-time audio/video engine, beauty data,
 * a SoundPool, and the queues that play gift and entrance animations one after another. onCreate
 * builds the shared state before super.onCreate, starts engine setup on a pool thread and
 * registers this activity as the engine's event listener; onDestroy undoes the registration and
 * releases the pool and presenter. Subclasses must bind the chat list, effect container and
 * entrance view before pushing messages. Gift and entrance messages are held in FIFO lists that
 * are drained one entry per mLifecycleHandler message, and the next message is posted when an
 * animation ends or is skipped. Lyrics are read from cached XML or zip files or downloaded first,
 * and speaker snapshots are taken on timers set by a stored config.
 */
package cn.torvalor;

import app.log.LyricsParser;
import app.log.LyricsView;

import android.Manifest;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.ActivityTrackingApp;
import cl.base.RtcEventListener;
import cl.base.AppConfig2;
import cl.base.RtcManager;
import cl.base.RtcConfigs;
import cl.base.UserPrefs;
import cl.base.PagEffectInfo;
import cl.base.GiftInfo2;
import cl.base.VideoFrameObserver;
import cl.base.LogUtil;
import cl.base.nama.data.FaceBeautyDataFactory;
import cl.zj.nama.data.FacePropManager;
import cl.base.nama.data.FaceDataInitializer;
import cl.app.utils.SpUtils;
import cl.app.utils.FileCacheUtils;
import cl.app.utils.LifeHandler;
import cl.app.utils.ToastUtil;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.ChatMessageAdapter2;
import cn.torvalor.bean.GiftMessage;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RankUser;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.part2.activity.LivePreviewActivity;
import cn.torvalor.module.part4.activity.BeautyPreviewActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.MsgConfigHelper;
import cn.torvalor.views.EnterEffectView;

import com.github.elvodex.PermissionHelper;
import com.google.gson.Gson;

import io.agora.mediaplayer.IMediaPlayerObserver;
import io.agora.musiccontentcenter.IAgoraMusicContentCenter;
import io.agora.musiccontentcenter.IAgoraMusicPlayer;
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler;
import io.agora.musiccontentcenter.MusicContentCenterConfiguration;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.DataStreamConfig;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Engine callbacks from RtcEventListener mostly only log here or do nothing, so subclasses
 * override the ones they need; isSupportForbidSecure is the hook that turns on FLAG_SECURE.
 */
public abstract class BaseActivity extends BaseActivity2 implements RtcEventListener, RequestCodes {


    /**
     * Log tag shared by this class's engine and media logs.
     */
    private static final String TAG = "LS";
    /**
     * Message codes for mLifecycleHandler; each code pops one entry from its queue, gift or
     * entrance.
     */
    private static final int HANDLER_TYPE_GIFT = 1000;
    private static final int HANDLER_TYPE_ENTER = 1001;

    /**
     * Created only after super.onCreate, so it stays null until then; muteLocalAudioStream treats
     * a null helper as permission granted.
     */
    private PermissionHelper basePermissionHelper;
    //美颜
    protected FaceBeautyDataFactory mFaceBeautyDataFactory;
    protected FacePropManager mPropDataFactory;

    protected VideoFrameObserver mPreprocessor;
    /**
     * Read from preferences in onCreate and passed to the entrance view only for the angel2–angel4
     * entrance types.
     */
    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private RecyclerView mChatRecyclerView;
    //监听器
    private final LifeHandler mLifecycleHandler = new LifeHandler(msg -> {
        switch (msg.what) {
            case HANDLER_TYPE_GIFT:
                checkGiftList();
                break;
            case HANDLER_TYPE_ENTER:
                checkEnterList();
                break;
        }
        return false;
    }, BaseActivity.this);

    //截屏间隔时间类
    protected long mCurSnapshotImageTime = System.currentTimeMillis();

    /**
     * Values accepted by addMessageToQueue; any other type is dropped without effect.
     */
    public static final int TYPE_QUEUE_GIFT = 0;//礼物
    public static final int TYPE_QUEUE_ENTER = 1;//普通进场动画

    /**
     * Plays gift effects with type 0 and the couple-binding effect with type 2; addToEnter asks it
     * whether type 1 is playing.
     */
    protected EffectPagPlayer mRtcEffectAnimHelper = new EffectPagPlayer(this);//礼物
    /**
     * Handed to the entrance view together with mRtcEffectAnimHelper so the view can play its
     * banner.
     */
    protected EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);//横幅


    private ChatMessageAdapter2 mChatAdapter;
    /**
     * Grows with each chat message and is handed in full to the adapter on every update; nothing
     * in this class trims it.
     */
    private final ArrayList<ChatMessage2> mChatList = new ArrayList<>();
    /**
     * FIFO queues: the head is shown and then removed, and new messages go at the tail.
     */
    protected List<ChatMessage2> mEnterList;
    protected List<ChatMessage2> mSendGiftList;

    protected AppConfig2.PornInfo mPornInfo;

    /**
     * Both set by initSingRtm; they stay null until it runs with a non-null config.
     */
    protected IAgoraMusicContentCenter mMcc;//获取serviceToken
    protected IAgoraMusicPlayer mMusicPlayer;//歌曲player用于播放音乐，

    /**
     * Filled by initGiftData: all gifts except ids 99 and 100, while the two lists below hold only
     * the entries with show == 1.
     */
    protected List<GiftInfo2> mAllGiftList;// 全部礼物
    protected List<GiftInfo2> mGiftList;// 展示礼物
    protected List<GiftInfo2> mMultiGiftList;// 多人麦位礼物

    /**
     * Gift with id 100, or the one stored under key_gift_heart in preferences, which takes
     * precedence.
     */
    protected GiftInfo2 mDiamondGift;
    private EnterEffectView mEnterView;

    //信息同步回调
    protected int mStreamId;
    /**
     * Built in onCreate with up to 6 streams playing at once and released in onDestroy.
     */
    protected SoundPool mSoundPool;

    protected UserPresenter mRtcUserPresenter;
    /**
     * Everything set up here is assigned before super.onCreate so that code run during the
     * parent's onCreate already finds the presenter, lists and SoundPool.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //rtc presenter
        if (mRtcUserPresenter == null) {
            mRtcUserPresenter = new UserPresenter();
            mRtcUserPresenter.attachView(this);
        }

        // FLAG_SECURE is only considered when a subclass overrides isSupportForbidSecure to return
        // true.
        if (isSupportForbidSecure()) {
            forbidSecureSetting();
        }
        //rtc
        ThreadPools2.getInstance().execute(() -> {
            String mAppid = SpUtils.getString(this, "key_app_id");
            if (TextUtils.isEmpty(mAppid)) mAppid = "YOUR_AGORA_APP_ID";
            RtcManager.INSTANCE.initRtcEngine(mAppid);
            RtcManager.INSTANCE.initFURendererAsync();
        });
        mAllGiftList = new ArrayList<>();
        mGiftList = new ArrayList<>();
        mMultiGiftList = new ArrayList<>();
        mSendGiftList = new ArrayList<>();
        mEnterList = new ArrayList<>();
        mAngelCrownBean = (AppConfig2.AngelCrownBean) SpUtils.getObject(this, "key_angel_angelcrown");

        mPreprocessor = VideoFrameObserver.getInstance();
        //美颜对象
        FaceDataInitializer initializer = new FaceDataInitializer(0);

        mFaceBeautyDataFactory = initializer.mFaceBeautyDataFactory;
        mPropDataFactory = initializer.mPropDataFactory;
        initializer.onFunctionSelected(0);

        mPornInfo = (AppConfig2.PornInfo) SpUtils.getObject(this, "KEY_LIVE_ROOM_IMAGE_UP_LOAD");

        AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
        audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        // Legacy stream type STREAM_MUSIC routes effect sounds with media volume; 6 is the maximum
        // number of streams playing at the same time.
        mSoundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(audioAttrBuilder.build()).build();
        // Handlers registered before are removed before this activity registers itself; onDestroy
        // removes it again.
        RtcManager.INSTANCE.removeAllRtcHandler();
        addRtcHandler(this);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so permission checks before this line see a null helper.
        basePermissionHelper = new PermissionHelper(this);
    }

    public UserPresenter getRtcUserPresenter(){return mRtcUserPresenter;}
    /**
     * Adds FLAG_SECURE, which blocks screenshots and display on non-secure screens, only when
     * MsgConfigHelper.isScreenShotEnable() returns true; any exception is swallowed so onCreate
     * continues.
     */
    private void forbidSecureSetting() {
        try {
            if (MsgConfigHelper.isScreenShotEnable()) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
        }
    }


    // 绑定mRtcEffectAnimHelper与activity
    @Deprecated
    protected void bindRtcEffectAnimHelper(RelativeLayout effectContainer) {
        // The listener ties the gift queue to playback: startPlay plays the effect's sound, if
        // any, through playMusic, and endPlay with type 0 posts HANDLER_TYPE_GIFT so the next
        // queued gift starts once this one ends.
        mRtcEffectAnimHelper.bindBaseData(BaseActivity.this, mRtcUserPresenter, effectContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo mPagEffectInfo, int type) {
                if (mPagEffectInfo == null) return;
                if (StringUtils.isNotEmpty(mPagEffectInfo.getAnimVoice())) {
                   playMusic(mPagEffectInfo.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int type) {
                if (type == 0) {
                    mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
                }
            }
        }, 0);
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 播放音乐
     */
    protected void playMusic(String url) {
        // Names with a ".." path segment are ignored so the built path stays under
        // FileCacheUtils.MUSIC_FILE; a cached file plays at once, otherwise it is downloaded from
        // AppConfig.CND_MUSIC plus the same name and played from the path onFinish reports, while
        // download errors are ignored.
        if (StringUtils.isEmpty(url) || hasParentSegment(url)) {
            return;
        }
        String musicPath = FileCacheUtils.MUSIC_FILE + url;
        File file = new File(musicPath);
        if (!file.exists()) {
            mRtcUserPresenter.downloadMusicFile(AppConfig.CND_MUSIC + url, url, new OnDownloadListener() {
                @Override
                public void onFinish(String url) {
                    playLocalMusic(url);
                }

                @Override
                public void onError() {
                }
            });
        } else {
            playLocalMusic(musicPath);
        }
    }


    /**
     * Splits on both '/' and '\' and looks for a segment that is exactly "..": "a/../b.mp3" gives
     * [a, .., b.mp3] and returns true, while "..b.mp3" is one segment and returns false.
     */
    private static boolean hasParentSegment(String name) {
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 播放本地音乐
     * @param url
     */
    private void playLocalMusic(String url) {
        mSoundPool.load(url, 1);
        mSoundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> {
            if (status == 0) {
                int i = mSoundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                LogUtil.e(TAG, "result-->" + i);
            }
        });
    }

    /**
     * 获取Rtc Engine
     */
    protected RtcEngine rtcEngine() {
        // Several callers below check this for null and others call it directly, so those need the
        // engine to be ready.
        return RtcManager.INSTANCE.rtcEngine();
    }

    private void addRtcHandler(RtcEventListener handler) {
        RtcManager.INSTANCE.addRtcHandler(handler);
    }

    private  void removeRtcHandler(RtcEventListener handler) {
        RtcManager.INSTANCE.removeRtcHandler(handler);
    }

    /**
     * These callbacks only log the engine's error codes and states.
     */
    @Override
    public void onError(int err) {
        LogUtil.log(TAG, "onError---error->：" + err);
    }


    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        LogUtil.log(TAG, "onLeaveChannel---error->离开频道了");
    }

    @Override
    public void onConnectionLost() {
        LogUtil.log(TAG, "onConnectionLost---error->网络连接中断，且 SDK 无法在 10 秒内连接服务器回调");
    }

    @Override
    public void onPermissionError(int err) {
        LogUtil.log(TAG, "permission--->" + err);
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        if (error != 0) {
            LogUtil.log(TAG, "onLocalVideoStateChanged---error->" + error + "  state = " + state);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        LogUtil.log(TAG, "onConnectionStateChanged： state = " + state + "reason = " + reason);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        // Preview screens skip the route update; other rooms pass the new route to
        // KtvRoomAudioHelper with the engine and presenter.
        if (this instanceof LivePreviewActivity ||this instanceof BeautyPreviewActivity) return;
        LogUtil.log(TAG, "onAudioRouteChanged--->" + routing);
        KtvRoomAudioHelper.INSTANCE.updateAudioRouteData(this, routing, rtcEngine(),mRtcUserPresenter);
    }

    // -------------------------- 3. 直播间观众与主播交互逻辑 --------------------------

    /**
     * 观众选择关闭视频和音频
     *
     * @param roomId uid
     */
    protected void muteRemoteData(int roomId, boolean isClosed) {
        // roomId is used as the remote user id, and the same flag mutes or unmutes both video and
        // audio.
        LogUtil.log(TAG, "接收远端用户：" + roomId + "的视频、音频流->" + isClosed);
        rtcEngine().muteRemoteVideoStream(roomId, isClosed);
        rtcEngine().muteRemoteAudioStream(roomId, isClosed);
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
    }



    /**
     * 观众选择是否关闭音频流
     *
     * @param uid uid
     */
    public void disableAudio(String uid) {
        // Turns off local audio capture; uid is used only in the log, and the logged code stays -1
        // when there is no engine.
        int result = -1;
        if (rtcEngine() != null) {
            result = rtcEngine().enableLocalAudio(false);
        }
        LogUtil.log(TAG, "disableAudio-->  uid : " + uid + "  code = " + result);
    }

    /**
     * 观众选择是否关闭音频流
     *
     * @param isClosed true关闭 false开启
     * @param uid      uid
     */
    public void muteLocalAudioStream(boolean isClosed, String uid) {
        // The stream is changed only when RECORD_AUDIO is granted or the helper is not yet
        // created; otherwise nothing is sent and the log shows code -1.
        int result = -1;
        boolean isHasAudioPer = true;
        if (basePermissionHelper != null && !basePermissionHelper.isGranted(Manifest.permission.RECORD_AUDIO))
            isHasAudioPer = false;
        if (rtcEngine() != null && isHasAudioPer)
            result = rtcEngine().muteLocalAudioStream(isClosed);
        LogUtil.log(TAG, "muteLocalAudioStream-->" + isClosed + "  uid : " + uid + "  isHasAudioPer = " + isHasAudioPer + "  code = " + result);
    }

    /**
     * 给用户设置角色
     *
     * @param role 角色
     * @param uid  uid
     */
    public void setClientRole(int role, String uid) {
        // Logged code is -1 when there is no engine, otherwise the engine's return value.
        int result = -1;
        if (rtcEngine() != null)
            result = rtcEngine().setClientRole(role);
        LogUtil.log(TAG, "setClientRole-->" + role + "  uid : " + uid + "  code = " + result);
    }


    /**
     * Default keeps FLAG_SECURE off; subclasses return true to let forbidSecureSetting run.
     */
    public boolean isSupportForbidSecure() {
        return false;
    }

    /**
     * 更新角色信息
     */
    protected void updateLocalRoleInfo(boolean isPublish) {
        // 更新 MediaOptions 配置
        ChannelMediaOptions options = new ChannelMediaOptions();
        // Publishing sends camera and microphone as broadcaster, and not publishing sends neither
        // as audience, so the tracks and role always change together.
        options.publishCameraTrack = isPublish;
        options.publishMicrophoneTrack = isPublish;
        options.clientRoleType = isPublish ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE;
        rtcEngine().updateChannelMediaOptions(options);
        LogUtil.log(TAG, "更新MediaOptions配置-->" + isPublish);
    }

    /***
     * 开始加入rtc频道
     */
    protected void initSingRtcJoinChannel(int roomType, AgoraConfig agoraConfig, String roomOwnerId) {
        // Does nothing without a config; the user id must parse as an int or Integer.parseInt
        // throws before joining.
        if (agoraConfig == null) return;
        String uid = UserPrefs.getUid();
        int videoResolutionType = CommonHelper.getVideoResolutionType(this, roomType);
        // The audio profile is set again further down with an explicit scenario, after the role
        // and encoder are configured.
        rtcEngine().setAudioScenario(7);
        rtcEngine().setAudioProfile(3);
        //设置客户端角色
        if (isHomeOwner(roomOwnerId))
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        else
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);

        // Resolution comes from the room type through CommonHelper and RtcConfigs; the encoder is
        // fixed to 15 fps and portrait orientation.
        VideoEncoderConfiguration.VideoDimensions videoConfiguration = RtcConfigs.getVideoConfiguration(videoResolutionType);
        // 根据 videoResolutionType 动态设置视频分辨率
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(videoConfiguration, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        rtcEngine().setVideoEncoderConfiguration(configuration);
        //设置为高音质模式
        rtcEngine().setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_STANDARD, 3);
        //采集音量
        rtcEngine().adjustRecordingSignalVolume(200);
        // The join result is only logged; join success or failure arrives later through the engine
        // callbacks.
        int res = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), "", Integer.parseInt(uid));
        LogUtil.e(TAG, "roomType-->" + roomType + "--result-->" + res);
    }


    /**
     * 开始执行ktv音乐
     */
    protected void initSingRtm(AgoraConfig agoraConfig, IMusicContentCenterEventHandler eventHandler, IMediaPlayerObserver observer) {
        // Does nothing without a config; the user id must parse as a long for mccUid.
        if (agoraConfig == null) return;

        mMcc = IAgoraMusicContentCenter.create(rtcEngine());//获取serviceToken

        MusicContentCenterConfiguration configuration = new MusicContentCenterConfiguration();
        configuration.appId = agoraConfig.getStageAppID();
        configuration.mccUid = Long.parseLong(UserPrefs.getUid());
        configuration.token = agoraConfig.getRtmToken();
        configuration.eventHandler = eventHandler;

        // The initialize result is only logged, and the music player is created whatever it
        // returns.
        int ret = mMcc.initialize(configuration);
        LogUtil.e(TAG, "---resultCode--->" + ret);
        //创建实例
        mMusicPlayer = mMcc.createMusicPlayer();
        // The observer passed in receives the player's playback events.
        mMusicPlayer.registerPlayerObserver(observer);//注册观察者类
        // 创建歌词发送通道
        DataStreamConfig cfg = new DataStreamConfig();
        // The stream is ordered and synced with audio, so lyric times sent on it arrive in order
        // and line up with the sung audio.
        cfg.syncWithAudio = true;
        cfg.ordered = true;
        // Needed by sendSyncLrc; until this runs mStreamId is 0.
        mStreamId = rtcEngine().createDataStream(cfg);
    }

    /***
     * 发送同步歌词信息
     * @param localId
     * @param duration
     * @param position
     */
    protected void sendSyncLrc(String localId, long duration, long position) {
        // 获取当前播放的进度
        Map<String, Object> data = new HashMap<>();
        // Sends one JSON message, such as
        // {"cmd":"setLrcTime","lrcId":"s1","duration":240000,"time":1500}, on the data stream; a
        // negative return is logged and not retried.
        data.put("cmd", "setLrcTime");
        data.put("lrcId", localId);
        data.put("duration", duration);
        data.put("time", position);
        JSONObject jsonObject = new JSONObject(data);
        int ret = rtcEngine().sendStreamMessage(mStreamId, jsonObject.toString().getBytes());
        if (ret < 0) {
            LogUtil.e("sendSyncLrc() sendStreamMessage called returned: ret = [%s]", ret);
        }
    }

    /**
     * 退出Rtc
     */
    protected void disconnectRtc() {
        // Leaves the channel only; the engine instance and the registered listener remain until
        // onDestroy.
        rtcEngine().leaveChannel();
    }


    @Override
    protected void onDestroy() {
        // Unregisters this listener, frees the SoundPool and detaches the presenter before the
        // parent's teardown; the presenter is set to null afterwards.
        removeRtcHandler(this);
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (null != mRtcUserPresenter) {
            mRtcUserPresenter.detachView();
            mRtcUserPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses.
     */
    public void updateGiftChatSpeaker() {
    }

    /**
     * 上次直播间房间图片
     *
     * @param roomType
     * @param speakerInfoList
     * @param roomId
     */
    protected void checkRoomUploadImage(String roomType, ArrayList<SpeakerInfo> speakerInfoList, String roomId) {
        // Stops when KEY_CONNECTOR_IS_CLOSE is set or no config was stored; inside the configured
        // clock window the interval is used, outside it the day interval.
        if (SpUtils.getBoolean(this, "KEY_CONNECTOR_IS_CLOSE")) return;
        if (mPornInfo == null) return;
        boolean isCanUploadImageRoomType = KtvRoomAudioHelper.INSTANCE.isCanUploadImageByRoomType(mPornInfo, roomType);
        boolean isCanUploadImageDay = KtvRoomAudioHelper.INSTANCE.isCanUploadImageDay(mPornInfo, roomType);
        if (mPornInfo.getInterval() > 0 && isCanUploadImageRoomType) {
            long starTime = StringUtils.getTimeLong(mPornInfo.getStartClock());
            long endTime = 0;
            long zeroTime = 0;
            long twelveTime = 0;
            // If start is not after end the window is one span the same day and twelveTime and
            // zeroTime stay 0, so only the first clause below can match; if start is 22 and end is
            // 6, the window is 22–24 plus 0–6 and the other two clauses cover it.
            if (mPornInfo.getStartClock() - mPornInfo.getEndClock() <= 0) {
                endTime = StringUtils.getTimeLong(mPornInfo.getEndClock());
            } else {
                endTime = StringUtils.getTimeLong(mPornInfo.getEndClock());
                twelveTime = StringUtils.getTimeLong(24);
                zeroTime = StringUtils.getTimeLong(0);
            }
            long curTime = System.currentTimeMillis();
            if ((curTime >= starTime && curTime <= endTime) || (curTime >= starTime && curTime <= twelveTime) || (zeroTime > 0 && curTime >= zeroTime && curTime <= endTime)) {
                // Whole seconds since the last snapshot; with interval 300 and the last snapshot
                // 301 seconds ago, a new one is taken.
                long second = (curTime - mCurSnapshotImageTime) / 1000;
                if (second >= mPornInfo.getInterval()) {
                    takeSnapshotPhoto(speakerInfoList, roomId, roomType);
                }
            } else {
                uploadNormalInfo(isCanUploadImageDay, speakerInfoList, roomId, roomType);
            }
        } else {
            uploadNormalInfo(isCanUploadImageDay, speakerInfoList, roomId, roomType);
        }
    }

    /**
     * Takes a snapshot when the day interval is positive, the room type allows it, and at least
     * that many seconds have passed since the last one.
     */
    private void uploadNormalInfo(boolean isCanUploadImageDay, ArrayList<SpeakerInfo> speakerInfoList, String roomId, String roomType) {
        if (mPornInfo.getDayInterval() > 0 && isCanUploadImageDay) {
            long second = (System.currentTimeMillis() - mCurSnapshotImageTime) / 1000;
            if (second >= mPornInfo.getDayInterval()) {
                takeSnapshotPhoto(speakerInfoList, roomId, roomType);
            }
        }
    }

    /**
     * 调用rtc
     *
     * @param roomId
     * @param roomType
     */
    private void takeSnapshotPhoto(ArrayList<SpeakerInfo> speakerInfoList, String roomId, String roomType) {
        // Only the current user as speaker (as CommonHelper.isSpeaker decides) takes snapshots,
        // and the timer resets before the capture, so a failed capture still waits a full
        // interval.
        try {
            if(!CommonHelper.isSpeaker(this,speakerInfoList)) return;
            mCurSnapshotImageTime = System.currentTimeMillis();
            String curTime = StringUtils.formatFileTimestamp(mCurSnapshotImageTime);
            String maleUid = "0", femaleUid = "0";
            // Speakers at index 1 and 2 fill the male and female ids, with "0" for a missing or
            // empty one; index 0 is never read.
            if (speakerInfoList.size() >= 3) {
                SpeakerInfo maleSpeaker = speakerInfoList.get(1);
                String male = maleSpeaker.getUid();
                String female = speakerInfoList.get(2).getUid();
                maleUid = StringUtils.isNotEmpty(male) ? male : "0";
                femaleUid = StringUtils.isNotEmpty(female) ? female : "0";
            } else if (speakerInfoList.size() >= 2) {
                SpeakerInfo maleSpeaker = speakerInfoList.get(1);
                String male = maleSpeaker.getUid();
                maleUid = StringUtils.isNotEmpty(male) ? male : "0";
            }
            // For room 88, user 5 and speakers [x, 12, empty], the name is
            // rid_88_uid_5_<time>_male_12_female_0_roomType_<type>.jpeg in the app cache's
            // qqsImages folder.
            String fileStr = "rid_" + roomId + "_uid_" + UserPrefs.getUid() + "_" + curTime + "_male_" + maleUid + "_female_" + femaleUid + "_roomType_" + roomType;
            File fileDir = new File(ActivityTrackingApp.getInstance().getCacheDir().getPath() + "/qqsImages/");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(fileDir.getPath() + "/" + fileStr + ".jpeg");
            if (rtcEngine() != null) {
                // The capture result comes back through onSnapshotTaken, which this class leaves
                // empty.
                rtcEngine().takeSnapshot(0, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是不是房主
     *
     * @param roomOwnerId 房主id
     * @return
     */
    protected boolean isHomeOwner(String roomOwnerId) {
        // The owner id must match the stored user id exactly.
        return UserPrefs.getUid().equals(roomOwnerId);
    }
	
	 /**
     * 是否为直播间房主
     */
    public void updateUserRole(String ownerUid) {
        // Only promotes the owner to broadcaster; any other user's role is left as it is.
        if (ownerUid.equals(UserPrefs.getUid()))
            rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
    }


    /**
     * 在线人数笄充女神前3
     *
     * @param rankUserListBeans
     */

    public void doRoomTopAvatarRank(ArrayList<RankUser> rankUserListBeans) {
    }

    /***
     * chatAdapter
     * @param chatAdapter
     */
    protected void bindRecyclerViewAndAdapter(ChatMessageAdapter2 chatAdapter, RecyclerView recyclerView) {
        // Both must be bound before updateChatData has any effect.
        mChatAdapter = chatAdapter;
        mChatRecyclerView = recyclerView;
    }

    /**
     * Adds a message to the room's chat list bound by bindRecyclerViewAndAdapter and scrolls to it.
     */
    public void updateChatData(ChatMessage2 chatMessageBean) {
        // A message sent before binding is dropped, not kept for later; after binding, the whole
        // list is set again and the view scrolls to the new last item.
        if (mChatAdapter == null) {
            return;
        }
        mChatList.add(chatMessageBean);
        mChatAdapter.setData(mChatList);
        mChatRecyclerView.scrollToPosition(mChatList.size() - 1);
    }

    /***
     * 礼物信息
     */
    protected void initGiftData() {
        // The lists are created in onCreate, so this must run after it; an exception part way
        // through leaves the lists with the gifts added so far.
        try {
            //礼物列表
            List<GiftInfo2> list = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 data : list) {
                if (data.getId() == 100) {//100表示钻石（设置特殊标注）
                    mDiamondGift = data;
                } else if (data.getId() == 99) {
                    continue;
                } else {
                    mAllGiftList.add(data);
                    if (data.getShow() == 1) {//显示
                        mGiftList.add(data);
                        mMultiGiftList.add(data);//多人麦位礼物列表
                    }
                }
            }
            // A stored key_gift_heart JSON replaces the diamond gift found in the list.
            String giftHeart = SpUtils.getString(this, "key_gift_heart");
            if (StringUtils.isNotEmpty(giftHeart)) {
                mDiamondGift = new Gson().fromJson(giftHeart, GiftInfo2.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateGiftInfo(ChatMessage2 chatMessageBean) {
        // Only diamond-currency messages get a name and icon: the diamond gift first, otherwise a
        // scan of mAllGiftList that keeps the last matching id; every message is then added to the
        // chat.
        if ("diamond".equals(chatMessageBean.getCurrencyType())) {//钻石
            if (mDiamondGift != null && chatMessageBean.getGiftId() == mDiamondGift.getId()) {//获得到钻石id
                chatMessageBean.setGiftName(mDiamondGift.getName());
                chatMessageBean.setGiftIcon(mDiamondGift.getImg());
            } else {
                if (mAllGiftList != null) {
                    for (GiftInfo2 gift : mAllGiftList) {
                        if (gift.getId() == chatMessageBean.getGiftId()) {
                            chatMessageBean.setGiftName(gift.getName());
                            chatMessageBean.setGiftIcon(gift.getImg());
                        }
                    }
                }
            }
        }
        updateChatData(chatMessageBean);
    }

    /**
     * 加载歌词数据
     */
    protected void loadLrcData(final LyricsView lrcView, String url) {
        if (lrcView == null || StringUtils.isEmpty(url) || !url.contains("/")) {
            return;
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        LogUtil.e("TAG", "NAME--->" + fileName);
        boolean isExistsZip = FileCacheUtils.isExists(FileCacheUtils.AGORA_MUSIC_FILE, fileName + ".zip");
        boolean isExistsXml = FileCacheUtils.isExists(FileCacheUtils.AGORA_MUSIC_FILE, fileName + ".xml");
        if (isExistsZip || isExistsXml) {
            if (isExistsXml) {
                lrcSyncData(lrcView, fileName, true);
            } else {
                lrcSyncData(lrcView, fileName, false);
            }
        } else {
            if (url.startsWith("http")) {
                mRtcUserPresenter.downloadAgoraMusicFile(url, fileName, new OnDownloadListener() {
                    @Override
                    public void onFinish(String filePath) {
                        // The format is chosen from the URL, so a URL containing ".xml" is read as
                        // XML and any other as a zip.
                        runOnUiThread(() -> lrcSyncData(lrcView, fileName, url.contains(".xml")));
                    }

                    @Override
                    public void onError() {
                        runOnUiThread(() -> {
                        });
                    }
                });
            }
        }
    }

    private void lrcSyncData(LyricsView lrcView, String fileName, boolean isXml) {
        // Resets the view before loading so old lyrics are not kept when parsing a new file.
        lrcView.reset();
        File file;
        if (isXml) {
            file = new File(FileCacheUtils.AGORA_MUSIC_FILE, fileName + ".xml");
        } else {
            file = new File(FileCacheUtils.AGORA_MUSIC_FILE, fileName + ".zip");
            file = extractFromZipFileIfPossible(file);
        }
        lrcView.setLrcData(LyricsParser.parse(file));
    }


    /**
     * 将压缩包内容解压为同名xml文件
     */
    private File extractFromZipFileIfPossible(File maybeZipFile) {
        // Anything that is not an existing file ending in ".zip" is returned unchanged.
        if (!maybeZipFile.isFile() || !maybeZipFile.getName().endsWith(".zip")) {
            return maybeZipFile;
        }

        // 如果文件大小大于等于1MB则抛出异常
        if (maybeZipFile.length() >= 1 * 1024 * 1024) {
            // The limit is 1 * 1024 * 1024 = 1,048,576 bytes; a file of that size or more throws
            // instead of being read.
            throw new AndroidRuntimeException("Too large lyrics file, we do not support so far " + maybeZipFile.length());
        }

        ZipInputStream zis = null;
        byte _buffer[] = new byte[1024];
        ByteArrayOutputStream bos = null;
        try {
            FileInputStream fis = new FileInputStream(maybeZipFile);
            zis = new ZipInputStream(fis);
            bos = new ByteArrayOutputStream();
            ZipEntry ze;
            // Every entry is appended to one buffer, so an archive with several entries yields
            // their bytes joined into one output.
            while ((ze = zis.getNextEntry()) != null) {
                int len;
                while (true) {
                    len = zis.read(_buffer);
                    if (len <= 0) {
                        break;
                    }
                    bos.write(_buffer, 0, len);
                }
                bos.flush();
                zis.closeEntry();
            }
            bos.close();
            zis.closeEntry();
            zis.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the zip is left in place and returned, so the caller parses the zip
            // file itself.
            return maybeZipFile;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }

        // 删除zip文件，使用xml文件
        maybeZipFile.delete();

        // 写出xml文件
        String xmlLyricsFilePath = maybeZipFile.getAbsolutePath().replaceAll(".zip", ".xml");
        File xmlFile = new File(xmlLyricsFilePath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(xmlFile);
            fos.write(bos.toByteArray());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned even when writing failed, since write errors are only printed.
        return xmlFile;
    }


    /**
     * 歌曲结束
     *
     * @param musicId
     */
    protected void finishMusic(String musicId) {
        try {
            JSONObject object = new JSONObject();
            // Reports the finished song by id; the response and any failure are ignored.
            object.put("musicId", musicId);
            TorvalorApplication.getClient().request("chat.chatHandler.ktvFinishPlay", object.toString(), res -> {

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进场view
     *
     * @param enterView
     */
    public void loadEnterView(EnterEffectView enterView) {
        // Must be called before entrance messages are queued; until then checkEnterList logs an
        // error and returns.
        this.mEnterView = enterView;
    }

    public void showLoveBindAnim(final GiftMessage giftMessageBean) {
        // Nothing plays unless the animation name is stored under KEY_LOVER_BIND_ANIM; the sound
        // comes from key_music_lover.
        String animStr = SpUtils.getString(this, "KEY_LOVER_BIND_ANIM");
        if (StringUtils.isEmpty(animStr)) return;
        if (giftMessageBean == null) return;
        try {
            String loveBindMusic = SpUtils.getString(this, "key_music_lover");
            String curUserAvatar, receiverUserAvatar;
            // A sender with gender 1 puts the sender's avatar first; otherwise the two avatars
            // swap, so the first avatar always goes with gender 1 and the second with gender 2.
            if (giftMessageBean.getSendGender() == 1) {
                curUserAvatar = giftMessageBean.getSendAvatar();
                receiverUserAvatar = giftMessageBean.getReceiveAvatar();
            } else {
                curUserAvatar = giftMessageBean.getReceiveAvatar();
                receiverUserAvatar = giftMessageBean.getSendAvatar();
            }
            List<Integer> replaceAvatarIndex = new ArrayList<>();
            replaceAvatarIndex.add(19);
            replaceAvatarIndex.add(20);
            PagEffectInfo mPagEffectInfo = new PagEffectInfo.Builder()
                    .setAnimAni(AppConfig.CND_PAG + animStr)
                    .setAnimVoice(loveBindMusic)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(curUserAvatar))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(receiverUserAvatar))
                    .setGender(1)
                    .setReceiveGender(2)
                    .setReplaceAvatarIndex(replaceAvatarIndex)
                    .build();
            // Type 2 bypasses the gift queue, and endPlay only advances the queue for type 0.
            mRtcEffectAnimHelper.play(mPagEffectInfo, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 添加到显示列表
     * @param giftData
     */
    public void addMessageToQueue(int type, ChatMessage2 giftData) {
        // Routes the message to the gift or entrance queue by type; other values are ignored.
        switch (type) {
            case TYPE_QUEUE_GIFT:
                addToGift(giftData);
                break;
            case TYPE_QUEUE_ENTER:
                addToEnter(giftData);
                break;
        }
    }

    /***
     * 添加到送礼队列
     * @param giftData
     */
    private void addToGift(ChatMessage2 giftData) {
        // Only an empty queue with nothing playing posts a message at once; otherwise the new
        // entry waits for the next endPlay or skip to pull it.
        if (mSendGiftList.size() > 0) {
            mSendGiftList.add(giftData);
        } else {
            mSendGiftList.add(giftData);
            if (!mRtcEffectAnimHelper.isPlaying(0))
                mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
        }
    }

    /***
     * 添加到进场队列
     * @param giftData
     */
    private void addToEnter(ChatMessage2 giftData) {
        // Same pattern as addToGift: only the first entry into an empty queue starts the pump,
        // checked against type 1 on mRtcEffectAnimHelper.
        if (mEnterList.size() > 0) {
            mEnterList.add(giftData);
        } else {
            mEnterList.add(giftData);
            if (!mRtcEffectAnimHelper.isPlaying(1))
                mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_ENTER);
        }
    }

    /*****
     * 检查礼物list
     */
    private void checkGiftList() {
        // Shows the head before removing it; an empty queue stops the pump until addToGift
        // restarts it.
        if (CommonHelper.isEmpty(mSendGiftList)) return;
        showCurGift(mSendGiftList.get(0));
        mSendGiftList.remove(0);
    }

    /**
     * 使用新的view播放进场动画
     */
    private void checkEnterList() {
        if (mEnterView == null) {
            LogUtil.e(TAG, "must be loadEnterView()");
            return;
        }
        // The view is hidden at each step, so it stays hidden once the queue runs empty.
        mEnterView.setVisibility(View.GONE);
        if (CommonHelper.isEmpty(mEnterList)) return;
        showEnterView(mEnterList.get(0));
        mEnterList.remove(0);
    }

    /***
     * 展示进场view
     * @param enterData
     */
    private void showEnterView(ChatMessage2 enterData) {
        // updateView returns the delay before the next entrance is pulled; angel2, angel3 and
        // angel4 map to styles 1–3 with the crown data, and any other id uses style 0 without it.
        if (StringUtils.isNotEmpty(enterData.getEnterId())) {
            switch (enterData.getEnterId()) {
                case "angel2":
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, mEnterView.updateView(1, enterData, mRtcEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                    break;
                case "angel3":
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, mEnterView.updateView(2, enterData, mRtcEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                    break;
                case "angel4":
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, mEnterView.updateView(3, enterData, mRtcEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                    break;
                default:
                    mLifecycleHandler.sendEmptyMessageDelayed(HANDLER_TYPE_ENTER, mEnterView.updateView(0, enterData, mRtcEffectAnimHelper, mEnterBannerAnimHelper, null));
                    //播放背景音乐
                    if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0) {//App前台存活
                        JSONObject mBean = GiftShopUtils.getShopBean(this, enterData.getEnterId());
                        if (mBean != null && StringUtils.isNotEmpty(mBean.optString("music"))) {
                            playMusic(mBean.optString("music"));
                        }
                    }
                    break;
            }
        } else {
            // A message with no entrance id is skipped and the next one is pulled at once.
            mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_ENTER);
        }
    }

    /**
     * 展示礼物动画
     */

    private void showCurGift(ChatMessage2 giftBean) {
        // Gift id -1 builds its effect from the message's own avatars, names, genders and PAG file
        // name; other gifts look up a URL and sound.
        if (giftBean.getGiftId() == -1) {
            //路亚礼物
            PagEffectInfo mPagEffectInfo = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(giftBean.getAvatar()))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(giftBean.getReceiverAvatar()))
                    .setReplaceAvatarIndex(giftBean.getReplaceAvatarIndex())
                    .setReplaceTextIndex(giftBean.getReplaceTextIndex())
                    .setName(giftBean.getNickName())
                    .setReceiveName(giftBean.getReceiverName())
                    .setGender(giftBean.getGender())
                    .setReceiveGender(giftBean.getReceiverGender())
                    .setCommonContent(KtvRoomAudioHelper.INSTANCE.getEffectLuxuryContent(giftBean))
                    .setAnimAni(AppConfig.CND_PAG + giftBean.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mRtcEffectAnimHelper.play(mPagEffectInfo, 0);
        } else {

            String mUrl = getAnimation(giftBean);
            String music = getMusic(giftBean);
            // Only a URL containing ".pag" is played; a missing URL or a failure to start posts
            // the next gift at once, so one bad gift does not stall the queue.
            if (StringUtils.isNotEmpty(mUrl) && mUrl.contains(".pag")) {
                try {
                    mRtcEffectAnimHelper.play(new PagEffectInfo.Builder().setAnimAni(mUrl).setIsAssets(false).setAnimVoice(music).build(), 0);
                } catch (Exception e) {
                    mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
                }
            } else {
                mLifecycleHandler.sendEmptyMessage(HANDLER_TYPE_GIFT);
            }
        }
    }

    /***
     * 获取礼物动画
     * @param giftData
     * @return
     */
    protected String getAnimation(ChatMessage2 giftData) {
        // A value starting with "http" is used as is, any other is prefixed with
        // AppConfig.CND_PAG_GIFT; otherwise the first entry in key_anim_content whose id matches
        // gives the URL, so [{"id":5,"url":"u.pag"}] gives "u.pag" for gift 5.
        if (StringUtils.isNotEmpty(giftData.getAppPAGAni())) {
            if (giftData.getAppPAGAni().startsWith("http")) {
                return giftData.getAppPAGAni();
            } else return AppConfig.CND_PAG_GIFT + giftData.getAppPAGAni();
        } else {
            String mJson = SpUtils.getString(this, "key_anim_content");
            if (StringUtils.isNotEmpty(mJson)) {
                try {
                    JSONArray mArray = new JSONArray(mJson);
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject mDatum = mArray.optJSONObject(i);
                        if (mDatum.optInt("id") == giftData.getGiftId()) {
                            return mDatum.optString("url");
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Null when nothing matches or the stored JSON cannot be read, which showCurGift treats as
        // a skip.
        return null;
    }

    /***
     * 获取礼物音乐
     * @param giftData
     * @return
     */
    protected String getMusic(ChatMessage2 giftData) {
        // Same lookup as getAnimation, reading "music" instead and using the message's value
        // unchanged without a prefix.
        if (StringUtils.isNotEmpty(giftData.getAndriodMusic())) {
            return giftData.getAndriodMusic();
        } else {
            String mJson = SpUtils.getString(this, "key_anim_content");
            if (StringUtils.isNotEmpty(mJson)) {
                try {
                    JSONArray mArray = new JSONArray(mJson);
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject mDatum = mArray.optJSONObject(i);
                        if (mDatum.optInt("id") == giftData.getGiftId()) {
                            return mDatum.optString("music");
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
    /**
     * Starts at 0, so the first press always counts as the first of two.
     */
    private long mExitRoomClickTime;

    /**
     * 正常退出房间
     */
    protected void normalExitRoom() {
        // A second press within 3000 ms exits: presses at t and t+2000 leave, while presses at t
        // and t+3500 show the toast again and restart the timer.
        if (System.currentTimeMillis() - mExitRoomClickTime > 3000) {
            mExitRoomClickTime = System.currentTimeMillis();
            ToastUtil.show("再按一次退出");
        } else {
            finish();
            // finish only schedules teardown, so the leave request and channel exit still run
            // before onDestroy.
            leaveNormalRoom();
        }
    }

    /***
     * 调用离开房间
     */
    protected void leaveNormalRoom() {
        // The leave request's response is ignored, and the channel is left even if building the
        // request throws.
        try {
            JSONObject object = new JSONObject();
            TorvalorApplication.getClient().request("connector.entryHandler.leaveRoom", object.toString(), res -> {

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        disconnectRtc();
    }
	
	    /**
	     * Presenter callbacks are empty here; subclasses override them to handle request results.
	     */
	    @Override
    public void success(int flag, Object obj) {

    }

    @Override
    public void failed(String msg) {

    }

    /**
     * No-op engine callbacks that subclasses override when they need these events.
     */
    @Override
    public void onClientRoleChangeFailed(int reason, int currentRole) {

    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {

    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {

    }

}
