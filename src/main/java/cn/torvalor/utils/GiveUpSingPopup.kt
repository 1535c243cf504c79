/*
 * A centred popup with two text buttons. onCreate binds both buttons to this listener, and
 * onLazyClick dismisses the popup whichever one is tapped.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.ixvafen.qianshou.R

/**
 * <pre>
 * ClassName: GiveUpSingPopup
 * Description: 放弃播放弹窗
 * </pre>
 */
@Deprecated("废弃")
class GiveUpSingPopup : CenterPopupView, OnLazyClickListener{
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
		// The views must exist in the layout from getImplLayoutId, because findViewById runs only
		// after super.onCreate has inflated it.
		findViewById<TextView>(R.id.tv_popupGiveUpSing_cancel).setOnClickListener(this)
		findViewById<TextView>(R.id.tv_popupGiveUpSing_continue).setOnClickListener(this)
	}

	/**
	 * Both branches only call dismiss, so cancel and continue close the popup the same way.
	 */
	override fun onLazyClick(v: View) {
		when(v.id){
			R.id.tv_popupGiveUpSing_cancel -> {
				dismiss()
			}
			R.id.tv_popupGiveUpSing_continue -> {//继续点歌
				dismiss()
			}
		}
	}

	/**
	 * 具体实现的类的布局文件
	 * @return
	 */
	override fun getImplLayoutId() = R.layout.layout_19cp0o

}
