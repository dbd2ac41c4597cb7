/*
 * Runnable run by showLocalList for a cached list with code 1. It receives a copy, so later
 * changes to the caller's list do not reach the adapter.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel

internal class RecentFragmentLocalList(
    private val fragment: RecentFragment,
    private val list: ArrayList<FilePreviewModel>
) : Runnable {

    override fun run() {

        // Replaces the adapter contents before the shared post-load step runs.
        fragment.mAdapter.setList(list)
        fragment.afterLoadLocalData()

    }
}
