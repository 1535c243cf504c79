/*
 * Shows a salute rules image over a backdrop that can be tapped to close it. The image name comes
 * from the RecordResponse passed to start, with a fixed fallback name, and is loaded from the
 * AppConfig.CND_BG base. Tapping the close icon or the backdrop finishes the activity with a close
 * animation.
 */
package cn.torvalor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import cl.app.utils.StringUtils

import cn.torvalor.bean.RecordResponse
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.ImageUtils

import com.OnLazyClickListener
import com.ixvafen.qianshou.R

class SaluteRuleActivity : BaseActivity2(), OnLazyClickListener {

    private var mSaluteInfoBean: RecordResponse? = null
    private var mType = 0

    override fun layoutResId(): Int {
        return R.layout.layout_cdfd3v
    }

    override fun parseIntent() {
        mType = intent.getIntExtra(PARAMS_RECORD_TYPE, RECORD_TYPE_SALUTE)
        mSaluteInfoBean =
            intent.getSerializableExtra(PARAMS_SALUTE_INFO_BEAN) as RecordResponse?
    }


    override fun initView() {
        findViewById<View>(R.id.view_rule_dismissView).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_rule_close).setOnClickListener(this)
        // The fallback name is used when the bean or its saluteRuleImg is null. An empty name
        // passes through, and the isNotEmpty check below then skips loading.
        var imgStr = mSaluteInfoBean?.let { it.saluteRuleImg } ?: "qqs_bg_rocket_darkBg_v1.png"
        if (StringUtils.isNotEmpty(imgStr)) {
            ImageUtils.showImg(
                this,
                AppConfig.CND_BG + imgStr,
                findViewById(R.id.iv_saluteRule_img)
            )
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            // Both the close icon and the backdrop lead to the same finish, which plays the close
            // animation.
            com.rallera.xindong.R.id.iv_rule_close, com.rallera.xindong.R.id.view_rule_dismissView -> finish()
        }
    }

    companion object {

        private const val PARAMS_SALUTE_INFO_BEAN = "PARAMS_SALUTE_INFO_BEAN"
        const val RECORD_TYPE_SALUTE = 0
        private const val PARAMS_RECORD_TYPE = "PARAMS_RECORD_TYPE"
        /**
         * One 365-day year in milliseconds: 1000 × 60 × 60 × 24 × 365 = 31,536,000,000. The 1000L
         * makes the product a Long, so it stays out of Int range limits.
         */
        const val ONE_YEAR_TIME = 1000L * 60 * 60 * 24 * 365

        @JvmStatic
        fun start(activity: Activity, type: Int = RECORD_TYPE_SALUTE, saluteBean: RecordResponse?) {
            val intent = Intent(activity, SaluteRuleActivity::class.java)
                .putExtra(PARAMS_RECORD_TYPE, type)
                .putExtra(PARAMS_SALUTE_INFO_BEAN, saluteBean)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.activity_open, 0)
        }
    }
}
