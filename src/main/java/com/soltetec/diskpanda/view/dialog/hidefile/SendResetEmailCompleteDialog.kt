/*
 * Shows a full-screen bottom dialog confirming that a password-reset email was sent, with the
 * recipient address filled into a localized message; its Done button just closes it.
 */
package com.soltetec.diskpanda.view.dialog.hidefile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogSendResetEmailCompleteBinding
import com.soltetec.diskpanda.utils.argOrDefault

class SendResetEmailCompleteDialog : BaseBindingBottomDialogFragment() {
    /**
     * Backed by the argOrDefault delegate with an empty-string fallback; newInstance sets it
     * before the dialog is shown.
     */
    private var email: String by argOrDefault("")

    private lateinit var binding: DialogSendResetEmailCompleteBinding

    override fun initListener() {
        binding.tvDone.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_send_reset_email_complete, container, false)
        return binding.root
    }

    override fun needFullscreen()=true

    companion object{
        fun newInstance(email: String): SendResetEmailCompleteDialog {
            val dialog = SendResetEmailCompleteDialog()
            dialog.email=email
            return dialog
        }
    }

    override fun initData() {

    }

    override fun initView() {
        // String.format fills the resource's placeholder with email; a resource with more format
        // specifiers than this single argument would throw.
        binding.tvEmail.text=String.format(getString(R.string.send_reset_psw_email_desc),email)
    }
}
