/*
 * Drives a payment screen: it loads the pay page data and the VIP package list together, starts
 * billing flows through PaymentRepository, and sends each purchase the repository publishes on its
 * LiveData to the server for checking. initData must run first, because it stores the
 * LifecycleOwner that getPayInfo binds its stream to and registers the purchase observers.
 * One-time purchases end in paySuccess and reloaded user info. Subscriptions end in
 * purchaseResult, which carries the query result plus the purchase identifiers. onCleared closes
 * the billing connection.
 */
package com.soltetec.diskpanda.view.activity.payment

import android.app.Activity
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.PayVipSuccessLiveData
import com.soltetec.diskpanda.model.GooglePurchase
import com.soltetec.diskpanda.model.PackageListResponse
import com.soltetec.diskpanda.model.PayInfo
import com.soltetec.diskpanda.model.PurchaseResult
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.HashMap

class PaymentViewModel : BaseObservableViewModel() {
    /**
     * UserInfo
     */
    val userInfo = ObservableField<UserInfoModel>()

    /**
     * Derived from userInfo once in initData and not refreshed when userInfo changes later.
     */
    val expiredDate = ObservableField<String>()

    val packageList: MutableLiveData<PackageListResponse> = MutableLiveData()

    /**
     * Hint for a chosen package, set by checkPayHint; it is null when the server text is missing
     * or blank.
     */
    var countTimeHint = ObservableField<String>()
    val payInfoModel: MutableLiveData<PayInfo> = MutableLiveData()

    /**
     * Kept so getPayInfo can tie its Rx stream to the screen lifecycle; null until initData runs.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * PaymentRepository
     */
    private val paymentRepository: PaymentRepository =
        PaymentRepository.getInstance(MyApplication.instance)

    fun initData(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        // PaymentRepository初始化
        this.paymentRepository.instantiateAndConnectToPlayBillingService(this)

        //订阅支付结果liveData回调
        paymentRepository.subLiveData.observe(lifecycleOwner, { purchase: GooglePurchase? ->
            if (purchase != null) {
                // Subscription purchases take the query path here, while consumable ones below go
                // to verifyPayment; null emissions are ignored.
                verifySubPayment(purchase)
            }
        })

        paymentRepository.consumeLivaData.observe(lifecycleOwner, { purchase: GooglePurchase? ->
            if (purchase != null) {
                verifyPayment(purchase)
            }
        })

        userInfo.set(UserDataHelper.getInstance().getUserInfo())

        // expire_time is taken as seconds and multiplied by 1000 to get milliseconds, so
        // 1700000000 becomes 1700000000000; a missing user or expire time falls back to 0.
        expiredDate.set("Expired: ${TimeUtils.formatTime2((userInfo.get()?.expire_time ?: 0L) * 1000)}")
    }

    fun statPay(
        activity: Activity,
        packageId: String,
        sub: Boolean,
        oldSub: String?,
        oldToken: String?
    ) {
        // oldSub and oldToken are passed through unchanged and may be null.
        this.paymentRepository.launchBillingFlow(
            activity,
            packageId,
            sub,
            oldSub,
            oldToken
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the billing connection opened in initData so it does not outlive the ViewModel.
        this.paymentRepository.endConnection()
    }

    fun getPayInfo() {
        val info = HttpRequest.post("pay_page") //获取充值信息
            .asRequest()
            .compose(
                RxUtils.rxTranslate2Bean(PayInfo::class.java)
            )

        val list = HttpRequest.post("package_list_vip_v2").asRequest().compose(
            RxUtils.rxTranslate2Bean(PackageListResponse::class.java)
        )

        // zip emits only after both requests produce a value, so the screen gets both results
        // together, or the error path runs if either request fails.
        val pair = Observable.zip(info, list) { t1, t2 ->
            return@zip Pair(t1, t2)
        }.compose(RxUtils.rxSchedulerHelper()).`as`(
            RxUtils.bindLifecycleOwner(lifecycleOwner)
        )
        // The first lambda is the error handler: it swaps the loading page for the error page and
        // shows the message.
        pair.subscribeTo(
            {
                hideLoadingPage()
                showErrorPage()
                ToastUtils.showShort("Load failed:${it.message}")
            },
            onSubscribe = {
                showLoadingPage()
            },
            onNext = {
                hideLoadingPage()
                payInfoModel.value = it.first
                packageList.value = it.second
            }
        )
    }

    fun checkPayHint(packageId: String) {
        requestApi(viewModelScope, HashMap::class.java) {
            api =
                HttpRequest.post("pay_page_query").param("package_id", packageId)
                    .request()
            onSuccess {
                // The safe cast yields null when "text" is absent or is not a String.
                val text = it["text"] as? String?
                val hint = if (text.isNullOrBlank()) null else text
                countTimeHint.set(hint)
            }
        }
    }

    fun verifyPayment(purchase: GooglePurchase) {
        requestApi(viewModelScope) {
            loadingView = this@PaymentViewModel
            api = HttpRequest.post("google_order_verify")
                .param("token", purchase.purchaseToken)
                .param("product_id", purchase.productId)
                .param("package_name", purchase.packageName)
                .param("order_id", purchase.orderId)
                .request()

            onSuccess {
                // Reloads the stored user info, then signals success app-wide through
                // PayVipSuccessLiveData and to this screen through paySuccess.
                UserDataHelper.getInstance().loadUserInfo()
                PayVipSuccessLiveData.get().value = true
                paySuccess.value = true
                ToastUtils.showShort("Purchased")
            }

            onFail {
                ToastUtils.showShort("Purchased failed:${it.message}")
            }
        }
    }

    /**
     * Shows the loading view and waits one second before querying the server. On success, it fills
     * the result with the purchase's token, order id, product id and package name, marks it
     * auto-renewing and publishes it.
     */
    fun verifySubPayment(purchase: GooglePurchase) {
        viewModelScope.launch {
            showLoadingView()
            delay(1000)
            requestApi(viewModelScope, PurchaseResult::class.java) {
                loadingView = this@PaymentViewModel
                api = HttpRequest.post("google_sub_order_query")
                    .param("token", purchase.purchaseToken)
                    .param("subscription_id", purchase.productId)
                    .param("package_name", purchase.packageName)
                    .param("order_id", purchase.orderId)
                    .request()
                onSuccess {
                    it.token = purchase.purchaseToken
                    it.orderId = purchase.orderId
                    it.packageId = purchase.productId
                    it.appPackageName = purchase.packageName
                    it.autoRenew = true

                    purchaseResult.value = it
                }
                onFail {
                    // Error code -390 makes the repository query acknowledged subscription
                    // purchases again instead of showing a failure toast.
                    if (it.code == -390) {
                        paymentRepository.queryAcknowledgeSubPurchases()
                    } else {
                        ToastUtils.showShort("Purchased failed:${it.message}")
                    }
                }
            }
        }
    }

    /**
     * Set by verifySubPayment after a successful subscription query.
     */
    val purchaseResult: MutableLiveData<PurchaseResult> = MutableLiveData()

    /**
     * Set to true by verifyPayment once the server accepts a one-time purchase.
     */
    val paySuccess:MutableLiveData<Boolean> = MutableLiveData()


}
