/*
 * Holds account-screen state as LiveData: the current plan, the family member count, and traffic
 * figures with a derived speed-limit flag. Each get method posts to its own endpoint through
 * requestApi in viewModelScope. On success it writes the parsed model to its LiveData, and only
 * success handlers are registered. The three calls are independent and finish asynchronously.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.CurrentPlan
import com.soltetec.diskpanda.model.FamilyMemberResponse
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.utils.requestApi

class UserInfoViewModel : BaseObservableViewModel() {

    var currentPlan = MutableLiveData<CurrentPlan>()

    /**
     * Stays at 1 until getFamilyList succeeds.
     */
    var familyCount = MutableLiveData<Int>(1)

    var limitSpeed = MutableLiveData<Boolean>(false)

    val userTraffic = MutableLiveData<TrafficFlow>()

    fun getPlan() {
        viewModelScope.requestApi(CurrentPlan::class.java) {
            api = HttpRequest.post("user_current_plan").request()
            onSuccess {
                currentPlan.value = it
            }
        }
    }

    fun getFamilyList() {
        viewModelScope.requestApi(FamilyMemberResponse::class.java) {
            api = HttpRequest.post("family_user_list").request()
            onSuccess {
                // If the response has no user_list, the safe call sets null here, replacing the
                // default 1.
                familyCount.value = it.user_list?.size
            }
        }
    }

    fun getTraffic() {
        viewModelScope.requestApi(TrafficFlow::class.java) {
            api = HttpRequest.post("user_traffic_query").request()
            onSuccess {
                // True when usage reaches or passes the limit: 1024 used of 1024 MB gives true,
                // and 1023 gives false.
                limitSpeed.value = it.traffic_usage_mb >= it.traffic_limit_mb
                // limitSpeed is set first, so an observer of userTraffic already sees the updated
                // flag.
                userTraffic.value = it
            }
        }
    }
}
