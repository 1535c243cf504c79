/*
 * Shows the detail screen for one topic: a header filled from TopicManager's cached topic entry,
 * and a trend list placed in a frame container. The top bar turns from transparent to white as the
 * app bar collapses. The topic id goes from start() into an intent extra, then into topicId, and
 * initView uses it for both the header lookup and the list refresh. The offset listener tracks
 * showStatus, so it changes views only when the collapse distance crosses the scroll threshold.
 */
package cn.torvalor.module.topic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cl.app.utils.StringUtils

import cn.torvalor.BaseActivity2
import cn.torvalor.utils.TopicManager
import cn.torvalor.utils.loadPicRoundImage

import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.socks.library.KLog
import com.ixvafen.qianshou.R

import kotlin.math.abs

class TopicActivity : BaseActivity2() {

    companion object {
        private const val PARAMS_UID = "PARAMS_UID"

        @JvmStatic
        fun start(context: Context?, topicId: Int?) {
            val intent = Intent(context, TopicActivity::class.java)
            intent.putExtra(PARAMS_UID, topicId)
            context?.startActivity(intent)
        }
    }

    private lateinit var topBarView: View
    private var topicId: Int? = null

    /**
     * The requested value is ignored and false is always passed up, so the layout is not inset for
     * the status bar; ImmersionBar's titleBar on topBarView handles the top bar's own spacing.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        topBarView = findViewById(R.id.top_bar_view)
        val immerBar = ImmersionBar.with(this)
        immerBar.titleBar(topBarView).statusBarDarkFont(true, 0.2f).init()
        TopicManager.fetchRefreshData()
        findViewById<ImageView>(R.id.header_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.header_back_top).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.header_right)?.visibility = View.GONE
        initAdapter()

        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar_layout)
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener)
        // A missing id falls back to 0. When no bean is found, the header shows an empty title and
        // a count of 0 instead of failing.
        val topicBean = TopicManager.getTopicBeanById(topicId ?: 0)
        findViewById<TextView>(R.id.tv_topic).text = String.format("#%s", topicBean?.title ?: "")
        findViewById<TextView>(R.id.tv_join).text = String.format("%d人参与", topicBean?.userNum ?: 0)
        findViewById<TextView>(R.id.tv_title).text = String.format("%s", topicBean?.title ?: "")
        val coverIv = findViewById<ImageView>(R.id.cover_iv)

        coverIv.loadPicRoundImage(topicBean?.img)
    }

    private fun initAdapter() {
        val trendList = TopicTrendListPresenter(this)
        trendList.refresh(topicId)
        // -1 is MATCH_PARENT for both width and height, so the list view fills the container.
        findViewById<FrameLayout>(R.id.frame_container)?.addView(trendList.itemView, FrameLayout.LayoutParams(-1, -1))
    }

    override fun parseIntent() {
        // A missing extra gives 0, the same fallback initView uses for the lookup.
        topicId = intent.getIntExtra(PARAMS_UID, 0)
    }

    private var showStatus: Int = 2 //1完全显示，2完全隐藏
    /**
     * Threshold in pixels, converted once from 120dp; at a density of 1.5 it is 180px.
     */
    private val scrollHeight = StringUtils.dip2Pixel(120f)
    private val onOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
        val change = abs(offset)
        if (change > scrollHeight) {
            // Returning early keeps the view updates from running on every scroll frame once the
            // state already matches.
            if (showStatus == 1) return@OnOffsetChangedListener
            KLog.e("Head", "offset = $offset")
            showStatus = 1
            topBarView.setBackgroundColor(Color.WHITE)
            findViewById<FrameLayout>(R.id.layout_corner_system_bar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.header_back_top).setImageResource(R.drawable.res_jsjc1y5w)
        } else {
            if (showStatus == 2) return@OnOffsetChangedListener
            KLog.e("Head", "offset = $offset")
            showStatus = 2
            topBarView.setBackgroundColor(Color.TRANSPARENT)
            findViewById<FrameLayout>(R.id.layout_corner_system_bar).visibility = View.GONE
            findViewById<ImageView>(R.id.header_back_top).setImageResource(R.drawable.res_f8b0psk5)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.layout_82skxo
    }
}
