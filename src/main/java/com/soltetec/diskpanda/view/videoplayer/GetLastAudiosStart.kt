/*
 * Start callback for loading earlier videos; it shows the model's loading view.
 */
package com.soltetec.diskpanda.view.videoplayer

/**
 * 请求之前的视频列表前显示加载
 */
internal class GetLastAudiosStart(
    private val model: VideoPlayVideoModel
) : () -> Unit {
    override fun invoke() {
        model.showLoadingView()
    }
}
