/*
 * Process-wide countdown for one BroadcastMessage. startCountDown ticks the message's remaining
 * top time down once per second on the main thread and writes each value back into the message.
 * When the count runs out, it clears the stored message and calls every registered
 * ActiveCompleteListener. enterRoomStart restarts the tick from whatever time the stored message
 * still holds, so a countdown stopped with cancelCountDown can be resumed later. Each start
 * disposes the previous subscription first, so at most one tick runs at a time.
 */
package cn.torvalor.utils;

import android.util.Log;

import cn.torvalor.bean.BroadcastMessage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ActiveCountDown {

    private static final String TAG = "BQF";
    private Disposable mDisposable;
    /**
     * Copy-on-write, so notifyActiveFinish iterates a snapshot and a listener may unregister
     * itself inside onFinishActive without a ConcurrentModificationException.
     */
    private List<ActiveCompleteListener> obersvers = new CopyOnWriteArrayList<>();
    private BroadcastMessage worldEvent;

    private ActiveCountDown() {

    }

    private static final class SingleHolder {

        private static final ActiveCountDown INSTANCE = new ActiveCountDown();

    }

    public static ActiveCountDown getInstance() {

        return SingleHolder.INSTANCE;

    }

    /**
     * Disposing does not call onComplete, so listeners are not notified and the stored message
     * keeps its last remaining time.
     */
    public void cancelCountDown() {

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

    }

    public BroadcastMessage getWorldEvent() {

        return worldEvent;

    }

    /**
     * Resumes only when a message is stored and still has time left; an expired message is left as
     * it is.
     */
    public void enterRoomStart() {

        if (worldEvent == null) {
            return;
        }

        if (worldEvent != null && worldEvent.getTopTime() <= 0) {

            Log.i(TAG, "时间已过期");
            return;

        }

        startCountDown(worldEvent);

    }

    public void startCountDown(BroadcastMessage worldEvent) {

        this.worldEvent = worldEvent;

        cancelCountDown();

        if (this.worldEvent == null) {

            notifyActiveFinish();

            return;

        }

        // Example: topTime 3 gives interval values 0 to 3 after take(4), mapped to 3, 2, 1, 0, so
        // the last tick lands about three seconds in and onComplete follows. A non-positive
        // topTime falls back to 60.
        long time = this.worldEvent.getTopTime() <= 0 ? 60 : this.worldEvent.getTopTime();

        long finalTime = time;

        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(1 + time)
                .map(aLong -> finalTime - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long time) {
                        Log.e(TAG, "tttttttttttime -> " + time);
                        if (ActiveCountDown.this.worldEvent != null) {

                            ActiveCountDown.this.worldEvent.setTopTime(time);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ActiveCountDown.this.worldEvent = null;
                        notifyActiveFinish();
                    }

                    @Override
                    public void onComplete() {
                        ActiveCountDown.this.worldEvent = null;
                        notifyActiveFinish();
                    }

                });

    }

    private void notifyActiveFinish() {

        if (obersvers.isEmpty()) {
            return;
        }

        for (ActiveCompleteListener obersver : obersvers) {
            if (obersver != null) {

                obersver.onFinishActive();

            }
        }

    }

    public void addRegister(ActiveCompleteListener activeListener) {

        if (activeListener == null) {
            return;
        }

        if (!obersvers.contains(activeListener)) {
            obersvers.add(activeListener);
        }

    }

    public void unRegister(ActiveCompleteListener activeListener) {

        if (activeListener == null) {
            return;
        }

        obersvers.remove(activeListener);

    }

    public interface ActiveCompleteListener {
        void onFinishActive();
    }

}
