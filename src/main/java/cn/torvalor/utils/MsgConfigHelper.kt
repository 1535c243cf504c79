/*
 * Reads message settings from AppConfigStore and falls back to defaults when no message config
 * exists.
 */
@file:JvmName("MsgConfigHelper")

package cn.torvalor.utils

//聊天信息屏蔽 ID
fun isFilterRidEnable(): Boolean {
    // Inverted: when isFilterRid is true this returns false, and a missing config returns true.
    return !(AppConfigStore.getInstance().msgConfig?.isFilterRid ?: false)
}

//是否允许截屏
fun isScreenShotEnable(): Boolean {
    return AppConfigStore.getInstance().msgConfig?.isScreenShot ?: false
}

//撤回时间间隔
fun getConfigBackRate(): Int {
    return AppConfigStore.getInstance().msgConfig?.backRate ?: 8
}
