/*
 * Shows a user's auction relations in two swipeable tabs. parseIntent stores the target uid from
 * the launch extra and the signed-in uid from stored preferences. initView then sets the title,
 * binds the tab strip to the ViewPager and starts the fetch. The fetch callback splits the records
 * into two lists and builds one page for each, so the pager has no adapter until the repository
 * answers. The title comparison needs parseIntent to have filled both uids before initView runs.
 */
package cn.torvalor.module.part2.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import cl.app.utils.SpUtils
import cn.torvalor.BaseActivity2
import cn.torvalor.bean.AuctionListResult
import cn.torvalor.ktv.PlaylistPagerAdapter
import cn.torvalor.module.part2.activity.relation.AucMineRelationViewModel
import cn.torvalor.module.part2.activity.relation.AucRelationViewModel
import cn.torvalor.utils.AppApiRepository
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

class AuctionRelationActivity2 : BaseActivity2() {

    companion object {
        /**
         * 跳转方法
         * @param context
         * @param uid 用户ID
         */
        @JvmStatic
        fun start(context: Context, uid: String) {
            // The uid is stored under PARAMS_UID, the key parseIntent reads back into mUid.
            val intent = Intent(context, AuctionRelationActivity2::class.java)
            intent.putExtra(PARAMS_UID, uid)
            context.startActivity(intent)
        }

        private const val PARAMS_UID = "PARAMS_UID"
    }

    var tab: MagicIndicator? = null
    private var viewPager: ViewPager? = null

    private var mUid = ""
    private var mMyUid = ""

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // The argument is always replaced with false, so content can draw under the status bar
        // while ImmersionBar's titleBar spaces the top bar below it.
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar
                .with(this)
                .titleBar(findViewById<View>(R.id.top_bar_view))
                .statusBarDarkFont(true, 0.2f)
                .init()
        findViewById<View>(com.rallera.xindong.R.id.header_back).setOnClickListener { finish() }
        // If neither an extra nor a stored user id exists, both uids are empty strings, compare
        // equal and give the "我的" title.
        findViewById<TextView>(com.push.R.id.header_title).text = if (mMyUid == mUid) "我的拍卖关系" else "Ta的拍卖关系"
        findViewById<ImageView>(R.id.header_right)?.visibility = View.GONE
        tab = findViewById(R.id.tab)
        viewPager = findViewById(R.id.view_pager)
        // The indicator is bound to the pager before fetchData, so tabs show at once and follow
        // the pages once the adapter arrives.
        setTabData()
        fetchData()
    }

    private val userModel by viewModels<AppApiRepository>()

    private fun fetchData() {
        userModel.auctionRelationList(mUid) {
            splitDataRelation(it)
        }

    }

    /**
     * A record goes to the send list when its sendUid, turned into a string, equals mUid, and to
     * the default list otherwise. For example, with mUid "42", a record whose sendUid is 42 lands
     * in mSendList. A null sendUid becomes "null" and lands in mDefaultList. A null auctionList
     * leaves both lists empty, but the pages are still built.
     */
    private fun splitDataRelation(relationListBean: AuctionListResult) {
        val mDefaultList: MutableList<AuctionListResult.AuctionList> = arrayListOf()
        val mSendList: MutableList<AuctionListResult.AuctionList> = arrayListOf()
        relationListBean.auctionList?.forEach {
            if ("${it.sendUid}" == mUid) {
                mSendList.add(it)
            } else {
                mDefaultList.add(it)
            }
        }
        // The send list is passed first, matching initAdapter's parameter order.
        initAdapter(mSendList, mDefaultList)
    }

    private fun setTabData() {
        val tabList = arrayListOf("被拍的关系", "拍下的关系")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = ColorTitleView(context)
                commonPagerTitleView.normalColor = Color.parseColor("#86909C")
                commonPagerTitleView.selectedColor = Color.parseColor("#1A1B1C")
                commonPagerTitleView.text = tabList[index]
                commonPagerTitleView.textSize = 16f
                // The tab index maps straight to the page index, so tab order must match the page
                // order built in initAdapter.
                commonPagerTitleView.setOnClickListener { viewPager?.setCurrentItem(index) }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                    setColors(Color.parseColor("#1A1B1C"))
                }
            }
        }
        tab?.navigator = commonNavigator
        // The helper forwards the pager's scroll and selection to the indicator, so swiping moves
        // the underline.
        ViewPagerHelper.bind(tab, viewPager)
    }


    private fun initAdapter(mSendList: MutableList<AuctionListResult.AuctionList>, mDefaultList: MutableList<AuctionListResult.AuctionList>) {
        val relationViewModel = AucRelationViewModel(this)

        val mineRelationViewModel = AucMineRelationViewModel(this)
        // The default-list page sits at index 0 under "被拍的关系" and the send-list page at index 1
        // under "拍下的关系".
        val viewList = arrayListOf(relationViewModel.itemView, mineRelationViewModel.itemView)
        relationViewModel.setData(mDefaultList)
        mineRelationViewModel.setData(mSendList)
        val adapter = PlaylistPagerAdapter(viewList)
        viewPager?.adapter = adapter;
        // The limit equals the page count, so both pages stay in memory while swiping.
        viewPager?.offscreenPageLimit = viewList.size;
        // Each fetch result jumps back to the first tab.
        viewPager?.currentItem = 0
    }


    override fun parseIntent() {
        mUid = intent.getStringExtra(PARAMS_UID) ?: ""
        // The stored id is read under "userId", and a null result becomes an empty string.
        mMyUid = SpUtils.getString(this, "userId") ?: ""
    }

    override fun layoutResId(): Int {
        return R.layout.layout_auction_relation
    }
}
