/*
 * Handles a season pick from BottomListDialog: the text becomes currSeason, and that season's
 * episodes are loaded.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.view.dialog.BottomListDialog

class SeasonItemClickListener(private val fragment: ImdbBindTvFragment) : BottomListDialog.ItemClickListener {

    override fun onItemClick(position: Int, text: Any) {
        // toInt throws on text that is not a number. The next line also needs videoInfo to be set.
        fragment.currSeason = (text as String).toInt()
        fragment.viewModel.getEpisodes(fragment.getImdbId(fragment.videoInfo!!.imdb_info),
            fragment.currSeason,
            fragment.shareFid,
            fragment.fromUid,
            fragment.binding)
    }
}
