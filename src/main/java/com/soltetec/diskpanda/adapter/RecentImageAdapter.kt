/*
 * Shows image thumbnails: each FilePreviewModel row loads its thumb into a single ImageView
 * through GlideUtils, together with a background color resource chosen from the night-mode
 * setting.
 */
package com.soltetec.diskpanda.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager

class RecentImageAdapter(list: ArrayList<FilePreviewModel>) :
    BaseQuickAdapter<FilePreviewModel, BaseViewHolder>(R.layout.adapter_recent_img2, list) {
    override fun convert(holder: BaseViewHolder, item: FilePreviewModel) {
        // The last argument is a color resource. Night mode picks action_bg_color, otherwise the
        // white variant, and the choice is re-read on every bind.
        GlideUtils.load(
            context,
            item.thumb,
            holder.getView<ImageView>(R.id.imageView),
            if (SettingManager.isNightMode()) R.color.action_bg_color else R.color.action_bg_color_white
        )
    }
}
