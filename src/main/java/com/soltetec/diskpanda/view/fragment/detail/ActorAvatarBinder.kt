/*
 * Fills one actor row of a list with the actor's name, role and avatar; each row is either a real
 * actor or, when actor_id is blank, an icon row.
 */
package com.soltetec.diskpanda.view.fragment.detail

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.view.widget.UserAvatarView

object ActorAvatarBinder : (BaseViewHolder, Actor) -> Unit {

    override fun invoke(helper: BaseViewHolder, item: Actor) {
        helper.setText(com.topspeed.febbox.R.id.tvName, item.name)
        helper.setText(R.id.tvRole, item.role)
        val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
        // A blank actor_id gets the ic_more_actor icon in night mode and ic_more_actor_white
        // otherwise, with an empty name.
        if (item.actor_id.isNullOrBlank()) {
            avatarView.setAvatar(if (SettingManager.isNightMode()) R.mipmap.ic_more_actor else R.mipmap.ic_more_actor_white, "")
        } else {
            avatarView.setAvatar(item.avatar, item.name)
        }
    }
}
