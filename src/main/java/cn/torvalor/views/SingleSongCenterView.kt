/*
 * Shows the centre of a single-song room in one of three states chosen by switchStatusByType. The
 * states are empty; waiting, with the singer's avatar and a wait label; and singing, with the
 * avatar spinning and a wave pulsing behind it. initView inflates the layout, builds the shared
 * wave animation once and starts in the empty state. Only the singing state starts animations, and
 * the other two call stopWaveAnim, which cancels both the wave and the avatar rotation.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.AnimUtils

import cn.torvalor.utils.ImageUtils

import com.ixvafen.qianshou.R

import kotlinx.android.synthetic.main.layout_single_song_center.view.*

/**
 * 废弃
 */
@Deprecated("废弃")
class SingleSongCenterView : ConstraintLayout {

    // Built once and reused for every start; in edit mode initView returns early and it stays
    // unset.
    private lateinit var mWaveAnimation: AnimationSet

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_single_song_center, this)
        // Must exist before the switchStatusByType call below, because the empty state cancels it.
        mWaveAnimation = AnimUtils.getWaveAnimation(1.05f, 1.05f)
        switchStatusByType()
    }

    private fun animRotate() {
        // post waits for layout so the width and height are real; for example, a 200×200 px
        // container rotates around (100, 100).
        fl_singleSongCenter_avatarContainer.post {
            val centerX: Float = fl_singleSongCenter_avatarContainer.width / 2F
            val centerY: Float = fl_singleSongCenter_avatarContainer.height / 2F
            val rotateAnimation = RotateAnimation(0F, 360F, centerX, centerY)
            rotateAnimation.interpolator = LinearInterpolator()
            // Infinite repeats with a linear interpolator give a steady 360° turn every 3000 ms
            // until stopWaveAnim cancels it.
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.duration = 3000
            fl_singleSongCenter_avatarContainer.startAnimation(rotateAnimation)
        }
    }

    // Called with no arguments it shows the empty state; a status outside the three constants
    // changes nothing; avatar and gender are used only by the waiting and singing states.
    fun switchStatusByType(status: Int = TYPE_CENTER_SONG_EMPTY, avatar: String? = "", gender: Int = 1) {
        when (status) {
            TYPE_CENTER_SONG_EMPTY -> {
                fl_singleSongCenter_emptyContainer.visibility = View.VISIBLE
                fl_singleSongCenter_container.visibility = View.INVISIBLE
                stopWaveAnim()
            }
            TYPE_CENTER_SONG_WAIT -> {
                fl_singleSongCenter_emptyContainer.visibility = View.INVISIBLE
                fl_singleSongCenter_container.visibility = View.VISIBLE
                tv_singleSongCenter_wait.visibility = View.VISIBLE
                stopWaveAnim()
                ImageUtils.showCircleImage(context, iv_singleSongCenter_avatar, avatar, gender)
            }
            TYPE_CENTER_SONG_ING -> {
                fl_singleSongCenter_emptyContainer.visibility = View.INVISIBLE
                fl_singleSongCenter_container.visibility = View.VISIBLE
                tv_singleSongCenter_wait.visibility = View.INVISIBLE
                ImageUtils.showCircleImage(context, iv_singleSongCenter_avatar, avatar, gender)
                // Each entry into the singing state starts a new rotation, which replaces any
                // animation already on the container.
                animRotate()
                startWaveAnim()
            }
        }
    }

    private fun startWaveAnim() {
        // The animation is only attached and the wave made visible; cancelling is left to
        // stopWaveAnim.
        view_singleSongCenter_wave.animation = mWaveAnimation
        view_singleSongCenter_wave.visibility = View.VISIBLE
    }

    private fun stopWaveAnim() {
        mWaveAnimation.cancel()
        // The container has no animation until the singing state has run at least once, hence the
        // null check.
        if (fl_singleSongCenter_avatarContainer.animation != null) {
            fl_singleSongCenter_avatarContainer.animation.cancel()
        }
        view_singleSongCenter_wave.visibility = View.INVISIBLE
    }

    companion object {
        const val TYPE_CENTER_SONG_EMPTY = 0
        const val TYPE_CENTER_SONG_WAIT = 1
        const val TYPE_CENTER_SONG_ING = 2
    }
}
