/*
 * Callback contract for gift luck results and gift box visibility; both methods default to no-ops.
 */
package cn.torvalor.utils

interface GiftLuckListener {
    //是否显示礼物转盘结果
    fun onLuckResult(id: Int) {}

    //是否显示抽奖转盘
    fun onGiftBoxShow(show: Boolean) {}
}
