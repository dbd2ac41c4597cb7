/*
 * Shows a paged list of notices about shared files, grouped under sticky date headers, and opens
 * the file, comment or user-activity screen that a tapped notice points to. The base list fragment
 * asks getServiceData for each page, and getData unpacks the response. getData also keeps the
 * response's ignore_ids, which the next page request sends back; a request for page 1 clears them
 * first. Tapping a row marks it read only in the adapter. The tap then opens the user activity
 * screen, or fetches the file's details from the server before opening the file or the comment
 * thread.
 */
package com.soltetec.diskpanda.view.fragment.notice

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.model.FileInfoResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileUpdate
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.ReplyDetailActivity
import com.soltetec.diskpanda.view.activity.UserActivityActivity
import com.soltetec.diskpanda.view.widget.UserAvatarView

import io.reactivex.Observable

/**
 * Rows are ShareFileUpdate items, and each page arrives as a ShareFileUpdateResponse; getBundle
 * gives the base class both types for parsing.
 */
class ShareFileUpdateFragment : BaseListFragment<ShareFileUpdate, ShareFileUpdateResponse>() {


    /**
     * Holds the ignore_ids of the last page received, not a running total, because getData
     * replaces it each time; it goes out with the next page request.
     */
    private var lastIds: ArrayList<String> = arrayListOf()

    override fun getServiceData(): Observable<String> {
        // Page 1 means a fresh load or refresh, so ids kept from an earlier scroll must not go out
        // with it.
        if (mCurrentPage == 1) {
            lastIds = arrayListOf()
        }
        return Api.getShareFileUpdate(mCurrentPage, mPageSize, "0", "0", lastIds).request()
    }

    /**
     * The fragment arguments are ignored; only the two parse classes are set here.
     */
    override fun getBundle(arguments: Bundle?) {
        mClass = ShareFileUpdate::class.java
        mPageClass = ShareFileUpdateResponse::class.java
    }

    override fun onItemClick(): OnItemClickListener {

        return OnItemClickListener { _, _, position ->

            val item = mAdapter.getItem(position)
            // Read state is changed only in memory, and this listener sends no request for it;
            // notifyItemChanged rebinds the row so the red dot hides and the count badge turns
            // grey.
            item.is_read = 1
            mAdapter.notifyItemChanged(position)


            // When the same operator did more than one action that day, the row stands for a
            // group, so it opens that operator's activity for the day instead of a single file; a
            // null day or type is sent as an empty string.
            if (item.operator_today_total > 1) {
                //跳转用户活动详情
                UserActivityActivity.start(
                    context,
                    item.operator,
                    item.day ?: "",
                    item.type ?: ""
                )
            } else {
                // Four types share the file-opening path and file_comment opens the comment
                // thread; any other type is only marked read.
                when (item.type) {
                    "update" -> {
                        checkFile(item)
                    }
                    "link_invite" -> {
                        checkFile(item)
                    }

                    "rename" -> {
                        checkFile(item)
                    }
                    "add" -> {
                        checkFile(item)
                    }
                    "file_comment" -> {
                        getFileInfo(item.fid, item.data?.comment_id)
                    }
                }
            }
        }
    }

