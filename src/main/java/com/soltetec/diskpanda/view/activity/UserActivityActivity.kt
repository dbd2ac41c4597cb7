/*
 * Shows a paged list of share-file update events filtered by an operator id, a day and a type, and
 * opens the file or comment behind each event when its row is tapped. The companion start packs
 * the three filters into Intent extras, initView reads them back, and UserActivityListFragment
 * stores them as fragment arguments. The fragment sends the filters, with the current page and
 * page size, to Api.getUserShareFileUpdate and draws each row in one of two layouts depending on
 * whether the event is a file comment. Rows are grouped under sticky headers whose label comes
 * from each item's add_time in seconds.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gavin.com.library.StickyDecoration
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.ActivityUserActivityBinding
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
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.Observable

/**
 * Screen that only hosts the list fragment; the view binding comes from
 * ActivityDataBindingDelegate and is used just to reach the toolbar.
 */
class UserActivityActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityUserActivityBinding::class.java, this)

    companion object {
        // Does nothing when context is null; the extra keys "operator", "day" and "type" must stay
        // the same as the ones initView reads.
        fun start(context: Context?, operator: Int, day: String, type: String) {
            context?.let {
                val intent = Intent(context, UserActivityActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "operator" to operator,
                        "day" to day,
                        "type" to type
                    )
                )
                context.startActivity(intent)
            }
        }
    }

    override fun initData() {
        val toolbar = binding.toolBar
    }

    override fun initView() {
        // A missing operator extra becomes 0, and a missing day or type becomes null here and then
        // an empty string through orEmpty, so the fragment always gets non-null filters.
        val operator = intent.getIntExtra("operator", 0)
        val day = intent.getStringExtra("day")
        val type = intent.getStringExtra("type")

        // The list fragment is placed into flContainer, which lives in a different R class from
        // the other resource ids used in this code.
        FragmentUtils.add(
            supportFragmentManager,
            UserActivityListFragment.newInstance(operator, day.orEmpty(), type.orEmpty()),
            com.topspeed.febbox.R.id.flContainer
        )
    }

    override fun initListener() {
    }

    /**
     * Paged list driven by BaseListFragment, with ShareFileUpdate as the row type and
     * ShareFileUpdateResponse as the page type; the base class supplies mAdapter, mCurrentPage and
     * mPageSize.
     */
    class UserActivityListFragment :
        BaseListFragment<ShareFileUpdate, ShareFileUpdateResponse>() {

        /**
         * The three filters are held through the arg delegate, so newInstance must set all of them
         * before the fragment is added and they are read later in getServiceData.
         */
        private var operator: Int by arg()
        private var day by arg<String>()
        private var type by arg<String>()

        companion object {
            fun newInstance(operator: Int, day: String, type: String): UserActivityListFragment {

                return UserActivityListFragment().apply {
                    this.day = day
                    this.operator = operator
                    this.type = type
                }
            }
        }

        /**
         * Builds the request for one page from mCurrentPage and mPageSize, passes two fixed "0"
         * values and then the operator, day and type filters in that order.
         */
        override fun getServiceData(): Observable<String> {
            return Api.getUserShareFileUpdate(
                mCurrentPage,
                mPageSize,
                "0",
                "0",
                operator,
                day,
                type
            ).request()
        }

        /**
         * The arguments bundle is not read here; the method only names the row and page classes
         * for the base list.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = ShareFileUpdate::class.java
            mPageClass = ShareFileUpdateResponse::class.java
        }

        /**
         * Dispatches a tap on a row's child view by the item's type string; any type other than
         * these five does nothing.
         */
        override fun onItemChildClick(): OnItemChildClickListener? {
            return OnItemChildClickListener { adapter, view, position ->

                val item = mAdapter.getItem(position)
                when (item.type) {
                    "rename" -> {
                        checkFile(item)
                    }
                    "update" -> {
                        checkFile(item)
                    }
                    "add" -> {
                        checkFile(item)
                    }
                    "file_comment" -> {
                        // For comment events the comment id comes from item.data and is null when
                        // data is null; it is handed on unchanged to the reply screen.
                        getFileInfo(item.fid, item.data?.comment_id)
                    }
                    "link_invite" -> {
                        checkFile(item)
                    }
                }
            }
        }

        /**
         * Fetches the file's info, decides whether a sub-directory check is needed, then opens the
         * file in one of four ways. Example: sub_fid "42" opens with sub_fid and uid; sub_fid "0"
         * with is_shared 1 opens with the extra argument 1; otherwise checkFileSub runs and
         * from_dir_is_sub "0" opens without the extra argument while any other non-blank value
         * passes 1.
         */
        private fun checkFile(item: ShareFileUpdate) {

            // Set inside flatMap and read in onNext, so the file model from the first request
            // reaches the code that opens the file.
            var filePreviewModel: FilePreviewModel? = null
            Api.getFileInfo(item.fid).request()
                .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
                .flatMap {
                    filePreviewModel = it.file

                    // Files with a sub_fid or shared files need no sub-directory check
                    if (filePreviewModel?.sub_fid != "0" && !filePreviewModel?.sub_fid.isNullOrBlank()) {
                        // An empty map keeps the flatMap result the same type as the checkFileSub
                        // branch; in this case and the shared case onNext returns before the map
                        // is read.
                        Observable.just(hashMapOf<String, Any>())
                    } else if (filePreviewModel?.is_shared == 1) {
                        Observable.just(hashMapOf<String, Any>())
                    } else {
                        // Only reached for a file with a "0" or blank sub_fid that is not shared;
                        // its result supplies the from_dir_is_sub flag.
                        Api.checkFileSub(
                            item.fid,
                            "0"
                        ).request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                    }
                }.transform(this)
                .subscribeTo(
                    {
                        // On failure of either request the loading view is hidden and the error
                        // message is shown in a toast.
                        hideLoadingView()
                        ToastUtils.showShort("Load failed:" + it.message)
                    },
                    onSubscribe = {
                        showLoadingView()
                    },
                    onNext = { map ->
                        hideLoadingView()

                        filePreviewModel?.let {

                            // These checks repeat the flatMap conditions in the same order, so
                            // only the last case ever reads the map.
                            if (it.sub_fid != "0" && !it.sub_fid.isNullOrBlank()) {
                                FileOpenUtils.singleOpenFile(
                                    context,
                                    it,
                                    it.sub_fid,
                                    it.uid,
                                    fragmentManager = childFragmentManager
                                )
                                return@let
                            }

                            if (it.is_shared == 1) {
                                FileOpenUtils.singleOpenFile(
                                    context,
                                    it,
                                    "",
                                    "",
                                    1,
                                    fragmentManager = childFragmentManager
                                )
                                return@let
                            }

                            // The flag is read as text from the map; "0" or a blank value opens
                            // the file without the extra argument 1.
                            val fromDirIsSub = map["from_dir_is_sub"].toString()
                            if (fromDirIsSub == "0" || fromDirIsSub.isNullOrBlank()) {

                                FileOpenUtils.singleOpenFile(
                                    context,
                                    it,
                                    "",
                                    "",
                                    fragmentManager = childFragmentManager
                                )
                            } else {

                                FileOpenUtils.singleOpenFile(
                                    context,
                                    it,
                                    "",
                                    "",
                                    1,
                                    fragmentManager = childFragmentManager
                                )
                            }
                        }
                    }
                )
        }


        /**
         * Fetches the file's info only to learn its owner uid, then opens ReplyDetailActivity with
         * that uid, the file id and the comment id; on failure it hides the loading view and shows
         * a toast.
         */
        private fun getFileInfo(fid: String?, commentId: String?) {
            Api.getFileInfo(fid).request().compose(
                RxUtils.rxTranslate2Bean(
                    FileInfoResponse::class.java
                )
            ).transform(this).subscribeTo(
                {
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:" + it.message)
                },
                onSubscribe = {
                    showLoadingView()
                },
                onNext = {
                    hideLoadingView()
                    ReplyDetailActivity.start(context, fid, it.file?.uid, commentId, null)
                }
            )
        }


        /**
         * Registering constraintLayout as a child click view routes taps on it through
         * onItemChildClick instead of a plain item click.
         */
        override fun addOnItemClickViews(adapter: BaseQuickAdapter<ShareFileUpdate, BaseViewHolder>) {
            super.addOnItemClickViews(adapter)
            adapter.addChildClickViewIds(R.id.constraintLayout)
        }

        /**
         * A page whose list is null is treated as an empty page.
         */
        override fun getData(model: ShareFileUpdateResponse): MutableList<ShareFileUpdate> {
            return model.list ?: arrayListOf()
        }

        /**
         * Adds sticky group headers; header and text colours follow night mode, and sizes are
         * converted from dp.
         */
        override fun initRecyclerView(recyclerView: RecyclerView) {
            val colorBg = if (SettingManager.isNightMode()) {
                Color.parseColor("#1C1E24")
            } else {
                Color.parseColor("#FFF3F4F4")
            }
            val colorText = if (SettingManager.isNightMode()) {
                Color.parseColor("#4C505C")
            } else {
                Color.parseColor("#999999")
            }
            val decoration = StickyDecoration.Builder
                .init {
                    // The header label is the item's add_time turned from seconds to milliseconds,
                    // with null taken as 0; for example add_time 60 becomes 60000 ms before
                    // formatting. Positions with no item give a null label.
                    mAdapter.getItemOrNull(it)?.run {
                        TimeUtils.formatRecentFileTime((add_time ?: 0L) * 1000L)
                    }
                }
                .setGroupBackground(colorBg) //背景色
                .setGroupTextColor(colorText) //字体色
                .setGroupTextSize(dp2Px(13)) //字号
                .setDivideHeight(0) //分割线高度
                .setGroupHeight(dp2Px(28)) //组高度
                .setTextSideMargin(dp2Px(10)) //左边距
                .build()
            recyclerView.addItemDecoration(decoration)
        }


        /**
         * Binds one row. Comment events show the comment text, with an optional reply prefix, in
         * tvDesc; all other events show item.desc there. Both branches set the avatar, time,
         * username, poster, file size, file name and unread dot the same way.
         */
        override fun initHolder(helper: BaseViewHolder, item: ShareFileUpdate) {

            if (item.type == "file_comment") {
                val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
                avatarView.setAvatar(item.operator_avatar, item.data?.username)
                helper.setText(
                    com.topspeed.febbox.R.id.tvTime,
                    TimeUtils.formatFileTime((item.add_time ?: 0L) * 1000L) + "  "
                )
                // The username falls back to from_username when username is null.
                helper.setText(R.id.tvUsername, item.data?.username ?: item.data?.from_username)

                val ivPoster = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
                val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)
                when {
                    // Folders get a fixed folder icon and no size; files get an icon from their
                    // name and small thumbnail.
                    item.data?.is_dir == 1 -> {

                        tvFileSize.gone()
                        GlideUtils.load(
                            context,
                            R.mipmap.ic_share_file,
                            ivPoster
                        )
                    }
                    else -> {

                        // Only an explicit size of 0 hides the size; a null size does not equal 0L
                        // and is shown as the size of 0 bytes.
                        if (item.data?.file_size == 0L) {
                            tvFileSize.gone()
                        } else {
                            tvFileSize.visible()
                            tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0)
                        }

                        item.data?.run {
                            GlideUtils.load(
                                context,
                                CommonUtils.getFileIcon(file_name, this.thumb_small),
                                ivPoster,
                                CommonUtils.getFilePlaceHolder(file_name)
                            )
                        }
                    }
                }

                val tvFileName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFileName)
                if (item.data?.file_name.isNullOrBlank()) {
                    tvFileName.gone()
                } else {
                    tvFileName.visible()
                    tvFileName.text = item.data?.file_name
                }

                val viewRedDot = helper.getView<View>(R.id.viewRedDot)
                // The red dot is hidden only when is_read is 1; any other value, including null,
                // shows it.
                if (item.is_read == 1) {
                    viewRedDot.gone()
                } else {
                    viewRedDot.visible()
                }

                val tvDesc = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDesc)
                // The text colour resource is picked by night mode and reused for the plain
                // comment and for both plain parts of the reply text.
                val textColor = if (SettingManager.isNightMode()) {
                    R.color.main_text_color
                } else {
                    R.color.main_text_color_white
                }

                // With no at_username the comment is shown as is; otherwise the text is built as
                // "Reply", then "@name:" in mainBlue, then the comment, each at size 16.
                if (item.data?.at_username.isNullOrBlank()) {

                    tvDesc.text = item.data?.comment
                    tvDesc.textColor(textColor)
                } else {
                    SpanUtils.with(tvDesc)
                        .addText("Reply", 16, textColor)
                        .addText(
                            "@${item.data?.at_username}:",
                            16,
                            R.color.mainBlue
                        )
                        .addText(item.data?.comment ?: "", 16, textColor)
                        .create()
                }

            } else {


                val avatarView = helper.getView<UserAvatarView>(R.id.avatarView)
                avatarView.setAvatar(item.operator_avatar, item.data?.username)
                helper.setText(com.topspeed.febbox.R.id.tvDesc, item.desc)
                helper.setText(
                    com.topspeed.febbox.R.id.tvTime,
                    TimeUtils.formatFileTime((item.add_time ?: 0L) * 1000L) + "  "
                )
                helper.setText(R.id.tvUsername, item.data?.username ?: item.data?.from_username)

                val ivPoster = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
                val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)
                when {
                    item.data?.is_dir == 1 -> {

                        tvFileSize.gone()
                        GlideUtils.load(
                            context,
                            R.mipmap.ic_share_file,
                            ivPoster
                        )
                    }
                    else -> {

                        if (item.data?.file_size == 0L) {
                            tvFileSize.gone()
                        } else {
                            tvFileSize.visible()
                            tvFileSize.text = FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0)
                        }

                        item.data?.run {
                            GlideUtils.load(
                                context,
                                CommonUtils.getFileIcon(file_name, this.thumb_small),
                                ivPoster,
                                CommonUtils.getFilePlaceHolder(file_name)
                            )
                        }
                    }
                }

                val tvFileName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFileName)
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

                // Writes the formatted size into tvFileSize after its visibility was chosen above,
                // using 0 when the size is null.
                helper.setText(
                    R.id.tvFileSize,
                    FileUtils.byte2FitMemorySize(item.data?.file_size ?: 0)
                )
            }

        }

        /**
         * Both kinds of row share this one item layout.
         */
        override fun initItemLayout(): Int {
            return R.layout.adapter_file_notice_item
        }
    }


}
