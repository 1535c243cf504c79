package le.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/** Read-only view of a mutable state holder, for exposing it from a view model. */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

/** Read-only view of an event holder; observe it with observeEvent. */
fun <T> EventLiveData<T>.asLiveData(): LiveData<List<T>> = this

/** Plain forms taking the holder; their own JVM names keep them apart from the extensions. */
@JvmName("asLiveDataOf")
fun <T> asLiveData(liveData: MutableLiveData<T>): LiveData<T> = liveData

@JvmName("asLiveDataOf")
fun <T> asLiveData(liveData: EventLiveData<T>): LiveData<List<T>> = liveData

/** Queues one event for the observers of this holder. Any thread. */
fun <T> EventLiveData<T>.setEvent(event: T) = addEvent(event)

@JvmName("setEventOf")
fun <T> setEvent(liveData: EventLiveData<T>, event: T) = liveData.addEvent(event)

/**
 * Replaces the state with the reducer's result, e.g. `setState { copy(fetchStatus = Fetching) }`.
 * Nothing happens while the holder has no state yet. Any thread.
 */
fun <T> MutableLiveData<T>.setState(reducer: T.() -> T) {
    if (!isMainThread()) {
        Handler(Looper.getMainLooper()).post { setState(reducer) }
        return
    }
    val current = value ?: return
    value = current.reducer()
}

@JvmName("setStateOf")
fun <T> setState(liveData: MutableLiveData<T>, reducer: T.() -> T) = liveData.setState(reducer)

/**
 * Calls [action] once for each event queued in an [EventLiveData], in the order they were set.
 * Null events (holders typed with a nullable event) are skipped.
 */
fun <T> LiveData<List<T>>.observeEvent(owner: LifecycleOwner, action: (T & Any) -> Unit) {
    observe(owner) { events ->
        if (events.isNullOrEmpty()) return@observe
        @Suppress("UNCHECKED_CAST")
        val source = this as? EventLiveData<T>
        (source?.take(events) ?: events).forEach { event -> if (event != null) action(event) }
    }
}
