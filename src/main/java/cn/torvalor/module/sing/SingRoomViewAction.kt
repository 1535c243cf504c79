/*
 * Sealed view actions: a back press carrying the activity, a speaker click and leaving the room.
 */
package cn.torvalor.module.sing

sealed class SingRoomViewAction {
    class OnBackPressed(var activity: SingRoomActivity) : SingRoomViewAction()
    class OnSpeakerClick : SingRoomViewAction()
    class OnLeaveRoom : SingRoomViewAction()

}
