/*
 * Shows one folder's files as a grid of thumbnails. Pages come from the server through
 * BaseListFragment: the personal list through fileList, or the shared list through sharedFileList
 * once shareFid holds a shared root. If needed, it falls back to a response read from the HTTP
 * cache. The navigation state (parentId, shareFid, fromUid, readOnly, isShared) is first read from
 * the argument bundle and then changed by folder taps, setNewData and refreshFile; every request
 * and action dialog uses it. The bound upload and download services report per-file progress to
 * listeners, which find the matching row by path and parent or by fid, change its status fields
 * and redraw only that row. Edit mode turns taps into selection toggles counted in checkedCount,
 * and LiveData observers and EventBus subscribers reload the list or patch single rows.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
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
import com.soltetec.diskpanda.view.widget.AudioListView
import com.soltetec.diskpanda.view.widget.DownloadStatusView
import com.soltetec.diskpanda.view.widget.TableUploadingView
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
 * Also acts as a network observer while resumed, so that a regained connection can reload a list
 * that is still empty.
 */
class FileTablePreviewFragment : BaseListFragment<FilePreviewModel, FileListResponse>(), NetStateChangeObserver {
    /**
     * Id of the folder being shown; "0" is the top level. Requests, upload matching in findItem
     * and the dialog branches in the click handlers all compare against it.
     */
    private var parentId = "0"
    /**
     * Sort key sent with each page request; doBeforeRequest overwrites it from the sort settings.
     */
    private var order = ""
    /**
     * "0" or blank means the user's own files; any other value is the fid of the shared root being
     * browsed, and it switches requests to sharedFileList.
     */
    private var shareFid = "0"
    /**
     * Owner uid of the shared folder being browsed, passed along with shared requests and to file
     * opening; getBundle can leave it null.
     */
    private var fromUid: String? = ""

    private var fileListListener: FileListListener? = null
    private var selectChangeListener : FileSelectChangeListener ?= null
    private var dirClickListener : OnDirClickListener ?= null
    /**
     * When set, folder taps navigate inside this fragment, and its currParentFileModel supplies
     * the read_only flag handed to the file opener and the action dialogs.
     */
    private var dirClickJumpListener : OnDirClickListener ?= null
    private var clickListener : OnItemClickListener ?= null
    /**
     * Flags kept as 0/1 integers and compared against 1 where they are used; both travel with
     * directory callbacks and dialogs.
     */
    private var isShared = 0
    private var readOnly = 0
    private var downloadService : DownloadService ?= null
    private var downloadBinder : DownloadService.DownloadBinder ?= null
    /**
     * Set only once the download service connects; onDestroy checks it so that it unregisters and
     * unbinds only a connection that was made.
     */
    private var isDownloadBind = false

    /**
     * When true, row taps toggle selection, pull-to-refresh is off, and rows draw checkboxes
     * instead of action buttons.
     */
    private var editMode = false

    /**
     * Every assignment counts the selectable rows again (not shared out and not received) and
     * reports the checked and selectable totals. For example, with 10 rows of which 2 are shared
     * and 3 are checked, the call is selectChange(3, 8).
     */
    private var checkedCount = 0
        set(value) {
            field = value
            val all = mAdapter.data.filter { it.is_shared == 0 && it.fid_org == "0" }
            selectChangeListener?.selectChange(field, all.size)
        }

    /**
     * Main-looper handler; the upload callbacks post their adapter changes through it, so the
     * notify calls run on the main thread.
     */
    private val handle = Handler(Looper.getMainLooper())

    /**
     * Linear scan for the first row with this fid. It returns the adapter position together with
     * the row, or null when the fid is not listed, and the position is only valid until the list
     * changes.
     */
    private fun findItemByFid(fid: String): Pair<Int, FilePreviewModel>? {
        for ((index, model) in mAdapter.data.withIndex()) {
            if (model.fid == fid) {
                return Pair(index, model)
            }
        }
        return null
    }

    /**
     * Binds both transfer services the first time the fragment becomes visible; each connection
     * object registers its listener once the service answers.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        UploadService.bind(context, uploadServiceConnection)
        DownloadService.bind(context, downloadServiceConnection)
    }

    /**
     * An upload row is identified by both local path and parent folder, so the same file queued
     * into two folders maps to two different rows. It returns the first match or null.
     */
    private fun findItem(path : String?, parentId: String?) : Pair<Int,  FilePreviewModel>?{
        for ((index, model) in mAdapter.data.withIndex()) {
            if (model.path == path && parentId == model.parent_id) {
                return  Pair(index, model)
            }
        }
        return null
    }

    fun setSelectChangeListener(selectFileListener: FileSelectChangeListener?){
        this.selectChangeListener = selectFileListener
    }
    fun setFileListListener(fileListListener: FileListListener){
        this.fileListListener = fileListListener
    }

