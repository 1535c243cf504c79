/*
 * Shows a two-tab song panel: a song-picking page and a page for songs already chosen, switched by
 * a tab strip above a pager. initView inflates the layout, sets the tab titles, and builds the two
 * fragments into a TabPagerAdapter backed by the host activity's support fragment manager.
 * loadHasSongData rebuilds the titles with the chosen count and hands the list to HasSongFragment.
 * getMusicInfo only posts an event on the default EventBus. In edit mode nothing is set up, so the
 * lateinit fields stay unassigned.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cl.base.KtvEventBean
import cl.base.MusicBean

import cn.torvalor.adapter.TabPagerAdapter
import cn.torvalor.bean.DressTabEntity
import cn.torvalor.module.part2.fragment.ChooseSongFragment
import cn.torvalor.module.part2.fragment.HasSongFragment

import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

import tl.co.ITabEntity
import tl.co.OnTabSelectListener
import tl.co.SlidingTabLayout2

class ChooseSongView : LinearLayout {
    /**
     * Tab titles: index 0 is fixed, and index 1 carries the count label that setTitleData
     * replaces.
     */
    private val mChooseSongTitles = ArrayList<ITabEntity>()
    /**
     * Assigned only in initView outside edit mode; using it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHasSongFragment: HasSongFragment
    /**
     * The order of this list is the page order: 0 is the picker and 1 is the chosen-song page,
     * matching the two titles.
     */
    private lateinit var mChooseFragment: ArrayList<Fragment>

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) {
            return
        }
        orientation = VERTICAL
        setBackgroundResource(R.drawable.res_1l0umjeb)
        // attachToRoot is true, so the inflated children belong to this view; the findViewById
        // calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.layout_hceul6, this, true)

        //设置标题
        setTitleData("已点（0）")

        //绑定 Fragment
        mChooseFragment = ArrayList()
        mChooseFragment.add(
            ChooseSongFragment.newInstance(0)
        )
        mHasSongFragment = HasSongFragment.newInstance()
        mChooseFragment.add(mHasSongFragment)
        // The `as` cast throws ClassCastException unless the view's context is a FragmentActivity.
        val pagerAdapter = TabPagerAdapter(
            (context as FragmentActivity).supportFragmentManager, mChooseFragment
        )
        findViewById<CustomViewPager>(R.id.viewPager_chooseSong).adapter = pagerAdapter
        findViewById<SlidingTabLayout2>(R.id.tab_chooseSong).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<CustomViewPager>(R.id.viewPager_chooseSong).currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        findViewById<CustomViewPager>(R.id.viewPager_chooseSong).currentItem = 0


    }

    //其他数据
    private fun setTitleData(otherData: String, isUpdate: Boolean = false) {
        // The update path overwrites index 1 only, so the list must already hold two entries from
        // a non-update call; on an empty list it throws IndexOutOfBoundsException.
        if (isUpdate) {
            mChooseSongTitles[1] = DressTabEntity(otherData, 0, 0)
            findViewById<SlidingTabLayout2>(R.id.tab_chooseSong).notifyDataSetChanged()
        } else {
            mChooseSongTitles.clear()
            mChooseSongTitles.add(DressTabEntity("点歌台", 0, 0))
            mChooseSongTitles.add(DressTabEntity(otherData, 0, 0))
            findViewById<SlidingTabLayout2>(R.id.tab_chooseSong).setTabData(mChooseSongTitles)
        }
    }

    /**
     * With the default empty list the label reads 已点（0）, and a list of 3 gives 已点（3）; titles are
     * fully reset each time because isUpdate stays false.
     */
    fun loadHasSongData(musicBeanList: ArrayList<MusicBean> = ArrayList()) {
        val otherData = "已点（${musicBeanList.size}）"
        setTitleData(otherData)
        mHasSongFragment.loadData(musicBeanList)
    }

    /**
     * 发送获取歌曲信息的事件
     */
    fun getMusicInfo() {
        // Posts a KtvEventBean with code 20000 to every subscriber of the default bus; no reply is
        // handled here.
        EventBus.getDefault().post(KtvEventBean(20000))
    }
}
