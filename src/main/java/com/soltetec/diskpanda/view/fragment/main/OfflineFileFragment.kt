/*
 * Shows the offline files stored on the device in a pull-to-refresh list, opens each one according
 * to its kind, and lets the user select several items and delete them. The presenter delivers the
 * list through showOfflineFiles, and it is asked to reload from loadData, on resume, on
 * pull-to-refresh, after a delete and on two EventBus events. A long press turns on isEdit, which
 * the row binder reads to show selection marks. Each OfflineFile keeps its own isSelect flag,
 * while checkedCount is a running total that setCheckedCount turns into the header texts and the
 * state of the delete button. A delete goes through presenter.removeFromDevice, then
 * showDeleteFiles (with an optional confirmation), then deleteSuccess.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshFileStatusEvent
import com.soltetec.diskpanda.event.RefreshOfflineFileEvent
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.initColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.OfflineFileFolderActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.MusicPlayDialogFragment
import com.soltetec.diskpanda.view.dialog.OfflineFileDeleteDialog
import com.soltetec.diskpanda.view.dialog.OfflineMoreActionFragment
import java.io.File
import kotlinx.android.synthetic.main.fragment_offline_file.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfflineFileFragment : BaseMvpFragment<OfflineFilePresenter>(), OfflineFileContract.View {

    companion object {
        /**
         * Attaches an empty arguments Bundle, so the fragment always has arguments.
         */
        fun newInstance(): OfflineFileFragment {
            return OfflineFileFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Assigned in initData; setEditMode, setCheckedCount and the click handlers all read it, so
     * calling them earlier throws.
     */
    private lateinit var adapter: CommBaseAdapter<OfflineFile>
    /**
     * Tells the tvAll click handler whether to clear every row or select every row; only
     * setCheckedCount writes it.
     */
    private var selectAll = false
    /**
     * Row taps change this by plus or minus one instead of recounting; showOfflineFiles resets it
     * from the isSelect flags after each load.
     */
    private var checkedCount = 0
    private var isEdit = false


    /**
     * There are three states. Zero selected disables delete. A count equal to the row count
     * switches to "Deselect all". Any other count is a partial selection. With 3 rows, a count of
     * 3 gives "Deselect all" and "3 Selected", and a count of 2 gives "Select all" and "2
     * Selected". On an empty list the zero branch is checked first, so selectAll stays false.
     */
    private fun setCheckedCount(checkedCount: Int) {
        this.checkedCount = checkedCount
        if (checkedCount == 0) {
            tvAll.text = "Select all"
            tvSelectNum.text = "Select Items"
            tvDelete.isEnabled = false
            tvDelete.setTextColor(Color.parseColor("#727274"))
            selectAll = false
        } else if (checkedCount == adapter.data.size) {
            tvAll.text = "Deselect all"
            tvSelectNum.text = "$checkedCount Selected"
            tvDelete.isEnabled = true
            tvDelete.setTextColor(Color.parseColor("#DB4545"))
            selectAll = true
        } else {
            tvAll.text = "Select all"
            tvSelectNum.text = "$checkedCount Selected"
            tvDelete.isEnabled = true
            tvDelete.setTextColor(Color.parseColor("#DB4545"))
            selectAll = false
        }
    }

    override fun initView() {
        initColor(swipeRefreshLayout)
    }

    /**
     * Rebinds every row so the binder shows or hides the selection marks; it leaves the isSelect
     * flags and checkedCount unchanged.
     */
    fun setEditMode(mode: Boolean) {
        isEdit = mode
        if (mode) {
            flTop.visible()
            flAction.visible()
        } else {
            flTop.gone()
            flAction.gone()
        }
        adapter.notifyDataSetChanged()
    }

    override fun initData() {
        adapter = CommBaseAdapter<OfflineFile>(R.layout.adapter_offline_file, { helper, item ->
            val ivType = helper.getView<ImageView>(R.id.ivType)
            val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
            val tvTime = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTime)
            // The on-disk file is built from path plus fileName; whether it is a directory, and
            // its size and modification time, drive the time text and icon below.
            val file = File(item.path, item.fileName)
            val tvStatus = helper.getView<TextView>(R.id.tvStatus)
            val viewBg = helper.getView<View>(R.id.viewBg)
            // The downloading check comes first, so a row that is downloading and also missing
            // shows "Downloading" rather than "not exist".
            if (item.isDownloading) {
                tvStatus.text = "Downloading"
                viewBg.visible()
            } else if (!item.isExist) {
                viewBg.visible()
                tvStatus.text = "not exist"
            } else {
                tvStatus.text = ""
                viewBg.gone()
            }
            val tvQuality = helper.getView<TextView>(R.id.tvQuality)
            // The quality badge appears only for video file names that have a non-blank quality.
            if (CommonUtils.isVideoFile(item.fileName)) {
                if (!item.quality.isNullOrBlank()) {
                    tvQuality.visible()
                    tvQuality.text = CommonUtils.getQualityDesc(item.quality)
                } else {
                    tvQuality.gone()
                }
            } else {
                tvQuality.gone()
            }
            if (file.isDirectory) {
                tvTime.text = TimeUtils.formatFileTime(FileUtils.getFileLastModified(file)).toString()
                GlideUtils.load(context, R.mipmap.ic_file_directory, ivType)
            } else {
                val lastModified = FileUtils.getFileLastModified(file)
                // A last-modified value of 0 leaves the timestamp out, so only the size text is
                // shown.
                if (lastModified != 0L) {
                    tvTime.text = "${TimeUtils.formatFileTime(lastModified)}   ${FileUtils.byte2FitMemorySize(file.length())} "
                } else {
                    tvTime.text = "${FileUtils.byte2FitMemorySize(file.length())} "
                }
                // Pictures load the file itself as a thumbnail, with the picture icon as fallback;
                // other files get an icon chosen from the name and the thumb.
                if (CommonUtils.isPicFile(item.fileName)) {
                    GlideUtils.load(context, file, ivType, R.mipmap.ic_file_type_pic)
                } else {
                    GlideUtils.load(context, CommonUtils.getFileIcon(item.fileName, item.thumb), ivType)
                }
            }
            tvFilename.text = item.fileName
            helper.setText(R.id.tvFolder, CommonUtils.getFilePathFormat(item.folder))
            val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
            // The selection mark is visible only in edit mode, and its state mirrors
            // item.isSelect.
            if (isEdit) {
                ivSelected.visible()
                ivSelected.isSelected = item.isSelect
            } else {
                ivSelected.gone()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.disableRefreshAnimation()
        recyclerView.adapter = adapter
        // Registers ivAction so that taps on it reach setOnItemChildClickListener instead of the
        // row click handler.
        adapter.addChildClickViewIds(R.id.ivAction)
    }

    override fun initListener() {
        // The button is disabled while checkedCount is 0, so the list passed on normally holds at
        // least one selected row.
        tvDelete.setOnClickListener {
            val selectList = mutableListOf<OfflineFile>()
            adapter.data.forEach {
                if (it.isSelect) {
                    selectList.add(it)
                }
            }
            mPresenter.removeFromDevice(selectList)
        }
        tvAll.setOnClickListener {
            // The count is set directly to 0 or to the row count before the flags are rewritten,
            // then all rows rebind.
            if (selectAll) {
                setCheckedCount(0)
                adapter.data.forEach {
                    it.isSelect = false
                }
                adapter.notifyDataSetChanged()
            } else {
                setCheckedCount(adapter.data.size)
                adapter.data.forEach {
                    it.isSelect = true
                }
                adapter.notifyDataSetChanged()
            }
        }
        swipeRefreshLayout.setOnRefreshListener {
            mPresenter.getOfflineFiles()
        }
        tvCancel.setOnClickListener {
            setEditMode(false)
            listener?.onCancel()
        }
        // A long press switches the list into edit mode
        adapter.setOnItemLongClickListener { _, _, _ ->
            if (!isEdit) {
                listener?.onEditMode()
                setEditMode(true)
            }
            true
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // In edit mode a tap toggles the row and adjusts the running count, and only that row
            // is rebound.
            if (isEdit) {
                item.isSelect = !item.isSelect
                if (item.isSelect) {
                    setCheckedCount(checkedCount + 1)
                } else {
                    setCheckedCount(checkedCount - 1)
                }
                adapter.notifyItemChanged(position)
            } else {
                // Rows still downloading cannot be opened.
                if (item.isDownloading) {
                    ToastUtils.showShort("File is downloading")
                    return@setOnItemClickListener
                }
                val file = File(item.path, item.fileName)
                // The checks run in this order: directory, picture, music, then any other file
                // goes to the generic preview.
                if (file.isDirectory) {
                    OfflineFileFolderActivity.start(context, item.path, item.fileName)
                } else if (CommonUtils.isPicFile(item.fileName)) {
                    FileDetailActivity.startOfflineImg(context, bundleOf(Pair("fileName", item.fileName), Pair("path", item.path)))
                } else if (CommonUtils.isMusicFile(item.fileName)) {
                    // The music player dialog gets true, an empty string and the fid.
                    MusicPlayDialogFragment.newInstance(true, "", item.fid).show(childFragmentManager, MusicPlayDialogFragment::class.java.simpleName)
                } else {
                    FileDetailActivity.startOfflineFile(context, file, FilePreviewModel().apply {
                        fid = item.fid
                        path = item.path
                        file_name = item.fileName
                    })
                }
            }
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Opens the per-row action sheet for the tapped item.
            OfflineMoreActionFragment.newInstance(item).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
        }
    }

    /**
     * Both refresh events reload the list on the main thread; enableEventBus returning true below
     * opts this fragment into them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(refreshFileStatusEvent: RefreshFileStatusEvent) {
        mPresenter.getOfflineFiles()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(refreshOfflineFileEvent: RefreshOfflineFileEvent) {
        mPresenter.getOfflineFiles()
    }

    /**
     * Reloads on every resume, so files changed on other screens show up when the user returns.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        mPresenter.getOfflineFiles()
    }

    override fun loadData() {
        mPresenter.getOfflineFiles()
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun bindPresenter(): OfflineFilePresenter {
        return OfflineFilePresenter(this)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_offline_file
    }

    /**
     * An empty result installs a freshly inflated empty view, and any other result removes it. The
     * selected count is then recomputed from the new items, so the header matches the data.
     */
    override fun showOfflineFiles(list: List<OfflineFile>) {
        if (list.isEmpty()) {
            val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, recyclerView.parent as ViewGroup, false)
            emptyView.findViewById<TextView>(R.id.empty_text).text = "No Offline Files"
            adapter.setEmptyView(emptyView)
        } else {
            adapter.removeEmptyView()
        }
        adapter.setList(list)
        setCheckedCount(list.count { it.isSelect })
    }

    override fun showSwipe() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideSwipe() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Leaves edit mode, tells the listener, reloads this list and posts RefreshFileListEvent so
     * that other lists refresh too.
     */
    override fun deleteSuccess() {
        setEditMode(false)
        listener?.onCancel()
        mPresenter.getOfflineFiles()
        EventBus.getDefault().post(RefreshFileListEvent())
    }

    /**
     * When deleteFiles is non-empty, a confirmation dialog lists them and its callback deletes
     * offlineFiles. If there is no context, nothing happens. Otherwise offlineFiles are deleted at
     * once.
     */
    override fun showDeleteFiles(offlineFiles: MutableList<OfflineFile>, deleteFiles: MutableList<OfflineFile>) {
        if (!deleteFiles.isNullOrEmpty()) {
            context?.let {
                OfflineFileDeleteDialog(it, deleteFiles) {
                    mPresenter.deleteFiles(offlineFiles)
                }.show()
            }
        } else {
            mPresenter.deleteFiles(offlineFiles)
        }
    }

    /**
     * Optional; every call uses ?. so without a listener only this fragment's own state changes.
     */
    private var listener: FileActionListener? = null
    fun setListener(listener: FileActionListener) {
        this.listener = listener
    }
}
