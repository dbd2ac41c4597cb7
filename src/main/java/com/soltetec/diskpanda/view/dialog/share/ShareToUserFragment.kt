/*
 * A bottom-sheet dialog that shares one file with a user by email and with either edit or view
 * permission. newInstance stores the file model, a prefilled email and the sender uid in the
 * arguments. initData reads the model back, and initView and initListener use it. The Share button
 * is enabled only while the input holds a valid email. A successful request posts a refresh event
 * and closes the dialog.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.core.os.bundleOf

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleBottomSheetDialogFragment
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.RegexUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ToastUtils

import kotlinx.android.synthetic.main.dialog_share_to_user.*

import org.greenrobot.eventbus.EventBus

class ShareToUserFragment : BaseSimpleBottomSheetDialogFragment() {

    /**
     * Read from the "data" argument in initData; stays null when no model was passed.
     */
    private var filePreviewModel: FilePreviewModel? = null

    companion object {
        /**
         * email defaults to empty; initListener copies it into the input field.
         */
        fun newInstance(filePreviewModel: FilePreviewModel?, fromUid: String?, email: String = ""): ShareToUserFragment {
            return ShareToUserFragment().apply {
                arguments = bundleOf("data" to filePreviewModel, "email" to email, "fromUid" to fromUid)
            }
        }
    }

    override fun needExpand(): Boolean {
        return true
    }

    override fun initListener() {
        // The two toggles only switch tick visibility. shareFile then reads ivViewSelect's
        // visibility to choose the permission.
        flEdit.setOnClickListener {
            ivEditSelect.visible()
            ivViewSelect.gone()
            tvHint.text = "Lets them view, comment, and edit."
        }
        flView.setOnClickListener {
            ivEditSelect.gone()
            ivViewSelect.visible()
            tvHint.text = "Lets them view and comment, but not edit."
        }
        tvShare.setOnClickListener {
            shareFile()
        }
        // Re-checks the trimmed text on every change, so the button tracks validity as the user
        // types.
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvShare.isEnabled = RegexUtils.isEmail(s?.toString()?.trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        etContent.setOnEditorActionListener { v, actionId, event ->
            false
        }
        // Shared across keyboard callbacks, so the button is animated back to 0 only after it has
        // been lifted at least once.
        var dy = 0f
        activity?.let { KeyboardUtils.registerSoftInputChangedListener(it) { height ->
            if (height == 0) {
                if (dy != 0f && tvShare != null) {
                    tvShare.animate().translationY(0f).setDuration(200)
                        .setInterpolator(OvershootInterpolator())
                        .start()
                }
            } else {
                val location = IntArray(2)
                if (tvShare != null) {
                    tvShare.getLocationInWindow(location)
                    // Lift the share button above the soft keyboard when it would be covered
                    if (location[1] + tvShare.measuredHeight > CommonUtils.getScreenHeight() - height) {
                        dy = -(location[1] - CommonUtils.getScreenHeight() + height + tvShare.measuredHeight).toFloat()
                        tvShare.animate().translationY(dy).setDuration(200).setInterpolator(
                            OvershootInterpolator()
                        )
                            .start()
                    }
                }
            }
        } }

        // Runs after the watcher is attached, so a valid prefilled email enables Share at once.
        // The cursor is then moved to the end of the text.
        etContent.setText(arguments?.getString("email"))
        etContent.setSelection(etContent.text.toString().length)
    }

    private fun shareFile() {
        request(
            Api.shareFileToUser(
                if (ivViewSelect.visibility == View.VISIBLE) 1 else 0,
                if (filePreviewModel?.fid_org != "0" && !filePreviewModel?.fid_org.isNullOrBlank()) filePreviewModel?.fid_org else filePreviewModel?.fid,
                arguments?.getString("fromUid"),
                arrayListOf(etContent.text.toString()))
        ).transformMsg(this)
            .subscribeTo(
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Share failed:${it.message}")
                },
                onSubscribe = {
                    showLoadingView()
                },
                onNext = {
                    hideLoadingView()
                    ToastUtils.showShort("Shared ${filePreviewModel?.file_name}")
                    EventBus.getDefault().post(RefreshManageAccessEvent())
                    dismiss()
                },
            )
    }

    override fun onDestroyView() {
        // Hides the keyboard while etContent still exists, before the base class tears down the
        // view.
        KeyboardUtils.hideSoftInput(etContent)
        super.onDestroyView()
    }

    override fun loadData() {

    }

    override fun initData() {
        filePreviewModel = arguments?.getParcelable("data")
    }

    override fun initView() {
        // Starts disabled until the text watcher sees a valid email.
        tvShare.isEnabled = false
        tvFileName.text = filePreviewModel?.file_name
        // Opens the soft keyboard on the input 200 ms after the view is set up.
        etContent.postDelayed({
            KeyboardUtils.showSoftInput(etContent)
        }, 200L)
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_share_to_user
    }

    override fun needFullScreen(): Boolean = true
}
