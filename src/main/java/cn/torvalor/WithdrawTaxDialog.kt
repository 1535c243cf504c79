/*
 * Shows a withdrawal tax notice in one of two modes, chosen by the showInfo value in the Bundle.
 * With 1, the text says the monthly subsidy limit was exceeded, and the button calls
 * WxShareHelper.jumpToMiniWx. Any other value shows the platform-paid tax notice with a
 * highlighted sentence, and the button reports onWithDraw(true) to clickEvent. Both buttons
 * dismiss the dialog.
 */
package cn.torvalor

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cl.base.BaseDialogFragment
import cl.app.utils.SpannableBuilder

import cn.torvalor.utils.WxShareHelper

import com.ixvafen.qianshou.R

class WithdrawTaxDialog : BaseDialogFragment() {


    /**
     * Only the non-1 mode calls it. onDestroy sets it to null so the host is not held after the
     * dialog is gone.
     */
    var clickEvent: ClickEvent?=null
    //是否已经超过平台补贴最大金额限制
    private var showInfo = 0
    companion object{
        @JvmStatic
        fun newInstance(showInfoStatus: Int): WithdrawTaxDialog {
            val dialog = WithdrawTaxDialog()
            dialog.arguments = Bundle().apply { putInt("showInfo", showInfoStatus) }
            return dialog
        }
    }

    override fun getLayoutRes(): Int = R.layout.layout_0wbzmt

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView(view: View) {
        // A missing argument leaves 0, which selects the platform-paid notice.
        arguments?.let { showInfo = it.getInt("showInfo") }
        view.let {
            val teenagersContent: TextView = it.findViewById(R.id.teenagers_content_tv)
            teenagersContent.text = if (showInfo==1)"由于灵活用工限制，您本月累计提现金额已超出了平台增税补贴的最高限额，超出将额外缴纳最高45%的税费" else
                SpannableBuilder()
                    .append("尊敬的客户，根据国家税务法规定，你本次提现已达到增值税缴纳标准3%的要求，请您放心，")
                    .append("这笔税款由平台帮您全额代缴")
                    .setForegroundColor(Color.parseColor("#F53F3F"))
                    .append("，您的到账金额无需再次扣除，即为税后收入。")
                    .setForegroundColor(Color.parseColor("#999999"))
                    .create()

            val teenagersClose: TextView = it.findViewById(R.id.teenagers_close_tv)
            teenagersClose.text = if (showInfo == 1) "联系客服" else "我知道啦"
            teenagersClose.setOnClickListener {
                if (showInfo == 1) {
                    WxShareHelper.jumpToMiniWx(context)
                } else {
                    clickEvent?.onWithDraw(true)
                }
                dismissAllowingStateLoss()
            }

            it.findViewById<View>(R.id.close_iv).setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clickEvent = null
    }

    interface ClickEvent{
        fun onWithDraw(goOn: Boolean)
    }
}
