/*
 * Shows the user's storage plan. getPlan posts to user_current_plan, stores the returned
 * CurrentPlan in currentPlan, and lays out the views according to whether UserDataHelper reports
 * VIP and the plan's family value. The click handlers read currentPlan, so the unsubscribe action
 * always uses the plan from the last successful load. Loading starts from both loadData and
 * initData, and runs again one second after each PayVipSuccessLiveData event.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityMyPlanBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.PayVipSuccessLiveData
import com.soltetec.diskpanda.model.CurrentPlan
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.payment.SpacePaymentActivity
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class MyPlanActivity : BaseBindingActivity() {

    private val binding: ActivityMyPlanBinding by ActivityDataBindingDelegate(ActivityMyPlanBinding::class.java, this)

    /**
     * Stays null until the first request succeeds; a later failed request leaves the previous
     * value in place.
     */
    private var currentPlan: CurrentPlan? = null

    override fun initListener() {
        binding.tvRenew.setOnClickListener {
            CommonUtils.startPay(this, supportFragmentManager)
        }
        binding.titleBar.llRight.setOnClickListener {
            startActivity(Intent(this, SubscribeHistoryActivity::class.java))
        }
        binding.tvUnsubscribe.setOnClickListener {
            // A null currentPlan also fails this check, so tapping before the plan has loaded
            // shows the toast instead of opening the store.
            if (currentPlan?.type != "google") {
                ToastUtils.showShort("You're not subscribing the plan in google play")
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                // startActivity throws when no app can handle the ACTION_VIEW intent; catching it
                // turns that case into a toast rather than a crash.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showShort("Can't open google play store.")
                }
            }
        }
        binding.tvMore.setOnClickListener {
            CommonUtils.startBrowser(this, "https://www.storage-service.example/Terms_of_Service")
        }
        binding.tvManageFamily.setOnClickListener {
            startActivity(Intent(this, SpacePaymentActivity::class.java))
        }
    }

    override fun loadData() {
        super.loadData()
        getPlan()
    }

    private fun getPlan() {
        requestApi<CurrentPlan>(lifecycleScope) {
            setApi(HttpRequest.post("user_current_plan").request())
            onStart {
                showLoadingPage()
            }
            onSuccess {
                hideLoadingPage()
                currentPlan = it

                // The family-management link is only ever made visible here, never hidden, so once
                // shown it stays for the life of the activity.
                if (it.family > 0) {
                    binding.tvManageFamily.visible()
                }

                // Non-VIP users see the Free plan with renew enabled and the subscription,
                // auto-renew and expiry rows hidden, whatever the plan fields contain.
                if (!UserDataHelper.getInstance().isVip()) {
                    binding.clSubscribe.gone()
                    binding.llAutoRenew.gone()
                    binding.tvPlanName.text = "Current Plan"
                    binding.tvCurrPlan.text = "Free"
                    binding.llExpired.gone()
                    binding.tvRenew.alpha = 1f
                    binding.tvRenew.isEnabled = true
                } else {
                    binding.llExpired.visible()
                    binding.tvPlanName.text = "Current Plan"
                    // With family 2 the renew button is dimmed to half opacity and disabled, and
                    // the name and expiry come from the master user's family plan; any other
                    // family value shows the user's own package and expiry.
                    if (it.family == 2) {
                        binding.tvRenew.alpha = 0.5f
                        binding.tvRenew.isEnabled = false
                        binding.tvCurrPlan.text = "${it.master_username}'s ${it.family_plan_package_name}"
                        binding.tvExpired.text =
                            TimeUtils.formatTime(it.family_plan_expire * 1000, "MMM/dd/yyyy")
                                .toString()
                    } else {
                        binding.tvRenew.alpha = 1f
                        binding.tvRenew.isEnabled = true
                        binding.tvCurrPlan.text = it.package_name
                        binding.tvExpired.text =
                            TimeUtils.formatTime(it.current_plan_expire * 1000, "MMM/dd/yyyy").toString()
                    }

                    // Timestamps are multiplied by 1000 before formatting, so an auto_renew of
                    // 1700000000 is passed as 1700000000000 with the pattern MMM/dd/yyyy.
                    binding.tvAutoRenew.text =
                        TimeUtils.formatTime(it.auto_renew * 1000, "MMM/dd/yyyy").toString()
                    // Without renew_info the purchase date falls back to 0 before scaling, so the
                    // line still renders, followed by the plan type.
                    binding.tvSubscribeAt.text = "${
                        TimeUtils.formatTime(
                            (it.renew_info?.purchase_date ?: 0L) * 1000,
                            "MMM/dd/yyyy"
                        )
                    } · ${it.type}"
                    // A null renew_info makes this comparison false, which hides the unsubscribe
                    // button.
                    if (it.renew_info?.auto_renew_status == 1) {
                        binding.tvUnsubscribe.visible()
                    } else {
                        binding.tvUnsubscribe.gone()
                    }
                    // Only family values 0 and 2 set the subscription rows here; family 1, for
                    // example, leaves clSubscribe and llAutoRenew as the layout or an earlier load
                    // left them.
                    if (it.family == 0) {
                        if (it.auto_renew == 0.toLong()) {
                            binding.clSubscribe.gone()
                            binding.llAutoRenew.gone()
                        } else {
                            binding.clSubscribe.visible()
                            binding.llAutoRenew.visible()
                        }
                    } else if (it.family == 2) {
                        if (it.renew_info != null) {
                            binding.clSubscribe.visible()
                            binding.llAutoRenew.visible()
                        } else {
                            binding.clSubscribe.gone()
                            binding.llAutoRenew.gone()
                        }
                    }
                }
            }
            // On failure the previous currentPlan and view contents are kept; only the error page
            // is added on top.
            onFail {
                hideLoadingPage()
                showErrorPage()
            }
        }
    }

    override fun initData() {
        getPlan()

        // Reload the plan a second after a successful payment
        PayVipSuccessLiveData.get().observeInActivity(this) {
            // Each payment event starts its own one-second timer, so two events in quick
            // succession trigger two reloads.
            Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxUtils.rxSchedulerHelper())
                .subscribeTo(onNext = {
                    getPlan()
                })
        }
    }

    override fun initView() {
        binding.titleBar.tvTitle.text = "My Plan"
        binding.titleBar.ivRight.visible()
        binding.titleBar.ivRight.setImageResource(R.mipmap.ic_sub_history)
        val padding = dp2Px(5)
        // The same converted value is applied to all four sides of the history icon, so it keeps
        // the same inset all round.
        binding.titleBar.ivRight.setPadding(padding, padding, padding, padding)

        binding.tvDesc.text =
            "Subscription Channels\nOur products may allow subscriptions to be made across different channels and if you need to manage a subscription you must use the original channel. You cannot manage subscriptions across different channels.\nOnly one subscription can be active per user at a time and if you need to change it, you will need to cancel the original subscription first.\n\nFamily plans\nOnly the owner of the family plan can manage the renewal of the subscription plan or add storage space to the family. If you need to change it, you need to withdraw the member from the family they are in, the original owner withdraws the family plan and then rejoin the new family."
    }
}
