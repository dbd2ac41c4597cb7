/*
 * Runnable run by showNoLocalCache when nothing is cached for the recent list.
 */
package com.soltetec.diskpanda.view.fragment.main

internal class RecentFragmentNoLocalCache(
    private val fragment: RecentFragment
) : Runnable {

    override fun run() {
        // Runs only the shared post-load step, without changing the adapter.
        fragment.afterLoadLocalData()
    }
}
