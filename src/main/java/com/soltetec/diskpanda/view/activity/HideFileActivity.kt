/*
 * Shows the user's hidden files in a paged list that is hosted in a fragment and added only after
 * the activity's container has been laid out. The activity waits for llContainer's layout pass and
 * passes its measured height to the nested fragment. It also registers a callback that makes
 * llHint visible. The fragment loads pages through Api.getHideFiles via its BaseListFragment base
 * and puts each row under a sticky header chosen by whether start_time is zero. It binds each
 * row's name, size, thumbnail, sharing, download and playback state. Tapping a row opens the file,
 * and tapping ivAction opens HideFileActionDialog, whose callback refreshes the list. After the
 * first page loads, the fragment compares the list height with the container height to decide
 * between adding a footer and firing the hint callback.
 */
package com.soltetec.diskpanda.view.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.gavin.com.library.listener.DrawListener
import com.gavin.com.library.listener.GroupListener
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.ActivityHideFileBinding
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.HideFileActionDialog
import com.soltetec.diskpanda.view.widget.AudioListView2
import com.soltetec.diskpanda.view.widget.DownloadStatusView
import io.reactivex.Observable

class HideFileActivity : BaseBindingActivity() {
    /**
     * Backed by ActivityDataBindingDelegate; initData reads toolBar, llContainer, flContainer and
     * llHint from this binding.
     */
    private val binding: ActivityHideFileBinding by ActivityDataBindingDelegate(
        ActivityHideFileBinding::class.java, this
    )

    override fun initView() {
    }

    override fun initListener() {
    }

    /**
     * Sets the toolbar title at once, but defers creating the fragment until the container has a
     * real height.
     */
    override fun initData() {
        binding.toolBar.tvTitle.text = getString(R.string.hide_file)
        // Posting runs the block after the pending layout pass, so llContainer.height is measured;
        // read directly here it could still be 0, which would make the fragment treat every list
        // as taller than its threshold.
        binding.llContainer.post {
            // The fragment is placed in flContainer, while only llContainer's height is handed
            // over for the footer decision.
            FragmentUtils.add(
                supportFragmentManager,
                HideFileFragment.newInstance(binding.llContainer.height).apply {
                    // Invoked by the fragment when its first page fits on screen; nothing here
                    // hides llHint again once it has been shown.
                    setListener {
                        binding.llHint.visible()
                    }
                },
                R.id.flContainer
            )
        }
    }

    /**
     * Paged list of hidden files; the base class drives loading and paging and calls back into the
     * overrides below for data, layout and row binding.
     */
    class HideFileFragment : BaseListFragment<FilePreviewModel, FileListResponse>() {
        /**
         * Host callback fired from onLoadComplete when the first page is short; it is optional and
         * called with a null-safe call.
         */
        private var listener: DialogAction.ActionListener? = null
        /**
         * Container height supplied by newInstance and defaulting to 0; with 0 the threshold in
         * onLoadComplete becomes negative, so any list height counts as tall and the hint callback
         * never fires.
         */
        private var containerHeight: Int by argOrDefault(0)
        /**
         * Holds the header decoration built in initRecyclerView.
         */
        private var stickyDecoration: StickyDecoration? = null

        /**
         * Guards against adding the footer to the adapter twice across refreshes; later loads only
         * toggle the visibility of the same footerView.
         */
        private var addedFooter = false
        private var footerView: View? = null

        /**
         * Must be set before the first page finishes loading, otherwise the short-list
         * notification for that load is missed; the activity sets it inside apply before adding
         * the fragment.
         */
        fun setListener(listener: DialogAction.ActionListener) {
            this.listener = listener
        }

        /**
         * Requests the current page using the base class's mCurrentPage and mPageSize; getData
         * then extracts the rows from the parsed FileListResponse.
         */
        override fun getServiceData(): Observable<String> {
            return Api.getHideFiles(mCurrentPage, mPageSize).request()
        }

