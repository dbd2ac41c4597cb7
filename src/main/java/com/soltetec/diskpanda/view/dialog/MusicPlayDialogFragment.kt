/*
 * Shows a bottom-sheet music player that starts or rejoins the MusicPlayService singleton and
 * mirrors its state on screen. initData reads the fragment arguments: a FilePreviewModel starts
 * remote playback, while localFile starts local playback from a path. It then builds a playlist
 * adapter, either MusicFile rows with paging or DownloadFile rows, and registers the LiveData
 * observers. Buttons, seek bars and the speed menu call straight into the service. Track changes,
 * progress, play state, mode and timer come back only through the LiveData observers, which redraw
 * the views. The list panel and the current-track panel are swapped in place by setShowList.
 */
package com.soltetec.diskpanda.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentMusicPlayBinding
import com.soltetec.diskpanda.livedata.CurrMusicLiveData
import com.soltetec.diskpanda.livedata.CurrOfflineMusicLiveData
import com.soltetec.diskpanda.livedata.LoadLastCompleteLiveData
import com.soltetec.diskpanda.livedata.LoadMoreCompleteLiveData
import com.soltetec.diskpanda.livedata.MusicFileRefreshLiveData
import com.soltetec.diskpanda.livedata.MusicFinishLiveData
import com.soltetec.diskpanda.livedata.MusicPlayModeLiveData
import com.soltetec.diskpanda.livedata.MusicProgressLiveData
import com.soltetec.diskpanda.livedata.MusicStatusLiveData
import com.soltetec.diskpanda.livedata.MusicStopLiveData
import com.soltetec.diskpanda.livedata.NoNextLiveData
import com.soltetec.diskpanda.livedata.NoPreLiveData
import com.soltetec.diskpanda.livedata.TimerDurationLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.MusicFile
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.CustomLoadMoreView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class MusicPlayDialogFragment : BaseBindingBottomDialogFragment() {

    /**
     * Each instance builds only one of these two adapters, in initData. Callers pick the same
     * branch (the localFile argument or the service's isLocalFile) before dereferencing with !!.
     */
    private var adapter: BaseAdapter<MusicFile>? = null
    private var adapterOffline: BaseAdapter<DownloadFile>? = null
    /**
     * Assigned in onCreateView. Every method below dereferences it, so they may run only after the
     * view exists.
     */
    internal lateinit var binding: FragmentMusicPlayBinding
    private var canScroll = false

    /**
     * Position in playModes of the current mode. initData sets it from MusicPlayModeLiveData, and
     * the play-mode button moves it forward with wrap-around.
     */
    internal var currPlayModeIndex = 0

    private var showList = false

    /**
     * Switches between the playlist panel and the now-playing panel. In landscape the
     * current-track block stays visible beside the list. Every switch to the list reloads it from
     * the service through initListView.
     */
    private fun setShowList(result: Boolean) {
        showList = result
        if (showList) {
            binding.llList.visible()
            if (!CommonUtils.isScreenLandscape(context)) binding.llCurrMusic.gone()
            binding.llBottom.gone()
            binding.ivStack.setBackgroundResource(R.drawable.music_selected_shape)
            initListView()
        } else {
            binding.llList.gone()
            binding.llBottom.visible()
            binding.llCurrMusic.visible()
            binding.ivStack.background = null
        }
    }

    /**
     * Arguments set by newInstance through the argOrDefault/argOrNull delegates. localFile
     * defaults to false, and the other two may be null.
     */
    private var localFile: Boolean by argOrDefault(false)

    private var localPath: String? by argOrNull()

    private var currLocalFid: String? by argOrNull()

    private fun initListView() {
        // Uses the same test as initData, so the adapter dereferenced here is the one that was
        // created.
        if (MusicPlayService.getInstance()?.isLocalFile() == true || localFile) {
            adapterOffline!!.setList(MusicPlayService.getInstance()?.getOfflineMusicFiles())
            binding.rvMusic.post {
                val listHeight = adapterOffline!!.data.size * dp2Px(60)
                val screenHeight = CommonUtils.getScreenHeight()
                if (listHeight > screenHeight - binding.rvMusic.y + 100) canScroll = true
            }
            // Shows the entry count in brackets, e.g. 12 entries gives "(12)".
            binding.tvCount.text = "(${adapterOffline!!.data.size})"
            // The folder path comes from the current online track even in the offline branch. A
            // blank or null path leaves the previous text, and "music" is shown as "/music".
            CurrMusicLiveData.get().value?.path?.let {
                if (it.isNotBlank()) binding.tvPath.text = "/$it"
            }
            // Offline entries are matched to the playing track by localPath. A match is scrolled
            // to the top with offset 0, and no match (-1) leaves the scroll position unchanged.
            val index = adapterOffline!!.data.indexOfFirst {
                it.localPath == CurrOfflineMusicLiveData.get().value?.localPath
            }
            if (index != -1) {
                (binding.rvMusic.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
            }
        } else {
            adapter!!.setList(MusicPlayService.getInstance()?.getMusicFiles())
            binding.rvMusic.post {
                val listHeight = adapter!!.data.size * dp2Px(60)
                val screenHeight = CommonUtils.getScreenHeight()
                if (listHeight > screenHeight - binding.rvMusic.y + 100) canScroll = true
            }
            binding.tvCount.text = "(${adapter!!.data.size})"
            CurrMusicLiveData.get().value?.path?.let {
                if (it.isNotBlank()) binding.tvPath.text = "/$it"
            }
            // Online entries are matched by oss_fid instead of path.
            val index = adapter!!.data.indexOfFirst {
                it.oss_fid == CurrMusicLiveData.get().value?.oss_fid
            }
            if (index != -1) {
                (binding.rvMusic.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
            }
        }
    }

    /**
     * Present only when the dialog was opened for a remote file; initData starts remote playback
     * when it is non-null.
     */
    private var filePreviewModel: FilePreviewModel? by argOrNull()

    private var shareFid: String? by argOrNull()

    private var fromUid: String? by argOrNull()

    /**
     * Uses the application context, so it can be resolved in the property initializer before the
     * fragment is attached.
     */
    private val audioManager = MyApplication.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Mode codes in the order the play-mode button cycles them: 3 → 2 → 1 → -1 → 3. The
     * MusicPlayModeLiveData observer maps them to the list-loop, list-once, single-loop and random
     * icons.
     */
    private val playModes = arrayOf(3, 2, 1, -1)

    companion object {
        // Opens the player for a remote file. A null shareFid or fromUid is stored as an empty
        // string, and localFile is forced to false.
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?
        ): MusicPlayDialogFragment {
            val fragment = MusicPlayDialogFragment()
            fragment.filePreviewModel = filePreviewModel
            fragment.shareFid = shareFid ?: ""
            fragment.fromUid = fromUid ?: ""
            fragment.localFile = false
            return fragment
        }

        // Opens the player for local audio. Both optional strings default to empty, but an
        // explicit null is stored as given.
        fun newInstance(localFile: Boolean, localPath: String? = "", currLocalFid: String? = ""): MusicPlayDialogFragment {
            val fragment = MusicPlayDialogFragment()
            fragment.localFile = localFile
            fragment.localPath = localPath
            fragment.currLocalFid = currLocalFid
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_music_play, container, false)
        return binding.root
    }

    private var toggleDisposable: Disposable? = null

    private fun toggleBottomVisible(show: Boolean) {
        toggleDisposable?.dispose()
        Observable.timer(1, TimeUnit.SECONDS)
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onSubscribe = {
                toggleDisposable = it
            }) {
                if (show) {
                    binding.llBottom.visible()
                } else {
                    binding.llBottom.gone()
                }
            }
    }

    override fun initListener() {
        // The timer dialog is shown only while a context is attached. Its result comes back
        // through TimerDurationLiveData.
        binding.clTimer.setOnClickListener {
            context?.let {
                val dialog = PlayTimerDialog()
                dialog.show(childFragmentManager, PlayTimerDialog::class.java.simpleName)
            }
        }

        // The labels are in the same order as the speed and speedIcon arrays, so pos indexes both.
        // For example, "1.5x" is pos 4, which gives the 1.5f speed and the 1.5 icon.
        binding.ivSpeed.setOnClickListener {
            BottomListDialog.Builder(requireContext())
                .setData("0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x")
                .setItemClickListener { _, pos, _ ->
                    speedIndex = pos
                    binding.ivSpeed.setImageResource(speedIcon[speedIndex])
                    MusicPlayService.getInstance()?.setSpeed(speed[speedIndex])
                }
                .create()
                .show()
        }

        // Toggles the list, then forces the bottom controls visible, which undoes the hide in
        // setShowList(true). From this entry point the controls stay visible in both states.
        binding.clCurrInfo.setOnClickListener {
            setShowList(!showList)
            binding.llBottom.visible()
        }

        // The new mode is only published to MusicPlayModeLiveData; the icon changes through that
        // LiveData's observer. Example: from index 3 (-1), the next index wraps to 0 (mode 3).
        binding.ivPlayMode.setOnClickListener {
            currPlayModeIndex++
            if (currPlayModeIndex == playModes.size) currPlayModeIndex = 0
            MusicPlayModeLiveData.get().value = playModes[currPlayModeIndex]
        }
        // Unlike clCurrInfo, this toggle keeps the bottom controls hidden while the list is open.
        binding.ivStack.setOnClickListener { setShowList(!showList) }
        binding.ivNext.setOnClickListener { MusicPlayService.getInstance()?.next() }
        binding.ivPre.setOnClickListener { MusicPlayService.getInstance()?.pre() }
        binding.ivPlayPause.setOnClickListener {
            MusicPlayService.getInstance()?.switchPlay()
        }

        // The progress is used directly as the stream volume index, because initView sets max to
        // getStreamMaxVolume. Flag 0 shows no system volume UI. fromUser is not checked, so
        // changes made in code also set the volume.
        binding.voiceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    progress,
                    0
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Seeking happens only when the thumb is released, not while it is dragged.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // progress is in seconds, playback position in milliseconds
                MusicPlayService.getInstance()?.seekPlay(seekBar.progress * 1000L)
            }
        })
    }

    /**
     * Parallel to speed: index i of one array matches index i of the other.
     */
    internal val speedIcon = arrayOf(
        R.mipmap.ic_play_speed_05,
        R.mipmap.ic_play_speed_075,
        R.mipmap.ic_play_speed_1,
        R.mipmap.ic_play_speed_125,
        R.mipmap.ic_play_speed_15,
        R.mipmap.ic_play_speed_2
    )
    private val speed = arrayOf(
        0.5f,
        0.75f,
        1.0f,
        1.25f,
        1.5f,
        2.0f
    )
    /**
     * Index 2 is 1.0x, the starting value before initView reads the service speed.
     */
    private var speedIndex = 2

    /**
     * Order matters here: sync the mode, start the service, build the adapter, then observe.
     * Observers such as MusicFileRefreshLiveData call initListView, which needs the adapter.
     */
    override fun initData() {
        // If the LiveData holds null or an unknown code, the index stays 0 (mode 3). A value of 1
        // gives index 2.
        playModes.withIndex().forEach { (index, value) ->
            if (MusicPlayModeLiveData.get().value != null && value == MusicPlayModeLiveData.get().value) {
                currPlayModeIndex = index
            }
        }

        // A file preview takes precedence over localFile. seLocal is sent to an already running
        // service instance before start. If getInstance returns null, the call is skipped.
        if (null != filePreviewModel) {
            MusicPlayService.getInstance()?.seLocal(false)
            context?.let {
                MusicPlayService.start(it, filePreviewModel!!, shareFid, fromUid)
            }
        } else if (localFile) {
            MusicPlayService.getInstance()?.seLocal(true)
            context?.let {
                MusicPlayService.start(it, localPath, currLocalFid, true)
            }
        }

        // When neither argument applies, such as reopening the player, the service's current local
        // flag decides which list type is shown.
        if (localFile || MusicPlayService.getInstance()?.isLocalFile() == true) {
            // Offline rows show only the name and size. The file-name line and tags are hidden,
            // and a blank thumb falls back to the built-in music icon.
            binding.rvMusic.linear().setup<DownloadFile>(R.layout.adapter_music_item) {
                adapterOffline = this
                onBind { holder, item ->
                    holder.setText(R.id.tvName, item.fileName)
                    holder.setGone(R.id.tvFileName, true)
                    if (item.thumb.isNullOrBlank()) {
                        GlideUtils.load(holder.itemView.context, R.mipmap.ic_music, holder.getView<ImageView>(R.id.ivPoster))
                    } else {
                        GlideUtils.loadWithCorner(holder.itemView.context, item.thumb, holder.getView<ImageView>(R.id.ivPoster), 12)
                    }
                    holder.setGone(R.id.llTags, true)
                    holder.setText(R.id.tvSize, CommonUtils.fixedFileSize(item.fileSize))
                }
                // Tapping a row asks the service to play that item.
                onItemClick { item, _ ->
                    MusicPlayService.getInstance()?.play(item)
                }
            }
            // Rows can be reordered by dragging but not swiped away. When a drag ends, the
            // reordered list is handed back to the service.
            adapterOffline!!.draggableModule.isDragEnabled = true
            adapterOffline!!.draggableModule.isSwipeEnabled = false
            adapterOffline!!.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                }

                override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder?,
                    from: Int,
                    target: RecyclerView.ViewHolder?,
                    to: Int
                ) {
                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                    MusicPlayService.getInstance()?.setOfflineFileItems(adapterOffline!!.data)
                }
            })
        } else {
            // Online rows show the tag title and file name, and add a 10-unit item decoration that
            // the offline list does not have.
            binding.rvMusic.linear().linearDecoration(10, false).setup<MusicFile>(R.layout.adapter_music_item) {
                adapter = this
                onBind { holder, item ->
                    holder.setText(R.id.tvName, item.tags?.title)
                    holder.setText(R.id.tvFileName, item.file_name)
                    if (item.thumb.isNullOrBlank()) {
                        GlideUtils.load(holder.itemView.context, R.mipmap.ic_music, holder.getView<ImageView>(R.id.ivPoster))
                    } else {
                        GlideUtils.loadWithCorner(holder.itemView.context, item.thumb, holder.getView<ImageView>(R.id.ivPoster), 12)
                    }
                    holder.setGone(R.id.llTags, true)
                    holder.setText(R.id.tvSize, CommonUtils.fixedFileSize(item.file_size))
                }
                onItemClick { item, _ ->
                    MusicPlayService.getInstance()?.play(item)
                }
            }
            // Reaching the end asks the service for the next page. The result arrives through
            // LoadMoreCompleteLiveData.
            adapter!!.loadMoreModule.loadMoreView = CustomLoadMoreView("No more audio")
            adapter!!.loadMoreModule.isEnableLoadMore = true
            adapter!!.loadMoreModule.setOnLoadMoreListener {
                MusicPlayService.getInstance()?.loadNextAudios()
            }
            adapter!!.upFetchModule.isUpFetchEnable = true
            // Up-fetch turns itself off as soon as it requests the previous page, so scrolling
            // cannot fire it again. LoadLastCompleteLiveData turns it back on when that page has
            // loaded.
            adapter!!.upFetchModule.setOnUpFetchListener {
                MusicPlayService.getInstance()?.loadPreAudios()
                adapter!!.upFetchModule.isUpFetchEnable = false
            }
            adapter!!.draggableModule.isDragEnabled = true
            adapter!!.draggableModule.isSwipeEnabled = false
            adapter!!.draggableModule.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                }

                override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder?,
                    from: Int,
                    target: RecyclerView.ViewHolder?,
                    to: Int
                ) {
                }

                // Gives the service the list in its new order so that playback follows the dragged
                // order.
                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                    if (MusicPlayService.getInstance()?.isLocalFile() == true || localFile) {
                        MusicPlayService.getInstance()?.setOfflineFileItems(adapterOffline!!.data)
                    } else {
                        MusicPlayService.getInstance()?.setFileItems(adapter!!.data)
                    }
                }
            })
        }

        observeData()
    }

    @SuppressLint("SetTextI18n")
    private fun observeData() {
        // The value is multiplied by 1000 before formatting, e.g. 90 is formatted as 90 000. A
        // value of 0 hides the label with invisible, which keeps its space.
        TimerDurationLiveData.get().observeInFragment(this) {
            if (it == 0L) {
                binding.tvTimer.invisible()
            } else {
                if (binding.tvTimer.visibility != View.VISIBLE) binding.tvTimer.visible()
                binding.tvTimer.text = TimeUtils.stringForTime(it * 1000)
            }
        }

        // The service's list changed, so the adapter's data, count and scroll position are
        // reloaded.
        MusicFileRefreshLiveData.get().observeInFragment(this) {
            initListView()
        }

        LoadLastCompleteLiveData.get().observeInFragment(this) {
            // A true completion turns up-fetch back on; a false one means there is nothing earlier
            // to load, so up-fetch stays off.
            adapter?.upFetchModule?.isUpFetchEnable = it
        }

        // True means more pages may follow. False calls loadMoreEnd(true), which stops further
        // load-more requests. Nothing happens when the online adapter was not built.
        LoadMoreCompleteLiveData.get().observeInFragment(this) {
            adapter?.let { adapter ->
                if (it) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd(true)
                }
            }
        }

        // Stop resets only the position and the play icon. The seek bar range and the time labels
        // are kept.
        MusicStopLiveData.get().observeInFragment(this) {
            binding.seekBar.progress = 0
            binding.ivPlayPause.setImageResource(R.mipmap.ic_music_play)
        }

        // Finish clears everything, including the seek bar range and both time labels.
        MusicFinishLiveData.get().observeInFragment(this) {
            binding.seekBar.progress = 0
            binding.seekBar.max = 0
            binding.ivPlayPause.setImageResource(R.mipmap.ic_music_play)
            binding.tvStartTime.text = "00:00"
            binding.tvEndTime.text = "00:00"
        }

        MusicPlayModeLiveData.get().observe(this) {
            when (it) {
                3 -> {
                    binding.ivPlayMode.setImageResource(R.mipmap.ic_list_loop)
                }

                2 -> {
                    binding.ivPlayMode.setImageResource(R.mipmap.ic_list_once)
                }

                1 -> {
                    binding.ivPlayMode.setImageResource(R.mipmap.ic_single_loop)
                }

                -1 -> {
                    binding.ivPlayMode.setImageResource(R.mipmap.ic_random_play)
                }
            }
        }

        // True means playing, so the button offers pause; false offers play.
        MusicStatusLiveData.get().observe(this) {
            if (it) {
                binding.ivPlayPause.setImageResource(R.mipmap.ic_music_pause)
            } else {
                binding.ivPlayPause.setImageResource(R.mipmap.ic_music_play)
            }
        }

        // first is the position and second is the duration, both formatted as milliseconds. The
        // seek bar works in whole seconds. Example: (65 500, 200 000) gives max 200 and progress
        // 65, and the end label shows the remaining 134 500 as a negative time.
        MusicProgressLiveData.get().observe(this) {
            binding.tvStartTime.text = TimeUtils.stringForTime(it.first.toLong())
            binding.seekBar.max = (it.second / 1000).toInt()
            binding.seekBar.progress = (it.first / 1000).toInt()
            binding.tvEndTime.text = "-" + TimeUtils.stringForTime(it.second - it.first)
        }

        // Offline tracks have only a file name, so the secondary file-name line and the artist
        // line are hidden. The adapter is redrawn so the rows can reflect the new current track.
        CurrOfflineMusicLiveData.get().observe(this) {
            adapterOffline?.notifyDataSetChanged()

            binding.tvName.text = it.fileName
            binding.tvFileName.gone()

            // With a thumbnail, a blurred copy fills the background and a rounded copy is the
            // poster. Without one, both views are hidden.
            if (!it.thumb.isNullOrBlank()) {
                binding.flBg.visible()
                binding.ivPoster.visible()
                GlideUtils.loadWithBlur(context, it.thumb, binding.ivBg)
                GlideUtils.loadWithCorner(context, it.thumb, binding.ivPoster, 12)
            } else {
                binding.ivPoster.background = null
                binding.ivPoster.gone()
                binding.flBg.gone()
            }

            if (it.thumb.isNullOrBlank()) {
                GlideUtils.load(context, R.mipmap.ic_music, binding.ivCurrPoster)
            } else {
                // Thumbnail load for the mini poster, with the music icon passed to loadWithCorner
                // as an extra argument.
                GlideUtils.loadWithCorner(context, it.thumb, binding.ivCurrPoster, 5, R.mipmap.ic_music)
            }
            binding.tvCurrName.text = it.fileName
            binding.tvCurrFileName.gone()
            binding.tvCurrActor.gone()
        }

        // For online tracks, the title line is hidden when the tag title is blank. The file name
        // is always shown, so the track stays identifiable.
        CurrMusicLiveData.get().observe(this) {
            adapter?.notifyDataSetChanged()

            binding.tvFileName.visible()

            if (it.tags?.title.isNullOrBlank()) {
                binding.tvName.gone()
            } else {
                binding.tvName.visible()
                binding.tvName.text = it.tags?.title
            }
            binding.tvFileName.text = it.file_name
            binding.tvActor.text = it.tags?.artist

            if (!it.thumb.isNullOrBlank()) {
                binding.flBg.visible()
                binding.ivPoster.visible()
                GlideUtils.loadWithBlur(context, it.thumb, binding.ivBg)
                GlideUtils.loadWithCorner(context, it.thumb, binding.ivPoster, 12)
            } else {
                binding.ivPoster.background = null
                binding.ivPoster.gone()
                binding.flBg.gone()
            }

            if (it.tags?.title.isNullOrBlank()) {
                binding.tvCurrName.gone()
            } else {
                binding.tvCurrName.visible()
                binding.tvCurrName.text = it.tags?.title
            }
            binding.tvCurrFileName.visible()
            binding.tvCurrFileName.text = it.file_name
            // The artist line in the current-track block appears only when the tag has a non-blank
            // artist.
            if (it.tags?.artist.isNullOrBlank()) {
                binding.tvCurrActor.gone()
            } else {
                binding.tvCurrActor.visible()
                binding.tvCurrActor.text = it.tags?.artist
            }

            if (it.thumb.isNullOrBlank()) {
                GlideUtils.load(context, R.mipmap.ic_music, binding.ivCurrPoster)
            } else {
                GlideUtils.loadWithCorner(context, it.thumb, binding.ivCurrPoster, 5, R.mipmap.ic_music)
            }
        }

        // invisible rather than gone keeps the button's space in the layout when there is no next
        // or previous track.
        NoNextLiveData.get().observe(this) {
            if (it) binding.ivNext.invisible() else binding.ivNext.visible()
        }
        NoPreLiveData.get().observe(this) {
            if (it) binding.ivPre.invisible() else binding.ivPre.visible()
        }
    }

    override fun initView() {
        // The seek bar range is the stream's own volume scale, so seek bar progress and volume
        // index are the same number.
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        binding.voiceSeekBar.max = maxVolume
        binding.voiceSeekBar.progress = currVolume

        // Looks up the service's current speed in the speed array. With no running service, it
        // falls back to 1f, which is index 2.
        speedIndex = speed.indexOfFirst {
            it == MusicPlayService.getInstance()?.getSpeed() ?: 1f
        }
        binding.ivSpeed.setImageResource(speedIcon[speedIndex])
    }

    override fun needFullscreen(): Boolean = true
}
