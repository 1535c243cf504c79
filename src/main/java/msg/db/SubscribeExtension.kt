package msg.db

import android.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a DAO call on the io scheduler and hands its result, or its error, to the main thread.
 * Without an error callback the error is only logged.
 */
@JvmOverloads
fun <T : Any> Single<T>.subscribeDbResult(success: ((T) -> Unit)? = null, error: ((Throwable) -> Unit)? = null) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ result -> success?.invoke(result) }, { throwable ->
            if (error != null) {
                error.invoke(throwable)
            } else {
                Log.e("MessageDatabase", "db call failed", throwable)
            }
        })
}
