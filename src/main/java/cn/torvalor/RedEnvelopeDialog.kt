/*
 * Shows a red-envelope reward dialog for one ticket. Tapping open calls useBackTicket through
 * AppApiRepository, and the returned AwardInfo fills the prize amount, unit, description and
 * action image. The envelope top then flies up and the prize area appears. isBackReward picks
 * between two flows that differ in title, texts and what the action and bottom buttons do. In the
 * back-reward flow, AppConfigStore.awardKeys holds pending tickets, and each opened ticket is
 * removed. When hasBackTickNext is 1 and keys remain, the action button opens the next ticket in
 * place through showNextRed.
 */
package cn.torvalor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cl.base.AwardInfo
import cl.base.BaseDialogFragment
import cl.app.utils.StringUtils
import cn.torvalor.module.part3.activity.ExchangeActivity
import cn.torvalor.module.part4.activity.RealNameActivity
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.showDialogFrag
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.getViewModelStoreOwner
import com.ixvafen.qianshou.R

class RedEnvelopeDialog : BaseDialogFragment() {
    var isBackReward: Boolean = false
    private var ticket: String? = null
    private var userModel: AppApiRepository? = null
    /**
     * Set by fetchData and cleared only in showNextRed, so after one request openRed does nothing
     * until showNextRed moves on to the next ticket.
     */
    private var isLoading: Boolean = false

    private var titleRedTv: TextView? = null
    private var contentClView: View? = null
    private var redTopCl: View? = null
    private var desc_tv: TextView? = null
    private var close_iv: ImageView? = null
    private var action_iv: ImageView? = null
    private var bottom_ll: View? = null
    private var open_iv: View? = null
    private var bottom_desc_tv: TextView? = null
    private var prize_ll: View? = null
    private var prize_tv: TextView? = null
    private var prize_sub_tv: TextView? = null


