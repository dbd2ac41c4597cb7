/*
 * Binds each VideoTagModel in the adapter's list to one adapter_video_tag_item view, putting its
 * title into the view with id textView.
 */
package com.soltetec.diskpanda.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.VideoTagModel

/**
 * One chip per tag of a movie (for example a subtitle language), showing the tag's title.
 */
class VideoTagAdapter : BaseQuickAdapter<VideoTagModel, BaseViewHolder>(R.layout.adapter_video_tag_item) {
    override fun convert(holder: BaseViewHolder, item: VideoTagModel) {
        holder.setText(R.id.textView, item.title)
    }
}
