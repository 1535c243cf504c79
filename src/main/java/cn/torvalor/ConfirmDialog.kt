/*
 * Defines a reusable confirm/cancel dialog driven by a ConfirmDialogData bean. A newInstance
 * factory stores the bean and listeners, and initView later binds the four text views, wires both
 * buttons to one shared click handler and fills the texts from the bean. Either button runs its
 * listener and then dismisses the dialog; the cancel button is hidden unless the bean asks for it.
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

class ConfirmDialog : BaseDialogFragment() {
    override fun getLayoutRes(): Int = com.ixvafen.qianshou.R.layout.layout_spoorw

    /**
     * Holds title, content, button texts and the showCancelTv flag; stays null if newInstance got
     * null, which leaves every text empty and hides cancel.
     */
    private var dialogBean: ConfirmDialogData? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    var confirmTv: TextView? = null
    var cancelTv: TextView? = null
    /**
     * Run by the confirm button; the cancel button calls confirm() on cancelListener through the
     * same interface.
     */
    var confirmListener: ConfirmListener? = null
    var cancelListener: ConfirmListener? = null


    companion object {
        @JvmStatic
        fun newInstance(
            dialogBean: ConfirmDialogData?,
            confirmListener: ConfirmListener?
        ): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.dialogBean = dialogBean
            dialog.confirmListener = confirmListener
            // The text views are still null here, so this call only has effect if views were
            // bound; the call at the end of initView is what fills them.
            dialog.setViewData()
            return dialog
        }

        @JvmStatic
        fun newInstance(
            dialogBean: ConfirmDialogData?,
            cancelListener: ConfirmListener?,
            confirmListener: ConfirmListener?
        ): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.dialogBean = dialogBean
            dialog.confirmListener = confirmListener
            dialog.cancelListener = cancelListener
            dialog.setViewData()
            return dialog
        }
    }

    override fun initView(view: View) {

        titleTv = view.findViewById(R.id.tv_title)
        contentTv = view.findViewById(R.id.tv_content)
        confirmTv = view.findViewById(R.id.tv_sure)
        cancelTv = view.findViewById(R.id.tv_cancel)

        val views = arrayOf(confirmTv, cancelTv)
        val listener = View.OnClickListener { v ->
            if (EventUtil.isFastClick(v.id.toString(), 500)) return@OnClickListener
            when (v) {
                // Matches by reference against the bound views, so a click is routed only while
                // these fields still point at the same buttons.
                confirmTv -> {
                    confirmListener?.confirm()
                    dismissAllowingStateLoss()
                }

                cancelTv -> {
                    cancelListener?.confirm()
                    dismissAllowingStateLoss()
                }

                else -> {}
            }
        }
        for (v in views) {
            v?.setOnClickListener(listener)
        }

        setViewData()

    }


    private fun setViewData() {

        titleTv?.text = dialogBean?.title
        contentTv?.text = dialogBean?.content
        // Cancel text is set only when the button will be shown, matching the visibility rule
        // applied below.
        if (dialogBean?.showCancelTv == true) {
            cancelTv?.text = dialogBean?.cancelTxt
        }

        confirmTv?.text = dialogBean?.confirmTxt

        cancelTv?.visibility = if (dialogBean?.showCancelTv == true) View.VISIBLE else View.GONE

    }

    override fun getDialogWidth(): Int {
        // Leaves 64 dp total of horizontal margin, e.g. 1080 px width at 3x density gives 1080 -
        // 192 = 888 px.
        return ScreenUtils.getDisplayWidth() - StringUtils.Dp2Px(context, 64F)
    }

    //代表是否手势点击外部可消失
    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int = Gravity.CENTER

    interface ConfirmListener {
        fun confirm()
    }
}
