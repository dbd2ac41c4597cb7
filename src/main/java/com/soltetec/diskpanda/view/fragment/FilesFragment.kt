/*
 * Shows one cloud-drive folder by hosting a FileListFragment child and keeping the header (title,
 * previous-folder name, share members, activity, comments, sort and preview-mode icons) in step
 * with it. When a folder is entered, the current folder context and its loaded list are pushed
 * onto fileStack; going back pops them and hands the saved list to the child. currParentId,
 * currShareParentId, currUid, isShare and readOnly describe the folder on screen and feed every
 * request, dialog and child call, so they are updated before the refresh calls that read them.
 * FilesViewModel results and app-wide preview/sort LiveData arrive through observeData; initView
 * sets up the header, initData picks the start folder and adds the child, and initListener wires
 * the buttons.
 */
package com.soltetec.diskpanda.view.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.viewModels
import com.permissionx.guolindev.PermissionX
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentFilesBinding
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.TransferChangeEvent
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.listener.FileListListener
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.livedata.ChangePreviewModeLiveData
import com.soltetec.diskpanda.livedata.CurrFileSortLiveData
import com.soltetec.diskpanda.livedata.CurrPreviewMode
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.model.DirectoryThroughModel
import com.soltetec.diskpanda.model.DownloadingCloudTaskResponse
import com.soltetec.diskpanda.model.FileModel
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.PermissionItem
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.helper.UploadFileHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.activity.notice.FileNoticeActivity
import com.soltetec.diskpanda.view.activity.search.SearchFileActivity
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment
import com.soltetec.diskpanda.view.dialog.FileFilterDialog
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.PermissionRequestDialog
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.dialog.share.ShareDialogFragment
import com.soltetec.diskpanda.view.fragment.main.FileListFragment
import com.soltetec.diskpanda.view.widget.click.DoubleClickHelper
import com.soltetec.diskpanda.viewmodel.FilesViewModel
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.put
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Stack

/**
 * Folder screen whose back navigation is handled here through fileStack and the two name stacks,
 * not through the fragment back stack; the host asks needBack before handling Back itself.
 */
class FilesFragment : BaseBindingFragment(R.layout.fragment_files) {

    /**
     * Created in initData on every branch before any listener is set on it, so members that touch
     * it (needBack, the header buttons) throw if used before initData has run.
     */
    lateinit var fileListFragment: FileListFragment

    /**
     * Only hides the back icon at start; entering a subfolder makes it visible again.
     */
    private var hideBack = false

    val binding: FragmentFilesBinding by FragmentBindingDelegate(FragmentFilesBinding::class.java, this)

    private val viewModel: FilesViewModel by viewModels()

    /**
     * Last share-member response accepted by the members observer; onCancel reads it to decide
     * whether the avatar row comes back after edit mode.
     */
    private var shareFileMember: ShareFileMemberResponse? = null

    /**
     * Last activity response; onCancel shows the activity row again only when its list has
     * entries.
     */
    private var actionModel: ShareFileUpdateResponse? = null

    /**
     * Model of the share root for the folder being shown; its read_only value is the permission
     * used when opening files, and it is passed to the share and more-actions dialogs.
     */
    private var currParentShareModel: FilePreviewModel? = null

    /**
     * Assigned only when the "data" argument is present, so it is read only inside that branch of
     * initData.
     */
    private lateinit var rootFileModel: FilePreviewModel

    /**
     * The folder on screen. It stays null on the id-based start unless showInFolder triggers the
     * parent-chain load, and while null the first folder tap pushes no back entry.
     */
    private var currFileModel: FilePreviewModel? = null

    /**
     * Id that lists are loaded for and that preview mode and sort are keyed by; a shared-in folder
     * uses its fid_org here. It starts as "0", so initView's lookups use that value if they run
     * before initData assigns it.
     */
    var currParentId = "0"

    /**
     * Built as path + separator + file_name and passed to the add-file dialog as the upload
     * destination.
     */
    private var currParentPath = ""

    //分享文件夹的 parent fid
    var currShareParentId = "0"

    /**
     * Owner uid sent with share requests; where it is blank, refreshMembers, refreshReviewNum and
     * showReviewDialog use UserDataHelper's getOriUid instead.
     */
    var currUid = ""

    private var isShareFile = false

    /**
     * 1 when the current folder is treated as shared, 0 otherwise; it is passed to the child and
     * picks the second branch of refreshMembers and refreshReviewNum.
     */
    var isShare = 0

    /**
     * 1 makes the add button show a no-permission toast instead of opening the upload dialog.
     */
    var readOnly = 0

    /**
     * One entry per folder the user can go back to: the folder's context plus a snapshot of its
     * file list, so going back redraws without a new request. Entries built from the parent chain
     * carry empty lists.
     */
    private val fileStack = Stack<Pair<DirectoryThroughModel, MutableList<FilePreviewModel>>>()

    /**
     * Texts of tvLastName before each descent; popped on back to restore the previous-folder
     * label, or blank if empty.
     */
    private val lastNameStack = Stack<String>()

    /**
     * Titles of the folders above the current one; back pops one as the new title, so it needs an
     * entry for each fileStack entry.
     */
    private val currNameStack = Stack<String>()

    /**
     * Share root id taken from arguments or the start model and given to the child on creation.
     */
    private var shareFid: String? = ""

    /**
     * Sharer uid from arguments or the start model, given to the child and to getMembers.
     */
    private var fromUid: String? = ""

    /**
     * Cycle order for the preview-mode button, which moves to the next entry and wraps:
     * "file_preview_mode_thumb" (index 1) goes to "file_preview_mode_thumb_no_filename", and
     * "file_preview_mode_staggered_filename" (index 3) wraps to (3+1)%4 = 0, the list mode.
     */
    private val previewMode: ArrayList<String> = arrayListOf(
        "file_preview_mode_list",
        "file_preview_mode_thumb",
        "file_preview_mode_thumb_no_filename",
        "file_preview_mode_staggered_filename"
    )

    /**
     * Current sort key such as "update_desc" or "name_asc"; it is preselected in the filter dialog
     * and replaced whenever CurrFileSortLiveData emits.
     */
    var currOrder = ""

