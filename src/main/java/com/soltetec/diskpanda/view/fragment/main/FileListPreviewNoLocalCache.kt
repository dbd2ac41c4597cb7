/*
 * Finishes the no-cache outcome of a local load by running the fragment's afterLoadLocalData when
 * the object is invoked.
 */
package com.soltetec.diskpanda.view.fragment.main

/**
 * Callable wrapper that hands control back to the fragment once local data has loaded.
 */
internal class FileListPreviewNoLocalCache(private val fragment: FileListPreviewFragment) {

    operator fun invoke() {
        fragment.afterLoadLocalData()
    }
}
