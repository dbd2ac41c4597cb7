/*
 * Shows five switches for a shared file's permissions and saves them to the server. initData fills
 * the switches from a FileRule passed in the intent, or fetches the rules for the file when none
 * was passed. The toolbar's right button reads the switches back and posts them. Start it through
 * newIntent so both extras sit under the keys the other methods read. A successful save sets
 * RESULT_OK and closes the screen.
 */
package com.soltetec.diskpanda.view.activity.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityShareRulesBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.FileRule
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate

class ShareRulesActivity : BaseBindingActivity() {

    private val binding: ActivityShareRulesBinding by ActivityDataBindingDelegate(ActivityShareRulesBinding::class.java, this)

    companion object {

        fun newIntent(
            context: Context,
            fileRule: FileRule?,
            filePreviewModel: FilePreviewModel,
        ): Intent {
            val intent = Intent(context, ShareRulesActivity::class.java)
            // These keys must match those read in initData, getRules and the save listener.
            // fileRule may be null, which makes initData fetch the rules from the server instead.
            intent.putExtras(bundleOf(Pair("fileRule", fileRule), Pair("filePreviewModel", filePreviewModel)))
            return intent
        }
    }

    override fun initListener() {

        binding.toolBar.llRight.setOnClickListener {

            // The preview model is read again on each click rather than stored. If it is missing,
            // getRealFid receives nulls for both fid parts.
            val previewModel: FilePreviewModel? = intent.getParcelableExtra("filePreviewModel")

            // Each switch is sent as 1 when checked and 0 otherwise, the same encoding
            // initCheckBox reads. For example, with only copy and download on, the request carries
            // allow_copy=1, allow_download=1 and 0 for the other three.
            val allow_copy = if (binding.sbCopy.isChecked) 1 else 0
            val allow_delete = if (binding.sbDelete.isChecked) 1 else 0
            val allow_download = if (binding.sbDownload.isChecked) 1 else 0
            val allow_comment = if (binding.sbComment.isChecked) 1 else 0
            // Unlike the other four flags, which allow an action, a checked switch here hides the
            // location.
            val hide_location = if (binding.sbLocation.isChecked) 1 else 0
            requestApi(lifecycleScope) {
                val request = HttpRequest
                    .post("file_share_rules_set")
                    .param("allow_copy", allow_copy)
                    .param("allow_delete", allow_delete)
                    .param("allow_download", allow_download)
                    .param("allow_comment", allow_comment)
                    .param("hide_location", hide_location)
                    .param(
                        "fid",
                        CommonUtils.getRealFid(previewModel?.fid, previewModel?.fid_org)
                    )
                    .request()
                setApi(request)
                setLoadingView(this@ShareRulesActivity)
                onSuccess {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                // On failure the screen stays open with the switches unchanged, so the user can
                // press Save again.
                onFail {
                    ToastUtils.showShort("Load failed:" + it.message)
                }

            }
        }

    }

    override fun initData() {
        val fileRule: FileRule? = intent.getParcelableExtra("fileRule")
        if (null != fileRule) {
            initCheckBox(fileRule)
        } else {
            getRules()
        }

    }

    /**
     * Only a value of exactly 1 turns a switch on. A 0 or any other number leaves it off.
     */
    fun initCheckBox(fileRule: FileRule) {
        binding.sbCopy.setChecked(fileRule.allow_copy == 1)
        binding.sbDelete.setChecked(fileRule.allow_delete == 1)
        binding.sbComment.setChecked(fileRule.allow_comment == 1)
        binding.sbDownload.setChecked(fileRule.allow_download == 1)
        binding.sbLocation.setChecked(fileRule.hide_location == 1)
    }

    private fun getRules() {
        val previewModel: FilePreviewModel? = intent.getParcelableExtra("filePreviewModel")

        requestApi(lifecycleScope, FileRule::class.java) {

            val request = HttpRequest
                .post("file_share_rules_get")
                .param(
                    "fid",
                    CommonUtils.getRealFid(previewModel?.fid, previewModel?.fid_org)
                )
                .param("from_uid", CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), previewModel?.from_uid))
                .request()
            setApi(request)

            // The loading view is shown here and hidden in both onSuccess and onFail, so it is not
            // left on screen either way.
            onStart {
                showLoadingView()
            }
            onSuccess {

                hideLoadingView()
                initCheckBox(it)
            }
            onFail {
                hideLoadingView()
            }
        }
    }

    override fun initView() {
        binding.toolBar.tvRight.visible()
        // This label sits inside llRight, which is the view that receives the save click.
        binding.toolBar.tvRight.text = "Save"
        binding.toolBar.tvRight.textColor(R.color.mainBlue)
        binding.toolBar.tvTitle.text = "Rules"
    }

}
