/*
 * Passes the lifecycle owner to its base presenter and adds no behaviour of its own.
 */
package com.soltetec.diskpanda.view.activity.share

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter

class ShareMembersPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<ShareMembersContract.View>(lifecycleOwner),
    ShareMembersContract.Presenter
