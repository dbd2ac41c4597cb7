/*
 * Start callback for loading the next page of videos; it shows the model's loading view.
 */
package com.soltetec.diskpanda.view.videoplayer

/**
 * 请求下一页视频列表前显示加载
 */
internal class GetNextAudiosStart(
    private val model: VideoPlayVideoModel
) : () -> Unit {
    override fun invoke() {
        model.showLoadingView()
    }
}
