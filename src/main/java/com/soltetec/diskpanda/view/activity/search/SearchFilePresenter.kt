/*
 * Adds nothing to BasePresenter, which receives the search activity as lifecycle owner.
 */
package com.soltetec.diskpanda.view.activity.search

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter

class SearchFilePresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<SearchFileContract.View>(lifecycleOwner),
    SearchFileContract.Presenter
