/*
 * Shows a torrent's file tree through BaseNodeAdapter. One provider renders every node because
 * getItemType returns 1 for all positions, so files and folders share one layout.
 */
package com.soltetec.diskpanda.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.soltetec.diskpanda.R

class TorrentFileAdapter(list: MutableList<BaseNode>?) : BaseNodeAdapter(list) {
    companion object {
        /**
         * Sent as the payload of expand or collapse notifications so the provider only turns the
         * arrow instead of rebinding the whole row.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }
    init {
        addNodeProvider(TorrentFileNodeProvider(1,R.layout.adapter_torrent_file_item))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return 1
    }
}
