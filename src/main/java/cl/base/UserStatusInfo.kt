/*
 * Holds online, hide and upgrade as Ints, and each one defaults to -1 when not given.
 */
package cl.base

data class UserStatusInfo(var online: Int = -1, var hide: Int = -1, var upgrade: Int = -1)
