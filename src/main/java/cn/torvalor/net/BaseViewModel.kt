/*
 * A base view model that builds a Retrofit service for its type argument and collects RxJava
 * subscriptions in one CompositeDisposable.
 */
package cn.torvalor.net

import androidx.lifecycle.ViewModel
import cl.app.utils.GenericUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel<T> : ViewModel() {

    private val disposables = CompositeDisposable()
    var isAutoDestroy = true
    val mService: T = RetrofitProvider.getInstance().create(
        GenericUtils.findParamsTypeClass(
            javaClass
        )
    )

    fun addDispose(dispose: Disposable) {
        disposables.add(dispose)
    }

    override fun onCleared() {
        super.onCleared()
        // With isAutoDestroy false, subscriptions outlive onCleared until clearDisposable is
        // called by hand.
        if (isAutoDestroy) {
            clearDisposable()
        }
    }

    fun clearDisposable() {
        if (disposables.size() > 0) {
            // clear disposes every added subscription, but the container can still accept new ones
            // afterwards.
            disposables.clear()
        }
    }

}
