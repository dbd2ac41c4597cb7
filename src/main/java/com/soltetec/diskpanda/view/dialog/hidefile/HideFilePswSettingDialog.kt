/*
 * Lets the user enter and save a password in a full-screen bottom dialog. initView builds a night-
 * or day-themed VerificationCodeView inside flPsw and opens the keyboard on it. The confirm
 * listener reads that view, checks the length, and passes the text to savePsw. savePsw sends it
 * through Api, showing a loading view while the request runs. On success it writes the same text
 * into the locally cached user info and closes.
 */
package com.soltetec.diskpanda.view.dialog.hidefile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogHideFilePswSettingBinding
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transformMsg
import com.tuo.customview.VerificationCodeView

class HideFilePswSettingDialog:BaseBindingBottomDialogFragment() {
    private lateinit var binding: DialogHideFilePswSettingBinding
    /**
     * Assigned only in initView, and the confirm click reads it, so a click before initView has
     * run would throw for an uninitialized lateinit.
     */
    private lateinit var codeView: VerificationCodeView

    override fun needFullscreen()=true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding=DataBindingUtil.inflate(inflater, R.layout.dialog_hide_file_psw_setting,container,false)
        return binding.root
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.tvConfirm.setOnClickListener {
            val p=codeView.inputContent
            // Input shorter than four characters, including empty input, is refused with a hint
            // toast and nothing is sent; four or more characters go on to savePsw.
            if (p.length<4){
                ToastUtils.showShort(getString(R.string.enter_psw_hint))
                return@setOnClickListener
            }else{
                savePsw(p)
            }
        }
    }

    override fun initData() {

    }

    override fun initView() {
        val isNightMode = SettingManager.isNightMode()
        // Passing flPsw with attachToRoot false gives the view flPsw's layout params without
        // attaching it, so the addView below attaches it exactly once.
        codeView=if (isNightMode){
            LayoutInflater.from(context).inflate(R.layout.dark_psw_layout,binding.flPsw, false) as VerificationCodeView
        }else{
            LayoutInflater.from(context).inflate(R.layout.white_psw_layout,binding.flPsw, false) as VerificationCodeView
        }
        binding.flPsw.addView(codeView)
        // Open the soft keyboard on the code input shortly after it is added
        codeView.postDelayed({
            KeyboardUtils.showSoftInput(codeView.editText)
        },200)


    }


    private fun savePsw(psw:String){
        // Both callbacks hide the loading view shown on subscribe; only success sets private_pwd
        // on the cached user info, keeping local state in step with what the server accepted, then
        // dismisses.
        Api.savePsw(psw).request().transformMsg(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.load_error) + ":" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }, onSuccess = {
                hideLoadingView()
                val userInfo = UserDataHelper.getInstance().getUserInfo()
                userInfo?.private_pwd=psw
                UserDataHelper.getInstance().updateUserInfo(userInfo)
                ToastUtils.showShort(getString(R.string.saved))
                dismissAllowingStateLoss()
            })
    }
}
