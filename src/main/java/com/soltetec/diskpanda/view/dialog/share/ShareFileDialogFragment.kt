/*
 * Shows a bottom-sheet dialog for sharing one file: its name, time and icon, a horizontal row of
 * recently shared-with users, and actions to create a link, send to a user, manage access or list
 * shared links. The file model travels in the fragment arguments under "data", and initView copies
 * it into filePreviewModel, which every click handler reads. initData builds the adapter, and
 * loadData fetches the recent users into it. Because adapter is lateinit, initData must run before
 * initListener registers itemClick and before the fetch result is delivered.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareUser
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.LinearItemDecoration
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.share.ManageAccessActivity
import com.soltetec.diskpanda.view.activity.share.SharedLinkActivity
import com.soltetec.diskpanda.view.dialog.CreateLinkFragment
import kotlinx.android.synthetic.main.fragment_share_file.*

class ShareFileDialogFragment : BaseBottomDialogMvpFragment<ShareFilePresenter>(), ShareFileContract.View {

    companion object {
        /**
         * Puts the model under "data" and the uid under "fromUid", the two keys that initView and
         * the send handlers read back.
         */
        fun show(fragmentManager: FragmentManager, filePreviewModel: FilePreviewModel?, fromUid: String?) {
            val fragment = ShareFileDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", filePreviewModel)
            bundle.putString("fromUid", fromUid)
            fragment.arguments = bundle
            fragment.show(fragmentManager, ShareFileDialogFragment::class.java.simpleName)
        }

        /**
         * Passes the bundle through unchanged, so it needs a Parcelable under "data" for the file
         * to show; without "fromUid" the send handlers pass null.
         */
        fun show(fragmentManager: FragmentManager, bundle: Bundle) {
            val fragment = ShareFileDialogFragment()
            fragment.arguments = bundle
            fragment.show(fragmentManager, ShareFileDialogFragment::class.java.simpleName)
        }
    }

    private lateinit var adapter: CommBaseAdapter<ShareUser>
    // Null until initView runs, and stays null when the arguments carry no "data"; every handler
    // then does nothing except the dismiss in the link-manager handler.
    private var filePreviewModel: FilePreviewModel? = null

    override fun bindPresenter(): ShareFilePresenter {
        return ShareFilePresenter(this)
    }

    override fun initListener() {
        tvShare.setOnClickListener {
            filePreviewModel?.run {
                // Prefers from_uid unless it is "0" or blank. For example, from_uid "0" and uid
                // "42" give "42".
                val fromUser = if (this.from_uid != "0" && !this.from_uid.isNullOrBlank()) {
                    this.from_uid
                } else {
                    this.uid
                }
                // The same fallback for the file id: fid_org is used unless it is "0" or blank,
                // and fid is used otherwise.
                val fid = if (this.fid_org != "0" && !fid_org.isNullOrBlank()) {
                    this.fid_org
                } else {
                    this.fid
                }
                // Creates a link for exactly this one file, under the owner uid chosen above.
                CreateLinkFragment.show(childFragmentManager, arrayListOf(fid), copy = false, uid = fromUser)
            }
        }
        tvSend.setOnClickListener {
            val fragment = ShareToUserFragment.newInstance(filePreviewModel, arguments?.getString("fromUid"))
            fragment.show(childFragmentManager, ShareToUserFragment::class.java.simpleName)
        }
        // Tapping a recent user opens the same send dialog as tvSend, with that user's email
        // passed in, or "" when the email is null.
        adapter.itemClick { item, _ ->
            val fragment = ShareToUserFragment.newInstance(filePreviewModel, arguments?.getString("fromUid"), item.email
                    ?: "")
            fragment.show(childFragmentManager, ShareToUserFragment::class.java.simpleName)
        }
        ivSetting.setOnClickListener {
            ManageAccessActivity.start(context, filePreviewModel)
        }
        llLinkManager.setOnClickListener {
            filePreviewModel?.apply {
                context?.let {
                    SharedLinkActivity.start(it, filePreviewModel!!.file_name, CommonUtils.getRealFid(fid, fid_org), CommonUtils.getRealUid(uid, from_uid))
                }
            }
            // Dismisses even when no activity was started because the model or context was null.
            dismiss()
        }
    }

    // Builds initials from whitespace-separated words. "ann  lee" splits into "ann" and "lee" and
    // gives "AL". Empty tokens, such as the one a leading space produces, are skipped.
    private fun getNameFirstLetter(name: String): String {
        val names = name.split("\\s+".toRegex())
        val sb = StringBuilder()
        names.forEach {
            if (it.isNotEmpty()) {
                sb.append(it[0])
            }
        }
        return sb.toString().toUpperCase()
    }

    override fun initData() {
        adapter = CommBaseAdapter(R.layout.adapter_user_avatar_item, { helper, item ->
            helper.setText(com.topspeed.febbox.R.id.tvName, item.username)
            val view = helper.getView<TextView>(com.topspeed.febbox.R.id.tvNameAvatar)
            view.text = getNameFirstLetter(item.username ?: "")
            view.text = item.username
            view.gone()
            val view1 = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivAvatar)
            // Glide.with(this) ties each avatar request to this fragment's lifecycle.
            Glide.with(this)
                    .load(item.avatar)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            view.visible()
                            // Returning true marks the failure as handled, so Glide does not put
                            // an error drawable into the target.
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // The listener sets the circle-cropped drawable itself and returns
                            // true, so Glide does not set it a second time.
                            view1.setImageDrawable(resource)
                            return true
                        }

                    })
                    .apply(RequestOptions.circleCropTransform())
                    .into(view1)
        })
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(LinearItemDecoration(0, 16, true))
        recyclerView.adapter = adapter
    }

    override fun initView() {
        filePreviewModel = arguments?.getParcelable("data")
        filePreviewModel?.apply {
            tvName.text = this.file_name
            // add_time is multiplied by 1000 before TimeUtils formats it.
            tvInfo.text = String.format("%s", TimeUtils.formatFileTime(this.add_time * 1000))
            GlideUtils.load(context, CommonUtils.getFileIcon(this.is_dir, this.file_name, this.thumb), ivPoster)
        }
        // The settings icon shows only when is_shared is exactly 1. Any other value, or a null
        // model, hides it.
        if (filePreviewModel?.is_shared == 1) {
            ivSetting.visible()
        } else {
            ivSetting.gone()
        }
    }

    override fun loadData() {
        getLastShareUsers()
    }
    // Reads the response as a HashMap, then turns "user_list" into ShareUser objects by
    // serializing it back to JSON and parsing that as an array.
    private fun getLastShareUsers() {
            Api.getLastShareUsers().request()
                    .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                    .map {
                        val s = it["user_list"]
                       // A missing key or a null parse result becomes an empty list, so setList
                       // always gets a non-null list.
                       return@map (if (s == null) {
                           null
                       } else {
                            JSONObject.parseArray(JSONObject.toJSONString(s), ShareUser::class.java)
                       }) ?: arrayListOf<ShareUser>()
                    }
                    .transform(this)
                    .subscribeTo { list ->
                        adapter.setList(list)
                    }
    }

    // Offers the URL through a text/plain ACTION_SEND chooser. Nothing starts when the fragment
    // has no context.
    override fun shareComplete(url: String) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url)
        sharingIntent.type = "text/plain"
        context?.startActivity(Intent.createChooser(sharingIntent, "Share"))
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_share_file
    }
}
