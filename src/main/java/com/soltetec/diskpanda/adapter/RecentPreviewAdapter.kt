/*
 * Binds a list of FilePreviewModel items to the recent preview file row layout through the
 * BaseQuickAdapter base, with one inflated row per item.
 */
package com.soltetec.diskpanda.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.FilePreviewModel

class RecentPreviewAdapter(list: ArrayList<FilePreviewModel>) :
    BaseQuickAdapter<FilePreviewModel, BaseViewHolder>(R.layout.adapter_recent_preview_file, list) {
    override fun convert(holder: BaseViewHolder, item: FilePreviewModel) {
    }
}
