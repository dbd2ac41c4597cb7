/*
 * Shows the user's recently touched files as one paged list in which each group row is followed by
 * the files under it, with sticky date headers drawn over the list. Server pages come in through
 * getServiceData, and getData flattens them into header rows (viewType 1) and file rows (viewType
 * 2). doSomethingWithData then gives every row the date label that the sticky decoration groups
 * by, and initHolder binds the two row kinds. When the page is read from the local cache instead,
 * loadLocalData repeats the same flattening and labelling off the main thread. Clicks send header
 * rows and file rows to different openers, and some of these first query checkFileSub and choose
 * an open mode from its from_dir_is_sub field. The fragment binds the download service for its
 * whole lifetime and reloads on network, refresh and theme events.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshOfflineFileEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.NetStateChangeObserver
import com.soltetec.diskpanda.livedata.FileListLiveData
import com.soltetec.diskpanda.livedata.RefreshRecentLiveData
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.RecentFileModel
import com.soltetec.diskpanda.model.RecentFileResponse2
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.receiver.NetStateChangeReceiver
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.param
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.toJson
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.FileSwitchActivity
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.widget.AudioListView2
import com.soltetec.diskpanda.view.widget.DownloadStatusView
import com.xiaolei.OkhttpCacheInterceptor.Catch.CacheManager
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.net.URLDecoder

/**
 * The base list fragment supplies paging state (mCurrentPage, mPageSize), the adapter, the
 * RecyclerView and the loading views. This class fills its hooks for the recent-files screen and
 * also observes network state while it is resumed.
 */
