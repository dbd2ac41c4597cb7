/*
 * Wraps a given Fragment as a no-argument function that returns it.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
