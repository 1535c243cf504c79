/*
 * Shows the current user's song list in pages, loads it through a shared MusicService view model
 * and lets the user delete a song or move it to the top. initWidgets must run first: it looks up
 * the view models, attaches the row actions, loads page 0 and registers on EventBus. fetchData and
 * loadMoreData share pageIndex to walk through the pages. Delete and stick-to-top results change
 * the adapter in place and do not refetch. Songs can also arrive by EventBus message and are
 * appended. onDestroy unregisters from EventBus.
 */
package cn.torvalor.ktv

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cl.base.SongItem
import cl.base.UserPrefs
import cn.torvalor.adapter.SongAdapter
import cn.torvalor.module.helper.RoomSpeakerHelper2
import cn.torvalor.module.sing.SingRoomViewModel
import cn.torvalor.utils.BaseRefreshListFragment
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.MusicService
import cn.torvalor.utils.getViewModelStoreOwner
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineSongListPage(baseActivity: FragmentActivity?) :
    BaseRefreshListFragment<SongItem, SongAdapter>(baseActivity){

    override fun getAdapter(): SongAdapter {
        return SongAdapter(3)
    }

    private var roomSpeakerHelper: RoomSpeakerHelper2? = null
    private var ktvServiceModel: MusicService? = null

    private var pageIndex = 0
    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        submitTv = rootView?.findViewById(R.id.tv_submit)
        submitTv?.visibility = View.GONE
        // The view model comes from the activity's view-model store owner, so other screens using
        // that owner get the same instance. If the activity or owner is null, this stays null and
        // every service call below silently does nothing.
        ktvServiceModel = baseActivity?.let {
            getViewModelStoreOwner(it)
                ?.let { ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(MusicService::class.java) }
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter?.getItem(position)
            if(item==null) return@setOnItemChildClickListener
            when (view.id) {
                R.id.delete_song_tv -> {
                    // The row is removed by the position captured at click time once the server
                    // confirms the delete.
                    ktvServiceModel?.deleteMusic(item._id) {
                        mAdapter?.remove(position)
                        if (mAdapter?.data?.size == 1) {
                            mAdapter?.notifyDataSetChanged()
                        }
                        updateMineSongCount()
                        setEmptyView()
                    }
                }
                R.id.stick_top_tv -> {
                    // On success the item moves to index 0 and at most the first three rows are
                    // redrawn. For example, size 5 redraws rows 0–2, and size 2 redraws rows 0–1.
                    ktvServiceModel?.topMusic(item._id) {
                        mAdapter?.remove(position)
                        mAdapter?.addData(0, item)
                        val size = mAdapter?.data?.size ?: 0
                        mAdapter?.notifyItemRangeChanged(
                            0,
                            if (size > 2) 3 else mAdapter?.data?.size ?: 0
                        )
                    }
                }
            }
        }

        val singRoomViewModel = baseActivity?.let {
            getViewModelStoreOwner(it)
                ?.let { ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(SingRoomViewModel::class.java) }
        }
        roomSpeakerHelper = singRoomViewModel?.roomSpeakerHelper

        emptyViewModel?.setEmptyContent("暂无歌单")
        fetchData()

        // Registration here pairs with the unregister in onDestroy. onEvent receives nothing until
        // this line runs.
        EventBus.getDefault().register(this)
    }

    /**
     * A refresh resets pageIndex to 0 and replaces the list. A non-refresh call appends to it.
     */
    fun fetchData(isRefresh: Boolean = true) {

        if (isRefresh) {
            pageIndex = 0
        }

        ktvServiceModel?.getMusicByUid(UserPrefs.getUid(), pageIndex) {
            loadMoreComplete()
            if (isRefresh) {
                mAdapter?.setNewData(it)
            } else {
                it?.let { list ->
                    mAdapter?.addData(list)
                }
            }
            // pageIndex advances after every response, so the next loadMoreData asks for the
            // following page.
            ++pageIndex
            updateMineSongCount()
            // Load-more stays on only while a page returns at least 10 songs. A page of 7, or a
            // null list (treated as 0), turns it off.
            enableLoadMore((it?.size ?: 0) >= 10)
            setEmptyView()
        }


    }


    override fun loadMoreData() {
        fetchData(false)
    }

    fun updateMineSongCount() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage?) {
        // Only type 9010 is handled. A non-null SongItem payload is appended at the end, and the
        // empty view is rechecked either way.
        if (event?.type == 9010) {
            val song = event.`object` as SongItem?
            if (song != null) {
                mAdapter?.addData(song)
            }
            setEmptyView()
            updateMineSongCount()
        }
    }
}
