/*
 * Shows the torrent's name and its readable total size in the fragment's two bound text views.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.model.TorrentFileResponse
import com.soltetec.diskpanda.utils.FileUtils

private fun TorrentContentFragment.fillTorrentInfo(response: TorrentFileResponse) {
    binding.tvTorrentName.text = response.info?.name
    // A null info or length is shown as size 0.
    binding.tvTotalSize.text = FileUtils.byte2FitMemorySize(response.info?.length ?: 0L)
}
