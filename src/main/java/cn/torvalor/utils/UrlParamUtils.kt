/*
 * Top-level URL helpers, exposed to Java as UrlParamUtils, that append map entries as query pairs
 * or read one query parameter.
 */
@file:JvmName("UrlParamUtils")

package cn.torvalor.utils

import android.net.Uri
import cl.app.utils.StringUtils

/**
 * 对url的拼接
 */
fun zipParams(url: String?, params: Map<String, Any?>?): String? {
    if (StringUtils.isEmpty(url)) {
        return url
    }
    val sb = StringBuffer(url ?: "")
    // For example, "a.com" with {x=1, y=null} gives "a.com?x=1&y=null", because values are neither
    // encoded nor skipped when null.
    if (!(url ?: "").contains("?")) {
        sb.append("?")
    }
    if (params != null) {
        val keys: Set<String> = params.keys
        for (key in keys) {
            // A URL that already has a query, such as "a.com?b=2", gets "&" before its first new
            // pair.
            if (!sb.toString().endsWith("?")) {
                sb.append("&")
            }
            sb.append(key).append("=").append(params[key])
        }
    }
    return sb.toString()
}

/**
 * 从url中获取指定参数值
 */
fun parseUrlParams(url: String?, paramKey: String): String? {
    // This returns "" for an empty url or key or when parsing throws, and it returns null when the
    // key is absent from the query.
    var value: String? = ""
    try {
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(paramKey)) {
            value = Uri.parse(url).getQueryParameter(paramKey)
        }
    } catch (e: Exception) {

    }
    return value
}
