/*
 * Abstract manager for combo gift sending built around one CircleProgressView created at
 * construction, which subclasses attach through addContentView. Tapping that view, throttled to
 * 300 ms, calls countStart(true), which fires continuousClick and starts the progress, then plays
 * a short scale pulse. When the progress ends, the view removes itself from its parent, reports
 * false to continuousDeliveryEvent and calls the subclass's countEnd. reset and destroy clear the
 * view and animation and write combo flags on the shared ComboGiftHelper object.
 * checkDiamondEnough compares the stored diamond balance with the gift price, using the discount
 * price only inside the discount window.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout

import cl.base.GiftInfo2
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.GiftPackageAdapter
import cn.torvalor.adapter.GiftSelectAdapter
import cn.torvalor.views.CircleProgressView
import cn.torvalor.views.ComboGiftHelper

import com.ixvafen.qianshou.R

/**
 * 连击礼物管理器
 */
@Suppress("UNCHECKED_CAST")
abstract class ComboGiftController<T>(val context: Context?) {
    /**
     * Set in init, this is the single combo view that this controller adds to and removes from a
     * parent.
     */
    var giftCircleProgress: CircleProgressView? = null
    abstract fun countEnd()
    /**
     * Receives false whenever a combo ends, either from the progress end listener or from
     * resetPackage.
     */
    var continuousDeliveryEvent: ((Boolean) -> Unit)? = null
    /**
     * Built by initAnimation at construction and reused for every tap pulse.
     */
    private var scaleAnimation: ScaleAnimation? = null
    var continuousClick: (() -> Unit)? = null
    /**
     * Only written by bottomContinuousClick, for subclasses to read.
     */
    var currentChatSpeaker: SpeakerInfo? = null

    /**
     * The tap handler passes true, so continuousClick fires only for a tap; a call with false
     * restarts the progress without notifying.
     */
    open fun countStart(isClick: Boolean) {
        if (isClick) {
            continuousClick?.invoke()
        }
        giftCircleProgress?.start()
    }

    /**
     * Plays the shared scale pulse on the combo view; nothing happens while the view is null.
     */
    internal fun startAni() {
        giftCircleProgress?.startAnimation(scaleAnimation)
    }

    private fun initAnimation() {
        // Scales from 90% to 100% on both axes around the view's own center (pivot 0.5, 0.5),
        // taking 100 ms.
        scaleAnimation = ScaleAnimation(
                0.9F, 1.0F,
                0.9F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 100
        }
    }

    init {
        // The view is built first because the end listener and the click handler below both refer
        // to giftCircleProgress.
        giftCircleProgress = CircleProgressView(context).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.res_m0dyqjyn)
            reset()

            // On completion the view detaches, notifies false, lets the subclass run countEnd, and
            // then drops any running pulse.
            setEndListener {
                removeCountView(giftCircleProgress)
                continuousDeliveryEvent?.invoke(false)
                countEnd()
                giftCircleProgress?.clearAnimation()
            }
        }

        giftCircleProgress?.setOnClickListener { v: View ->
            if (EventUtil.isFastClick("${v.id}", 300)) return@setOnClickListener

            // Reacts only when the tapped view is still the current combo view.
            if (v == giftCircleProgress) {
                countStart(true)
                startAni()
            }
        }
        initAnimation()
    }


    open fun updateCountNum(data: T?) = Unit

    open fun onViewAttachedStatus(norVH: GiftSelectAdapter.GiftNorVH, isAttach: Boolean) = Unit
    open fun onPackageViewAttachedStatus(norVH: GiftPackageAdapter.PackageNorVH, isAttach: Boolean) = Unit
    open fun bottomContinuousClick(mCurSelectGift: T?, chatSpeaker: SpeakerInfo) {
        currentChatSpeaker = chatSpeaker
    }

    abstract fun startCountGift(view: View?, data: T?)

    open fun clearComboViewStatus() {}

    /**
     * Does nothing when the target is null or has no ViewGroup parent.
     */
    open fun removeCountView(removeTargetView: CircleProgressView?) {
        val vg: ViewGroup? = removeTargetView?.parent as? ViewGroup
        if (vg != null && removeTargetView != null) {
            vg.removeView(removeTargetView)
        }
    }

    /**
     * Adds the combo view at MATCH_PARENT only when it has no parent yet, because adding a view
     * that already has a parent throws IllegalStateException.
     */
    fun ViewGroup.addContentView() {
        giftCircleProgress?.run {
            if (parent == null) this@addContentView.addView(
                    this,
                    FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            )
        }
    }


    fun resetPackage() {
        // Clears the package combo flag and also reports false to continuousDeliveryEvent, so
        // listeners see the combo as over.
        ComboGiftHelper.isComboPackageGift = false
        giftCircleProgress?.reset()
        scaleAnimation?.cancel()
        giftCircleProgress?.clearAnimation()
        continuousDeliveryEvent?.invoke(false)

    }

    // 重置单个礼物连击
    fun resetGift() {
        ComboGiftHelper.isComboGift = false
    }

    // 重置
    fun reset() {
        // resetPackage repeats the view reset and animation cancel. reset then clears both combo
        // flags and finally marks isResetComboStatus as true.
        giftCircleProgress?.reset()
        scaleAnimation?.cancel()
        giftCircleProgress?.clearAnimation()
        resetPackage()
        resetGift()
        ComboGiftHelper.isResetComboStatus = true
    }

    fun destroy() {
        // The end listener is detached first, so a later completion no longer removes the view or
        // calls countEnd. isResetComboStatus ends false, undoing the true set by reset.
        giftCircleProgress?.setEndListener(null)
        reset()
        ComboGiftHelper.isResetComboStatus = false
    }

    fun checkDiamondEnough(gift: GiftInfo2?): Boolean {
        // Returns false for a null context or gift, and also when parsing the discount times
        // throws.
        if (context == null || gift == null) return false
        try {
            val mySelfDiamond = SpUtils.getInt(context, "diamond")
            // 是否有满足条件的折扣礼物
            if (StringUtils.isNotEmpty(gift.discountEnd) && StringUtils.isNotEmpty(gift.discountStart)) {
                val discountEnd = gift.discountEnd.toLong()
                val discountStart = gift.discountStart.toLong()
                val now = System.currentTimeMillis()
                // Both bounds are compared with currentTimeMillis and are inclusive. For example,
                // with a balance of 80, a discountDiamond of 50 and a diamond price of 100, the
                // result is true inside the window and false outside it.
                val isDiscount = now in discountStart..discountEnd
                // 有折扣且在折扣时间内
                if (isDiscount) {
                    // 钻石是否足够
                    if (mySelfDiamond < gift.discountDiamond) {
                        return false
                    }
                } else {
                    // 钻石是否足够
                    if (mySelfDiamond < gift.diamond) {
                        return false
                    }
                }
            } else {
                // 钻石是否足够
                if (mySelfDiamond < gift.diamond) {
                    return false
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * True only when the context implements RoomSpeakerState and reports that speaker as in the
     * room.
     */
    fun isInRoom(chatSpeaker: SpeakerInfo) =
            context is RoomSpeakerState && context.isInRoomByUid(chatSpeaker)

}
