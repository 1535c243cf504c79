/*
 * Runs submitted tasks on one lazily created, process-wide thread pool that is reached through
 * getInstance. The pool grows on demand because its SynchronousQueue holds no tasks, and it logs
 * its counts after each submission.
 */
package cl.app.utils;

import android.util.Log;

import cl.base.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools2 {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ThreadPools2 mZyThreadPools;
    private static final String TAG = "CER";

    private ThreadPools2() {
        initThreadPools();
    }

    public static ThreadPools2 getInstance() {
        if (mZyThreadPools == null) {
            synchronized (ThreadPools2.class) {
                if (mZyThreadPools == null) {
                    mZyThreadPools = new ThreadPools2();
                }
            }
        }
        return mZyThreadPools;
    }

    private static final int CORE_POOL_SIZE = 1;//核心线程池数 可空闲 同时常驻
    private static final int KEEP_ALIVE_SECONDS = 60;//线程空闲时间到了则销毁
    /**
     * Static, but assigned only by the constructor, which getInstance runs once.
     */
    private static ExecutorService THREAD_POOL_EXECUTOR;

    private void initThreadPools() {//初始化线程池

        // Each task either goes to an idle thread or starts a new one, so three tasks submitted at
        // once give three threads. Threads beyond the single core thread end after 60 idle
        // seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                Integer.MAX_VALUE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                r -> new Thread(r, "ZYThread"),
                new RejectedHandler()
        ) {
            @Override
            public void execute(Runnable runnable) {
                super.execute(runnable);
                Log.v(TAG, "ActiveCount=" + getActiveCount());
                Log.v(TAG, "PoolSize=" + getPoolSize());
                // A SynchronousQueue always reports size 0, so this always logs Queue=0.
                Log.v(TAG, "Queue=" + getQueue().size());
            }
        };
    }

    public void execute(Runnable runnable) {//供调用 线程池执行任务
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * Only logs the rejection, so the task is dropped and the caller gets no exception.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            LogUtil.log(TAG, "rejectedExecution = executor");
        }
    }

}
