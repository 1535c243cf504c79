package cl.base

import cl.app.utils.SpUtils
import cl.sha1.nama.FaceRendererManager
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig

/**
 * The app's one Agora RTC engine. Its events go through one RtcEventDispatcher to the screens that
 * registered (addRtcHandler); the screens join channels and set the engine up for their room.
 * The app id is the one saved as "key_app_id" (from the server's config).
 */
object RtcManager {

    private val mEventDispatcher = RtcEventDispatcher()

    @Volatile
    private var mRtcEngine: RtcEngine? = null

    @Volatile
    private var mInitEngineSuccess = false

    /**
     * Creates the engine for [appId] unless one is running already.
     */
    @Synchronized
    fun initRtcEngine(appId: String?) {
        if (mRtcEngine != null) return
        val context = ActivityTrackingApp.getInstance() ?: return
        try {
            val config = RtcEngineConfig()
            config.mContext = context.applicationContext
            config.mAppId = appId
            config.mEventHandler = mEventDispatcher
            mRtcEngine = RtcEngine.create(config)
            mInitEngineSuccess = mRtcEngine != null
        } catch (e: Exception) {
            LogUtil.log("RtcManager", "initRtcEngine failed: " + e.message)
            mInitEngineSuccess = false
        }
    }

    fun getInitEngineSuccess(): Boolean = mInitEngineSuccess

    /**
     * The engine; created on first use with the saved app id when no screen has done it yet.
     */
    fun rtcEngine(): RtcEngine {
        mRtcEngine?.let { return it }
        val context = ActivityTrackingApp.getInstance()
        val appId = if (context != null) SpUtils.getString(context, "key_app_id") else null
        initRtcEngine(appId)
        return mRtcEngine ?: throw IllegalStateException("RTC engine could not be created")
    }

    /**
     * Sets up the FaceUnity beauty renderer that processes the camera frames.
     */
    fun initFURendererAsync() {
        val context = ActivityTrackingApp.getInstance() ?: return
        FaceRendererManager.getInstance().setup(context)
    }

    fun addRtcHandler(handler: RtcEventListener) {
        mEventDispatcher.addEventHandler(handler)
    }

    fun removeRtcHandler(handler: RtcEventListener) {
        mEventDispatcher.removeEventHandler(handler)
    }

    fun removeAllRtcHandler() {
        mEventDispatcher.removeAllEventHandler()
    }

    fun muteLocalAudioStream(muted: Boolean) {
        mRtcEngine?.muteLocalAudioStream(muted)
    }

    /**
     * Destroys the engine (before it is created again for another app id).
     */
    @Synchronized
    fun rtcRelease() {
        if (mRtcEngine != null) {
            RtcEngine.destroy()
            mRtcEngine = null
        }
        mInitEngineSuccess = false
    }
}
