/*
 * Shows a dialog for browsing the user's file tree from the server and picking one file, or
 * several in multi-select mode, then reports the picks together with the directory they came from.
 * The outer dialog owns the title, breadcrumb path, back button and the select-all and save
 * buttons. The nested DirectoryListFragment loads a directory's rows through Api and handles taps.
 * When a folder is tapped, the list notifies the dialog through OnDirClickListener, and the dialog
 * pushes the location it is leaving, with its rows, onto a stack. Back pops that stack and
 * restores the saved rows without a new request.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.FragmentFileSelectBinding
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.visible
import io.reactivex.Observable
import java.util.Stack

/**
 * 文件选择框
 */
class FileSelectFragment : BaseBindingBottomDialogFragment() {
    companion object {
        /**
         * Puts every argument into one Bundle that is later handed unchanged to
         * DirectoryListFragment, so both fragments read the same keys. fid is stored under
         * "shareFid" and fromUid under "fromUid".
         */
        fun newInstance(
            parentId: String? = "0",
            fid: String? = "",
            fromUid: String? = "",
            isShared: Int = 0,
            readOnly: Int = 0,
            title: String
        ): FileSelectFragment {
            val fragment = FileSelectFragment()
            val bundle = Bundle()
            bundle.putString("parentId", parentId)
            bundle.putString("shareFid", fid)
            bundle.putString("fromUid", fromUid)
            bundle.putString("title", title)
            bundle.putInt("isShared", isShared)
            bundle.putInt("readOnly", readOnly)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: FragmentFileSelectBinding
    /**
     * Read in initData, so setFileSelectListener must be called before the dialog is shown for
     * multi-select to take effect.
     */
    private var enableMultiSelect = false
    private var fileSelectListener: FileSelectListener? = null
    /**
     * Passed to the child list once in initData, so it must also be set before the dialog is
     * shown.
     */
    private var filterListener: FileFilterListener? = null
    private var fragment: DirectoryListFragment? = null
    /**
     * Each entry holds the parentId, shareFid and toUid of a directory that was left, plus a copy
     * of its rows. It grows by one per folder tap and shrinks by one per back press, always in
     * step with dirNameList.
     */
    private var fileStack = Stack<Pair<Triple<String, String?, String?>, List<FilePreviewModel>>>()

    /**
     * Folder names from the root down to the current directory, used only to build the breadcrumb
     * in setPath.
     */
    private var dirNameList = arrayListOf<String>()
    private var shareFid: String? = ""
    private var parentId = "0"
    private var toUid: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_file_select,
            container,
            false
        )
        return binding.root
    }

    fun setFilterListener(filterListener: FileFilterListener) {
        this.filterListener = filterListener
    }

    fun setFileSelectListener(fileSelectListener: FileSelectListener, enableMultiSelect: Boolean = false) {
        this.fileSelectListener = fileSelectListener
        this.enableMultiSelect = enableMultiSelect
    }

    override fun initListener() {
        binding.tvSelectAll.setOnClickListener {
            fragment?.selectAll()
        }
        // Reports all ticked rows in the current directory, together with that directory's
        // location from getParentId, then closes the dialog.
        binding.tvSave.setOnClickListener {
            fragment?.getParentId()?.let {
                fileSelectListener?.fileSelect(ArrayList(fragment?.getSelectFiles() ?: arrayListOf()), it.first, it.second, it.third)
            }
            dismissAllowingStateLoss()
        }
        // Back moves up one level while the stack has entries; at the root it closes the dialog
        // instead.
        binding.ivBack.setOnClickListener {
            if (fileStack.isNotEmpty()) {
                // Any running load for the directory being left is cancelled before the saved rows
                // are put back.
                fragment?.cancelRequest()
                val preDirModel = fileStack.pop()
                parentId = preDirModel.first.first
                shareFid = preDirModel.first.second
                toUid = preDirModel.first.third
                dirNameList.removeAt(dirNameList.size - 1)
                setPath()

                // Restores the parent directory from the stacked copy rather than reloading it
                // from the server.
                fragment?.setNewData(parentId, shareFid, toUid, preDirModel.second)
            } else {
                dismiss()
            }
        }
    }