class RecentFragment : BaseListFragment<FilePreviewModel, RecentFileResponse2>(),
    NetStateChangeObserver {

    /**
     * Kept so the theme handler can remove this exact instance before it adds a rebuilt one. It
     * stays null until initRecyclerView runs, and until then onThemeModeChanged does nothing.
     */
    private var stickyDecoration: StickyDecoration? = null

    /**
     * Set only from downloadServiceConnection. The listener is registered on this instance when
     * the connection comes up and unregistered from it in onDestroy.
     */
    private var downloadService: DownloadService? = null
    private var downloadBinder: DownloadService.DownloadBinder? = null
    /**
     * A single instance for the fragment's lifetime, so the object unregistered in onDestroy is
     * the same one that onServiceConnected registered.
     */
    private val downloadListener: DownloadService.DownloadListener = RecentFragmentDownloadListener()
    /**
     * Becomes true only inside onServiceConnected and is never reset here. onDestroy therefore
     * unbinds only when a connection was actually made.
     */
    private var isDownloadBind = false

    /**
     * Requests the page the base class is currently on. loadLocalData builds its cache key from
     * the same Api.recentFiles call, so the cached copy it reads is for the same page and size.
     */
    override fun getServiceData(): Observable<String> {
        return Api.recentFiles(mCurrentPage, mPageSize).request()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Binding happens on first visibility, not at creation. Registration of the download
        // listener waits until the connection callback delivers the service.
        DownloadService.bind(context, downloadServiceConnection)
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setPadding(0, 0, 0, dp2Px(10))

        val topGroupBg: Int
        val topGroupTextColor: Int
        // The header colours are read from the current night-mode setting only at this moment.
        // onThemeModeChanged repeats the identical palette and builder settings, so a change to
        // the header look has to be made in both places.
        if (SettingManager.isNightMode()) {
            topGroupBg = Color.parseColor("#1C1E24")
            topGroupTextColor = Color.parseColor("#4C505C")
        } else {
            topGroupBg = Color.parseColor("#FFF3F4F4")
            topGroupTextColor = Color.parseColor("#999999")
        }

        // The callback returns the group name for an adapter position. Consecutive rows with equal
        // addTimeFormat strings share one sticky header, so header rows and their file rows both
        // need the label set. getItemOrNull returns null past the end of the data, and the
        // position then gets no group name.
        stickyDecoration = StickyDecoration.Builder.init { position ->
            val recentFileModel = mAdapter.getItemOrNull(position)
            recentFileModel?.addTimeFormat//获取不同的组名
        }.setGroupBackground(topGroupBg)//背景色
            .setGroupTextColor(topGroupTextColor)//字体色
            .setGroupTextSize(dp2Px(13))//字体大小
            .setDivideHeight(0)//头部View之间间隔高度
            .setGroupHeight(dp2Px(28))//Header高度
            .setTextSideMargin(dp2Px(10))//靠左时左边的间隔，靠右时则是右边的间隔
            .build()

        recyclerView.addItemDecoration(stickyDecoration!!)
    }

    /**
     * update_time is in seconds and is multiplied by 1000 to get milliseconds before formatting;
     * for example, 90 becomes 90000. This must run before the rows are shown, because the sticky
     * decoration reads addTimeFormat; loadLocalData calls it before showLocalList.
     */
    override fun doSomethingWithData(list: List<FilePreviewModel>) {
        list.forEach {
            it.addTimeFormat = TimeUtils.formatRecentFileTime(it.update_time * 1000)
        }
    }

    /**
     * Rebuilds the sticky header decoration with the colours of the new theme. Only a decoration
     * that already exists is replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeModeChanged(event: ThemeModeEvent) {
        if (stickyDecoration != null) {
            // The old decoration must be removed first; otherwise both instances stay attached and
            // draw headers on top of each other.
            mRecyclerView.removeItemDecoration(stickyDecoration!!)

            val topGroupBg: Int
            val topGroupTextColor: Int
            if (SettingManager.isNightMode()) {
                topGroupBg = Color.parseColor("#1C1E24")
                topGroupTextColor = Color.parseColor("#4C505C")
            } else {
                topGroupBg = Color.parseColor("#FFF3F4F4")
                topGroupTextColor = Color.parseColor("#999999")
            }
            stickyDecoration = StickyDecoration.Builder.init { position ->
                val recentFileModel = mAdapter.getItemOrNull(position)
                recentFileModel?.addTimeFormat//获取不同的组名
            }.setGroupBackground(topGroupBg)//背景色
                .setGroupTextColor(topGroupTextColor)//字体色
                .setGroupTextSize(dp2Px(13))//字体大小
                .setDivideHeight(0)//头部View之间间隔高度
                .setGroupHeight(dp2Px(28))//Header高度
                .setTextSideMargin(dp2Px(10))//靠左时左边的间隔，靠右时则是右边的间隔
                .build()
            mRecyclerView.addItemDecoration(stickyDecoration!!)

            // Rebinds every row so that initHolder applies the night-mode text colours and
            // backgrounds again.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens a file row that is not shared. It first asks checkFileSub about the file, then loads
     * the neighbouring files of that fid, publishes them, and only then opens the file with a mode
     * chosen from the first answer.
     */
    private fun getFileList(fid: String, recentFileModel: FilePreviewModel) {
        // Keeps "0" if the check fails before flatMap runs. Otherwise flatMap sets it before the
        // list request emits, so the value is already in place when the success callback reads it.
        var subFile = "0"
        val checkFileSubApiModel = Api.checkFileSub(fid, "0")
            .request()
            .compose(
                RxUtils.rxTranslate2Bean(
                    HashMap::class.java
                )
            )
        val observable = checkFileSubApiModel
            .flatMap { hashMap ->
                subFile = "${hashMap["from_dir_is_sub"]}"
                val httpRequest = HttpRequest.post("file_slide_list")
                // The sort order comes from the saved "file_order" preference and falls back to
                // "update_desc" when nothing is stored.
                val localOrder = SPStaticUtils.getString(
                    "file_order",
                    "update_desc"
                )
                // The list asks for files on both sides of this fid (slide_type "both"), with
                // pagelimit 2. share_fid and from_uid are sent as null, because this path is only
                // taken for rows whose share_fid is "0" or blank.
                httpRequest.param("order", localOrder)
                    .param("slide_type", "both")
                    .param("fid", fid)
                    .param("pagelimit", 2)
                    .param("share_fid", null)
                    .param("from_uid", null)
                    .asRequest()
                    .compose(
                        RxUtils.rxTranslate2List(
                            FilePreviewModel::class.java
                        )
                    )
            }
            .compose(RxUtils.rxSchedulerHelper())
        observable
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo({
                // On failure the loading view is hidden and the error message is shown; nothing is
                // opened.
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }) {
                hideLoadingView()
                // The fetched list is published to FileListLiveData before openFile is called, so
                // the list is already set when the file is opened.
                FileListLiveData.get().value = it
                // Any non-blank value other than "0" selects mode 1. A missing key gives "null",
                // which also selects mode 1. A value of "0" or a blank value opens with mode 0.
                if (subFile != "0" && !subFile.isBlank()) {
                    FileOpenUtils.openFile(
                        context,
                        recentFileModel,
                        "",
                        "",
                        1,
                        fragmentManager = childFragmentManager
                    )
                } else {
                    FileOpenUtils.openFile(
                        context,
                        recentFileModel,
                        "",
                        "",
                        0,
                        fragmentManager = childFragmentManager
                    )
                }
            }
    }

    /**
     * A long press on any row opens DirectoryThroughActivity with the row's id, name, path and
     * sharing fields. The last argument is always true on this path.
     */
    override fun onLongClick(): OnItemLongClickListener? {
        return OnItemLongClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
            DirectoryThroughActivity.start(
                context,
                if (data.fid_org != "0" && !data.fid_org.isNullOrBlank()) {
                    data.fid_org ?: ""
                } else {
                    data.fid ?: ""
                },
                data.file_name ?: "",
                data.path ?: "",
                data.share_fid,
                data.from_uid,
                data.read_only,
                data.is_shared,
                true
            )
            // Returning true marks the long press as handled.
            true
        }
    }

    /**
     * Dispatches a tap by row kind: header rows are handled here, and file rows go to onClickItem.
     * Rows with any other viewType do nothing when tapped.
     */
    override fun onItemClick(): OnItemClickListener? {
        return OnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
            if (data.viewType == 1) {
                val data1 = mAdapter.getItem(position)
                // A header row that is not a directory is opened directly and needs no server
                // check.
                if (data1.is_dir == 0) {
                    // The fastjson round trip produces a separate FilePreviewModel, so the opener
                    // receives its own object and not the adapter's row.
                    val recentDetailData =
                        JSONObject.parseObject(
                            JSONObject.toJSONString(data1),
                            FilePreviewModel::class.java
                        )

                    // When fid_org is exactly "0", share_fid is passed; otherwise fid_org is
                    // passed as it is, including when it is null or blank.
                    FileOpenUtils.openFile(
                        context,
                        recentDetailData,
                        if (data1.fid_org == "0") data1.share_fid else data1.fid_org,
                        data1.from_uid,
                        fragmentManager = childFragmentManager
                    )
                } else {
                    // A header whose fid is "0" opens the top-level directory, titled with the app
                    // name and with an empty path.
                    if (data1.fid == "0") {
                        DirectoryThroughActivity.start(
                            context,
                            "0",
                            getString(R.string.app_name),
                            ""
                        )
                    } else {
                        // && binds tighter than ||, so this reads as: is_shared is 1, OR fid_org
                        // is set and not "0", OR parent_id is "0", OR share_fid is set and not
                        // "0". Only rows that match none of these go through the server check.
                        if (data1.is_shared == 1 || data1.fid_org != "0" && !data1.fid_org.isNullOrBlank() || data1.parent_id == "0" || data1.share_fid != "0" && !data1.share_fid.isNullOrBlank()) {
                            // is_dir is already non-zero here. A value of 1 opens the row as a
                            // directory, and any other non-zero value falls through to the image
                            // and file handling below.
                            if (data1.is_dir == 1) {
                                val recentDetailData = JSONObject.parseObject(
                                    JSONObject.toJSONString(data1),
                                    FilePreviewModel::class.java
                                )
                                FileOpenUtils.openFile(
                                    context,
                                    recentDetailData,
                                    if (data1.fid_org == "0") data1.share_fid else data1.fid_org,
                                    data1.from_uid,
                                    fragmentManager = childFragmentManager
                                )
                            } else {
                                //单图片显示
                                if (CommonUtils.isPicFile(data1.file_name)) {
                                    val recentDetailData = JSONObject.parseObject(
                                        JSONObject.toJSONString(data1),
                                        FilePreviewModel::class.java
                                    )
                                    // Unlike the openFile branches, the image viewer gets fid_org
                                    // as it is, with no fallback to share_fid.
                                    FileDetailActivity.startSingleImg(
                                        context,
                                        recentDetailData,
                                        data1.fid_org,
                                        data1.from_uid
                                    )
                                } else {
                                    val recentDetailData = JSONObject.parseObject(
                                        JSONObject.toJSONString(data1),
                                        FilePreviewModel::class.java
                                    )
                                    FileOpenUtils.openFile(
                                        context,
                                        recentDetailData,
                                        if (data1.fid_org == "0") data1.share_fid else data1.fid_org,
                                        data1.from_uid,
                                        fragmentManager = childFragmentManager
                                    )
                                }
                            }
                        } else {
                            // For an own directory that is not top level, the open mode is decided
                            // by the server's checkFileSub answer in checkFile.
                            checkFile(
                                data1.fid,
                                JSONObject.parseObject(
                                    JSONObject.toJSONString(data1),
                                    FilePreviewModel::class.java
                                )
                            )
                        }
                    }
                }
            } else if (data.viewType == 2) {
                // File rows have their own dispatch, which depends on is_dir, is_music_list and
                // share_fid.
                onClickItem(data)
            }
        }
    }

    /**
     * Asks checkFileSub about fid and then opens first, either with mode 1 or with openFile's
     * default mode. The loading view is shown while the request is in flight and hidden on either
     * outcome.
     */
    private fun checkFile(
        fid: String,
        first: FilePreviewModel
    ) {
        val checkFileSubApiModel = Api.checkFileSub(fid, "0")
            .request()
            .compose(
                RxUtils.rxTranslate2Bean(
                    HashMap::class.java
                )
            )
        checkFileSubApiModel.transform(this)
            .subscribeTo({
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }) {
                hideLoadingView()
                // This holds the text form of the field even though it is typed Any, and != on it
                // compares by equals. "0" and blank text both use the default mode. Any other
                // text, including "null" for a missing key, uses mode 1.
                val fromDirIsSub: Any = "${it["from_dir_is_sub"]}"
                if (fromDirIsSub != "0") {
                    if (!fromDirIsSub.toString().isBlank()) {
                        FileOpenUtils.openFile(
                            context,
                            first,
                            "",
                            "",
                            1,
                            fragmentManager = childFragmentManager
                        )
                    } else {
                        FileOpenUtils.openFile(
                            context,
                            first,
                            "",
                            "",
                            fragmentManager = childFragmentManager
                        )
                    }
                } else {
                    FileOpenUtils.openFile(
                        context,
                        first,
                        "",
                        "",
                        fragmentManager = childFragmentManager
                    )
                }
            }
    }

    /**
     * Fires only for views registered in addOnItemClickViews, which is just ivAction. It opens the
     * action sheet for the tapped row.
     */
    override fun onItemChildClick(): OnItemChildClickListener? {
        return OnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivAction) {
                val tempModel = mAdapter.getItem(position)
                if (tempModel != null && view.id == R.id.ivAction) {
                    val shareFid = tempModel.share_fid
                    val fidOrg = tempModel.fid_org
                    val fromUid = tempModel.from_uid
                    val model1 = JSONObject.parseObject(
                        JSONObject.toJSONString(tempModel),
                        FilePreviewModel::class.java
                    )

                    // The action sheet gets a copy of the row together with the row's share_fid
                    // and from_uid. fromRecent is true, and the class's simple name is used as the
                    // fragment tag.
                    val fragment = if (shareFid != "0") {
                        if (shareFid == fidOrg) {
                            FileMoreActionFragment.newInstance(
                                fileModel = model1,
                                shareFid = shareFid,
                                fromUid = fromUid,
                                fromRecent = true
                            )
                        } else {
                            FileMoreActionFragment.newInstance(
                                fileModel = model1,
                                shareFid = shareFid,
                                fromUid = fromUid,
                                fromRecent = true
                            )
                        }
                    } else {
                        FileMoreActionFragment.newInstance(
                            fileModel = model1,
                            shareFid = shareFid,
                            fromUid = fromUid,
                            fromRecent = true
                        )
                    }

                    fragment.show(
                        childFragmentManager,
                        FileMoreActionFragment::class.java.simpleName
                    )
                }
            }
        }
    }

    private fun initDownloadFile(list: List<RecentFileModel>) {
        val allDownloadFile = DownloadFileHelper.getInstance().allDownloadFiles()
        list.forEach {
            it.downloadStatus = downloadFileStatus(it, allDownloadFile)
        }
    }

    private fun downloadFileStatus(item: RecentFileModel, download: List<DownloadFile>): Int {
        download.forEach {
            if (it.fid == item.fid) {
                if (File("${it.localPath}${File.separator}${it.fileName}").exists()) {
                    return it.status
                } else {
                    return 0
                }
            }
        }
        return 0
    }

    /**
     * Rebuilds the list from a cached server response when the base class asks for local data.
     * Reading and parsing run on the IO dispatcher, and every UI callback switches back to Main.
     */
    override fun loadLocalData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The cache key is the MD5 of the base URL followed by the URL-decoded JSON of the
                // same page parameters that getServiceData sends. Changing how those parameters
                // are built changes which cache entry is found.
                val requestUrl: String = API.BASE_URL
                val param = Api.recentFiles(mCurrentPage, mPageSize).param()
                val userData =
                    CacheManager.getInstance(
                        context
                    )
                        .getCache(
                            CacheManager.encryptMD5(
                                requestUrl + URLDecoder.decode(param.toJson(), "UTF-8")
                            )
                        )
                // A null or blank cache entry is reported through showNoLocalCache, not as an
                // error.
                if (!userData.isNullOrBlank()) {
                    val response =
                        JSON.parseObject<BaseResponse<*>>(
                            userData, RxUtils.buildType(
                                BaseResponse::class.java, RecentFileResponse2::class.java
                            )
                        )
                    // Only code 1 is treated as success. Any other code shows the local error
                    // state and does not show the cached list.
                    if (response.code == 1) {
                        val data = response.data as RecentFileResponse2
                        val data1: MutableList<FilePreviewModel> = ArrayList()
                        // This is the same flattening that getData performs, and the two copies
                        // must stay in step, or cached and live pages will group and label rows
                        // differently.
                        if (data.file_list != null) {
                            for (item in data.file_list) {
                                if (item.share_fid != "0") {
                                    item.sub_files?.forEach {
                                        it.share_fid = item.share_fid
                                        it.from_uid = item.from_uid
                                        it.viewType = 2
                                        it.update_time = item.update_time
                                    }
                                }
                                val subFiles = ArrayList(
                                    if (item.sub_files == null) {
                                        ArrayList()
                                    } else {
                                        item.sub_files
                                    }
                                )
                                item.sub_files = null
                                item.viewType = 1
                                data1.add(item)
                                data1.addAll(subFiles)
                            }
                        }
                        // Labels are set here, still on IO, because the sticky headers read them
                        // as soon as the list is shown.
                        doSomethingWithData(data1)
                        withContext(Dispatchers.Main) {
                            showLocalList(data1)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            showLocalError()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showNoLocalCache()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showLocalException()
                }
            }
        }
    }

    /**
     * Both refresh events restart loading from the server in the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshFileListEvent) {
        startRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshOfflineFileEvent) {
        startRefresh()
    }

    /**
     * Without this registration, taps on ivAction would not reach onItemChildClick. Both row
     * layouts use the same view id.
     */
    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
        adapter.addChildClickViewIds(
            R.id.ivAction
        )
    }

    /**
     * Flattens each group into its header row followed by its sub files. For example, groups A
     * with files a1 and a2, and B with no files, become [A, a1, a2, B], where A and B have
     * viewType 1 and a1 and a2 have viewType 2. A null file_list gives an empty list.
     */
    override fun getData(model: RecentFileResponse2): List<FilePreviewModel> {
        val data1: MutableList<FilePreviewModel> = ArrayList()
        if (model.file_list != null) {
            for (item in model.file_list) {
                // A null share_fid also differs from "0", so children copy their parent's fields
                // in that case too. Copying update_time puts the children under the same sticky
                // date label as their header.
                if (item.share_fid != "0") {
                    // The other fields copied from the header are share_fid and from_uid, and
                    // viewType 2 is set here only on this path.
                    item.sub_files?.forEach {
                        it.share_fid = item.share_fid
                        it.from_uid = item.from_uid
                        it.viewType = 2
                        it.update_time = item.update_time
                    }
                }
                // The children are copied out before item.sub_files is cleared, so the header row
                // no longer carries them but the flat list still gets them. A null sub_files adds
                // nothing.
                val subFiles = ArrayList(
                    if (item.sub_files == null) {
                        ArrayList()
                    } else {
                        item.sub_files
                    }
                )
                item.sub_files = null
                // viewType is what initItemType returns, so it picks the layout registered in
                // registerItemType.
                item.viewType = 1
                data1.add(item)
                data1.addAll(subFiles)
            }
        }

        return data1
    }

    override fun getBundle(arguments: Bundle) {
        // These classes tell the base list how to parse the row type and the page type.
        mClass = FilePreviewModel::class.java
        mPageClass = RecentFileResponse2::class.java
        // A change on either LiveData reloads the list while the fragment observes it.
        RefreshRecentLiveData.get().observeInFragment(this) {
            startRefresh()
        }
        VideoProgressLiveData.get().observeInFragment(this) {
            startRefresh()
        }
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun enableMultiAdapter(): Boolean {
        return true
    }

    /**
     * Type 1 maps to the group header layout and type 2 to the file layout. The number stored in
     * FilePreviewModel.viewType must match one of these.
     */
    override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<FilePreviewModel>) {
        multiTypeDelegate.addItemType(1, R.layout.adapter_recent_file_title)
        multiTypeDelegate.addItemType(2, R.layout.adapter_recent_file)
    }

    override fun initItemType(model: FilePreviewModel): Int {
        return model.viewType
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_recent_file_item
    }

    override fun isNeedShowNoInternet(): Boolean {
        return true
    }

    override fun isUseDiffUtil(): Boolean {
        return false
    }

    override fun needLoadLocal(): Boolean {
        return true
    }

    /**
     * Binds a header row or a file row by viewType. Holders are recycled, so every view that one
     * branch shows is hidden in the other case. Removing a gone() or visible() call leaves state
     * from a previously bound row.
     */
    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
        if (item.viewType == 1) {
            val view1 = helper.getView<ImageView>(R.id.ivType)
            val ivAction = helper.getView<ImageView>(R.id.ivAction)
            val tvFileName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFileName)
            val tvPath = helper.getView<TextView>(com.topspeed.febbox.R.id.tvPath)

            // Shared rows and rows with a usable fid_org get the share icon; all other header rows
            // get the directory icon.
            if (item.is_shared == 1) {
                view1.setImageResource(R.mipmap.ic_share_file)
            } else {
                if (item.fid_org != "0") {
                    if (!item.fid_org.isNullOrBlank()) {
                        view1.setImageResource(R.mipmap.ic_share_file)
                    } else {
                        view1.setImageResource(R.mipmap.ic_file_directory)
                    }
                } else {
                    view1.setImageResource(R.mipmap.ic_file_directory)
                }
            }
            // The top-level header has no action button and no path, and its name is the app name.
            if (item.fid.equals("0")) {
                ivAction.gone()
                tvPath.gone()
                tvFileName.text = getString(R.string.app_name)
            } else {
                ivAction.visible()
                tvPath.visible()
                tvFileName.text = item.file_name
                tvPath.text = CommonUtils.getFilePathFormat(item.path)
            }
        } else if (item.viewType == 2) {
            val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
            val tvTimeSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTimeSize)
            val view1 = helper.getView<ImageView>(R.id.ivType)
            val view = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivImage)
            val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
            val ivAction = helper.getView<ImageView>(R.id.ivAction)
            val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
            val viewBg = helper.getView<View>(R.id.viewBg)
            val flMark = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark)
            val audioListView2 = helper.getView<AudioListView2>(com.topspeed.febbox.R.id.audioListView)
            // Any is_music_list value other than -1 shows the audio strip, fed with the thumb
            // value.
            if (item.is_music_list != -1) {
                audioListView2.visible()
                audioListView2.setData(item.thumb)
            } else {
                audioListView2.gone()
            }

            // The remark badge is shown only for a non-blank remark, and its text colour follows
            // the current night mode.
            if (!item.remark.isNullOrBlank()) {
                flMark.visible()
                val tvMark = helper.getView<TextView>(com.topspeed.febbox.R.id.tvMark)
                if (SettingManager.isNightMode()) {
                    tvMark.textColor(R.color.action_text_color)
                } else {
                    tvMark.textColor(R.color.action_text_color_white)
                }
                helper.setText(com.topspeed.febbox.R.id.tvMark, item.remark)
            } else {
                flMark.gone()
            }

            // These are reset on every bind, so a recycled holder never keeps a background or
            // selected state from another row.
            viewBg.gone()
            ivAction.visible()
            constraintLayout.isSelected = false
            tvFilename.text = item.file_name
            // For files the subtitle depends on is_music_list. With -1 it reads "time · size".
            // With 3 it reads "3 audios · time", and with 1 it reads "1 audio · time"; the count
            // is put into the template first and %s then takes the time. For any other value the
            // single %s shows only the time. Directories show only the time.
            if (item.is_dir == 0) {
                if (item.is_music_list == -1) {
                    tvTimeSize.text = String.format(
                        "%s · %s",
                        TimeUtils.formatFileTime(item.update_time * 1000),
                        FileUtils.byte2FitMemorySize(item.file_size)
                    )
                } else if (item.is_music_list > 0) {
                    tvTimeSize.text = String.format(
                        "${item.is_music_list} ${if (item.is_music_list == 1) "audio" else "audios"} · %s",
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

            val imgCollect = helper.getView<ImageView>(R.id.ivCollect)
            if (item.is_collect != 0) {
                imgCollect.visible()
            } else {
                imgCollect.gone()
            }
            val thumb = item.thumb

            // The large image view is used only for image or video files with a non-blank thumb
            // that are not music lists. Every other case loads the file icon into the small icon
            // view instead.
            if ((CommonUtils.isPicFile(item.file_name) || CommonUtils.isVideoFile(
                    item.file_name
                )) && !thumb.isNullOrBlank()
                && item.is_music_list == -1) {
                GlideUtils.load(
                    context,
                    CommonUtils.getFileIcon(item),
                    view,
                    CommonUtils.getFilePlaceHolder(item)
                )
                view.visible()
                view1.gone()
            } else {
                view.gone()
                GlideUtils.load(
                    context,
                    CommonUtils.getFileIcon(item),
                    view1,
                    CommonUtils.getFilePlaceHolder(item)
                )
                // For music lists the small icon is hidden too, and the audio strip shown above
                // takes its place.
                if (item.is_music_list != -1) {
                    view1.gone()
                } else {
                    view1.visible()
                }
            }

            // The status badge shows the shared icon, or, for rows whose fid_org is not "0", a
            // received icon that depends on read_only. All other rows hide the badge.
            if (item.is_shared == 1) {
                ivStatue.visible()
                ivStatue.setImageResource(R.mipmap.ic_shared_status)
            } else {
                if (item.fid_org != "0") {
                    ivStatue.visible()
                    if (item.read_only == 1) {
                        ivStatue.setImageResource(R.mipmap.ic_receive_status)
                    } else {
                        ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                    }
                } else {
                    ivStatue.gone()
                }
            }

            val downloadStatusView = helper.getView<DownloadStatusView>(com.topspeed.febbox.R.id.ivDownload)
            val tvQuality = helper.getView<TextView>(R.id.tvQuality)
            // Status 0 hides the download marker. Status 1 shows it as complete. Any other value
            // shows it as downloading. The quality tag appears only for video files with a
            // non-blank quality.
            when (item.downloadStatus) {
                0 -> {
                    downloadStatusView.gone()
                    tvQuality.gone()
                }
                1 -> {
                    downloadStatusView.visible()
                    downloadStatusView.setDownloadComplete()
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
                    downloadStatusView.visible()
                    downloadStatusView.setDownloading()
                }
            }

            val llVideoInfo = helper.getView<LinearLayout>(R.id.llVideoInfo)
            // The duration and progress block is shown only for video or music files whose runtime
            // is non-zero. runtime is multiplied by 1000 before formatting.
            if (CommonUtils.isVideoFile(item.file_name) || CommonUtils.isMusicFile(item.file_name)) {
                if (item.runtime != 0L) {
                    llVideoInfo.visible()
                    val llProgress = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.llProgress)

                    val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                    val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                    val tvDuration = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDuration)
                    val tvVideoQuality = helper.getView<TextView>(com.topspeed.febbox.R.id.tvVideoQuality)
                    val tvPlayTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvPlayTime)
                    tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000)
                    tvDuration.visible()
                    val tv_color: Int
                    val tv_bg: Int
                    // The duration and quality tags take the text colour and background that match
                    // the current theme.
                    if (!SettingManager.isNightMode()) {
                        tv_color = R.color.action_text_color_white
                        tv_bg = R.drawable.file_action_bg_white
                    } else {
                        tv_color = R.color.action_text_color
                        tv_bg = R.drawable.file_action_bg
                    }
                    tvDuration.textColor(tv_color)
                    tvDuration.setBackgroundResource(tv_bg)

                    tvVideoQuality.textColor(tv_color)
                    tvVideoQuality.setBackgroundResource(tv_bg)

                    if (item.quality.isNullOrBlank()) {
                        tvVideoQuality.gone()
                    } else {
                        tvVideoQuality.text = item.quality
                        tvVideoQuality.visible()
                    }
                    // With no progress record, the progress icon, the percentage and the
                    // last-played time are all hidden.
                    if (item.video_progress == null) {
                        ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                        ivProgress.gone()
                        tvProgress.gone()
                        tvPlayTime.gone()
                    } else {
                        val videoPlayProgress = item.video_progress
                        // A record at 0 seconds that is not marked over counts as never played,
                        // and it is shown the same way as having no record.
                        if (videoPlayProgress.seconds == 0 && videoPlayProgress.over != 1) {
                            ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                            ivProgress.gone()
                            tvProgress.gone()
                            tvPlayTime.gone()
                        } else {
                            // A finished item shows the gray complete icon and the last-played
                            // time, but no percentage.
                            if (CommonUtils.isVideoComplete(
                                    videoPlayProgress.seconds,
                                    videoPlayProgress.runtime,
                                    videoPlayProgress.over
                                )
                            ) {
                                ivProgress.visible()
                                tvProgress.gone()
                                ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                                tvPlayTime.text =
                                    TimeUtils.formatPlayTime(videoPlayProgress.last_time * 1000)
                                tvPlayTime.visible()
                            } else {
                                ivProgress.visible()
                                // With a runtime of 0 no percentage can be computed, so only the
                                // play icon is shown.
                                if (videoPlayProgress.runtime == 0) {
                                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                    tvPlayTime.gone()
                                    tvProgress.gone()
                                } else {
                                    val percent = TimeUtils.calPercent(
                                        videoPlayProgress.seconds,
                                        videoPlayProgress.runtime
                                    )
                                    // When calPercent returns "0" for a started item, 1% is shown
                                    // instead, so a started item never reads 0%.
                                    if (percent == "0") {
                                        tvProgress.visible()
                                        tvProgress.text = "1%"
                                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                        tvPlayTime.text =
                                            TimeUtils.formatPlayTime(videoPlayProgress.last_time * 1000)
                                        tvPlayTime.visible()
                                    } else {
                                        tvProgress.visible()
                                        tvProgress.text = "$percent%"
                                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                        tvPlayTime.text =
                                            TimeUtils.formatPlayTime(videoPlayProgress.last_time * 1000)
                                        tvPlayTime.visible()
                                    }

                                }
                            }
                        }
                    }
                } else {
                    llVideoInfo.gone()
                }
            } else {
                llVideoInfo.gone()
            }
        }
    }

    /**
     * Opens a file row. Its own files first go to the server check or the neighbour list, while
     * shared files open directly with their share_fid.
     */
    private fun onClickItem(item: FilePreviewModel) {
        if (item.is_dir == 0) {
            if (item.is_music_list == -1) {
                //普通文件
                if (CommonUtils.isMusicFile(item.file_name)) {
                    // A music file that is not shared goes through checkFile. A shared one opens
                    // directly, with share_fid and from_uid.
                    if (item.share_fid == "0" || item.share_fid.isNullOrBlank()) {
                        checkFile(item.fid, item)
                    } else {
                        FileOpenUtils.openFile(
                            context,
                            JSONObject.parseObject(
                                JSONObject.toJSONString(item),
                                FilePreviewModel::class.java
                            ),
                            item.share_fid,
                            item.from_uid,
                            fragmentManager = childFragmentManager
                        )
                    }
                } else {
                    if (item.share_fid == "0" || item.share_fid.isNullOrBlank()) {
                        // Any other file that is not shared gets its neighbours loaded through
                        // getFileList.
                        getFileList(item.fid, item)
                    } else {
                        // A shared file is published as a one-element list before
                        // FileSwitchActivity starts, with 0 as the last argument.
                        FileListLiveData.get().value = arrayListOf(item)
                        FileSwitchActivity.start(
                            context,
                            item,
                            item.share_fid,
                            item.from_uid,
                            0
                        )
                    }
                }
            } else {
                // Music lists always open with fid_org, whatever share_fid holds.
                FileOpenUtils.openFile(
                    context,
                    JSONObject.parseObject(
                        JSONObject.toJSONString(item),
                        FilePreviewModel::class.java
                    ),
                    item.fid_org,
                    item.from_uid,
                    fragmentManager = childFragmentManager
                )
            }
        } else {
            /**
             * 顶级文件夹点击进入
             */
            if (item.is_shared == 1 || item.fid_org != "0" && !item.fid_org.isNullOrBlank() || item.parent_id == "0") {
                // This uses the same test as for header rows but without the share_fid clause.
                // Shared directories are therefore handled by the share_fid branch below, with
                // share_fid in place of fid_org.
                if (item.is_dir == 1) {
                    val recentDetailData =
                        JSONObject.parseObject(
                            JSONObject.toJSONString(item),
                            FilePreviewModel::class.java
                        )
                    FileOpenUtils.openFile(
                        context,
                        recentDetailData,
                        item.fid_org,
                        item.from_uid,
                        fragmentManager = childFragmentManager
                    )
                } else {
                    //图片处理
                    if (CommonUtils.isPicFile(item.file_name)) {
                        // Images open in the single-image viewer. Other non-directory rows go
                        // through openFile, and both pass fid_org.
                        FileDetailActivity.startSingleImg(
                            context,
                            JSONObject.parseObject(
                                JSONObject.toJSONString(item),
                                FilePreviewModel::class.java
                            ),
                            item.fid_org,
                            item.from_uid
                        )
                    } else {
                        val recentDetailData = JSONObject.parseObject(
                            JSONObject.toJSONString(item),
                            FilePreviewModel::class.java
                        )
                        FileOpenUtils.openFile(
                            context,
                            recentDetailData,
                            item.fid_org,
                            item.from_uid,
                            fragmentManager = childFragmentManager
                        )
                    }
                }
            } else if (item.share_fid != "0" && !item.share_fid.isNullOrBlank()) {
                FileOpenUtils.openFile(
                    context,
                    JSONObject.parseObject(
                        JSONObject.toJSONString(item),
                        FilePreviewModel::class.java
                    ),
                    item.share_fid,
                    item.from_uid,
                    fragmentManager = childFragmentManager
                )
            } else {

                // A directory that is neither shared nor top level goes through the server check
                // before it opens.
                checkFile(item.fid, item)

            }
        }
    }

    private fun checkFile(
        recentFileModel: RecentFileModel,
        url: Int,
        adapter: RecentImgAdapter,
        recyclerView: RecyclerView
    ) {
        val item = recentFileModel.list[url]
        if (item?.parent_id == "0") {
            //顶级文件夹
            if (recentFileModel.list.size > 8) {
                if (adapter.isShowMore) {
                    val list = JSONObject.parseArray(
                        JSONObject.toJSONString(recentFileModel.list),
                        FilePreviewModel::class.java
                    )
                    FileDetailActivity.startImgListShow(context, ArrayList(list), url)
                } else {
                    if (url == 7) {
                        adapter.showMore()
                        recyclerView.scrollBy(dp2Px(30), 0)
                    } else {
                        val list = JSONObject.parseArray(
                            JSONObject.toJSONString(recentFileModel.list),
                            FilePreviewModel::class.java
                        )
                        FileDetailActivity.startImgListShow(context, ArrayList(list), url)
                    }
                }
            } else {
                val list = JSONObject.parseArray(
                    JSONObject.toJSONString(recentFileModel.list),
                    FilePreviewModel::class.java
                )
                FileDetailActivity.startImgListShow(context, ArrayList(list), url)
            }
        } else {
            val checkFileSubApiModel = Api.checkFileSub(item.fid, "0")
                .request()
                .compose(
                    RxUtils.rxTranslate2Bean(
                        HashMap::class.java
                    )
                )
            checkFileSubApiModel.transform(this)
                .subscribeTo({
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                }, onSubscribe = {
                    showLoadingView()
                }) {
                    hideLoadingView()
                    val fromDirIsSub: Any = "${it["from_dir_is_sub"]}"
                    val list = JSONObject.parseArray(
                        JSONObject.toJSONString(recentFileModel.list),
                        FilePreviewModel::class.java
                    )
                    if (fromDirIsSub != "0") {
                        if (!fromDirIsSub.toString().isBlank()) {
                            if (recentFileModel.list.size > 8) {
                                if (adapter.isShowMore) {
                                    FileDetailActivity.startImgListShow(
                                        context,
                                        ArrayList(list),
                                        url,
                                        1
                                    )
                                } else {
                                    if (url == 7) {
                                        adapter.showMore()
                                        recyclerView.scrollBy(dp2Px(30), 0)
                                    } else {
                                        FileDetailActivity.startImgListShow(
                                            context,
                                            ArrayList(list),
                                            url,
                                            1
                                        )
                                    }
                                }
                            } else {
                                FileDetailActivity.startImgListShow(context, ArrayList(list), url, 1)
                            }
                        } else {
                            if (recentFileModel.list.size > 8) {
                                if (adapter.isShowMore) {
                                    FileDetailActivity.startImgListShow(
                                        context,
                                        ArrayList(list),
                                        url
                                    )
                                } else {
                                    if (url == 7) {
                                        adapter.showMore()
                                        recyclerView.scrollBy(dp2Px(30), 0)
                                    } else {
                                        FileDetailActivity.startImgListShow(
                                            context,
                                            ArrayList(list),
                                            url
                                        )
                                    }
                                }
                            } else {
                                FileDetailActivity.startImgListShow(context, ArrayList(list), url)
                            }
                        }
                    } else {
                        if (recentFileModel.list.size > 8) {
                            if (adapter.isShowMore) {
                                FileDetailActivity.startImgListShow(context, ArrayList(list), url)
                            } else {
                                if (url == 7) {
                                    adapter.showMore()
                                    recyclerView.scrollBy(dp2Px(30), 0)
                                } else {
                                    FileDetailActivity.startImgListShow(context, ArrayList(list), url)
                                }
                            }
                        } else {
                            FileDetailActivity.startImgListShow(context, ArrayList(list), url)
                        }
                    }
                }
        }
    }

    /**
     * Horizontal image strip that starts with list and can grow to totalList. While it is
     * collapsed, the eighth cell (position 7) shows a "+N" overlay. For example, 12 images in
     * totalList and 8 in list show "+4".
     */
    class RecentImgAdapter(
        val list: List<RecentFileModel>,
        private val totalList: List<RecentFileModel>
    ) : BaseQuickAdapter<RecentFileModel, BaseViewHolder>(
        R.layout.adapter_recent_img,
        list.toMutableList()
    ) {
        /**
         * The setter is private, so only showMore can expand the strip, and nothing here collapses
         * it again.
         */
        var isShowMore = false
            private set

        /**
         * Appends totalList from index 8 onward. This expects list to hold the first eight entries
         * of totalList, and subList throws if totalList has fewer than 8 entries.
         */
        fun showMore() {
            val subList = totalList.subList(8, totalList.size)
            addData(ArrayList(subList))
            isShowMore = true
            // Position 7 was already bound with the overlay, so it has to be rebound now that
            // isShowMore is true.
            notifyItemChanged(7)
        }

        override fun convert(holder: BaseViewHolder, item: RecentFileModel) {
            val imageView = holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
            GlideUtils.load(
                context, item.thumb, imageView,
                R.mipmap.ic_file_type_pic
            )
            val view = holder.getView<View>(R.id.view)
            val tvNum = holder.getView<TextView>(com.topspeed.febbox.R.id.tvNum)
            if (isShowMore) {
                tvNum.gone()
                view.gone()
            } else {
                // The overlay appears only at position 7 and only while totalList is longer than
                // list. Every other cell, and every cell after expansion, hides it.
                if (holder.adapterPosition == 7) {
                    if (totalList.size > list.size) {
                        tvNum.visible()
                        view.visible()
                        tvNum.text = String.format("+%s", totalList.size - list.size)
                    } else {
                        tvNum.gone()
                        view.gone()
                    }
                } else {
                    tvNum.gone()
                    view.gone()
                }
            }
        }
    }

    override fun onDestroy() {
        // The listener is unregistered and the service unbound only when a connection was made;
        // the connection callback is what sets isDownloadBind.
        if (isDownloadBind) {
            downloadService?.unRegisterDownloadListener(downloadListener)
            DownloadService.unBind(context, downloadServiceConnection)
        }
        super.onDestroy()
    }

    override fun onNetConnected(netWorkType: NetworkUtils.NetworkType?) {
        // A reconnect reloads only when the list is empty, so a list that is already loaded is not
        // reset.
        if (mAdapter != null && mAdapter.data.size == 0) {
            startRefresh()
        }
    }

    override fun onNetDisconnected() {

    }

    override fun onResume() {
        super.onResume()
        // The network observer is registered only between onResume and onPause, so network changes
        // while the fragment is paused are not seen.
        NetStateChangeReceiver.registerObserver(this)
    }

    override fun onPause() {
        super.onPause()
        NetStateChangeReceiver.unRegisterObserver(this)
    }

    private fun findItemByFid(fid: String): Pair<Int, RecentFileModel>? {
        return null
    }

    private val downloadServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the binder is cleared here. downloadService keeps its value, and isDownloadBind
            // stays true, so onDestroy still tries to unregister and unbind.
            downloadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            isDownloadBind = true
            // A binder of another type casts to null, and then no service is stored and no
            // listener is registered.
            downloadBinder = service as? DownloadService.DownloadBinder
            downloadService = downloadBinder?.service
            downloadService?.registerDownloadListener(downloadListener)
        }
    }

}
