/*
 * Shows a full-screen dialog with an upgrade button and a close icon. The upgrade button calls
 * CommonUtils.startPay with the host activity and its fragment manager and then closes the dialog,
 * while the close icon only dismisses.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseFullScreenDialogFragment
import com.soltetec.diskpanda.utils.CommonUtils

class FamilyPlanRequiredDialog : BaseFullScreenDialogFragment(){


    override fun bindLayout(): Int {
        return R.layout.fragment_family_plan_required
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        view?.findViewById<TextView>(R.id.tvUpgrade)?.setOnClickListener {
            // Without an attached activity the startPay call is skipped, but dismiss() still runs.
            activity?.supportFragmentManager?.let {
                CommonUtils.startPay(activity as Context, it )
            }
            dismiss()
        }
        view?.findViewById<ImageView>(com.topspeed.febbox.R.id.ivClose)?.setOnClickListener { dismiss() }
    }

}
