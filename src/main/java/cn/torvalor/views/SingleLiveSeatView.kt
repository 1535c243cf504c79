/*
 * A single seat that switches between an empty state showing its seat number and a speaker state
 * with an avatar, a row of top avatars and a wave animation. The hidden state is made INVISIBLE
 * rather than GONE, so it keeps its layout space when the seat switches between states.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cl.app.utils.AnimUtils
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class SingleLiveSeatView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Built once in initView and reused by every start and stop of the wave.
     */
    private lateinit var mWaveAnimation: AnimationSet

    private fun initView() {
        if (isInEditMode) return
        setBackgroundResource(R.drawable.res_k5wkfcrg)
        mWaveAnimation = AnimUtils.getWaveAnimation(1.5f, 1.5f)
        LayoutInflater.from(context).inflate(R.layout.layout_r67ges, this)
    }

    /**
     * The index defaults to 1 and is shown as plain text, so bindEmptyLayout(3) displays "3".
     */
    fun bindEmptyLayout(index: Int = 1) {
        findViewById<ConstraintLayout>(R.id.cl_ktvSingleLive_emptyContainer).visibility =
            View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_ktvSingleLive_speakerContainer).visibility =
            View.INVISIBLE
        findViewById<TextView>(R.id.tv_ktvSingleLive_emptySort).text = index.toString()
    }

    /**
     * Binds fixed data rather than arguments: the avatar and the two top-avatar entries get empty
     * strings, and then the wave starts.
     */
    fun bindSpeakerData() {
        findViewById<ConstraintLayout>(R.id.cl_ktvSingleLive_emptyContainer).visibility =
            View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.cl_ktvSingleLive_speakerContainer).visibility =
            View.VISIBLE
        ImageUtils.showCircleImage(context, findViewById<ImageView>(R.id.iv_ktvSingleLive_avatar), "", 1)

        val datas = arrayListOf<String>()
        datas.add("")
        datas.add("")
        findViewById<TopAvatarsView>(R.id.cl_ktvSingleLive_roomTopAvatar).bindData(datas)
        startWaveAnim()
    }

    /**
     * 开启波浪动画
     */
    private fun startWaveAnim() {
        // The animation is attached before the wave view is made visible.
        findViewById<View>(R.id.view_ktvSingleLive_wave).animation = mWaveAnimation
        findViewById<View>(R.id.view_ktvSingleLive_wave).visibility = View.VISIBLE
    }

    /**
     * 关闭波浪动画
     */
    private fun stopWaveAnim() {
        // Cancels the shared AnimationSet before hiding the wave, so a later start reuses the same
        // object.
        mWaveAnimation.cancel()
        findViewById<View>(R.id.view_ktvSingleLive_wave).visibility = View.INVISIBLE
    }


}
