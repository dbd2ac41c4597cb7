/*
 * Two static starters that forward their arguments unchanged to the matching ReplyDetailActivity2
 * starters. @JvmStatic lets Java callers use them as plain static methods.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import com.soltetec.diskpanda.model.ReviewItem

/**
 * Entry to the screen of one comment and its replies. The screen itself is ReplyDetailActivity2;
 * these starters hand on to it with the same arguments.
 */
object ReplyDetailActivity {

    /** With [reviewModel] the comment shows at once; without it, it is fetched first. */
    @JvmStatic
    fun start(context: Context?, fid: String?, uid: String?, commentId: String?, reviewModel: ReviewItem?) {
        ReplyDetailActivity2.start(context, fid, uid, commentId, reviewModel)
    }

    /** For a context that is not an activity (a notification, a dialog over another app). */
    @JvmStatic
    fun startNewTask(context: Context?, fid: String?, uid: String?, commentId: String?) {
        // This path passes no ReviewItem on to the screen.
        ReplyDetailActivity2.startNewTask(context, fid, uid, commentId)
    }
}
