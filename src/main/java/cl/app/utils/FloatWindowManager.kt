package cl.app.utils

import android.app.Activity
import android.os.IBinder
import android.view.View

/**
 * Floating windows the app has put over an activity, by the activity's window token. A message
 * about to be drawn into the activity's content checks here and turns into a toast instead while
 * a floating window would cover it.
 */
object FloatWindowManager {

    private val floatViews = HashMap<IBinder, MutableList<View>>()

    fun addFloatWindowView(activity: Activity, view: View) {
        val token = activity.window?.decorView?.windowToken ?: return
        floatViews.getOrPut(token) { mutableListOf() }.add(view)
    }

    fun removeFloatWindowView(activity: Activity, view: View) {
        val token = activity.window?.decorView?.windowToken ?: return
        floatViews[token]?.let {
            it.remove(view)
            if (it.isEmpty()) floatViews.remove(token)
        }
    }

    fun getFloatWindowViewByToken(activity: Activity): List<View> {
        val token = activity.window?.decorView?.windowToken ?: return emptyList()
        return floatViews[token]?.filter { it.isAttachedToWindow } ?: emptyList()
    }
}
