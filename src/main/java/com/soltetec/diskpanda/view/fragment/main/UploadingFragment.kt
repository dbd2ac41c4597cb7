/*
 * Shows the uploads still in progress and keeps each row in step with a bound upload service.
 * loadData binds the service and asks the presenter for the stored tasks. Once the service
 * connects, the fragment registers a listener. Its callbacks find the matching row by path and
 * parent id, change the row's status fields, and post adapter updates to a main-looper handler.
 * Row taps pause or resume through the binder, and an edit mode keeps a selection count that
 * drives the Select All and Delete labels. onDestroy undoes the binding only when a connection was
 * made.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.UploadingAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.model.upload.UploadFile
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.utils.ClickUtils
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.upload.UploadManager
import kotlinx.android.synthetic.main.fragment_uploading.*

class UploadingFragment : BaseMvpFragment<UploadingPresenter>(), UploadingContract.View {

    // Created in initData. findItem and every listener callback read it, so it must be set before
    // the service connects.
    private lateinit var adapter: UploadingAdapter
    private var uploadBinder: UploadService.UploadBinder? = null
    private var uploadService: UploadService? = null
    // Number of rows whose isSelect is true. It is changed only through setCheckedCount, so the
    // bottom labels always follow it.
    private var checkedCount: Int = 0
    // Set by showPauseAll. True makes the start/pause button pause every task; false makes it
    // restart the paused rows.
    private var pauseAll: Boolean = false
    private var editMode: Boolean = false
    // Becomes true only in onServiceConnected, so onDestroy skips unregistering and unbinding when
    // no connection was ever made.
    private var isBindService: Boolean = false
    // Main-looper handler that carries every adapter change made from a listener callback.
    // onDestroy clears what is still queued.
    private val handle = Handler(Looper.getMainLooper())

    // Upload status values: 1 started, 2 uploading, 3 success, 4 failed, 5 paused, 6 waiting
    private val listener = object : UploadService.UploadListener {
        // The row's fields change at once, but the redraw is posted, so the adapter is only
        // touched on the main thread.
        override fun onProgress(uploadSize: Long, path: String?, parentId: String?) {
            findItem(path, parentId)?.let {
                it.second.uploadSize = uploadSize
                it.second.status = 2
                handle.post {
                    adapter.notifyItemChanged(it.first)
                }
            }
        }

        override fun onUploadSuccess(path: String, parentId: String) {
            findItem(path, parentId)?.let {
                it.second.status = 3
                // The row is removed by itself, not by the index found before the post, which
                // another removal may have moved.
                handle.post {
                    adapter.remove(it.second)
                    if (adapter.data.isEmpty()) {
                        showEmpty()
                    }
                }
            }
        }

        // If the row exists, it is marked started and given the thumbnail. If not, the task is
        // looked up in UploadFileHelper on the main thread, inserted at the top and scrolled to.
        // Null keys are passed on as empty strings.
        override fun onStart(path: String?, parentId: String?, customParam: HashMap<String, Any>?) {
            findItem(path, parentId)?.let {
                it.second.status = 1
                // The safe cast leaves thumb null when the map is null, the key is missing, or the
                // value is not a String.
                it.second.thumb = customParam?.get("thumb") as? String
                handle.post {
                    adapter.notifyItemChanged(it.first)
                }
            } ?: run {
                handle.post {
                    val file = UploadFileHelper.getInstance().findUploadTask(path ?: "", parentId ?: "")
                    if (file != null) {
                        file.thumb = customParam?.get("thumb") as? String
                        adapter.addData(0, file)
                        recyclerView.scrollToPosition(0)
                    }
                }
            }
            // Runs whether or not a row was found, so the presenter recounts after every start.
            handle.post {
                mPresenter.checkDownloadCount()
            }
        }

        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
            findItem(path, parentId)?.let {
                it.second.status = 1
                it.second.thumb = thumb
                handle.post {
                    adapter.notifyItemChanged(it.first)
                }
            }
        }

        // Saves status 4 through UploadFileHelper before touching the row, so the failure is kept
        // even when the row is not listed. The save is skipped when either key is null.
        override fun onFailed(path: String?, parentId: String?, msg: String) {
            if (path != null && parentId != null) {
                UploadFileHelper.getInstance().updateStatus(path, parentId, 4)
            }

            findItem(path, parentId)?.let {
                it.second.status = 4
                it.second.errorMsg = msg
                handle.post {
                    adapter.notifyItemChanged(it.first)
                }
            }
        }

        override fun onPause(path: String?, parentId: String?) {
            // The lookup itself sits inside the post, so finding the index and notifying it happen
            // together on the main thread.
            handle.post {
                findItem(path, parentId)?.let {
                    it.second.status = 5
                    adapter.notifyItemChanged(it.first)
                }
                mPresenter.checkDownloadCount()
            }
        }

        override fun onCancel(path: String?, parentId: String?) {
            handle.post {
                findItem(path, parentId)?.let {
                    adapter.removeAt(it.first)
                    // Lowers the count by one for each cancelled row. With three rows selected,
                    // Delete cancels three, and three callbacks bring the count from 3 to 0.
                    setCheckedCount(checkedCount - 1)
                    if (adapter.data.isEmpty()) {
                        showEmpty()
                    }
                }
            }
        }

        override fun onWaiting(path: String?, parentId: String?) {
            findItem(path, parentId)?.let {
                it.second.status = 6
                handle.post {
                    adapter.notifyItemChanged(it.first)
                }
            }
            handle.post {
                mPresenter.checkDownloadCount()
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {

        // Only the binder is cleared. uploadService and its listener registration stay as they
        // were.
        override fun onServiceDisconnected(name: ComponentName?) {
            uploadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isBindService = true
            // If the binder is not an UploadBinder, the cast gives null, so uploadService stays
            // null and no listener is registered.
            uploadBinder = service as? UploadService.UploadBinder
            uploadService = uploadBinder?.getService()
            uploadService?.registerUploadListener(listener)
            mPresenter.checkDownloadCount()
        }
    }

    // There are three label states. With none selected, Delete is disabled and the other label
    // reads Select All. With every row selected, it reads Deselect All. Otherwise the count is
    // shown; for example, 2 of 5 gives "Delete (2)" with Select All.
    private fun setCheckedCount(checkedCount: Int) {
        this.checkedCount = checkedCount
        if (checkedCount == 0) {
            tvDelete?.text = "Delete"
            tvDelete?.isEnabled = false
            tvAll?.text = "Select All"
        } else {
            if (checkedCount == adapter.data.size) {
                tvAll?.text = "Deselect All"
                tvDelete?.text = String.format("Delete (%s)", this.checkedCount);
                tvDelete?.isEnabled = true
            } else {
                tvDelete?.text = String.format("Delete (%s)", this.checkedCount);
                tvDelete?.isEnabled = true
                tvAll?.text = "Select All"
            }
        }
    }

    // Linear scan that returns the first row whose uriPath and parentId both equal the arguments,
    // paired with its index, or null when none matches.
    private fun findItem(path: String?, parentId: String?): Pair<Int, UploadFile>? {
        adapter.data.forEachIndexed { index, uploadFile ->
            if (uploadFile.uriPath == path && parentId == uploadFile.parentId) {
                return Pair(index, uploadFile)
            }
        }
        return null
    }

    override fun initView() {
        // Reads the saved concurrency limit, falling back to 1 when nothing is stored.
        tvMax.text = "Max Concurrent ${SPStaticUtils.getInt("max_upload_count", 1)}"
    }

    override fun initData() {
        adapter = UploadingAdapter(arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.disableRefreshAnimation()
        recyclerView.adapter = adapter
        // Only taps on uploadView reach the child click listener below.
        adapter.addChildClickViewIds(R.id.uploadView)
    }

    override fun initListener() {
        adapter.setOnItemChildClickListener(object : ClickUtils.OnDebouncedItemChildClickListener() {
            override fun onDebouncedItemChildClickListener(view: View, pos: Int) {
                val t = adapter.getItem(pos)
                when (t.status) {
                    // A started, uploading or waiting row is paused. It is marked 5 at once,
                    // without waiting for the service's onPause callback.
                    1, 2, 6 -> {
                        uploadBinder?.onPause(t.uriPath, t.parentId)
                        t.status = 5
                        adapter.notifyItemChanged(pos)
                    }

                    // A failed or paused row is restarted only with a connection. Its status then
                    // changes through the service callbacks.
                    4, 5 -> {
                        if (NetworkUtils.isConnected()) {
                            uploadBinder?.startUpload(t.uriPath, t.parentId, t.shareFileId, t.fromUid, t.parentPath)
                        } else {
                            ToastUtils.showShort("No internet")
                        }
                    }
                }
            }
        })

        // Outside edit mode, a tap only redraws the row.
        adapter.setOnItemClickListener { _, _, position ->
            if (editMode) {
                val t = adapter.getItem(position)
                t.isSelect = !t.isSelect
                if (t.isSelect) {
                    setCheckedCount(checkedCount+1)
                } else {
                    setCheckedCount(checkedCount-1)
                }
            }
            adapter.notifyItemChanged(position)
        }

        tvStartPause.setOnClickListener {
            if (pauseAll) {
                uploadBinder?.pauseAll()
            } else {
                // Only rows with status 5 are restarted; failed rows (status 4) stay as they are.
                adapter.data.forEach {
                    if (it.status == 5) {
                        uploadBinder?.startUpload(it.uriPath, it.parentId, it.shareFileId, it.fromUid, it.parentPath)
                    }
                }
            }
        }

        tvAll.setOnClickListener {
            // Deselects everything only when every row is already selected; any partial selection
            // becomes a full one.
            if (checkedCount == adapter.data.size) {
                adapter.data.forEach {
                    it.isSelect = false
                }
                setCheckedCount(0)
            } else {
                adapter.data.forEach {
                    it.isSelect = true
                }
                setCheckedCount(adapter.data.size)
            }
            adapter.notifyDataSetChanged()
        }

        tvDelete.setOnClickListener {
            // Rows are not removed here. Each cancel comes back through onCancel, which removes
            // the row and lowers the count.
            adapter.data.forEach {
                if (it.isSelect) {
                    uploadBinder?.cancelUpload(it.uriPath, it.parentId)
                }
            }
            switchEditMode()
        }

        swipeRefreshLayout.setOnRefreshListener {
            mPresenter.loadAllUploadingFile()
        }

        tvMax.setOnClickListener {
            XPopup.Builder(context)
                .atView(tvMax)
                .asAttachList(arrayOf("    1    ", "    2    ", "    3    "), null) { position, _ ->
                    SPStaticUtils.put("max_upload_count", position + 1)
                    // List position 0 to 2 maps to a limit of 1 to 3, so tapping the second entry
                    // stores 2. The limit is saved and also handed to UploadManager.
                    UploadManager.maxUploadCount = position + 1
                    tvMax.text = "Max Concurrent ${position + 1}"
                }.show()
        }
    }

    // Flips the mode, tells the adapter to redraw the rows for it, then slides the bottom panel in
    // or out.
    fun switchEditMode() {
        editMode = !editMode
        adapter.setEditMode(editMode)
        startAnimator()
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    // Entering edit mode makes llController visible and slides it up from one own height below.
    // Leaving slides it down and hides it when the 200 ms animation ends.
    private fun startAnimator() {
        val translateAnimation = if (editMode) {
            llController.visible()
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
            )
        } else {
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
            ).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        llController.gone()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
            }
        }
        translateAnimation.duration = 200L
        llController.startAnimation(translateAnimation)
    }

    override fun onDestroy() {
        // Unregistering first stops new posts. Queued posts are dropped next, and only then is the
        // service unbound.
        if (isBindService) {
            uploadService?.unRegisterUploadListener(listener)
            handle.removeCallbacksAndMessages(null)
            UploadService.unBind(context, serviceConnection)
        }
        super.onDestroy()
    }

    override fun loadData() {
        // The list load does not wait for the connection, so rows can appear before any callback
        // arrives.
        UploadService.bind(context, serviceConnection)
        mPresenter.loadAllUploadingFile()
    }

    override fun bindLayout() = R.layout.fragment_uploading

    override fun bindPresenter(): UploadingPresenter {
        return UploadingPresenter(this)
    }

    // Returns when the view is gone. The empty view is inflated against the list's parent for its
    // layout params, without attaching it.
    private fun showEmpty(){
        if (view == null) return
        val v = LayoutInflater.from(context).inflate(
            R.layout.empty_view_layout,
            recyclerView.parent as ViewGroup, false
        )
        v.findViewById<TextView>(R.id.empty_text).text = "No Uploading Files"
        adapter.setEmptyView(v)
    }

    override fun showUploadingFile(list: List<UploadFile>) {
        // Replaces all rows, and switches between the empty view and the list depending on whether
        // the new list is empty.
        adapter.setList(list)
        if (list.isEmpty()) {
            showEmpty()
        } else {
            adapter.removeEmptyView()
        }
    }

    override fun showSwipe() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideSwipe() {
        swipeRefreshLayout.isRefreshing = false
    }

    // Keeps the flag read by the start/pause button in step with its label.
    override fun showPauseAll(pauseAll: Boolean) {
        if (pauseAll) {
            this.pauseAll = true
            tvStartPause.text = "Suspend All"
        } else {
            tvStartPause.text = "Start All"
            this.pauseAll = false
        }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): UploadingFragment {
            val args = Bundle()
            val fragment = UploadingFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
