/*
 * Shows recent files as headers, each followed by rows of thumbnail cells, on top of
 * BaseListFragment paging. Each page of RecentItem comes from getServiceData. doSomethingWithData
 * then rewrites it into a header item (viewType 1) followed by row items (viewType 2), each
 * holding at most one row's worth of sub-files. initHolder binds headers directly and hands rows
 * to addViewItem, which builds the cells in a coroutine. Header clicks go through onItemChildClick
 * and cell clicks through onClickItem; both pick FileOpenUtils, FileDetailActivity,
 * FileSwitchActivity, DirectoryThroughActivity or a server check from the directory, share and
 * parent fields. A StickyDecoration groups items by their formatted time, refresh events and
 * RefreshRecentLiveData restart loading, and theme events rebuild the decoration with new colours.
 */
package com.soltetec.diskpanda.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BaseLoadMoreDelegateMultiAdapter
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshOfflineFileEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.FileListLiveData
import com.soltetec.diskpanda.livedata.RefreshRecentLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.RecentFileResponse
import com.soltetec.diskpanda.model.RecentItem
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.format2
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textShadow
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.FileSwitchActivity
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Pages RecentItem values out of RecentFileResponse and reshapes each page into header and row
 * items before they reach the adapter; thumbnail cells are built by hand inside each row's
 * LinearLayout rather than as adapter items.
 */
class RecentThumbFragment : BaseListFragment<RecentItem, RecentFileResponse>() {

    /**
     * Maps each row LinearLayout to the coroutine currently filling it. When a recycled row is
     * bound again, the older job is cancelled before the new one starts, so two builds never add
     * cells to the same layout. Weak keys let layouts the RecyclerView drops be collected without
     * explicit cleanup.
     */
    private val rowJobs = java.util.WeakHashMap<LinearLayout, Job>()


    override fun initItemLayout(): Int {
        return R.layout.adapter_recent_thumb_item
    }

    /**
     * Requests one page using the base class's mCurrentPage and mPageSize; the result arrives as a
     * raw string, and getBundle names the classes it is read into.
     */
    override fun getServiceData(): Observable<String> {
        return Api.recentFiles2(mCurrentPage, mPageSize)
            .request()
    }

    /**
     * Sets the item and page classes for this response type. It also ties a call to startRefresh
     * to every RefreshRecentLiveData update for as long as this fragment observes it.
     */
    override fun getBundle(bundle: Bundle) {
        mClass = RecentItem::class.java
        mPageClass = RecentFileResponse::class.java

        RefreshRecentLiveData.get().observeInFragment(this) {
            startRefresh()
        }
    }

    /**
     * Each page's items are its file_list, returned unchanged; doSomethingWithData reshapes them
     * afterwards.
     */
    override fun getData(t: RecentFileResponse): List<RecentItem> {
        return t.file_list
    }

    /**
     * Turns flat recent items into header-plus-row items for the grid. It formats times and passes
     * share context down to the sub-files first. Then, once the list has a width, it splits each
     * item's sub-files into rows of recentNum and replaces the list contents.
     */
    override fun doSomethingWithData(data: MutableList<RecentItem>) {
        data.forEach {
            // update_time is multiplied by 1000, so it is read as seconds and passed on as
            // milliseconds. The resulting string is also the key the sticky decoration groups by.
            it.addTimeFormat = TimeUtils.formatRecentFileTime(it.update_time * 1000)

            // Items reached through a share pass their share_fid and from_uid to every sub-file.
            // onClickItem later reads those fields on the cell, so without this copy a shared cell
            // would be opened as if it were the user's own file.
            if (it.share_fid != "0") {
                it.sub_files?.forEach { model ->
                    model.share_fid = it.share_fid
                    model.from_uid = it.from_uid
                }
            }
        }

        val newData = arrayListOf<RecentItem>()

        // The split waits for a posted message so mRecyclerView.width has been measured. Until
        // that runs, data still holds the original items; the block then rewrites the same list
        // object in place.
        mRecyclerView.post {
            //分成几等份
            var recentNum = (mRecyclerView.width - dp2Px(32)) / dp2Px(120)
            // Columns are the usable width divided by 120dp, with a floor of 3. For example, with
            // dp2Px(32)=96 and dp2Px(120)=360 on a 1080px list, (1080-96)/360 = 2, which is raised
            // to 3.
            if (recentNum < 3) {
                recentNum = 3
            }
            data.forEach {
                // The original item is kept as the header (type 1) and is placed before its own
                // rows, so every group starts with its header.
                it.viewType = 1
                newData.add(it)
                val preview = it.sub_files
                preview?.let { files ->
                    if (files.isNullOrEmpty()) {
                        return@let
                    }
                    val size = files.size
                    // Walks the sub-files one row at a time. With 7 files and 3 columns, i takes
                    // the values 0, 3 and 6, which gives rows holding files 0-2, 3-5 and 6.
                    for (i in 0 until size step recentNum) {
                        var last = false
                        val next = i + recentNum
                        if (i == files.size) {
                            last = true
                        }

                        if (!last) {
                            val item = RecentItem()
                            item.viewType = 2
                            // The end is cut at files.size, so the last row can hold fewer than
                            // recentNum files. addViewItem later fills the gap with Space views.
                            // Copying into a new ArrayList detaches the row from the subList view
                            // of the parent's list.
                            item.sub_files = if (next < files.size) {
                                ArrayList(files.subList(i, next))
                            } else {
                                ArrayList(files.subList(i, files.size))
                            }
                            // Chooses the cell type for each file in a fixed order: video is
                            // tested before picture, then any is_music_list above -1 gives the
                            // music cell, and everything else gets the generic file cell.
                            // addViewItem switches on these same four numbers when it inflates and
                            // binds cells.
                            item.sub_files?.forEach {
                                if (CommonUtils.isVideoFile(it.file_name)) {
                                    it.itemViewType = 3
                                } else if (CommonUtils.isPicFile(it.file_name)) {
                                    it.itemViewType = 2
                                } else if (it.is_music_list > -1) {
                                    it.itemViewType = 4
                                } else {
                                    it.itemViewType = 1
                                }
                            }
                            // Inside this let block, it still refers to the parent RecentItem.
                            // Every row therefore carries its header's formatted time, so the
                            // sticky decoration keeps all rows grouped under that header.
                            item.addTimeFormat = TimeUtils.formatRecentFileTime(it.update_time * 1000)
                            newData.add(item)
                        }
                    }
                }

                // After the split, sub-files live only in the row items; the header keeps none of
                // its own, even when the list was empty and no row was made.
                it.sub_files = null
            }

            // Swaps the page contents for the headers and rows in one go, through the same list
            // reference the caller passed in.
            data.clear()
            data.addAll(newData)
        }
    }

