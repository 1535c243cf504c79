/*
 * Integer result callback that writes each received value to the log under tag IG.
 */
package cn.torvalor.module.part1.activity

import cl.base.LogUtil

/**
 * 结果处理器
 */
private object EventResultHandler : (Int) -> Unit {
    override fun invoke(i: Int) {
        LogUtil.log("IG", "askCardNormal  subscribeDbResult ->$i")
    }
}
