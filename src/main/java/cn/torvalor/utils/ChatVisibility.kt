/*
 * Message insertion is allowed only when the top activity is not a ChatLauncher and the shared
 * isChatVisible flag is false.
 */
package cn.torvalor.utils

import cn.torvalor.TorvalorApplication
import cn.torvalor.module.part1.activity.ChatLauncher

object ChatVisibility {

    var isChatVisible: Boolean = false

    fun enableInsertMsg(): Boolean {
        val topActivity = TorvalorApplication.getTopActivity()
        return topActivity !is ChatLauncher && !isChatVisible
    }
}
