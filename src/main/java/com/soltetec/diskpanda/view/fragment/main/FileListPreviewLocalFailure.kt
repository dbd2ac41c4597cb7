/*
 * Wraps a fragment so that a failed cache read can be finished just by invoking the object, which
 * runs afterLoadLocalData.
 */
package com.soltetec.diskpanda.view.fragment.main

/**
 * Same completion as FileListPreviewNoLocalCache, routing to the fragment's afterLoadLocalData.
 */
internal class FileListPreviewLocalFailure(private val fragment: FileListPreviewFragment) {

    operator fun invoke() {
        fragment.afterLoadLocalData()
    }
}
