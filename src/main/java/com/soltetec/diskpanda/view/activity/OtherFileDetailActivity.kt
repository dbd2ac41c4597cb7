/*
 * Shows the details of one file handed over in an Intent (size, icon, name, time, path) and lets
 * the user add or edit its remark. start packs the model under the key "data" and initData reads
 * it back, fills the views and picks which remark views to show. Both click handlers open
 * CreateMarkDialogFragment. Remark changes come back through FileMarkLiveData and apply only when
 * their file id matches this file's resolved id. The click handlers read filePreviewModel, so
 * initData must have set it first.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityOtherFileDetailBinding
import com.soltetec.diskpanda.livedata.FileMarkLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.CreateMarkDialogFragment
import kotlin.text.isBlank
import kotlin.text.isNullOrBlank

class OtherFileDetailActivity : BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate(ActivityOtherFileDetailBinding::class.java, this)
    private lateinit var filePreviewModel: FilePreviewModel

    companion object {
        /**
         * If context is null, nothing is started.
         */
        fun start(context: Context?, filePreviewModel: FilePreviewModel) {
            context?.let {
                val intent = Intent(it, OtherFileDetailActivity::class.java)
                // The key "data" must match the one read in initData.
                intent.putExtras(bundleOf("data" to filePreviewModel))
                context.startActivity(intent)
            }
        }
    }

    override fun initListener() {
        binding.llRemark.setOnClickListener {
            val oriUid = UserDataHelper.getInstance().getOriUid()
            val uid = CommonUtils.getRealUid(oriUid, filePreviewModel.from_uid)
            // This id is resolved the same way as in the FileMarkLiveData check, so the dialog's
            // update can match this screen.
            val fileId = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
            CreateMarkDialogFragment.newInstance(
                uid,
                fileId,
                filePreviewModel.remark ?: ""
            ).show(
                supportFragmentManager,
                CreateMarkDialogFragment::class.java.simpleName
            )
        }
        // Opens the same dialog as llRemark. llRemark is shown when there is no remark, and tvEdit
        // when there is one.
        binding.tvEdit.setOnClickListener {
            val oriUid = UserDataHelper.getInstance().getOriUid()
            val uid = CommonUtils.getRealUid(oriUid, filePreviewModel.from_uid)
            val fileId = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
            CreateMarkDialogFragment.newInstance(
                uid,
                fileId,
                filePreviewModel.remark ?: ""
            ).show(
                supportFragmentManager,
                CreateMarkDialogFragment::class.java.simpleName
            )
        }
    }

    override fun initData() {
        // Throws NullPointerException if the extra is missing, which ends the activity.
        filePreviewModel = intent.getParcelableExtra("data")!!
        binding.tvFileSize.text = FileUtils.byte2FitMemorySize(filePreviewModel.file_size)
        GlideUtils.load(this, CommonUtils.getFileIcon(filePreviewModel), binding.ivHolder)
        binding.tvFilename.text = filePreviewModel.file_name
        // add_time is multiplied by 1000 before formatting, so it is taken as seconds; 60 becomes
        // 60000 milliseconds.
        binding.tvTime.text = TimeUtils.formatFileTime(filePreviewModel.add_time * 1000)
        binding.tvPosition.text = filePreviewModel.path
        // Both a null remark and a blank remark show the add prompt and hide the text and edit
        // views.
        if (filePreviewModel.remark.isNullOrBlank()) {
            binding.llRemark.visible()
            binding.tvEdit.gone()
            binding.tvMark.gone()
        } else {
            binding.tvMark.visible()
            binding.tvMark.text = filePreviewModel.remark
            binding.tvEdit.visible()
            binding.llRemark.gone()
        }
        // Refresh the remark views when the remark of this file changes
        FileMarkLiveData.get().observeInActivity(this) {
            // The pair's first value is compared with the file id and the second is used as the
            // remark text; updates for other files are ignored.
            if (it.first == CommonUtils.getRealFid(
                    filePreviewModel.fid,
                    filePreviewModel.fid_org
                )
            ) {
                if (it.second.isBlank()) {
                    // Storing "" keeps the model in step, so the next dialog opens empty.
                    filePreviewModel.remark = ""
                    binding.llRemark.visible()
                    binding.tvEdit.gone()
                    binding.tvMark.text = ""
                    binding.tvMark.gone()
                } else {
                    // Saving the new text means the next dialog opens prefilled with it.
                    filePreviewModel.remark = it.second
                    binding.tvMark.text = it.second
                    binding.tvMark.visible()
                    binding.llRemark.gone()
                    binding.tvEdit.visible()
                }
            }

        }
    }

    override fun initView() {
        binding.toolBar.tvTitle.text = "Details"
    }
}
