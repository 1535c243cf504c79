/*
 * Adds a Kotlin-style non-empty check to String using StringUtils.
 */
package cn.torvalor.utils

import cl.app.utils.StringUtils

fun String.isNotEmptyOrNull(): Boolean {
    return StringUtils.isNotEmpty(this)
}
