/*
 * Bottom-sheet dialog that sells coin packages. It fetches the package list from the server, shows
 * it as a two-column grid with one item selected at a time, and starts a billing flow for the
 * selected product when the pay button is tapped. A connection to the billing service is opened in
 * initData and ended in onDestroy. Each consumed purchase arriving on the repository's LiveData is
 * sent to the server for verification. On success it opens the payment result screen, posts a
 * CoinPayEvent, reloads the user info and dismisses the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogFebCoinPayBinding
import com.soltetec.diskpanda.event.CoinPayEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.Coin
import com.soltetec.diskpanda.model.GooglePurchase
import com.soltetec.diskpanda.model.PurchaseResult
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterActivity
import com.soltetec.diskpanda.view.activity.payment.PaymentRepository
import org.greenrobot.eventbus.EventBus

class FebCoinPayDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: DialogFebCoinPayBinding
    private val paymentRepository: PaymentRepository =
        PaymentRepository.getInstance(MyApplication.instance)
    /**
     * Only assigned inside the setup block in initData; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseAdapter<Coin>
    /**
     * Adapter index of the selected package; it starts at 0 to match getPackageList marking the
     * first item selected.
     */
    var lastSelect = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_feb_coin_pay, container, false)
        return binding.root
    }

    override fun initListener() {
        // Buys the item at lastSelect, and a null product_id is passed as an empty string. Nothing
        // happens when the dialog has no activity.
        binding.tvPay.setOnClickListener {
            activity?.let { it1 ->
                paymentRepository.launchBillingFlow(
                    it1,
                    adapter.getItem(lastSelect).product_id ?: "",
                    false,
                    loading = true
                )
            }
        }
    }

    override fun initData() {
        // The billing connection is opened here and released in onDestroy.
        paymentRepository.instantiateAndConnectToPlayBillingService(this)
        // Observed with the dialog as lifecycle owner. Null values are ignored, and each non-null
        // purchase triggers one server verification.
        paymentRepository.consumeLivaData.observe(this) {
            if (it != null) {
                verifyOrder(it)
            }
        }
        binding.recyclerView.grid(
            2
        ).gridDecoration(2, 16, true).setup<Coin>(R.layout.adapter_coin_package_item) {
            adapter = this
            // The check icon and the frame's selected state both follow item.select, so a rebind
            // alone shows a selection change.
            onBind { holder, item ->
                holder.setText(R.id.tvPrice, item.price)
                holder.setText(com.topspeed.febbox.R.id.tvDesc, item.product_name)
                holder.getView<FrameLayout>(com.topspeed.febbox.R.id.frameLayout).isSelected = item.select
                val view = holder.getView<ImageView>(R.id.ivSelect)
                if (item.select) {
                    view.visible()
                } else {
                    view.gone()
                }
            }
            itemClick { item, position ->
                // Clear the previous selection first so re-tapping the selected item keeps it selected
                getItem(lastSelect).select = false
                item.select = true
                // Both rows are refreshed so the old check disappears. For example, with
                // lastSelect 0 and a tap on position 2, item 0 is cleared, item 2 is set, rows 2
                // and 0 rebind, and lastSelect becomes 2.
                notifyItemChanged(position)
                notifyItemChanged(lastSelect)
                lastSelect = position
            }
        }

        getPackageList()
    }

    override fun initView() {
    }

    override fun loadData() {
        super.loadData()
        // Repeats the same fetch that initData runs.
        getPackageList()
    }

    private fun getPackageList() {
        // The loading page is hidden on success and replaced by the error page on failure.
        showLoadingPage()
        lifecycleScope.requestApiList(Coin::class.java, "list") {
            setApi(HttpRequest.post("package_list_charge").request())
            onSuccess {
                hideLoadingPage()
                // Pre-selects the first package so it agrees with lastSelect's initial 0. An empty
                // list selects nothing.
                it.firstOrNull()?.apply {
                    select = true
                }
                adapter.setList(it)
            }
            onFail {
                showErrorPage()
            }
        }
    }

    private fun verifyOrder(result: GooglePurchase) {
        lifecycleScope.requestApi(PurchaseResult::class.java) {
            // Lets the request drive this dialog's loading indicator while verification runs.
            loadingView = this@FebCoinPayDialog
            setApi(
                HttpRequest.post("google_order_verify")
                    .param("token", result.purchaseToken)
                    .param("product_id", result.productId)
                    .param("package_name", result.packageName)
                    .param("order_id", result.orderId)
                    .request()
            )
            onSuccess {
                // Copies the purchase identifiers onto the server result so the result screen
                // receives the token, order, product and package name.
                it.apply {
                    token = result.purchaseToken
                    orderId = result.orderId
                    packageId = result.productId
                    appPackageName = result.packageName
                }
                // Without a context, the result screen is skipped, but the event, user reload and
                // dismiss still run.
                context?.let { ctx ->
                    PaymentAfterActivity.start(ctx, it)
                }
                EventBus.getDefault().post(CoinPayEvent())
                UserDataHelper.getInstance().loadUserInfo()
                dismiss()
            }
            onFail {
                logD("")
                // On failure, the dialog stays open and only a toast with the error message is
                // shown.
                ToastUtils.showShort("Pay failed:${it.message}")
            }
        }
    }

    override fun onDestroy() {
        // Releases the billing connection before the base class tears down.
        paymentRepository.endConnection()
        super.onDestroy()
    }
}
