/*
 * Shows a bottom-sheet dialog of actions (mark watched, copy, move, delete, download) for a set of
 * selected files. The caller passes the file models through setFileData, and newInstance stores
 * the share and parent ids in the arguments. initData then builds fidList from those models and
 * works out in the background whether the mark-watch row is shown and what it says. Click handlers
 * pass fidList or the models to the presenter or to MoveFileActivity. The presenter reports back
 * through dismissView, startDownload and markVideoComplete.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.event.ChangeEditModeEvent
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import kotlinx.android.synthetic.main.fragment_file_select_action.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class FileSelectActionFragment : BaseBottomDialogMvpFragment<FileSelectActionPresenter>(),
    FileSelectActionContract.View {

    private var fromParentFid: String? = null
    /**
     * True means a click marks the files as watched (sends 1); false means it marks them unwatched
     * (sends 0). It is only written on the main thread inside initData's coroutine.
     */
    private var markWatched = false
    private lateinit var fidList: java.util.ArrayList<String>
    private var filePreviewModels = java.util.ArrayList<FilePreviewModel>()

    /**
     * Call this before initData runs, or the models' ids and the mark-watch check will not include
     * these files; it assigns the caller's list directly.
     */
    fun setFileData(filePreviewModels: ArrayList<FilePreviewModel>) {
        this.filePreviewModels = filePreviewModels
    }

    /**
     * True only when every model is a video or music file; on an empty list, all returns true.
     */
    private fun showMark() = filePreviewModels.all {
        needMarkFile(it)
    }

    private fun needMarkFile(it: FilePreviewModel): Boolean {
        return CommonUtils.isVideoFile(it.file_name) || CommonUtils.isMusicFile(it.file_name)
    }

    /**
     * A null video_progress or null over counts as 0 (not watched), so one such file makes the
     * result false.
     */
    private fun allWatched(list: java.util.ArrayList<FilePreviewModel>) =
        list.all { (it.video_progress?.over ?: 0) != 0 }

    override fun initListener() {
        llMarkWatch.setOnClickListener {
            mPresenter.markWatch(fidList, if (markWatched) 1 else 0)
        }
        llCopy.setOnClickListener {
            // Copy and move differ only in the fourth argument: true here, false in the move
            // handler.
            MoveFileActivity.start(
                context,
                fidList,
                fromParentFid,
                true,
                arguments?.getString("shareFid"),
                arguments?.getString("fromUid")
            )
            dismiss()
        }
        llMove.setOnClickListener {
            MoveFileActivity.start(
                context,
                fidList,
                fromParentFid,
                false,
                arguments?.getString("shareFid"),
                arguments?.getString("fromUid")
            )
            dismiss()
        }
        llDelete.setOnClickListener {
            MsgHintDialog.Builder(context)
                .setContent("Are you sure you want to delete these items?")
                .setTitle("")
                .setPositiveText("Delete")
                .setActionListener {
                    // Deletion runs only from the dialog's positive action.
                    mPresenter.deleteFiles(fidList)
                }.create()
                .show()
        }
        llDownload.setOnClickListener {
            // Download sends the full models rather than fidList; the presenter answers through
            // startDownload.
            mPresenter.getDownloadUrls(
                filePreviewModels, arguments?.getString("shareFid"),
                arguments?.getString("fromUid")
            )
        }
    }

    override fun initData() {
        // Ids from the "fid" argument, if any, come first, and each model's id is appended after
        // them.
        fidList = arguments?.getStringArrayList("fid") ?: arrayListOf()
        fromParentFid = arguments?.getString("fromParentFid")
        filePreviewModels.forEach {
            // fid_org is used only when it is neither "0" nor null or blank, so "0" and "" fall
            // back to fid, while "a1" is used as is.
            fidList.add(if (it.fid_org != "0") (if (it.fid_org.isNullOrBlank()) it.fid else it.fid_org) else it.fid)
        }
        // The count is capped for display: 120 ids show "99+".
        if (fidList.size <= 99) {
            tvFileNum.text = fidList.size.toString()
        } else {
            tvFileNum.text = "99+"
        }
        // The checks run on IO, and each view change and write to markWatched switches to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            if (showMark().not()) {
                // This gone() call switches to Main, like the other view updates.
                withContext(Dispatchers.Main) {
                    llMarkWatch.gone()
                }
                return@launch
            } else {
                withContext(Dispatchers.Main) {
                    llMarkWatch.visible()
                }
                // When every file is already watched, the row offers to unmark them and
                // markWatched becomes false.
                if (allWatched(filePreviewModels)) {
                    withContext(Dispatchers.Main) {
                        ivMarkWatch.setImageResource(R.mipmap.ic_mark_unwatched)
                        tvMarkWatch.text = "Mark As Not Watched"
                        markWatched = false
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ivMarkWatch.setImageResource(R.mipmap.ic_mark_watched)
                        tvMarkWatch.text = "Mark As Watched"
                        markWatched = true
                    }
                }
            }
        }
    }

    override fun initView() {
    }

    override fun bindPresenter(): FileSelectActionPresenter {
        return FileSelectActionPresenter(this)
    }

    override fun loadData() {
    }

    override fun dismissView() {
        dismiss()
        //关闭mode
        EventBus.getDefault().post(ChangeEditModeEvent(false))
    }

    override fun startDownload(list: ArrayList<DownloadUrl>) {
        DownloadService.startDownload(context, list)
    }

    /**
     * Unlike dismissView, this closes the dialog without posting ChangeEditModeEvent.
     */
    override fun markVideoComplete() {
        dismiss()
    }

    override fun bindLayout(): Int = R.layout.fragment_file_select_action

    companion object {
        /**
         * Only these three strings go into the arguments; the file models arrive separately
         * through setFileData.
         */
        fun newInstance(
            fromParentFid: String?,
            shareFid: String?,
            fromUid: String?
        ): FileSelectActionFragment {
            val fragment =
                FileSelectActionFragment()
            val bundle = Bundle()
            bundle.putString("shareFid", shareFid)
            bundle.putString("fromUid", fromUid)
            bundle.putString("fromParentFid", fromParentFid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
