/*
 * A deprecated bottom bar that inflates its layout, shows a fixed diamond count and a status icon,
 * and posts a KtvEventBean with code 10000 on EventBus when that icon is clicked. Every
 * constructor routes to initView, which does nothing in the layout editor, so previews skip
 * inflation.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cl.base.KtvEventBean

import com.OnLazyClickListener
import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

@Deprecated("废弃")
class LiveBottomBarView : LinearLayout, OnLazyClickListener {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) return
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_vuhbjb, this)
        findViewById<TextView>(R.id.tv_singleLiveBottom_diamond).text = "1000000"
        findViewById<ImageView>(R.id.iv_singleLiveBottom_status).setImageResource(R.mipmap.res_p8p8iovt)
        // Registers this view as the click listener. onLazyClick below branches on the clicked
        // view's id and ignores any other id.
        findViewById<ImageView>(R.id.iv_singleLiveBottom_status).setOnClickListener(this)
    }


    override fun onLazyClick(v: View) {
        when (v.id) {
            com.rallera.xindong.R.id.iv_singleLiveBottom_status -> {
                EventBus.getDefault().post(KtvEventBean(10000))
            }
        }
    }

}
