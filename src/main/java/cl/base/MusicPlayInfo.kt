/*
 * Mutable holder for music play state, where Strings default to empty and Longs and isTop to zero.
 */
package cl.base

/**
 * nextMusicId, giftId, senderNickName and topMusic have no defaults, so every constructor call
 * must pass them, even as null.
 */
data class MusicPlayInfo(
    var musicId: String = "",
    var finishMusicId: String = "",
    var nextMusicId: String?,
    var cutLineDiamond: Long = 0,
    var isTop: Int = 0,
    var giftId: Int?,
    var roomCutLineDiamond: Long = 0,
    var senderNickName: String?,
    var topMusic: SongOrder?,
)
