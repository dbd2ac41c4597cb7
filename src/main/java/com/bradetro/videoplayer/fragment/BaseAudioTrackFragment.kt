/*
 * Shows a side dialog that lists a video's audio tracks in groups and keeps one track selected
 * across all of the groups. initData builds the groups from the fragment arguments and from files
 * held in SelectExternalAudioTrackLiveData, and lets the subclass mark the current track. It then
 * binds an outer adapter, and each group row builds its own nested AudioAdapter. lastPos and
 * lastTrackPos address the selected track as a group index plus an index inside that group's list,
 * and every click path clears the old track, sets the new one and reports it through itemClick.
 * Tracks whose file URL is still blank are first requested through LoadAudioTackUrlLiveData, and
 * the selection is completed when AudioUrlLoadedLiveData answers.
 */
package com.bradetro.videoplayer.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.livedata.AudioUrlLoadedLiveData
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.SelectExternalAudioTrackLiveData
import com.bradetro.videoplayer.model.AudioTrack
import com.bradetro.videoplayer.model.AudioTrackItem
import com.bradetro.videoplayer.model.OnlineAudioTrack
import com.bradetro.videoplayer.model.SelectAudioTack
import com.bradetro.videoplayer.util.PlayerUtils
import com.bradetro.videoplayer.util.VideoIconUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subclasses supply the delay screen, the reaction to a chosen track and the initial selection.
 * This base class owns the grouped list, all click handling and the two position fields that name
 * the current track.
 */
abstract class BaseAudioTrackFragment : BaseRightDialogFragment() {

    /**
     * Outer adapter over the AudioTrackItem groups. It is lateinit because it is created only in
     * initData, so any access to it before onViewCreated has run throws.
     */
    internal lateinit var adapter: BaseDelegateMultiAdapter<AudioTrackItem, BaseViewHolder>

    override fun getLayoutId() = R.layout.fragment_audio_track

