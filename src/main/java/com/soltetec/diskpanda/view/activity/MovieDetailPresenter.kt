/*
 * Movie detail presenter bound to a lifecycle owner; all of its behavior is inherited from
 * BasePresenter.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter

class MovieDetailPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<MovieDetailContract.View>(lifecycleOwner), MovieDetailContract.Presenter
