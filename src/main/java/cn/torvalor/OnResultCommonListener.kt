/*
 * Single callback carrying a boolean result named isExit.
 */
package cn.torvalor

interface OnResultCommonListener {
    fun onResult(isExit: Boolean)
}
