/*
 * Shows an option row with an icon, a name, a subtitle and a selection mark, in either a normal
 * style or an upgrade style. Whichever of setViewData or setViewDataUpGrade ran last sets
 * isUpgrade, and setSelectView reads that flag to pick the unselected mark. Call one of those
 * setters before any standalone setSelectView so the mark matches the style.
 */
package cn.torvalor.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.dp
import cn.torvalor.utils.loadNormalImage
import com.ixvafen.qianshou.R

class SkillIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "DG"
    }

    private var headIv: ImageView? = null
    private var nameTv: TextView? = null
    private var contentTv: TextView? = null
    private var selectIv: ImageView? = null
    /**
     * Mirrors the last value given to setSelectView; assigning it directly doesn't change the
     * icon.
     */
    var isSelect: Boolean = false
    /**
     * Defaults to false, so setSelectView uses the normal marks until setViewDataUpGrade runs.
     */
    private var isUpgrade: Boolean = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_4nazom, this, true)
        headIv = view.findViewById(R.id.head_iv)
        nameTv = view.findViewById(R.id.name_tv)
        // The subtitle id comes from the com.push R class, not this app's R.
        contentTv = view.findViewById(com.push.R.id.sub_title_tv)
        selectIv = view.findViewById(R.id.choose_iv)
    }

    fun setViewDataUpGrade(res: Int, title: String, choose: Boolean, isHasBg: Boolean = false) {
        isUpgrade = true
        // With a background, res is not applied; the icon only gets 8 dp padding on every side
        // plus the background drawable.
        if (isHasBg) {
            val padding = 8.dp
            headIv?.setPadding(padding, padding, padding, padding)
            headIv?.setBackgroundResource(R.drawable.res_4dmfj7kr)
        } else {
            headIv?.setImageResource(res)
        }
        nameTv?.setTextColor(Color.WHITE)
        // B3 is alpha 179/255, about 70% opaque white for the subtitle.
        contentTv?.setTextColor(Color.parseColor("#B3FFFFFF"))
        setTitle(title)
        setSelectView(choose)
    }

    /**
     * The normal style doesn't reset text colours, so a view reused after the upgrade style keeps
     * white text.
     */
    fun setViewData(res: Int, title: String, choose: Boolean) {
        isUpgrade = false
        headIv?.setImageResource(res)
        setTitle(title)
        setSelectView(choose)
    }

    fun setTitle(title: String?) {
        nameTv?.text = title
    }

    fun setHead(path: String?) {
        // The path is appended to the AppConfig.CND_BG prefix.
        headIv?.let { it.loadNormalImage(AppConfig.CND_BG + path) }
    }

    fun updateOwnInfo(info: String?) {
        contentTv?.text = info
    }

    fun setSelectView(choose: Boolean) {
        isSelect = choose
        // Both styles share the selected drawable; only the unselected one differs.
        if (isUpgrade) {
            selectIv?.setImageResource(if (!choose) R.drawable.res_8i6sn8lb else R.drawable.res_x5mp6evy)
        } else {
            selectIv?.setImageResource(if (!choose) R.drawable.res_k1liz0o1 else R.drawable.res_x5mp6evy)
        }
    }
}
