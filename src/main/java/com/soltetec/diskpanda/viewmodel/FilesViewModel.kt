/*
 * Loads file-related data from the backend and puts each result into a LiveData field that the UI
 * observes. Call init first: every request reads the lateinit lifecycleOwner, and reading it
 * before init throws UninitializedPropertyAccessException. Each method sends a request, decodes
 * the response with RxUtils.rxTranslate2Bean and sets its LiveData in the success callback.
 * getMembers combines two requests with zip, so the UI gets members and update info as one pair.
 */
package com.soltetec.diskpanda.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.model.FileParentResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import io.reactivex.Observable

class FilesViewModel : BaseObservableViewModel() {
    /**
     * Set only by init and passed to every Rx chain below.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    val parentFiles = MutableLiveData<ArrayList<FilePreviewModel>>()
    val reviewNum = MutableLiveData<String>()
    val members =
        MutableLiveData<Pair<ShareFileMemberResponse, ShareFileUpdateResponse>>()

    fun init(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun getParentList(fid: String?) {
        request(Api.getParentList(fid))
            .compose(RxUtils.rxTranslate2Bean<FileParentResponse>(FileParentResponse::class.java))
            .transform(lifecycleOwner)
            .subscribeTo {
                // A null list becomes an empty list, so observers never get null from this call.
                parentFiles.value = it.list ?: arrayListOf()
            }
    }

    fun getReviewNum(fid: String?, shareUid: String?) {
        request(Api.getReviewNum(fid, shareUid))
            .compose(RxUtils.rxTranslate2Bean<HashMap<String, Int>>(HashMap::class.java))
            .transform(lifecycleOwner)
            .subscribeTo(onFail = {
                logD("")
            }) {
                // Reads the "count" entry of the decoded map and stores it as text, so a count of
                // 3 becomes "3".
                reviewNum.value = it["count"]!!.toString()
            }
    }

    fun getMembers(fid: String?, shareUid: String?, shareFid: String?) {
        // Asks for page 1 with at most 10 members, filtered by the given shareUid.
        val observeMembers =
            request(Api.getShareMembers(fid, page = 1, pageLimit = 10, fromUid = shareUid)).compose(
                RxUtils.rxTranslate2Bean<ShareFileMemberResponse>(
                    ShareFileMemberResponse::class.java
                )
            )

        // Uses shareFid rather than fid, with fixed paging and filter arguments.
        val observeUpdateFile =
            request(Api.getShareFileUpdate(1, 1, shareFid, "0", arrayListOf())).compose(
                RxUtils.rxTranslate2Bean<ShareFileUpdateResponse>(
                    ShareFileUpdateResponse::class.java
                )
            )

        // Both requests must succeed before the members and update info are published together
        Observable.zip(observeMembers, observeUpdateFile, { t1, t2 -> Pair(t1, t2) })
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(lifecycleOwner))
            .subscribeTo(onFail = {

            }, onSubscribe = {

            }) {
                // Runs only after both streams emit; zip pairs the first result of each.
                members.value = it
            }
    }
}
