/*
 * Drives two RxJava timers for an on-screen red-packet entry. One repeatedly animates a given
 * ImageView; the other is a per-second countdown that reports text to a listener and posts a
 * completion event at the end. It observes the owner's lifecycle: on every resume it restarts the
 * animation timer with a 5-second period, and on destroy it disposes both timers. Camera or open
 * clicks are passed straight to a BlackScreenGuard that it creates.
 */
package cn.torvalor.helper;

import android.content.Context;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cl.app.utils.AnimUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.EventMessage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RedPacketCountDown implements LifecycleObserver {

    /**
     * Type code passed as the first argument of every onResult call.
     */
    public static final int TYPE_RED_PACKET = 0;
    /**
     * Holds the animation timer; mDisposableCd holds the countdown. Each start method disposes its
     * own previous subscription first, so at most one of each runs.
     */
    private Disposable mDisposable = null;
    private Disposable mDisposableCd;
    private LifecycleOwner mLifecycleOwner;
    private OnCountDownListener mOnCountDownListener;
    private ImageView mIvRedClickPacket;
    private BlackScreenGuard agoExcepHelper;

    public RedPacketCountDown(Context context, LifecycleOwner lifecycleOwner, OnCountDownListener onCountDownListener) {
        mLifecycleOwner = lifecycleOwner;
        mOnCountDownListener = onCountDownListener;
        // A null owner is accepted. In that case no lifecycle callbacks fire, and the caller must
        // cancel the timers itself.
        if (lifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(this);
        }
        agoExcepHelper = new BlackScreenGuard(context);
    }

    public void clickCameraOrOpen(int openType, UserPresenter mPresenter) {
        if (null != agoExcepHelper) {
            agoExcepHelper.clickCameraOrOpen(openType, mPresenter);
        }
    }

    /**
     * The view is read on each tick, so it can be set before or after startCountDown. While it is
     * null, ticks do nothing.
     */
    public void setImageViewData(ImageView mIvRedClickPacket) {
        this.mIvRedClickPacket = mIvRedClickPacket;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        startCountDown(5);
    }

    /**
     * interval waits one full period before its first tick and then repeats. For example, 5 gives
     * ticks at 5 s, 10 s and 15 s, and each tick starts a fresh AnimUtils animation on the view.
     */
    public void startCountDown(final int duration) {
        cancelCountDown();
        Observable.interval(duration, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mIvRedClickPacket != null) {
                            AnimUtils.generateRotateAndScaleInfiniteAnim(mIvRedClickPacket, 500, 20, -20, 20, -20, 20, -20, 0).start();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 红包点击的计时器判断
    public void countDownTimer(final long duration, final int otherTime, boolean firstOpen) {
        cancelCountDownCd();
        // intervalRange emits 0 to duration-1, one per second. The first value arrives after 1
        // second when firstOpen is true and immediately otherwise.
        Observable.intervalRange(0, duration, firstOpen ? 1 : 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposableCd = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Remaining seconds. With duration 10 and otherTime 3: value 0 gives 10
                        // and shows 7 formatted; value 7 gives 3 and value 8 gives 2, both shown
                        // as "抢"; value 9 gives 1 and posts the completion event. Because the last
                        // value is duration-1, the remaining time never drops below 1.
                        long mCountTime = duration - aLong;
                        if (mCountTime <= otherTime) {
                            if (mCountTime <= 1) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_RED_PACKET_COMPLETE, (Object) null));
                            } else {
                                mOnCountDownListener.onResult(TYPE_RED_PACKET, "抢", mCountTime);
                            }
                        } else {
                            // The shown time counts down to the start of the grab phase, not to
                            // the end, which is why otherTime is subtracted.
                            String showText = StringUtils.formatTimeInChat((int) (mCountTime - otherTime));
                            mOnCountDownListener.onResult(TYPE_RED_PACKET, showText, mCountTime);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void cancelCountDown() {
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void cancelCountDownCd() {
        if (null != mDisposableCd && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }

    /**
     * Both timers are disposed before the observer is removed, so no tick can reach the listener
     * or the view after destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        cancelCountDown();
        cancelCountDownCd();
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    public interface OnCountDownListener {
        void onResult(int type, String time, long allTime);
    }
}
