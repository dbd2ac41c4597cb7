/*
 * Shows the view model's loading view when a video-list request starts.
 */
package com.soltetec.diskpanda.view.videoplayer

internal class VideoListStart(private val model: VideoPlayVideoModel) : () -> Unit {
    override fun invoke() {
        model.showLoadingView()
    }
}
