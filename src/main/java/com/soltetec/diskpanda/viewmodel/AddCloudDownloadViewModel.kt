/*
 * Drives the add-cloud-download screen. One path downloads torrent files into the torrent cache
 * directory. Another parses magnet text, and others create offline download tasks and list recent
 * torrents. Each request runs through rxSchedulerHelper, is bound to the LifecycleOwner given in
 * init, and toggles the loading view around the call. Results are published through this class's
 * MutableLiveData fields.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.TorrentFilesLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.MagnetResponse
import com.soltetec.diskpanda.model.TorrentListResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import java.io.File

class AddCloudDownloadViewModel : BaseObservableViewModel() {
  /**
   * This must be set by init before any request method runs, or the lateinit access throws.
   */
  private lateinit var lifecycleOwner: LifecycleOwner
  val recentFiles = MutableLiveData<ArrayList<FilePreviewModel>>()
  /**
   * parseMagnet writes this, while addTorrentFileTask writes selfTorrentFilePath, so observers can
   * tell the two sources apart.
   */
  val torrentFilePath = MutableLiveData<String?>()
  val selfTorrentFilePath = MutableLiveData<String?>()
  val createTaskSuccess = MutableLiveData<Boolean>()
  fun init(lifecycleOwner: LifecycleOwner) {
    this.lifecycleOwner = lifecycleOwner
  }

  /**
   * The flow resolves the file id to download URLs, downloads the first one, saves its bytes in
   * the torrent cache and emits the saved path.
   */
  fun addTorrentFileTask(fid: String?, fileName: String?) {
    // A null fid is sent as an empty string.
    Api.fileDownloadUrl(arrayListOf(fid.orEmpty()), "", "", "").request()
      .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
      .flatMap {
        Http.getService().download2(it.first().download_url)
        .map { responseBody ->
          val file = File(
            Constant.DIR_TORRENT_CACHE,
            fileName?.let { name -> File(name).name }
              ?.takeUnless { name -> name.isEmpty() || name == "." || name == ".." }
              ?: (System.currentTimeMillis().toString() + ".torrent")
          )
          // The path is emitted only after the bytes are written, so observers receive a file that
          // already exists.
          FileUtils.writeFileFromBytesByStream(file, responseBody.bytes())
          file.path
        }
      }
      .compose(RxUtils.rxSchedulerHelper())
      .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
      .subscribeTo(
        default = { showLoadingView() },
        errorFun = {
          hideLoadingView()
        }
      ) {
        hideLoadingView()
        selfTorrentFilePath.value = it
      }
  }

  /**
   * 新建离线下载任务
   */
  fun createCloudTask(url: String, path: String) {
    // The single url is sent as a one-element list.
    HttpRequest.post("offline_download/add_task")
      .param("url", arrayListOf(url))
      .param("path", path)
      .asRequest()
      .compose(RxUtils.rxTranslateMsg())
      .compose(RxUtils.rxSchedulerHelper())
      .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
      .subscribeTo(
        default = { showLoadingView() },
        errorFun = {
          hideLoadingView()
          ToastUtils.showShort("Parse failed:" + it.message)
        }
      ) {
        hideLoadingView()
        // This is only ever set to true, and only on success.
        createTaskSuccess.value = true
      }
  }

  fun parseMagnet(content: String) {
    Api.parseMagnet(content).request()
      .compose(RxUtils.rxTranslate2Bean(MagnetResponse::class.java))
      .flatMap {
        // Only parse_magnet == 1 leads to the file info being shared and the torrent being
        // downloaded.
        if (it.parse_magnet == 1) {
          // postValue can be called from whatever thread runs this mapping.
          TorrentFilesLiveData.get().postValue(it.info)
          Http.getService().download2(it.torrent)
          .map { responseBody ->
            val file = File(
              Constant.DIR_TORRENT_CACHE,
              System.currentTimeMillis().toString() + ".torrent"
            )
            FileUtils.writeFileFromBytesByStream(file, responseBody.bytes())
            file.path
          }
        } else{
          // Any other result emits an empty string, so torrentFilePath becomes "" instead of a
          // path.
          Observable.just("")
        }
      }
      .compose(RxUtils.rxSchedulerHelper())
      .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
      .subscribeTo(
        default = { showLoadingView() },
        errorFun = {
          hideLoadingView()
          ToastUtils.showShort("Parse failed:" + it.message)
        }
      ) {
        hideLoadingView()
        torrentFilePath.value = it
      }
  }

  fun getRecentTorrents(){
    Api.getRecentTorrent(1, 3).request()
      .compose(RxUtils.rxTranslate2Bean(TorrentListResponse::class.java))
      .compose(RxUtils.rxSchedulerHelper())
      .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
      .subscribeTo{
        // A null torrent_list yields an empty list, and the result is copied into a new ArrayList.
        recentFiles.value = ArrayList(it.torrent_list?: arrayListOf())
      }
  }
}