    /**
     * Sets up only the header from arguments and stored settings; folder state and the child
     * fragment are left to initData.
     */
    override fun initView() {
        hideBack = arguments?.getBoolean("hideBack", false) ?: false
        if (hideBack) {
            binding.ivBack.invisible()
        }
        // The "name" argument is written only by the id-based newInstance; with a model the title
        // is set in initData instead.
        val name = arguments?.getString("name") ?: ""
        if (name.isNotBlank()) {
            binding.tvCurrDirName.text = name
        }
        //拿到当前文件夹预览模式
        val mode = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
        setFilePreviewIcon(mode)

        // In "Global" sort mode one stored order (default "update_desc") applies everywhere; in
        // any other mode the order saved for this folder id is used.
        currOrder = if (SettingManager.getSortMode() == "Global") {
            SPStaticUtils.getString("file_order", "update_desc")
        } else {
            FileSortHelper.getInstance().getFileSort(currParentId)
        }
        initSortView(currOrder)
    }

    /**
     * Picks the starting folder from the arguments, creates and configures the child list, then
     * adds it to the layout.
     */
    override fun initData() {
        // Called before the observers are attached and before any viewModel request below.
        viewModel.init(this)

        observeData()

        // A review posted elsewhere triggers a recount for whichever folder is current at that
        // moment.
        ReviewSuccessLiveData.get().observeInFragment(this) {
            refreshReviewNum()
        }

        // No model means the id-based newInstance was used, so ids and share flags are read
        // directly from the arguments.
        val data: FilePreviewModel? = arguments?.getParcelable("data")
        if (data == null) {
            currParentId = arguments?.getString("parent_id") ?: ""
            currParentPath = arguments?.getString("parent_path") ?: ""
            shareFid = arguments?.getString("shareRootId") ?: ""
            fromUid = arguments?.getString("from_uid") ?: ""
            isShare = arguments?.getInt("isShare", 0) ?: 0
            readOnly = arguments?.getInt("readOnly", 0) ?: 0
            fileListFragment = FileListFragment.newInstance(
                currParentId,
                shareFid ?: "",
                fromUid,
                isShare,
                readOnly
            )
            // With showInFolder the ancestor chain is loaded so back can climb it; for the root id
            // an empty list is posted, which the parentFiles observer turns into the root
            // placeholder model.
            val showInFolder = arguments?.getBoolean("showInFolder", false) ?: false
            if (showInFolder) {
                if (currParentId.isNotBlank() && currParentId != "0") {
                    viewModel.getParentList(currParentId)
                } else {
                    viewModel.parentFiles.value = arrayListOf()
                }
            }
        } else {
            // A model was passed; a folder model opens that folder, any other model opens its
            // parent folder.
            rootFileModel = data
            currFileModel = data
            currParentPath = rootFileModel.path + File.separator + rootFileModel.file_name
            if (rootFileModel.is_dir == 1) {
                binding.tvCurrDirName.text = rootFileModel.file_name

                shareFid = rootFileModel.fid_org
                fromUid = rootFileModel.from_uid
                readOnly = rootFileModel.read_only
                isShare = rootFileModel.is_shared
                // A non-blank fid_org other than "0" marks a folder shared with this user: the
                // original id becomes both the list id and the share root, and from_uid becomes
                // the owner.
                if (rootFileModel.fid_org != "0" && !rootFileModel.fid_org.isNullOrBlank()) {
                    currParentId = rootFileModel.fid_org
                    currUid = rootFileModel.from_uid
                    currShareParentId = rootFileModel.fid_org
                    currParentShareModel = rootFileModel
                    isShareFile = true
                    fileListFragment = FileListFragment.newInstance(
                        currParentId,
                        shareFid ?: "",
                        fromUid,
                        isShare,
                        readOnly
                    )
                    viewModel.getMembers(shareFid, fromUid, shareFid)
                    // Resolves the id and owner for the count: fid_org unless it is "0" or blank
                    // (then fid), and from_uid unless it is "0" (then uid). Here fid_org is
                    // already known to be valid, so e.g. fid "12", fid_org "88" gives "88".
                    viewModel.getReviewNum(
                        if (rootFileModel.fid_org != "0") if (rootFileModel.fid_org.isNullOrBlank()) rootFileModel.fid else rootFileModel.fid_org else rootFileModel.fid,
                        if (rootFileModel.from_uid != "0") rootFileModel.from_uid else rootFileModel.uid
                    )
                    binding.tvReview.visible()
                } else {
                    // Folder owned by the user: its own fid and uid drive the requests.
                    currParentId = rootFileModel.fid
                    currUid = rootFileModel.uid
                    // An owned folder the user has shared: currShareParentId is set to "", so
                    // later refreshes go through the isShare branch rather than the share-root
                    // branch.
                    if (rootFileModel.is_shared == 1) {
                        currShareParentId = ""
                        currParentShareModel = rootFileModel
                        binding.tvReview.visible()
                        viewModel.getReviewNum(
                            if (rootFileModel.fid_org != "0") if (rootFileModel.fid_org.isNullOrBlank()) rootFileModel.fid else rootFileModel.fid_org else rootFileModel.fid,
                            if (rootFileModel.from_uid != "0") rootFileModel.from_uid else rootFileModel.uid
                        )
                        viewModel.getMembers(rootFileModel.fid, rootFileModel.uid, rootFileModel.fid)
                        fileListFragment = FileListFragment.newInstance(
                            currParentId,
                            isShared = isShare,
                            readOnly = readOnly
                        )
                    } else { //按文件夹
                        // Plain owned folder; isFromShare = 1 makes it behave as shared for counts
                        // and for the child.
                        val isFromShare = arguments?.getInt("isFromShare", 0) ?: 0
                        if (isFromShare == 1) {
                            isShare = 1
                            currParentId = rootFileModel.fid
                            currUid = rootFileModel.uid
                            viewModel.getReviewNum(rootFileModel.fid, rootFileModel.uid)
                            fileListFragment = FileListFragment.newInstance(
                                currParentId,
                                isShared = isShare,
                                readOnly = readOnly
                            )
                        } else {
                            // These two keys are written by the third newInstance; the id-based
                            // newInstance writes the sharer under "from_uid", not "fromUid".
                            currShareParentId = arguments?.getString("shareRootId") ?: ""
                            fromUid = arguments?.getString("fromUid") ?: ""
                            currParentId = rootFileModel.fid
                            currUid = rootFileModel.uid
                            // The review count is requested only when a share root id other than
                            // "0" was passed.
                            if (currShareParentId != "0" && currShareParentId.isNotBlank()) {
                                viewModel.getReviewNum(rootFileModel.fid, rootFileModel.uid)
                            }
                            fileListFragment = FileListFragment.newInstance(
                                rootFileModel.fid,
                                currShareParentId,
                                fromUid,
                                isShare,
                                readOnly
                            )
                        }

                    }
                }
            } else {
                //切换到文件的父目录
                currParentId = rootFileModel.parent_id
                // For a file model the list shows the folder containing it, currFileModel stays
                // the file model itself, and the child gets only the parent id.
                currParentPath = rootFileModel.path ?: ""
                fileListFragment = FileListFragment.newInstance(currParentId)
            }
        }

        // Registers an object that overrides nothing, so only the interface's default methods
        // apply.
        fileListFragment.setFileListListener(object : FileListListener {})

        // Handles every tap the child reports: folders are entered in place, files are opened.
        fileListFragment.setDirListener(object : OnDirClickListener {
            // Lets the child read the share root of the folder being shown.
            override fun getCurrParentFileModel(): FilePreviewModel? = currParentShareModel

            override fun onDirClick(
                item: FilePreviewModel,
                parentId: String,
                currDir: String,
                fileList: List<FilePreviewModel>,
                shareFid: String?,
                fromUid: String?,
                readOnly: Int,
                isShare: Int
            ) {
                // Taps while items are being selected are ignored so the folder does not change in
                // edit mode.
                if (fileListFragment.isEditMode()) {
                    return
                }

                if (item.is_dir == 1) {
                    binding.ivBack.visible()
                    // Saved before tvLastName is overwritten below; back pops it to restore the
                    // label.
                    lastNameStack.push(binding.tvLastName.text.toString())
                    //保存上一个fragment
                    if (currFileModel != null) {
                        // Records the folder being left along with its share context and a copy of
                        // its loaded items, which back hands to the child again.
                        val pair = Pair(
                            DirectoryThroughModel(
                                currShareParentId, currUid, currFileModel,
                                this@FilesFragment.isShare,
                                this@FilesFragment.readOnly
                            ), fileListFragment.getFileData().toMutableList()
                        )
                        fileStack.push(pair)
                    }

                    currFileModel = item

                    binding.tvLastName.text = binding.tvCurrDirName.text.toString()
                    currNameStack.push(binding.tvCurrDirName.text.toString())
                    binding.tvCurrDirName.text = item.file_name

                    // A shared-in folder is listed under its original id; "0" means it is the
                    // user's own folder and fid is used.
                    currParentId = if (item.fid_org != "0") item.fid_org else item.fid

                    currParentPath = item.path + File.separator + item.file_name
                    this@FilesFragment.isShare = isShare
                    this@FilesFragment.readOnly = readOnly
                    // The share root model changes only when entering a different share or a
                    // folder flagged as shared; inside the same share it keeps pointing at the
                    // root.
                    if (currShareParentId != shareFid || isShare == 1) {
                        currParentShareModel = item
                    }
                    currShareParentId = shareFid ?: ""

                    currUid = fromUid ?: ""

                    // All state above is assigned first because these three calls read
                    // currParentId, currShareParentId, currUid and isShare.
                    refreshMembers()
                    refreshReviewNum()
                    checkAudioList()
                } else {
                    // Files open with the share root's read_only value, or 0 when there is no
                    // share root.
                    FileOpenUtils.openFile(
                        context,
                        item,
                        shareFid,
                        fromUid,
                        currParentShareModel?.read_only?:0,
                        fragmentManager = childFragmentManager
                    )
                }
            }
        })

        // Hides the header while the child is in selection mode and restores it afterwards.
        fileListFragment.setFileActionListener(object : FileActionListener {
            override fun onCancel() {
                binding.llTop.visible()
                binding.tvCurrDirName.visible()
                // The avatar and activity rows come back only if the last responses had entries,
                // so an empty share does not show empty rows.
                if (shareFileMember != null && shareFileMember?.user_list != null && shareFileMember?.user_list?.isNotEmpty() == true) {
                    binding.llMemberAvatar.visible()
                }
                if (actionModel != null && actionModel?.list?.isNotEmpty() == true && actionModel?.list?.isNotEmpty() == true) {
                    binding.llAction.visible()
                }
                binding.flFilter.visible()
            }

            override fun onEditMode() {
                binding.llTop.gone()
                binding.tvCurrDirName.gone()
                binding.llMemberAvatar.gone()
                binding.llAction.gone()
                binding.flFilter.gone()
            }
        })

        // The child's sort bar is hidden because this fragment shows its own sort control.
        fileListFragment.hideSort()
        FragmentUtils.add(childFragmentManager, fileListFragment, com.topspeed.febbox.R.id.frameLayout)
        // Initial check; it is repeated on every folder change because the result depends on
        // currParentId.
        checkAudioList()
    }

