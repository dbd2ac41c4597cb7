/*
 * Shows a paged list of file and account notices and sends each tap to the screen that fits the
 * notice's type. BaseListFragment drives the flow. getServiceData fetches a page, getBundle names
 * the classes the response is parsed into, and getData extracts the items. doSomethingWithData
 * then stamps each item with a view type, and initHolder binds every row according to that stamp.
 * initRecyclerView adds sticky headers built from each notice's add_time. Row taps mark the notice
 * read and open a screen; some paths first fetch file info through checkFile or getFileInfo,
 * showing a loading view until the request ends.
 */
package com.soltetec.diskpanda.view.fragment.notice

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.lxj.xpopup.impl.LoadingPopupView
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.model.FileInfoResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileNotice
import com.soltetec.diskpanda.model.ShareFileNoticeResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.view.activity.AcceptFamilyInviteActivity
import com.soltetec.diskpanda.view.activity.ReplyDetailActivity
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.activity.share.AddShareFileActivity
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.Observable

class ShareFileNoticeFragment : BaseListFragment<ShareFileNotice, ShareFileNoticeResponse>() {
    private var loadingPopupView: LoadingPopupView? = null
    /**
     * The page number and size come from the base class fields, so each call fetches whichever
     * page the base list currently points at.
     */
    override fun getServiceData(): Observable<String> {
        return Api.getShareFileNotice(mCurrentPage, mPageSize).request()
    }

    /**
     * The arguments are not read; this hook only tells the base class which classes to parse
     * single items and whole pages into.
     */
    override fun getBundle(arguments: Bundle) {
        mClass = ShareFileNotice::class.java
        mPageClass = ShareFileNoticeResponse::class.java
    }

    /**
     * Runs on each loaded page before it is shown, and the viewType set here is what initItemType
     * later returns. For example, type "at" becomes COMMENT (1) and "transcoding_complete" becomes
     * TRANSCODE (3). Any other type, including null, becomes NORMAL (2).
     */
    override fun doSomethingWithData(list: MutableList<ShareFileNotice>) {
        for (notice in list) {
            if (notice.type == "at") {
                notice.viewType = COMMENT
            } else if (notice.type == "transcoding_complete") {
                notice.viewType = TRANSCODE
            } else {
                notice.viewType = NORMAL
            }
        }
    }

    /**
     * A response whose list is null yields an empty list, so the base class gets an empty page
     * rather than null.
     */
    override fun getData(model: ShareFileNoticeResponse): List<ShareFileNotice?>? {
        return model.list ?: ArrayList()
    }

    /**
     * All three view types inflate the same item layout, so each branch sets visibility explicitly
     * for every optional view. A recycled holder keeps whatever state the previous row left on it.
     */
    override fun initHolder(helper: BaseViewHolder, item: ShareFileNotice) {
        if (item.viewType == COMMENT) {
            val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
            avatarView.setAvatar(item.data?.avatar, item.data?.username)
            // add_time is multiplied by 1000 before formatting, so it is treated as seconds. For
            // example, 1700000000 is passed on as 1700000000000. Two trailing spaces are appended
            // to the formatted time.
            helper.setText(R.id.tvTime, TimeUtils.formatFileTime(item.add_time.times(1000)).toString() + "  ")
            // The elvis operator falls back to from_username only when username is null, not when
            // it is blank.
            helper.setText(R.id.tvUsername, item.data?.username ?: item.data?.from_username)
            val ivPoster = helper.getView<ImageView>(R.id.ivPoster)
            val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)
            // Directories get the shared-folder icon and no size label. is_dir is only consulted
            // when data exists.
            if (item.data != null && item.data?.is_dir == 1) {
                gone(tvFileSize)
                GlideUtils.load(context, R.mipmap.ic_share_file, ivPoster)
            } else {
                // Only a size of exactly 0 hides the label. When data is null, the comparison with
                // 0L is false, so the label shows byte2FitMemorySize(0).
                if (item.data?.file_size == 0L) {
                    gone(tvFileSize)
                } else {
                    visible(tvFileSize)
                    tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0L)
                }
                // The poster uses a thumbnail or file-type icon chosen from file_name and
                // thumb_small, with a placeholder also derived from file_name.
                if (item.data != null) {
                    GlideUtils.load(
                        context, CommonUtils.getFileIcon(item.data?.file_name, item.data?.thumb_small), ivPoster,
                        CommonUtils.getFilePlaceHolder(item.data?.file_name)
                    )
                }
            }

