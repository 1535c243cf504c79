/*
 * Lists auction entries in a three-column grid that callers fill through setData instead of
 * paging. initWidgets adds the spacing, disables load-more and prepares the empty-state image and
 * text. setData swaps in the full list and then updates the empty view.
 */
package cn.torvalor.module.part2.activity.relation

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.adapter.AuctionAdapter
import cn.torvalor.bean.AuctionListResult
import cn.torvalor.utils.BaseRefreshListFragment
import cn.torvalor.utils.GridSpacingItemDecoration
import cn.torvalor.utils.dp
import com.ixvafen.qianshou.R

open class AucRelationViewModel(baseActivity: FragmentActivity) : BaseRefreshListFragment<AuctionListResult.AuctionList, AuctionAdapter>(baseActivity) {
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(baseActivity, 3)
    }

    override fun getAdapter(): AuctionAdapter {
        return AuctionAdapter()
    }

    /**
     * Left empty because load-more is switched off in initWidgets.
     */
    override fun loadMoreData() {
    }

    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        rlv?.addItemDecoration(GridSpacingItemDecoration(3, 8.dp, true))
        refreshLayout?.setEnableLoadMore(false)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter?.getItem(position)

        }

        emptyViewModel?.setEmptyImageRes(R.drawable.res_g6lj3idj)

        emptyViewModel?.setEmptyContent("暂无关系")
    }

    /**
     * The whole list is replaced, and setEmptyView is called afterwards so the empty state matches
     * the new data.
     */
    fun setData(dataList: List<AuctionListResult.AuctionList>?) {
        mAdapter?.setNewData(dataList)

        setEmptyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
