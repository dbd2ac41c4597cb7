/*
 * Sends the file_share POST built from the fragment's options and passes the response's link and
 * password to the view. The loading view is shown on subscribe and hidden on both error and
 * success.
 */
package com.soltetec.diskpanda.view.dialog

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ToastUtils
import java.util.ArrayList
import java.util.HashMap

class CreateLinkPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<CreateLinkContract.View>(lifecycleOwner), CreateLinkContract.Presenter {
    override fun share(fids: ArrayList<String>, pwd: Int, expire: Int, readOnly: Int, type: Int, uid: String) {
        HttpRequest.post(mLifecycleOwner, "file_share")
            .param("fids", fids)
            .param("pwd", pwd)
            .param("expire", expire)
            .param("read_only", readOnly)
            .param("type", type)
            .param("owner_uid", uid)
            .asBean(HashMap::class.java)
            .subscribeTo({
                // On failure only a toast with the error message is shown; the view keeps its
                // form.
                getView().hideLoadingView()
                ToastUtils.showShort("Share failed:${it.message}")
            }, doOnSubscribe = {
                getView().showLoadingView()
            }, onNext = {
                getView().hideLoadingView()
                getView().shareComplete(
                    it["link"] as? String,
                    it["password"] as? String,
                    if (type == 0) "Successfully created a private link" else "Successfully created a sharing link"
                )
            })
    }
}
