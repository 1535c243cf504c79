/*
 * Hosts a four-tab pager: a sliding tab strip over a CustomViewPager whose pages are
 * RoomManagerFragment, NearActiveFragment, SongPushFragment and GroupManagerFragment. The tab
 * titles and the page list are built in the same order, so a tab's index is also its page index.
 * Selecting a tab moves the pager to that page and swaps the pager background to match.
 * pushHelperData forwards one RoomSpeakerManager to all four pages and depends on onViewCreated
 * having already created and stored them in the lateinit fields.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.torvalor.adapter.TabPagerAdapter
import cn.torvalor.bean.DressTabEntity
import cn.torvalor.module.part2.song.RoomSpeakerManager
import cn.torvalor.views.CustomViewPager
import com.ixvafen.qianshou.R
import tl.co.ITabEntity
import tl.co.OnTabSelectListener
import tl.co.SlidingTabLayout2

class SpeakerManagerFragment : Fragment() {

    private lateinit var mNearActiveFragment: NearActiveFragment

    private lateinit var mGroupManagerFragment: GroupManagerFragment

    /**
     * Holds the SongPushFragment shown on the third tab.
     */
    private lateinit var mContactFragment: SongPushFragment

    private lateinit var mRoomMangerFragment: RoomManagerFragment

    companion object {
        @JvmStatic
        fun newInstance() = SpeakerManagerFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.layout_0nt8um, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mTitues: ArrayList<ITabEntity> = ArrayList()

        // The order here must match the order of fragments.add below. Index 0 is
        // RoomManagerFragment and index 3 is GroupManagerFragment, and the background mapping
        // relies on that too.
        mTitues.add(DressTabEntity("房间内", 0, 0))
        mTitues.add(DressTabEntity("最近活跃", 0, 0))
        mTitues.add(DressTabEntity("熟人", 0, 0))
        mTitues.add(DressTabEntity("群成员", 0, 0))

        requireView().findViewById<SlidingTabLayout2>(R.id.tabLayout_speakerManager).setTabData(mTitues)

        //fragment初始化
        val fragments: MutableList<Fragment> = java.util.ArrayList()
        mRoomMangerFragment = RoomManagerFragment.newInstance()
        fragments.add(mRoomMangerFragment)
        mNearActiveFragment = NearActiveFragment.newInstance()
        fragments.add(mNearActiveFragment)
        mContactFragment = SongPushFragment.newInstance()
        fragments.add(mContactFragment)
        mGroupManagerFragment = GroupManagerFragment.newInstance()
        fragments.add(mGroupManagerFragment)

        // childFragmentManager makes the pages children of this fragment, so they are managed
        // within its lifecycle and not the activity's.
        val pagerAdapter = TabPagerAdapter(childFragmentManager, fragments)
        requireView().findViewById<CustomViewPager>(R.id.viewPager_speakerManager).adapter = pagerAdapter

        //设置选中的下标
        requireView().findViewById<SlidingTabLayout2>(R.id.tabLayout_speakerManager).currentTab = 0
        requireView().findViewById<CustomViewPager>(R.id.viewPager_speakerManager).currentItem = 0
        setViewPagerBackgroundByPosition()

        // This listener drives the pager from the tab strip only. A reselect of the current tab
        // does nothing.
        requireView().findViewById<SlidingTabLayout2>(R.id.tabLayout_speakerManager).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<CustomViewPager>(R.id.viewPager_speakerManager).currentItem = position
                setViewPagerBackgroundByPosition(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Maps each position to a drawable: 0 uses the first background, 3 uses the second, and any
     * other position (1, 2 or out of range) uses the third. For example, selecting the third tab
     * passes 2 and falls to the else branch.
     */
    private fun setViewPagerBackgroundByPosition(position: Int = 0) {
        when (position) {
            0 -> {
                requireView().findViewById<CustomViewPager>(R.id.viewPager_speakerManager).setBackgroundResource(R.drawable.res_ndcmhigb)
            }
            3 -> {
                requireView().findViewById<CustomViewPager>(R.id.viewPager_speakerManager).setBackgroundResource(R.drawable.res_34xy74uo)
            }
            else -> {
                requireView().findViewById<CustomViewPager>(R.id.viewPager_speakerManager).setBackgroundResource(R.drawable.res_g8g5bvrt)
            }
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated has assigned the
     * four page fields. The pages are called in tab order, though their views may not have been
     * created yet.
     */
    fun pushHelperData(pushHelper: RoomSpeakerManager) {
        mRoomMangerFragment.pushHelperData(pushHelper)
        mNearActiveFragment.pushHelperData(pushHelper)
        mContactFragment.pushHelperData(pushHelper)
        mGroupManagerFragment.pushHelperData(pushHelper)
    }

}
