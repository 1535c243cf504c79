/*
 * Lists music history in a vertical RecyclerView with divider lines. It asks UserPresenter for the
 * data and gets the answer back later through success, keyed by request code. It reloads whenever
 * an EventBus event of type 20000 arrives. The EventBus registration and the presenter are set up
 * in onCreate and torn down in onDestroy, so they outlive view recreation, while the adapter is
 * only assigned in onViewCreated.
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

class NearSongFragment : Fragment(), RequestCodes {

    private lateinit var mPresenter: UserPresenter

    companion object {
        @JvmStatic
        fun newInstance() = NearSongFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Created here rather than in onViewCreated so the presenter already exists when
        // onViewCreated calls getData.
        mPresenter = UserPresenter()
        mPresenter.attachView(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.layout_02bxjr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_nearSong).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_nearSong).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        mAdapter = HotSongAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_nearSong).adapter = mAdapter

        // Inflated with a null parent and handed to the adapter as its empty view, which is used
        // while the list holds no items.
        val emptyView: View = LayoutInflater.from(context).inflate(R.layout.layout_rd9tuf, null)
        mAdapter.setEmptyView(emptyView)

        getData()

    }

    private fun getData() {
        // Returns nothing directly, because the presenter reports back through success with
        // request code 20134 or through failed.
        mPresenter.queryMusicHistory()
    }

    override fun failed(msg: String?) {

    }

    override fun success(requestCode: Int, t: Any?) {
        when (requestCode) {
            // music history query result
            20134 -> {
                // The nullable cast lets a null result through, but a non-null result of another
                // type would throw ClassCastException.
                val bean = t as MusicHotBean?
                if (bean == null) {
                    // A null bean still resets the adapter with null instead of leaving the
                    // previous list on screen.
                    mAdapter.setNewData(null)
                } else {
                    mAdapter.setNewData(bean.list)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Unregistering and detaching here mirror the registration and attach done in onCreate, so no
     * events or presenter callbacks reach the fragment after it is destroyed.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKtvSongEventData(ktvBean: KtvEventBean) {
        // Only type 20000 triggers a reload, and every other event type is ignored.
        when (ktvBean.getType()) {
            // song list refresh event
            20000 -> {
                getData()
            }
        }
    }

    /**
     * Assigned in onViewCreated, so a success callback that arrives before the view exists would
     * hit an uninitialized lateinit.
     */
    private lateinit var mAdapter: HotSongAdapter


}
