/*
 * Resolves which URLs a video can play from and where playback should resume, then publishes the
 * result to the view model. A downloaded copy of the file is preferred, and the server quality
 * list is requested only when no downloaded copy exists. The chosen list then has a resume
 * position written into every item. That position comes from comparing server progress with
 * locally saved progress, or from local progress alone when the server request fails. Finally the
 * item to play is picked, and if loading fails a blocking dialog offers to retry or close the
 * activity.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.app.Activity
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoQualityResponse
import com.soltetec.diskpanda.model.VideoServerProgress
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.VideoProgressHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import io.reactivex.Observable
import java.io.File
import java.util.Locale

/**
 * The fid parameter is used for the download lookup and both progress lookups, while the quality
 * request sends the real fid derived from filePreviewModel. The local flag is only passed on to
 * getPlayUrl when the user retries.
 */
internal fun VideoPlayVideoModel.loadPlayUrl(
    filePreviewModel: FilePreviewModel,
    parentShareFid: String?,
    parentFromUid: String?,
    fid: String?,
    activity: Activity,
    local: Boolean
) {
    // A downloaded copy of the file takes precedence over the online quality list
    val localFile = Observable.create<File> { emitter ->
        val download = DownloadFileHelper.getInstance().findDownloadByFid(fid)
        // Only the first download record for the fid is checked. If that file is missing, the
        // source completes without emitting, so concat moves on to the online request.
        if (download.isNotEmpty()) {
            val file = File(download.first().localPath, download.first().fileName)
            if (file.exists()) {
                emitter.onNext(file)
            } else {
                emitter.onComplete()
            }
        } else
            emitter.onComplete()
    }

    // share_fid and from_uid are sent only when they are non-blank and not "0"; in every other
    // case takeIf passes null instead.
    val online = HttpRequest.post("video_quality_list")
        .param("fid", CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org))
        .param("oss_fid", filePreviewModel.oss_fid)
        .param("group", SPStaticUtils.getString("group_id", ""))
        .param("share_fid", parentShareFid.takeIf { it != "0" && !it.isNullOrBlank() })
        .param("from_uid", parentFromUid.takeIf { it != "0" && !it.isNullOrBlank() })
        .asRequest().compose(RxUtils.rxTranslate2Bean(VideoQualityResponse::class.java))

    // concat subscribes to the online request only after localFile completes without emitting. So
    // when a downloaded file exists, no quality request is made, and firstElement keeps whichever
    // single item arrives first.
    Observable.concat(localFile, online)
        .firstElement().toObservable()
        .map {
            // A local file is wrapped as a one-item list holding its path, which makes the
            // selection below play it directly.
            if (it is File) {
                val urlItem = DownloadUrl()
                urlItem.download_url = it.path
                arrayListOf(urlItem)
            } else {
                val videoQualityResponse = it as VideoQualityResponse
                // When hlsList is present, it replaces list. Only entries of type "video" are
                // kept, with m3u8_url as the URL. "AUTO" is marked as the default, and other
                // qualities are upper-cased, so "720p" becomes "720P".
                if (videoQualityResponse.hlsList != null) {
                    videoQualityResponse.list = videoQualityResponse.hlsList?.asSequence()
                        ?.map { video ->
                            val urlItem = DownloadUrl()
                            if (video.type == "video") {
                                urlItem.download_url = video.m3u8_url
                                if (video.quality == "AUTO") {
                                    urlItem.isDefault = 1
                                    urlItem.quality = "AUTO"
                                } else {
                                    urlItem.quality = video.quality?.toUpperCase(Locale.getDefault())
                                }
                                return@map urlItem
                            }
                            return@map null
                        }?.filterNotNull()
                        ?.toMutableList() as ArrayList<DownloadUrl>?
                }
                // If this is null, RxJava turns the null returned from map into an error, which
                // ends in the retry dialog.
                videoQualityResponse.list
            }
        }.flatMap { list ->
            val progressRequest = HttpRequest.post("user_video_progress_query")
                .param("fid", fid)
                .asRequest().compose(RxUtils.rxTranslate2Bean(VideoServerProgress::class.java))

            // Server progress, compared against the locally saved progress when both exist
            val serverProgress = progressRequest.map { progress ->
                val local = VideoProgressHelper.getInstance().get(fid)
                // If the local record is newer (a larger lastTime), its position is used,
                // converted with a division by 1000, so 95000 becomes 95. Otherwise the server's
                // seconds are used. A position of 0 means start over.
                when {
                    local != null -> {
                        if (local.lastTime > progress.lastTime) {
                            for (item in list) {
                                when {
                                    // A nonzero server runtime under 300 resets to 0 even though
                                    // the local position wins. For example, a runtime of 120 gives
                                    // 0.
                                    progress.runtime != 0L && progress.runtime < 300L -> {
                                        item.progress = 0
                                    }
                                    local.duration == local.progress -> {
                                        item.progress = 0
                                    }
                                    else -> {
                                        item.progress = local.progress / 1000
                                    }
                                }
                            }
                        } else {
                            for (item in list) {
                                when {
                                    progress.over == 1 -> {
                                        item.progress = 0
                                    }
                                    // When runtime equals seconds, the server position counts as
                                    // finished, and the video restarts from 0.
                                    progress.runtime == progress.seconds -> {
                                        item.progress = 0
                                    }
                                    else -> {
                                        item.progress = progress.seconds
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        for (item in list) {
                            when {
                                progress.runtime == progress.seconds -> {
                                    item.progress = 0
                                }
                                else -> {
                                    item.progress = progress.seconds
                                }
                            }
                        }
                    }
                }
                return@map list
            }.onErrorReturn {
                VideoProgressHelper.getInstance().get(fid)?.let { peogress ->
                    for (item in list) {
                        when {
                            peogress.duration == peogress.progress -> {
                                item.progress = 0
                            }
                            else -> {
                                item.progress = peogress.progress / 1000
                            }
                        }
                    }
                }
                return@onErrorReturn list
            }

            // Emits the list only when a local progress record exists; otherwise it completes
            // empty.
            val localProgress = Observable.create<ArrayList<DownloadUrl>> { emitter ->
                VideoProgressHelper.getInstance().get(fid)?.let { peogress ->
                    for (item in list) {
                        when {
                            peogress.duration == peogress.progress -> {
                                item.progress = 0
                            }
                            else -> {
                                item.progress = peogress.progress / 1000
                            }
                        }
                    }
                    emitter.onNext(list)
                } ?: emitter.onComplete()
            }
            // The server branch is subscribed first, and concat reaches localProgress only if that
            // branch completes without emitting.
            return@flatMap Observable.concat(serverProgress, localProgress)
                .firstElement()
                .toObservable()
        }.compose(RxUtils.rxSchedulerHelper())
        .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
        .subscribeTo({
            // The dialog cannot be cancelled. Try again repeats the load through getPlayUrl with
            // the same arguments, and the negative action closes the activity.
            hideLoadingView()
            MsgHintDialog.Builder(activity)
                .setContent("Load failed:${it.message}")
                .setPositiveText("Try again")
                .setCancelable(false)
                .setActionListener {
                    getPlayUrl(activity, filePreviewModel, parentShareFid, parentFromUid, local)
                }.setNegativeActionListener {
                    activity.finish()
                }.create().show()
        }, onSubscribe = {
            showLoadingView()
        }, onNext = {
            hideLoadingView()
            urlItemList.value = it
            if (it.size == 1) {
                // A single entry, such as a downloaded file, is played without consulting quality
                // preferences.
                urlItem.value = it.first()
            } else {
                // A saved auto_quality that matches an item's quality selects that item and sets
                // the autoQuality flag. Otherwise the item with isDefault == 1 is chosen, and the
                // last such item wins. If no item is the default, urlItem stays unchanged.
                val autoQuality = SPStaticUtils.getString("auto_quality")
                if (autoQuality.isNullOrBlank()) {
                    for (item in it) {
                        if (item.isDefault == 1) {
                            urlItem.value = item
                        }
                    }
                } else {
                    val selectedItem = it.indexOfFirst { item ->
                        item.quality == autoQuality
                    }
                    if (selectedItem != -1) {
                        this.autoQuality.value = true
                        urlItem.value = it[selectedItem]
                    } else {
                        for (item in it) {
                            if (item.isDefault == 1) {
                                urlItem.value = item
                            }
                        }
                    }
                }
            }
        })
}
