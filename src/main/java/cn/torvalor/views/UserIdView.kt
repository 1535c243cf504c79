/*
 * Builds a horizontal row that shows a user's ID, either as a styled "nice" number or as the plain
 * uid, with an optional copy icon. setViewData chooses the branch: a non-empty niceUid goes
 * through setBeautyView, which shows the styled container and hides the plain text; otherwise the
 * reverse happens. Whichever string is shown is also the one the copy icon puts on the clipboard.
 * setBeautyTextColor and setBeautyBg style only the styled container, so they have no visible
 * effect while the plain uid is showing.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cl.base.UserInfo
import cl.app.utils.StringUtils
import cn.torvalor.utils.ImageUtils
import com.ixvafen.qianshou.R

class UserIdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var beautyNumLl: LinearLayout? = null
    private var normalNumTv: TextView? = null
    private var beautyNumTv: TextView? = null
    private var beautyIv: ImageView? = null
    private var copy_iv: ImageView? = null
    companion object{
        const val TAG = "BL"
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_i2mo39, this, true)

        beautyNumLl = view.findViewById<LinearLayout>(R.id.beauty_num_ll)
        normalNumTv = view.findViewById<TextView>(R.id.num_id_tv)
        beautyNumTv = view.findViewById<TextView>(R.id.beauty_num_tv)
        beautyIv = view.findViewById<ImageView>(R.id.beauty_iv)
        copy_iv = view.findViewById<ImageView>(R.id.copy_iv)

    }

    fun setBeautyTextColor(color: Int) {
        beautyNumTv?.setTextColor(color)
    }

    fun setBeautyBg(res: Int) {
        beautyNumLl?.setBackgroundResource(res)
    }

    /**
     * This method is public and can be called on its own. It uses the same "ID:%s" pattern as the
     * plain branch, so niceUid "8888" shows as "ID:8888".
     */
    fun setBeautyView(niceUid: String?) {
        beautyNumLl?.visibility = VISIBLE
        normalNumTv?.visibility = GONE
        beautyNumTv?.text = String.format("ID:%s", niceUid)
        ImageUtils.showGifView(beautyIv, R.drawable.res_jfwd0g0q)
    }

    fun setViewData(bean: UserInfo?, withCopy: Boolean = false) {


        // copyStr is captured by the click lambda below. The listener therefore copies the value
        // chosen by this particular call.
        var copyStr: String? = ""
        if (StringUtils.isNotEmpty(bean?.niceUid)) {
            //靓号
            setBeautyView(bean?.niceUid)
            copyStr = bean?.niceUid
        } else {
            beautyNumLl?.visibility = GONE
            normalNumTv?.visibility = VISIBLE
            normalNumTv?.text = String.format("ID:%s", bean?.uid)
            copyStr = bean?.uid
        }

        // When withCopy is false, a listener from an earlier call is not removed. The icon is
        // GONE, though, so it gets no clicks.
        copy_iv?.visibility = if (withCopy) VISIBLE else GONE
        if (withCopy) {
            // Each call with withCopy true replaces the previous listener, so the clipboard always
            // gets the latest ID.
            copy_iv?.setOnClickListener {
                StringUtils.clipboardCopyText(copyStr)
            }
        }

    }


}
