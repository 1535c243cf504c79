/*
 * Lists online users with an invite action on each row, read from a RoomSpeakerManager the host
 * passes through pushHelperData. Unlike the online-user list, onViewCreated does not fetch, so
 * rows appear only after pushHelperData runs. Tapping invite takes a free speaker seat from the
 * manager and sends the invitation through KtvRoomAudioHelper. The reply over the long connection
 * is parsed and shown as a toast on the UI thread.
 */
package cn.torvalor.module.part2.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.ToastUtil
import cn.torvalor.OnLongConnectResultListener
import cn.torvalor.adapter.RoomManagerAdapter
import cn.torvalor.bean.BaseResponse
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.module.part2.KtvRoomAudioHelper
import cn.torvalor.module.part2.song.RoomSpeakerManager
import cn.torvalor.utils.ErrorParser
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.ixvafen.qianshou.R

class RoomManagerFragment : Fragment(),BaseQuickAdapter.OnItemChildClickListener {
    private var mPushRoomHelper: RoomSpeakerManager? = null
    /**
     * Assigned in onViewCreated; pushHelperData fills it, so that call must come after the view
     * exists.
     */
    private lateinit var mAdapter: RoomManagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_v7sulp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_roomManager).layoutManager = LinearLayoutManager(context)
        mAdapter = RoomManagerAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_roomManager).adapter = mAdapter
        mAdapter.setOnItemChildClickListener(this)
    }
    fun pushHelperData(pushHelper: RoomSpeakerManager) {
        mPushRoomHelper = pushHelper
        getData()
    }
    //获取在线用户列表
     private fun getData(){
         mPushRoomHelper?.let {
             val user =  it.getOnLineUserList()
             mAdapter.setNewData(user)
         }
     }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null) {
            return
        }
        // Every row is expected to be a ChatMessage2; a different type throws ClassCastException
        // here.
        val bet = adapter.data[position] as ChatMessage2

        when (view?.id) {
            R.id.tv_adapterRoomManager_invite -> {
                //邀请上麦
                val helper = mPushRoomHelper ?: return
                val emptyIndex = helper.getCurEmptyIndex()
                // getCurEmptyIndex is counted from 1, with values below 1 meaning no free seat;
                // the helper is sent emptyIndex-1, so a result of 3 invites the user to seat 2.
                if (emptyIndex<1){
                    //没有空麦位
                    return
                }
                KtvRoomAudioHelper.inviteUserUpSpeaker(emptyIndex-1,bet, object : OnLongConnectResultListener {
                    override fun onResult(mObj: PomeloPacket.Message?) {
                        (context as? Activity)?.runOnUiThread {
                            mObj?.let {
                                val baseBean = Gson().fromJson(it.bodyJson.toString(), BaseResponse:: class.java)
                                // Error 0 means the invite went through; ErrorParser turns any
                                // other code into a message for the toast.
                                if (baseBean.error==0){
                                    ToastUtil.show("发送邀请成功！")
                                }else{
                                    ToastUtil.show(ErrorParser.parseError(baseBean.error))
                                }
                            }
                        }
                    }
                })
            }
            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = RoomManagerFragment().apply {
            arguments = Bundle()
        }
    }
}
