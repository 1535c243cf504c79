/*
 * Shows the hot-song list fetched through a UserPresenter, and fetches it again when an EventBus
 * event of type 20000 arrives. onCreate registers with EventBus and attaches the presenter to this
 * fragment, which receives results through the RequestCodes callbacks. onViewCreated builds the
 * adapter and its empty-state view before it issues the first query. A success of type 20133 then
 * replaces the adapter's data with the result's list. onDestroy unregisters and detaches the
 * presenter before calling super.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.base.KtvEventBean
import cl.base.MusicHotBean
import cn.torvalor.adapter.HotSongAdapter
import cn.torvalor.mvp.RequestCodes
import cn.torvalor.mvp.UserPresenter
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotSongFragment : Fragment(),RequestCodes {
    /**
     * Assigned in onViewCreated; success writes into it, so it must exist before any query result
     * arrives.
     */
    private lateinit var mAdapter: HotSongAdapter
    /**
     * Created and attached in onCreate and detached in onDestroy, so it lives as long as the
     * fragment, not its view.
     */
    private lateinit var mPresenter: UserPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mPresenter = UserPresenter()
        mPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_aqrul1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_hotSong).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_hotSong).addItemDecoration(DividerItemDecoration(context,DividerItemDecoration.VERTICAL))
        mAdapter = HotSongAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_hotSong).adapter = mAdapter
        // Inflated with no parent; the adapter shows it in place of rows whenever its data is
        // empty.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_rd9tuf,null)
        mAdapter.emptyView = emptyView
        // Runs only after the adapter is assigned, because the result is written straight into
        // mAdapter.
        getData()
    }
    private fun getData(){
        mPresenter.queryMusicHot()
    }
    override fun success(type: Int, obj: Any?) {
        when(type){
            20133->{
                // A null obj gives a null result instead of an exception, and the null list then
                // reaches setNewData, which clears the rows so the empty view shows.
                val res = obj as MusicHotBean?
                mAdapter.setNewData(res?.list ?: null)
            }
        }
    }
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPresenter.detachView()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKtvSongEventData(ktvBean: KtvEventBean){
        // Only type 20000 triggers a new query; every other event type is ignored.
        when(ktvBean.type){
            20000 ->{
                getData()
            }
            else ->{}
        }
    }
    override fun failed(msg: String?) {

    }

    companion object {
        @JvmStatic
        fun newInstance() = HotSongFragment().apply {
            arguments = Bundle()
        }
    }
}
