/*
 * Redraws the adapter row at the indexed value's position; the wrapped model itself is not read.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.model.FilePreviewModel

import kotlin.collections.IndexedValue

fun bundleNotifyIndexed(
    fragment: FileStaggeredPreviewFragment,
    item: IndexedValue<FilePreviewModel>
) {
    fragment.mAdapter.notifyItemChanged(item.index)
}
