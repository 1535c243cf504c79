/*
 * A centred popup with three image buttons, allowed to grow to the full window width. Cancel only
 * dismisses. The first confirm opens the room-card purchase screen. The second posts an
 * EVENT_PAY_CARD message carrying the Long 3 on the default EventBus. Each path then closes the
 * popup.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.torvalor.module.part4.activity.RoomCardBuyDialog
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus

class MusicActionPopup : CenterPopupView, OnLazyClickListener{
	/**
	 * 父类构造方法
	 *
	 * @param context
	 */
	constructor(context: Context) : super(context) {
	}

	override fun onClick(v: View?) {
		super.onClick(v)
	}

	override fun onCreate() {
		super.onCreate()
		findViewById<ImageView>(R.id.item_cancel).setOnClickListener(this)
		findViewById<ImageView>(R.id.item_confirm).setOnClickListener(this)
		// Every button shares this listener, so onLazyClick tells them apart only by view id.
		findViewById<ImageView>(R.id.item_confirm2).setOnClickListener(this)

	}

	override fun onLazyClick(v: View) {
		when(v.id){
			R.id.item_cancel -> {
				dismiss()
			}
            R.id.item_confirm -> {
                // The popup's context is used to open the screen before dismiss runs.
                RoomCardBuyDialog.startActivity(context)
				dismiss()
            }
			R.id.item_confirm2 -> {
				// The popup posts the event and closes without waiting for any subscriber to
				// handle it.
				EventBus.getDefault().post(EventMessage(EventMessage.EVENT_PAY_CARD, 3L))
				dismiss()
			}
		}
	}

	/**
	 * 内容控件的最大宽度，单位px
	 * @return
	 */
	override fun getMaxWidth() = DeviceUtils.getWindowWidth(context)

	/**
	 * 具体实现的类的布局文件
	 * @return
	 */
	override fun getImplLayoutId() = R.layout.layout_als6xm

}
