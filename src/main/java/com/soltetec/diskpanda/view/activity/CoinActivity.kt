/*
 * Lists purchasable coin packages in a two-column grid, lets the user pick one, buys it through
 * the payment repository's billing flow and then verifies the purchase with the server. initData
 * connects billing, observes consumed purchases and user info, builds the adapter and loads the
 * list, and loadData reloads the list. The adapter and lastSelect are shared by the click
 * handlers: lastSelect indexes the highlighted package that tvPay buys. A consumed purchase goes
 * to verifyOrder, whose result opens PaymentAfterActivity, and onDestroy ends the billing
 * connection.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Intent
import android.widget.LinearLayout
import androidx.databinding.ObservableField
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityCoinBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.Coin
import com.soltetec.diskpanda.model.GooglePurchase
import com.soltetec.diskpanda.model.PurchaseResult
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterActivity
import com.soltetec.diskpanda.view.activity.payment.PaymentRepository

class CoinActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate<ActivityCoinBinding>(ActivityCoinBinding::class.java, this)

    /**
     * Bound to the layout through binding.activity and holds the user's amount as text.
     */
    val coinAmount = ObservableField<String>()

    private val paymentRepository = PaymentRepository.getInstance(MyApplication.instance)

    private lateinit var adapter: BaseAdapter<Coin>

    /**
     * Adapter position of the selected package; it starts at 0 to match the first item that
     * getPackageList marks selected.
     */
    private var lastSelect = 0

    override fun initListener() {
        binding.tvPay.setOnClickListener {
            // Buys the product at lastSelect; a null product_id is passed on as an empty string.
            paymentRepository.launchBillingFlow(
                this,
                adapter.getItem(lastSelect).product_id ?: "",
                false,
                loading = true
            )
        }

        binding.toolBar.ivRight.setOnClickListener {
            startActivity(Intent(this, CoinHistoryActivity::class.java))
        }
    }

    override fun initData() {
        paymentRepository.instantiateAndConnectToPlayBillingService(this)
        //支付成功后，验证字段
        paymentRepository.consumeLivaData.observe(this) { it?.apply { verifyOrder(it) } }

        binding.activity = this
        // Each user-info update rewrites the shown amount, so an amount of 120 is shown as "120".
        UserInfoLiveData.get().observe(this) {
            coinAmount.set(it.amount.toString())
        }

        binding.rvPackage.grid(2).gridDecoration(2, 16, true).setup<Coin>(
            R.layout.adapter_coin_package_item
        ) {
            // Kept in a field because the tvPay click handler and getPackageList both use this
            // adapter; the handler reads it only when tapped.
            adapter = this
            onBind { holder, it ->
                holder.setText(R.id.tvPrice, it.price)
                holder.setText(com.topspeed.febbox.R.id.tvDesc, it.product_name)
                holder.getView<LinearLayout>(com.topspeed.febbox.R.id.linearLayout).isSelected = it.select
            }

            // Clears the old selection, marks the new one and redraws both rows, so one package
            // stays highlighted. For example, moving from row 0 to row 3 redraws rows 3 and 0,
            // then lastSelect becomes 3. Tapping the selected row clears and then sets the same
            // item, so it stays selected.
            itemClick { item, position ->
                getItem(lastSelect).select = false
                item.select = true
                notifyItemChanged(position)
                notifyItemChanged(lastSelect)
                lastSelect = position
            }
        }

        getPackageList()
    }

    override fun loadData() {
        getPackageList()
    }

    private fun verifyOrder(purchase: GooglePurchase) {
        // Sends the purchase token, product id, package name and order id to google_order_verify,
        // with a loading view shown on this activity.
        lifecycleScope.requestApi(PurchaseResult::class.java) {
            setLoadingView(this@CoinActivity)
            setApi(
                HttpRequest.post("google_order_verify")
                    .param("token", purchase.purchaseToken)
                    .param("product_id", purchase.productId)
                    .param("package_name", purchase.packageName)
                    .param("order_id", purchase.orderId)
                    .request()
            )

            onSuccess {
                // Copies the purchase fields onto the server result before handing it to the next
                // screen.
                it.apply {
                    token = purchase.purchaseToken
                    orderId = purchase.orderId
                    packageId = purchase.productId
                    appPackageName = purchase.packageName
                }
                PaymentAfterActivity.start(this@CoinActivity, it)
            }
            onFail {
                logD("")
                ToastUtils.showShort("Pay failed:${it.message}")
            }
        }
    }

    private fun getPackageList() {
        showLoadingPage()
        // Parses the "list" field of the package_list_charge response into Coin items.
        lifecycleScope.requestApiList(Coin::class.java, "list") {
            setApi(
                HttpRequest.post("package_list_charge").request()
            )

            onSuccess {
                hideLoadingPage()
                // Pre-selects the first package so a loaded list starts with a highlighted choice;
                // an empty list selects nothing.
                it.firstOrNull()?.select = true
                adapter.setList(it)
            }

            onFail { showErrorPage() }
        }
    }


    override fun onDestroy() {
        // Closes the billing connection that initData opened before the activity is torn down.
        paymentRepository.endConnection()
        super.onDestroy()
    }

    override fun initView() {
        binding.toolBar.apply {
            tvTitle.text = "My Account"

            // Turns the right toolbar icon into the history button, which initListener wires to
            // open CoinHistoryActivity.
            ivRight.apply {
                visible()
                val padding = dp2Px(5)
                setPadding(padding, padding, padding, padding)
                setImageResource(R.mipmap.ic_sub_history)
            }
        }

    }
}
