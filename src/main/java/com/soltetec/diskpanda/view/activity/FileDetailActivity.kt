/*
 * Shows a detail screen for one file passed in the intent under "data": name, location, size,
 * upload time, remark, audio tracks, a bitrate curve, an IMDb binding card and video format
 * badges. initData sets up the audio-track list, stores the file model and calls getVideoDetail,
 * which posts "file_more_info"; a successful reply goes to initInfo, which fills every section and
 * calls initBarChart when a curve exists. Two LiveData observers update the poster and the remark
 * when they change elsewhere, and a RefreshVideoInfoEvent reissues the request. adapter and
 * filePreviewModel are lateinit, so initData must assign them before any reply reaches initInfo.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.bradetro.videoplayer.util.VideoIconUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFileDetailsBinding
import com.soltetec.diskpanda.event.RefreshVideoInfoEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.FileMarkLiveData
import com.soltetec.diskpanda.livedata.VideoThumbLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.VideoDetail
import com.soltetec.diskpanda.model.VideoDetailAudioTrack
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.textShadow
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.CreateMarkDialogFragment
import com.soltetec.diskpanda.view.dialog.ImdbBindFragment
import com.topspeed.febbox.R as FebboxR
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileDetailActivity : BaseBindingActivity() {

    private val binding: ActivityFileDetailsBinding by ActivityDataBindingDelegate(ActivityFileDetailsBinding::class.java, this)

    /**
     * Read from the "fromUid" extra in initData and passed unchanged to ImdbBindFragment; the
     * remark listeners use their own local fromUid, resolved through getRealUid.
     */
    private var fromUid: String? = null

    /**
     * Set from bind.bind?.imdb_id on each initInfo; while it is null or blank, tapping the IMDb
     * card does nothing.
     */
    private var imdbId: String? = null

    /**
     * Poster of the bound IMDb entry, forwarded to ChooseCoverActivity; it stays null until a
     * reply carries imdb_info.
     */
    private var imdbPoster: String? = null

    /**
     * Assigned in initData; its remark is kept current by the FileMarkLiveData observer, so tvEdit
     * opens the dialog with the latest text.
     */
    private lateinit var filePreviewModel: FilePreviewModel

    /**
     * Re-read from the intent on every getVideoDetail; a value of 1 makes initInfo hide the
     * editing controls, as file read_only == 1 does.
     */
    private var parentReadOnly = 0

    override fun initView() {
        binding.toolBar.tvTitle.text = "Details"
    }

    /**
     * Assigned inside the setup block below; initInfo calls setList on it, so it must exist before
     * the first reply.
     */
    private lateinit var adapter: BaseAdapter<VideoDetailAudioTrack>

    override fun initData() {
        // Each row shows one VideoDetailAudioTrack: a language icon or its text, a channel icon,
        // bitrate, size and a track number.
        binding.rvAudio.linear().setup<VideoDetailAudioTrack>(R.layout.adapter_deital_audio_track) {
            adapter = this
            onBind { holder, item ->
                val ivLang = holder.getView<ImageView>(R.id.ivLang)
                val tvLang = holder.getView<TextView>(R.id.tvLang)
                val ivChannel = holder.getView<ImageView>(R.id.ivChannel)
                val tvBitrate = holder.getView<TextView>(R.id.tvBitrate)

                // -1 is treated as having no icon for the language, so the raw lang string is
                // shown instead.
                var identification = VideoIconUtils.getAudioLangIcon(item.lang)
                if (identification == -1) {
                    ivLang.gone()
                    tvLang.visible()
                    tvLang.text = item.lang
                } else {
                    ivLang.visible()
                    ivLang.setImageResource(identification)
                    tvLang.gone()
                }


                ivChannel.setImageResource(VideoIconUtils.getAudioChannelIcon(item.channel))
                if (item.bitrate.isNullOrBlank()) {
                    tvBitrate.gone()
                } else {
                    tvBitrate.text = item.bitrate
                }

                val tvSize = holder.getView<TextView>(FebboxR.id.tvSize)
                // A size of 0 hides the label; any other value is formatted by byte2FitMemorySize.
                if (item.file_size == 0L) {
                    tvSize.gone()
                } else {
                    tvSize.text = FileUtils.byte2FitMemorySize(item.file_size)
                }
                // Numbering is 1-based from the adapter position, so position 0 shows "Track 1".
                holder.setText(R.id.tvTrack, "Track ${holder.adapterPosition + 1}")
            }
        }

        // !! throws if the "data" extra is missing, so callers must start the screen through
        // start(), which always puts it.
        filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")!!
        fromUid = intent.getStringExtra("fromUid")
        getVideoDetail()

        // Only the pair's second element is used, as the image source for the top poster.
        VideoThumbLiveData.get().observeInActivity(this) {
            GlideUtils.load(this, it.second, binding.ivPoster)
        }
        // The pair holds an id and a remark; events for other files are ignored by comparing the
        // id with getRealFid(fid, fid_org). A blank remark shows the add row llRemark and hides
        // the text and edit button; otherwise the reverse, and filePreviewModel.remark is updated
        // either way.
        FileMarkLiveData.get().observeInActivity(this) {
            if (it.first == CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)) {
                if (it.second.isBlank()) {
                    filePreviewModel.remark = ""
                    binding.llRemark.visible()
                    binding.tvEdit.gone()

                    binding.tvMark.text = ""
                    binding.tvMark.gone()
                } else {
                    filePreviewModel.remark = it.second
                    binding.tvMark.text = it.second
                    binding.tvMark.visible()

                    binding.llRemark.gone()
                    binding.tvEdit.visible()
                }
            }
        }
    }

    override fun initListener() {
        // The dialog gets the uid resolved from the logged-in original uid and the file's
        // from_uid, the real fid and the current remark, or "" when it is null.
        binding.llRemark.setOnClickListener {
            val mFile = intent.getParcelableExtra<FilePreviewModel>("data")!!
            val fromUid = CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), mFile.from_uid)
            CreateMarkDialogFragment.newInstance(fromUid, CommonUtils.getRealFid(mFile.fid, mFile.fid_org), mFile.remark?:"").show(supportFragmentManager,CreateMarkDialogFragment::class.java.simpleName)
        }
        binding.tvEdit.setOnClickListener {
            val fromUid = CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel.from_uid)
            CreateMarkDialogFragment.newInstance(fromUid, CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org), filePreviewModel.remark?:"").show(supportFragmentManager,CreateMarkDialogFragment::class.java.simpleName)
        }
        // Opens the IMDb title page in a browser only when an id has been bound.
        binding.cvImdb.setOnClickListener {
            if (imdbId.isNullOrBlank()) {
                return@setOnClickListener
            }
            CommonUtils.startBrowser(this, "https://www.imdb.com/title/${imdbId}")
        }
        // ivLink and flNoLink open the same binding dialog with the file, current imdbId, fromUid
        // and the "shareId" extra.
        binding.ivLink.setOnClickListener {
            val mFile = intent.getParcelableExtra<FilePreviewModel>("data")!!
            ImdbBindFragment.newInstance(mFile, imdbId, fromUid, intent.getStringExtra("shareId"))
                .show(supportFragmentManager, ImdbBindFragment::class.java.simpleName)
        }
        binding.flNoLink.setOnClickListener {
            val mFile = intent.getParcelableExtra<FilePreviewModel>("data")!!
            ImdbBindFragment.newInstance(mFile, imdbId, fromUid, intent.getStringExtra("shareId")).show(supportFragmentManager, ImdbBindFragment::class.java.simpleName)
        }
        // The second argument is getRealFid(fid_org, shareId), unlike the remark flows, which pass
        // fid and fid_org; imdbPoster may still be null here.
        binding.ivChooseCover.setOnClickListener {
            ChooseCoverActivity.start(
                this, filePreviewModel.fid,
                CommonUtils.getRealFid(filePreviewModel.fid_org, intent.getStringExtra("shareId")),
                imdbPoster, filePreviewModel.thumb_big
            )
        }
    }

    /**
     * Runs the base class's loadData first, then reissues the detail request.
     */
    override fun loadData() {
        super.loadData()
        getVideoDetail()
    }

    /**
     * Each call re-reads "data" and "parentReadOnly" from the intent and posts fid and from_uid
     * resolved by getRealFid and getRealUid. The loading page shows while it runs; success hides
     * it and hands the reply to initInfo, while failure swaps it for the error page and toasts the
     * error message.
     */
    private fun getVideoDetail() {
        binding.cvImdb
        val mData = intent.getParcelableExtra<FilePreviewModel>("data")!!
        parentReadOnly = intent.getIntExtra("parentReadOnly", 0)
        lifecycleScope.requestApi(VideoDetail::class.java) {
            setApi(
                HttpRequest.post("file_more_info")
                    .param("fid", CommonUtils.getRealFid(mData.fid, mData.fid_org))
                    .param("from_uid", CommonUtils.getRealUid(mData.uid, mData.from_uid))
                    .request()
            )
            onStart {
                showLoadingPage()
            }
            onSuccess {
                hideLoadingPage()
                initInfo(it)
            }
            onFail {
                hideLoadingPage()
                showErrorPage()
                ToastUtils.showShort("Load failed:${it.message}")
            }
        }
    }

    /**
     * Delivered on the main thread, so it can touch views; each event re-requests the details and
     * redraws every section.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshVideoInfoEvent) {
        getVideoDetail()
    }

    /**
     * Returns at once, leaving all views as they were, when the reply has no file_info or no file.
     */
    private fun initInfo(info: VideoDetail) {
        val file = info.file_info?.file ?: return
        // The server's remark sets the first state of the remark row; the LiveData observer may
        // change it later.
        if (file.remark.isNullOrBlank()) {
            binding.llRemark.visible()
            binding.tvEdit.gone()
            binding.tvMark.gone()
        } else {
            binding.tvMark.visible()
            binding.tvMark.text = file.remark
            binding.tvEdit.visible()
            binding.llRemark.gone()
        }
        GlideUtils.load(this, file.thumb_big, binding.ivPoster)
        binding.tvFilename.text = file.file_name
        // The location comes from the intent's model path, not from the reply.
        binding.tvPosition.text = CommonUtils.getFilePathFormat(filePreviewModel.path)
        binding.tvSize.text = FileUtils.byte2FitMemorySize(file.file_size)
        // add_time is multiplied by 1000 before formatting, so a value of 90 is passed as 90000.
        binding.tvUploadTime.text = "Upload at ${TimeUtils.formatTime4(file.add_time * 1000)}"
        // A null or empty audio list hides the whole audio block; otherwise the adapter is given
        // the list.
        if (info.audio_list.isNullOrEmpty()) {
            binding.flAudio.gone()
        } else {
            binding.flAudio.visible()
            adapter.setList(info.audio_list)
        }

        val bitrateCurve = info.bitrate_curve
        val febbox = info.febbox_info
        // The chart is hidden when there is no curve, or when febbox info exists with runtime 0;
        // with no febbox info it is still drawn with a duration of 0.
        if (bitrateCurve.isNullOrEmpty() || (febbox != null && febbox.runtime == 0)) {
            binding.llChart.gone()
            binding.tvBitrateText.gone()
        } else {
            initBarChart(bitrateCurve, febbox?.runtime ?: 0)

        }

        // A null bind hides the card and shows the "no link" entry (see the run block below); a
        // blank imdb_id does the same inside this block.
        info.bind?.let { bind ->
            binding.cvImdb.visible()
            val imdbInfo = bind.imdb_info
            imdbPoster = imdbInfo?.poster
            imdbId = bind.bind?.imdb_id
            if (bind.bind?.imdb_id.isNullOrBlank()) {
                binding.cvImdb.gone()
                binding.flNoLink.visible()
            } else {
                // An id with no imdb_info shows the placeholder holder with "Updating" and "-" as
                // the rating, coloured by night mode.
                if (imdbInfo == null) {
                    binding.flNoLink.gone()
                    binding.flHolder.visible()
                    binding.clTvInfo.gone()
                    val textColor = if (SettingManager.isNightMode()) {
                        R.color.main_text_color
                    } else {
                        R.color.main_text_color_white
                    }
                    val subTextColor = if (SettingManager.isNightMode()) {
                        R.color.main_text_light_color
                    } else {
                        R.color.main_text_light_color_white
                    }
                    GlideUtils.loadWithBlur(this, "", binding.ivImdbPosterBg)
                    binding.tvVideoName.text = "Updating"
                    binding.tvVideoDesc.textColor(subTextColor)
                    binding.tvStar.text = "-"
                    binding.tvStar.textColor(subTextColor)
                    binding.tvVideoName.textColor(textColor)
                } else {
                    binding.cvImdb.visible()
                    binding.flNoLink.gone()
                    binding.flHolder.gone()

                    // Type 1 uses the single title line with "year  cats  runtime min"; any other
                    // type uses the clTvInfo layout instead.
                    if (imdbInfo.type == 1) {
                        binding.tvVideoName.text = imdbInfo.title
                        binding.tvVideoDesc.text = "${imdbInfo.year}  ${imdbInfo.cats}  ${imdbInfo.runtime} min"
                        // A rating of exactly 0 is shown as "-.-" rather than a number.
                        if (imdbInfo.rating == 0f) {
                            binding.tvStar.textShadow("-.-", 8)
                        } else {
                            binding.tvStar.textShadow("${imdbInfo.rating}", 8)
                        }
                        GlideUtils.load(this, imdbInfo.poster, binding.ivImdbCover)
                        // The IMDb poster replaces the top poster only when the file has no thumb
                        // of its own.
                        if (file.thumb.isNullOrBlank()) {
                            GlideUtils.load(this, imdbInfo.poster, binding.ivPoster)
                        }
                        GlideUtils.loadWithBlur(this, imdbInfo.poster, binding.ivImdbPosterBg)
                    } else {
                        binding.clTvInfo.visible()
                        binding.tvVideoName.gone()
                        binding.tvVideoDesc.gone()
                        if (imdbInfo.rating == 0f) {
                            binding.tvStar.textShadow("-.-", 8)
                        } else {
                            binding.tvStar.textShadow("${imdbInfo.rating}", 8)
                        }
                        // 显示tv类型
                        if (imdbInfo.season != 0) {

                            SpanUtils.with(binding.tvTvvVideoName)
                                .addText(imdbInfo.parent_imdb_info?.title ?: "", 14, R.color.white)
                                .addText(
                                    "${if (imdbInfo.parent_imdb_info?.title.isNullOrBlank()) "" else "  "}S${imdbInfo.season} E${imdbInfo.episode}  ${imdbInfo.title}",
                                    11,
                                    "#3DFFFFFF"
                                )
                                .create()
                        } else {
                            SpanUtils.with(binding.tvTvvVideoName)
                                .addText(imdbInfo.parent_imdb_info?.title ?: "", 14, R.color.white)
                                .addText("${imdbInfo.title}", 11, "#3DFFFFFF")
                                .create()
                        }

                        binding.tvTvTime.text = imdbInfo.release_date
                        // trim removes the joining space when one part is empty, so "" and "PG"
                        // give "PG".
                        binding.tvTvDesc.text = "${imdbInfo.cats} ${imdbInfo.content_rating}".trim()

                        // Without parent info the item's own poster drives the cover and blurred
                        // background; with it, the parent's poster is used for both, while the
                        // top-poster fallback still uses the item's poster.
                        if (imdbInfo.parent_imdb_info == null) {
                            GlideUtils.load(this, imdbInfo.poster, binding.ivImdbCover)

                            if (file.thumb.isNullOrBlank()) {
                                GlideUtils.load(this, imdbInfo.poster, binding.ivPoster)
                            }
                            GlideUtils.loadWithBlur(this, imdbInfo.poster, binding.ivImdbPosterBg)
                        } else {
                            GlideUtils.load(this, imdbInfo.parent_imdb_info?.poster, binding.ivImdbCover)
                            if (file.thumb.isNullOrBlank()) {
                                GlideUtils.load(this, imdbInfo.poster, binding.ivPoster)
                            }
                            GlideUtils.loadWithBlur(this, imdbInfo.parent_imdb_info?.poster, binding.ivImdbPosterBg)
                        }
                    }
                }
            }
        } ?: run {
            binding.cvImdb.gone()
            binding.flNoLink.visible()
        }

        // Either flag set to 1 hides the link, cover chooser and edit button; the mark row stays
        // visible if a remark exists, so it can still be read.
        if (filePreviewModel.read_only == 1 || parentReadOnly == 1) {
            binding.ivLink.gone()
            binding.ivChooseCover.gone()
            binding.tvEdit.gone()
            if (filePreviewModel.remark.isNullOrBlank()) {
                binding.llMark.gone()
            }
        } else {
            binding.llMark.visible()
        }

        // Without febbox info the video badge row, its title and the description line are all
        // hidden.
        if (info.febbox_info == null) {
            binding.llVideo.gone()
            binding.tvVideo.gone()
            binding.tvDesc.gone()
        }
        // show records whether any badge was made visible; only then are the badge row and its
        // title shown.
        info.febbox_info?.let {
            var show = false
            if (it.bit10 == 1) {
                show = true
                binding.ivColorBit10.visible()
            }

            // Only "h264" and "h265" get an icon; any other codec leaves ivVideoFormat as it was.
            if (it.codec_name == "h264") {
                show = true
                binding.ivVideoFormat.setImageResource(R.mipmap.ic_choose_fromat2)
                binding.ivVideoFormat.visible()
            } else if (it.codec_name == "h265") {
                show = true
                binding.ivVideoFormat.setImageResource(R.mipmap.ic_choose_fromat)
                binding.ivVideoFormat.visible()
            }

            if (it.hdr == 1) {
                show = true
                binding.ivVideoHdr.visible()
            }

            if (!it.bitrate.isNullOrBlank()) {
                show = true
                binding.tvBitrate.visible()
                binding.tvBitrate.text = it.bitrate
            }

            if (!it.quality.isNullOrBlank()) {
                show = true
                binding.ivQuality.visible()
                binding.ivQuality.setImageResource(CommonUtils.getQualityIcon(it.quality))
            }

            if (!show) {
                binding.llVideo.gone()
                binding.tvVideo.gone()
            } else {
                binding.llVideo.visible()
                binding.tvVideo.visible()
            }

            // show is reused for the description line: fps 24 and width 1920, height 1080 give "24
            // fps   1920x1080". Height appears only with a nonzero width, and create runs even
            // when the line is hidden.
            val builder = SpanUtils.with(binding.tvDesc)
            val subTextColor = if (SettingManager.isNightMode()) {
                R.color.main_text_light_color
            } else {
                R.color.main_text_light_color_white
            }
            show = false
            if (it.fps != 0) {
                show = true
                builder.addText("${it.fps} fps", 11, subTextColor)
            }
            if (it.width != 0) {
                show = true
                builder.addText("   ${it.width}x${it.height}", 11, subTextColor)
            }
            if (!show) {
                binding.tvDesc.gone()
            }
            builder.create()
        }
    }

    /**
     * Draws a non-interactive filled line of bitrate samples over the running time, with no axes,
     * grid or legend, and places the max and average labels.
     */
    private fun initBarChart(datas: ArrayList<Float>, duration: Int) {
        // duration is in seconds and is scaled to milliseconds for the end-time label.
        binding.tvEndTime.text = TimeUtils.stringForTime(duration * 1000L)
        binding.llChart.visible()
        binding.tvBitrateText.visible()
        binding.lineChart.description.isEnabled = false
        binding.lineChart.setViewPortOffsets(0f, 0f, 0f, 0f)
        binding.lineChart.setTouchEnabled(false)
        binding.lineChart.isDragEnabled = false
        binding.lineChart.setScaleEnabled(false)
        binding.lineChart.setPinchZoom(false)
        binding.lineChart.setDrawGridBackground(false)
        binding.lineChart.axisLeft.axisMinimum = 0f
        binding.lineChart.setNoDataText("")
        binding.lineChart.xAxis.isEnabled = false
        binding.lineChart.axisLeft.apply {
            isEnabled = false
            // The left axis runs from 0 to the largest sample, so the peak touches the top of the
            // chart; an empty list gives a maximum of 0.
            mAxisMaximum = datas.maxOrNull() ?: 0f
        }
        binding.lineChart.axisRight.isEnabled = false
        binding.lineChart.legend.isEnabled = false

        // Samples are spread evenly over the duration: 600 seconds and 4 samples give xStep 150.
        val xStep = duration.toFloat() / datas.size

        val vals = arrayListOf<Entry>()
        // Index starts at 1, so in the example above the points sit at x 150, 300, 450 and 600,
        // with the last one at the full duration and none at 0.
        for (index in 1..datas.size) {
            vals.add(Entry(index * xStep, datas[index - 1]))
        }
        val set1 = LineDataSet(vals, "")

        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set1.cubicIntensity = 0.2f

        set1.setDrawFilled(true)
        set1.setDrawCircles(false)
        set1.lineWidth = 1f
        set1.circleRadius = 4f
        set1.setCircleColor(Color.WHITE)
        set1.fillDrawable = ContextCompat.getDrawable(this, R.drawable.line_chart_fill_shape)
        set1.color = Color.rgb(2, 164, 255)
        set1.setDrawHorizontalHighlightIndicator(false)

        // Filling down to the axis minimum (0) makes the gradient reach the chart's bottom edge.
        set1.setFillFormatter { _, _ -> binding.lineChart.axisLeft.axisMinimum }

        val data = LineData(set1)
        data.setValueTextSize(9f)
        data.setDrawValues(false)

        binding.lineChart.data = data

        // The maximum is read back from the chart's data and shown with two decimals.
        val maxBitrate = binding.lineChart.yMax
        binding.tvMaxBitrate.text = String.format("%.2f", maxBitrate)

        val avgBitrate = datas.average()
        // The average label's height is its share of the peak on a 180 dp scale: average 5 and
        // yMax 10 give half of dp2Px(180). yMax is truncated to an Int first, so 10.7 divides as
        // 10.
        val avgBitrateHeight = dp2Px(180) * avgBitrate / binding.lineChart.yMax.toInt()
        val layoutParams = binding.tvMediumBitrate.layoutParams as ViewGroup.MarginLayoutParams
        // Subtracting dp2Px(30) sets the label's bottom margin; in the example above that gives 60
        // dp in pixels.
        layoutParams.setMargins(0, 0, 0, avgBitrateHeight.toInt() - dp2Px(30))
        binding.tvMediumBitrate.text = String.format("%.2f", avgBitrate)
    }


    companion object {
        /**
         * Packs the extras under the keys this activity reads back: "data", "shareId", "fromUid"
         * and "parentReadOnly". startActivity is called only when context is non-null.
         */
        fun start(
            context: Context?,
            filePreviewModel: FilePreviewModel,
            shareId: String?,
            fromUid: String?,
            parentReadOnly: Int
        ) {
            val starter = Intent(context, FileDetailActivity::class.java)
            val bundleOf = bundleOf(
                "data" to filePreviewModel,
                "shareId" to shareId,
                "fromUid" to fromUid,
                "parentReadOnly" to parentReadOnly
            )
            starter.putExtras(bundleOf)
            context?.startActivity(starter)
        }
    }

    override fun enableEventBus(): Boolean = true
}