    override fun initView() {
        binding.tvTitle.text = arguments?.getString("title")
    }

    override fun initData() {
        // In single-select mode only the save button is hidden; the select-all button keeps
        // whatever visibility the layout gives it.
        if (enableMultiSelect) {
            visible(binding.tvSelectAll)
            visible(binding.tvSave)
        } else {
            gone(binding.tvSave)
        }
        val bundle = arguments
        if (bundle != null) {
            // A missing key falls back to an empty string here, while the child list falls back to
            // "0" for parentId.
            parentId = bundle.getString("parentId") ?: ""
            shareFid = bundle.getString("shareFid") ?: ""
            toUid = bundle.getString("fromUid") ?: ""
            fragment = DirectoryListFragment.newInstance(bundle)
            // In single-select mode, tapping a file reports just that file, with the current
            // directory, and closes the dialog at once.
            if (!enableMultiSelect) {
                fragment?.setFileSelectListener(object : DirectoryListFragment.FileSingleSelectListener {
                    override fun onFileSelect(filePreviewModel: FilePreviewModel) {
                        fragment?.getParentId()?.let {
                            fileSelectListener?.fileSelect(arrayListOf(filePreviewModel), it.first, it.second, it.third)
                        }
                        dismissAllowingStateLoss()
                    }
                })
            }
            fragment?.setListener(object : OnDirClickListener {
                override fun getCurrParentFileModel(): FilePreviewModel? {
                    return null
                }

                override fun onDirClick(item: FilePreviewModel, parentId: String, currDir: String, fileList: List<FilePreviewModel>, shareFid: String?, fromUid: String?, readOnly: Int, isShare: Int) {
                    // Saves the state from before the tap. fileList is copied because the list
                    // clears its adapter right after this callback. The dialog's new shareFid and
                    // toUid come from the values the list has just computed.
                    fileStack.push(Pair(Triple(this@FileSelectFragment.parentId, this@FileSelectFragment.shareFid, this@FileSelectFragment.toUid), ArrayList(fileList)))
                    this@FileSelectFragment.parentId = parentId
                    dirNameList.add(currDir)
                    setPath()
                    this@FileSelectFragment.toUid = fromUid
                    this@FileSelectFragment.shareFid = shareFid
                }

            }, !enableMultiSelect)
            fragment?.setFilterListener(filterListener)
            // Adds the list as a child fragment into the dialog's container view.
            FragmentUtils.add(childFragmentManager, fragment!!, com.topspeed.febbox.R.id.flContainer)
        }
    }

