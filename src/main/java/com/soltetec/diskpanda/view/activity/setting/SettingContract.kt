/*
 * Declares the cache-size and cache-clearing calls a presenter offers and the callbacks its view
 * receives when they finish.
 */
package com.soltetec.diskpanda.view.activity.setting

import com.soltetec.diskpanda.base.mvp.BaseContract

interface SettingContract {
    interface View : BaseContract.BaseView {
        fun showCacheSize(size: Long)

        fun clearComplete()
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun calcCacheSize()

        fun clearCache()
    }
}
