package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.torvalor.adapter.TabPagerAdapter
import cn.torvalor.bean.DressTabEntity
import cn.torvalor.module.part2.fragment.OnlinePersonFragment
import cn.torvalor.module.part2.fragment.SpeakerManagerFragment
import cn.torvalor.module.part2.song.RoomSpeakerManager

import com.ixvafen.qianshou.R

import tl.co.ITabEntity
import tl.co.OnTabSelectListener
import tl.co.SlidingTabLayout2

class OnLineManagerView : LinearLayout {
    private val mOnLineTitles = ArrayList<ITabEntity>()
    private lateinit var mFragments: ArrayList<Fragment>
    private lateinit var mSpeakerManagerFragment: SpeakerManagerFragment
    private lateinit var mOnLineFragment: OnlinePersonFragment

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

    /**
     * In edit mode nothing is inflated and the lateinit fragments stay unset, so bindData would
     * throw.
     */
    private fun initView() {
        if (isInEditMode) {
            return
        }
        orientation = VERTICAL
        setBackgroundResource(R.drawable.res_1l0umjeb)
        LayoutInflater.from(context).inflate(R.layout.layout_118t2z, this, true)

        //设置标题
        setTitleData()

        //绑定 Fragment
        mFragments = ArrayList()
        mOnLineFragment = OnlinePersonFragment.newInstance()
        mFragments.add(mOnLineFragment)
        mSpeakerManagerFragment = SpeakerManagerFragment.newInstance()
        mFragments.add(mSpeakerManagerFragment)
        // The context must be a FragmentActivity, or the cast throws. mFragments order (online
        // list, then speaker manager) must match the title order in setTitleData.
        val pagerAdapter = TabPagerAdapter(
            (context as FragmentActivity).supportFragmentManager, mFragments
        )
        findViewById<CustomViewPager>(R.id.viewPager_onLineManager).adapter = pagerAdapter
        // Tab clicks move the pager. Reselecting does nothing.
        findViewById<SlidingTabLayout2>(R.id.tab_onLineManager).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<CustomViewPager>(R.id.viewPager_onLineManager).currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        // Opens on the online list tab.
        findViewById<CustomViewPager>(R.id.viewPager_onLineManager).currentItem = 0
    }

    /**
     * Index 0 is the online list and index 1 is speaker management, the same order as mFragments.
     */
    private fun setTitleData() {
        mOnLineTitles.clear()
        mOnLineTitles.add(
            DressTabEntity(
                "在线列表", 0, 0
            )
        )
        mOnLineTitles.add(
            DressTabEntity(
                "上麦管理", 0, 0
            )
        )
        findViewById<SlidingTabLayout2>(R.id.tab_onLineManager).setTabData(mOnLineTitles)
    }

    /**
     * Both fragments get the same manager instance. Call only after the view has been built
     * outside edit mode.
     */
    fun bindData(pushHelper: RoomSpeakerManager) {
        mOnLineFragment.pushHelperData(pushHelper)
        mSpeakerManagerFragment.pushHelperData(pushHelper)
    }

}
