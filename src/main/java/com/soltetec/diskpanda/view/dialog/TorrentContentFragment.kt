/*
 * Shows the file tree inside a torrent as a bottom dialog, lets the user tick files and a save
 * folder, and submits the ticked file numbers with the torrent as an offline download task. The
 * torrent comes from a local path, from a cloud file id that is first downloaded into the torrent
 * cache, or from a tree already parsed and held in TorrentFilesLiveData. Parsing uploads the
 * torrent, then depths, child lists and per-folder leaf counts are filled in before the tree
 * reaches the adapter. Each toggle changes node flags, pushes count deltas to ancestors, then
 * recomputes selectSize and the labels from originFileList.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.util.forEach
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TorrentFileAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentTorrentContentBinding
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.http.HttpUploadRequest
import com.soltetec.diskpanda.livedata.AddCloudTaskLiveData
import com.soltetec.diskpanda.livedata.TorrentFilesLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.TorrentFileItem
import com.soltetec.diskpanda.model.TorrentFileResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.argOrElse
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File

/**
 * Nodes are TorrentFileItem objects: a leaf has no fileList, and a folder keeps select, childCount
 * (leaf descendants) and childSelectCount (selected leaf descendants), which the handlers below
 * keep in step.
 */
class TorrentContentFragment : BaseBindingBottomDialogFragment() {

    companion object {
        /**
         * Builds the dialog for a local torrent path; null paths become "", and hasParseResult
         * true makes initData read the parsed tree from TorrentFilesLiveData instead of parsing
         * filePath.
         */
        fun newInstance(
            filePath: String?, //本地种子路径
            savePath: String?,//离线链接保存地址
            hasParseResult: Boolean = false //是否已解析过
        ): TorrentContentFragment {
            val dialog = TorrentContentFragment()
            dialog.filePath = filePath ?: ""
            dialog.currSavePath = savePath ?: ""
            dialog.hasParseResult = hasParseResult
            return dialog
        }


        /**
         * Builds the dialog for a torrent stored in the cloud; a non-blank fid makes initData
         * download the file before parsing, and filename only sets the local cache name.
         */
        fun newInstance(fid: String?, filename: String?, savePath: String?): TorrentContentFragment {
            val dialog = TorrentContentFragment()
            dialog.fid = fid ?: ""
            dialog.currSavePath = savePath ?: ""
            dialog.filename = filename ?: ""
            return dialog
        }
    }

    internal lateinit var binding: FragmentTorrentContentBinding
    internal lateinit var adapter: TorrentFileAdapter
    /**
     * Total length of selected leaves, rebuilt from zero by initSelectSize and compared with free
     * quota when Download is tapped.
     */
    internal var selectSize: Long = 0
    private var totalSize: Long = 0
    private var count = 0

    private var filePath: String by argOrElse { "" }//本地路径
    private var fid: String by argOrElse { "" } //文件id
    private var filename: String? by argOrNull()
    private var hasParseResult by argOrElse { false }//是否已解析过
    private var currSavePath: String by argOrElse { "" }//保存路径

    /**
     * Root-level nodes of the current tree. It holds the same node objects given to the adapter,
     * so selection flags changed through the adapter are seen when sizes are summed over this
     * list.
     */
    internal val originFileList = arrayListOf<TorrentFileItem>()

