/*
 * Pages SongItems for one uid from MusicService into a SongAdapter list; pull-to-refresh is off.
 * fetchData loads page pageIndex and either replaces or appends the rows. Each refresh resets the
 * page and bumps requestSeq, so callbacks from older requests are ignored. Later pages come from
 * the adapter's load-more listener through loadMoreData. Taps on an item's order_song_tv go to
 * orderAdapterClickListener.
 */
package cn.torvalor.ktv

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cl.base.SongItem
import cn.torvalor.adapter.SongAdapter
import cn.torvalor.utils.BaseRefreshListFragment
import cn.torvalor.utils.MusicService
import cn.torvalor.utils.PaddingItemDecoration
import cn.torvalor.utils.getViewModelStoreOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvafen.qianshou.R

class SongListView(baseActivity: FragmentActivity?) :
    BaseRefreshListFragment<SongItem, SongAdapter>(baseActivity) {

    private var pageIndex = 0
    private var ktvServiceModel: MusicService? = null
    private var uid: String? = null
    /**
     * This is a generation counter. Only callbacks whose captured value still matches it are
     * applied.
     */
    private var requestSeq = 0

    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        refreshLayout?.setEnableRefresh(false)
        baseActivity?.let { activity ->
            ktvServiceModel = getViewModelStoreOwner(activity)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(MusicService::class.java)
            }
        }
        refreshLayout?.setEnableLoadMore(false)
        rlv?.addItemDecoration(PaddingItemDecoration(0, 60, true))
        // A click is forwarded only when it lands on order_song_tv and the position holds an item.
        mAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = mAdapter?.getItem(position)
            if (bean != null && view.id == R.id.order_song_tv) {
                orderAdapterClickListener?.orderSong(bean)
            }
        }
        emptyViewModel?.setEmptyContent("暂无歌单")
        // The adapter starts loading more when 5 items remain unseen; loads are handled by
        // loadMoreData.
        mAdapter?.setPreLoadNumber(5)
        mAdapter?.setOnLoadMoreListener({ loadMoreData() }, rlv)
    }

    override fun getAdapter(): SongAdapter {
        return SongAdapter(2)
    }

    fun fetchData(
        uid: String?,
        isRefresh: Boolean = true,
        pos: Int = -1
    ) {
        this.uid = uid
        if (isRefresh) {
            pageIndex = 0
            // For example, if page 2 is in flight with seq 1 and a refresh makes it 2, the old
            // response sees 1 ≠ 2 and is dropped.
            requestSeq++
            loadMoreComplete()
            mAdapter?.setNewData(null)
        }
        // Load-more calls keep the current sequence, so their responses apply unless a refresh
        // happens first.
        val seq = requestSeq
        ktvServiceModel?.getMusicByUid(uid, pageIndex) {
            if (seq != requestSeq) return@getMusicByUid
            loadMoreComplete()
            if (isRefresh) {
                mAdapter?.setNewData(it)
            } else {
                it?.apply { mAdapter?.addData(this) }
            }
            // The page advances only after an accepted response, starting from page 0.
            pageIndex++
            enableLoadMore((it?.size ?: 0) >= 10)
            setEmptyViewStatus(pos)
        }
    }

    override fun enableLoadMore(enable: Boolean) {
        if (enable) {
            mAdapter?.loadMoreComplete()
        } else {
            mAdapter?.loadMoreEnd(true)
        }
    }

    override fun loadMoreComplete() {
        mAdapter?.loadMoreComplete()
    }

    private fun setEmptyViewStatus(pos: Int) {
        if (pos != -1) {
            // When pos is 0, the host label is used; any other pos puts its number into the guest
            // label.
            val emptyContent = "%s暂无歌单".format(if (pos == 0) "房主" else "${pos}号嘉宾")
            emptyViewModel?.setEmptyContent(emptyContent)
        } else {
            emptyViewModel?.setEmptyContent("暂无歌单")
        }
        setEmptyView()
    }

    fun getRandomBean(): SongItem? {
        // This shuffles a copy of the adapter data and returns one item, or null when the list is
        // empty.
        return mAdapter?.data?.shuffled()?.take(1)?.firstOrNull()
    }

    override fun loadMoreData() {
        // This reuses the uid stored by the last fetchData call and appends the next page.
        fetchData(uid, false)
    }

    var orderAdapterClickListener: SongAdapterClickListener? = null

    interface SongAdapterClickListener {
        fun orderSong(bean: SongItem)
    }
}
