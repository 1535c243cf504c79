/*
 * Shows auction list entries in a three-column grid that is filled from outside through setData
 * rather than by paging. initWidgets sets up the grid spacing, turns off load-more and sets the
 * empty-state image and text. setData then replaces the whole list and refreshes the empty view.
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

open class AucMineRelationViewModel(baseActivity: FragmentActivity) : BaseRefreshListFragment<AuctionListResult.AuctionList, AuctionAdapter>(baseActivity) {
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(baseActivity, 3)
    }

    override fun getAdapter(): AuctionAdapter {
        return AuctionAdapter()
    }

    /**
     * Left empty because initWidgets disables load-more on the refresh layout.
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
     * The new list replaces the old one entirely, and setEmptyView runs after setNewData so the
     * empty state follows the new list.
     */
    fun setData(dataList: List<AuctionListResult.AuctionList>?) {
        mAdapter?.setNewData(dataList)

        setEmptyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
