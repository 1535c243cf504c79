/*
 * Wraps rid; this is not a data class, so equality compares references.
 */
package cn.torvalor.bean

class RoomId(val rid: String)
