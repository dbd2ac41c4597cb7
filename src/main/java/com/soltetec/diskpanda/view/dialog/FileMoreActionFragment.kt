/*
 * Bottom sheet of actions for one FilePreviewModel. newInstance packs the model and its context
 * flags into the arguments bundle. initData copies them into fields and shows, hides, relabels or
 * dims rows to match the file's ownership, sharing, offline and starred state. initListener then
 * wires each row either to another screen or dialog, after which the sheet dismisses, or to the
 * presenter, which answers through the View callbacks near the end. Those callbacks update
 * fileModel and the labels or close the sheet, and initView also reads fileModel, so it depends on
 * initData having assigned it.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.event.RefreshFileStatusEvent
import com.soltetec.diskpanda.listener.DeleteOfflineListener
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.service.DownloadService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.FileDetailActivity
import com.soltetec.diskpanda.view.activity.ImageDetailActivity
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import com.soltetec.diskpanda.view.activity.OtherFileDetailActivity
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import com.soltetec.diskpanda.view.dialog.share.ShareDialogFragment
import com.soltetec.diskpanda.view.widget.AudioListView2

import java.io.File

import org.greenrobot.eventbus.EventBus

class FileMoreActionFragment : BaseBottomDialogMvpFragment<FileMoreActionPresenter>(),
        FileMoreActionContract.View {

    /**
     * True when the file is not yet marked over, so a tap on llMark sends 1 to mark it watched;
     * false sends 0 to clear the mark. It is set in initData, only for video or music files.
     */
    private var markWatched = false
    /**
     * shareFid and fromUid describe the share context the file was opened from; initData treats
     * null, blank or "0" shareFid as the user's own file.
     */
    var shareFid: String? = ""
    var fromUid: String? = ""
    /**
     * A value of 1 shows the review row and is handed on to ShareDialogFragment.
     */
    private var isShare = 0
    /**
     * Read from the arguments and forwarded only to FileDetailActivity for video files.
     */
    private var parentReadOnly = 0
    /**
     * List position of the file; it is passed to deleteOffline and comes back in
     * deleteOfflineComplete for deleteOfflineListener.
     */
    private var position = 0
    private var parentId: String? = ""
    /**
     * Assigned in initData; collectFileComplete mutates is_collect on it so the next star tap
     * toggles the other way.
     */
    private lateinit var fileModel: FilePreviewModel
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Notified with the list position after an offline copy is removed; when it was never set, the
     * notification is skipped.
     */
    private var deleteOfflineListener: DeleteOfflineListener? = null
    /**
     * An is_music_list of -1 shows a single icon with a type-based placeholder; any other value
     * hides the poster and feeds thumb into the audio list view instead.
     */
    override fun initView() {
        if (fileModel.is_music_list == -1) {
            GlideUtils.load(context, CommonUtils.getFileIcon(fileModel), requireView().findViewById(R.id.ivPoster), CommonUtils.getFilePlaceHolder(fileModel))
        } else {
            requireView().findViewById<ImageView>(R.id.ivPoster).invisible()
            requireView().findViewById<AudioListView2>(R.id.audioListView).visible()
            requireView().findViewById<AudioListView2>(R.id.audioListView).setData(fileModel.thumb)
        }
    }

    fun setDeleteOfflineListener(deleteListener: DeleteOfflineListener) {
        this.deleteOfflineListener = deleteListener
    }

    /**
     * Must finish before any row is tapped, because every click handler reads the fields filled
     * here.
     */
    override fun initData() {
        // Every key read here is written by newInstance, which show also goes through.
        arguments!!.run {
            shareFid = this.getString("shareFid")
            fromUid = this.getString("fromUid")
            fileModel = this.getParcelable("data")!!
            parentId = this.getString("parentId")
            isShare = this.getInt("isShare", 0)
            parentReadOnly = this.getInt("parentReadOnly", 0)
            position = this.getInt("position", 0)
            val isOffline = this.getBoolean("isOffline", false)
            // Offline copies of the user's own files lose every row that changes or shares the
            // server file: copy link, share, move, rename, copy and delete.
            if (shareFid.isNullOrBlank() || shareFid == "0") {
                // 不是别人分享的文件，是自己的文件
                if (isOffline) {
                    // 是离线的文件
                    requireView().findViewById<LinearLayout>(R.id.llCopyLink).gone()
                    requireView().findViewById<LinearLayout>(R.id.llShare).gone()
                    requireView().findViewById<LinearLayout>(R.id.llMove).gone()
                    requireView().findViewById<LinearLayout>(R.id.llRename).gone()
                    requireView().findViewById<LinearLayout>(R.id.llCopy).gone()
                    requireView().findViewById<LinearLayout>(R.id.llDelete).gone()
                }
            } else {
                // 是别人分享的文件夹
                requireView().findViewById<LinearLayout>(R.id.llCopyLink).gone()
                requireView().findViewById<LinearLayout>(R.id.llReview).visible()
            }

            requireView().findViewById<TextView>(R.id.tvName).text = fileModel.file_name
            // add_time is in seconds and is scaled to milliseconds for formatting, so 60 becomes
            // 60000.
            requireView().findViewById<TextView>(R.id.tvInfo).text = String.format("%s", TimeUtils.formatFileTime(fileModel.add_time * 1000))
            // The three labels match the three branches of the llDownload handler: 0 offers to
            // mark offline, 1 offers removal from the device, and any other status offers to
            // cancel the running download.
            when (fileModel.downloadStatus) {
                0 -> {
                    // 没下载
                    requireView().findViewById<TextView>(R.id.tvOffline).text = getString(R.string.more_action_mark_offline)
                }
                1 -> {// 在设备中
                    requireView().findViewById<TextView>(R.id.tvOffline).text = getString(R.string.more_action_remove_from_device)
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvOffline).text = getString(R.string.more_action_remove_cancel_download)
                }
            }

            // A null or blank fid_org also differs from "0", so this shows the review row in those
            // cases too.
            if (fileModel.fid_org != "0") {
                requireView().findViewById<LinearLayout>(R.id.llReview).visible()
            }

            if (this.getBoolean("showInFolder", false) == true) {
                requireView().findViewById<LinearLayout>(R.id.llShowInFolder).visible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.llShowInFolder).gone()
            }

            if (fileModel.is_shared == 1 || isShare == 1) {
                requireView().findViewById<LinearLayout>(R.id.llReview).visible()
            }

            if (fileModel.is_collect != 0) {
                requireView().findViewById<ImageView>(R.id.ivStar).setImageResource(R.mipmap.ic_starred)
                requireView().findViewById<TextView>(R.id.tvStar).text = getString(R.string.more_action_remove_starred)
            } else {
                requireView().findViewById<ImageView>(R.id.ivStar).setImageResource(R.mipmap.ic_star)
                requireView().findViewById<TextView>(R.id.tvStar).text = getString(R.string.more_action_add_to_starred)
            }

            // The details row is shown for anything that is not a directory; the click handler
            // picks the screen by file type.
            if (fileModel.is_dir == 0) {
                requireView().findViewById<LinearLayout>(R.id.llImdb).visible()
            }

            // Video and music are detected from the file name, and the row label offers the
            // opposite of the current progress state.
            if (CommonUtils.isVideoFile(fileModel.file_name) || CommonUtils.isMusicFile(fileModel.file_name)) {
                requireView().findViewById<LinearLayout>(R.id.llMark).visible()
                if (fileModel.video_progress?.over == 1) {
                    requireView().findViewById<ImageView>(R.id.ivMarkWatch).setImageResource(R.mipmap.ic_mark_unwatched)
                    requireView().findViewById<TextView>(R.id.tvMarkWatch).text = getString(R.string.more_action_mark_not_watched)
                    markWatched = false
                } else {
                    requireView().findViewById<ImageView>(R.id.ivMarkWatch).setImageResource(R.mipmap.ic_mark_watched)
                    requireView().findViewById<TextView>(R.id.tvMarkWatch).text = getString(R.string.more_action_mark_watched)
                    markWatched = true
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.llMark).gone()
            }

            if (this.getBoolean("fromRecent", false) == true) {
                requireView().findViewById<LinearLayout>(R.id.llRemoveRecent).visible()
            }

            // Dimming is visual only; the rows stay clickable and their handlers refuse the action
            // with a toast.
            initDisableBtn(fileModel)
        }
    }

    /**
     * Applies only to files that are not the user's own and only when rules exist; with null rules
     * nothing is dimmed.
     */
    private fun initDisableBtn(fileModel: FilePreviewModel) {
        if (!CommonUtils.isMineFile(fileModel)) {
            if (fileModel.rules != null && fileModel.rules?.allow_download == 0) {
                requireView().findViewById<LinearLayout>(R.id.llDownload).alpha = 0.5f
            }
            if (fileModel.rules != null && fileModel.rules?.allow_copy == 0) {
                requireView().findViewById<LinearLayout>(R.id.llCopy).alpha = 0.5f
            }

            if (fileModel.rules != null && fileModel.rules?.allow_delete == 0) {
                requireView().findViewById<LinearLayout>(R.id.llDelete).alpha = 0.5f
            }
        }
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener) {
        this.dismissListener = listener
    }

    override fun initListener() {
        // The presenter takes a directory id and a file id; whichever one does not apply is sent
        // as "0".
        requireView().findViewById<LinearLayout>(R.id.llRemoveRecent).setOnClickListener {
            if (fileModel.is_dir == 1) {
                mPresenter.removeFromRecent(CommonUtils.getRealFid(fileModel.fid, fileModel.fid_org), "0")
            } else {
                mPresenter.removeFromRecent("0", CommonUtils.getRealFid(fileModel.fid, fileModel.fid_org))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llMark).setOnClickListener {
            mPresenter.markWatch(fileModel.fid, if (markWatched) 1 else 0)
        }
        requireView().findViewById<LinearLayout>(R.id.llReview).setOnClickListener {
            // The review owner is from_uid when it is set and not "0", otherwise uid, falling back
            // to "".
            val fromUid = if (fileModel.from_uid != "0" && !fileModel.from_uid.isNullOrBlank()) {
                fileModel.from_uid
            } else {
                fileModel.uid ?: ""
            }

            // The reviewed id prefers fid_org when it is set and not "0", otherwise the file's own
            // fid.
            val fid = if (fileModel.fid_org != "0" && !fileModel.fid_org.isNullOrBlank()) {
                fileModel.fid_org
            } else fileModel.fid

            ReviewDialogFragment.newInstance(fid, fromUid, fileModel.rules?.allow_comment).show(requireActivity().supportFragmentManager, ReviewDialogFragment::class.java.simpleName)
            dismiss()
        }

        // Video details get the share context and parentReadOnly, pictures get the share context,
        // and every other type gets only the model.
        requireView().findViewById<LinearLayout>(R.id.llImdb).setOnClickListener {
            if (CommonUtils.isVideoFile(fileModel.file_name)) {
                FileDetailActivity.start(context, fileModel, shareFid, fromUid, parentReadOnly)
            } else if (CommonUtils.isPicFile(fileModel.file_name)) {
                ImageDetailActivity.start(context, fileModel, shareFid, fromUid)
            } else {
                OtherFileDetailActivity.start(context, fileModel)
            }
            dismiss()
        }
        // The request flips the current starred state; the icon and label change only when
        // collectFileComplete reports back.
        requireView().findViewById<LinearLayout>(R.id.llStar).setOnClickListener {
            if (fileModel.is_collect != 0) {
                mPresenter.collectFile(false, fileModel.fid, shareFid, fromUid)
            } else {
                mPresenter.collectFile(true, fileModel.fid, shareFid, fromUid)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llShare).setOnClickListener {
            activity?.let {
                // parentFileModel is read straight from the arguments and is null unless the
                // caller supplied one.
                ShareDialogFragment.newInstance(fileModel, arguments?.getParcelable("parentFileModel"), shareFid, fromUid, isShare)
                        .show(it.supportFragmentManager, ShareDialogFragment::class.java.simpleName)
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.llMove).setOnClickListener {
            // When the share id equals fid_org, the move is started with empty share id and uid,
            // outside the share context.
            if (shareFid == fileModel.fid_org) { // 文件夹的根目录
                MoveFileActivity.start(context, arrayListOf(fileModel.fid), fileModel.parent_id, false, "", "")
            } else {
                MoveFileActivity.start(context, arrayListOf(fileModel.fid), fileModel.parent_id, false, shareFid, fromUid)
            }
            dismiss()

        }
        requireView().findViewById<LinearLayout>(R.id.llDelete).setOnClickListener {
            // A shared folder owned by the user is blocked with an explanation before any
            // confirmation dialog appears.
            if (fileModel.is_shared == 1) {

                MsgHintDialog.Builder(context).setContent("You can't remove this folder because you're the owner.To remove it from your ${MyApplication.appName},you'll need to transfer ownership to another member first.")
                        .setPositiveText("OK")
                        .setNegativeGone().create().show()
                return@setOnClickListener
            }

            var hint = ""
            // Only files without a usable fid_org get the recycle bin hint; other deletions show
            // an empty content line.
            if (fileModel.fid_org.isNullOrBlank() || fileModel.fid_org == "0") {
                hint = "You can find the file in the \"Recycle Bin\" after deleting it"
            }


            // Delete is refused for files that are not the user's own unless allow_delete is
            // exactly 1, so null rules also refuse it.
            if (!CommonUtils.isMineFile(fileModel) && (fileModel.rules?.allow_delete != 1)) {
                ToastUtils.showShort("You have no permission to delete")
                return@setOnClickListener
            }

            MsgHintDialog.Builder(context).setContent(hint).setTitle("Are you sure to delete this item?").setPositiveText("Delete")
                    .setActionListener {
                        if (fileModel.is_shared == 1) {
                            mPresenter.deleteFile(fileModel, shareFid, fromUid)
                            return@setActionListener
                        }
                        // Files with a usable fid_org are removed by that id through
                        // removeSubFile; the rest go through deleteFile with the share context.
                        if (!fileModel.fid_org.isNullOrBlank() && fileModel.fid_org != "0") {
                            mPresenter.removeSubFile(fileModel.fid_org)
                        } else {
                            mPresenter.deleteFile(fileModel, shareFid, fromUid)
                        }
                    }.create()
                    .show()
        }
        requireView().findViewById<LinearLayout>(R.id.llRename).setOnClickListener {
            context?.let {
                // The selection ends at the last dot, so for "movie.mp4" it covers index 0 to 5
                // and leaves the extension out; names are capped at 190 characters.
                EditInputDialog.Builder(it).setTitle("New Name").setInitContent(fileModel.file_name, fileModel.file_name.lastIndexOf('.')).setMaxLength(190).setListener { name ->
                    if (!fileModel.fid_org.isNullOrBlank() && fileModel.fid_org != "0") {
                        // Entries with a usable fid_org are renamed with empty share values and
                        // the shared flag forced to true.
                        mPresenter.renameFile(fileModel.fid, name, "", "", true)
                    } else {
                        mPresenter.renameFile(fileModel.fid, name, shareFid, fromUid, fileModel.is_shared == 1)
                    }

                }.create().show()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llDownload).setOnClickListener {
            // This row toggles the offline copy; owned files skip the permission check, other
            // files are blocked only when rules exist with allow_download 0.
            val isMineFile = CommonUtils.isMineFile(fileModel)
            if (!isMineFile) {
                if (fileModel.rules != null && fileModel.rules?.allow_download == 0) {
                    ToastUtils.showShort("You have no permission to download")
                    return@setOnClickListener
                }
            }

            // The local copy lives under Constant.OFFLINE, the original uid and the file's path;
            // deleteOfflineComplete handles the result and keeps the sheet open until then.
            if (fileModel.downloadStatus == 1) {// 已在设备中
                val realFid = CommonUtils.getRealFid(fileModel.fid, fileModel.fid_org) ?: ""
                mPresenter.deleteOffline(realFid, "${Constant.OFFLINE}${File.separator}${UserDataHelper.getInstance().getOriUid()}/${fileModel.path}", position)
                return@setOnClickListener
            } else if (fileModel.downloadStatus != 0) { //取消下载
                requireView().findViewById<TextView>(R.id.tvOffline).text = getString(R.string.more_action_remove_cancel_download)
                val fid = if (fileModel.fid_org.isNullOrBlank() || fileModel.fid_org == "0") fileModel.fid else fileModel.fid_org
                val download = DownloadFileHelper.getInstance().findDownloadByFidPath(fid, Constant.OFFLINE + File.separator + UserDataHelper.getInstance().getOriUid() + '/' + fileModel.path)
                download?.let {
                    DownloadService.start(context, "action_delete", fid, it.url, it.localPath, it.fileName)
                }
                dismiss()
                return@setOnClickListener
            }

            // Videos first go through a quality picker; other files request their URLs directly.
            if (CommonUtils.isVideoFile(fileModel.file_name)) {

                // The share id is shareFid unless fid_org is set and not "0", in which case
                // fid_org is used; for example fid_org "0" gives shareFid.
                val fid = if (fileModel.fid_org.isNullOrBlank()) {
                    shareFid
                } else {
                    if (fileModel.fid_org != "0") {
                        fileModel.fid_org
                    } else {
                        shareFid
                    }
                }

                // The uid follows the same test, using fromUid for own or unreferenced files and
                // from_uid when a usable fid_org exists.
                val uid = if (fileModel.fid_org.isNullOrBlank() || fileModel.fid_org == "0") {
                    fromUid
                } else {
                    fileModel.from_uid
                }

                val dialog = ChooseDownloadQualityDialog.newInstance(fileModel, fid, uid)
                dialog.setListener(object : ChooseDownloadQualityDialog.OnSelectDownloadQualityListener {
                    override fun onSelectQuality(downloadUrl: DownloadUrl) {
                        // An error of 1 shows the server's reason and starts nothing.
                        if (downloadUrl.error == 1) {
                            ToastUtils.showShort(downloadUrl.reason)
                        } else {
                            if (!fileModel.fid_org.isNullOrBlank() && fileModel.fid_org != "0") {
                                // For a referenced file, fid_org is sent both as the file id and
                                // as the share id, together with from_uid.
                                mPresenter.fileDownload(downloadUrl, fileModel.fid_org, fileModel.fid_org, fileModel.from_uid, fileModel.is_dir, fileModel.path, fileModel.file_name)
                            } else {
                                mPresenter.fileDownload(downloadUrl, fileModel.fid, shareFid, fromUid, fileModel.is_dir, fileModel.path, fileModel.file_name)
                            }
                        }
                    }
                })
                dialog.show(activity!!.supportFragmentManager, ChooseDownloadQualityDialog::class.java.simpleName)
            } else {
                // Non-video downloads resolve their URLs in the presenter, which then calls
                // startDownload.
                if (!fileModel.fid_org.isNullOrBlank() && fileModel.fid_org != "0") {
                    mPresenter.downloadUrl(fileModel.fid_org, fileModel.fid_org, fileModel.from_uid, fileModel.is_dir, fileModel.path, fileModel.file_name, context)
                } else {
                    mPresenter.downloadUrl(fileModel.fid, shareFid, fromUid, fileModel.is_dir, fileModel.path, fileModel.file_name, context)
                }

            }
        }

        requireView().findViewById<LinearLayout>(R.id.llCopy).setOnClickListener {
            // Unlike download, this check does not exempt the user's own files; it blocks whenever
            // rules exist with allow_copy 0.
            if (fileModel.rules != null && fileModel.rules?.allow_copy == 0) {
                ToastUtils.showShort("You have no permission to copy")
                return@setOnClickListener
            }
            if (!fileModel.fid_org.isNullOrBlank() && fileModel.fid_org != "0") {
                // The move screen opens in copy mode; a referenced file is copied by fid_org with
                // fid_org and from_uid as its share context.
                MoveFileActivity.start(context, arrayListOf(fileModel.fid_org), fileModel.parent_id, true, fileModel.fid_org, fileModel.from_uid)
            } else {
                MoveFileActivity.start(context, arrayListOf(fileModel.fid), fileModel.parent_id, true, shareFid, fromUid)
            }

            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.llCopyLink).setOnClickListener {
            activity?.let {
                val fileId: String
                val uid: String
                // The link owner and id are chosen by the same from_uid and fid_org tests as the
                // review row.
                if (fileModel.from_uid != "0" && !fileModel.from_uid.isNullOrBlank()) {
                    uid = fileModel.from_uid
                } else {
                    uid = fileModel.uid
                }

                fileId = if (fileModel.fid_org != "0" && !fileModel.fid_org.isNullOrBlank()) {
                    fileModel.fid_org
                } else fileModel.fid

                CreateLinkFragment.show(it.supportFragmentManager, arrayListOf(fileId), true, uid)
                dismiss()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llShowInFolder).setOnClickListener {
            // The sheet closes before the folder screen opens; null share values are passed on as
            // "".
            dismiss()
            DirectoryThroughActivity.start(context, fileModel.parent_id, "", fileModel.path, shareFid ?: "", fromUid ?: "", fileModel.read_only, fileModel.is_shared, true)
        }
    }

    override fun bindPresenter(): FileMoreActionPresenter {
        return FileMoreActionPresenter(this)
    }

    override fun dismissView() {
        dismiss()
    }

    /**
     * The presenter's list is copied into an ArrayList before being handed to the download
     * service.
     */
    override fun startDownload(url: MutableList<DownloadUrl>) {
        DownloadService.startDownload(context, ArrayList(url))
        dismiss()
    }

    /**
     * The parameter is the position given to deleteOffline, not the field; the refresh event
     * carries fileModel.fid rather than the id used for the deletion.
     */
    override fun deleteOfflineComplete(position: Int) {
        requireView().findViewById<TextView>(R.id.tvOffline).text = getString(R.string.more_action_mark_offline)
        EventBus.getDefault().post(RefreshFileStatusEvent(fileModel.fid))
        deleteOfflineListener?.deleteSuccess(position)
        dismiss()
    }

    /**
     * Keeps fileModel.is_collect in step with the server so the next tap on llStar sends the
     * opposite request.
     */
    override fun collectFileComplete(collect: Boolean) {
        if (collect) {
            fileModel.is_collect = 1
            requireView().findViewById<ImageView>(R.id.ivStar).setImageResource(R.mipmap.ic_starred)
            requireView().findViewById<TextView>(R.id.tvStar).text = getString(R.string.more_action_remove_starred)
        } else {
            fileModel.is_collect = 0
            requireView().findViewById<ImageView>(R.id.ivStar).setImageResource(R.mipmap.ic_star)
            requireView().findViewById<TextView>(R.id.tvStar).text = getString(R.string.more_action_add_to_starred)
        }
    }

    override fun markVideoComplete() {
        dismiss()
    }

    /**
     * dismissAllowingStateLoss does not throw if the host has already saved its state when the
     * result arrives.
     */
    override fun removeRecent() {
        dismissAllowingStateLoss()
    }

    override fun bindLayout(): Int = R.layout.fragment_file_more_action

    override fun loadData() {
    }


    override fun needExpand(): Boolean {
        return true
    }

    companion object {
        /**
         * shareFid and fromUid have no defaults and must be given, though null is accepted; every
         * other argument falls back to its default.
         */
        fun newInstance(
                fileModel: FilePreviewModel, parentId: String? = "", isOffline: Boolean = false,
                shareFid: String?, fromUid: String?, isShare: Int = 0,
                showInFolder: Boolean = false, position: Int = 0,
                parentFileModel: FilePreviewModel? = null, parentReadOnly: Int = 0, fromRecent: Boolean = false
        ): FileMoreActionFragment =
                FileMoreActionFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("data", fileModel)
                        putString("parentId", parentId)
                        putBoolean("isOffline", isOffline)
                        putString("shareFid", shareFid)
                        putString("fromUid", fromUid)
                        putInt("isShare", isShare)
                        putInt("position", position)
                        putBoolean("showInFolder", showInFolder)
                        putParcelable("parentFileModel", parentFileModel)
                        putBoolean("fromRecent", fromRecent)
                        putInt("parentReadOnly", parentReadOnly)
                    }
                }

        /**
         * Shows the sheet for one of the user's own files, with newInstance's defaults.
         */
        fun show(fm: FragmentManager, fileModel: FilePreviewModel) {
            // Null share values send initData down the own-file branch; the class's simple name is
            // used as the fragment tag.
            newInstance(fileModel, shareFid = null, fromUid = null).show(fm, FileMoreActionFragment::class.java.simpleName)
        }
    }
}
