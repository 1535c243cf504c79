/*
 * Mutable room name and integer room type, defaulting to empty and zero.
 */
package cl.base

data class CreateRoomBean(
    var name: String = "",
    var roomType: Int = 0,
)
