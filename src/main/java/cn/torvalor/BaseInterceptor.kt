/*
 * Keeps the chain passed to intercept in mChain so subclasses can use it afterwards.
 */
package cn.torvalor

abstract class BaseInterceptor : Interceptor2 {
    protected var mChain: InterceptorChain? = null

    override fun intercept(chain: InterceptorChain, callAt: Any?) {
        mChain = chain
    }
}
