/*
 * Pairs a view that shows a review count as text with a presenter that fetches it by fid and uid.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.base.mvp.BaseContract

interface FileDetailContract {

    interface View : BaseContract.BaseView {
        fun showReviewNum(num : String)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getReviewNum(fid : String? , uid : String?)
    }
}
