/*
 * Centered dialog that lets the user choose between two split layouts and returns the choice
 * through ClickEvent. Percentages come from the splitNum list in AppConfigStore's msgConfig and
 * fall back to 10 and 90 per missing index. The first option shows them in order and the second
 * shows them reversed. One shared click listener updates the highlight and splitMode, and confirm
 * dismisses before passing splitMode on.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.TextView

import cl.base.BaseDialogFragment

import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil

import com.ixvafen.qianshou.R

class SplitRatioDialog : BaseDialogFragment() {
    /**
     * Starts at 1, so confirming without tapping either option reports 1.
     */
    var splitMode = 1//分成模式，1 为选中 zhuchi_cl，2 为选中 jiabing_cl
    override fun getLayoutRes(): Int {
        return R.layout.layout_z67u41
    }

    override fun initView(view: View) {
        val splitNum = AppConfigStore.getInstance().msgConfig?.splitNum
        val leftTitle3Tv = view.findViewById<TextView>(R.id.left_title3_tv)
        val leftTitle5Tv = view.findViewById<TextView>(R.id.left_title5_tv)
        // For example, splitNum [20, 80] gives the left texts 20% and 80% and the right texts 80%
        // and 20%. A list of just [30] gives 30% and 90% on the left.
        leftTitle3Tv.text = "${splitNum?.getOrNull(0) ?: 10}%"
        leftTitle5Tv.text = "${splitNum?.getOrNull(1) ?: 90}%"

        val rightTitle3Tv = view.findViewById<TextView>(R.id.right_title3_tv)
        val rightTitle5Tv = view.findViewById<TextView>(R.id.right_title5_tv)
        rightTitle3Tv.text = "${splitNum?.getOrNull(1) ?: 90}%"
        rightTitle5Tv.text = "${splitNum?.getOrNull(0) ?: 10}%"
        val zhuchiLayout = view.findViewById<View>(R.id.zhuchi_cl)
        val jiabingLayout = view.findViewById<View>(R.id.jiabing_cl)
        val confirmTv = view.findViewById<View>(R.id.confirm_tv)
        val listener = View.OnClickListener { v ->
            if (EventUtil.isFastClick(v.id.toString(), 500)) return@OnClickListener
            // Views are matched by identity, which lets one listener serve all three.
            if (v == zhuchiLayout) {
                zhuchiLayout.setBackgroundResource(R.drawable.res_97jbqxs8)
                jiabingLayout.setBackgroundResource(R.drawable.res_wuk0eqzo)
                splitMode = 1
            } else if (v == jiabingLayout) {
                jiabingLayout.setBackgroundResource(R.drawable.res_97jbqxs8)
                zhuchiLayout.setBackgroundResource(R.drawable.res_wuk0eqzo)
                splitMode = 2
            } else if (v == confirmTv) {
                dismissAllowingStateLoss()
                // Runs after dismissal was requested. It still reads the current splitMode field,
                // and a null clickEvent means confirm only closes.
                clickEvent?.chooseItem(splitMode)
            }
        }
        zhuchiLayout?.setOnClickListener(listener)
        jiabingLayout?.setOnClickListener(listener)
        confirmTv?.setOnClickListener(listener)
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int {
        return  Gravity.CENTER
    }

    interface ClickEvent {
        fun chooseItem(splitMode: Int)
    }

    /**
     * Assigned by the caller after newInstance. It is not set by the dialog itself.
     */
    var clickEvent: ClickEvent? = null

    companion object {
        @JvmStatic
        fun newInstance(): SplitRatioDialog {
            return SplitRatioDialog()
        }
    }

}
