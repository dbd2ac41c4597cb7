/*
 * Presenter for the upload action dialog, adding nothing beyond the base presenter bound to a
 * lifecycle owner.
 */
package com.soltetec.diskpanda.view.dialog

import androidx.lifecycle.LifecycleOwner
import com.soltetec.diskpanda.base.mvp.BasePresenter

class UploadActionPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<UploadActionContract.View>(lifecycleOwner),
    UploadActionContract.Presenter {
}
