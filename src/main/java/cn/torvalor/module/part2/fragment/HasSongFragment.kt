/*
 * Shows a room's song list in a vertical RecyclerView whose adapter is built with the fragment
 * itself, so loadData can hand it songs at any time after construction. The fragment registers
 * with the default EventBus in onCreate and unregisters in onDestroy. The subscription therefore
 * follows the fragment's lifetime, not its view's, and the isRegistered checks keep a repeated
 * call from registering or unregistering twice.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.base.KtvEventBean
import cl.base.MusicBean
import cn.torvalor.adapter.HasSongAdapter
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HasSongFragment : Fragment() {
    /**
     * Built at construction rather than in onViewCreated, so a recreated view gets this same
     * instance attached again and keeps the songs already loaded.
     */
    private var mAdapter = HasSongAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_ur0beq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_hasSong).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_hasSong).adapter = mAdapter
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKtvSongEventData(ktvBean: KtvEventBean){
        ktvBean.type
    }
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * The songs reach the adapter even before the view exists (the room's queue changes while its
     * song board was never shown). With no argument, the list is cleared.
     */
    fun loadData(musicBeanList: ArrayList<MusicBean> = arrayListOf()){
        mAdapter.setNewData(musicBeanList)
    }
    companion object {
        /**
         * Attaches an empty Bundle, so arguments is non-null from creation.
         */
        @JvmStatic
        fun newInstance() = HasSongFragment().apply {
            arguments = Bundle()
        }
    }
}
