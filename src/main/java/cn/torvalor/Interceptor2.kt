/*
 * A contract for handling an InterceptorChain, with an optional untyped payload that defaults to
 * null.
 */
package cn.torvalor

interface Interceptor2 {
    fun intercept(
        chain: InterceptorChain,
        dynamicBean: Any? = null
    )
}
