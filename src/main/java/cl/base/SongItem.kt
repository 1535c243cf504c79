/*
 * Serializable song record with ids, singer, title, duration, poster and two Int markers, all null
 * or zero by default.
 */
package cl.base

import java.io.Serializable

data class SongItem(
    var _id: String? = null,
    var uid: Long = 0,
    var songCode: Long = 0,
    var singer: String? = null,
    var musicName: String? = null,
    var duration: Long = 0,
    var poster: String? = null,
    var isAdded: Int = 0,
    var isCustom: Int = 0,
) : Serializable
