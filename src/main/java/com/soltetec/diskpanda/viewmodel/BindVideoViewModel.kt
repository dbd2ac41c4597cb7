/*
 * Loads video metadata (review count, IMDb info or detail, actors and episode pages) and binds a
 * file to an IMDb id, publishing each result to its own LiveData for the screen to observe. Each
 * method builds one request through requestApi or requestApiList in viewModelScope, so pending
 * calls end with the view model. Success handlers write LiveData values, while failures either
 * toast, adjust the passed binding's views, or are dropped. init stores a LoadView through the
 * base class's setLoadingView.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.databinding.TvImdbTopLayoutBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.model.BindEpisode
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible

class BindVideoViewModel : BaseObservableViewModel() {
    val actorList = MutableLiveData<ArrayList<Actor>>()
    val videoInfo = MutableLiveData<VideoInfo>()
    val episodeList = MutableLiveData<ArrayList<BindEpisode>>()
    val moreEpisodeList = MutableLiveData<ArrayList<BindEpisode>>()
    var bindImdbSuccess: MutableLiveData<Pair<Int, FilePreviewModel>> = MutableLiveData()
    var reviewNum: MutableLiveData<Int> = MutableLiveData()
    private var adapter: BaseAdapter<BindEpisode>? = null
    fun init(loadView: LoadView) {
        setLoadingView(loadView)
    }

    fun getReviewNum(fid: String?, uid: String?) {
        requestApi(viewModelScope, HashMap::class.java) {
            setApi(callRequest(Api.getReviewNum(fid, uid)))
            onSuccess {
                // The "count" entry is turned into text and parsed as an Int before it reaches
                // observers.
                reviewNum.value = it["count"].toString().toInt()
            }
        }
    }

    fun bindImdb(
        ossFid: String?,
        imdbId: String?,
        fid: String?,
        fromUid: String?,
        shareFid: String?,
        filePreviewModel: FilePreviewModel,
        pos: Int = 0
    ) {
        // Blank fromUid or shareFid is sent as null, so empty strings and null are handled alike.
        requestApi<Any>(viewModelScope) {
            setApi(
                HttpRequest
                    .post("video_bind_imdb_v2")
                    .param("oss_fid", ossFid)
                    .param("imdb_id", imdbId)
                    .param("fid", fid)
                    .param("from_uid", if (fromUid.isNullOrBlank()) null else fromUid)
                    .param("share_fid", if (shareFid.isNullOrBlank()) null else shareFid)
                    .request()
            )
            // Passes the view model itself to the request as its loading view.
            setLoadingView(this@BindVideoViewModel)
            onStart {

            }
            onSuccess {
                // Pairs the caller's position (0 by default) with the preview model, so the
                // observer knows which item was bound.
                bindImdbSuccess.value = Pair(pos, filePreviewModel)
            }
            onFail {
                ToastUtils.showShort("Bind failed:${it.message}")
            }
        }
    }

    fun getActor(imdbId: String?) {
        // The actor list is parsed from the "actor_list" key of the response.
        requestApiList(viewModelScope, Actor::class.java, "actor_list") {
            setApi(callRequest(Api.getVideoActors(imdbId, 1)))
            onSuccess {
                actorList.value = it
            }
        }
    }

    /**
     * getImdbInfo and getImdbDetail both write videoInfo, so whichever response arrives last is
     * what observers see.
     */
    fun getImdbInfo(fid: String?, shareFid: String?, fromUid: String?) {
        requestApi(viewModelScope, VideoInfo::class.java) {
            setApi(callRequest(Api.getImdbInfo(fid, shareFid, fromUid)))
            onSuccess {
                videoInfo.value = it
            }
        }
    }

    fun getImdbDetail(imdbId: String?) {
        requestApi(viewModelScope, VideoInfo::class.java) {
            setApi(callRequest(Api.getImdbDetail(imdbId)))
            onSuccess {
                videoInfo.value = it
            }
        }
    }

    fun getEpisodes(
        imdbId: String?, season: Int, shareFid: String?, fromUid: String?,
        binding: TvImdbTopLayoutBinding
    ) {
        // Loads page 1 of the season with the same page size of 10 that getEpisodesByPage uses,
        // and shows the binding's progress bar while the request runs.
        requestApiList(viewModelScope, BindEpisode::class.java, "episode_list") {
            setApi(callRequest(Api.getEpisodeBySeason(imdbId, season, 1, 10)))
            onStart {
                visible(binding.progressBar)
            }
            onSuccess {
                gone(binding.progressBar)
                episodeList.value = it
            }
            // On failure the spinner is hidden and tvAllEpisode is shown, so the screen still
            // offers a way to the full episode list.
            onFail {
                visible(binding.tvAllEpisode)
                gone(binding.progressBar)
                ToastUtils.showShort("Load failed:${it.message}")
            }
        }
    }

    /**
     * Later pages go to moreEpisodeList rather than episodeList, so observers can tell appending
     * from the first load.
     */
    fun getEpisodesByPage(
        page: Int, imdbId: String?,
        season: Int,
        shareFid: String?,
        fromUid: String?,
        adapter: BaseAdapter<BindEpisode>
    ) {
        this.adapter = adapter
        requestApiList(viewModelScope, BindEpisode::class.java, "episode_list") {
            setApi(callRequest(Api.getEpisodeBySeason(imdbId, season, page, 10)))
            onStart {
            }
            onSuccess {
                moreEpisodeList.value = it
            }
            // Load errors for further pages are ignored
            onFail {
            }
        }
    }


}
