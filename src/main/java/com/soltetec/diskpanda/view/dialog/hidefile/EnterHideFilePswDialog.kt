/*
 * A bottom dialog that asks for the four-digit password guarding hidden files, checks it with the
 * server, and opens HideFileActivity when it is accepted. The binding is assigned in onCreateView,
 * and initView and initListener both read it, so it must be set before either runs. initView picks
 * a night or day password input, adds it to flPsw and raises the keyboard. The reset link asks the
 * server to send a reset email and shows the returned address in a follow-up dialog.
 */
package com.soltetec.diskpanda.view.dialog.hidefile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogEnterHideFilePswBinding
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.view.activity.HideFileActivity
import com.tuo.customview.VerificationCodeView
import java.util.HashMap

class EnterHideFilePswDialog : BaseBindingBottomDialogFragment() {

    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogEnterHideFilePswBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_enter_hide_file_psw, container, false)
        return binding.root
    }

    override fun initData() {

    }

    override fun initListener() {
        binding.tvReset.setOnClickListener {
            // The response is converted to a HashMap. The loading view is shown on subscribe and
            // hidden on both success and error. A missing or null "email" entry is passed on as an
            // empty string.
            Api.sendResetEmail()
                .request()
                .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                .transform(this)
                .subscribeTo(
                        onError = {
                            hideLoadingView()
                            ToastUtils.showShort(getString(R.string.load_error) + ":" + it.message)
                        },
                        onSubscribe = {
                            showLoadingView()
                        },
                        onNext = {
                            hideLoadingView()
                            val email = it["email"] as String?
                            val dialog = SendResetEmailCompleteDialog.newInstance(email ?: "")
                            dialog.show(childFragmentManager, SendResetEmailCompleteDialog::class.java.simpleName)
                        }
                )
        }

        binding.ivBack.setOnClickListener {
            // Dismissing while allowing state loss avoids an IllegalStateException if the
            // fragment's state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun initView() {
        // The input is inflated against flPsw so it takes that parent's layout params, but it is
        // not attached until the addView call below.
        val verifyCodeView = if(SettingManager.isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.dark_psw_layout, binding.flPsw, false) as VerificationCodeView
        } else {
            LayoutInflater.from(context).inflate(R.layout.white_psw_layout, binding.flPsw, false) as VerificationCodeView
        }
        binding.flPsw.addView(verifyCodeView)

        // Posting with a 200 ms delay lets the newly added view attach before the keyboard is
        // requested for its EditText.
        verifyCodeView.postDelayed({ KeyboardUtils.showSoftInput(verifyCodeView.editText) }, 200)

        verifyCodeView.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun deleteContent() {
            }

            override fun inputComplete() {
                val inputContent = verifyCodeView.inputContent
                // The password is checked once all four digits are entered
                if (inputContent.length == 4) {
                    // Input reaches this check only when it is four characters long. If all four
                    // are whitespace, the user sees the hint and no request is sent.
                    if (inputContent.isBlank()) {
                        ToastUtils.showShort(getString(R.string.enter_psw_hint))
                        return
                    }
                    // Every error, including a network failure, is reported as an incorrect
                    // password. The field is cleared and the keyboard is shown again after 1000 ms
                    // so the user can retry. On success the activity starts only if the dialog
                    // still has a context, and then the dialog closes.
                    Api.checkHideFilePsw(inputContent)
                            .request()
                            .transformMsg(this@EnterHideFilePswDialog)
                            .subscribeTo(
                                    onError = {
                                        hideLoadingView()
                                        ToastUtils.showShort(getString(R.string.incorrect_password))
                                        verifyCodeView.clearInputContent()
                                        verifyCodeView.postDelayed({ KeyboardUtils.showSoftInput(verifyCodeView.editText) }, 1000)
                                    },
                                    onSubscribe = {
                                        showLoadingView()
                                    },
                                    onNext = {
                                        hideLoadingView()
                                        context?.let { ctx -> ctx.startActivity(Intent(ctx, HideFileActivity::class.java)) }
                                        dismissAllowingStateLoss()
                                    }
                            )
                }
            }
        })
    }

    override fun needFullscreen(): Boolean {
        return true
    }

}
