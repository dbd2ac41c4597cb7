/*
 * Shows the view model's loading view when the transcode-status request starts.
 */
package com.soltetec.diskpanda.view.videoplayer

internal class TranscodeStatusStart(private val model: VideoPlayVideoModel) : () -> Unit {
    override fun invoke() {
        model.showLoadingView()
    }
}
