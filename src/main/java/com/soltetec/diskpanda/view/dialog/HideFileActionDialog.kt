/*
 * Bottom dialog that offers three actions on one file: hide it, cancel its hiding, or open a time
 * dialog for temporary showing. The two network actions share one flow: show a loading view on
 * subscribe, then hide it and toast on error or success. On success they also call the optional
 * listener, dismiss, and post RefreshFileListEvent. Values come from fragment-argument delegates
 * set in newInstance. setListener must be called before a click if the caller wants the callback.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogHideFileActionBinding
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * 隐藏文件操作
 */
class HideFileActionDialog : BaseBindingBottomDialogFragment() {

    private var startTime by argOrDefault(0)
    private var fid by argOrDefault("")
    private var shareFid by argOrDefault("")
    private var fromUid by argOrDefault("")

    private lateinit var binding: DialogHideFileActionBinding
    private var listener: DialogAction.ActionListener? = null

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    companion object {
        /**
         * A null fid is stored as an empty string, so later API calls always get a non-null value.
         */
        fun newInstance(startTime: Int, fid: String?) = HideFileActionDialog().apply {
            this.startTime = startTime
            this.fid = fid ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_hide_file_action, container, false)
        return binding.root
    }

    /**
     * Each row click starts its own request; nothing blocks a second tap while a request is
     * running.
     */
    override fun initListener() {
        binding.llHideFile.setOnClickListener {
            // On success the listener runs before dismissal, and the refresh event is posted last.
            Api.hideFile(fid, shareFid, fromUid).request().transformMsg(this).subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.app_name) + ":" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }, onSuccess = {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.already_hidden))
                listener?.onClick()
                dismissAllowingStateLoss()
                EventBus.getDefault().post(RefreshFileListEvent())
            })
        }

        binding.llCancelHide.setOnClickListener {
            // cancelHide takes a list, so the single fid is wrapped in a one-element list.
            Api.cancelHide(arrayListOf(fid)).request().transformMsg(this).subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.app_name) + ":" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }, onSuccess = {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.canceled))
                listener?.onClick()
                EventBus.getDefault().post(RefreshFileListEvent())
                dismissAllowingStateLoss()
            })
        }

        binding.llTempShow.setOnClickListener {
            // Shown through childFragmentManager, so it belongs to this dialog; its callback also
            // notifies the listener and closes this dialog.
            val dialog = HideFileTimeDialog.newInstance(fid, startTime)
            dialog.setListener {
                listener?.onClick()
                dismissAllowingStateLoss()
            }
            dialog.show(childFragmentManager, HideFileTimeDialog::class.java.simpleName)
        }
    }

    override fun initView() {
    }

    override fun initData() {
        // A startTime of 0, which is also the default, removes the hide row. For example,
        // newInstance(0, id) offers only cancel and temporary show.
        if (startTime == 0) binding.llHideFile.gone()
    }
}
