/*
 * Shows a centered popup dimmed at 0.6 that closes from its close button or from a tap outside;
 * newInstance takes no data, so only the layout's fixed content is shown.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import cl.base.BaseDialogFragment
import com.ixvafen.qianshou.R

/**
 * 通用弹框（只有一个关闭按钮）
 */
class CloseOnlyDialog : BaseDialogFragment() {

    override fun getLayoutRes() = R.layout.layout_wyqbex

    override fun getDimAmount() = 0.6f

    override fun isCanceledOnTouchOutside() = true

    override fun getGravity() = Gravity.CENTER

    override fun initView(view: View) {
        view.findViewById<View>(R.id.btn_close_iv).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * 创建实例
         *
         * @return 对象
         */
        @JvmStatic
        fun newInstance(): CloseOnlyDialog {
            return CloseOnlyDialog()
        }
    }

}
