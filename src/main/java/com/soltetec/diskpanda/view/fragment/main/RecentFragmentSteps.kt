/*
 * Each extension builds its Runnable and calls run() on the current thread straight away, without
 * posting it. showLocalList therefore changes the adapter on the calling thread, which must be the
 * main thread.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel

/*
 * The names RecentFragment calls for the ends of its cache load, each handing on to the piece of
 * this package that does the work.
 */

/** A cached list with code 1: shows its rows. */
internal fun RecentFragment.showLocalList(list: MutableList<FilePreviewModel>) {
    // ArrayList(list) copies the rows, so the adapter gets a list separate from the caller's
    // MutableList.
    RecentFragmentLocalList(this, ArrayList(list)).run()
}

/** A cached answer with another code. */
internal fun RecentFragment.showLocalError() {
    RecentFragmentLocalError(this).run()
}

/** Nothing cached. */
internal fun RecentFragment.showNoLocalCache() {
    RecentFragmentNoLocalCache(this).run()
}

/** Reading the cache failed. */
internal fun RecentFragment.showLocalException() {
    RecentFragmentLocalFailure(this).run()
}
