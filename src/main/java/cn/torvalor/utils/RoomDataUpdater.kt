/*
 * Callback contract for receiving a new room data value of type T.
 */
package cn.torvalor.utils

interface RoomDataUpdater<T> {
    fun updateRoomData(roomData: T)
}
