/*
 * Shows one folder of the user's cloud files, or of a folder shared with them, as a paged grid
 * with a layout per file kind, and lets the user open, select or act on each entry. Arguments and
 * LiveData observers are set up in getBundle. The request (getServiceData), the parsing (getData)
 * and the row binding (initHolder) are handed to the list base class, and loadLocalData fills the
 * grid from a cached response. Navigation state (parentId, shareFid, fromUid, readOnly, isShared)
 * changes on folder clicks or setNewData and is passed to the dir listeners. Upload and download
 * service listeners, LiveData and EventBus events then patch single rows or trigger a refresh.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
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
import com.soltetec.diskpanda.utils.GridInsetDecoration
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.colorInt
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

class FileTablePreview2Fragment : BaseListFragment<FilePreviewModel, FileListResponse>(),
    NetStateChangeObserver {

    companion object {
        /**
         * Builds the fragment with its folder context packed into arguments; getBundle reads the
         * same keys back, falling back to "0" for the parent and share ids and 0 for the flags
         * when a key is missing.
         */
        fun newInstance(
            parentId: String = "0",
            order: String,
            fid: String = "",
            fromUid: String? = "",
            isShared: Int = 0,
            readOnly: Int = 0
        ): FileTablePreview2Fragment {
            val fragment = FileTablePreview2Fragment()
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
     * Id of the folder being listed; "0" is treated as the top level, which changes which share
     * context the action dialogs receive.
     */
    private var parentId = "0"
    /**
     * Id of the shared folder being browsed, if any; blank or "0" means the user's own files, and
     * getServiceData and loadLocalData both switch on this.
     */
    private var shareFid = "0"
    private var fromUid: String? = ""
    private var isShared = 0
    private var readOnly = 0
    private var order = ""
    /**
     * Told the selected count and the number of selectable rows whenever the selection changes;
     * cleared in onDestroy.
     */
    private var selectChangeListener: FileSelectChangeListener? = null
    /**
     * While true, item clicks toggle selection instead of opening, the selection marks are drawn,
     * and pull-to-refresh is turned off.
     */
    private var editMode = false
    /**
     * Running count kept by the click, selectAll and deselectAll paths; it is adjusted by steps,
     * not recounted from the list.
     */
    private var checkedCount = 0
    private var dirClickListener: OnDirClickListener? = null

    /**
     * When set, folder clicks are handled in place by this fragment; when null, every click is
     * passed to dirClickListener and then opened as a file.
     */
    private var dirClickJumpListener: OnDirClickListener? = null

    private var clickListener: OnItemClickListener? = null
    private var fileListListener: FileListListener? = null
    /**
     * Main-looper handler used by the upload callbacks so adapter notifications run on the main
     * thread whichever thread reports the upload.
     */
    private val handle = Handler(Looper.getMainLooper())

    fun setSelectChangeListener(selectChangeListener: FileSelectChangeListener?) {
        this.selectChangeListener = selectChangeListener
    }

    /**
     * Stores the new count and reports it with the number of selectable rows, those with is_shared
     * 0 and fid_org "0"; e.g. 12 rows of which 3 are shared give a total of 9.
     */
    private fun setCheckedCount(checkedCount: Int) {
        this.checkedCount = checkedCount
        val data = this@FileTablePreview2Fragment.mAdapter.data
        val collection = ArrayList<FilePreviewModel>()
        val iterator = data.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            val item = iterator.next()
            if (item.is_shared == 0 && item.fid_org == "0") {
                collection.add(item)
            }
        }
        selectChangeListener?.selectChange(checkedCount, collection.size)
    }

    /**
     * Linear search returning the first row whose fid matches with its position, or null; used by
     * the download callbacks.
     */
    private fun findItemByFid(fid: String): Pair<Int, FilePreviewModel>? {
        mAdapter.data.forEachIndexed { index, model ->
            if (model.fid == fid) {
                return Pair(index, model)
            }
        }
        return null
    }

    /**
     * Upload rows have no fid yet, so they are matched by local path plus parent id; both must be
     * equal, and a null path only matches a row whose path is null.
     */
    private fun findItem(path: String?, parentId: String?): Pair<Int, FilePreviewModel>? {
        mAdapter.data.forEachIndexed { index, model ->
            if (model.path == path && parentId == model.parent_id) {
                return Pair(index, model)
            }
        }
        return null
    }

    fun setFileListListener(fileListListener: FileListListener) {
        this.fileListListener = fileListListener
    }

    /**
     * A shared folder is listed through the shared-list call with the share owner's uid; otherwise
     * the user's own list is requested, always for the current page and page size.
     */
    override fun getServiceData(): Observable<String> {
        if (!shareFid.isBlank() && shareFid != "0") {
            return Api.sharedFileList(
                shareFid,
                order,
                parentId,
                mCurrentPage,
                mPageSize,
                fromUid = fromUid
            ).request()
        } else {
            return Api.fileList("", order, parentId, mCurrentPage, mPageSize).request()
        }
    }

    /**
     * Runs off the main thread and rebuilds the exact request parameters of getServiceData, so the
     * cache key (MD5 of the base URL plus the URL-decoded parameter JSON) matches the one stored
     * for the network response.
     */
    override fun loadLocalData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val uri = API.BASE_URL
                val map = if (!shareFid.isBlank() && shareFid != "0") {
                    Api.sharedFileList(
                        shareFid,
                        order,
                        parentId,
                        mCurrentPage,
                        mPageSize,
                        fromUid = fromUid
                    ).param()
                } else {
                    Api.fileList("", order, parentId, mCurrentPage, mPageSize).param()
                }
                val json = CacheManager.getInstance(context)
                    .getCache(CacheManager.encryptMD5(uri + URLDecoder.decode(map.toJson(), "UTF-8")))
                // A missing cache entry, a response code other than 1, and any exception each end
                // in a different callback, all switched back to the main thread before touching
                // views.
                if (json.isNullOrBlank()) {
                    withContext(Dispatchers.Main) {
                        showNoLocalCache(this@FileTablePreview2Fragment)
                    }
                } else {
                    val type = RxUtils.buildType(BaseResponse::class.java, FileListResponse::class.java)
                    val response = JSON.parseObject(json, type) as BaseResponse<FileListResponse>
                    //返回数据异常
                    if (response.code != 1) {
                        withContext(Dispatchers.Main) {
                            showLocalError(this@FileTablePreview2Fragment)
                        }
                    } else {
                        // Cached rows are all given viewType 1, so they are drawn with the plain
                        // layout even when getData would have picked an image, video or music
                        // layout.
                        response.data.file_list?.forEach { file ->
                            file.viewType = 1
                        }
                        withContext(Dispatchers.Main) {
                            showLocalFiles(this@FileTablePreview2Fragment,response)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showLocalFailure(this@FileTablePreview2Fragment)
                }
            }
        }
    }

    /**
     * Restores a folder's state and rows without a request, e.g. when returning to a folder whose
     * list was kept; an empty list falls through to a fresh load.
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
        // Same classification as getData: a video name wins over a picture name, and music is
        // chosen only when is_music_list is above -1, so -1 gives the plain layout and 0 the music
        // one.
        list.forEach { file ->
            var viewType = 1
            if (CommonUtils.isVideoFile(file.file_name)) {
                viewType = 3
            } else if (CommonUtils.isPicFile(file.file_name)) {
                viewType = 2
            }  else if (file.is_music_list > -1){
                viewType = 4
            }
            file.viewType = viewType
        }
        // The next page to load follows the pages of the restored list, not the last folder's.
        mCurrentPage = maxOf(1, (list.size + mPageSize - 1) / mPageSize)
        mAdapter.setList(list)
        // Only an empty restored list triggers a network load; a non-empty one is shown as is.
        if (list.isEmpty()) {
            refreshData()
        }
    }

    fun setDirListener(dirClickListener: OnDirClickListener?) {
        this.dirClickListener = dirClickListener
    }

    fun setDirJumpListener(dirClickJumpListener: OnDirClickListener?) {
        this.dirClickJumpListener = dirClickJumpListener
    }

    /**
     * Clicks closer together than 200 ms are dropped by the debounced listener so one tap cannot
     * open or toggle twice.
     */
    override fun onItemClick(): OnItemClickListener {
        return object : ClickUtils.OnDebouncedItemClickListener(200L) {
            override fun onDebouncedItemClickListener(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                var fileModel = mAdapter.getItem(position)
                // Shared or received rows (is_shared 1 or fid_org not "0") cannot be selected,
                // which keeps checkedCount in line with the total reported by setCheckedCount.
                if (editMode) {
                    if (fileModel.is_shared == 1 || fileModel.fid_org != "0") {
                        return
                    }
                    fileModel.isSelected = !fileModel.isSelected
                    if (fileModel.isSelected) {
                        setCheckedCount(checkedCount + 1)
                    } else {
                        setCheckedCount(checkedCount - 1)
                    }
                    mAdapter.notifyItemChanged(position)
                } else {
                    // The coroutine switches back to the main thread, so runDebouncedItemClick is
                    // scheduled to run after this handler has finished and the steps below have
                    // already run.
                    lifecycleScope.launch(Dispatchers.IO) {
                        withContext(Dispatchers.Main) {
                            runDebouncedItemClick(fileModel)
                        }
                    }
                    if (dirClickJumpListener != null) {
                        if (fileModel.is_dir == 1) {
                            // A received folder is entered through its fid_org. The first one
                            // entered from the user's own files also becomes the share context,
                            // with its owner and read-only flag; deeper ones only change parentId.
                            if (!fileModel.fid_org.isNullOrBlank() && fileModel.fid_org != "0") {
                                if (shareFid.isBlank() || shareFid == "0") {
                                    shareFid = fileModel.fid_org!!
                                    fromUid = fileModel.from_uid
                                    readOnly = fileModel.read_only

                                }
                                parentId = fileModel.fid_org!!
                            } else {
                                // isShared is copied from a folder the user has shared only while
                                // outside any share and not already flagged, so once set it sticks
                                // for the subfolders below.
                                if ((shareFid.isBlank() || shareFid == "0") && isShared != 1) {
                                    isShared = fileModel.is_shared
                                }
                                parentId = fileModel.fid
                            }
                            // Both listeners get the new parent and the current rows before the
                            // list is cleared below, so the caller can keep the rows of the folder
                            // being left.
                            dirClickJumpListener!!.onDirClick(
                                fileModel,
                                parentId,
                                fileModel.file_name,
                                mAdapter.data,
                                shareFid,
                                fromUid,
                                readOnly,
                                isShared
                            )
                            dirClickListener?.onDirClick(
                                fileModel,
                                parentId,
                                fileModel.file_name,
                                mAdapter.data,
                                shareFid,
                                fromUid,
                                readOnly,
                                isShared
                            )
                            // The preview mode stored for the new folder decides the next step:
                            // the thumb-without-filename mode reloads here, and any other mode, or
                            // none, is posted so the observer can switch views.
                            val currFilePreviewModeModel =
                                FilePreviewModeHelper.getInstance().getFilePreviewModeModel(parentId)

                            if (currFilePreviewModeModel != null) {
                                if (currFilePreviewModeModel.mode == "file_preview_mode_thumb_no_filename") {
                                    startRefresh()
                                } else {
                                    ChangePreviewModeLiveData.get().setValue(currFilePreviewModeModel)
                                }
                            } else {
                                ChangePreviewModeLiveData.get().setValue(currFilePreviewModeModel)
                            }
                            mAdapter.setList(ArrayList())
                        } else {
                            // Files opened inside this fragment use the fragment's share context
                            // and the parent folder's read-only flag, defaulting to 0 when no
                            // parent model is known.
                            FileOpenUtils.openFile(
                                context,
                                fileModel,
                                shareFid,
                                fromUid,
                                isShared,
                                dirClickJumpListener?.currParentFileModel?.read_only ?: 0,
                                childFragmentManager
                            )
                        }
                    } else {
                        // Without a jump listener the click goes to dirClickListener whatever the
                        // row is, and the row is then opened with its own fid_org, from_uid and
                        // is_shared rather than the fragment's.
                        dirClickListener?.onDirClick(
                            fileModel,
                            parentId,
                            fileModel.file_name,
                            mAdapter.data,
                            shareFid,
                            fromUid,
                            readOnly,
                            isShared
                        )
                        val read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                        FileOpenUtils.openFile(
                            context,
                            fileModel,
                            fileModel.fid_org,
                            fileModel.from_uid,
                            fileModel.is_shared,
                            read_only,
                            childFragmentManager
                        )
                    }
                }
            }
        }
    }

    fun getFileData(): MutableList<FilePreviewModel> {
        return mAdapter.data
    }

    /**
     * Opens the more-actions dialog with the fragment's share context and the parent folder's
     * read-only flag. The top level, a shared fid_org and the other rows go through separate
     * branches that pass the same arguments.
     */
    override fun onLongClick(): OnItemLongClickListener {
        return OnItemLongClickListener { adapter, view, position ->
            val data = mAdapter.getItem(position)
            if (parentId == "0") {
                var currParentFileModel = dirClickJumpListener?.currParentFileModel
                var read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                FileMoreActionFragment.newInstance(
                    data,
                    null,
                    false,
                    shareFid,
                    fromUid,
                    isShared,
                    false,
                    0,
                    currParentFileModel,
                    read_only,
                    false
                )
                    .show(
                        childFragmentManager,
                        FileMoreActionFragment::class.java.simpleName
                    )
            } else {
                if (CommonUtils.isSharedFile(data.fid_org)) {
                    var currParentFileModel = dirClickJumpListener?.currParentFileModel
                    var read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                    FileMoreActionFragment.newInstance(
                        data,
                        null,
                        false,
                        shareFid,
                        fromUid,
                        isShared,
                        false,
                        0,
                        currParentFileModel,
                        read_only,
                        false
                    )
                        .show(
                            childFragmentManager,
                            FileMoreActionFragment::class.java.simpleName
                        )
                } else {
                    var currParentFileModel = dirClickJumpListener?.currParentFileModel
                    var read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                    FileMoreActionFragment.newInstance(
                        data,
                        null,
                        false,
                        shareFid,
                        fromUid,
                        isShared,
                        false,
                        0,
                        currParentFileModel,
                        read_only,
                        false
                    ).show(
                        childFragmentManager,
                        FileMoreActionFragment::class.java.simpleName
                    )
                }
            }
            // Returning true consumes the long press, so no item click follows it.
            true
        }
    }

    /**
     * Collects rows by their isSelected flag; the order follows the adapter list.
     */
    fun getSelectFiles(): ArrayList<FilePreviewModel> {
        val list = ArrayList<FilePreviewModel>()
        mAdapter.data.forEach { model ->
            if (model.isSelected) {
                list.add(model)
            }
        }
        return list
    }

    /**
     * Only the row's action icon is handled, and only outside edit mode. uploadStatus 0 means a
     * normal listed file, and any other value means a row the upload service is reporting on.
     */
    override fun onItemChildClick(): OnItemChildClickListener {
        return OnItemChildClickListener { adapter, view, position ->
            if (!editMode) {
                val item = mAdapter.getItem(position)
                when (view.id) {
                    R.id.ivAction -> {
                        if (item != null) {
                            if (item.uploadStatus == 0) {
                                // At the top level the dialog gets the row's own fid_org, from_uid
                                // and is_shared; inside a folder it gets the fragment's shareFid
                                // and fromUid with the row's is_shared.
                                if (parentId == "0") {
                                    var currParentFileModel = dirClickJumpListener?.currParentFileModel
                                    var read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                                    FileMoreActionFragment.newInstance(
                                        item,
                                        null,
                                        false,
                                        item.fid_org,
                                        item.from_uid,
                                        item.is_shared,
                                        false,
                                        0,
                                        currParentFileModel,
                                        read_only,
                                        false
                                    )
                                        .show(
                                            childFragmentManager,
                                            FileMoreActionFragment::class.java.simpleName
                                        )
                                } else {
                                    var currParentFileModel = dirClickJumpListener?.currParentFileModel
                                    var read_only = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                                    FileMoreActionFragment.newInstance(
                                        item,
                                        null,
                                        false,
                                        shareFid,
                                        fromUid,
                                        item.is_shared,
                                        false,
                                        0,
                                        currParentFileModel,
                                        read_only,
                                        false
                                    ).show(
                                        childFragmentManager,
                                        FileMoreActionFragment::class.java.simpleName
                                    )
                                }
                            } else {
                                // For an upload row, the dialog's callback cancels that upload by
                                // path and parent; if the upload service is not bound yet,
                                // uploadBinder is null and nothing is cancelled.
                                val uploadActionFragment =
                                    UploadActionFragment.newInstance(item, parentId)
                                uploadActionFragment.setListener {
                                    uploadBinder?.cancelUpload(item.path, parentId)
                                }
                                uploadActionFragment.show(
                                    childFragmentManager,
                                    UploadActionFragment::class.java.simpleName
                                )
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Switches to another folder and reloads; the rows are cleared first so the old folder's
     * entries are not shown while the new page loads.
     */
    fun refreshFile(parentId: String, shareFid: String, fromUid: String) {
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        if (mAdapter != null)
            mAdapter.setList(ArrayList())
        startRefresh()
    }

    /**
     * Reloads only when the order really changes, so picking the current sort again makes no
     * request.
     */
    fun changeOrder(order: String) {
        if (this.order != order) {
            this.order = order
            startRefresh()
        }
    }

    fun getCurrShareFid(): String {
        return shareFid
    }

    fun getCurrFromUid(): String? {
        return fromUid
    }

    fun getCurrParentId(): String {
        return parentId
    }

    /**
     * Any file-list refresh, finished upload or delete event reloads the current folder, whatever
     * folder the event concerned.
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
     * Rebinds every row so colours and icons follow the new theme.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeChanged(event: ThemeModeEvent) {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged()
    }

    /**
     * Resets the download status of the first row with that fid and redraws just that row; the
     * list is not scanned further.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFileStatus(event: RefreshFileStatusEvent) {
        mAdapter.data.forEachIndexed { index, baseModel ->
            if (baseModel.fid == event.fid) {
                baseModel.downloadStatus = 0
                mAdapter.notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Marks every selectable row not yet selected, counting each one; rows already selected are
     * skipped so the count is not raised twice.
     */
    fun selectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach { model ->
                if (model.is_shared == 0 && model.fid_org == "0" && !model.isSelected) {
                    model.isSelected = true
                    setCheckedCount(checkedCount + 1)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears every flag and sets the count to 0 in one step, which also reports the change once.
     */
    fun deselectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach { model ->
                model.isSelected = false
            }
            setCheckedCount(0)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Pull-to-refresh is turned off while editing so a reload cannot replace rows during
     * selection; the full rebind shows or hides the marks in initHolder.
     */
    fun setEditMode(editMode: Boolean) {
        if (mAdapter != null) {
            this.editMode = editMode
            setRefreshViewEnable(!editMode)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A finished first page means the list was reloaded, so edit mode is ended through the
     * listener; later pages keep the selection.
     */
    override fun onLoadComplete() {
        if (mCurrentPage == 1) {
            fileListListener?.setEditMode(false)
        }
    }

    override fun isEnableRefresh(): Boolean {
        return !editMode
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        // Spacing of 8 between grid cells; the diff callback lets list updates change only the
        // rows that differ.
        recyclerView.addItemDecoration(GridInsetDecoration(8, 0, true))
        mAdapter.setDiffCallback(FileListDiffCallback())
    }

    /**
     * About 120 dp per column with at least 3; e.g. 400 dp gives 3 and sets the page size to 30,
     * while 300 dp gives 2, which is raised to 3 with the page size left unchanged.
     */
    override fun gridLayoutSpan(): Int {
        var span = CommonUtils.getScreenWidthDP() / 120
        if (span < 3) {
            span = 3
        } else {
            mPageSize = 30
        }
        return span
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_file_preview_item
    }

    override fun isVerticalLayout(): Boolean {
        return false
    }

    override fun isUseDiffUtil(): Boolean {
        return true
    }

    /**
     * The stored viewType picks the layout; it must be one of the four ids in registerItemType, as
     * set by getData, setNewData or loadLocalData.
     */
    override fun initItemType(baseModel: FilePreviewModel): Int {
        return baseModel.viewType
    }

    /**
     * Besides reading the arguments, registers the LiveData observers here; they are bound to this
     * fragment, so they stop with it.
     */
    override fun getBundle(arguments: Bundle?) {
        mClass = FilePreviewModel::class.java
        mPageClass = FileListResponse::class.java
        parentId = arguments?.getString("parent_id") ?: "0"
        shareFid = arguments?.getString("fid") ?: "0"
        fromUid = arguments?.getString("from_uid")
        isShared = arguments?.getInt("isShared", 0) ?: 0
        readOnly = arguments?.getInt("readOnly", 0) ?: 0
        RefreshFileListLiveData.get().observeInFragment(this, Observer {
            startRefresh()
        })
        // Only a refresh aimed at the folder being shown reloads it.
        RefreshFileLiveData.get().observeInFragment(this, Observer {
            if (it == parentId) {
                startRefresh()
            }
        })
        // The book, IMDb-binding and video-progress updates are handled off the main thread, in
        // routines that get this fragment as their target.
        BookProgressLiveData.get().observeInFragment(this, Observer {
            if (mAdapter != null) {

                lifecycleScope.launch(Dispatchers.IO) {
                    updateBookProgress(this@FileTablePreview2Fragment, it)
                }
            }
        })
        UnBindImdbLiveData.get().observeInFragment(this, Observer {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateUnbindImdb(this@FileTablePreview2Fragment, it)
                }
            }
        })
        BindImdbLiveData.get().observeInFragment(this, Observer {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateBindImdb(this@FileTablePreview2Fragment, it)
                }
            }
        })
        // The pair's first value is matched against fid for the user's own rows and against
        // fid_org for received ones, then its second value replaces the thumbnail of that row.
        VideoThumbLiveData.get().observeInFragment(this, Observer {
            if (mAdapter != null) {
                val index = mAdapter.data.indexOfFirst { model ->
                    if (model.fid_org == "0") {
                        model.fid == it.first
                    } else {
                        model.fid_org == it.first
                    }
                }
                if (index != -1) {
                    mAdapter.getItem(index).thumb = it.second
                    mAdapter.notifyItemChanged(index)
                }
            }
        })
        VideoProgressLiveData.get().observeInFragment(this, Observer {
            lifecycleScope.launch(Dispatchers.IO) {
                updateVideoProgress(this@FileTablePreview2Fragment, it)
            }
        })
        // A new empty list is created for each update and passed to updateMarkWatch with the
        // value.
        MarkWatchLiveData.get().observeInFragment(this, Observer {
            if (mAdapter != null) {
                val changeIndexList = ArrayList<FilePreviewModel>()
                lifecycleScope.launch(Dispatchers.IO) {
                    updateMarkWatch(it, changeIndexList)
                }
            }
        })
    }

    private fun initDownloadFile(dataList: List<FilePreviewModel>) {
        val downloadFiles = DownloadFileHelper.getInstance().allDownloadFiles()
        dataList.forEach {
            it.downloadStatus = downloadFileStatus(it, downloadFiles)
        }
    }

    private fun downloadFileStatus(item: FilePreviewModel, downloadFiles: List<DownloadFile>) : Int{
        downloadFiles.forEach { downloadFile ->
            if (downloadFile.fid == item.fid) {
                val f = File(downloadFile.localPath + File.separator + downloadFile.fileName)
                return if (f.exists()) {
                    downloadFile.status
                } else {
                    DownloadFileHelper.getInstance()
                        .deleteByFidAndPath(downloadFile.fid, downloadFile.localPath)
                    0
                }
            }
        }
        return 0
    }

    /**
     * Upload binding state; isUploadBind is set only once the connection is made and guards the
     * unregister and unbind in onDestroy.
     */
    private var uploadService: UploadService? = null
    private var uploadBinder: UploadService.UploadBinder? = null
    private var isUploadBind = false
    /**
     * Maps each upload event to an uploadStatus on the matching row: 1 on start or thumb, 2 with
     * the byte count on progress, 3 on success, 4 on failure and 6 while waiting. Rows are found
     * by path and parent.
     */
    private val uploadListener = object : UploadService.UploadListener {

        override fun onProgress(uploadedSize: Long, path: String?, parentId: String?) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                pair.second.uploadingSize = uploadedSize
                pair.second.uploadStatus = 2
                handle.post {
                    mAdapter.notifyItemChanged(pair.first)
                }
            }
        }

        override fun onUploadSuccess(path: String, parentId: String) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                pair.second.uploadStatus = 3
                handle.post {
                    mAdapter.notifyItemChanged(pair.first)
                }
            }
        }

        // An upload that has no row yet in this folder is looked up in the upload task store and
        // added at the top, and the grid scrolls there so it can be seen.
        override fun onStart(path: String?, parentId: String?, custom_params: HashMap<String, Any>?) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                pair.second.uploadStatus = 1
                pair.second.thumb = custom_params?.get("thumb") as? String
                handle.post {
                    mAdapter.notifyItemChanged(pair.first)
                }
            } else {
                handle.post {
                    val fileModel = UploadFileHelper.getInstance().findUploadTask(path ?: "", parentId ?: "")
                    if (fileModel != null) {
                        mAdapter.addData(
                            0,
                            FilePreviewModel(
                                fileModel,
                                1,
                                custom_params?.get("thumb") as? String
                            )
                        )
                        hideEmptyView()
                        mRecyclerView.scrollToPosition(0)
                    }
                }
            }
        }

        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                pair.second.uploadStatus = 1
                pair.second.thumb = thumb
                handle.post {
                    mAdapter.notifyItemChanged(pair.first)
                }
            }
        }

        override fun onFailed(path: String?, parentId: String?, errorMsg: String) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                pair.second.uploadStatus = 4
                handle.post {
                    mAdapter.notifyItemChanged(pair.first)
                }
            }
        }

        override fun onPause(path: String?, parentId: String?) {

        }

        // A cancelled upload's row is taken out of the list rather than marked.
        override fun onCancel(path: String?, parentId: String?) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                handle.post {
                    mAdapter.remove(pair.first)
                }
            }
        }

        override fun onWaiting(path: String?, parentId: String?) {
            val pair = findItem(path, parentId)
            if (pair != null) {
                pair.second.uploadStatus = 6
                handle.post {
                    mAdapter.notifyItemChanged(pair.first)
                }
            }
        }
    }
    /**
     * On connect, the listener is registered with the service; a disconnect drops only the binder,
     * so the service reference and bound flag remain for onDestroy.
     */
    private val uploadServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            uploadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isUploadBind = true
            uploadBinder = service as? UploadService.UploadBinder
            uploadService = uploadBinder?.getService()
            uploadService?.registerUploadListener(uploadListener)
        }
    }

    private var downloadService: DownloadService? = null
    private var downloadBinder: DownloadService.DownloadBinder? = null
    private var isDownloadBind = false

    /**
     * Maps download events to a downloadStatus on the row with that fid: 4 on start, 8 while
     * waiting, 1 when complete and 0 when deleted. Progress, failure, pause and loading leave the
     * row unchanged.
     */
    private val downloadListener = object : DownloadService.DownloadListener {
        override fun onProgress(fid: String, downloadedSize: Long, fileSize: Long, speed: String) {
        }

        override fun onComplete(fid: String) {
            val pair = findItemByFid(fid)
            if (pair != null) {
                pair.second.downloadStatus = 1
                mAdapter.notifyItemChanged(pair.first)
            }
        }

        override fun onFailed(fid: String, errorMsg: String) {
        }

        override fun onPause(fid: String) {

        }

        // The offline file record for the download's path and file name supplies the quality
        // label; it is null when no record is found, which hides the label in the video layout.
        override fun onStart(fid: String, path: String) {
            val pair = findItemByFid(fid)
            if (pair != null) {
                val file = OfflineFileHelper.getInstance().findOfflineFile(path, pair.second.file_name)
                pair.second.downloadStatus = 4
                pair.second.quality = file?.quality
                mAdapter.notifyItemChanged(pair.first)
            }
        }

        override fun onStartLoading(fid: String) {

        }

        override fun onDelete(fid: String) {
            val pair = findItemByFid(fid)
            if (pair != null) {
                pair.second.downloadStatus = 0
                mAdapter.notifyItemChanged(pair.first)
            }
        }

        override fun onWaiting(fid: String) {
            val pair = findItemByFid(fid)
            if (pair != null) {
                pair.second.downloadStatus = 8
                mAdapter.notifyItemChanged(pair.first)
            }
        }
    }

    /**
     * Mirrors the upload connection: sets the bound flag, keeps the service and registers the
     * download listener.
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
     * Runs before each request. In "Independent" sort mode the order is stored per folder;
     * otherwise one global preference is used, defaulting to "update_desc". The result is posted
     * so the sort control can show it.
     */
    override fun doBeforeRequest() {
        order = if (SettingManager.getSortMode() == "Independent") {
            FileSortHelper.getInstance().getFileSort(parentId)
        } else {
            SPStaticUtils.getString("file_order", "update_desc")
        }
        CurrFileSortLiveData.get().postValue(order)
    }

    override fun doSomethingWithData(list: List<FilePreviewModel>) {
    }

    /**
     * Gives each fetched row its layout type before the rows are handed back; a null file_list has
     * nothing to classify and is returned as is.
     */
    override fun getData(model: FileListResponse): List<FilePreviewModel> {
        model.file_list?.forEach { file ->
            var viewType = 1
            if (CommonUtils.isVideoFile(file.file_name)) {
                viewType = 3
            } else if (CommonUtils.isPicFile(file.file_name)) {
                viewType = 2
            } else if(file.is_music_list > -1){
                viewType = 4
            }
            file.viewType = viewType
        }
        return model.file_list
    }

    /**
     * The four type ids must match the values getData and setNewData assign; a row with any other
     * viewType has no layout here.
     */
    override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<FilePreviewModel>) {
        multiTypeDelegate.addItemType(1, R.layout.adapter_file_preview_normal_item)
        multiTypeDelegate.addItemType(2, R.layout.adapter_file_preview_image_item)
        multiTypeDelegate.addItemType(3, R.layout.adapter_file_preview_video_item)
        multiTypeDelegate.addItemType(4, R.layout.adapter_file_preview_music_item)
    }

    /**
     * The selection mark shows only in edit mode and only on rows that can be selected, with its
     * state taken from isSelected; otherwise it is hidden.
     */
    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
        val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
        if (editMode) {
            ivSelected.isSelected = item.isSelected
            ivSelected.visible()
            if (item.is_shared == 1 || item.fid_org != "0") {
                ivSelected.gone()
            } else {
                ivSelected.visible()
            }
        } else {
            ivSelected.gone()
        }
        when (item.viewType) {
            1 -> { //普通
                val ivCollected = helper.getView<TextView>(R.id.tvProgress)
                // Book progress is a comma-separated string whose first and third fields give the
                // percentage. A result of "0" is shown as "1%", so a book that was opened never
                // reads 0%.
                val bookProgressBean = item.book_progress
                if (bookProgressBean == null) {
                    ivCollected.gone()
                } else {
                    ivCollected.visible()
                    val progress = bookProgressBean.progress
                    var progressArray: List<String>? = null
                    if (progress != null) {
                        progressArray = progress.split(",".toRegex())
                    }
                    if (progressArray != null && progressArray.size >= 3) {
                        val percent = TimeUtils.calPercent(
                            progressArray[0].toInt(),
                            progressArray[2].toInt()
                        )
                        if (percent != "0") {
                            ivCollected.text = "$percent%"
                        } else {
                            ivCollected.text = "1%"
                        }
                    }
                }
                val ivLink = helper.getView<ImageView>(R.id.ivShare)
                // Folders the user has shared get the shared icon, received entries get one of two
                // icons depending on read_only, and own entries get none.
                if (item.is_shared == 1) {
                    ivLink.visible()
                    ivLink.setImageResource(R.mipmap.ic_shared_status)
                } else if (item.fid_org != "0") {
                    ivLink.visible()

                    if (item.read_only == 1) {
                        ivLink.setImageResource(R.mipmap.ic_receive_status)
                    } else {
                        ivLink.setImageResource(R.mipmap.ic_receive_edit_status)
                    }
                } else {
                    ivLink.gone()
                }
                GlideUtils.load(
                    context,
                    CommonUtils.getFileBigIcon(item),
                    helper.getView(com.topspeed.febbox.R.id.imageView)
                )
                val tvFileName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFileName)
                tvFileName.text = item.file_name
                if (item.is_dir == 1) {
                    tvFileName.setTextColor(Color.parseColor("#FF6BA7D9"))
                } else {
                    tvFileName.setTextColor(colorInt(R.color.white_40alpha_white))
                }
                val viewCircle = helper.getView<View>(R.id.viewCircle)
                // The dot marks a book whose file changed after it was last read, by comparing
                // update_time with last_time.
                if (bookProgressBean != null) {
                    viewCircle.visible()
                    if (item.update_time > bookProgressBean.last_time) {
                        viewCircle.visible()
                    } else {
                        viewCircle.gone()
                    }
                } else {
                    viewCircle.gone()
                }
            }
            2 -> { //图片
                GlideUtils.load(
                    context,
                    item.thumb,
                    helper.getView(com.topspeed.febbox.R.id.imageView),
                    R.mipmap.ic_file_type_pic_big
                )
            }
            3 -> { //视频
                GlideUtils.load(
                    context,
                    item.thumb,
                    helper.getView(com.topspeed.febbox.R.id.ivPoster),
                    R.mipmap.ic_file_type_pic_big
                )
                val flDurationQuality = helper.getView<FrameLayout>(R.id.flDurationQuality)
                val llProgress = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.llProgress)
                val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                val tvDuration = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDuration)
                val tvVideoQuality = helper.getView<TextView>(com.topspeed.febbox.R.id.tvVideoQuality)
                val tvSeasonEpisode = helper.getView<TextView>(R.id.tvSeasonEpisode)
                // 改变剧集
                val bindImdbInfo = item.bind_imdb_info
                // A bound entry with type 1 shows no season and episode label; any other type
                // shows "S" and "E" with the season and episode numbers run through format2.
                if (bindImdbInfo != null) {
                    if (bindImdbInfo.type == 1) {
                        tvSeasonEpisode.gone()
                    } else {
                        tvSeasonEpisode.visible()
                        tvSeasonEpisode.text =
                            "S" + format2(bindImdbInfo.season) + " E" + format2(bindImdbInfo.episode)
                    }
                } else {
                    tvSeasonEpisode.gone()
                }
                val tvImdbStar = helper.getView<TextView>(R.id.tvImdbStar)
                val llImdb: LinearLayout = helper.getView(com.topspeed.febbox.R.id.llImdb)
                if (bindImdbInfo == null) {
                    llImdb.gone()
                } else {
                    llImdb.visible()
                    // A rating of exactly 0 is shown as "-.-" rather than as 0.0.
                    if (bindImdbInfo.rating == 0f) {
                        tvImdbStar.text = "-.-"
                    } else {
                        tvImdbStar.text = bindImdbInfo.rating.toString()
                    }
                }
                // runtime is in seconds and is multiplied by 1000 for the time formatter, e.g. 90
                // becomes 90000; a runtime of 0 hides both the duration and the quality label.
                val runtime = item.runtime
                if (runtime != 0L) {
                    flDurationQuality.visible()
                    tvDuration.text = TimeUtils.stringForTime(runtime * 1000)
                    val quality = item.quality
                    if (!quality.isNullOrBlank()) {
                        tvVideoQuality.text = item.quality
                        tvVideoQuality.visible()
                    } else {
                        tvVideoQuality.gone()
                    }
                } else {
                    flDurationQuality.gone()
                }
                // Watch progress shows only when the stored runtime is not zero, which also keeps
                // the percentage from being worked out over 0, and when the percentage is not "0".
                val progressBean = item.video_progress
                if (progressBean == null) {
                    llProgress.gone()
                } else {
                    if (progressBean.runtime != 0) {
                        val percent =
                            TimeUtils.calPercent(progressBean.seconds, progressBean.runtime)
                        if (percent != "0") {
                            llProgress.visible()
                            tvProgress.text = "$percent%"
                            ivProgress.setImageResource(R.mipmap.ic_status_pause)
                        } else {
                            llProgress.gone()
                        }
                    } else {
                        llProgress.gone()
                    }
                }
            }
            4 -> {
                var ivPoster: ImageView = helper.getView(com.topspeed.febbox.R.id.ivPoster)
                var ivMusic: ImageView = helper.getView(com.topspeed.febbox.R.id.ivMusic)
                var tvNum:TextView = helper.getView(com.topspeed.febbox.R.id.tvNum);
                var poster = item.thumb;
                // Without a thumbnail the default audio icon is drawn and the music overlay is
                // hidden; with one, it is drawn with corner radius 8 and the audio icon as
                // placeholder.
                if (poster.isNullOrBlank()){
                    ivMusic.gone()
                    GlideUtils.load(context,
                        R.mipmap.ic_audio,ivPoster)
                }else{
                    GlideUtils.loadWithCorner(context,
                        item.thumb,ivPoster,8,
                        R.mipmap.ic_audio
                    )
                    ivMusic.visible()
                }
                tvNum.visible()
                // is_music_list is shown as the number on the tile; getData gave this layout only
                // to rows where it is 0 or more.
                tvNum.text = item.is_music_list.toString()
            }
        }
    }

    /**
     * Network changes are observed only between onFragmentResume and onPause, so a hidden fragment
     * does not reload when the connection comes back.
     */
    override fun onPause() {
        super.onPause()
        NetStateChangeReceiver.unRegisterObserver(this)
    }

    /**
     * Listeners are unregistered before unbinding, and only for services whose connection actually
     * arrived.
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
        selectChangeListener = null
        super.onDestroy()
    }

    override fun onNetDisconnected() {

    }

    /**
     * On reconnect only an empty list is reloaded; rows already shown are kept.
     */
    override fun onNetConnected(networkType: NetworkUtils.NetworkType?) {
        var isEmpty = false
        if (mAdapter != null) {
            isEmpty = mAdapter.data?.size == 0
        }

        if (isEmpty)
            startRefresh()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        NetStateChangeReceiver.registerObserver(this)
    }

    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {

    }

    override fun isNeedShowNoInternet(): Boolean  = true

    override fun enableEventBus(): Boolean  = true

    override fun initEmptyText(): String = "NO FILE"

    override fun needLoadLocal(): Boolean = true

    override fun enableMultiAdapter(): Boolean = true

    /**
     * Both services are bound once, the first time the fragment becomes visible; their listeners
     * are registered when the connections arrive.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        UploadService.bind(context, uploadServiceConnection)
        DownloadService.bind(context, downloadServiceConnection)
    }
}
