/*
 * Builds a POST to video_audio_list for the previewed file's external audio tracks, with the model
 * as loading view; GetAudioTracksSuccess stores the list and marks tracks loaded, while
 * GetAudioTracksFail shows a toast and stores an empty list.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.model.OnlineAudioTrack
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.RetrofitCoroutineListDSL

/**
 * 获取外挂音轨请求
 */
internal class GetAudioTracksRequest(
    private val filePreviewModel: FilePreviewModel,
    private val model: VideoPlayVideoModel
) : (RetrofitCoroutineListDSL<OnlineAudioTrack>) -> Unit {
    override fun invoke(requestApiList: RetrofitCoroutineListDSL<OnlineAudioTrack>) {
        // The fid sent is whichever value CommonUtils.getRealFid picks from fid and fid_org;
        // oss_fid is sent as is.
        requestApiList.setApi(
            HttpRequest.post("video_audio_list")
                .param("fid", CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org))
                .param("oss_fid", filePreviewModel.oss_fid)
                .request()
        )
        requestApiList.loadingView = model
        requestApiList.onSuccess(GetAudioTracksSuccess(model))
        requestApiList.onFail(GetAudioTracksFail(model))
    }
}
