/*
 * Lets the user browse to a destination folder and then move, copy or save files into it, or hand
 * the chosen folder back to the caller. An embedded DirectoryListFragment loads one folder at a
 * time, either the user's own files or a shared folder. It hides the files being moved through
 * OnCheckContainsFileListener and reports each folder tap through OnDirClickListener. On each tap
 * the activity pushes the folder being left (its id, share id, owner uid and loaded list) onto
 * fileStack, and on back it pops that entry to restore the fragment without a reload. The save
 * button picks a presenter call from the intent extras and the current share context, and the
 * presenter callbacks post EventBus refresh events and finish.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.SaveShareFilesEvent
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.dialog.EditInputDialog

import io.reactivex.Observable

import java.util.Stack

import org.greenrobot.eventbus.EventBus

class MoveFileActivity : BaseMvpActivity<MoveFilePresenter>(), MoveFileContract.View {

    private var fragment: DirectoryListFragment? = null
    private var isCopy = false
    /**
     * Id of the folder currently shown as the destination; "0" is the root of the user's own
     * files.
     */
    private var parentId = "0"
    private var currParentId = ""
    private var currFileItem: FilePreviewModel? = null
    /**
     * Each entry stores the parentId, shareFid and toUid of a folder that was left, plus a copy of
     * its rows. Entries are pushed and popped together with dirNameList, so the stack always holds
     * one fewer entry than dirNameList.
     */
    private var fileStack = Stack<Pair<Triple<String, String?, String?>, List<FilePreviewModel>>>()
    /**
     * Breadcrumb names; initView adds the root entry, and back navigation never removes it.
     */
    private var dirNameList = ArrayList<String>()
    /**
     * Share context of the destination; blank or "0" means the user's own files, otherwise toUid
     * names the share's owner.
     */
    private var shareFid: String? = ""
    private var toUid: String? = ""
    /**
     * Share context of the source files, taken from the intent; blank or "0" means they come from
     * the user's own files.
     */
    private var copyShareFid: String? = ""
    private var copyFromUid: String? = ""
    private var fromParentFid: String? = ""
    private var shareKey = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_move_file
    }

    override fun initView() {
        if (intent.getBooleanExtra("chooseDir", false)) {
            findViewById<TextView>(R.id.tvCurrDir).text = getString(R.string.select_folder_to_save)
        } else {
            findViewById<TextView>(R.id.tvCurrDir).text = if (isCopy) "Copy to" else "Move to"
        }
        // A non-blank shareKey means the files come from a share link, and the title below
        // replaces the copy/move wording.
        shareKey = intent.getStringExtra("shareKey") ?: ""
        if (shareKey.isNotBlank()) {
            findViewById<TextView>(R.id.tvCurrDir).text = getString(R.string.save_files)
        }
        findViewById<TextView>(R.id.tvPath).text = getString(R.string.app_name)
        dirNameList.add(getString(R.string.app_name))
    }

    override fun initData() {
        copyShareFid = intent.getStringExtra("copyShareFid")
        copyFromUid = intent.getStringExtra("copyFromUid")
        fromParentFid = intent.getStringExtra("fromParentFid")
        // Reuses a fragment restored by the fragment manager; only a new one gets the arguments
        // below, and either one gets the listeners.
        fragment = supportFragmentManager.findFragmentByTag(DirectoryListFragment::class.java.name) as? DirectoryListFragment
        val fileIds = intent.getStringArrayListExtra("fids") ?: ArrayList()
        if (null == fragment) {
            val shareKey = intent.getStringExtra("shareKey")
            // shareFileEnable is true only when there is no shareKey, so content saved from a
            // share link cannot target share folders.
            fragment = DirectoryListFragment.newInstance(shareKey.isNullOrBlank(), intent.getBooleanExtra("subFileEnable", true))
        }
            fragment!!.setListener(object : OnDirClickListener {

                override fun getCurrParentFileModel(): FilePreviewModel? = null

                override fun onDirClick(item: FilePreviewModel, parentId: String, currDir: String, fileList: List<FilePreviewModel>, shareFid: String?, fromUid: String?, readOnly: Int, isShare: Int) {
                    currFileItem = item
                    // Pushes the activity's old values before they are overwritten below.
                    // ArrayList(fileList) copies the rows because the fragment clears its adapter
                    // right after this callback returns.
                    fileStack.push((Triple(this@MoveFileActivity.parentId, this@MoveFileActivity.shareFid, toUid) to ArrayList(fileList)))
                    this@MoveFileActivity.parentId = parentId
                    dirNameList.add(currDir)
                    setPath()
                    // The fragment has already switched its own shareFid/fromUid when entering a
                    // received share, so the activity mirrors them here for the save button.
                    toUid = fromUid
                    this@MoveFileActivity.shareFid = shareFid
                }

            }, object : OnCheckContainsFileListener {
                // Returns true when an id matches either fid or fid_org, so a selected folder or
                // share link never appears as a possible destination.
                override fun onCheckFiles(fileModel: FilePreviewModel): Boolean {
                    fileIds.forEach {
                        if (it == fileModel.fid || it == fileModel.fid_org) {
                            return true
                        }
                    }
                    return false
                }
            })
        FragmentUtils.add(supportFragmentManager, fragment!!, R.id.frameLayout)
        isCopy = intent.getBooleanExtra("copy", false)
        if (isCopy) {
            // The label shows the selected count; for example, three fids give "Copy(3)". A move
            // with no fids shows a plain "Save".
            findViewById<Button>(R.id.btnSave).text = String.format("Copy(%s)", fileIds.size)
        } else {
            if (fileIds.size != 0) {
                findViewById<Button>(R.id.btnSave).text = String.format("Save(%s)", fileIds.size)
            } else {
                findViewById<Button>(R.id.btnSave).text = String.format("Save")
            }
        }
    }

    /**
     * Joins the breadcrumb with " > ". For example, [app name, Work, Docs] gives "app name > Work
     * > Docs".
     */
    fun setPath() {
        val sb = StringBuilder()
        dirNameList.forEachIndexed { index, s ->
            if (index == dirNameList.size - 1) {
                sb.append(s)
            } else {
                sb.append(s).append(" > ")
            }
        }
        findViewById<TextView>(R.id.tvPath).text = sb.toString()
    }


    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Same restore as onBackPressed; only at the root does the arrow finish the activity.
            if (!fileStack.isEmpty()) {
                // Cancels any load for the folder being left before the cached rows of the earlier
                // folder are shown.
                fragment?.cancelRequest()
                val pair = fileStack.pop()
                parentId = pair.first.first
                shareFid = pair.first.second
                toUid = pair.first.third
                dirNameList.removeAt(dirNameList.size - 1)
                setPath()
                // Restores the earlier folder's state and cached rows without a network request.
                fragment?.setNewData(parentId, shareFid, toUid, pair.second)
            } else {
                finish()
            }
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Pick-only mode returns the path without the root name. For example, [root, A, B]
            // gives "A/B", and at the root the path is empty while parentId is "0".
            if (intent.getBooleanExtra("chooseDir", false)) {
                val intent = Intent()
                val sb = StringBuilder()
                dirNameList.forEachIndexed { index, s ->
                    if (index != 0) {
                        sb.append(s)
                    }
                    if (index != dirNameList.size - 1 && index != 0) {
                        sb.append("/")
                    }
                }
                intent.putExtra("path", sb.toString())
                intent.putExtra("parentId", parentId)
                setResult(RESULT_OK, intent)
                finish()
                return@setOnClickListener
            }
            // Share-link mode: the "share" extra saves the whole share via saveShareFile.
            // Otherwise the chosen fids are saved with the link's pwd.
            if (!shareKey.isNullOrBlank()) {
                if (this.intent.getBooleanExtra("share", false)) {
                    mPresenter.saveShareFile(shareKey, parentId)
                } else {
                    mPresenter.saveFiles(intent.getStringArrayListExtra("fids") ?: ArrayList(),
                            shareKey, intent.getStringExtra("pwd") ?: "",
                            parentId)
                }
                return@setOnClickListener
            }
            // Copy routing by source and destination: own source uses copyFiles with the
            // destination share context; share source to own files uses copyShareFile. Between
            // shares, the same share and owner use copyShareFileToShare, and any other pair uses
            // copyInternalShareFileToShare.
            if (isCopy) {
                if (copyShareFid.isNullOrBlank() || copyShareFid == "0") {
                    mPresenter.copyFiles(intent.getStringArrayListExtra("fids") ?: ArrayList(), parentId, shareFid, toUid)
                    return@setOnClickListener
                } else {
                    if (shareFid.isNullOrBlank() || shareFid == "0") {
                        mPresenter.copyShareFile(intent.getStringArrayListExtra("fids") ?: ArrayList(), parentId, copyShareFid, copyFromUid)
                    } else {
                        if (copyFromUid == toUid && copyShareFid == shareFid) {
                            mPresenter.copyShareFileToShare(intent.getStringArrayListExtra("fids") ?: ArrayList(), parentId, copyShareFid, copyFromUid)
                        } else {
                            mPresenter.copyInternalShareFileToShare(intent.getStringArrayListExtra("fids") ?: ArrayList(), parentId, copyShareFid, copyFromUid, shareFid, toUid)
                        }
                    }
                    return@setOnClickListener
                }
            } else {
                if (copyShareFid.isNullOrBlank() || copyShareFid == "0") {
                    if (shareFid.isNullOrBlank() || shareFid == "0") {
                        //在自己的文件之间移动
                        val files = intent.getStringArrayListExtra("fids") ?: ArrayList()
                        // An own-to-own move goes through checkFileSub, keyed by the first fid or
                        // "" when the list is empty.
                        mPresenter.checkFileSub(files.getOrNull(0) ?: "", parentId, files)
                    } else {
                        // Own files into a share: the destination share id and its owner are
                        // passed along.
                        mPresenter.moveFileToShare(intent.getStringArrayListExtra("fids") ?: ArrayList(), parentId, shareFid, toUid)
                    }
                } else {
                    if (shareFid.isNullOrBlank() || shareFid == "0") {
                        //从分享移动到自己的文件
                        mPresenter.moveShareFileToSelf(intent.getStringArrayListExtra("fids") ?: ArrayList(),
                                parentId, copyShareFid, copyFromUid)
                    } else {
                        if (copyFromUid == toUid && copyShareFid == shareFid) {
                            //同一分享内移动
                            mPresenter.moveShareFileToShare(intent.getStringArrayListExtra("fids")
                                    ?: ArrayList(), parentId, copyShareFid, copyFromUid)
                        } else {
                            //移动到另一个分享
                            mPresenter.moveShareFileToAnoShare(intent.getStringArrayListExtra("fids") ?: ArrayList(),
                                    parentId, copyShareFid, copyFromUid, shareFid, toUid)
                        }
                    }
                }
            }

        }

        findViewById<LinearLayout>(R.id.llNewFolder).setOnClickListener {
            EditInputDialog.Builder(this).setTitle("Create a Folder").setListener {
                // The folder is created in the current folder and share context; createDirSuccess
                // then reloads the list.
                mPresenter.createFolder(it, parentId, shareFid, toUid)
            }.create().show()
        }
    }

    /**
     * Mirrors the back arrow, except that an empty stack falls through to the default back
     * behaviour.
     */
    override fun onBackPressed() {
        if (!fileStack.isEmpty()) {
            fragment?.cancelRequest()
            val pair = fileStack.pop()
            parentId = pair.first.first
            shareFid = pair.first.second
            toUid = pair.first.third
            dirNameList.removeAt(dirNameList.size - 1)
            setPath()
            fragment?.setNewData(parentId, shareFid, toUid, pair.second)
        } else {
            super.onBackPressed()
        }
    }

    override fun bindPresenter(): MoveFilePresenter {
        return MoveFilePresenter(this)
    }

    override fun requestData() {

    }

    /**
     * RefreshFileListEvent lets other screens reload before this one closes.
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

    override fun createDirSuccess() {
        fragment?.refreshFile()
    }

    /**
     * Posts the saved item for listeners of SaveShareFilesEvent, then a general refresh.
     */
    override fun saveSuccess(filePreviewModel: FilePreviewModel) {
        EventBus.getDefault().post(SaveShareFilesEvent(filePreviewModel))
        EventBus.getDefault().post(RefreshFileListEvent())
        finish()
    }

    /**
     * Reports RESULT_OK to the caller and opens the saved item in DirectoryThroughActivity.
     */
    override fun saveShareFileSuccess(filePreviewModel: FilePreviewModel) {
        this.setResult(RESULT_OK)
        DirectoryThroughActivity.start(this, filePreviewModel)
        finish()
    }

    companion object {
        /**
         * Pick-only mode; the caller reads "path" and "parentId" from the result intent.
         */
        fun startIntent(context: Context, chooseDir: Boolean, subFileEnable: Boolean = true): Intent {
            val intent = Intent(context, MoveFileActivity::class.java)
            intent.putExtra("chooseDir", chooseDir)
            intent.putExtra("subFileEnable", subFileEnable)
            return intent
        }

        /**
         * shareFid and fromUid here describe where the files come from, and are stored as
         * copyShareFid and copyFromUid.
         */
        fun start(context: Context?, fids: ArrayList<String>, fromParentFid: String?, copy: Boolean = false,
                  shareFid: String? = "", fromUid: String? = "") {
            context ?: return
            val intent = Intent(context, MoveFileActivity::class.java)
            intent.putExtra("fids", fids)
            intent.putExtra("copy", copy)
            intent.putExtra("copyShareFid", shareFid)
            intent.putExtra("copyFromUid", fromUid)
            intent.putExtra("fromParentFid", fromParentFid)
            context?.startActivity(intent)
        }

        /**
         * Saves chosen files from a share link; pwd is forwarded to saveFiles.
         */
        fun start(context: Context?, shareKey: String, pwd: String, fids: ArrayList<String>) {
            context ?: return
            val intent = Intent(context, MoveFileActivity::class.java)
            intent.putExtra("fids", fids)
            intent.putExtra("shareKey", shareKey)
            intent.putExtra("pwd", pwd)
            context?.startActivity(intent)
        }

        fun startIntent(context: Context?, shareKey: String, pwd: String, fids: ArrayList<String>): Intent {
            val intent = Intent(context, MoveFileActivity::class.java)
            intent.putExtra("fids", fids)
            intent.putExtra("shareKey", shareKey)
            intent.putExtra("pwd", pwd)
            return intent
        }

        /**
         * Sets "share", so the save button saves the whole share instead of individual fids.
         */
        fun startIntent(context: Context?, shareKey: String): Intent {
            val intent = Intent(context, MoveFileActivity::class.java)
            intent.putExtra("shareKey", shareKey)
            intent.putExtra("share", true)
            return intent
        }
    }

    /**
     * Lists only the subfolders the user may pick. It keeps its own folder id and share context,
     * loads pages through getServiceData, and reports each folder tap to the activity.
     */
    class DirectoryListFragment : BaseListFragment<FilePreviewModel, FileListResponse>() {


        companion object {
            fun newInstance(shareFileEnable: Boolean, subFileEnable: Boolean): DirectoryListFragment {
                val bundle = bundleOf("shareFileEnable" to shareFileEnable, "subFileEnable" to subFileEnable)
                val fragment = DirectoryListFragment()
                fragment.arguments = bundle
                return fragment
            }
        }

        /**
         * Mirrors the activity's destination state; onItemClick and setNewData are the only places
         * that change it after creation.
         */
        private var parentId = "0"
        private var pathBuilder = StringBuilder()
        private var shareFid: String? = ""
        private var order = "update_desc"
        private var listener: OnDirClickListener? = null
        private var fromUid: String? = ""
        private var shareFileEnable = true
        private var subFileEnable = true
        private var checkListener: OnCheckContainsFileListener? = null

        fun setListener(listener: OnDirClickListener, checkListener: OnCheckContainsFileListener) {
            this.checkListener = checkListener
            this.listener = listener
        }

        /**
         * Blank or "0" shareFid lists the user's own folder; otherwise the shared folder is
         * listed, together with its owner uid.
         */
        override fun getServiceData(): Observable<String> {
            return if (shareFid.isNullOrBlank() || shareFid == "0") {
                Api.fileList("", order, parentId, mCurrentPage, mPageSize, 1).request()
            } else {
                Api.sharedFileList(shareFid, order,
                        parentId, mCurrentPage, mPageSize, 1, fromUid).request()
            }
        }

        override fun onLoadComplete() {

        }

        override fun onItemClick(): OnItemClickListener? {
            // Taps on rows disabled in initHolder are ignored.
            return OnItemClickListener { _, view, pos ->
                val item = mAdapter.getItem(pos)
                if (!view.findViewById<ConstraintLayout>(R.id.clContainer).isEnabled) {
                    return@OnItemClickListener
                }
                // A plain folder is entered by fid. A received share is entered by fid_org, and
                // the share context is taken only on the first entry, so nested folders keep the
                // outer share and owner.
                if (item.fid_org.isNullOrBlank() || item.fid_org == "0") {
                    parentId = item.fid
                } else {
                    if (shareFid.isNullOrBlank() || shareFid == "0") {
                        shareFid = item.fid_org
                        fromUid = item.from_uid
                    }
                    parentId = item.fid_org
                }
                // mAdapter.data is passed before the adapter is cleared below; the activity copies
                // it into fileStack.
                listener?.onDirClick(item, parentId, item.file_name, mAdapter.data, shareFid, fromUid, item.read_only, item.is_shared)
                this.startRefresh()
                mAdapter.setList(ArrayList())
            }
        }

        /**
         * Restores a folder from the back stack without a request; an empty list shows the empty
         * view instead of stale error or empty states.
         */
        fun setNewData(parentId: String, shareFid: String?, fromUid: String?, list: List<FilePreviewModel>) {
            this.parentId = parentId
            this.shareFid = shareFid
            this.fromUid = fromUid
            if (list.isNotEmpty()) {
                hideEmptyView()
                hideErrorView()
            } else {
                setEmptyView()
            }
            mAdapter.setList(list)
        }

        fun refreshFile() {
            this.startRefresh()
        }

        /**
         * Drops every row the check listener flags; with no listener set, `!= true` keeps all
         * rows.
         */
        override fun getData(model: FileListResponse): List<FilePreviewModel> {
            val list = model.file_list
            val res = ArrayList<FilePreviewModel>()
            list.forEach {
                if (checkListener?.onCheckFiles(it) != true) {
                    res.add(it)
                }
            }
            return ArrayList(res)
        }

        override fun getBundle(arguments: Bundle?) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
            fromUid = arguments?.getString("from_uid")
            // Both flags default to false when arguments are missing.
            shareFileEnable = arguments?.getBoolean("shareFileEnable", false) ?: false
            subFileEnable = arguments?.getBoolean("subFileEnable", false) ?: false
        }

        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            val clContainer = helper.getView<ConstraintLayout>(R.id.clContainer)
            helper.setText(R.id.tvName, item.file_name)
            // add_time is multiplied by 1000 to turn seconds into milliseconds.
            helper.setText(R.id.tvDesc, TimeUtils.formatFileTime(item.add_time * 1000))
            val ivPoster = helper.getView<ImageView>(R.id.ivPoster)
            val stateView = helper.getView<ImageView>(R.id.ivStatue)
            GlideUtils.load(context, CommonUtils.getFileIcon(item), ivPoster, CommonUtils.getFilePlaceHolder(item))
            val bgView = helper.getView<View>(R.id.viewBg)
            // Three kinds of row: the user's own shares are enabled only when shareFileEnable is
            // set. Received shares also need subFileEnable and show a read-only or editable badge.
            // Plain folders are always enabled. Disabled rows get the dimming view.
            when {
                item.is_shared == 1 -> {
                    //自己的分享
                    if (shareFileEnable) {
                        bgView.gone()
                        clContainer.isEnabled = true
                    } else {
                        bgView.visible()
                        clContainer.isEnabled = false
                    }
                    stateView.visible()
                    stateView.setImageResource(R.mipmap.ic_shared_status)
                }
                item.fid_org != "0" -> {
                    //别人的分享
                    stateView.visible()
                    if (item.read_only == 1) {
                        stateView.setImageResource(R.mipmap.ic_receive_status)
                    } else {
                        stateView.setImageResource(R.mipmap.ic_receive_edit_status)
                    }
                    if (shareFileEnable) {
                        if (subFileEnable) {
                            bgView.gone()
                            clContainer.isEnabled = true
                        } else {
                            bgView.visible()
                            clContainer.isEnabled = false
                        }
                    } else {
                        // The row is dimmed and disabled when share folders are not allowed.
                        bgView.visible()
                        clContainer.isEnabled = false
                    }
                }
                else -> {
                    bgView.gone()
                    stateView.gone()
                    clContainer.isEnabled = true
                }
            }
        }

        override fun initItemLayout(): Int = R.layout.adapter_directory_item
    }

    /**
     * Returns true for an item that must be hidden from the destination list.
     */
    interface OnCheckContainsFileListener {
        fun onCheckFiles(fileModel: FilePreviewModel): Boolean
    }
}
