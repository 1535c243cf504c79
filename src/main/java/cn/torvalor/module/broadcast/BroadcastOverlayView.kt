/*
 * Base overlay that shows one broadcast animation on top of the current room or home screen and
 * takes itself away when it is done. doAnimator picks a host activity, adds this view to that
 * activity's content frame, then plays either a property Animator or a PAGView, depending on
 * initAnimatorType. The start and end callbacks set the matching busy flag in
 * WorldBroadcastManager, notify the single AnimationEndListener and, on a normal end, call
 * WorldBroadcastManager.tryShowBroadcast before removing the view. A delayed fallback and
 * onDetachedFromWindow clear the same state if playback never ends cleanly.
 */
package cn.torvalor.module.broadcast

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.os.HandlerCompat

import cl.app.utils.StringUtils
import cl.base.ActivityTrackingApp

import cn.torvalor.H5WebActivity
import cn.torvalor.HomeActivity
import cn.torvalor.WebPageActivity
import cn.torvalor.TorvalorApplication
import cn.torvalor.ads.MusicPlayerManager
import cn.torvalor.module.activity.RedPacketSendActivity
import cn.torvalor.module.part2.activity.AngelRoomActivity
import cn.torvalor.module.part2.activity.RoomChatActivity
import cn.torvalor.module.part2.activity.VoiceRoomActivity3
import cn.torvalor.module.pk.PkRoomActivity
import cn.torvalor.module.sing.SingRoomActivity
import cn.torvalor.utils.AppConfig

import app.auction.AuctionRoomActivity

import org.libpag.PAGView

/**
 * @description ：全局广播弹框的基类
 */
abstract class BroadcastOverlayView : FrameLayout, BroadcastPlayable {
    /**
     * Screen types 1 to 3 and animator types 0 and 1 are separate sets of values, so full_screen
     * and pag_animator_type both being 1 does not clash.
     */
    companion object {
        //全屏
        const val full_screen = 1

        //上半屏
        const val top_half_screen = 2

        //下半屏
        const val bottom_half_screen = 3

        //唯美动画
        const val pag_animator_type = 1

        //普通属性动画
        const val normal_animator_type = 0
    }

