/*
 * Shows a paged history of coin amount records requested from the user_amount_log endpoint. The
 * activity only sets its toolbar title and adds a CoinHistoryListFragment to its container. The
 * fragment plugs into BaseListFragment hooks: it builds each page request, names the item and page
 * classes, pulls the item list out of each page and binds each CoinHistory row. Rows sit under
 * sticky group headers labelled from each record's dateline, with header and amount colours picked
 * by the night-mode setting.
 */
package com.soltetec.diskpanda.view.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.ActivitySubscribeHistoryBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.CoinHistory
import com.soltetec.diskpanda.model.CoinHistoryResponse
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import io.reactivex.Observable

class CoinHistoryActivity : BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate<ActivitySubscribeHistoryBinding>(this)

    class CoinHistoryListFragment : BaseListFragment<CoinHistory, CoinHistoryResponse>() {
        companion object {
            /**
             * The flag stored here is what isOpenLoadMore reads back.
             */
            fun newInstance(needLoadMore: Boolean) = CoinHistoryListFragment().apply {
                arguments = bundleOf(
                    "needLoadMore" to needLoadMore
                )
            }
        }

        override fun getServiceData(): Observable<String> {
            // mCurrentPage is kept by the base class, and each request asks for a fixed 15
            // records.
            return HttpRequest.post("user_amount_log")
                .param("page", mCurrentPage)
                .param("pagelimit", 15)
                .asRequest()
        }

        // Load-more is on when there are no arguments or no flag, as with the plain constructor
        // used in initData.
        override fun isOpenLoadMore() = arguments?.getBoolean("needLoadMore", true) ?: true

        override fun getBundle(arguments: Bundle?) {
            mClass = CoinHistory::class.java
            mPageClass = CoinHistoryResponse::class.java
        }

        override fun getData(model: CoinHistoryResponse): MutableList<CoinHistory> {
            // A page whose list is null yields an empty list, so it adds no rows instead of
            // failing.
            return model.list ?: arrayListOf()
        }

        override fun initRecyclerView(recyclerView: RecyclerView) {
            val back: Int
            val groupTextColor: Int
            // Night mode is read once here, and the colours are passed into the decoration, so a
            // later switch does not recolour existing headers.
            if (SettingManager.isNightMode()) {
                back = Color.parseColor("#1C1E24")
                groupTextColor = Color.parseColor("#4C505C")
            } else {
                back = Color.parseColor("#FFF3F4F4")
                groupTextColor = Color.parseColor("#999999")
            }
            recyclerView.addItemDecoration(
                StickyDecoration.Builder
                    .init {
                        // The header label is found by adapter position. A position with no item
                        // gets a null label. Both this label and the row time scale dateline by
                        // 1000 before formatting.
                        mAdapter.getItemOrNull(it)?.dateline?.let {
                            TimeUtils.formatRecentFileTime(it * 1000)
                        }
                    }
                    .setGroupBackground(back)
                    .setGroupTextColor(groupTextColor)
                    .setGroupTextSize(13.dp2Px())
                    .setDivideHeight(0)
                    .setGroupHeight(28.dp2Px())
                    .setTextSideMargin(10.dp2Px())
                    .build()
            )
        }

        override fun initHolder(helper: BaseViewHolder, item: CoinHistory) {
            helper.getView<TextView>(R.id.tvAmount).apply {
                // Zero counts as non-negative and follows the night-mode text colour.
                if (item.amount < 0) {
                    setTextColor(Color.parseColor("#FF6DD400"))
                } else {
                    if (SettingManager.isNightMode()) {
                        setTextColor(R.color.main_text_color.colorInt())
                    } else {
                        setTextColor(R.color.main_text_color_white.colorInt())
                    }
                }
                text = item.amount.toString()
            }
            helper.setText(com.topspeed.febbox.R.id.tvTitle, item.remark_en)
            helper.setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatHm(item.dateline * 1000))
            // after_amount is shown with a Left suffix, and item.amount is shown above as the
            // signed change.
            helper.setText(R.id.tvLeftCoin, "${item.after_amount} Left")
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_coin_history_item
        }
    }

    override fun initData() {
        // Built without newInstance, so the fragment has no arguments and load-more stays enabled.
        FragmentUtils.add(
            supportFragmentManager,
            CoinHistoryListFragment(),
            com.topspeed.febbox.R.id.flContainer
        )
    }

    override fun initView() {
        binding.toolbar.tvTitle.text = "History"
    }

    override fun initListener() {
    }
}
