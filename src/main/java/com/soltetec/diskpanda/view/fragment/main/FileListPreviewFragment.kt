/*
 * Shows one folder of the user's cloud files as a paged list, either the user's own files or the
 * contents of a shared folder, and keeps each row in step with uploads, downloads, reading and
 * playback progress. getBundle reads the folder context and subscribes to the LiveData streams.
 * loadLocalData first draws a cached response, and getServiceData then fetches the page from the
 * server. getData and doSomethingWithData prepare each page, and initHolder draws the rows.
 * Opening a folder reuses this same fragment: onItemClick rewrites parentId, shareFid, fromUid,
 * readOnly and isShared, then clears and reloads the list. The upload and download services are
 * bound on first visibility and their listeners are registered once connected; their callbacks
 * change the row models and post redraws to the main thread until onDestroy removes them.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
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
import com.soltetec.diskpanda.livedata.FileMarkLiveData
import com.soltetec.diskpanda.livedata.FirstLoadFileListLiveData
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
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.helper.OfflineFileHelper
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.param
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.toJson
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.UploadActionFragment
import com.soltetec.diskpanda.view.widget.AudioListView2
import com.soltetec.diskpanda.view.widget.DownloadStatusView
import com.xiaolei.OkhttpCacheInterceptor.Catch.CacheManager
import io.reactivex.Observable
import java.io.File
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A list fragment for one folder whose current folder context lives in mutable fields, so one
 * instance can walk through many folders; it also watches network changes so an empty list reloads
 * when the connection returns.
 */
