/*
 * Shows a centered popup, as wide as the window, with confirm, change and cancel actions. Each of
 * the three clicks closes the popup. Confirm also posts a room-creation event on the global
 * EventBus and stores the free time left from the host stats passed in.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cl.app.utils.SpUtils
import cn.torvalor.bean.HostStats
import cn.torvalor.module.part4.activity.RoomCardBuyDialog
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus

class FreeOpenPopupView(context: Context, private val freeOpenResponse: HostStats) : CenterPopupView(context), OnLazyClickListener {

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.item_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.item_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.item_change).setOnClickListener(this)
    }

    override fun getMaxWidth(): Int {
        return DeviceUtils.getWindowWidth(context)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.item_confirm -> {
                SpUtils.getInt(context, "userGender")
                val name = SpUtils.getString(context, "userName")
                // The room name is the stored user name put into a fixed format pattern.
                val roomName = String.format("%s\u805a\u4f1a\u623f", name)
                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ROOM_CREATE, "1", roomName))
                // The value stored is hostTimeTg minus hostTime. For example, 600 and 200 store
                // 400. Nothing here keeps the result from going negative.
                SpUtils.saveInt(context, "key_free_time", freeOpenResponse.hostTimeTg - freeOpenResponse.hostTime)
                dismiss()
            }
            R.id.item_change -> {
                // The purchase screen is opened before the popup closes, using the popup's
                // context.
                RoomCardBuyDialog.startActivity(context)
                dismiss()
            }
            R.id.item_cancel -> dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_free_open
    }

}
