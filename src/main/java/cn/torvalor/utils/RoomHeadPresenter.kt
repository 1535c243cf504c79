/*
 * Presenter for the room header. It finds the rank view in the host activity and shares a
 * PkChatRoomViewModel through the context's view model store. It keeps the online count, the first
 * three avatars and any open online list dialog in step with the view model's online list.
 * enterRoom fills the header from the current list and then starts observing changes. Rank clicks
 * and dialog picks both lead to profileDialogHelper.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.part2.dialog.RoomOnlineUserPickerDialog
import cn.torvalor.module.pk.PkChatRoomViewModel
import cn.torvalor.views.ChatInputView
import cn.torvalor.views.RoomRankView

import com.ixvafen.qianshou.R

import java.io.Serializable

class RoomHeadPresenter(
    context: Context?,
    rid: String?,
    private val profileDialogHelper: RoomPkHelper?,
    private val roomInputView: ChatInputView?,
) : RoomEventObserver(context, rid), RoomRankView.OnRankClickListener {

    private var pkChatRoomHeadView: RoomRankView? = null
    private var viewModel: PkChatRoomViewModel? = null


    init {
        (context as Activity?)?.run {
            pkChatRoomHeadView = findViewById(R.id.room_head_view)
            pkChatRoomHeadView?.rankClickListener = this@RoomHeadPresenter
        }
        // ViewModelProvider returns the existing PkChatRoomViewModel for that store, so this
        // presenter shares state with everything else using the same owner.
        viewModel = context?.let { getViewModelStoreOwner(it) }?.let { data ->
            val factory = ViewModelProvider.NewInstanceFactory()
            ViewModelProvider(data, factory).get(PkChatRoomViewModel::class.java)
        }
    }

    fun observer() {
        (context as? LifecycleOwner)?.run {
            viewModel?.roomUserHelper?.onlineLiveData?.observe(this, Observer {
                pkChatRoomHeadView?.setOnlineCount(it)
                onlineFragmentDialog?.setOnlineList(viewModel?.roomUserHelper?.onlineUserList)
                viewModel?.roomUserHelper?.onlineUserList?.run {
                    // Keeps at most the first three users; for example, five users give indices 0
                    // to 2.
                    val topThree = filterIndexed { index, _ -> index < 3 }
                    pkChatRoomHeadView?.setUserAvatarData(topThree)
                }
            })

        }
    }

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        // Shows the current online size, or 0 when no list is loaded yet, before the observer
        // delivers updates.
        pkChatRoomHeadView?.setViewData(viewModel?.roomUserHelper?.onlineUserList?.size ?: 0)
        observer()
        viewModel?.roomUserHelper?.onlineUserList?.run {
            val topThree = filterIndexed { index, _ -> index < 3 }
            pkChatRoomHeadView?.setUserAvatarData(topThree)
        }
    }

    override fun onItemClick(uid: String?) {
        profileDialogHelper?.getUserDetail(uid, true)
    }

    override fun showOnlineListDialog() {
        (context as FragmentActivity?)?.run {
            showOnlineDialog(this)
        }
    }


    private var onlineFragmentDialog: RoomOnlineUserPickerDialog? = null
    private fun showOnlineDialog(activity: FragmentActivity) {
        //显示在线列表弹框
        if (onlineFragmentDialog == null) {
            onlineFragmentDialog = RoomOnlineUserPickerDialog()
        }
        // Picks in this dialog go to getPKUserDetail, while header avatar taps use getUserDetail.
        onlineFragmentDialog?.setCallBack { uid ->
            profileDialogHelper?.getPKUserDetail(uid, true)
        }
        onlineFragmentDialog?.run {
            val args = Bundle()
            args.putString("rid", this@RoomHeadPresenter.rid)
            // The list is handed to the dialog as a Serializable through the arguments Bundle.
            args.putSerializable("onlineList", viewModel?.roomUserHelper?.onlineUserList as Serializable?)
            arguments = args
            activity.showDialogFragment(onlineFragmentDialog)
        }
    }


}
