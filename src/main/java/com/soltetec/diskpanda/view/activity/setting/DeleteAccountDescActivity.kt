/*
 * Explains account deletion and hands the actual deletion to a web page. Tapping the delete button
 * opens MyApplication.appUrl plus the delete_account path in a browser via
 * CommonUtils.startBrowser, so this screen sends no deletion request itself.
 */
package com.soltetec.diskpanda.view.activity.setting

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityDeleteAccountBinding
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate

class DeleteAccountDescActivity : BaseBindingActivity() {

    private val binding: ActivityDeleteAccountBinding by ActivityDataBindingDelegate(
        ActivityDeleteAccountBinding::class.java,
        this
    )

    override fun initView() {
        binding.toolBar.tvTitle.text = getString(R.string.delete_account)
    }

    override fun initListener() {
        binding.tvDelete.setOnClickListener {
            CommonUtils.startBrowser(this,MyApplication.appUrl + "/account/delete_account")
        }
    }

    override fun initData() {

    }
}
