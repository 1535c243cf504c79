/*
 * Pairs a room id with a room type, defaulting to empty and zero.
 */
package cl.base

data class RoomKey(val rid: String = "", val roomType:Int = 0)
