/*
 * Immutable tab entry that pairs a room type code with its title.
 */
package cn.torvalor.bean

data class RoomTab(val roomType: Int, val title: String)
