/*
 * Shows one comment thread with a reply composer underneath it. Launch extras carry fid, from_uid,
 * commentId and sometimes the ReviewItem itself; with the item the nested list fragment is built
 * at once, otherwise the presenter loads the item and hands it back through showReview.
 * ReplyDetailListFragment pages replies, puts the head item at the top and later inserts a second
 * list of top items above it. It reports reply, like and avatar long-press gestures through
 * LoadingListener. The composer keeps mentions as User spans and uploads any picked images before
 * calling the presenter, and replyId decides which comment the next send answers.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.http.HttpUploadRequest
import com.soltetec.diskpanda.model.ImageItem
import com.soltetec.diskpanda.model.ReviewImage
import com.soltetec.diskpanda.model.ReviewItem
import com.soltetec.diskpanda.model.ReviewResponse
import com.soltetec.diskpanda.model.ShareFileMember
import com.soltetec.diskpanda.model.UploadImgResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.ChooseImageGlideEngine
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.GridSpacingItemDecoration
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.XpopImageLoader
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ThreadUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.AtUserDialogFragment
import com.soltetec.diskpanda.view.widget.UserAvatarView
import com.soltetec.diskpanda.view.widget.at.MethodContext
import com.soltetec.diskpanda.view.widget.at.User
import com.soltetec.diskpanda.view.widget.at.Weibo
import com.soltetec.diskpanda.view.widget.textview.QMUISpanTouchFixTextView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_reply_detail.*
import top.zibin.luban.Luban

class ReplyDetailActivity2 : BaseMvpActivity<ReplyDetailPresenter>(), ReplyDetailContract.View {

    override fun getLayoutResId(): Int = R.layout.activity_reply_detail

    companion object {
        /**
         * Returns silently on a null context. The ReviewItem goes under "data", so initData can
         * build the list at once instead of asking the presenter for the comment detail.
         */
        fun start(context: Context?, fid: String?, uid: String?, commentId: String?, reviewModel: ReviewItem?) {
            context ?: return
            val bundle = bundleOf(
                Pair("fid", fid),
                Pair("from_uid", uid),
                Pair("commentId", commentId),
                Pair("data", reviewModel)
            )
            val intent = Intent(context, ReplyDetailActivity2::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        /**
         * Passes no "data" extra, so initData always falls back to presenter.getCommentDetail.
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
         */
        fun startNewTask(context: Context?, fid: String?, uid: String?, commentId: String?) {
            context ?: return
            val bundle = bundleOf(
                Pair("fid", fid),
                Pair("from_uid", uid),
                Pair("commentId", commentId)
            )
            val intent = Intent(context, ReplyDetailActivity2::class.java)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        }
    }

    /**
     * Target of the next send. When it is empty or blank, sendReview replaces it with commentId,
     * so the reply goes to the thread's head comment. onReply sets it, and the llReview and
     * tvReply taps clear it again.
     */
    private var replyId: String? = ""
    private var fid: String? = ""
    private var uid: String? = ""
    private var commentId: String? = ""
    /**
     * Holds the images picked for the next send. It is created in initData, and any access before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var sendImageAdapter: CommBaseAdapter<ReviewImage>

    /**
     * Turns User objects into spans for etContent. initView binds it to etContent, and every
     * mention path appends its newSpannable output to the editable.
     */
    val methodContext = MethodContext()

    override fun initListener() {
        // Acts only while tvReply is hidden. It clears replyId so the composer returns to
        // answering the head comment, then shows the input.
        llReview.setOnClickListener {
            if (tvReply.visibility == View.GONE) {
                replyId = ""
                KeyboardUtils.showSoftInput(etContent)
                tvReply.gone()
                etContent.visible()
                etContent.requestFocus()
            }
        }
        // The limit counts the User spans already in the text. Example: with 10 mentions present,
        // the dialog never opens.
        ivAt.setOnClickListener {
            if (etContent.text.getSpans(
                    0,
                    etContent.length(),
                    User::class.java
                ).size >= 10
            ) {
                ToastUtils.showShort("Choose up to 10 at a time")
                return@setOnClickListener
            }
            KeyboardUtils.hideSoftInput(etContent)
            // Waits 200 ms after hiding the keyboard before showing the mention dialog.
            ThreadUtils.runOnUiThreadDelayed({
                val fragment = AtUserDialogFragment.newInstance()
                fragment.setListener(object : AtUserDialogFragment.AtUserListener {
                    override fun atUsers(users: ArrayList<ShareFileMember>) {
                      for (member in users) {
                        val username = member.username
                        val userId = member.uid
                        // The limit is checked again for each chosen member. Example: with 8 spans
                        // present and 4 members chosen, the first 2 are appended, then the toast
                        // shows and return drops the remaining 2.
                        if (etContent.text.getSpans(
                                0,
                                etContent.length(),
                                User::class.java
                            ).size >= 10
                        ) {
                            ToastUtils.showShort("Choose up to 10 at a time")
                            return
                        }

                        // A null uid becomes an empty id, and the displayed text gets the "@"
                        // prefix.
                        val user = User(userId ?: "", "@$username")
                        etContent.text.append(methodContext.newSpannable(user))
                      }
                    }

                })
                fragment.show(supportFragmentManager, AtUserDialogFragment::class.java.simpleName)
            }, 200)

        }
        ll_back.setOnClickListener {
            finish()
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Send is enabled only for non-blank text, so picked images alone cannot be sent.
                ivSend.isEnabled = !s?.toString().isNullOrBlank()
            }

        })
        ivSend.setOnClickListener {
            sendReview()
        }
        ivImage.setOnClickListener {
            KeyboardUtils.hideSoftInput(etContent)
            // The picker allows only as many images as keep the total at 4. Example: with 1 image
            // already queued, setCount(3). The result comes back in onActivityResult under request
            // code 100.
            EasyPhotos.createAlbum(this, true, false, ChooseImageGlideEngine.getInstance())
                .setFileProviderAuthority("com.topspeed.febbox.fileProvider")
                .setCount(4 - sendImageAdapter.data.size)
                .start(100)
        }
        // Same reset as the llReview tap: the next send answers commentId.
        tvReply.setOnClickListener {
            replyId = ""
            KeyboardUtils.showSoftInput(etContent)
            tvReply.gone()
            etContent.visible()
            etContent.requestFocus()
        }
        // Removes a queued image by its adapter position when its ivDelete view is tapped.
        sendImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = sendImageAdapter.getItem(position)
            when (view.id) {
                R.id.ivDelete -> {
                    sendImageAdapter.removeAt(position)
                }
            }
        }
    }

    /**
     * Encodes mentions, clears the input, then sends either at once (no images) or after every
     * image has been compressed and uploaded. The upload ids go to a single presenter call.
     */
    private fun sendReview() {
        val text = etContent.text
        // Copy taken before the mention spans are rewritten, so the onError path can put the
        // user's text back, spans included.
        val original = SpannableStringBuilder(text)
        val users = text.getSpans(0, etContent.length(), User::class.java)
        // Encode each mention as a [@]id[/@] marker before sending
        for (i in users) {
            // Each span's start and end are read at the moment of its replace, so earlier
            // replacements that change the text length do not throw later positions off. Example:
            // "hi @bob" whose span id is 7 becomes "hi [@]7[/@]".
            text.replace(text.getSpanStart(i), text.getSpanEnd(i), "[@]${i.id}[/@]")
        }

        // Read after the rewrite, so the sent content carries markers instead of display names.
        val content = etContent.text.toString()

        // The input is cleared before the request finishes. Only the image path restores the
        // original text on failure.
        etContent.setText("")
        // An empty replyId means the send answers the head comment.
        if (replyId.isNullOrBlank()) {
            replyId = commentId
        }
        // With no images the presenter gets an empty id list directly. Otherwise the ids are
        // collected first.
        if (sendImageAdapter.data.isEmpty()) {
            mPresenter.sendReview(
                replyId,
                fid,
                content,
                uid,
                arrayListOf()
            )
        } else {
            // Pipeline: the paths are compressed as one batch, each compressed file is emitted
            // separately, its size is read and it is uploaded. toList then waits for every upload
            // and emits one list, so onNext calls sendReview once with all the ids.
            Observable.just(sendImageAdapter.data).map {
                return@map it.mapTo(ArrayList()) { image -> image.path }
            }.map {
                // Luban's get() compresses synchronously inside map and returns the output files.
                return@map Luban.with(this).load(it).get()
            }.flatMap {
                return@flatMap Observable.fromIterable(it)
            }.flatMap {
                val options = BitmapFactory.Options()
                // Decodes only the image bounds, so no bitmap is allocated; outWidth and outHeight
                // then feed the width and height upload params.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(it.path, options)
                val height = options.outHeight
                val width = options.outWidth
                // Each file is uploaded with the thread's owner uid and fid and its pixel size.
                // The response is parsed into UploadImgResponse.
                return@flatMap HttpUploadRequest()
                    .addBaseParams("file_comment_upload", "image/jpg", it, "comment_img")
                    .addParam("owner_uid", uid)
                    .addParam("fid", fid)
                    .addParam("width", width)
                    .addParam("height", height)
                    .executeUploadObservable()
                    ?.compose(RxUtils.rxTranslate2Bean(UploadImgResponse::class.java))
            }.toList().toObservable().map {
                // Maps each upload response to its image id, with an empty string when img or id
                // is null, so the list size matches the number of uploaded files.
                return@map it.mapTo(ArrayList()) {
                    it.img?.id ?: ""
                }
            }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this@ReplyDetailActivity2))
                .subscribeTo(onError = {
                    hideLoadingView()
                    etContent.setText(original)
                    ToastUtils.showShort("Failed to send, please try again")
                }, onSubscribe = {
                    showLoadingView()
                }, onNext = { imageId ->
                    mPresenter.sendReview(
                        replyId,
                        fid,
                        content,
                        uid,
                        imageId
                    )
                })
        }
    }

    /**
     * Binds mention handling to etContent. Send starts disabled because the TextWatcher only
     * reacts to later edits.
     */
    override fun initView() {
        methodContext.method = Weibo
        methodContext.init(etContent)
        ivSend.isEnabled = false
        tv_title.text = "Comment"
    }

    /**
     * Reads the launch extras and sets up the grid of queued images. It then either builds the
     * list fragment from the parcelled item or asks the presenter, whose answer arrives in
     * showReview.
     */
    override fun initData() {

        fid = intent.getStringExtra("fid")
        uid = intent.getStringExtra("from_uid")
        commentId = intent.getStringExtra("commentId")

        sendImageAdapter = CommBaseAdapter<ReviewImage>(
            R.layout.adapter_send_review_item,
            { helper, item ->
                GlideUtils.load(
                    this,
                    item.uri,
                    helper.getView(com.topspeed.febbox.R.id.imageView)
                )
            })
        sendImageAdapter.addChildClickViewIds(R.id.flDelete)

        // Three columns, with a GridSpacingItemDecoration built from (3, 8, true) spacing the
        // thumbnails.
        rvImage.layoutManager = GridLayoutManager(this, 3)
        val itemDecoration = GridSpacingItemDecoration(3, 8, true)
        rvImage.addItemDecoration(itemDecoration)
        rvImage.disableRefreshAnimation()
        rvImage.adapter = sendImageAdapter
        // ivDelete is the child id that the listener registered in initListener actually handles.
        sendImageAdapter.addChildClickViewIds(R.id.ivDelete)

        // Present only when the activity was opened through start with a non-null reviewModel.
        val model: ReviewItem? = intent.getParcelableExtra("data")
        if (model != null) {
            initFragment(model)
        } else
            mPresenter.getCommentDetail(uid, fid, commentId)
    }

    /**
     * Builds the list fragment with the same ids, wires its callbacks to the composer and
     * presenter, and adds it to the container. It is reached from initData or from showReview.
     */
    private fun initFragment(it: ReviewItem) {
        fragment =
            ReplyDetailListFragment.newInstance(fid, uid, commentId, it)
        // showLoading and hideLoading have empty bodies here, so the fragment's loading calls have
        // no visible effect.
        fragment!!.setListener(object : ReplyDetailListFragment.LoadingListener {
            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            // Forwards a like toggle for the tapped comment, using this thread's fid and uid.
            // support is 1 for like and 0 for undo.
            override fun likeReview(commentId: String?, support: Int) {
                mPresenter.likeReview(fid, uid, commentId, support)
            }

            // Runs when an avatar is long-pressed in the list. Above 10 mentions it only shows a
            // toast. When etContent lacks focus the press is ignored without any message.
            override fun at(userId: String?, username: String?) {
                if (etContent.text.getSpans(
                        0,
                        etContent.length(),
                        User::class.java
                    ).size >= 10
                ) {
                    ToastUtils.showShort("Choose up to 10 at a time")
                } else if (etContent.isFocused) {
                    // The span carries the pressed user's id, shown with the "@" prefix as on the
                    // dialog path.
                    val user = User(userId ?: "", "@${username ?: ""}")
                    (etContent.text as SpannableStringBuilder).append(methodContext.newSpannable(user))
                        .append(" ")
                }
            }

            // Switches the composer to answer one specific comment. It shows a "Reply" label with
            // the name, stores the comment id in replyId, and focuses the field after 200 ms with
            // the keyboard shown.
            override fun onReply(id: String?, username: String?) {
                // Night mode only changes the colour of the "Reply " prefix and the form of the
                // name text.
                if (SettingManager.isNightMode())
                    SpanUtils.with(tvReplyAt).addText(
                        "Reply ",
                        16,
                        R.color.main_text_light_color
                    ).addText(
                        username ?: "",
                        16,
                        R.color.mainBlue
                    ).create()
                else
                    SpanUtils.with(tvReplyAt).addText(
                        "Reply ",
                        16,
                        R.color.main_text_light_color_white
                    ).addText(
                        "@$username",
                        16,
                        R.color.mainBlue
                    ).create()
                tvReplyAt.visible()
                tvReply.gone()
                // From here sendReview sends to this comment instead of commentId, until a tvReply
                // or llReview tap clears it.
                replyId = id
                ThreadUtils.runOnUiThreadDelayed({
                    etContent.requestFocus()
                }, 200)
                KeyboardUtils.showSoftInput(etContent)
            }
        })
        FragmentUtils.add(
            supportFragmentManager,
            fragment!!,
            com.android.read.R.id.container
        )
    }

    /**
     * Null until initFragment runs. reviewSuccess uses a safe call, so a success before the
     * fragment exists skips the refresh.
     */
    private var fragment: ReplyDetailListFragment? = null

    /**
     * Shows two item types: type 0 for the head comment and the top items inserted above it, and
     * type 1 for paged replies. The first page gets the head from arguments, and a delayed second
     * request adds the top items.
     */
    class ReplyDetailListFragment : BaseListFragment<ReviewItem, ReviewResponse>() {

        companion object {
            fun newInstance(
                fid: String?,
                uid: String?,
                commentId: String?,
                reviewModel: ReviewItem
            ): ReplyDetailListFragment {
                val args = bundleOf(
                    Pair("fid", fid),
                    Pair("from_uid", uid),
                    Pair("commentId", commentId),
                    Pair("data", reviewModel)
                )
                val fragment = ReplyDetailListFragment()
                fragment.arguments = args
                return fragment
            }
        }

        /**
         * Set by the activity through setListener. Every call uses a safe call, so a missing
         * listener only drops the events.
         */
        private var listener: LoadingListener? = null

        override fun enableMultiAdapter(): Boolean {
            return true
        }

        private var fid: String? = null
        private var uid: String? = null
        private var commentId: String? = null

        /**
         * The base list supplies mCurrentPage and mPageSize. The request uses type argument 2,
         * whereas getTopReviews uses 0.
         */
        override fun getServiceData(): Observable<String> {
            return Api.getReplyById(fid, uid, commentId, 2, mCurrentPage, mPageSize, "")
                .request()
        }

        /**
         * Every fetched reply is marked type 1. Page 1 also starts the top-item request after 200
         * ms and prepends the head as type 0. Example: a first page of 3 replies gives [head, r1,
         * r2, r3], and later pages only append.
         */
        override fun getData(model: ReviewResponse): List<ReviewItem> {
            model.list?.forEach {
                it.itemType = 1
            }
            if (mCurrentPage == 1) {
                ThreadUtils.runOnUiThreadDelayed({
                    getTopReviews(fid, uid, commentId)
                }, 200)
                // Emptied synchronously, so the delayed getTopReviews refills it from scratch on
                // each first-page load.
                topList.clear()
                // newInstance always stores a non-null ReviewItem under "data", so the !! holds
                // for fragments built there. The parcelled object itself is retyped to 0.
                val it = arguments?.getParcelable<ReviewItem>("data")!!
                it.itemType = 0
                val list = ArrayList<ReviewItem>()
                list.add(it)
                list.addAll(model.list ?: arrayListOf())
                return list
            } else {
                return ArrayList(model.list ?: arrayListOf())
            }
        }

        /**
         * Sets the model classes the base list uses to parse responses and reads the ids under the
         * keys newInstance wrote.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = ReviewItem::class.java
            mPageClass = ReviewResponse::class.java
            fid = arguments?.getString("fid")
            uid = arguments?.getString("from_uid")
            commentId = arguments?.getString("commentId")
        }

        /**
         * -1 because layouts come per type from registerItemType.
         */
        override fun initItemLayout(): Int = -1

        override fun initItemType(model: ReviewItem): Int {
            return model.itemType
        }

        /**
         * The type numbers must match the itemType values set in getData and getTopReviews, or
         * binding finds no layout.
         */
        override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<ReviewItem>) {
            multiTypeDelegate.addItemType(0, R.layout.adapter_review_top_item)
            multiTypeDelegate.addItemType(1, R.layout.adapter_reviews_detail_item)
        }

        /**
         * Items shown above the head. initHolder reads its size to decide which connector lines to
         * draw.
         */
        private val topList = ArrayList<ReviewItem>()

        /**
         * Requests page 1 with page size 1000000 in one call and ignores errors. An empty result
         * rebinds position 0, so the head redraws its lines with an empty topList.
         */
        private fun getTopReviews(fid: String?, uid: String?, commentId: String?) {
            Api.getReplyById(fid, uid, commentId, 0, 1, 1000000, "").request()
                .compose(RxUtils.rxTranslate2Bean(ReviewResponse::class.java))
                .transform(this)
                .subscribeTo(onError = {

                }, onSubscribe = {

                }, onNext = {
                    listener?.hideLoading()
                    val list: List<ReviewItem>? = it.list
                    if (list != null && list.isNotEmpty()) {
                        // The list is reversed, then every item is retyped to 0 and inserted
                        // before the head. Example: a result [a, b] over [head, r1] gives [b, a,
                        // head, r1].
                        topList.addAll(list.asReversed())
                        topList.forEach {
                            it.itemType = 0
                        }
                        // Inserts straight into the adapter's list, so notifyDataSetChanged is
                        // needed for the rows to appear.
                        mAdapter.data.addAll(0, topList)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        mAdapter.notifyItemChanged(0)
                    }

                })
        }

        /**
         * Registers reply and like taps plus avatar long-press. The long-press reports the item's
         * uid and username as a mention and returns true to consume the event.
         */
        override fun addOnItemClickViews(adapter: BaseQuickAdapter<ReviewItem, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.llReply)
            adapter.addChildClickViewIds(R.id.llLike)
            adapter.addChildLongClickViewIds(R.id.avatarView)
            adapter.setOnItemChildLongClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.avatarView -> {
                        val item = mAdapter.getItem(position)
                        listener?.at(item.uid, item.username)
                    }
                }
                return@setOnItemChildLongClickListener true
            }
        }

        /**
         * Tapping the comment already shown does nothing. A tap at adapter position 0 opens
         * ReplyActivity, and any other position opens ReplyDetailActivity for that comment.
         */
        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { adapter, view, position ->
                val model = mAdapter.getItem(position)
                if (commentId == model.comment_id) {
                    return@OnItemClickListener
                }
                if (position == 0)
                    ReplyActivity.start(context, fid, uid, model.comment_id, model)
                else
                    ReplyDetailActivity.start(context, fid, uid, model.comment_id, model)
            }
        }

        /**
         * llReply hands the item's id and name to onReply. llLike toggles support_status
         * optimistically, changes support by one, redraws the row and sends the new state.
         * Example: status 0 with support 4 becomes 1 with 5. Any other status is left unchanged,
         * and a null support stays null.
         */
        override fun onItemChildClick(): OnItemChildClickListener? {
            return OnItemChildClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                when (view.id) {
                    R.id.llReply -> {
                        listener?.onReply(item.comment_id, item.username)
                    }
                    R.id.llLike -> {
                        if (item.support_status == 0) {
                            item.support_status = 1
                            item.support = item.support?.plus(1)
                            mAdapter.notifyItemChanged(position)
                            listener?.likeReview(item.comment_id, 1)
                        } else if (item.support_status == 1) {
                            item.support_status = 0
                            item.support = item.support?.minus(1)
                            mAdapter.notifyItemChanged(position)
                            listener?.likeReview(item.comment_id, 0)
                        }
                    }
                }
            }
        }

        /**
         * A single image opens a one-image viewer. Otherwise a gallery opens at the tapped
         * position, and only when view is non-null. Its callback passes the tapped imageView as
         * source for pages 0 to 2.
         */
        private fun toImageShow(position: Int, view: View?, images: List<String>?, imageView: ImageView) {
            if (images != null && images.size == 1) {
                XPopup.Builder(context)
                    .asImageViewer(
                        view as? ImageView,
                        images[0],
                        XpopImageLoader()
                    )
                    .show()
            } else {
                if (view != null) {
                    XPopup.Builder(context)
                        .asImageViewer(
                            view as ImageView,
                            position,
                            images,
                            { popupView: ImageViewerPopupView, position: Int ->
                                if (position in 0..2) {
                                    popupView.updateSrcView(imageView)
                                }
                            },
                            XpopImageLoader()
                        )
                        .show()
                }

            }
        }

        /**
         * Both types bind name, avatar, counts, mention stack, content and image grid. Type 0 also
         * sets the like state and connector lines, uses formatAgoTime and ReplyClickSpan2. Type 1
         * uses formatTime2 and ReplyClickSpan.
         */
        override fun initHolder(helper: BaseViewHolder, item: ReviewItem) {
            when (item.itemType) {
                0 -> {
                    val tvReplyStack = helper.getView<TextView>(R.id.tvReplyStack)

                    // A null or empty at list hides the "Reply @a @b" stack line.
                    if (item?.at.isNullOrEmpty()) {
                        tvReplyStack.gone()
                    } else {
                        tvReplyStack.visible()
                        val spanUtils =
                            SpanUtils.with(tvReplyStack).addText("Reply ", 16, R.color.color_99)
                        item?.at?.forEach { atItem ->
                            spanUtils.addText("@${atItem.username}", 16, R.color.mainBlue).append(" ")
                        }
                        spanUtils.create()
                    }
                    // Selection marks the like control when support_status is 1.
                    helper.getView<LinearLayout>(R.id.llLike)
                        .isSelected = item.support_status == 1
                    helper.setText(R.id.tvLikeNum, "${item.support}")
                        .setText(R.id.tvReplyNum, "${item.reply}")
                        .setText(R.id.tvUsername, item.username)
                        .setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatAgoTime(item.dateline * 1000))
                        .getView<UserAvatarView>(R.id.avatarView)
                        .setAvatar(item.avatar, item.username)

                    val tvContent = helper.getView<QMUISpanTouchFixTextView>(com.topspeed.febbox.R.id.tvContent)
                    tvContent.setMovementMethodDefault()
                    tvContent.setNeedForceEventToParent(true)

                    val spanUtils = SpanUtils.with(tvContent)
                    // Segments with a blank uid are plain text in the theme colour. Other segments
                    // show as "@username" in the main blue with a click span.
                    item.comment?.forEach {
                        if (it.uid.isNullOrBlank())
                            if (SettingManager.isNightMode()) {
                                spanUtils.addText("${it.text}", 16, R.color.main_text_color)

                            } else
                                spanUtils.addText("${it.text}", 16, R.color.main_text_color_white)
                        else
                            spanUtils.append("@${it.username}")
                                .setClickSpan(
                                    ReplyClickSpan2(
                                        R.color.mainBlue.colorInt(),
                                        R.color.mainBlue.colorInt(),
                                        R.color.transparent.colorInt(),
                                        R.color.transparent.colorInt())
                                )
                                .setForegroundColor(R.color.mainBlue.colorInt())
                                .setFontSize(16, true)
                    }
                    spanUtils.create()

                    // Nested scrolling is off, so the image grid scrolls with the outer list.
                    val recyclerView = helper.getView<RecyclerView>(com.topspeed.febbox.R.id.recyclerView)
                    recyclerView.isNestedScrollingEnabled = false
                    if (item.img_list.isNullOrEmpty())
                        recyclerView.gone()
                    else {
                        recyclerView.visible()
                        recyclerView.layoutManager = GridLayoutManager(context, 4)
                        // Recycled holders keep their RecyclerView, and the "added" tag stops a
                        // second spacing decoration from stacking on rebind.
                        if (recyclerView.tag == null) {
                            val itemDecoration = GridSpacingItemDecoration(4, 10, false)
                            recyclerView.addItemDecoration(itemDecoration)
                            recyclerView.setTag("added")
                        }
                        // A new adapter is built on each bind from this item's img_list.
                        val adapter = CommBaseAdapter<ImageItem>(
                            R.layout.adapter_review_image_item,
                            { helper, item ->
                                val iv = helper.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
                                if (SettingManager.isNightMode())
                                    GlideUtils.loadWithCornerOriginSize(
                                        context,
                                        item.url,
                                        iv,
                                        5,
                                        item.width,
                                        item.height
                                    )
                                else
                                    GlideUtils.loadWithCornerOriginSize(
                                        context,
                                        item.url,
                                        iv,
                                        5,
                                        item.width,
                                        item.height
                                    )
                            },
                            item.img_list
                        )
                        recyclerView.adapter = adapter

                        // URLs in img_list order, with null turned into an empty string, so
                        // gallery positions match grid positions.
                        val images = ArrayList<String>()
                        item.img_list.forEach {
                            images.add(it.url ?: "")
                        }
                        adapter.setOnItemClickListener { adapter, view, position ->
                            val imageView = view.findViewById<ImageView>(com.topspeed.febbox.R.id.imageView)
                            toImageShow(position, imageView, images, imageView)
                        }
                    }

                    val top = helper.getView<View>(R.id.topLine)
                    val bottom = helper.getView<View>(R.id.bottomLine)

                    // Example with topList size 2: top items sit at positions 0 and 1, and the
                    // head at 2. Position 0 hides its top line, position 2 hides its bottom line,
                    // and position 1 keeps both. With no top items both lines are hidden.
                    if (topList.size == 0) {
                        top.gone()
                        bottom.gone()
                    } else {
                        if (helper.adapterPosition == topList.size) {
                            bottom.gone()
                        } else {
                            bottom.visible()
                        }
                        if (helper.adapterPosition == 0) {
                            bottom.visible()
                            top.gone()
                        } else {
                            top.visible()
                        }
                    }
                }
                // Reply rows. They skip the like state and connector lines, and their images and
                // mentions follow the same rules as type 0.
                1 -> {
                    val tvSubReplyStack = helper.getView<TextView>(R.id.tvReplyStack)
                    if (item?.at.isNullOrEmpty()) {
                        tvSubReplyStack.gone()
                    } else {
                        tvSubReplyStack.visible()
                        val spanUtils = SpanUtils.with(tvSubReplyStack).addText("Reply ", 16, R.color.main_text_light_color)
                        item?.at?.forEach { atItem ->
                            spanUtils.addText("@${atItem.username}", 16, R.color.mainBlue).append(" ")
                        }
                        spanUtils.create()
                    }

                    helper.setText(R.id.tvLikeNum, "${item.support}")
                        .setText(R.id.tvReplyNum, "${item.reply}")
                        .setText(R.id.tvUsername, item.username)
                        .setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatTime2(item.dateline * 1000))
                        .getView<UserAvatarView>(R.id.avatarView)
                        .setAvatar(item.avatar, item.username)
                    val tvSubContent = helper.getView<QMUISpanTouchFixTextView>(com.topspeed.febbox.R.id.tvContent)
                    tvSubContent.setMovementMethodDefault()
                    tvSubContent.setNeedForceEventToParent(true)
                    val spanUtils1 = SpanUtils.with(tvSubContent)
                    item.comment?.forEach {
                        if (it.uid.isNullOrBlank())
                            if (SettingManager.isNightMode())
                                spanUtils1.addText("${it.text}", 16, R.color.main_text_color)
                            else
                                spanUtils1.addText("${it.text}", 16, R.color.main_text_color_white)
                        else
                            spanUtils1.append("@${it.username}")
                                .setClickSpan(
                                    ReplyClickSpan(R.color.mainBlue.colorInt())
                                )
                                .setForegroundColor(R.color.mainBlue.colorInt())
                                .setFontSize(16, true)
                    }
                    spanUtils1.create()
                    // Same nested grid setup as the head row, including the tag guard against
                    // stacking decorations.
                    val subRecyclerView = helper.getView<RecyclerView>(com.topspeed.febbox.R.id.recyclerView)
                    subRecyclerView.isNestedScrollingEnabled = false
                    if (item.img_list.isNullOrEmpty())
                        subRecyclerView.gone()
                    else {
                        subRecyclerView.visible()
                        subRecyclerView.layoutManager = GridLayoutManager(context, 4)
                        if (subRecyclerView.tag == null) {
                            val itemDecoration = GridSpacingItemDecoration(4, 10, false)
                            subRecyclerView.addItemDecoration(itemDecoration)
                            subRecyclerView.setTag("added")
                        }
                        val adapter = CommBaseAdapter<ImageItem>(
                            R.layout.adapter_review_image_item,
                            { helper, item ->
                                val iv = helper.getView<ImageView>(com.topspeed.febbox.R.id.imageView)

                                if (SettingManager.isNightMode())
                                    GlideUtils.loadWithCornerOriginSize(
                                        context,
                                        item.url,
                                        iv,
                                        5,
                                        item.width,
                                        item.height
                                    )
                                else
                                    GlideUtils.loadWithCornerOriginSize(
                                        context,
                                        item.url,
                                        iv,
                                        5,
                                        item.width,
                                        item.height
                                    )
                            },
                            item.img_list
                        )
                        subRecyclerView.adapter = adapter


                        // Built in img_list order, so the tapped grid position opens the matching
                        // gallery page.
                        val images = ArrayList<String>()
                        item.img_list.forEach {
                            images.add(it.url ?: "")
                        }
                        adapter.setOnItemClickListener { adapter, view, position ->
                            val imageView = view.findViewById<ImageView>(com.topspeed.febbox.R.id.imageView)
                            toImageShow(position, imageView, images, imageView)
                        }
                    }
                }
            }
        }

        /**
         * Callbacks the hosting activity implements: loading, like toggles, mention requests and
         * reply targeting.
         */
        interface LoadingListener {
            fun showLoading()
            fun hideLoading()
            fun likeReview(commentId: String?, support: Int)
            fun at(userId: String?, username: String?)
            fun onReply(id: String?, username: String?)
        }

        /**
         * Needs to be called before the list is shown. Without it gestures in the list reach
         * nothing.
         */
        fun setListener(listener: LoadingListener) {
            this.listener = listener
        }
    }


    override fun bindPresenter(): ReplyDetailPresenter {
        return ReplyDetailPresenter(this)
    }

    override fun requestData() {
    }

    /**
     * Drops the soft-input listener on the window before the activity stops.
     */
    override fun onStop() {
        KeyboardUtils.unregisterSoftInputChangedListener(window)
        super.onStop()
    }

    override fun onDestroy() {

        super.onDestroy()
    }

    override fun isFullScreen(): Boolean = true

    /**
     * Presenter callback after a send succeeds. It clears text and queued images, hides the
     * keyboard after 500 ms and asks the fragment to refresh. replyId is kept, so the next send
     * answers the same comment.
     */
    override fun reviewSuccess() {
        etContent.setText("")
        etContent.postDelayed({
            KeyboardUtils.hideSoftInput(etContent)
        }, 500)

        fragment?.startRefresh()
        sendImageAdapter.setList(arrayListOf())
    }

    /**
     * Presenter callback for the getCommentDetail request made in initData when no item was
     * passed.
     */
    override fun showReview(item: ReviewItem) {
        initFragment(item)
    }

    /**
     * Handles only request code 100 from the photo picker with RESULT_OK. Each Photo becomes a
     * ReviewImage keeping its uri for the thumbnail and its path for compression and upload, and
     * the images are added after those already queued.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (data != null) {
                    val resultPhotos: MutableList<Photo>? =
                        data?.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                    val adapterData = ArrayList<ReviewImage>()
                    resultPhotos?.forEach {
                        val bean = ReviewImage()
                        bean.uri = it.uri
                        bean.path = it.path
                        adapterData.add(bean)
                    }
                    sendImageAdapter.addData(adapterData)
                    rvImage.visible()
                }
            }
        }
    }

}
