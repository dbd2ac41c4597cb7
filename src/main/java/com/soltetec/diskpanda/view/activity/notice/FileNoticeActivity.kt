/*
 * Shows a paged log of updates to one shared file, grouped under sticky date headers, and sends
 * taps on entries to a comment thread or to opening the file. The activity gets a file id and a
 * user id through its start helper as intent extras, then adds FileNoticeListFragment, which reads
 * them back from its arguments. The fragment's base class drives paging: getServiceData builds the
 * request for a page, and getData unwraps the response and keeps the ignore ids that travel with
 * the next request. Until mCurrentPage returns to 1, those ids carry over. Opening a file first
 * fetches its info and may make a second call before choosing how to open it.
 */
package com.soltetec.diskpanda.view.activity.notice

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.model.FileInfoResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileUpdate
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.view.activity.ReplyDetailActivity
import com.soltetec.diskpanda.view.activity.UserActivityActivity
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.Observable

class FileNoticeActivity : BaseSimpleActivity() {

    companion object {
        /**
         * Does nothing when context is null; the extra keys "fid" and "from_uid" must match the
         * ones initView reads back.
         */
        fun start(context: Context?, fid: String?, uid: String?) {
            context ?: return
            val intent = Intent(context, FileNoticeActivity::class.java).apply {
                putExtra("fid", fid)
                putExtra("from_uid", uid)
            }
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_file_notice
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "File log"
        // Puts the list fragment into flContainer, taken from another package's R class, and hands
        // it the same two extras unchanged.
        FragmentUtils.add(
            supportFragmentManager, FileNoticeListFragment.newInstance(
                intent.getStringExtra("fid"),
                intent.getStringExtra("from_uid")
            ),
            com.topspeed.febbox.R.id.flContainer
        )
    }

    class FileNoticeListFragment :
        BaseListFragment<ShareFileUpdate, ShareFileUpdateResponse>() {


        companion object {
            fun newInstance(fid: String?, uid: String?): FileNoticeListFragment {
                val fragment = FileNoticeListFragment()
                val bundle = bundleOf("fid" to fid, "from_uid" to uid)
                fragment.arguments = bundle
                return fragment
            }

        }

        /**
         * Both start as empty strings, but getBundle overwrites them and they become null when the
         * arguments or keys are missing.
         */
        private var fid: String? = ""
        private var uid: String? = ""

        @SuppressLint("CheckResult")
        override fun getServiceData(): Observable<String> {
            // Clearing lastIds when mCurrentPage is 1 keeps a reload from sending ignore ids left
            // over from an earlier page.
            if (mCurrentPage == 1) {
                lastIds = arrayListOf<String>()
            }
            val postNoticeList =
                Api.getShareFileUpdate(mCurrentPage, mPageSize, fid, "0", lastIds)
            return postNoticeList.request()
        }

        /**
         * Holds the ignore_ids of the most recent response only: getData replaces the list on each
         * page instead of adding to it.
         */
        private var lastIds: ArrayList<String> = arrayListOf()

        /**
         * Sets the item and page classes given to the base class, and copies the two ids out of
         * the arguments.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = ShareFileUpdate::class.java
            mPageClass = ShareFileUpdateResponse::class.java
            fid = arguments?.getString("fid")
            uid = arguments?.getString("from_uid")
        }

        override fun addOnItemClickViews(adapter: BaseQuickAdapter<ShareFileUpdate, BaseViewHolder>) {
            // Only constraintLayout is registered as a child view, so onItemChildClick fires for
            // taps on that view.
            adapter.addChildClickViewIds(R.id.constraintLayout)
        }

        override fun onItemChildClick(): OnItemChildClickListener {
            return OnItemChildClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                // Any type other than these four values is ignored, and the tap does nothing.
                when (item.type) {
                    "file_comment" -> getFileInfo(item.fid, item.data?.comment_id)
                    "rename", "add", "link_invite" -> checkFile(item)
                }
            }
        }

        override fun onItemClick(): OnItemClickListener {
            return OnItemClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                // With operator_today_total above 1 the tap opens that operator's activity for the
                // item's day and type, with null day or type passed as ""; for example, 3 opens
                // UserActivityActivity and 1 falls through to the same routing as a child tap.
                if (item.operator_today_total > 1) {
                    UserActivityActivity.start(
                        context,
                        item.operator,
                        item.day ?: "",
                        item.type ?: ""
                    )
                } else {
                    when (item.type) {
                        "file_comment" -> getFileInfo(item.fid, item.data?.comment_id)
                        "rename", "add", "link_invite" -> checkFile(item)
                    }
                }
            }
        }

        @SuppressLint("CheckResult")
        private fun checkFile(item: ShareFileUpdate) {
            // Set inside flatMap and read later in onSuccess, so the file model from the first
            // call is still available once the second stage has finished.
            var filePreviewModel: FilePreviewModel? = null
            val observable =
                Api.getFileInfo(item.fid).request().compose(
                    RxUtils.rxTranslate2Bean(
                        FileInfoResponse::class.java
                    )
                ).flatMap {
                    filePreviewModel = it.file
                    // A second request is made only when sub_fid is "0" or blank and is_shared is
                    // not 1; in every other case an empty map is emitted, so onSuccess still runs.
                    if (filePreviewModel?.sub_fid == "0" || filePreviewModel?.sub_fid.isNullOrBlank()) {
                        if (filePreviewModel?.is_shared == 1) {
                            Observable.just(HashMap<String, Any>())
                        } else {
                            Api.checkFileSub(item.fid, "0").request()
                                .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                        }
                    } else {
                        Observable.just(HashMap<String, Any>())
                    }
                }
            // onSubscribe shows the loading view, and both onError and onSuccess hide it again.
            observable.transform(this).subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }, onSuccess = {
                hideLoadingView()
                filePreviewModel?.apply {
                    // The checks run in order: a real sub_fid opens with that id and the
                    // fragment's uid, is_shared 1 opens with flag 1, and otherwise the
                    // checkFileSub result decides.
                    if (sub_fid != "0" && !sub_fid.isNullOrBlank()) {
                        FileOpenUtils.singleOpenFile(
                            context,
                            this,
                            sub_fid,
                            this@FileNoticeListFragment.uid,
                            fragmentManager = childFragmentManager
                        )
                    } else if (is_shared == 1) {
                        FileOpenUtils.singleOpenFile(
                            context,
                            this,
                            "",
                            "",
                            1,
                            fragmentManager = childFragmentManager
                        )
                    } else {

                        // When from_dir_is_sub is "0" or blank, the file opens without the extra
                        // flag; any other value opens it with flag 1.
                        val dir = it["from_dir_is_sub"].toString()
                        if (dir == "0" || dir.isBlank()) {
                            FileOpenUtils.singleOpenFile(
                                context,
                                this,
                                "",
                                "",
                                fragmentManager = childFragmentManager
                            )
                        } else {
                            FileOpenUtils.singleOpenFile(
                                context,
                                this,
                                "",
                                "",
                                1,
                                fragmentManager = childFragmentManager
                            )
                        }
                    }
                }
            })
        }

        @SuppressLint("CheckResult")
        private fun getFileInfo(fid: String?, commentId: String?) {
            // Fetches the file info only to get the owner's uid, which ReplyDetailActivity needs
            // together with the comment id.
            Api.getFileInfo(fid).request()
                .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
                .transform(this)
                .subscribeTo(onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${it.message}")
                }, onSubscribe = {
                    showLoadingView()
                }, onSuccess = { it2 ->
                    hideLoadingView()
                    ReplyDetailActivity.start(context, fid, it2.file?.uid, commentId, null)
                })
        }

        override fun getData(model: ShareFileUpdateResponse): List<ShareFileUpdate> {
            // A missing ignore_ids becomes an empty list, and a missing list gives an empty page
            // instead of a null.
            this.lastIds = model.ignore_ids ?: arrayListOf()
            return model.list ?: arrayListOf()
        }

        override fun initRecyclerView(recyclerView: RecyclerView) {
            val backbroundColor: Int
            var colorText: Int
            // Header colours follow the night mode setting at the time the list is built.
            if (SettingManager.isNightMode()) {
                backbroundColor = Color.parseColor("#1C1E24")
                colorText = Color.parseColor("#4C505C")
            } else {
                backbroundColor = Color.parseColor("#FFF3F4F4")
                colorText = Color.parseColor("#999999")
            }
            // Rows whose formatted time strings match share one sticky header; add_time holds
            // seconds, so 1700000000 becomes 1700000000000 ms, null counts as 0, and a position
            // with no item gives a null group name.
            val decoration = StickyDecoration.Builder
                .init { i ->
                    mAdapter.getItemOrNull(i)?.run {
                        TimeUtils.formatRecentFileTime((add_time ?: 0) * 1000)
                    }
                }
                // 背景色
                .setGroupBackground(backbroundColor)
                // 字体颜色
                .setGroupTextColor(colorText)
                // 字体大小
                .setGroupTextSize(13.dp2Px())
                // 分割线高度
                .setDivideHeight(0)
                // 设置高度
                .setGroupHeight(28.dp2Px())
                // 居左间距
                .setTextSideMargin(10.dp2Px())
                .build()
            recyclerView.addItemDecoration(decoration)
        }

        @SuppressLint("SetTextI18n")
        override fun initHolder(helper: BaseViewHolder, item: ShareFileUpdate) {
            val tvCount = helper.getView<TextView>(R.id.tvCount)
            // The badge shows only when operator_today_total exceeds 1: 42 shows "42" and 150
            // shows "99+"; is_read 1 gives it the grey background.
            if (item.operator_today_total > 1) {
                tvCount.visible()
                if (item.operator_today_total > 99) {
                    tvCount.text = "99+"
                } else {
                    tvCount.text = item.operator_today_total.toString()
                }
                if (item.is_read == 1) {
                    tvCount.setBackgroundResource(R.drawable.msg_count_gray_circle_shape)
                } else {
                    tvCount.setBackgroundResource(R.drawable.msg_count_circle_shape)
                }
            } else {
                tvCount.gone()
            }
            val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
            // The name passed with the avatar comes from item.data, not from the operator fields.
            avatarView.setAvatar(item.operator_avatar, item.data?.username)
            helper.setText(com.topspeed.febbox.R.id.tvDesc, item.desc)
            helper.setText(
                com.topspeed.febbox.R.id.tvTime,
                "${TimeUtils.formatFileTime((item.add_time ?: 0) * 1000)}  "
            )
            val ivPoster = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
            // Directories use a fixed share icon; other items choose their icon and placeholder
            // from the file name and small thumbnail, and nothing is loaded when data is null.
            if (item.data?.is_dir == 1) {
                GlideUtils.load(context, R.mipmap.ic_share_file, ivPoster)
            } else {
                item.data?.run {
                    GlideUtils.load(
                        context,
                        CommonUtils.getFileIcon(file_name, thumb_small),
                        ivPoster,
                        CommonUtils.getFilePlaceHolder(file_name)
                    )
                }
            }
            val tvFileName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFileName)
            val fileName = item.data?.file_name
            // The file name row is hidden when the name is null or blank, so entries without a
            // file collapse that line.
            if (fileName.isNullOrBlank()) {
                tvFileName.gone()
            } else {
                tvFileName.visible()
                tvFileName.text = item.data?.file_name
            }
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_file_notice_item
        }
    }


}
