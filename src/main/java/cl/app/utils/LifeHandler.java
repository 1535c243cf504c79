package cl.app.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A main-thread Handler bound to a lifecycle: when the owner is destroyed, every pending message
 * and callback is dropped and the handler stops observing, so nothing runs against a dead screen.
 */
public class LifeHandler extends Handler {

    public LifeHandler(@NonNull Handler.Callback callback, LifecycleOwner owner) {
        this(Looper.getMainLooper(), callback, owner);
    }

    public LifeHandler(@NonNull Looper looper, Handler.Callback callback, LifecycleOwner owner) {
        super(looper, callback);
        if (owner != null) {
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeCallbacksAndMessages(null);
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }
}
