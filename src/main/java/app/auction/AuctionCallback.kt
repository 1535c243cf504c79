/*
 * Hooks that applyVipInvite calls for charge or cost dialogs and diamond refresh.
 */
package app.auction

interface AuctionCallback {
    //展示余额不足的dialog
    fun showChargeDialog()
    //展示花费相关的dialog
    fun showCostDialog()
    //更新钻石
    fun updateDiamondAuc()
}
