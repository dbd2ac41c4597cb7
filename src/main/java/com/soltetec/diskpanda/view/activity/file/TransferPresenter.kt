/*
 * Presenter for the transfer screen, bound to the given lifecycle owner. It adds no behaviour of
 * its own.
 */
package com.soltetec.diskpanda.view.activity.file

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter

class TransferPresenter(lifecycleOwner:LifecycleOwner) :
    BasePresenter<TransferContract.View>(lifecycleOwner),TransferContract.Presenter {

}
