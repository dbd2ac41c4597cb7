/*
 * Pairs a view and presenter for the directory screen: requests for review counts, members and
 * folder creation each report back through a matching view callback.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.ShareFileUpdateResponse

interface DirectoryThroughContract{
    interface View: BaseContract.BaseView{

        fun showReviewNum(num: String)

        fun parentList(list: MutableList<FilePreviewModel>)

        fun createDirSuccess()

        /**
         * Receives the member response together with an update response in a single call.
         */
        fun showMember(shareFileMember: ShareFileMemberResponse, actionModel: ShareFileUpdateResponse)

    }

    interface Presenter: BaseContract.BasePresenter<View>{
        fun getReviewNum(fid: String?, shareUid: String?)

        fun getMembers(fid: String?, shareUid: String?, shareFid: String?)

        fun createFolder(name: String, parentId: String)

    }
}
