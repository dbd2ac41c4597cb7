/*
 * Appends a loaded page of videos to the view model's list and points currIndex at the requested
 * fid.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.model.FilePreviewModel

internal class VideoListSuccess(
    private val model: VideoPlayVideoModel,
    private val fid: String?
) : (ArrayList<FilePreviewModel>) -> Unit {
    override fun invoke(it: ArrayList<FilePreviewModel>) {

        // An empty page marks the list as exhausted.
        if (it.isEmpty()) {
            model.hasMoreVideos = false
        }
        model.videoFileItems.addAll(it)
        // Searches the whole accumulated list, so a match from an earlier page counts too; no
        // match leaves currIndex unchanged.
        val index = model.videoFileItems.indexOfFirst { fileItem ->
            return@indexOfFirst fileItem.fid == fid
        }
        if (index != -1) {
            model.currIndex = index
        }
    }
}
