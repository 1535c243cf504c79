/*
 * Shows one world broadcast message as a PAG animation in a single PAGView child that fills the
 * layout. setWorldBroadcastData builds a PagEffectInfo from the message and the configured content
 * text, picks the screen type from the message and starts the PAG through PagPlayer. The overrides
 * then supply the base class with that screen type, a full-display height with no top margin, the
 * PAG view and the message's sound, and they always select the PAG animator type.
 */
package cn.torvalor.module.broadcast

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet

import cl.base.ConfigContentHelper
import cl.base.LogUtil
import cl.base.PagEffectInfo
import cl.app.utils.ScreenUtils

import cn.torvalor.OnPagPlayListener
import cn.torvalor.ads.PagPlayer
import cn.torvalor.bean.BroadcastMessage
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.module.part2.KtvRoomAudioHelper

import org.libpag.PAGView

class WorldBroadcastView : BroadcastOverlayView {
    /**
     * Log tag used for every LogUtil call in this class.
     */
    private var TAG="BHN"
    private var pagView: PAGView ? = null
    private var mOnWorldEvent: BroadcastMessage? = null
    /**
     * Replaced from each message that is actually played; read by initScreenType for the manager
     * flags and the next-broadcast request.
     */
    private var screen_type=top_half_screen
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Creates the PAGView once and adds it as this layout's only child, sized to fill it.
     */
    init {
        //-------------pagView-------------
        pagView = PAGView(rootView?.context)
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        pagView?.layoutParams = lp
        pagView?.setScaleMode(2)
        pagView?.setRepeatCount(1)
        addView(pagView)
    }

    /**
     * 设置广播数据
     * @param onWorldEvent
     */
    fun setWorldBroadcastData(onWorldEvent: BroadcastMessage?) {
        // If the map comes back empty, it is fetched once more; an empty result after that is
        // still used.
        var map = ConfigContentHelper.getContentMap(context)
        if (CommonHelper.isEmpty(map)) {
            //为空时再取一次
            map = ConfigContentHelper.getContentMap(context)
        }
        // Stored before the busy check, so a message that arrives during playback still changes
        // what initAnimVoice returns.
        mOnWorldEvent = onWorldEvent
        val content = ConfigContentHelper.getContentLimitByMapId(
            map,
            onWorldEvent?.contentMapId,
            onWorldEvent?.replaces,
            5
        )
        // Null sender and receiver genders are sent as 1 and 2.
        val vo: PagEffectInfo = PagEffectInfo.Builder()
            .setIsAssets(false)
            .setName(onWorldEvent?.nickName)
            .setGender(onWorldEvent?.gender?: 1)
            .setReceiveGender(onWorldEvent?.receiverGender?:2)
            .setAnimVoice(onWorldEvent?.animVoice)
            .setAnimAni(KtvRoomAudioHelper.getPagPath(onWorldEvent?.andrPag))
            .setAvatar(KtvRoomAudioHelper.getAllAvatar(onWorldEvent?.avatar))
            .setReceiveName(onWorldEvent?.receiverName)
            .setReceiveAvatar(KtvRoomAudioHelper.getAllAvatar(onWorldEvent?.receiverAvatar))
            .setReplaceAvatarIndex(onWorldEvent?.getReplaceAvatarIndex())
            .setReplaceTextIndex(onWorldEvent?.getReplaceTextIndex())
            .setReplaceAvatarsList(onWorldEvent?.getReplaceImageList())
            .setReplaceContentList(onWorldEvent?.getReplaceContentList())
            .setCommonContent(content)
            .build()

        // While the PAG is playing, the new message is neither played nor allowed to change
        // screen_type.
        if (null != pagView && !pagView!!.isPlaying) {
            // A screen_type of "3" gives bottom_half_screen; null or any other value such as "4"
            // gives top_half_screen.
            screen_type = when (onWorldEvent?.screen_type) {
                "1" -> full_screen
                "2" -> top_half_screen
                "3" -> bottom_half_screen
                else -> top_half_screen
            }
            PagPlayer.playPag(
                pagView,
                vo,
                object : OnPagPlayListener {
                    override fun onPlay() {
                        LogUtil.log(TAG,"playing ${vo.animAni}")
                    }

                    override fun onError() {
                        LogUtil.log(TAG,"play()--->fail()" )
                    }
                })
        } else {
            LogUtil.log(TAG,"play() pagView is error!")
        }
    }

    override fun initScreenType(): Int {
        return screen_type
    }

    /**
     * A margin of 0 and the full display height mean the view covers the display from the top,
     * whatever the screen type.
     */
    override fun initMarginTop(): Int {
        return 0
    }

    override fun initHeight(): Int {
        return ScreenUtils.getDisplayHeight()
    }

    override fun initPagView(): PAGView? {
        return pagView
    }

    override fun initAnimVoice(): String? {
        return mOnWorldEvent?.animVoice
    }

    /**
     * Returns null because this view is PAG only, so the base class skips the property-animator
     * steps in isPlayingAnim and onDetachedFromWindow.
     */
    override fun initAnimation(): Animator? {
        return null
    }

    override fun initAnimatorType(): Int {
        return pag_animator_type
    }
}
