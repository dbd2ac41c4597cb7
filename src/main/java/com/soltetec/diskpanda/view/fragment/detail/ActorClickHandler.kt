/*
 * Handles a tap on an actor row by opening a dialog on the hosting fragment's child fragment
 * manager.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.view.dialog.ActorDetailFragment
import com.soltetec.diskpanda.view.dialog.ActorFragment

class ActorClickHandler(private val fragment: ImdbBindTvFragment) :
    (Actor, Int) -> Unit {

    override fun invoke(item: Actor, position: Int) {
        // A blank actor_id, the same test ActorAvatarBinder uses for its icon row, opens
        // ActorFragment for the title's IMDb id; any other row opens that actor's detail.
        if (item.actor_id.isNullOrBlank()) {
            ActorFragment.newInstance(fragment.getImdbId(fragment.videoInfo?.imdb_info))
                .show(fragment.childFragmentManager, ActorFragment::class.java.simpleName)
        } else {
            ActorDetailFragment.newInstance(item.actor_id)
                .show(fragment.childFragmentManager, ActorDetailFragment::class.java.simpleName)
        }
    }
}
