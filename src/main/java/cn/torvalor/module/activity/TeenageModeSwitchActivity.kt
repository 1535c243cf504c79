package cn.torvalor.module.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import cl.base.ActivityTrackingApp
import cl.app.utils.SoftInputUtils
import cn.torvalor.BaseActivity2
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.showToastMsg
import cn.torvalor.views.VerificationCodeView
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R

/**
 * 青少年模式密码页. TYPE_OPEN sets a four-digit password and turns teenage mode on, then shows the
 * locked TeenageModeActivity. TYPE_CLOSE asks for that password and turns the mode off, then shows
 * the status page; a user who forgot it verifies by phone code instead (TeenageCodeVerifyActivity).
 * Requests go through userNonage: op 1 opens with "password", op 2 closes with "password".
 */
class TeenageModeSwitchActivity : BaseActivity2() {

    private var type = TYPE_OPEN
    private val userViewModel by viewModels<AppApiRepository>()

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        findViewById<ConstraintLayout>(R.id.top_cl_root)
            .setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_teenageSwitch_title).text =
            if (type == TYPE_CLOSE) "输入密码关闭青少年模式" else "设置密码开启青少年模式"
        val forgetTv = findViewById<TextView>(R.id.tv_teenageSwitch_forget)
        forgetTv.visibility = if (type == TYPE_CLOSE) View.VISIBLE else View.GONE
        forgetTv.setOnClickListener {
            TeenageCodeVerifyActivity.start(TYPE_CLOSE, this)
        }
        val codeView = findViewById<VerificationCodeView>(R.id.verify_code_view)
        codeView.onInputComplete = { password ->
            // Four digits are needed; shorter input sends nothing.
            if (password.length >= 4) {
                if (type == TYPE_CLOSE) close(password) else open(password)
            }
        }
        MainHandler.postDelayed({
            codeView.getTextEdt().requestFocus()
            SoftInputUtils.showSoftInput(this, codeView.getTextEdt())
        }, 300)
    }

    private fun open(password: String) {
        userViewModel.userNonage(mutableMapOf(Pair("op", 1), Pair("password", password))) {
            AppConfigStore.getInstance().msgConfig?.nonageStatus = 1
            "开启成功".showToastMsg()
            ActivityTrackingApp.finishActivitys(TeenageStatusActivity::class.java)
            TeenageModeActivity.start(this)
            finish()
        }
    }

    private fun close(password: String) {
        userViewModel.userNonage(mutableMapOf(Pair("op", 2), Pair("password", password))) {
            AppConfigStore.getInstance().msgConfig?.nonageStatus = 0
            "关闭成功".showToastMsg()
            ActivityTrackingApp.finishActivitys(TeenageModeActivity::class.java)
            ActivityTrackingApp.finishActivitys(TeenageStatusActivity::class.java)
            TeenageStatusActivity.start(false, this)
            finish()
        }
    }

    override fun parseIntent() {
        type = intent?.getIntExtra("type", TYPE_OPEN) ?: TYPE_OPEN
    }

    override fun finish() {
        SoftInputUtils.hideSoftInputView(this)
        super.finish()
    }

    override fun layoutResId(): Int {
        return R.layout.layout_teenage_switch
    }

    companion object {
        /** Set a password and turn the mode on. */
        const val TYPE_OPEN = 1

        /** Enter the password and turn the mode off; 4 is also the code-verify mode for closing. */
        const val TYPE_CLOSE = 4

        @JvmStatic
        fun start(type: Int, context: Context?) {
            val intent = Intent(context, TeenageModeSwitchActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
}
