/*
 * Shows the file list's swipe loading indicator when a server preview request is subscribed,
 * unless only saving.
 */
package com.soltetec.diskpanda.view.activity.file

import io.reactivex.disposables.Disposable

class ServerPreviewLoadingHandler(private val onlySave: Boolean, private val activity: DirectoryThroughActivity) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        if (!onlySave) {
            activity.fileListFragment.showSwipeLoading()
        }
    }
}