    companion object {
        @JvmStatic
        fun newInstance(backReward: Boolean, ticketKey: String): RedEnvelopeDialog {
            return RedEnvelopeDialog().apply {
                this.isBackReward = backReward
                this.ticket = ticketKey
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_cuv0v0
    }

    override fun initView(view: View) {
        // With no ticket there is nothing to redeem, so the dialog closes before any view is bound
        // or any listener is set.
        if (StringUtils.isEmpty(ticket)) {
            dismissAllowingStateLoss()
            return
        }

        // Resolved from the store owner found for the context. It stays null when there is no
        // context or owner, and then the useBackTicket and cancelRegisterTicket calls are skipped.
        userModel = context?.let { ctx ->
            getViewModelStoreOwner(ctx)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(
                    AppApiRepository::class.java
                )
            }
        }

        action_iv = view.findViewById(com.rallera.xindong.R.id.action_iv)
        bottom_ll = view.findViewById(R.id.bottom_ll)
        close_iv = view.findViewById(com.push.R.id.close_iv)
        desc_tv = view.findViewById(com.rallera.xindong.R.id.desc_tv)
        prize_ll = view.findViewById(R.id.prize_ll)
        val contentCl = view.findViewById<View>(R.id.content_cl)
        redTopCl = view.findViewById(R.id.red_top_cl)
        open_iv = view.findViewById(R.id.open_iv)
        val rootView = view.findViewById<View>(R.id.envelop_root_view)
        bottom_desc_tv = view.findViewById(R.id.bottom_desc_tv)
        prize_tv = view.findViewById(R.id.prize_tv)
        prize_sub_tv = view.findViewById(R.id.prize_sub_tv)
        titleRedTv = view.findViewById(R.id.title_red_tv)

        // Tapping outside the card dismisses the dialog. The empty listener on the card consumes
        // taps inside it so they do not reach the root.
        rootView.setOnClickListener { dismissAllowingStateLoss() }
        contentCl.setOnClickListener { }

        val clickListener = View.OnClickListener {
            if (EventUtil.isFastClick(it.id.toString(), 500L)) return@OnClickListener

            when (it) {
                action_iv -> {
                    // In the normal flow the dialog closes first. Users who pass the real-name
                    // check then get the share dialog, and the rest are sent to RealNameActivity.
                    if (!isBackReward) {
                        dismissAllowingStateLoss()
                        if (DeviceUtils.checkRealName(activity)) {
                            showShareDialog()
                        } else {
                            RealNameActivity.startActivity(activity)
                        }
                    } else {
                        val msgConfig = AppConfigStore.getInstance().msgConfig
                        // In the back flow with hasBackTickNext 1, the dialog stays open and loads
                        // the next ticket if any key remains (openRed has already removed the
                        // current one), and otherwise it just closes. Without that flag it closes
                        // and shows the share dialog.
                        if (msgConfig?.hasBackTickNext == 1) {
                            val keys = AppConfigStore.getInstance().awardKeys
                            if ((keys?.size ?: 0) > 0) {
                                showNextRed()
                            } else {
                                dismissAllowingStateLoss()
                            }
                        } else {
                            dismissAllowingStateLoss()
                            showShareDialog()
                        }
                    }
                }

                close_iv -> {
                    dismissAllowingStateLoss()
                }

                open_iv -> {
                    openRed(true)
                }

                bottom_desc_tv -> {
                    // Back-reward and real-named users go to ExchangeActivity. For others, this
                    // text is the give-up label set in openRed, so tapping it cancels the register
                    // ticket and closes the dialog.
                    if (isBackReward) {
                        ExchangeActivity.startActivity(activity)
                    } else {
                        if (DeviceUtils.checkRealName(it.context)) {
                            ExchangeActivity.startActivity(activity)
                        } else {
                            userModel?.cancelRegisterTicket()
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
        arrayOf<View?>(close_iv, action_iv, open_iv, bottom_desc_tv).forEach { it?.setOnClickListener(clickListener) }
        setViewData()
    }

    private fun setViewData() {
        titleRedTv?.text = if (isBackReward) "回归有礼" else "幸运红包"
    }

    fun openRed(isAnimation: Boolean) {
        fetchData {
            // The ticket is removed before the key-count checks below, so those checks see only
            // the tickets still pending.
            AppConfigStore.getInstance().removeAwardKey(ticket)

            // awardType 1 shows the formatMoney amount with the first unit. Any other type shows
            // awardFen divided by 10 with the second unit, so awardFen 50 shows 5.
            prize_tv?.text = if (it.awardType == 1)
                StringUtils.formatMoney(it.awardFen, null, false)
            else
                "${(it.awardFen / 10)}"
            prize_sub_tv?.text = if (it.awardType == 1) "元" else "朵"

            if (isBackReward) {
                desc_tv?.text = if (it.awardType == 1) "恭喜你获得现金红包" else "恭喜你获得${it.awardFen / 10}玫瑰"
                bottom_desc_tv?.text = if (it.awardType == 1) "可至玫瑰收益查看" else "可至我的玫瑰查看"

                val msgConfig = AppConfigStore.getInstance().msgConfig

                // The image is chosen by the same conditions the action click tests: one image
                // when another envelope follows, another for the last envelope, and the default
                // when there is no follow-up.
                if (msgConfig?.hasBackTickNext == 1) {
                    val keys = AppConfigStore.getInstance().awardKeys
                    if ((keys?.size ?: 0) > 0) {
                        action_iv?.setImageResource(R.drawable.res_74bm3svv)
                    } else {
                        action_iv?.setImageResource(R.drawable.res_h1tj5i8w)
                    }
                } else {
                    action_iv?.setImageResource(R.drawable.res_c4v58dn4)
                }

            } else {
                val isRealName = DeviceUtils.checkRealName(context)
                desc_tv?.text = if (isRealName) {
                    if (it.awardType == 1) "恭喜你获得现金红包" else "恭喜你获得${it.awardFen / 10}玫瑰"
                } else {
                    if (it.awardType == 1) "恭喜你获得现金红包" else "恭喜你获得${it.awardFen / 10}玫瑰"
                }

                bottom_desc_tv?.text = if (isRealName)
                    if (it.awardType == 1) "可至玫瑰收益查看" else "可至我的玫瑰查看"
                else
                    if (it.awardType == 1) "放弃现金红包" else "放弃${it.awardFen / 10}玫瑰"
                // Users without real-name get a different action image and the give-up bottom
                // text, which matches the bottom-click branch that cancels the ticket.
                action_iv?.setImageResource(if (isRealName) R.drawable.res_c4v58dn4 else R.drawable.res_phrfou72)
            }

            // Only the first opening animates. The top panel rises by its own measured height
            // while fading, and the prize views are revealed only after it ends. With isAnimation
            // false, as called from showNextRed, only the texts in the already visible views
            // change.
            if (isAnimation)
                startFlyUpFadeOutAnimation(
                    redTopCl,
                    -(redTopCl?.measuredHeight?.toFloat() ?: 0f),
                    dismiss = {
                        open_iv?.visibility = View.GONE
                        bottom_ll?.visibility = View.VISIBLE
                        prize_ll?.visibility = View.VISIBLE
                        desc_tv?.visibility = View.VISIBLE
                    })
        }
    }

    fun showNextRed() {
        val keys = AppConfigStore.getInstance().awardKeys
        // The first pending key becomes the new ticket. The method returns with nothing changed
        // when awardKeys is null.
        ticket = keys?.get(0)?:return
        // Clears the guard left by the previous request so that fetchData runs for the new ticket.
        isLoading = false
        openRed(false)
    }

    private fun fetchData(success: ((AwardInfo) -> Unit)? = null) {
        // A call is dropped while a request is marked in flight. On success the callback receives
        // the AwardInfo from useBackTicket.
        if (isLoading) return
        isLoading = true
        userModel?.useBackTicket(ticket, success)
    }

    fun showShareDialog() {
        val shareDialog= InviteShareDialog()
        // Shown on the current top activity, so it does not depend on this dialog, which the
        // callers dismiss just before.
        TorvalorApplication.getTopActivity()?.let { it.showDialogFrag(shareDialog) };
    }

    private fun startFlyUpFadeOutAnimation(
        view: View?,
        distance: Float = -200f,
        duration: Long = 800,
        dismiss: (() -> Unit)? = null
    ) {

        // 上升动画
        val translationAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, distance)

        // 渐隐动画
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)

        // 动画集合
        val animatorSet = AnimatorSet().apply {
            playTogether(translationAnimator, alphaAnimator)
            this.duration = duration
            interpolator = AccelerateInterpolator()
        }

        // 动画结束隐藏
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // GONE removes the faded panel from layout and from touch handling before the
                // callback reveals the prize views.
                view?.visibility = View.GONE
                dismiss?.invoke()
            }
        })
        animatorSet.start()
    }

    override fun getDimAmount(): Float = 0.5f

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
