/*
 * A stateless forwarder: start passes every argument, nulls included, unchanged to
 * ReplyDetailActivity2.start, and nothing is checked or changed here.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import com.soltetec.diskpanda.model.ReviewItem

/**
 * Entry to the reply screen of a top-level comment. Replies to a comment and replies to a reply
 * share one screen here, ReplyDetailActivity2, so this hands on to it with the same arguments.
 */
object ReplyActivity {

    @JvmStatic
    fun start(context: Context?, fid: String?, uid: String?, commentId: String?, reviewModel: ReviewItem?) {
        ReplyDetailActivity2.start(context, fid, uid, commentId, reviewModel)
    }
}
