/*
 * Click handler for the recommended-movie list: it looks up the tapped row's movie in the adapter
 * and opens the IMDb detail screen for it.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.view.View
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.model.RecommendMovie
import com.soltetec.diskpanda.view.activity.ImdbBindDetailActivity

private class ImdbBindMovieFragmentItemClickListener(
    val adapter: BaseAdapter<RecommendMovie>,
    private val fragment: ImdbBindMovieFragment
) : (Int, View) -> Unit {
    override fun invoke(index: Int, view: View) {
        val movie = adapter.getItem(index)
        // Nothing opens when the fragment has no context, as happens when it is not attached.
        fragment.context?.let { context ->
            ImdbBindDetailActivity.start(context, movie.imdb_id)
        }
    }
}
