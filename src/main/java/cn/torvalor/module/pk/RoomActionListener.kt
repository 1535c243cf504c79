/*
 * Callbacks for checking a diamond balance and opening a recharge dialog.
 */
package cn.torvalor.module.pk

interface RoomActionListener {
    fun diamondEnough(diamond: Int): Boolean
    fun reChargeDialog(action: Int)
}
