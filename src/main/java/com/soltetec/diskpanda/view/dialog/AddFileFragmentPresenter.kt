/*
 * Creates a folder through Api.createDir and reports the result to the view. A loading indicator
 * is shown when the request is subscribed and hidden on either outcome. A success also shows a
 * toast and posts a RefreshFileListEvent before it calls createDirSuccess.
 */
package com.soltetec.diskpanda.view.dialog

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils
import org.greenrobot.eventbus.EventBus

class AddFileFragmentPresenter(lifecycleOwner: LifecycleOwner): BasePresenter<AddFileFragmentContract.View>(lifecycleOwner), AddFileFragmentContract.Presenter {
    override fun createFolder(name: String, parentId: String, fid: String?, fromUid: String?) {
        // Note the argument order: parentId comes before name in the Api call, unlike in this
        // method's signature.
        request(Api.createDir(parentId, name, fid, fromUid))
            .transformMsg(mLifecycleOwner)
            .subscribeTo({
                view.hideLoadingView()
                ToastUtils.showShort("Create failed:${it.message}")
            }, doOnSubscribe = {
                view.showLoadingView()
            }, onSuccess = {
                view.hideLoadingView()
                ToastUtils.showShort("Create successfully")
                EventBus.getDefault().post(RefreshFileListEvent())
                view.createDirSuccess()
            })
    }

}
