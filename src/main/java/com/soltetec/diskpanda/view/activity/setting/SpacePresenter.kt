/*
 * Storage-screen presenter with no logic of its own; it only passes the lifecycle owner to its
 * base.
 */
package com.soltetec.diskpanda.view.activity.setting

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.base.mvp.BasePresenter

class SpacePresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<SpaceContract.View>(lifecycleOwner), SpaceContract.Presenter {
}
