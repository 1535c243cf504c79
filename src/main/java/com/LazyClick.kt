package com

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/** Shortest time between two clicks on the same view that both count. */
private const val LAZY_CLICK_INTERVAL = 500L

private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * Whether a click on [view] counts: false when the same view was clicked less than half a second
 * ago, so a double tap does not open a screen or send a request twice.
 */
fun clickEnable(view: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClickTimes[view]
    if (last != null && now - last < LAZY_CLICK_INTERVAL) {
        return false
    }
    lastClickTimes[view] = now
    return true
}
