/*
 * Ties the transfer view to its presenter without adding any members.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.base.mvp.BaseContract

interface TransferContract {
    interface View:BaseContract.BaseView
    interface Presenter : BaseContract.BasePresenter<View>
}
