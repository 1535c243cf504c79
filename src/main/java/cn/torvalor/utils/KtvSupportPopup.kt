/*
 * Bottom popup that spans the window width and lists entries in a vertical RecyclerView through
 * KtvSupportAdapter. onCreate wires the back icon to this popup as click listener and loads the
 * adapter with eight identical string entries. Clicks go through OnLazyClickListener, and
 * onLazyClick dismisses the popup for the back id.
 */
package cn.torvalor.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.adapter.KtvSupportAdapter
import com.OnLazyClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.ixvafen.qianshou.R

class KtvSupportPopup(context: Context): BottomPopupView(context),  OnLazyClickListener {
    override fun onClick(v: View?) {
        super.onClick(v)
    }
    override fun getImplLayoutId(): Int {
        return R.layout.layout_ex5nye
    }

    override fun onCreate() {
        super.onCreate()
        // The listener is this popup, so taps reach onLazyClick by way of OnLazyClickListener's
        // onClick.
        findViewById<ImageView>(R.id.iv_popupKtvSupport_back).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_popupKtvSupport).layoutManager =  LinearLayoutManager(context)
        val adapter =KtvSupportAdapter()
        findViewById<RecyclerView>(R.id.rv_popupKtvSupport).adapter = adapter
        val list =ArrayList<String>()
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        list.add("1")
        adapter.setNewData(list)

    }

    /**
     * Width and max width both return the window width so the popup fills the screen horizontally.
     */
    override fun getPopupWidth(): Int {
        return DeviceUtils.getWindowWidth(context)
    }

    override fun getMaxWidth(): Int {
        return DeviceUtils.getWindowWidth(context)
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            com.rallera.xindong.R.id.iv_popupKtvSupport_back -> dismiss()
        }

    }
}
