/*
 * Appends the next page of videos to model.videoFileItems and clears hasMoreVideos once a page
 * comes back empty.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.model.FilePreviewModel

/**
 * 获取下一页视频列表
 */
internal class GetNextAudiosSuccess(
    private val model: VideoPlayVideoModel
) : (ArrayList<FilePreviewModel>) -> Unit {
    override fun invoke(it: ArrayList<FilePreviewModel>) {
        if (it.isEmpty()) {
            model.hasMoreVideos = false
        }
        model.videoFileItems.addAll(it)
    }
}
