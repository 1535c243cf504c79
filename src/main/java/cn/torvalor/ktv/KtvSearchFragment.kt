/*
 * Shows a song list that starts with paged hot songs and switches to a second list of search
 * results when the user submits a keyword. Two adapters share the screen: mAdapter fills rlv with
 * hot songs, while searchAdapter fills searchRlv with results, and the code shows one list while
 * hiding the other. Both lists send add-song clicks through MusicService.addMusic. On success the
 * item is marked added, its row is redrawn and an add-music event is posted on EventBus. Emptying
 * the search text returns the screen to the hot list.
 */
package cn.torvalor.ktv

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.base.SongItem
import cl.app.utils.SoftInputUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.adapter.SongAdapter
import cn.torvalor.utils.BaseRefreshListFragment
import cn.torvalor.utils.EventMessage
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.MusicService
import cn.torvalor.utils.SimpleTextWatcher
import cn.torvalor.utils.getViewModelStoreOwner
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus

class KtvSearchFragment(baseActivity: FragmentActivity?) :
    BaseRefreshListFragment<SongItem, SongAdapter>(baseActivity) {
    private var searchEdit: EditText? = null
    private var closeIv: ImageView? = null
    private var searchRlv: RecyclerView? = null
    private var ktvServiceModel: MusicService? = null
    /**
     * Holds only search results, separate from the inherited mAdapter that holds hot songs.
     */
    var searchAdapter: SongAdapter? = null
    override fun requestLayoutId(): Int {
        return R.layout.layout_xkfcka
    }

    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        searchEdit = rootView?.findViewById(R.id.search_edit)
        closeIv = rootView?.findViewById(R.id.search_close_iv)
        // Setting empty text also fires the text watcher's empty branch, which hides this icon and
        // the keyboard too.
        closeIv?.setOnClickListener {
            searchEdit?.setText("")
            hideSearch()
        }
        initSearchRlv(rootView)
        initListener()
        // The empty view stays up until the first hot page arrives and setEmptyView runs.
        emptyViewModel?.show()
        // Must be assigned before fetchHotSongData below, because while it is null every ?. call
        // on it does nothing and no list ever loads.
        ktvServiceModel = baseActivity?.let { getViewModelStoreOwner(it) }
            ?.let { ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(MusicService::class.java) }
        //首次进来显示
        fetchHotSongData()
    }

    private fun initSearchRlv(rootView: View?) {
        searchRlv = rootView?.findViewById(R.id.search_rlv)
        searchRlv?.layoutManager = LinearLayoutManager(baseActivity)
        searchAdapter = SongAdapter()
        searchAdapter!!.bindToRecyclerView(searchRlv)
        searchAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = searchAdapter?.getItem(position)
            if (item != null) {
                when (view.id) {
                    // An item already marked 1 is ignored. The callback uses the position captured
                    // at click time to redraw that row, and posts an event only when the returned
                    // song is non-null.
                    R.id.add_song_tv -> if (item.isAdded != 1) ktvServiceModel?.addMusic(item) { addedSong ->
                        item.isAdded = 1
                        searchAdapter?.notifyItemChanged(position)
                        //发送已添加歌曲事件
                        addedSong?.let {
                            EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ADD_MUSIC, it))
                        }
                    }
                }
            }
        }
    }

    private fun initListener() {
        searchEdit?.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_UP) {
                // Trimming drops every character up to and including space, so "  abc " becomes
                // "abc" and "   " becomes empty, which shows the toast instead of searching.
                val trim = searchEdit?.text?.toString()?.trim { it <= ' ' }
                if (StringUtils.isEmpty(trim)) {
                    ToastUtil.show("搜索你擅长的歌曲名")
                    return@OnKeyListener true
                }
                searchSong(trim)
                return@OnKeyListener true
            }
            false
        })
        searchEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // An emptied field means the search was cleared. It restores the hot list and
                // closes the keyboard; non-empty text only shows the close icon.
                if (s?.isEmpty() == true) {
                    if (closeIv?.visibility != View.GONE) {
                        closeIv?.visibility = View.GONE
                    }
                    hideSearch()
                    SoftInputUtils.hideSoftInput(baseActivity, searchEdit)
                } else {
                    if (closeIv?.visibility != View.VISIBLE) {
                        closeIv?.visibility = View.VISIBLE
                    }
                }
            }
        })
        searchEdit?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // When isFastClick returns true for this key and 500, the focus loss is ignored
                // and the keyboard is left as it is.
                if (EventUtil.isFastClick("search_edit", 500)) {
                    return@OnFocusChangeListener
                }
                SoftInputUtils.hideSoftInput(baseActivity, searchEdit)
            }
        }
        // Same add rule as the search list, but applied to hot-song rows in mAdapter.
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter?.getItem(position)
            if (item != null) {
                when (view.id) {
                    R.id.add_song_tv -> {
                        if (item.isAdded == 1) {
                            return@setOnItemChildClickListener
                        }
                        ktvServiceModel?.addMusic(item) { addedSong ->
                            item.isAdded = 1
                            mAdapter?.notifyItemChanged(position)
                            //发送已添加歌曲事件
                            addedSong?.let {
                                EventBus.getDefault().post(EventMessage(EventMessage.EVENT_ADD_MUSIC, it))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Goes back to the hot list. The empty view follows the hot data only, so it shows if no hot
     * songs have loaded yet.
     */
    private fun hideSearch() {
        searchRlv?.visibility = View.GONE
        rlv?.visibility = View.VISIBLE
        val isEmpty = mAdapter?.data?.isEmpty() == true
        if (isEmpty) {
            emptyViewModel?.show()
        } else {
            emptyViewModel?.hide()
        }
    }

    /**
     * The hot list is hidden in both outcomes. An empty or null result leaves only the empty view
     * with its not-found text; otherwise the results replace searchAdapter's data.
     */
    private fun searchSong(keyWord: String?) {
        ktvServiceModel?.searchMusic(keyWord) { result: List<SongItem?>? ->
            SoftInputUtils.hideSoftInput(baseActivity, searchEdit)
            rlv?.visibility = View.GONE
            if (result.isNullOrEmpty()) {
                emptyViewModel?.setEmptyContent("曲库暂无此歌曲")
                emptyViewModel?.show()
                searchRlv?.visibility = View.GONE
            } else {
                emptyViewModel?.setEmptyContent("曲库暂无此歌曲")
                emptyViewModel?.hide()
                searchRlv?.visibility = View.VISIBLE
                searchAdapter?.setNewData(result)
            }
        }
    }

    private var pageIndex = 1

    /**
     * A refresh resets paging: the first call loads page 1 and leaves pageIndex at 2, then each
     * loadMoreData asks for 2, then 3, and so on.
     */
    private fun fetchHotSongData(isRefresh: Boolean = true) {
        if (isRefresh) {
            pageIndex = 1
        }
        ktvServiceModel?.getMusicHot(pageIndex) {
            loadMoreComplete()
            if (isRefresh) {
                // A refresh replaces the hot list, while a later page is appended, and a null page
                // is skipped.
                mAdapter?.setNewData(it)
            } else {
                it?.let { it1 ->
                    mAdapter?.addData(it1)
                }
            }
            // Advances even when the page came back empty or null, so a retry asks for the next
            // page.
            pageIndex += 1
            // A full page of at least 10 songs keeps loading more switched on. A page of 7, or a
            // null page, turns it off.
            enableLoadMore((it?.size ?: 0) >= 10)
            setEmptyView()
        }
    }

    override fun loadMoreData() {
        fetchHotSongData(false)
    }

    override fun getAdapter(): SongAdapter {
        return SongAdapter()
    }


}