    /**
     * Sets the icon for the given mode, with one image for night mode and a white one otherwise;
     * an unknown mode string leaves the icon as it was.
     */
    fun setFilePreviewIcon(mode: String) {
        when (mode) {
            "file_preview_mode_list" -> {
                binding.ivFileShowWay.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_switch_to_list_mode else R.mipmap.ic_switch_to_list_mode_white)
            }
            "file_preview_mode_thumb_no_filename" -> {
                binding.ivFileShowWay.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_switch_to_preview_mode else R.mipmap.ic_switch_to_preview_mode_white)
            }
            "file_preview_mode_thumb" -> {
                binding.ivFileShowWay.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_recent_mode_thumb_no_filename else R.mipmap.ic_recent_mode_thumb_no_filename_white)
            }
            "file_preview_mode_staggered_filename" -> {
                binding.ivFileShowWay.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_file_preview_mode_staggered else R.mipmap.ic_file_preview_mode_staggered_white)
            }
        }
    }

    /**
     * The direction arrow comes from whether the key contains "desc", and the label from the
     * field: "size_asc" shows the size title with the up arrow. Keys outside the eight listed
     * leave both views unchanged.
     */
    private fun initSortView(order: String) {
        val iconRes =
            if (order.contains("desc")) R.mipmap.ic_sort_down else R.mipmap.ic_sort_up
        when (order) {
            "ext_desc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_group)
                binding.ivSort.setImageResource(iconRes)
            }
            "ext_asc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_group)
                binding.ivSort.setImageResource(iconRes)
            }
            "update_desc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_modified)
                binding.ivSort.setImageResource(iconRes)
            }
            "update_asc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_modified)
                binding.ivSort.setImageResource(iconRes)
            }
            "size_desc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_size)
                binding.ivSort.setImageResource(iconRes)
            }
            "size_asc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_size)
                binding.ivSort.setImageResource(iconRes)
            }
            "name_desc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_name)
                binding.ivSort.setImageResource(iconRes)
            }
            "name_asc" -> {
                binding.tvSort.text = getString(R.string.file_sort_title_name)
                binding.ivSort.setImageResource(iconRes)
            }
        }
    }

    /**
     * Attaches the ViewModel and app-wide LiveData observers; they use the fragment as the owner
     * and read the current folder fields when results arrive.
     */
    private fun observeData() {
        // The avatar row is shown for shared or shared-in folders and hidden for other folders
        // inside a share context, before the comment labels are set.
        viewModel.reviewNum.observe(this) {
            if (currFileModel?.is_shared == 1 || currFileModel?.fid_org != "0") {
                binding.llMemberAvatar.visible()
                binding.tvSingleComment.gone()
            } else if ((currShareParentId != "0" && currShareParentId.isNotBlank()) || isShare == 1) {
                binding.llMemberAvatar.gone()
            }

            // 0 shows "Add a comment" and hides the single-comment label; 1 shows "1 comment"; any
            // other count n shows "n comments", e.g. "7 comments".
            if (it.toInt() == 0) {
                binding.tvSingleComment.gone()
                binding.tvReview.text = "Add a comment"
                binding.tvSingleComment.text = "Add a comment"
            } else {
                binding.tvSingleComment.visible()
                if (it.toInt() == 1) {
                    binding.tvReview.text = "1 comment"
                    binding.tvSingleComment.text = "1 comment"
                } else {
                    binding.tvReview.text = "$it comments"
                    binding.tvSingleComment.text = "$it comments"
                }
            }
        }

        // Each result pairs the member list with the activity list for the share.
        viewModel.members.observe(this) {
            val shareFileMemberResponse = it.first
            val shareFileUpdateResponse = it.second

            // Results for a folder that is neither shared nor shared-in are dropped, so a response
            // landing after moving to a plain folder does not bring the rows back.
            if (currFileModel?.is_shared != 1 && currFileModel?.fid_org == "0") {
                return@observe
            }
            shareFileMember = shareFileMemberResponse
            val ivAvatar = arrayOf(
                binding.ivAvatar1,
                binding.ivAvatar2,
                binding.ivAvatar3,
                binding.ivAvatar4
            )
            // All four avatars are hidden first so a shorter member list does not leave earlier
            // avatars showing.
            ivAvatar.forEach {
                it.gone()
            }
            if (shareFileMemberResponse.user_list.isNullOrEmpty()) {
                binding.llAvatar.gone()
            } else if (shareFileMemberResponse.user_list.isNotEmpty()) {
                // Only the first four members (indices 0 to 3) get avatar slots; the rest are
                // counted in the number label.
                shareFileMemberResponse.user_list.forEachIndexed { index, shareMember ->
                    if (index <= 3) {
                        ivAvatar[index].visible()
                        ivAvatar[index].setAvatar(shareMember.avatar, shareMember.username)
                    }
                }

                // The number label appears only when there are more than four members and shows
                // the server total.
                if (shareFileMemberResponse.user_list.size > 4) {
                    binding.tvAvatarNum.visible()
                    if (shareFileMemberResponse.total > 103) {
                        binding.tvAvatarNum.text = "99+"
                    } else {
                        binding.tvAvatarNum.text = "${shareFileMemberResponse.total}"
                    }
                } else {
                    binding.tvAvatarNum.gone()
                }
                binding.llAvatar.visible()
            }

            // Only the first activity entry's description is shown.
            actionModel = shareFileUpdateResponse
            if (shareFileUpdateResponse.list.isNullOrEmpty()) {
                binding.llAction.gone()
            } else if (shareFileUpdateResponse.list.isNotEmpty()) {
                binding.llAction.visible()
                binding.tvAction.text = shareFileUpdateResponse.list[0].desc
            }
        }

        // Turns a loaded ancestor chain into back-stack entries and makes the last folder current.
        viewModel.parentFiles.observe(this) {
            if (it.isNotEmpty()) {
                // The list is reversed in place; afterwards its last element becomes the folder
                // shown and the earlier ones become back entries.
                it.reverse()
                // Every folder's name goes onto currNameStack and all but the last also onto
                // lastNameStack; for A, B, C that gives A, B, C and A, B, so the pops below show C
                // as title and B as the previous name.
                for ((index, fileModel) in it.withIndex()) {
                    if (index == it.size - 1) {
                        currNameStack.push(fileModel.file_name)
                    } else {
                        currNameStack.push(fileModel.file_name)
                        lastNameStack.push(fileModel.file_name)
                    }
                }

                var shareFid: String? = ""
                var fromUid: String? = ""
                var isShare = 0
                var readOnly = 0
                // Share context carries forward: once a shared or shared-in folder is seen, the
                // folders after it get its fid_org, from_uid, is_shared and read_only until
                // another shared folder replaces them.
                it.forEachIndexed { index, filePreviewModel ->
                    if (filePreviewModel.fid_org != "0" || filePreviewModel.is_shared == 1) {
                        shareFid = filePreviewModel.fid_org
                        fromUid = filePreviewModel.from_uid
                        isShare = filePreviewModel.is_shared
                        readOnly = filePreviewModel.read_only
                    }
                    val pair = DirectoryThroughModel(
                        shareFid,
                        fromUid,
                        filePreviewModel,
                        isShare,
                        readOnly
                    )
                    // Entries from this path carry an empty list, so going back into them gives
                    // the child no cached items.
                    fileStack.push(Pair(pair, arrayListOf()))
                }

                // Removes the entry just pushed for the last folder, leaving only its ancestors as
                // back targets.
                val popFile = fileStack.pop()
                currFileModel = popFile.first.filePreviewModel
                // Repeats initData's folder-model setup without creating the child, which already
                // exists.
                currFileModel?.apply {
                    currParentPath = path + File.separator + file_name
                    if (is_dir == 1) {
                        binding.tvCurrDirName.text = file_name

                        // Inside this block shareFid, fromUid and readOnly refer to the local
                        // variables declared above, not the fields; isShare is assigned through
                        // this@FilesFragment.
                        shareFid = fid_org
                        fromUid = from_uid
                        readOnly = read_only
                        this@FilesFragment.isShare = is_shared
                        if (fid_org != "0" && !fid_org.isNullOrBlank()) {
                            currParentId = fid_org
                            currUid = from_uid
                            currShareParentId = fid_org
                            currParentShareModel = this
                            isShareFile = true
                            viewModel.getMembers(shareFid, fromUid, shareFid)
                            viewModel.getReviewNum(
                                if (fid_org != "0") if (fid_org.isNullOrBlank()) fid else fid_org else fid,
                                if (from_uid != "0") from_uid else uid
                            )
                            binding.tvReview.visible()
                        } else {
                            currParentId = fid
                            currUid = uid
                            if (is_shared == 1) {
                                currShareParentId = ""
                                currParentShareModel = this
                                binding.tvReview.visible()
                                viewModel.getReviewNum(
                                    if (fid_org != "0") if (fid_org.isNullOrBlank()) fid else fid_org else fid,
                                    if (from_uid != "0") from_uid else uid
                                )
                                viewModel.getMembers(fid, uid, fid)
                            } else { //按文件夹
                                val isFromShare = arguments?.getInt("isFromShare", 0) ?: 0
                                if (isFromShare == 1) {
                                    this@FilesFragment.isShare = 1
                                    currParentId = fid
                                    currUid = uid
                                    viewModel.getReviewNum(fid, uid)
                                } else {
                                    currShareParentId = arguments?.getString("shareRootId") ?: ""
                                    fromUid = arguments?.getString("fromUid") ?: ""
                                    currParentId = fid
                                    currUid = uid
                                    if (currShareParentId != "0" && currShareParentId.isNotBlank()) {
                                        viewModel.getReviewNum(fid, uid)
                                    }
                                }

                            }
                        }
                    }
                }

                // Overrides the title set above with the popped name and fills the previous-folder
                // label; in the A, B, C example the title is C and the label is B.
                if (currNameStack.isNotEmpty()) {
                    binding.tvCurrDirName.text = currNameStack.pop()
                }
                if (lastNameStack.isNotEmpty()) {
                    binding.tvLastName.text = lastNameStack.pop()
                }
            } else {
                // An empty chain means the root: its title is the app name, and a placeholder with
                // fid and parent_id "0" and no share data becomes the current model.
                currNameStack.push(getString(R.string.app_name))
                binding.tvCurrDirName.text = getString(R.string.app_name)

                currFileModel = FilePreviewModel().apply {
                    fid = "0"
                    parent_id = "0"
                    fid_org = ""
                    from_uid = ""
                    read_only = 0
                    is_shared = 0
                }
            }
        }

        // Keeps only the icon in step with a preview mode posted elsewhere; the list itself is not
        // switched here.
        CurrPreviewMode.get().observeInFragment(this) {
            setFilePreviewIcon(it)
        }

        // The label is updated first, then currOrder, which the next filter dialog opens with.
        CurrFileSortLiveData.get().observeInFragment(this) {
            initSortView(it)
            this.currOrder = it
        }

        // "file_preview_mode_null" asks the server for the folder's mode and applies it. A manual
        // change is applied directly. A non-manual change is applied too, and the server mode is
        // fetched only to be stored.
        ChangePreviewModeLiveData.get().observeInFragment(this) {
            if (it.mode == "file_preview_mode_null") {
                getServerPreviewMode(currParentId, false)
                return@observeInFragment
            } else {
                if (it.manual) {
                    fileListFragment.switchPreviewMode(
                        it.mode,
                        currParentId,
                        currShareParentId,
                        currUid,
                        readOnly,
                        isShare
                    )
                    setFilePreviewIcon(it.mode)
                } else {
                    //静默刷新，只需要更新记录
                    getServerPreviewMode(currParentId, true)
                    fileListFragment.switchPreviewMode(
                        it.mode,
                        currParentId,
                        currShareParentId,
                        currUid,
                        readOnly,
                        isShare
                    )
                    setFilePreviewIcon(it.mode)
                }
            }
        }
    }

    /**
     * Fetches the server's stored preview mode for parentId through the share or own endpoint and
     * saves it per folder. With onlySave the loading view, error toast and list change are skipped
     * and only the saved value changes.
     */
    private fun getServerPreviewMode(parentId: String, onlySave: Boolean) {
        //获取服务器预览模式
        Observable.just(parentId).flatMap {
            // The check here is for "Independent" mode and falls back to the global order
            // otherwise; initView checks for "Global" instead.
            val order = if (SettingManager.getSortMode() == "Independent") {
                FileSortHelper.getInstance().getFileSort(parentId)
            } else {
                SPStaticUtils.getString("file_order", "update_desc")
            }
            // The sort order and share fields are read inside flatMap, so they take the values
            // they hold when the request is subscribed.
            if (currShareParentId.isNotBlank() && currShareParentId != "0") {
                request(
                    Api.getShareFileListPreviewMode(currShareParentId, order, parentId,currUid)
                )
                    .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                    .map { FileListFragment.previewModeOf(it["list_type"]?.toString()) }
            } else {

                // For the user's own folders the request needs only the folder id and the order.
                request(Api.getFileListPreviewMode(parentId, order))
                    .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                    .map { FileListFragment.previewModeOf(it["list_type"]?.toString()) }
            }
        }.compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                onError = {
                    if (!onlySave) {
                        // Errors reach the user only for visible fetches; a silent fetch fails
                        // without a message.
                        hideLoadingView()
                        ToastUtils.showShort(it.message)
                    }
                },
                onSubscribe = {
                    if (!onlySave) {
                        showLoadingView()
                    }
                },
                onNext = {
                    if (!onlySave) {
                        hideLoadingView()
                        // The mode is stored under currParentId as it stands when the result
                        // arrives, which matches parentId only if the folder did not change
                        // meanwhile.
                        fileListFragment.changePreviewMode(it)
                    }
                    FilePreviewModeHelper.getInstance().saveFilePreviewMode(currParentId, it, true)
                }
            )
    }

    /**
     * Member and activity rows are loaded only for a shared-in folder inside a share root or for a
     * folder flagged shared in a shared context; in every other case both rows are hidden.
     */
    private fun refreshMembers() {
        if (currShareParentId != "0" && currShareParentId.isNotBlank()) {
            //刷新members
            currFileModel?.apply {
                if (fid_org != "0" && fid_org.isNotBlank()) {
                    viewModel.getMembers(
                        currShareParentId,
                        currUid,
                        currShareParentId
                    )
                } else {
                    binding.llAction.gone()
                    binding.llMemberAvatar.gone()
                }
            }
        } else if (isShare == 1) {
            //刷新members
            currFileModel?.apply {
                // In the isShare context only a folder flagged is_shared loads members, using its
                // own id as the share id and the current user when no owner is known.
                if (is_shared == 1) {
                    viewModel.getMembers(
                        currParentId,
                        if (currUid.isBlank()) UserDataHelper.getInstance().getOriUid() else currUid,
                        currParentId
                    )
                } else {
                    binding.llAction.gone()
                    binding.llMemberAvatar.gone()
                }
            }

        } else {
            binding.llAction.gone()
            binding.llMemberAvatar.gone()
        }
    }

    /**
     * Requests the comment count for currParentId when inside a share root or a shared context;
     * otherwise only the single-comment label is hidden.
     */
    private fun refreshReviewNum() {
        if (currShareParentId != "0" && currShareParentId.isNotBlank()) {
            viewModel.getReviewNum(
                currParentId,
                currUid
            )
        } else if (isShare == 1) {
            viewModel.getReviewNum(
                currParentId,
                if (currUid.isBlank()) UserDataHelper.getInstance().getOriUid() else currUid,
            )
        } else {
            binding.tvSingleComment.gone()
        }
    }

    /**
     * Refreshes the transfer icon whenever a transfer changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransferChange(event: TransferChangeEvent) {
        checkTransferNum()
    }

    /**
     * Returning true opts this fragment into EventBus delivery, which onTransferChange needs.
     */
    override fun enableEventBus(): Boolean = true

    /**
     * Wires the header buttons; all handlers read the current folder fields at tap time, not at
     * wiring time.
     */
    override fun initListener() {
        binding.ivTransfer.setOnClickListener {
            context?.startActivity(Intent(context, TransferActivity::class.java))
        }
        binding.tvCreateAudioList.setOnClickListener {
            createAudioList()
        }

        // The dialog opens with currOrder and reports choices through FilesFragmentSortChooser.
        binding.llSort.setOnClickListener {
            val dialog = FileFilterDialog.newInstance(currOrder)
            dialog.setListener(FilesFragmentSortChooser(this))
            dialog.show(childFragmentManager, FileFilterDialog::class.java.simpleName)
        }
        // The next mode follows the stored one in previewMode; a stored mode not in the list gives
        // index -1 + 1 = 0, the list mode. The new mode is applied, shown and saved for this
        // folder.
        binding.ivFileShowWay.setOnClickListener {
            val mode = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
            val currIndex = (previewMode.indexOf(mode) + 1) % previewMode.size
            val newPreviewMode = previewMode[currIndex]
            fileListFragment.changePreviewMode(newPreviewMode)
            setFilePreviewIcon(newPreviewMode)
            FilePreviewModeHelper.getInstance()
                .saveFilePreviewMode(currParentId, newPreviewMode, true)
        }
        // Opens the share dialog for the current folder with the share root model, root id and
        // owner uid.
        binding.llAvatar.setOnClickListener {
            if (currFileModel != null) {
                val currFid = if (currFileModel?.fid_org == "0") {
                    currFileModel!!.fid
                } else {
                    if (currFileModel?.fid_org.isNullOrBlank()) {
                        currFileModel!!.fid
                    } else {
                        currFileModel!!.fid_org
                    }
                }
                val currUid = if (currFileModel!!.from_uid != "0") {
                    if (currFileModel!!.from_uid.isNullOrBlank()) {
                        currFileModel!!.uid
                    } else {
                        currFileModel!!.from_uid
                    }
                } else {
                    currFileModel!!.uid
                }
                val dialog = ShareDialogFragment.newInstance(
                    currFileModel!!,
                    currParentShareModel,
                    currShareParentId,
                    this@FilesFragment.currUid
                )
                dialog.show(childFragmentManager, ShareDialogFragment::class.java.simpleName)
            }
        }

        // Both review labels open the same comment dialog.
        DoubleClickHelper.click(binding.tvReview) {
            showReviewDialog()
        }

        DoubleClickHelper.click(binding.tvSingleComment) {
            showReviewDialog()
        }

        // The notice screen gets fid_org unless it is "0" or blank (then fid), and from_uid unless
        // it is "0" (then uid): a shared-in folder shows its original's notices.
        binding.llAction.setOnClickListener {
            if (currFileModel != null) {
                val currFid = if (currFileModel?.fid_org != "0") {
                    if (currFileModel?.fid_org.isNullOrBlank()) {
                        currFileModel!!.fid
                    } else {
                        currFileModel!!.fid_org
                    }
                } else {
                    currFileModel!!.fid
                }
                val currUid = if (currFileModel?.from_uid != "0") {
                    currFileModel!!.from_uid
                } else {
                    currFileModel!!.uid
                }

                FileNoticeActivity.start(
                    context,
                    currFid,
                    currUid
                )
            }
        }

        // Read-only folders stop at a toast; otherwise storage permission is requested, with an
        // explanation dialog first and a settings prompt if it was permanently denied.
        binding.ivAdd.setOnClickListener {
            if (readOnly == 1) {
                ToastUtils.showShort("you have no permission to upload file")
                return@setOnClickListener
            }
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "storage_permission",
                                    "Upload or download file.",
                                    "We need to access to upload or download file."
                                )
                            )
                        )
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "storage_permission",
                                    "Upload or download file.",
                                    "We need to access to upload or download file."
                                )
                            ),
                            true
                        )
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // Inside a share root the upload targets that share and owner; otherwise
                        // the share id is passed as "".
                        if (currShareParentId != "0" && currShareParentId.isNotBlank()) {
                            AddFileFragmentFragment.show(
                                childFragmentManager,
                                currParentId,
                                currParentPath,
                                currShareParentId,
                                currUid,
                                true
                            ).setActionListener(FilesFragmentAddActionListenerOne(this@FilesFragment))
                        } else {
                            AddFileFragmentFragment.show(
                                childFragmentManager,
                                currParentId,
                                currParentPath,
                                "",
                                currUid,
                                true
                            ).setActionListener(FilesFragmentAddActionListenerTwo(this@FilesFragment))
                        }
                    } else {
                        logD(this, "sdas")
                    }
                }
        }
        // Opens the more-actions sheet for currFileModel; nothing happens while it is null.
        binding.ivMore.setOnClickListener {
            val fileModel = FilePreviewModel().apply {
                parent_id = currParentId
                fid = currParentId
                file_name = binding.tvCurrDirName.text.toString()
                is_dir = 1
            }
            currFileModel?.run {
                FileMoreActionFragment.newInstance(
                    this,
                    null,
                    false,
                    currShareParentId,
                    currUid,
                    isShare,
                    false,
                    0,
                    currParentShareModel,
                    currParentShareModel?.read_only?:0,
                    false
                ).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            }
        }
        // Same steps as the stack branch of needBack, for the header back icon.
        binding.ivBack.setOnClickListener {
            if (fileStack.isNotEmpty()) {
                fileListFragment.cancelRequest()
                // Any pending child request is cancelled first so it cannot replace the restored
                // list.
                val pair = fileStack.pop()
                currFileModel = pair.first.filePreviewModel
                currFileModel?.apply {
                    // Read with the old currParentId before it is reassigned, so the two modes can
                    // be compared.
                    val prevPreviewMode =
                        FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                    currParentId = if (fid_org != "0") fid_org else fid
                    val currPreviewMode =
                        FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                    currParentPath = path + File.separator + file_name
                    isShare = pair.first.isShared

                    readOnly = pair.first.readOnly
                    // The share root model is replaced only when going back changes the share root
                    // id.
                    if (currShareParentId != pair.first.shareFid) {
                        currParentShareModel = pair.first.filePreviewModel
                    }
                    currShareParentId = pair.first.shareFid ?: ""
                    currUid = pair.first.fromUid ?: ""
                    // Rows are shown for shared folders here; the refreshMembers call below hides
                    // them again where it applies.
                    if (is_shared == 1 || fid_org != "0") {
                        binding.llMemberAvatar.visible()
                        binding.llAction.visible()
                    }

                    if (lastNameStack.isNotEmpty()) {
                        binding.tvLastName.text = lastNameStack.pop()
                    } else {
                        binding.tvLastName.text = ""
                    }
                    // Pops without an emptiness check, so currNameStack must hold an entry for
                    // every fileStack entry.
                    binding.tvCurrDirName.text = currNameStack.pop()
                    // Same mode: only the saved items are swapped in. Different mode: the child
                    // switches layout with the saved items and the icon is updated.
                    if (prevPreviewMode == currPreviewMode) {
                        fileListFragment.setNewData(
                            currPreviewMode, currParentId, currShareParentId,
                            currUid, readOnly, isShare, (pair.second)
                        )
                    } else {
                        fileListFragment.setNewPreviewMode(
                            currPreviewMode, currParentId, currShareParentId,
                            currUid, readOnly, isShare, (pair.second)
                        )
                        setFilePreviewIcon(currPreviewMode)
                    }

                    refreshReviewNum()
                    refreshMembers()
                }
                // The icon is hidden once no folder is left to go back to.
                if (fileStack.isEmpty()) {
                    binding.ivBack.invisible()
                }
            }
        }
        // Search scope: a shared-in folder searches its original; a folder under a shared-in root
        // searches its own fid with the root's owner; anything else searches from "0".
        binding.ivSearch.setOnClickListener {
            currFileModel?.run {
                if (fid_org != "0" && fid_org != null) {
                    SearchFileActivity.start(
                        context, fid_org ?: "", from_uid, currShareParentId,
                        currUid
                    )
                } else {
                    if (currParentShareModel?.fid_org != "0" && currParentShareModel?.fid_org != null) {
                        SearchFileActivity.start(
                            context, fid ?: "", currParentShareModel?.from_uid,
                            currShareParentId,
                            currUid
                        )
                    } else {
                        SearchFileActivity.start(
                            context, "0", null, currShareParentId,
                            currUid
                        )
                    }
                }
            }
        }
    }

    /**
     * Opens comments for the current folder with the owner uid (or the current user when blank)
     * and the folder's comment permission; posting a comment refreshes the count.
     */
    private fun showReviewDialog() {
        val dialog = ReviewDialogFragment.newInstance(
            currParentId,
            if (currUid.isBlank()) UserDataHelper.getInstance().getOriUid() else currUid,
            currFileModel?.rules?.allow_comment
        )
        dialog.setListener {
            //评论刷新
            refreshReviewNum()
        }
        dialog.show(childFragmentManager, ReviewDialogFragment::class.java.simpleName)
    }

    /**
     * After creating an audio list, the list refresh event is posted and the detection bar is
     * hidden.
     */
    private fun createAudioList() {
        request(Api.createAudioList(currParentId, currShareParentId, currUid))
            .transformMsg(this)
            .subscribeTo(
                onSubscribe = {
                    showLoadingView()
                },
                onNext = {
                    hideLoadingView()
                    ToastUtils.showShort("Create Successfully")
                    EventBus.getDefault().post(RefreshFileListEvent())
                    binding.llAudioDetect.gone()
                },
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Create failed:${it.message}")
                }
            )
    }

    /**
     * Any successful response shows the detection bar and any error hides it; the body of the
     * response is not read.
     */
    private fun checkAudioList() {
        request(Api.checkAudioList(currParentId, currShareParentId,currUid))
            .transformMsg(this)
            .subscribeTo(
                onNext = {
                    binding.llAudioDetect.visible()
                },
                onError = {
                    binding.llAudioDetect.gone()
                }
            )
    }

    /**
     * Transfer state is refreshed every time the fragment comes back into view.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        checkTransferNum()
    }

    /**
     * Adds the server's active download count to local download and upload counts, e.g. 0 + 1 + 0
     * = 1 shows the animated icon, and 0 shows the static one.
     */
    private fun checkTransferNum() {
        request(Api.getCloudDownloadList("active", 1, 1))
            .compose(RxUtils.rxTranslate2Bean(DownloadingCloudTaskResponse::class.java))
            .map {
                val downloadingCount = DownloadFileHelper.getInstance().downloadingCount()
                val uploadingCount = UploadFileHelper.getInstance().uploadingCount()
                it.downloading_count + downloadingCount + uploadingCount
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                onNext = {
                    // 有进行中的传输任务时显示动图
                    if (it > 0L) {
                        GlideUtils.load(context, R.drawable.ic_transfer_gif, binding.ivTransfer)
                    } else {
                        GlideUtils.load(context, R.mipmap.ic_file_transfer, binding.ivTransfer)
                    }
                }
            )
    }

    /**
     * Returns true when Back was used here: first to leave selection mode, else to go up one
     * folder. It returns false at the top so the caller can handle Back.
     */
    fun needBack(): Boolean {
        if (fileListFragment.isEditMode()) {
            fileListFragment.setEditMode(false)
            binding.llTop.visible()
            binding.tvCurrDirName.visible()
            return true
        }
        if (fileStack.isNotEmpty()) {
            fileListFragment.cancelRequest()
            val pair = fileStack.pop()
            currFileModel = pair.first.filePreviewModel
            currFileModel?.apply {
                // Same restore steps as the back icon; the previous mode is read before
                // currParentId changes so the two can be compared.
                val prevPreviewMode =
                    FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                currParentId = if (fid_org != "0") fid_org else fid
                val currPreviewMode =
                    FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                currParentPath = path + File.separator + file_name
                isShare = pair.first.isShared

                readOnly = pair.first.readOnly
                if (currShareParentId != pair.first.shareFid) {
                    currParentShareModel = pair.first.filePreviewModel
                }
                currShareParentId = pair.first.shareFid ?: ""
                currUid = pair.first.fromUid ?: ""
                if (is_shared == 1 || fid_org != "0") {
                    binding.llMemberAvatar.visible()
                    binding.llAction.visible()
                }

                if (lastNameStack.isNotEmpty()) {
                    binding.tvLastName.text = lastNameStack.pop()
                } else {
                    binding.tvLastName.text = ""
                }
                // Relies on currNameStack having an entry for every fileStack entry.
                binding.tvCurrDirName.text = currNameStack.pop()
                if (prevPreviewMode == currPreviewMode) {
                    fileListFragment.setNewData(
                        currPreviewMode, currParentId, currShareParentId,
                        currUid, readOnly, isShare, (pair.second)
                    )
                } else {
                    fileListFragment.setNewPreviewMode(
                        currPreviewMode, currParentId, currShareParentId,
                        currUid, readOnly, isShare, (pair.second)
                    )
                    setFilePreviewIcon(currPreviewMode)
                }

                refreshReviewNum()
                refreshMembers()
            }
            if (fileStack.isEmpty()) {
                binding.ivBack.invisible()
            }
            return true
        }
        return false
    }

    /**
     * Three ways to start the screen: by folder id, by model, or by model with a share root and
     * sharer.
     */
    companion object {
        /**
         * @param isShare 如果这是一个分享文件夹，0不是分享文件夹，1是分享文件夹
         * @param showInFolder 是否从素材点击查看文件，如果 true 会显示父目录
         */
        fun newInstance(
            parentId: String,
            dirName: String,
            parentPath: String,
            shareRootId: String? = "",
            fromUid: String? = "",
            readOnly: Int = 0,
            isShare: Int = 0,
            showInFolder: Boolean = false
        ) =
            FilesFragment().apply {
                // Keys read by initView and initData; "name" sets the title and "showInFolder"
                // triggers the ancestor-chain load.
                arguments = Bundle().apply {
                    put("parent_id", parentId)
                    put("parent_path", parentPath)
                    put("name", dirName)
                    put("shareRootId", shareRootId)
                    put("from_uid", fromUid)
                    put("readOnly", readOnly)
                    put("isShare", isShare)
                    put("showInFolder", showInFolder)
                }
            }

        fun newInstance(
            filePreviewModel: FilePreviewModel,
            isFromShare: Int = 0,
            hideBack: Boolean = false
        ) =
            FilesFragment().apply {
                // A folder model starts in that folder, or a file model in its parent; hideBack
                // hides the back icon at start.
                arguments = Bundle().apply {
                    put("data", filePreviewModel)
                    put("isFromShare", isFromShare)
                    put("hideBack", hideBack)
                }
            }

        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?,
            isFromShare: Int
        ) =
            FilesFragment().apply {
                // Supplies the share root and sharer read on the plain-folder path of initData;
                // "fromUid" is the key that path reads.
                arguments = Bundle().apply {
                    put("data", filePreviewModel)
                    put("shareRootId", shareFid)
                    put("fromUid", fromUid)
                    put("isFromShare", isFromShare)
                }
            }
    }
}
