package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.torvalor.adapter.TabPagerAdapter
import cn.torvalor.views.CustomViewPager
import com.ixvafen.qianshou.R
import tl.co.OnTabSelectListener
import tl.co.SlidingTabLayout2

/**
 * 点歌台: picks a song from two lists, hot songs (HotSongFragment) and the songs sung recently
 * (NearSongFragment), switched by a tab strip. type records where the desk is shown: 0 in the
 * choose-song panel, 1 in the song-list tabs.
 */
class ChooseSongFragment : Fragment() {

    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt(ARG_TYPE, 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_choose_song, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragments = arrayListOf<Fragment>(HotSongFragment.newInstance(), NearSongFragment.newInstance())
        val pager = view.findViewById<CustomViewPager>(R.id.viewPager_chooseSongFragment)
        // Child fragments: this fragment sits in a pager of its own.
        pager.adapter = TabPagerAdapter(childFragmentManager, fragments)
        val tab = view.findViewById<SlidingTabLayout2>(R.id.tab_chooseSongFragment)
        // Titles in the same order as the fragments.
        tab.setTabData(arrayOf("热门", "最近"))
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        pager.currentItem = 0
    }

    companion object {
        private const val ARG_TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int) = ChooseSongFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
            }
        }
    }
}
