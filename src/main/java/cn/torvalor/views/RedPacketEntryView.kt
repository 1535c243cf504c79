/*
 * Shows a red-packet entry widget: a container with the sender's circular avatar, a countdown
 * label and a small packet icon whose tap is passed to OnRedPacketAction. onReceiveRedPacket
 * animates mIvRedPacketAnim from near the bottom centre of the window towards pos and reveals the
 * container. The running AnimatorSet is kept so that detaching the view can cancel it and drop the
 * callback.
 */
package cn.torvalor.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cl.app.utils.AnimUtils
import cl.app.utils.DrawableBuilder
import cl.app.utils.StringUtils
import cn.torvalor.bean.RedPacketMessageBean
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class RedPacketEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var mRlRedContainer: View? = null
    /**
     * Not looked up in initView; it is only ever assigned from outside this class.
     */
    var mIvRedPacketAnim: ImageView? = null
    /**
     * Target x in [0] and y in [1] for the flying animation; both stay 0, because nothing in this
     * class writes to them.
     */
    private val pos = intArrayOf(0, 0)

    //頭像
    private var mIvSendHeadImg: ImageView? = null
    private var mSmallPacket: SmallRedPacketView? = null

    //倒計時時間
    private var mTvRedPacketCountDownTime: TextView? = null
    var redPacketAction: OnRedPacketAction? = null
    private var animatorSet: AnimatorSet? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_5cy246, this, true)
        mRlRedContainer = findViewById(R.id.rl_redPacket_container)
        mSmallPacket = findViewById(R.id.small_smallPacket)
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag)
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime)
        // Gives the countdown label a filled background whose corners are rounded by 6 dp,
        // converted to pixels.
        mTvRedPacketCountDownTime?.background = DrawableBuilder.backGroundColor(
            Color.parseColor("#FFDE6A")
        ).setAllRoundDp(StringUtils.Dp2Px(context, 6f)).build()
        mSmallPacket?.setOnClickListener(this)
    }

    /**
     * 改變整個紅包容器View隱藏或顯示狀態
     */
    fun setMultiViewVisible(visible: Boolean) {
        mRlRedContainer?.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * 設置紅包顯示時間
     */
    fun setTimeText(time: String?) {
        // One exact value is replaced with a longer prompt label; any other text, null included,
        // is set as it is.
        if (time == "抢") {
            mTvRedPacketCountDownTime?.text = "速抢>"
        } else {
            mTvRedPacketCountDownTime?.text = time
        }
    }

    fun setViewData(event: RedPacketMessageBean?, isMulti: Boolean) {
        // A null event leaves the avatar unchanged but still updates the packet style.
        if (event != null) {
            ImageUtils.showCircleImage(
                context,
                mIvSendHeadImg,
                event.avatar,
                event.gender
            )
        }
        updateSmallPacketViewState(isMulti)
    }

    fun updateSmallPacketViewState(isMulti: Boolean) {
        // Style 1 is used for multiple packets and style 0 for a single one.
        if (isMulti) {
            mSmallPacket?.setImageStyle(1)
        } else {
            mSmallPacket?.setImageStyle(0)
        }
    }

    fun setViewState(visible: Boolean) {
        setMultiViewVisible(visible)
    }

    fun onReceiveRedPacket(onRedPacketEvent: RedPacketMessageBean) {
        // The start point is half the window width across and 100 px above the window's bottom
        // edge.
        val animatorSet = AnimUtils.generateTranslationAndAlphaAnim(mIvRedPacketAnim,
                DeviceUtils.getWindowWidth(context) / 2,
                pos[0],  //x坐标
                DeviceUtils.getWindowHeight(context) - 100,
                pos[1] //y坐标
        )
        // Kept in the field so onDetachedFromWindow can cancel the animation.
        this.animatorSet = animatorSet
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The flying image is visible only while the animation runs; a cancel leaves its
                // visibility as it was.
                mIvRedPacketAnim?.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                mIvRedPacketAnim?.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet?.start()
        // The container is shown at once, without waiting for the animation to finish.
        mRlRedContainer?.visibility = VISIBLE
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        // Only a tap on the small packet reaches the callback; a null view or any other id is
        // ignored.
        if (viewId != null && viewId == R.id.small_smallPacket) {
            redPacketAction?.onShowRedPacket()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the animation and clearing the callback stop a detached view from animating
        // further or calling back into its owner.
        animatorSet?.cancel()
        redPacketAction = null
    }

    interface OnRedPacketAction {
        fun onShowRedPacket()
    }

    companion object {
        const val TAG = "X"
    }
}
