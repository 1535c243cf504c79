/*
 * Screen callbacks for seat invite conditions and the VIP-seat gift box.
 */
package app.auction

import cn.torvalor.SpeakerInfo

interface SpeakerSeatView {

    fun showInviteApplyCondition(isAucGuest: Boolean, index: Int)

    fun showVipSeatGiftBox(chatSpeaker: SpeakerInfo?)
}
