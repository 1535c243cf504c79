package cn.torvalor.utils

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A page built from a layout and placed by its owner (a pager, a dialog) rather than by the
 * FragmentManager. The view is inflated and set up when the page is made, so its owner can load
 * it before placing itemView (TopicActivity refreshes its list first). initWidgets runs before
 * the subclass's own initialisers: what it sets must be declared without an initial value or
 * with the default one. onDestroy follows the activity's destruction.
 */
abstract class BaseFragment(val baseActivity: FragmentActivity?) : LifecycleEventObserver {

    /**
     * Null when there is no activity to inflate with.
     */
    val itemView: View?

    init {
        baseActivity?.lifecycle?.addObserver(this)
        itemView = baseActivity?.let {
            val view = LayoutInflater.from(it).inflate(requestLayoutId(), null, false)
            initWidgets(view)
            view
        }
    }

    abstract fun requestLayoutId(): Int

    abstract fun initWidgets(rootView: View?)

    open fun onDestroy() {
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            onDestroy()
        }
    }
}
