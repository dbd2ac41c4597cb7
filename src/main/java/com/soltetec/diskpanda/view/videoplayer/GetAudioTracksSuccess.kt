/*
 * Success callback that marks online audio tracks as loaded and then publishes the received list
 * to model.audioTracks.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.model.OnlineAudioTrack

/**
 * 获取外挂音轨成功
 */
internal class GetAudioTracksSuccess(
    private val model: VideoPlayVideoModel
) : (ArrayList<OnlineAudioTrack>) -> Unit {
    override fun invoke(it: ArrayList<OnlineAudioTrack>) {
        model.loadedOnlineAudioTrack = true
        model.audioTracks.value = it
    }
}
