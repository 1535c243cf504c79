/*
 * Declares two room queries: a nullable room id and a check on a given speaker.
 */
package cn.torvalor.utils

import cn.torvalor.SpeakerInfo

interface RoomSpeakerState {
    
    fun getRoomId(): String?

    /**
     * 用户是否在麦上
     */
    fun isInRoomByUid(chatSpeaker: SpeakerInfo): Boolean
}
