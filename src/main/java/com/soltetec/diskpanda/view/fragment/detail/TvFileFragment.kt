/*
 * Shows the detail screen for one TV episode file: its name, size and date, a resume bar, a review
 * count, and the episode and series IMDb cards, or a prompt to bind IMDb data when there is none.
 * newInstance fills the delegated fields, initView places the toolbar, and initData draws
 * everything once. initData then observes VideoProgressLiveData, so playback reported for this fid
 * updates the model's video_progress in place and initProgress redraws the resume bar. The click
 * listeners open the player, the file info, the series details, the IMDb binding, the reviews or
 * the more-actions dialogs, passing on shareFid, fromUid and parentReadOnly.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentTvFileBinding
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.model.VideoProgress
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.format2
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.view.activity.FileDetailActivity
import com.soltetec.diskpanda.view.activity.TvDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.ImdbBindFragment
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity
import java.util.HashMap

class TvFileFragment : BaseBindingFragment(R.layout.fragment_tv_file) {


    private var filePreviewModel by argOrNull<FilePreviewModel>()
    private var shareFid by argOrNull<String>()
    private var fromUid by argOrNull<String>()
    /**
     * Defaults to 0. It is passed to file info, series details and the more-actions dialog.
     */
    private var parentReadOnly by argOrDefault(0)
    /**
     * Defaults to 0. A value of 1 alone is enough to show the review section in initData.
     */
    private var isShare by argOrDefault(0)
    private var videoInfo by argOrNull<VideoInfo>()
    private val binding by FragmentBindingDelegate(FragmentTvFileBinding::class.java, this)
    /**
     * Not set by newInstance. initData fills it from imdb_info, and it is the fallback id for the
     * IMDb link and the binding dialog.
     */
    private var imdbId by argOrNull<String>()

    override fun initListener() {
        binding.llProgress.setOnClickListener {
            filePreviewModel?.let {
                // The IMDb id prefers the one bound to the last played file and falls back to the
                // episode's own imdb_info id. It is null when both are missing.
                VideoPlayActivity.start(
                    context,
                    it,
                    shareFid,
                    fromUid,
                    false,
                    videoInfo?.last_play_file?.bind_imdb_id?:videoInfo?.imdb_info?.imdb_id
                )
            }

        }
        // Starts playback with the same arguments as tapping the resume bar.
        binding.ivPlay.setOnClickListener {
            filePreviewModel?.let {
                VideoPlayActivity.start(
                    context,
                    it,
                    shareFid,
                    fromUid,
                    false,
                    videoInfo?.last_play_file?.bind_imdb_id?:videoInfo?.imdb_info?.imdb_id
                )
            }
        }
        binding.ivImdb.setOnClickListener {
            // Uses the episode's imdb_info id when present, otherwise the imdbId field.
            CommonUtils.startBrowser(context,"https://www.imdb.com/title/${videoInfo?.imdb_info?.imdb_id?:this.imdbId}")
        }
        binding.ivBack.setOnClickListener {
            activity?.finish()
        }
        binding.ivInfo.setOnClickListener {
            filePreviewModel?.let {
                FileDetailActivity.start(context, it, shareFid, fromUid, parentReadOnly)
            }

        }
        // filePreviewModel and videoInfo are passed as they are, so either may be null here.
        binding.clImdbInfo.setOnClickListener {
            context?.let {
                TvDetailActivity.start(
                    it,
                    filePreviewModel,
                    videoInfo,
                    shareFid,
                    fromUid,
                    parentReadOnly,
                    isShare
                )
            }
        }
        // flNoLink is the card initData shows when no IMDb info is available. The dialog gets the
        // current IMDb id if there is one.
        binding.flNoLink.setOnClickListener {
            filePreviewModel?.let {
                val newInstance =
                    ImdbBindFragment.newInstance(it, videoInfo?.imdb_info?.imdb_id?:this.imdbId, fromUid, shareFid)
                newInstance.show(
                    childFragmentManager,
                    ImdbBindFragment::class.java.simpleName
                )
            }
        }
        binding.llReview.setOnClickListener {
            filePreviewModel?.let {
                // Picks fid_org unless it is blank or "0", else fid. It picks from_uid the same
                // way, else uid or "". Example: fid_org "0" and fid "a1" give "a1".
                val newInstance = ReviewDialogFragment.newInstance(
                    if (it.fid_org == "0" || it.fid_org.isNullOrBlank()) it.fid else it.fid_org,
                    if (it.from_uid == "0" || it.from_uid.isNullOrBlank()) it.uid ?: "" else it.from_uid,
                    it.rules?.allow_comment
                )

                newInstance.show(
                    childFragmentManager,
                    ReviewDialogFragment::class.java.simpleName
                )
            }
        }
        // The two literal false values and the null are passed as they are. parentReadOnly is
        // named because the argument is given by name.
        binding.ivMore.setOnClickListener {
            filePreviewModel?.let {
                val newInstance = FileMoreActionFragment.newInstance(
                    it,
                    null,
                    false,
                    shareFid,
                    fromUid,
                    isShare,
                    false,
                    parentReadOnly = parentReadOnly
                )
                newInstance.show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            }


        }
    }

    /**
     * Adds top margin equal to the status bar height so the toolbar is not drawn under the status
     * bar.
     */
    override fun initView() {
        activity?.let {
            CommonUtils.addMarginTopEqualStatusBarHeight(binding.llToolBar, it)
        }
    }

    companion object {
        /**
         * The model and videoInfo must be non-null here, but the fields accept null. imdbId is not
         * part of these arguments.
         */
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            videoInfo: VideoInfo,
            shareFid: String?,
            fromUid: String?,
            parentReadOnly: Int,
            isShare: Int,
        ): TvFileFragment {
            return TvFileFragment().apply {
                this.filePreviewModel = filePreviewModel
                this.videoInfo = videoInfo
                this.shareFid = shareFid
                this.fromUid = fromUid
                this.parentReadOnly = parentReadOnly
                this.isShare = isShare
            }
        }
    }

    private fun getReviewNum(fid: String, uid: String) {
        requestApi(lifecycleScope, HashMap::class.java) {
            setApi(Api.getReviewNum(fid, uid).callRequest())
            onSuccess {
                // Reads "count" through its string form. A count of 0 hides the badge. Any other
                // count is shown as text, for example 5 shows "5".
                val reviewNum = it["count"].toString().toInt()
                if (reviewNum == 0) {
                    binding.tvReviewNum.gone()
                } else {
                    binding.tvReviewNum.visible()
                    binding.tvReviewNum.text = "$reviewNum"
                }
            }
        }
    }

    /**
     * Chooses between the resume bar and the plain play button. With no progress, only the play
     * button shows. A file that has progress but is complete also shows only the play button.
     * Otherwise the bar shows "Continue N%" and the play button is hidden.
     */
    private fun initProgress() {
        filePreviewModel?.let {
            val videoProgress = it.video_progress
            if (videoProgress == null) {
                binding.llProgress.gone()
                binding.ivPlay.visible()
            } else {
                // A file that was never started and is not marked over has nothing to resume. The
                // play button's visibility is left as it was.
                if (videoProgress.seconds == 0 && videoProgress!!.over != 1) {
                    binding.llProgress.gone()
                } else {
                    binding.llProgress.visible()
                    if (CommonUtils.isVideoComplete(
                            videoProgress.seconds,
                            videoProgress.runtime,
                            videoProgress.over
                        )
                    ) {
                        binding.llProgress.gone()
                        binding.ivPlay.visible()
                    } else {
                        // With a runtime of 0 there is no duration to compute a percent against,
                        // so the bar stays hidden.
                        if (videoProgress.runtime == 0) {
                            binding.llProgress.gone()
                        } else {
                            val calPercent =
                                TimeUtils.calPercent(videoProgress.seconds, videoProgress.runtime)
                            // A percent of "0" counts as not started. If calPercent returns 25,
                            // the text reads "Continue 25%".
                            if (calPercent != "0") {
                                binding.llProgress.visible()
                                binding.ivPlayStatus.setImageResource(R.mipmap.ic_play_continue)
                                binding.tvPlayStatus.text = "Continue $calPercent%"
                                binding.ivPlay.gone()
                            } else {
                                binding.llProgress.gone()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        VideoProgressLiveData.get()
            .observeInFragment(this) {
                // Only events for this file's fid change the model. Events for other files leave
                // it unchanged.
                filePreviewModel?.let { model ->
                    if (it.fid == model.fid) {
                        // The existing progress object is mutated in place, so every holder of
                        // this model sees the new values.
                        if (model.video_progress != null) {
                            model.video_progress!!.runtime = it.duration
                            model.video_progress!!.seconds = it.progress
                            model.video_progress!!.last_time = it.time
                            // Watched to the end of the reported duration marks the file as over.
                            // The same rule is applied when a new VideoProgress is created below.
                            model.video_progress!!.over =
                                if (CommonUtils.isVideoComplete(model.video_progress!!.seconds, model.video_progress!!.runtime, 0)) 1 else 0
                        } else {
                            val videoProgress = VideoProgress()
                            videoProgress.runtime = it.duration
                            videoProgress.seconds = it.progress
                            videoProgress.last_time = it.time
                            videoProgress.over =
                                if (CommonUtils.isVideoComplete(videoProgress.seconds, videoProgress.runtime, 0)) 1 else 0
                            model.video_progress = videoProgress

                        }
                    }
                }
                // Runs for every event, including events for other fids, and redraws from the
                // current model.
                initProgress()
            }
        // First draw from the progress the model arrived with, before any playback event.
        initProgress()

        // Reviews are shown for shared files, or for own files that have an original fid
        if (!(shareFid.isNullOrBlank() || shareFid == "0") || isShare == 1
            || !(filePreviewModel?.fid_org.isNullOrBlank() || filePreviewModel?.fid_org == "0")
        ) {
            binding.llReview.visible()
            // Requested once per initData. The badge keeps its layout state until the response
            // arrives and is never updated after that.
            getReviewNum(
                CommonUtils.getRealFid(
                    filePreviewModel?.fid,
                    filePreviewModel?.fid_org
                ), CommonUtils.getRealUid(
                    filePreviewModel?.uid,
                    filePreviewModel?.from_uid
                )
            )
        }

        filePreviewModel?.let {
            binding.tvFileName.text = it.file_name
            // update_time is in seconds and is converted to milliseconds before formatting. For
            // example, 1000 becomes 1000000.
            binding.tvTimeSize.text =
                FileUtils.byte2FitMemorySize(it.file_size) + " · " +
                    TimeUtils.formatTime4(it.update_time.toLong().times(1000))
        }
        // The fallback branch below also runs when videoInfo exists but its imdb_info is null,
        // because the let chain then returns null.
        videoInfo?.let { info ->
            info.imdb_info?.let { imdbInfo ->
                binding.llImdbInfo.visible()
                binding.flNoLink.gone()
                // Recorded so the IMDb link and the binding dialog have an id to use.
                imdbId = imdbInfo.imdb_id
                GlideUtils.load(context, imdbInfo.poster, binding.ivPoster, R.color.action_bg_color)
                binding.tvTvFileName.text =
                    "S${imdbInfo.season.format2()} E${imdbInfo.episode.format2()} ${imdbInfo.title}"
                binding.tvDesc.text =
                    imdbInfo.description
                // A rating of exactly 0.0 is treated as no rating and shown as "-.-".
                if (imdbInfo.rating == 0.0f) {
                    binding.tvImdbStar.text = "-.-"
                } else {
                    binding.tvImdbStar.text = "${imdbInfo.rating}"
                }
                imdbInfo.parent_imdb_info?.let {
                    binding.clImdbInfo.visible()
                    GlideUtils.load(context, it.poster, binding.ivTvPoster, R.mipmap.ic_tv_holder)
                    binding.tvTvName.text = it.title
                    val sb = StringBuilder()
                    // Builds the series metadata line. Each present part is followed by two
                    // spaces. Runtime 0, a blank or "0" year, a blank content_rating and blank
                    // cats are all skipped. Example: runtime 45, content_rating "TV-14" and blank
                    // cats give "45min  TV-14  ".
                    if (it.runtime != 0) sb.append("${it.runtime}min").append("  ")
                    it.year.let { year ->
                        if (!year.isNullOrBlank() && year != "0") {
                            sb.append("$year").append("  ")
                        }
                    }
                    // The chained append("  ") continues the if body, so the spacing is added only
                    // when a content rating is present.
                    if (!it.content_rating.isNullOrBlank()) sb.append("${it.content_rating}")
                        .append("  ")
                    if (!it.cats.isNullOrBlank()) sb.append("${it.cats}").append("  ")
                    binding.tvType.text = sb.toString()
                    // Applies the same "-.-" rule to the series rating.
                    if (it.rating == 0.0f) {
                        binding.tvTvImdbStar.text = "-.-"
                    } else {
                        binding.tvTvImdbStar.text = "${it.rating}"
                    }
                } ?: run {
                    // Without parent series info, the series card is hidden and its click target
                    // goes with it.
                    binding.clImdbInfo.gone()
                }
            }
        } ?: run {
            binding.flNoLink.visible()
            binding.llImdbInfo.gone()
            // Without IMDb data, the poster comes from thumb_big, falling back to thumb. Either
            // way it uses the same placeholder colour as the IMDb poster.
            GlideUtils.load(
                context,
                filePreviewModel?.thumb_big ?: filePreviewModel?.thumb,
                binding.ivPoster,
                R.color.action_bg_color
            )
        }
    }
}
