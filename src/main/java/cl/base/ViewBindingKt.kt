/*
 * Extension factories that return read-only binding delegates for fragments, activities and view
 * groups, plus a reflective inflater. getViewBinding keeps only the superclass type arguments that
 * are plain classes, picks the one at position, and calls its static inflate(LayoutInflater,
 * ViewGroup, boolean).
 */
package cl.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import kotlin.properties.ReadOnlyProperty

fun <V : ViewBinding> Fragment.viewBinding(viewBinder: (View) -> V):
        ReadOnlyProperty<Fragment, V> {
    return FragmentViewBindingProperty(viewBinder)
}

fun <V : ViewBinding> Activity.viewBinding(viewInflater: (LayoutInflater) -> V):
        ReadOnlyProperty<Activity, V> {
    return ActivityViewBindingProperty(viewInflater)
}

fun <V : ViewBinding> ViewGroup.viewBinding(layoutRes: Int, viewBinder: (View) -> V):
        ReadOnlyProperty<ViewGroup, V> {
    return ViewViewBindingProperty(layoutRes, viewBinder)
}

// Inflates the binding class found at the given position among the superclass's type arguments
fun <VB : ViewBinding> Any.getViewBinding(
    inflater: LayoutInflater,
    container: ViewGroup? = null,
    position: Int = 1,
    isAttach: Boolean = false
): VB {
    // For example, Base<VM, XBinding> with the default position 1 picks XBinding. It throws if the
    // superclass is not parameterized, if the index is out of range, or if inflate is missing.
    return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        .filterIsInstance<Class<*>>()[position]
        .getDeclaredMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )
        .invoke(null, inflater, container, isAttach) as VB
}
