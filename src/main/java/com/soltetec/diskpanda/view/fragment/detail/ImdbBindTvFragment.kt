/*
 * Shows the detail screen for a TV title linked to IMDb. A header layout carries the poster,
 * rating, metadata, the current or last-played file and a review count, and it sits above a paged
 * RecyclerView of episodes. Arguments come in through delegated properties set by one of two
 * newInstance factories. With only an IMDb id, the fragment asks the view model for the detail and
 * redraws when viewModel.videoInfo emits. Collapsing and expanding the episode list is handled by
 * currEpisodeList, the hideEpisode setter and currPage. Event buses, the view model and click
 * listeners all lead back to getEpisodes for currSeason.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentImdbBindTvBinding
import com.soltetec.diskpanda.databinding.TvImdbTopLayoutBinding
import com.soltetec.diskpanda.livedata.BindImdbLiveData
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.livedata.UnBindImdbLiveData
import com.soltetec.diskpanda.livedata.VideoProgressLiveData
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.model.BindEpisode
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
import com.soltetec.diskpanda.utils.format2
import com.soltetec.diskpanda.utils.getSkinColor
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.fragment.FileSelectFragment
import com.soltetec.diskpanda.view.activity.FileDetailActivity
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity
import com.soltetec.diskpanda.viewmodel.BindVideoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImdbBindTvFragment : BaseBindingFragment(R.layout.fragment_imdb_bind_tv) {

	/**
	 * Binding of the fragment's own layout, which holds the episode RecyclerView. The IMDb header
	 * is the separate `binding` below.
	 */
	private val bindingRoot by FragmentBindingDelegate(FragmentImdbBindTvBinding::class.java, this)

	val viewModel by viewModels<BindVideoViewModel>()

	/**
	 * Assigned inside the setup block in initData. Reading it before initData has run throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var adapter: BaseAdapter<BindEpisode>

	/**
	 * Header view inflated in initData and added to the adapter. initView and initListener read
	 * it, so both need initData to have run first.
	 */
	lateinit var binding: TvImdbTopLayoutBinding

	/**是否收起剧集*/
	private var hideEpisode = false
		set(value) {
			field = value

			// Collapsing copies every row the adapter holds into currEpisodeList before emptying
			// the adapter, including pages added by load-more. Expanding can then restore them
			// without a request.
			if (value) {
				currEpisodeList.clear()

				currEpisodeList.addAll(adapter.data)

				adapter.setList(ArrayList())
			} else {

				adapter.setList(currEpisodeList)
			}
		}

	/**
	 * These argument properties are written only by the newInstance factories. parentReadOnly and
	 * isShare default to 0, and isShare == 1 marks a shared file.
	 */
	private var filePreviewModel: FilePreviewModel? by argOrNull()
	var shareFid by argOrNull<String>()
	var fromUid by argOrNull<String>()
	private var parentReadOnly by argOrDefault(0)
	private var isShare by argOrDefault(0)
	var videoInfo by argOrNull<VideoInfo>()
	private var imdbId by argOrNull<String>()

	/**
	 * Page number for load-more. It is incremented before each request and reset to 1 when a fresh
	 * season list arrives, so the first load-more after a season loads asks for page 2.
	 */
	private var currPage = 1

	/**
	 * Season passed to every getEpisodes and getEpisodesByPage call and shown as the numerator of
	 * the "Season x/y" label.
	 */
	var currSeason = 1

	/**
	 * Holds the rows stashed by a collapse. tvAllEpisode also reads its size: 0 means nothing has
	 * been stashed yet, so the episodes must be fetched.
	 */
	private var currEpisodeList = mutableListOf<BindEpisode>()

	override fun initListener() {
		binding.apply {

			ivBind.setOnClickListener {
				// Folders pass the filter as well as video files, so the picker can show
				// directories as well as playable files.
				val fragment = FileSelectFragment.newInstance(title = "Bind Video")
				fragment.setFileSelectListener(VideoFileSelectListener(this@ImdbBindTvFragment), false)
				fragment.setFilterListener(object : FileSelectFragment.FileFilterListener {
					override fun onSelect(filePreviewModel: FilePreviewModel): Boolean {
						return CommonUtils.isVideoFile(filePreviewModel.file_name)
								|| filePreviewModel.is_dir == 1
					}
				})
				fragment.show(childFragmentManager, FileSelectFragment::class.java.simpleName)
			}

			ivMore.setOnClickListener {
				// When filePreviewModel is null, no dialog is built and the click does nothing.
				val fileMoreActionFragment =
					filePreviewModel?.let { FileMoreActionFragment.newInstance(it, shareFid = shareFid, fromUid = fromUid, isShare = isShare, parentReadOnly = parentReadOnly) }
				fileMoreActionFragment?.show(
					childFragmentManager,
					FileMoreActionFragment::class.java.simpleName
				)
			}

			llReview.setOnClickListener {
				filePreviewModel?.let {
					// The owner id is from_uid unless it is blank or "0", then uid, then "". For
					// example, from_uid "0" and uid "42" give "42". The fid is chosen the same
					// way: fid_org unless it is blank or "0", otherwise fid.
					val fId =
						if (!it.from_uid.isNullOrBlank() && it.from_uid != "0") it.from_uid
						else it.uid ?: ""

					val realFid =
						if (it.fid_org.isNullOrBlank() || it.fid_org == "0") it.fid
						else it.fid_org

					val reviewDialog = ReviewDialogFragment.newInstance(realFid, fId, it.rules?.allow_comment)
					reviewDialog.show(childFragmentManager,ReviewDialogFragment::class.java.simpleName)
				}
			}

			ivImdb.setOnClickListener {
				// Link id preference is the parent (series) id, then the item's own imdb_id, then
				// the imdbId argument. Unlike getImdbId, parent_imdb_id is not consulted here.
				val parentImdbId = videoInfo?.imdb_info?.parent_imdb_info?.imdb_id
				val id = if (!parentImdbId.isNullOrBlank()) parentImdbId
				else if (!videoInfo?.imdb_info?.imdb_id.isNullOrBlank()) videoInfo?.imdb_info?.imdb_id
				else imdbId
				CommonUtils.startBrowser(context, "https://www.imdb.com/title/$id")
			}

			llSeason.setOnClickListener {
				// Season numbers become strings for the dialog. A missing season_list gives an
				// empty dialog.
				val seasonList =
					videoInfo?.imdb_info?.season_list?.map { it.toString() }.orEmpty()

				// If the fragment is detached, so context is null, the click returns without a
				// dialog.
				BottomListDialog.Builder(context ?: return@setOnClickListener)
					.setData(ArrayList(seasonList))
					.setItemClickListener(SeasonItemClickListener(this@ImdbBindTvFragment))
					.create()
					.show()
			}

			tvAllEpisode.setOnClickListener {
				// An empty stash means the list has never been collapsed, so the episodes are
				// requested for currSeason with the spinner shown. Otherwise the stashed rows are
				// put back with no request.
				val size = currEpisodeList.size
				if (size == 0) {
					gone(tvAllEpisode)
					visible(progressBar)
					viewModel.getEpisodes(
						getImdbId(videoInfo!!.imdb_info),
						currSeason,
						shareFid,
						fromUid,
						binding
					)
				} else {
					hideEpisode = false
					gone(tvAllEpisode)
					visible(flSeason)
				}
			}

			// Plays this fragment's file. The IMDb id handed along prefers the last-played file's
			// bound id, then the title's own id.
			clCurrFile.setOnClickListener {
				filePreviewModel?.let { it1 ->
					VideoPlayActivity.start(
						context,
						it1,
						shareFid,
						fromUid,
						false,
						videoInfo?.last_play_file?.bind_imdb_id ?: videoInfo?.imdb_info?.imdb_id
					)
				}
			}

			ivInfo.setOnClickListener {
				filePreviewModel?.let {
					FileDetailActivity.start(
						context,
						it,
						shareFid,
						fromUid,
						parentReadOnly
					)
				}
			}

			ivBack.setOnClickListener {
				activity?.finish()
			}

			// Collapse: the setter stashes the rows and empties the list, and the season bar is
			// hidden.
			tvPutAway.setOnClickListener {
				visible(tvAllEpisode)
				hideEpisode = true
				gone(flSeason)
			}
		}
	}

	override fun initView() {
		// In the id-only mode videoInfo is null here, so initInfo shows the bind prompt until
		// viewModel.videoInfo delivers data.
		initInfo(videoInfo)

		activity?.let { activity ->
			CommonUtils.addMarginTopEqualStatusBarHeight(binding.llToolBar, activity)
			// Landscape uses fixed colours parsed from hex strings and pads llCenter below the
			// status bar. Portrait takes skin colours and pads flPoster instead.
			if (CommonUtils.isScreenLandscape(context)) {
				CommonUtils.addMarginTopEqualStatusBarHeight(binding.llCenter, activity)
				binding.tvInfo.setTextColor(Color.parseColor("#B3000000"))
				binding.tvDesc.setTextColor(Color.parseColor("#99000000"))
				binding.clCurrFile.setBackgroundColor(Color.parseColor("#0D000000"))
			} else {
				binding.tvInfo.setTextColor(getSkinColor(R.color.main_text_color))
				binding.tvDesc.setTextColor(getSkinColor(R.color.main_text_color))
				CommonUtils.addMarginTopEqualStatusBarHeight(binding.flPoster, activity)
				binding.clCurrFile.setBackgroundColor(getSkinColor(R.color.action_bg_color))
			}
		}
	}

	private fun initCurrFileInfo(fileModel: FilePreviewModel) {
		// The label is written only when both numbers are non-zero. Otherwise the text is left as
		// it was.
		if (fileModel.season != 0 && fileModel.episode != 0) {

			binding.tvLastSeasonEpisode.text =
				"S${format2(fileModel.season)} E${format2(fileModel.episode)}"
		}

		// A file is present, so the bind prompt is replaced by the file card.
		gone(binding.clBind)
		visible(binding.clCurrFile)

		binding.apply {
			tvFileName.text = fileModel.file_name
			tvFileInfo.text =
				"${FileUtils.byte2FitMemorySize(fileModel.file_size)} · ${TimeUtils.formatTime4(
					fileModel.add_time * 1000L
				)}"

			// A runtime of 0 means no duration is known, and the whole progress row is hidden.
			if (fileModel.runtime != 0L) {
				visible(llProgress)
				tvDuration.text =
					TimeUtils.stringForTime(fileModel.runtime * 1000L)
				visible(tvDuration)

				// Night mode takes action_text_color with file_action_bg. Day mode takes the
				// _white variants. Duration and quality chips share the pair.
				val textColor =
					if (SettingManager.isNightMode()) R.color.action_text_color else {
						R.color.action_text_color_white
					}
				val bg =
					if (SettingManager.isNightMode()) R.drawable.file_action_bg else {
						R.drawable.file_action_bg_white
					}
				tvDuration.textColor(textColor)
				tvDuration.setBackgroundResource(bg)

				tvVideoQuality.textColor(textColor)
				tvVideoQuality.setBackgroundResource(bg)
				if (fileModel.quality.isNullOrBlank())
					gone(tvVideoQuality)
				else {
					tvVideoQuality.text = fileModel.quality
					visible(tvVideoQuality)
				}

				val video_progress = fileModel.video_progress
				// With no progress record, the row reads "Play" and the icon is hidden.
				if (video_progress == null) {
					ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
					gone(ivProgress)
					tvLastProgress.text = "Play"
				} else {
					tvLastProgress.text = TimeUtils.stringForTime(1000L * video_progress.seconds)
					// Zero seconds and not marked over counts as not started: no icon and no play
					// time.
					if (video_progress.seconds == 0 && video_progress.over != 1) {
						ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
						gone(ivProgress)
						gone(tvPlayTime)
					} else if (CommonUtils.isVideoComplete(
							video_progress.seconds,
							video_progress.runtime,
							video_progress.over
						)
					) {
						//播完了
						visible(ivProgress)
						gone(tvProgress)
						ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
						tvPlayTime.text = TimeUtils.formatPlayTime(video_progress.last_time * 1000L)
						visible(tvPlayTime)
					} else {
						visible(ivProgress)
						// With runtime 0 a percentage cannot be computed, so only the continue
						// icon shows.
						if (video_progress.runtime == 0) {
							ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
							gone(tvPlayTime)
							gone(tvProgress)
						} else {
							val percent =
								TimeUtils.calPercent(
									video_progress.seconds,
									video_progress.runtime
								)

							// A calPercent result of "0" is shown as "1%", so a started but not
							// finished video never reads 0%.
							if (percent != "0") {
								visible(tvProgress)
								tvProgress.text = "$percent%"
								ivProgress.setImageResource(R.mipmap.ic_status_pause)
								tvPlayTime.text = TimeUtils.formatPlayTime(video_progress.last_time * 1000L)
								visible(tvPlayTime)
							} else {
								visible(tvProgress)
								tvProgress.text = "1%"
								ivProgress.setImageResource(R.mipmap.ic_status_pause)
								tvPlayTime.text = TimeUtils.formatPlayTime(video_progress.last_time * 1000L)
								visible(tvPlayTime)
							}
						}
					}
				}
			} else {
				gone(llProgress)
			}
		}
	}

	/**
	 * Fills the header from videoInfo, which may be null. Series-level data comes from
	 * parent_imdb_info when present, otherwise from imdb_info. The current-file star and poster
	 * always use imdb_info.
	 */
	private fun initInfo(videoInfo: VideoInfo?) {

		val screenHeightDP = CommonUtils.getScreenHeightDP()

		// Only screens taller than 950 dp get the IMDb row and actor list made visible here.
		// Otherwise their layout visibility is left alone.
		if (screenHeightDP > 950) {
			visible(binding.llImdbTo)
			visible(binding.rvActor)
		}

		//最近一次播放
		val lastPlayFile = videoInfo?.last_play_file
		// Last played takes priority over the fragment's own file. With neither, the card is
		// hidden and the bind prompt shown.
		if (lastPlayFile != null) {//有播放过
			visible(binding.clCurrFile)

			visible(binding.llLastPlayed)
			initCurrFileInfo(lastPlayFile)
		} else {//无播放过
			filePreviewModel?.let {
				gone(binding.llLastPlayed)
				visible(binding.clCurrFile)
				initCurrFileInfo(it)
			} ?: run {
				gone(binding.llLastPlayed)
				gone(binding.clCurrFile)
				visible(binding.clBind)
			}
			// apply returns its non-null receiver, so the elvis fallback to the title's own poster
			// runs only when parent_imdb_info is null.
			videoInfo?.imdb_info?.parent_imdb_info?.apply {
				GlideUtils.load(context, poster, binding.ivFileThumb)
			} ?: GlideUtils.load(context, videoInfo?.imdb_info?.poster, binding.ivFileThumb)
		}
		videoInfo?.imdb_info?.parent_imdb_info?.apply {
			binding.apply {
				GlideUtils.load(context, poster, ivPoster, R.mipmap.ic_tv_holder)
				GlideUtils.loadWithBlur(context, poster, ivBlur)
				// A rating of exactly 0f is shown as "-.-".
				tvImdbStar.text = if (rating == 0f) "-.-" else "$rating"

				tvName.text = title

				tvDesc.text = description

				// Each present part is followed by two spaces. For example, runtime 45, year
				// "2010" and cats "Drama" give "45min  2010  Drama  ", with trailing spaces. A
				// year of "0" is skipped.
				tvInfo.text = buildString {
					if (runtime != 0) append("${runtime}min").also { append("  ") }
					if (!year.isNullOrBlank() && year != "0") append(year).also {
						append("  ")
					}
					if (!content_rating.isNullOrBlank()) append(content_rating).also { append("  ") }
					if (!cats.isNullOrBlank()) append(cats).also { append("  ") }
				}
			}
		} ?: videoInfo?.imdb_info?.let { info ->
			binding.apply {
				GlideUtils.load(context, info.poster, ivPoster, R.mipmap.ic_tv_holder)
				GlideUtils.loadWithBlur(context, info.poster, ivBlur)
				tvImdbStar.text = if (info.rating == 0f) "-.-" else "${info.rating}"

				tvName.text = info.title
				tvDesc.text = info.description
				tvInfo.text = buildString {
					if (info.runtime != 0) append("${info.runtime}min").also { append("  ") }
					if (!info.year.isNullOrBlank() && info.year != "0") append(info.year).also {
						append("  ")
					}
					if (!info.content_rating.isNullOrBlank()) append(info.content_rating).also { append("  ") }
					if (!info.cats.isNullOrBlank()) append(
						info.cats
					).also { append("  ") }
				}
			}
		}

		videoInfo?.imdb_info?.let { info ->
			binding.apply {
				tvCurrImdbStar.text = if (info.rating == 0f) "-.-" else "${info.rating}"
				GlideUtils.load(context, info.poster, ivCurrPoster, R.mipmap.ic_movie_holder)
			}
		}
	}

	/**
	 * Order matters: view model init, adapter creation, the load-more hook, header inflation into
	 * `binding`, then requests and observers that read both.
	 */
	override fun initData() {
		viewModel.init(this)

		bindingRoot.recyclerView.apply {
			// setup builds the adapter and hands it back here, which is where the lateinit adapter
			// is assigned.
			linear().setup<BindEpisode>(R.layout.adapter_tv_episode) {
				this@ImdbBindTvFragment.adapter = this

				onBind(BindEpisodeViewBinder(this@ImdbBindTvFragment))
			}
		}

		//加载更多
		adapter.loadMoreModule.setOnLoadMoreListener {
			// Increment first: the first load-more after a fresh season asks for page 2.
			currPage++

			viewModel.getEpisodesByPage(
				currPage,
				getImdbId(videoInfo?.imdb_info),
				currSeason,
				shareFid,
				fromUid,
				adapter
			)
		}

		// The header is inflated against the RecyclerView for layout params but not attached,
		// because addHeaderView places it.
		binding =
			DataBindingUtil.inflate(
				layoutInflater,
				R.layout.tv_imdb_top_layout,
				bindingRoot.recyclerView,
				false
			)

		adapter.addHeaderView(binding.root)
		adapter.addChildClickViewIds(R.id.ivBind)
		// The ivBind child in an episode row opens the same video-only picker as the header. The
		// row item and position go into EpisodeFileSelectListener.
		adapter.setOnItemChildClickListener { _, _, position ->
			val data = adapter.getItem(position)
			val fragment = FileSelectFragment.newInstance(title = "Bind Video")
			fragment.setFileSelectListener(
				EpisodeFileSelectListener(this@ImdbBindTvFragment, data, position),
				false
			)
			fragment.setFilterListener(object : FileSelectFragment.FileFilterListener {
				override fun onSelect(filePreviewModel: FilePreviewModel): Boolean {
					return CommonUtils.isVideoFile(filePreviewModel.file_name)
							|| filePreviewModel.is_dir == 1
				}
			})
			fragment.show(childFragmentManager, FileSelectFragment::class.java.simpleName)
		}

		// Without videoInfo there is no file to act on, so the detail is fetched by id and the
		// more button hidden. Otherwise actors load at once.
		if (videoInfo == null) {
			viewModel.getImdbDetail(imdbId)
			gone(binding.ivMore)
		} else {
			viewModel.getActor(getImdbId(videoInfo!!.imdb_info))

			// Reviews are only shown for shared files or files that have an original fid
			if (!((shareFid.isNullOrBlank() || shareFid == "0")
					&& isShare != 1
					&& (filePreviewModel?.fid_org.isNullOrBlank() || filePreviewModel?.fid_org == "0"))
			) {
				visible(binding.llReview)
				// fid and uid are resolved through CommonUtils helpers from the original and owner
				// fields, and the review count is requested for that pair.
				val fid = filePreviewModel.run {
					CommonUtils.getRealFid(this?.fid, this?.fid_org)
				}
				val uid = filePreviewModel.run {
					CommonUtils.getRealUid(this?.uid, this?.from_uid)
				}

				viewModel.getReviewNum(fid, uid)
			}
		}

		observeData()
	}

	/** Prefers the parent (series) IMDb id, then parent_imdb_id, then the item's own id. */
	fun getImdbId(imdbInfo: IMDBInfo?): String {
		// Returns "" when imdbInfo is null or every candidate is null. Blank parent ids are
		// skipped, but a blank own imdb_id is returned unchanged.
		if (imdbInfo != null) {
			if (!imdbInfo.parent_imdb_info?.imdb_id.isNullOrBlank()) {
				return imdbInfo.parent_imdb_info?.imdb_id ?: ""
			}
			if (!imdbInfo.parent_imdb_id.isNullOrBlank()) {
				return imdbInfo.parent_imdb_id ?: ""
			}
			return imdbInfo.imdb_id ?: ""
		}
		return ""
	}

	private fun observeData() {

		// A playback update stores progress off the main thread, then refetches IMDb info for this
		// file. The refetch feeds viewModel.videoInfo and so redraws the header.
		VideoProgressLiveData.get().observeInFragment(this) {
			lifecycleScope.launch(Dispatchers.IO) {
				updateVideoProgress(it)
			}

			filePreviewModel?.let { it1 -> viewModel.getImdbInfo(it1.fid, shareFid, fromUid) }
		}

		BindImdbLiveData.get().observeInFragment(this) {
			viewModel.getEpisodes(
				getImdbId(videoInfo!!.imdb_info),
				currSeason,
				shareFid,
				fromUid,
				binding
			)
		}

        UnBindImdbLiveData.get().observeInFragment(this) {
            // it.first carries the unbound fid. Unbinding this screen's own file closes the
            // activity; any other unbind reloads the current season.
            if (filePreviewModel?.fid == it.first) {
				activity?.finish()
			} else {
				//更新剧集列表
                viewModel.getEpisodes(
                    getImdbId(videoInfo!!.imdb_info),
                    currSeason,
                    shareFid,
                    fromUid,
                    binding
                )
            }
        }

		ReviewSuccessLiveData.get().observeInFragment(this) {
			val fid = filePreviewModel.run {
				CommonUtils.getRealFid(this?.fid, this?.fid_org)
			}
			val uid = filePreviewModel.run {
				CommonUtils.getRealUid(this?.uid, this?.from_uid)
			}

			viewModel.getReviewNum(fid, uid)
		}

		viewModel.reviewNum.observe(this, Observer {
			// A count of 0 hides the badge instead of showing "0".
			if (it == 0) {
				gone(binding.tvReviewNum)
			} else {
				visible(binding.tvReviewNum)
				binding.tvReviewNum.text = "$it"
			}
		})

		viewModel.bindImdbSuccess.observe(this, Observer {
			viewModel.getEpisodes(
				getImdbId(videoInfo!!.imdb_info),
				currSeason,
				shareFid,
				fromUid,
				binding
			)
		})

		// Each page is appended. An empty page ends paging. When that empty page was page 2, so
		// the season fitted on one page, currPage goes back to 1 and loadMoreEnd(true) hides the
		// end footer.
		viewModel.moreEpisodeList.observe(this, Observer {
			adapter.addData(it)

			if (it.size == 0) {
				if (currPage == 2) {
					currPage = 1
					adapter.loadMoreModule.loadMoreEnd(true)
				} else {
					adapter.loadMoreModule.loadMoreEnd()
				}
			} else {
				adapter.loadMoreModule.loadMoreComplete()
			}
		})

		// A fresh season list replaces all rows, restarts paging at page 1 and re-enables
		// load-more.
		viewModel.episodeList.observe(this, Observer {
			adapter.setList(it)
			// A season's first list is its page 1, so load-more goes on from there.
			currPage = 1
			adapter.loadMoreModule.isEnableLoadMore = true

			visible(binding.flSeason)

			// A single season leaves nothing to pick, so the arrow is hidden and the selector
			// disabled.
			val onlyOneSeason =
				videoInfo?.imdb_info?.season_list?.size == 1
			if (onlyOneSeason) {//只有一季
				gone(binding.ivDownArrow)
				binding.llSeason.isEnabled = false
			}

			// The denominator is the highest season number. For example, season_list [1, 2, 3]
			// with currSeason 2 gives "Season 2/3".
			binding.tvSeason.text = "Season $currSeason/${
				videoInfo?.imdb_info?.season_list?.maxOrNull()
			}"
		})

		viewModel.videoInfo.observe(this, Observer {
			initInfo(it)
		})

		viewModel.actorList.observe(this, Observer {
			if (it.isEmpty()) {
				gone(binding.rvActor)
				return@Observer
			} else {
				visible(binding.rvActor)
			}

			// Exactly ten actors get an empty Actor() appended to the emitted list in place, as an
			// eleventh entry. How it is drawn is up to ImdbBindTvActorSetup.
			if (it.size == 10) {
				it.add(Actor())
			}

			binding.rvActor.linear(RecyclerView.HORIZONTAL)
				.linearDecoration(16, false, 0)
				.setup(R.layout.actor_item, it) {
					ImdbBindTvActorSetup(this@ImdbBindTvFragment)(this, it)
				}
		})
	}

	/**
	 * Row adapter for files bound to an episode. Its progress ladder matches initCurrFileInfo, and
	 * rating is one value shown on every row.
	 */
	class FileAdapter(private val list: ArrayList<FilePreviewModel>, private val rating: Float) :
		BaseQuickAdapter<FilePreviewModel, BaseViewHolder>(
			R.layout.adapter_episode_bind_file,
			list
		) {

		override fun convert(helper: BaseViewHolder, item: FilePreviewModel) {
			helper.apply {
				setText(R.id.tvFileName, item.file_name)

				setText(
					R.id.tvFileInfo,
					"${FileUtils.byte2FitMemorySize(item.file_size)} · ${TimeUtils.formatTime4(item.add_time * 1000L)}"
				)

				val llProgress = getView<LinearLayout>(R.id.llProgress)
				if (item.runtime != 0L) {
					visible(llProgress)

					val ivProgress = getView<ImageView>(R.id.ivProgress)
					val tvProgress = getView<TextView>(R.id.tvProgress)
					val tvDuration = getView<TextView>(R.id.tvDuration)
					val tvVideoQuality = getView<TextView>(R.id.tvVideoQuality)
					val tvPlayTime = getView<TextView>(R.id.tvPlayTime)

					tvDuration.text =
						TimeUtils.stringForTime(item.runtime * 1000L)
					visible(tvDuration)

					val textColor =
						if (SettingManager.isNightMode()) R.color.action_text_color else {
							R.color.action_text_color_white
						}
					val bg =
						if (SettingManager.isNightMode()) R.drawable.file_action_bg else {
							R.drawable.file_action_bg_white
						}
					tvDuration.textColor(textColor)
					tvDuration.setBackgroundResource(bg)

					tvVideoQuality.textColor(textColor)
					tvVideoQuality.setBackgroundResource(bg)
					if (item.quality.isNullOrBlank())
						gone(tvVideoQuality)
					else {
						tvVideoQuality.text = item.quality
						visible(tvVideoQuality)
					}

					val video_progress = item.video_progress
					// Both no-progress cases also hide tvProgress and tvPlayTime, since recycled
					// rows may still show them from an earlier item.
					if (video_progress == null) {
						ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
						gone(ivProgress)
						gone(tvProgress)
						gone(tvPlayTime)
					} else if (video_progress.seconds == 0 && video_progress.over != 1) {
						ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
						gone(ivProgress)
						gone(tvProgress)
						gone(tvPlayTime)
					} else if (CommonUtils.isVideoComplete(
							video_progress.seconds,
							video_progress.runtime,
							video_progress.over
						)
					) {
						//播完了
						visible(ivProgress)
						gone(tvProgress)
						ivProgress.setImageResource(R.mipmap.ic_video_gray_complete)
						tvPlayTime.text = TimeUtils.formatPlayTime(video_progress.last_time * 1000L)
						visible(tvPlayTime)
					} else {
						visible(ivProgress)
						if (video_progress.runtime == 0) {
							ivProgress.setImageResource(R.mipmap.ic_blue_play_continue)
							gone(tvPlayTime)
							gone(tvProgress)
						} else {
							val percent = TimeUtils.calPercent(
								video_progress.seconds,
								video_progress.runtime
							)
							if (percent != "0") {
								visible(tvProgress)
								tvProgress.text = "$percent%"
								ivProgress.setImageResource(R.mipmap.ic_status_pause)
								tvPlayTime.text = TimeUtils.formatPlayTime(video_progress.last_time * 1000L)
								visible(tvPlayTime)
							} else {
								visible(tvProgress)
								tvProgress.text = "1%"
								ivProgress.setImageResource(R.mipmap.ic_status_pause)
								tvPlayTime.text = TimeUtils.formatPlayTime(video_progress.last_time * 1000L)
								visible(tvPlayTime)
							}
						}
					}
				} else {
					gone(llProgress)
				}

				GlideUtils.load(context, item.thumb, getView<ImageView>(R.id.ivCurrPoster))

				val line = helper.getView<View>(R.id.line)
				// The divider is hidden on the last row. With 3 files, the row at position 2 has
				// no line.
				if (helper.absoluteAdapterPosition == list.size - 1) {
					gone(line)
				} else {
					visible(line)
				}

				helper.getView<TextView>(R.id.tvCurrImdbStar).text = if (rating == 0f) "-.-" else "${rating}"
			}
		}
	}

	/**
	 * The first factory opens the screen for a file with known video info. The second opens it
	 * from an IMDb id only, and initData then fetches the detail.
	 */
	companion object {
		fun newInstance(
			filePreviewModel: FilePreviewModel,
			videoInfo: VideoInfo,
			shareFid: String?,
			fromUid: String?,
			parentReadOnly: Int,
			isShare: Int
		) = ImdbBindTvFragment().apply {
			this.filePreviewModel = filePreviewModel
			this.videoInfo = videoInfo
			this.shareFid = shareFid
			this.fromUid = fromUid
			this.parentReadOnly = parentReadOnly
			this.isShare = isShare
		}

		fun newInstance(imdbId: String?) = ImdbBindTvFragment().apply {
			this.imdbId = imdbId
		}
	}
}