        /**
         * Adds 10dp of bottom padding and attaches a sticky header decoration whose colours follow
         * night mode, with 28dp headers, 13dp text, a 10dp side margin and no divider.
         */
        override fun initRecyclerView(recyclerView: RecyclerView) {
            recyclerView.setPadding(0, 0, 0, dp2Px(10))
            val bg: Int
            val textColor: Int
            if (SettingManager.isNightMode()) {
                bg = Color.parseColor("#1C1E24")
                textColor = Color.parseColor("#4C505C")
            } else {
                bg = Color.parseColor("#FFF3F4F4")
                textColor = Color.parseColor("#999999")
            }

            val decoration =
                StickyDecoration.Builder.init(object : GroupListener {
                    // Rows with start_time 0 are labelled hide_file and all others temporary_show;
                    // a position with no adapter item, such as the footer, gets an empty name.
                    override fun getGroupName(position: Int): String {
                        return mAdapter.getItemOrNull(position)?.let {
                            if (it.start_time == 0) {
                                getString(R.string.hide_file)
                            } else {
                                getString(R.string.temporary_show)
                            }
                        } ?: ""
                    }
                }, object : DrawListener {
                    // Skips drawing for positions that map to no data item, such as the footer
                    // appended in onLoadComplete, because getItemOrNull returns null there.
                    override fun needDraw(position: Int): Boolean {
                        return mAdapter.getItemOrNull(position) != null
                    }
                }).setGroupBackground(bg).setGroupTextColor(textColor)
                    .setGroupTextSize(dp2Px(13))
                    .setDivideHeight(0)
                    .setGroupHeight(dp2Px(28)).setTextSideMargin(dp2Px(10)).build()
            stickyDecoration = decoration
            mRecyclerView.addItemDecoration(decoration)
        }

        /**
         * A null file_list becomes an empty list, so the base class gets an empty page instead of
         * null.
         */
        override fun getData(model: FileListResponse): MutableList<FilePreviewModel>? {
            return model.file_list ?: arrayListOf()
        }

        /**
         * Arguments are not read here; this only tells the base class the row and page model
         * types.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
        }

        /**
         * Picture files open in the single-image detail screen, and every other file goes to
         * FileOpenUtils. Both paths pass hide_share_fid and hide_from_uid so the opener can
         * resolve the hidden item's origin.
         */
        override fun onItemClick(): OnItemClickListener {
            return OnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                if (CommonUtils.isPicFile(item.file_name)) {
                    FileDetailActivity.startSingleImg(context, item, item.hide_share_fid, item.hide_from_uid)
                } else {
                    FileOpenUtils.singleOpenFile(
                        context,
                        item,
                        item.hide_share_fid, item.hide_from_uid, item.is_shared,
                        fragmentManager = childFragmentManager
                    )
                }
            }
        }

        /**
         * Fires only for ivAction, the one child view registered in addOnItemClickViews. The
         * dialog gets the row's start_time and fid, and its callback restarts the list load so the
         * footer check in onLoadComplete runs again.
         */
        override fun onItemChildClick(): OnItemChildClickListener {
            return OnItemChildClickListener { _, _, position ->
                HideFileActionDialog.newInstance(mAdapter.getItem(position).start_time, mAdapter.getItem(position).fid)
                    .apply {
                        setListener {
                            startRefresh()
                        }
                    }.show(childFragmentManager, HideFileActionDialog::class.java.simpleName)
            }
        }

        /**
         * Only the first page decides between footer and hint. The check runs in a post so the
         * RecyclerView height reflects the newly bound rows. Example: a 1600px container with
         * dp2Px(80) = 240 gives a threshold of 1360; a 1500px list gets the footer, while a 1000px
         * list hides it and notifies the host.
         */
        override fun onLoadComplete() {
            if (mCurrentPage == 1) {
                mRecyclerView.post {
                    if (mRecyclerView.height > containerHeight - dp2Px(80)) {
                        if (!addedFooter) {
                            // 初始化footer
                            val inflater = LayoutInflater.from(context)
                            // The parent is used only for the footer's layout params; attachToRoot
                            // is false, so the adapter attaches the view.
                            val parent = mRecyclerView.parent as ViewGroup
                            footerView = inflater.inflate(R.layout.hide_file_footer, parent, false)
                            // footerView was assigned on the line above, so the non-null assertion
                            // holds here.
                            mAdapter.addFooterView(footerView!!)
                            addedFooter = true
                        } else {
                            // A later tall first page shows the footer added earlier instead of
                            // inflating another one.
                            footerView?.visible()
                        }
                    } else {
                        // For a short list the footer, if it was ever added, stays in the adapter
                        // but is hidden.
                        footerView?.gone()
                        // Fires on every short first-page load, not just once.
                        listener?.onClick()
                    }
                }
            }
        }

