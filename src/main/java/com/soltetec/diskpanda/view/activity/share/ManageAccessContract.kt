/*
 * Contract for a share-access screen. The presenter loads members, deletes files, removes
 * sub-files and sets a share permission. It reports back through the view callbacks showMember,
 * removeSubFileComplete and saveSettingComplete.
 */
package com.soltetec.diskpanda.view.activity.share

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.ShareFileMemberResponse

interface ManageAccessContract {
    interface View : BaseContract.BaseView {
        fun showMember(shareFileMember: ShareFileMemberResponse)

        fun removeSubFileComplete()

        fun saveSettingComplete(permission: Int)
    }

    interface Presenter : BaseContract.BasePresenter<ManageAccessContract.View> {
        fun getMembers(fid: String?, shareUid: String?)

        fun deleteFile(fid: String?, fileName: String?,shareFid: String?,fromUid: String?)

        fun removeSubFile(fid: String?)

        fun setSharePermission(fid: String?, permission: Int)
    }
}
