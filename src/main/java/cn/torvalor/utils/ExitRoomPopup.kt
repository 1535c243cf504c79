/*
 * A centered confirmation popup for leaving a room. Taps on its cancel and exit text views go to
 * onLazyClick, which reports false or true to the optional listener and then closes the popup.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.torvalor.OnResultCommonListener
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

class ExitRoomPopup(
    context: Context,
    private val mOnResultCommonListener: OnResultCommonListener?
) :
    CenterPopupView(context), OnLazyClickListener {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_ppcgej
    }

    override fun onCreate() {
        super.onCreate()
        // Both text views share this popup as their click handler, so onLazyClick tells them apart
        // by view id.
        findViewById<TextView>(R.id.tv_popupExitRoom_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupExitRoom_exit).setOnClickListener(this)
    }

    override fun onLazyClick(v: View) {
        val id = v.id
        when (id) {
            com.rallera.xindong.R.id.tv_popupExitRoom_cancel -> {
                // The listener is nullable; when none is set, the popup still dismisses itself.
                mOnResultCommonListener?.onResult(false)
                dismiss()
            }
            com.rallera.xindong.R.id.tv_popupExitRoom_exit -> {
                mOnResultCommonListener?.onResult(true)
                dismiss()
            }
        }
    }
}
