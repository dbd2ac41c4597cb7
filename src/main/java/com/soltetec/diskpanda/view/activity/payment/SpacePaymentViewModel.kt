/*
 * Turns the shared user info into the text, icons and progress values of a storage and plan
 * screen, and loads the family member list for family accounts. initData must be called with a
 * lifecycle owner first: each user info emission re-runs initUserInfo and, when the account is in
 * a family, triggers getFamilyList. That request posts to "family_user_list", labels each member's
 * usage as a share of family_quota_total through calPercent, puts the plan owner first, appends
 * email-only entries and publishes the result to familyList.
 */
package com.soltetec.diskpanda.view.activity.payment

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.FamilyMember
import com.soltetec.diskpanda.model.FamilyMemberResponse
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.requestApi
import java.text.DecimalFormat
import java.util.ArrayList

class SpacePaymentViewModel : BaseObservableViewModel() {
    val userInfo = UserInfoLiveData.get()

    val expiredDate = ObservableField<String>()
    val vipStatus = ObservableField<Int>()
    val userSpace = ObservableField<String>()
    val spaceProgress = ObservableInt()
    val spaceProgressMax = ObservableInt()
    val userOriginSpace = ObservableField<String>()
    val userOriginSpaceExpired = ObservableField<String>()
    val extraSpace = ObservableField<String>()
    val extraPackageNum = ObservableField<String>()
    val hasExtraSpace = ObservableBoolean()
    val familyList = MutableLiveData<ArrayList<FamilyMember>>()
    val extraSpaceList = MutableLiveData<ArrayList<UserInfoModel.ExtraSpace>>()
    val usageDesc = ObservableField<String>()

    fun initData(lifecycleOwner: LifecycleOwner) {
        userInfo.observe(lifecycleOwner) {
            initUserInfo(it)
            // Any non-zero family value loads the list. A value of 2 titles the plan with
            // master_username, and any other non-zero value uses the user's own username.
            if (it.family != 0) {
                getFamilyList(true)
                usageDesc.set(if (it.family == 2) it.master_username + "'s Family Plan" else it.username + "'s Family Plan")
            } else {
                usageDesc.set("Usage")
            }
        }
    }

    /**
     * When showLoading is true, the loading page is hidden again on both success and failure.
     */
    fun getFamilyList(showLoading: Boolean = false) {
        if (showLoading) {
            showLoadingPage()
        }
        requestApi<FamilyMemberResponse>(viewModelScope) {
            api = HttpRequest.post("family_user_list").request()

            onSuccess { model ->
                if (showLoading) {
                    hideLoadingPage()
                }
                model.user_list?.forEach {
                    // The percentage is taken against the family total quota rather than the
                    // member's own quota, and a missing user info gives a total of 0.
                    it.usedSpace =
                        FileUtils.byte2FitMemorySize(it.quota_used) + " Used · " + calPercent(
                            it.quota_used,
                            userInfo.value?.family_quota_total ?: 0
                        )
                }

                // The member matching the plan owner's uid goes first
                if ((model.user_list?.size ?: 0) > 1) {
                    // sortBy is stable and false sorts before true, so the member whose uid equals
                    // uid_org moves to the front while the others keep the server's order.
                    model.user_list?.sortBy { !(it.uid == userInfo.value?.uid_org) }
                }

                // Email entries are added after sorting, so they always stay at the end. Their
                // status of -1 sets them apart from listed users.
                model.email_list?.forEach {
                    model.user_list?.add(FamilyMember(email = it.email, status = -1))
                }
                familyList.value = model.user_list ?: arrayListOf()
            }

            onFail {
                if (showLoading) {
                    hideLoadingPage()
                }
                // On failure the previous list is kept, or an empty one is used if there was none,
                // and it is re-posted so observers still receive a value.
                familyList.value = familyList.value ?: arrayListOf()
            }
        }
    }

    private fun initUserInfo(userInfoModel: UserInfoModel) {
        userSpace.set(
            String.format(
                "%s used of %s",
                FileUtils.byte2FitMemorySize(userInfoModel.quota_used),
                FileUtils.byte2FitMemorySize(CommonUtils.getUserSpace())
            )
        )

        // Both values are in MiB, so they fit the int progress fields. For example, 3221225472
        // used bytes gives 3072.
        spaceProgress.set((userInfoModel.quota_used / 1048576).toInt())
        spaceProgressMax.set((CommonUtils.getUserSpace() / 1048576).toInt())

        if (userInfoModel.is_vip == 1) {
            expiredDate.set("Expired: " + TimeUtils.formatTime2(userInfoModel.expire_time * 1000))
            vipStatus.set(
                if (userInfoModel.family == 1) R.mipmap.ic_package_family else R.mipmap.ic_package_vip
            )
            userOriginSpace.set(
                FileUtils.byte2FitMemorySize(userInfoModel.quota_vip).toString()
            )
            userOriginSpaceExpired.set(
                "Expired: " + TimeUtils.formatTime2(
                    userInfoModel.expire_time * 1000
                )
            )
        } else {
            vipStatus.set(R.mipmap.ic_package_free)
            expiredDate.set("Free")
            userOriginSpace.set(
                FileUtils.byte2FitMemorySize(CommonUtils.getUserSpace())
                    .toString()
            )
            userOriginSpaceExpired.set("Permanent")
        }

        // Extra quota is summed over every package. The label is singular only for exactly one
        // package, for example "1 Package" versus "3 Packages".
        if (userInfoModel.quota_extra_list.isNotEmpty()) {
            hasExtraSpace.set(true)

            var sumExtraSpace = 0L
            userInfoModel.quota_extra_list.forEach {
                sumExtraSpace += it.quota
            }

            extraSpace.set(
                FileUtils.byte2FitMemorySize(sumExtraSpace, 0).toString()
            )

            if (userInfoModel.quota_extra_list.size == 1) {
                extraPackageNum.set(userInfoModel.quota_extra_list.size.toString() + " Package")
            } else {
                extraPackageNum.set(userInfoModel.quota_extra_list.size.toString() + " Packages")
            }
        } else {
            hasExtraSpace.set(false)
        }

        // A new list is always published, including an empty one, so the extra space list clears
        // when no packages remain.
        extraSpaceList.value = ArrayList(userInfoModel.quota_extra_list)
    }

    /**
     * Formats progress / total * 100 with exactly two decimals. For example, 512 of 2048 gives
     * 25.00%.
     */
    fun calPercent(progress: Long, total: Long): String {
        val decimalFormat = DecimalFormat()
        // 设置保留几位
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.minimumFractionDigits = 2
        val p3 = progress.toDouble() * 100 / total.toDouble()
        return decimalFormat.format(p3) + "%"
    }
}