    /**
     * Type 1 is the header layout and type 2 the row container. These numbers must match the
     * viewType values set in doSomethingWithData and returned by initItemType.
     */
    override fun registerItemType(adapter: BaseMultiTypeDelegate<RecentItem>) {
        adapter.addItemType(1, R.layout.adapter_recent_file_title)
        adapter.addItemType(2, R.layout.adapter_recent_thumb_linearlayout)
    }

    override fun addOnItemClickViews(adapter: BaseQuickAdapter<RecentItem, BaseViewHolder>) {
        // Only the action icon and the header body raise child clicks for onItemChildClick.
        // clFolder also gets a long-press in initRecyclerView.
        adapter.addChildClickViewIds(R.id.ivAction, R.id.clFolder)
    }

    override fun initItemType(t: RecentItem): Int {
        return t.viewType
    }

    /**
     * Handles header clicks. ivAction opens the more-actions sheet, and clFolder opens the item
     * according to its directory, share and parent fields.
     */
    override fun onItemChildClick(): OnItemChildClickListener {
        return OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivAction -> {
                    val item = mAdapter.getItem(position) ?: return@OnItemChildClickListener
                    if (view.id == R.id.ivAction) {
                        // Three cases set the share context passed to the sheet. When share_fid
                        // equals fid_org, "0" is passed for both share_fid and from_uid. Any other
                        // non-"0" share_fid, and the unshared case, pass the item's own values.
                        val fileMoreActionFragment = if (item.share_fid != "0") {
                            if (item.share_fid == item.fid_org) {
                                // The RecentItem is converted to FilePreviewModel by serialising
                                // and parsing it with fastjson, so only fields whose names match
                                // carry over.
                                FileMoreActionFragment.newInstance(
                                    JSONObject.parseObject(
                                        JSONObject.toJSONString(item),
                                        FilePreviewModel::class.java
                                    ), shareFid = "0", fromUid = "0",
                                    fromRecent = true, showInFolder = true
                                )
                            } else {
                                FileMoreActionFragment.newInstance(
                                    JSONObject.parseObject(
                                        JSONObject.toJSONString(item),
                                        FilePreviewModel::class.java
                                    ), shareFid = item.share_fid, fromUid = item.from_uid,
                                    fromRecent = true, showInFolder = true
                                )
                            }
                        } else {
                            FileMoreActionFragment.newInstance(
                                JSONObject.parseObject(
                                    JSONObject.toJSONString(item),
                                    FilePreviewModel::class.java
                                ), shareFid = item.share_fid, fromUid = item.from_uid,
                                fromRecent = true, showInFolder = true
                            )
                        }
                        // Shown on the child fragment manager, so the sheet belongs to this
                        // fragment.
                        fileMoreActionFragment.show(
                            childFragmentManager,
                            FileMoreActionFragment::class.java.simpleName
                        )
                    }
                }
                R.id.clFolder -> {
                    // Header body click. Non-directories open at once; folders are then split by
                    // root, share state and parent.
                    val recentFileModel = mAdapter.getItem(position)
                    // A non-directory opens directly, with fid_org as the share id, or share_fid
                    // when fid_org is "0".
                    if (recentFileModel.is_dir == 0) {
                        FileOpenUtils.openFile(
                            context,
                            JSONObject.parseObject(
                                JSONObject.toJSONString(recentFileModel),
                                FilePreviewModel::class.java
                            ),
                            if (recentFileModel.fid_org == "0") recentFileModel.share_fid else recentFileModel.fid_org,
                            recentFileModel.from_uid,
                            fragmentManager = childFragmentManager
                        )
                    } else {
                        // fid "0" is the root entry, which initHolder titles with the app name;
                        // clicking it opens the root directory screen instead.
                        if (recentFileModel.fid != "0") {
                            // Items shared out (is_shared 1) or received (a non-blank fid_org
                            // other than "0") open without a server check. Here is_dir 1 opens as
                            // a folder, and any other non-zero value is opened by file type.
                            if (recentFileModel.is_shared == 1
                                || (recentFileModel.fid_org != "0" && !recentFileModel.fid_org.isNullOrBlank())
                            ) {
                                if (recentFileModel.is_dir == 1) {
                                    FileOpenUtils.openFile(
                                        context,
                                        JSONObject.parseObject(
                                            JSONObject.toJSONString(recentFileModel),
                                            FilePreviewModel::class.java
                                        ),
                                        if (recentFileModel.fid_org == "0") recentFileModel.share_fid else recentFileModel.fid_org,
                                        recentFileModel.from_uid,
                                        fragmentManager = childFragmentManager
                                    )
                                } else {
                                    if (CommonUtils.isPicFile(recentFileModel.file_name)) {
                                        FileDetailActivity.startSingleImg(
                                            context,
                                            JSONObject.parseObject(
                                                JSONObject.toJSONString(recentFileModel),
                                                FilePreviewModel::class.java
                                            ), recentFileModel.fid_org, recentFileModel.from_uid
                                        )
                                    } else {
                                        FileOpenUtils.openFile(
                                            context,
                                            JSONObject.parseObject(
                                                JSONObject.toJSONString(recentFileModel),
                                                FilePreviewModel::class.java
                                            ),
                                            if (recentFileModel.fid_org == "0") recentFileModel.share_fid else recentFileModel.fid_org,
                                            recentFileModel.from_uid,
                                            fragmentManager = childFragmentManager
                                        )
                                    }
                                }
                            } else if (recentFileModel.parent_id == "0" || (recentFileModel.share_fid != "0" && !recentFileModel.share_fid.isNullOrBlank())) {
                                // Top-level items (parent_id "0") and items carrying a share_fid
                                // are handled exactly like the shared ones above.
                                if (recentFileModel.is_dir == 1) {
                                    FileOpenUtils.openFile(
                                        context,
                                        JSONObject.parseObject(
                                            JSONObject.toJSONString(recentFileModel),
                                            FilePreviewModel::class.java
                                        ),
                                        if (recentFileModel.fid_org == "0") recentFileModel.share_fid else recentFileModel.fid_org,
                                        recentFileModel.from_uid,
                                        fragmentManager = childFragmentManager
                                    )
                                } else {
                                    if (CommonUtils.isPicFile(recentFileModel.file_name)) {
                                        FileDetailActivity.startSingleImg(
                                            context,
                                            JSONObject.parseObject(
                                                JSONObject.toJSONString(recentFileModel),
                                                FilePreviewModel::class.java
                                            ), recentFileModel.fid_org, recentFileModel.from_uid
                                        )
                                    } else {
                                        FileOpenUtils.openFile(
                                            context,
                                            JSONObject.parseObject(
                                                JSONObject.toJSONString(recentFileModel),
                                                FilePreviewModel::class.java
                                            ),
                                            if (recentFileModel.fid_org == "0") recentFileModel.share_fid else recentFileModel.fid_org,
                                            recentFileModel.from_uid,
                                            fragmentManager = childFragmentManager
                                        )
                                    }
                                }
                            } else {
                                // Any other owned folder is checked with the server first.
                                // checkFile shows the loading view and picks the open mode from
                                // the answer.
                                checkFile(
                                    recentFileModel.fid,
                                    JSONObject.parseObject(
                                        JSONObject.toJSONString(recentFileModel),
                                        FilePreviewModel::class.java
                                    )
                                )
                            }
                        } else {
                            DirectoryThroughActivity.start(
                                context, "0", getString(R.string.app_name), ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds headers directly; row items pass their sub-files to addViewItem, which builds the
     * cells off the main thread.
     */
    override fun initHolder(holder: BaseViewHolder, item: RecentItem) {
        when (item.viewType) {
            1 -> {
                val ivType = holder.getView<ImageView>(R.id.ivType)
                val ivAction = holder.getView<ImageView>(R.id.ivAction)
                val tvFileName = holder.getView<TextView>(R.id.tvFileName)
                val tvPath = holder.getView<TextView>(R.id.tvPath)
                // Shared-out or received items get the share icon and everything else gets the
                // folder icon. The same fid_org test appears in the click handlers.
                if (item.is_shared == 1) {
                    ivType.setImageResource(R.mipmap.ic_share_file)
                } else {
                    if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                        ivType.setImageResource(R.mipmap.ic_share_file)
                    } else {
                        ivType.setImageResource(R.mipmap.ic_file_directory)
                    }
                }

                // The root entry has no path or action button, so both are hidden and the app name
                // is used as its title. The else branch has to show them again because holders are
                // reused.
                if (item.fid == "0") {
                    ivAction.gone()
                    tvPath.gone()

                    tvFileName.text = getString(R.string.app_name)
                } else {
                    ivAction.visible()
                    tvPath.visible()

                    tvFileName.text = item.file_name
                    tvPath.text = CommonUtils.getFilePathFormat(item.path)
                }
            }
            2 -> {
                val linearLayout = holder.getView<LinearLayout>(R.id.linearLayout)
                addViewItem(item.sub_files, linearLayout)
            }
        }
    }

    /**
     * Builds one row. Each cell is inflated on Dispatchers.IO, then bound, sized and given a click
     * listener on the main thread. The row is padded with Space views up to the column count, gaps
     * are set, and the layout's children are replaced.
     */
    private fun addViewItem(data: ArrayList<FilePreviewModel>, linearLayout: LinearLayout) {
        rowJobs[linearLayout]?.cancel()
        // lifecycleScope belongs to the fragment, so a pending build is also cancelled when the
        // fragment is destroyed.
        rowJobs[linearLayout] = lifecycleScope.launch(Dispatchers.IO) {
            val views = arrayListOf<View>()
            data.forEach {
                val itemView = when (it.itemViewType) {
                    1 -> {
                        // Inflated with a null parent, so the cell has no layout params until they
                        // are assigned on the main thread further down.
                        LayoutInflater.from(context).inflate(R.layout.adapter_recent_preview_file, null)
                    }
                    2 -> {
                        LayoutInflater.from(context).inflate(R.layout.adapter_recent_preview_image, null)
                    }
                    3 -> {
                        LayoutInflater.from(context).inflate(R.layout.adapter_recent_preview_video, null)
                    }
                    4 -> {
                        LayoutInflater.from(context).inflate(R.layout.adapter_recent_preview_music, null)
                    }
                    else -> {
                        LayoutInflater.from(context).inflate(R.layout.adapter_recent_preview_file, null)
                    }
                }
                // Binding switches to the main thread for each cell. withContext is also a
                // cancellation point, so a job cancelled by a rebind stops before it touches more
                // views.
                withContext(Dispatchers.Main) {
                    when (it.itemViewType) {
                        1 -> {
                            val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
                            val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
                            GlideUtils.load(context, CommonUtils.getFileBigIcon(it), ivIcon)
                            tvFileName.textShadow(it.file_name, 11)
                        }
                        2 -> {
                            val ivPoster: ImageView = itemView.findViewById(R.id.ivIcon)
                            GlideUtils.load(context, it.thumb, ivPoster, R.mipmap.ic_file_type_pic_big)
                        }
                        3 -> {
                            val ivPoster: ImageView = itemView.findViewById(R.id.ivPoster)
                            val flDurationQuality: FrameLayout = itemView.findViewById(R.id.flDurationQuality)
                            val llProgress: LinearLayout = itemView.findViewById(R.id.llProgress)
                            val ivProgress: ImageView = itemView.findViewById(R.id.ivProgress)
                            val tvProgress: TextView = itemView.findViewById(R.id.tvProgress)
                            val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
                            val tvVideoQuality: TextView = itemView.findViewById(R.id.tvVideoQuality)
                            val tvSeasonEpisode: TextView = itemView.findViewById(R.id.tvSeasonEpisode)
                            // Season and episode are shown only when bind_imdb_info exists and its
                            // type is not 1; each number goes through format2.
                            if (it.bind_imdb_info != null) {
                                if (it.bind_imdb_info?.type == 1) {
                                    tvSeasonEpisode.gone()
                                } else {
                                    tvSeasonEpisode.visible()
                                    tvSeasonEpisode.text = "S${it.bind_imdb_info?.season?.format2()} E${
                                        it.bind_imdb_info?.episode?.format2()
                                    }"
                                }
                            } else {
                                tvSeasonEpisode.gone()
                            }
                            val tvImdbStar: TextView = itemView.findViewById(R.id.tvImdbStar)
                            val llImdb: LinearLayout = itemView.findViewById(R.id.llImdb)
                            if (it.bind_imdb_info == null) {
                                llImdb.gone()
                            } else {
                                llImdb.visible()
                                // A missing or zero rating shows "-.-" instead of a number.
                                if ((it.bind_imdb_info?.rating ?: 0f) == 0f) {
                                    tvImdbStar.text = "-.-"
                                } else {
                                    tvImdbStar.text = "${it.bind_imdb_info?.rating}"
                                }
                            }
                            //分辨率
                            if (it.runtime != 0L) {
                                flDurationQuality.visible()
                                // runtime is taken as seconds. For example, 90 becomes 90000
                                // before stringForTime, and a runtime of 0 hides the whole
                                // duration and quality block.
                                tvDuration.text = TimeUtils.stringForTime(it.runtime * 1000)
                                if (!it.quality.isNullOrBlank()) {
                                    tvVideoQuality.text = it.quality
                                    tvVideoQuality.visible()
                                } else {
                                    tvVideoQuality.gone()
                                }
                            } else {
                                flDurationQuality.gone()
                            }

                            //播放进度
                            if (it.video_progress == null) {
                                llProgress.gone()
                            } else if (it.video_progress!!.runtime == 0) {
                                llProgress.gone()
                            } else {
                                // Progress is shown only when video_progress exists, its runtime
                                // is not zero and calPercent does not return "0". The zero-runtime
                                // case is ruled out one branch earlier, so calPercent never
                                // receives it.
                                val calPercent = TimeUtils.calPercent(
                                    it.video_progress!!.seconds,
                                    it.video_progress!!.runtime
                                )
                                if (calPercent != "0") {
                                    llProgress.visible()
                                    tvProgress.text = "$calPercent%"
                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                } else {
                                    llProgress.gone()
                                }
                            }


                            GlideUtils.load(context, it.thumb, ivPoster, R.mipmap.ic_file_type_pic_big)
                        }
                        4 -> {
                            val ivPoster: ImageView = itemView.findViewById(R.id.ivPoster)
                            val ivMusic: ImageView = itemView.findViewById(R.id.ivMusic)
                            val tvNum: TextView = itemView.findViewById(R.id.tvNum)

                            // Without a thumb, the music cell shows the audio placeholder and
                            // hides ivMusic. With one, it loads the thumb with an 8 corner radius
                            // and shows ivMusic.
                            if (it.thumb.isNullOrBlank()) {
                                ivMusic.gone()
                                GlideUtils.load(context, R.mipmap.ic_audio, ivPoster)
                            } else {
                                GlideUtils.loadWithCorner(context, it.thumb, ivPoster, 8, R.mipmap.ic_audio)
                                ivMusic.visible()
                            }
                            tvNum.visible()
                            // tvNum is made visible and shows is_music_list as text.
                            tvNum.text = it.is_music_list.toString()
                        }
                    }

                    // Share badge: is_shared 1 marks a file shared out. Otherwise, any fid_org
                    // other than "0" marks a received file, and read_only picks between the two
                    // receive badges. A null fid_org also counts as not "0" here, unlike the
                    // isNullOrBlank checks elsewhere.
                    val ivShare: ImageView = itemView.findViewById(R.id.ivShare)
                    if (it.is_shared == 1) {
                        //共享出去的文件
                        ivShare.visible()
                        ivShare.setImageResource(R.mipmap.ic_shared_status)
                    } else if (it.fid_org != "0") {
                        //我接收别人分享的文件
                        ivShare.visible()
                        if (it.read_only == 1) {
                            ivShare.setImageResource(R.mipmap.ic_receive_status)
                        } else {
                            ivShare.setImageResource(R.mipmap.ic_receive_edit_status)
                        }
                    } else {
                        ivShare.gone()
                    }

                    //分成几等份
                    var recentNum2 = mRecyclerView.width / dp2Px(120)
                    // This count divides the full width by 120dp, with a floor of 3. For example,
                    // with dp2Px(120)=360, dp2Px(32)=96 and dp2Px(3)=9 on a 1080px list, the count
                    // is 3 and the side is (1080-96-2*9)/3 = 322px.
                    if (recentNum2 < 3) {
                        recentNum2 = 3
                    }
                    val width =
                        (mRecyclerView.width - dp2Px(32) - (recentNum2 - 1) * dp2Px(3)) / recentNum2
                    // Landscape cells are fixed squares of that side. Portrait cells get zero
                    // width and weight 1, so the row shares its width evenly while the height
                    // stays at the computed side.
                    if (CommonUtils.isScreenLandscape(context)) {
                        itemView.layoutParams = LinearLayout.LayoutParams(width, width)
                    } else {
                        itemView.layoutParams = LinearLayout.LayoutParams(0, width, 1f)
                    }
                    // A cell click passes this sub-file, with the share fields copied in
                    // doSomethingWithData, to onClickItem.
                    itemView.setOnClickListener { _ ->
                        onClickItem(it)
                    }

                    views.add(itemView)
                }
            }

            // Padding, margins and the child swap all happen in one main-thread block, so the row
            // changes in a single pass.
            withContext(Dispatchers.Main) {
                //分成几等份
                var recentNum2 = (mRecyclerView.width - dp2Px(32)) / dp2Px(120)
                if (recentNum2 < 3) {
                    recentNum2 = 3
                }
                val p34 = (mRecyclerView.width - dp2Px(32) - (recentNum2 - 1) * dp2Px(3)) / recentNum2
                // fill the row with empty spaces up to the column count
                val count = recentNum2 - views.size
                // If the cells already fill or exceed the column count, count is zero or negative
                // and the loop adds nothing.
                for (i in 0 until count) {
                    val space = Space(context)
                    // Spaces carry weight 1 and the same height, so in portrait a short last row
                    // keeps its cells as wide as those in full rows.
                    space.layoutParams = LinearLayout.LayoutParams(0, p34, 1f)
                    views.add(space)
                }

                // One gap value is used as every view's bottom margin and as the right margin of
                // every view except the last.
                val leftMargin = dp2Px(3)
                views.forEachIndexed { index, view ->
                    val marginLayoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
                    when (index) {
                        // The when checks the last index before 0, so a view that is both first
                        // and last would get the last-view margins.
                        views.size - 1 -> {
                            //最后一个view
                            marginLayoutParams.bottomMargin = leftMargin
                            marginLayoutParams.leftMargin = 0
                        }
                        0 -> {
                            //第一个view
                            marginLayoutParams.bottomMargin = leftMargin
                            marginLayoutParams.rightMargin = leftMargin
                        }
                        else -> {
                            marginLayoutParams.bottomMargin = leftMargin
                            marginLayoutParams.rightMargin = leftMargin
                        }
                    }
                    view.layoutParams = marginLayoutParams
                }

                // Old cells are removed only now, so the row keeps showing its earlier content
                // while the new cells are prepared.
                linearLayout.removeAllViews()

                views.forEach {
                    linearLayout.addView(it)
                }
            }
        }
    }

    /**
     * Asks the server about fid through checkFileSub, then opens the file with share_fid and
     * from_uid passed as empty strings. It adds an extra argument of 1 when from_dir_is_sub is
     * non-blank and not "0". The loading view covers the request and is hidden on both success and
     * error.
     */
    private fun checkFile(fid: String, recentFileModel: FilePreviewModel) {
        Api.checkFileSub(fid, "0")
            .request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .transform(this)
            .subscribeTo(
                {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                doStart = {
                    showLoadingView()
                },
                doSuccess = {
                    hideLoadingView()
                    if (it["from_dir_is_sub"].toString() != "0" && it["from_dir_is_sub"].toString().isNotBlank()) {
                        // A missing from_dir_is_sub key gives "null" from toString(), which is
                        // neither "0" nor blank, so that case also takes this branch.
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
                            fragmentManager = childFragmentManager
                        )
                    }

                }
            )
    }

    /**
     * Runs the same check, then fetches a slide list around fid: both directions, page limit 2,
     * and the saved file_order or update_desc as the order. The list is handed to
     * FileSwitchActivity through FileListLiveData. isShare is written inside flatMap and read only
     * in doSuccess, which the chain reaches after that write.
     */
    private fun getFileList(fid: String, recentFileModel: FilePreviewModel) {
        var isShare = "0"
        Api.checkFileSub(fid, "0")
            .request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .flatMap {
                isShare = it["from_dir_is_sub"].toString()
                // share_fid and from_uid are sent as null, so this list is requested as the user's
                // own files.
                HttpRequest.post("file_slide_list")
                    .param("order", SPStaticUtils.getString("file_order", "update_desc"))
                    .param("slide_type", "both")
                    .param("fid", fid)
                    .param("pagelimit", 2)
                    .param("share_fid", null)
                    .param("from_uid", null)
                    .asRequest()
                    .compose(RxUtils.rxTranslate2List(FilePreviewModel::class.java))
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                doStart = {
                    showLoadingView()
                },
                doSuccess = {
                    hideLoadingView()
                    FileListLiveData.get().value = it
                    if (isShare != "0" && isShare.isNotBlank()) {
                        // FileListLiveData is set before the activity starts, so the list is
                        // already there for it. Mode 1 follows a from_dir_is_sub that is neither
                        // "0" nor blank; any other answer gives mode 0.
                        FileSwitchActivity.start(
                            context,
                            recentFileModel,
                            "",
                            "",
                            1
                        )
                    } else {
                        FileSwitchActivity.start(
                            context,
                            recentFileModel,
                            "",
                            "",
                            0
                        )
                    }

                }
            )
    }

    /**
     * Opens a thumbnail cell's file. Ordinary files split by music or not, and by whether they
     * came through a share; music-list items open with fid_org. Directories follow share, received
     * and parent rules close to the header click, with owned non-top-level folders checked through
     * checkFile.
     */
    fun onClickItem(it: FilePreviewModel) {
        if (it.is_dir == 0) {
            // is_music_list -1 marks an ordinary file. Values above -1 are the ones
            // doSomethingWithData gave the music cell.
            if (it.is_music_list == -1) {
                if (CommonUtils.isMusicFile(it.file_name)) {
                    // Owned music goes through the server check; music reached through a share
                    // opens directly with its share_fid.
                    if (it.share_fid == "0" || it.share_fid.isNullOrBlank()) {
                        checkFile(it.fid, it)
                    } else {
                        FileOpenUtils.openFile(
                            context,
                            JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                            it.share_fid, it.from_uid, fragmentManager = childFragmentManager
                        )
                    }
                } else {
                    // Owned non-music files load their neighbours through getFileList. A shared
                    // file is handed over alone, as a one-item list, with its share context and
                    // mode 0.
                    val files = arrayListOf<FilePreviewModel>()
                    if (it.share_fid == "0" || it.share_fid.isNullOrBlank()) {
                        getFileList(it.fid, it)
                    } else {
                        files.add(it)
                        FileListLiveData.get().value = files
                        FileSwitchActivity.start(
                            context,
                            it,
                            it.share_fid,
                            it.from_uid,
                            0
                        )
                    }

                }
            } else {
                FileOpenUtils.openFile(
                    context,
                    JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                    it.fid_org, it.from_uid, fragmentManager = childFragmentManager
                )
            }

        } else {
            // Directory branch. Shared-out or received items open with fid_org. Otherwise a
            // share_fid opens inside that share, a non-top-level item is checked with the server,
            // and a top-level one opens directly by type.
            if (it.is_shared == 1 || (it.fid_org != "0" && !it.fid_org.isNullOrBlank())) {
                if (it.is_dir == 1) {
                    FileOpenUtils.openFile(
                        context,
                        JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                        it.fid_org, it.from_uid, fragmentManager = childFragmentManager
                    )
                } else {
                    if (CommonUtils.isPicFile(it.file_name)) {
                        FileDetailActivity.startSingleImg(
                            context,
                            JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                            it.fid_org, it.from_uid
                        )
                    } else {
                        FileOpenUtils.openFile(
                            context,
                            JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                            it.fid_org, it.from_uid, fragmentManager = childFragmentManager
                        )
                    }
                }
            } else if (it.share_fid != "0" && !it.share_fid.isNullOrBlank()) {
                FileOpenUtils.openFile(
                    context,
                    JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                    it.share_fid, it.from_uid, fragmentManager = childFragmentManager
                )
            } else if (it.parent_id != "0") {
                checkFile(it.fid, it)
            } else {
                if (it.is_dir == 1) {
                    FileOpenUtils.openFile(
                        context,
                        JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                        it.fid_org, it.from_uid, fragmentManager = childFragmentManager
                    )
                } else {
                    if (CommonUtils.isPicFile(it.file_name)) {
                        FileDetailActivity.startSingleImg(
                            context,
                            JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                            it.fid_org, it.from_uid
                        )
                    } else {
                        FileOpenUtils.openFile(
                            context,
                            JSONObject.parseObject(JSONObject.toJSONString(it), FilePreviewModel::class.java),
                            it.fid_org, it.from_uid, fragmentManager = childFragmentManager
                        )
                    }
                }
            }
        }
    }

    /**
     * Kept so onThemeModeChanged can remove this exact decoration before adding a recoloured one.
     */
    private var stickyDecoration: StickyDecoration? = null

    /**
     * Adds bottom padding, installs the sticky time headers, and wires a long-press on the header
     * body.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setPadding(0, 0, 0, dp2Px(10))
        val groupBackground: Int
        val groupTextColor: Int
        // Header colours are read from night mode when the decoration is built; only
        // onThemeModeChanged replaces them later.
        if (SettingManager.isNightMode()) {
            groupBackground = Color.parseColor("#1C1E24")
            groupTextColor = Color.parseColor("#4C505C")
        } else {
            groupBackground = Color.parseColor("#FFF3F4F4")
            groupTextColor = Color.parseColor("#999999")
        }
        // Group titles come from each item's addTimeFormat, so neighbouring items with equal
        // strings share one sticky header. getItemOrNull gives null past the end instead of
        // throwing.
        stickyDecoration = StickyDecoration.Builder
            .init { position ->
                mAdapter.getItemOrNull(position)?.addTimeFormat
            }
            .setGroupBackground(groupBackground)
            .setGroupTextColor(groupTextColor)
            .setGroupTextSize(dp2Px(13))
            .setDivideHeight(0)
            .setGroupHeight(dp2Px(28))
            .setTextSideMargin(dp2Px(10))
            .build()
        recyclerView.addItemDecoration(stickyDecoration!!)

        mAdapter.addChildLongClickViewIds(R.id.clFolder)
        // Long-pressing a header opens it in DirectoryThroughActivity, using fid_org for received
        // items and fid otherwise, with empty strings for a null name or path. Returning true
        // consumes the press, so no click follows.
        mAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            DirectoryThroughActivity.start(
                context,
                if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) item.fid_org ?: "" else item.fid ?: "",
                item.file_name ?: "",
                item.path ?: "",
                item.share_fid,
                item.from_uid,
                item.read_only,
                item.is_shared,
                true
            )
            true
        }
    }


    /**
     * Both file-list and offline-file refresh events call startRefresh on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshFileListEvent) {
        startRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshOfflineFileEvent) {
        startRefresh()
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun enableMultiAdapter(): Boolean {
        return true
    }

    /**
     * The decoration's colours are fixed when it is built. A theme change therefore removes it,
     * builds a new one with the current night-mode colours and redraws the list. Nothing happens
     * if initRecyclerView has not created a decoration yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeModeChanged(event: ThemeModeEvent) {
        stickyDecoration?.let {
            mRecyclerView.removeItemDecoration(it)

            val groupBackground: Int
            val groupTextColor: Int
            if (SettingManager.isNightMode()) {
                groupBackground = Color.parseColor("#1C1E24")
                groupTextColor = Color.parseColor("#4C505C")
            } else {
                groupBackground = Color.parseColor("#FFF3F4F4")
                groupTextColor = Color.parseColor("#999999")
            }

            stickyDecoration = StickyDecoration.Builder
                .init { position ->
                    mAdapter.getItemOrNull(position)?.addTimeFormat
                }
                .setGroupBackground(groupBackground)
                .setGroupTextColor(groupTextColor)
                .setGroupTextSize(dp2Px(13))
                .setDivideHeight(0)
                .setGroupHeight(dp2Px(28))
                .setTextSideMargin(dp2Px(10))
                .build()
            mRecyclerView.addItemDecoration(stickyDecoration!!)

            // Rebinds every item so visible headers and rows pick up the new theme.
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Adapter with one FilePreviewModel cell per item, using the same four cell layouts as
     * addViewItem.
     */
    class RecentThumbAdapter(data: ArrayList<FilePreviewModel>) :
        BaseLoadMoreDelegateMultiAdapter<FilePreviewModel, BaseViewHolder>(data) {

        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<FilePreviewModel>() {
                // Reads viewType, not the itemViewType set in doSomethingWithData, so items need
                // viewType 1 to 4 to match a registered layout.
                override fun getItemType(data: List<FilePreviewModel>, position: Int): Int {
                    return data[position].viewType
                }

            })

            getMultiTypeDelegate()!!.addItemType(1, R.layout.adapter_recent_preview_file)
            getMultiTypeDelegate()!!.addItemType(2, R.layout.adapter_recent_preview_image)
            getMultiTypeDelegate()!!.addItemType(3, R.layout.adapter_recent_preview_video)
            getMultiTypeDelegate()!!.addItemType(4, R.layout.adapter_recent_preview_music)
        }

        /**
         * Binds the share badge, then the views for the cell type. The per-type code repeats the
         * cell binding in addViewItem, so a change to one belongs in the other.
         */
        override fun convert(holder: BaseViewHolder, item: FilePreviewModel) {
            val ivShare = holder.getView<ImageView>(R.id.ivShare)
            // Same badge rules as in addViewItem: a null fid_org passes the != "0" test and shows
            // a receive badge.
            if (item.is_shared == 1) {
                //共享出去的文件
                ivShare.visible()
                ivShare.setImageResource(R.mipmap.ic_shared_status)
            } else if (item.fid_org != "0") {
                //我接收别人分享的文件
                ivShare.visible()
                if (item.read_only == 1) {
                    ivShare.setImageResource(R.mipmap.ic_receive_status)
                } else {
                    ivShare.setImageResource(R.mipmap.ic_receive_edit_status)
                }
            } else {
                ivShare.gone()
            }

            when (item.viewType) {
                1 -> {
                    val ivIcon: ImageView = holder.getView(R.id.ivIcon)
                    val tvFileName: TextView = holder.getView(R.id.tvFileName)
                    GlideUtils.load(context, CommonUtils.getFileBigIcon(item), ivIcon)
                    tvFileName.textShadow(item.file_name, 11)
                }
                2 -> {
                    val ivPoster: ImageView = holder.getView(R.id.ivIcon)
                    GlideUtils.load(context, item.thumb, ivPoster, R.mipmap.ic_file_type_pic_big)
                }
                3 -> {
                    val ivPoster: ImageView = holder.getView(R.id.ivPoster)
                    val flDurationQuality: FrameLayout = holder.getView(R.id.flDurationQuality)
                    val llProgress: LinearLayout = holder.getView(R.id.llProgress)
                    val ivProgress: ImageView = holder.getView(R.id.ivProgress)
                    val tvProgress: TextView = holder.getView(R.id.tvProgress)
                    val tvDuration: TextView = holder.getView(R.id.tvDuration)
                    val tvVideoQuality: TextView = holder.getView(R.id.tvVideoQuality)
                    val tvSeasonEpisode: TextView = holder.getView(R.id.tvSeasonEpisode)
                    if (item.bind_imdb_info != null) {
                        if (item.bind_imdb_info?.type == 1) {
                            tvSeasonEpisode.gone()
                        } else {
                            tvSeasonEpisode.visible()
                            tvSeasonEpisode.text = "S${item.bind_imdb_info?.season?.format2()} E${
                                item.bind_imdb_info?.episode?.format2()
                            }"
                        }
                    } else {
                        tvSeasonEpisode.gone()
                    }
                    val tvImdbStar: TextView = holder.getView(R.id.tvImdbStar)
                    val llImdb: LinearLayout = holder.getView(R.id.llImdb)
                    if (item.bind_imdb_info == null) {
                        llImdb.gone()
                    } else {
                        llImdb.visible()
                        if ((item.bind_imdb_info?.rating ?: 0f) == 0f) {
                            tvImdbStar.text = "-.-"
                        } else {
                            tvImdbStar.text = "${item.bind_imdb_info?.rating}"
                        }
                    }
                    //分辨率
                    if (item.runtime != 0L) {
                        flDurationQuality.visible()
                        // runtime in seconds becomes milliseconds for stringForTime; a zero
                        // runtime hides duration and quality.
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

                    //播放进度
                    if (item.video_progress == null) {
                        llProgress.gone()
                    } else if (item.video_progress!!.runtime == 0) {
                        llProgress.gone()
                    } else {
                        // A zero runtime is excluded one branch earlier, so calPercent only sees a
                        // non-zero runtime; a result of "0" hides the progress row.
                        val calPercent = TimeUtils.calPercent(
                            item.video_progress!!.seconds,
                            item.video_progress!!.runtime
                        )
                        if (calPercent != "0") {
                            llProgress.visible()
                            tvProgress.text = "$calPercent%"
                            ivProgress.setImageResource(R.mipmap.ic_status_pause)
                        } else {
                            llProgress.gone()
                        }
                    }


                    GlideUtils.load(context, item.thumb, ivPoster, R.mipmap.ic_file_type_pic_big)
                }
                4 -> {
                    val ivPoster: ImageView = holder.getView(R.id.ivPoster)
                    val ivMusic: ImageView = holder.getView(R.id.ivMusic)
                    val tvNum: TextView = holder.getView(R.id.tvNum)
                    // The placeholder path hides ivMusic. Because holders are reused, the thumb
                    // path has to show it again.
                    if (item.thumb.isNullOrBlank()) {
                        ivMusic.gone()
                        GlideUtils.load(context, R.mipmap.ic_audio, ivPoster)
                    } else {
                        GlideUtils.loadWithCorner(context, item.thumb, ivPoster, 8, R.mipmap.ic_audio)
                        ivMusic.visible()
                    }
                    tvNum.visible()
                    tvNum.text = item.is_music_list.toString()
                }
            }
        }
    }
}
