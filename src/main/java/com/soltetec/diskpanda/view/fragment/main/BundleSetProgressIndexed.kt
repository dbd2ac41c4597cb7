/*
 * Records reading progress on one row: it creates a BookProgress when the row has none, fills in
 * the time and progress text, and redraws the row.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BookProgress
import com.soltetec.diskpanda.model.BookProgressData

fun bundleSetProgressIndexed(
    index: Int,
    fragment: FileStaggeredPreviewFragment,
    item: BookProgressData
) {

    if (index == -1) {
        return
    }
    val removeObj = fragment.mAdapter.getItem(index)!!
    // Both branches write the same two fields; an existing object is changed in place rather than
    // replaced.
    if (removeObj.book_progress == null) {
        val ppp = BookProgress()
        // The timestamp is in whole seconds, because integer division drops the remainder: 5,999
        // ms gives 5.
        ppp.last_time = System.currentTimeMillis() / 1000
        // For chapter 3, percent 40 and total 12, this gives "3,40,12".
        ppp.progress = "${item.chapter},${item.percent},${item.totalChapter}"
        removeObj.book_progress = ppp
    } else {
        removeObj.book_progress.last_time = System.currentTimeMillis() / 1000
        removeObj.book_progress.progress = "${item.chapter},${item.percent},${item.totalChapter}"
    }
    fragment.mAdapter.notifyItemChanged(index)
}
