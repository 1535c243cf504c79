/*
 * Lists the room's online users, read from a RoomSpeakerManager that the host hands in through
 * pushHelperData. onViewCreated and pushHelperData both call getData, which copies the manager's
 * current list into the adapter. pushHelperData touches mAdapter, so it must be called after the
 * view is created.
 */
package cn.torvalor.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.adapter.OnlineUserAdapter
import cn.torvalor.module.part2.song.RoomSpeakerManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvafen.qianshou.R

class OnlinePersonFragment : Fragment(), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Null until pushHelperData runs; while it is null, getData leaves the list as it is.
     */
    private var mPushRoomHelper: RoomSpeakerManager? = null
    private lateinit var mAdapter: OnlineUserAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_mis6dz, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_onLine_person).layoutManager = LinearLayoutManager(context)
        mAdapter = OnlineUserAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_onLine_person).adapter = mAdapter
        mAdapter.setOnItemChildClickListener(this)
        // Matters when the view is recreated: the manager kept in the field fills the new adapter
        // at once, without waiting for another pushHelperData.
        getData()
    }

    fun pushHelperData(pushHelper: RoomSpeakerManager) {
        mPushRoomHelper = pushHelper
        getData()
    }

    //获取在线用户列表
    private fun getData(){
        // The list is read only on each call, so the screen changes only when getData runs again.
        mPushRoomHelper?.let {
            val user =  it.getOnLineUserList()
            mAdapter.setNewData(user)
        }
    }
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    companion object {
        @JvmStatic
        fun newInstance() = OnlinePersonFragment().apply {
            arguments = Bundle()
        }
    }
}
