/*
 * Pairs the search screen's view and presenter types for the MVP base.
 */
package com.soltetec.diskpanda.view.activity.search

import com.soltetec.diskpanda.base.mvp.BaseContract

interface SearchFileContract {

    interface View : BaseContract.BaseView

    interface Presenter : BaseContract.BasePresenter<View>
}
