/*
 * Wraps one Play Billing client that connects, starts purchase flows and turns finished purchases
 * into GooglePurchase values posted to two LiveData fields. Callers must run
 * instantiateAndConnectToPlayBillingService first, because it builds the client with this object
 * as both purchase and connection listener, and every other method that touches the client needs
 * it. Results arrive through onPurchasesUpdated or the queries run after setup, then pass to
 * processPurchases. That method consumes one-time items and reports them on consumeLivaData, while
 * subscriptions go straight to subLiveData. The optional LoadView is shown around consume,
 * acknowledge and, on request, product lookups.
 */
package com.soltetec.diskpanda.view.activity.payment

import android.app.Activity
import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.model.GooglePurchase
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so the only shown way to get an instance is getInstance, and it
 * holds the Application rather than an Activity.
 */
class PaymentRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {


    companion object {

        @Volatile private var instance: PaymentRepository? = null
        private const val LOG_TAG = "PaymentRepository"

        /**
         * Double-checked locking: the unsynchronized read is fast once the instance is set, and
         * the second check inside the lock stops two threads from each building one. Later calls
         * ignore their application argument.
         */
        fun getInstance(application: Application) = instance ?: synchronized(this) {
            instance ?: PaymentRepository(application).also { instance = it }
        }
    }

    /**
     * Holds the pending delayed-processing subscription so that a newer purchase callback can
     * cancel it before it fires.
     */
    private var lastDisposable: Disposable? = null

    private lateinit var playStoreBillingClient: BillingClient

    private var loadView: LoadView? = null

    /**
     * A product counts as a subscription when its id contains the marker, so
     * "vip_auto_renew_month" is a subscription and "coins_100" is consumable.
     */
    private fun isSub(packageId: String): Boolean {
        return packageId.contains("auto_renew")
    }

    val consumeLivaData = MutableLiveData<GooglePurchase>()

