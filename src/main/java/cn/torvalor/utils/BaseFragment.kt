package cn.torvalor.utils

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A page built from a layout and placed by its owner (a pager, a dialog) rather than by the
 * FragmentManager. The view is inflated and set up on the first read of itemView, after the
 * subclass is fully constructed; onDestroy follows the activity's destruction.
 */
abstract class BaseFragment(val baseActivity: FragmentActivity?) : LifecycleEventObserver {

    /**
     * Null when there is no activity to inflate with.
     */
    val itemView: View? by lazy {
        baseActivity?.let {
            val view = LayoutInflater.from(it).inflate(requestLayoutId(), null, false)
            initWidgets(view)
            view
        }
    }

    init {
        baseActivity?.lifecycle?.addObserver(this)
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
