/*
 * Hosts a paged list screen: the layout's SmartRefreshLayout wraps a RecyclerView whose adapter
 * and layout manager come from subclass hooks, and an empty-state view sits over the list.
 * initWidgets must run first, since every other method works on the references it fills in.
 * Pull-to-refresh and load-more gestures are forwarded to the overridable onRefresh and
 * loadMoreData hooks. The subclass then calls enableLoadMore, loadMoreComplete and setEmptyView to
 * report how the fetch turned out.
 */
package cn.torvalor.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvafen.qianshou.R

abstract class BaseRefreshListFragment<T, D : BaseQuickAdapter<T, out BaseViewHolder>>(baseActivity: FragmentActivity?) : BaseFragment(baseActivity) {

    internal var refreshLayout: SmartRefreshLayout? = null
    var shadowView: View? = null
    var submitTv: View? = null

    /**
     * recyclerView
     */
    internal var rlv: RecyclerView? = null

    internal var emptyViewModel: BaseEmptyView? = null // emptyView

    internal var mAdapter: D? = null

    override fun initWidgets(rootView: View?) {
        shadowView = rootView?.findViewById(R.id.shadow_ll_view)
        refreshLayout = rootView?.findViewById(R.id.id_refresh_layout)
        // Only load-more starts out enabled, so onRefresh fires only if a subclass turns refresh
        // back on.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@BaseRefreshListFragment.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@BaseRefreshListFragment.loadMoreData()
            }
        })

        rlv = rootView?.findViewById<RecyclerView>(R.id.id_common_rlv)
        // The adapter is created here, once per initWidgets call, and the null check right after
        // fails fast instead of leaving a list without an adapter.
        mAdapter = getAdapter()
        checkAdapter()
        // A subclass override that returns null throws here, before the adapter is bound.
        val layoutManager = getLayoutManager() ?: throw IllegalArgumentException("you must impl RecyclerView.LayoutManager")
        rlv?.layoutManager = layoutManager
        // The adapter is bound only after the layout manager is attached, so it attaches to a
        // RecyclerView that can already lay out rows.
        mAdapter?.bindToRecyclerView(rlv)
        initEmptyView(rootView)
    }

    /**
     * The default is a vertical linear list built on the hosting activity.
     */
    open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(baseActivity)
    }

    private fun checkAdapter() {
        if (null == mAdapter) throw IllegalArgumentException("you must impl BaseQuickAdapter")
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_refresh_list
    }

    /**
     * set can load more / finish
     */
    open fun enableLoadMore(enable: Boolean) {
        if (enable) {
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.setNoMoreData(false)
        } else {
            // Disabling only marks the footer as having no more data; load-more stays enabled, and
            // passing true later clears that flag again.
            refreshLayout?.setNoMoreData(true)
        }
    }

    /**
     * when load more over close or finish
     */
    open fun loadMoreComplete() {
        // Both are finished because one method ends either gesture, whichever one started the
        // fetch.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    open fun initEmptyView(rootView: View?) {
        rootView?.let {
            emptyViewModel = EmptyStateView(it.findViewById(R.id.id_empty_layout))
            // The empty state starts hidden, so it appears only after setEmptyView sees an empty
            // list.
            emptyViewModel?.hide()
        }
    }

    open fun setEmptyView() {
        // This is true only when an adapter exists and its data list is non-null and empty. A
        // missing adapter or missing data hides the empty view.
        val emptyViewVisibility = mAdapter?.let { it.data != null && it.data.isEmpty() } == true
        if (emptyViewVisibility) {
            emptyViewModel?.show()
        } else {
            emptyViewModel?.hide()
        }
    }

    abstract fun getAdapter(): D

    open fun onRefresh() {

    }

    open fun loadMoreData() {

    }
}
