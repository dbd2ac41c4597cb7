/*
 * Shows a bottom sheet with three entries for the file passed in the arguments: copy link, share,
 * and link manager. The FilePreviewModel under "data" decides the path. When read_only is 1, copy
 * link only shows a toast, and share shows a hint dialog that opens SharedLinkActivity instead.
 * Otherwise the same arguments bundle is forwarded to CreateLinkFragment or
 * ShareFileDialogFragment. Each path that opens something next dismisses this sheet afterwards.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.share.SharedLinkActivity
import com.soltetec.diskpanda.view.dialog.share.ShareFileDialogFragment

import java.util.ArrayList

class ShareWayFragment : BaseBindingBottomDialogFragment() {
    companion object {
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            uid: String?,
            fids: ArrayList<String>,
            copy: Boolean,
        ): ShareWayFragment {
            // Both "fromUid" and "uid" get the same uid value. The whole bundle is later forwarded
            // unchanged to the next dialog, so these keys are what that dialog reads.
            val args = Bundle()
            args.putParcelable("data", filePreviewModel)
            args.putString("fromUid", uid)
            args.putStringArrayList("fids", fids)
            args.putBoolean("copy", copy)
            args.putString("uid", uid)
            val fragment = ShareWayFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // 加载 Fragment 的布局
        return inflater.inflate(R.layout.fragment_share_way, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shareLink = view.findViewById<ConstraintLayout>(R.id.clShareLink)
        val share = view.findViewById<ConstraintLayout>(R.id.clShare)
        val linkManager = view.findViewById<LinearLayout>(com.topspeed.febbox.R.id.llLinkManager)
        // This is null when the bundle has no "data" entry. Every read_only check below treats
        // null as writable, so the create and share paths still run for a null model.
        val data = arguments?.getParcelable<FilePreviewModel>("data")

        shareLink.setOnClickListener {
            if (data != null && data.read_only == 1) {
                ToastUtils.showShort("You don't have permission to create copy links")
            } else {
                arguments?.let {
                    // This writes copy=true into this fragment's own arguments bundle, and that
                    // same bundle object is handed to CreateLinkFragment. The share entry forwards
                    // whatever "copy" value newInstance stored.
                    it.putBoolean("copy", true)
                    val createLinkFragment = CreateLinkFragment.newInstance(it)
                    createLinkFragment.show(
                        activity?.supportFragmentManager!!,
                        CreateLinkFragment::class.java.simpleName
                    )
                    dismiss()
                }
            }

        }
        share.setOnClickListener {
            if (data != null && data.read_only == 1) {
                // For read-only items no share dialog is built. The hint's action instead lets the
                // user browse links that already exist.
                MsgHintDialog.Builder(context)
                    .setTitle("No Permission")
                    .setContent("You don't have permission to create share link, you can view the share links that already created by other members")
                    .setActionListener {
                        if (context != null) {
                            SharedLinkActivity.start(
                                context!!,
                                data.file_name,
                                if (data.read_only == 1) data.fid else CommonUtils.getRealFid(
                                    data.fid,
                                    data.fid_org
                                ),
                                CommonUtils.getRealUid(data.uid, data.from_uid),
                                data.read_only == 1
                            )
                        }
                        // The sheet closes on the hint's action even when context is null and no
                        // activity was started.
                        dismiss()
                    }
                    .create()
                    .show()
            } else {
                arguments?.let {
                    ShareFileDialogFragment.show(activity?.supportFragmentManager!!, it)
                    dismiss()
                }
            }
        }
        linkManager.setOnClickListener {
            // This opens for writable and read-only items alike. The last argument carries the
            // read-only flag to SharedLinkActivity.
            if (data != null && context != null) {
                SharedLinkActivity.start(
                    context!!,
                    data.file_name,
                    if (data.read_only == 1) data.fid else CommonUtils.getRealFid(
                        data.fid,
                        data.fid_org
                    ),
                    CommonUtils.getRealUid(data.uid, data.from_uid),
                    data.read_only == 1
                )
            }
            // The sheet closes even when data or context is null and nothing was opened.
            dismiss()
        }
        // Read-only items: grey out the link and share entries
        if (data != null && data.read_only == 1) {
            // This is visual only: the click listeners stay attached, and the read_only checks
            // inside them do the blocking.
            shareLink.alpha = 0.5f
            share.alpha = 0.5f
        }

    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {

    }

}
