package com.soltetec.diskpanda.view.fragment.main

/**
 * Same completion as LoadLocalDataCompletion4, routing to the fragment's afterLoadLocalData.
 */
internal class LoadLocalDataCompletion5(private val fragment: FileListPreviewFragment) {

    operator fun invoke() {
        fragment.afterLoadLocalData()
    }
}
