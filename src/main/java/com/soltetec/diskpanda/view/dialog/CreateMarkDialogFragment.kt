/*
 * Bottom-sheet dialog for writing or editing a text mark on a file. newInstance stores the owner
 * uid, fid and any existing remark through argOrDefault delegates. initView prefills the remark
 * and brings up the keyboard. Save trims the input and sends it with Api.saveFileMark inside
 * lifecycleScope. On success it dismisses and publishes (fid, content) on FileMarkLiveData so
 * observers can update that file; on failure it shows a toast and the dialog stays open.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentCreateMarkBinding
import com.soltetec.diskpanda.livedata.FileMarkLiveData
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils

class CreateMarkDialogFragment : BaseBindingBottomDialogFragment() {
    /**
     * Read through argOrDefault, falling back to an empty string when never set.
     */
    private var ownerUid: String by argOrDefault("")

    /**
     * The setter is private, so other classes can read which file this dialog edits but only
     * newInstance and this class can change it.
     */
    var fid: String by argOrDefault("")
        private set
    private var remark: String by argOrDefault("")

    private lateinit var binding: FragmentCreateMarkBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_create_mark, container, false
        )
        return binding.root
    }

    override fun initListener() {
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvSave.setOnClickListener {
            // Blank text is not filtered out here, so an empty mark is sent as is.
            saveMark(binding.etContent.text.toString().trim())
        }
    }

    private fun saveMark(content: String) {
        requestApi(lifecycleScope) {
            setApi(callRequest(Api.saveFileMark(ownerUid, fid, content)))

            onStart {
                showLoadingView()
            }

            onSuccess {
                // The loading view is hidden on both the success and fail paths, so it never stays
                // up after the request ends.
                hideLoadingView()
                ToastUtils.showShort("Saved")
                dismiss()
                // The value is set after dismiss and pairs the fid with the saved text, so
                // observers can tell which file's mark changed.
                FileMarkLiveData.get().value = Pair(fid, content)
            }

            onFail {
                hideLoadingView()
                ToastUtils.showShort("Save failed:${it.message}")
            }
        }
    }

    override fun initView() {
        if (remark.isNotBlank()) {
            binding.etContent.run {
                setText(remark)
                // Puts the cursor after the prefilled text; for example, remark "abc" gives
                // selection 3.
                setSelection(remark.length)
            }
        }

        // Focus and the soft keyboard are requested 200 ms later through the view's queue rather
        // than during initView.
        binding.etContent.postDelayed({
            binding.etContent.requestFocus()
            KeyboardUtils.showSoftInput(binding.etContent)
        }, 200)
    }

    override fun initData() {

    }

    companion object {
        fun newInstance(
            ownerUid: String?,
            fid: String?,
            remark: String?
        ): CreateMarkDialogFragment {
            return CreateMarkDialogFragment().apply {
                // Null arguments become empty strings, so the String delegates never receive null.
                this.ownerUid = ownerUid ?: ""
                this.fid = fid ?: ""
                this.remark = remark ?: ""
            }
        }
    }
}
