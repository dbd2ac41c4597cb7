/*
 * Records reading progress on the row whose oss_fid matches the given data. The row is searched on
 * the caller's dispatcher, then on the main thread its book_progress is created or updated and
 * that row is redrawn.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BookProgress
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileTablePreview2Fragment.updateBookProgress(bookProgress: BookProgressData) {
    val itemCount = mAdapter.data
    var index = -1
    for (i in 0 until itemCount.size) {
        val mFile = (itemCount[i] as FilePreviewModel)
        if (mFile.oss_fid == bookProgress.ossFid) {
            index = i
            break
        }
    }
    withContext(Dispatchers.Main) {
        if (index != -1) {
            val mFileAdapterItem = mAdapter.getItem(index) as FilePreviewModel
            if (mFileAdapterItem.book_progress == null) {
                val progress = BookProgress().apply {
                    this.last_time = (System.currentTimeMillis() / 1000)
                    // The progress is stored as one comma-joined string, so chapter 3, percent 40
                    // and total 12 give "3,40,12". last_time is in whole seconds, so 5500 ms
                    // becomes 5.
                    this.progress = "${bookProgress.chapter},${bookProgress.percent},${bookProgress.totalChapter}"
                }
                mFileAdapterItem.book_progress = progress
            } else {
                // An existing book_progress object is changed in place rather than replaced.
                mFileAdapterItem.book_progress.last_time = (System.currentTimeMillis() / 1000)
                mFileAdapterItem.book_progress.progress =
                    "${bookProgress.chapter},${bookProgress.percent},${bookProgress.totalChapter}"
            }
            mAdapter.notifyItemChanged(index)
        }
    }
}
