/*
 * Shows an IMDB movie's poster, rating, summary, cast and related titles. Below them it shows one
 * of three things: the single file the screen was opened for, the list of files bound to the
 * title, or a panel for binding a video. The fragment is built either from a file model plus its
 * video info or from an IMDB id alone; initView renders what the arguments already hold, and
 * initData asks BindVideoViewModel for detail, cast and review count, with observeData feeding the
 * results back into the views. Each videoInfo emission runs initInfo again, so that method keeps
 * the file adapter across calls and only refills it. Player progress events are passed to updater
 * objects on the IO dispatcher, and an unbind event for this file's fid closes the activity.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.graphics.Color
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentImdbBindMovieBinding
import com.soltetec.diskpanda.livedata.BindImdbLiveData
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.livedata.UnBindImdbLiveData
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.IMDBInfo
import com.soltetec.diskpanda.model.VideoInfo
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.getSkinColor
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.FileDetailActivity
import com.soltetec.diskpanda.view.activity.ImdbBindDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.fragment.FileSelectFragment
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity
import com.soltetec.diskpanda.viewmodel.BindVideoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description 绑定IMDB电影
 */
class ImdbBindMovieFragment : BaseBindingFragment(R.layout.fragment_imdb_bind_movie) {
    private val binding by FragmentBindingDelegate(FragmentImdbBindMovieBinding::class.java, this)
    val viewModel by viewModels<BindVideoViewModel>()
    /**
     * Fragment arguments read and written through the argOrNull/argOrDefault delegates; a null
     * filePreviewModel means the screen was opened by IMDB id, and the listeners then skip every
     * file action.
     */
    private var filePreviewModel: FilePreviewModel? by argOrNull()
    var videoInfo: VideoInfo? by argOrNull()
    private var shareFid: String? by argOrNull()
    private var fromUid: String? by argOrNull()
    /**
     * Both flags default to 0 when the IMDB-id factory is used; isShared == 1 is one of the
     * conditions in initData that turns on the review row.
     */
    private var parentReadOnly: Int by argOrDefault(0)
    var imdbId: String? by argOrNull()
    private var isShared: Int by argOrDefault(0)

    /**
     * Created by initInfo only when no single file is shown and the video has files bound.
     * observeData uses a non-null value to route progress events to the list updater.
     */
    var fileAdapter: ImdbBindTvFragment.FileAdapter? = null

    companion object {
        /**
         * Used when opening from a specific file: it stores the file, its already loaded video
         * info and the share context, so initView can render at once without waiting for the
         * network.
         */
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            videoInfo: VideoInfo,
            shareFid: String?,
            fromUid: String?,
            parentReadOnly: Int,
            isShared: Int
        ): ImdbBindMovieFragment {
            val fragment = ImdbBindMovieFragment()
            fragment.filePreviewModel = filePreviewModel
            fragment.videoInfo = videoInfo
            fragment.shareFid = shareFid
            fragment.fromUid = fromUid
            fragment.parentReadOnly = parentReadOnly
            fragment.isShared = isShared
            return fragment
        }

