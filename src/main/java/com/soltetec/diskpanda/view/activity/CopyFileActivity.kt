/*
 * Lets the user pick a destination folder and then move, copy, or save from a share link the file
 * ids passed in the Intent. The nested fragment lists one folder's contents and reports each
 * folder tap to the activity. The activity then pushes the previous folder id and list onto a
 * stack and appends the folder name to a breadcrumb. Back pops that stack and hands the saved list
 * back to the fragment without a new request. The save button sends the fids and the current
 * parentId to the presenter, whose success callbacks close the screen.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.EditInputDialog

import io.reactivex.Observable

import java.util.Stack

import org.greenrobot.eventbus.EventBus

class CopyFileActivity : BaseMvpActivity<CopyFilePresenter>(), CopyFileContract.View {
    private var fragment: DirectoryListFragment? = null
    /**
     * Set from the "copy" extra in initData; it picks the button label, the presenter call and the
     * success toast.
     */
    private var isCopy = false   //移动 还是 复制
    /**
     * Id of the folder currently shown and the target of every save, copy, move and new folder;
     * "0" is the top level, and both back handlers treat a blank id the same way.
     */
    private var parentId = "0"
    private var currParentId = ""
    /**
     * Each entry holds the folder id and item list that were shown before a folder was opened; one
     * is pushed per drill-in and popped per back step, so its size stays one less than
     * dirNameList.
     */
    private val fileStack = Stack<Pair<String, List<FilePreviewModel>?>>()
    /**
     * Breadcrumb names, starting with the app name added in initView.
     */
    private val dirNameList = arrayListOf<String>()
    /**
     * Share ids passed to copyFiles; replaced on every folder tap and reset to empty on returning
     * to the top level.
     */
    private var shareFid: String? = ""
    private var fromUid: String? = ""
    /**
     * A non-blank key switches the screen to saving files from a share, and it takes priority over
     * copy and move.
     */
    private var shareKey = ""

    override fun initView() {
        // Runs before initData sets isCopy, so the "copy" extra is read here.
        findViewById<TextView>(R.id.tvCurrDir)
            .text = if (intent.getBooleanExtra("copy", false)) "Copy files" else "Move files"
        shareKey = intent.getStringExtra("shareKey") ?: ""
        if (shareKey.isNotBlank()) {
            findViewById<TextView>(R.id.tvCurrDir)
                .text = "Save files"
        }
        findViewById<TextView>(R.id.tvPath).text = getString(R.string.app_name)
        dirNameList.add(getString(R.string.app_name))

    }

    override fun initData() {
        // After a restore the fragment may already be attached; it is reused, and the listener is
        // set on it as on a newly created one.
        fragment = supportFragmentManager.findFragmentByTag(
            (DirectoryListFragment::class.java)
                .name
        ) as? DirectoryListFragment
        if (null == fragment) {
            fragment = DirectoryListFragment()
        }
            // Called after the fragment has already set its own parentId to the tapped folder, so
            // here the activity's old parentId is pushed first and then replaced.
            fragment!!.setListener(object : OnDirClickListener {
                override fun onDirClick(
                    parentId: String,
                    currDir: String,
                    fileList: List<FilePreviewModel>,
                    shareFid: String?,
                    fromUid: String?
                ) {
                    // The list is copied so that the refresh the fragment starts right after this
                    // callback does not alter the saved entries.
                    fileStack.push(this@CopyFileActivity.parentId to ArrayList(fileList))
                    this@CopyFileActivity.parentId = parentId
                    dirNameList.add(currDir)
                    setPath()
                    // The fragment keeps the share ids it chose on leaving the top level, but
                    // these fields take the tapped folder's own fid_org and from_uid at every
                    // depth.
                    this@CopyFileActivity.fromUid = fromUid
                    this@CopyFileActivity.shareFid = shareFid
                }

            })
        FragmentUtils.add(
            supportFragmentManager,
            fragment!!,
            com.topspeed.febbox.R.id.frameLayout
        )
        val ids = intent.getStringArrayListExtra("fids") ?: arrayListOf<String>()
        // Both non-copy modes get the "Save" label; for example, three fids in copy mode show
        // "Copy(3)".
        isCopy = intent.getBooleanExtra("copy", false)
        if (isCopy) {
            findViewById<Button>(R.id.btnSave).text =
                String.format("Copy(%s)", ids.size)
        } else {
            findViewById<Button>(R.id.btnSave).text =
                String.format("Save(%s)", ids.size)
        }
    }

    /**
     * Joins the breadcrumb with " > " and no trailing separator, so ["Home", "Docs", "Work"] shows
     * "Home > Docs > Work"; called after every push and pop.
     */
    fun setPath() {
        val stringBuilder = StringBuilder()
        dirNameList.forEachIndexed { index, s ->
            if (index == dirNameList.size - 1) {
                stringBuilder.append(s)
            } else {
                stringBuilder.append(s)
                    .append(" > ")
            }
        }
        findViewById<TextView>(R.id.tvPath).text = stringBuilder.toString()

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (fileStack.isNotEmpty()) {
                val fileInfoPair = fileStack.pop()
                parentId = fileInfoPair.first
                // dirNameList always holds one more entry than fileStack, so this never removes
                // the app-name root.
                dirNameList.removeAt(dirNameList.size - 1)
                setPath()
                // The fragment gets the popped id, and share state is cleared only at the top level.
                fragment?.setNewData(parentId, fileInfoPair.second ?: arrayListOf())
                if (parentId.isBlank() || parentId == "0") {
                    shareFid = ""
                    fromUid = ""
                }
            } else {
                this.finish()
            }
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // The mode is chosen by priority: share key first, then the copy flag, and otherwise a
            // move.
            if (shareKey.isNotBlank()) {
                val ids = intent.getStringArrayListExtra("fids") ?: arrayListOf<String>()
                // A missing password is sent as an empty string.
                val psw = intent.getStringExtra("pwd")
                mPresenter.saveFiles(
                    ids,
                    shareKey,
                    psw ?: "",
                    parentId
                )

            } else if (isCopy) {
                // Copy also passes the share ids picked up while browsing; move sends only the
                // fids and the target.
                mPresenter.copyFiles(
                    intent.getStringArrayListExtra("fids") ?: arrayListOf(),
                    parentId,
                    shareFid,
                    fromUid
                )
            } else {
                mPresenter.moveFiles(
                    intent.getStringArrayListExtra("fids") ?: arrayListOf(),
                    parentId
                )
            }
        }
        findViewById<LinearLayout>(R.id.llNewFolder).run {
            setOnClickListener {
                EditInputDialog.Builder(this@CopyFileActivity)
                    .setTitle("Create a Folder")
                    .setListener {
                        // The new folder is created under the browsed parentId.
                        mPresenter.createFolder(
                            it,
                            parentId
                        )
                    }
                    .create().show()
            }
        }
    }


    interface OnDirClickListener {

        fun onDirClick(
            parentId: String,
            currDir: String,
            fileList: List<FilePreviewModel>,
            shareFid: String?,
            fromUid: String?
        )
    }


    /**
     * Mirrors the ivBack handler: it steps up one folder while the stack has entries and leaves
     * the screen only from the top level.
     */
    override fun onBackPressed() {
        if (fileStack.isNotEmpty()) {
            // Here parentId is the popped pair, not an id; its first value is the restored folder
            // id.
            val parentId =
                fileStack.pop()

            this.parentId = parentId.first
            dirNameList.removeAt(dirNameList.size - 1)
            setPath()
            fragment?.setNewData(this.parentId, parentId.second ?: arrayListOf())
            if (this.parentId.isBlank() || this.parentId == "0") {
                shareFid = ""
                fromUid = ""
            }
        } else {
            super.onBackPressed()

        }
    }

    override fun bindPresenter(): CopyFilePresenter? {
        return CopyFilePresenter(this)
    }

    /**
     * Used for both copy and move; posting RefreshFileListEvent lets subscribers reload their file
     * lists before this screen closes.
     */
    override fun moveComplete() {
        if (isCopy) {
            ToastUtils.showShort("Copy successfully")
        } else {
            ToastUtils.showShort("Move successfully")
        }

        EventBus.getDefault().post(RefreshFileListEvent())
        finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_move_file
    }

    override fun requestData() {

    }

    /**
     * Reloads the folder currently shown so the new folder appears.
     */
    override fun createDirSuccess() {
        fragment?.refreshFile()
    }

    /**
     * Unlike moveComplete, this posts no refresh event and shows no toast.
     */
    override fun saveSuccess() {
        this@CopyFileActivity.finish()
    }


    companion object {
        /**
         * Entry point for copy or move; copy defaults to false, which means move.
         */
        fun start(
            context: Context?,
            fids: ArrayList<String>,
            copy: Boolean = false,
            shareFid: String = "",
            fromUid: String = ""
        ) {
            val intent = Intent(context, CopyFileActivity::class.java)
            intent.putExtra("fids", fids)
            intent.putExtra("copy", copy)
            intent.putExtra("shareFid", shareFid)
            intent.putExtra("fromUid", fromUid)
            context?.startActivity(intent)
        }

        /**
         * Entry point for saving from a share link; without the copy extra isCopy stays false, and
         * the non-blank shareKey selects saveFiles.
         */
        fun start(
            context: Context?,
            shareKey: String,
            pwd: String,
            fids: ArrayList<String>
        ) {
            val intent = Intent(context, CopyFileActivity::class.java)
            intent.putExtra("fids", fids)
            intent.putExtra("shareKey", shareKey)
            intent.putExtra("pwd", pwd)
            context?.startActivity(intent)

        }
    }

    /**
     * Paged list of one folder's contents; it tracks the open folder and share context itself and
     * reloads through startRefresh when a folder is opened or a refresh is asked for.
     */
    class DirectoryListFragment :
        BaseListFragment<FilePreviewModel, FileListResponse>() {
        private var listener: OnDirClickListener? = null
        private var parentId = "0"
        private val pathBuilder = StringBuilder()
        /**
         * Once set to a shared folder's fid_org on leaving the top level, this makes
         * getServiceData query the shared listing until setNewData returns to the top.
         */
        private var shareFid: String? = ""
        /**
         * Sort key sent to both list requests; nothing in the fragment changes it.
         */
        private var order = "update_desc"
        private var fromUid: String? = ""

        fun setListener(listener: OnDirClickListener) {
            this.listener = listener
        }

        override fun getServiceData(): Observable<String>? {
            // A blank or "0" shareFid means the user's own files, so a top-level folder whose
            // fid_org is "0" is listed with fileList rather than sharedFileList.
            return if (!shareFid.isNullOrBlank() && shareFid != "0") {
                Api.sharedFileList(
                    shareFid, order,
                    parentId, mCurrentPage, mPageSize, 1, fromUid
                ).request()
            } else {
                Api.fileList("", order, parentId, mCurrentPage, mPageSize, 1)
                    .request()
            }

        }

        override fun onLoadComplete() {

        }

        /**
         * Sets the classes the base list uses to parse responses and items, and reads an optional
         * "from_uid" argument.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass =
                FilePreviewModel::class.java

            mPageClass = FileListResponse::class.java
            fromUid = arguments?.getString("from_uid")
        }

        override fun initHolder(
            helper: BaseViewHolder,
            item: FilePreviewModel
        ) {
            helper.setText(
                com.topspeed.febbox.R.id.tvName, item.file_name
            )
            helper.setText(
                com.topspeed.febbox.R.id.tvDesc,
                TimeUtils.formatFileTime(item.add_time * 1000)
            )
            val ivCover =
                helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
            val ivStatus =
                helper.getView<ImageView>(R.id.ivStatue)
            GlideUtils.load(
                context,
                CommonUtils.getFileIcon(item),
                ivCover, CommonUtils.getFilePlaceHolder(item)
            )
            // Shared items get the shared badge; otherwise a fid_org other than "0" marks a
            // received item, with read_only choosing between the read-only and editable badges,
            // and anything else hides the icon.
            if (item.is_shared == 1) {
                ivStatus.visible()
                ivStatus.setImageResource(R.mipmap.ic_shared_status)
            } else {
                if (item.fid_org != "0") {
                    ivStatus.visible()
                    if (item.read_only == 1) {
                        ivStatus.setImageResource(R.mipmap.ic_receive_status)
                    } else {
                        ivStatus.setImageResource(R.mipmap.ic_receive_edit_status)
                    }
                } else {
                    ivStatus.gone()
                }
            }
        }

        override fun getData(model: FileListResponse): List<FilePreviewModel> {
            return model.file_list
        }

        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { adapter, view, position ->
                val item =
                    mAdapter.getItem(position)
                // Share ids are fixed only when a folder is opened from the top level, so folders
                // deeper inside a share keep the ids of the share root.
                if (parentId.isBlank() || parentId == "0") {
                    shareFid = item.fid_org
                    fromUid = item.from_uid
                }
                // parentId is updated before the callback and the refresh, so the listener
                // receives the new id and startRefresh loads the tapped folder's children.
                parentId = (item.fid)
                listener?.onDirClick(
                    parentId,
                    item.file_name,
                    mAdapter.data,
                    item.fid_org,
                    item.from_uid
                )
                startRefresh()
            }
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_directory_item
        }

        fun setNewData(parentId: String, list: List<FilePreviewModel>) {
            this.parentId = parentId
            // A blank or "0" id means the top level, so any shared-folder context is dropped.
            if (parentId.isBlank() || parentId == "0") {
                shareFid = ""
                fromUid = ""
            }
            // The list comes from the back stack, so no request is made; an empty saved list shows
            // the empty view rather than the error view.
            if (list.isNotEmpty()) {
                hideEmptyView()
                hideErrorView()
            } else {
                setEmptyView()
            }
            mAdapter.setList(list)
        }

        /**
         * Reloads the current parentId; the activity calls it after a folder is created.
         */
        fun refreshFile() {
            startRefresh()


        }
    }

}
