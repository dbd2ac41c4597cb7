/*
 * Shows the user's high-speed traffic quota by posting to user_traffic_query and filling the
 * usage, reset time and description views from the TrafficFlow result. A no-limit or limited image
 * is chosen by comparing megabytes used against the megabyte limit. Data is fetched in initData,
 * again whenever PayVipSuccessLiveData emits, and in loadData. The upgrade button hands payment to
 * CommonUtils.startPay.
 */
package com.soltetec.diskpanda.view.activity.payment

import android.text.Html
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityTrafficFlowBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.PayVipSuccessLiveData
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.ToastUtils

class TrafficFlowActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityTrafficFlowBinding::class.java, this)

    override fun initListener() {
        binding.tvUpgrade.setOnClickListener {
            CommonUtils.startPay(this, supportFragmentManager)
        }
    }

    override fun initData() {
        getTrafficData()
        // Refetches after each emission, so the quota shown reflects a completed purchase without
        // reopening the screen.
        PayVipSuccessLiveData.get().observeInActivity(this) {
            getTrafficData()
        }
    }

    override fun initView() {
        binding.titleBar.tvTitle.text = "High Speed Flow"
    }

    override fun loadData() {
        getTrafficData()
    }

    private fun getTrafficData() {
        requestApi(
            scope = lifecycleScope,
            resultClass = TrafficFlow::class.java
        ) {
            setApi(HttpRequest.post("user_traffic_query").request())
            // The loading page is hidden only in onSuccess; onFail replaces it with the error page
            // instead.
            onStart { showLoadingPage() }
            onSuccess {
                hideLoadingPage()
                // The comparison is strict, so usage 500 with limit 1000 loads ivNoLimit, while
                // usage 1000 with limit 1000 counts as limited and loads ivLimit.
                if (it.traffic_usage_mb < it.traffic_limit_mb) {
                    //不限速
                    GlideUtils.load(
                        this@TrafficFlowActivity,
                        R.mipmap.ic_no_limit_speed,
                        binding.ivNoLimit
                    )
                } else {
                    //100% 限速了
                    GlideUtils.load(
                        this@TrafficFlowActivity,
                        R.mipmap.ic_100_speed_limit,
                        binding.ivLimit
                    )
                }
                binding.tvUsage.text = it.traffic_usage + " / " + it.traffic_limit
                binding.tvReset.text = it.reset_at
                binding.tvVipDesc.text = it.bottom_desc
                val sb = StringBuilder()
                // A null desc leaves the builder empty, and the text view gets an empty string;
                // otherwise each entry is followed by two HTML line breaks.
                it.desc?.forEach { text ->
                    sb.append(text)
                    sb.append("<br><br>")
                }
                binding.tvDesc.text = Html.fromHtml(sb.toString())

            }
            onFail {
                showErrorPage()
                ToastUtils.showShort("Load failed:${it.message}")
            }
        }
    }

}
