/*
 * Shows one folder's files in a staggered grid with four cell layouts (plain, image, video,
 * music). It first shows the cached response of the same request, then loads page by page from the
 * network, using either the user's own file list or a received share's list. The fields parentId,
 * shareFid, fromUid, readOnly and isShared choose the endpoint, the cache key and the share
 * context handed to dialogs. They change on folder clicks, setNewData and refreshFile. Upload and
 * download service listeners, LiveData observers set up in getBundle and EventBus subscribers
 * either update single rows or trigger a reload, and edit mode turns clicks into selection of the
 * user's own files.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.FileListDiffCallback
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.event.OnFileDeleteEvent
import com.soltetec.diskpanda.event.OnUploadSuccessEvent
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshFileStatusEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.listener.FileListListener
import com.soltetec.diskpanda.listener.FileSelectChangeListener
import com.soltetec.diskpanda.listener.NetStateChangeObserver
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.livedata.BindImdbLiveData
import com.soltetec.diskpanda.livedata.BookProgressLiveData
import com.soltetec.diskpanda.livedata.ChangePreviewModeLiveData
import com.soltetec.diskpanda.livedata.CurrFileSortLiveData
import com.soltetec.diskpanda.livedata.MarkWatchLiveData
import com.soltetec.diskpanda.livedata.RefreshFileListLiveData
import com.soltetec.diskpanda.livedata.RefreshFileLiveData
import com.soltetec.diskpanda.livedata.UnBindImdbLiveData
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.livedata.VideoThumbLiveData
import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.receiver.NetStateChangeReceiver
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.ClickUtils
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.GridStaggeredInsetDecoration
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.format2
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.param
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.toJson
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.UploadActionFragment
import com.xiaolei.OkhttpCacheInterceptor.Catch.CacheManager
import io.reactivex.Observable
import java.io.File
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileStaggeredPreviewFragment : BaseListFragment<FilePreviewModel, FileListResponse>(),
    NetStateChangeObserver {

    /**
     * The folder being listed, sent as the parent in every request and in the cache key; "0" is
     * the root, which the action button and the long press both check for.
     */
    private var parentId: String = "0"
    /**
     * Root of the received share being browsed; "0" or blank means the user's own files. It
     * chooses the endpoint in getServiceData and loadLocalData, and a folder click sets it only
     * when entering a received folder from outside any share.
     */
    private var shareFid: String = "0"
    /**
     * Uid sent with shared-list requests and passed to dialogs and folder listeners; it can be
     * null because getBundle reads the argument without a default.
     */
    private var fromUid: String? = ""

    /**
     * read_only of the received share, taken from the folder entered and passed on to the folder
     * listeners; opening a file uses the parent model's read_only instead.
     */
    private var readOnly: Int = 0

    /**
     * is_shared of the branch being browsed, passed to the folder listeners, dialogs and file
     * opening; once it is 1, deeper folder clicks don't overwrite it.
     */
    private var isShared: Int = 0

    /**
     * Sort key used in requests and in the cache key; doBeforeRequest sets it from the sort
     * settings before each request, and changeOrder compares against it.
     */
    private var order: String = ""

    /**
     * Handler on the main looper; the upload callbacks post their adapter changes through it.
     */
    private val handle: Handler = Handler(Looper.getMainLooper())

    /**
     * Number of rows selected in edit mode; onItemClick, selectAll and deselectAll keep it equal
     * to the rows whose isSelected flag they have set.
     */
    private var checkedCount = 0
        /**
         * Every write to checkedCount, including ++ and --, pushes the new count to
         * selectChangeListener. The adapter data must already be in its final selected state when
         * the count changes.
         */
        private set(value) {
            field = value
            // The denominator passed to the listener counts only files this user owns (not shared,
            // not received). Shared and received items can never be selected, so "all selected"
            // means checkedCount equals this size.
            val list = mAdapter.data.filter { it.is_shared == 0 && it.fid_org == "0" } //正常文件
            selectChangeListener?.selectChange(checkedCount, list.size)
        }

    /**
     * When true, item clicks toggle selection, child clicks are ignored, initHolder shows
     * checkboxes on the user's own files and pull-to-refresh is off.
     */
    private var editMode: Boolean = false

    /**
     * Receives folder clicks after the jump listener. When no jump listener is set, it receives
     * every click before the row is opened.
     */
    private var dirClickListener: OnDirClickListener? = null

    /**
     * When set, folder clicks navigate inside this fragment; its currParentFileModel supplies the
     * parent read_only for dialogs and file opening, or 0 when there is none.
     */
    private var dirClickJumpListener: OnDirClickListener? = null

    private var clickListener: OnItemClickListener? = null

    private var selectChangeListener: FileSelectChangeListener? = null

    /**
     * Asked to leave edit mode whenever the first page finishes loading.
     */
    private var fileListListener: FileListListener? = null

    /**
     * Filled by uploadServiceConnection; the binder cancels uploads from the upload dialog and is
     * cleared when the service disconnects.
     */
    private var uploadBinder: UploadService.UploadBinder? = null

    private var isUploadBind = false

    private var uploadService: UploadService? = null

    /**
     * Filled by downloadServiceConnection; downloadListener is registered on this service and
     * removed from it in onDestroy.
     */
    private var downloadService: DownloadService? = null

    private var downloadBinder: DownloadService.DownloadBinder? = null

    private var isDownloadBind = false

    /**
     * Bounds in pixels for the cell heights initHolder computes from thumbnail sizes in the image
     * and video layouts; minHeight below is the lower bound.
     */
    private val maxHeight = dp2Px(295)

    private val minHeight = dp2Px(72)

    /**
     * Handles UploadService callbacks. Each finds the row by local path and target parent through
     * findItem, writes the upload fields on the model, then asks for a redraw of that row only.
     */
    private val uploadListener = object : UploadService.UploadListener {
        override fun onStart(path: String?, parentId: String?, customParam: HashMap<String, Any>?) {
            //开始上传
            val result = findItem(path, parentId)
            // A row that is already listed is updated in place. A file not yet listed gets a new
            // row at the top, but only if the upload helper still knows the task.
            if (result != null) {
                // Upload status codes used here: 1 started, 2 in progress, 3 succeeded, 4 failed,
                // 6 waiting. Cancel removes the row entirely. Code 0 means no upload, which the
                // ivAction click relies on.
                result.second.uploadStatus = 1
                //设置缩略图,有缓存的时候
                val thumb = customParam?.get("thumb") as? String
                result.second.thumb = thumb
                // Service callbacks may arrive off the main thread, so adapter changes are posted
                // to the main looper. The model field is written before posting, so the redraw
                // sees the new status.
                handle.post {
                    mAdapter.notifyItemChanged(result.first)
                }
            } else {
                //等待上传的文件
                handle.post {
                    // The task is looked up again on the main thread. Rows are only added when
                    // UploadFileHelper still has the task; "" stands in for a null path or parent.
                    val file = UploadFileHelper.instance.findUploadTask(path ?: "", parentId ?: "")
                    if (file != null) {
                        val thumb = customParam?.get("thumb") as? String
                        val filePreviewModel = FilePreviewModel(file, 1, thumb)
                        // New rows go to index 0 and the grid scrolls there so the upload is
                        // visible; the empty view is hidden because this may be the folder's first
                        // row.
                        mAdapter.addData(0, filePreviewModel)
                        hideEmptyView()
                        mRecyclerView.scrollToPosition(0)
                    }
                }
            }
        }

        // Also sets status 1. A thumbnail that arrives after progress callbacks therefore shows
        // the row as started again until the next progress call.
        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
            //文件缩略图
            val result = findItem(path, parentId)
            if (result != null) {
                result.second.uploadStatus = 1
                result.second.thumb = thumb
                handle.post {
                    mAdapter.notifyItemChanged(result.first)
                }
            }
        }

        override fun onPause(path: String?, parentId: String?) {

        }

        // uploadSize is the byte count the service reports so far; status 2 marks the upload as
        // running.
        override fun onProgress(uploadSize: Long, path: String?, parentId: String?) {
            val result = findItem(path, parentId)
            if (result != null) {
                result.second.uploadingSize = uploadSize
                result.second.uploadStatus = 2
                handle.post {
                    mAdapter.notifyItemChanged(result.first)
                }
            }
        }

        // Only the row's status changes here. A full reload of the list comes through the EventBus
        // and LiveData refresh paths, not from this callback.
        override fun onUploadSuccess(path: String, parentId: String) {
            val result = findItem(path, parentId)
            if (result != null) {
                result.second.uploadStatus = 3
                handle.post {
                    mAdapter.notifyItemChanged(result.first)
                }
            }
        }

        // The failure message is not shown in the row; only status 4 is set.
        override fun onFailed(path: String?, parentId: String?, msg: String) {
            val result = findItem(path, parentId)
            if (result != null) {
                result.second.uploadStatus = 4
                handle.post {
                    mAdapter.notifyItemChanged(result.first)
                }
            }
        }

        // Nothing is written to the model, because the row is removed from the list.
        override fun onCancel(path: String?, parentId: String?) {
            val result = findItem(path, parentId)
            if (result != null) {
                handle.post {
                    // The index was captured before posting. If the list changes in between, a
                    // different row may be removed.
                    mAdapter.remove(result.first)
                }
            }
        }

        override fun onWaiting(path: String?, parentId: String?) {
            val result = findItem(path, parentId)
            if (result != null) {
                result.second.uploadStatus = 6
                handle.post {
                    mAdapter.notifyItemChanged(result.first)
                }
            }
        }
    }

    /**
     * Only the binder is cleared on disconnect. uploadService and isUploadBind keep their values,
     * so onDestroy still unregisters the listener from that service.
     */
    private val uploadServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            uploadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // isUploadBind gates the unregister and unbind calls in onDestroy. It is set only once
            // the connection is actually made.
            isUploadBind = true
            // A binder of another type gives null here, which leaves no service and no registered
            // listener even though isUploadBind is already true.
            uploadBinder = service as? UploadService.UploadBinder
            uploadService = uploadBinder?.getService()
            uploadService?.registerUploadListener(uploadListener)
        }
    }

    /**
     * Handles DownloadService callbacks keyed by fid. Only waiting, start, complete and delete
     * change a row; failure, pause and progress leave it as it was.
     */
    private val downloadListener = object : DownloadService.DownloadListener {
        override fun onWaiting(fid: String) {
            val result = findItemByFid(fid)
            if (result != null) {
                // Download status codes set in this listener: 8 waiting, 4 started, 1 complete, 0
                // none or deleted.
                result.second.downloadStatus = 8
                // These download callbacks update the adapter directly, without posting to the
                // main looper, unlike the upload listener.
                mAdapter.notifyItemChanged(result.first)
            }
        }

        override fun onStartLoading(fid: String) {

        }

        override fun onStart(fid: String, path: String) {
            val result = findItemByFid(fid)
            if (result != null) {
                // On start, the offline copy is looked up by path and file name. Its quality fills
                // the video badge, and quality becomes null when no offline file is found.
                val offlineFile =
                    OfflineFileHelper.instance.findOfflineFile(path, result.second.file_name)
                result.second.downloadStatus = 4
                result.second.quality = offlineFile?.quality
                mAdapter.notifyItemChanged(result.first)
            }
        }

        override fun onComplete(fid: String) {
            val result = findItemByFid(fid)
            if (result != null) {
                result.second.downloadStatus = 1
                mAdapter.notifyItemChanged(result.first)
            }
        }

        override fun onFailed(fid: String, msg: String) {

        }

        override fun onPause(fid: String) {

        }

        override fun onProgress(
            fid: String,
            downloadSize: Long,
            totalSize: Long,
            speed: String
        ) {

        }

        // Status 0 shows the row as not downloaded again, the same reset that onUpdateFileStatus
        // does.
        override fun onDelete(fid: String) {
            val result = findItemByFid(fid)
            if (result != null) {
                result.second.downloadStatus = 0
                mAdapter.notifyItemChanged(result.first)
            }
        }
    }

    private val downloadServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            downloadBinder = null
        }

        // Mirrors the upload connection: isDownloadBind gates the cleanup in onDestroy, and a
        // binder of another type leaves downloadService null.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isDownloadBind = true
            downloadBinder = service as? DownloadService.DownloadBinder
            downloadService = downloadBinder?.service
            downloadService?.registerDownloadListener(downloadListener)
        }

    }

    /**
     * Returns the first row whose fid matches, with its adapter index, or null when no row
     * matches.
     */
    private fun findItemByFid(fid: String?): Pair<Int, FilePreviewModel>? {
        // Scans in adapter order, so when two rows share a fid, download callbacks only ever
        // update the first.
        mAdapter.data.forEachIndexed { index, model ->
            if (model.fid == fid) {
                return Pair(index, model)
            }
        }
        return null
    }

    /**
     * Both path and parent id must match, so the same local file uploaded to two folders maps to
     * the right row.
     */
    private fun findItem(path: String?, parentId: String?): Pair<Int, FilePreviewModel>? {
        // Compares with ==, so a null path matches only a row whose path is also null, and
        // likewise for the parent.
        mAdapter.data.forEachIndexed { index, model ->
            if (model.path == path && parentId == model.parent_id) {
                return Pair(index, model)
            }
        }
        return null
    }

    companion object {
        fun newInstance(
            parentId: String = "0",
            order: String,
            fid: String = "",
            fromUid: String? = "",
            isShared: Int = 0,
            readOnly: Int = 0
        ) =
            FileStaggeredPreviewFragment().apply {
                // Stores the arguments under the keys getBundle reads, with the share root under
                // "fid". Its default "" stays "" after getBundle, and the blank checks treat it
                // the same as "0".
                arguments = Bundle().apply {
                    putString("parent_id", parentId)
                    putString("file_order", order)
                    putString("fid", fid)
                    putString("from_uid", fromUid)
                    putInt("isShared", isShared)
                    putInt("readOnly", readOnly)
                }
            }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
    }

    /**
     * The listener receives (selected, selectable) on every write to checkedCount; onDestroy drops
     * it.
     */
    fun setSelectChangeListener(listener: FileSelectChangeListener?) {
        this.selectChangeListener = listener
    }

    fun setFileListListener(fileListListener: FileListListener) {
        this.fileListListener = fileListListener
    }

    override fun getServiceData(): Observable<String> {
        // A non-blank shareFid other than "0" means the list is being browsed inside a received
        // share, so the shared-list endpoint is used. Otherwise the user's own file list is
        // requested.
        return if (shareFid.isNotBlank() && shareFid != "0") {
            // mCurrentPage and mPageSize come from the base list, so the page size of 15 set for
            // wide screens applies to both endpoints.
            request(
                Api.sharedFileList(
                    shareFid, order, parentId, mCurrentPage, mPageSize, 0, fromUid
                )
            )
        } else {
            request(Api.fileList("", order, parentId, mCurrentPage, mPageSize))
        }
    }

    override fun loadLocalData() {
        // Reads the cached page for the same request off the main thread. Every result path
        // switches back to Main before touching the UI.
        lifecycleScope.launch(Dispatchers.IO) {
            // Base URL half of the cache key. The params half holds folder, order and page, so
            // each page of each folder and order has its own cache entry.
            val api = API.BASE_URL
            try {
                // Must choose the same endpoint and arguments as getServiceData, or the key points
                // at a different request.
                val param = if (shareFid.isNotBlank() && shareFid != "0") {
                    param(
                        Api.sharedFileList(
                            shareFid, order, parentId, mCurrentPage, mPageSize, 0, fromUid
                        )
                    )
                } else {
                    param(Api.fileList("", order, parentId, mCurrentPage, mPageSize))
                }
                val cacheManager = CacheManager.getInstance(context)
                // The cache key is the MD5 of the base URL plus the URL-decoded JSON of the
                // request params. It must be built exactly as the HTTP cache interceptor stored
                // it, or it will always miss.
                val cache = cacheManager.getCache(
                    CacheManager.encryptMD5(
                        api + URLDecoder.decode(param.toJson(), "UTF-8")
                    )
                )

                // A null or blank cache counts as no cache; only a non-blank string is parsed.
                if (cache.isNullOrBlank()) {
                    withContext(Dispatchers.Main) {
                        onNoCachedResponse(this@FileStaggeredPreviewFragment)
                    }
                } else {
                    // The type handed to fastjson names both BaseResponse and FileListResponse, so
                    // the data field is read as a FileListResponse.
                    val result: BaseResponse<FileListResponse> = JSON.parseObject(
                        cache, RxUtils.buildType(BaseResponse::class.java, FileListResponse::class.java)
                    )
                    if (result.code == 1) {
                        // Cached rows are all shown with the plain layout (type 1), unlike network
                        // rows, which getData classifies by file type.
                        val data = result.data!!.file_list
                        data?.forEach {
                            it.viewType = 1
                        }
                        withContext(Dispatchers.Main) { onCachedResponse(
                            this@FileStaggeredPreviewFragment, result
                        ) }
                    } else {
                        withContext(Dispatchers.Main) { onCachedResponseFailed(
                            this@FileStaggeredPreviewFragment
                        ) }
                    }
                }


            } catch (e: Exception) {
                // Any failure while reading or parsing the cache, including a null data field on a
                // code-1 response, is reported as a local load failure.
                withContext(Dispatchers.Main) { onLoadLocalFailed(this@FileStaggeredPreviewFragment) }
            }
        }
    }

    /**
     * Switches to another folder using rows the caller already has. No request is made unless the
     * list is empty, and order is left as it was.
     */
    fun setNewData(
        parentId: String,
        shareFid: String,
        fromUid: String,
        readOnly: Int,
        isShared: Int,
        list: List<FilePreviewModel>
    ) {
        if (list.isNotEmpty()) {
            hideEmptyView()
        } else {
            setEmptyView()
        }
        this.parentId = parentId
        this.shareFid = shareFid
        this.readOnly = readOnly
        this.isShared = isShared
        this.fromUid = fromUid
        if (list.isNotEmpty()) {
            hideEmptyView()
        } else {
            setEmptyView()
        }
        hideErrorView()

        // View type order matters: video wins over picture, and both win over music-list. Types 1
        // to 4 must match the layouts registered in registerItemType.
        list.forEach { item ->
            when {
                CommonUtils.isVideoFile(item.file_name) -> item.viewType = 3
                CommonUtils.isPicFile(item.file_name) -> item.viewType = 2
                item.is_music_list > -1 -> item.viewType = 4
                else -> item.viewType = 1
            }
        }
        mAdapter.setList(list)
        // An empty list passed in triggers a fresh network load for the new folder.
        if (list.isEmpty()) {
            refreshData()
        }
    }

    fun setDirListener(listener: OnDirClickListener?) {
        this.dirClickListener = listener
    }

    /**
     * With a jump listener set, folder clicks navigate in place. Without one, every click goes to
     * dirClickListener and the row is then opened as a file.
     */
    fun setDirJumpListener(listener: OnDirClickListener?) {
        this.dirClickJumpListener = listener
    }

    override fun onItemClick(): OnItemClickListener {
        // Clicks within 200 ms of each other are dropped, which prevents a directory from being
        // entered twice.
        return object : ClickUtils.OnDebouncedItemClickListener(200L) {
            override fun onDebouncedItemClickListener(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // In edit mode only the user's own files toggle, and the row is redrawn so its
                // checkbox follows isSelected.
                val item = mAdapter.getItem(position)
                if (editMode) {
                    //编辑模式
                    if (item.is_shared == 1 || item.fid_org != "0") {
                        //共享文件和我接收的文件不支持编辑
                        return
                    }
                    item.isSelected = !item.isSelected
                    if (item.isSelected) {
                        checkedCount++
                    } else {
                        checkedCount--
                    }
                    mAdapter.notifyItemChanged(position)
                } else {
                    // The helper runs on IO without being awaited, so the navigation below goes
                    // ahead at once on the main thread.
                    lifecycleScope.launch(Dispatchers.IO) {
                        FileInfoHelper.resolveClickedItem(this@FileStaggeredPreviewFragment)
                    }
                    if (dirClickJumpListener != null) {
                        //目录点击
                        if (item.is_dir == 1) {
                            // For a received folder, the first entry sets shareFid, fromUid and
                            // readOnly. Deeper levels keep the share root and only move parentId
                            // to the folder's fid_org.
                            if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                                //我接收的文件
                                if (shareFid == "0" || shareFid.isBlank()) {
                                    shareFid = item.fid_org
                                    fromUid = item.from_uid
                                    readOnly = item.read_only
                                }
                                parentId = item.fid_org
                            } else {
                                // isShared is captured once on leaving the user's own root and
                                // then kept for deeper levels.
                                if ((shareFid == "0" || shareFid.isBlank()) && isShared != 1) {
                                    isShared = item.is_shared
                                }
                                parentId = item.fid
                            }
                            // Both listeners get the already-updated parentId and share fields, so
                            // they describe the folder being entered, not the one being left.
                            dirClickJumpListener!!.onDirClick(
                                item,
                                parentId,
                                item.file_name,
                                mAdapter.data,
                                shareFid,
                                fromUid,
                                readOnly,
                                isShared
                            )
                            dirClickListener?.onDirClick(
                                item,
                                parentId,
                                item.file_name,
                                mAdapter.data,
                                shareFid,
                                fromUid,
                                readOnly,
                                isShared
                            )

                            // Each folder may remember its own preview mode. If it stays in
                            // staggered mode, this fragment refreshes in place; otherwise the mode
                            // change is published so another view can take over.
                            val filePreviewModeModel =
                                FilePreviewModeHelper.instance.getFilePreviewModeModel(parentId)
                            // A folder with no stored mode gives null here, which fails the
                            // comparison and publishes null as the new mode.
                            if (filePreviewModeModel?.mode == "file_preview_mode_staggered_filename") {
                                startRefresh()
                            } else {
                                ChangePreviewModeLiveData.get().value = filePreviewModeModel
                            }
                            // The old rows are cleared right after navigating so they don't show
                            // under the new folder while it loads.
                            mAdapter.setList(mutableListOf())
                        } else {
                            // Inside a folder, files open with the folder's share context and the
                            // parent model's read_only, or 0 when there is no parent model.
                            val read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                            FileOpenUtils.openFile(context, item, shareFid, fromUid, isShared, read_only, childFragmentManager)
                        }
                    } else {
                        // Without a jump listener, any row, folder or file, is reported with the
                        // current fields and then opened with the row's own share fields.
                        dirClickListener?.onDirClick(
                            item,
                            parentId,
                            item.file_name,
                            mAdapter.data,
                            shareFid,
                            fromUid,
                            readOnly,
                            isShared
                        )
                        val read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                        FileOpenUtils.openFile(context, item, item.fid_org, item.from_uid, item.is_shared, read_only, childFragmentManager)
                    }
                }
            }

        }
    }

    fun getFileData(): MutableList<FilePreviewModel> = mAdapter.data

    override fun onLongClick(): OnItemLongClickListener {
        // Handled even in edit mode, unlike child clicks, and returning true consumes the press.
        // The share fields come from the current folder even at the root, unlike the action
        // button's root branch.
        return OnItemLongClickListener { adapter, view, i ->
            val item = mAdapter.getItem(i)
            val rootDir: Boolean = parentId == "0"
            val mCurrParent = dirClickJumpListener?.currParentFileModel
            val read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
            // All three branches currently open the same dialog with the current folder's share
            // context.
            if (rootDir) {
                //根目录
                FileMoreActionFragment.newInstance(
                    item, shareFid = shareFid, fromUid = fromUid, isShare = isShared, parentFileModel = mCurrParent, parentReadOnly = read_only
                ).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            } else {
                if (CommonUtils.isSharedFile(item.fid_org)) {
                    FileMoreActionFragment.newInstance(
                        item, shareFid = shareFid, fromUid = fromUid, isShare = isShared, parentFileModel = mCurrParent, parentReadOnly = read_only
                    ).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                } else {
                    FileMoreActionFragment.newInstance(
                        item, shareFid = shareFid, fromUid = fromUid, isShare = isShared, parentFileModel = mCurrParent, parentReadOnly = read_only
                    ).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                }
            }
            true
        }

    }

    /**
     * Collects rows whose isSelected flag is set, in adapter order; when selection went through
     * this fragment's methods, their number equals checkedCount.
     */
    fun getSelectFiles(): ArrayList<FilePreviewModel> {
        val list = ArrayList<FilePreviewModel>()
        mAdapter.data.forEach {
            if (it.isSelected) {
                list.add(it)
            }
        }
        return list
    }

    override fun onItemChildClick(): OnItemChildClickListener {
        // In edit mode child clicks return at once, so the action button opens no menu while the
        // user is selecting.
        return OnItemChildClickListener { adapter, view, i ->
            if (editMode) {
                return@OnItemChildClickListener
            }
            val item = mAdapter.getItem(i)
            if (item != null) {
                when (view.id) {
                    R.id.ivAction -> {
                        // Only rows with no upload state get the file actions menu. Rows that are
                        // uploading or queued get the upload dialog, which can cancel the upload.
                        if (item.uploadStatus == 0) {
                            val rootDir: Boolean = parentId == "0"
                            val mCurrParent = dirClickJumpListener?.currParentFileModel
                            val read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                            // At the root, the row's own share fields are used, since the root has
                            // no enclosing share. Inside a folder, the folder's shareFid and
                            // fromUid are used.
                            if (rootDir) {
                                //根目录
                                FileMoreActionFragment.newInstance(
                                    item, shareFid = item.fid_org, fromUid = item.from_uid,
                                    isShare = item.is_shared, parentFileModel = mCurrParent, parentReadOnly = read_only
                                ).show(
                                    childFragmentManager,
                                    FileMoreActionFragment::class.java.simpleName
                                )
                            } else {
                                FileMoreActionFragment.newInstance(
                                    item, shareFid = shareFid, fromUid = fromUid, isShare = item.is_shared, parentFileModel = mCurrParent, parentReadOnly = read_only
                                ).show(
                                    childFragmentManager,
                                    FileMoreActionFragment::class.java.simpleName
                                )
                            }
                        } else {
                            // The dialog's cancel asks the upload binder to stop this file for the
                            // current parent, and the service's onCancel callback then removes the
                            // row. With no binder, nothing happens.
                            val fragment = UploadActionFragment.newInstance(item, parentId)
                            fragment.setListener {
                                //取消上传
                                uploadBinder?.cancelUpload(item.path, parentId)
                            }
                            fragment.show(childFragmentManager, UploadActionFragment::class.java.simpleName)
                        }
                    }
                }
            }
        }
    }

    override fun isUseDiffUtil(): Boolean = true

    override fun isVerticalLayout(): Boolean = false

    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {

    }

    override fun enableEventBus(): Boolean = true

    override fun enableMultiAdapter(): Boolean = true

    override fun needLoadLocal(): Boolean = true

    /**
     * Clears the list before reloading so rows from the previous folder are never mixed with the
     * new page.
     */
    fun refreshFile(parentId: String, shareFid: String, fromUid: String) {
        // readOnly and isShared keep their previous values; only the three given fields change.
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        if (mAdapter != null) {
            mAdapter.setList(mutableListOf())
        }
        startRefresh()
    }

    /**
     * Reloads only when the sort order actually changes.
     */
    fun changeOrder(order: String) {
        if (this.order != order) {
            this.order = order
            startRefresh()
        }
    }

    /**
     * Current navigation state, as changed by folder clicks, setNewData and refreshFile.
     */
    fun getCurrShareFid() = shareFid

    fun getCurrFromUid() = fromUid

    fun getCurrParentId() = parentId

    /**
     * These three events reload whichever folder is shown, without checking which folder they
     * concern.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshFileListEvent) {
        startRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuccess(event: OnUploadSuccessEvent) {
        startRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileDelete(event: OnFileDeleteEvent) {
        startRefresh()
    }

    /**
     * Redraws every row so initHolder applies the current night-mode colours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeChanged(event: ThemeModeEvent) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFileStatus(event: RefreshFileStatusEvent) {
        // Only the first row with a matching fid is reset, then the method returns.
        mAdapter.data.forEachIndexed { index, filePreviewModel ->
            if (filePreviewModel.fid == event.fid) {
                filePreviewModel.downloadStatus = 0
                mAdapter.notifyItemChanged(index)
                return
            }
        }
    }

    fun selectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach {
                // Rows that are already selected are skipped so checkedCount isn't counted twice.
                if (it.is_shared == 0 && it.fid_org == "0" && !it.isSelected) {
                    //只有正常文件可以编辑
                    it.isSelected = true
                    checkedCount++
                }
            }
            // Each checkedCount++ has already notified the listener, so selecting five rows sends
            // five updates; one full redraw then shows all the checkboxes.
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Clears every row, including those that can't be selected, and then reports 0 once.
     */
    fun deselectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach {
                it.isSelected = false
            }
            checkedCount = 0
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Leaving edit mode keeps the selection flags; deselectAll is the call that clears them.
     */
    fun setEditMode(editMode: Boolean) {
        if (mAdapter != null) {
            this.editMode = editMode
            // Pull-to-refresh is disabled while editing, which keeps the selection from being lost
            // to a reload.
            setRefreshViewEnable(!editMode)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun isNeedShowNoInternet(): Boolean = true

    override fun onLoadComplete() {
        // A reload of the first page leaves edit mode, since the selection refers to the old data.
        if (mCurrentPage == 1) {
            fileListListener?.setEditMode(false)
        }
    }

    override fun isEnableRefresh(): Boolean = !editMode

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // One column per 170 dp of screen width, with at least 2. For example, 411 dp gives 2
        // columns and 900 dp gives 5. Only wide screens (3 or more columns) change the page size
        // to 15.
        var count = CommonUtils.getScreenWidthDP() / 170
        if (count < 2) {
            count = 2
        } else {
            mPageSize = 15
        }
        recyclerView.layoutManager = StaggeredGridLayoutManager(count, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(GridStaggeredInsetDecoration(8, 0, true))
        mAdapter.setDiffCallback(FileListDiffCallback())
    }

    /**
     * Repeats the column rule of initRecyclerView, including the page size of 15 for three or more
     * columns, so both give the same count.
     */
    override fun gridLayoutSpan(): Int {
        var count = CommonUtils.getScreenWidthDP() / 170
        if (count < 2) {
            count = 2
        } else {
            mPageSize = 15
        }
        return count
    }

    /**
     * The viewType written by getData, setNewData or loadLocalData picks one of the layouts
     * registered in registerItemType.
     */
    override fun initItemType(model: FilePreviewModel): Int {
        return model.viewType
    }

    override fun getBundle(arguments: Bundle?) {
        mClass = FilePreviewModel::class.java
        mPageClass = FileListResponse::class.java
        parentId = arguments?.getString("parent_id") ?: "0"
        // A missing fid becomes "0", the no-share value, while a missing from_uid stays null.
        shareFid = arguments?.getString("fid") ?: "0"
        fromUid = arguments?.getString("from_uid")
        isShared = arguments?.getInt("isShared", 0) ?: 0
        readOnly = arguments?.getInt("readOnly", 0) ?: 0

        // Any global refresh reloads the list. A targeted refresh reloads only when it names this
        // folder.
        RefreshFileListLiveData.get().observeInFragment(this) {
            startRefresh()
        }

        // parentId is read when the value arrives, so after navigation the check matches the
        // folder shown at that moment.
        RefreshFileLiveData.get().observeInFragment(this) {
            if (it == parentId) {
                startRefresh()
            }
        }

        // Book, IMDb, video-progress and mark-watch updates go to FileInfoHelper on the IO
        // dispatcher inside lifecycleScope, so they are cancelled when the fragment's lifecycle
        // ends.
        BookProgressLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileInfoHelper.applyBookProgress(this@FileStaggeredPreviewFragment, it)
                }
            }
        }

        //取消绑定IMDB
        UnBindImdbLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileInfoHelper.applyUnBindImdb(this@FileStaggeredPreviewFragment, it)
                }
            }
        }
        //绑定IMDB
        BindImdbLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    FileInfoHelper.applyBindImdb(this@FileStaggeredPreviewFragment, it)
                }
            }
        }

        //视频缩略图获取
        VideoThumbLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                var position = -1
                val list = mAdapter.data
                // A received file is matched by fid_org, and an own file (fid_org "0") by fid,
                // because thumbnail updates are keyed by the file's real id.
                for (index in list.indices) {
                    if (list[index].fid_org == "0") {
                        if (list[index].fid == it.first) {
                            position = index
                            break
                        }
                    } else {
                        if (list[index].fid_org == it.first) {
                            position = index
                            break
                        }
                    }
                }
                // Only the first matching row gets the new thumb; when nothing matches, the list
                // is untouched.
                if (position != -1) {
                    mAdapter.getItem(position).thumb = it.second
                    mAdapter.notifyItemChanged(position)
                }
            }
        }

        //视频进度
        VideoProgressLiveData.get().observeInFragment(this) {
            lifecycleScope.launch(Dispatchers.IO) {
                FileInfoHelper.applyVideoProgress(this@FileStaggeredPreviewFragment, it)
            }
        }

        //标记为已看
        MarkWatchLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                val list = mutableListOf<FilePreviewModel>()
                // The list passed here is new and empty.
                lifecycleScope.launch(Dispatchers.IO) {
                    FileInfoHelper.applyMarkWatch(it, this@FileStaggeredPreviewFragment, list)
                }
            }
        }
    }

    /**
     * Reads all download records once and sets each row's downloadStatus from them, instead of
     * querying per row.
     */
    private fun initDownloadFile(list: MutableList<FilePreviewModel>) {
        val downloadList = DownloadFileHelper.instance.allDownloadFiles()
        for (item in list) {
            item.downloadStatus = downloadFileStatus(item, downloadList)
        }
    }

    /**
     * A download record whose local file no longer exists is removed and counts as status 0, so
     * stale "downloaded" marks are cleared.
     */
    private fun downloadFileStatus(item: FilePreviewModel, list: List<DownloadFile>): Int {
        // Only the first record with this fid is checked.
        val downloadFile = list.find { it.fid == item.fid }
        var status = 0
        if (downloadFile != null) {
            // The local path is localPath, then the separator, then fileName; for localPath "/d"
            // and fileName "a.mp4" the check is on "/d/a.mp4".
            val file =
                File(downloadFile.localPath + File.separator + downloadFile.fileName)
            if (file.exists()) {
                status = downloadFile.status
            } else {
                DownloadFileHelper.instance.deleteByFidAndPath(downloadFile.fid, downloadFile.localPath)
            }
        }
        return status
    }

    override fun doBeforeRequest() {
        // In Independent mode, each folder keeps its own sort order. Otherwise one global order
        // applies, defaulting to update_desc. The order is published so the sort UI stays in sync.
        if (SettingManager.getSortMode() == "Independent") {
            // Independent mode reads the order stored for this parentId, so moving to another
            // folder can change the order.
            order = FileSortHelper.instance.getFileSort(parentId)
        } else {
            order = SPStaticUtils.getString("file_order", "update_desc")
        }
        // postValue hands the value to the main thread later, so observers see it after this
        // method has returned.
        CurrFileSortLiveData.get().postValue(order)
    }

    override fun getData(model: FileListResponse): MutableList<FilePreviewModel> {
        // The checks run in order, so a video file whose is_music_list is 3 gets type 3, not 4; a
        // file that matches nothing gets the plain layout.
        model.file_list?.forEach {
            when {
                CommonUtils.isVideoFile(it.file_name) -> it.viewType = 3
                CommonUtils.isPicFile(it.file_name) -> it.viewType = 2
                it.is_music_list > -1 -> it.viewType = 4
                else -> it.viewType = 1
            }
        }

        return model.file_list
    }

    override fun doSomethingWithData(list: MutableList<FilePreviewModel>) {
    }

    /**
     * Each number must match the viewType values set on the models, and each layout must contain
     * the view ids initHolder looks up for that type.
     */
    override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<FilePreviewModel>) {
        multiTypeDelegate.addItemType(1, R.layout.adapter_file_preview_staggered_normal_item)
        multiTypeDelegate.addItemType(2, R.layout.adapter_file_preview_staggered_image_item)
        multiTypeDelegate.addItemType(3, R.layout.adapter_file_preview_video_staggered_item)
        multiTypeDelegate.addItemType(4, R.layout.adapter_file_preview_music_staggered_item)
    }

    /**
     * Sets the checkbox and the name line for every type, then the type's own views. Each view is
     * shown or hidden on every path because holders are reused for other rows.
     */
    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {

        val ivSelected = helper.getView<ImageView>(R.id.ivSelected)

        if (editMode) {
            ivSelected.isSelected = item.isSelected
            ivSelected.visible()
            // Shared and received items hide the checkbox even in edit mode, because they can't be
            // selected.
            if (item.is_shared == 1 || item.fid_org != "0") {
                //共享文件,我接收的文件不能进入编辑模式
                ivSelected.gone()
            } else {
                ivSelected.visible()
            }
        } else {
            ivSelected.gone()
        }

        // -1 stands for no icon. The name line is built from the icons present, a space and then
        // the bold name.
        val collectIcon = if (item.is_collect != 0) {
            R.mipmap.ic_collect_file
        } else {
            -1
        }
        // Shared takes priority over received; a received file shows the read-only icon when
        // read_only is 1 and the editable icon otherwise.
        val statusIcon = if (item.is_shared == 1) {
            R.mipmap.ic_shared_status
        } else if (item.fid_org != "0") {
            if (item.read_only == 1) {
                R.mipmap.ic_receive_status
            } else {
                R.mipmap.ic_receive_edit_status
            }
        } else {
            -1
        }
        val span = SpanUtils.with(helper.getView<TextView>(R.id.tvFileName))
        if (collectIcon != -1) {
            span.appendImage(collectIcon)
        }
        if (statusIcon != -1) {
            span.appendImage(statusIcon)
        }
        // A space separates the icons from the name only when at least one icon was added.
        if (statusIcon != -1 || collectIcon != -1) {
            span.addText(" ", 14, R.color.main_text_color)
        }
        // The colour is chosen from night mode at bind time, so a theme change needs a full
        // redraw.
        span.addText(item.file_name, 14, if (!SettingManager.isNightMode())
            R.color.main_text_color_white else R.color.main_text_color)
            .setBold()
            .create()

        when (item.viewType) {
            1 -> {
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                // Only the plain layout reads book_progress; when it is null, the progress text is
                // hidden.
                if (item.book_progress == null) {
                    tvProgress.gone()
                } else {
                    tvProgress.visible()
                    //阅读进度
                    val progress = item.book_progress.progress
                    val progressArray = progress?.split(",")
                    // The progress string is comma-separated; field 0 is the current page and
                    // field 2 is the total. Fewer than 3 fields leaves the text unchanged.
                    if ((progressArray?.size ?: 0) >= 3) {
                        // Both fields must be whole numbers, because toInt is applied to them
                        // directly.
                        val page = progressArray!![0].toInt()
                        val total = progressArray[2].toInt()

                        // calPercent returns the percentage as text; a result of "0" is shown as
                        // 1%, so a book that has been started never reads 0%.
                        val num = TimeUtils.calPercent(page, total)
                        //阅读百分比
                        if (num != "0") {
                            tvProgress.text = "$num%"
                        } else {
                            //保底显示1%
                            tvProgress.text = "1%"
                        }

                    }

                }
                //缩略图
                val imageView = helper.getView<ImageView>(R.id.imageView)

                // With no thumbnail, the image is shrunk to a 65 dp icon. Otherwise it fills the
                // cell. The size is reset every time because holders are recycled.
                if (item.thumb_big.isNullOrBlank()) {
                    val minusWidth = imageView.layoutParams
                    minusWidth.width = dp2Px(65)
                    minusWidth.height = dp2Px(65)
                    imageView.layoutParams = minusWidth
                    //展示文件图标
                    GlideUtils.load(context, CommonUtils.getFileIcon(item), imageView)
                } else {
                    val minusWidth = imageView.layoutParams
                    minusWidth.width = ViewGroup.LayoutParams.MATCH_PARENT
                    minusWidth.height = ViewGroup.LayoutParams.MATCH_PARENT
                    imageView.layoutParams = minusWidth
                    GlideUtils.load(context, item.thumb_big, imageView)
                }


                val viewCircle = helper.getView<View>(R.id.viewCircle)
                //阅读进度有自己的时间
                if (item.book_progress != null) {
                    viewCircle.visible()
                    // The dot shows when the file changed after it was last read.
                    if (item.update_time > item.book_progress.last_time) {
                        //文件修改时间大于阅读更新时间，展示小红点
                        viewCircle.visible()
                    } else {
                        viewCircle.gone()
                    }
                } else {
                    viewCircle.gone()
                }

            }

            2 -> {
                //展示图片
                val imageView = helper.getView<ImageView>(R.id.imageView)

                imageView.post {
                    // A zero stored height keeps whatever height the layout already has. The
                    // division below assumes thumb_big_width is non-zero whenever the height is
                    // set.
                    if (item.thumb_big_height != 0) {
                        // Scales the thumbnail's stored height to the view's measured width,
                        // keeping its aspect ratio, then clamps it to 72..295 dp. For example, a
                        // 400x300 thumbnail in a 180 px wide cell gives 300 * 180 / 400 = 135 px
                        // before clamping. It runs inside post so the width is read after layout
                        // rather than as 0.
                        var height = item.thumb_big_height * imageView.getWidth() / item.thumb_big_width
                        if (height < minHeight) {
                            height = minHeight
                        }
                        if (height > maxHeight) {
                            height = maxHeight
                        }
                        val minusHeight = imageView.layoutParams
                        minusHeight.height = height
                        imageView.layoutParams = minusHeight
                    }
                    GlideUtils.load(
                        context, item.thumb_big, imageView, if (SettingManager.isNightMode())
                        R.color.action_bg_color else R.color.action_bg_color_white
                    )
                }
            }

            3 -> {
                //展示视频
                val tvPoster = helper.getView<ImageView>(R.id.ivPoster)

                // Deferred with post so the poster's width is known. The Glide load is also
                // deferred, so it uses the final layout params.
                tvPoster.post {
                    if (item.thumb_big_height != 0) {
                        // Same aspect-ratio sizing as the image cell: the poster height is
                        // thumb_big_height * width / thumb_big_width, clamped to
                        // minHeight..maxHeight.
                        var height = item.thumb_big_height * tvPoster.width / item.thumb_big_width
                        if (height < minHeight) {
                            height = minHeight
                        }
                        if (height > maxHeight) {
                            height = maxHeight
                        }
                        val minusHeight = tvPoster.layoutParams
                        minusHeight.height = height
                        tvPoster.layoutParams = minusHeight
                    }

                    GlideUtils.load(
                        context, item.thumb_big, tvPoster, if (SettingManager.isNightMode())
                        R.color.action_bg_color else R.color.action_bg_color_white
                    )
                }
                //视频时长清晰度
                val flDurationQuality = helper.getView<FrameLayout>(R.id.flDurationQuality)
                val llProgress = helper.getView<LinearLayout>(R.id.llProgress)
                val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)

                val tvDuration = helper.getView<TextView>(R.id.tvDuration)
                val tvVideoQuality = helper.getView<TextView>(R.id.tvVideoQuality)
                val tvSeasonEpisode = helper.getView<TextView>(R.id.tvSeasonEpisode)
                // Type 1 hides the season and episode label; any other type shows S and E, with
                // format2 applied to both numbers.
                if (item.bind_imdb_info != null) {
                    if (item.bind_imdb_info.type == 1) {
                        //电影
                        tvSeasonEpisode.gone()
                    } else {
                        tvSeasonEpisode.visible()
                        tvSeasonEpisode.text = "S${item.bind_imdb_info?.season?.format2()} E${item.bind_imdb_info?.episode?.format2()}"
                    }
                } else {
                    tvSeasonEpisode.gone()
                }

                val tvImdStar = helper.getView<TextView>(R.id.tvImdbStar)
                val llImdb = helper.getView<LinearLayout>(R.id.llImdb)
                if (item.bind_imdb_info == null) {
                    llImdb.gone()
                } else {
                    llImdb.visible()
                    // A rating of 0 means none, so "-.-" is shown instead of 0.0.
                    if (item.bind_imdb_info.rating == 0.0f) {
                        tvImdStar.text = "-.-"
                    } else {
                        tvImdStar.text = item.bind_imdb_info?.rating.toString()
                    }
                }

                if (item.runtime != 0L) {
                    flDurationQuality.visible()
                    // runtime is in seconds and is converted to milliseconds for formatting. A
                    // zero runtime hides the duration and quality box.
                    tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000)
                    if (!item.quality.isNullOrBlank()) {
                        tvVideoQuality.text = item.quality
                        tvVideoQuality.visible()
                    } else {
                        tvVideoQuality.gone()
                    }
                } else {
                    flDurationQuality.gone()
                }

                if (item.video_progress == null) {
                    llProgress.gone()
                } else {
                    // Without a runtime, no percentage can be computed, so the progress badge is
                    // hidden. It is also hidden when the percentage rounds to "0".
                    if (item.video_progress.runtime == 0) {
                        //时长都没有进度也够显示
                        llProgress.gone()
                    } else {
                        //视频进度
                        val percent = TimeUtils.calPercent(item.video_progress.seconds, item.video_progress.runtime)
                        if (percent != "0") {
                            llProgress.visible()
                            tvProgress.text = "$percent%"
                            ivProgress.setImageResource(R.mipmap.ic_status_pause)
                        } else {
                            llProgress.gone()
                        }
                    }
                }
            }

            4 -> {
                //展示音乐封面
                val tvPoster = helper.getView<ImageView>(R.id.ivPoster)
                val ivMusic = helper.getView<ImageView>(R.id.ivMusic)
                val tvNum = helper.getView<TextView>(R.id.tvNum)

                // Without a cover, the default audio image is shown and the music mark is hidden.
                // With one, thumb is loaded with rounded corners and the mark is shown.
                if (item.thumb.isNullOrBlank()) {
                    ivMusic.gone()
                    GlideUtils.load(context, R.mipmap.ic_audio_rect, tvPoster)
                } else {
                    GlideUtils.loadWithCorner(context, item.thumb, tvPoster, 8, R.mipmap.ic_audio_rect)
                    ivMusic.visible()

                }
                tvNum.visible()
                // For music rows, is_music_list is shown as the count; values of -1 or below never
                // reach this type.
                tvNum.text = item.is_music_list.toString()
            }

        }
    }

    override fun initEmptyText(): String = "NO FILE"

    override fun initItemLayout(): Int = R.layout.adapter_file_preview_item

    override fun onDestroy() {
        // Listeners are unregistered and services unbound only if the connection was ever made.
        if (isUploadBind) {
            uploadService?.unRegisterUploadListener(uploadListener)
            UploadService.unBind(context, uploadServiceConnection)
        }
        if (isDownloadBind) {
            downloadService?.unRegisterDownloadListener(downloadListener)
            DownloadService.unBind(context, downloadServiceConnection)
        }
        // Cleared so that writes to checkedCount after destroy notify no one.
        selectChangeListener = null
        super.onDestroy()
    }

    override fun onNetDisconnected() {

    }

    override fun onNetConnected(networkType: NetworkUtils.NetworkType) {
        // On reconnect, the list reloads only when it is empty, so a list already loaded is not
        // replaced.
        if (mAdapter != null && mAdapter.data != null && mAdapter.data.size == 0) {
            startRefresh()
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // The network observer is held only between resume and pause, so a hidden fragment doesn't
        // reload.
        NetStateChangeReceiver.registerObserver(this)
    }

    /**
     * Paired with the registration in onFragmentResume, so the observer is held only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        NetStateChangeReceiver.unRegisterObserver(this)
    }

}
