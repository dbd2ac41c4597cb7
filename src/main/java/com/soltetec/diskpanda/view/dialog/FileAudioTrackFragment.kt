/*
 * A full-screen dialog for browsing the user's own files or a shared folder and picking files to
 * add as external audio tracks. The inner DirectoryListFragment loads each listing in pages and
 * reports every directory tap through OnDirClickListener. On each tap the dialog pushes its
 * current parentId, shareFid and toUid, with a copy of the visible list, onto fileStack, so Back
 * restores the earlier listing without a new request. Tapping a file toggles its isSelected flag.
 * The add button turns the selected files into ExternalAudio, posts them to
 * SelectExternalAudioTrackLiveData and dismisses the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.videoplayer.fragment.BaseFullScreenDialogFragment
import com.bradetro.videoplayer.livedata.SelectExternalAudioTrackLiveData
import com.bradetro.videoplayer.model.ExternalAudio
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.visible
import com.topspeed.febbox.R
import io.reactivex.Observable
import java.util.Stack

class FileAudioTrackFragment : BaseFullScreenDialogFragment() {

    private var parentId = "0"
    /**
     * Each entry holds the (parentId, shareFid, toUid) of a directory that was left, plus that
     * directory's items. Entries are pushed together with a dirNameList name and popped together
     * with its removal, so both always have the same size.
     */
    private val fileStack = Stack<Pair<Triple<String, String?, String?>, List<FilePreviewModel>>>()
    /**
     * Names of the directories entered, from the outermost to the innermost, used by setPath to
     * build the breadcrumb.
     */
    private val dirNameList = arrayListOf<String>()
    private lateinit var tvPath: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvAdd: TextView
    private var fragment: DirectoryListFragment? = null
    /**
     * shareFid and toUid describe the share context of the directory on screen. They are copied
     * into every ExternalAudio created by tvAdd.
     */
    private var shareFid: String? = ""
    private var toUid: String? = ""

    override fun getLayoutId(): Int {
        return com.soltetec.diskpanda.R.layout.fragment_file_audio_track
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPath = view.findViewById(R.id.tvPath)
        ivBack = view.findViewById(R.id.ivBack)
        tvAdd = view.findViewById(R.id.tvAdd)

        initView()
        initListener()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            if (fileStack.isNotEmpty()) {
                // The pending load is cancelled so that a late response cannot overwrite the
                // restored list.
                fragment?.cancelRequest()
                val pair = fileStack.pop()
                val triple= pair.first
                parentId = triple.first?:""
                shareFid=triple.second
                toUid=triple.third
                // This is safe only because of the size invariant with fileStack; an empty list
                // would throw here.
                dirNameList.removeAt(dirNameList.size - 1)
                setPath()
                fragment?.setNewData(parentId,shareFid,toUid, pair.second)
            } else {
                dismiss()
            }
        }

        tvAdd.setOnClickListener {
            // Only files selected in the listing now shown are included. If nothing is selected,
            // the dialog stays open and nothing is posted.
            val files= fragment?.getSelectFiles()?.map { newFile->
                ExternalAudio(newFile.file_name,false,newFile.add_time,newFile.file_size,newFile.fid,shareFid,toUid)
            }?: arrayListOf()
            if(files.isNotEmpty()){
               SelectExternalAudioTrackLiveData.get().value=files
               dismiss()
            }
        }
    }

    private fun initView() {
        // With no arguments, no inner fragment is created. Back then just dismisses and add does
        // nothing.
        arguments?.let {
            parentId = it.getString("parentId") ?: ""
            shareFid = it.getString("shareFid") ?: ""
            // The "fromUid" argument becomes toUid.
            toUid=it.getString("fromUid") ?: ""
            // The same bundle is passed on, and getBundle reads parentId, shareFid and fromUid
            // from it.
            fragment = DirectoryListFragment.newInstance(it)
            fragment!!.setListener(object : OnDirClickListener {
                override fun getCurrParentFileModel(): FilePreviewModel? {
                    return null
                }

                override fun onDirClick(
                    item: FilePreviewModel,
                    parentId: String,
                    currDir: String,
                    fileList: MutableList<FilePreviewModel>,
                    shareFid: String?,
                    fromUid: String?,
                    readOnly: Int,
                    isShare: Int
                ) {
                    // The state pushed here is the state from before the tap, taken from the
                    // dialog's own fields. The list is copied because the inner fragment replaces
                    // its adapter data right after this callback.
                    fileStack.push(
                        Pair(
                            Triple(this@FileAudioTrackFragment.parentId, this@FileAudioTrackFragment.shareFid, toUid),
                            ArrayList(fileList)
                        )
                    )
                    // The parameter parentId shadows the field, so the field must be qualified.
                    this@FileAudioTrackFragment.parentId = parentId
                    dirNameList.add(currDir)
                    setPath()
                    toUid=fromUid
                    this@FileAudioTrackFragment.shareFid=shareFid
                }

            })
            FragmentUtils.add(childFragmentManager,fragment!!,R.id.flContainer)
        }

    }

    /**
     * For example, dirNameList ["Music", "audio"] gives "<app name> > Music > audio", and an empty
     * list gives just the app name.
     */
    private fun setPath() {
        val sb = StringBuilder()
        if (dirNameList.isEmpty()) {
            sb.append(getString(com.soltetec.diskpanda.R.string.app_name))
        } else {
            sb.append(getString(com.soltetec.diskpanda.R.string.app_name)).append(" > ")
        }

        dirNameList.forEachIndexed { index, s ->
            if (index == dirNameList.size - 1) {
                sb.append(s)
            } else {
                sb.append(s).append(" > ")
            }
        }

        tvPath.text = sb.toString()
    }

    companion object {
        /**
         * The fid parameter is stored under the key "shareFid".
         */
        fun newInstance(
            parentId: String = "0",
            fid:String="",
            fromUid: String?="",
            isShared: Int = 0,
            readOnly: Int = 0
        ) = FileAudioTrackFragment().apply {
            arguments = Bundle().apply {
                putString("parentId", parentId)
                putString("shareFid", fid)
                putString("fromUid", fromUid)
                putInt("isShared", isShared)
                putInt("readOnly", readOnly)
            }
        }
    }

    /**
     * The directory list shown inside the dialog. BaseListFragment supplies paging (mCurrentPage,
     * mPageSize), the adapter and the load callbacks that this class overrides.
     */
    class DirectoryListFragment : BaseListFragment<FilePreviewModel, FileListResponse>() {

        private var parentId = "0"
        private var pathBuilder = StringBuilder()
        private var shareFid: String? ="" //分享目录fid
        private var order = "update_desc"
        private var fromUid: String? = ""
        /**
         * Ensures the automatic opening of the "audio" folder runs on the first completed load
         * only.
         */
        private var firstLoad = true
        /**
         * When false, itemClick ignores shared and received entries and initHolder shows the
         * viewBg overlay on them.
         */
        private var shareFileEnable = true

        private var listener: OnDirClickListener? = null

        companion object {
            fun newInstance(bundle: Bundle)
                    = DirectoryListFragment().apply {
                arguments=bundle
            }
        }

        fun setListener(listener: OnDirClickListener) {
            this.listener = listener
        }

        fun getSelectFiles(): List<FilePreviewModel> {
            // Selection is kept on the model objects. Models saved on the dialog's stack are the
            // same objects, so their flags survive a Back press, but only the current listing is
            // searched here.
            return mAdapter.data.filter { it.isSelected }
        }


        override fun getServiceData(): Observable<String> {
            // A non-blank shareFid other than "0" means the listing is inside a share, so the
            // shared-list endpoint is used with fromUid. Otherwise the user's own list is
            // requested, for example when shareFid is "" or "0".
            return if(!shareFid.isNullOrBlank()&&shareFid!="0"){
                Api.sharedFileList(
                    shareFid,
                    order,
                    parentId,
                    mCurrentPage,
                    mPageSize,
                    0,
                    fromUid
                )
            }else{
                Api.fileList("", order, parentId, mCurrentPage, mPageSize, 0)
            }.request()
        }

        override fun onItemClick(): OnItemClickListener {
            return OnItemClickListener { _, _, position ->
                itemClick(position)
            }
        }

        private fun itemClick(position: Int) {
            val item = mAdapter.getItem(position)
            // These checks matter only while shareFileEnable is false.
            if (!shareFileEnable) {//权限不够
                if (item.is_shared == 1) { //自己分享文件
                    return
                } else { //接收的分享文件
                    if (item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                        return
                    }
                }
            }

            // A directory with a non-blank fid_org other than "0" is opened through fid_org. A
            // share context is adopted only when none is set yet, meaning shareFid is "0" or
            // blank. Example: at shareFid "" an item with fid_org "12" sets shareFid and parentId
            // to "12". A nested directory with fid_org "34" then changes only parentId to "34".
            if (item.is_dir == 1 && item.fid_org != "0" && !item.fid_org.isNullOrBlank()) {
                if(shareFid!="0"){
                   if(shareFid.isNullOrBlank()){
                       shareFid = item.fid_org
                       fromUid = item.from_uid
                   }
                }else{
                    shareFid = item.fid_org
                    fromUid = item.from_uid
                }
                parentId = item.fid_org
            } else if (item.is_dir == 1) {
                parentId = item.fid
            }

            if (item.is_dir == 1) {
                // The listener gets mAdapter.data before setList replaces it, so the dialog can
                // save the old listing.
                listener?.onDirClick(
                    item,
                    parentId,
                    item.file_name,
                    mAdapter.data,
                    shareFid,
                    fromUid,
                    item.read_only,
                    item.is_shared
                )
                // startRefresh loads the new parentId, and the emptied adapter keeps the old items
                // from showing while it loads.
                startRefresh()
                mAdapter.setList(arrayListOf())
            } else {
                // Files are not opened; a tap only flips the selection mark for later use by
                // getSelectFiles.
                item.isSelected = !item.isSelected
                mAdapter.notifyItemChanged(position)
            }
        }

        override fun onLoadComplete() {
           // firstLoad is cleared even when the first completed load is not page 1. The entry name
           // must equal "audio" exactly, and the folder is opened through itemClick, so the root
           // is pushed onto the dialog's stack and Back returns to it.
           if(firstLoad){
               firstLoad=false
               // on the first page, open the "audio" directory if there is one
               if(mCurrentPage==1){
                   val index=mAdapter.data.indexOfFirst { it.file_name=="audio" }
                   if(index!=-1) itemClick(index)
                   return
               }
           }
        }


        /**
         * Restores a listing saved by the dialog without calling the server, and shows the empty
         * view if the saved list had no items.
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
         * The parentId fallback here is "0", while the dialog's own fallback is "".
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
            fromUid = arguments?.getString("fromUid") ?: ""
            parentId = arguments?.getString("parentId") ?: "0"
            shareFid = arguments?.getString("shareFid") ?: ""
        }

        /**
         * Directories never show the selection mark. add_time is multiplied by 1000 before
         * formatting, which treats it as seconds.
         */
        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            val ivSelected= helper.getView<ImageView>(com.soltetec.diskpanda.R.id.ivSelected)
            if (item.is_dir == 1) {//目录
                ivSelected.gone()
            } else {
                ivSelected.visible()
            }
            ivSelected.isSelected = item.isSelected
            helper.getView<TextView>(R.id.tvName).setTextColor(colorInt(com.soltetec.diskpanda.R.color.main_text_color))
            helper.setText(R.id.tvName, item.file_name)
            helper.setText(
                R.id.tvDesc,
                TimeUtils.formatFileTime(item.add_time * 1000L) + " · " + FileUtils.byte2FitMemorySize(
                    item.file_size
                )
            )

            val ivFileCover = helper.getView<ImageView>(R.id.ivPoster)
            val ivStatue = helper.getView<ImageView>(com.soltetec.diskpanda.R.id.ivStatue)
            GlideUtils.load(
                context,
                CommonUtils.getFileIcon(item),
                ivFileCover,
                CommonUtils.getFilePlaceHolder(item)
            )

            val viewBg = helper.getView<View>(com.soltetec.diskpanda.R.id.viewBg)
            // Files shared out by the user get the shared icon. Entries whose fid_org is not "0"
            // get the received icon, which is read-only when read_only is 1 and editable
            // otherwise. All other entries show no status icon and no overlay.
            if (item.is_shared == 1) {//分享出去的文件
                if (shareFileEnable) {//可以分享二次分享
                    viewBg.gone()
                } else {//不可以
                    viewBg.visible()
                }
                ivStatue.visible()
                ivStatue.setImageResource(com.soltetec.diskpanda.R.mipmap.ic_shared_status)
            } else {
                if (item.fid_org != "0") {//别人分享过来的
                    ivStatue.visible()
                    if (item.read_only == 1) {//只读
                        ivStatue.setImageResource(com.soltetec.diskpanda.R.mipmap.ic_receive_status)
                    } else {//可修改
                        ivStatue.setImageResource(com.soltetec.diskpanda.R.mipmap.ic_receive_edit_status)
                    }

                    if (shareFileEnable) {//可以分享二次分享
                        viewBg.gone()
                    } else {//不可以
                        viewBg.visible()
                    }
                } else {
                    viewBg.gone()
                    ivStatue.gone()
                }
            }
        }

        override fun initItemLayout(): Int {
            return com.soltetec.diskpanda.R.layout.adapter_directory_item
        }

    }
}
