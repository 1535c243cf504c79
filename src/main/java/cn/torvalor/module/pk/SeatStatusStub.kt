/*
 * A seat status listener that reports no seats, no chosen uid for any index, and every uid as
 * seated.
 */
package cn.torvalor.module.pk

import cn.torvalor.SpeakerInfo
import cn.torvalor.utils.SeatStatusListener

class SeatStatusStub : SeatStatusListener {
    /**
     * Each read returns a new empty list, so items added to it are lost.
     */
    override val seatList: MutableList<SpeakerInfo> get() {
        return emptyList<SpeakerInfo>().toMutableList()
    }

    override fun getChooseUid(index: Int): String? {
        return null
    }

    override fun isOnSeat(uid: String?): Boolean {
        return true
    }
}
