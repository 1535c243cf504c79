/*
 * Shows a vertical list of topics fetched through TopicManager and opens a topic's own screen when
 * a row is tapped. initView sets up the status bar, the header and the RecyclerView, binds a
 * TopicAdapter and stores it in mAdapter. Only after that does it call fetchData, whose callback
 * writes the result into that stored adapter.
 */
package cn.torvalor.module.part2.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.BaseActivity2
import cn.torvalor.adapter.TopicAdapter
import cn.torvalor.module.topic.TopicActivity
import cn.torvalor.utils.TopicManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.ixvafen.qianshou.R

class TopicListActivity : BaseActivity2() {
    private var mAdapter: TopicAdapter? = null
    override fun layoutResId(): Int {
        return R.layout.layout_egnkm1
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar.with(this).titleBar(findViewById<View>(R.id.top_bar_view)).statusBarDarkFont(true, 0.2f).init()
        findViewById<View>(com.rallera.xindong.R.id.header_back).setOnClickListener { view: View? -> finish() }
        findViewById<TextView>(com.push.R.id.header_title).setText("全部话题")
        findViewById<ImageView>(R.id.header_right)?.visibility = View.GONE
        val rlv = findViewById<RecyclerView>(R.id.rlv)
        rlv.layoutManager = LinearLayoutManager(this)
        val adapter = TopicAdapter()
        adapter.bindToRecyclerView(rlv)
        mAdapter = adapter
        // The item is looked up again through mAdapter at the tapped position, and a null item is
        // skipped so no topic screen opens.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = mAdapter?.getItem(position)
            if (bean != null) {
                TopicActivity.start(this, bean.topicId)
            }
        })
        fetchData()
    }

    private fun fetchData() {
        TopicManager.fetchRefreshData { datas -> mAdapter?.setNewData(datas) }
    }

    /**
     * Nothing is read here, which matches start: it sends an Intent with no extras.
     */
    override fun parseIntent() {}

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TopicListActivity::class.java))
        }
    }
}
