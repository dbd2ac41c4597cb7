/*
 * Shows the purchase and subscription history in a paged list. The activity only places one
 * SubscribeHistoryListFragment into flContainer; the fragment's overrides give BaseListFragment
 * the "order_list" request with page and pagelimit, the classes to parse, the row layout and the
 * row binding. Each response's two lists are merged into one list of rows, each row tagged as a
 * renewal or an order, and rows are grouped under sticky date headers.
 */
package com.soltetec.diskpanda.view.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.ActivitySubscribeHistoryBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.PurchaseHistory
import com.soltetec.diskpanda.model.SubscribeHistoryResponse
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import io.reactivex.Observable

class SubscribeHistoryActivity : BaseBindingActivity() {
    override fun initView() {
        binding.toolbar.tvTitle.text = "History"
    }

    override fun initListener() {

    }

    override fun initData() {
        // Adds the fragment only when the container is empty, so a recreated activity whose
        // fragment was restored does not get a second copy.
        if (supportFragmentManager.findFragmentById(com.topspeed.febbox.R.id.flContainer) == null) FragmentUtils.add(
            supportFragmentManager,
            SubscribeHistoryListFragment(),
            com.topspeed.febbox.R.id.flContainer
        )
    }

    private val binding : ActivitySubscribeHistoryBinding by ActivityDataBindingDelegate(ActivitySubscribeHistoryBinding::class.java, this)

    class SubscribeHistoryListFragment : BaseListFragment<PurchaseHistory, SubscribeHistoryResponse>() {
        // mCurrentPage and mPageSize are the paging state held by BaseListFragment.
        override fun getServiceData(): Observable<String> {
            return HttpRequest.post("order_list")
                .param("page", mCurrentPage)
                .param("pagelimit", mPageSize)
                .asRequest()
        }

        override fun initRecyclerView(recyclerView: RecyclerView) {
            val groupBackground: Int
            val groupTextColor: Int
            // Header colours follow night mode so the sticky headers match the theme.
            if (SettingManager.isNightMode()) {
                groupBackground = Color.parseColor("#1C1E24")
                groupTextColor = Color.parseColor("#4C505C")
            } else {
                groupBackground = Color.parseColor("#FFF3F4F4")
                groupTextColor = Color.parseColor("#999999")
            }
            val decoration = StickyDecoration.Builder
                .init {
                    // Header text per adapter position: add_time is in seconds, times 1000 gives
                    // milliseconds, e.g. 1700000000 becomes 1700000000000; positions with no item
                    // give null.
                    mAdapter.getItemOrNull(it)?.let { it1 -> TimeUtils.formatRecentFileTime(it1.add_time * 1000) }
                }
                .setGroupBackground(groupBackground)
                .setGroupTextColor(groupTextColor)
                .setGroupTextSize(dp2Px(13))
                .setDivideHeight(0)
                .setGroupHeight(dp2Px(28))
                .setTextSideMargin(dp2Px(10))
                .build()
            recyclerView.addItemDecoration(decoration)
        }

        // Orders come first with renew false, then store renewals with renew true; a null list
        // adds nothing, so 3 orders and 2 renewals give 5 rows, renewals last.
        override fun getData(model: SubscribeHistoryResponse): MutableList<PurchaseHistory> {
            val data = mutableListOf<PurchaseHistory>()
            // The renew flag is written onto the response objects themselves before they are
            // copied into the result.
            model.order_list?.forEach {
                it.renew = false
            }
            model.google_renew_list?.forEach {
                it.renew = true
            }
            data.addAll(model.order_list?: mutableListOf())
            data.addAll(model.google_renew_list?: mutableListOf())
            return data
        }

        override fun getBundle(arguments: Bundle) {
            // Classes BaseListFragment is given for parsing the row items and the page response.
            mClass = PurchaseHistory::class.java
            mPageClass = SubscribeHistoryResponse::class.java
        }

        override fun initHolder(helper: BaseViewHolder, item: PurchaseHistory) {
            val ivAuto = helper.getView<ImageView>(R.id.ivAuto)
            val tvTitle = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTitle)
            val tvTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTime)
            val tvTime2 = helper.getView<TextView>(R.id.tvTime2)
            tvTitle.text = item.package_name
            // Only vip == 1 rows get the premium tag and expiry text; any other value is shown as
            // a coin recharge.
            if (item.vip == 1) {
                GlideUtils.load(context, R.mipmap.ic_premium_tag, helper.getView(R.id.ivTag))
                if (item.renew) {
                    // The auto-renew icon appears only for renewals whose is_sub_org is not 1.
                    if (item.is_sub_org == 1) {
                        gone(ivAuto)
                    } else {
                        visible(ivAuto)
                    }

                    // Expiry and purchase dates are in seconds and are multiplied by 1000 before
                    // formatting.
                    tvTime.text = "Renew ${TimeUtils.formatTime4(item.expires_date * 1000)}"
                    tvTime2.text = "${TimeUtils.formatTime4(item.purchase_date * 1000)} with ${item.platform}"
                } else {
                    gone(ivAuto)
                    tvTime.text = "Expired ${TimeUtils.formatTime4(item.expires_date * 1000)}"
                    tvTime2.text = "${TimeUtils.formatTime4(item.purchase_date * 1000)} with ${item.platform}"
                }
            } else {
                GlideUtils.load(context, R.mipmap.ic_coin,helper.getView(R.id.ivTag))
                tvTime.text = "Recharge ${item.package_name}"
                tvTime2.text = "${TimeUtils.formatTime4(item.purchase_date * 1000)} with ${item.platform}"
                // Every branch sets ivAuto's visibility, because recycled holders would otherwise
                // keep the icon from an earlier row.
                gone(ivAuto)
            }
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_purchase_history
        }
    }
}
