/*
 * An AlertDialog that restyles its own window when it starts: a custom animation, a transparent
 * background, full display width with wrap-content height, and a 0.8 dim behind it.
 */
package cn.torvalor.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import cl.app.utils.ScreenUtils

import com.ixvafen.qianshou.R

class IosStyleAlertDialog(context: Context) :
    AlertDialog(context, R.style.UserPreferDialogStyle) {

    val dialogHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT
    private val dimAmount: Float
        get() = 0.8F

    override fun onStart() {
        try {
            // The styling runs after super.onStart, and any exception from either call is caught
            // with no further action.
            super.onStart()
            initDefaultStyle()
        } catch (e: Exception) {
        }
    }

    private fun initDefaultStyle() {
        val dialogWindow = window ?: return
        dialogWindow.setWindowAnimations(com.push.R.style.ios_alert)
        dialogWindow.setBackgroundDrawable(ColorDrawable(0))
        dialogWindow.setLayout(ScreenUtils.getDisplayWidth(), dialogHeight)
        // The attributes are read, changed and assigned back so that the window applies the new
        // dim amount.
        val wlp = dialogWindow.attributes
        wlp.dimAmount = dimAmount
        dialogWindow.attributes = wlp
    }
}
