// Replacement for room-rxjava2's androidx.room.RxRoom, written from its callers: a Single that runs the query when subscribed.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {

    private RxRoom() {
    }

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
