/*
 * A bottom dialog that loads space packages from "package_list_space", shows them in a two-column
 * grid, and lets the user buy the selected one with Google Pay (payMethod 1) or with coins
 * (payMethod 2). initData builds the adapter, connects billing, registers the purchase and
 * user-info observers, then fetches the list. lastSelPos and payMethod together decide the price
 * texts, the Total line and whether the pay button is enabled. A Google purchase goes through
 * launchBillingFlow, comes back through consumeLivaData and is checked by verifyOrder before
 * PaymentAfterActivity opens. A coin purchase posts "buy_space_amount" directly.
 */
package com.soltetec.diskpanda.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentSpacePaymentBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.GooglePurchase
import com.soltetec.diskpanda.model.PurchaseResult
import com.soltetec.diskpanda.model.SpacePackageResponse
import com.soltetec.diskpanda.model.VipProduct
import com.soltetec.diskpanda.utils.GridSpacingItemDecoration
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterActivity
import com.soltetec.diskpanda.view.activity.payment.PaymentRepository

class SpacePaymentDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: FragmentSpacePaymentBinding
    /**
     * Shared repository that drives the Play billing connection and reports finished purchases
     * through consumeLivaData.
     */
    private val paymentRepository =
        PaymentRepository.getInstance(MyApplication.instance)

    /**
     * Assigned inside the setup block in initData. The click handlers and setPayMethod read it, so
     * they need initData to have run first.
     */
    private lateinit var adapter: BaseAdapter<VipProduct>
    /**
     * Index of the selected package. It starts at 0 to match getSpacePackage, which marks the
     * first item as selected.
     */
    private var lastSelPos = 0
    /**
     * Coin balance from the package response, shown as "x <amount>" when the user switches to coin
     * payment.
     */
    private var coinBalance = 0.0
    /**
     * 1 means Google Pay and 2 means coins. onBind, the Total line and the pay-button rule all
     * branch on this value.
     */
    private var payMethod: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_space_payment, container, false
        )
        return binding.root
    }

    override fun initListener() {
        // Opens the coin top-up dialog as a child of this dialog, so it lives inside this
        // fragment's manager.
        binding.tvRecharge.setOnClickListener {
            val dialog = FebCoinPayDialog()
            dialog.show(childFragmentManager, FebCoinPayDialog::class.java.simpleName)
        }
        // Only the first plan of the selected package is bought, by its unSubpackageId. With no
        // plan, the fallback id is sent.
        binding.tvPay.setOnClickListener {
            val product = adapter.getItem(lastSelPos)
            if (payMethod == 1) {
                //google pay
                activity?.let {
                    paymentRepository.launchBillingFlow(
                        it,
                        product.plans.firstOrNull()?.unSubpackageId ?: "",
                        false,
                    )
                }
            } else if (payMethod == 2) {
                //coin pay
                purchaseByCoin(product.plans.firstOrNull()?.unSubpackageId ?: "")
            }
        }

        // Toggles between the two methods. Any value other than 1 switches to 1.
        binding.ivSwitchMethod.setOnClickListener {
            if (payMethod == 1) {
                setPayMethod(2)
            } else {
                setPayMethod(1)
            }
        }
    }

    /**
     * Buys one unit with coins. On success it reloads user info through UserDataHelper, then
     * closes the dialog. On failure it shows the server message and leaves the dialog open.
     */
    private fun purchaseByCoin(packageId: String) {
        lifecycleScope.requestApi<Any> {
            loadingView = this@SpacePaymentDialog
            api = HttpRequest.post("buy_space_amount")
                .param("package_id", packageId)
                .param("quantity", 1)
                .request()
            onSuccess {
                ToastUtils.showShort("Payment successful")
                UserDataHelper.getInstance().loadUserInfo()
                dismiss()
            }
            onFail {
                ToastUtils.showShort("Purchase failed" + it.message)
            }
        }
    }

    /**
     * Sends the Play purchase's token, product id, package name and order id to the server. The
     * returned PurchaseResult is filled with the same four values before it is handed to
     * PaymentAfterActivity.
     */
    private fun verifyOrder(dataBean: GooglePurchase) {
        lifecycleScope.requestApi(PurchaseResult::class.java) {
            loadingView = this@SpacePaymentDialog
            api = HttpRequest.post("google_order_verify")
                .param("token", dataBean.purchaseToken)
                .param("product_id", dataBean.productId)
                .param("package_name", dataBean.packageName)
                .param("order_id", dataBean.orderId)
                .request()
            onSuccess {
                it.token = dataBean.purchaseToken
                it.orderId = dataBean.orderId
                it.packageId = dataBean.productId
                it.appPackageName = dataBean.packageName
                // If the fragment is already detached, no activity starts, but the dialog is still
                // dismissed.
                context?.let { ctx ->
                    PaymentAfterActivity.start(ctx, it)
                }
                dismiss()
            }
            onFail {
                ToastUtils.showShort("Pay failed:" + it.message)
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        binding.rvPackage.grid(2).setup<VipProduct>(R.layout.adapter_payment_item) {
            adapter = this

            // The price text depends on payMethod, so a method switch must rebind every row, which
            // setPayMethod does with notifyDataSetChanged. Items with no plan keep whatever price
            // and discount the recycled view last showed.
            onBind { holder, item ->
                val flContainer = holder.getView<FrameLayout>(com.topspeed.febbox.R.id.flContainer)
                val ivSelect = holder.getView<ImageView>(R.id.ivSelect)

                if (item.isSelect) {
                    ivSelect.visible()
                } else {
                    ivSelect.gone()
                }
                flContainer.isSelected = item.isSelect
                holder.setText(com.topspeed.febbox.R.id.tvDuration, item.name)
                val plan = item.plans.firstOrNull()
                if (plan != null) {
                    if (payMethod == 1) {
                        holder.setText(R.id.tvPrice, plan.money_month)
                    } else {
                        holder.setText(
                            R.id.tvPrice,
                            "${item.plans?.firstOrNull()?.febcoins_month} Febcoins/Month"
                        )
                    }

                    val tvDiscount = holder.getView<TextView>(R.id.tvDiscount)
                    // The discount badge appears only when the plan has a non-blank discount.
                    if (plan.discount.isNullOrBlank()) {
                        tvDiscount.gone()
                    } else {
                        tvDiscount.visible()
                        tvDiscount.text = plan.discount
                    }
                }
            }

            // Moves the selection by clearing the old item and setting the new one, then rebinds
            // only those two rows. For example, with lastSelPos 0 and a tap on 3, rows 0 and 3
            // redraw and lastSelPos becomes 3. Tapping the selected item clears it and sets it
            // again, so it stays selected.
            onItemClick { position, _ ->
                val lastItem = getItem(lastSelPos)
                lastItem.isSelect = false
                getItem(position).isSelect = true

                notifyItemChanged(lastSelPos)
                notifyItemChanged(position)

                lastSelPos = position
                val currentItem = getItem(position)
                if (payMethod == 1) {
                    SpanUtils.with(binding.tvTotal)
                        .addText(
                            "Total ",
                            14,
                            if (SettingManager.isNightMode()) {
                                R.color.main_text_light_color
                            } else {
                                R.color.main_text_light_color_white
                            }
                        )
                        .addText(
                            "${currentItem.plans?.firstOrNull()?.money_total}",
                            16,
                            if (SettingManager.isNightMode())
                                R.color.main_text_color
                            else
                                R.color.main_text_color_white
                        ).setBold()
                        .create()
                } else {
                    SpanUtils.with(binding.tvTotal)
                        .addText(
                            "Total ",
                            14,
                            if (SettingManager.isNightMode()) {
                                R.color.main_text_light_color
                            } else {
                                R.color.main_text_light_color_white
                            }
                        )
                        .addText(
                            "${currentItem.plans?.firstOrNull()?.febcoins_total} FebCoins",
                            16,
                            if (SettingManager.isNightMode())
                                R.color.main_text_color
                            else
                                R.color.main_text_color_white
                        ).setBold()
                        .create()
                }
                // Google Pay is always enabled. Coin pay is enabled only when the plan's
                // febcoins_total is at most the user's amount, with a missing value counted as
                // 0.0. For example, a total of 120.0 against a balance of 100.0 disables the
                // button, and 50.0 against 80.0 enables it.
                binding.tvPay.isEnabled = payMethod == 1 ||
                    (adapter.getItem(lastSelPos).plans?.firstOrNull()?.febcoins_total
                        ?: 0.0) <= (UserDataHelper.getInstance().getUserInfo()?.amount ?: 0.0)
            }

        }

        // Starts the billing connection, tied to this fragment, before any purchase can be
        // launched.
        paymentRepository.instantiateAndConnectToPlayBillingService(this)

        // A finished Google purchase is verified only when its productId matches the first-plan id
        // of the currently selected package. A purchase for any other id is ignored here.
        paymentRepository.consumeLivaData.observe(this) {
            if (it != null) {
                //google pay回调
                if (it.productId == (adapter.getItem(lastSelPos).plans?.firstOrNull()?.unSubpackageId)) {
                    verifyOrder(it)
                }
            }
        }

        getSpacePackage()
        // Refreshes the coin label and the pay-button rule when user info changes, but only in
        // coin mode. In Google mode neither depends on the balance.
        UserInfoLiveData.get().observe(this) {
            if (payMethod == 2) {
                binding.tvPayMethod.text = "x ${it.amount}"
                val product = adapter.getItem(lastSelPos).plans?.firstOrNull()
                binding.tvPay.isEnabled =
                    (product?.febcoins_total ?: 0.0) <= (UserDataHelper.getInstance().getUserInfo()?.amount
                        ?: 0.0)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getSpacePackage() {
        // onStart shows the loading page. Success replaces it with content and failure with the
        // error page, from which loadData can fetch again.
        lifecycleScope.requestApi(SpacePackageResponse::class.java) {

            api = HttpRequest.post("package_list_space").request()

            onStart {
                showLoadingPage()
            }

            onSuccess {
                hideLoadingPage()
                // Saves the balance so that a later switch to coins can display it.
                coinBalance = it.amount
                binding.tvTitle.text = it.title
                binding.tvDesc.text = it.desc
                // Marks the first package as selected before setList, so the grid opens with item
                // 0 highlighted.
                it.list?.firstOrNull()?.isSelect = true
                // The initial Total line shows the first plan's money_total, the Google Pay
                // amount.
                SpanUtils.with(binding.tvTotal)
                    .addText(
                        "Total ",
                        14, if (SettingManager.isNightMode()) {
                            R.color.main_text_light_color
                        } else {
                            R.color.main_text_light_color_white
                        }
                    )
                    .addText(
                        "${it.list?.firstOrNull()?.plans?.firstOrNull()?.money_total}",
                        16,
                        if (SettingManager.isNightMode())
                            R.color.main_text_color
                        else
                            R.color.main_text_color_white
                    ).setBold()
                    .create()

                adapter.setList(it.list)
                // The view's tag records that the spacing decoration exists. Without this check,
                // each reload through loadData would add another decoration and the gaps would
                // grow.
                if (binding.rvPackage.tag == null) {
                    binding.rvPackage.addItemDecoration(
                        GridSpacingItemDecoration(
                            2,
                            16,
                            true
                        )
                    )
                    binding.rvPackage.tag = "added"
                }
            }

            onFail {
                showErrorPage()
            }
        }
    }

    override fun loadData() {
        // Sends the package request again, with the same loading and error handling as the first
        // load.
        getSpacePackage()
    }

    /**
     * Stores the new method first, because the onBind rebind triggered below reads payMethod to
     * choose which price each row shows.
     */
    private fun setPayMethod(payMethod: Int) {
        this.payMethod = payMethod
        if (payMethod == 1) {
            binding.ivPayMethod.setImageResource(R.mipmap.ic_google_g)
            binding.tvPayMethod.text = "Google Pay"
            adapter.notifyDataSetChanged()
            // The Total line is rebuilt from the selected package's first plan, as the Google
            // price here and as the coin total in the other branch.
            val item = adapter.getItem(lastSelPos)
            SpanUtils.with(binding.tvTotal)
                .addText(
                    "Total ",
                    14,
                    if (!SettingManager.isNightMode()) {
                        R.color.main_text_light_color_white
                    } else {
                        R.color.main_text_light_color
                    }
                )
                .addText(
                    "${item.plans?.firstOrNull()?.money_total}",
                    16,
                    if (SettingManager.isNightMode())
                        R.color.main_text_color
                    else
                        R.color.main_text_color_white
                ).setBold()
                .create()
            binding.tvRecharge.gone()
            // Google Pay does not depend on the coin balance, so the button is simply enabled.
            binding.tvPay.isEnabled = true

        } else {
            binding.ivPayMethod.setImageResource(R.mipmap.ic_coin)
            // Shows the balance saved from the package response. The user-info observer replaces
            // it when newer info arrives.
            binding.tvPayMethod.text = "x $coinBalance"
            binding.tvRecharge.visible()
            adapter.notifyDataSetChanged()
            val item = adapter.getItem(lastSelPos)
            SpanUtils.with(binding.tvTotal)
                .addText(
                    "Total ",
                    14,
                    if (!SettingManager.isNightMode()) {
                        R.color.main_text_light_color_white
                    } else {
                        R.color.main_text_light_color
                    }
                )
                .addText(
                    "${item.plans?.firstOrNull()?.febcoins_total} FebCoins",
                    16,
                    if (SettingManager.isNightMode())
                        R.color.main_text_color
                    else
                        R.color.main_text_color_white
                ).setBold()
                .create()
            // Applies the same balance rule as onItemClick: enabled only when febcoins_total is at
            // most the user's amount, with 0.0 used for missing values.
            binding.tvPay.isEnabled =
                (adapter.getItem(lastSelPos).plans?.firstOrNull()?.febcoins_total
                    ?: 0.0) <= (UserDataHelper.getInstance().getUserInfo()?.amount ?: 0.0)
        }
    }

    override fun needFullscreen(): Boolean = false

}
