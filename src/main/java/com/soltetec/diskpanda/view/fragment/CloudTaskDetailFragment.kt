/*
 * Shows a cloud task's files as a list in a fullscreen bottom dialog, with an icon, name and
 * downloaded-versus-total size for each, and closes when the back button is tapped. The binding is
 * lateinit and set only in onCreateView, so initData and initListener must run after it.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentCloudTaskDetailBinding
import com.soltetec.diskpanda.livedata.CloudTaskFilesLiveData
import com.soltetec.diskpanda.model.CloudTaskItem
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup

class CloudTaskDetailFragment : BaseBindingBottomDialogFragment() {

    private lateinit var binding: FragmentCloudTaskDetailBinding

    override fun needFullscreen(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentCloudTaskDetailBinding>(
            inflater,
            R.layout.fragment_cloud_task_detail,
            container,
            false
        )
        return binding.root
    }

    override fun initView() {

    }

    override fun initData() {
        // The list reads the LiveData's current value once instead of observing it, so later
        // changes to the task files do not refresh these rows.
        binding.recyclerView.linear().setup(R.layout.adapter_cloud_task_item,CloudTaskFilesLiveData.get().value){
            onBind { holder: BaseViewHolder, item: CloudTaskItem ->
                var file = FileUtils.getFileName(item.path)
                GlideUtils.load(context,CommonUtils.getFileIcon(file,""),holder.getView<ImageView>(R.id.ivType))
                // Name and size views come from the febbox module's resources
                holder.setText(com.topspeed.febbox.R.id.tvName,file)
                // Shows progress as completed over total, for example "1.5MB/3MB", each side
                // formatted separately.
                holder.setText(com.topspeed.febbox.R.id.tvSize,"${FileUtils.byte2FitMemorySize(item.completedLength)}/${FileUtils.byte2FitMemorySize(item.length)}")
            }
        }
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener {
            // Allowing state loss lets the dialog close even after the host has saved its state,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }
}