    /**
     * Builds the breadcrumb from the app name and dirNameList. For example, an empty list gives
     * just the app name, and ["A", "B"] gives "app name > A > B", with no separator after the last
     * name.
     */
    private fun setPath() {
        val builder = StringBuilder()
        if (dirNameList.isEmpty()) {
            builder.append(getString(R.string.app_name))
        } else {
            builder.append(getString(R.string.app_name))
            builder.append(" > ")
        }
        dirNameList.forEachIndexed { index, s ->
            if (index == dirNameList.size - 1) {
                builder.append(s)
            } else {
                builder.append(s)
                builder.append(" > ")
            }
        }
        binding.tvPath.text = builder.toString()
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    /**
     * parentId, parentFidOrg and parentFromUid describe the directory the files were picked in, as
     * returned by getParentId.
     */
    interface FileSelectListener {
        fun fileSelect(files: ArrayList<FilePreviewModel>, parentId: String?, parentFidOrg: String?, parentFromUid: String?)
    }

    /**
     * Returning true marks a row as pickable. A return of false blocks taps and select-all and
     * dims the row.
     */
    interface FileFilterListener {
        fun onSelect(filePreviewModel: FilePreviewModel): Boolean
    }

    class DirectoryListFragment : BaseListFragment<FilePreviewModel, FileListResponse>() {
        private var listener: OnDirClickListener? = null
        private var filterListener: FileFilterListener? = null
        private var singleSelect = false
        private var fileSelectListener: FileSingleSelectListener? = null

        companion object {
            fun newInstance(bundle: Bundle): DirectoryListFragment {
                val fragment = DirectoryListFragment()
                fragment.arguments = bundle
                return fragment
            }
        }

        /**
         * These fields track the directory being shown; getServiceData reads them for every
         * request, and itemClick and setNewData move them.
         */
        private var parentId = "0"
        private var pathBuilder = StringBuilder()
        private var shareFid: String? = ""
        /**
         * The sort order is read from preferences once, when the fragment is created.
         */
        private var order = SPStaticUtils.getString("file_order", "update_desc")
        private var fromUid: String? = ""
        private var firstLoad = true
        private var lastSelectPos = -1
        /**
         * Only this class can change it, and when false, taps on shared or received rows are
         * ignored.
         */
        private var shareFileEnable = true

        fun setFilterListener(filterListener: FileFilterListener?) {
            this.filterListener = filterListener
        }

        fun setFileSelectListener(fileSelectListener: FileSingleSelectListener) {
            this.fileSelectListener = fileSelectListener
        }

        fun setListener(listener: OnDirClickListener, singleSelect: Boolean) {
            this.listener = listener
            this.singleSelect = singleSelect
        }

        fun getSelectFiles(): List<FilePreviewModel> {
            val selectFiles = arrayListOf<FilePreviewModel>()
            // Only rows currently held by the adapter are checked, so the result covers just the
            // loaded rows of this directory.
            mAdapter.data.forEach {
                if (it.isSelected) selectFiles.add(it)
            }
            return selectFiles
        }

        fun getParentId(): Triple<String, String?, String?> {
            return Triple(parentId, shareFid, fromUid)
        }

        fun selectAll() {
            mAdapter.data.forEach {
                // Directories are never selected. With no filter, null != false holds, so every
                // file is selected.
                if (it.is_dir != 1 && filterListener?.onSelect(it) != false) it.isSelected = true
            }
            mAdapter.notifyDataSetChanged()
        }

        override fun getServiceData(): Observable<String> {
            // A shareFid other than blank or "0" means the user is inside a received share, so the
            // share listing is used together with fromUid. Otherwise the user's own listing is
            // used.
            return if (!shareFid.isNullOrBlank() && shareFid != "0") {
                Api.sharedFileList(shareFid, order, parentId, mCurrentPage, mPageSize, 0, fromUid).request()
            } else {
                Api.fileList("", order, parentId, mCurrentPage, mPageSize, 0).request()
            }
        }

        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { _, _, position ->
                itemClick(position)
            }
        }

        private fun itemClick(position: Int) {
            val item = mAdapter.getItem(position)
            // A null filter lets the tap through; only an explicit false blocks it.
            if (filterListener?.onSelect(item) == false) return
            if (!shareFileEnable) {
                if (item.is_shared == 1) {
                    return
                } else if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                    return
                }
            }

            var currDirName = item.file_name
            if (item.is_dir == 1) {
                // A non-blank fid_org other than "0" marks a received folder. The share root and
                // owner are taken only when not already inside a share, so nested folders keep the
                // outer root. For example, with shareFid "", a folder with fid_org "77" and
                // from_uid "9" sets shareFid "77", fromUid "9" and parentId "77".
                if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                    if (shareFid == "0") {
                        shareFid = item.fid_org
                        fromUid = item.from_uid
                    } else if (shareFid.isNullOrBlank()) {
                        shareFid = item.fid_org
                        fromUid = item.from_uid
                    }
                    parentId = item.fid_org
                } else {
                    if (shareFid == "0" || shareFid.isNullOrBlank()) {
                        parentId = item.fid
                    } else {
                        parentId = item.fid
                    }
                }
            }

