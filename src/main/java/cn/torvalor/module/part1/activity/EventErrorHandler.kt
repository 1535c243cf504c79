/*
 * Error callback that writes the full stack trace of any Throwable to the log under tag IG.
 */
package cn.torvalor.module.part1.activity

import cl.base.LogUtil

/**
 * 错误处理器
 */
private object EventErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LogUtil.log("IG", "askCardNormal  error ->${it.stackTraceToString()}")
    }
}