            val tvFileName = helper.getView<TextView>(R.id.tvFileName)
            if (item.data?.file_name.isNullOrBlank()) {
                gone(tvFileName)
            } else {
                visible(tvFileName)
                tvFileName.text = item.data?.file_name
            }
            // The dot shows for any is_read value other than 1. onItemClick sets is_read to 1
            // locally before refreshing the row, which hides it.
            val viewRedDot = helper.getView<View>(R.id.viewRedDot)
            if (item.is_read == 1) {
                gone(viewRedDot)
            } else {
                visible(viewRedDot)
            }
            val tvDesc = helper.getView<TextView>(R.id.tvDesc)
            // The same colour resource is used for the plain comment and for the unhighlighted
            // spans below.
            val textColor = if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white
            // With no username the description is just the comment. Otherwise it is built from
            // three size-16 spans: "Reply", then "@" plus the signed-in user's username and a
            // colon in mainBlue, then the comment.
            if (item.data?.username.isNullOrBlank()) {
                tvDesc.text = item.data?.comment
                tvDesc.textColor(textColor)
            } else {
                SpanUtils.with(tvDesc)
                    .addText("Reply", 16, textColor)
                    .addText("@" + UserDataHelper.getInstance().getUserInfo()?.username + ":", 16, R.color.mainBlue)
                    .addText(item.data?.comment ?: "", 16, textColor)
                    .create()
            }
        } else if(item.viewType == TRANSCODE) {
            // Binds avatar, time, poster, size, name and red dot in the same way as the COMMENT
            // branch; only the description source differs.
            val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
            avatarView.setAvatar(item.data?.avatar, item.data?.username)
            helper.setText(R.id.tvTime, TimeUtils.formatFileTime(item.add_time.times(1000)).toString() + "  ")
            helper.setText(R.id.tvUsername, item.data?.username ?: item.data?.from_username)
            val ivPoster = helper.getView<ImageView>(R.id.ivPoster)
            val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)
            if (item.data != null && item.data?.is_dir == 1) {
                gone(tvFileSize)
                GlideUtils.load(context, R.mipmap.ic_share_file, ivPoster)
            } else {
                if (item.data?.file_size == 0L) {
                    gone(tvFileSize)
                } else {
                    visible(tvFileSize)
                    tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0L)
                }
                if (item.data != null) {
                    GlideUtils.load(
                        context, CommonUtils.getFileIcon(item.data?.file_name, item.data?.thumb_small), ivPoster,
                        CommonUtils.getFilePlaceHolder(item.data?.file_name)
                    )
                }
            }

            val tvFileName = helper.getView<TextView>(R.id.tvFileName)
            if (item.data?.file_name.isNullOrBlank()) {
                gone(tvFileName)
            } else {
                visible(tvFileName)
                tvFileName.text = item.data?.file_name
            }
            val viewRedDot = helper.getView<View>(R.id.viewRedDot)
            if (item.is_read == 1) {
                gone(viewRedDot)
            } else {
                visible(viewRedDot)
            }
            // This replaces the username set a few lines above with username alone, so the
            // from_username fallback does not apply to TRANSCODE rows.
            helper.setText(R.id.tvUsername, item.data?.username)
            helper.setText(R.id.tvDesc, item.desc)
        } else {
            val tvUsername = helper.getView<TextView>(R.id.tvUsername)
            val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
            val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
            // Family invitations show the inviting master's avatar and name. The file block is
            // hidden, and since it is the child-click target, only whole-row taps reach these
            // rows.
            if (item.type == "family_invite") {
                avatarView.setAvatar(item.data?.master_avatar, item.data?.master_username)
                gone(constraintLayout)
                if (item.data != null) {
                    // desc is written only when data is present.
                    helper.setText(R.id.tvDesc, item.desc)
                }
                visible(tvUsername)
                tvUsername.text = item.data?.master_username
                helper.setText(R.id.tvTime, TimeUtils.formatFileTime(item.add_time.times(1000)))
            } else {
                // For every other NORMAL notice the file block is shown. The username is hidden
                // when from_username is blank, and the avatar falls back to from_username.
                visible(constraintLayout)
                val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)
                val ivPoster = helper.getView<ImageView>(R.id.ivPoster)
                if (item.data?.from_username.isNullOrBlank()) {
                    gone(tvUsername)
                } else {
                    visible(tvUsername)
                    tvUsername.text = item.data?.from_username
                }
                helper.setText(R.id.tvDesc, item.desc)
                helper.setText(R.id.tvTime, TimeUtils.formatFileTime(item.add_time.times(1000)).toString() + "  ")
                avatarView.setAvatar(item.data?.avatar, item.data?.from_username)
                if (item.data != null && item.data?.is_dir == 1) {
                    gone(tvFileSize)
                    GlideUtils.load(context, R.mipmap.ic_share_file, ivPoster)
                } else {
                    if (item.data?.file_size == 0L) {
                        gone(tvFileSize)
                    } else {
                        visible(tvFileSize)
                        tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0L)
                    }
                    if (item.data != null) {
                        GlideUtils.load(
                            context, CommonUtils.getFileIcon(item.data?.file_name, item.data?.thumb_small), ivPoster,
                            CommonUtils.getFilePlaceHolder(item.data?.file_name)
                        )
                    }
                }

                val tvFileName = helper.getView<TextView>(R.id.tvFileName)
                if (item.data?.file_name.isNullOrBlank()) {
                    gone(tvFileName)
                } else {
                    visible(tvFileName)
                    tvFileName.text = item.data?.file_name
                }
            }
            // This red-dot handling covers both NORMAL branches, family invitations included.
            val viewRedDot = helper.getView<View>(R.id.viewRedDot)
            if (item.is_read == 1) {
                gone(viewRedDot)
            } else {
                visible(viewRedDot)

            }
        }

    }

    /**
     * Returns the value stamped in doSomethingWithData. registerItemType maps that value to a
     * layout.
     */
    override fun initItemType(model: ShareFileNotice): Int {
        return model.viewType
    }

    override fun initItemLayout(): Int {
        return R.layout.adapter_share_file_notice
    }

    /**
     * Header colours depend on night mode and are read once, when the decoration is created.
     */
    override fun initRecyclerView(recyclerView: RecyclerView) {
        var backgroundColor: Int
        var textColor: Int
        if (SettingManager.isNightMode()) {
            backgroundColor = Color.parseColor("#1C1E24")
            textColor = Color.parseColor("#4C505C")
        } else {
            backgroundColor = Color.parseColor("#FFF3F4F4")
            textColor = Color.parseColor("#999999")
        }
        val decoration = StickyDecoration.Builder.init {
            // Each position's group label is its add_time converted to milliseconds and formatted
            // by formatRecentFileTime. StickyDecoration starts a new header wherever the label
            // changes between neighbouring rows. getItemOrNull returns null for positions without
            // an item, which gives a null label.
            mAdapter.getItemOrNull(it)?.add_time?.times(1000)?.let { it1 ->
                TimeUtils.formatRecentFileTime(
                    it1
                )
            }
        }
            .setGroupBackground(backgroundColor)
            .setGroupTextColor(textColor)
            .setGroupTextSize(dp2Px(13)) // optional
            .setDivideHeight(0)
            .setGroupHeight(dp2Px(28)) // optional
            .setTextSideMargin(dp2Px(10))
            .build()
        // The decoration is added on every call, so this hook must run only once per RecyclerView
        // to avoid stacked headers.
        recyclerView.addItemDecoration(decoration)
    }

    /**
     * Returning true tells the base class to use the multi-type delegate set up in
     * registerItemType.
     */
    override fun enableMultiAdapter(): Boolean {
        return true
    }

    /**
     * All three types share one layout; they differ only in how initHolder binds them.
     */
    override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<ShareFileNotice>) {
        multiTypeDelegate.addItemType(COMMENT, R.layout.adapter_file_notice_item)
        multiTypeDelegate.addItemType(NORMAL, R.layout.adapter_file_notice_item)
        multiTypeDelegate.addItemType(TRANSCODE, R.layout.adapter_file_notice_item)
    }

    /**
     * A tap marks the notice read and redraws its row before navigating. readNotice is then sent
     * for every type, so unlisted types are only marked read.
     */
    override fun onItemClick(): OnItemClickListener? {
        return OnItemClickListener { adapter, _, position ->
            val item = mAdapter.getItem(position)
            item.is_read = 1
            mAdapter.notifyItemChanged(position)
            when (item.type) {
                "offline_task_success" -> {
                    if (item.data != null) {
                        DirectoryThroughActivity.start(context, item.data?.fid ?: "", "", "")
                    }
                }
                "at" -> {
                    // "at" notices fetch file info first, because the reply screen needs the file
                    // owner's uid.
                    getFileInfo(item.data?.fid, item.data?.comment_id)
                }
                "invite" -> {
                    AddShareFileActivity.start(context, item)
                }
                "family_invite" -> {
                    // The fragment's context can be null when it is detached; the later context!!
                    // depends on this check.
                    if (item.data != null && context != null) {
                        AcceptFamilyInviteActivity.start(
                            context!!,
                            item.data?.master_avatar,
                            item.data?.master_username,
                            item.data?.master_email,
                            item.data?.master_uid
                        )
                    }
                }
                "transcoding_complete" -> {
                    // Transcoding results go through checkFile, which decides how the file is
                    // opened.
                    checkFile(item)
                }
            }
            readNotice(item.id)
        }
    }

    /**
     * Makes the file block a child-click target, so taps on it go to onItemChildClick instead of
     * onItemClick.
     */
    override fun addOnItemClickViews(adapter: BaseQuickAdapter<ShareFileNotice, BaseViewHolder>) {
        adapter.addChildClickViewIds(R.id.constraintLayout)
    }

     /**
      * Unlike onItemClick, this path neither sets is_read nor calls readNotice. Here "at" notices
      * open the file through checkFile rather than the reply screen.
      */
     override fun onItemChildClick(): OnItemChildClickListener? {
        return OnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            when (item.type) {
                "offline_task_success" -> {
                    if (item.data == null) return@OnItemChildClickListener
                    DirectoryThroughActivity.start(context, item.data?.fid ?: "", "", "")
                }
                "at" -> {
                    checkFile(item)
                }
                "invite" -> {
                    AddShareFileActivity.start(context, item)
                }
                "family_invite" -> {
                    if (item.data == null) return@OnItemChildClickListener
                    if (context == null) return@OnItemChildClickListener
                    AcceptFamilyInviteActivity.start(
                        context!!,
                        item.data?.master_avatar,
                        item.data?.master_username,
                        item.data?.master_email,
                        item.data?.master_uid
                    )
                }
                "transcoding_complete" -> {
                    checkFile(item)
                }
            }
        }
    }

    private fun checkFile(item: ShareFileNotice) {
        //先获取 fid的文件信息，主要是subfid文件夹还在不在
        //如果sub_fid有内容，那么直接打开
        //如果sub_fid为"0"并且is_shared为1，那么有分享recode，直接打开
        //如果sub_fid为"0"并且is_shared为0，那么就检查一下根目录文件夹里是否有这个文件
        var filePreviewModel: FilePreviewModel? = null
        // The first request loads the file record. flatMap decides whether a second checkFileSub
        // request is needed, and onNext receives only that second map. filePreviewModel is
        // captured in the outer var so onNext can read the file record.
        Api.getFileInfo(item.data?.fid).request().compose(
            RxUtils.rxTranslate2Bean(FileInfoResponse::class.java)
        ).flatMap {
            filePreviewModel = it.file
            // This is the same test onNext repeats: sub_fid "0" or blank. When the file is shared,
            // or sub_fid has a value, an empty map is emitted and no second request is made.
            if (filePreviewModel?.sub_fid == "0" || filePreviewModel?.sub_fid.isNullOrBlank()) {
                if (filePreviewModel?.is_shared == 1) {
                    Observable.just(HashMap<String, Any>())
                } else {
                    // Only this branch produces a map whose from_dir_is_sub entry onNext later
                    // reads.
                    Api.checkFileSub(
                        item.data?.fid,
                        "0"
                    ).request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                }
            } else {
                Observable.just(HashMap<String, Any>())
            }
        }.transform(this).subscribeTo(
            onStart = {
                showLoadingView()
            },
            onNext = {
                hideLoadingView()
                if (filePreviewModel == null) return@subscribeTo
                if (filePreviewModel?.sub_fid != "0" && !filePreviewModel?.sub_fid.isNullOrBlank()) {
                    // Opens the file inside its sub folder, passing sub_fid and the owner's uid.
                    FileOpenUtils.singleOpenFile(
                        context,
                        filePreviewModel,
                        filePreviewModel?.sub_fid,
                        filePreviewModel?.uid,
                        fragmentManager = childFragmentManager
                    )
                } else if (filePreviewModel?.is_shared == 1) {
                    // Shared files are opened with empty ids and the extra argument 1.
                    FileOpenUtils.singleOpenFile(
                        context,
                        filePreviewModel,
                        "",
                        "",
                        1,
                        fragmentManager = childFragmentManager
                    )
                } else {
                    // A missing key yields null, and null.toString() gives "null". That is neither
                    // "0" nor blank, so an absent key falls to the branch that passes 1.
                    val subfid = it["from_dir_is_sub"].toString()
                    if (subfid == "0" || subfid.isBlank()) {
                        FileOpenUtils.singleOpenFile(
                            context,
                            filePreviewModel,
                            "",
                            "",
                            fragmentManager = childFragmentManager
                        )
                    } else {
                        FileOpenUtils.singleOpenFile(
                            context,
                            filePreviewModel,
                            "",
                            "",
                            1,
                            fragmentManager = childFragmentManager
                        )
                    }
                }
            },
            onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:" + it.message)
            }
        )
    }


    /**
     * Fetches the file only to obtain its owner uid. The reply screen receives the fid and
     * commentId unchanged, plus a null final argument.
     */
    private fun getFileInfo(fid: String?, commentId: String?) {
        Api.getFileInfo(fid).request().compose(
            RxUtils.rxTranslate2Bean(
                FileInfoResponse::class.java
            )
        ).transform(this).subscribeTo(
            onStart = {
                showLoadingView()
            },
            onNext = {
                hideLoadingView()
                ReplyDetailActivity.start(context, fid, it.file?.uid, commentId, null)
            },
            onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:" + it.message)
            }
        )
    }

    /**
     * Fire and forget: the empty subscriber ignores the server's answer, and the local read state
     * was already set by the caller.
     */
    private fun readNotice(id: String?) {
        Api.readNotice(id).request().transformMsg(this).subscribeTo {

        }
    }


    /**
     * View-type keys for the multi-type delegate. They must stay distinct, because
     * doSomethingWithData, initItemType and registerItemType all match on them.
     */
    companion object {
        private const val NORMAL = 2
        private const val COMMENT = 1
        private const val TRANSCODE = 3

    }

}
