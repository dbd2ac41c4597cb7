/*
 * Binds TvSeasonModel entries to rows: five text fields are copied straight from the model, and
 * the poster is loaded through GlideUtils.
 */
package com.soltetec.diskpanda.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.TvSeasonModel
import com.soltetec.diskpanda.utils.GlideUtils

/**
 * No list is passed in, so the rows come from data supplied later through the base adapter.
 */
class TvDetailAdapter() : BaseQuickAdapter<TvSeasonModel, BaseViewHolder>(R.layout.adapter_tv_season_item) {
    override fun convert(helper: BaseViewHolder, item: TvSeasonModel) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvTime, item.time)
        helper.setText(R.id.tvDuration, item.duration)
        helper.setText(R.id.tvDesc, item.desc)
        helper.setText(R.id.tvFilename, item.fileName)

        GlideUtils.load(context,item.poster,helper.getView<ImageView>(R.id.ivPoster))
    }
}
