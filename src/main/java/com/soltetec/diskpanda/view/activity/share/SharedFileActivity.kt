/*
 * Shows the user's shared files in a paged list hosted by a simple screen. The nested fragment
 * asks the base list class to load pages through Api.getSharedFile and takes each page's
 * share_list as the rows. It binds each row's name, share time, size, icons, remark and playback
 * progress. It routes row taps to a folder, image or file opener, and taps on the action icon to a
 * more-actions sheet. The fragment stays subscribed to EventBus so that a
 * RefreshManageAccessEvent, such as the one UnSharedDialogFragment posts after unsharing, reloads
 * the list.
 */
package com.soltetec.diskpanda.view.activity.share

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ReceiveFileResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.widget.AudioListView2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SharedFileActivity : BaseSimpleActivity() {

    class SharedFileListFragment : BaseListFragment<FilePreviewModel, ReceiveFileResponse>() {

        /**
         * The page number and page size come from mCurrentPage and mPageSize, which the base list
         * class keeps, so each call fetches whichever page the base class is currently on.
         */
        override fun getServiceData() = request(Api.getSharedFile(mCurrentPage, mPageSize))

        override fun getData(model: ReceiveFileResponse): List<FilePreviewModel> {
            // A response whose share_list is null yields an empty list, so such a page shows no
            // rows instead of failing.
            return model.share_list ?: arrayListOf()
        }

        override fun getBundle(arguments: Bundle?) {
            // The base class is given the row model class and the page response class.
            mClass = FilePreviewModel::class.java
            mPageClass = ReceiveFileResponse::class.java
        }

        override fun enableEventBus() = true

        /**
         * This runs on the main thread, so startRefresh can touch the list views directly whenever
         * the share access of any file changes.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onAccessChanged(event: RefreshManageAccessEvent) {
            startRefresh()
        }

        /**
         * Only ivAction is registered as a child click view, so every child click here comes from
         * the action icon. It opens the more-actions sheet for that row and passes fid_org as the
         * share id and from_uid as the sender.
         */
        override fun onItemChildClick(): OnItemChildClickListener {
            return OnItemChildClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                val moreFragment = FileMoreActionFragment.newInstance(
                    item,
                    item.parent_id,
                    shareFid = item.fid_org,
                    fromUid = item.from_uid
                )
                moreFragment.show(
                    childFragmentManager,
                    FileMoreActionFragment::class.java.simpleName
                )
            }
        }

        override fun onItemClick(): OnItemClickListener {
            // The checks run in a fixed order: folders first, then images by file name, then
            // everything else split by is_music_list. A folder therefore never reaches the image
            // check, even if its name ends in a picture extension.
            return OnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                if (item.is_dir == 1) {
                    DirectoryThroughActivity.start(context, item)
                } else if (CommonUtils.isPicFile(item.file_name)) {
                    FileDetailActivity.startSingleImg(context, item, item.fid_org, item.from_uid)
                } else {
                    // Rows that are not music lists (-1) open through singleOpenFile, which also
                    // gets the share id and sender. Music lists use openFile without them.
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

        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
            // Without this registration ivAction clicks would never reach onItemChildClick.
            adapter.addChildClickViewIds(R.id.ivAction)
        }

        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
            val tvTimeSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTimeSize)
            val ivType = helper.getView<ImageView>(R.id.ivType)
            val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
            val audioListView = helper.getView<AudioListView2>(com.topspeed.febbox.R.id.audioListView)
            tvFilename.text = item.file_name
            if (item.is_dir == 0) {
                // add_time is in seconds and is multiplied by 1000 for the formatter, so 60
                // becomes 60000 ms. Only rows with is_dir == 0 also show a size. Any other is_dir
                // value shows the time alone.
                tvTimeSize.text = String.format(
                    "Shared %s · %s",
                    TimeUtils.formatFileTime(item.add_time * 1000),
                    FileUtils.byte2FitMemorySize(item.file_size)
                )
            } else {
                tvTimeSize.text = "Shared ${TimeUtils.formatFileTime(item.add_time * 1000)}"
            }
            // A value of -1 means a plain file, which gets its type icon loaded with a
            // placeholder. Any other value hides that icon and fills AudioListView2 from
            // item.thumb instead.
            if (item.is_music_list == -1) {
                gone(audioListView)
                visible(ivType)
                GlideUtils.load(context, CommonUtils.getFileIcon(item), ivType, CommonUtils.getFilePlaceHolder(item))
            } else {
                gone(ivType)
                visible(audioListView)
                audioListView.setData(item.thumb)
            }
            // The shared icon wins over the received icons. A received icon appears only when
            // fid_org is not "0", in the read-only or editable variant chosen by read_only.
            if (item.is_shared == 1) {
                ivStatue.setImageResource(R.mipmap.ic_shared_status)
            } else if (item.fid_org != "0") {
                if (item.read_only == 1) {
                    ivStatue.setImageResource(R.mipmap.ic_receive_status)
                } else {
                    ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                }
            }
            val flMark = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark)
            val isEmpty = item.remark.isNullOrBlank()
            var markColor = R.color.action_text_color
            if (isEmpty) {
                gone(flMark)
            } else {
                visible(flMark)
                val tvMark = helper.getView<TextView>(com.topspeed.febbox.R.id.tvMark)
                // The remark text color depends on the theme: night mode uses action_text_color
                // and day mode uses action_text_color_white.
                if (SettingManager.isNightMode()) {
                    markColor = R.color.action_text_color
                    textColor(tvMark, markColor)
                } else {
                    markColor = R.color.action_text_color_white
                    textColor(tvMark, markColor)
                }
                helper.setText(com.topspeed.febbox.R.id.tvMark, item.remark)
            }
            val llVideoInfo = helper.getView<LinearLayout>(R.id.llVideoInfo)
            // The playback info row appears only for video or music file names that also have a
            // non-zero runtime. Every other row hides it.
            if (CommonUtils.isVideoFile(item.file_name) || CommonUtils.isMusicFile(item.file_name)) {
                if (item.runtime != 0L) {
                    visible(llVideoInfo)
                    val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                    val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                    val tvDuration = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDuration)
                    val tvQuality = helper.getView<TextView>(com.topspeed.febbox.R.id.tvVideoQuality)
                    val tvPlayTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvPlayTime)
                    // runtime is in seconds and is converted to milliseconds for display, so 90
                    // becomes 90000 ms.
                    tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000)
                    visible(tvDuration)
                    markColor = if (SettingManager.isNightMode()) {
                        R.color.action_text_color
                    } else {
                        R.color.action_text_color_white
                    }
                    // The same night-mode check picks the label background, so the duration and
                    // quality labels match the remark color scheme.
                    val bg = if (SettingManager.isNightMode()) {
                        R.drawable.file_action_bg
                    } else {
                        R.drawable.file_action_bg_white
                    }
                    textColor(tvDuration, markColor)
                    tvDuration.setBackgroundResource(bg)
                    textColor(tvQuality, markColor)
                    tvQuality.setBackgroundResource(bg)
                    if (item.quality.isNullOrBlank()) {
                        gone(tvQuality)
                    } else {
                        tvQuality.text = item.quality
                        visible(tvQuality)
                    }
                    val progress = item.video_progress
                    // Without progress data the icon, tvProgress and tvPlayTime are hidden.
                    if (progress == null) {
                        ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                        gone(ivProgress)
                        gone(tvProgress)
                        gone(tvPlayTime)
                    } else {
                        // Zero seconds played and not marked over counts as never started, so no
                        // progress is shown at all.
                        if (progress.seconds == 0 && progress.over != 1) {
                            ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                            gone(tvProgress)
                            gone(tvPlayTime)
                            gone(ivProgress)
                        } else {
                            visible(ivProgress)
                            // When isVideoComplete judges the item finished from its seconds,
                            // runtime and over flag, the row shows the gray complete icon and the
                            // last play time, with no percentage.
                            if (CommonUtils.isVideoComplete(
                                    progress.seconds,
                                    progress.runtime,
                                    progress.over
                                )
                            ) {
                                gone(tvProgress)
                                ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                                tvPlayTime.text = TimeUtils.formatPlayTime(progress.last_time * 1000)
                                visible(tvPlayTime)
                            } else {
                                // A progress runtime of 0 skips calPercent entirely and hides both
                                // texts.
                                if (progress.runtime == 0) {
                                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                    gone(tvPlayTime)
                                    gone(tvProgress)
                                } else {
                                    val s =
                                        TimeUtils.calPercent(progress.seconds, progress.runtime)
                                    // A percentage string of "0" is shown as "1%", so a started
                                    // item never reads as 0%.
                                    if ("0" == s) {
                                        visible(tvProgress)
                                        tvProgress.text = "1%"
                                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                        tvPlayTime.text =
                                            TimeUtils.formatPlayTime(progress.last_time * 1000)
                                        visible(tvPlayTime)
                                    } else {
                                        visible(tvProgress)
                                        // Any other result is shown with a percent sign, for
                                        // example "45" becomes "45%".
                                        tvProgress.text = "$s%"
                                        ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                        tvPlayTime.text =
                                            TimeUtils.formatPlayTime(progress.last_time * 1000)
                                        visible(tvPlayTime)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    gone(llVideoInfo)
                }
            } else {
                gone(llVideoInfo)
            }
        }

        override fun initItemLayout() = R.layout.adapter_share_list_item
    }

    override fun getLayoutResId() = R.layout.activity_shared_file

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "Shared files"
    }

    override fun initData() {
        // The list fragment is added into flContainer once, when initData runs, and it does all
        // loading and binding from then on.
        FragmentUtils.add(supportFragmentManager, SharedFileListFragment(), com.topspeed.febbox.R.id.flContainer)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }
}
