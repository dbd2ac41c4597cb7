/*
 * Writes the shared counter's current value as the parent's select count, then refreshes the list
 * on the main thread.
 */
package com.soltetec.diskpanda.view.dialog

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun TorrentContentFragment.initDataSelectAll(
    parentPos: Int, num: Ref.IntRef
) {
    setParentSelectCount(parentPos, num.element.toLong())
    // The adapter refresh has to run on the main thread.
    withContext(Dispatchers.Main) {
        refreshAfterSelectAll()
    }
}
