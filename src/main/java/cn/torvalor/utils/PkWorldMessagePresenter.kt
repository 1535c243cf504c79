/*
 * Room observer that feeds world chat messages into a SlideInMessageView found in the hosting
 * Activity. Live messages arrive through onPkWorldMsg and the stored one through enterRoom. For
 * room type "10" messages are set directly, for other types they animate in, and enterRoom only
 * shows its message for type "10". Tapping a head in the view opens a full world chat screen for
 * type "10" and a half-screen one otherwise.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import cn.torvalor.bean.ChatMessage2
import cn.torvalor.bean.RoomInfo
import cn.torvalor.module.world.HalfWorldChatRoomActivity
import cn.torvalor.module.world.WorldChatRoomActivity
import cn.torvalor.views.SlideInMessageView
import com.ixvafen.qianshou.R

class PkWorldMessagePresenter(context: Context?, rid: String?) : RoomEventObserver(
    context, rid
) {
    private var pkChatRoomWorldMessageView: SlideInMessageView? = null

    init {
        // The context must be an Activity or null; a null context leaves the view null, so every
        // later call on it does nothing.
        pkChatRoomWorldMessageView = (context as Activity?)?.findViewById(R.id.room_world_message_view)
        pkChatRoomWorldMessageView?.setOnHeadClickHandler(object : SlideInMessageView.OnHeadClickHandler{
            override fun onJumpWordMsgAct(uid: String) {
                super.onJumpWordMsgAct(uid)
                context?.let {
                    // roomType is read when the head is tapped, not when the handler is
                    // registered, so it reflects the latest room data.
                    if ("10" == roomType) { // enter WordChatRoomActivity
                        WorldChatRoomActivity.startWordActivity(it,rid,roomType)
                    } else {
                        HalfWorldChatRoomActivity.startWordHalfActivity(it,rid,roomType)
                    }
                }
            }
        })
    }

    override fun onPkWorldMsg(roomMessage: ChatMessage2?, type: String) {
        super.onPkWorldMsg(roomMessage, type)
        if ("onMessage" == type) {
            // Only message types 3 and 4 are displayed; other types and routes other than
            // onMessage are ignored.
            if (roomMessage != null && (roomMessage.msgType == 3 || roomMessage.msgType == 4)
            ) {
                if ("10" == roomType) {
                    pkChatRoomWorldMessageView?.setData(roomMessage)
                } else {
                    pkChatRoomWorldMessageView?.setDataWithAnim(roomMessage)
                }
            }
        }
    }

    override fun enterRoom(enterRoom: RoomInfo?) {
        super.enterRoom(enterRoom)
        if ("10" == roomType && enterRoom != null) {
            val userWorldMsg = enterRoom.userWorldMsg
            if (userWorldMsg != null) {
                pkChatRoomWorldMessageView?.setData(userWorldMsg)
            }
        }
    }

}
