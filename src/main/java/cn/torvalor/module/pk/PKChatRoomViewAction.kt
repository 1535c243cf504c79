/*
 * Sealed set of PK chat room view actions: a back press that carries its activity, and leaving the
 * room.
 */
package cn.torvalor.module.pk

import androidx.appcompat.app.AppCompatActivity

sealed class PKChatRoomViewAction {

    class OnBackPressed(var activity: AppCompatActivity) : PKChatRoomViewAction()//退出房间

    class OnLeaveRoom : PKChatRoomViewAction() //离开房间
}
