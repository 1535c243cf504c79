/*
 * Callback reporting whether a PAG animation started playing or failed.
 */
package cn.torvalor

interface OnPagPlayListener {
    fun onError()
    fun onPlay()
}
