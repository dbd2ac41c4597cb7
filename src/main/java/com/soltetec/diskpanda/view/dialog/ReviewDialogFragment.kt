/*
 * Setup is split across lifecycle hooks. initData reads the arguments and creates the adapter;
 * initView finds the views and applies the comment rule; initListener wires clicks and paging;
 * loadData asks the presenter for page 1 and the count. The presenter answers through the View
 * callbacks. currPage holds the last page shown, so paging asks for the one after it. A like
 * changes the item and its row before the server is called.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseLoadMoreAdapter
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.model.ReviewItem
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.ReplyDetailActivity
import com.soltetec.diskpanda.view.widget.UserAvatarView

/**
 * Comments sheet of a file: its comments newest first, page by page, with their count in the
 * title; a comment can be liked or opened (with its replies); a new comment is posted from the
 * box at the bottom unless the owner turned comments off (allowComment 0). After a post the list
 * and count reload, the listener runs and ReviewSuccessLiveData tells the other screens.
 */
class ReviewDialogFragment : BaseBottomDialogMvpFragment<ReviewDialogPresenter>(), ReviewDialogContract.View {

    companion object {
        /**
         * Used both as the request size and as the end test: a page with fewer than 15 items means
         * there are no more pages.
         */
        private const val PAGE_SIZE = 15

        fun newInstance(fid: String?, fromUid: String?, allowComment: Int?): ReviewDialogFragment {
            return ReviewDialogFragment().apply {
                // A missing rule means comments are allowed.
                arguments = bundleOf("fid" to fid, "fromUid" to fromUid, "allowComment" to (allowComment ?: 1))
            }
        }
    }

    private var fid: String? = null
    private var fromUid: String? = null
    /**
     * 1 allows posting and 0 disables the input box; it is read from arguments in initData.
     */
    private var allowComment = 1
    /**
     * The last page shown. loadData and showReviews reset it to 1, and showMoreReviews raises it.
     */
    private var currPage = 1
    private var listener: (() -> Unit)? = null

    private lateinit var adapter: BaseLoadMoreAdapter<ReviewItem, BaseViewHolder>
    private lateinit var tvTitle: TextView
    private lateinit var etContent: EditText
    private lateinit var tvSend: TextView

    /** Runs after the user posted a comment here. */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun bindLayout(): Int = R.layout.dialog_review

    override fun bindPresenter(): ReviewDialogPresenter = ReviewDialogPresenter(this)

    override fun needExpand(): Boolean = true

    override fun initData() {
        fid = arguments?.getString("fid")
        fromUid = arguments?.getString("fromUid")
        allowComment = arguments?.getInt("allowComment", 1) ?: 1
        // initView and initListener both use this adapter, so initData must run before them.
        adapter = object : BaseLoadMoreAdapter<ReviewItem, BaseViewHolder>(R.layout.adapter_reviews_detail_item) {
            override fun convert(holder: BaseViewHolder, item: ReviewItem) {
                bindReview(holder, item)
            }
        }
        // Taps on the like and reply areas go to the child-click listener rather than the row
        // click.
        adapter.addChildClickViewIds(R.id.llLike, R.id.llReply)
    }

