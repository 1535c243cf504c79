/*
 * Declares two no-argument callbacks, orderSongSuccess and goRecharge, for implementers.
 */
package cn.torvalor.utils

interface PurchaseListener {
    fun orderSongSuccess()
    fun goRecharge()

}
