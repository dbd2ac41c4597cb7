/*
 * Sends a family invite from an email the user types. Tapping send passes the field text to
 * sendInvite, which posts it to "family_invite" inside the activity's lifecycleScope. On success
 * it clears the field, and on failure it shows the error message in a toast.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityAddFamilyMemberBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.ToastUtils

class AddFamilyMemberActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityAddFamilyMemberBinding::class.java, this)

    override fun initView() {
        binding.toolBar.tvTitle.text = "Add member"
    }

    override fun initListener() {
        binding.tvSend.setOnClickListener {
            sendInvite(binding.etEmail.text.toString())
        }
    }

    private fun sendInvite(email: String) {
        // Blank input is text that is empty or only whitespace, such as "  ". It returns before
        // any request and shows no message.
        if (email.isBlank()) return
        requestApi(lifecycleScope) {
            setLoadingView(this@AddFamilyMemberActivity)
            setApi(HttpRequest.post("family_invite")
                .param("email", email)
                .request())
            onSuccess {
                // The field is cleared only on success, so after a failed send the typed email
                // stays for a retry.
                binding.etEmail.setText("")
                ToastUtils.showShort("Send successfully")
            }
            onFail {
                ToastUtils.showShort("Send failed:${it.message}")
            }
        }
    }

    override fun initData() {
    }

}
