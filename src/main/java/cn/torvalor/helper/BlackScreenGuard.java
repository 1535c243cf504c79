/*
 * Tracks a screen's resume and pause through its lifecycle and runs a countdown after a camera or
 * open action. If the screen is resumed at any tick, the countdown is dropped. If the countdown
 * runs out while the screen stays paused, a trace event is sent and the activity is finished. The
 * guard registers itself in the constructor, and on destroy it unregisters and cancels the
 * countdown.
 */
package cn.torvalor.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BlackScreenGuard implements DefaultLifecycleObserver {
    private Disposable mBlackScreenDisposable;
    private Context mActivity;
    /**
     * True between onResume and onPause, and read by the countdown ticks on the main thread.
     */
    private boolean mIsCurActive = false;

    /**
     * Registration happens only when the context is a LifecycleOwner. For any other context the
     * flag stays false, so no resume ever drops the countdown.
     */
    public BlackScreenGuard(Context activity) {
        mActivity = activity;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }


    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        mIsCurActive = true;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        mIsCurActive = false;
    }


    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().removeObserver(this);
        }
        cancelBlackScreen();
    }

    public void clickCameraOrOpen(int totalNum, UserPresenter presenter) {
        // Emits totalNum values one second apart, starting at once. For example, totalNum 3 ticks
        // at 0, 1 and 2 s and then completes, while totalNum 0 completes with no ticks and
        // finishes the screen right away.
        Observable.intervalRange(0, totalNum, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the latest subscription is kept, so an earlier countdown is
                        // disposed before it is replaced.
                        cancelBlackScreen();
                        mBlackScreenDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // A tick while the screen is resumed disposes the countdown, so onComplete
                        // is reached only when every tick found the screen paused.
                        if (mIsCurActive) {
                            cancelBlackScreen();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Log.e("倒计时", "执行完毕,mIsCurActive-->" + mIsCurActive);
                        if (!mIsCurActive) {//当前处于后台，需要埋点通知
                            postDotBlackLeave(presenter);
                        } else {
                            postDotBlackLeave(presenter);
                        }
                        cancelBlackScreen();
                    }
                });
    }

    public void cancelBlackScreen() {
        if (mBlackScreenDisposable != null && !mBlackScreenDisposable.isDisposed()) {
            mBlackScreenDisposable.dispose();
        }
    }

    private void postDotBlackLeave(UserPresenter presenter) {
        if (presenter != null) {
            presenter.traceAll(DeviceUtils.getTrackMap2(mActivity, "1034000000000", "黑屏退出", null, null, null, null));
        }
        // Finishing applies only when the stored context is an Activity.
        if (mActivity instanceof Activity) {
            ((Activity) mActivity).finish();
        }
    }
}
