/*
 * Stores the first returned download URL on the selected track's external audio, or null for an
 * empty list, then publishes the track through AudioUrlLoadedLiveData.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.livedata.AudioUrlLoadedLiveData
import com.bradetro.videoplayer.model.SelectAudioTack
import com.soltetec.diskpanda.model.DownloadUrl

/**
 * 获取音轨地址成功
 */
internal class GetAudioUrlSuccess(
    private val selectAudioTack: SelectAudioTack
) : (ArrayList<DownloadUrl>) -> Unit {
    override fun invoke(it: ArrayList<DownloadUrl>) {
        selectAudioTack.externalAudio?.url = it.firstOrNull()?.download_url
        AudioUrlLoadedLiveData.get().value = selectAudioTack
    }
}
