/*
 * Success callback that ignores the response body and writes the requested notify flag into
 * model.notifyStatus.
 */
package com.soltetec.diskpanda.view.videoplayer

/**
 * 转码通知返回
 */
internal class ChangeTranscodeNotifyStatusSuccess(
    private val model: VideoPlayVideoModel,
    private val notify: Boolean
) : (Any) -> Unit {
    override fun invoke(it: Any) {
        model.notifyStatus.value = notify
    }
}
