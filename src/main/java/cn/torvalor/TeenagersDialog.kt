/*
 * A centered dialog for the teenager mode prompt. Its open button starts TeenageStatusActivity
 * with false and then dismisses the dialog, while its close button only dismisses it.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View

import cl.base.BaseDialogFragment

import cn.torvalor.module.activity.TeenageStatusActivity

import com.ixvafen.qianshou.R

import kotlin.jvm.JvmStatic

/**
 * 青少年模式弹窗
 */
class TeenagersDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): TeenagersDialog {
            return TeenagersDialog()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_gq4asp
    }

    override fun initView(view: View) {
        view.findViewById<View>(R.id.teenagers_open_tv).setOnClickListener {
            // Starts the activity with the fragment's host context before the dialog is dismissed.
            TeenageStatusActivity.start(false, context)
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.teenagers_close_tv).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Gravity.CENTER places the dialog in the middle of the screen.
     */
    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
