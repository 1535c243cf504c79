package msg.db

import android.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs a DAO call on one database thread, in the order the calls were made, and hands its result, or its
 * error, to the main thread: a list read again after a write never gets an older read's answer after its own.
 * Without an error callback the error is only logged.
 */
@JvmOverloads
fun <T : Any> Single<T>.subscribeDbResult(success: ((T) -> Unit)? = null, error: ((Throwable) -> Unit)? = null): Disposable {
    return subscribeOn(Schedulers.single())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ result -> success?.invoke(result) }, { throwable ->
            if (error != null) {
                error.invoke(throwable)
            } else {
                Log.e("MessageDatabase", "db call failed", throwable)
            }
        })
}
