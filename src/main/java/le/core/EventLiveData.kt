package le.core

import androidx.lifecycle.MutableLiveData

/**
 * One-shot view events. The value is the list of events not yet handled; setEvent appends to it and
 * observeEvent hands each one to the observer once, then drops it, so an observer that attaches later
 * (for example after a configuration change) does not see old events again.
 */
class EventLiveData<T> : MutableLiveData<List<T>>() {

    private val pending = ArrayList<T>()

    internal fun addEvent(event: T) {
        val snapshot = synchronized(pending) {
            pending.add(event)
            ArrayList(pending)
        }
        // postValue from other threads keeps only the newest list, which still holds every event.
        if (isMainThread()) value = snapshot else postValue(snapshot)
    }

    /**
     * Takes the events of a delivered list that nobody has handled yet, and removes them from the
     * queue. A list delivered again (to an observer that attached later) yields nothing.
     */
    internal fun take(delivered: List<T>): List<T> = synchronized(pending) {
        val fresh = ArrayList<T>()
        for (event in delivered) {
            val index = pending.indexOfFirst { it === event }
            if (index >= 0) {
                pending.removeAt(index)
                fresh.add(event)
            }
        }
        fresh
    }
}
