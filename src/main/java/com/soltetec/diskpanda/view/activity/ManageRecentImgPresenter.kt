/*
 * Deletes files by id and shows a loading view while the request runs. On success it reloads the
 * user info and posts RefreshFileListEvent over EventBus before notifying the view.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ManageRecentImgPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<ManageRecentImgContract.View>(lifecycleOwner), ManageRecentImgContract.Presenter {
    override fun deleteFiles(fid: ArrayList<String>) {
        // The two further arguments are always sent as empty strings.
        Api.deleteFile(fid ,"","")
            .request()
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                ToastUtils.showShort("Delete Failed:${it.message}")
                view.hideLoadingView()
            }, onSubscribe = {
                view.showLoadingView()
            }) {
                view.hideLoadingView()
                ToastUtils.showShort("Deleted successfully")
                // After a delete the user info is reloaded, and screens listening for the event
                // refresh their file lists. The view callback runs last.
                UserDataHelper.getInstance().loadUserInfo()
                EventBus.getDefault().post(RefreshFileListEvent())
                view.deleteSuccess()
            }
    }
}
