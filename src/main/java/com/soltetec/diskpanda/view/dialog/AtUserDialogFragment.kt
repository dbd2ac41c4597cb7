/*
 * Shows a full-screen picker for choosing users to mention. On open it loads the users recently
 * shared with into a list; typing a keyword then searches in a nested paged list. Each keystroke
 * at once toggles the clear button, the cancel label and the search container, while the trimmed
 * text waits one second of quiet before a search runs. Picking from either list passes a
 * one-element list to the AtUserListener and dismisses the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseFullScreenDialogFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.model.SearchUserResponse
import com.soltetec.diskpanda.model.ShareFileMember
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.rxbinding.textChanges
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.view.widget.UserAvatarView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fragment_at_user.*

import java.util.concurrent.TimeUnit

class AtUserDialogFragment : BaseFullScreenDialogFragment() {

    companion object {
        fun newInstance() = AtUserDialogFragment()
    }

    /**
     * Stays null until setListener is called; a pick made while it is null only dismisses the
     * dialog.
     */
    private var listener: AtUserListener? = null
    private lateinit var recentAdapter: CommBaseAdapter<ShareFileMember>
    /**
     * Created on the first non-blank search and reused afterwards; it is never reset, so hiding
     * the container keeps its last results.
     */
    private var fragment: SearchUserFragment? = null

    override fun bindLayout(): Int = R.layout.fragment_at_user

    override fun initView() {
    }

    fun setListener(listener: AtUserListener) {
        this.listener = listener
    }

    override fun initData() {
        // ADJUST_NOTHING keeps the dialog from resizing or panning when the keyboard opens.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        recentAdapter =
            CommBaseAdapter(R.layout.adapter_recent_member_item, { helper, item ->
                helper.setText(R.id.tvUsername, item.username)
                helper.setText(R.id.tvEmail, item.email)
                helper.getView<UserAvatarView>(R.id.avatarView).setAvatar(item.avatar, item.username)
            })
        rvRecent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvRecent.disableRefreshAnimation()
        rvRecent.adapter = recentAdapter

        // recentAdapter is lateinit, so initData has to run before initListener registers
        // itemClick on it.
        getMembers()
    }

    /**
     * The keyword field is focused and the keyboard shown only after the recent list loads
     * successfully.
     */
    private fun getMembers() {
        Api.getLastShareUsers().request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map {
                parseMembers(it)
            }.transform(this)
            .subscribeTo(onNext = {
                recentAdapter.setList(it)
                etKeyword.requestFocus()
                KeyboardUtils.showSoftInput(etKeyword)
            })
    }

    private fun parseMembers(map: HashMap<*, *>): List<ShareFileMember> {
        // Serializes the "user_list" value back to JSON and parses it as ShareFileMember items; a
        // missing key gives an empty list.
        return (map["user_list"]?.let {
            JSONObject.parseArray(
                JSONObject.toJSONString(it),
                ShareFileMember::class.java
            )
        }
            ?: ArrayList())
    }

    override fun initListener() {
        tvCancel.setOnClickListener {
            // With the search container showing, the first tap hides it and relabels the button
            // "Close"; a tap while it is hidden dismisses. The typed text stays in the field.
            if (container.visibility == View.VISIBLE) {
                container.gone()
                tvCancel.setText("Close")
            } else {
                dismiss()
            }
        }

        recentAdapter.itemClick { item, _ ->
            listener?.atUsers(arrayListOf(item))
            dismiss()
        }

        // Emptying the field goes through the text-change stream below, which hides the container
        // and the clear icon.
        ivClear.setOnClickListener { etKeyword.setText("") }

        // The map step updates the views on every change, before debounce; debounce emits on
        // another scheduler, so observeOn moves back to the main thread before views are touched.
        etKeyword.textChanges()
            .skipInitialValue()
            .map {
                if (it.toString().length > 0) {
                    ivClear.visible()
                    tvCancel.setText("Cancel")
                    container.visible()
                } else {
                    container.gone()
                    tvCancel.setText("Close")
                    ivClear.invisible()
                }
                // Trimming makes " ab " search "ab"; whitespace-only text becomes blank and the
                // subscriber skips it, although the map step has already shown the container.
                it.toString().trim()
            }
            .debounce(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTo(onNext = {
                if (!it.isBlank()) {
                    container.visible()
                    tvCancel.setText("Cancel")
                    // The first keyword travels in the new fragment's arguments; later keywords
                    // are passed through searchUser on the existing fragment.
                    if (fragment == null) {
                        fragment = SearchUserFragment.newInstance(it)
                        fragment!!.setListener(OnItemClickListener { adapter, view, position ->
                            listener?.atUsers(arrayListOf(adapter.getItem(position) as ShareFileMember))
                            dismiss()
                        })
                        FragmentUtils.add(childFragmentManager, fragment!!, R.id.container)
                    } else {
                        fragment?.searchUser(it)
                    }
                    // Focus is cleared after each search.
                    etKeyword.clearFocus()
                }
            })
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden before super.onDismiss runs.
        KeyboardUtils.hideSoftInput(etKeyword)
        super.onDismiss(dialog)
    }

    /**
     * Paged search results; the base class calls getServiceData for each page and uses getData to
     * pull the rows out of each parsed SearchUserResponse.
     */
    class SearchUserFragment : BaseListFragment<ShareFileMember, SearchUserResponse>() {
        companion object {
            fun newInstance(keyword: String): SearchUserFragment =
                SearchUserFragment().apply { arguments = bundleOf("keyword" to keyword) }
        }

        private var listener: OnItemClickListener? = null
        /**
         * Read from the arguments in getBundle and replaced by searchUser; getString can leave it
         * null.
         */
        private var keyword: String? = ""

        fun setListener(listener: OnItemClickListener) {
            this.listener = listener
        }

        fun searchUser(keyword: String) {
            // The keyword is stored before startRefresh, so the refreshed request uses the new
            // term.
            this.keyword = keyword
            startRefresh()
        }

        override fun onItemClick(): OnItemClickListener? = listener

        override fun getServiceData(): Observable<String> {
            return Api.searchUser(keyword, mCurrentPage, mPageSize).request()
        }

        override fun getBundle(arguments: Bundle?) {
            mClass = ShareFileMember::class.java
            mPageClass = SearchUserResponse::class.java
            keyword = arguments?.getString("keyword")
        }

        override fun getData(model: SearchUserResponse): MutableList<ShareFileMember> {
            // A response without a list shows as an empty page.
            return model.list ?: ArrayList()
        }

        override fun initHolder(helper: BaseViewHolder, item: ShareFileMember) {
            helper.setText(R.id.tvUsername, item.username)
            helper.setText(R.id.tvEmail, item.email)
            helper.getView<UserAvatarView>(R.id.avatarView).setAvatar(item.avatar, item.username)
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_recent_member_item
        }
    }

    interface AtUserListener {
        fun atUsers(users: ArrayList<ShareFileMember>)
    }
}