        /**
         * Used when only an IMDB id is known; videoInfo stays null, so initData fetches the detail
         * and hides the more-actions button.
         */
        fun newInstance(imdbId: String?): ImdbBindMovieFragment {
            val fragment = ImdbBindMovieFragment()
            fragment.imdbId = imdbId
            return fragment
        }
    }

    override fun initListener() {
        binding.apply {
            // The more-actions sheet needs a file, so for an id-only screen the fragment is null
            // and the safe call below shows nothing.
            ivMore.setOnClickListener {
                val fragment = filePreviewModel?.let {
                    FileMoreActionFragment.newInstance(
                        it,
                        null,
                        false,
                        shareFid,
                        fromUid,
                        isShared,
                        false,
                        0,
                        null,
                        parentReadOnly,
                        false
                    )
                }
                fragment?.show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            }
            llReview.setOnClickListener {
                if (filePreviewModel == null) {
                    return@setOnClickListener
                }
                // Reviews belong to the file's source owner. A from_uid of "0" or blank falls back
                // to uid, and to "" if that is null; e.g. from_uid "0" with uid "42" gives "42".
                val uid: String = if (filePreviewModel!!.from_uid != "0" && !filePreviewModel!!.from_uid.isNullOrBlank()) {
                    filePreviewModel!!.from_uid
                } else {
                    filePreviewModel!!.uid ?: ""
                }
                // The same fallback applies to the file id: fid_org is used only when it is set
                // and not "0", otherwise the file's own fid.
                val fid = if (filePreviewModel!!.fid_org != "0" && !filePreviewModel!!.fid_org.isNullOrBlank()) {
                    filePreviewModel!!.fid_org
                } else {
                    filePreviewModel!!.fid
                }
                // The file's allow_comment rule is passed along so the dialog can decide whether
                // posting is allowed.
                val dialog = ReviewDialogFragment.newInstance(
                    fid,
                    uid,
                    filePreviewModel!!.rules?.allow_comment
                )
                dialog.show(childFragmentManager, ReviewDialogFragment::class.java.simpleName)
            }
            ivImdb.setOnClickListener {
                // The id loaded into videoInfo is preferred; the imdbId argument is used only when
                // the loaded info has none.
                CommonUtils.startBrowser(
                    context,
                    "https://www.imdb.com/title/" + (videoInfo?.imdb_info?.imdb_id ?: imdbId)
                )
            }
            clBind.setOnClickListener {
                // Opens a picker so the user can choose a video to bind to this title; the chosen
                // file goes to the listener built around this fragment.
                val fragment = FileSelectFragment.newInstance(null, null, null, 0, 0, "Bind Video")
                fragment.setFileSelectListener(ImdbBindMovieFragmentFileSelectListener(this@ImdbBindMovieFragment), false)
                fragment.setFilterListener(object : FileSelectFragment.FileFilterListener {
                    override fun onSelect(filePreviewModel: FilePreviewModel): Boolean {
                        // Directories pass the filter as well as video files, presumably so the
                        // user can browse into folders; other files are filtered out.
                        return CommonUtils.isVideoFile(filePreviewModel.file_name) || filePreviewModel.is_dir == 1
                    }
                })
                fragment.show(childFragmentManager, FileSelectFragment::class.java.simpleName)
            }
            clCurrFile.setOnClickListener {
                if (filePreviewModel == null) {
                    return@setOnClickListener
                }
                // Plays the single file this screen was opened for, carrying the same share fid
                // and source uid.
                VideoPlayActivity.start(
                    context,
                    filePreviewModel!!,
                    shareFid,
                    fromUid,
                    false
                )
            }

            ivInfo.setOnClickListener {
                if (filePreviewModel == null) {
                    return@setOnClickListener
                }
                FileDetailActivity.start(
                    context,
                    filePreviewModel!!,
                    shareFid,
                    fromUid,
                    parentReadOnly
                )
            }

            ivBack.setOnClickListener {
                activity?.finish()
            }
        }
    }

    override fun initView() {
        // Renders whatever video info arrived as an argument; it is null for id-only screens until
        // the view model's videoInfo emits.
        initInfo(videoInfo)
        activity?.let {
            binding.apply {
                CommonUtils.addMarginTopEqualStatusBarHeight(llToolBar, it)
                if (SettingManager.isNightMode()) {
                    // The return sits inside inline let/apply blocks, so it leaves initView
                    // itself: in night mode the status-bar margins below and the custom text and
                    // background colours are all skipped.
                    return
                }
                // Landscape and portrait use different layouts. Landscape pushes the centre block
                // below the status bar and uses fixed dark translucent colours; portrait pushes
                // the poster down and uses skin colours.
                if (CommonUtils.isScreenLandscape(context)) {
                    CommonUtils.addMarginTopEqualStatusBarHeight(llCenter, it)
                    tvInfo.setTextColor(Color.parseColor("#B3000000"))
                    tvDesc.setTextColor(Color.parseColor("#99000000"))
                    clCurrFile.setBackgroundColor(Color.parseColor("#0D000000"))
                } else {
                    tvInfo.setTextColor(getSkinColor(R.color.main_text_color))
                    tvDesc.setTextColor(getSkinColor(R.color.main_text_color))
                    CommonUtils.addMarginTopEqualStatusBarHeight(flPoster, it)
                    clCurrFile.setBackgroundColor(getSkinColor(R.color.action_bg_color))
                }
            }
        }
    }

    private fun initInfo(videoInfo: VideoInfo?) {
        this.videoInfo = videoInfo
        binding.apply {
            // Only screens taller than 950 dp make the IMDB link row and the cast list visible. On
            // shorter screens this code leaves their visibility as the layout sets it.
            val screenHeightDP = CommonUtils.getScreenHeightDP()
            if (screenHeightDP > 950) {
                llImdbTo.visible()
                rvActor.visible()
            }
            videoInfo?.let {video ->
                video.imdb_info?.let {
                    GlideUtils.load(context, it.poster, ivPoster, R.mipmap.ic_tv_holder)
                    GlideUtils.loadWithBlur(context, it.poster, ivBlur, 200)
                    // A rating of exactly 0 is treated as unknown and shown as "-.-" instead of
                    // "0.0".
                    if (it.rating == 0f) {
                        tvImdbStar.text = "-.-"
                    } else {
                        tvImdbStar.text = it.rating.toString()
                    }
                    tvName.text = it.title
                    tvDesc.text = it.description
                    // Builds one line from the parts that are present, each followed by two
                    // spaces. For example, runtime 120, year "2010", blank rating and cats "Drama"
                    // give "120min  2010  Drama  ". A year of "0" counts as missing.
                    val sb = StringBuilder()
                    if (it.runtime != 0) {
                        sb.append("${it.runtime}" + "min")
                        sb.append("  ")
                    }
                    if (!it.year.isNullOrBlank() && it.year != "0") {
                        sb.append("${it.year}")
                        sb.append("  ")
                    }
                    if (!it.content_rating.isNullOrBlank()) {
                        sb.append("${it.content_rating}")
                        sb.append("  ")
                    }
                    if (!it.cats.isNullOrBlank()) {
                        sb.append("${it.cats}")
                        sb.append("  ")
                    }
                    tvInfo.text = sb.toString()

                    // The header and the list of related titles are hidden together when there are
                    // no recommendations.
                    if (it.recommend_list.isNullOrEmpty()) {
                        tvRelate.gone()
                        rvRelate.gone()
                    } else {
                        // Horizontal list with 10 spacing; tapping a related title opens another
                        // detail screen for its imdb_id.
                        rvRelate.linear(RecyclerView.HORIZONTAL).linearDecoration(10, false, 0).setup(
                            R.layout.recommand_movie_item,
                            it.recommend_list
                        ) {
                            onBind { holder, item ->
                                GlideUtils.load(
                                    this@ImdbBindMovieFragment.context,
                                    item.poster,
                                    holder.getView<ImageView>(R.id.iv_poster),
                                    R.mipmap.ic_movie_holder
                                )
                                holder.setText(R.id.tv_year, item.year)
                                holder.setText(R.id.tv_name, item.title)
                            }
                            onItemClick { position, _ ->
                                ImdbBindDetailActivity.start(
                                    this@ImdbBindMovieFragment.requireContext(),
                                    getItem(position).imdb_id
                                )
                            }
                        }
                    }

                    // A screen opened for a file always shows that file's panel and never the
                    // bound-file list, even if the video has other files.
                    if (filePreviewModel != null) {
                        initPlayProgress(it)
                        clCurrFile.visible()
                        rvFiles.gone()
                    } else {
                        // 无文件绑定
                        clCurrFile.gone()
                        // With no files bound, the bind panel is shown and uses the movie poster
                        // as its thumbnail.
                        if (video.file_list.isNullOrEmpty()) {
                            rvFiles.gone()
                            clBind.visible()
                            GlideUtils.load(
                                context,
                                video.imdb_info.poster,
                                ivFileThumb,
                                R.mipmap.ic_movie_holder
                            )
                        } else {
                            rvFiles.visible()
                            clBind.gone()

                            // Because initInfo runs again on every videoInfo emission, the adapter
                            // and its click handlers are set up only the first time; later
                            // emissions just replace the list.
                            if (fileAdapter == null) {
                                fileAdapter =
                                    ImdbBindTvFragment.FileAdapter(video.file_list, video.imdb_info.rating)
                                fileAdapter?.addChildClickViewIds(R.id.ivInfo)
                                rvFiles.layoutManager = LinearLayoutManager(context)
                                rvFiles.adapter = fileAdapter
                                fileAdapter?.setOnItemClickListener { adapter, view, position ->
                                    val item = fileAdapter?.getItem(position)
                                    VideoPlayActivity.start(
                                        context,
                                        item!!,
                                        shareFid,
                                        fromUid,
                                        false
                                    )
                                }
                                fileAdapter?.setOnItemChildClickListener { adapter, view, position ->
                                    val item = fileAdapter?.getItem(position)
                                    FileDetailActivity.start(
                                        context,
                                        item!!,
                                        shareFid,
                                        fromUid,
                                        parentReadOnly
                                    )
                                }
                            } else {
                                // Reuses the existing adapter. The rating passed at creation is
                                // not updated here.
                                fileAdapter?.setList(video.file_list)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the current-file panel: thumbnail, name, "size · added time" and, when the runtime is
     * known, duration, quality and watch progress. It can also be called with no file, and then
     * shows the bind panel instead.
     */
    fun initPlayProgress(imdbInfo: IMDBInfo) {
        if (filePreviewModel == null) {
            binding.clBind.visible()
            binding.clCurrFile.gone()
            GlideUtils.load(context, imdbInfo.poster, binding.ivFileThumb, R.mipmap.ic_movie_holder)
            return
        }
        // add_time is in seconds and is multiplied by 1000 for the formatter; file_size is passed
        // to the byte formatter unchanged.
        filePreviewModel?.let {
            binding.clBind.gone()
            binding.clCurrFile.visible()
            GlideUtils.load(context, imdbInfo.poster, binding.ivCurrPoster, R.mipmap.ic_movie_holder)
            binding.tvFileName.text = it.file_name
            binding.tvFileInfo.text = "${FileUtils.byte2FitMemorySize(it.file_size)}" + " · " + "${
                TimeUtils.formatTime4(
                    it.add_time * 1000L
                )
            }"
            // A runtime of 0 means the length is unknown, and the whole progress row is hidden.
            if (it.runtime != 0L) {
                binding.llProgress.visible()
                val ivProgress = binding.ivProgress
                val tvProgress = binding.tvProgress
                val duration = binding.tvDuration
                val videoQuality = binding.tvVideoQuality
                val tvPlayTime = binding.tvPlayTime
                // The runtime is in seconds; stringForTime gets milliseconds, so 5400 becomes
                // 5,400,000.
                duration.text = TimeUtils.stringForTime(it.runtime * 1000)
                duration.visible()
                val textColorRes: Int
                val bgRes: Int
                // The duration and quality badges share one text colour and background, chosen by
                // the night-mode setting.
                if (SettingManager.isNightMode()) {
                    textColorRes = R.color.action_text_color
                    bgRes = R.drawable.file_action_bg
                } else {
                    textColorRes = R.color.action_text_color_white
                    bgRes = R.drawable.file_action_bg_white
                }
                duration.textColor(textColorRes)
                duration.setBackgroundResource(bgRes)
                videoQuality.textColor(textColorRes)
                videoQuality.setBackgroundResource(bgRes)
                if (!it.quality.isNullOrBlank()) {
                    videoQuality.text = it.quality
                    videoQuality.visible()
                } else {
                    videoQuality.gone()
                }
                // With no progress record the status icon is hidden. The percentage and
                // last-played views are not changed on this path.
                if (it.video_progress == null) {
                    ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                    ivProgress.gone()
                } else {
                    // Zero seconds without the over flag means the video was never started, so
                    // both the icon and the last-played time are hidden.
                    if (it.video_progress.seconds == 0 && it.video_progress.over != 1) {
                        ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                        ivProgress.gone()
                        tvPlayTime.gone()
                    } else {
                        // The completed state shows the grey done icon and the last play time, but
                        // no percentage.
                        if (CommonUtils.isVideoComplete(
                                seconds = it.video_progress.seconds,
                                runtime = it.video_progress.runtime,
                                over = it.video_progress.over
                            )
                        ) {
                            ivProgress.visible()
                            tvProgress.gone()
                            ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
                            tvPlayTime.text = TimeUtils.formatPlayTime(it.video_progress.last_time * 1000L)
                            tvPlayTime.visible()
                        } else {
                            ivProgress.visible()
                            // Without a progress runtime no percentage can be computed, so only
                            // the continue icon is shown.
                            if (it.video_progress.runtime == 0) {
                                ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
                                tvPlayTime.gone()
                                tvProgress.gone()
                            } else {
                                val progress = TimeUtils.calPercent(it.video_progress.seconds, it.video_progress.runtime)
                                // When calPercent returns "0" for a started video, the text is
                                // shown as "1%". A video that has been watched a little therefore
                                // never reads as 0%.
                                if (progress != "0") {
                                    tvProgress.visible()
                                    tvProgress.text = "${progress}%"
                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                    tvPlayTime.text = TimeUtils.formatPlayTime(it.video_progress.last_time * 1000L)
                                    tvPlayTime.visible()
                                } else {
                                    tvProgress.visible()
                                    tvProgress.text = "1%"
                                    ivProgress.setImageResource(R.mipmap.ic_status_pause)
                                    tvPlayTime.text = TimeUtils.formatPlayTime(it.video_progress.last_time * 1000L)
                                    tvPlayTime.visible()
                                }
                            }
                        }
                    }
                }
            } else {
                binding.llProgress.gone()
            }
        }
    }

    /**
     * Starts the view model and picks the requests to send. An id-only screen loads the full IMDB
     * detail. A screen with video info loads only the cast, plus the review count when the file is
     * shared or copied.
     */
    override fun initData() {
        viewModel.init(this)
        if (videoInfo == null) {
            viewModel.getImdbDetail(imdbId)
            binding.ivMore.gone()
        } else {
            // The detail is already known here, so only the actor list is requested; observeData's
            // videoInfo observer is not triggered by this path.
            viewModel.getActor(videoInfo!!.imdb_info?.imdb_id)
            // The review row stays hidden only for the user's own original file: no share fid
            // (blank or "0"), isShared not 1, and no fid_org. That path still needs observers, so
            // it registers them before returning early.
            if (shareFid.isNullOrBlank() || shareFid == "0") {
                if (isShared != 1) {
                    if (filePreviewModel?.fid_org.isNullOrBlank() || filePreviewModel?.fid_org == "0") {
                        observeData()
                        return
                    }
                }
            }
            // Both the fid/fid_org pair and the uid/from_uid pair are passed to CommonUtils, which
            // picks the ids for the count request.
            binding.llReview.visible()
            viewModel.getReviewNum(CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org), CommonUtils.getRealUid(filePreviewModel?.uid, filePreviewModel?.from_uid))
        }
        // Every path through initData ends with the observers registered exactly once, either here
        // or in the early return above.
        observeData()
    }

    /**
     * Observers are tied to this fragment's lifecycle and connect player events, review changes,
     * bind and unbind events and view-model results back to the views.
     */
    private fun observeData() {
        // The single-file screen hands the progress event to an updater built from its file model,
        // while the list screen hands it to one built from the fragment. Both run on the IO
        // dispatcher, and events are dropped when neither a file nor a list exists.
        VideoProgressLiveData.get().observeInFragment(this) {
            if (filePreviewModel != null) {
                filePreviewModel?.let { itFpm ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        ImdbBindMovieFragmentSaveProgressUpdater(itFpm, it, this@ImdbBindMovieFragment)()
                    }
                }
            } else if (fileAdapter != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    ImdbBindMovieFragmentWatchProgressUpdater(this@ImdbBindMovieFragment, it)()
                }
            }
        }
        // After a review is posted elsewhere, the count is fetched again with the same id
        // selection that initData uses.
        ReviewSuccessLiveData.get().observeInFragment(this) {
            viewModel.getReviewNum(CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org), CommonUtils.getRealUid(filePreviewModel?.uid, filePreviewModel?.from_uid))
        }
        // A count of 0 hides the badge instead of showing "0".
        viewModel.reviewNum.observe(this) {
            if (it == 0) {
                binding.tvReviewNum.gone()
            } else {
                binding.tvReviewNum.visible()
                binding.tvReviewNum.text = it.toString()
            }
        }
        BindImdbLiveData.get().observeInFragment(this) {
        }
        // pair.first is compared with this file's fid; a match closes the hosting activity because
        // the detail no longer applies to this file.
        UnBindImdbLiveData.get().observeInFragment(this) { pair ->
            if (filePreviewModel?.fid == pair.first) {
                activity?.finish()
            }
        }
        // After a bind succeeds, the detail is reloaded by the imdbId argument; the new videoInfo
        // then redraws the screen through initInfo.
        viewModel.bindImdbSuccess.observe(this) {
            viewModel.getImdbDetail(imdbId)
        }
        // Every detail result goes through initInfo, which is why that method keeps the file
        // adapter across calls.
        viewModel.videoInfo.observe(this) {
            initInfo(it)
        }
        viewModel.actorList.observe(this) {
            // A list of exactly 10 actors gets one empty Actor appended as an extra cell. The list
            // itself is changed, so it must be mutable.
            if (it.size == 10) {
                it.add(Actor())
            }
            // Horizontal cast list with 16 spacing, rebuilt each time a new actor list arrives.
            binding.rvActor.linear(RecyclerView.HORIZONTAL).linearDecoration(16, false, 0).setup(R.layout.actor_item, it) {
                // The clicks to an actor's details and to the whole cast; the row is bound below.
                ImdbBindMovieFragmentSetup(this@ImdbBindMovieFragment)(this, it)
                onBind { holder, actor ->
                    val ivActor = holder.getView<ImageView>(R.id.ivActor)
                    // The actor's picture.
                    val headUrl = actor.avatar
                    // The extra empty Actor has no avatar of its own, so this cell goes through
                    // the same loader with the default actor image as placeholder.
                    GlideUtils.load(this@ImdbBindMovieFragment.context, headUrl, ivActor, R.mipmap.ic_actor_defult)
                    holder.setText(R.id.tvActor, actor.name)
                }
            }
        }
    }
}
