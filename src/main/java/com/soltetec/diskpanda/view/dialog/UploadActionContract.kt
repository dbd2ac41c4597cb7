/*
 * Declares the view and presenter roles that pair the upload action dialog under MVP.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.base.mvp.BaseContract

interface UploadActionContract {

    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<View>
}
