/*
 * Declares five callbacks with no default bodies, so any implementer must supply all of them.
 */
package cn.torvalor.utils

interface RoomUserActions {
    fun onItemKtvWheatClick()
    fun share(shareId: Int?, time: Long)
    fun getMainPage(uid: String?, type: Int)
    fun showOrderSeat(uid: String)
    fun showGiftBox(uid: String)
}
