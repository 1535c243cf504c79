/*
 * Runs a repeating RxJava interval timer and hands each tick and the subscription handle to an
 * IRxNext2 on the main thread. One Disposable field is shared by cancel and isRunning; each
 * timer() call replaces it, so both refer only to the most recent timer. After an error or
 * completion the timer cancels itself through cancel().
 */
package cn.torvalor.utils;

import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 统一使用Rx的定时器
 * 订阅方法到接口{@link IRxNext2} 
 * 
 */
public class RxTimer {
    
    /**
     * 总共的进度
     */
    public final static int MAX_PROGRESS = 100 + 1;
    /**
     * Set in onSubscribe before the first tick, so it is available to doNext and to cancel from
     * the first emission on.
     */
    private Disposable mDisposableLocal;
    
    public RxTimer() {
    }
    
    /**
     * take(program) caps the number of ticks. Example: delay 0, time 10 ms, program 101 emits
     * ticks 0 to 100, about one second in all, then completes.
     */
    public void timer(final IRxNext2 next, long delay, long time, final TimeUnit unit, final long program) {
        Observable.interval(delay, time, unit)
            .take(program).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposableLocal = d;
            }
            
            @Override
            public void onNext(Long aLong) {
                if (null != next) {
                    next.doNext(aLong, mDisposableLocal);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The callback gets no onComplete on error; the timer just stops.
                cancel();
            }

            @Override
            public void onComplete() {
                if (null != next) {
                    next.onComplete();
                }
                // The callback's onComplete runs before the subscription is disposed.
                cancel();
            }

        });
    }


    /** 
     * 以 milliseconds 毫秒为间隔，共 MAX_PROGRESS 次
     * @param milliseconds 间隔毫秒数
     * @param next 回调
     */
    public void timer(int milliseconds, final IRxNext2 next) {
        // MAX_PROGRESS is 101, so ticks 0 to 100 are emitted, the first immediately and the last
        // after 100 intervals.
        timer(next, 0, milliseconds, TimeUnit.MILLISECONDS, MAX_PROGRESS);
    }

    /**
     * 取消订阅
     * 
     */
    public void cancel() {
    	KLog.e("--startTime---取消");
        if (null == mDisposableLocal || mDisposableLocal.isDisposed()) {
            return;
        }
        mDisposableLocal.dispose();
        KLog.e("====mDisposableLocal定时器取消======");
    }


	/**
	 * True from subscription until cancel() or disposal by the callback through the Disposable it
	 * was given.
	 */
	public boolean isRunning() {
		if (null == mDisposableLocal || mDisposableLocal.isDisposed()) {
			return false;
		} else{
			return true;
		}
	}
    
    /**
     * 订阅方法
     * 
     */
    public interface IRxNext2 {
        
        /**
         * number counts up from 0; d lets the callback stop the timer early by disposing it.
         */
        void doNext(long number, Disposable d);
        void onComplete();
    }

}