    private lateinit var rvAudioTrack: RecyclerView
    protected lateinit var llAudioDelay: LinearLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvAudioTrack = view.findViewById(R.id.recyclerView)
        llAudioDelay = view.findViewById(R.id.llAudioDelay)
        // initData must run first because it creates adapter, which observerData and initListener
        // both read. Calling them in another order would touch the uninitialized lateinit field.
        initData()
        observerData()
        initListener()
    }

    /**
     * Runs once a requested track URL has loaded. it.pos and it.audioPos address the track in the
     * same way as lastPos and lastTrackPos. The old selection, if any, is cleared before the new
     * one is set, and a full refresh is used because the two may sit in different groups. itemClick runs
     * last, after the position fields are updated.
     */
    private fun observerData() {
        // Answers requests sent from two places: the nested click handlers, which pass the group
        // row position and the track position, and the external-file observer in initListener,
        // which passes the last group and track 0.
        AudioUrlLoadedLiveData.get().observeInFragment(this) {
            (adapter.getItem(lastPos).list?.getOrNull(lastTrackPos))?.select = false
            val selectItem = adapter.getItem(it.pos).list?.get(it.audioPos)
            selectItem?.select = true
            adapter.notifyDataSetChanged()
            lastTrackPos = it.audioPos
            lastPos = it.pos
            selectItem?.let { it1 -> itemClick(it1) }
        }
    }

    private fun initListener() {
        // showAudioDelay is called before dismiss, while the fragment is still attached.
        llAudioDelay.setOnClickListener {
            showAudioDelay()
            dismiss()
        }

        // At this level only the type 1 row reacts, because track clicks are handled inside the
        // nested adapters. It sets true on NotifyActivityManager.ExternalAudioTrackLiveData for
        // whatever observes it.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position).type == 1) {
                NotifyActivityManager.ExternalAudioTrackLiveData.get().value = true
            }
        }

        // The external group is found by its display name, so this string must stay the same as
        // the one used in initData and onDestroy.
        SelectExternalAudioTrackLiveData.get().observeInFragment(this) {
            val audio = adapter.data.firstOrNull {
                it!!.name == "External Audio Tracks"
            }
            if (audio == null) {
                val list = ArrayList(it.map {
                    AudioTrack(externalAudio = it, type = 1)
                })
                val externalAudioItem = AudioTrackItem("External Audio Tracks", list)
                // The new group is appended, so its index is adapter.data.size - 1. The request
                // asks for the URL of that group's first track, and it.first() requires the
                // delivered list to be non-empty. When the answer arrives, observerData selects
                // that track.
                adapter.addData(externalAudioItem)
                NotifyActivityManager.LoadAudioTackUrlLiveData.get()
                    .setValue(SelectAudioTack(adapter.data.size - 1, 0, it.first()))
            } else {
                // When the group already exists, the new files are appended after the old ones.
                // Nothing is selected or requested here, and the full refresh rebinds the group
                // row, which rebuilds its nested adapter.
                audio.list?.addAll(it.map {
                    AudioTrack(externalAudio = it, type = 1)
                })
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stores the external group's files back in SelectExternalAudioTrackLiveData, so a later
        // instance of the dialog rebuilds the group in initData. Every track in that group must
        // carry externalAudio, because the map uses !!.
        val externalAudio = adapter.data.firstOrNull {
            it.name == "External Audio Tracks"
        }
        if (externalAudio != null) {
            SelectExternalAudioTrackLiveData.get().setValue(
                externalAudio.list?.map {
                    it.externalAudio!!
                }
            )
        }
    }

    /**
     * Builds the groups in a fixed order. Internal tracks always sit at index 0. Online tracks are
     * at index 1 only when there is at least one. The type 1 row comes next, and the external
     * group comes last, only when the live data holds files. Example: 3 online tracks and 2 stored
     * files give internal, online, type 1 row and external at indices 0 to 3. With no online
     * tracks, the external group sits at index 2.
     */
    private fun initData() {
        val allList = ArrayList<AudioTrackItem>()
        val internalAudioValue = arguments?.getParcelableArrayList<AudioTrack>("data")
        // A missing "data" argument still produces an internal group, just with an empty list.
        val internalAudio = internalAudioValue ?: ArrayList()
        val audioItem = AudioTrackItem("Internal Audio Tracks", internalAudio)
        allList.add(audioItem)

        val online = arguments?.getParcelableArrayList<OnlineAudioTrack>("onlineTracks")
        val onlineAudio = online ?: ArrayList()
        val onlineAudioList = ArrayList<AudioTrack>()
        for (it in onlineAudio) {
            // Each online track is wrapped with type 2, so the nested adapter picks the online row
            // layout for it.
            onlineAudioList.add(AudioTrack(onlineAudioTrack = it, type = 2))
        }
        if (onlineAudioList.isNotEmpty()) {
            allList.add(
                AudioTrackItem(
                    "Online Audio Tracks",
                    onlineAudioList,
                    2,

                    )
            )
        }
        // Built with only a type, so this row carries no name and no list.
        allList.add(AudioTrackItem(type = 1))
        val externalAudio = SelectExternalAudioTrackLiveData.get().value
        if (!externalAudio.isNullOrEmpty()) {
            val list = ArrayList(externalAudio.map {
                AudioTrack(externalAudio = it, type = 1)
            })
            val externalAudioItem = AudioTrackItem("External Audio Tracks", list)
            allList.add(externalAudioItem)
        }

        // Called before the adapter exists, so the subclass can set select flags and
        // lastPos/lastTrackPos on the raw list before the first bind.
        initSelectItem(allList)

        adapter = object : BaseDelegateMultiAdapter<AudioTrackItem, BaseViewHolder>(allList) {
            // Type 0 and type 2 rows build a fresh nested AudioAdapter over the group's list on
            // every bind. The list objects are shared with the outer data, so select flags changed
            // through any adapter are seen by all of them.
            override fun convert(holder: BaseViewHolder, item: AudioTrackItem) {
                when (item.type) {
                    0 -> {
                        holder.setText(R.id.textView, item.name)
                        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                        recyclerView.layoutManager = LinearLayoutManager(context)
                        val list = item.list ?: ArrayList()
                        val audioAdapter = AudioAdapter(list)
                        audioAdapter.setOnItemClickListener { _, _, position ->
                            val audioItem = audioAdapter.getItem(position)
                            // Clicking the track already named by lastPos and lastTrackPos does
                            // nothing. Both fields start at 0, so until they change, the first
                            // track of the first group counts as selected.
                            if (lastPos == holder.adapterPosition && lastTrackPos == position) {
                                return@setOnItemClickListener
                            }
                            // A track with neither externalAudio nor onlineAudioTrack is switched
                            // at once, with no URL request.
                            if (audioItem.externalAudio == null && audioItem.onlineAudioTrack == null) {
                                // When the old track is in the same group, both nested rows are
                                // refreshed in place. Otherwise the old track lives in another
                                // group, so that whole group row is refreshed, which rebuilds its
                                // nested adapter from the updated flags.
                                if (lastPos == holder.adapterPosition) {
                                    audioItem.select = true
                                    audioAdapter.getItem(lastTrackPos).select = false
                                    audioAdapter.notifyItemChanged(position)
                                    audioAdapter.notifyItemChanged(lastTrackPos)
                                    // itemClick runs before lastTrackPos and lastPos are updated,
                                    // so inside it the fields still name the previous track. In
                                    // observerData the fields are updated before itemClick is
                                    // called.
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                } else {
                                    this@BaseAudioTrackFragment.adapter.getItem(lastPos).list?.get(lastTrackPos)?.select = false
                                    this@BaseAudioTrackFragment.adapter.notifyItemChanged(lastPos)
                                    audioItem.select = true
                                    audioAdapter.notifyItemChanged(position)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                    lastPos = holder.adapterPosition
                                }
                            } else if (audioItem.exoAudioTrackInfo != null || audioItem.externalAudio != null) {
                                // if the selected audio track has no url yet, request it first
                                if (audioItem.externalAudio?.url.isNullOrBlank()) {
                                    // A track with exoAudioTrackInfo but no externalAudio also
                                    // reaches this request, because a null url counts as blank.
                                    // The request carries the group and track positions, and the
                                    // selection is left untouched until observerData receives the
                                    // loaded URL.
                                    NotifyActivityManager.LoadAudioTackUrlLiveData.get()
                                        .setValue(SelectAudioTack(holder.adapterPosition, position))
                                    return@setOnItemClickListener
                                }
                                if (lastPos == holder.adapterPosition) {
                                    audioItem.select = true
                                    audioAdapter.getItem(lastTrackPos).select = false
                                    audioAdapter.notifyItemChanged(position)
                                    audioAdapter.notifyItemChanged(lastTrackPos)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                } else {
                                    this@BaseAudioTrackFragment.adapter.getItem(lastPos).list?.getOrNull(lastTrackPos)?.select = false
                                    this@BaseAudioTrackFragment.adapter.notifyItemChanged(lastPos)
                                    audioItem.select = true
                                    audioAdapter.notifyItemChanged(position)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                    lastPos = holder.adapterPosition
                                }
                            } else {
                                // Reached by tracks that have onlineAudioTrack but neither
                                // exoAudioTrackInfo nor externalAudio. They are switched at once,
                                // with the same-group and cross-group handling as above.
                                if (lastPos == holder.adapterPosition) {
                                    audioItem.select = true
                                    audioAdapter.getItem(lastTrackPos).select = false
                                    audioAdapter.notifyItemChanged(position)
                                    audioAdapter.notifyItemChanged(lastTrackPos)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                } else {
                                    this@BaseAudioTrackFragment.adapter.getItem(lastPos).list?.getOrNull(lastTrackPos)?.select = false
                                    this@BaseAudioTrackFragment.adapter.notifyItemChanged(lastPos)
                                    audioItem.select = true
                                    audioAdapter.notifyItemChanged(position)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                    lastPos = holder.adapterPosition
                                }
                            }
                        }
                        // The adapter is attached after its click listener is set, so the first
                        // bound rows already respond to taps.
                        recyclerView.adapter = audioAdapter
                    }
                    1 -> {
                        // The type 1 row only makes its container visible. Taps on it are handled
                        // by the outer click listener set in initListener.
                        val llExternalAudio =
                            holder.getView<LinearLayout>(R.id.llExternalAudio)
                        llExternalAudio.visibility = View.VISIBLE
                    }
                    2 -> {
                        // The online group follows the same selection rules as type 0, except that
                        // the URL request path here is taken only when exoAudioTrackInfo is set.
                        holder.setText(R.id.textView, item.name)
                        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                        recyclerView.layoutManager = LinearLayoutManager(context)
                        val list = item.list ?: ArrayList()
                        val audioAdapter = AudioAdapter(list)
                        audioAdapter.setOnItemClickListener { _, _, position ->
                            val audioItem = audioAdapter.getItem(position)
                            if (lastPos == holder.adapterPosition && lastTrackPos == position) {
                                return@setOnItemClickListener
                            }
                            if (audioItem.externalAudio == null && audioItem.onlineAudioTrack == null) {
                                if (lastPos == holder.adapterPosition) {
                                    audioItem.select = true
                                    audioAdapter.getItem(lastTrackPos).select = false
                                    audioAdapter.notifyItemChanged(position)
                                    audioAdapter.notifyItemChanged(lastTrackPos)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                } else {
                                    this@BaseAudioTrackFragment.adapter.getItem(lastPos).list?.get(lastTrackPos)?.select = false
                                    this@BaseAudioTrackFragment.adapter.notifyItemChanged(lastPos)
                                    audioItem.select = true
                                    audioAdapter.notifyItemChanged(position)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                    lastPos = holder.adapterPosition
                                }
                            } else if (audioItem.exoAudioTrackInfo != null) {
                                // if the selected audio track has no url yet, request it first
                                if (audioItem.externalAudio?.url.isNullOrBlank()) {
                                    // For a track without externalAudio, the url check is always
                                    // true, so in that case this branch always ends in a request.
                                    NotifyActivityManager.LoadAudioTackUrlLiveData.get()
                                        .setValue(SelectAudioTack(holder.adapterPosition, position))
                                    return@setOnItemClickListener
                                }
                                if (lastPos == holder.adapterPosition) {
                                    audioItem.select = true
                                    audioAdapter.getItem(lastTrackPos).select = false
                                    audioAdapter.notifyItemChanged(position)
                                    audioAdapter.notifyItemChanged(lastTrackPos)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                } else {
                                    this@BaseAudioTrackFragment.adapter.getItem(lastPos).list?.get(lastTrackPos)?.select = false
                                    this@BaseAudioTrackFragment.adapter.notifyItemChanged(lastPos)
                                    audioItem.select = true
                                    audioAdapter.notifyItemChanged(position)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                    lastPos = holder.adapterPosition
                                }
                            } else {
                                // This path covers online tracks without exoAudioTrackInfo and any
                                // track that has externalAudio but no exoAudioTrackInfo. They are
                                // switched at once, with no request.
                                if (lastPos == holder.adapterPosition) {
                                    audioItem.select = true
                                    audioAdapter.getItem(lastTrackPos).select = false
                                    audioAdapter.notifyItemChanged(position)
                                    audioAdapter.notifyItemChanged(lastTrackPos)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                } else {
                                    this@BaseAudioTrackFragment.adapter.getItem(lastPos).list?.getOrNull(lastTrackPos)?.select = false
                                    this@BaseAudioTrackFragment.adapter.notifyItemChanged(lastPos)
                                    audioItem.select = true
                                    audioAdapter.notifyItemChanged(position)
                                    itemClick(audioItem)
                                    lastTrackPos = position
                                    lastPos = holder.adapterPosition
                                }
                            }
                        }
                        recyclerView.adapter = audioAdapter
                    }
                    else -> {}
                }
            }
        }
        adapter.setMultiTypeDelegate(object : BaseMultiTypeDelegate<AudioTrackItem>() {
            override fun getItemType(data: List<AudioTrackItem>, position: Int): Int {
                // The outer row type comes straight from AudioTrackItem.type. Types 0 and 2 share
                // one layout, so only the bind code tells them apart.
                return data[position].type
            }
        })
        adapter.getMultiTypeDelegate()!!.addItemType(0, R.layout.adapter_audio_track_items)
        adapter.getMultiTypeDelegate()!!.addItemType(1, R.layout.adapter_external_audio)

        adapter.getMultiTypeDelegate()!!.addItemType(2, R.layout.adapter_audio_track_items)

        rvAudioTrack.layoutManager = LinearLayoutManager(context)
        // Selection swaps call notifyItemChanged and notifyDataSetChanged. Turning off change
        // animations makes those rows redraw in place instead of crossfading.
        disableAnimator(rvAudioTrack)
        rvAudioTrack.adapter = adapter
    }

    private fun disableAnimator(recyclerView: RecyclerView) {
        val itemAnimator = recyclerView.itemAnimator
        // Only DefaultItemAnimator is adjusted. Any other animator is left as it is.
        if (itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    /**
     * Invoked from the delay row just before the dialog is dismissed.
     */
    abstract fun showAudioDelay()

    /**
     * Receives the newly chosen track after its select flag has been set to true.
     */
    abstract fun itemClick(item: AudioTrack)

    /**
     * Receives the full group list from initData, before any adapter or binding exists.
     */
    abstract fun initSelectItem(audioTracks: ArrayList<AudioTrackItem>)

    /**
     * Nested adapter for one group's tracks. AudioTrack.type picks the row layout: 0 for an
     * internal stream, 1 for an external file and 2 for an online track.
     */
    class AudioAdapter(list: ArrayList<AudioTrack>) :
        BaseDelegateMultiAdapter<AudioTrack, BaseViewHolder>(list) {
        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<AudioTrack>() {
                override fun getItemType(data: List<AudioTrack>, position: Int): Int {
                    return data[position].type
                }
            })
            getMultiTypeDelegate()!!.addItemType(0, R.layout.adapter_audio_track)
            getMultiTypeDelegate()!!.addItemType(1, R.layout.adapter_file_audio_track)

            getMultiTypeDelegate()!!.addItemType(2, R.layout.adapter_online_audio_track_item)

        }

        // Expects milliseconds and formats them in the device's default time zone with English
        // month names, for example 0 gives "Jan 01,1970" in UTC. A new formatter is made on each
        // call.
        private fun formatTime(time: Long): String? {
            val date = Date(time)
            val formatter = SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH)
            return formatter.format(date)
        }

        // Uses binary units with thresholds at 1024, 1024² and 1024³, shows two decimals and uses
        // the default locale's separator. For example, 500 gives "500.00B", 1536 gives "1.50KB"
        // and 3221225472 gives "3.00GB". A negative input returns a message text instead of a
        // size.
        private fun byte2FitMemorySize(byteNum: Long): String? {
            return if (byteNum < 0) {
                "shouldn't be less than zero!"
            } else if (byteNum < 1024) {
                String.format(Locale.getDefault(), "%.2fB", byteNum.toDouble())
            } else if (byteNum < 1048576) {
                String.format(Locale.getDefault(), "%.2fKB", byteNum.toDouble() / 1024)
            } else if (byteNum < 1073741824) {
                String.format(Locale.getDefault(), "%.2fMB", byteNum.toDouble() / 1048576)
            } else {
                String.format(Locale.getDefault(), "%.2fGB", byteNum.toDouble() / 1073741824)
            }
        }

        override fun convert(holder: BaseViewHolder, item: AudioTrack) {
            when (item.type) {
                0 -> {
                    val tvLang = holder.getView<TextView>(R.id.tvLang)
                    val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
                    val tvRate = holder.getView<TextView>(R.id.tvRate)
                    val ivLang = holder.getView<ImageView>(R.id.ivLang)
                    val ivAudioCode = holder.getView<ImageView>(R.id.ivAudioCode)
                    val ivChannel = holder.getView<ImageView>(R.id.ivChannel)
                    if (item.select) {
                        ivSelected.visibility = View.VISIBLE
                    } else {
                        ivSelected.visibility = View.GONE
                    }
                    // A bitstream of 0 hides the rate. Values below 1024 are shown as they are
                    // with K, so 128 gives "128K". Larger values are divided by 1024 and shown
                    // with one decimal and M, so 1536 gives "1.5M".
                    if (item.bitstream != 0) {
                        var bit = 0
                        try {
                            bit = item.bitstream
                        } catch (ignore: Exception) {
                        }
                        if (bit < 1024) {
                            tvRate.text = "${bit}K"
                        } else {
                            tvRate.text =
                                "${
                                    DecimalFormat("0.0").format(
                                        (bit / 1024.0f)
                                    )
                                }M"
                        }
                        tvRate.visibility = View.VISIBLE
                    } else {
                        tvRate.visibility = View.GONE
                    }
                    // VideoIconUtils lookups return -1 when no icon matches, and the matching view
                    // is then hidden. The same rule is used for the codec and language icons
                    // below.
                    val channelIcon = VideoIconUtils.getAudioChannelIcon(item.channel)
                    if (channelIcon == -1) {
                        ivChannel.visibility = View.GONE
                    } else {
                        ivChannel.visibility = View.VISIBLE
                        ivChannel.setImageResource(channelIcon)
                    }
                    val audioCodeIcon = VideoIconUtils.getAudioCodeIcon(item.format)
                    if (audioCodeIcon == -1) {
                        ivAudioCode.visibility = View.GONE
                    } else {
                        ivAudioCode.visibility = View.VISIBLE
                        ivAudioCode.setImageResource(audioCodeIcon)
                    }

                    // An icon is preferred for the language. Without an icon the raw language text
                    // is shown, and a blank language hides both views.
                    val langIcon = VideoIconUtils.getAudioLangIcon(item.language)
                    if (langIcon == -1) {
                        ivLang.visibility = View.GONE
                        if (item.language.isNullOrBlank()) {
                            tvLang.visibility = View.GONE
                        } else {
                            tvLang.visibility = View.VISIBLE
                            tvLang.text = item.language
                        }
                    } else {
                        tvLang.visibility = View.GONE
                        ivLang.visibility = View.VISIBLE
                        ivLang.setImageResource(langIcon)
                    }
                }

                1 -> {
                    val externalAudio = item.externalAudio
                    if (externalAudio != null) {
                        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                        if (item.select) {
                            ivSelect.visibility = View.VISIBLE
                        } else {
                            ivSelect.visibility = View.GONE
                        }
                        holder.setText(R.id.tvFileName, externalAudio.fileName)
                        // addTime is scaled by 1000 before formatting, so it is treated as
                        // seconds. This row formats through PlayerUtils rather than through the
                        // local helpers above.
                        holder.setText(R.id.tvTime, PlayerUtils.formatTime(externalAudio.addTime * 1000))
                        holder.setText(R.id.tvSize, PlayerUtils.byte2FitMemorySize(externalAudio.fileSize))
                    }
                }

                2 -> {
                    val onlineAudioTrack = item.onlineAudioTrack
                    if (onlineAudioTrack != null) {
                        val tvTime = holder.getView<TextView>(R.id.tv_time)
                        val tvSize = holder.getView<TextView>(R.id.tv_size)
                        val tvTitle = holder.getView<TextView>(R.id.tv_name)
                        // add_time is scaled from seconds to milliseconds as well. Online rows use
                        // the local formatTime and byte2FitMemorySize helpers.
                        tvTime.text = formatTime((onlineAudioTrack.add_time) * 1000)
                        tvSize.text = byte2FitMemorySize(onlineAudioTrack.file_size)
                        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
                        if (item.select) {
                            ivSelected.visibility = View.VISIBLE
                        } else {
                            ivSelected.visibility = View.GONE
                        }
                        val ivLang = holder.getView<ImageView>(R.id.ivLang)
                        val ivAudioCode = holder.getView<ImageView>(R.id.ivAudioCode)
                        val ivChannel = holder.getView<ImageView>(R.id.ivChannel)
                        val tvRate = holder.getView<TextView>(R.id.tvRate)
                        val ivVip = holder.getView<ImageView>(R.id.ivVip)
                        val tvLang = holder.getView<TextView>(R.id.tvLang)
                        // The online bitrate is a ready-made string that is shown unchanged, and a
                        // blank value hides the view.
                        if (onlineAudioTrack.bitrate.isNullOrBlank()) {
                            tvRate.visibility = View.GONE
                        } else {
                            tvRate.text = onlineAudioTrack.bitrate
                            tvRate.visibility = View.VISIBLE
                        }
                        val channelIcon = VideoIconUtils.getAudioChannelIcon(onlineAudioTrack.channel)
                        if (channelIcon == -1) {
                            ivChannel.visibility = View.GONE
                        } else {
                            ivChannel.visibility = View.VISIBLE
                            ivChannel.setImageResource(channelIcon)
                        }
                        val audioCodeIcon = VideoIconUtils.getAudioCodeIcon(onlineAudioTrack.format)
                        if (audioCodeIcon == -1) {
                            ivAudioCode.visibility = View.GONE
                        } else {
                            ivAudioCode.visibility = View.VISIBLE
                            ivAudioCode.setImageResource(audioCodeIcon)
                        }

                        // Uses the same language rule as internal tracks: an icon first, then
                        // plain text, hidden when blank.
                        val langIcon = VideoIconUtils.getAudioLangIcon(onlineAudioTrack.lang)
                        if (langIcon == -1) {
                            ivLang.visibility = View.GONE
                            if (onlineAudioTrack.lang.isNullOrBlank()) {
                                tvLang.visibility = View.GONE
                            } else {
                                tvLang.visibility = View.VISIBLE
                                tvLang.text = onlineAudioTrack.lang
                            }
                        } else {
                            tvLang.visibility = View.GONE
                            ivLang.visibility = View.VISIBLE
                            ivLang.setImageResource(langIcon)
                        }
                    }
                }
            }
        }
    }

    /**
     * Index in the outer adapter of the group that holds the selected track. Every click path and
     * observerData update it, and it is read to clear the old selection.
     */
    protected var lastPos = 0
    /**
     * Index of the selected track inside that group's list. It is only meaningful together with
     * lastPos.
     */
    protected var lastTrackPos = 0

}