    val subLiveData = MutableLiveData<GooglePurchase>()

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase's first SKU picks the branch. A null or empty list gives
                // "", which takes the consumable branch and then does nothing.
                val packageID = purchases?.getOrNull(0)?.skus?.first() ?: ""
                if (isSub(packageID)) {
                    Log.d(LOG_TAG, "onPurchasesUpdated OK " + (purchases?.size ?: 0))
                    purchases?.let { processPurchases(it) }
                }
                else {
                    // 延迟处理，新的回调会取消上一次尚未执行的处理
                    purchases?.forEach { handleProcessDelay(it) }
                }
            }
            // The Play store reports the item is still owned, which means it was never consumed,
            // so reloading one-time purchases lets processPurchases consume it.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                ToastUtils.showShort("Purchase canceled")
            }
        }
    }

    /**
     * Each call disposes the previous pending one, so when several purchases arrive within 300 ms
     * only the last survives. For example, a list of two purchases in one callback leaves only the
     * second to be processed.
     */
    private fun handleProcessDelay(purchase: Purchase) {
        lastDisposable?.dispose()
        Observable.just(purchase)
            .delay(300, TimeUnit.MILLISECONDS)
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo(onSubscribe = {
                lastDisposable = it
            }, onNext = {
                Log.d(LOG_TAG, "onPurchasesUpdated OK " + purchase)
                processPurchases(arrayListOf(purchase))
            })
    }

    /**
     * Pending or unspecified purchases are skipped, and only the PURCHASED state is acted on.
     */
    internal fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val packageID = purchase.skus.first() ?: ""
                if (!isSub(packageID)) handleConsumablePurchasesAsync(purchase)
                else subLiveData.value = JSONObject.parseObject(purchase.originalJson, GooglePurchase::class.java)
            }
        }
    }

    /**
     * Acknowledged subscriptions are left alone. A failure is only logged, and the loading view is
     * hidden either way.
     */
    private fun handleSubAcknowledgeAsync(purchase: Purchase) {
        if (!purchase.isAcknowledged) {
            loadView?.showLoadingView()
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), AcknowledgePurchaseResponseListener {
                if (it.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.w(LOG_TAG, it.debugMessage)
                }
                loadView?.hideLoadingView()
            })
        }
    }

    /**
     * Consuming the purchase lets it be bought again. The LiveData gets the purchase's JSON only
     * after the consume succeeds, and a failure shows its code to the user.
     */
    private fun handleConsumablePurchasesAsync(purchase: Purchase) {
        Log.d(LOG_TAG, "Consume purchase:" + purchase.orderId)
        loadView?.showLoadingView()
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        playStoreBillingClient.consumeAsync(consumeParams) { result, _ ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                consumeLivaData.value = JSONObject.parseObject(purchase.originalJson, GooglePurchase::class.java)
            }
            else {
                Log.w(LOG_TAG, result.debugMessage)
                ToastUtils.showShort("Pay failed,consume failed${result.responseCode}:${result.debugMessage}")
            }
            loadView?.hideLoadingView()
        }
    }

    /**
     * Reads the client's cached one-time purchases right away, with no callback, and sends any
     * found through the normal processing path.
     */
    private fun queryPurchasesAsync() {
        val purchasesResult = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        purchasesResult.purchasesList?.let { processPurchases(it) }
    }

    /**
     * Subscriptions found here are acknowledged only and are not published to subLiveData.
     */
    fun queryAcknowledgeSubPurchases() {
        val purchasesResult = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        purchasesResult.purchasesList?.forEach { handleSubAcknowledgeAsync(it) }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(LOG_TAG, "onBillingSetupFinished successfully")
                // After each successful connect, leftover one-time purchases are consumed and
                // unacknowledged subscriptions are acknowledged.
                queryPurchasesAsync()
                queryAcknowledgeSubPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                ToastUtils.showShort(billingResult.debugMessage)
            }
            else -> {
                Log.d(LOG_TAG, billingResult.debugMessage)
                ToastUtils.showShort("Start pay failed:${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Reconnects at once whenever the service drops. The connect call is skipped if the client
     * already reports ready.
     */
    override fun onBillingServiceDisconnected() {
        connectToPlayBillingService()
    }

    /**
     * The product is looked up first because the flow needs its details. If loading is true, the
     * view is hidden at the end of the callback on every path.
     */
    fun launchBillingFlow(activity: Activity, packageId: String, sub: Boolean, oldSub: String? = null, oldToken: String? = null, loading: Boolean = false) {
        if (loading) loadView?.showLoadingView()
        val skuDetailsParams = SkuDetailsParams.newBuilder()
        skuDetailsParams
            .setSkusList(arrayListOf(packageId))
            .setType(if (sub) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP)
            .build()
        playStoreBillingClient.querySkuDetailsAsync(skuDetailsParams.build()) { billingResult, skuDetailsList ->
            when(billingResult.responseCode) {
                // This only starts a reconnect; the flow is not retried, so the user has to start
                // it again.
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    connectToPlayBillingService()
                }
                BillingClient.BillingResponseCode.OK -> {
                    val skuDetails = skuDetailsList?.firstOrNull()
                    if (skuDetails != null) {
                        // 账户标识格式：用户数字ID|套餐ID|秒级时间戳
                        val obfuscatedProfileId = "${UserDataHelper.getInstance().getOriUid().toLong() }|${packageId}|${System.currentTimeMillis() / 1000}"
                        // When oldSub is given, the flow becomes a subscription change using
                        // oldToken, with "" when null, and the account id is not attached.
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).apply {
                            if (oldSub.isNullOrBlank()) {
                                setObfuscatedAccountId(obfuscatedProfileId)
                            }
                            else {
                                this.setSubscriptionUpdateParams(
                                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                        .setOldSkuPurchaseToken(oldToken?:"")
                                        .build()
                                )
                            }
                        }.build().also { flowParams ->
                            val responseCode = playStoreBillingClient.launchBillingFlow(activity, flowParams).responseCode
                            // A non-OK code here means the purchase screen never opened. Results
                            // of an opened screen come back through onPurchasesUpdated instead.
                            if (responseCode != BillingClient.BillingResponseCode.OK) {
                                ToastUtils.showShort("Start pay failed:${responseCode}")
                            }
                        }
                    } else {
                        ToastUtils.showShort("Pay failed:there is no this package")
                    }
                }
                else -> {
                    ToastUtils.showShort("Pay failed:${billingResult.responseCode} ${billingResult.debugMessage}")
                }
            }
            if (loading) loadView?.hideLoadingView()
        }
    }

    /**
     * Clears both LiveData fields so observers do not get a stale purchase again after the
     * connection ends.
     */
    fun endConnection() {
        playStoreBillingClient.endConnection()
        consumeLivaData.value = null
        subLiveData.value = null
    }

    /**
     * Returns true only when a new connection attempt was started, with the outcome delivered to
     * onBillingSetupFinished.
     */
    private fun connectToPlayBillingService(): Boolean {
        Log.d(LOG_TAG, "connectToPlayBillingService")
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Every call replaces the client and the loading view, so it needs to run before
     * launchBillingFlow or the queries can touch the lateinit client.
     */
    fun instantiateAndConnectToPlayBillingService(loadView: LoadView? = null) {
        this.loadView = loadView
        playStoreBillingClient =
            BillingClient.newBuilder(application.applicationContext)
                .enablePendingPurchases()
                .setListener(this).build()
        connectToPlayBillingService()
    }
}
