/*
 * Error callback that accepts any Throwable and discards it without any action.
 */
package cn.torvalor.module.part1.activity

/**
 * 数据错误处理器
 */
private object DataErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
    }
}
