/*
 * Applies the same lazy pattern to plain view bindings on any Activity: the first read inflates
 * through inflateBinding, sets the root as content view and caches the binding. A ViewBinding has
 * no lifecycle owner, so that step is left out.
 */
package com.soltetec.diskpanda.utils.databinding

import android.app.Activity
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by ActivityViewBindingDelegate(XBinding::class.java, this)`: the first read
 * inflates the layout through XBinding.inflate(LayoutInflater) and makes it the activity's
 * content view; no lifecycle owner is bound.
 */
class ActivityViewBindingDelegate<T : ViewBinding>(
    private val clazz: Class<T>,
    private val activity: Activity
) : ReadOnlyProperty<Any?, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Later reads return the cached binding without inflating or calling setContentView again.
        binding?.let { return it }
        val inflated = inflateBinding(clazz, activity.layoutInflater)
        activity.setContentView(inflated.root)
        binding = inflated
        return inflated
    }
}
