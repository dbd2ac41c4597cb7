/*
 * Posts to the "user_traffic_query" endpoint, decodes the reply into TrafficFlow and publishes it
 * through trafficFlow. Call init before getTrafficFlow_2, because the chain binds to the stored
 * lifecycle owner.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils

class MainFragmentViewModel : BaseObservableViewModel() {
    val trafficFlow = MutableLiveData<TrafficFlow>()
    private lateinit var lifecycleOwner: LifecycleOwner

    fun init(lifecycleOwner: LifecycleOwner) {
        this@MainFragmentViewModel.lifecycleOwner = lifecycleOwner
    }

    fun getTrafficFlow_2() {
        // Decoding runs before the scheduler helper, and the subscription is bound to the
        // lifecycle owner.
        HttpRequest.post("user_traffic_query").asRequest()
            .compose(RxUtils.rxTranslate2Bean(TrafficFlow::class.java))
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo {
                trafficFlow.value = it
            }
    }
}
