/*
 * Sets up the subtitle-list request for a file: posts fid and owner_uid to file_subtitle_list,
 * shows loading through the view model, and routes results to SubtitleSuccess or the shared
 * SubtitleFailure.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.SubtitleResponse
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

internal class SubtitleRequest(private val fid: String?, private val uid: String?, private val model: VideoPlayVideoModel) :
    (RetrofitCoroutineDSL<SubtitleResponse>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<SubtitleResponse>) {
        requestApi.api = HttpRequest.post("file_subtitle_list")
            .param("fid", fid)
            .param("owner_uid", uid)
            .request()
        requestApi.loadingView = model
        requestApi.onSuccess(SubtitleSuccess(model))
        requestApi.onFail(SubtitleFailure)
    }
}
