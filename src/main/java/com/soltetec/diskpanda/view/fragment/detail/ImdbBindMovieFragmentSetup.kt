/*
 * Configures the actor list adapter: how each row is drawn and what a tap opens. A row whose
 * actor_id is null or blank is handled differently from the other rows, both when it is drawn and
 * when it is tapped.
 */
package com.soltetec.diskpanda.view.fragment.detail

import androidx.recyclerview.widget.RecyclerView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.view.dialog.ActorDetailFragment
import com.soltetec.diskpanda.view.dialog.ActorFragment
import com.soltetec.diskpanda.view.widget.UserAvatarView

class ImdbBindMovieFragmentSetup(private val fragment: ImdbBindMovieFragment) :
    (BaseAdapter<Actor>, RecyclerView) -> Unit {
    override fun invoke(adapter: BaseAdapter<Actor>, recyclerView: RecyclerView) {
        //配置演员列表
        adapter.onBind { holder, item ->
            holder.setText(com.topspeed.febbox.R.id.tvName, item.name)
            holder.setText(R.id.tvRole, item.role)
            holder.getView<UserAvatarView>(R.id.avatarView).also {
                // Blank-id rows get an ic_more_actor icon, the plain one in night mode and the
                // white one otherwise, with an empty name instead of the actor's avatar.
                if (item.actor_id.isNullOrBlank())
                    it.setAvatar(
                        if (SettingManager.isNightMode()) R.mipmap.ic_more_actor else R.mipmap.ic_more_actor_white,
                        ""
                    )
                else
                    it.setAvatar(item.avatar, item.name)
            }
        }
        adapter.itemClick { item, _ ->
            if (item.actor_id.isNullOrBlank()) {
                // Opens the ActorFragment list for this title. If videoInfo or imdb_info is
                // missing, the id passed is an empty string.
                ActorFragment.newInstance(fragment.videoInfo?.imdb_info?.imdb_id ?: "")
                    .show(fragment.childFragmentManager, ActorFragment::class.java.simpleName)
            } else {
                ActorDetailFragment.newInstance(
                    item.actor_id
                ).show(fragment.childFragmentManager, ActorDetailFragment::class.java.simpleName)
            }
        }
    }
}
