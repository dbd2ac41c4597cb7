/*
 * Configures a coroutine request that fetches the user's saved subtitle choice for a video,
 * identified by its oss fid, and passes it to the view model.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.SelectSubtitleResponse
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL

class SelectSubtitleBlock(
    private val ossFid: String,
    private val videoModel: VideoPlayVideoModel
) : (RetrofitCoroutineDSL<SelectSubtitleResponse>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<SelectSubtitleResponse>) {
        requestApi.api = HttpRequest.post("subtitle_user_selected")
            .param("oss_fid", ossFid)
            .request()
        // Only a non-null subtitle is posted to selectedSubtitle; a null subtitle leaves the
        // current selection untouched.
        requestApi.onSuccess {
            it.subtitle?.let { subtitle ->
                videoModel.selectedSubtitle.value = subtitle
            }
        }
    }

}
