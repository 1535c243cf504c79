/*
 * Delegate that binds the fragment's view on first read and caches it until the view lifecycle
 * ends. The first read registers a destroy observer and then calls viewBinder on requireView, so
 * reading before the view exists throws.
 */
package cl.base

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingProperty<V : ViewBinding>(private val viewBinder: (View) -> V) :
    ReadOnlyProperty<Fragment, V> {

    private var binding: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        return binding ?: run {
            thisRef.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    // Clearing happens on a later main-thread turn, so reads during the current
                    // destroy dispatch still get the cached binding.
                    Handler(Looper.getMainLooper()).post { binding = null }
                    thisRef.viewLifecycleOwner.lifecycle.removeObserver(this)
                }
            })

            // The delegate holds no synchronization and is meant for main-thread reads.
            viewBinder(thisRef.requireView()).also { binding = it }
        }
    }
}
