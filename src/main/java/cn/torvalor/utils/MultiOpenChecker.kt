package cn.torvalor.utils

/**
 * Answers whether a given, possibly null, url supports multi-open.
 */
interface MultiOpenChecker {
    fun isSupportMultiOpen(url: String?): Boolean
}
