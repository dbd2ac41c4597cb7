/*
 * Bottom dialog that loads one actor's details by id and fills its views from the response.
 * newInstance stores the id, onCreateView inflates the binding, and the init methods then use
 * both. A long bio is cut to three lines with a tappable link, and the TV and movie credits each
 * fill a list or are hidden when empty. Tapping a credit opens ImdbBindDetailActivity for that
 * title's imdb_id.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentActorDetailBinding
import com.soltetec.diskpanda.model.ActorDetailResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.view.activity.ImdbBindDetailActivity
import com.soltetec.diskpanda.view.widget.CustomClickableSpan

class ActorDetailFragment : BaseBindingBottomDialogFragment() {
    /**
     * Set only in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentActorDetailBinding
    /**
     * Set through newInstance and read by initData as the id for the detail request.
     */
    private var actorId by arg<String>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_actor_detail, container, false)
        return binding.root
    }


    override fun initView() {
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener {
            // Unlike dismiss, this does not throw if the back tap arrives after the state has been
            // saved.
            dismissAllowingStateLoss()
        }
    }


    override fun initData() {
        // The request is tied to lifecycleScope, so it ends with the fragment's lifecycle.
        requestApi<ActorDetailResponse>(lifecycleScope) {
            this.api = callRequest(Api.getActorDetail(actorId))
            onSuccess { result ->
                result.actor?.let {
                    binding.tvDesc.text = it.desc
                    // Once laid out, cut long bios to three lines and append a link to the full one
                    binding.tvDesc.post {
                        // The layout stays null until the text has been measured, which is why
                        // this runs inside post and checks for null.
                        binding.tvDesc.layout?.let { layout ->
                            if (layout.lineCount > 3) {
                                // Character offset just past the third line; 10 characters are cut
                                // back from it to leave room for the link, e.g. an end of 150
                                // keeps characters 0 to 139.
                                val index = layout.getLineEnd(2)
                                SpanUtils.with(binding.tvDesc)
                                    .addText(
                                        it.desc?.let { desc ->
                                            desc.substring(0, index - 10)
                                        }.toString(),
                                        13,
                                        if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
                                    ).addText("Full bio \u00bb", 13, R.color.mainBlue).setClickSpan(
                                        object :
                                            CustomClickableSpan(colorInt(R.color.mainBlue), true) {
                                            override fun onClick(widget: View) {
                                                // Opens an external browser at a URL built from the
                                                // actor's imdb_id.
                                                CommonUtils.startBrowser(context,"https://www.imdb.com/title/${it.imdb_id}")
                                            }

                                        }
                                    ).create()
                            }
                        }
                    }
                    binding.avatarView.setAvatar(it.avatar, it.name)
                    binding.tvName.text = it.name
                    binding.tvRole.text = it.job
                    // A null or empty list hides both the section title and its list.
                    if (it.tv_list.isNullOrEmpty()) {
                        gone(binding.tvTv)
                        gone(binding.rvTv)
                    } else {
                        binding.rvTv.linear(0)
                            .linearDecoration(12, false, 0)
                            .setup(R.layout.recommand_movie_item, it.tv_list) {
                                // Each row loads its poster, with ic_tv_holder as the placeholder
                                // image.
                                onBind { holder, item ->
                                    GlideUtils.load(
                                        context,
                                        item.poster,
                                        holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView),
                                        R.mipmap.ic_tv_holder
                                    )
                                }
                                // getItem resolves the tapped credit from this adapter; context is
                                // checked because the fragment may already be detached when the
                                // tap arrives.
                                onItemClick { position, view ->
                                    context?.let { it1 ->
                                        ImdbBindDetailActivity.start(it1,this.getItem(position).imdb_id)
                                    }

                                }
                            }
                    }
                    // Same handling as the TV list, using the movie views and the ic_movie_holder
                    // placeholder.
                    if (it.movie_list.isNullOrEmpty()) {
                        gone(binding.tvMovie)
                        gone(binding.rvMovie)
                    } else {
                        binding.rvMovie.linear(0)
                            .linearDecoration(12, false, 0)
                            .setup(R.layout.recommand_movie_item, it.movie_list) {
                                onBind { holder, item ->
                                    GlideUtils.load(
                                        context,
                                        item.poster,
                                        holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView),
                                        R.mipmap.ic_movie_holder
                                    )
                                }
                                onItemClick { position, view ->
                                    context?.let { it1 ->
                                        ImdbBindDetailActivity.start(it1,this.getItem(position).imdb_id)
                                    }
                                }
                            }
                    }
                }
            }
        }
    }


    /**
     * Answers the base class's fullscreen query with true for this dialog.
     */
    override fun needFullscreen(): Boolean {
        return true
    }

    companion object {
        /**
         * Use this instead of the constructor so actorId is set before initData needs it.
         */
        fun newInstance(actorId: String): ActorDetailFragment {
            val fragment = ActorDetailFragment()
            fragment.actorId = actorId
            return fragment
        }
    }


}