    /**
     * Receives the folder picked in MoveFileActivity from the "path" extra, keeps it as the task's
     * save path and stores it under last_save_path, which initView reads back on the next open;
     * then redraws the label with a click span that reopens the picker. A blank path is shown as
     * the app name here.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                currSavePath = result.data?.getStringExtra("path") ?: ""
                currSavePath.also {
                    SPStaticUtils.put("last_save_path", it)
                }
                //刷新保存地址
                SpanUtils.with(binding.tvSelectDir).addText(
                    "Save to:",
                    size = 12,
                    color = if (SettingManager.isNightMode()) R.color.main_text_light_color else R.color.main_text_light_color_white
                ).addText(
                    text = currSavePath.ifBlank { getString(R.string.app_name) },
                    size = 12,
                    color = R.color.mainBlue
                ).setClickSpan(
                    object : CustomClickableSpan(colorInt(R.color.mainBlue), true) {
                        override fun onClick(widget: View) {
                            startMoveActivity()
                        }
                    }
                ).create()
            }
        }

    internal fun startMoveActivity() {
        // 调用 launch() 方法时会执行 ActivityResultContract 的 createIntent() 方法
        resultLauncher.launch(context?.let { MoveFileActivity.startIntent(it, true, false) })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and first assigned here; every listener and data step reads it.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_torrent_content, container, false
        )
        return binding.root
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener {
            dismissAllowingStateLoss()
        }

        //下载
        binding.tvDownload.setOnClickListener {
            // Download goes ahead only when user space minus quota_used (0 without user info)
            // covers selectSize; e.g. 10 GB space and 4 GB used allow 5 GB selected but not 7 GB.
            val userInfo = UserInfoLiveData.get().value
            if (CommonUtils.getUserSpace() - (userInfo?.quota_used ?: 0L) >= selectSize) {
                createCloudTask()
            } else {
                ToastUtils.showShort("No enough space")
            }
        }

        binding.tvSelect.setOnClickListener {
            // The label is written by SelectSizeUpdate, so "Select All" means not every leaf is
            // ticked yet; the tap ticks or clears every node, resets folder counts to match, and
            // redraws the whole list.
            if (binding.tvSelect.text.toString() == "Select All") {
                lifecycleScope.launch(Dispatchers.IO) {
                    setSelect(adapter.data, 1)
                    initSelectSize(originFileList)
                    withContext(Dispatchers.Main) {
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    setSelect(adapter.data, 0)
                    initSelectSize(originFileList)
                    withContext(Dispatchers.Main) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Walks the tree and records the num of each selected leaf as a key; folders are only
     * descended into. The SparseIntArray drops duplicate nums and keeps keys in ascending order.
     */
    private fun getSelectNum(data: MutableList<BaseNode>, select: SparseIntArray) {
        data.forEach {
            it as TorrentFileItem
            if (it.fileList.isNullOrEmpty()) {
                if (it.select == 1) {
                    select.put(it.num, 0)
                }
            } else {
                getSelectNum(it.fileList!!, select)
            }
        }
    }

