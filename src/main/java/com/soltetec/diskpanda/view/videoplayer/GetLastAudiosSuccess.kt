/*
 * Puts the earlier page ahead of model.videoFileItems and clears hasLastVideos when a page comes
 * back empty.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.model.FilePreviewModel

/**
 * 之前的视频列表请求成功
 */
internal class GetLastAudiosSuccess(
    private val model: VideoPlayVideoModel
) : (ArrayList<FilePreviewModel>) -> Unit {
    override fun invoke(it: ArrayList<FilePreviewModel>) {
        if (it.isEmpty()) {
            model.hasLastVideos = false
        }
        // Inserting at index 0 keeps the page's order, e.g. existing [c, d] plus page [a, b] gives
        // [a, b, c, d].
        model.videoFileItems.addAll(0, it)
    }
}
