/*
 * Pair of Long start and end times, both defaulting to zero.
 */
package cl.base

data class HighPartBean(
    var highStartTime: Long = 0,
    var highEndTime: Long = 0,
)
