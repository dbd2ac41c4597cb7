/*
 * Shows a bottom sheet that asks the user to confirm unsharing one file. newInstance stores the
 * file model under "data", and initView reads it back to set the icon and the default description.
 * The copy switch changes the description, and the unshare button sends Api.unshared with a flag
 * taken from the switch. On success the sheet posts RefreshFileListEvent and
 * RefreshManageAccessEvent, calls the optional listener and dismisses itself. On failure it shows
 * a toast and stays open.
 */
package com.soltetec.diskpanda.view.activity.share

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleBottomSheetDialogFragment
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.view.widget.SkinSwitchButton
import org.greenrobot.eventbus.EventBus

class UnSharedDialogFragment : BaseSimpleBottomSheetDialogFragment() {

    /**
     * The listener is optional and is called only after a successful unshare, just before the
     * sheet dismisses.
     */
    private var listener: DialogAction.ActionListener? = null

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    private var filePreviewModel: FilePreviewModel? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_un_shared
    }

    override fun initListener() {
        requireView().findViewById<SkinSwitchButton>(R.id.switchCopy).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<TextView>(R.id.tvDesc).text = "Other members will lose their copies of these files."
            } else {
                requireView().findViewById<TextView>(R.id.tvDesc).text = "Other members will keep their copies of these files."
            }
        }
        requireView().findViewById<TextView>(R.id.tvUnshared).setOnClickListener {
            unsharedFile()
        }
    }

    private fun unsharedFile() {
        // A checked switch, described as other members losing their copies, sends 0. An unchecked
        // switch sends 1.
        val isOwner = if (requireView().findViewById<SkinSwitchButton>(R.id.switchCopy).isChecked) 0 else 1
        // The fid is null when the sheet was created without a model, and it is sent as is.
        val msg = request(Api.unshared(isOwner, filePreviewModel?.fid)).transformMsg(this)
        msg.subscribeTo(
            {
                // On failure the loading view is hidden and the sheet stays open, so the user can
                // try again.
                hideLoadingView()
                ToastUtils.showShort("Unshared failed:${it.message}")
            },
            onStart = {
                showLoadingView()
            }, onSuccess = {
                EventBus.getDefault().post(RefreshFileListEvent())
                EventBus.getDefault().post(RefreshManageAccessEvent())
                hideLoadingView()
                listener?.onClick()
                dismiss()
            }
        )
    }

    override fun initView() {
        // initView must run before unsharedFile, because that is where the model, and so the fid
        // sent with the request, is restored.
        filePreviewModel = arguments?.getParcelable("data")
        requireView().findViewById<TextView>(R.id.tvDesc).text = "Other members will lose their copies of these files."
        val filePreviewModel = this.filePreviewModel
        // With no model the poster image is left untouched. Folders get a fixed icon, and files
        // get a loaded icon with a placeholder.
        if (filePreviewModel != null) {
            if (filePreviewModel.is_dir == 1) {// 文件夹
                requireView().findViewById<ImageView>(R.id.ivPoster).setImageResource(R.mipmap.ic_share_file)
            } else {
                val url = CommonUtils.getFileIcon(filePreviewModel)
                GlideUtils.load(context, url, requireView().findViewById(R.id.ivPoster),
                    CommonUtils.getFilePlaceHolder(filePreviewModel))
            }
        }
    }

    override fun loadData() {

    }

    override fun initData() {

    }

    companion object {
        fun newInstance(filePreviewModel: FilePreviewModel?): UnSharedDialogFragment {
            val arguments = Bundle()
            // The "data" key must match the key that initView reads.
            arguments.putParcelable("data", filePreviewModel)
            val fragment = UnSharedDialogFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
