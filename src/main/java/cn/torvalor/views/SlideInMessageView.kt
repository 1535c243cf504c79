/*
 * Shows one chat message in a banner that slides in from the right edge, stays about 3.5 s, then
 * slides out to the left and hides. setDataWithAnim drives the animated path, while setData shows
 * the message at once with no timer. The shared delayRunnable on MainHandler starts the exit, and
 * a new message that arrives while the banner shows pushes that deadline back instead of replaying
 * the entrance. A tap anywhere on the banner reports the current message's uid to the registered
 * OnHeadClickHandler.
 */
package cn.torvalor.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import cl.app.utils.ScreenUtils
import cn.torvalor.adapter.NameMessageViewHolder
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.utils.MainHandler
import com.ixvafen.qianshou.R

class SlideInMessageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var roomTextMsgViewHolder: NameMessageViewHolder? = null

    private var chatMessage : ChatMessage2 ?= null

    private var tempAnimatorIn: ObjectAnimator? = null

    private var tempAnimatorOut: ObjectAnimator? = null

    init {
        initView(context)
    }

    private var onHeadClickHandler: OnHeadClickHandler? = null

    private fun initView(context: Context) {
        // Starts hidden; only setData and setDataWithAnim make it visible.
        visibility = GONE
        val view = LayoutInflater.from(context).inflate(R.layout.layout_h1oi5k, this, true)
        roomTextMsgViewHolder = NameMessageViewHolder(view)
        view.setOnClickListener {
            // Sends an empty string when no message has been bound yet.
            onHeadClickHandler?.onJumpWordMsgAct(chatMessage?.uid ?: "")
        }

    }

    fun setOnHeadClickHandler(onHeadClickHandler: OnHeadClickHandler) {
        this.onHeadClickHandler = onHeadClickHandler
    }

    fun setData(chatMessage: ChatMessage2) {
        if (visibility != VISIBLE) this@SlideInMessageView.visibility = VISIBLE
        // Clears any offset left by an interrupted slide so the banner sits in its normal place.
        translationX = 0f
        roomTextMsgViewHolder?.setData(chatMessage)
        this.chatMessage = chatMessage
    }

    fun setDataWithAnim(chatMessage: ChatMessage2) {
        roomTextMsgViewHolder?.setData(chatMessage)
        this.chatMessage = chatMessage

        // Cancelling a running exit fires its cancel listener, which sets GONE, so the check below
        // takes the slide-in branch and a message that arrives mid-exit enters again from the
        // right edge.
        tempAnimatorOut?.cancel()
        tempAnimatorOut = null
        if ( visibility == View.VISIBLE ){
            // The banner is already showing, so the 3500 ms countdown restarts and the new message
            // gets the full display time.
            MainHandler.removeCallbacks(delayRunnable)
            MainHandler.postDelayed(delayRunnable, 3500)
        }else{
            if (visibility != VISIBLE) {
                this@SlideInMessageView.visibility = VISIBLE
            }
            setLayerType(LAYER_TYPE_HARDWARE, null)  //开启GPU加速
            // Starts one display width to the right, for example 1080 px on a screen 1080 px wide,
            // and moves to 0 over 500 ms.
            ObjectAnimator.ofFloat(this,
                "translationX",
                ScreenUtils.getDisplayWidth().toFloat(),
                0f).apply {
                this@SlideInMessageView.tempAnimatorIn = this
                interpolator = LinearInterpolator()
                duration = 500
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The hardware layer lasts only while the entrance runs and is dropped on
                        // both end and cancel.
                        setLayerType(LAYER_TYPE_NONE, null)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        setLayerType(LAYER_TYPE_NONE, null)
                    }
                })
                start()
                // The countdown starts with the entrance, so the message sits fully in place for
                // about 3 s.
                MainHandler.postDelayed(delayRunnable, 3500)
            }
        }
    }

    private val delayRunnable = Runnable { startRemoveAnim() }

    private fun startRemoveAnim() {
        // Moves left by the view's own width, ending just past its left edge, over 600 ms.
        ObjectAnimator.ofFloat(this,"translationX", 0f,-width.toFloat()).apply {
            this@SlideInMessageView.tempAnimatorOut = this
            duration = 600
            interpolator = LinearInterpolator()
            // Hides on both end and cancel, so an interrupted exit also leaves the view GONE.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@SlideInMessageView.visibility = GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    this@SlideInMessageView.visibility = GONE
                }
            })
            start()
        }
    }

    /**
     * Jumps an entrance that has started straight to its final position instead of leaving it
     * mid-slide.
     */
    private fun releaseAni() {

        if (tempAnimatorIn?.isStarted == true) {
            tempAnimatorIn?.end()
            tempAnimatorIn = null
        }

    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending exit so it cannot run after the view leaves the window.
        MainHandler.removeCallbacks(delayRunnable)
        releaseAni()
    }

    interface OnHeadClickHandler {
        /**
         * The default body does nothing, so implementers need not override it.
         */
        fun onJumpWordMsgAct(uid: String) {}
    }


    companion object {
        const val TAG = "EA"
    }
}
