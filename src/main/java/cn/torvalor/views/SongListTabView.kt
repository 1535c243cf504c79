/*
 * A two-tab song panel: a sliding tab strip over a paging view holding a song-choosing page and
 * the user's song-list page. initView inflates the layout, sets the tab titles, builds the
 * fragments in tab order, attaches them to the pager and makes a tab tap switch the page.
 * setTitleData either rebuilds the titles or patches the second one.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.torvalor.adapter.TabPagerAdapter
import cn.torvalor.bean.DressTabEntity
import cn.torvalor.module.part2.fragment.MySongListFragment
import cn.torvalor.module.part2.fragment.ChooseSongFragment

import com.ixvafen.qianshou.R

import tl.co.OnTabSelectListener
import tl.co.ITabEntity
import tl.co.SlidingTabLayout2

class SongListTabView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

     /**
      * Fragment order must match the title order: index 0 is the choose page and index 1 is the
      * song list.
      */
     private lateinit var mChooseFragment: ArrayList<Fragment>
     private val mChooseSongTitles: ArrayList<ITabEntity>  = ArrayList()
    private fun initView() {
        if (isInEditMode) return
        orientation = VERTICAL
        setBackgroundResource(R.drawable.res_1l0umjeb)
        LayoutInflater.from(context).inflate(R.layout.layout_6uhhow, this)

        setTitleData("我的歌单（0）")

        mChooseFragment = ArrayList()
        mChooseFragment.add(ChooseSongFragment.newInstance(1))
        mChooseFragment.add(MySongListFragment.newInstance())

        // The cast needs the view to be created with a FragmentActivity context; any other context
        // throws ClassCastException here.
        val pagerAdapter = TabPagerAdapter((context as FragmentActivity).supportFragmentManager,
                mChooseFragment)
        findViewById<CustomViewPager>(R.id.viewPager_ktvSong).adapter = pagerAdapter
        findViewById<SlidingTabLayout2>(R.id.tab_ktvSong).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<CustomViewPager>(R.id.viewPager_ktvSong)
                        .setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        findViewById<CustomViewPager>(R.id.viewPager_ktvSong).currentItem = 0
    }

    /**
     * With isUpdate false, the list is cleared, refilled with two titles and passed to setTabData.
     * With isUpdate true, only index 1 is replaced, for example by a count such as (3), and the
     * list must already hold two entries or the set throws.
     */
    private fun setTitleData(otherData: String, isUpdate: Boolean = false) {
        if (isUpdate) {
            mChooseSongTitles[1] = DressTabEntity(otherData, 0, 0)
            findViewById<SlidingTabLayout2>(R.id.tab_ktvSong).notifyDataSetChanged()
        } else {
            mChooseSongTitles.clear()
            mChooseSongTitles.add(DressTabEntity("添加歌单", 0, 0))
            mChooseSongTitles.add(DressTabEntity(otherData, 0, 0))
            findViewById<SlidingTabLayout2>(R.id.tab_ktvSong).setTabData(mChooseSongTitles)
        }
    }
}
