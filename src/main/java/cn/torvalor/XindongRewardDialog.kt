/*
 * Shows a centred, dimmed dialog that announces a reward amount and lets the user claim it.
 * newInstance stores the reward. initView fills in the amount and its unit, and wires the confirm
 * and close views to one debounced click listener. Confirming sends the claim through ApiRequester
 * and closes the dialog at once. The request's Observer reports the outcome by toast and marks the
 * reward received on success.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cl.base.AppConfig2
import cl.base.BaseDialogFragment
import cn.torvalor.bean.BaseResponse
import cn.torvalor.mvp.ApiRequester
import cn.torvalor.utils.ErrorParser
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.showToastMsg
import com.ixvafen.qianshou.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class XindongRewardDialog : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(reward: AppConfig2.XindongReward?): XindongRewardDialog {
            val dialog = XindongRewardDialog()
            dialog.reward = reward
            return dialog
        }
    }




    /**
     * Set only by newInstance; initView dismisses the dialog when it is null.
     */
    private var reward : AppConfig2.XindongReward? = null


    private var userModel: ApiRequester? = null

    override fun initView(view: View) {
        if (reward == null) {
            dismissAllowingStateLoss()
            return
        }
        val amountTv = view.findViewById<TextView>(R.id.amount_tv)
        val unitTv = view.findViewById<TextView>(R.id.unit_tv)
        val confirmTv = view.findViewById<TextView>(R.id.confirm_tv)
        val closeIv = view.findViewById<ImageView>(com.push.R.id.close_iv)

        val value = reward?.amount ?: 0
        // showType 1 shows the raw number, so amount 520 shows "520", with the unit 玫瑰. Any other
        // type is passed through formatMoney and given the unit 现金.
        if (reward?.showType == 1) {
            amountTv.text = value.toString()
        } else {
            amountTv.text = StringUtils.formatMoney(value, "", false)
        }
        unitTv.text = if (reward?.showType == 1) "玫瑰" else "现金"

        userModel = ApiRequester()
        // One listener serves both views, and the debounce key is the clicked view's id.
        val listener = View.OnClickListener { view ->
            // Ignore repeated clicks within 500 ms
            if (EventUtil.isFastClick(view.id.toString(), 500L)) {
                return@OnClickListener
            }
            if (view == confirmTv) {
                getXindongReward()
                // The dialog is dismissed without waiting for the request, so the result reaches
                // the user only as a toast.
                dismissAllowingStateLoss()
            } else if (view == closeIv) {
                dismissAllowingStateLoss()
            }
        }
        val views = arrayOf<View?>(confirmTv, closeIv)
        for (view2 in views) {
            view2?.setOnClickListener(listener)
        }
    }

    fun getXindongReward() {
        userModel?.getXindongReward(object : Observer<BaseResponse> {
            override fun onError(e: Throwable) {
                "领取失败，请稍后重试".showToastMsg()
            }

            override fun onNext(result: BaseResponse) {
                // Error 0 means success. The received flag is set on the same reward object passed
                // to newInstance, so a caller still holding that object sees the change.
                if (result.error == 0) {
                    "领取成功".showToastMsg()
                    reward?.setIsReceived(true)
                } else {
                    // ErrorParser turns a non-zero code into text; when it returns null, no toast
                    // is shown.
                    val message = ErrorParser.parseError(result.error)
                    if (message != null) {
                        message.showToastMsg()
                    }
                }
            }

            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_rc3hev
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
        return 0.7f
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getDialogWidth(): Int {
        // If the display is 1080 pixels wide and dip2Pixel(60f) returns 180, the dialog is 900
        // pixels wide.
        return ScreenUtils.getDisplayWidth() - StringUtils.dip2Pixel(60f)
    }
}