    /**
     * Only one listener is held; it hears start and end events from the callbacks, the fallback
     * timer and detach, and is cleared on detach.
     */
    private var animationEndListener: AnimationEndListener? = null

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attr,
        defStyle
    )

    override fun doAnimator() {
        var activity: Activity? = TorvalorApplication.getTopActivity()
       // While a web page, red packet or room chat screen is on top, the activity beneath it is
       // used as the host instead. The code takes the second-to-last entry of the activities list,
       // so with three entries it picks index 1.
       if (activity is WebPageActivity || activity is H5WebActivity
            || activity is RedPacketSendActivity || activity is RoomChatActivity
        ) {
           if (TorvalorApplication.activities != null && !(TorvalorApplication.activities
                    ?.isEmpty()!!) && (TorvalorApplication.activities?.size ?: 0) >= 2
           ) {
               activity = TorvalorApplication.activities
                   ?.get((TorvalorApplication.activities?.size ?: 0) - 2)
            }
        }
        // With a count of zero or less, nothing is attached or played.
        val count = ActivityTrackingApp.ACTIVE_ACTIVITY_COUNT
        if (count <= 0) {
            return
        }
        // Hosts outside this list, or ones that are finishing or destroyed, get no broadcast at
        // all.
        if (activity != null && (activity is HomeActivity || activity is VoiceRoomActivity3 || activity is AuctionRoomActivity
                    || activity is AuctionRoomActivity || activity is AngelRoomActivity
                    || activity is SingRoomActivity || activity is PkRoomActivity)
            && !activity.isFinishing && !activity.isDestroyed
        ) {
            //只有这几个房间播放动画
            val contentParent =
                activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)
            val lp = LayoutParams(
                LayoutParams.MATCH_PARENT,
                initHeight()
            )
            lp.topMargin = initMarginTop()
            //不允许同两个广播同时出现的情况
            if (parent == null) {
                contentParent?.apply {
                    addView(this@BroadcastOverlayView, lp)
                }
                // Stays 0 when no animator or PAG view is supplied, so the fallback then fires
                // after 30 s.
                var animatorTime: Long = 0
                if (initAnimatorType() == normal_animator_type) {
                    val animator = initAnimation()
                    animatorTime = animator?.duration ?: 0
                    animator?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            setAnimationStatus(true)
                            animationEndListener?.onAnimationStart(this@BroadcastOverlayView)
                        }

                        // On a normal end, the next broadcast for this screen type is requested
                        // first, and then the children and this view are removed from the content
                        // frame.
                        override fun onAnimationEnd(animator: Animator) {
                            setAnimationStatus(false)
                            animationEndListener?.onAnimationEnd(this@BroadcastOverlayView)
                            WorldBroadcastManager.tryShowBroadcast(initScreenType())
                            removeAllViews()
                            contentParent?.apply { removeView(this@BroadcastOverlayView) }
                        }

                        // Cancel only clears the flag and notifies; it neither removes the view
                        // nor requests the next broadcast.
                        override fun onAnimationCancel(animator: Animator) {
                            setAnimationStatus(false)
                            animationEndListener?.onAnimationEnd(this@BroadcastOverlayView)
                        }

                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    animator?.start()
                } else if (initAnimatorType() == pag_animator_type) {
                    val pagView = initPagView()
                    // PAGView.duration() is in microseconds while postDelayed expects
                    // milliseconds, so this value is added to the 30 * 1000 ms delay in a
                    // different unit.
                    animatorTime = pagView?.duration() ?: 0

                    pagView?.addListener(object : PAGView.PAGViewListener {
                        override fun onAnimationStart(pagView: PAGView) {
                            setAnimationStatus(true)
                            // Only the PAG path plays a sound, taken from initAnimVoice at start
                            // time.
                            playEffect(initAnimVoice())
                            animationEndListener?.onAnimationStart(this@BroadcastOverlayView)
                        }

                        override fun onAnimationEnd(pagView: PAGView) {
                            animationEndListener?.onAnimationEnd(this@BroadcastOverlayView)
                            setAnimationStatus(false)
                            WorldBroadcastManager.tryShowBroadcast(initScreenType())
                            removeAllViews()
                            contentParent?.apply { removeView(this@BroadcastOverlayView) }
                        }

                        override fun onAnimationCancel(pagView: PAGView) {
                            setAnimationStatus(false)
                            animationEndListener?.onAnimationEnd(this@BroadcastOverlayView)
                        }

                        override fun onAnimationRepeat(pagView: PAGView) {}
                        override fun onAnimationUpdate(pagView: PAGView) {}
                    })
                    pagView?.play()
                }
                // Fallback removal at animation length plus 30 s if the view is still shown; a 5 s
                // animation gives 35 s. View.getHandler is null while detached, so the timer is
                // posted only when attached. It is tagged with this view, as the handler is the
                // window's.
                if (isAttachedToWindow) {
                    HandlerCompat.postDelayed(handler, {
                        // If the view has already been removed by a normal end, isShown is false
                        // and the fallback does nothing.
                        if (isShown) {
                            animationEndListener?.onAnimationEnd(this@BroadcastOverlayView)
                            setAnimationStatus(false)
                            removeAllViews()
                            contentParent?.apply { removeView(this@BroadcastOverlayView) }
                        }
                    }, this@BroadcastOverlayView, animatorTime + 30 * 1000)
                }
            }
        }
    }

    /**
     * Asks the subclass for its animator or PAG view again on each call; any type other than
     * normal_animator_type is checked through the PAG view.
     */
    override fun isPlayingAnim(): Boolean {
        if (initAnimatorType() == normal_animator_type) {
            val animator = initAnimation()
            if (animator != null && animator.isRunning) {
                return true
            }
        } else {
            val pagView = initPagView()
            if (pagView != null && pagView.isPlaying) {
                return true
            }
        }
        return false
    }

    override fun isVisibleToUser(): Boolean {
        // All three checks must hold; isShown also needs every ancestor to be visible.
        return isAttachedToWindow && visibility == VISIBLE && isShown
    }

    private fun playEffect(musicName: String?) {
        // Null or empty names play nothing; otherwise the name is appended to AppConfig.CND_MUSIC
        // to form the address passed to MusicPlayerManager.
        if (StringUtils.isNotEmpty(musicName)) {
            MusicPlayerManager.getInstance()
                .playMusic(String.format("%s%s", AppConfig.CND_MUSIC, musicName), 5, true)
        }
    }

    /**
     * 设置动画状态
     */
    private fun setAnimationStatus(animating: Boolean) {
        // Any screen type outside 1 to 3 falls back to the top-half flag.
        if (initScreenType() == full_screen) {
            //全屏
            WorldBroadcastManager.fullScreenAnimating.set(animating)
        } else if (initScreenType() == top_half_screen) {
            //上半屏
            WorldBroadcastManager.topHalfScreenAnimating.set(animating)
        } else if (initScreenType() == bottom_half_screen) {
            //下半屏
            WorldBroadcastManager.bottomHalfScreenAnimating.set(animating)
        } else {
            WorldBroadcastManager.topHalfScreenAnimating.set(animating)
        }
    }

    /**
     * 初始化根布局的位置
     */
    abstract fun initScreenType(): Int

    /**
     * 初始化根布局的顶部边距
     */
    abstract fun initMarginTop(): Int

    /**
     * 设置根布局的高度
     */
    abstract fun initHeight(): Int

    /**
     * 获取pag动画View
     */
    abstract fun initPagView(): PAGView?

    /**
     * 获取播放音效
     */
    abstract fun initAnimVoice(): String?

    /**
     * 属性动画实例化
     */
    abstract fun initAnimation(): Animator?

    /**
     * 动画类型
     */
    abstract fun initAnimatorType(): Int

    /**
     * onAnimationEnd can arrive from a normal end, a cancel, the fallback timer and detach, so it
     * may be called more than once for one broadcast.
     */
    interface AnimationEndListener {
        fun onAnimationStart(view: BroadcastOverlayView)
        fun onAnimationEnd(view: BroadcastOverlayView)
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setAnimationEndListener(animationEndListener: AnimationEndListener) {
        this.animationEndListener = animationEndListener
    }

    /**
     * Removing the listeners before cancel keeps onAnimationCancel from notifying again. Clearing
     * this view's messages from the window's handler also drops the pending fallback timer.
     */
    override fun onDetachedFromWindow() {
        // The listener is notified before it is cleared, so the current listener still hears the
        // end when the view is removed.
        animationEndListener?.onAnimationEnd(this)
        animationEndListener = null
        // Clears the manager's busy flag even when the view is detached in the middle of playback.
        setAnimationStatus(false)
        if (initAnimation() != null) {
            initAnimation()?.removeAllListeners()
            initAnimation()?.cancel()
        }
        if (initPagView() != null) {
            initPagView()?.stop()
        }
        handler.removeCallbacksAndMessages(this)
        super.onDetachedFromWindow()
    }

}
