/*
 * Shows a bottom dialog for one file, with its icon, name and formatted add time, and a cancel
 * row. newInstance packs the FilePreviewModel and parentId into the arguments bundle, and initData
 * reads them back before filling the text views. initView reads fileModel, which only initData
 * assigns, so it must run after initData or the lateinit access throws.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils

class UploadActionFragment : BaseBottomDialogMvpFragment<UploadActionPresenter>(),
    UploadActionContract.View {

    companion object {
        /**
         * A null parentId is stored as null and read back as null, not as the empty default.
         */
        fun newInstance(fileModel: FilePreviewModel, parentId: String? = ""): UploadActionFragment {
            val fragment = UploadActionFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", fileModel)
            bundle.putString("parentId", parentId)
            fragment.arguments = bundle
            return fragment
        }

        fun show(
            fragmentManager: FragmentManager,
            fileModel: FilePreviewModel,
            parentId: String? = ""
        ) {
            // The class's simple name serves as the fragment tag.
            newInstance(fileModel,parentId).show(
                fragmentManager, UploadActionFragment::class.java.simpleName
            )
        }
    }

    /**
     * Nullable, so a cancel click with no listener set only dismisses the dialog.
     */
    private var listener: DialogAction.ActionListener? = null

    private lateinit var fileModel: FilePreviewModel

    private var parentId: String? = ""

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    override fun initView() {
        GlideUtils.load(
            context, CommonUtils.getFileIcon(
                fileModel.is_dir,
                fileModel.file_name, fileModel.thumb
            ), requireView().findViewById<ImageView>(R.id.ivPoster)
        )
    }

    override fun initData() {
        // Throws if the fragment was not built through newInstance, since !! fails when the
        // arguments or the "data" entry is missing.
        fileModel = arguments?.getParcelable("data")!!
        parentId = arguments?.getString("parentId")
        requireView().findViewById<TextView>(R.id.tvName).text = fileModel.file_name
        requireView().findViewById<TextView>(R.id.tvInfo).text = String.format(
            "%s",
            TimeUtils.formatFileTime(fileModel.add_time.times(1000))
        )
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.llCancel).setOnClickListener {
            // The listener is notified before dismiss closes the dialog.
            listener?.onClick()
            dismiss()
        }
    }

    override fun bindPresenter(): UploadActionPresenter {
        return UploadActionPresenter(this)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_download_upload_action
    }

    override fun loadData() {

    }
}
