/*
 * Loads the user's subscription plan and family member list for a plan screen. initData watches
 * the shared user info to toggle the family section. It then requests the current plan to fill the
 * title, plan name and expiry fields, and starts getFamilyList. getFamilyList labels each member
 * with used space and share of the family quota, puts the current user first, and publishes the
 * list. Loading and error pages wrap the plan request, and the family request shows them only when
 * showLoading is true.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.CurrentPlan
import com.soltetec.diskpanda.model.FamilyMember
import com.soltetec.diskpanda.model.FamilyMemberResponse
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.requestApi
import java.text.DecimalFormat

class SubscribePlanViewModel : BaseObservableViewModel() {

    val userInfo = UserInfoLiveData.get()

    val currentPlan = ObservableField<String?>()

    val expireData = ObservableField<String?>()

    val planNameTitle = ObservableField<String?>()

    val familyList = MutableLiveData<ArrayList<FamilyMember>>()

    val showFamilyMembers = ObservableBoolean()

    fun initData(lifecycleOwner: LifecycleOwner) {
        userInfo.observe(lifecycleOwner) {
            // Any family value other than zero shows the member section.
            showFamilyMembers.set(it.family != 0)
        }

        requestApi(viewModelScope, CurrentPlan::class.java) {
            setApi(HttpRequest.post("user_current_plan").request())
            onStart {
                showLoadingPage()
            }
            onSuccess {
                hideLoadingPage()
                // A family value of 2 shows the family plan under the master's name; any other
                // value shows the user's own plan and expiry.
                if (it.family == 2) {
                    planNameTitle.set("${it.master_username}'s Family Plan")
                    currentPlan.set(it.family_plan_package_name)
                    expireData.set(TimeUtils.formatTime2(it.family_plan_expire * 1000))
                } else {
                    planNameTitle.set("My Plan")
                    currentPlan.set(it.package_name)
                    expireData.set(TimeUtils.formatTime2(it.current_plan_expire * 1000))
                }
            }
            onFail {
                hideLoadingPage()
                showErrorPage()
            }
        }

        // Runs with showLoading false, so a failure here leaves the page as the plan request set
        // it.
        getFamilyList()
    }

    fun getFamilyList(showLoading: Boolean = false) {
        if (showLoading) {
            showLoadingPage()
        }
        requestApi(viewModelScope, FamilyMemberResponse::class.java) {
            setApi(HttpRequest.post("family_user_list").request())
            onSuccess {
                if (showLoading) {
                    hideLoadingPage()
                }
                val list = it.user_list
                list?.forEach {
                    // The percentage is measured against family_quota_total from userInfo as it
                    // stands when the response arrives.
                    it.usedSpace =
                        "${
                            FileUtils.byte2FitMemorySize(it.quota_used)
                        } Used · ${calPercent(it.quota_used, userInfo.value?.family_quota_total ?: 0)}"
                }
                // The current user's own entry goes first
                list?.sortBy { member ->
                    member.uid != userInfo.value?.uid_org
                }
                // A null user_list publishes an empty list rather than null.
                familyList.value = it.user_list ?: arrayListOf()
            }
            onFail {
                if (showLoading) {
                    showErrorPage()
                }
            }
        }
    }

    /**
     * Always formats with exactly two decimals and a percent sign; for example, 1 of 3 gives
     * 33.33%.
     */
    internal fun calPercent(progress: Long, total: Long): String {
        val df = DecimalFormat()
        df.maximumFractionDigits = 2
        df.minimumFractionDigits = 2
        return df.format(progress.toDouble() * 100.0 / total.toDouble()) + "%"
    }
}
