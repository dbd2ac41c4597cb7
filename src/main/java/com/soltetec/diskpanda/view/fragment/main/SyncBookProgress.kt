/*
 * Copies reading progress onto the list item with the same oss_fid on the main thread. It creates
 * or reuses a BookProgress, stamps last_time and stores a comma-joined progress string.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.BookProgress
import com.soltetec.diskpanda.model.BookProgressData
import com.soltetec.diskpanda.model.FilePreviewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FileListPreviewFragment.syncBookProgress(progress: BookProgressData){
    val index = mAdapter.data.indexOfFirst { f -> f.oss_fid == progress.ossFid }
    withContext(Dispatchers.Main){
        if(index != -1) {
            val listItem = mAdapter.getItem(index) as FilePreviewModel
            // A new BookProgress is created only when none exists yet, so an existing one is
            // updated in place.
            if(listItem.book_progress == null){
                val bProgress = BookProgress()
                // Milliseconds divided by 1000 give whole seconds.
                bProgress.last_time = System.currentTimeMillis() / 1000
                // For example, chapter 3, percent 45 and totalChapter 20 give "3,45,20".
                bProgress.progress = "${progress.chapter},${progress.percent},${progress.totalChapter}"
                listItem.book_progress = bProgress
            }else{
                listItem.book_progress.last_time = System.currentTimeMillis() / 1000
                listItem.book_progress.progress = "${progress.chapter},${progress.percent},${progress.totalChapter}"
            }
            mAdapter.notifyItemChanged(index)
        }
    }
}
