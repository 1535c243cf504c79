package cl.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binding of a custom view group: on first read [layoutRes] is inflated into the view group and
 * bound with [viewBinder]; later reads give the same binding.
 */
class ViewViewBindingProperty<V : ViewBinding>(
    private val layoutRes: Int,
    private val viewBinder: (View) -> V
) : ReadOnlyProperty<ViewGroup, V> {

    private var binding: V? = null

    override fun getValue(thisRef: ViewGroup, property: KProperty<*>): V {
        return binding ?: run {
            val view = LayoutInflater.from(thisRef.context).inflate(layoutRes, thisRef, true)
            viewBinder(view).also { binding = it }
        }
    }
}
