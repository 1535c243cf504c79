/*
 * Integer result callback that accepts each value and does nothing with it.
 */
package cn.torvalor.module.part1.activity

/**
 * 结果处理器
 */
private object SuccessResultHandler : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
