/*
 * Binds a fragment view that already exists instead of inflating one. Each read compares the
 * cached binding's root with the current view and rebinds when the fragment has a new view. A
 * binding already attached to the view is reused; otherwise the class's static bind is called
 * through reflection.
 */
package com.soltetec.diskpanda.utils.databinding

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * `val binding by FragmentBindingDelegate(XBinding::class.java, this)` for a fragment whose view
 * was inflated from XBinding's layout (Fragment(layoutId)): the binding is made on the fragment's
 * current view with XBinding.bind(View) and bound to the view's lifecycle. A new view (after
 * onDestroyView) gets a new binding.
 */
class FragmentBindingDelegate<T : ViewDataBinding>(
    private val clazz: Class<T>,
    private val fragment: Fragment
) : ReadOnlyProperty<Any?, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // requireView throws before onCreateView has returned a view and after onDestroyView, so
        // the property can be read only while a view exists.
        val view = fragment.requireView()
        // Identity check: a binding whose root is an earlier, destroyed view is dropped and
        // rebuilt.
        binding?.let { if (it.root === view) return it }
        // Reuses a binding already attached to the view, for example one made when the view was
        // inflated through DataBindingUtil, so no second binding is created.
        val existing = DataBindingUtil.getBinding<ViewDataBinding>(view)
        val bound = if (existing != null && clazz.isInstance(existing)) {
            clazz.cast(existing)!!
        } else {
            val method = clazz.getMethod("bind", View::class.java)
            clazz.cast(method.invoke(null, view))!!
        }
        // The view's lifecycle owner, not the fragment's, so layout observers are tied to this
        // view's lifetime.
        bound.lifecycleOwner = fragment.viewLifecycleOwner
        binding = bound
        return bound
    }
}
