/*
 * Shows a gift image and how many are still needed, fading in when first shown and hiding itself 5
 * seconds later. setViewData is the only entry point: it filters out repeated totals using
 * currentGiftCnt and posts hideRunnable on the shared MainHandler. The view removes that runnable
 * when it is detached from the window.
 */
package cn.torvalor.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cl.base.GiftInfo2

import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.loadNormalImage
import cn.torvalor.utils.MainHandler

import com.ixvafen.qianshou.R

/**
 * 功能：礼物信息展示
 */
class GiftRemainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "DK"
    }

    private val interpolator = LinearInterpolator()

    private var normalNumTv: TextView? = null

    private var beautyIv: ImageView? = null

    /**
     * Holds the last totalMont applied; it is the key setViewData uses to skip repeats.
     */
    var currentGiftCnt: Int = 0

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL

        val view = LayoutInflater.from(context).inflate(R.layout.layout_hgvila, this, true)

        normalNumTv = view.findViewById(R.id.left_cnt_tv)
        beautyIv = view.findViewById(R.id.gift_iv)
    }

    /**
     * Stored as a field so the same instance can be removed from MainHandler later.
     */
    private val hideRunnable = Runnable { visibility = GONE }

    fun setViewData(gift: GiftInfo2?, giftCnt: Int, totalMont: Int) {
        // Hiding here leaves currentGiftCnt as it was, so a later call with that same total still
        // returns early at the next check.
        if (giftCnt <= 0) {
            visibility = GONE
            return
        }
        // A repeated total ignores the call even when giftCnt has changed, e.g. totals 10 then 10
        // with counts 3 then 2 keep showing 3.
        if (currentGiftCnt == totalMont) return

        currentGiftCnt = totalMont

        beautyIv?.let { it.loadNormalImage(AppConfig.CND_GIFT + gift?.img) }
        normalNumTv?.text = String.format("还差%s个", giftCnt.toString())

        // While the view is already visible, only the image and text refresh, and the hide timer
        // from the first show keeps running.
        if (visibility == VISIBLE) return

        // Fades from 0 to 1 over 300 ms; if the fade is cancelled, alpha is forced to 1 so the
        // view doesn't stay partly transparent.
        alpha = 0F
        animate().setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                alpha = 1f
            }
        }).alpha(1F).setDuration(300L).setInterpolator(interpolator).start()
        visibility = VISIBLE

        // Removing first keeps at most one pending hide, restarting the 5 s count.
        MainHandler.removeCallbacks(hideRunnable)
        MainHandler.postDelayed(hideRunnable, 5000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending hide so it doesn't run after the view has left the window.
        MainHandler.removeCallbacks(hideRunnable)
    }
}
