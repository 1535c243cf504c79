/*
 * Callback for a download that either finishes with a file path or fails.
 */
package cn.torvalor

interface OnDownloadListener {
    fun onFinish(filePath: String)
    fun onError()
}
