/*
 * Turns a PurchaseResult into observable fields for the payment result layout. For an
 * auto-renewing purchase that the server has not yet marked as paid, it polls the server until it
 * is. initData must run first: it fills the fields, picks the status and starts polling when
 * needed. Both the immediate path and the polled path end the same way, posting OpenDrawerEvent,
 * setting status 1 and reloading user info.
 */
package com.soltetec.diskpanda.view.activity.payment

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.event.OpenDrawerEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.PurchaseResult
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PaymentAfterViewModel : BaseObservableViewModel() {
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * 1 means the purchase is settled and 2 means it is still waiting for the server; the value
     * stays 0 until initData runs.
     */
    val status=ObservableInt()

    val autoRenew=ObservableBoolean()
    val packageName=ObservableField<String>()
    val expireTime=ObservableField<String>()
    val amount=ObservableField<String>()
    fun initData(purchaseResult: PurchaseResult,lifecycleOwner:LifecycleOwner){
        this.lifecycleOwner=lifecycleOwner

        packageName.set(purchaseResult.package_name)
        autoRenew.set(purchaseResult.autoRenew)
        amount.set(purchaseResult.money)
        if(purchaseResult.autoRenew) {
            // The expiry value is multiplied by 1000 before formatting, so 5 is passed as 5000;
            // purchases that do not auto-renew never set this field.
            expireTime.set(TimeUtils.formatTime2(purchaseResult.current_plan_expire*1000))
            if(purchaseResult.payed==1){
                EventBus.getDefault().post(OpenDrawerEvent())
                status.set(1)
            }else{
                status.set(2)
                checkPurchaseStatus(purchaseResult)
            }
        }else{
            status.set(1)
        }
        UserDataHelper.getInstance().loadUserInfo()
    }

    /**
     * While the server has not yet had the store's confirmation, asks it again every 3 s; once the
     * purchase is settled the screen shows it as done, as for a settled purchase above.
     */
    private fun checkPurchaseStatus(purchaseResult: PurchaseResult) {
        viewModelScope.launch {
            // Each attempt waits 3 s first. If the server still reports payed as anything other
            // than 1, the success branch calls this method again and launches a new delayed
            // attempt, with no retry limit. Polling stops once the view model's scope is
            // cancelled.
            delay(3000)
            requestApi(viewModelScope, PurchaseResult::class.java) {
                api = HttpRequest.post("google_sub_order_query")
                    .param("token", purchaseResult.token)
                    .param("subscription_id", purchaseResult.packageId)
                    .param("package_name", purchaseResult.appPackageName)
                    .param("order_id", purchaseResult.orderId)
                    .request()
                onSuccess {
                    if (it.payed == 1) {
                        expireTime.set(TimeUtils.formatTime2(it.current_plan_expire * 1000))
                        EventBus.getDefault().post(OpenDrawerEvent())
                        status.set(1)
                        UserDataHelper.getInstance().loadUserInfo()
                    } else {
                        checkPurchaseStatus(purchaseResult)
                    }
                }
            }
        }
    }

}
