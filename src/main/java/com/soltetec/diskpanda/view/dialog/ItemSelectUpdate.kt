/*
 * Runs setSelect with 1 on every file under item, updates the parent's count when the item is
 * nested, marks the item fully counted, then refreshes child selection on Main.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.model.TorrentFileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemSelectUpdate(
    private val fragment: TorrentContentFragment,
    private val item: TorrentFileItem,
    private val position: Int
) {
    suspend fun execute() {
        fragment.setSelect(item.fileList, 1)
        // findParentNode gives -1 for a top-level node, which has no parent count to adjust.
        if (fragment.adapter.findParentNode(position) != -1) {
            // 不是第一级节点
            fragment.setParentSelectCount(position, item.childCount)
        }
        // Every child is now selected, so the item's count equals childCount.
        item.childSelectCount = item.childCount
        withContext(Dispatchers.Main) {
            fragment.updateChildSelectOnMain()
        }
    }
}
