/*
 * Runs a karaoke-style video room on the Agora RTC engine: it joins a channel with role and
 * publish flags taken from the speaker list, binds local and remote video views, and relays engine
 * events to an OnAgoraRoomCallback. Songs go through the music content center: startPlaySong opens
 * a song that is already preloaded or starts a preload, onPreLoadEvent opens it once it is ready,
 * and the player observer then applies mixer settings, starts playback and begins a polling loop.
 * The singer's client broadcasts its play position over a data stream through sendSyncLrc, and
 * onStreamMessage on other clients turns those messages into time updates and the isPlaying flag.
 * Lyrics come from a file cache or a download, are unzipped when needed and are parsed into a
 * LyricsView. Local camera snapshots are taken on timers driven by local video stats and uploaded
 * after compression. disconnect tears down the handler, the player and the content center that the
 * init methods set up.
 */
package cn.torvalor.module.sing

import app.log.LyricsParser
import app.log.LyricsView
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.util.Log
import android.view.SurfaceView
import cl.base.ActivityTrackingApp
import cl.base.AppConfig2
import cn.torvalor.bean.BaseResponse
import cl.base.ConfigContentHelper
import cl.base.LogUtil
import cl.base.RtcEventListener
import cl.base.RtcManager
import cl.base.UserPrefs
import cl.base.VideoFrameObserver
import cl.base.nama.data.FaceDataInitializer
import cl.zj.nama.data.FacePropManager
import cl.app.utils.FileCacheUtils
import cl.app.utils.GsonUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ThreadPools2
import cn.torvalor.TorvalorApplication
import cn.torvalor.OnDownloadListener
import cn.torvalor.SpeakerInfo
import cn.torvalor.bean.AgoraConfig
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.module.sing.dialog.SingMixerDialog
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.ImageUtils
import cn.torvalor.utils.RoomMusicQueue
import com.google.gson.Gson
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate
import io.agora.mediaplayer.Constants
import io.agora.mediaplayer.IMediaPlayerObserver
import io.agora.mediaplayer.data.PlayerUpdatedInfo
import io.agora.mediaplayer.data.SrcInfo
import io.agora.musiccontentcenter.IAgoraMusicContentCenter
import io.agora.musiccontentcenter.IAgoraMusicPlayer
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler
import io.agora.musiccontentcenter.Music
import io.agora.musiccontentcenter.MusicChartInfo
import io.agora.musiccontentcenter.MusicContentCenterConfiguration
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.DataStreamConfig
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.CameraCapturerConfiguration
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Holds the engine handler, content center, player and playback flags for one room; mMcc,
 * mMusicPlayer and the observer are set in initSingRtm and cleared in disconnect, so player calls
 * made after disconnect reach nothing until initSingRtm runs again.
 */
class AgoraSingController {
    val TAG = "BLP"
    /**
     * Read once at construction and passed unchanged to the prop factory by initProp and addProp.
     */
    private val mFaceEffects = ConfigContentHelper.getFaceEffects(ActivityTrackingApp.getInstance())
    /**
     * Data stream id assigned in initSingRtm; until then it holds 0, and sendSyncLrc sends on
     * whatever value it holds.
     */
    private var mStreamId = 0

    private var mRtcEventHandler: RtcEventListener? = null
    private var mPropDataFactory: FacePropManager? = null
    /**
     * Play state learned from other clients' stream messages; isPlaying() returns it only while
     * this client is not publishing the player. Volatile because engine callbacks write it and
     * other threads read it.
     */
    @Volatile
    private var isPlaying: Boolean = false
    private var songDataHelper: RoomMusicQueue? = null
    var callback: OnAgoraRoomCallback? = null
    /**
     * Written only by updateMediaPlayerOptions; while false, preload events are ignored,
     * startPlaySong only requests lyrics, and the player observer neither plays nor stops the
     * player.
     */
    @Volatile
    private var publishMediaPlayer: Boolean = false
    private var mMcc: IAgoraMusicContentCenter? = null
    var mMusicPlayer: IAgoraMusicPlayer? = null
    private var iMediaPlayerObserver: IMediaPlayerObserver? = null
    var mPornInfo: AppConfig2.PornInfo? = null
    /**
     * Starts at construction time, so the first snapshot waits a full interval; takeSnapshotPhoto
     * resets it on each request.
     */
    private var mCurSnapshotImageTime: Long = System.currentTimeMillis()
    /**
     * Set true by lrcSyncData once a lyrics file has been parsed into the view, and reset by
     * stopPlaySong.
     */
    var isLoadedLrc = false
    @Volatile
    private var isUpdateLrcTime = true // 更新播放时间标记
    /**
     * Incremented by every startUpdateTime call; each polling loop keeps its own copy, so starting
     * a new loop makes any older loop exit on its next check.
     */
    @Volatile
    private var mUpdateTimeGeneration = 0
    /**
     * Uid of the current singer, compared with the local uid in the polling loop; stopPlaySong
     * clears it.
     */
    private var mSingerId = ""
    var mPreprocessor: VideoFrameObserver? = null

    /**
     * Created lazily by setupChannelMediaOptions and then changed in place, so flags set by
     * joinChannel, updateMediaPlayerOptions or updateLocalRoleInfo carry over into every later
     * updateChannelMediaOptions call.
     */
    private var mediaOptions: ChannelMediaOptions? = null
    var isConnectionAgoraSuccess = false

