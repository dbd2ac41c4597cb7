/*
 * Runs setSelect with 1 over the whole originFileList, then switches to Main for
 * DeselectAllUpdate.
 */
package com.soltetec.diskpanda.view.dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectAllAction(private val fragment: TorrentContentFragment) {
    suspend fun execute() {
        fragment.setSelect(fragment.originFileList, 1)
        withContext(Dispatchers.Main) {
            // The label then offers the reverse action, "Deselect All".
            DeselectAllUpdate(fragment).execute()
        }
    }
}
