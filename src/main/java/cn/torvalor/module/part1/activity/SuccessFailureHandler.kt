/*
 * Error callback that accepts any Throwable and discards it without any action.
 */
package cn.torvalor.module.part1.activity

/**
 * 错误处理器
 */
private object SuccessFailureHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
