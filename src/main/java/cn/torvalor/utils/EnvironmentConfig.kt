/*
 * Reports the app environment name, which is exposed to Java as EnvironmentConfig. A stored value
 * is read only when isDebug is true, and an empty stored value is replaced by RELEASE and saved.
 * Because isDebug returns false, getEnvironment returns RELEASE.
 */
@file:JvmName("EnvironmentConfig")

package cn.torvalor.utils

import cl.app.utils.StringUtils

//生产环境
const val RELEASE = "release"

//测试联调环境
const val STAGE = "stage"

//测试开发环境
const val DEBUG = "debug"

fun getEnvironment(): String {
    return if (isDebug()) {
        val value = AppConfigStore.getInstance().getStringValue("app_environment")
        if (StringUtils.isEmpty(value)) {
            setEnvironment(RELEASE)
            RELEASE
        } else {
            value
        }
    } else {
        RELEASE
    }
}

fun setEnvironment(environment: String?) {
    AppConfigStore.getInstance().saveStringValue("app_environment", environment)
}

fun isDebug(): Boolean {
    return false
}
