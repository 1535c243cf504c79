/*
 * Callback through which a seat view reports its user, speaker and mic volume, and gets reset.
 */
package cn.torvalor.utils

import cn.torvalor.SpeakerInfo

interface SeatCallback {
    fun getUid(): String?
    fun reset(forceOpen: Boolean, chatUser: SpeakerInfo?)
    fun updateSpeakerMicAnim(volume: Int)
    fun getSpeaker(): SpeakerInfo?

    fun leaveStatusData(snapshot: List<String?>?)
    fun leaveStatusGone()

}
