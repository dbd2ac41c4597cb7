/*
 * Binds one FilePreviewModel per row of a BaseQuickAdapter that uses the adapter_recent_file
 * layout. RecyclerView reuses row views, so most views here are set in both branches of their
 * condition and nothing left over from the previous item stays on screen. convert fills the row in
 * a fixed order: the audio list strip, the remark, the name and time/size line, the collect mark,
 * the thumbnail or type icon, the share status and the download state. It ends with the duration
 * and playback-progress block for video and music files. SettingManager.isNightMode() picks text
 * colours and backgrounds at several points.
 */
package com.soltetec.diskpanda.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.AudioListView2
import com.soltetec.diskpanda.view.widget.DownloadStatusView

class FileItemAdapter(list: ArrayList<FilePreviewModel>) : BaseQuickAdapter<FilePreviewModel, BaseViewHolder>(
        R.layout.adapter_recent_file, data = list) {

    override fun convert(helper: BaseViewHolder, item: FilePreviewModel) {
        val name = helper.getView<TextView>(R.id.tvFilename)
        val timesize = helper.getView<TextView>(R.id.tvTimeSize)
        val typeIv = helper.getView<ImageView>(R.id.ivType)
        val picIv = helper.getView<ImageView>(R.id.ivImage)
        val clConstraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
        val ivAction = helper.getView<ImageView>(R.id.ivAction)
        val ivStatus = helper.getView<ImageView>(R.id.ivStatue)
        val viewBg = helper.getView<View>(R.id.viewBg)

        val flMark = helper.getView<LinearLayout>(R.id.flMark)

        val audioListView = helper.getView<AudioListView2>(R.id.audioListView)

        // An is_music_list of -1 marks an ordinary entry. Any other value makes the row an audio
        // list, and its thumb string is passed to AudioListView2 rather than loaded as an image.
        if (item.is_music_list != -1) {
            audioListView.visible()
            audioListView.setData(item.thumb)
        } else {
            audioListView.gone()
        }

        // The safe call combined with == false is true only for a non-null, non-blank remark. A
        // null remark yields null, which does not equal false.
        if (item.remark?.isNullOrBlank() == false) {
            flMark.visible()
            val tvMark = helper.getView<TextView>(R.id.tvMark)
            if (SettingManager.isNightMode()) {
                tvMark.textColor(R.color.action_text_color)
            } else {
                tvMark.textColor(R.color.action_text_color_white)
            }
            helper.setText(R.id.tvMark, item.remark)
        } else {
            flMark.gone()
        }

        // These three are reset on every bind and nothing later in convert changes them, so a
        // recycled view never keeps a background, hidden action or selection from another item.
        viewBg.gone()
        ivAction.visible()
        clConstraintLayout.isSelected = false

        name.text = item.file_name
        // Files get a time and size line, audio lists get a count line, and directories get only
        // the time. update_time is multiplied by 1000 before it reaches formatFileTime in every
        // case.
        if (item.is_dir == 0) {
            if (item.is_music_list == -1) {
                timesize.text = String.format("%s · %s",
                    TimeUtils.formatFileTime(item.update_time * 1000), FileUtils.byte2FitMemorySize(item.file_size))
            } else {
                // A positive is_music_list is printed as a count with a singular or plural word. A
                // value of 0 drops to the branch below, which shows only the formatted time.
                if (item.is_music_list > 0) {
                    val audio = if (item.is_music_list == 1) {
                        "audio"
                    } else {
                        "audios"
                    }
                    // The count is spliced into the pattern before formatting. For is_music_list 3
                    // the text reads "3 audios · " followed by the formatted update time.
                    timesize.text = String.format("${item.is_music_list} $audio · %s",
                        TimeUtils.formatFileTime(item.update_time * 1000), FileUtils.byte2FitMemorySize(item.file_size))
                } else {
                    timesize.text = String.format("%s",
                        TimeUtils.formatFileTime(item.update_time * 1000), FileUtils.byte2FitMemorySize(item.file_size))
                }
            }
        } else {
            timesize.text = TimeUtils.formatFileTime(item.update_time * 1000)
        }

        val ivCollect = helper.getView<ImageView>(R.id.ivCollect)
        if (item.is_collect != 0) {
            ivCollect.visible()
        } else {
            ivCollect.gone()
        }

        // A real image goes into picIv only for picture or video files that have a non-blank thumb
        // and are not audio lists. Every other row gets its icon in typeIv instead.
        if ((CommonUtils.isPicFile(item.file_name) || CommonUtils.isVideoFile(item.file_name))
            && !item.thumb.isNullOrBlank() && item.is_music_list == -1) {
            GlideUtils.load(context, CommonUtils.getFileIcon(item), picIv, CommonUtils.getFilePlaceHolder(item))
            picIv.visible()
            typeIv.gone()
        } else {
            picIv.gone()
            GlideUtils.load(context, CommonUtils.getFileIcon(item), typeIv, CommonUtils.getFilePlaceHolder(item))
            // Audio lists still load the icon into typeIv but keep it hidden, which leaves the
            // AudioListView2 strip as their only artwork.
            if (item.is_music_list != -1) {
                typeIv.gone()
            } else {
                typeIv.visible()
            }
        }
        //is_shared 1 分享的文件, fid_org 不为 "0" 是共享给我的, read_only 1 不可以编辑 0 可以编辑
        if (item.is_shared == 1) {
            ivStatus.visible()
            ivStatus.setImageResource(R.mipmap.ic_shared_status)
        } else if (item.fid_org != "0") {
            ivStatus.visible()
            if (item.read_only == 1) {
                ivStatus.setImageResource(R.mipmap.ic_receive_status)
            } else {
                ivStatus.setImageResource(R.mipmap.ic_receive_edit_status)
            }
        } else {
            ivStatus.gone()
        }

        //下载状态
        val ivDownload = helper.getView<DownloadStatusView>(R.id.ivDownload)
        val tvQuality = helper.getView<TextView>(R.id.tvQuality)

        // A value of 1 shows the completed state and 0 shows nothing. Any other value, negative
        // ones included, is treated as in progress. In the first and last cases the quality label
        // appears only for video files with a non-blank quality.
        when (item.downloadStatus) {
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
            0 -> {
                ivDownload.gone()
                tvQuality.gone()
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

        //视频文件播放进度显示
        val llVideoInfo = helper.getView<LinearLayout>(R.id.llVideoInfo)

        // The duration and progress block needs a video or music file and a non-zero runtime.
        // runtime is multiplied by 1000 before it is passed to stringForTime.
        if (CommonUtils.isVideoFile(item.file_name) || CommonUtils.isMusicFile(item.file_name)) {
            if (item.runtime != 0L) {
                llVideoInfo.visible()

                val ivProgress = helper.getView<ImageView>(R.id.ivProgress)
                val tvProgress = helper.getView<TextView>(R.id.tvProgress)
                val tvDuration = helper.getView<TextView>(R.id.tvDuration)
                val tvVideoQuality = helper.getView<TextView>(R.id.tvVideoQuality)
                val tvPlayTime = helper.getView<TextView>(R.id.tvPlayTime)

                tvDuration.text = TimeUtils.stringForTime(item.runtime * 1000)
                tvDuration.visible()

                // Night mode selects the action_text_color and file_action_bg pair, and day mode
                // the _white pair. The duration label and the quality label share the same pair.
                val textColor = if (SettingManager.isNightMode()) {
                    R.color.action_text_color
                } else {
                    R.color.action_text_color_white
                }

                val bg = if (SettingManager.isNightMode()) {
                    R.drawable.file_action_bg
                } else {
                    R.drawable.file_action_bg_white
                }

                tvDuration.textColor(textColor)
                tvDuration.setBackgroundResource(bg)

                tvVideoQuality.textColor(textColor)
                tvVideoQuality.setBackgroundResource(bg)
                if (item.quality.isNullOrBlank()) {
                    tvVideoQuality.gone()
                } else {
                    tvVideoQuality.text = item.quality
                    tvVideoQuality.visible()
                }

                // The progress states are checked in this order. No progress, or a progress that
                // has not started (seconds 0 and over not 1), hides all three progress views. A
                // complete video shows the gray icon and the last play time. A runtime of 0 shows
                // only the continue icon. Any other case shows a percentage with the pause icon.
                val progress = item.video_progress
                if (progress == null) {
                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                    ivProgress.gone()
                    tvProgress.gone()
                    tvPlayTime.gone()
                } else {
                    if (progress.seconds == 0 && progress.over != 1) {
                        ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                        ivProgress.gone()
                        tvProgress.gone()
                        tvPlayTime.gone()
                    } else {
                        //观看完成
                        if (CommonUtils.isVideoComplete(progress.seconds, progress.runtime, progress.over)) {
                            ivProgress.visible()
                            tvProgress.gone()
                            ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                            tvPlayTime.text = TimeUtils.formatPlayTime(progress.last_time * 1000L)
                            tvPlayTime.visible()
                        } else {
                            ivProgress.visible()
                            // A zero runtime is handled before calPercent is reached, so a
                            // percentage is never computed against a zero total.
                            if (progress.runtime == 0) {
                                ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                tvPlayTime.gone()
                                tvProgress.gone()
                            } else {
                                val progressStr = TimeUtils.calPercent(progress.seconds, progress.runtime)
                                // When calPercent returns "0", the row shows "1%", so this branch
                                // never displays a zero percentage next to the pause icon.
                                if (progressStr != "0") {
                                    tvProgress.visible()
                                    tvProgress.text = "$progressStr%"
                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                    tvPlayTime.text = TimeUtils.formatPlayTime(progress.last_time * 1000L)
                                    tvPlayTime.visible()
                                } else {
                                    tvProgress.visible()
                                    tvProgress.text = "1%"
                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                    tvPlayTime.text = TimeUtils.formatPlayTime(progress.last_time * 1000L)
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
