/*
 * Shows a centered popup whose only wired control is an ok text view; onCreate registers the popup
 * as that view's lazy-click listener, and onLazyClick closes it.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

class ApplySpeakerPopup(context: Context) : CenterPopupView(context) , OnLazyClickListener {
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_popupApplySpeaker_ok).setOnClickListener(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_xfsw7j
    }

    override fun onLazyClick(v: View) {
        when(v.id){
            // The clicked view's id is compared with this ok id; a match dismisses the popup and
            // any other id is ignored.
            com.rallera.xindong.R.id.tv_popupApplySpeaker_ok->{
                dismiss()
            }
        }
    }
}