    private fun createCloudTask() {
        if (!adapter.data.isNullOrEmpty()) {
            // Collects selected leaf nums, joins them as "num," pieces, uploads the torrent with
            // that selection and the save path, then reacts. Example: leaves 7 and 3 ticked give
            // "3,7,", with a trailing comma. Nothing runs when the adapter holds no nodes.
            Observable.just(adapter.data).map { data ->
                val select = SparseIntArray()
                getSelectNum(data, select)
                buildString {
                    select.forEach { key, value ->
                        append(key)
                        append(",")
                    }
                }
            }.flatMap { selectNum ->
                if (selectNum.isBlank()) {
                    return@flatMap Observable.just("empty")
                }
                HttpUploadRequest()
                    .addBaseParams("offline_download/add_task", file = File(filePath), fileKey = "torrent")
                    .addParam("url", ArrayList<String>())
                    .addParam("select_file", selectNum)
                    .addParam("path", currSavePath)
                    .executeUploadObservable()
                    .compose(RxUtils.rxTranslateMsg())
            }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this)).subscribeTo(
                onLoading = {
                    showLoadingView()
                }, onNext = {
                    if (it == "empty") {
                        ToastUtils.showShort("Please select file")
                    } else {
                        //下载成功离开页面
                        ToastUtils.showShort("Download Successfully")
                        // Sets the task-added flag before opening the transfer screen at its cloud
                        // task action and closing the dialog.
                        AddCloudTaskLiveData.get().value = true
                        TransferActivity.start(context, "cloud_task_action")
                        dismissAllowingStateLoss()
                    }
                    hideLoadingView()
                }, onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Download failed:${it.message}")
                })
        }
    }

    override fun initData() {
        // The adapter starts empty; a tree is set only after one of the load branches at the end
        // of initData finishes.
        adapter = TorrentFileAdapter(arrayListOf())
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.disableRefreshAnimation()
        adapter.addChildClickViewIds(R.id.ivSelect)
        //子文件选择
        adapter.setOnItemClickListener { _, _, position ->
            val node = adapter.getItem(position) as TorrentFileItem
            // Leaf row: flip select and keep a +1 or -1 delta. Folder row: only expand or collapse
            // with animation and the adapter's payload; selection is left unchanged.
            if (node.fileList.isNullOrEmpty()) {
                val selectNum = Ref.IntRef()
                if (node.select == 1) {
                    node.select = 0
                    selectNum.element = -1
                } else {
                    node.select = 1
                    selectNum.element = 1
                }
                // findParentNode returns -1 for a root-level leaf. Otherwise the direct parent
                // gets the delta here and setParentSelectCount adds it to every higher ancestor,
                // keeping counts equal to selected leaf descendants; the full redraw updates every
                // affected folder row.
                val pos = adapter.findParentNode(position)
                if (pos != -1) {
                    val parent = adapter.getItem(pos) as TorrentFileItem
                    parent.childSelectCount += selectNum.element
                    lifecycleScope.launch(Dispatchers.IO) {
                        setParentSelectCount(pos, selectNum.element.toLong())
                        initSelectSize(originFileList)
                        withContext(Dispatchers.Main) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    // Root-level leaf: there are no folder counts to change, so only this row is
                    // redrawn.
                    initSelectSize(originFileList)
                    adapter.notifyItemChanged(position)
                }
            } else {
                adapter.expandOrCollapse(position, true, true, TorrentFileAdapter.EXPAND_COLLAPSE_PAYLOAD)
            }
        }

        // Select icon tap: a leaf is handled the same as a row tap; a folder ticks or clears its
        // whole subtree.
        adapter.setOnItemChildClickListener { _, _, position ->
            val node = adapter.getItem(position) as TorrentFileItem
            if (node.fileList.isNullOrEmpty()) {
                val selectNum = Ref.IntRef()
                if (node.select == 1) {
                    node.select = 0
                    selectNum.element = -1
                } else {
                    node.select = 1
                    selectNum.element = 1
                }

                val pos = adapter.findParentNode(position)
                if (pos != -1) {
                    val parent = adapter.getItem(pos) as TorrentFileItem
                    parent.childSelectCount += selectNum.element
                    lifecycleScope.launch(Dispatchers.IO) {
                        setParentSelectCount(pos, selectNum.element.toLong())
                        initSelectSize(originFileList)
                        withContext(Dispatchers.Main) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    initSelectSize(originFileList)
                    adapter.notifyItemChanged(position)
                }
            } else {
                // Select all only when nothing below is ticked; any partial or full selection
                // clears instead. Example: childCount 5 and childSelectCount 0 selects and adds 5
                // to each ancestor; childSelectCount 2 or 5 clears and subtracts 2 or 5.
                if (node.childSelectCount != node.childCount && node.childSelectCount <= 0) {
                    //未选择任何子文件,全部选中
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The delta is read before setSelect overwrites the counts; ancestors get
                        // it through setParentSelectCount, which skips the folder itself.
                        val addNum = node.childCount - node.childSelectCount
                        setSelect(node.fileList!!, 1)
                        node.select = 1
                        node.childSelectCount = node.childCount
                        setParentSelectCount(position, addNum)
                        initSelectSize(originFileList)
                        withContext(Dispatchers.Main) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    //已选择子文件,全部取消
                    lifecycleScope.launch(Dispatchers.IO) {
                        // removeNum is likewise captured before the counts are zeroed.
                        val removeNum = node.childSelectCount
                        setSelect(node.fileList!!, 0)
                        node.select = 0
                        node.childSelectCount = 0
                        setParentSelectCount(position, -removeNum)
                        initSelectSize(originFileList)
                        withContext(Dispatchers.Main) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        binding.recyclerView.adapter = adapter

        // Load source priority: cloud fid first, then a tree already parsed, then a local path; if
        // all are empty the list stays hidden and empty.
        if (fid.isNotBlank()) {
            addFileTorrentFile()
        } else if (hasParseResult) {
            binding.progressBar.gone()
            binding.llList.visible()
            // The stored tree is used as it is; the depth, child list and count steps from
            // getTorrentFiles are not run on it here.
            val data = TorrentFilesLiveData.get().value
            data?.let {
                binding.tvTorrentName.text = it.name
                binding.tvTotalSize.text = FileUtils.byte2FitMemorySize(it.length)
                originFileList.addAll(data.son ?: arrayListOf())
                adapter.setList(it.son)
                initSelectSize(originFileList)
            }
        } else if (filePath.isNotBlank()) {
            getTorrentFiles(filePath)
        }
    }

    /**
     * Asks for the download URL of fid, downloads the first returned URL, writes the bytes into
     * the torrent cache and emits the file path, which becomes filePath and is parsed next.
     */
    private fun addFileTorrentFile() {
        Api.fileDownloadUrl(arrayListOf(fid), "", "", "").request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .flatMap {
                Http.getService()
                    .download2(it.first().download_url)
                    .map { response ->
                        val localName = filename?.let { name -> File(name).name }
                            ?.takeIf { name -> name.isNotBlank() && name != "." && name != ".." }
                            ?: "${System.currentTimeMillis()}.torrent"
                        val file = File(Constant.DIR_TORRENT_CACHE, localName)
                        FileUtils.writeFileFromBytesByStream(file, response.bytes())
                        file.path
                    }
            }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this)).subscribeTo(
                onLoading = {
                    binding.progressBar.visible()
                }, onError = {
                    binding.progressBar.gone()
                    ToastUtils.showShort("Get file download url failed:${it.message}")
                }, onNext = {
                    filePath = it
                    getTorrentFiles(filePath)
                }
            )
    }

    /**
     * Writes each node's depth into count: roots get 0, their children 1, and so on, passing count
     * + 1 down each son list.
     */
    private fun calcListCount(data: MutableList<TorrentFileItem>, count: Int) {
        data.forEach {
            if (!it.son.isNullOrEmpty()) {
                calcListCount(it.son, count + 1)
            }
            it.count = count
        }
    }

    /**
     * Copies each son list into fileList, the child list the node adapter walks, and marks its
     * last entry isLastItem; leaves keep fileList unset, which every other walk uses to tell
     * leaves from folders.
     */
    private fun initFileList(data: MutableList<TorrentFileItem>) {
        data.forEach {
            if (!it.son.isNullOrEmpty()) {
                it.fileList = ArrayList<BaseNode>(it.son)
                (it.fileList?.lastOrNull() as? TorrentFileItem)?.isLastItem = true
                initFileList(it.son)
            }
        }
    }

    /**
     * Sets select on every node of the subtree and childSelectCount to 0 or to childCount to
     * match, so folder counts stay consistent without a recount. Ancestors above data are not
     * changed here.
     */
    internal fun setSelect(data: MutableList<out BaseNode>, select: Int) {
        data.forEach {
            it as TorrentFileItem
            //设置选中状态
            it.select = select
            if (select == 0) {
                it.childSelectCount = 0
            } else {
                it.childSelectCount = it.childCount
            }
            if (!it.fileList.isNullOrEmpty()) {
                setSelect(it.fileList!!, select)
            }
        }
    }

    /**
     * Adds the length of each selected leaf to selectSize; folders add nothing themselves. Callers
     * must reset selectSize first, which initSelectSize does.
     */
    private fun calcSelectSize(data: List<BaseNode>) {
        data.forEach {
            it as TorrentFileItem
            if (it.fileList.isNullOrEmpty()) {
                if (it.select == 1) {
                    selectSize += it.length
                }
            } else {
                calcSelectSize(it.fileList!!)
            }
        }
    }

    /**
     * Adds one to parent.childCount for every leaf at any depth below it and one to
     * childSelectCount for each selected one. It adds onto current values, so it relies on counts
     * starting at zero and running once per tree.
     */
    private fun getChildSelectNum(parent: TorrentFileItem, data: MutableList<BaseNode>) {
        data.forEach {
            it as TorrentFileItem
            if (it.fileList.isNullOrEmpty()) {
                parent.childCount++
                if (it.select == 1) {
                    parent.childSelectCount++
                }
            } else {
                getChildSelectNum(parent, it.fileList!!)
            }
        }
    }

    /**
     * Fills leaf counts for every folder at every depth; it follows fileList from initFileList, so
     * it must run after that step.
     */
    private fun initFileSelect(data: List<BaseNode>) {
        data.forEach {
            it as TorrentFileItem
            if (!it.fileList.isNullOrEmpty()) {
                getChildSelectNum(it, it.fileList!!)
                initFileSelect(it.fileList!!)
            }
        }
    }

    /**
     * Climbs from position via findParentNode, adding selectNum to each ancestor until the top
     * returns -1; the node at position is not changed. Example: for a leaf under B under A,
     * passing B's position with +1 raises only A.
     */
    internal fun setParentSelectCount(position: Int, selectNum: Long) {
        val pos = adapter.findParentNode(position)
        if (pos != -1) {
            (adapter.getItem(pos) as TorrentFileItem).childSelectCount += selectNum
            setParentSelectCount(pos, selectNum)
        }
    }

    /**
     * Recomputes selectSize from zero over the whole tree and refreshes the selected and free
     * space line and the toggle label (SelectSizeUpdate); the label text is what the Select All
     * button later compares against.
     */
    internal fun initSelectSize(data: List<BaseNode>) {
        // Summing and the select-all check run on the IO dispatcher; views are touched only after
        // switching to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            selectSize = 0
            calcSelectSize(data)
            val selectAll = checkSelectAll(adapter.data)
            withContext(Dispatchers.Main) {
                SelectSizeUpdate(this@TorrentContentFragment, selectAll).execute()
            }
        }
    }

    /**
     * Returns false at the first unselected leaf, calling checkSelectAll for nested folders; an
     * empty list counts as all selected. The two checks recurse into each other with the same
     * rule.
     */
    private fun checkChildSelectAll(data: MutableList<BaseNode>): Boolean {
        for (item in data) {
            item as TorrentFileItem
            if (item.fileList.isNullOrEmpty()) {
                if (item.select == 0) {
                    return false
                }
            } else {
                if (!checkSelectAll(item.fileList!!)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * True when every leaf in the tree is selected; initSelectSize passes the result on as the
     * select-all state.
     */
    private fun checkSelectAll(data: MutableList<BaseNode>): Boolean {
        for (item in data) {
            item as TorrentFileItem
            if (item.fileList.isNullOrEmpty()) {
                if (item.select == 0) {
                    return false
                }
            } else {
                if (!checkChildSelectAll(item.fileList!!)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Uploads the torrent to the parse endpoint, then prepares the returned son tree in order:
     * depths, child lists, then folder counts, since the count walk follows fileList. The final
     * list is added to originFileList, shown, and sized.
     */
    private fun getTorrentFiles(filePath: String) {
        HttpUploadRequest()
            .addBaseParams("offline_download/parse_torrent", file = File(filePath), fileKey = "torrent")
            .addParam("oss_fid", 0)
            .executeUploadObservable()
            .compose(RxUtils.rxTranslate2Bean(TorrentFileResponse::class.java))
            .map {
                // Header views are set through a main-dispatcher coroutine launched from inside
                // the map, rather than directly there.
                lifecycleScope.launch(Dispatchers.Main) {
                    binding.tvTorrentName.text = it.info?.name
                    binding.tvTotalSize.text = FileUtils.byte2FitMemorySize(it.info.length)
                }
                totalSize = it.info.length
                // A missing son list becomes an empty list, so an empty tree is shown rather than
                // failing.
                calcListCount(it.info?.son ?: arrayListOf(), 0)
                initFileList(it.info?.son ?: arrayListOf())
                it.info?.son ?: arrayListOf()
            }.map {
                initFileSelect(it)
                it
            }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                onLoading = {
                    binding.progressBar.visible()
                }, onError = {
                    binding.progressBar.gone()
                    ToastUtils.showShort("Load failed:${it.message}")
                }, onNext = {
                    originFileList.addAll(it)
                    binding.progressBar.gone()
                    binding.llList.visible()
                    adapter.setList(it)
                    initSelectSize(originFileList)
                }
            )
    }

    override fun initView() {
        // Restores the last picked save folder; a blank value shows "Select Directory" and is sent
        // as the task path unchanged.
        currSavePath = SPStaticUtils.getString("last_save_path", "")

        SpanUtils.with(binding.tvSelectDir).addText(
            "Save to:",
            size = 12,
            color = if (SettingManager.isNightMode()) R.color.main_text_light_color else R.color.main_text_light_color_white
        ).addText(
            text = if (currSavePath.isBlank()) "Select Directory" else currSavePath,
            size = 12,
            color = R.color.mainBlue
        ).setClickSpan(
            object : CustomClickableSpan(colorInt(R.color.mainBlue), true) {
                override fun onClick(widget: View) {
                    startMoveActivity()
                }
            }
        ).create()
    }

    override fun needFullscreen() = true

}
