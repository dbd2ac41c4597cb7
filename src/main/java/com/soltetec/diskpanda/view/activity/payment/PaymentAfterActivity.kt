/*
 * Shows the result screen after a purchase. The activity binds its layout, sets the toolbar title,
 * passes the PurchaseResult from the intent to PaymentAfterViewModel, and closes when Done is
 * tapped. Callers open it through one of the two start overloads. The view model then fills the
 * bound fields and may keep polling the server.
 */
package com.soltetec.diskpanda.view.activity.payment

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityPaymentAfterBinding
import com.soltetec.diskpanda.model.PurchaseResult
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate

class PaymentAfterActivity : BaseBindingActivity() {

    private val mBinding: ActivityPaymentAfterBinding by ActivityDataBindingDelegate(ActivityPaymentAfterBinding::class.java, this)
    private val viewModel: PaymentAfterViewModel by viewModels()

    override fun initView() {
        mBinding.toolbar.tvTitle.text = "Payment"
    }

    override fun initListener() {
        mBinding.tvDone.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        mBinding.vm = viewModel
        // The extra is read under the same "purchaseResult" key that the second start overload
        // writes, and the activity itself is passed as the lifecycle owner.
        viewModel.initData(intent.getParcelableExtra("purchaseResult")!!,this)
    }

    companion object {
        fun start(context: Context, success: Boolean = true) {
            val intent = Intent(context, PaymentAfterActivity::class.java)
            intent.putExtras(bundleOf("success" to success))
            context.startActivity(intent)
        }
        fun start(context: Context, purchaseResult: PurchaseResult) {
            val intent = Intent(context, PaymentAfterActivity::class.java)
            intent.putExtras(
                bundleOf(
                "purchaseResult" to purchaseResult
            ))
            context.startActivity(intent)
        }
    }

}
