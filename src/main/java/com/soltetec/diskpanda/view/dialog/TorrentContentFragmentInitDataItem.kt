/*
 * Resets one item's selection by calling setSelect with 0, clears its child count, then switches
 * to the main thread to refresh the list.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.model.TorrentFileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun TorrentContentFragment.initDataItem(item: TorrentFileItem, position: Int) {
    setSelect(item.fileList, 0)
    val parentId = adapter.findParentNode(position)
    // A result of -1 is the case with no parent node.
    if (parentId != -1) {
        // The parent is given the negative of this item's count before that count is zeroed. For
        // example, 3 selected children are passed as -3.
        setParentSelectCount(position, -item.childSelectCount)
        item.childSelectCount = 0
    }else{
        item.childSelectCount = 0
    }
    // The adapter may only be updated on the main thread.
    withContext(Dispatchers.Main){
        refreshAfterItemSelect()
    }
}
