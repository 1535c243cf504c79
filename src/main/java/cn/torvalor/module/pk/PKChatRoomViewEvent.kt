/*
 * Sealed set of one-shot events that the PK chat room view handles. Each subclass carries only
 * what its handler needs, such as a rank, a room id and type, a user id, or a nullable room or
 * friend apply.
 */
package cn.torvalor.module.pk

import cn.torvalor.bean.AngelRankResponse
import cn.torvalor.bean.FriendApply
import cn.torvalor.bean.RoomInfo

sealed class PKChatRoomViewEvent {

    /**用户升级*/
    class ShowLevelUpdate(var vipRank: Int) : PKChatRoomViewEvent()

    /**添加好友提示*/
    class ShowApplyFriendDialog(var actionApplyFriend: FriendApply?) : PKChatRoomViewEvent()

    /**显示 Toast*/
    class ShowToast(var msg: String?) : PKChatRoomViewEvent()

    /**禁止进入房间*/
    class ForbidEvent : PKChatRoomViewEvent()

    /**退出房间*/
    data class QuitRoom(var type: Int) : PKChatRoomViewEvent() {
        /**
         * Codes for QuitRoom.type: typeKick is 1 and typeBackPressed is 2. The constructor accepts
         * any Int.
         */
        companion object {
            const val typeKick = 1
            const val typeBackPressed = 2
        }
    }

    /**重新进入房间*/
    class RestartActivity(var rid: String, var roomType: String) : PKChatRoomViewEvent()

    /**断网重连*/
    class ReconnectSocket : PKChatRoomViewEvent()

    /**天使贡献榜单*/
    class ShowTotalRankDialog(var receiveRankAngelBean: AngelRankResponse) : PKChatRoomViewEvent()

    /**进入房间*/
    class EnterRoomEvent(var enterRoom: RoomInfo?) : PKChatRoomViewEvent()

    /**赠送礼物*/
    class SendGift(var uid: String) : PKChatRoomViewEvent()
}
