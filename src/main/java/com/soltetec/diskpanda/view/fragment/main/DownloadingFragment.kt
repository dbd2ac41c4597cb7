/*
 * Shows the list of unfinished downloads and lets the user pause, resume, delete and cap
 * concurrent downloads. Nothing works until loadData binds DownloadService; onServiceConnected
 * then registers the download listener and asks DownloadingPresenter to load the list and check
 * the count. From then on, service callbacks find the matching row by fid, set its numeric status
 * and refresh or remove that row. Row taps, the bottom bar buttons and the concurrency menu go
 * back through the binder. Edit mode slides a selection bar in or out, and the checkedCount setter
 * keeps that bar's labels matched to the selection.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.lxj.xpopup.XPopup
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.DownloadingAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.model.download.DownloadFile
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.ClickUtils
import com.soltetec.diskpanda.utils.LogUtils
import com.soltetec.diskpanda.utils.click
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.initColor
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.visible

class DownloadingFragment : BaseMvpFragment<DownloadingPresenter>(), DownloadingContract.View {
    companion object {
        /**
         * Attaches an empty Bundle, so arguments is never null for fragments made this way.
         */
        fun newInstance(): DownloadingFragment {
            return DownloadingFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Created in initData; initListener, the listener callbacks and the checkedCount setter all
     * read it, so none of them may run earlier, or the lateinit access throws.
     */
    lateinit var adapter: DownloadingAdapter
    /**
     * Mirrors the last showPauseAll value: true makes the start/pause button pause every row,
     * false makes it start all.
     */
    private var pauseAll = false
    /**
     * Flipped only by switchEditMode; row taps change the selection only while it is true.
     */
    private var editMode: Boolean = false
    /**
     * Taken from the binder in onServiceConnected; it stays null before that, so isDownloading
     * returns false.
     */
    private var downloadService: DownloadService? = null
    /**
     * Number of selected rows in edit mode. The setter keeps the Delete and Select All labels in
     * sync only while the view exists, because requireView() throws otherwise.
     */
    private var checkedCount: Int = 0
        set(value) {
            field = value
            // The new count is stored before this check, so changes made with no view still take
            // effect, but the labels are not updated.
            if (view == null) return
            // 清空时
            if (field == 0) {
                requireView().findViewById<TextView>(R.id.tvDelete)?.text = "Delete"
                requireView().findViewById<TextView>(R.id.tvDelete)?.isEnabled = false
                requireView().findViewById<TextView>(R.id.tvAll)?.text = "Select All"

            } else {
                // 如果等于项目总数，则改为取消全选
                if (field == adapter.data.size) {
                    requireView().findViewById<TextView>(R.id.tvAll)?.text = "Deselect All"
                    requireView().findViewById<TextView>(R.id.tvDelete)?.text =
                        String.format("Delete (%s)", checkedCount)
                    requireView().findViewById<TextView>(R.id.tvDelete)?.isEnabled = true
                } else {
                    requireView().findViewById<TextView>(R.id.tvDelete)?.text =
                        String.format("Delete (%s)", checkedCount)
                    requireView().findViewById<TextView>(R.id.tvDelete)?.isEnabled = true
                    // 如果不相等，则改为全选
                    requireView().findViewById<TextView>(R.id.tvAll)?.text = "Select All"
                }
            }
        }

    /**
     * Null until the service connects and again after it disconnects; every action goes through
     * ?., so a tap in either window does nothing.
     */
    private var downloadBinder: DownloadService.DownloadBinder? = null


    // 状态值: 1 完成, 2 暂停, 4 开始, 5 加载中, 6 下载中, 7 失败, 8 等待
    private val listener = object : DownloadService.DownloadListener {

        override fun onStartLoading(fid: String) {
            findItemByFid(fid)?.let {
                it.second.status = 5
                adapter.notifyItemChanged(it.first)
            }

        }

        override fun onStart(fid: String, path: String) {
            findItemByFid(fid)?.let {
                LogUtils.logD("DownloadingFragment", "onStart")
                it.second.status = 4
                adapter.notifyItemChanged(it.first)
            }
            mPresenter.checkDownloadCount()

        }

        override fun onProgress(
            fid: String,
            downloadSize: Long,
            totalSize: Long,
            speed: String
        ) {
            findItemByFid(fid)?.let {
                LogUtils.logD("DownloadingFragment", "onProgress")
                // Every progress tick forces status 6 and copies the byte counts and speed, and
                // only this row is redrawn.
                it.second.status = 6
                it.second.downloadSize = downloadSize
                it.second.size = totalSize
                it.second.speed = speed
                adapter.notifyItemChanged(it.first)
            }

        }

        override fun onComplete(fid: String) {
            findItemByFid(fid)?.let {
                it.second.status = 1
                // A finished download leaves this list rather than staying with status 1, and the
                // empty view appears once the last row is gone.
                adapter.removeAt(it.first)
                if (adapter.data.size == 0) {
                    showEmpty()
                }

            }
            mPresenter.checkDownloadCount()

        }

        override fun onFailed(fid: String, msg: String) {
            findItemByFid(fid)?.let {
                it.second.status = 7
                it.second.errorMsg = msg
                adapter.notifyItemChanged(it.first)
            }
        }

        override fun onPause(fid: String) {
            findItemByFid(fid)?.let {
                LogUtils.logD("DownloadingFragment", "onPause")
                it.second.status = 2
                adapter.notifyItemChanged(it.first)
            }
            mPresenter.checkDownloadCount()

        }

        override fun onDelete(fid: String) {
            findItemByFid(fid)?.let {
                it.second.status = 2
                adapter.removeAt(it.first)
                // Runs the checkedCount setter, so after the Delete loop the count goes down by
                // one for each row the service reports deleted.
                checkedCount--
                if (adapter.data.size == 0) {
                    showEmpty()
                }
            }
        }

        override fun onWaiting(fid: String) {
            findItemByFid(fid)?.let {
                it.second.status = 8
                adapter.notifyItemChanged(it.first)
            }
        }
    }

    /**
     * Scans the list in order and returns the first row whose fid matches, with its position; that
     * position is only valid until the list next changes.
     */
    private fun findItemByFid(fid: String): Pair<Int, DownloadFile>? {
        for ((index, file) in adapter.data.withIndex()) {
            if (file.fid == fid) {
                return Pair(index, file)
            }
        }
        return null
    }

    override fun initView() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).initColor()
        // Reads the saved concurrency limit, which defaults to 1 when nothing has been stored yet.
        requireView().findViewById<TextView>(R.id.tvMax).text =
            "Max Concurrent " + SPStaticUtils.getInt("max_download_count", 1)
    }

    override fun initData() {
        adapter = DownloadingAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .disableRefreshAnimation()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


    }

    /**
     * 切换管理模式
     */
    fun switchEditMode() {
        // Called from outside and after Delete: it flips the flag, passes it to the adapter and
        // plays the slide animation for the bottom bar.
        editMode = !editMode
        adapter.setEditMode(editMode)
        startAnimator()
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    override fun initListener() {
        // Only the downloadView child of each row reacts, through a debounced listener, so rapid
        // repeated taps do not send duplicate commands.
        adapter.addChildClickViewIds(R.id.downloadView)
        adapter.setOnItemChildClickListener(object : ClickUtils.OnDebouncedItemChildClickListener() {
            override fun onDebouncedItemChildClickListener(view: View, position: Int) {
                Log.d("setOnItemChild", "onDebouncingItemChildClickListener: ")
                val downloadFile = adapter.getItem(position)
                // Status 4, 5, 6 and 8 pause the download; 2, 7 and any other value resume it.
                when (downloadFile.status) {
                    2 -> {
                        downloadBinder?.resumeDownload(
                            downloadFile.fid,
                            downloadFile.url,
                            downloadFile.localPath,
                            downloadFile.fileName
                        )
                    }
                    4, 5 -> {
                        downloadBinder?.pauseDownload(
                            downloadFile.fid,
                            downloadFile.url,
                            downloadFile.localPath,
                            downloadFile.fileName
                        )
                    }
                    6, 8 -> {
                        downloadBinder?.pauseDownload(
                            downloadFile.fid,
                            downloadFile.url,
                            downloadFile.localPath,
                            downloadFile.fileName
                        )
                    }
                    7 -> {
                        downloadBinder?.resumeDownload(
                            downloadFile.fid,
                            downloadFile.url,
                            downloadFile.localPath,
                            downloadFile.fileName
                        )

                    }
                    else -> {
                        downloadBinder?.resumeDownload(
                            downloadFile.fid,
                            downloadFile.url,
                            downloadFile.localPath,
                            downloadFile.fileName
                        )
                    }
                }
            }
        })
        // The lambda's adapter parameter hides the field, so the item has to be cast; the row is
        // redrawn even outside edit mode.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (editMode) {
                val downloadFile = adapter.getItem(position) as DownloadFile
                downloadFile.isSelect = !downloadFile.isSelect
                if (downloadFile.isSelect) {
                    checkedCount++
                } else {
                    checkedCount--
                }
            }
            adapter.notifyItemChanged(position)

        }
        requireView().findViewById<TextView>(R.id.tvAll).setOnClickListener {
            // The label toggles on the count: if every row is selected, all are cleared and the
            // count becomes 0; otherwise all are selected and the count becomes the row count.
            if (checkedCount == adapter.data.size) { // 如果相等，则点击全不选
                adapter.data.forEach {
                    it.isSelect = false
                }
                checkedCount = 0
            } else { // 点击全选
                adapter.data.forEach {
                    it.isSelect = true
                }
                checkedCount = adapter.data.size
            }
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tvDelete).click {
            // This loop only sends delete requests and does not change the list; rows disappear
            // later, when the service calls onDelete.
            for (file in adapter.data) {
                if (file.isSelect) {
                    //删除
                    downloadBinder?.deleteDownload(
                        file.fid,
                        file.url,
                        file.localPath,
                        file.fileName
                    )
                }
            }
            switchEditMode()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                // A pull-to-refresh reloads the whole list through the presenter.
                mPresenter.loadAllDownloadFile()
            }
        requireView().findViewById<TextView>(R.id.tvStartPause).click {
            if (pauseAll) {
                // Rows already in status 2 are left out; the first callback hides the loading view
                // and the second shows it.
                val list = adapter.data.filter {
                    it.status != 2

                }
                //全部暂停
                downloadBinder?.pauseDownload(list, {
                    hideLoadingView()
                }, {
                    showLoadingView()
                })
            } else {
                //全部恢复
                downloadBinder?.startAll(
                    { hideLoadingView() }, { showLoadingView() },
                    { hideLoadingView() },
                    {
                        // Posting to the RecyclerView queues the full refresh on the view's
                        // message queue instead of running it inside the callback.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).post {
                            adapter.notifyDataSetChanged()
                        }

                    })
            }

        }
        requireView().findViewById<TextView>(R.id.tvMax).setOnClickListener {
            XPopup.Builder(context)
                .atView(requireView().findViewById<TextView>(R.id.tvMax))  // 依附于所点击的View
                .asAttachList(
                    arrayOf("    1    ", "    2    ", "    3    "),
                    null
                ) { position, text ->
                    val num = position + 1
                    SPStaticUtils.put("max_download_count", num)
                    DownloadDispatcher.setMaxParallelRunningCount(num)
                    requireView().findViewById<TextView>(R.id.tvMax).text = "Max Concurrent $num"
                }
                .show()
        }

    }

    override fun loadData() {
        // Only starts the binding; the list loads later, in onServiceConnected.
        DownloadService.bind(context,serviceConnection)
    }

    /**
     * Set once the service connects, so onDestroy unregisters and unbinds only when a connection
     * was made.
     */
    private var isBindService = false

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // Only the binder is cleared; downloadService still holds its last reference.
        override fun onServiceDisconnected(name: ComponentName?) {
            // 清除
            downloadBinder = null

        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isBindService = true
            // The safe cast gives null for a binder of another type, and then the service lookup
            // and listener registration are skipped.
            downloadBinder = service as? DownloadService.DownloadBinder
            downloadService = downloadBinder?.service
            downloadService?.registerDownloadListener(listener)
            // The list is loaded only after the listener is registered, so status callbacks from
            // then on can find the loaded rows.
            mPresenter.loadAllDownloadFile()
            mPresenter.checkDownloadCount()
        }
    }

    override fun onDestroy() {
        if (isBindService) {
            downloadService?.unRegisterDownloadListener(listener)
            DownloadService.unBind(context,serviceConnection)
        }
        super.onDestroy()
    }

    /**
     * 开始执行编辑动画
     */
    private fun startAnimator() {
        // Entering slides llController up from one own height below its place after making it
        // visible; leaving slides it down by its own height and hides it when the animation ends.
        // Both take 200 ms.
        val animation =
            if (editMode) {
                requireView().findViewById<LinearLayout>(R.id.llController).visible()
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
                )
            } else {
                val objectAnimator =
                    TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f
                    )
                objectAnimator.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        requireView().findViewById<LinearLayout>(R.id.llController).gone()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}

                })

                objectAnimator
            }
        animation.duration = 200L
        requireView().findViewById<LinearLayout>(R.id.llController).startAnimation(animation)

    }

    /**
     * 绑定Presenter
     */
    override fun bindPresenter(): DownloadingPresenter {
        return DownloadingPresenter(this)
    }


    /**
     * 绑定布局文件
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_downloading
    }

    private fun showEmpty() {
        // Returns when there is no view, because the empty view is inflated against the
        // RecyclerView's parent.
        if (this.view == null) return
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.empty_view_layout,
                requireView().findViewById<RecyclerView>(R.id.recyclerView).parent as ViewGroup, false
            )
        view.findViewById<TextView>(R.id.empty_text).text = "No Downloading Files"
        adapter.setEmptyView(view)
    }

    override fun showDownloadingFile(list: List<DownloadFile>) {
        // Replaces all rows, then shows or removes the empty view to match whether the new list is
        // empty.
        adapter.setList(list)
        if (list.isEmpty()) {
            showEmpty()
        } else {
            adapter.removeEmptyView()
        }
    }

    override fun showSwipe() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    override fun hideSwipe() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Uses view?., so the flag is stored even when there is no view and the label cannot be set.
     */
    override fun showPauseAll(pauseAll: Boolean) {
        if (pauseAll) {
            this.pauseAll = true
            view?.findViewById<TextView>(R.id.tvStartPause)?.text = "Suspend All"
        } else {
            view?.findViewById<TextView>(R.id.tvStartPause)?.text = "Start All"
            this.pauseAll = false
        }
    }

    override fun isDownloading(fid: String): Boolean {
        if (downloadService == null) {
            return false
        }
        // Once the service is known, the answer comes straight from DownloadService.isDownloading.
        return downloadService?.isDownloading(fid)!!
    }
}
