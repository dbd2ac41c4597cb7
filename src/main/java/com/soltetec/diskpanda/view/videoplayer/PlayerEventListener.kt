/*
 * Receives the video player's events and routes them to the activity and its view model. Playback
 * start keeps the screen on, stops the speed test and shows a resume hint once. Completion saves
 * full progress, clears keep-screen-on, updates the previous and next buttons and may advance.
 * Other callbacks open the subtitle, quality and translate dialogs or move between items. Shared
 * state lives on the activity (firstPlay, autoNext, selectAuto) and its view model, and every
 * player!! access throws if the activity has no player.
 */
package com.soltetec.diskpanda.view.videoplayer

import android.view.WindowManager
import com.raltezo.subtitle.model.Subtitle
import com.bradetro.videoplayer.listener.VideoPlayerListener
import com.soltetec.diskpanda.livedata.CurrSubtitleLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.dialog.VideoQualityDialogFragment
import com.soltetec.diskpanda.view.fragment.TranslateSubtitleDialog

class PlayerEventListener(private val activity: VideoPlayActivity) : VideoPlayerListener {
    override fun showSubtitle() {
        // While no subtitle list is loaded, this call only requests it and opens no dialog; the
        // dialog opens on a call made once subtitles is non-null.
        if (activity.viewModel.subtitles == null) {
            activity.viewModel.getSubtitle(
                CommonUtils.getRealFid(
                    activity.filePreviewModel.fid,
                    activity.filePreviewModel.fid_org
                ),
                CommonUtils.getRealUid(
                    UserDataHelper.getInstance().getOriUid(),
                    activity.filePreviewModel.from_uid
                )
            )
        } else {
            activity.player!!.showSubtitleDialog(
                activity.viewModel.subtitles!!,
                activity.viewModel.selectedSubtitle.value
            )
        }
    }

    /**
     * One instance is reused by every translate dialog; the chosen translated subtitles replace
     * the player's current ones.
     */
    private var listener = object : TranslateSubtitleDialog.ChooseTranslateSubtitle {
        override fun onChoose(subtitles: List<Subtitle>) {
            activity.player!!.setSubtitles(subtitles)
        }
    }

    override fun onVideoStart(duration: Int) {
        // Stays on until onVideoComplete turns it off.
        activity.binding.flContainer.keepScreenOn = true
        val url = activity.viewModel.urlItem.value
        if (url != null && url.vip_link == 1) {
            activity.localFile
        }
        // onVideoBufferStart starts the speed test, so each playback start stops it.
        activity.viewModel.stopTestSpeed()
        // firstPlay limits the resume hint to the first start. A seekOnStart of 0 means playback
        // begins at the start, so no hint is shown.
        if (activity.firstPlay) {
            activity.firstPlay = false
            if (activity.player!!.seekOnStart != 0L) {
                val endTime = TimeUtils.stringForTime(activity.player!!.seekOnStart)
                activity.player!!.showContinueText(endTime)
            }
        }
    }

    override fun showQuality() {
        val videoQualityDialog = VideoQualityDialogFragment.newInstance(
            activity.filePreviewModel.file_name,
            activity.viewModel.urlItemList.value ?: ArrayList(),
            activity.viewModel.urlItem.value, activity.selectAuto
        )
        videoQualityDialog.setListener(object : VideoQualityDialogFragment.QualitySelectListener {
            override fun onSelect(downloadUrl: DownloadUrl, selectAuto: Boolean) {
                // The chosen URL goes into urlItem. selectAuto records whether auto quality was
                // picked and is handed back to the next dialog.
                activity.viewModel.urlItem.value = downloadUrl
                activity.selectAuto = selectAuto
            }

        })
        videoQualityDialog.showAllowingStateLoss(
            activity.supportFragmentManager,
            VideoQualityDialogFragment::class.java.simpleName
        )
    }

    override fun onVideoBufferStart() {
        activity.viewModel.startTestSpeed()
    }

    override fun onVideoComplete() {
        // videoDuration is passed as both position and length, so the saved progress is the full
        // video.
        activity.viewModel.savePlayingProgress(
            CommonUtils.getRealFid(
                activity.filePreviewModel.fid,
                activity.filePreviewModel.fid_org
            ), activity.player!!.videoDuration,
            activity.player!!.videoDuration, activity.imdbId, activity.parentShareFid,
            activity.parentFromUid
        )
        activity.binding.flContainer.keepScreenOn = false
        // Clears both the container's keepScreenOn and the window flag.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (activity.player != null) {
            // The single-item case is checked first because index 0 is then both first and last.
            // With 3 items, index 2 hides only the next button.
            if (activity.viewModel.videoFileItems.size == 1) {
                activity.player!!.hideLastBtn()
                activity.player!!.hideNextBtn()
            } else if (activity.viewModel.currIndex == 0) {
                activity.player!!.hideLastBtn()
            } else if (activity.viewModel.currIndex == activity.viewModel.videoFileItems.size - 1) {
                activity.player!!.hideNextBtn()
            }
        }
        // Advances only if the list is non-empty, this is not the last item and autoNext is on.
        // With an empty list, index 0 passes the first check but size > 0 stops it.
        if (activity.viewModel.currIndex != activity.viewModel.videoFileItems.size - 1 && activity.viewModel.videoFileItems.size > 0) {
            if (activity.autoNext) {
                activity.viewModel.getNextAudioUrl(activity)
            }
        }
    }

    override fun nextVideo() {
        //播放下一个
        activity.viewModel.getNextAudioUrl(activity)
    }

    override fun lastVideo() {
        //播放前一个
        activity.viewModel.getLastAudioUrl(activity)
    }

    override fun autoNextVideo() {
        // Later completions also advance automatically through onVideoComplete.
        activity.autoNext = true
        //播放下一个
        activity.viewModel.getNextAudioUrl(activity)
    }

    override fun close() {
        activity.finish()
    }

    override fun translateSubtitle() {
        // The current subtitles are published to CurrSubtitleLiveData before the dialog is created
        // and shown.
        CurrSubtitleLiveData.get().value = activity.player!!.getSubtitles()
        val dialog = TranslateSubtitleDialog.newInstance(activity.currSubtitleLanguage)
        dialog.setListener(listener)
        dialog.show(activity.supportFragmentManager, TranslateSubtitleDialog::class.java.simpleName)
    }
}
