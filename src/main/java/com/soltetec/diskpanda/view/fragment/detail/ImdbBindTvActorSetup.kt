package com.soltetec.diskpanda.view.fragment.detail

import androidx.recyclerview.widget.RecyclerView
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.utils.itemClick

/**
 * Setup callback for the actor list: binds each item with ActorAvatarBinder and routes item
 * clicks to ActorClickHandler.
 */
class ImdbBindTvActorSetup(private val fragment: ImdbBindTvFragment) : (BaseAdapter<Actor>, RecyclerView) -> Unit {

    override fun invoke(setup: BaseAdapter<Actor>, recyclerView: RecyclerView) {
        setup.onBind(ActorAvatarBinder)

        setup.itemClick(ActorClickHandler(fragment))
    }
}
