/*
 * Shows a full-screen bottom sheet listing the cast for one video id. The outer sheet wires a back
 * button and, in initData, adds the nested ActorListFragment into its frame layout. That list
 * fetches paged actor data through Api.getVideoActors using the base list's current page, turns
 * each response into its actor list and binds every item into a three-column grid. Tapping an
 * actor opens ActorDetailFragment on the list's child fragment manager.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BaseSimpleBottomSheetDialogFragment
import com.soltetec.diskpanda.model.Actor
import com.soltetec.diskpanda.model.ActorResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GridSpacingItemDecoration
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.Observable

class ActorFragment : BaseSimpleBottomSheetDialogFragment() {
    companion object {
        fun newInstance(imdbId: String): ActorFragment {
            return ActorFragment().apply {
                this.imdbId = imdbId
            }
        }
    }
    /**
     * Paged, non-refreshable list of actors for one imdbId; paging state such as mCurrentPage
     * comes from BaseListFragment.
     */
    class ActorListFragment : BaseListFragment<Actor, ActorResponse>() {
       companion object {
           fun newInstance(imdbId: String): ActorListFragment {
               return ActorListFragment().apply {
                   this.imdbId = imdbId
               }
           }
       }
        private var imdbId: String by arg()
        override fun initRecyclerView(recyclerView: RecyclerView) {
            // The spacing uses three columns to match gridLayoutSpan.
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 20, true))
        }

        override fun isEnableRefresh(): Boolean  = false
        override fun isVerticalLayout(): Boolean = false


        override fun getServiceData(): Observable<String> {
            return request(Api.getVideoActors(imdbId, mCurrentPage))
        }

        override fun getData(model: ActorResponse): MutableList<Actor> {
          // A response without actor_list yields an empty page instead of null.
          return model.actor_list?: mutableListOf()
        }

        override fun getBundle(bundle: Bundle?) {
            // Records the item and page model types for the base list.
            mClass = Actor::class.java
            mPageClass = ActorResponse::class.java
        }

        override fun onItemClick(): OnItemClickListener {
           return OnItemClickListener { adapter, view, position ->
                val actor = mAdapter.getItem(position)
                val actorId = actor.actor_id
                // A null actor_id is passed on as an empty string rather than ignoring the tap.
                ActorDetailFragment.newInstance(actorId?:"").show(childFragmentManager, ActorDetailFragment::class.java.simpleName)
            }
        }

        override fun initHolder(holder: BaseViewHolder, item: Actor) {
            holder.setText(com.topspeed.febbox.R.id.tvName, item.name)
            holder.setText(R.id.tvRole, item.role)
            val view = holder.getView<UserAvatarView>(R.id.avatarView)
            view.setAvatar(item.avatar, item.name)
        }

        override fun initItemLayout() = R.layout.grid_actor_item

        override fun gridLayoutSpan() = 3
    }
    private var imdbId: String by arg()
    override fun bindLayout(): Int {
        return R.layout.fragment_actor
    }

    override fun initView() {
        // dismissAllowingStateLoss avoids an exception if the tap arrives after the fragment state
        // has been saved.
        view?.findViewById<ImageView>(com.topspeed.febbox.R.id.ivBack)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }


    override fun initData() {
        // The id is read directly from arguments under the imdbId key and becomes empty when it is
        // missing.
        FragmentUtils.add(childFragmentManager, ActorListFragment.newInstance(arguments?.getString("imdbId").orEmpty()), com.topspeed.febbox.R.id.frameLayout)
    }

    override fun initListener() {
    }

    override fun loadData() {
    }

    override fun needFullScreen() = true
}
