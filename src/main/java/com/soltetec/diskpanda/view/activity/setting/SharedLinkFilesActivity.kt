/*
 * Shows the files that carry share links, loaded page by page into a nested list fragment, with an
 * edit mode that shows a delete button on each row. The activity owns the title bar and its own
 * edit flag. Tapping the right-hand label flips that flag and pushes it into the fragment, which
 * rebinds every row. Tapping a row opens one of two screens, chosen by CommonUtils.isSharedFile on
 * the row's fid_org. Deleting calls the API and drops the row only when the call succeeds.
 * fragment is lateinit, so setEdit throws if it runs before initData assigns the fragment.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.share.SharedLinkActivity
import io.reactivex.Observable

class SharedLinkFilesActivity : BaseSimpleActivity() {

    /**
     * The base list class drives paging and binding. This subclass supplies the request, the item
     * and page types, the extraction of file_list from each page, and the row binding.
     */
    class SharedLinkFilesListFragment :
        BaseListFragment<FilePreviewModel, FileListResponse>() {

        /**
         * mCurrentPage and mPageSize come from the base class's paging state, so every load asks
         * for the page that base class is on.
         */
        override fun getServiceData(): Observable<String> {
            return Api.getSharedLinkFiles(
                mCurrentPage,
                mPageSize
            ).request()
        }

        override fun getBundle(arguments: Bundle) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
        }

        /**
         * The fragment keeps its own copy of the edit flag, and only setEdit changes it, so
         * initHolder reads it on each bind.
         */
        private var edit = false

        fun setEdit(edit: Boolean) {
            this.edit = edit
            // A full rebind makes initHolder run again for every visible row, which is what shows
            // or hides each delete button.
            mAdapter.notifyDataSetChanged()
        }

        override fun getData(model: FileListResponse): List<FilePreviewModel> {
            return model.file_list
        }

        override fun onItemChildClick(): OnItemChildClickListener? {
            // Only ivDelete is registered as a child click view (see addOnItemClickViews), so it
            // is the only id handled here.
            return OnItemChildClickListener { adapter, view, i ->
                val item: FilePreviewModel = mAdapter.getItem(i)
                when (view.id) {
                    R.id.ivDelete -> {
                        deleteFilesLink(item, i)
                    }

                }
            }
        }

        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { adapter, view, i ->
                val item = mAdapter.getItem(i)
                context?.let { context ->
                    if (CommonUtils.isSharedFile(item.fid_org)) {
                        SharedLinkActivity.start(
                            context,
                            item.file_name,
                            CommonUtils.getRealFid(item.fid, item.fid_org),
                            CommonUtils.getRealUid(item.uid, item.from_uid)
                        )
                    } else {
                        ManageLinksActivity.start(
                            context,
                            CommonUtils.getRealFid(item.fid, item.fid_org),
                            item.file_name,
                            CommonUtils.getRealUid(item.uid, item.from_uid)

                        )
                    }
                }
            }
        }

        /**
         * For example, from_uid "0", null or blank sends item.uid, while from_uid "42" sends "42".
         * The fid is resolved the same way as on a row tap.
         */
        private fun deleteFilesLink(item: FilePreviewModel, position: Int) {
            // Received files are deleted under the sharer's uid, own files under the item's uid
            Api.deleteAllShareLink(
                CommonUtils.getRealFid(item.fid, item.fid_org),
                if (item.from_uid == "0" || item.from_uid.isNullOrBlank()) item.uid else item.from_uid
            ).request().transformMsg(this).subscribeTo(
                { msg ->
                    hideLoadingView()
                    // The error branch also has to close the loader that showLoading opened, and
                    // it shows the message produced by transformMsg.
                    ToastUtils.showShort("Delete failed:" + msg.message)
                },
                showLoading = {
                    showLoadingView()
                }
            ) {
                // On success, the row at the position captured at click time is removed locally,
                // and the page is not reloaded from the server.
                hideLoadingView()
                mAdapter.removeAt(position)
            }
        }

        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.ivDelete)
        }

        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
            // For example, a link_total of 1 gives "1 link", while 0 or 3 give "0 links" and "3
            // links".
            if (item.link_total == 1) {
                helper.setText(com.topspeed.febbox.R.id.tvDesc, "${item.link_total} link")
            } else {
                helper.setText(com.topspeed.febbox.R.id.tvDesc, "${item.link_total} links")
            }
            val ivPoster = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
            val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
            GlideUtils.load(
                context,
                CommonUtils.getFileIcon(item),
                ivPoster,
                CommonUtils.getFilePlaceHolder(item)
            )
            // is_shared == 1 takes precedence. Otherwise, a non-"0" fid_org shows a received icon
            // chosen by read_only. Otherwise the icon is hidden, so is_shared 1 with fid_org "5"
            // still shows the shared icon.
            if (item.is_shared == 1) {
                ivStatue.visible()
                ivStatue.setImageResource(R.mipmap.ic_shared_status)
            } else if (item.fid_org != "0") {
                ivStatue.visible()
                if (item.read_only == 1) {
                    ivStatue.setImageResource(R.mipmap.ic_receive_status)
                } else {
                    ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                }
            } else {
                ivStatue.gone()
            }

            val ivDelete = helper.getView<ImageView>(R.id.ivDelete)
            // Both branches set visibility, because recycled rows keep whatever state their last
            // bind left.
            if (edit) {
                ivDelete.visible()
            } else {
                ivDelete.gone()
            }
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_shared_link_files
        }

    }

    private lateinit var fragment: SharedLinkFilesListFragment
    override fun getLayoutResId(): Int {
        return R.layout.activity_shared_link_files
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "Manage links"
        findViewById<TextView>(R.id.tv_right).text = "Edit"
        findViewById<TextView>(R.id.tv_right).visible()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            setEdit(!edit)
        }
    }

    /**
     * This flag mirrors the fragment's copy. setEdit is the only place that changes either one,
     * which keeps the label and the rows in step.
     */
    private var edit = false;

    /**
     * Sets the label to "Done" while editing and back to "Edit" when editing ends.
     */
    private fun setEdit(value: Boolean) {
        edit = value
        fragment.setEdit(edit)
        if (edit) {
            findViewById<TextView>(R.id.tv_right).text = "Done"
        } else {
            findViewById<TextView>(R.id.tv_right).text = "Edit"
        }
    }

    override fun initData() {
        // The list fragment restored into the container is reused; otherwise a new one is added.
        fragment = supportFragmentManager.findFragmentById(com.topspeed.febbox.R.id.flContainer) as? SharedLinkFilesListFragment
            ?: SharedLinkFilesListFragment().also {
                FragmentUtils.add(supportFragmentManager, it, com.topspeed.febbox.R.id.flContainer)
            }
    }
}
