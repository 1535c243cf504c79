/*
 * Plays PAG animations for several effect categories, each on its own PAGView, and reports their
 * start and end to a BaseOnEffectPlayingLis. bindBaseData builds six hidden views in a container,
 * and initActivePage adds three more in another parent; getPAGView maps a type constant to its
 * view. play hands loading to PagPlayer, then posts a message that starts the view 300 ms later.
 * When the animation starts, its listener schedules an end message after the animation's length.
 * That message hides and empties the view and reports endPlay, and lifecycle destroy frees caches
 * and listeners.
 */
package cn.torvalor.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import cl.app.utils.LifeHandler
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cl.base.LogUtil
import cl.base.PagEffectInfo
import cn.torvalor.BaseOnEffectPlayingLis
import cn.torvalor.OnPagPlayListener
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppConfig
import org.libpag.PAGView

/**
 * Desc: Pag动画播放器
 */
class EffectPagPlayer constructor(private var mLifecycleOwner: LifecycleOwner) : DefaultLifecycleObserver {

    // pag播放器
    private var mGiftPagView: PAGView? = null // 礼物类
    private var mEnterPagView: PAGView? = null //进出场类
    private var mLovePagView: PAGView? = null // 小心心
    private var mAngelPagView: PAGView? = null //天使效果
    /**
     * Set only by initActivePage, together with workShipPagView and songGoldPagView. All three
     * stay null until it runs, so getPAGView returns null for their types before then.
     */
    private var activePageView: PAGView? = null // 渲染 线上的活动
    private var mGiftContinuePagView: PAGView? = null // 连续点赞pag
    private var workShipPagView: PAGView? = null
    private var songGoldPagView: PAGView? = null // 歌唱加金币
    private var mEnterBannerPagView: PAGView? = null //banner进出场类


    // 播放相关
    private var mRlViewContainer: ViewGroup? = null // 播放器父布局
    /**
     * Set only by the deprecated bindBaseData; when non-null, play uses the PagPlayer.playPag
     * overload that takes it.
     */
    private var mUserPresenter: UserPresenter? = null
    /**
     * Gets startPlay and endPlay for every type. Through enableUseInnerPlayer it can turn off the
     * sound played here, and isOpenGiftVoice gates gift sound.
     */
    private var mEffectPlayingListener: BaseOnEffectPlayingLis? = null // 动画播放监听
    /**
     * Defaults to 0, the value of TYPE_PAG. play and the handler's start branch only act when it
     * equals TYPE_PAG; otherwise they just log.
     */
    private var mEffectType: Int = 0 // 动画类型

    /**
     * Filled from the display size when the container views are built; the height sets the enter
     * views' top margin.
     */
    private var mWindowHeight: Int = 0 //当前窗口高度
    private var mWindowWidth: Int = 0 //当前窗口宽度

    /**
     * Runs before mLifeHandler is initialized, since Kotlin runs initializers in declaration
     * order. addObserver only touches the constructor property, so this order works.
     */
    init {
        addObserver()
    }

