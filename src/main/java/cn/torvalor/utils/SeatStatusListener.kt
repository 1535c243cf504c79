/*
 * Lets a seat owner report the seat list and whether a uid is seated; the gift sender and the
 * index-to-uid lookup return null unless overridden.
 */
package cn.torvalor.utils

import cn.torvalor.SpeakerInfo

interface SeatStatusListener {
    val seatList: List<SpeakerInfo>?
    val giftSendUid: SpeakerInfo?
        get() = null

    fun getChooseUid(index: Int): String? {
        return null
    }

    fun isOnSeat(uid: String?): Boolean
}
