/*
 * Runs setSelect with 0 over the whole originFileList, then switches to Main for SelectAllUpdate.
 */
package com.soltetec.diskpanda.view.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeselectAllAction(private val fragment: TorrentContentFragment) {
    suspend fun execute() {
        fragment.setSelect(fragment.originFileList, 0)
        // View updates must run on the main thread.
        withContext(Dispatchers.Main) {
            SelectAllUpdate(fragment).execute()
        }
    }
}
