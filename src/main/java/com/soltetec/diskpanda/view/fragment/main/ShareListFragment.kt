/*
 * Shows the list of files received through sharing, paging them from the server through the base
 * list fragment and, when loading locally, first filling the list from a cached response. After
 * the first page finishes loading, a second request for files the user shared out either reveals a
 * header that leads to a separate screen (ten or more results) or inserts those files at the top
 * of the list. A remark live-data stream patches one row's remark in place, and two event-bus
 * events trigger a full refresh. Binding a row picks an icon or audio preview, a share-status
 * badge, a remark strip and playback progress for video and music.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.event.RefreshShareListEvent
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.livedata.FileMarkLiveData
import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ReceiveFileResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.param
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.toJson
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.activity.share.SharedFileActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.widget.AudioListView2
import com.xiaolei.OkhttpCacheInterceptor.Catch.CacheManager
import io.reactivex.Observable
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareListFragment : BaseListFragment<FilePreviewModel, ReceiveFileResponse>() {
    /**
     * Starts hidden and is inflated by addHeaderView; getShareFile reads it, so the header must
     * exist before a first page completes.
     */
    private lateinit var headerView: View
    private lateinit var tvNum: TextView

    /**
     * Requests the current page of received files using the base class's mCurrentPage and
     * mPageSize, the same parameters that loadLocalData rebuilds to find the cached copy.
     */
    override fun getServiceData(): Observable<String> {
        return request(
            Api.getReceiveFile(
                mCurrentPage,
                mPageSize
            )
        )
    }

    /**
     * Sets the model classes the base class parses responses into, then listens for remark changes
     * whose first value is a file id and second value is the new remark. Rows whose fid_org is
     * "0", null or blank are matched on fid, and the others on fid_org. For example, a row with
     * fid_org "0" and fid "123" matches a change for "123", while a row with fid_org "77" matches
     * only "77". The search runs on the IO dispatcher.
     */
    override fun getBundle(arguments: Bundle?) {
        mClass = FilePreviewModel::class.java
        mPageClass = ReceiveFileResponse::class.java
        FileMarkLiveData.get().observeInFragment(this) {
            if (mAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val index =
                        mAdapter.data.indexOfFirst { file ->
                            (if (file.fid_org == "0") {
                                file.fid == it.first
                            } else {
                                if (file.fid_org.isNullOrBlank()) {
                                    file.fid == it.first
                                } else {
                                    file.fid_org == it.first
                                }
                            })
                        }
                    // The adapter is only changed and notified after switching back to the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        if (index != -1) {
                            // getItemOrNull covers the list having changed between the background
                            // search and this update, in which case nothing is written.
                            val item = mAdapter.getItemOrNull(index)
                            item?.remark = it.second
                            // the header view takes the first adapter position
                            mAdapter.notifyItemChanged(index + 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing share_list becomes an empty list so the base class always gets a list to show.
     */
    override fun getData(model: ReceiveFileResponse): MutableList<FilePreviewModel>? {
        return model.share_list ?: ArrayList()
    }

    /**
     * Fetches the first ten files the user has shared out and parses them as ReceiveFileResponse.
     * With ten or more results, the header is shown with a count, and the count is the size of the
     * returned list rather than a total. With fewer, the files are inserted at position 0, ahead
     * of the received files; three results become the first three rows.
     */
    private fun getShareFile() {
        val observable = request(Api.getSharedFile(1, 10)).compose(
            RxUtils.rxTranslate2Bean(
                ReceiveFileResponse::class.java
            )
        )
        subscribeTo(observable.transform(this)) {
            if ((it.share_list?.size ?: 0) >= 10) {
                visible(headerView)
                tvNum.text = "Contains ${it.share_list?.size} shared items"
            } else {
                mAdapter.addData(0, it.share_list ?: ArrayList())
            }
            // Received files can be empty while shared files exist, so the empty view is hidden
            // whenever this call returns any items.
            if ((it.share_list?.size ?: 0) > 0) {
                hideEmptyView()
            }
        }

    }

    /**
     * Fills the list from a cached copy of the first received-files request before the network
     * answers. The cache key is built the same way as the cached request's own key, so the
     * parameters must match getServiceData exactly. Every path calls afterLoadLocalData on the
     * main thread, including a missing cache, a non-success code and any parsing exception, so the
     * base class always continues.
     */
    override fun loadLocalData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val url = API.BASE_URL
                val map = param(
                    Api.getReceiveFile(
                        mCurrentPage,
                        mPageSize
                    )
                )
                // cached responses are keyed by the MD5 of base url plus request params
                val cacheData = CacheManager.getInstance(context)
                    .getCache(CacheManager.encryptMD5(url + URLDecoder.decode(map.toJson(), "UTF-8")))
                // A null or blank cache entry means nothing was stored for these parameters, so
                // the list is left as it is.
                if (!cacheData.isNullOrBlank()) {
                    val response: BaseResponse<ReceiveFileResponse> = JSON.parseObject(
                        cacheData,
                        RxUtils.buildType(BaseResponse::class.java, ReceiveFileResponse::class.java)
                    )
                    // Only a response with code 1 is treated as usable data; any other code skips
                    // filling the list.
                    if (response.code == 1) {
                        withContext(Dispatchers.Main) {
                            mAdapter.setList(response.data.share_list ?: ArrayList())
                            afterLoadLocalData()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            afterLoadLocalData()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        afterLoadLocalData()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    afterLoadLocalData()
                }
            }
        }
    }

    /**
     * The header is inflated against the RecyclerView's parent without being attached and stays
     * gone until getShareFile finds ten or more shared files. Tapping it opens the full
     * shared-file screen, but only while the fragment still has a context.
     */
    override fun addHeaderView(recyclerView: RecyclerView): MutableList<View>? {
        headerView = LayoutInflater.from(context).inflate(
            R.layout.share_list_header,
            recyclerView.parent as ViewGroup, false
        ).apply {
            gone(this)
            setOnClickListener {
                this@ShareListFragment.context?.let { ctx ->
                    ctx.startActivity(Intent(ctx, SharedFileActivity::class.java))
                }
            }
        }
        tvNum = headerView.findViewById(R.id.tvNum)
        return arrayListOf(headerView)
    }

    /**
     * Routes a tap by type: folders open in DirectoryThroughActivity, and images open as a single
     * image with the share id and sender uid. Other files go through FileOpenUtils, using openFile
     * when is_music_list is anything but -1 and singleOpenFile with the share id and sender
     * otherwise.
     */
    override fun onItemClick(): OnItemClickListener {
        return OnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            if (item.is_dir == 1) {
                DirectoryThroughActivity.start(
                    context, item
                )
            } else {
                if (CommonUtils.isPicFile(item.file_name)) {
                    FileDetailActivity.startSingleImg(
                        context, item, item.fid_org, item.from_uid
                    )
                } else {
                    if (item.is_music_list != -1) {
                        FileOpenUtils.openFile(context, item, fragmentManager = childFragmentManager)
                    } else {
                        FileOpenUtils.singleOpenFile(
                            context,
                            item,
                            item.fid_org,
                            item.from_uid,
                            fragmentManager = childFragmentManager
                        )
                    }
                }
            }
        }
    }

    /**
     * A change to access settings refreshes the whole list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshManageAccessEvent) {
        startRefresh()
    }

    /**
     * A newly added share also refreshes from the first page, which makes onLoadComplete fetch the
     * shared files again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addShareFile(event: RefreshShareListEvent) {
        startRefresh()
    }

    /**
     * Opens the more-actions sheet for the tapped row in share mode, passing fid_org and from_uid
     * so actions target the shared copy and its sender.
     */
    override fun onItemChildClick(): OnItemChildClickListener {
        return OnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            FileMoreActionFragment.newInstance(
                item,
                item.parent_id,
                shareFid = item.fid_org,
                fromUid = item.from_uid,
                isShare = 1
            ).show(childFragmentManager,
                FileMoreActionFragment::class.java.simpleName)
        }
    }

    /**
     * Registers ivAction as a child view so taps on it reach onItemChildClick instead of
     * onItemClick.
     */
    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
        adapter.addChildClickViewIds(R.id.ivAction)
    }

    /**
     * Shared files are fetched only after page 1 loads. Loading later pages therefore does not
     * insert them at the top again.
     */
    override fun onLoadComplete() {
        super.onLoadComplete()
        if (mCurrentPage == 1) {
            getShareFile()
        }
    }

    /**
     * add_time is in seconds and is multiplied by 1000 for the formatter. Folders show only the
     * share time, and files also show their size.
     */
    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
        val tvFilename: TextView = helper.getView(R.id.tvFilename)
        val tvTimeSize: TextView = helper.getView(R.id.tvTimeSize)
        val ivType: ImageView = helper.getView(R.id.ivType)
        val ivStatue: ImageView = helper.getView(R.id.ivStatue)
        val audioListView = helper.getView<AudioListView2>(R.id.audioListView)
        tvFilename.text = item.file_name
        if (item.is_dir == 0) {
            tvTimeSize.text = String.format(
                "Shared %s · %s",
                TimeUtils.formatFileTime(item.add_time.toLong() * 1000),
                FileUtils.byte2FitMemorySize(item.file_size.toLong())
            )
        } else {
            tvTimeSize.text =
                "Shared " + TimeUtils.formatFileTime(item.add_time.toLong() * 1000)
        }
        // When is_music_list is -1, the file icon with its placeholder is shown; otherwise the
        // audio preview takes its place, fed from thumb.
        if (item.is_music_list == -1) {
            gone(audioListView)
            visible(ivType)
            GlideUtils.load(
                context,
                CommonUtils.getFileIcon(item),
                ivType,
                CommonUtils.getFilePlaceHolder(item)
            )
        } else {
            gone(ivType)
            visible(audioListView)
            audioListView.setData(item.thumb)
        }

        // The badge for a file shared out takes priority. A received file (fid_org not "0") gets a
        // read-only or editable badge depending on read_only.
        if (item.is_shared == 1)
            ivStatue.setImageResource(R.mipmap.ic_shared_status)
        else if (item.fid_org != "0") {
            if (item.read_only == 1)
                ivStatue.setImageResource(R.mipmap.ic_receive_status)
            else
                ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
        }
        val flMark: LinearLayout = helper.getView(R.id.flMark)
        // Both a null and a blank remark hide the strip: a null remark makes the safe call yield
        // null, and null != false is true.
        if (item.remark?.isBlank() != false) {
            gone(flMark)
        } else {
            visible(flMark)
            val tvMark = helper.getView<TextView>(R.id.tvMark)
            // Night mode uses action_text_color and day mode uses the white variant. The same
            // pairing is repeated for the duration and quality labels below.
            if (SettingManager.isNightMode()) tvMark.textColor(R.color.action_text_color) else tvMark.textColor(
                R.color.action_text_color_white
            )
            helper.setText(R.id.tvMark, item.remark)
        }
        val llVideoInfo = helper.getView<LinearLayout>(R.id.llVideoInfo)
        // The playback block only applies to video or music files that have a nonzero runtime.
        if (!CommonUtils.isVideoFile(item.file_name) && !CommonUtils.isMusicFile(item.file_name)) {
            gone(llVideoInfo)
        } else {
            if (item.runtime != 0L) {
                visible(llVideoInfo)
                val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                val tvDuration = helper.getView<TextView>(R.id.tvDuration)
                val tvVideoQuality = helper.getView<TextView>(R.id.tvVideoQuality)
                val tvPlayTime = helper.getView<TextView>(R.id.tvPlayTime)
                // runtime is in seconds and is converted to milliseconds for stringForTime.
                tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000)
                visible(tvDuration)
                val color =
                    if (SettingManager.isNightMode()) R.color.action_text_color else R.color.action_text_color_white
                val drawable = if (SettingManager.isNightMode()) {
                    R.drawable.file_action_bg
                } else {
                    R.drawable.file_action_bg_white
                }
                tvDuration.textColor(color)
                tvDuration.setBackgroundResource(drawable)
                tvVideoQuality.textColor(color)
                tvVideoQuality.setBackgroundResource(drawable)


                if (item.quality == null || item.quality.isBlank()) {
                    gone(tvVideoQuality)
                } else {
                    tvVideoQuality.text = item.quality
                    visible(tvVideoQuality)
                }
                // With no progress record, or zero seconds watched and not marked over, all
                // progress views are hidden.
                if (item.video_progress == null) {
                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                    gone(tvPlayTime)
                    gone(tvProgress)
                    gone(ivProgress)
                } else if (item.video_progress.seconds == 0 && item.video_progress.over != 1) {
                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                    gone(tvPlayTime)
                    gone(tvProgress)
                    gone(ivProgress)
                } else {
                    visible(ivProgress)
                    // A finished file shows the gray complete icon and its last play time, with no
                    // percentage.
                    if (CommonUtils.isVideoComplete(
                            item.video_progress.seconds,
                            item.video_progress.runtime,
                            item.video_progress.over
                        )
                    ) {
                        gone(tvProgress)
                        ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                        tvPlayTime.text =
                            TimeUtils.formatPlayTime(item.video_progress.last_time * 1000L)
                        visible(tvPlayTime)
                    } else {
                        // A zero runtime in the progress record hides the percentage rather than
                        // computing one from a zero total.
                        if (item.video_progress.runtime == 0) {
                            ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                            gone(tvPlayTime)
                            gone(tvProgress)
                        } else {
                            val percent = TimeUtils.calPercent(
                                item.video_progress.seconds,
                                item.video_progress.runtime
                            )
                            // When calPercent returns "0" for a started file, "1%" is shown
                            // instead, so a small amount of progress still shows as begun.
                            if (percent != "0") {
                                visible(tvProgress)
                                tvProgress.text = "$percent%"
                                ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                tvPlayTime.text =
                                    TimeUtils.formatPlayTime(item.video_progress.last_time * 1000L)
                                visible(tvPlayTime)
                            } else {
                                visible(tvProgress)
                                tvProgress.text = "1%"
                                ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                tvPlayTime.text =
                                    TimeUtils.formatPlayTime(item.video_progress.last_time * 1000L)
                                visible(tvPlayTime)
                            }
                        }
                    }
                }
            } else {
                gone(llVideoInfo)
            }
        }
    }

    override fun enableEventBus() = true

    /**
     * Asks the base class to run loadLocalData, so cached data can be shown first.
     */
    override fun needLoadLocal() = true

    override fun initItemLayout() = R.layout.adapter_share_list_item

    override fun isNeedShowNoInternet() = true

}
