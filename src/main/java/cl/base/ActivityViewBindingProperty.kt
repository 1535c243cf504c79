package cl.base

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binding of an activity, inflated from the activity's layout inflater on first read and kept.
 * The activity still sets the binding's root as its content view.
 */
class ActivityViewBindingProperty<V : ViewBinding>(private val viewInflater: (LayoutInflater) -> V) :
    ReadOnlyProperty<Activity, V> {

    private var binding: V? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): V {
        return binding ?: viewInflater(thisRef.layoutInflater).also { binding = it }
    }
}
