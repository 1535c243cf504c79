/*
 * Result callback with a boolean plus a hook for starting an animation.
 */
package cn.torvalor

interface OnResultListener {
    fun onResult(isExit: Boolean)
    fun onStartAnim()
}
