/*
 * Holds one song request: who ordered it, the speaker, the song's code, name and duration, diamond
 * amounts, a top flag and a device. Serializable lets it be written with Java object
 * serialization.
 */
package cl.base

import java.io.Serializable

data class SongOrder(
    var id:String = "",
    var speakerId: String?,
    var speakerAvatar: String?,
    var speakerNickName: String?,
    var speakerGender: Int = 0,
    var musicName: String?,//歌曲名
    var orderUid: String,//点歌人 uid
    var orderAvatar: String?,//点歌人 头像
    var orderNickName: String?,// 点歌人 昵称
    var songCode: Long = 0,
    var duration: Long = 0,//  时长
    var gender: Int = 0,
    var orderGender: Int = 0,
    var cutLineDiamond: Long = 0,
    var showCutLineDiamond: Long = 0,
    var giftId : Int?,
    var isTop: Int = 0, // 置顶
    var musicId: String = "",
    var device: Int = 2,
    var senderNickName: String?
):Serializable
