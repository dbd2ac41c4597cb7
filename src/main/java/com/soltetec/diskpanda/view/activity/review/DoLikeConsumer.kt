/*
 * Handles the server's reply to a like request on the review detail screen. The action string
 * picks the branch: "support" changes the tapped reply's support status and count on the
 * ReviewModel, and any other action changes the fragment's like status and count. On the matching
 * success message, the adapter row at the given position is redrawn. A duplicate message shows a
 * fixed toast, and any other message shows the server's message text.
 */
package com.soltetec.diskpanda.view.activity.review

import com.soltetec.diskpanda.model.BBsResponseModel
import com.soltetec.diskpanda.model.ReviewModel
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.functions.Consumer

class DoLikeConsumer(
    private val action: String,
    private val model: ReviewModel, private val fragment: ReviewDetailActivity.ReviewFragment, private val position: Int
) : Consumer<Any> {
    override fun accept(o: Any) {
        // This is an unchecked cast, so a result that is not a BBsResponseModel throws
        // ClassCastException here.
        val model = o as BBsResponseModel
        if (action == "support") {
            //点赞
            if (model.message.messageval == "thread_poll_succeed") {
                //点赞成功
                this.model.postreview.support_status = 1
                if (this.model.postreview.support_status == 1) {
                    this.model.postreview.support = this.model.postreview.support + 1
                } else {
                    this.model.postreview.support = this.model.postreview.support - 1
                }
                // Only the row at position is redrawn, so position must still point to this reply
                // in the adapter.
                fragment.getmAdapter().notifyItemChanged(position)
            } else if (model.message.messageval == "noreply_voted_error") {
                ToastUtils.showShort("You have already liked this comment")
            } else {
                ToastUtils.showShort(model.message.messagestr)
            }
        } else {
            //喜欢
            if (model.message.messageval == "recommend_succeed") {
                //操作成功
                fragment.likeStatus = 1
                if (fragment.likeStatus == 1) {
                    fragment.likeCount = fragment.likeCount + 1
                } else {
                    fragment.likeCount = fragment.likeCount - 1
                }
                // The like count is refreshed by redrawing the row at the same position, so that
                // row has to show the fragment's like state.
                fragment.getmAdapter().notifyItemChanged(position)
            } else if (model.message.messageval == "recommend_duplicate") {
                ToastUtils.showShort("You have already liked this post")
            } else {
                ToastUtils.showShort(model.message.messagestr)
            }
        }

    }
}
