/*
 * Pairs a storage-screen view and presenter that add nothing to the base contract.
 */
package com.soltetec.diskpanda.view.activity.setting

import com.soltetec.diskpanda.base.mvp.BaseContract

interface SpaceContract {
    interface View : BaseContract.BaseView
    interface Presenter : BaseContract.BasePresenter<SpaceContract.View> {

    }
}
