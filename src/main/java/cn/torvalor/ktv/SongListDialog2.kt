/*
 * Shows a dialog with two swipeable pages under a two-tab indicator; each page is the itemView of
 * an object built from the host activity. initView finds the views, then wires listeners, then
 * builds the tabs, then fills the pager. The tab bar and pager are bound, so swiping and tapping
 * stay in sync. bgFl is visible only while page 0 is selected, which is set both from tab clicks
 * and from page selection.
 */
package cn.torvalor.ktv

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cl.app.utils.ScreenUtils
import cl.base.BaseDialogFragment
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.EventUtil
import cn.torvalor.views.ColorTitleView
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class SongListDialog2 : BaseDialogFragment() {

    /**
     * 歌单tab切换控件
     */
    var tab: MagicIndicator? = null

    /**
     * 歌单tab承载viewPager
     */
    var viewPager: ViewPager? = null


    /**
     * Shown for page 0 and hidden for page 1; while null, every visibility change is skipped.
     */
    var bgFl: View? = null

    private var customEditTv: TextView? = null

    /**
     * The three lookups must come first, because the listener, tab and adapter setup below all
     * dereference tab and viewPager.
     */
    override fun initView(view: View) {
        with(ImmersionBar.with(this)) {
            keyboardEnable(true)
            init()
        }
        tab = view.findViewById(R.id.tab)
        customEditTv = view.findViewById(R.id.custom_edit_tv)
        viewPager = view.findViewById(R.id.view_pager)
        initViewListener(view)
        setTabData()
        initAdapter()
    }

    /**
     * Does nothing when the fragment has no activity, leaving the pager empty. offscreenPageLimit
     * equals the page count (2), so neither page view is torn down while the other is shown.
     */
    private fun initAdapter() {
       activity?.let {
           val fragment = KtvSearchFragment(it)
           val giftgragment = GiftSongDialog(it)
           val lists= arrayListOf(fragment.itemView,giftgragment.itemView)
           val adapter = PlaylistPagerAdapter(lists)
           viewPager?.adapter=adapter
           viewPager?.offscreenPageLimit=lists.size
           viewPager?.setCurrentItem(0)
           bgFl?.visibility = View.VISIBLE
       }
    }


    /**
     * Titles are matched to pages by index, so tabString must keep the same order and length as
     * the page list built in initAdapter.
     */
    private fun setTabData() {
        val tabString = arrayListOf("歌单推荐", "我的歌单")
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabString.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTitleView(context)
                titleView.setNormalColor(Color.parseColor("#8C91A4"))
                titleView.setSelectedColor(Color.parseColor("#1B1B1D"))
                titleView.text = tabString[index]
                titleView.setTextSize(16f)
                // Sets bgFl directly because ViewPager does not call onPageSelected when the
                // clicked tab is already the current page.
                titleView.setOnClickListener {
                    bgFl?.visibility = if (index == 0) View.VISIBLE else View.GONE
                    viewPager?.setCurrentItem(index)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(Color.parseColor("#1B1B1D"))
                return indicator
            }
        }

        tab?.navigator = commonNavigator
        // Binds the indicator to the pager's scroll events, so the underline follows swipes as
        // well as clicks.
        ViewPagerHelper.bind(tab, viewPager)

    }


    private fun initViewListener(rootView: View?) {

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                bgFl?.visibility = if (position == 0) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        rootView?.findViewById<View>(R.id.custom_edit_tv)?.setOnClickListener {
            // A repeat tap that EventUtil.isFastClick flags for this view's id within its 500
            // window is dropped, so rapid taps open one dialog.
            if (EventUtil.isFastClick(it.id.toString(), 500)) {
                return@setOnClickListener
            }
            showCustomAddSongDialog()
        }
    }


    private fun showCustomAddSongDialog() {
        val kSongDialog = CustomSongDialog()
        activity?.also {
            it.showDialogFragment(kSongDialog)
        }
    }


    /**
     * Uses 69% of the display height; for example, a 2000 px display gives 1380.
     */
    override fun getDialogHeight(): Int = (ScreenUtils.getDisplayHeight() * 0.69).toInt()


    override fun getLayoutRes(): Int {
        return R.layout.layout_pbn1r3
    }
}
