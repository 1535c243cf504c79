/*
 * Runs a list of Interceptor2 objects one at a time. The Builder collects unique interceptors, a
 * required Activity and an optional UserPresenter, and build hands that same list to the chain.
 * Each call to process passes the chain to the interceptor at mIndex and advances the cursor, so
 * the next call reaches the next interceptor. One call past the last interceptor clears and drops
 * the list, which also empties the Builder's list because both share it.
 */
package cn.torvalor

import android.app.Activity
import cn.torvalor.mvp.UserPresenter

// Chain of interceptors that passes a request along in order
class InterceptorChain private constructor(
     val activity: Activity,
     val userPresenter: UserPresenter? = null,
     private var interceptors: MutableList<Interceptor2>?,
     val index: Int = 0
) {
    /**
     * Cursor for the next interceptor to run; it starts from index.
     */
    private var mIndex: Int  = this.index

    fun process(message: Any? = null) {
        // After the chain finishes, the list is null, so any later call returns here.
        val safeInterceptors = interceptors ?: return

        // Example with 2 interceptors: calls 1 and 2 run them (mIndex 0, then 1), and call 3 sees
        // mIndex 2 == size and clears.
        if (mIndex in safeInterceptors.indices) {
            // mIndex已经被index初始化过，首次为0正好，后面调用需要进行累加，这样就可以将请求传递给下一个拦截器
            val interceptor = safeInterceptors[mIndex++]

            interceptor.intercept(this, message)
        } else if (mIndex == safeInterceptors.size) {
            // 拦截链路走完了，清空拦截器集合
            clearAllInterceptors()
        }
    }

    private fun clearAllInterceptors() {
        interceptors?.clear()
        interceptors = null
    }

    open class Builder(private val mCount: Int = 0) {
        private var mActivity: Activity? = null
        private var mUserPresenter: UserPresenter? = null

        /**
         * 懒加载创建拦截器集合
         */
        private val interceptors: ArrayList<Interceptor2> by lazy(LazyThreadSafetyMode.NONE) {
            ArrayList<Interceptor2>(mCount)
        }

        /**
         * 添加拦截器
         * @param interceptor 拦截器
         */
        fun addInterceptor(interceptor: Interceptor2) = apply {
            // A duplicate, judged by equals, is skipped, so each interceptor appears at most once
            // in the chain.
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor)
            }
        }

        /**
         * 绑定activity
         * @param activity Activity
         */
        fun attach(activity: Activity) = apply {
            mActivity = activity;
        }

        /**
         * 传递Presenter即可实现自由选择
         * @param userPresenter Presenter
         */
        fun attachPresenter(userPresenter: UserPresenter) = apply {
            this.mUserPresenter = userPresenter
        }

        /**
         * 用设置好的拦截器及相关参数创建拦截器链
         */
        fun build(): InterceptorChain {
            // The Activity is required; the presenter may stay null.
            if (mActivity == null) throw RuntimeException("Activity must be is not null!");

            return InterceptorChain(mActivity!!, mUserPresenter, interceptors);
        }
    }

    companion object {
        /**
         * 创建一个拦截器链的Builder
         * @param count 拦截器集合的初始容量
         */
        @JvmStatic
        fun create(count: Int = 0) = Builder(count)
    }

}
