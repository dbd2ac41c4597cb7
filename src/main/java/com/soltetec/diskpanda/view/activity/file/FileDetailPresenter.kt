/*
 * Fetches the review count for the file-detail screen and hands it to the view as a string.
 */
package com.soltetec.diskpanda.view.activity.file

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils

class FileDetailPresenter(lifecycleOwner : LifecycleOwner) : BasePresenter<FileDetailContract.View>(lifecycleOwner) , FileDetailContract.Presenter{

    /**
     * The count is read from the raw HashMap response and formatted with a string template, so any
     * value type displays, and a missing key shows as "null"; no onError handler is passed.
     */
    override fun getReviewNum(fid: String?, uid: String?) {
        Api.getReviewNum(fid , uid).request().compose(RxUtils.rxTranslate2Bean(
            HashMap::class.java
        )).transform(mLifecycleOwner).subscribeTo(
            onNext = {
                logD("")
                view.showReviewNum("${it["count"]}")
            }
        )
    }
}
