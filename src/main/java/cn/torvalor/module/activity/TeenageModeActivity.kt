/*
 * Shows the teenage-mode screen, with one button that opens TeenageModeSwitchActivity with mode 4
 * and one that sets the cached nonage status to 1 before opening settings. Back presses go to a
 * confirmation dialog whose confirm exits the app. The dialog is kept in applyDialog so that a
 * repeated press does not stack a second one while the first is showing.
 */
package cn.torvalor.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.TextView
import cn.torvalor.BaseActivity2
import cn.torvalor.ConfirmDialog
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.ConfirmDialogData
import cn.torvalor.module.part3.activity.SettingsActivity
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.showDialogFrag
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R

class TeenageModeActivity : BaseActivity2() {

    /**
     * Last exit dialog created; showExitDialog checks it to skip showing a duplicate.
     */
    private var applyDialog: ConfirmDialog? = null

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    @SuppressLint("CutPasteId")
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        findViewById<TextView>(R.id.tv_close_teenage).setOnClickListener {
            TeenageModeSwitchActivity.start(4, this)
        }

        findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            // The cached status is set to 1 before SettingsActivity starts.
            AppConfigStore.getInstance().msgConfig?.nonageStatus = 1
            SettingsActivity.startActivity(this)
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never closes this screen directly; it only opens the exit
        // dialog.
        showExitDialog()
    }

    // Asks for confirmation before leaving the app
    private fun showExitDialog() {
        if (applyDialog != null && applyDialog?.isShow() == true) {
            return
        }
        val dialogData = ConfirmDialogData("温馨提示", "确定要走了嘛？", "狠心离开", "我再看看", true)
        val exitDialog = ConfirmDialog.newInstance(
            dialogData, object : ConfirmDialog.ConfirmListener {
                override fun confirm() {
                    TorvalorApplication.exitApp()
                }
            }, object : ConfirmDialog.ConfirmListener {
                // The cancel button adds nothing beyond what ConfirmDialog itself does.
                override fun confirm() {
                }
            })
        applyDialog = exitDialog
        // Shown on whichever activity is on top; if there is none, nothing appears, but
        // applyDialog still holds the dialog.
        TorvalorApplication.getTopActivity()
            ?.let { it.showDialogFrag(exitDialog) }
    }

    override fun parseIntent() {
    }

    override fun layoutResId(): Int {
        return R.layout.layout_04lgsk
    }

    companion object {

        @JvmStatic
        fun start(context: Context?) {
            // Takes no extras, matching the empty parseIntent.
            val intent = Intent(context, TeenageModeActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
