/*
 * Runnable run by showLocalException, directly on the calling thread, after reading the cache
 * failed.
 */
package com.soltetec.diskpanda.view.fragment.main

internal class RecentFragmentLocalFailure(
    private val fragment: RecentFragment
) : Runnable {

    override fun run() {
        // Runs only the shared post-load step, without changing the adapter.
        fragment.afterLoadLocalData()
    }
}
