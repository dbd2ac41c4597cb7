/*
 * Sets up the IMDb info request for one file: posts oss_fid to file_imdb_info, uses the view model
 * as loading view, and passes the same fileName to both ImdbInfoSuccess and ImdbInfoFailure.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

internal class ImdbInfoRequest(
    private val ossFid: String?,
    private val model: VideoPlayVideoModel,
    private val fileName: String?
) : (RetrofitCoroutineDSL<VideoInfo>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<VideoInfo>) {
        requestApi.api = HttpRequest.post("file_imdb_info").param("oss_fid", ossFid).request()
        requestApi.loadingView = model
        requestApi.onSuccess(ImdbInfoSuccess(model, fileName))
        requestApi.onFail(ImdbInfoFailure(fileName))
    }
}