    override fun initView() {
        val root = requireView()
        // The !! calls make a view missing from the layout fail here at once.
        tvTitle = root.findViewById(R.id.tvTitle)!!
        etContent = root.findViewById(R.id.etContent)!!
        tvSend = root.findViewById(R.id.tvSend)!!
        tvTitle.text = "Comments"
        val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        if (allowComment == 0) {
            etContent.isEnabled = false
            etContent.hint = "Comments are turned off"
            tvSend.visibility = View.GONE
        } else {
            etContent.hint = "Add a comment"
        }
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.ivClose)!!.setOnClickListener { dismiss() }
        tvSend.setOnClickListener {
            val content = etContent.text.toString().trim()
            // Input that is empty after trimming shows a toast and sends nothing.
            if (content.isEmpty()) {
                ToastUtils.showShort("Please enter a comment")
                return@setOnClickListener
            }
            // Sends an empty atId and an empty image list along with the trimmed text.
            mPresenter.sendReview("", fid, content, fromUid, arrayListOf())
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Asks for the page after the last one shown. currPage moves only when a page arrives
            // with items, so a failed or empty load asks for the same page again next time.
            mPresenter.getMoreReviews(fid, fromUid, currPage + 1, PAGE_SIZE, SORT)
        }
        adapter.setOnItemClickListener { _, _, position ->
            openReplies(adapter.getItem(position))
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.llLike -> toggleLike(item, position)
                R.id.llReply -> openReplies(item)
            }
        }
    }

    override fun loadData() {
        // Reset before the request, so a reload after posting starts again from page 1.
        currPage = 1
        mPresenter.getReviews(fid, fromUid, currPage, PAGE_SIZE, SORT)
        mPresenter.getReviewNum(fid, fromUid)
    }

    override fun showReviews(list: ArrayList<ReviewItem>) {
        currPage = 1
        adapter.setList(list)
        // With a page of 15, a full page keeps paging open and 9 items ends it.
        if (list.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showMoreReviews(list: ArrayList<ReviewItem>) {
        // An empty page ends paging without being counted in currPage.
        if (list.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
            return
        }
        currPage++
        adapter.addData(list)
        if (list.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadMoreFailed() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun reviewSuccess() {
        etContent.setText("")
        hideKeyboard()
        ToastUtils.showShort("Comment posted")
        // Reloads both list and count, then runs the listener and tells the other screens.
        loadData()
        listener?.invoke()
        ReviewSuccessLiveData.get().value = true
    }

    override fun showReviewNum(num: String) {
        // The count arrives as text: "12" shows "12 comments", and an empty string, "null" or "0"
        // shows the plain title.
        tvTitle.text = when (num) {
            "", "null", "0" -> "Comments"
            "1" -> "1 comment"
            else -> "$num comments"
        }
    }

    private fun toggleLike(item: ReviewItem, position: Int) {
        // The count changes at once; the server is told in the background.
        if (item.support_status == 1) {
            item.support_status = 0
            // A null count falls back so the result stays sensible: unliking gives 0 and liking
            // gives 1.
            item.support = (item.support ?: 1) - 1
        } else {
            item.support_status = 1
            item.support = (item.support ?: 0) + 1
        }
        adapter.notifyItemChanged(position)
        // Sends the new status, 1 for liked or 0 for unliked, as the contract defines.
        mPresenter.likeReview(fid, fromUid, item.comment_id, item.support_status)
    }

    private fun openReplies(item: ReviewItem) {
        ReplyDetailActivity.start(context, fid, fromUid, item.comment_id, item)
    }

    private fun bindReview(holder: BaseViewHolder, item: ReviewItem) {
        holder.setText(R.id.tvUsername, item.username)
        // dateline is multiplied by 1000 before it is formatted as a relative time.
        holder.setText(R.id.tvTime, TimeUtils.formatAgoTime(item.dateline * 1000))
        holder.setText(R.id.tvLikeNum, "${item.support ?: 0}")
        holder.setText(R.id.tvReplyNum, "${item.reply}")
        holder.getView<LinearLayout>(R.id.llLike).isSelected = item.support_status == 1
        holder.getView<UserAvatarView>(R.id.avatarView).setAvatar(item.avatar, item.username)
        // The reply stack and nested list of the row layout stay hidden here; replies open in
        // ReplyDetailActivity.
        holder.getView<View>(R.id.tvReplyStack).visibility = View.GONE
        holder.getView<View>(R.id.recyclerView).visibility = View.GONE
        // Parts with a uid are @mentions and are drawn in the accent colour.
        val text = SpannableStringBuilder()
        item.comment?.forEach {
            if (it.uid.isNullOrBlank()) {
                text.append(it.text ?: "")
            } else {
                val start = text.length
                text.append("@${it.username} ")
                // The span stops before the trailing space: for "@Ann " it starts at 0 and ends at
                // 4, covering "@Ann".
                text.setSpan(ForegroundColorSpan(DialogUi.ACCENT), start, text.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        holder.setText(R.id.tvContent, text)
    }

    private fun hideKeyboard() {
        val imm = etContent.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(etContent.windowToken, 0)
    }

    override fun onDestroyView() {
        // The check covers a view destroyed before initView assigned the field.
        if (this::etContent.isInitialized) hideKeyboard()
        super.onDestroyView()
    }
}

/** Sort order sent with each page request ("" lets the server use its default, newest first). */
private const val SORT = ""