            if (item.is_dir == 1) {
                // The callback runs before the adapter is cleared, so the dialog can snapshot the
                // current rows. The reload then fetches the new parentId.
                listener?.onDirClick(item, parentId, currDirName, mAdapter.data, shareFid, fromUid, item.read_only, item.is_shared)
                startRefresh()
                mAdapter.setList(arrayListOf())
            } else {
                // Single-select reports the file at once. Multi-select toggles the tick and
                // redraws only that row.
                if (singleSelect) {
                    fileSelectListener?.onFileSelect(item)
                } else {
                    item.isSelected = !item.isSelected
                    mAdapter.notifyItemChanged(position)
                }
            }
        }

        /**
         * Moves to a directory without a request. An empty list shows the empty view, and a
         * non-empty one hides any empty or error view.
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
            startRefresh()
        }

        override fun getData(model: FileListResponse): List<FilePreviewModel> {
            return model.file_list
        }

        /**
         * Reads the same keys that FileSelectFragment.newInstance wrote. parentId falls back to
         * "0" for the root.
         */
        override fun getBundle(bundle: Bundle?) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
            fromUid = bundle?.getString("fromUid") ?: ""
            parentId = bundle?.getString("parentId") ?: "0"
            shareFid = bundle?.getString("shareFid") ?: ""
        }

        override fun isEnableRefresh(): Boolean {
            return false
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_directory_item
        }

        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            val ivCheck = helper.getView<ImageView>(R.id.ivSelected)
            val viewBg = helper.getView<View>(R.id.viewBg)
            // A row is drawn as enabled only when a filter exists and returns true. Otherwise
            // viewBg is shown over it and the tick is hidden. In multi-select mode directories
            // skip the filter and are always drawn plain, without a tick.
            if (singleSelect) {
                if (filterListener?.onSelect(item) == true) {
                    gone(viewBg)
                    if (item.is_dir == 1) {
                        gone(ivCheck)
                    } else {
                        visible(ivCheck)
                    }
                } else {
                    visible(viewBg)
                    gone(ivCheck)
                }
            } else {
                if (item.is_dir == 1) {
                    gone(ivCheck)
                    gone(viewBg)
                } else {
                    if (filterListener?.onSelect(item) == true) {
                        visible(ivCheck)
                        gone(viewBg)
                    } else {
                        gone(ivCheck)
                        visible(viewBg)
                    }
                }
            }
            // The tick's selected state mirrors the model, so toggles in itemClick show after
            // notifyItemChanged.
            ivCheck.isSelected = item.isSelected
            helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
            helper.setText(com.topspeed.febbox.R.id.tvDesc, "${TimeUtils.formatFileTime(item.add_time * 1000)}${" · "}${FileUtils.byte2FitMemorySize(item.file_size)}")

            //加载图片
            val ivPoster = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
            val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
            GlideUtils.load(context, CommonUtils.getFileIcon(item), ivPoster, CommonUtils.getFilePlaceHolder(item))
            // The status icon shows the shared icon for rows the user shared. Any fid_org other
            // than "0" gets a received icon, with read_only choosing between the read-only and
            // editable variant. Other rows get no icon.
            if (item.is_shared == 1) {
                //已分享
                visible(ivStatue)
                ivStatue.setImageResource(R.mipmap.ic_shared_status)
            } else if (item.fid_org != "0") {
                visible(ivStatue)
                if (item.read_only == 1) {
                    ivStatue.setImageResource(R.mipmap.ic_receive_status)
                } else {
                    ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                }
            } else {
                gone(ivStatue)
            }
        }

        override fun onLoadComplete() {

        }

        interface FileSingleSelectListener {
            fun onFileSelect(filePreviewModel: FilePreviewModel)
        }

        override fun doSomethingWithData(list: List<FilePreviewModel>) {

        }
    }
}
