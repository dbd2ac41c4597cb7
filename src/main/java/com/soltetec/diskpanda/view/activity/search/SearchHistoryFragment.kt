/*
 * Shows the user's search history from one unpaged request, with a delete icon on each row. Row
 * taps go to a listener supplied from outside; deletes send a request and drop the row at once.
 */
package com.soltetec.diskpanda.view.activity.search

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.model.SearchHistory
import com.soltetec.diskpanda.model.SearchHistoryResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import io.reactivex.Observable
import java.util.ArrayList

class SearchHistoryFragment : BaseListFragment<SearchHistory, SearchHistoryResponse>() {
    private var listener: OnItemClickListener? = null

    override fun getServiceData(): Observable<String> {
        return Api.searchHistory().request()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onItemClick(): OnItemClickListener? {
        // Returns null until setItemClickListener has been called.
        return listener
    }

    override fun onItemChildClick(): OnItemChildClickListener {
        return OnItemChildClickListener { adapter, view, position ->
            deleteHistory(mAdapter.getItem(position).id, position)
        }
    }

    private fun deleteHistory(id: String?, position: Int) {
        // The delete is fire-and-forget; a null id is sent as an empty string.
        Api.deleteSearchHistory(id ?: "").request().transformMsg(this).subscribeTo()
        // The row is removed right away, without waiting for the server response, using the
        // position captured at click time.
        mAdapter.removeAt(position)
    }

    override fun getBundle(bundle: Bundle?) {
        mClass = SearchHistory::class.java
        mPageClass = SearchHistoryResponse::class.java
    }

    override fun addOnItemClickViews(adapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>) {
        adapter.addChildClickViewIds(R.id.ivDelete)
    }

    override fun getData(model: SearchHistoryResponse): MutableList<SearchHistory> {
        // A null history list is shown as empty.
        return model.history_list ?: ArrayList()
    }

    override fun initHolder(helper: BaseViewHolder, item: SearchHistory) {
        helper.setText(com.topspeed.febbox.R.id.tvName, item.word)
    }

    override fun initItemLayout() = R.layout.adapter_search_history_item

    /**
     * Load more is off, so the history comes from a single request.
     */
    override fun isOpenLoadMore() = false
}
