/*
 * Shows a bottom sheet with a room speaker's avatar, name and ID, plus a horizontal list that puts
 * that speaker first and the emcee users after. The dialog gets its data only through newInstance,
 * which stores the speaker and emcee list in private fields that initView reads. Tapping a list
 * entry does something only when the current user is the speaker. In that case it posts an
 * EventBus message carrying the tapped user's uid and then closes the dialog.
 */
package cn.torvalor

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.BaseDialogFragment
import cl.base.UserPrefs

import cn.torvalor.adapter.OwnerAvatarAdapter
import cn.torvalor.bean.UserInfoBean
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.EventMessage

import com.ixvafen.qianshou.R

import org.greenrobot.eventbus.EventBus

class EmceeListDialog : BaseDialogFragment() {

    var headIv: ImageView? = null
    var nickNameTv: TextView? = null
    var idTv: TextView? = null
    var numTv: TextView? = null

    var rlv: RecyclerView? = null
    var adapter: OwnerAvatarAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_ch5lql
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {

        headIv = view.findViewById(R.id.head_iv)
        nickNameTv = view.findViewById(R.id.nick_name_tv)
        idTv = view.findViewById(R.id.id_tv)
        numTv = view.findViewById(R.id.num_tv)
        rlv = view.findViewById(R.id.rlv)

        rlv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Computed once when the view is built, by comparing the speaker's uid with the logged-in
        // uid from UserPrefs.
        val isRoomOwner: Boolean = chatSpeaker?.uid == UserPrefs.getUid()
        adapter = OwnerAvatarAdapter().apply {
            bindToRecyclerView(rlv)
        }

        // Only the room owner may pick a host from the list
        adapter?.setOnItemClickListener { _, _, position ->
            val userInfo = adapter?.getItem(position)
            userInfo?.let {
                // Other users can tap entries, but nothing happens for them. Tapping the speaker's
                // own first entry also posts, with the speaker's uid.
                if (isRoomOwner) {
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_USER_PERSONAL_DIALOG_STATE, it.uid))
                    dismissAllowingStateLoss()
                }
            }
        }

        headIv?.let {
            it.loadCircleImage(chatSpeaker?.streamAvatar, chatSpeaker?.gender)
        }

        nickNameTv?.text = "%s的拍卖房".format(chatSpeaker?.streamName)
        idTv?.text = "ID：%s".format(chatSpeaker?.uid)

        val result = ArrayList<UserInfoBean>()
        chatSpeaker?.let {
            // A synthetic entry made from the speaker, marked isOwner so the adapter can tell it
            // apart from the emcee entries.
            val owner = UserInfoBean()

            owner.isOwner = true
            owner.uid = it.uid
            owner.avatar = it.streamAvatar

            // Inserting at index 0 on the still-empty list keeps the speaker ahead of every emcee
            // added next.
            result.add(0, owner)
        }


        emceeUsers?.let {
            result.addAll(it)
        }

        // Counts only emceeUsers, not the speaker entry. For example, 3 emcees give a 4-item list
        // but the label reads 3/8, and a null list shows 0.
        numTv?.text = "主持人 ：(%d/8)".format(emceeUsers?.size ?: 0)
        adapter?.setNewData(result)

    }

    /**
     * Filled only by newInstance and read in initView.
     */
    private var chatSpeaker: SpeakerInfo? = null
    private var emceeUsers: ArrayList<UserInfoBean>? = null

    override fun getDimAmount(): Float {
        return 0.5f
    }

    companion object {
        @JvmStatic
        fun newInstance(
            emceeUsers: ArrayList<UserInfoBean>?,
            chatSpeaker: SpeakerInfo?
        ): EmceeListDialog {
            return EmceeListDialog().also {
                it.chatSpeaker = chatSpeaker
                it.emceeUsers = emceeUsers
            }
        }
    }


    override fun getGravity(): Int {
        return 80
    }
}