        /**
         * Limits child clicks to ivAction, so onItemChildClick always means the action button.
         */
        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.ivAction)
        }

        /**
         * Binds by viewType: 0 is a file row and 1 is a section title. Any other value leaves the
         * holder as it was.
         */
        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            when (item.viewType) {
                0 -> {
                    val hideTime = helper.getView<TextView>(R.id.tvHideTime)
                    // start_time is compared in seconds, and the remaining delay is converted to
                    // milliseconds. Example: start_time = now + 90 gives 90000 ms for
                    // stringMinuteTime, followed by the later_hide text.
                    if (item.start_time > 0) {
                        hideTime.visible()
                        SpanUtils.with(hideTime)
                            .addText(
                                TimeUtils.stringMinuteTime((item.start_time - System.currentTimeMillis() / 1000) * 1000),
                                12,
                                R.color.mainBlue
                            )
                            .addText(
                                getString(R.string.later_hide),
                                12,
                                if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
                            )
                            .create()
                    } else {
                        hideTime.gone()
                    }

                    // The selection circle is always hidden in this list.
                    helper.setGone(R.id.viewCircle, true)
                    val fileName = helper.getView<TextView>(R.id.tvFilename)
                    val timeSize = helper.getView<TextView>(R.id.tvTimeSize)
                    val typeIcon =
                        helper.getView<ImageView>(R.id.ivType)
                    val image =
                        helper.getView<ImageView>(R.id.ivImage)
                    val container = helper.getView<ConstraintLayout>(R.id.constraintLayout)
                    val action =
                        helper.getView<ImageView>(R.id.ivAction)
                    val statueIcon =
                        helper.getView<ImageView>(R.id.ivStatue)
                    val bg = helper.getView<View>(R.id.viewBg)
                    val flMark = helper.getView<LinearLayout>(R.id.flMark)
                    val audioList =
                        helper.getView<AudioListView2>(R.id.audioListView)

                    // Any is_music_list other than -1 marks an audio list, which shows
                    // AudioListView2 filled from thumb.
                    if (item.is_music_list != -1) {
                        audioList.visible()
                        audioList.setData(item.thumb)
                    } else {
                        audioList.gone()
                    }

                    if (item.remark.isNullOrBlank()) {
                        flMark.gone()
                    } else {
                        flMark.visible()
                        val mark = helper.getView<TextView>(R.id.tvMark)
                        if (SettingManager.isNightMode()) {
                            mark.textColor(R.color.action_text_color)
                        } else {
                            mark.textColor(R.color.action_text_color_white)
                        }
                        helper.setText(R.id.tvMark, item.remark)
                    }
                    // Holders are recycled, so the background, the action button and the selected
                    // state are reset on every bind.
                    bg.gone()
                    action.visible()
                    container.isSelected = false

                    fileName.text = item.file_name
                    // Files get one of three subtitles. If is_music_list is -1, it shows date and
                    // size. If it is above 0, it shows a count and the date, e.g. 3 gives "3
                    // audios · date". Any other value shows only the date, because that format has
                    // one placeholder. update_time is seconds and is scaled to milliseconds.
                    if (item.is_dir == 0) {
                        if (item.is_music_list == -1) {
                            timeSize.text = String.format(
                                "%s \u00b7 %s", TimeUtils.formatFileTime(item.update_time * 1000),
                                FileUtils.byte2FitMemorySize(item.file_size)
                            )
                        } else if (item.is_music_list > 0) {
                            timeSize.text = String.format(
                                "${item.is_music_list} ${if (item.is_music_list == 1) "audio" else "audios"} \u00b7 %s", TimeUtils.formatFileTime(item.update_time * 1000),
                                FileUtils.byte2FitMemorySize(item.file_size)
                            )
                        } else {
                            timeSize.text = String.format(
                                "%s", TimeUtils.formatFileTime(item.update_time * 1000),
                                FileUtils.byte2FitMemorySize(item.file_size)
                            )
                        }
                    } else {
                        // Directories show only their update time.
                        timeSize.text = TimeUtils.formatFileTime(item.update_time * 1000)
                    }

                    val ivCollect = helper.getView<ImageView>(R.id.ivCollect)
                    // Any non-zero is_collect shows the collect mark.
                    if (item.is_collect != 0) ivCollect.visible() else ivCollect.gone()

                    // A thumbnail goes into ivImage only for pictures or videos with a non-blank
                    // thumb that are not audio lists. Otherwise the icon is loaded into ivType,
                    // which is hidden again for audio lists because the audio list view takes its
                    // place.
                    if ((CommonUtils.isPicFile(item.file_name) ||
                                CommonUtils.isVideoFile(item.file_name))
                        && !item.thumb.isNullOrBlank() && item.is_music_list == -1
                    ) {
                        GlideUtils.load(
                            context,
                            CommonUtils.getFileIcon(item), image, CommonUtils.getFilePlaceHolder(item)
                        )
                        image.visible()
                        typeIcon.gone()
                    } else {
                        image.gone()
                        GlideUtils.load(
                            context,
                            CommonUtils.getFileIcon(item), typeIcon, CommonUtils.getFilePlaceHolder(item)
                        )
                        if (item.is_music_list != -1) {
                            typeIcon.gone()
                        } else typeIcon.visible()
                    }
                    // Shared status takes priority. Otherwise any fid_org other than "0" shows a
                    // receive icon, using the read-only variant when read_only is 1.
                    if (item.is_shared == 1) {
                        statueIcon.visible()
                        statueIcon.setImageResource(R.mipmap.ic_shared_status)
                    } else if (item.fid_org != "0") {
                        statueIcon.visible()
                        if (item.read_only == 1) {
                            statueIcon.setImageResource(R.mipmap.ic_receive_status)
                        } else {
                            statueIcon.setImageResource(R.mipmap.ic_receive_edit_status)
                        }
                    } else {
                        statueIcon.gone()
                    }
                    val downloadView =
                        helper.getView<DownloadStatusView>(R.id.ivDownload)
                    val quality = helper.getView<TextView>(R.id.tvQuality)
                    // A downloadStatus of 0 hides both views, and 1 shows the complete state. Any
                    // other value shows the downloading state. In both non-zero cases, the quality
                    // label appears only for videos with a non-blank quality.
                    when (item.downloadStatus) {
                        0 -> {
                            downloadView.gone()
                            quality.gone()
                        }

                        1 -> {
                            downloadView.visible()
                            downloadView.setDownloadComplete()
                            if (CommonUtils.isVideoFile(item.file_name)) {
                                if (!item.quality.isNullOrBlank()) {
                                    quality.visible()
                                    quality.text = CommonUtils.getQualityDesc(item.quality)
                                } else {
                                    quality.gone()
                                }
                            } else {
                                quality.gone()
                            }
                        }

                        else -> {
                            if (CommonUtils.isVideoFile(item.file_name)) {
                                if (!item.quality.isNullOrBlank()) {
                                    quality.visible()
                                    quality.text = CommonUtils.getQualityDesc(item.quality)
                                } else {
                                    quality.gone()
                                }
                            } else {
                                quality.gone()
                            }
                            downloadView.visible()
                            downloadView.setDownloading()
                        }
                    }
                    val llVideoInfo =
                        helper.getView<LinearLayout>(R.id.llVideoInfo)
                    // The info strip appears only for video or music files with a non-zero
                    // runtime. Runtime is in seconds, so it is scaled to milliseconds for
                    // stringForTime.
                    if (CommonUtils.isVideoFile(item.file_name) || CommonUtils.isMusicFile(item.file_name)) {
                        if (item.runtime != 0L) {
                            llVideoInfo.visible()
                            val llProgress =
                                helper.getView<LinearLayout>(R.id.llProgress)
                            val ivProgress =
                                helper.getView<ImageView>(R.id.ivProgress)
                            val tvProgress =
                                helper.getView<TextView>(R.id.tvProgress)
                            val durationText =
                                helper.getView<TextView>(R.id.tvDuration)
                            val qualityText =
                                helper.getView<TextView>(R.id.tvVideoQuality)
                            val tvPlayTime = helper.getView<TextView>(R.id.tvPlayTime)

                            durationText.text =
                                TimeUtils.stringForTime(item.runtime * 1000)
                            durationText.visible()
                            val textColor: Int
                            val bgResId: Int

                            if (SettingManager.isNightMode()) {
                                textColor = R.color.action_text_color
                                bgResId = R.drawable.file_action_bg
                            } else {
                                textColor = R.color.action_text_color_white
                                bgResId = R.drawable.file_action_bg_white
                            }

                            durationText.textColor(textColor)
                            durationText.setBackgroundResource(bgResId)
                            qualityText.textColor(textColor)
                            qualityText.setBackgroundResource(bgResId)

                            // This label shows the raw quality string, while tvQuality above shows
                            // getQualityDesc of it.
                            if (item.quality.isNullOrBlank()) {
                                qualityText.gone()
                            } else {
                                qualityText.text = item.quality
                                qualityText.visible()
                            }
                            // If there is no progress, or seconds is 0 with over not 1, the
                            // progress views are hidden. A completed item shows the gray icon and
                            // its last play time. A runtime of 0 shows only the continue icon.
                            // Otherwise a percentage is shown from calPercent.
                            when (item.video_progress) {
                                null -> {
                                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                    ivProgress.gone()
                                    tvProgress.gone()
                                    tvPlayTime.gone()
                                }

                                else -> {
                                    item.video_progress?.let { progressModel ->
                                        if (progressModel.seconds == 0 && progressModel.over != 1) {
                                            ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                            ivProgress.gone()
                                            tvProgress.gone()
                                            tvPlayTime.gone()
                                        } else if (CommonUtils.isVideoComplete(
                                                progressModel.seconds, progressModel.runtime, progressModel.over
                                            )
                                        ) {
                                            ivProgress.visible()
                                            tvProgress.gone()
                                            ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                                            // last_time is in seconds; multiplying by 1000L gives
                                            // the milliseconds formatPlayTime takes.
                                            tvPlayTime.text =
                                                TimeUtils.formatPlayTime(progressModel.last_time * 1000L)
                                            tvPlayTime.visible()
                                        } else {
                                            ivProgress.visible()
                                            if (progressModel.runtime == 0) {
                                                ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                                tvPlayTime.gone()
                                                tvProgress.gone()
                                            } else {
                                                val percentStr =
                                                    TimeUtils.calPercent(
                                                        progressModel.seconds,
                                                        progressModel.runtime
                                                    )
                                                // A result of "0" is shown as 1% below, so an item
                                                // that has been started never reads 0%.
                                                if (percentStr != "0") {
                                                    tvProgress.visible()
                                                    tvProgress.text = "$percentStr%"
                                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)

                                                    tvPlayTime.text =
                                                        TimeUtils.formatPlayTime(progressModel.last_time * 1000L)
                                                    tvPlayTime.visible()
                                                } else {
                                                    tvProgress.visible()
                                                    tvProgress.text = "1%"
                                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                                    tvPlayTime.text =
                                                        TimeUtils.formatPlayTime(progressModel.last_time * 1000L)
                                                    tvPlayTime.visible()
                                                }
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

                // Section title rows use the same start_time rule as getGroupName, so their text
                // matches the sticky header.
                1 -> {
                    if (item.start_time == 0) {
                        helper.setText(R.id.textView, getString(R.string.hide_file))
                    } else {
                        helper.setText(R.id.textView, getString(R.string.temporary_show))
                    }
                }
            }
        }

        /**
         * One layout resource serves both view types; initHolder looks up the views each type
         * needs.
         */
        override fun initItemLayout(): Int {
            return R.layout.adapter_hide_file_list_item
        }

        companion object {
            /**
             * Writes the measured container height into the argument-backed containerHeight before
             * the fragment is added.
             */
            fun newInstance(height: Int): HideFileFragment {
                return HideFileFragment().apply {
                    containerHeight = height
                }
            }
        }
    }
}
