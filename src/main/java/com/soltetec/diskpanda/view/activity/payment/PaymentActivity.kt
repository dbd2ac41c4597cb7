/*
 * Shows the premium purchase screen: the view model's package list becomes one selectable row per
 * period, and a single/family radio group picks which of that row's plans is priced and bought.
 * lastSelPos and the radio group together determine the current package through getPackageId,
 * which also rewrites the pay button text; every selection change passes that id to checkPayHint.
 * Tapping pay first posts a renew check to the server, then initPay looks up the same plan and
 * starts payment through statPay. A successful purchase opens the follow-up screen and closes this
 * one.
 */
package com.soltetec.diskpanda.view.activity.payment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityPaymentBinding
import com.soltetec.diskpanda.event.PaySuccessEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.VipProduct
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.dialog.PremiumPrivilegeDialog
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import org.greenrobot.eventbus.EventBus

class PaymentActivity : BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate(ActivityPaymentBinding::class.java, this)

    private val viewModel by viewModels<PaymentViewModel>()

    /**
     * Index of the selected row in the package list, zero until the user taps. It is kept when the
     * list is emitted again, so the same position stays selected after a refresh.
     */
    private var lastSelPos = 0

    /**
     * Assigned inside the rvPackage setup block once the first package list arrives. Every
     * listener that reads it checks isInitialized first.
     */
    private lateinit var adapter: BaseAdapter<VipProduct>

    override fun initView() {
        binding.toolBar.tvTitle.text = "Premium Plan"
        // The link color is chosen from the night-mode setting, so the spans stay readable on
        // either theme.
        val textColor =
            if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
        // Builds two underlined links that open in the browser, separated by four spaces drawn in
        // a transparent color.
        SpanUtils.with(binding.tvPrivacy).addText("Terms of Service", 12, textColor)
            .setUnderline().setClickSpan(object : CustomClickableSpan(colorInt(textColor), true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(this@PaymentActivity, "https://www.cloudbox.example/Terms_of_Service")
                }
            }).addText("    ", 12, R.color.transparent)
            .addText("Privacy Policy", 12, textColor)
            .setUnderline().setClickSpan(object : CustomClickableSpan(colorInt(textColor), true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(this@PaymentActivity, "https://www.cloudbox.example/privacy_policy")
                }
            }).create()
    }

    override fun loadData() {
        viewModel.getPayInfo()
    }

    override fun initData() {
        viewModel.setLoadingView(this)
        binding.vm = viewModel
        viewModel.initData(this)

        // On a purchase result, the follow-up screen opens and a PaySuccessEvent is posted before
        // this activity finishes.
        viewModel.purchaseResult.observe(this) {
            PaymentAfterActivity.start(this, it)
            EventBus.getDefault().post(PaySuccessEvent())
            finish()
        }

        // Fills the privilege description list from premium_privilege.desc, one text row per
        // string.
        viewModel.payInfoModel.observe(this) { model ->
            binding.rvDesc.linear().setup(R.layout.adapter_payment_desc,
                model.premium_privilege?.desc
            ) {
                onBind { holder, item ->
                    holder.setText(com.topspeed.febbox.R.id.tvDesc, item)
                }
            }
        }

        // One row a period, whose plans are that period's package for a single user, then for a
        // family (the package types rbSingle and rbFamily pick between them).
        viewModel.packageList.observe(this) { response ->
            val groups = response.list ?: arrayListOf()
            // Row titles come from the first group, and row i collects the i-th package of every
            // group. Example: single [1 month a, 12 months b] and family [1 month c, 12 months d]
            // give rows "1 month"[a, c] and "12 months"[b, d]. A group shorter than the first adds
            // nothing to the later rows, so those rows have fewer plans.
            val products = groups.firstOrNull()?.packages.orEmpty().indices.map { i ->
                VipProduct(groups.first().packages!![i].title, ArrayList(groups.mapNotNull { it.packages?.getOrNull(i) }
                    .map { VipProduct.Plan(subPackageId = it.subPackageId, money_total = it.price) }))
            }
            // getOrNull leaves nothing selected when the new list is shorter than lastSelPos.
            products.getOrNull(lastSelPos)?.isSelect = true
            binding.rvPackage.linear().setup(R.layout.adapter_payment_item, products) {
                adapter = this
                onBind { holder, item ->
                    val plan = if (binding.rbFamily.isChecked) item.plans.getOrNull(1) else item.plans.firstOrNull()
                    holder.setText(com.topspeed.febbox.R.id.tvDuration, item.name)
                    holder.setText(R.id.tvPrice, plan?.money_total)
                    if (item.isSelect) {
                        holder.getView<ImageView>(R.id.ivSelect).visible()
                    } else {
                        holder.getView<ImageView>(R.id.ivSelect).gone()
                    }
                    holder.getView<FrameLayout>(com.topspeed.febbox.R.id.flContainer).isSelected = item.isSelect
                }

                // A tap selects the row's period: the pay button and hint follow its package.
                onItemClick { position, _ ->
                    getItem(lastSelPos).isSelect = false
                    getItem(position).isSelect = true
                    // Only the two changed rows are redrawn, which moves the check mark from the
                    // old row to the new one.
                    notifyItemChanged(lastSelPos)
                    notifyItemChanged(position)
                    lastSelPos = position
                    viewModel.checkPayHint(getPackageId())
                }
            }
            // Sets the pay button text and hint for the initial selection as soon as the rows
            // exist.
            viewModel.checkPayHint(getPackageId())
        }

        viewModel.getPayInfo()
    }

    override fun initListener() {
        binding.tvViewAll.setOnClickListener {
            PremiumPrivilegeDialog(this).show()
        }

        binding.llAutoRenew.setOnClickListener {
            // Only flips the selected state; initPay and getPackageId read it back when they build
            // the package id.
            binding.llAutoRenew.isSelected = !binding.llAutoRenew.isSelected
        }

        binding.rgPackageType.setOnCheckedChangeListener { _, _ ->
            if (!::adapter.isInitialized) return@setOnCheckedChangeListener
            // Rebinds every row so the price column switches between single and family plans.
            adapter.notifyDataSetChanged()

            val packageId = getPackageId()
            viewModel.checkPayHint(packageId)
        }

        binding.tvTotalMoney.setOnClickListener {
            if (!::adapter.isInitialized) return@setOnClickListener
            // Before paying, posts user_renew_check for the current package and reads the reply as
            // a map.
            lifecycleScope.requestApi(HashMap::class.java) {
                setLoadingView(this@PaymentActivity)
                setApi(HttpRequest.post("user_renew_check")
                    .param("package_id", getPackageId()).request()
                )

                onSuccess {
                    // Type "google" passes the returned package_id and token on as the old
                    // subscription. For type "apple", payment goes ahead with nulls only after the
                    // user confirms the dialog. Any other type pays straight away with nulls.
                    if (it["type"] as? String == "google") {
                        initPay(it["package_id"] as? String, it["token"] as? String)
                    }else if(it["type"] as? String == "apple"){
                        MsgHintDialog.Builder(this@PaymentActivity)
                            .setContent("You already have a Apple subscription,do you want to continue purchasing?")
                            .setActionListener {
                                initPay(null,null)
                            }.create().show()
                    } else {
                        initPay(null,null)
                    }
                }

                onFail {
                    ToastUtils.showShort(it.message.toString())
                }
            }
        }
    }

    fun initPay(oldSub:String?,oldToken:String?){
        // The row the user chose (lastSelPos, the first until a tap); adapter must be assigned
        // before this runs.
        val item = adapter.getItem(lastSelPos)

        // Uses the same row and plan index as getPackageId. With no radio button checked, the id
        // is an empty string.
        val packageId = when (binding.rgPackageType.checkedRadioButtonId) {
            R.id.rbSingle -> {
                if (binding.llAutoRenew.isSelected) {
                    item.plans?.firstOrNull()?.subPackageId ?: ""
                } else {
                    item.plans?.firstOrNull()?.subPackageId ?: ""
                }
            }

            R.id.rbFamily -> {
                if (binding.llAutoRenew.isSelected) {
                    item.plans?.getOrNull(1)?.subPackageId ?: ""
                } else {
                    item.plans?.getOrNull(1)?.subPackageId ?: ""
                }
            }

            else -> {
                ""
            }
        }

        // Sends the resolved id, the old subscription values and true to the view model to start
        // the purchase.
        viewModel.statPay(this,packageId,true,oldSub,oldToken)
    }

    // Also updates the pay button text for the selected plan.
    fun getPackageId():String{
        val item = adapter.getItem(lastSelPos)

        // Example: selecting the row at index 1 with rbFamily checked sets the button to that
        // row's plans[1] price and returns its subPackageId.
        when (binding.rgPackageType.checkedRadioButtonId) {
            R.id.rbSingle -> {
                binding.tvTotalMoney.text = "Pay ${item?.plans?.firstOrNull()?.money_total}"
                if (binding.llAutoRenew.isSelected) {
                    return item.plans?.firstOrNull()?.subPackageId ?: ""
                } else {
                    return item.plans?.firstOrNull()?.subPackageId ?: ""
                }
            }

            R.id.rbFamily -> {
                binding.tvTotalMoney.text = "Pay ${item?.plans?.getOrNull(1)?.money_total}"
                if (binding.llAutoRenew.isSelected) {
                    return item.plans?.getOrNull(1)?.subPackageId ?: ""
                } else {
                    return item.plans?.getOrNull(1)?.subPackageId ?: ""
                }
            }

            else -> {
                // No package type is checked, so the button text is left unchanged.
                return ""
            }
        }
    }
}
