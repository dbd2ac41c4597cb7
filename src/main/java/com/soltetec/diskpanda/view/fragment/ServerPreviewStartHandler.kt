/*
 * Shows the swipe loading indicator when the preview-mode request subscribes, unless onlySave is
 * set. The success and error handlers hide it again.
 */
package com.soltetec.diskpanda.view.fragment

import io.reactivex.disposables.Disposable

internal class ServerPreviewStartHandler(private val onlySave: Boolean,private val filesFragment: FilesFragment):(Disposable) -> Unit {
    override fun invoke(it: Disposable) {
        if (!onlySave) {
            filesFragment.fileListFragment.showSwipeLoading()
        }
    }
}