    /**
     * Initializes the RtcManager engine with the app id stored in preferences, or with a fixed
     * literal when none is stored, then starts the renderer, sets the frame observer and selects
     * function 0 on a new prop data initializer.
     */
    fun initFaceUnity() {
        var appId = SpUtils.getString(ActivityTrackingApp.getInstance(), "key_app_id")
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_AGORA_APP_ID"
        }
        RtcManager.initRtcEngine(appId)
        RtcManager.initFURendererAsync()
        mPreprocessor = VideoFrameObserver.getInstance()
        val propDataHelper = FaceDataInitializer(0)
        mPropDataFactory = propDataHelper.mPropDataFactory
        propDataHelper.onFunctionSelected(0)
        // The stored object is cast as it is; a missing entry gives null, and every snapshot path
        // then does nothing because it starts with mPornInfo?.let or a null-safe read.
        mPornInfo = SpUtils.getObject(
            ActivityTrackingApp.getInstance(),
            "KEY_LIVE_ROOM_IMAGE_UP_LOAD"
        ) as AppConfig2.PornInfo?
    }

    /**
     * Does nothing until initFaceUnity has set mPropDataFactory; addProp below follows the same
     * rule.
     */
    fun initProp(funList: List<Int?>) {
        mPropDataFactory?.initPropId(funList, mFaceEffects)
    }

    fun addProp(funList: List<Int?>) {
        mPropDataFactory?.addPropBean(funList, mFaceEffects)
    }

    /**
     * Installs a fresh engine event handler whose callbacks capture rid and chatSpeakers, applies
     * audio, camera and encoder settings, and finishes by joining the channel, so every setting is
     * in place before the join.
     */
    fun initRtcEngine(
        rid: String,
        chatSpeakers: ArrayList<SpeakerInfo>?,
        agoraConfig: AgoraConfig?
    ) {
        mRtcEventHandler = object : RtcEventListener {
            // Finds the joined uid in the speaker list and, on the UI thread, updates the UI and
            // binds local video at that speaker's index; a uid that is not in the list gets no
            // local view.
            override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
                chatSpeakers?.forEach {
                    if ("$uid" == it.uid) {
                        ThreadOperate.runOnUiThread(Runnable {
                            callback?.onJoinChannelSuccessUpdateUI(uid)
                            setupLocalVideo(chatSpeakers.indexOf(it), uid)
                        })
                    }
                }
                // Remote audio and video are unmuted after each join, whether or not the local
                // user is a speaker.
                RtcManager.rtcEngine().muteAllRemoteVideoStreams(false)
                RtcManager.rtcEngine().muteAllRemoteAudioStreams(false)
            }

            override fun onPermissionError(permission: Int) {
                LogUtil.log(TAG, "permission--->$permission")
            }

            override fun onConnectionStateChanged(state: Int, reason: Int) {
                LogUtil.log(TAG, "onConnectionStateChanged： state = ${state}reason = $reason")
                // True only for state 3 with reason 1 or 15; any other state change sets it back
                // to false.
                isConnectionAgoraSuccess =
                    (state == 3) && (reason == 1 || reason == 15)
            }

            override fun onUserJoined(uid: Int, elapsed: Int) {

            }

            override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {

            }

            override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
                LogUtil.log(TAG, "onLeaveChannel---error->离开频道了")
            }

            override fun onUserOffline(uid: Int, reason: Int) {

            }

            override fun onConnectionLost() {
                LogUtil.log(
                    TAG,
                    "onConnectionLost---error->网络连接中断，且 SDK 无法在 10 秒内连接服务器回调"
                )
            }

            override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
                LogUtil.log(TAG, "onClientRoleChanged-->切换身份成功，当前身份：$newRole 之前身份：$oldRole")
            }

            override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
                LogUtil.log(
                    TAG,
                    "onClientRoleChangeFailed---error->切换身份失败：$reason 当前身份：$currentRole"
                )
            }

            override fun onError(err: Int) {
                LogUtil.log(TAG, "onError---error->：$err")
            }

            override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
                // Only state 1 binds a view, and only for a uid found in chatSpeakers, using that
                // speaker's list index as the view slot.
                if (state == 1) {
                    chatSpeakers?.let { list ->
                        list.find {
                            "$uid" == it.uid
                        }?.let {
                            setupRemoteVideo(uid, list.indexOf(it))
                        }
                    }
                }
                // The callback gets every state change, including those that bind no view.
                callback?.onRemoteVideoStateChanged(uid, state, reason)

                if (state == 3 || state == 4) {
                    LogUtil.log(
                        TAG,
                        "onRemoteVideoStateChanged-> 远端uid -> $uid reason->$reason   state-> $state"
                    )
                }
            }

            override fun onLocalVideoStateChanged(
                source: io.agora.rtc2.Constants.VideoSourceType?,
                state: Int,
                error: Int
            ) {
                LogUtil.log(
                    TAG,
                    "onLocalVideoStateChanged---error->$error   state-> $state"
                )
            }

            override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {

            }

            override fun onLocalVideoStats(
                source: io.agora.rtc2.Constants.VideoSourceType?,
                stats: IRtcEngineEventHandler.LocalVideoStats?
            ) {
                // Runs on every local video stats callback with room type "9"; the interval checks
                // inside checkRoomUploadImage decide whether a snapshot is actually taken.
                chatSpeakers?.let {
                    checkRoomUploadImage(
                        "9",
                        it,
                        rid
                    )
                }
            }

            override fun onSnapshotTaken(
                uid: Int,
                filePath: String?,
                width: Int,
                height: Int,
                errCode: Int
            ) {
                try {
                    LogUtil.log(TAG, "视频截图成功了")
                    // Acts only on successful snapshots of the local stream (uid 0), which is what
                    // takeSnapshotPhoto requests.
                    if (errCode == 0 && StringUtils.isNotEmpty(filePath) && uid == 0) {
                        // Compression quality falls back to 30 when no snapshot config is loaded.
                        val compress = mPornInfo?.compress ?: 30
                        val outPath = filePath ?: ""
                        ImageUtils.compress(filePath, compress) {
                            val presenter = UserPresenter()
                            presenter.uploadPornPic(it, File(outPath))
                            LogUtil.log(
                                TAG,
                                "上传视频截图"
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAudioVolumeIndication(
                speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
                totalVolume: Int
            ) {

            }

            override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
                try {
                    LogUtil.e(TAG, "onStreamMessage-->监听---" + uid)
                    if (data == null) return
                    // Payloads come from sendSyncLrc on another client; a payload that is not
                    // JSON, or one missing any of the four keys, makes org.json throw, and the
                    // catch below only prints it.
                    val jsonMsg = JSONObject(String(data))
                    LogUtil.e(TAG, "onStreamMessage-->监听jsonMsg--->$jsonMsg")
                    if (jsonMsg.getString("cmd") == "setLrcTime") {
                        val duration = jsonMsg.getLong("time")
                        val totalDuration = jsonMsg.getLong("duration")
                        val errorMsg = jsonMsg.getString("errorMsg")
                        // A non-empty error message is checked before the time values, so
                        // sendSyncLrc(0, 0, errorMsg) from the preload handler stops the
                        // receiver's play state and shows the text.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            isPlaying = false
                            callback?.onPlayErrorMsg(errorMsg)
                            return
                        }
                        // Examples: time 0 marks playing with no time update; time -1 is ignored;
                        // time 180000 with duration 180000 marks the song finished and reports
                        // 180000; time 5000 marks playing and reports 5000.
                        if (duration == 0L) {
                            isPlaying = true
                        } else if (duration == -1L) {
                            return
                        } else if (duration == totalDuration) {
                            isPlaying = false
                            callback?.onUpdateTime(totalDuration)
                        } else {
                            isPlaying = true
                            callback?.onUpdateTime(duration)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onAudioRouteChanged(routing: Int) {
                LogUtil.log(TAG, "onAudioRouteChanged--->$routing")
            }
        }
        // Removing every registered handler first leaves this controller's handler as the only one
        // that receives events.
        RtcManager.removeAllRtcHandler()
        mRtcEventHandler?.let { RtcManager.addRtcHandler(it) }
        val videoResolutionType =
            CommonHelper.getVideoResolutionType(
                ActivityTrackingApp.getInstance(),
                9
            )
        // 设置音频模式
        RtcManager.rtcEngine().setAudioProfile(5, 3)
        //设置视频属性配置
        val dimension = VideoEncoderConfiguration.VD_480x360
        // The camera captures 480x360 at 15 fps while the encoder below sends 256x256; with
        // followEncodeDimensionRatio off, capture keeps its own 480x360 ratio.
        val captureFormat =
            CameraCapturerConfiguration.CaptureFormat(
                dimension.width,
                dimension.height,
                15
            )
        val cameraCapturerConfiguration = CameraCapturerConfiguration(captureFormat)
        cameraCapturerConfiguration.followEncodeDimensionRatio = false
        RtcManager.rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration)
        // 录音音量 允许值：0-400
        RtcManager.rtcEngine().adjustRecordingSignalVolume(200)
        configVideoDimensions(videoResolutionType)

        // The shared KTV audio adjustments are applied to the engine before joining.
        KtvRoomAudioHelper.setAdjustAllConfig(RtcManager.rtcEngine())
        joinChannel(rid, chatSpeakers, agoraConfig)
    }

    // 配置视频属性
    private fun configVideoDimensions(mCurVideoResolutionType: Int) {
        // Fixed encoder settings: 256x256 at 15 fps, bitrate 300, fixed portrait orientation,
        // applied only when the engine is not null.
        val videoDimensions =
            VideoEncoderConfiguration.VideoDimensions(256, 256)
        val videoEncoderConfiguration = VideoEncoderConfiguration(
            videoDimensions,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        videoEncoderConfiguration.bitrate = 300
        val engine: RtcEngine? = RtcManager.rtcEngine()
        engine?.setVideoEncoderConfiguration(videoEncoderConfiguration)
    }

    /**
     * Creates the music content center on the current engine, registers the preload and lyrics
     * handler, creates the music player with its state observer and opens the data stream used by
     * sendSyncLrc; it needs the engine set up by initRtcEngine.
     */
    fun initSingRtm() {
        val events = object : IMusicContentCenterEventHandler {
            override fun onMusicChartsResult(
                requestId: String?,
                result: Array<out MusicChartInfo>?,
                errorCode: Int
            ) {
                LogUtil.e(TAG, "-onMusicChartsResult--errorCode-->$errorCode")
            }

            override fun onMusicCollectionResult(
                requestId: String?,
                page: Int,
                pageSize: Int,
                total: Int,
                result: Array<out Music>?,
                errorCode: Int
            ) {
                LogUtil.e(TAG, "-onMusicCollectionResult-errorCode-->$errorCode")
            }

            override fun onLyricResult(requestId: String?, lyricUrl: String?, errorCode: Int) {
                LogUtil.e(TAG, "-----lyricUrl---->$lyricUrl")
                // Only a non-null lyric URL reaches the callback; the URL can then be passed to
                // loadLrcData.
                lyricUrl?.let {
                    callback?.onLyricResult(it)
                }
            }

            override fun onPreLoadEvent(
                songCode: Long,
                percent: Int,
                lyricUrl: String?,
                status: Int,
                errorCode: Int
            ) {
                // A preload event is handled only when this client publishes the player, a current
                // song exists, its device is not 1 and its songCode matches the event.
                if (!publishMediaPlayer) return
                if (songDataHelper?.currentSongBean == null) return
                if (songDataHelper?.currentSongBean?.device == 1) return
                val isHitSong = songDataHelper?.currentSongBean?.songCode == songCode
                if (!isHitSong) return
                when (status) {
                    0 -> {
                        //预加载完成
                        LogUtil.log(TAG, "startPlaySong歌曲等待了加载时间后正常播放")
                        // Opening the song leads to the observer's OPEN_COMPLETED state, which
                        // starts playback.
                        mMusicPlayer?.open(songCode, 0)
                    }
                    1 -> {
                        //预加载失败
                        LogUtil.log(TAG, "startPlaySong歌曲加载失败，正在重新加载")
                        sendSyncLrc(0, 0, errorMsg = "歌曲加载失败，正在重新加载")
                        callback?.onPlayErrorMsg("歌曲加载失败，正在重新加载")
                        // A failed preload is retried at once, so repeated failures keep sending
                        // the error message to other clients and to the UI.
                        mMcc?.preload(songCode, "")
                    }
                    2 -> {
                        //正在预加载
                        LogUtil.e(
                            TAG,
                            "onPreLoadEvent error----> code = $songCode lyricUrl = $lyricUrl status = $status percent = $percent"
                        )
                        callback?.onPlayErrorMsg("歌曲正在加载中，进度为$percent%")
                        //歌曲正在加载，需要将进度推流出去
                        sendSyncLrc(0, 0, errorMsg = "歌曲正在加载中，进度为$percent%")
                    }
                }
            }
        }
        mMcc =
            IAgoraMusicContentCenter.create(RtcManager.rtcEngine())
        val rtmToken =
            SpUtils.getString(ActivityTrackingApp.getInstance(), "key_music_content_token")
        val contentCenterConfiguration = MusicContentCenterConfiguration().also {
            it.appId = SpUtils.getString(
                ActivityTrackingApp.getInstance(),
                "key_music_content_app_id"
            )
            it.mccUid = UserPrefs.getUid().toLong()
            it.token = rtmToken
            it.eventHandler = events
        }

        // Logs -1 when the content center could not be created.
        val resultCode = mMcc?.initialize(contentCenterConfiguration) ?: -1
        LogUtil.log(TAG, "IAgoraMusicContentCenter---resultCode--->$resultCode")
        iMediaPlayerObserver = object : IMediaPlayerObserver {
            override fun onPlayerStateChanged(
                state: Constants.MediaPlayerState?,
                error: Constants.MediaPlayerError?
            ) {
                // On open: when publishing, the saved mixer config is applied before play() and
                // the total duration is reported; the polling loop starts in every case, but only
                // the singer's client posts or sends from it.
                if (state == Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED) {
                    if (publishMediaPlayer) {
                        setAudioMixerConfig(false)

                        mMusicPlayer?.play()
                        LogUtil.log(
                            TAG,
                            "歌曲正常播放 ${mMusicPlayer?.getPlaySrc()}"
                        )
                        callback?.onUpdateTotalDuration(mMusicPlayer?.getDuration() ?: 0)
                    }
                    isUpdateLrcTime = true
                    startUpdateTime()
                } else if (state == Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED) {
                    if (publishMediaPlayer) {
                        setAudioMixerConfig(true)
                        mMusicPlayer?.stop()
                    }
                    sendSyncLrc(mMusicPlayer?.getDuration(), mMusicPlayer?.getDuration())
                }
                // This check runs separately from the branches above, so an unknown or failed
                // state reports an error even though no other handling is done.
                if (state == Constants.MediaPlayerState.PLAYER_STATE_UNKNOWN || state == Constants.MediaPlayerState.PLAYER_STATE_FAILED) {
                    callback?.onPlayErrorMsg("歌曲播放失败")
                }
                LogUtil.log(TAG, "onPlayerStateChanged-->$state")
            }

            override fun onPositionChanged(position_ms: Long) {

            }

            override fun onPlayerEvent(
                eventCode: Constants.MediaPlayerEvent?,
                elapsedTime: Long,
                message: String?
            ) {

            }

            override fun onMetaData(type: Constants.MediaPlayerMetadataType?, data: ByteArray?) {

            }

            override fun onPlayerInfoUpdated(info: PlayerUpdatedInfo?) {

            }

            override fun onPreloadEvent(
                src: String?,
                event: Constants.MediaPlayerPreloadEvent?
            ) {
                LogUtil.log(
                    TAG,
                    "onPreloadEvent  src -> $src + event $event"
                )
            }

            override fun onAgoraCDNTokenWillExpire() {

            }

            override fun onPlayerSrcInfoChanged(from: SrcInfo?, to: SrcInfo?) {

            }

            override fun onPlayBufferUpdated(playCachedBuffer: Long) {

            }

            override fun onAudioVolumeIndication(volume: Int) {

            }
        }
        // Registering the observer right after creation means the player's first open already
        // reports through onPlayerStateChanged.
        mMusicPlayer = mMcc?.createMusicPlayer()
        mMusicPlayer?.registerPlayerObserver(
            iMediaPlayerObserver
        )
        // Lyric time messages are sent in sync with audio and unordered.
        val cfg = DataStreamConfig().also {
            it.syncWithAudio = true
            it.ordered = false
        }
        mStreamId = RtcManager.rtcEngine().createDataStream(cfg)
    }

    /**
     * Applies the saved mixer settings, or the defaults when isReturnBack is true or nothing is
     * saved, to recording volume, player volumes, track, ear monitoring, pitch and voice effect.
     */
    private fun setAudioMixerConfig(isReturnBack: Boolean) {
        var mixerConfigBean = SingMixerDialog.MixerConfigBean()
        val jsonMixerConfigBean = SpUtils.getString(
            ActivityTrackingApp.getInstance(),
            "key_mixer_config_bean"
        )
        // A saved config is used only for playback start; stopping a song and finishing playback
        // pass true and restore the defaults.
        if (!TextUtils.isEmpty(jsonMixerConfigBean) && !isReturnBack) {
            RtcManager.rtcEngine().enableSoundPositionIndication(true)
            mixerConfigBean =
                GsonUtils.fromJson(jsonMixerConfigBean, SingMixerDialog.MixerConfigBean::class.java)
        } else {
            RtcManager.rtcEngine().enableSoundPositionIndication(false)
            mixerConfigBean = mixerConfigBean.getDefaultMixerConfigBean()
        }
        // 录音音量 允许值：0-400
        RtcManager.rtcEngine().adjustRecordingSignalVolume(((mixerConfigBean.vocal / 100.0f) * 400).toInt())
        // 除了发布到远端那路之外的声音，本地播放
        mMusicPlayer?.adjustPlayoutVolume(mixerConfigBean.accompaniment)
        // Local playout takes accompaniment as it is, while the published level is scaled:
        // accompaniment 80 gives playout 80 and publish 320.
        mMusicPlayer?.adjustPublishSignalVolume(((mixerConfigBean.accompaniment / 100.0f) * 400).toInt())
        //改原唱伴奏
        if (mixerConfigBean.isOriginal) {
            mMusicPlayer?.setAudioDualMonoMode(2)
            mMusicPlayer?.selectAudioTrack(0)//原唱
        } else {
            mMusicPlayer?.setAudioDualMonoMode(1)
            mMusicPlayer?.selectAudioTrack(1)//伴奏
        }
        // 耳返
        RtcManager.rtcEngine().enableInEarMonitoring(mixerConfigBean.isEarBack, 2)
        // 调整本地播放的音乐文件音调
        mMusicPlayer?.setAudioPitch(mixerConfigBean.tone)
        // Only type_index 0 to 5 is handled; any other value leaves the current voice effect in
        // place.
        when (mixerConfigBean.type_index) {
            0 -> {
                // Index 0 applies a voice beautifier, in its parameter form when the stored gender
                // is 2 and as a plain preset otherwise, then resets the audio effect preset to 0.
                if (UserPrefs.getGender() == 2) {
                    RtcManager.rtcEngine().setVoiceBeautifierParameters(
                        16908544, 2, 1
                    )
                } else {
                    RtcManager.rtcEngine()
                        .setVoiceBeautifierPreset(16908544)
                }
                RtcManager.rtcEngine().setAudioEffectPreset(0)
            }
            1 -> {
                RtcManager.rtcEngine().setAudioEffectPreset(33620224)
            }
            2 -> {
                RtcManager.rtcEngine().setAudioEffectPreset(33621760)
            }
            3 -> {
                RtcManager.rtcEngine()
                    .setAudioEffectPreset(33751552)
            }
            4 -> {
                RtcManager.rtcEngine().setAudioEffectPreset(33620480)
            }
            5 -> {
                RtcManager.rtcEngine().setAudioEffectPreset(33621248)
            }
        }
    }

    /**
     * Joins the channel with the local uid and the token and channel name from agoraConfig; the
     * publish flags and role start as audience defaults and change only through the loop below.
     */
    fun joinChannel(
        rid: String,
        chatSpeakers: ArrayList<SpeakerInfo>?,
        agoraConfig: AgoraConfig?
    ) {
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }
        //加入频道之前
        chatSpeakers?.forEach {
            if (rid == UserPrefs.getUid()) {
                mediaOptions?.publishCameraTrack = true
                mediaOptions?.publishMicrophoneTrack = true
                mediaOptions?.clientRoleType = 1
            } else if (it.uid == UserPrefs.getUid()) {
                mediaOptions?.publishCameraTrack = true
                mediaOptions?.publishMicrophoneTrack = it.isSpeakerMute
                mediaOptions?.clientRoleType = 1
            }
        }
        // The local uid goes through toInt(), which throws NumberFormatException if it is not
        // numeric.
        val result = RtcManager.rtcEngine().joinChannel(
            agoraConfig?.token,
            agoraConfig?.channelName,
            UserPrefs.getUid().toInt(), mediaOptions
        )
        LogUtil.log(TAG, "roomType--> KTV -- joinChannel result-->$result")
    }

    //设置本地用户是主播 还是观众 都得设置
    private fun setupChannelMediaOptions() {
        mediaOptions = ChannelMediaOptions().also {
            it.clientRoleType = 2
            it.publishCameraTrack = false
            it.publishMicrophoneTrack = false
            it.defaultVideoStreamType = 1
        }
    }

    // 是否发布音乐播放器的音频流
    fun updateMediaPlayerOptions(flag: Boolean) {
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }
        // The flag is stored before the options are sent, so preload events and the player
        // observer follow the new value straight away.
        publishMediaPlayer = flag
        mediaOptions?.publishMediaPlayerAudioTrack = flag
        mediaOptions?.let {
            mediaOptions?.publishMediaPlayerId = mMusicPlayer?.getMediaPlayerId()
        }
        RtcManager.rtcEngine().updateChannelMediaOptions(mediaOptions)
    }

    // 预加载歌曲
    fun preloadSong(songCode: Long) {
        mMcc?.preload(songCode, "")
    }

    // 播放歌曲，未预加载时先预加载
    fun startPlaySong(songCode: Long, singerId: String) {
        if (publishMediaPlayer) {
            // A result of 0 means the song is ready and is opened now; otherwise a preload starts
            // and onPreLoadEvent opens the song when it reports status 0.
            if (mMcc?.isPreloaded(songCode) == 0) {
                LogUtil.log(TAG, "startPlaySong歌曲正常播放")
                mMusicPlayer?.open(songCode, 0)
            } else {
                LogUtil.log(TAG, "startPlaySong歌曲正在加载中")
                mMcc?.preload(songCode, "")
            }
        }
        // Lyrics are requested whether or not this client publishes the player; the URL comes back
        // through onLyricResult.
        mMcc?.getLyric(songCode, 0)
        mSingerId = singerId
    }

    // 停止播放歌曲
    fun stopPlaySong() {
        // Clearing the loop flag first stops the polling thread before the player is stopped, so
        // it sends no positions from a stopped song.
        isUpdateLrcTime = false
        isLoadedLrc = false
        if (isPlaying()) {
            setAudioMixerConfig(true)
            mMusicPlayer?.stop()
        }
        mSingerId = ""
    }

    //判断歌曲是否正在播放
    fun isPlaying(): Boolean {
        // The publishing client reads the real player state; other clients rely on the flag that
        // stream messages keep up to date.
        if (publishMediaPlayer) {
            return mMusicPlayer?.getState() == Constants.MediaPlayerState.PLAYER_STATE_PLAYING
        }
        return isPlaying
    }

    /**
     * Broadcasts a setLrcTime message with duration, time and errorMsg to all clients over the
     * stream from initSingRtm; onStreamMessage on the receiving side reads these same keys.
     */
    fun sendSyncLrc(duration: Long?, time: Long?, errorMsg: String = "") {
        val jsonMap = HashMap<String, Any?>().also {
            it["cmd"] = "setLrcTime"
            it["duration"] = duration
            it["time"] = time
            it["errorMsg"] = errorMsg
        }
        val jsonMsg = JSONObject(jsonMap)
        val send = RtcManager.rtcEngine().sendStreamMessage(mStreamId, jsonMsg.toString().toByteArray())
        // A failed send is only logged and is not retried.
        if (send < 0) {
            LogUtil.log(TAG, "sendSyncLrc() sendStreamMessage called returned: ret = $send")
        }
    }

    /**
     * Loads lyrics for a path with a "/" in it: a cached xml or zip named after the file is used
     * first, and an http path is downloaded when neither is cached. A null view or empty path
     * returns without doing anything.
     */
    fun loadLrcData(
        lrcView: LyricsView?,
        path: String
    ) {
        if (lrcView == null || StringUtils.isEmpty(path)) return
        if (path.contains("/")) {
            // The name is the text between the last "/" and the last ".": "dir/song123.zip" gives
            // "song123".
            val name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
            LogUtil.log(
                TAG,
                "NAME--->$name"
            )
            val isExistsZip = FileCacheUtils.isExists(FileCacheUtils.AGORA_MUSIC_FILE, "$name.zip")
            val isExistsXml = FileCacheUtils.isExists(FileCacheUtils.AGORA_MUSIC_FILE, "$name.xml")
            if (isExistsZip || isExistsXml) {
                // An extracted xml is preferred over a zip of the same name, so each zip is
                // unpacked at most once.
                if (isExistsXml) {
                    lrcSyncData(lrcView, name, true)
                } else {
                    lrcSyncData(lrcView, name, false)
                }
            } else if (path.startsWith("http")) {
                val presenter = UserPresenter()
                // A failed download does nothing and leaves the view as it was.
                presenter.downloadAgoraMusicFile(path, name, object : OnDownloadListener {
                    override fun onFinish(filePath: String) {
                        ThreadOperate.runOnUiThread(Runnable {
                            // Whether to read the file as xml or as a zip is judged from the
                            // original path, and parsing is posted to the UI thread because it
                            // updates the view.
                            lrcSyncData(lrcView, name, path.contains(".xml"))
                        })
                    }

                    override fun onError() {
                    }
                })
            }
        }
    }

    /**
     * Polls the player every 100 ms on a pool thread until isUpdateLrcTime is cleared or a newer
     * loop is started. The
     * reported time is the play position minus 200 ms, so a position of 5000 ms reports 4800. Only
     * the client whose uid equals mSingerId updates its UI and broadcasts the time. A null player
     * skips that round but still sleeps first, so the loop never spins without pausing.
     */
    private fun startUpdateTime() {
        LogUtil.log(TAG, "执行startUpdateTime")
        val generation = ++mUpdateTimeGeneration
        ThreadPools2.getInstance().execute {
            while (isUpdateLrcTime && generation == mUpdateTimeGeneration) {
                Thread.sleep(100)
                // 当前歌曲已播放时间
                val curTime = mMusicPlayer?.getPlayPosition()?.minus(200) ?: continue
                if (UserPrefs.getUid() == mSingerId) {
                    ThreadOperate.runOnUiThread(Runnable {
                        callback?.onUpdateTime(curTime)
                    })
                    // The message is sent from the pool thread, while the UI update is posted to
                    // the UI thread.
                    sendSyncLrc(mMusicPlayer?.getDuration(), curTime)
                }
            }
        }
    }

    /**
     * Resets the view, resolves the xml file (extracting a zip when needed) and parses it into the
     * view.
     */
    private fun lrcSyncData(
        lrcView: LyricsView,
        name: String,
        isXml: Boolean
    ) {
        // The view is cleared first, so a zip that fails to extract leaves it empty and
        // isLoadedLrc is not set.
        lrcView.reset()

        var extractFile: File? = null
        if (isXml) {
            val file = File(FileCacheUtils.AGORA_MUSIC_FILE, "$name.xml")
            extractFile = file
        } else {
            val file = File(FileCacheUtils.AGORA_MUSIC_FILE, "$name.zip")
            extractFile = extractFromZipFileIfPossible(file)
        }

        if (extractFile != null) {
            val parse = LyricsParser.parse(extractFile)
            lrcView.setLrcData(parse)
            isLoadedLrc = true
        }
    }

    // 这个zip文件必须is single lrc file
    private fun extractFromZipFileIfPossible(file: File): File? {
        var file = file;
        // Anything that is not an existing .zip file is returned unchanged, so callers may pass an
        // xml file through it as well.
        if (file.isFile() && file.getName().endsWith(".zip")) {
            // Zips of 1 MiB (1048576 bytes) or more throw; the exception is not caught here, in
            // lrcSyncData or in loadLrcData.
            if (file.length() >= 1024 * 1024) {
                throw AndroidRuntimeException("Too large lyrics file, we do not support so far " + file.length());
            }
            var outStream: ByteArrayOutputStream? = null;

            val byteArray: ByteArray = ByteArray(1024)
            var inputStream: InputStream? = null
            var zipInputStream: ZipInputStream? = null

            try {
                inputStream = FileInputStream(file);
                zipInputStream = ZipInputStream(inputStream);
                val outputStream = ByteArrayOutputStream()
                outStream = outputStream;
                var zipEntry: ZipEntry? = null;
                // Every entry is read into the same buffer, so a zip with several entries produces
                // one file with their contents joined end to end.
                while ((zipInputStream.nextEntry.also { zipEntry = it }) != null) {
                    var readedBytes = 0;
                    while ((zipInputStream.read(byteArray).also { readedBytes = it }) > 0) {
                        outputStream.write(byteArray, 0, readedBytes);
                    }
                    outputStream.flush();
                    zipInputStream.closeEntry();
                }
                outputStream.close();
                zipInputStream.closeEntry();
                zipInputStream.close();
                inputStream.close();
            } catch (ex: IOException) {
                ex.printStackTrace();
                // On a read error the zip is kept and null is returned, so lrcSyncData leaves
                // isLoadedLrc false.
                return null
            } finally {
                try {
                    zipInputStream?.close()
                    inputStream?.close()
                } catch (ignored: IOException) {
                }
            }
            //删除压缩文件
            file.delete();
            // 解压文件
            val xmlFile = File(file.absolutePath.replace(".zip".toRegex(), ".xml"))
            // The zip is deleted and its bytes are written next to it under the .xml name, which
            // loadLrcData finds on the next load.
            try {
                val fos = FileOutputStream(xmlFile);
                fos.write(outStream?.toByteArray())
                fos.close();
                return xmlFile;
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace();
            } catch (ex: IOException) {
                ex.printStackTrace();
            }
            return xmlFile;
        }
        return file;
    }

    /**
     * Sends the song id to the server's start-play route; a response with a non-zero error is only
     * logged, and a null message is skipped.
     */
    fun startMusic(musicId: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("musicId", musicId)
            val client = TorvalorApplication.getClient()
            client.request("chat.chatHandler.ktvStartPlay", jsonObject.toString()) { message ->
                message?.let {
                    val gson = Gson()
                    val baseResponse: BaseResponse =
                        gson.fromJson(
                            it.getBodyJson().toString(),
                            BaseResponse::class.java
                        )
                    if (baseResponse.error != 0) {
                        LogUtil.log(TAG, "startMusic --> $baseResponse.error")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the song id to the finish-play route; a null message becomes the string "null", which
     * Gson parses to null, so the null check skips it.
     */
    fun finishMusic(musicId: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("musicId", musicId)
            val client = TorvalorApplication.getClient()
            client.request("chat.chatHandler.ktvFinishPlay", jsonObject.toString()) { message ->
                val gson = Gson()
                val baseResponse: BaseResponse? =
                    gson.fromJson(
                        message?.bodyJson.toString(),
                        BaseResponse::class.java
                    )
                if (baseResponse != null && baseResponse.error != 0) {
                    LogUtil.log(TAG, "finishMusic --> $baseResponse.error")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 设置本地视图
    fun setupLocalVideo(index: Int, uid: Int) {
        Log.d(TAG, "setupLocalVideo: $index")
        RtcManager.rtcEngine().setClientRole(1)
        val mLocalView =
            SurfaceView(ActivityTrackingApp.getInstance().applicationContext)
        // Setup local video to render your local camera preview
        RtcManager.rtcEngine().setupLocalVideo(
            VideoCanvas(
                mLocalView, 1,
                2, uid
            )
        )
        RtcManager.rtcEngine().enableVideo();
        RtcManager.rtcEngine().enableAudio();
        RtcManager.rtcEngine().enableLocalAudio(true);
        RtcManager.rtcEngine().enableLocalVideo(true)
        RtcManager.rtcEngine().startPreview()
        // The view is handed over on the UI thread even when the caller is already on it, as
        // onJoinChannelSuccess is.
        ThreadOperate.runOnUiThread {
            callback?.setupLocalVideoUpdateUI(index, mLocalView)
        }
    }

    // 远端视图
    fun setupRemoteVideo(uid: Int, index: Int) {
        // 显示
        ThreadOperate.runOnUiThread(Runnable {
            // The SurfaceView is created and bound on the UI thread, and the same view is passed
            // to the callback with its slot index.
            val mRemoteView =
                SurfaceView(ActivityTrackingApp.getInstance().applicationContext)
            val canvas = VideoCanvas(
                mRemoteView,
                1,
                uid
            )
            val remoteResultCode = RtcManager.rtcEngine().setupRemoteVideo(canvas)
            LogUtil.log(TAG, "remoteResultCode--->$remoteResultCode")
            callback?.setupRemoteVideoUpdateUI(mRemoteView, index)
        })
    }

    // 下麦
    fun speakerOffAction(uid: String?, isSelfTaskDown: Boolean, index: Int) {
        // An empty uid returns; a non-numeric one throws from toInt().
        if (StringUtils.isEmpty(uid)) return
        val uid = uid?.toInt() ?: 0
        // 取消推送 本地视频流
        if (isSelfTaskDown) {
            // Leaving the mic as the local user switches back to audience options, which stop
            // camera and microphone publishing, and then ends the preview.
            updateLocalRoleInfo(false)
            RtcManager.rtcEngine().stopPreview()
        } else {
            muteRemoteData(uid, true)
            // For another user, their streams are muted and a canvas with a null view unbinds
            // their video.
            RtcManager.rtcEngine().setupRemoteVideo(
                VideoCanvas(null, 1, uid)
            )
        }
        ThreadOperate.runOnUiThread {
            callback?.speakerOffUpdateUI(index)
        }
    }

    /**
     * Going up publishes camera and microphone as role 1; going down restores the role 2,
     * no-publish values that setupChannelMediaOptions sets.
     */
    fun updateLocalRoleInfo(isUpSpeaker: Boolean) {
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }
        mediaOptions?.publishCameraTrack = isUpSpeaker
        mediaOptions?.publishMicrophoneTrack = isUpSpeaker
        mediaOptions?.clientRoleType =
            if (isUpSpeaker) 1 else 2
        RtcManager.rtcEngine().updateChannelMediaOptions(mediaOptions)
        LogUtil.log(TAG, "更新MediaOptions配置-->$isUpSpeaker")

    }

    // 联动是否去接受远距摄像头的数据
    fun muteRemoteData(uid: Int, isMute: Boolean) {
        // Audio and video are always muted or unmuted together.
        LogUtil.log(TAG, "接收远端用户：${uid}的视频、音频流->$isMute")
        RtcManager.rtcEngine().muteRemoteVideoStream(uid, isMute)
        RtcManager.rtcEngine().muteRemoteAudioStream(uid, isMute)
    }

    /**
     * Decides on each call whether a snapshot is due. Inside the configured clock window it uses
     * interval; outside it, or when interval is 0 or the room type is not allowed,
     * uploadNormalInfo applies dayInterval instead.
     */
    fun checkRoomUploadImage(
        curRoomType: String,
        chatSpeakers: ArrayList<SpeakerInfo>?,
        rid: String
    ) {
        val isCloseUpload =
            SpUtils.getBoolean(ActivityTrackingApp.getInstance(), "KEY_CONNECTOR_IS_CLOSE")
        // A stored true for the close flag turns snapshots off entirely.
        if (isCloseUpload) return
        mPornInfo?.let {
            // 当前房间类型 是否可以 partyRoom videoRoom voiceRoom ktvRoom
            val isCanUploadImageByRoomType =
                KtvRoomAudioHelper.isCanUploadImageByRoomType(it, curRoomType)
            // 当前房间是否可以做现场判定
            val isCanDayUpLoadImage =
                KtvRoomAudioHelper.isCanUploadImageDay(it, curRoomType)
            // 判断截图时间间隔是否大于0，大于则判断是否在非现场时间内
            if (it.interval > 0 && isCanUploadImageByRoomType) {
                val startClockSeconds = StringUtils.getTimeLong(it.startClock)
                val startClock = it.startClock
                val endClock = it.endClock
                // A positive result means startClock is later than endClock, so the window is
                // checked as two parts: from startClock to the time for 24, and from the time for
                // 0 to endClock.
                val result = startClock - endClock
                val endClockSeconds: Long
                val afterSeconds: Long
                val beforeSeconds: Long
                if (result <= 0) {
                    endClockSeconds = StringUtils.getTimeLong(endClock)
                    afterSeconds = 0
                    beforeSeconds = 0
                } else {
                    endClockSeconds = StringUtils.getTimeLong(endClock)
                    afterSeconds = StringUtils.getTimeLong(24)
                    beforeSeconds = StringUtils.getTimeLong(0)
                }
                val currentTime = System.currentTimeMillis()
                // Example: startClock 22 and endClock 6 give result 16, so the current time passes
                // if it falls in either part; with startClock 8 and endClock 20, result is -12 and
                // a single start-to-end span is checked.
                if ((result <= 0 && startClockSeconds <= currentTime && currentTime <= endClockSeconds)
                    || (result > 0 && (currentTime >= startClockSeconds && currentTime <= afterSeconds
                            || beforeSeconds <= currentTime && currentTime <= endClockSeconds))
                ) { // 非现场时间
                    // 大于设定时间间隔
                    if ((currentTime - mCurSnapshotImageTime) / 1000 >= it.interval) {
                        // Example: interval 30 with the last snapshot 45000 ms ago gives 45, which
                        // is at least 30, so a snapshot is taken.
                        takeSnapshotPhoto(chatSpeakers, rid, curRoomType)
                    }
                } else {
                    uploadNormalInfo(
                        isCanDayUpLoadImage,
                        chatSpeakers,
                        rid,
                        curRoomType
                    )
                }
            } else {
                uploadNormalInfo(
                    isCanDayUpLoadImage,
                    chatSpeakers,
                    rid,
                    curRoomType
                )
            }
        }
    }

    /**
     * Takes a snapshot when dayInterval is positive, the room allows it and at least dayInterval
     * seconds have passed; for example, dayInterval 60 with the last snapshot 45000 ms ago gives
     * 45 and skips.
     */
    private fun uploadNormalInfo(
        isCanDayUpLoadImage: Boolean,
        chatSpeakers: ArrayList<SpeakerInfo>?,
        rid: String,
        roomType: String
    ) {
        // 判断如果房间配置了现场
        if ((mPornInfo?.dayInterval ?: 0) > 0 && isCanDayUpLoadImage) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - mCurSnapshotImageTime) / 1000 >= mPornInfo?.dayInterval ?: 0) {
                takeSnapshotPhoto(chatSpeakers, rid, roomType)
            }
        }
    }

    /**
     * Requests a snapshot of the local stream into a cache file named from rid, uid, time and room
     * type; the result arrives in onSnapshotTaken.
     */
    private fun takeSnapshotPhoto(
        chatSpeakers: ArrayList<SpeakerInfo>?,
        rid: String,
        roomType: String
    ) {
        try {
            // Only a speaker's client takes snapshots.
            if (!CommonHelper.isSpeaker(ActivityTrackingApp.getInstance(), chatSpeakers)) return
            // The time is stored before the request, so the throttle counts from the request even
            // when the snapshot later fails.
            mCurSnapshotImageTime = System.currentTimeMillis()
            val nowTime = StringUtils.formatFileTimestamp(mCurSnapshotImageTime)
            val name = "rid_" + rid + "_uid_" + UserPrefs.getUid() + "_" +
                    nowTime + "_roomType_" + roomType
            val dir = File(ActivityTrackingApp.getInstance().cacheDir.path + "/qqsImages/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir.path + "/" + name + ".jpeg")
            LogUtil.log(TAG, "运行鉴黄截图操作")
            // Uid 0 asks for the local stream, which matches the uid 0 filter in onSnapshotTaken.
            RtcManager.rtcEngine().takeSnapshot(0, file.getAbsolutePath())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeAllProp() {
        if (mPropDataFactory != null) {
            mPropDataFactory?.removeAllProp()
        }
    }

    fun setOnAgoraRoomCallback(onAgoraRoomCallback: OnAgoraRoomCallback?) {
        callback = onAgoraRoomCallback
    }

    /**
     * Tears down in order: the callback is cleared first so no UI updates fire during shutdown,
     * the song is stopped, the channel is left, the handler is removed, and the player is
     * unregistered and destroyed before the content center goes.
     */
    fun disconnect() {
        callback = null
        removeAllProp()
        stopPlaySong()
        // 退出频道
        val leaveResult = RtcManager.rtcEngine().leaveChannel()
        LogUtil.log(TAG, "离开频道：leaveResult$leaveResult")
        mPreprocessor?.setRenderEnable(false)
        mPornInfo = null
        mRtcEventHandler?.let { RtcManager.removeRtcHandler(it) }
        // The observer is unregistered before destroy so the player sends no state changes during
        // teardown.
        mMusicPlayer?.unRegisterPlayerObserver(iMediaPlayerObserver)
        //销毁播放歌曲
        mMusicPlayer?.destroy()
        mMcc?.unregisterEventHandler()
        IAgoraMusicContentCenter.destroy()
        mMcc = null
        iMediaPlayerObserver = null
        mRtcEventHandler = null
        mMusicPlayer = null
        mPreprocessor = null
    }

    fun setSongDataHelper(songDataHelper: RoomMusicQueue?) {
        this.songDataHelper = songDataHelper
    }

    /**
     * UI hooks for this controller. Engine and player callbacks call them either directly or
     * posted to the UI thread, depending on the caller.
     */
    interface OnAgoraRoomCallback {
        fun onJoinChannelSuccessUpdateUI(uid: Int)
        fun speakerOffUpdateUI(index: Int)
        fun setupLocalVideoUpdateUI(index: Int, mLocalView: SurfaceView)
        fun setupRemoteVideoUpdateUI(mRemoteView: SurfaceView, index: Int)
        /**
         * Position in milliseconds; startUpdateTime posts it to the UI thread, while
         * onStreamMessage calls it directly from the engine callback.
         */
        fun onUpdateTime(position: Long)
        fun onUpdateTotalDuration(totalDuration: Long)
        fun onLyricResult(lyricUrl: String?)
        fun onPlayErrorMsg(errorMsg: String)
        fun onError(err: Int)
        fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int)
    }
}
