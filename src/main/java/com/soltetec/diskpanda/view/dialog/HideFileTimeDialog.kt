/*
 * A bottom-sheet dialog that sets or cancels the hide duration of the single file named by fid.
 * newInstance stores fid and startTime through argOrDefault, and the other methods read them back
 * from there. initData starts an optional countdown to startTime and fills a grid of preset
 * durations. Picking a preset or tapping cancel sends a request through Api, with a loading view
 * shown while it runs. On success it calls the listener and dismisses the dialog, and a finished
 * countdown does the same.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogHideFileTimeBinding
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.model.DurationTimer
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class HideFileTimeDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: DialogHideFileTimeBinding

    private var adapter: BaseAdapter<DurationTimer>? = null
    /**
     * Unset arguments read as "" and 0. startTime is in epoch seconds, because startTimer compares
     * it with currentTimeMillis divided by 1000.
     */
    private var fid: String by argOrDefault("")
    private var startTime: Int by argOrDefault(0)

    /**
     * Index of the preset that was last applied successfully, or -1 if none has been. A click on
     * this same index is ignored, so no duplicate request is sent.
     */
    internal var lastSelectPos = -1

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    private var listener: DialogAction.ActionListener? = null

    companion object {

        /**
         * A null fid is stored as the same default that argOrDefault falls back to.
         */
        fun newInstance(fid: String?, startTime: Int): HideFileTimeDialog {
            val b = HideFileTimeDialog()
            b.fid = fid ?: ""
            b.startTime = startTime
            return b
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mBinding: DialogHideFileTimeBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_hide_file_time,
            container,
            false
        )
        binding = mBinding
        return binding.root
    }


    /**
     * If cancelHide fails, only the loading view is hidden and the error is toasted, so the dialog
     * stays open. If it succeeds, the listener runs, a RefreshFileListEvent is posted on the
     * default EventBus, and the dialog closes.
     */
    override fun initListener() {
        binding.tvCancel.setOnClickListener {
            Api.cancelHide(arrayListOf(fid)).request()
                .transformMsg(this)
                .subscribeTo(onError = {
                    hideLoadingView()
                    ToastUtils.showShort(getString(R.string.app_name) + ":" + it.message)
                }, onSubscribe = {
                    showLoadingView()
                }) {
                    hideLoadingView()
                    ToastUtils.showShort(getString(R.string.canceled))
                    listener?.onClick()
                    EventBus.getDefault().post(RefreshFileListEvent())
                    dismissAllowingStateLoss()
                }
        }
    }

    /**
     * s is the number of whole seconds left. For example, a startTime 90 seconds ahead gives s =
     * 90, and the label counts 90, 89, and so on down to 0. Through bindLifecycleOwner(this), the
     * subscription is tied to the dialog's lifecycle.
     */
    private fun startTimer() {
        val s = startTime - System.currentTimeMillis() / 1000
        if (s < 0) return
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())//设置订阅时在主线程
            .observeOn(AndroidSchedulers.mainThread())//设置接收时主线程
            .map {
                // interval emits 0, 1, 2, and so on, so this counts down from s. take(s + 1) stops
                // after the tick that shows 0, which completes the stream, fires the listener and
                // closes the dialog. take would throw on a negative s, so the timer only starts when
                // startTime is still ahead.
                s - it
            }.take(s + 1)//计数
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onComplete = {
                listener?.onClick()
                dismissAllowingStateLoss()
            }, onSubscribe = {}) {
                // TimeUtils.stringForTime takes milliseconds, so the remaining seconds are scaled
                // first. For example, 65 becomes 65000.
                binding.tvTime.text = TimeUtils.stringForTime(it * 1000)
            }
    }


    override fun initData() {
        // The countdown and the clTime row appear only when a positive startTime was passed. If
        // startTime has already passed, clTime is still shown, but startTimer returns without
        // updating it.
        if (startTime > 0) {
            startTimer()
            binding.clTime.visible()
        }

        // Each preset's time is in minutes. The click handler multiplies it by 60 before sending,
        // so the 1-day preset of 1440 minutes is sent as 86400 seconds.
        val list = arrayListOf<DurationTimer>()
        list.add(DurationTimer("5 ${getString(R.string.minute)}", 5))
        list.add(DurationTimer("10 ${getString(R.string.minute)}", 10))
        list.add(DurationTimer("15 ${getString(R.string.minute)}", 15))
        list.add(DurationTimer("20 ${getString(R.string.minute)}", 20))
        list.add(DurationTimer("30 ${getString(R.string.minute)}", 30))
        list.add(DurationTimer("40 ${getString(R.string.minute)}", 40))
        list.add(DurationTimer("50 ${getString(R.string.minute)}", 50))
        list.add(DurationTimer("1 ${getString(R.string.hour)}", 60))
        list.add(DurationTimer("2 ${getString(R.string.hour)}", 120))
        list.add(DurationTimer("4 ${getString(R.string.hour)}", 240))
        list.add(DurationTimer("6 ${getString(R.string.hour)}", 360))
        list.add(DurationTimer("12 ${getString(R.string.hour)}", 720))
        list.add(DurationTimer("1 ${getString(R.string.day)}", 1440))
        list.add(DurationTimer("3 ${getString(R.string.day)}", 3 * 1440))
        list.add(DurationTimer("7 ${getString(R.string.day)}", 7 * 1440))
        binding.rvDuration.grid(4).gridDecoration(4, 12, false).setup(
            R.layout.adapter_choose_hide_time,
            list
        ) {
            // The adapter that setup builds is kept in this field, so the dialog holds a reference
            // to it.
            this@HideFileTimeDialog.adapter = this
            onBind { holder, it -> holder.run {
                val textView = getView<TextView>(R.id.textView)
                if (absoluteAdapterPosition == list.size - 1) {
                    textView.text = it.name
                } else {
                    textView.text = it.name
                }
                // The item's select flag drives the selected state of the cell, and that state is
                // what shows the current choice.
                textView.isSelected = it.select
            } }
            onItemClick { position, _ ->
                if (lastSelectPos == position) return@onItemClick
                val data = getItem(position)
                // The request carries one file id and the duration in seconds. A loading view
                // covers the screen until the request finishes.
                Api.setFileHideTime(
                    arrayListOf(fid),
                    data.time * 60
                ).request()
                    .transformMsg(this@HideFileTimeDialog)
                    .subscribeTo(onError = {
                        hideLoadingView()
                        ToastUtils.showShort(getString(R.string.load_error) + ":" + it.message)
                    }, onSubscribe = {
                        showLoadingView()
                    }) {
                        hideLoadingView()
                        // Selection flags change only after the server accepts the request. The
                        // previous item is cleared and redrawn first, then the clicked item is
                        // redrawn and becomes lastSelectPos.
                        data.select = true
                        if (lastSelectPos != -1) {
                            getItem(lastSelectPos).select = false
                            notifyItemChanged(lastSelectPos)
                        }
                        listener?.onClick()

                        notifyItemChanged(position)
                        lastSelectPos = position
                        // The dialog closes right after a successful selection. On an error it
                        // stays open, and lastSelectPos is left unchanged.
                        dismissAllowingStateLoss()
                    }


            }
        }
    }

    override fun initView() {
    }
}
