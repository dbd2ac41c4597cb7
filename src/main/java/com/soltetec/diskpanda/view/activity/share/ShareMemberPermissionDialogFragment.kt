/*
 * Shows a bottom sheet that switches a share member between editable (0) and view-only (1).
 * Tapping an option sends the fid and receiveUid from the arguments bundle with the chosen value,
 * with a loading view while the call runs. On success it passes the value to the listener, updates
 * the icons and text, and dismisses; on failure it shows a toast.
 */
package com.soltetec.diskpanda.view.activity.share

import androidx.core.os.bundleOf
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleBottomSheetDialogFragment
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import kotlinx.android.synthetic.main.fragment_share_member_permission.*

class ShareMemberPermissionDialogFragment : BaseSimpleBottomSheetDialogFragment() {

    // Optional; if it is never set, a successful update still refreshes the views and dismisses.
    private var listener: DialogAction.EditActionListener? = null
    private var readOnly = 1

    fun setListener(listener: DialogAction.EditActionListener) {
        this.listener = listener
    }

    override fun initListener() {
        flEdit.setOnClickListener { updateMemberPermission(0) }
        flView.setOnClickListener {
            updateMemberPermission(1)
        }
    }

    // readOnly: 0 = may edit, 1 = view only
    private fun updateMemberPermission(readOnly: Int) {
        // The values come from the bundle built in newInstance; without that bundle both are sent
        // as null.
        Api.updateMemberPermission(
            arguments?.getString("fid"),
            arguments?.getString("receiveUid"),
            readOnly
        ).request()
            .compose(RxUtils.rxTranslateMsg())
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo({
                hideLoadingView()
                // The dialog stays open with its previous selection, so the user can try again.
                ToastUtils.showShort("Update failed:${it.message}")
            }, onSubscribe = { showLoadingView() }, onSuccess = {
                hideLoadingView()
                listener?.onClick(readOnly.toString())
                if (readOnly == 0) {
                    ivEditSelect.visible()
                    ivViewSelect.gone()
                    tvDesc.text = "Lets theme view,and edit."
                } else {
                    ivEditSelect.gone()
                    ivViewSelect.visible()
                    tvDesc.text = "Lets theme view and comment,but not edit."
                }
                dismiss()
            })
    }

    override fun initView() {
        // getInt gives 0 for a missing key, and the elvis gives 0 when arguments is null, so both
        // cases show the editable state; newInstance(1, ...) selects the view-only icon.
        readOnly = arguments?.getInt("readOnly") ?: 0
        if (readOnly == 1) {
            ivEditSelect.gone()
            ivViewSelect.visible()
            tvDesc.text = "Lets theme view and comment,but not edit."
        } else {
            ivEditSelect.visible()
            ivViewSelect.gone()
            tvDesc.text = "Lets theme view,and edit."
        }
    }

    override fun bindLayout(): Int = R.layout.fragment_share_member_permission

    override fun initData() {
    }

    override fun loadData() {
    }

    companion object {
        /**
         * Store every value as a fragment argument so it survives re-creation; the rest of the
         * class reads it back by these keys.
         */
        fun newInstance(readOnly: Int,fid: String?, receiveUid: String?,username:String?) =
            ShareMemberPermissionDialogFragment().apply {
                arguments = bundleOf(
                    "fid" to fid,
                    "receiveUid" to receiveUid,
                    "readOnly" to readOnly,
                    "username" to username
                )
            }
    }
}
