package cn.torvalor.module.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.torvalor.BaseActivity2
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R

/**
 * 青少年模式说明页. Opened while the mode is off (every caller passes false); its button leads to
 * TeenageModeSwitchActivity to set a password and turn the mode on. Opened with true it offers to
 * turn the mode off instead, which asks for that password.
 */
class TeenageStatusActivity : BaseActivity2() {

    /**
     * Whether teenage mode is on when this page opens.
     */
    private var isOpen = false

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
        val actionTv = findViewById<TextView>(R.id.tv_teenageStatus_action)
        actionTv.text = if (isOpen) "关闭青少年模式" else "开启青少年模式"
        actionTv.setOnClickListener {
            TeenageModeSwitchActivity.start(
                if (isOpen) TeenageModeSwitchActivity.TYPE_CLOSE else TeenageModeSwitchActivity.TYPE_OPEN,
                this
            )
        }
    }

    override fun parseIntent() {
        isOpen = intent?.getBooleanExtra("isOpen", false) ?: false
    }

    override fun layoutResId(): Int {
        return R.layout.layout_teenage_status
    }

    companion object {

        @JvmStatic
        fun start(isOpen: Boolean, context: Context?) {
            val intent = Intent(context, TeenageStatusActivity::class.java)
            intent.putExtra("isOpen", isOpen)
            context?.startActivity(intent)
        }
    }
}
