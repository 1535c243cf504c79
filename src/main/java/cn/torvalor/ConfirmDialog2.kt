/*
 * Shows a centered confirmation dialog that cannot be cancelled by back press or outside touch,
 * with its title, body, button labels and cancel-button visibility taken from the
 * ConfirmDialogData given to newInstance. initView binds the four TextViews, sends both button
 * clicks through one debounced listener to the caller's confirm and cancel callbacks, then fills
 * the views through setViewData. The dialog never dismisses itself on a click, so closing it is
 * left to those callbacks.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.TextView
import cl.base.BaseDialogFragment
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cn.torvalor.bean.ConfirmDialogData
import cn.torvalor.utils.EventUtil
import com.push.R

class ConfirmDialog2 : BaseDialogFragment() {

    private var dialogBean: ConfirmDialogData? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    var confirmTv: TextView? = null
    var cancelTv: TextView? = null
    private var confirmListener:ConfirmListener?=null
    private var cancelListener:ConfirmListener?=null

    companion object {
        @JvmStatic
        fun newInstance(dialogBean: ConfirmDialogData?,confirmListener: ConfirmListener?,cancelListener: ConfirmListener?): ConfirmDialog2 {
            return ConfirmDialog2().apply {
                this.dialogBean = dialogBean
                this.confirmListener=confirmListener
                this.cancelListener=cancelListener
                // The views are still null while the factory runs, so this call changes nothing;
                // initView repeats it once the views are bound.
                setViewData()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return com.ixvafen.qianshou.R.layout.layout_spoorw
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun cancelable(): Boolean {
        return false
    }

    override fun initView(view: View) {
        titleTv = view.findViewById(R.id.tv_title)
        contentTv = view.findViewById(R.id.tv_content)
        confirmTv = view.findViewById(R.id.tv_sure)
        cancelTv = view.findViewById(R.id.tv_cancel)
        val clickListener = View.OnClickListener {
            // The clicked view's id is the debounce key with a 500 ms window, and a click that
            // EventUtil flags as fast is ignored.
            if (EventUtil.isFastClick(it.id.toString(), 500L)) return@OnClickListener
            when (it) {
                confirmTv -> {
                    confirmListener?.confirm()
                }
                cancelTv->{
                    // Cancel reuses the ConfirmListener type, so the cancel action is whatever the
                    // second listener's confirm does.
                    cancelListener?.confirm()
                }
            }
        }
        arrayOf<View?>(confirmTv, cancelTv).forEach { it?.setOnClickListener(clickListener) }
        setViewData()
    }

    private fun setViewData() {
        titleTv?.text = dialogBean?.title
        contentTv?.text = dialogBean?.content

        // The cancel label is written only when the button will be shown. When showCancelTv is
        // null or false, the line below sets the button to GONE.
        if (dialogBean?.showCancelTv == true) {
            cancelTv?.text = dialogBean?.cancelTxt
        }
        confirmTv?.text = dialogBean?.confirmTxt
        cancelTv?.visibility = if (dialogBean?.showCancelTv == true) View.VISIBLE else View.GONE
    }


    override fun getDialogWidth(): Int {
        // Full display width minus 64 dp converted to pixels, so that margin is split across both
        // sides of the centered dialog.
        return ScreenUtils.getDisplayWidth() - StringUtils.Dp2Px(context, 64f)
    }

    override fun getDimAmount(): Float = 0.5f

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    interface ConfirmListener {
        fun confirm()
    }
}
