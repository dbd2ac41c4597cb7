/*
 * Finds the adapter row whose oss_fid matches the update, then on the main thread creates or
 * refreshes its book_progress and redraws that row.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BookProgress
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileTablePreviewFragment.bindBookProgress(progressData: BookProgressData) {
    val data = mAdapter.data
    // indexOfFirst returns -1 when no row matches, so an unknown id changes nothing.
    val index = data.indexOfFirst {
        it.oss_fid == progressData.ossFid
    }
    withContext(Dispatchers.Main) {
        if (index != -1) {
            (mAdapter.getItem(index) as FilePreviewModel).apply {
                if (this.book_progress == null) {
                    this.book_progress = BookProgress().apply {
                        // last_time is kept in whole seconds, e.g. 1700000000123 ms becomes
                        // 1700000000.
                        this.last_time = System.currentTimeMillis() / 1000
                        // Chapter 3, percent 50 and total 20 are stored as "3,50,20".
                        this.progress =
                            "${progressData.chapter},${progressData.percent},${progressData.totalChapter}"
                    }
                } else {
                    //已有数据，直接更新
                    this.book_progress?.apply {
                        this.last_time = System.currentTimeMillis() / 1000
                        this.progress =
                            "${progressData.chapter},${progressData.percent},${progressData.totalChapter}"
                    }
                }
            }
            // Only this row is rebound to show the new progress.
            mAdapter.notifyItemChanged(index)
        }
    }

}
