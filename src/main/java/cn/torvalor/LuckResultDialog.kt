/*
 * Shows the result of a lucky draw: a title that LuckyGiftUtils derives from the message id, and a
 * line saying who drew the talent. newInstance sets the message and owner flag as plain fields,
 * not fragment arguments. initView therefore dismisses the dialog when the message is missing, as
 * it is after the system recreates the fragment.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import android.widget.TextView
import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils
import cl.base.BaseDialogFragment
import cl.base.GameMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.LuckyGiftUtils
import com.push.R

class LuckResultDialog : BaseDialogFragment() {
    internal var confirmTv: TextView? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var dialogBean: GameMessage? = null
    /**
     * True when the viewer drew the talent themself, which selects the first-person line instead
     * of the nickname line.
     */
    private var isOwner = false
    /**
     * 延时隐藏
     * */
    private val delayHide = Runnable { dismissAllowingStateLoss() }

    override fun initView(view: View) {
        if (dialogBean == null) {
            dismissAllowingStateLoss()
            return
        }
        titleTv = view.findViewById(R.id.tv_title)
        contentTv = view.findViewById(R.id.tv_content)
        confirmTv = view.findViewById(R.id.tv_sure)
        val closeIv = view.findViewById<View>(R.id.close_iv)
        val views = arrayOf<View?>(confirmTv, closeIv)
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clicks on the same view id within 500 ms are ignored, so a quick double tap is
                // handled once.
                if (EventUtil.isFastClick(v.id.toString(), 500)) return
                if (v === confirmTv || v === closeIv) {
                    dismissAllowingStateLoss()
                }
            }
        }
        for (view in views) {
            view?.setOnClickListener(listener)
        }
        setViewData()
    }

    private fun setViewData() {
        titleTv?.text = LuckyGiftUtils.getLuckResultStr(dialogBean?.id)
        contentTv?.text= if(isOwner) "恭喜你抽中才艺" else  "${dialogBean?.nickName}为你抽中才艺"
    }

    override fun getDialogWidth(): Int {
        // Width is the display width minus 64 dp, which leaves 32 dp on each side of the centered
        // dialog.
        return ScreenUtils.getDisplayWidth() - StringUtils.Dp2Px(context, 64.0f)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(slotBean: GameMessage, isOwner: Boolean): LuckResultDialog {
            return LuckResultDialog().apply {
                dialogBean= slotBean
                this.isOwner= isOwner
                // No views are bound yet here, so the safe calls set nothing; initView applies the
                // text after the layout is inflated.
                setViewData()
            }
        }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutRes(): Int {
        return com.ixvafen.qianshou.R.layout.layout_oaujy8
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
