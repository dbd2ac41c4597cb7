/*
 * Hands back the fragment given at construction each time it is invoked.
 */
package com.soltetec.diskpanda.view.fragment

import androidx.fragment.app.Fragment

internal class FilesFragmentSelfProducer(private val fragment:Fragment):() -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
