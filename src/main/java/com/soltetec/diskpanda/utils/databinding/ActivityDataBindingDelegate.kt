/*
 * Lets an activity declare its data binding as a lazily created property. The first read reflects
 * on the binding class's static inflate, installs the root as content view, ties the binding to
 * the activity lifecycle and caches the result in the delegate. The reified helper and the
 * reflective inflateBinding are also used by the view binding delegate in this package.
 */
package com.soltetec.diskpanda.utils.databinding

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by ActivityDataBindingDelegate(XBinding::class.java, this)`: the first read
 * inflates the layout through XBinding.inflate(LayoutInflater), makes it the activity's content
 * view and binds the activity as lifecycle owner; later reads give the same binding.
 */
class ActivityDataBindingDelegate<T : ViewDataBinding>(
    private val clazz: Class<T>,
    private val activity: ComponentActivity
) : ReadOnlyProperty<Any?, T> {

    /**
     * Cached on the first read; the delegate lives as long as its activity, so every later read
     * returns this same instance.
     */
    private var binding: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        binding?.let { return it }
        val inflated = inflateBinding(clazz, activity.layoutInflater)
        // Because the first read sets the content view, that read belongs in onCreate, where
        // setContentView would otherwise be called.
        activity.setContentView(inflated.root)
        // Setting the lifecycle owner lets LiveData used in the layout's expressions update the
        // views.
        inflated.lifecycleOwner = activity
        binding = inflated
        return inflated
    }
}

/** The same delegate with the binding class given as type argument. */
inline fun <reified T : ViewDataBinding> ActivityDataBindingDelegate(
    activity: ComponentActivity
): ActivityDataBindingDelegate<T> = ActivityDataBindingDelegate(T::class.java, activity)

/** Calls the generated static inflate(LayoutInflater) of a binding class. */
internal fun <T> inflateBinding(clazz: Class<T>, inflater: LayoutInflater): T {
    // getMethod finds only a public inflate taking exactly a LayoutInflater; a class without one
    // throws NoSuchMethodException. The null receiver works because the method is static.
    val method = clazz.getMethod("inflate", LayoutInflater::class.java)
    return clazz.cast(method.invoke(null, inflater))!!
}
