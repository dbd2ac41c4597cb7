/*
 * Sets a parent's select count from a shared counter, then refreshes the list on the main thread.
 */
package com.soltetec.diskpanda.view.dialog

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun TorrentContentFragment.initDataParent(parentPos: Int, num: Ref.IntRef) {
    // The IntRef value is read once, as it stands at call time, and widened to Long.
    setParentSelectCount(parentPos, num.element.toLong())
    withContext(Dispatchers.Main) {
        refreshAfterParentSelect()
    }
}
