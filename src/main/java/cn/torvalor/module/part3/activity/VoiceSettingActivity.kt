/*
 * Sets up a voice-settings screen with a 3A switch and a five-step signal-volume radio group. Each
 * change is written at once to UserPrefs and sets mIsUpdate. When the screen is destroyed and
 * something changed, the current prefs are sent to the server as one device update keyed by IMEI
 * and uid.
 */
package cn.torvalor.module.part3.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import cl.base.ActivityTrackingApp
import cl.base.UserPrefs
import cl.app.utils.StringUtils
import cn.torvalor.BaseActivity2
import cn.torvalor.utils.DeviceUtils
import com.OnLazyClickListener
import com.ixvafen.qianshou.R
import java.util.HashMap

class VoiceSettingActivity : BaseActivity2(), OnLazyClickListener {

    /**
     * This flag is set only by the user-change listeners. It gates the server update in onDestroy.
     */
    private var mIsUpdate = false

    override fun layoutResId(): Int {
        return R.layout.layout_3p9d0n
    }

    /**
     * The argument is ignored, and false is always passed to the base class.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun parseIntent() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.header_title).text = "声音设置"
        findViewById<ImageView>(R.id.header_back).setOnClickListener(this)
        val isOpen3A = UserPrefs.getIsOpen3A()
        // The saved state is applied before the listener is attached. That way the initial check
        // neither sets mIsUpdate nor rewrites the pref.
        findViewById<Switch>(R.id.switch_voiceSet_3a).isChecked = isOpen3A
        findViewById<Switch>(R.id.switch_voiceSet_3a).setOnCheckedChangeListener { _, isChecked ->
            mIsUpdate = true
            UserPrefs.setIsOpen3A(isChecked)
        }

        // This also runs before the group listener is attached. An unsupported stored volume is
        // normalised to 200 and saved back here.
        checkVolume(UserPrefs.getSignalVolume())
        findViewById<RadioGroup>(R.id.rg_voiceSet_container).setOnCheckedChangeListener { _, checkId ->
            mIsUpdate = true
            when (checkId) {
                R.id.rb_voiceSet_200 -> checkVolume(200)
                R.id.rb_voiceSet_250 -> checkVolume(250)
                R.id.rb_voiceSet_300 -> checkVolume(300)
                R.id.rb_voiceSet_350 -> checkVolume(350)
                R.id.rb_voiceSet_400 -> checkVolume(400)
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.header_back -> finish()
        }
    }

    /**
     * Checks the radio button for size and persists that size, so the UI and UserPrefs stay in
     * step.
     */
    private fun checkVolume(size: Int = 200) {
        //200 250 300 350 400
        when (size) {
            200 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_200).isChecked = true
                UserPrefs.setSignalVolume(200)
            }
            250 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_250).isChecked = true
                UserPrefs.setSignalVolume(250)
            }
            300 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_300).isChecked = true
                UserPrefs.setSignalVolume(300)
            }
            350 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_350).isChecked = true
                UserPrefs.setSignalVolume(350)
            }
            400 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_400).isChecked = true
                UserPrefs.setSignalVolume(400)
            }
            else -> {
                // Any unsupported size, such as 275, checks the 200 button and stores 200.
                findViewById<RadioButton>(R.id.rb_voiceSet_200).isChecked = true
                UserPrefs.setSignalVolume(200)
            }
        }
    }

    override fun onDestroy() {

        // Without a non-empty IMEI nothing is sent, and the local prefs still keep the change.
        if (mIsUpdate) {
            var imei = DeviceUtils.getIMEI(ActivityTrackingApp.getInstance())
            if (StringUtils.isNotEmpty(imei)) {
                var map = HashMap<String, Any>().apply {
                    put("imei", imei!!)
                    // 3A is encoded as 1 for on and 2 for off, not as 0 and 1.
                    put("threea", if (UserPrefs.getIsOpen3A()) 1 else 2)
                    put("volume", UserPrefs.getSignalVolume())
                    val uid = UserPrefs.getUid()
                    put("uid", uid)
                }

                // The update is sent before super.onDestroy, using the values in UserPrefs at that
                // moment.
                mBaseUserPresenter.deviceUpdate(map)
            }
        }

        super.onDestroy()
    }

    companion object {
        /**
         * Exposed as a static method so Java callers can open the screen with a plain Context.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VoiceSettingActivity::class.java))
        }
    }
}
