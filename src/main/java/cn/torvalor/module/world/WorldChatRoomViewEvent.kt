package cn.torvalor.module.world

/**
 * One-shot events from WorldChatViewModel to the world chat screen.
 */
sealed class WorldChatRoomViewEvent {

    /**显示 Toast*/
    class ShowToast(var msg: String?) : WorldChatRoomViewEvent()

    /**退出房间*/
    class QuitRoom : WorldChatRoomViewEvent()
}