class FileListPreviewFragment : BaseListFragment<FilePreviewModel, FileListResponse>(),
    NetStateChangeObserver {

    companion object {

        /**
         * Builds the fragment with its folder context in the arguments; getBundle reads back the
         * same keys, and parentId "0" and empty share ids mean the user's own top folder.
         */
        fun newInstance(
            parentId: String = "0",
            order: String,
            fid: String? = "",
            fromUid: String? = "",
            isShared: Int = 0,
            readOnly: Int = 0
        ): FileListPreviewFragment {
            val fragment = FileListPreviewFragment()
            val bundle = Bundle()
            bundle.putString("parent_id", parentId)
            bundle.putString("file_order", order)
            bundle.putString("fid", fid)
            bundle.putString("from_uid", fromUid)
            bundle.putInt("isShared", isShared)
            bundle.putInt("readOnly", readOnly)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Current folder id; "0" is treated as the top level by the long-click and action-button
     * handlers.
     */
    private var parentId: String = "0"
    /**
     * Id of the shared folder being browsed; "0" or blank means the user's own files, and any
     * other value routes both the cache key and the request to the shared-file list.
     */
    private var shareFid: String = "0"
    /**
     * Owner id that goes with shareFid when browsing a received share; null or empty otherwise.
     */
    private var fromUid: String? = ""
    /**
     * Share flag carried into the open-file and more-actions dialogs; once it becomes 1 it is not
     * taken from child folders again while outside a received share.
     */
    private var isShared = 0
    private var order: String = ""
    /**
     * Number of rows selected in edit mode; it is changed only through setCheckedCount so the
     * select-change listener always hears the new value.
     */
    private var checkedCount: Int = 0
    private var clickListener: OnItemClickListener? = null
    /**
     * When set, a folder tap navigates inside this fragment; when null, taps only notify
     * dirClickListener and open the item.
     */
    private var dirClickJumpListener: OnDirClickListener? = null
    private var dirClickListener: OnDirClickListener? = null
    /**
     * While true, taps toggle selection, the action button is hidden and pull-to-refresh is off.
     */
    private var editMode = false
    private var readOnly: Int = 0
    private var selectChangeListener: FileSelectChangeListener? = null
    private var fileListListener: FileListListener? = null
    /**
     * Main-thread handler; every adapter change made from a service callback is posted through it.
     */
    private val handle = Handler(Looper.getMainLooper())

    private var isUploadBind = false
    private var uploadService: UploadService? = null
    private var uploadBinder: UploadService.UploadBinder? = null

    private var isDownloadBind = false
    private var downloadBinder: DownloadService.DownloadBinder? = null
    private var downloadService: DownloadService? = null

    fun setSelectChangeListener(listener: FileSelectChangeListener) {
        selectChangeListener = listener
    }

    fun setFileListListener(fileListListener: FileListListener) {
        this.fileListListener = fileListListener
    }

    /**
     * Reports the selection count together with the number of rows that can be selected, meaning
     * rows not shared out (is_shared 0) and not received (fid_org "0"); for example, 10 rows with
     * 3 received ones report a total of 7.
     */
    private fun setCheckedCount(count: Int) {
        this.checkedCount = count
        val fiter = mAdapter.data.filter { it.is_shared == 0 && it.fid_org == "0" }
        selectChangeListener?.selectChange(checkedCount, fiter.size)
    }

    /**
     * Reads the last stored server response for this exact request from the HTTP cache on an IO
     * coroutine and hands the result, a failure or a cache miss to the main thread.
     */
    override fun loadLocalData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val title = API.BASE_URL
                // The parameters are built the same way as in getServiceData, so the key matches
                // the cache entry that the network request wrote.
                val map = if (!shareFid.isBlank() && shareFid != "0") {
                    Api.sharedFileList(shareFid, order, parentId, mCurrentPage, mPageSize, fromUid = fromUid).param()
                } else {
                    Api.fileList("", order, parentId, mCurrentPage, mPageSize)
                        .param()
                }
                // The cache key is the MD5 of the base URL followed by the URL-decoded JSON of the
                // request parameters; any change to the parameter set or encoding makes older
                // entries unreachable.
                val cache = CacheManager.getInstance(context).getCache(
                    CacheManager.encryptMD5(
                        title + URLDecoder.decode(map.toJson(), "UTF-8")
                    )
                )
                if (!cache.isNullOrBlank()) {
                    // fastjson needs the full generic type BaseResponse<FileListResponse>, which
                    // RxUtils.buildType assembles from the two classes.
                    val responseModel = JSON.parseObject<BaseResponse<FileListResponse>>(
                        cache,
                        RxUtils.buildType(
                            BaseResponse::class.java,
                            FileListResponse::class.java
                        )
                    )
                    // Code 1 is the success case here; any other stored code is shown as an error,
                    // not as data.
                    if (responseModel.code == 1) {
                        responseModel.data.file_list?.forEach {
                            // Cached rows are forced to view type 1 so they use the normal file
                            // layout, never the uploading layout.
                            it.viewType = 1
                        }
                        withContext(Dispatchers.Main) {
                            applyLocalResponse(responseModel)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            applyErrorResponse()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        applyNoLocalCache()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    applyLocalException()
                }
            }
        }

    }

    /**
     * Binds both transfer services only once the fragment is first visible; the listeners are
     * registered later, in each connection's onServiceConnected.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        UploadService.bind(context, uploadServiceConnection)
        DownloadService.bind(context, downloadServiceConnection)
    }

    /**
     * Chooses the sort order before each request: in "Independent" sort mode each folder keeps its
     * own order, looked up by parentId; otherwise the global "file_order" preference is used,
     * defaulting to "update_desc".
     */
    override fun doBeforeRequest() {
        order = if (SettingManager.getSortMode() == "Independent") {
            FileSortHelper.getInstance().getFileSort(parentId)
        } else {
            SPStaticUtils.getString(
                "file_order",
                "update_desc"
            )
        }
        // postValue is used so the current sort can be published whatever thread runs this hook.
        CurrFileSortLiveData.get().postValue(order)
    }

    /**
     * Returns the page request for the current folder context: the shared-file list with owner id
     * when shareFid is set, otherwise the user's own file list with an empty first argument.
     */
    override fun getServiceData(): Observable<String> {
        return if (!shareFid.isBlank() && shareFid != "0") {
            Api.sharedFileList(
                shareFid,
                order,
                parentId,
                mCurrentPage,
                mPageSize,
                fromUid = fromUid
            ).request()
        } else {
            Api.fileList(
                "",
                order,
                parentId,
                mCurrentPage,
                mPageSize
            ).request()
        }
    }

    /**
     * Does nothing before the adapter exists; otherwise it disables pull-to-refresh while editing
     * and rebinds every row, since each row shows or hides its checkbox and action button by
     * editMode.
     */
    fun setEditMode(editMode: Boolean) {
        if (mAdapter != null) {
            this.editMode = editMode
            setRefreshViewEnable(!editMode)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun isEnableRefresh(): Boolean = !editMode

    /**
     * After a first-page load, which replaces the whole list, the owner is told to leave edit
     * mode, so selection does not carry over into new data.
     */
    override fun onLoadComplete() {
        if (mCurrentPage == 1) {
            fileListListener?.setEditMode(false)
        }
    }

    fun getFileData(): MutableList<FilePreviewModel> = mAdapter.data

    /**
     * Selects only rows that can be selected and are not already selected, counting each one, so
     * checkedCount matches the real selection; with 5 selectable rows of which 2 are already
     * selected the count rises by 3.
     */
    fun selectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach {
                if (it.is_shared == 0 && it.fid_org == "0" && !it.isSelected) {
                    it.isSelected = true
                    setCheckedCount(checkedCount + 1)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns a new list of the selected rows in display order; changing it does not change the
     * adapter data.
     */
    fun getSelectFiles(): ArrayList<FilePreviewModel> {
        return ArrayList<FilePreviewModel>().apply {
            mAdapter.data.forEach {
                if (it.isSelected) {
                    add(it)
                }
            }
        }
    }

    /**
     * Clears selection on every row, including rows that cannot be selected, and resets the count
     * to zero before a full redraw.
     */
    fun deselectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach {
                it.isSelected = false
            }
            setCheckedCount(0)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A long press opens the more-actions sheet for the row, passing the parent folder model from
     * the jump listener and its read_only flag (0 when there is no parent model); returning true
     * consumes the press.
     */
    override fun onLongClick(): OnItemLongClickListener? {
        return OnItemLongClickListener { _, _, position ->
            val filePreviewModel = mAdapter.getItem(position)
            val sharedRoot = parentId == "0"
            if (sharedRoot) {
                FileMoreActionFragment.newInstance(
                    filePreviewModel,
                    parentFileModel = dirClickJumpListener?.currParentFileModel,
                    shareFid = shareFid,
                    fromUid = fromUid,
                    isShare = isShared,
                    parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                )
                    .show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            } else {
                if (CommonUtils.isSharedFile(filePreviewModel.fid_org)) {
                    FileMoreActionFragment.newInstance(
                        filePreviewModel,
                        parentFileModel = dirClickJumpListener?.currParentFileModel,
                        shareFid = shareFid,
                        fromUid = fromUid,
                        isShare = isShared,
                        parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                    )
                        .show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                } else {
                    FileMoreActionFragment.newInstance(
                        filePreviewModel,
                        parentFileModel = dirClickJumpListener?.currParentFileModel,
                        shareFid = shareFid,
                        fromUid = fromUid,
                        isShare = isShared,
                        parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                    )
                        .show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                }
            }
            true
        }
    }

    fun setDirListener(dirListener: OnDirClickListener?) {
        dirClickListener = dirListener
    }

    fun setDirJumpListener(dirListener: OnDirClickListener?) {
        dirClickJumpListener = dirListener
    }

    fun getCurrShareFid(): String = shareFid

    fun getCurrFromUid(): String? = fromUid

    fun getCurrParentId(): String = parentId

    /**
     * Taps are debounced to 200 ms. In edit mode a tap toggles selection; otherwise it opens a
     * folder in place or opens a file with the share context that applies to it.
     */
    override fun onItemClick(): OnItemClickListener? {
        return object : ClickUtils.OnDebouncedItemClickListener(200) {

            override fun onDebouncedItemClickListener(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val item = mAdapter.getItem(position)
                if (editMode) {
                    // Shared-out and received rows cannot be selected, matching the rule in
                    // setCheckedCount and selectAll.
                    if (item.is_shared == 1 || item.fid_org != "0") return
                    item.isSelected = !item.isSelected
                    if (item.isSelected) {
                        setCheckedCount(checkedCount + 1)
                    } else {
                        setCheckedCount(checkedCount - 1)
                    }
                    // Only the tapped row is rebound, because the selection change affects only
                    // its checkbox.
                    mAdapter.notifyItemChanged(position)
                } else {
                    // Rows still being uploaded have no server file yet, so taps on them are
                    // ignored.
                    if (item.viewType == FilePreviewModel.UPLOADING) return
                    lifecycleScope.launch(Dispatchers.IO) {
                        onItemClickRecord()
                    }
                    // Navigation happens in place only when a jump listener is attached; without
                    // one the fragment never changes its own folder context.
                    if (dirClickJumpListener != null) {
                        if (item.is_dir == 1) {
                            // Entering a received folder: the first one sets shareFid, fromUid and
                            // readOnly, and deeper received folders keep the outer share. For
                            // example, at the top with shareFid "0", tapping fid_org "55" from
                            // user "9" sets shareFid "55" and parentId "55"; a later tap on
                            // fid_org "77" leaves shareFid "55" and sets parentId "77".
                            if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                                if (shareFid == "0" || shareFid.isBlank()) {
                                    shareFid = item.fid_org
                                    fromUid = item.from_uid
                                    readOnly = item.read_only
                                }
                                parentId = item.fid_org
                            } else {
                                // For the user's own folders the share flag is taken from the
                                // tapped folder only outside a received share and only while it is
                                // not already 1.
                                if (shareFid == "0" || shareFid.isBlank()) {
                                    if (isShared != 1) {
                                        isShared = item.is_shared
                                    }
                                }
                                parentId = item.fid
                            }
                            // Both listeners get the folder, the new parentId and the rows being
                            // left, so the owner can keep the current list for later use.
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
                            // A saved list mode reloads here directly, while any other saved mode,
                            // or none (null), is handed to ChangePreviewModeLiveData so another
                            // screen can take over; setting value requires the main thread, which
                            // this debounced click runs on.
                            val filePreviewModeModel = FilePreviewModeHelper.getInstance()
                                .getFilePreviewModeModel(parentId)
                            if (filePreviewModeModel != null) {
                                if (filePreviewModeModel.mode == "file_preview_mode_list") {
                                    startRefresh()
                                } else {
                                    ChangePreviewModeLiveData.get().value = filePreviewModeModel
                                }
                            } else {
                                ChangePreviewModeLiveData.get().value = null
                            }
                            // The old folder's rows are cleared so they are not shown under the
                            // new folder.
                            mAdapter.setList(mutableListOf())
                        } else {
                            // Files open under the current share context, with the read-only flag
                            // taken from the parent folder model.
                            val readOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                            FileOpenUtils.openFile(
                                context,
                                item,
                                shareFid,
                                fromUid,
                                isShared,
                                readOnly,
                                childFragmentManager
                            )
                        }
                    } else {
                        // Without a jump listener the item is opened directly, whether it is a
                        // file or a folder, with its own share fields; "0" ids become empty
                        // strings for the opener.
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
                        val shareFolderFid = if (item.fid_org == "0") "" else item.fid_org
                        val shareUid = if (item.from_uid == "0") "" else item.from_uid
                        val isShared = item.is_shared
                        val readOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                        FileOpenUtils.openFile(
                            context,
                            item,
                            shareFolderFid,
                            shareUid,
                            isShared,
                            readOnly,
                            childFragmentManager
                        )
                    }
                }
            }
        }
    }

    /**
     * The row's viewType picks its layout, and must be one of the types registered in
     * registerItemType.
     */
    override fun initItemType(model: FilePreviewModel): Int = model.viewType

    /**
     * Restores a folder context together with a list of rows already loaded, marking every row as
     * the normal type; an empty list shows the empty view and starts a fresh load.
     */
    fun setNewData(
        parentId: String,
        shareFid: String,
        fromUid: String?,
        readOnly: Int,
        isShared: Int,
        list: MutableList<FilePreviewModel>
    ) {
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        this.readOnly = readOnly
        this.isShared = isShared
        if (list.isNotEmpty()) {
            hideEmptyView()
        } else {
            setEmptyView()
        }
        hideErrorView()
        list.forEach {
            it.viewType = 1
        }
        // The next page to load follows the pages of the restored list, not the last folder's.
        mCurrentPage = maxOf(1, (list.size + mPageSize - 1) / mPageSize)
        mAdapter.setList(list)
        if (list.isEmpty()) {
            refreshData()
        }
    }

    /**
     * Switches to another folder or share without touching readOnly or isShared, clearing the rows
     * first so nothing from the previous folder stays visible during the reload.
     */
    fun refreshFile(parentId: String, shareFid: String, fromUid: String?) {
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        if (mAdapter != null) {
            mAdapter.setList(mutableListOf())
        }
        startRefresh()
    }

    /**
     * Reloads only when the order actually changes, so picking the current sort again does not
     * start a request.
     */
    fun changeOrder(order: String) {
        if (this.order != order) {
            this.order = order
            startRefresh()
        }
    }

    /**
     * Finds the first row whose path and parent_id both match, returning its adapter index with
     * the model, or null when the upload is not in this list.
     */
    private fun findItem(path: String?, parentId: String?): Pair<Int, FilePreviewModel>? {
        mAdapter.data.forEachIndexed { index: Int, it: FilePreviewModel ->
            if (it.path == path && parentId == it.parent_id) {
                return Pair(index, it)
            }
        }
        return null
    }

    /**
     * EventBus handlers run on the main thread, so they may touch the adapter directly; a general
     * list refresh event always reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshFileListEvent) {
        startRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeChanged(event: ThemeModeEvent) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only an upload finished into the folder on screen causes a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadSuccess(event: OnUploadSuccessEvent) {
        if (parentId == event.parentId) {
            startRefresh()
        }
    }

    /**
     * Any delete event reloads, since the deleted files may be rows of this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileDelete(event: OnFileDeleteEvent) {
        startRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDownloadStatus(event: RefreshFileStatusEvent) {

    }

    /**
     * Resets the download state of the first row with the event's fid to 0, which hides its
     * download icon, and stops after that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFileStatus(event: RefreshFileStatusEvent) {
        mAdapter.data.forEachIndexed { index: Int, filePreviewModel: FilePreviewModel ->
            if (filePreviewModel.fid == event.fid) {
                filePreviewModel.downloadStatus = 0
                mAdapter.notifyItemChanged(index)
                return
            }
        }

    }

    /**
     * Upload callbacks find the row by path and parent folder, change the model at once, and post
     * only the redraw; an upload whose row is not in this list is ignored except in onStart.
     */
    private val uploadListener = object : UploadService.UploadListener {

        // Status 2 makes initHolder show the progress bar with "uploaded/total" sizes.
        override fun onProgress(uploadSize: Long, path: String?, parentId: String?) {
            val indexItem =
                findItem(path, parentId) ?: return
            indexItem.second.uploadingSize = uploadSize
            indexItem.second.uploadStatus = 2
            handle.post {
                mAdapter.notifyItemChanged(indexItem.first)
            }
        }

        override fun onStart(path: String?, parentId: String?, customParam: HashMap<String, Any>?) {
            // Upload starts for other folders are ignored. An unknown upload is added as a new row
            // at the top as an uploading row, with upload status 1 (started) passed to the model
            // constructor.
            if (parentId != this@FileListPreviewFragment.parentId) return
            val indexItem =
                findItem(path, parentId)
            if (indexItem != null) {
                indexItem.second.uploadStatus = 1
                // The thumbnail is taken from the "thumb" entry of the custom parameters, and
                // becomes null when that entry is missing or not a string.
                indexItem.second.thumb = customParam?.get("thumb") as? String
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            } else {
                // The upload task is looked up on the main thread, with empty strings in place of
                // a null path or folder; no row is added when no task is found.
                handle.post {
                    val uploadFile = UploadFileHelper.getInstance().findUploadTask(path ?: "", parentId ?: "")
                    if (uploadFile != null) {
                        val model = FilePreviewModel(
                            uploadFile,
                            1,
                            customParam?.get("thumb") as? String
                        )
                        // The new uploading row goes to the top, the empty view is hidden and the
                        // list scrolls to it so the user sees the upload begin.
                        mAdapter.addData(0, model)
                        hideEmptyView()
                        mRecyclerView.scrollToPosition(0)
                    }
                }
            }
        }

        // Stores the thumbnail produced during upload and marks the row as waiting again, status
        // 1.
        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
            val indexItem =
                findItem(path, parentId)
            if (indexItem != null) {
                indexItem.second.uploadStatus = 1
                indexItem.second.thumb = thumb
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            }
        }

        override fun onPause(path: String?, parentId: String?) {
        }

        // Status 4 makes initHolder show "failed" with the bytes uploaded so far.
        override fun onFailed(path: String?, parentId: String?, msg: String) {
            val indexItem =
                findItem(path, parentId)
            if (indexItem != null) {
                indexItem.second.uploadStatus = 4
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            }
        }

        // A cancelled upload's row is removed from the list rather than redrawn.
        override fun onCancel(path: String?, parentId: String?) {
            val indexItem =
                findItem(path, parentId)
            if (indexItem != null) {
                handle.post {
                    mAdapter.removeAt(indexItem.first)
                }
            }
        }

        // Status 3 marks the upload as finished on the row.
        override fun onUploadSuccess(path: String, parentId: String) {
            val indexItem =
                findItem(path, parentId)
            if (indexItem != null) {
                indexItem.second.uploadStatus = 3
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            }
        }

        // Status 6, like 1, shows "Waiting to upload" with the progress bar hidden.
        override fun onWaiting(path: String?, parentId: String?) {
            val indexItem =
                findItem(path, parentId)
            if (indexItem != null) {
                indexItem.second.uploadStatus = 6
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            }
        }
    }
    /**
     * On connect, the binder is cast safely: if it is not an upload binder, no service is stored
     * and no listener is registered.
     */
    private val uploadServiceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the binder is cleared on disconnect; isUploadBind stays true so onDestroy still
            // unregisters and unbinds.
            uploadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isUploadBind = true
            uploadBinder = service as? UploadService.UploadBinder
            uploadService = uploadBinder?.getService()
            uploadService?.registerUploadListener(uploadListener)
        }
    }

    /**
     * Download callbacks find rows by fid. initHolder shows status 0 with no icon, status 1 as
     * complete and every other value as downloading.
     */
    private val downloadListener = object : DownloadService.DownloadListener {

        override fun onStartLoading(fid: String) {

        }

        // Status 4 shows the downloading icon, and the quality label comes from the offline-file
        // record matched by download path and file name (null when there is none).
        override fun onStart(fid: String, path: String) {
            val indexItem =
                findItemByFid(fid)
            if (indexItem != null) {
                val findOfflineFile =
                    OfflineFileHelper.getInstance().findOfflineFile(path, indexItem.second.file_name)
                indexItem.second.downloadStatus = 4
                indexItem.second.quality = findOfflineFile?.quality
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            }
        }

        // Status 8 is also drawn with the downloading icon.
        override fun onWaiting(fid: String) {
            val indexItem =
                findItemByFid(fid)
            if (indexItem != null) {
                indexItem.second.downloadStatus = 8
                handle.post {
                    mAdapter.notifyItemChanged(indexItem.first)
                }
            }
        }

        override fun onProgress(fid: String, downloadSize: Long, totalSize: Long, speed: String) {
        }

        override fun onPause(fid: String) {
        }

        override fun onFailed(fid: String, msg: String) {
        }

        // Status 1 switches the row to the completed icon and shows the quality label for videos.
        override fun onComplete(fid: String) {
            findItemByFid(fid)?.let {
                it.second.downloadStatus = 1
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

        // After a local copy is deleted, status 0 hides the download icon and quality label.
        override fun onDelete(fid: String) {
            findItemByFid(fid)?.let {
                it.second.downloadStatus = 0
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

    }
    /**
     * Mirrors the upload connection: a failed cast leaves downloadService null, and no listener is
     * registered.
     */
    private val downloadServiceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            downloadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isDownloadBind = true
            downloadBinder = service as? DownloadService.DownloadBinder
            downloadService = downloadBinder?.service
            downloadService?.registerDownloadListener(downloadListener)
        }
    }

    /**
     * Finds the first row with the given fid, or returns null; rows matched only through fid_org
     * are not found here.
     */
    private fun findItemByFid(fid: String?): Pair<Int, FilePreviewModel>? {
        mAdapter.data.forEachIndexed { index: Int, it: FilePreviewModel ->
            if (it.fid == fid) {
                return Pair(index, it)
            }
        }
        return null
    }

    /**
     * The row's action button does nothing in edit mode. A row with upload status 0 opens the
     * more-actions sheet; any other status opens the upload sheet.
     */
    override fun onItemChildClick(): OnItemChildClickListener? {
        return OnItemChildClickListener { _, view, position ->
            if (editMode) return@OnItemChildClickListener
            val item = mAdapter.getItem(position) ?: return@OnItemChildClickListener
            when (view.id) {
                R.id.ivAction -> {
                    if (item.uploadStatus == 0) {
                        if (parentId == "0") {
                            FileMoreActionFragment.newInstance(
                                item,
                                parentFileModel = dirClickJumpListener?.currParentFileModel,
                                shareFid = shareFid,
                                fromUid = fromUid,
                                isShare = isShared,
                                parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                            )
                                .show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                        } else {
                            if (CommonUtils.isSharedFile(item.fid_org)) {
                                FileMoreActionFragment.newInstance(
                                    item,
                                    parentFileModel = dirClickJumpListener?.currParentFileModel,
                                    shareFid = shareFid,
                                    fromUid = fromUid,
                                    isShare = isShared,
                                    parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                                )
                                    .show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                            } else {
                                FileMoreActionFragment.newInstance(
                                    item,
                                    parentFileModel = dirClickJumpListener?.currParentFileModel,
                                    shareFid = shareFid,
                                    fromUid = fromUid,
                                    isShare = isShared,
                                    parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                                )
                                    .show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
                            }
                        }
                    } else {
                        // The upload sheet's callback cancels through the binder by path and this
                        // folder's id; while the service is not connected the binder is null and
                        // nothing is cancelled.
                        UploadActionFragment.newInstance(item, parentId).apply {
                            setListener {
                                uploadBinder?.cancelUpload(item.path, parentId)
                            }
                        }.show(childFragmentManager, UploadActionFragment::class.java.simpleName)
                    }
                }

            }
        }
    }

    /**
     * Runs before loading: it sets the model classes the base class parses into, reads the folder
     * context with defaults ("0" for missing ids, 0 for flags), and subscribes to the app-wide
     * LiveData streams for the fragment's lifetime.
     */
    override fun getBundle(arguments: Bundle?) {
        mClass = FilePreviewModel::class.java
        mPageClass = FileListResponse::class.java
        // A missing shareFid falls back to "0", which every share check treats as browsing the
        // user's own files.
        parentId = arguments?.getString("parent_id") ?: "0"
        shareFid = arguments?.getString("fid") ?: "0"
        fromUid = arguments?.getString("from_uid")
        isShared = arguments?.getInt("isShared", 0) ?: 0
        readOnly = arguments?.getInt("readOnly", 0) ?: 0
        // Observers registered here are tied to this fragment through observeInFragment; per-row
        // updates run on IO coroutines so searching large lists stays off the main thread.
        RefreshFileListLiveData.get().observeInFragment(this) {
            startRefresh()
        }
        BookProgressLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateBookProgress(it)
                }
            }
        }
        // This refresh signal carries a folder id and reloads only when it names the folder on
        // screen.
        RefreshFileLiveData.get().observeInFragment(this) {
            if (it == parentId) {
                startRefresh()
            }
        }

        UnBindImdbLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateUnBindImdb(it)
                }
            }
        }
        BindImdbLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateBindImdb(it)
                }
            }
        }
        VideoThumbLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateVideoThumb(it)
                }
            }
        }
        // Unlike the other observers, this one does not check for the adapter before starting its
        // IO coroutine.
        VideoProgressLiveData.get().observeInFragment(this) { live ->
            lifecycleScope.launch(Dispatchers.IO) {
                updateVideoProgress(live)
            }
        }
        MarkWatchLiveData.get().observeInFragment(this) { live ->
            if (mAdapter != null) {
                // A new, empty list is passed with each mark-watch event for the collector to
                // fill.
                val filterList = ArrayList<FilePreviewModel>()
                lifecycleScope.launch(Dispatchers.IO) {
                    collectMarkWatch(live, filterList)
                }
            }
        }
        FileMarkLiveData.get().observeInFragment(this) { live ->
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateFileMark(live)
                }
            }
        }
    }

    /**
     * With isUseDiffUtil on, setList compares old and new rows through this callback, so only the
     * rows that changed are redrawn.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter.setDiffCallback(FileListDiffCallback())
    }

    // View type 1 is a normal file row, 2 is a row for a file being uploaded
    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
        // Any type other than normal is drawn with the uploading layout only when it equals
        // UPLOADING; other types are left unbound.
        if (item.viewType != FilePreviewModel.NORMAL) {
            if (item.viewType == FilePreviewModel.UPLOADING) {
                val ivType = helper.getView<ImageView>(R.id.ivType)
                val progressBar = helper.getView<ProgressBar>(com.topspeed.febbox.R.id.progressBar)
                val tvSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvSize)
                helper.setText(com.topspeed.febbox.R.id.tvFilename, item.file_name)
                // Pictures being uploaded preview the local file itself; other files show their
                // type icon, or the thumbnail when one is given.
                if (CommonUtils.isPicFile(item.file_name)) {
                    GlideUtils.load(context, item.path, ivType)
                } else {
                    GlideUtils.load(context, CommonUtils.getFileIcon(item.file_name, item.thumb), ivType)
                }
                when (item.uploadStatus) {
                    2 -> {
                        progressBar.visible()
                        tvSize.text = String.format(
                            "%s/%s",
                            FileUtils.byte2FitMemorySize(item.uploadingSize),
                            FileUtils.byte2FitMemorySize(item.file_size)
                        )
                        // Sizes are divided by 1000 to fit the progress bar's Int range; a
                        // 5,000,000-byte file with 1,250,000 bytes sent gives max 5000 and
                        // progress 1250.
                        progressBar.max = (item.file_size / 1000).toInt()
                        progressBar.progress = (item.uploadingSize / 1000).toInt()
                        // The size last drawn is stored on the model.
                        item.lastUploadingSize = item.uploadingSize
                    }
                    4 -> {
                        progressBar.visible()
                        tvSize.text = String.format(
                            "failed %s/%s",
                            FileUtils.byte2FitMemorySize(item.uploadingSize),
                            FileUtils.byte2FitMemorySize(item.file_size)
                        )
                        progressBar.max = (item.file_size / 1000).toInt()
                        progressBar.progress = (item.uploadingSize / 1000).toInt()
                    }
                    5 -> {
                        progressBar.visible()
                        tvSize.text = String.format(
                            "pause %s/%s",
                            FileUtils.byte2FitMemorySize(item.uploadingSize),
                            FileUtils.byte2FitMemorySize(item.file_size)
                        )
                        progressBar.max = (item.file_size / 1000).toInt()
                        progressBar.progress = (item.uploadingSize / 1000).toInt()
                    }
                    1, 6 -> {
                        progressBar.gone()
                        tvSize.text = "Waiting to upload"
                    }
                }
            }
        } else {
            val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
            val tvTimeSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTimeSize)
            val ivType = helper.getView<ImageView>(R.id.ivType)
            val ivImage = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivImage)
            val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
            val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
            val ivAction = helper.getView<ImageView>(R.id.ivAction)
            val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
            val viewBg = helper.getView<View>(R.id.viewBg)
            val flMark = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark)
            val audioListView = helper.getView<AudioListView2>(com.topspeed.febbox.R.id.audioListView)
            // is_music_list -1 marks an ordinary file; any other value shows the audio-list strip
            // built from the thumb field.
            if (item.is_music_list != -1) {
                audioListView.visible()
                audioListView.setData(item.thumb)
            } else {
                audioListView.gone()
            }
            if (item.remark.isNullOrBlank()) {
                flMark.gone()
            } else {
                flMark.visible()
                val tvMark = helper.getView<TextView>(com.topspeed.febbox.R.id.tvMark)
                // The remark text color follows night mode, since the remark badge sits over a
                // background that changes with the theme.
                if (SettingManager.isNightMode()) {
                    tvMark.textColor(R.color.action_text_color)
                } else {
                    tvMark.textColor(R.color.action_text_color_white)
                }
                helper.setText(com.topspeed.febbox.R.id.tvMark, item.remark)
            }
            // In edit mode the action button is hidden; selectable rows show a checkbox, and
            // shared or received rows get an overlay instead, so they cannot look selectable.
            if (editMode) {
                ivAction.gone()
                ivSelected.isSelected = item.isSelected
                constraintLayout.isSelected = item.isSelected
                if (item.is_shared != 1 && item.fid_org == "0") {
                    viewBg.gone()
                    ivSelected.visible()
                } else {
                    viewBg.visible()
                    ivSelected.gone()
                }
            } else {
                viewBg.gone()
                ivAction.visible()
                constraintLayout.isSelected = false
                ivSelected.gone()
            }
            tvFilename.text = item.file_name
            // update_time is in seconds and is scaled to milliseconds for formatting; files show
            // "time · size", folders show only the time.
            if (item.is_dir == 0) {
                if (item.is_music_list == -1) {
                    tvTimeSize.text = String.format(
                        "%s \u00b7 %s",
                        TimeUtils.formatFileTime(item.update_time * 1000),
                        FileUtils.byte2FitMemorySize(item.file_size)
                    )
                } else if (item.is_music_list > 0) {
                    // Audio lists show their count, for example "1 audio" or "3 audios", then the
                    // time; the format has one %s, so String.format does not use the size
                    // argument.
                    tvTimeSize.text = String.format(
                        "${item.is_music_list} ${if (item.is_music_list == 1) "audio" else "audios"} \u00b7 %s",
                        TimeUtils.formatFileTime(item.update_time * 1000),
                        FileUtils.byte2FitMemorySize(item.file_size)
                    )
                } else {
                    tvTimeSize.text = String.format(
                        "%s",
                        TimeUtils.formatFileTime(item.update_time * 1000),
                        FileUtils.byte2FitMemorySize(item.file_size)
                    )
                }
            } else {
                tvTimeSize.text = TimeUtils.formatFileTime(item.update_time * 1000)
            }
            val ivCollect = helper.getView<ImageView>(R.id.ivCollect)
            if (item.is_collect != 0) {
                ivCollect.visible()
            } else {
                ivCollect.gone()
            }
            // Pictures and videos that have a thumbnail, and are not audio lists, use the large
            // image view; everything else uses the small type icon, which audio lists hide because
            // the audio strip replaces it.
            if ((CommonUtils.isPicFile(item.file_name) || CommonUtils.isVideoFile(item.file_name))
                && !item.thumb.isNullOrBlank() && item.is_music_list == -1
            ) {
                GlideUtils.load(
                    context,
                    CommonUtils.getFileIcon(item),
                    ivImage,
                    CommonUtils.getFilePlaceHolder(item)
                )
                ivImage.visible()
                ivType.gone()
            } else {
                ivImage.gone()
                GlideUtils.load(
                    context,
                    CommonUtils.getFileIcon(item),
                    ivType,
                    CommonUtils.getFilePlaceHolder(item)
                )
                if (item.is_music_list != -1) {
                    ivType.gone()
                } else {
                    ivType.visible()
                }
            }
            // The status badge shows shared-out rows first; otherwise received rows (fid_org other
            // than "0") get a read-only or an editable badge, chosen by read_only.
            if (item.is_shared == 1) {
                ivStatue.visible()
                ivStatue.setImageResource(R.mipmap.ic_shared_status)
            } else if (item.fid_org != "0") {
                ivStatue.visible()
                if (item.read_only == 1) {
                    ivStatue.setImageResource(R.mipmap.ic_receive_status)
                } else {
                    ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                }
            } else {
                ivStatue.gone()
            }
            val ivDownload = helper.getView<DownloadStatusView>(com.topspeed.febbox.R.id.ivDownload)
            val tvQuality = helper.getView<TextView>(R.id.tvQuality)
            // Download state 0 hides both the icon and the quality label; 1 shows the complete
            // icon; any other value shows the downloading icon. The quality label appears only for
            // videos that have a quality.
            when (item.downloadStatus) {
                0 -> {
                    ivDownload.gone()
                    tvQuality.gone()
                }
                1 -> {
                    ivDownload.visible()
                    ivDownload.setDownloadComplete()
                    if (CommonUtils.isVideoFile(item.file_name)) {
                        if (item.quality.isNullOrBlank()) {
                            tvQuality.gone()
                        } else {
                            tvQuality.visible()
                            tvQuality.text = CommonUtils.getQualityDesc(item.quality)
                        }
                    } else {
                        tvQuality.gone()
                    }
                }
                else -> {
                    if (CommonUtils.isVideoFile(item.file_name)) {
                        if (item.quality.isNullOrBlank()) {
                            tvQuality.gone()
                        } else {
                            tvQuality.visible()
                            tvQuality.text = CommonUtils.getQualityDesc(item.quality)
                        }
                    } else {
                        tvQuality.gone()
                    }
                    ivDownload.visible()
                    ivDownload.setDownloading()
                }
            }
            val viewCircle = helper.getView<View>(R.id.viewCircle)
            // The dot is shown for a file with reading progress that was updated after it was last
            // read (update_time later than last_time), and hidden otherwise.
            if (item.book_progress != null) {
                viewCircle.visible()
                if (item.update_time > item.book_progress.last_time) {
                    viewCircle.visible()
                } else {
                    viewCircle.gone()
                }
            } else {
                viewCircle.gone()
            }
            val llVideoInfo = helper.getView<LinearLayout>(R.id.llVideoInfo)
            // Non-media files with reading progress show a percentage and the time since last
            // read, with the playback-only views hidden; if the progress string has fewer than
            // three parts, those texts are left as they were.
            if (!CommonUtils.isVideoFile(item.file_name) && !CommonUtils.isMusicFile(item.file_name)) {
                if (item.book_progress != null) {
                    llVideoInfo.visible()
                    val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                    val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                    val tvDuration = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDuration)
                    val tvVideoQuality = helper.getView<TextView>(com.topspeed.febbox.R.id.tvVideoQuality)
                    val tvPlayTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvPlayTime)
                    ivProgress.gone()
                    tvDuration.gone()
                    tvVideoQuality.gone()
                    tvProgress.visible()
                    tvPlayTime.visible()
                    // progress is a comma separated string; the first and third parts give the percentage
                    val progressList = item.book_progress.progress?.split(",")
                    if ((progressList?.size ?: 0) >= 3) {
                        val percent = TimeUtils.calPercent(progressList!![0].toInt(), progressList[2].toInt())
                        tvPlayTime.text = TimeUtils.formatAgoTime(item.book_progress.last_time * 1000)
                        // A percentage of "0" is shown as "1%", so a book that has been opened
                        // never shows zero.
                        if (percent != "0") {
                            tvProgress.text = percent + "%"
                        } else {
                            tvProgress.text = "1%"
                        }
                    }
                } else {
                    llVideoInfo.gone()
                }
            } else if (item.runtime != 0L) {
                llVideoInfo.visible()
                val llProgress = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.llProgress)
                val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                val tvDuration = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDuration)
                val tvVideoQuality = helper.getView<TextView>(com.topspeed.febbox.R.id.tvVideoQuality)
                val tvPlayTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvPlayTime)
                tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000L)
                tvDuration.visible()
                val textColor = if (SettingManager.isNightMode()) {
                    R.color.action_text_color
                } else {
                    R.color.action_text_color_white
                }
                val background = if (SettingManager.isNightMode()) {
                    R.drawable.file_action_bg
                } else {
                    R.drawable.file_action_bg_white
                }
                tvDuration.textColor(textColor)
                tvDuration.setBackgroundResource(background)
                tvVideoQuality.textColor(textColor)
                tvVideoQuality.setBackgroundResource(background)
                if (!item.quality.isNullOrBlank()) {
                    tvVideoQuality.text = item.quality
                    tvVideoQuality.visible()
                } else {
                    tvVideoQuality.gone()
                }
                // No progress, or zero seconds without the finished flag, hides the progress icon,
                // percentage and play time.
                if (item.video_progress == null) {
                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                    ivProgress.gone()
                    tvProgress.gone()
                    tvPlayTime.gone()
                } else if (item.video_progress.seconds == 0 && item.video_progress.over != 1) {
                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                    ivProgress.gone()
                    tvProgress.gone()
                    tvPlayTime.gone()
                } else if (CommonUtils.isVideoComplete(
                        item.video_progress.seconds,
                        item.video_progress.runtime,
                        item.video_progress.over
                    )
                ) {
                    ivProgress.visible()
                    tvProgress.gone()
                    ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                    tvPlayTime.text = TimeUtils.formatPlayTime(item.video_progress.last_time * 1000L)
                    tvPlayTime.visible()
                } else {
                    ivProgress.visible()
                    // A progress with runtime 0 cannot give a percentage, so only the play icon is
                    // shown.
                    if (item.video_progress.runtime == 0) {
                        ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                        tvPlayTime.gone()
                        tvProgress.gone()
                    } else {
                        val percent = TimeUtils.calPercent(
                            item.video_progress.seconds,
                            item.video_progress.runtime
                        )
                        // A partial play shows the pause icon, the percentage (with "0" raised to
                        // "1%") and the last play time.
                        if (percent != "0") {
                            tvProgress.visible()
                            tvProgress.text = percent + "%"
                            ivProgress.setImageResource(R.mipmap.ic_status_pause)
                            tvPlayTime.text = TimeUtils.formatPlayTime(item.video_progress.last_time * 1000L)
                            tvPlayTime.visible()
                        } else {
                            tvProgress.visible()
                            tvProgress.text = "1%"
                            ivProgress.setImageResource(R.mipmap.ic_status_pause)
                            tvPlayTime.text = TimeUtils.formatPlayTime(item.video_progress.last_time * 1000L)
                            tvPlayTime.visible()
                        }
                    }
                }
            } else {
                llVideoInfo.gone()
            }
        }
    }

    /**
     * Turns on diffing in setList, together with the callback set in initRecyclerView.
     */
    override fun isUseDiffUtil(): Boolean = true

    override fun isNeedShowNoInternet(): Boolean = true

    /**
     * Type 1 uses the normal file layout and type 2 the uploading layout; every viewType assigned
     * in this class must be one of these.
     */
    override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<FilePreviewModel>) {
        multiTypeDelegate.addItemType(1, R.layout.adapter_file_list_item)
        multiTypeDelegate.addItemType(2, R.layout.adapter_file_uploading_item)
    }

    override fun initItemLayout(): Int = R.layout.adapter_file_list_item

    /**
     * Registers the action button as a child view, so its taps reach onItemChildClick rather than
     * onItemClick.
     */
    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
        adapter.addChildClickViewIds(R.id.ivAction)
    }

    override fun enableMultiAdapter(): Boolean = true

    override fun initEmptyText(): String = "NO FILE"

    override fun enableEventBus(): Boolean = true

    /**
     * Allows loadLocalData to draw cached data before the network result arrives.
     */
    override fun needLoadLocal(): Boolean = true

    /**
     * Reads all download records once per page and copies each row's download status and local
     * path from its matching record.
     */
    private fun initDownloadFile(list: MutableList<FilePreviewModel>) {
        val downloadFiles = DownloadFileHelper.getInstance().allDownloadFiles()
        list.forEach {
            val downloadFileStatus = downloadFileStatus(it, downloadFiles)
            it.downloadStatus = downloadFileStatus.first
            it.localPath = downloadFileStatus.second
        }
    }

    /**
     * Matches a record by the row's fid or by its fid_org, so a received file can match a download
     * made under the original id. When the file at localPath/fileName is missing, the record is
     * deleted from DownloadFileHelper, and the stored status, path and quality are returned in
     * both cases.
     */
    private fun downloadFileStatus(
        item: FilePreviewModel,
        list: List<DownloadFile>
    ): Triple<Int, String?, String?> {
        list.forEach {
            if (it.fid == item.fid || it.fid == item.fid_org) {
                return if (File(it.localPath + File.separator + it.fileName).exists()) {
                    Triple(it.status, it.localPath, it.quality)
                } else {
                    DownloadFileHelper.getInstance().deleteByFidAndPath(it.fid, it.localPath)
                    Triple(it.status, it.localPath, it.quality)
                }
            }
        }
        // With no matching record, status 0 is returned, which hides the download icon in
        // initHolder.
        return Triple(0, "", "")
    }

    /**
     * Prepares each loaded page: it adds download state, marks every row as the normal type, and
     * passes the page with its folder id to fileListListener.
     */
    override fun doSomethingWithData(list: MutableList<FilePreviewModel>) {
        initDownloadFile(list)
        if (mCurrentPage == 1) {
            val arrayList = arrayListOf<FilePreviewModel>()
            list.forEach {
                it.viewType = 1
            }
            list.addAll(0, arrayList)
            fileListListener?.onFileUpdate(parentId, list)
        } else {
            list.forEach {
                it.viewType = 1
            }
            fileListListener?.onFileUpdate(parentId, list)
        }
    }

    /**
     * On an empty first page, FirstLoadFileListLiveData is posted once per fragment instance,
     * guarded by firstLoad; the page's file list is returned unchanged.
     */
    override fun getData(model: FileListResponse): MutableList<FilePreviewModel> {
        if (mCurrentPage == 1) {
            if (model.file_list.isNullOrEmpty()) {
                if (firstLoad) {
                    firstLoad = false
                    FirstLoadFileListLiveData.get().postValue(true)
                }
            }
        }
        return model.file_list
    }

    /**
     * Set to false after the first empty first page, so the first-load signal is sent at most
     * once.
     */
    private var firstLoad = true

    private fun textAnimation(start: Long, end: Long, total: Long, progressBar: ProgressBar) {
        progressBar.max = (total / 1000).toInt()
        FileUtils.byte2FitMemorySize(total)
        val anim = ValueAnimator.ofFloat(start.toFloat(), end.toFloat())
        anim.duration = 900
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener {
            val progress = it.animatedValue as Float
            progressBar.progress = progress.toInt() / 1000
        }
        anim.start()
    }

    /**
     * Listeners are removed before unbinding, so service callbacks stop reaching this fragment's
     * adapter; each step runs only for services that actually connected.
     */
    override fun onDestroy() {
        if (isUploadBind) {
            uploadService?.unRegisterUploadListener(uploadListener)
            UploadService.unBind(context, uploadServiceConnection)
        }
        if (isDownloadBind) {
            downloadService?.unRegisterDownloadListener(downloadListener)
            DownloadService.unBind(context, downloadServiceConnection)
        }
        // The selection listener is dropped so the fragment no longer holds a reference to its
        // owner after destruction.
        selectChangeListener = null
        super.onDestroy()
    }

    /**
     * When the network comes back, the list reloads only if it is empty, so rows already on screen
     * are not reloaded.
     */
    override fun onNetConnected(netWorkState: NetworkUtils.NetworkType?) {
        if (mAdapter?.data?.size ?: 0 == 0) {
            startRefresh()
        }
    }

    override fun onNetDisconnected() {
    }

    /**
     * Network changes are watched only between resume and pause, so a hidden fragment does not
     * reload.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        NetStateChangeReceiver.registerObserver(this)
    }

    override fun onPause() {
        super.onPause()
        NetStateChangeReceiver.unRegisterObserver(this)
    }
}
