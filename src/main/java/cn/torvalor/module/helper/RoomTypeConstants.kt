/*
 * Holds integer room type codes as compile-time constants, inlined wherever they are referenced.
 */
package cn.torvalor.module.helper

object RoomTypeConstants {

    const val ROOM_TYPE_THREE = 1

    const val ROOM_TYPE_EXCLUSIVE = 2

    const val ROOM_TYPE_PREVIEW = 1001

    const val ROOM_TYPE_BEAUTY_SETTING = 1002
}
