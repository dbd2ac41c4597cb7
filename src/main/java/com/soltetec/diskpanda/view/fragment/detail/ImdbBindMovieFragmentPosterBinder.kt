/*
 * Loads a recommended movie's poster URL into the row's image view through GlideUtils, with the
 * fragment's context and R.mipmap.ic_movie_holder as the other arguments.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.RecommendMovie
import com.soltetec.diskpanda.utils.GlideUtils

private class ImdbBindMovieFragmentPosterBinder(private val fragment: ImdbBindMovieFragment) :
    (BaseViewHolder, RecommendMovie) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: RecommendMovie) {
        // The image view id comes from com.topspeed.febbox.R, not this app's R.
        GlideUtils.load(
            fragment.context, item.poster,
            holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView), R.mipmap.ic_movie_holder
        )
    }

}
