/*
 * Builds a bottom-sheet dialog that sets a playback timer on MusicPlayService, either by file
 * count (one, two or three files) or by a duration in minutes chosen from a grid or typed in.
 * initData loads each file option's duration and restores the service's current choices. It also
 * fills the grid and observes TimerDurationLiveData to show a countdown panel. Clicks on file
 * options and grid items send the new setting straight to the service. lastSelectPos tracks the
 * highlighted grid item so the previous one can be cleared, and the stop button cancels the timer
 * and resets all highlights.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogPlayTimerBinding
import com.soltetec.diskpanda.livedata.TimerDurationLiveData
import com.soltetec.diskpanda.model.DurationTimer
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayTimerDialog : BaseBindingBottomDialogFragment() {
    /**
     * Assigned only inside the setup block in initData, so the stop handler and item clicks that
     * use it depend on initData having run.
     */
    lateinit var adapter: BaseAdapter<DurationTimer>
    lateinit var binding: DialogPlayTimerBinding
    /**
     * Adapter index of the highlighted duration item, or -1 when none is highlighted.
     */
    private var lastSelectPos = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_play_timer, container, false)
        return binding.root
    }

    override fun initView() {
    }

    /**
     * Clears all three file options so each click handler below can leave exactly one selected.
     */
    private fun disSelectAll() {
        binding.tvOneFile.isSelected = false
        binding.tvTwoFile.isSelected = false
        binding.tvThreeFile.isSelected = false
    }

    override fun initListener() {
        binding.tvOneFile.setOnClickListener {
            disSelectAll()
            binding.tvOneFile.isSelected = true
            // Passes 1 to the service; with no service instance only the on-screen highlight
            // changes.
            MusicPlayService.getInstance()?.setTimerFileNum(1)
        }
        binding.tvTwoFile.setOnClickListener {
            disSelectAll()
            binding.tvTwoFile.isSelected = true
            MusicPlayService.getInstance()?.setTimerFileNum(2)
        }
        binding.tvThreeFile.setOnClickListener {
            disSelectAll()
            binding.tvThreeFile.isSelected = true
            MusicPlayService.getInstance()?.setTimerFileNum(3)
        }

        // Cancels the timer on the service, hides the countdown panel and clears both the grid
        // highlight and the file-option highlight.
        binding.tvStop.setOnClickListener {
            MusicPlayService.getInstance()?.stopTimerDuration()
            binding.clTimer.gone()
            // getItemOrNull tolerates -1 when no item was selected. lastSelectPos is reset to -1
            // after stopping.
            adapter.getItemOrNull(lastSelectPos)?.apply {
                select = false
            }
            adapter.notifyItemChanged(lastSelectPos)
            lastSelectPos = -1
            disSelectAll()
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            // A missing service and a zero duration both give 0L, which below dims and disables
            // that option and labels it as lacking files.
            val durationOne = MusicPlayService.getInstance()?.getTimerDurationByNum(1) ?: 0L
            val durationTwo = MusicPlayService.getInstance()?.getTimerDurationByNum(2) ?: 0L
            val durationThree = MusicPlayService.getInstance()?.getTimerDurationByNum(3) ?: 0L

            // The view updates run on the main dispatcher once all three durations are fetched.
            withContext(Dispatchers.Main){
                if (durationOne == 0L) {
                    binding.tvOneFile.alpha = 0.5f
                    binding.tvOneFile.text = "Current File (Insufficient files in list)"
                    binding.tvOneFile.isEnabled = false
                } else {
                    binding.tvOneFile.text = "Current File (${TimeUtils.getAudioDuration(durationOne)})"
                }

                if (durationTwo == 0L) {
                    binding.tvTwoFile.alpha = 0.5f
                    binding.tvTwoFile.text = "Two Files (Insufficient files in list)"
                    binding.tvTwoFile.isEnabled = false
                } else {
                    binding.tvTwoFile.text = "Two Files (${TimeUtils.getAudioDuration(durationTwo)})"
                }

                if (durationThree == 0L) {
                    binding.tvThreeFile.alpha = 0.5f
                    binding.tvThreeFile.text = "Three Files (Insufficient files in list)"
                    binding.tvThreeFile.isEnabled = false
                } else {
                    binding.tvThreeFile.text = "Three Files (${TimeUtils.getAudioDuration(durationThree)})"
                }

            }
         }
        // Runs without waiting for the coroutine above, so the saved file option can be
        // highlighted before its label text is filled.
        val timerFileNum = MusicPlayService.getInstance()?.getTimerFileNum()
        if (timerFileNum != null) {
            when (timerFileNum) {
                1 -> {
                    binding.tvOneFile.isSelected = true
                }
                2 -> {
                    binding.tvTwoFile.isSelected = true
                }
                3 -> {
                    binding.tvThreeFile.isSelected = true
                }
                else -> {//nothing
                }
            }
        }

        // Each emitted value is multiplied by 1000 before formatting, e.g. 90 becomes 90000 for
        // stringForTime; the first emission also reveals the countdown panel if it is hidden.
        TimerDurationLiveData.get().observeInFragment(this) {
            if (binding.clTimer.isGone) {
                binding.clTimer.visible()
            }
            binding.tvTimer.text = TimeUtils.stringForTime(it * 1000)
        }

        // Preset durations in minutes. The trailing "···" entry with time 0 is the custom-duration
        // slot and must stay last, because clicks treat the last position as custom.
        val list = mutableListOf<DurationTimer>()
        list.add(DurationTimer("5 min", 5))
        list.add(DurationTimer("10 min", 10))
        list.add(DurationTimer("15 min", 15))
        list.add(DurationTimer("20 min", 20))
        list.add(DurationTimer("30 min", 30))
        list.add(DurationTimer("40 min", 40))
        list.add(DurationTimer("50 min", 50))
        list.add(DurationTimer("1h", 60))
        list.add(DurationTimer("1.5h", 90))
        list.add(DurationTimer("2h", 120))
        list.add(DurationTimer("2.5h", 150))

        // The service's current duration is compared with each item's time to restore the
        // highlight. With no service, the fallback 0 matches the "···" entry's time of 0, so that
        // entry is marked.
        val temp = MusicPlayService.getInstance()?.getTimerDuration() ?: 0
        list.add(DurationTimer("···", 0))
        list.forEachIndexed { index, durationTimer ->
            if (durationTimer.time == temp) {
                lastSelectPos = index
                list[index].select = true
            }
        }
        // Four-column grid; the adapter is kept in the field so the stop handler can reach it.
        binding.rvDuration.grid(4).gridDecoration(4, 12, false).setup(R.layout.adapter_choose_duration, list) {
            adapter = this
            onBind { holder, item ->
                with(holder.getView<TextView>(R.id.textView)) {
                    if (holder.absoluteAdapterPosition == list.size - 1) {
                        text = item.name
                    } else {
                        text = item.name
                    }
                    isSelected = item.select

                }
            }
            onItemClick { position, _ ->
                if (position == data.size - 1) {
                    val input = EditInputDialog.Builder(requireContext())
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .setTitle("Custom duration (min)")
                        .setMaxLength(4).setListener {
                            // Rewrites the custom slot's model in place. For example, input "45"
                            // gives name "45min" and time 45, then starts the timer with 45 * 60 =
                            // 2700.
                            val model = adapter.getItem(position)
                            model.name = "${it}min"
                            model.time = it.toInt()
                            model.select = true
                            if (lastSelectPos != -1) {
                                getItem(lastSelectPos).select = false
                                notifyItemChanged(lastSelectPos)
                            }
                            notifyItemChanged(position)
                            lastSelectPos = position
                            //开始定时
                            MusicPlayService.getInstance()?.setTimerDuration(model.time * 60)
                        }.create()
                    input.show()
                } else {
                    // Tapping the preset that is already highlighted returns early, so the running
                    // timer is not restarted.
                    if (lastSelectPos == position) return@onItemClick
                    // The chosen preset's minutes are multiplied by 60 before setTimerDuration,
                    // e.g. 30 becomes 1800.
                    val model = getItem(position)
                    model.select = true
                    // Clears the previous highlight and redraws both rows so that only one item
                    // shows as selected.
                    if (lastSelectPos != -1) {
                        getItem(lastSelectPos).select = false
                        notifyItemChanged(lastSelectPos)
                    }
                    notifyItemChanged(position)
                    lastSelectPos = position
                    //开始定时
                    MusicPlayService.getInstance()?.setTimerDuration(model.time * 60)
                }
            }
        }
    }
}
