/*
 * Verifies an SMS code to clear the nonage status. On open it reads the mode from the intent,
 * masks the saved phone number into a hint, requests a code and starts a countdown. Once the code
 * view reports at least four characters, modes 2 and 4 send the code with op 4. Their result
 * lambda clears the cached nonage status, closes the teenage-mode screens and reopens the status
 * screen. The resend button and the countdown share COUNT_TIME and countHandler, and onDestroy
 * clears that handler's pending messages.
 */
package cn.torvalor.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import cl.base.ActivityTrackingApp
import cl.app.utils.SoftInputUtils
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cn.torvalor.BaseActivity2
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.showToastMsg
import cn.torvalor.views.VerificationCodeView
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R

class TeenageCodeVerifyActivity : BaseActivity2() {

    /**
     * Set by parseIntent from the start extra; only 2 and 4 act on a completed code, so the
     * default 0 leaves input ignored.
     */
    private var modePwd = 0
    private val userViewModel by viewModels<AppApiRepository>()

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // Always passes false whatever is requested; initView then pads top_cl_root by the status
        // bar height so content starts below the immersive status bar.
        super.setFitsSystemWindows(false)
    }

    @SuppressLint("CutPasteId")
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        val top_cl_root = findViewById<ConstraintLayout>(R.id.top_cl_root)
        top_cl_root.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener() {
            finish()
        }
        val phone = SpUtils.getString(this, "key_user_phone")
        // The length check keeps both substring calls in range; for example 13812345678 becomes
        // 138******78.
        if (StringUtils.isNotEmpty(phone) && phone.length >= 3) {
            val tipTv = findViewById<TextView>(R.id.tip_tv)
            // Show only the first three and last two digits of the phone number
            val front = phone.substring(0, 3)
            val back = phone.substring(phone.length - 2)
            val value = String.format("已发送到手机号 %s******%s", front, back)
            tipTv.text = value
        }
        // Runs when input completes; codes shorter than four characters, and any mode other than 2
        // or 4, send nothing.
        findViewById<VerificationCodeView>(R.id.verify_code_view).onInputComplete = {
            if (it.length >= 4) {
                when (modePwd) {
                    2 -> {
                        // The request reads the code from the edit text again rather than using
                        // the callback argument; the trailing lambda clears the cached status,
                        // finishes TeenageModeActivity, TeenageStatusActivity and
                        // TeenageModeSwitchActivity, and opens a fresh TeenageStatusActivity with
                        // false.
                        userViewModel.userNonage(
                            mutableMapOf(
                                Pair("op", 4),
                                Pair(
                                    "phoneCode",
                                    findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt().text.toString()
                                )
                            )
                        ) {
                            AppConfigStore.getInstance().msgConfig?.nonageStatus = 0
                            ActivityTrackingApp.finishActivitys(
                                TeenageModeActivity::class.java
                            )
                            ActivityTrackingApp.finishActivitys(
                                TeenageStatusActivity::class.java
                            )
                            "关闭成功".showToastMsg()
                            // Started after the TeenageStatusActivity finish call and before this
                            // screen finishes.
                            TeenageStatusActivity.start(false, this)
                            ActivityTrackingApp.finishActivitys(
                                TeenageModeSwitchActivity::class.java
                            )
                            finish()
                        }
                    }
                    4 -> {
                        // Same request and handling as mode 2.
                        userViewModel.userNonage(
                            mutableMapOf(
                                Pair("op", 4),
                                Pair(
                                    "phoneCode",
                                    findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt().text.toString()
                                )
                            )
                        ) {
                            AppConfigStore.getInstance().msgConfig?.nonageStatus = 0
                            ActivityTrackingApp.finishActivitys(
                                TeenageModeActivity::class.java
                            )
                            ActivityTrackingApp.finishActivitys(
                                TeenageStatusActivity::class.java
                            )
                            "关闭成功".showToastMsg()
                            TeenageStatusActivity.start(false, this)
                            ActivityTrackingApp.finishActivitys(
                                TeenageModeSwitchActivity::class.java
                            )
                            finish()
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            // An activated button means the countdown is still running
            if (findViewById<TextView>(R.id.btn_next).isActivated) {
                return@setOnClickListener
            }
            // Resets COUNT_TIME to 60 and drops any pending tick so only one countdown runs; the
            // first tick comes a second later and shows 59s.
            userViewModel.nonageCode() {
                COUNT_TIME = 60
                countHandler.removeMessages(0)
                countHandler.sendEmptyMessageDelayed(0, 1000)
            }
        }
        // Focus and keyboard are requested 300 ms later, after initView has returned and the
        // layout is in place.
        MainHandler.postDelayed({
            findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt().requestFocus()
            SoftInputUtils.showSoftInput(
                this, findViewById<VerificationCodeView>(
                    R.id.verify_code_view
                ).getTextEdt()
            )
        }, 300)
        // Asks for a code as soon as the screen opens; the first tick is posted after 500 ms and
        // relies on COUNT_TIME still holding its initial 60.
        userViewModel.nonageCode() {
            countHandler.removeMessages(0)
            countHandler.sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun parseIntent() {
        // A null intent or a missing extra gives 0.
        this.modePwd = intent?.getIntExtra("modePwd", 0) ?: 0
    }


    override fun finish() {
        // Hides the keyboard before the activity finishes.
        SoftInputUtils.hideSoftInputView(this)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending tick so handleMessage does not update views of a destroyed activity.
        countHandler.removeCallbacksAndMessages(null)
    }

    override fun layoutResId(): Int {
        return R.layout.layout_7a285o
    }

    companion object {

        @JvmStatic
        fun start(modePwd: Int, context: Context?) {
            val intent = Intent(context, TeenageCodeVerifyActivity::class.java)
            intent.putExtra("modePwd", modePwd)
            context?.startActivity(intent)
        }
    }

    /**
     * Seconds left on the resend countdown, shared by the click handler and countHandler; 60 is
     * the idle value.
     */
    internal var COUNT_TIME = 60

    // Counts the resend button down once per second
    internal val countHandler: Handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Decrements before checking, so starting from 60 the button shows 59s down to 1s; the
            // tick that reaches 0 resets to 60 and re-enables the button by clearing isActivated.
            COUNT_TIME--
            if (COUNT_TIME > 0) {
                findViewById<TextView>(R.id.btn_next).isActivated = true
                findViewById<TextView>(R.id.btn_next).text =
                    String.format("重新获取(%ss)", COUNT_TIME)
                sendEmptyMessageDelayed(0, 1000)
            } else {
                COUNT_TIME = 60
                findViewById<TextView>(R.id.btn_next).isActivated = false
                findViewById<TextView>(R.id.btn_next).text = "获取验证码"
            }
        }
    }
}
