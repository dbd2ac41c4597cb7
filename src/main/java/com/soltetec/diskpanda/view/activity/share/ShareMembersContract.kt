/*
 * Pairs a view and a presenter for share members, adding nothing to the base contract.
 */
package com.soltetec.diskpanda.view.activity.share

import com.soltetec.diskpanda.base.mvp.BaseContract

interface ShareMembersContract {
    interface View : BaseContract.BaseView{

    }
    interface Presenter : BaseContract.BasePresenter<ShareMembersContract.View>{
    }
}