    /**
     * Main-looper handler with two kinds of message. what == 100 starts a loaded animation, and
     * any other what is the type constant of an animation that has ended. The type values (0 to 9)
     * must therefore stay apart from 100.
     */
    private val mLifeHandler: LifeHandler = LifeHandler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == 100) {
            LogUtil.log(TAG, "mLifeHandler---收到播放PAG和音效的消息")
            val effectBuild: PagEffectInfo = msg.obj as PagEffectInfo
            // The type travels in arg1 because what is taken by the start code.
            val type = msg.arg1

            if (mEffectType == TYPE_PAG) {
                val pagView = getPAGView(type)

                // A missing view still gets endPlay, so the listener is not left waiting for this
                // type.
                if (pagView == null) {
                    LogUtil.log(TAG, "mLifeHandler---pagView--is null!")
                    mEffectPlayingListener?.endPlay(type)
                    return@Callback true
                }

                // If this fails, the exception is logged and endPlay is reported from here.
                try {
                    // play starts the animation, and its start listener then posts the end
                    // message. startPlay runs only if play returned without throwing.
                    pagView.play()
                    startPlay(effectBuild, type)
                } catch (e: Exception) {
                    LogUtil.log(TAG, "mLifeHandler---pagView--play Exception : ${e.message}  -- play path : ${pagView.path}")
                    mEffectPlayingListener?.endPlay(type)
                }
            } else {
                LogUtil.log(TAG, "mLifeHandler---mEffectType is not TYPE_PAG")
            }
        } else {
            // Delayed end message from a start listener, where msg.what is the effect type.
            listenerLoadEnd(msg.what)
        }

        return@Callback true
    }, mLifecycleOwner)

    /**
     * Called from init, so the player gets the owner's destroy event without callers registering
     * it.
     */
    private fun addObserver() {
        mLifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 绑定动画播放器基础数据
     * @param userPresenter
     * @param flViewContainer
     * @param onEffectPlayingListener
     * @param effectType
     */
    @Deprecated(message = "废弃，不用传递presenter")
    fun bindBaseData(activity: Activity, /**废弃，不用传递presenter**/ userPresenter: UserPresenter?, flViewContainer: RelativeLayout,
                     onEffectPlayingListener: BaseOnEffectPlayingLis?, effectType: Int = TYPE_PAG): EffectPagPlayer {
        // Storing a non-null presenter switches play to the PagPlayer overload that takes it.
        mUserPresenter = userPresenter
        mRlViewContainer = flViewContainer
        mEffectPlayingListener = onEffectPlayingListener
        mEffectType = effectType

        // With any other effectType no views are made, so getPAGView returns null for the
        // container types and play only logs.
        if (mEffectType == TYPE_PAG) {
            initPagViewToContainer()
        }
        return this
    }

    /**
     * 绑定动画播放器基础数据
     * @param flViewContainer
     * @param onEffectPlayingListener
     * @param effectType
     */
    fun bindBaseData(flViewContainer: ViewGroup, onEffectPlayingListener: BaseOnEffectPlayingLis?, effectType: Int = TYPE_PAG): EffectPagPlayer {
        // Unlike the deprecated overload, this leaves mUserPresenter as it was.
        mRlViewContainer = flViewContainer
        mEffectPlayingListener = onEffectPlayingListener
        mEffectType = effectType

        // Each call with TYPE_PAG adds six more views to the container and points the fields at
        // the newest ones.
        if (mEffectType == TYPE_PAG) {
            initPagViewToContainer()
        }
        return this
    }

    /**
     * Appends a view to the container, so views added later draw over earlier ones. A null params
     * falls back to MATCH_PARENT (-1) in both directions.
     */
    private fun addPageView(params: FrameLayout.LayoutParams? = FrameLayout.LayoutParams(-1, -1)): PAGView {
        val pagView = PAGView(mRlViewContainer?.context)
        pagView.layoutParams = params ?: FrameLayout.LayoutParams(-1, -1)
        // Stays invisible until its start listener shows it, and goes back to invisible in
        // listenerLoadEnd.
        pagView.visibility = View.INVISIBLE
        mRlViewContainer?.addView(pagView)
        return pagView
    }

    /**
     * 将PAG播放器添加到容器中
     */
    private fun initPagViewToContainer() {
        // Without a container no views are made, and every container type resolves to null.
        if (mRlViewContainer == null) return
        // 礼物
        val giftPagView = addPageView()
        PagPlayer.initPagView(giftPagView, 1, TYPE_PAG_GIFT)
        this.mGiftPagView = giftPagView


        // 进场
        val dp667 = StringUtils.Dp2Px(mRlViewContainer?.context, 667f);
        mWindowHeight = ScreenUtils.getDisplayHeight()
        mWindowWidth = ScreenUtils.getDisplayWidth()
        var topMargin = mWindowHeight - dp667
        if (topMargin < 0) {
            topMargin = 0
        }
        mEnterPagView = addPageView(FrameLayout.LayoutParams(-1, -1).apply {
            this.topMargin = topMargin
        })
        PagPlayer.initPagView(mEnterPagView!!, 1, TYPE_PAG_ENTER)

        mEnterBannerPagView = addPageView(FrameLayout.LayoutParams(-1, -1).apply {
            this.topMargin = topMargin
        })
        PagPlayer.initPagView(mEnterBannerPagView!!, 1, TYPE_PAG_ENTER_BANNER)

        // 小心心飞
        mLovePagView = addPageView()
        PagPlayer.initPagView(mLovePagView!!, 1, TYPE_PAG_LOVE)

        //天使
        mAngelPagView = addPageView()
        PagPlayer.initPagView(mAngelPagView!!, 1, TYPE_PAG_ANGEL)

        // 多次点赞飞
        mGiftContinuePagView = addPageView()
        PagPlayer.initPagView(mGiftContinuePagView!!, 1, TYPE_PAG_GIFT_CONTINUE)

        // 监听加载事件
        mGiftListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play Gift pag onAnimationStart")
                mGiftPagView?.visibility = View.VISIBLE

                mGiftPagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    // Clearing any pending end message first leaves one end message for this view.
                    // The love and active listeners do the same, while the others just add theirs.
                    mLifeHandler.removeMessages(TYPE_PAG_GIFT)
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_GIFT, it.duration() / 1000)
                }
            }
        }

        mGiftPagView?.addListener(mGiftListener)

        mEnterListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play Enter pag onAnimationStart")
                mEnterPagView?.visibility = View.VISIBLE
                mEnterPagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_ENTER, it.duration() / 1000)
                }
            }
        }

        mEnterPagView?.addListener(mEnterListener)

        mEnterBannerListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play Enter banner pag onAnimationStart")
                mEnterBannerPagView?.visibility = View.VISIBLE
                mEnterBannerPagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_ENTER_BANNER, it.duration() / 1000)
                }
            }
        }
        mEnterBannerPagView?.addListener(mEnterBannerListener)

        mLoveListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play love pag onAnimationStart")

                mLovePagView?.visibility = View.VISIBLE
                mLovePagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.removeMessages(TYPE_PAG_LOVE)
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_LOVE, it.duration() / 1000)
                }
            }
        }
        mLovePagView?.addListener(mLoveListener)

        mAngelListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play Angel pag onAnimationStart")

                mAngelPagView?.visibility = View.VISIBLE
                mAngelPagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_ANGEL, it.duration() / 1000)
                }
            }
        }
        mAngelPagView?.addListener(mAngelListener)

        // This listener neither logs nor checks the duration; it only shows the view and schedules
        // the end.
        mGiftContinueListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                mGiftContinuePagView?.visibility = View.VISIBLE
                mGiftContinuePagView?.let {
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_GIFT_CONTINUE, it.duration() / 1000)
                }
            }
        }
        mGiftContinuePagView?.addListener(mGiftContinueListener)
    }

    /**
     * Builds the active, work-ship and song-gold views inside rootView. It does not depend on
     * bindBaseData or mEffectType, though onDestroy releases these views only when mEffectType is
     * TYPE_PAG.
     */
    fun initActivePage(rootView: ViewGroup?) {
        // 玩家活动
        rootView?.removeAllViews()
        activePageView = PAGView(rootView?.context)
        activePageView!!.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        rootView?.addView(activePageView)
        PagPlayer.initPagView(activePageView!!, 1, TYPE_PAG_ACTIVE)

        mActiveListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play GiftContinue pag onAnimationStart")
                activePageView?.visibility = View.VISIBLE
                activePageView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.removeMessages(TYPE_PAG_ACTIVE)
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_ACTIVE, it.duration() / 1000)
                }
            }
        }
        activePageView?.addListener(mActiveListener)

        // 抓娃娃
        workShipPagView = PAGView(rootView?.context)
        // The work-ship view is full width but only half the display height; the other two fill
        // the parent.
        workShipPagView!!.layoutParams = RelativeLayout.LayoutParams(-1, ScreenUtils.getDisplayHeight() / 2)
        rootView?.addView(workShipPagView)
        PagPlayer.initPagView(workShipPagView!!, 1, TYPE_PAG_WORK_SHIP)

        mWorkShipListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play GiftContinue pag onAnimationStart")
                workShipPagView?.visibility = View.VISIBLE
                workShipPagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_WORK_SHIP, it.duration() / 1000)
                }
            }
        }
        workShipPagView?.addListener(mWorkShipListener)

        // 歌唱加金币
        songGoldPagView = PAGView(rootView?.context)
        songGoldPagView!!.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        rootView?.addView(songGoldPagView)
        PagPlayer.initPagView(songGoldPagView!!, 1, TYPE_PAG_SONG_GOLD)
        mSongGoldListener = object : PagStartListener() {
            override fun onAnimationStart(view: PAGView?) {
                LogUtil.log(TAG, "play GiftContinue pag onAnimationStart")
                songGoldPagView?.visibility = View.VISIBLE
                songGoldPagView?.let {
                    if (it.duration() < 1000000) {
                        LogUtil.log(TAG, "play pag duration is to short duration = ${it.duration()}" + "  path = ${it.path}")
                    }
                    mLifeHandler.sendEmptyMessageDelayed(TYPE_PAG_SONG_GOLD, it.duration() / 1000)
                }
            }
        }
        songGoldPagView?.addListener(mSongGoldListener)
    }


    /**
     * Each set...PlayCount method passes one container view to PagPlayer.setPlayCount as it
     * stands, which is null if bindBaseData has not built it.
     */
    fun setGiftPlayCount(playCount: Int = 1) {
        PagPlayer.setPlayCount(mGiftPagView, playCount)
    }

    fun setEnterPlayCount(playCount: Int = 1) {
        PagPlayer.setPlayCount(mEnterPagView, playCount)
    }

    fun setEnterBannerPlayCount(playCount: Int = 1) {
        PagPlayer.setPlayCount(mEnterBannerPagView, playCount)
    }

    fun setLovePlayCount(playCount: Int = 1) {
        PagPlayer.setPlayCount(mLovePagView, playCount)
    }

    fun setAngelPlayCount(playCount: Int = 1) {
        PagPlayer.setPlayCount(mAngelPagView, playCount)
    }

    /**
     * 播放动画
     * @param effectBuild
     */
    fun play(effectBuild: PagEffectInfo, type: Int) {
        // An empty animAni ends the request at once with endPlay, before any view lookup.
        if (StringUtils.isEmpty(effectBuild.animAni)) {
            LogUtil.log(TAG, "play effectBuild.animAni is null!")
            mEffectPlayingListener?.endPlay(type)
            return
        }

        if (mEffectType == TYPE_PAG) {
            val pagView = getPAGView(type)

            if (pagView == null) {
                LogUtil.log(TAG, "play() pagView is null!")
                mEffectPlayingListener?.endPlay(type)
                return
            }

            // A view that is already playing ignores the new request and sends no endPlay, so the
            // caller gets no end callback for this call.
            if (pagView.isPlaying) {
                LogUtil.log(TAG, "play() pagView is isPlaying!")
                return
            }

            // Type 0 is both TYPE_PAG and TYPE_PAG_GIFT, so the TYPE_PAG branch is the gift case
            // and takes its scale mode from pagShowType. Enter, love, angel and enter-banner are
            // not listed and keep the scale mode their view already has.
            when (type) {
                TYPE_PAG_ACTIVE -> {
                    pagView.setScaleMode(2)
                }
                TYPE_PAG_WORK_SHIP -> {
                    pagView.setScaleMode(2)
                }
                TYPE_PAG_SONG_GOLD -> {
                    pagView.setScaleMode(2)
                }
                TYPE_PAG -> {
                    if (effectBuild.pagShowType != 3) {
                        pagView.setScaleMode(effectBuild.pagShowType)
                    } else {
                        pagView.setScaleMode(3)
                    }
                }
                TYPE_PAG_GIFT_CONTINUE -> {
                    pagView.setScaleMode(2)
                }
            }
            // A presenter set through the deprecated bindBaseData picks the overload that takes
            // it. Both paths report load success through onPlay and failure through onError.
            if (mUserPresenter == null) {
                PagPlayer.playPag(pagView, effectBuild, object : OnPagPlayListener {
                    override fun onPlay() {
                        // Starting goes through playEffect rather than being done inside this
                        // callback.
                        playEffect(effectBuild, type)
                    }

                    override fun onError() {
                        LogUtil.log(TAG, "play()--->fail()")
                        mEffectPlayingListener?.endPlay(type)
                    }
                })
            } else {
                PagPlayer.playPag(pagView, effectBuild, mUserPresenter!!, object : OnPagPlayListener {
                    override fun onPlay() {
                        playEffect(effectBuild, type)
                    }

                    override fun onError() {
                        LogUtil.log(TAG, "play()--->fail()")
                        mEffectPlayingListener?.endPlay(type)
                    }
                })
            }
        } else {
            LogUtil.log(TAG, "play mEffectType-->${mEffectType}")
        }
    }

    /**
     * 播放pag和音效
     */
    private fun playEffect(effectBuild: PagEffectInfo, type: Int) {
        // Posted to the main-looper handler 300 ms later; its what == 100 branch calls
        // pagView.play() and then startPlay.
        val message = Message()
        message.what = 100
        message.obj = effectBuild
        message.arg1 = type
        LogUtil.log(TAG, "mLifeHandler---发送播放PAG和音效的消息!")
        mLifeHandler.sendMessageDelayed(message, 300)
    }

    /**
     * 监听PAG Loading 结束
     */
    private fun listenerLoadEnd(type: Int = TYPE_PAG) {
        // Reached only through a delayed end message whose what is the type. endPlay is reported
        // either way; when a view exists, it is first hidden, its composition dropped and flushed,
        // and the container background cleared.
        val pagView = getPAGView(type)

        if (pagView != null) {
            pagView.visibility = View.INVISIBLE
            // Clears the shared container's background for every type, including views from
            // initActivePage that live in another parent.
            mRlViewContainer?.background = null
            pagView.freeCache()
            pagView.setComposition(null)
            pagView.flush()
            mEffectPlayingListener?.endPlay(type)
        } else {
            mEffectPlayingListener?.endPlay(type)
        }
    }

    /**
     * Only a view that is still playing is hidden and emptied. This reports no endPlay itself and
     * leaves the scheduled end message in place, so listenerLoadEnd still runs and reports endPlay
     * when that delay passes.
     */
    fun stopPagByType(type: Int) {
        val pagView = getPAGView(type)
        if (pagView != null) {
            if (pagView.isPlaying) {
                pagView.visibility = View.INVISIBLE
                pagView.freeCache()
                pagView.setComposition(null)
                pagView.flush()
            }
        }
    }

    /**
     * ON_DESTROY
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Caches are freed and start listeners removed only with TYPE_PAG, and the views stay in
        // their parents. The observer is removed in every case.
        if (mEffectType == TYPE_PAG) {
            mGiftPagView?.freeCache()
            mGiftPagView?.removeListener(mGiftListener)
            mEnterPagView?.freeCache()
            mEnterPagView?.removeListener(mEnterListener)
            mEnterBannerPagView?.freeCache()
            mEnterBannerPagView?.removeListener(mEnterBannerListener)
            mLovePagView?.freeCache()
            mLovePagView?.removeListener(mLoveListener)
            mAngelPagView?.freeCache()
            mAngelPagView?.removeListener(mAngelListener)
            mGiftContinuePagView?.freeCache()
            mGiftContinuePagView?.removeListener(mGiftContinueListener)
            activePageView?.freeCache()
            activePageView?.removeListener(mActiveListener)
            workShipPagView?.freeCache()
            workShipPagView?.removeListener(mWorkShipListener)
            songGoldPagView?.freeCache()
            songGoldPagView?.removeListener(mSongGoldListener)
        }
        mLifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * The owner's destroy event arrives here and runs the same cleanup as the public onDestroy.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        onDestroy()
    }

    /**
     * 开始播放
     * @param effectAnimBuild
     */
    private fun startPlay(effectAnimBuild: PagEffectInfo?, type: Int) {
        // The listener hears every start, even with a null info; the sound part below is skipped
        // for null.
        mEffectPlayingListener?.startPlay(effectAnimBuild, type)
        if (effectAnimBuild == null) return
        // A listener that returns false from enableUseInnerPlayer takes over sound, so nothing is
        // played here.
        if (mEffectPlayingListener != null && !mEffectPlayingListener!!.enableUseInnerPlayer()) {
            return
        }

        // Type 0 is the gift type, whose third argument follows the listener's isOpenGiftVoice
        // (false with no listener); every other type passes true. The address is
        // AppConfig.CND_MUSIC followed by animVoice.
        if (type == TYPE_PAG) {
            if (StringUtils.isNotEmpty(effectAnimBuild.animVoice)) {
                // 播放音乐
                MusicPlayerManager.getInstance().playMusic(String.format("%s%s", AppConfig.CND_MUSIC, effectAnimBuild.animVoice), type,
                        if (null != mEffectPlayingListener) mEffectPlayingListener!!.isOpenGiftVoice() else false)
            }
        } else {
            if (StringUtils.isNotEmpty(effectAnimBuild.animVoice)) {
                // 播放音乐
                MusicPlayerManager.getInstance().playMusic(String.format("%s%s", AppConfig.CND_MUSIC, effectAnimBuild.animVoice), type, true)
            }
        }
    }

    /**
     * Returns the view for a type. It gives null for unknown types such as TYPE_OTHER_SOUND (8)
     * and for views not built yet. play, the handler, listenerLoadEnd and stopPagByType all
     * resolve views through it.
     */
    private fun getPAGView(type: Int): PAGView? {
        return when (type) {
            TYPE_PAG_GIFT -> {
                mGiftPagView
            }
            TYPE_PAG_ENTER -> {
                mEnterPagView
            }
            TYPE_PAG_LOVE -> {
                mLovePagView
            }
            TYPE_PAG_ANGEL -> {
                mAngelPagView
            }
            TYPE_PAG_GIFT_CONTINUE -> {
                mGiftContinuePagView
            }
            TYPE_PAG_ACTIVE -> {
                activePageView
            }
            TYPE_PAG_WORK_SHIP -> {
                workShipPagView
            }
            TYPE_PAG_SONG_GOLD -> {
                songGoldPagView
            }
            TYPE_PAG_ENTER_BANNER -> {
                mEnterBannerPagView
            }
            else -> {
                null
            }
        }
    }

    /**
     * False when no view exists for the type.
     */
    fun isPlaying(type: Int): Boolean {
        val pagView = getPAGView(type)
        if (pagView == null) {
            return false
        } else {
            return pagView.isPlaying
        }
    }

    /**
     * Length in milliseconds, converted from microseconds: 2,500,000 µs gives 2500. Returns 0 when
     * no view exists.
     */
    fun duration(type: Int): Int {
        val pagView = getPAGView(type)
        if (pagView == null) {
            return 0
        } else {
            return pagView.duration().toInt() / 1000
        }
    }

    /**
     * Kept so onDestroy can remove the same listener instances that the init methods added.
     */
    private var mGiftListener: PAGView.PAGViewListener? = null
    private var mEnterListener: PAGView.PAGViewListener? = null
    private var mEnterBannerListener: PAGView.PAGViewListener? = null
    private var mLoveListener: PAGView.PAGViewListener? = null
    private var mAngelListener: PAGView.PAGViewListener? = null
    private var mGiftContinueListener: PAGView.PAGViewListener? = null
    private var mActiveListener: PAGView.PAGViewListener? = null
    private var mWorkShipListener: PagStartListener? = null
    private var mSongGoldListener: PagStartListener? = null

    companion object {
        /**
         * TYPE_PAG is also the effect-type value passed to bindBaseData, and it shares the value 0
         * with TYPE_PAG_GIFT.
         */
        const val TYPE_PAG = 0// PAG播放
        /**
         * 8 has no view in getPAGView, so play with it ends at once with endPlay.
         */
        const val TYPE_OTHER_SOUND = 8// 音效播放

        const val TYPE_PAG_GIFT = 0 // 礼物PAG播放
        const val TYPE_PAG_ENTER = 1// 进场PAG播放
        const val TYPE_PAG_LOVE = 2// 小心心PAG播放
        const val TYPE_PAG_ANGEL = 3// 天使PAG
        const val TYPE_PAG_GIFT_CONTINUE = 4// 多次点赞pag
        const val TYPE_PAG_ACTIVE = 5// 活动类pag
        const val TYPE_PAG_WORK_SHIP = 6// 船只类pag
        const val TYPE_PAG_SONG_GOLD = 7// 歌唱加金币
        const val TYPE_PAG_ENTER_BANNER = 9// 进场banner

        private const val TAG = "BHD"
    }
}