    /**
     * Fires for taps on the views that addOnItemClickViews registers; it always takes the file
     * path, whatever the item's type or count.
     */
    override fun onItemChildClick(): OnItemChildClickListener {
        return OnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            item.is_read = 1
            mAdapter.notifyItemChanged(position)
            checkFile(item)
        }
    }

    private fun checkFile(item: ShareFileUpdate) {
        // Filled in inside flatMap and read by the success block, so the file details and the
        // check result can be used together.
        var info: FilePreviewModel? = null
        Api.getFileInfo(item.fid).request().compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
            .flatMap {

                info = it.file
                // A non-blank sub_fid other than "0" skips the sub-check request; an empty map is
                // emitted so the chain still reaches the success block.
                if (it.file?.sub_fid != "0" && !it.file?.sub_fid.isNullOrBlank()) {
                    Observable.just(HashMap<String, Any>()) //如果有sub_fid了，不需要校验了
                } else if (it.file?.is_shared == 1) {
                    Observable.just(HashMap<String, Any>())//如果是用户的分享文件，也不需要校验了
                } else {
                    // Only files that have no sub_fid and are not shared by the user get the extra
                    // check; its result decides how the file is opened below.
                    Api.checkFileSub(item.fid, "0").request()
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                }
            }
            .transform(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }) {
                hideLoadingView()
                // The branches repeat the order of the flatMap tests, so the empty map emitted for
                // the first two cases is never read.
                info?.apply {
                    if (this.sub_fid != "0" && !this.sub_fid.isNullOrBlank()) {
                        FileOpenUtils.singleOpenFile(context, this, this.sub_fid, this.uid, fragmentManager = childFragmentManager)
                    } else if (this.is_shared == 1) { //分享文件
                        FileOpenUtils.singleOpenFile(context, this, "", "", 1, fragmentManager = childFragmentManager)
                    } else {
                        // The file opens with flag 1 unless this value is "0" or blank; for
                        // example "1" takes the else branch.
                        val from = it["from_dir_is_sub"].toString()
                        if (from == "0" || from.isBlank()) {
                            //非里层目录跳转
                            FileOpenUtils.singleOpenFile(context, this, "", "", fragmentManager = childFragmentManager)
                        } else {
                            FileOpenUtils.singleOpenFile(context, this, "", "", 1, fragmentManager = childFragmentManager)
                        }
                    }
                }
            }

    }

    /**
     * The file is fetched only to learn its owner's uid for the reply screen; fid and the comment
     * id are passed on unchanged, even if null.
     */
    private fun getFileInfo(fid: String?, commentId: String?) {
        Api.getFileInfo(fid).request()
            .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
            .transform(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }) {
                hideLoadingView()
                val file = it.file
                ReplyDetailActivity.start(context, fid, file?.uid, commentId, null)
            }
    }


    override fun addOnItemClickViews(adapter: BaseQuickAdapter<ShareFileUpdate, BaseViewHolder>) {
        super.addOnItemClickViews(adapter)
        // Registers the row's constraintLayout as a child-click target, so taps on it reach
        // onItemChildClick.
        adapter.addChildClickViewIds(R.id.constraintLayout)
    }

    /**
     * Saves ignore_ids before returning the rows; a null list gives an empty page and a null
     * ignore_ids clears the saved ids.
     */
    override fun getData(model: ShareFileUpdateResponse): MutableList<ShareFileUpdate> {
        lastIds = model.ignore_ids ?: arrayListOf()
        return model.list ?: arrayListOf()
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        val sectionBackground: Int
        val textColor: Int
        // The colours are picked once, when the decoration is built, so a later theme switch does
        // not repaint headers already attached.
        if (SettingManager.isNightMode()) {
            sectionBackground = Color.parseColor("#1C1E24")
            textColor = Color.parseColor("#4C505C")
        } else {
            sectionBackground = Color.parseColor("#FFF3F4F4")
            textColor = Color.parseColor("#999999")
        }
        val itemDecoration = StickyDecoration.Builder
            .init {
                // Header text is the formatted add_time, given in seconds and multiplied by 1000
                // for milliseconds; a missing time counts as 0. A position with no item gives
                // null, so it gets no header.
                val groupItem = mAdapter.getItemOrNull(it)
                if (groupItem != null) {
                    TimeUtils.formatRecentFileTime((groupItem.add_time ?: 0L) * 1000)
                } else {
                    null
                }
            } //按添加时间分组
            .setGroupBackground(sectionBackground) //背景颜色
            .setGroupTextColor(textColor) //字体颜色
            .setGroupTextSize(13.dp2Px()) //顶部标签内容字体大小
            .setDivideHeight(0) //设置分割线高度
            .setGroupHeight(28.dp2Px()) //设置标签高度
            .setTextSideMargin(10.dp2Px())
            .build()
        recyclerView.addItemDecoration(itemDecoration)
    }


    override fun initHolder(helper: BaseViewHolder, item: ShareFileUpdate) {

        val tvCount = helper.getView<TextView>(R.id.tvCount)
        //动作统计
        if (item.operator_today_total > 1) {
            tvCount.visible()
            if (item.operator_today_total > 99) {
                tvCount.text = "99+"
            } else {
                tvCount.text = item.operator_today_total.toString()
            }
            // Read rows get the grey circle and unread rows the coloured one, matching the red-dot
            // rule further down.
            if (item.is_read == 1) {
                tvCount.setBackgroundResource(R.drawable.msg_count_gray_circle_shape)
            } else {
                tvCount.setBackgroundResource(R.drawable.msg_count_circle_shape)
            }
        } else {
            tvCount.gone()
        }

        // Comment notices build their description from the comment data; every other type uses the
        // server's desc text.
        if (item.type == "file_comment") {
            val avatar = helper.getView<UserAvatarView>(R.id.avatarView)
            avatar.setAvatar(item.operator_avatar,item.data?.username)
            // Two spaces are appended after the formatted time.
            helper.setText(R.id.tvTime, TimeUtils.formatFileTime((item.add_time ?: 0) * 1000) + "  ")
            // The name falls back to from_username when username is null.
            helper.setText(R.id.tvUsername, item.data?.username ?: item.data?.from_username)

            val poster = helper.getView<ImageView>(R.id.ivPoster)
            val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)

            // Folders get a fixed folder icon and no size; a file's size is hidden only when it is
            // exactly 0.
            if (item.data?.is_dir == 1) { //隐藏文件大小，默认的文件夹图标
                tvFileSize.gone()
                GlideUtils.load(context, R.mipmap.ic_share_file, poster)
            } else {
                if (item.data?.file_size == 0L) {
                    tvFileSize.gone()
                } else {
                    tvFileSize.visible()
                    tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0)
                }
                // With null data no image load is started, so the poster keeps whatever it showed
                // before.
                item.data?.let {
                    GlideUtils.load(
                        context,
                        CommonUtils.getFileIcon(it.file_name, it.thumb_small),
                        poster,
                        CommonUtils.getFilePlaceHolder(it.file_name)
                    )
                }
            }
            //读取/设置文件名
            val tvFileName = helper.getView<TextView>(R.id.tvFileName)
            if (item.data?.file_name.isNullOrBlank()) {
                tvFileName.gone()
            } else {
                tvFileName.visible()
                tvFileName.text = item.data?.file_name
            }

            val viewRedDot = helper.getView<View>(R.id.viewRedDot)
            if (item.is_read == 1) {
                viewRedDot.gone()
            } else {
                viewRedDot.visible()
            }

            val tvDesc = helper.getView<TextView>(R.id.tvDesc)
            // The night-mode choice only switches which colour resource the description text uses.
            val normalTextColor = if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white
            // Without an at_username the plain comment is shown; with one the text becomes
            // "Reply", then "@name:" in mainBlue, then the comment, all at size 16.
            if (item.data?.at_username.isNullOrBlank()) {
                tvDesc.text = item.data?.comment
                tvDesc.textColor(normalTextColor)
            } else {
                SpanUtils.with(tvDesc)
                    .addText("Reply", 16, normalTextColor)
                    .addText("@${item.data?.at_username}:", 16, R.color.mainBlue)
                    .addText(item.data?.comment ?: "", 16, normalTextColor)
                    .create()
            }
        } else {
            val avatar = helper.getView<UserAvatarView>(R.id.avatarView)
            avatar.setAvatar(item.operator_avatar,item.data?.username)
            // Non-comment rows show the desc text sent by the server instead of building one from
            // the comment fields.
            helper.setText(R.id.tvDesc, item.desc)
            helper.setText(R.id.tvTime, TimeUtils.formatFileTime((item.add_time ?: 0) * 1000) + "  ")
            helper.setText(R.id.tvUsername, item.data?.username ?: item.data?.from_username)

            val poster = helper.getView<ImageView>(R.id.ivPoster)
            val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)

            if (item.data?.is_dir == 1) { //隐藏文件大小，默认的文件夹图标
                tvFileSize.gone()
                GlideUtils.load(context, R.mipmap.ic_share_file, poster)
            } else {
                if (item.data?.file_size == 0L) {
                    tvFileSize.gone()
                } else {
                    tvFileSize.visible()
                    tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0)
                }
                item.data?.let {
                    GlideUtils.load(context, CommonUtils.getFileIcon(it.file_name, it.thumb_small), poster, CommonUtils.getFilePlaceHolder(it.file_name))
                }
            }
            //读取/设置文件名
            val tvFileName = helper.getView<TextView>(R.id.tvFileName)
            if (item.data?.file_name.isNullOrBlank()) {
                tvFileName.gone()
            } else {
                tvFileName.visible()
                tvFileName.text = item.data?.file_name
            }

            val viewRedDot = helper.getView<View>(R.id.viewRedDot)
            if (item.is_read == 1) {
                viewRedDot.gone()
            } else {
                viewRedDot.visible()
            }

            // Sets the size text a second time without touching visibility, so folders and
            // zero-size files stay hidden as set above.
            helper.setText(R.id.tvFileSize, FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0))
        }
    }

    override fun initItemLayout(): Int {
        // Comment rows and all other notices use this one layout; initHolder fills the same view
        // ids for both.
        return R.layout.adapter_file_notice_item
    }

}
