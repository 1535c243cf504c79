/*
 * Lets the user pick a KTV background by swiping a banner filled from KtvRoomAudioHelper's play
 * list. bindData must run first: it attaches the adapter and page listener, then jumps to the item
 * whose URL was saved in SpUtils. The page listener keeps mCurSelectPos current.
 * saveBackgroundSelected and getBackgroundSelectedUrl read that list again at mCurSelectPos, so it
 * must still hold the bound items.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import cl.app.utils.SpUtils
import cn.torvalor.adapter.KtvBackgroundBannerAdapter
import cn.torvalor.module.part2.KtvRoomAudioHelper
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.ixvafen.qianshou.R

/**
 * KTV房间单麦背景选择控件
 */
class KtvBackgroundBannerView : ConstraintLayout {

    /**
     * Index into KtvRoomAudioHelper's play list, updated only by the page listener; it stays 0
     * until a page is selected.
     */
    private var mCurSelectPos = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    private fun initView() {
        // The layout preview skips inflation, so the banner is not present there.
        if (isInEditMode) return
        LayoutInflater.from(context).inflate(R.layout.layout_o4jg2d, this)
    }

    fun bindData(lifecycleOwner: LifecycleOwner) {
        val data = KtvRoomAudioHelper.getPlayLiveData()

        val adapter = KtvBackgroundBannerAdapter(data)
        // The banner is tied to the owner's lifecycle and shows a circle indicator over the same
        // data list given to the adapter.
        findViewById<Banner<*, *>>(R.id.banner_singleKtv)
            .addBannerLifecycleObserver(lifecycleOwner)//添加生命周期观察者
            .setIndicator(CircleIndicator(context))
            .setAdapter(adapter)
        findViewById<Banner<*, *>>(R.id.banner_singleKtv).addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The only place the selection changes; the save and read methods depend on it.
                mCurSelectPos = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Same key that saveBackgroundSelected writes. If no item matches the stored URL, the
        // banner stays on its default page.
        val url = SpUtils.getString(context, "key_ktv_background_seletced")
        val current = data.firstOrNull { it.url == url }
        current?.let {
            findViewById<Banner<*, *>>(R.id.banner_singleKtv).setCurrentItem(data.indexOf(it))
        }
    }

    /**
     * 显示预览view
     */
    fun showSinglePreview() {
        visibility = View.VISIBLE
    }

    /**
     * 隐藏预览
     */
    fun hideSinglePreview() {
        visibility = View.GONE
    }

    /**
     * 保存单麦背景的选择
     */
    fun saveBackgroundSelected() {
        // Requires the play list to have an item at mCurSelectPos; an empty list makes this index
        // fail.
        val selectedData = KtvRoomAudioHelper.getPlayLiveData()[mCurSelectPos]
        SpUtils.saveString(context, "key_ktv_background_seletced", selectedData.url)
    }

    fun getBackgroundSelectedUrl(): String {
        // Same index precondition as saveBackgroundSelected; returns the URL without saving it.
        return KtvRoomAudioHelper.getPlayLiveData()[mCurSelectPos].url
    }

    /**
     * 获取当前选中的Banner位置
     */
    fun getCurChooseImage(): Int {
        return mCurSelectPos
    }

}
