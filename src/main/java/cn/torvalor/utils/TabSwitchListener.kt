/*
 * Callback fired when a tab is switched, receiving the new tab's position.
 */
package cn.torvalor.utils

interface TabSwitchListener {
    fun switchTab(position:Int)
}