    /**
     * Picks the endpoint from shareFid. For example, shareFid "0" requests fileList for parentId,
     * while shareFid "123" requests sharedFileList rooted at "123" with fromUid, both paged by
     * mCurrentPage and mPageSize.
     */
    override fun getServiceData(): Observable<String> {
        return if (!shareFid.isNullOrBlank() && shareFid != "0") {
            Api.sharedFileList(shareFid, order, parentId, mCurrentPage, mPageSize, fromUid = fromUid).request()
        } else {
            Api.fileList("", order, parentId, mCurrentPage, mPageSize).request()
        }
    }

    /**
     * Offline path: rebuilds the same request parameters as getServiceData and looks up the stored
     * body in the cache manager. Its parsed response or failure state is then delivered on the
     * main thread.
     */
    override fun loadLocalData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The cache key is the base URL plus the URL-decoded JSON of the parameters,
                // hashed with MD5. A lookup hits only if this is the same key the response was
                // stored under.
                val key = API.BASE_URL
                val params = if (!shareFid.isNullOrBlank() && shareFid != "0") {
                    Api.sharedFileList(shareFid, order, parentId, mCurrentPage, mPageSize, fromUid = fromUid).param()
                } else {
                    Api.fileList("", order, parentId, mCurrentPage, mPageSize).param()
                }
                val json = URLDecoder.decode(params.toJson(), "UTF-8")
                val value = CacheManager.getInstance(context).getCache(CacheManager.encryptMD5(key + json))
                // A null or blank cache entry counts as no cache at all.
                if (!value.isNullOrBlank()) {
                    val response = JSON.parseObject<BaseResponse<FileListResponse>>(
                        value,
                        RxUtils.buildType(BaseResponse::class.java, FileListResponse::class.java)
                    )
                    // Only a response code of 1 is shown. Its rows are forced to view type 1
                    // because cached rows are never uploads.
                    if (response.code == 1) {
                        response.data.file_list?.forEach {
                            it.viewType = 1
                        }
                        withContext(Dispatchers.Main) {
                            showLocalFiles(response)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showLocalResponseError()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showLocalNoCache()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showLocalFailure()
                }
            }
        }
    }

    /**
     * Restores a folder's list without a request, for example when navigating back. It replaces
     * the navigation state together with the rows, and an empty list triggers a fresh load.
     */
    fun setNewData(
        parentId: String, shareFid: String, fromUid: String,
        readOnly: Int, isShared: Int, list: MutableList<FilePreviewModel>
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
        if(list.isNotEmpty()){
            hideEmptyView()
        }else{
            setEmptyView()
        }
        hideErrorView()
        // Restored rows are drawn as regular file cells, never as upload cells.
        list.forEach {
            it.viewType = 1
        }
        // The next page to load follows the pages of the restored list, not the last folder's.
        mCurrentPage = maxOf(1, (list.size + mPageSize - 1) / mPageSize)
        mAdapter.setList(list)
        // Nothing was cached for this folder, so the first page is fetched.
        if(list.isEmpty()){
            refreshData()
        }
    }

    fun setDirListener(dirClickListener: OnDirClickListener?){
        this.dirClickListener = dirClickListener
    }
    fun setDirJumpListener(dirClickListener: OnDirClickListener?){
        this.dirClickJumpListener = dirClickListener
    }

    /**
     * Taps are debounced to 200 ms. In edit mode a tap toggles selection; otherwise it enters a
     * folder or opens a file.
     */
    override fun onItemClick(): OnItemClickListener {
        return object : ClickUtils.OnDebouncedItemClickListener(200L) {
            override fun onDebouncedItemClickListener(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val t = mAdapter.getItem(position)
                if (editMode) {
                    // Shared-out and received rows cannot be selected; this is the same filter the
                    // checkedCount setter and selectAll use.
                    if (t.is_shared == 1 || t.fid_org != "0") return
                    t.isSelected = !t.isSelected
                    if (t.isSelected) {
                        // Each change goes through the checkedCount setter, which recounts and
                        // notifies selectChangeListener.
                        checkedCount++
                    } else {
                        checkedCount--
                    }
                    mAdapter.notifyItemChanged(position)
                } else {
                    // Rows still uploading ignore taps. Every other tap also launches
                    // loadDirectoryItem on the IO dispatcher before navigation is handled.
                    if (t.viewType == FilePreviewModel.UPLOADING) {
                        return
                    } else {
                        lifecycleScope.launch(Dispatchers.IO) {
                            loadDirectoryItem()
                        }
                    }
                    // With a jump listener, navigation happens in place: the navigation state is
                    // updated, both listeners are told, and the list is cleared for the new
                    // folder.
                    if (dirClickJumpListener != null) {
                        if (t.is_dir == 1) {
                            // A received shared folder becomes the shared root only if none is
                            // open yet, and its fid_org becomes the parent. For example, a row
                            // with fid_org "55" at the top level sets shareFid, fromUid and
                            // readOnly from the row and parentId to "55".
                            if (t.fid_org != "0" && !t.fid_org.isNullOrBlank()) {
                                if (shareFid == "0" || shareFid.isBlank()) {
                                    shareFid = t.fid_org
                                    fromUid = t.from_uid
                                    readOnly = t.read_only
                                }
                                parentId = t.fid_org
                            } else {
                                // For an own folder, isShared is copied from the row only outside
                                // a shared context, and once it is 1 it stays 1 for deeper
                                // folders.
                                if ((shareFid == "0" || shareFid.isBlank()) && isShared != 1) {
                                    isShared = t.is_shared
                                }
                                parentId = t.fid
                            }
                            // Both listeners receive the updated state and the current rows before
                            // the list is cleared, so a caller can keep them for setNewData.
                            dirClickJumpListener!!.onDirClick(
                                t, parentId, t.file_name, mAdapter.data,
                                shareFid, fromUid, readOnly, isShared
                            )
                            dirClickListener?.onDirClick(
                                t, parentId, t.file_name, mAdapter.data,
                                shareFid, fromUid, readOnly, isShared
                            )
                            // The saved per-folder preview mode decides what happens next.
                            // Thumbnail mode reloads here, while any other mode, or no saved mode
                            // (null), is posted to ChangePreviewModeLiveData for the host to act
                            // on.
                            val filePreviewMode = FilePreviewModeHelper.getInstance().getFilePreviewModeModel(parentId)
                            if (filePreviewMode != null) {
                                if (filePreviewMode.mode == "file_preview_mode_thumb") {
                                    startRefresh()
                                } else {
                                    ChangePreviewModeLiveData.get().value = filePreviewMode
                                }
                            } else {
                                ChangePreviewModeLiveData.get().value = filePreviewMode
                            }
                            // Cleared only after the listeners got the old rows, so the grid
                            // starts empty while the new folder loads.
                            mAdapter.setList(arrayListOf())
                        } else {
                            // A plain file opens with this fragment's share context and the parent
                            // folder's read_only flag, defaulting to 0.
                            FileOpenUtils.openFile(
                                context, t, shareFid, fromUid, isShared,
                                dirClickJumpListener?.currParentFileModel?.read_only ?: 0, childFragmentManager
                            )
                        }
                    } else {
                        // Without a jump listener, the file opens with the row's own share fields
                        // (fid_org, from_uid, is_shared) instead of the fragment's.
                        dirClickListener?.onDirClick(
                            t, parentId, t.file_name, mAdapter.data,
                            shareFid, fromUid, readOnly, isShared
                        )
                        FileOpenUtils.openFile(context, t, t.fid_org, t.from_uid, t.is_shared,
                            dirClickJumpListener?.currParentFileModel?.read_only ?: 0, childFragmentManager)
                    }
                }
            }
        }
    }

    fun getFileData() : MutableList<FilePreviewModel>{
        return  mAdapter.data
    }

    /**
     * A long press opens the more-actions dialog for the row with the fragment's current share
     * context and the parent folder's read_only flag. It returns true so the press is consumed and
     * no click follows.
     */
    override fun onLongClick(): OnItemLongClickListener {
        return OnItemLongClickListener { adapter, view, position ->
            val t = mAdapter.getItem(position)
            if(parentId == "0") {
                FileMoreActionFragment.newInstance(t, shareFid = shareFid, fromUid = fromUid, isShare = isShared,
                    parentFileModel = dirClickJumpListener?.currParentFileModel,
                    parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0).show(childFragmentManager,
                    FileMoreActionFragment::class.java.simpleName)
            }else if (CommonUtils.isSharedFile(t.fid_org)) {
                FileMoreActionFragment.newInstance(t, shareFid = shareFid, fromUid = fromUid, isShare = isShared,
                    parentFileModel = dirClickJumpListener?.currParentFileModel,
                    parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0).show(childFragmentManager,
                    FileMoreActionFragment::class.java.simpleName)
            } else{
                FileMoreActionFragment.newInstance(t, shareFid = shareFid, fromUid = fromUid, isShare = isShared,
                    parentFileModel = dirClickJumpListener?.currParentFileModel,
                    parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0).show(childFragmentManager,
                    FileMoreActionFragment::class.java.simpleName)
            }
        return@OnItemLongClickListener true
        }
    }

    /**
     * Returns every row whose isSelected flag is set, in list order.
     */
    fun getSelectFiles() : ArrayList<FilePreviewModel> {
        return mAdapter.data.filter { it.isSelected }.toMutableList() as ArrayList<FilePreviewModel>
    }

    /**
     * Handles only the ivAction button registered in addOnItemClickViews; it does nothing in edit
     * mode or for a missing item.
     */
    override fun onItemChildClick(): OnItemChildClickListener {
        return OnItemChildClickListener { adapter, view, position ->
            if (editMode) return@OnItemChildClickListener
            val t = mAdapter.getItem(position) ?: return@OnItemChildClickListener
            if (view.id == R.id.ivAction) {
                // An uploadStatus of 0 marks a normal server row. At the top level the dialog gets
                // the row's own share fields, and deeper down it gets the fragment's current share
                // context.
                if (t.uploadStatus == 0) {
                    if (parentId == "0") {
                        FileMoreActionFragment.newInstance(
                            t, shareFid = t.fid_org, fromUid = t.from_uid, isShare = t.is_shared,
                            parentFileModel = dirClickJumpListener?.currParentFileModel,
                            parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                        )
                            .show(
                                childFragmentManager,
                                FileMoreActionFragment::class.java.simpleName
                            )
                    } else {
                        FileMoreActionFragment.newInstance(
                            t, shareFid = shareFid, fromUid = fromUid, isShare = t.is_shared,
                            parentFileModel = dirClickJumpListener?.currParentFileModel,
                            parentReadOnly = dirClickJumpListener?.currParentFileModel?.read_only ?: 0
                        )
                            .show(
                                childFragmentManager,
                                FileMoreActionFragment::class.java.simpleName
                            )
                    }
                } else {
                    // Rows with any upload status open the upload dialog instead. Cancelling goes
                    // to the upload binder by path and parent, and nothing happens while the
                    // binder is null.
                    val uploadActionFragment = UploadActionFragment.newInstance(t, parentId)
                    uploadActionFragment.setListener {
                        uploadBinder?.cancelUpload(t.path, parentId)
                    }
                    uploadActionFragment.show(childFragmentManager, UploadActionFragment::class.java.simpleName)
                }
            }
        }
    }

    /**
     * Switches to another folder and reloads from scratch; readOnly and isShared keep their
     * current values.
     */
    fun refreshFile(parentId: String, shareFid: String, fromUid: String) {
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        mAdapter?.setList(arrayListOf())
        startRefresh()
    }

    /**
     * Reloads only when the key actually changes, so choosing the current sort again costs no
     * request.
     */
    fun changeOrder(order : String){
        if (this.order != order) {
            this.order = order
            startRefresh()
        }
    }

    fun getCurrShareFid() : String{
        return shareFid
    }

    fun getCurrFromUid() : String ?{
        return fromUid
    }

    fun getCurrParentId(): String {
        return parentId
    }

    private var uploadService: UploadService ?= null
    private var uploadBinder: UploadService.UploadBinder ?= null
    /**
     * Set on connection and checked in onDestroy before the listener is unregistered and the
     * service unbound.
     */
    private var isUploadBind = false

    /**
     * Each callback locates the upload row by path and parent, changes its uploadStatus (1
     * started, 2 progress, 6 waiting, 4 failed, 3 success) and posts a redraw of that position.
     */
    private val uploadListener = object : UploadService.UploadListener {
        override fun onStart(path : String?, parentId: String?, customParam: HashMap<String, Any>?) {
            findItem(path, parentId)?.let {
                it.second.uploadStatus = 1
                val thumb = customParam?.get("thumb")
                // The thumbnail is taken only when the custom parameter is a String; any other
                // type clears it.
                it.second.thumb = if (thumb is String) thumb else null
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            } ?: handle.post {
                // The task is not listed yet: insert it at the top
                UploadFileHelper.getInstance().findUploadTask(path ?: "", parentId ?: "")?.let {
                    val thumb = customParam?.get("thumb")
                    // The new row is inserted at the top as an uploading row with upload status 1
                    // (started) from the FilePreviewModel constructor argument.
                    mAdapter.addData(0, FilePreviewModel(it, 1,
                            if (thumb is String) thumb else null ))
                    // A first upload into an empty folder must hide the empty placeholder, and the
                    // grid scrolls up so the new row is visible.
                    hideEmptyView()
                    mRecyclerView.scrollToPosition(0)
                }
            }
        }

        // Replaces the row's thumbnail once the service produces one, keeping the status at 1
        // (started).
        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
            findItem(path, parentId)?.let {
                it.second.uploadStatus = 1
                it.second.thumb = thumb
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

        // uploadingSize is in bytes; the uploading cell divides it by 1000 before drawing the
        // progress.
        override fun onProgress(uploadSize : Long,path : String?, parentId: String?) {
            findItem(path, parentId)?.let {
                it.second.uploadingSize = uploadSize
                it.second.uploadStatus = 2
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

        override fun onWaiting(path: String?, parentId: String?) {
            findItem(path, parentId)?.let {
                it.second.uploadStatus = 6
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

        override fun onPause(path: String?, parentId: String?) {
        }

        // The message is not shown here; the row only switches to the failed look (status 4).
        override fun onFailed(path: String?, parentId: String?, msg: String) {
            findItem(path, parentId)?.let {
                it.second.uploadStatus = 4
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

        override fun onUploadSuccess(path: String, parentId: String) {
            findItem(path, parentId)?.let {
                it.second.uploadStatus = 3
                handle.post {
                    mAdapter.notifyItemChanged(it.first)
                }
            }
        }

        // Cancelling removes the row outright rather than changing its status.
        override fun onCancel(path: String?, parentId: String?) {
            findItem(path, parentId)?.let {
                handle.post {
                    mAdapter.remove(it.first)
                }
            }
        }
    }

    /**
     * A disconnect only drops the binder. isUploadBind stays true, so onDestroy still unregisters
     * and unbinds.
     */
    private val uploadServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            uploadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isUploadBind = true
            // A binder of another type leaves uploadBinder and uploadService null, and no listener
            // is registered.
            uploadBinder = service as? UploadService.UploadBinder
            uploadService = uploadBinder?.getService()
            uploadService?.registerUploadListener(uploadListener)
        }
    }

    /**
     * Download callbacks set downloadStatus on the row with the same fid: 8 waiting, 4 started, 1
     * complete, 0 deleted. initHolder hides the badge for 0, shows it complete for 1, and shows it
     * downloading for any other value.
     */
    private val downloadListener = object : DownloadService.DownloadListener{
        override fun onStartLoading(fid: String) {
        }

        override fun onWaiting(fid: String) {
            findItemByFid(fid)?.let {
                it.second.downloadStatus = 8
                mAdapter.notifyItemChanged(it.first)
            }
        }

        override fun onStart(fid: String, path: String) {
            findItemByFid(fid)?.let {
                // Quality comes from the offline record found by path and file name; it is null
                // when no record exists.
                val downloadFile = OfflineFileHelper.getInstance().findOfflineFile(path, it.second
                    .file_name)
                it.second.downloadStatus = 4
                it.second.quality = downloadFile?.quality
                mAdapter.notifyItemChanged(it.first)
            }
        }

        override fun onProgress(fid: String, downloadSize: Long, totalSize: Long, speed: String) {
        }

        override fun onFailed(fid: String, msg: String) {
        }

        override fun onComplete(fid: String) {
            findItemByFid(fid)?.let {
                it.second.downloadStatus = 1
                mAdapter.notifyItemChanged(it.first)
            }
        }

        override fun onPause(fid: String) {
        }

        override fun onDelete(fid: String) {
            findItemByFid(fid)?.let {
                it.second.downloadStatus = 0
                mAdapter.notifyItemChanged(it.first)
            }
        }

    }

    private val downloadServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            downloadBinder = null
        }


        // The connection registers the listener straight away, so status changes start arriving
        // once the service is bound.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isDownloadBind = true
            downloadBinder = service as? DownloadService.DownloadBinder
            downloadService = downloadBinder?.service
            downloadService?.registerDownloadListener(downloadListener)
        }
    }

    /**
     * The EventBus subscribers for refresh, upload success and delete all reload from the first
     * page on the main thread.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeChanged(event: ThemeModeEvent) {
        // A theme change redraws every row, since text colours are chosen in initHolder from the
        // night-mode setting.
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFileStatus(event: RefreshFileStatusEvent){
        // Clears the download badge of the first row with the event's fid. The return leaves the
        // whole function, because forEachIndexed is inline.
        mAdapter.data.forEachIndexed { index, model ->
            if(model.fid == event.fid){
                model.downloadStatus = 0
                mAdapter.notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Selects only the selectable rows that are not yet selected, so the count stays exact when
     * some were already checked. Each increment fires the setter's callback.
     */
    fun selectAll() {
        if (mAdapter != null) {
            mAdapter.data.forEach {
                if (it.is_shared == 0 && it.fid_org == "0") {
                    if (!it.isSelected) {
                        it.isSelected = true
                        checkedCount++
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears every row, including unselectable ones, then sets the count once, which sends a
     * single selectChange(0, n).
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
     * Turning edit mode on or off leaves row selection as it is. Every row is rebound to switch
     * between checkboxes and action buttons.
     */
    fun setEditMode(editMode: Boolean) {
        if (mAdapter != null) {
            this.editMode = editMode
            setRefreshViewEnable(!editMode)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Loading a first page, whether by refresh or by navigation, tells the host to leave edit
     * mode.
     */
    override fun onLoadComplete() {
        if(mCurrentPage == 1)
            fileListListener?.setEditMode(false)
    }

    override fun isEnableRefresh(): Boolean {
        return !editMode
    }

    override fun needLoadLocal(): Boolean {
        return true
    }
    override fun isNeedShowNoInternet(): Boolean {
        return true
    }
    override fun enableMultiAdapter(): Boolean {
        return true
    }
    override fun isUseDiffUtil(): Boolean {
        return true
    }

    /**
     * False makes the base fragment use a grid, with the span from gridLayoutSpan.
     */
    override fun isVerticalLayout(): Boolean {
        return false
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    /**
     * Uses 8 as the grid inset; the diff callback lets list updates animate only the rows that
     * changed.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(GridInsetDecoration(8, 0, true))
        mAdapter.setDiffCallback(FileListDiffCallback())
    }

    /**
     * One column per 120 dp, with a minimum of three. For example, 360 dp gives 3 and sets
     * mPageSize to 30, 480 dp gives 4, and 300 dp gives 2, so 3 is returned and mPageSize is left
     * unchanged.
     */
    override fun gridLayoutSpan(): Int {
        val span = CommonUtils.getScreenWidthDP() / 120
        if (span < 3) {
            return 3
        } else {
            mPageSize = 30
        }
        return span
    }

    override fun initEmptyText(): String {
        return "NO FILE"
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_file_preview_item
    }

    /**
     * The value picks the layout registered in registerItemType: 1 for a file cell, 2 for an
     * uploading cell.
     */
    override fun initItemType(t: FilePreviewModel): Int {
        return t.viewType
    }

    /**
     * Reads the navigation state from the arguments; missing keys fall back to "0" or 0. It also
     * wires the LiveData observers, which are scoped to this fragment.
     */
    override fun getBundle(bundle: Bundle?) {
        mClass = FilePreviewModel::class.java
        mPageClass = FileListResponse::class.java
        parentId = bundle?.getString("parent_id") ?: "0"
        shareFid = bundle?.getString("fid") ?: "0"
        fromUid = bundle?.getString("from_uid")
        isShared = bundle?.getInt("isShared") ?: 0
        readOnly = bundle?.getInt("readOnly") ?: 0
        RefreshFileListLiveData.get().observeInFragment(this) {
            startRefresh()
        }

        // Reloads only when the changed folder is the one on screen.
        RefreshFileLiveData.get().observeInFragment(this) {
            if (it == parentId) {
                startRefresh()
            }
        }

        // The book progress, IMDb bind and unbind updates run on the IO dispatcher, and only once
        // the adapter exists.
        BookProgressLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateBookProgress(it)
                }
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

        VideoThumbLiveData.get().observeInFragment(this){ pair ->
            if(mAdapter != null){
                // The id is matched against fid for own rows and against fid_org for received
                // rows; only the first match gets the new thumbnail and a redraw.
                val index = mAdapter.data.indexOfFirst { if (it.fid_org == "0") it.fid == pair.first else it.fid_org == pair.first }
                if(index != -1) {
                    mAdapter.getItem(index).thumb = pair.second
                    mAdapter.notifyItemChanged(index) }
            }
        }

        // Video progress updates run on the IO dispatcher without the adapter check used by the
        // other observers.
        VideoProgressLiveData.get().observeInFragment(this){
            lifecycleScope.launch(Dispatchers.IO) {
                updateVideoProgress(it)
            }
        }

        MarkWatchLiveData.get().observeInFragment(this){
            if(mAdapter != null) {
                val data = arrayListOf<Int>()
                lifecycleScope.launch(Dispatchers.IO) {
                    updateMarkWatch(it, data)
                }
            }
        }
    }

    /**
     * Reads all download records once and derives each row's badge status from them.
     */
    private fun initDownloadFile(data: List<FilePreviewModel>) {
        val downloadFiles = DownloadFileHelper.getInstance().allDownloadFiles()
        data.forEach {
            it.downloadStatus = downloadFileStatus(it, downloadFiles)
        }
    }

    /**
     * Uses the first record with the same fid. If its local file still exists, the record's status
     * is returned; otherwise the record is deleted and 0 is returned. Example: a record whose file
     * was removed by hand yields 0 and disappears.
     */
    private fun downloadFileStatus(item: FilePreviewModel, downloadFiles: List<DownloadFile>): Int {
        var status = 0
        for (downloadFile in downloadFiles) {
            if (downloadFile.fid == item.fid) {
                val file = File(downloadFile.localPath + File.separator + downloadFile.fileName)
                if (file.exists()) {
                    status = downloadFile.status
                } else{
                    // The local copy is gone: drop the stale download record
                    DownloadFileHelper.getInstance().deleteByFidAndPath(downloadFile.fid, downloadFile.localPath)
                }
                // Only one record per fid is ever considered.
                break
            }
        }
        return status
    }

    /**
     * In "Independent" sort mode each folder keeps its own sort; otherwise the global "file_order"
     * preference applies, defaulting to "update_desc". postValue hands the key to observers on the
     * main thread.
     */
    override fun doBeforeRequest() {
        order = if (SettingManager.getSortMode() == "Independent") {
            FileSortHelper.getInstance().getFileSort(parentId)
        } else {
            SPStaticUtils.getString("file_order", "update_desc")
        }
        CurrFileSortLiveData.get().postValue(order)
    }

    /**
     * Fills the download badges, forces every row to the file-cell type, and passes the page with
     * its parent id to fileListListener, for the first page and for later pages alike.
     */
    override fun doSomethingWithData(data: MutableList<FilePreviewModel>) {
        initDownloadFile(data)
        if(mCurrentPage == 1){
            val uploadFiles = arrayListOf<FilePreviewModel>()
            data.forEach {
                it.viewType = 1
            }
            data.addAll(0, uploadFiles)
            fileListListener?.onFileUpdate(parentId, data)
        }else{
            data.forEach {
                it.viewType = 1
            }
            fileListListener?.onFileUpdate(parentId, data)
        }
    }

    override fun getData(t: FileListResponse): MutableList<FilePreviewModel> {
        return t.file_list
    }

    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
        adapter.addChildClickViewIds(R.id.ivAction)
    }

    /**
     * View type 1 uses the file preview cell and view type 2 the uploading cell; initHolder binds
     * each type in its own branch.
     */
    override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<FilePreviewModel>) {
        multiTypeDelegate.addItemType(1, R.layout.adapter_file_preview_item)
        multiTypeDelegate.addItemType(2, R.layout.adapter_file_table_uploading_item)
    }

    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
        when (item.viewType) {
            1 -> {
                val clThumb = helper.getView<ConstraintLayout>(R.id.clThumb)
                val ivIcon = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivIcon)
                val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
                val tvName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvName)
                val linearLayout = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.linearLayout)
                val llAction = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.llAction)
                val ivSharedStatus = helper.getView<ImageView>(R.id.ivStatue)
                val ivThumb = helper.getView<ImageView>(R.id.ivThumb)
                val viewBg = helper.getView<View>(R.id.viewBg)
                val audioListView = helper.getView<AudioListView>(com.topspeed.febbox.R.id.audioListView)

                // In edit mode, rows that cannot be selected get the viewBg overlay and no
                // checkbox, which matches the selection filter used by taps and selectAll.
                if (editMode) {
                    gone(llAction)
                    visible(ivSelected)
                    ivSelected.isSelected = item.isSelected
                    linearLayout.isSelected = item.isSelected
                    if (item.is_shared == 1 || item.fid_org != "0") {
                        visible(viewBg)
                        gone(ivSelected)
                    } else {
                        gone(viewBg)
                        visible(ivSelected)
                    }
                } else {
                    gone(viewBg)
                    visible(llAction)
                    gone(ivSelected)
                    linearLayout.isSelected = false
                }
                // A value above -1 draws the row as an audio list from its thumbnail. Otherwise
                // pictures and videos show their thumbnail, and other files show a type icon.
                if (item.is_music_list > -1) {
                    gone(ivIcon)
                    gone(clThumb)
                    visible(audioListView)
                    audioListView.setData(item.thumb, item.is_music_list)
                } else {
                    gone(audioListView)
                    if (CommonUtils.isPicFile(item.file_name) || CommonUtils.isVideoFile(item.file_name)) {
                        gone(ivIcon)
                        visible(clThumb)
                        GlideUtils.load(context, item.thumb, ivThumb)
                    } else {
                        gone(clThumb)
                        visible(ivIcon)
                        GlideUtils.load(context, CommonUtils.getFileIcon(item), ivIcon)
                    }
                }
                // The badge shows shared-out, received read-only or received editable, and is
                // hidden for plain own files.
                if (item.is_shared == 1) {
                    visible(ivSharedStatus)
                    ivSharedStatus.setImageResource(R.mipmap.ic_shared_status)
                } else if (item.fid_org != "0") {
                    visible(ivSharedStatus)
                    if (item.read_only == 1) {
                        ivSharedStatus.setImageResource(R.mipmap.ic_receive_status)
                    } else {
                        ivSharedStatus.setImageResource(R.mipmap.ic_receive_edit_status)
                    }
                } else {
                    gone(ivSharedStatus)
                }
                val viewCircle = helper.getView<View>(R.id.viewCircle)
                // The dot is shown only when the file changed after it was last read. For example,
                // update_time 200 against last_time 150 shows it, and 150 against 200 hides it.
                if (item.book_progress != null) {
                    visible(viewCircle)
                    if (item.update_time > item.book_progress!!.last_time) visible(viewCircle)
                    else gone(viewCircle)
                } else {
                    gone(viewCircle)
                }
                val ivDownload = helper.getView<DownloadStatusView>(com.topspeed.febbox.R.id.ivDownload)
                // 0 hides the badge, 1 shows it as complete, and any other status (4, 8) shows it
                // as downloading.
                when (item.downloadStatus) {
                    0 -> {
                        gone(ivDownload)
                    }
                    1 -> {
                        visible(ivDownload)
                        ivDownload.setDownloadComplete()
                    }
                    else -> {
                        visible(ivDownload)
                        ivDownload.setDownloading()
                    }
                }
                val color = if (SettingManager.isNightMode()) {
                    R.color.main_text_color
                } else {
                    R.color.main_text_color_white
                }
                // Favourite files get an icon before the name, followed by a space; both variants
                // use size 13 and the same colour.
                if (item.is_collect != 0) {
                    SpanUtils.with(tvName).appendImage(R.mipmap.ic_collect_file, SpanUtils.ALIGN_BASELINE)
                        .addText(" ${item.file_name}", 13, color)
                        .create()
                } else {
                    SpanUtils.with(tvName).addText(item.file_name, 13, color).create()
                }
                val llProgress = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.llProgress)
                val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                val tvPlayTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvPlayTime)
                // Video and music rows show playback progress; other files fall through to book
                // progress.
                if (CommonUtils.isVideoFile(item.file_name) || CommonUtils.isMusicFile(item.file_name)) {
                    if (item.video_progress != null) {
                        visible(llProgress)
                        // Seconds of 0 without the over flag means playback never really started:
                        // the progress strip stays visible but empty.
                        if (item.video_progress!!.seconds == 0 && item.video_progress!!.over != 1) {
                            gone(ivProgress)
                            ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                            gone(tvProgress)
                            gone(tvPlayTime)
                        } else {
                            visible(ivProgress)
                            if (CommonUtils.isVideoComplete(
                                    item.video_progress!!.seconds,
                                    item.video_progress!!.runtime
                                    , item.video_progress!!.over
                                )
                            ) {
                                gone(tvProgress)
                                ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                                // last_time is multiplied by 1000 before formatting, turning
                                // seconds into milliseconds.
                                tvPlayTime.text = TimeUtils.formatPlayTime(item.video_progress!!.last_time * 1000)
                                visible(tvPlayTime)
                            } else {
                                // Without a runtime no percentage can be computed, so only the
                                // resume icon is drawn.
                                if (item.video_progress!!.runtime == 0) {
                                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                    gone(tvPlayTime)
                                    gone(tvProgress)
                                } else {
                                    val percent =
                                        TimeUtils.calPercent(item.video_progress!!.seconds, item.video_progress!!.runtime)
                                    // A percent string of "0" is shown as "1%", so a started item
                                    // never reads 0%.
                                    if (percent != "0") {
                                        visible(tvProgress)
                                        tvProgress.text = "${percent}%"
                                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                        tvPlayTime.text = TimeUtils.formatPlayTime(item.video_progress!!.last_time * 1000)
                                        visible(tvPlayTime)
                                    } else {
                                        visible(tvProgress)
                                        tvProgress.text = "1%"
                                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                        tvPlayTime.text = TimeUtils.formatPlayTime(item.video_progress!!.last_time * 1000)
                                        visible(tvPlayTime)
                                    }
                                }
                            }
                        }
                    } else {
                        ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                        gone(ivProgress)
                        gone(llProgress)
                    }
                } else {
                    if (item.book_progress != null) {
                        visible(llProgress)
                        gone(ivProgress)
                        visible(tvProgress)
                        visible(tvPlayTime)
                        // Book progress is a comma-separated string; the first field is the
                        // position and the third is the total. For example, "120,5,480" gives
                        // calPercent(120, 480), and fewer than three fields leaves the texts
                        // unset.
                        val progressArray = item.book_progress!!.progress?.split(",")
                        if (progressArray?.size ?: 0 >= 3) {
                            val percent = TimeUtils.calPercent(progressArray!![0].toInt(), progressArray[2].toInt())
                            tvPlayTime.text = TimeUtils.formatAgoTime(item.book_progress!!.last_time * 1000)
                            if (percent != "0") {
                                tvProgress.text = "${percent}%"
                            } else {
                                tvProgress.text = "1%"
                            }
                        }
                    } else {
                        gone(llProgress)
                    }
                }
            }
            2 -> {
                helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
                val ivAction = helper.getView<ImageView>(R.id.ivAction)
                val uploadView = helper.getView<TableUploadingView>(R.id.uploadView)
                val ivIcon = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivIcon)
                // 2 draws progress, 5 paused, 1 starting, 6 waiting (empty progress) and 4 failed.
                when (item.uploadStatus) {
                    2 -> {
                        // Sizes are divided by 1000 so they fit an Int. For example, 5,000,000
                        // bytes with 1,200,000 sent gives setProgress(5000, 1200).
                        uploadView.setProgress((item.file_size / 1000).toInt(), (item.uploadingSize / 1000).toInt())
                    }
                    5 -> {
                        uploadView.setPause()
                    }
                    1 -> {
                        uploadView.setStartLoading()
                    }
                    6 -> {
                        uploadView.setProgress(0, 0)
                    }
                    4 -> {
                        uploadView.setFail()
                    }
                }
                // Picture uploads show the local file itself; other types show an icon from the
                // name and thumbnail.
                if (CommonUtils.isPicFile(item.file_name))
                    GlideUtils.load(context, item.path, ivIcon)
                else
                    GlideUtils.load(context, CommonUtils.getFileIcon(item.file_name, item.thumb), ivIcon)
                if (editMode) {
                    gone(ivAction)
                } else {
                    visible(ivAction)
                }
            }
        }
    }

    /**
     * Unregisters each listener before unbinding, and only for services that actually connected.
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


    /**
     * A regained connection reloads only a list that is still empty; the observer is registered in
     * onFragmentResume and removed in onPause.
     */
    override fun onNetConnected(networkType: NetworkUtils.NetworkType?) {
        if(mAdapter?.data?.size == 0) startRefresh()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        NetStateChangeReceiver.registerObserver(this)
    }

    override fun onPause() {
        super.onPause()
        NetStateChangeReceiver.unRegisterObserver(this)
    }

    override fun onNetDisconnected() {
    }

    /**
     * Builds the argument bundle that getBundle reads; "file_order" is stored, while the order
     * actually used comes from doBeforeRequest.
     */
    companion object {
        fun newInstance(
            parentId: String = "0",
            order: String,
            fid: String = "",
            fromUid: String? = "",
            isShared: Int = 0,
            readOnly: Int = 0
        ): FileTablePreviewFragment {
            val fragment = FileTablePreviewFragment()
            val bundle = Bundle()
            bundle.putString("parent_id", parentId)
            bundle.putString("file_order", order)
            // fid defaults to "", which getBundle keeps as "" because the key exists.
            // getServiceData treats a blank value like "0", so the own-files list is loaded.
            bundle.putString("fid", fid)
            bundle.putString("from_uid", fromUid)
            bundle.putInt("isShared", isShared)
            bundle.putInt("readOnly", readOnly)
            fragment.arguments = bundle
            return fragment
        }
    }
}
