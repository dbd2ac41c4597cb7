/*
 * Browses a folder tree, either the user's own or one shared by another user, in a hosted
 * FileListFragment. Intent extras set the starting state: either a parcelable "data" model or
 * loose parent id, path and share extras. That state lives in currParentId, currShareParentId,
 * currUid, isShare and readOnly, and every API and fragment call below reads those fields.
 * Entering a folder pushes the current state and a copy of the shown list onto fileStack, and the
 * header names onto lastNameStack and currNameStack; both back paths pop all three together and
 * hand the cached list back to the fragment. The presenter answers getMembers and getReviewNum
 * through showMember and showReviewNum, while LiveData observers keep the preview-mode icon and
 * sort label in step with changes made elsewhere.
 */
package com.soltetec.diskpanda.view.activity.file

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.permissionx.guolindev.PermissionX
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.listener.FileListListener
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.livedata.ChangePreviewModeLiveData
import com.soltetec.diskpanda.livedata.CurrFileSortLiveData
import com.soltetec.diskpanda.livedata.CurrPreviewMode
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.model.DirectoryThroughModel
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.PermissionItem
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.notice.FileNoticeActivity
import com.soltetec.diskpanda.view.activity.search.SearchFileActivity
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment
import com.soltetec.diskpanda.view.dialog.FileFilterDialog
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.PermissionRequestDialog
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.dialog.share.ShareDialogFragment
import com.soltetec.diskpanda.view.fragment.main.FileListFragment
import com.soltetec.diskpanda.view.widget.UserAvatarView
import com.soltetec.diskpanda.view.widget.click.DoubleClickHelper
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack
import org.greenrobot.eventbus.EventBus
import skin.support.widget.SkinCompatTextView
import com.topspeed.febbox.R as FebboxR

/**
 * Serves as the presenter's View: the presenter calls createDirSuccess, showMember, showReviewNum
 * and parentList back on this activity.
 */
class DirectoryThroughActivity : BaseMvpActivity<DirectoryThroughPresenter>(), DirectoryThroughContract.View {

    /**
     * Assigned only when the intent carries a "data" model, and read only inside that branch of
     * initData, so it is never touched uninitialised.
     */
    private lateinit var rootFileModel: FilePreviewModel
    /**
     * Model of the folder currently listed. It is replaced on each descent and restored from
     * fileStack on back, and it drives the member, review, search, share and more-action calls.
     */
    private var currFileModel : FilePreviewModel? = null
    /**
     * Share folder whose read_only is passed as the parent permission when opening files and to
     * the more-action sheet. It changes only when a different share is entered or left, or when a
     * shared folder is entered.
     */
    private var currParentShareModel : FilePreviewModel?= null
    /**
     * Id of the folder being listed and the key for per-folder preview mode and sort; it is
     * public, so code outside this class can read the current folder.
     */
    var currParentId = "0"
    private var currParentPath = ""
    lateinit var fileListFragment: FileListFragment
    private var isShareFile = false
    /**
     * Both "0" and blank mean the listing is not inside someone else's share; refreshMembers,
     * refreshReviewNum and the upload button all branch on that test.
     */
    var currShareParentId = "0"//分享的父id
    var currUid = "" //当前分享父节点用户id
    var isShare = 0 //当前文件是否是被分享文件
    var readOnly =0 //是否只读

    /**
     * Each entry pairs the state of the folder being left (share id, uid, model, share and
     * read-only flags) with a new ArrayList of the items it showed. Because it is a copy, later
     * changes to the fragment's data do not alter the saved level.
     */
    private val fileStack = Stack<Pair<DirectoryThroughModel,MutableList<FilePreviewModel>>>()
    /**
     * Holds earlier values of the tvLastName header. It is popped in step with fileStack, so a
     * missing push leaves the headers out of line.
     */
    private val lastNameStack = Stack<String>()
    /**
     * Holds the title of each level left behind; popping it on back restores tvCurrDirName.
     */
    private val currNameStack = Stack<String>()
    private var shareFileMember: ShareFileMemberResponse? = null
    private var shareFid: String? = ""
    private var fromUid: String? = ""
    private var actionModel: ShareFileUpdateResponse? = null

    var currOrder = ""
    /**
     * Order of the cycle for the view-mode button: list, thumb, thumb without names, staggered,
     * then back to list.
     */
    private val previewMode = arrayListOf("file_preview_mode_list", "file_preview_mode_thumb", "file_preview_mode_thumb_no_filename", "file_preview_mode_staggered_filename")

    /**
     * Sets the header from the "name" extra and reads the sort order for currParentId as it stands
     * when this runs.
     */
    override fun initView() {
        intent.getStringExtra("name")?.let {
            if(it.isNotBlank()){
                findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = it
            }
        }
        setFilePreviewIcon(FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId))
        // In "Global" sort mode one stored "file_order" (default "update_desc") applies
        // everywhere; otherwise the sort is looked up per folder.
        currOrder = if(SettingManager.getSortMode()=="Global") SPStaticUtils.getString("file_order","update_desc") else FileSortHelper.getInstance().getFileSort(currParentId)
        initSortView(currOrder)
    }

    /**
     * Each of the four mode strings picks a night or day icon. Any other string leaves the current
     * icon as it is.
     */
    internal fun setFilePreviewIcon(filePreviewMode: String){
        when(filePreviewMode){
            "file_preview_mode_list"-> findViewById<ImageView>(R.id.ivFileShowWay).setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_switch_to_list_mode else R.mipmap.ic_switch_to_list_mode_white)
            "file_preview_mode_thumb_no_filename"-> findViewById<ImageView>(R.id.ivFileShowWay).setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_switch_to_preview_mode else R.mipmap.ic_switch_to_preview_mode_white)
            "file_preview_mode_thumb"-> findViewById<ImageView>(R.id.ivFileShowWay).setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_recent_mode_thumb_no_filename else R.mipmap.ic_recent_mode_thumb_no_filename_white)
            "file_preview_mode_staggered_filename"-> findViewById<ImageView>(R.id.ivFileShowWay).setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_file_preview_mode_staggered else R.mipmap.ic_file_preview_mode_staggered_white)
        }
    }

    /**
     * The label comes from the field part and the arrow from the direction; an order outside the
     * eight known strings leaves both views unchanged.
     */
    private fun initSortView(fileOrder: String){
        // Any order containing "desc" gets the down arrow. For example, "size_desc" shows the size
        // title with ic_sort_down, and "name_asc" shows the name title with ic_sort_up.
        val id = if(fileOrder.contains("desc")) R.mipmap.ic_sort_down else R.mipmap.ic_sort_up
        when (fileOrder) {
            "name_asc", "name_desc" -> {
                findViewById<TextView>(R.id.tvSort).text= getString(R.string.file_sort_title_name)
                findViewById<ImageView>(R.id.ivSort).setImageResource(id)
            }
            "size_asc", "size_desc" -> {
                findViewById<TextView>(R.id.tvSort).text= getString(R.string.file_sort_title_size)
                findViewById<ImageView>(R.id.ivSort).setImageResource(id)
            }
            "update_asc", "update_desc" -> {
                findViewById<TextView>(R.id.tvSort).text= getString(R.string.file_sort_title_modified)
                findViewById<ImageView>(R.id.ivSort).setImageResource(id)
            }
            "ext_asc", "ext_desc" -> {
                findViewById<TextView>(R.id.tvSort).text= getString(R.string.file_sort_title_group)
                findViewById<ImageView>(R.id.ivSort).setImageResource(id)
            }
        }
    }

    override fun initData() {
        // Observers are registered before the fragment is built, so a mode or sort change posted
        // during setup still reaches the header.
        observeData()

        // A review posted elsewhere makes the comment count be fetched again for the folder now
        // shown.
        ReviewSuccessLiveData.get().observeInActivity(this){
            refreshReviewNum()
        }

        intent.getParcelableExtra<FilePreviewModel?>("data")?.let {
            rootFileModel = it
            currFileModel = rootFileModel
            // The folder's own full path: for example, path "/docs" and name "a" give "/docs/a".
            // The upload sheet receives this path.
            currParentPath = rootFileModel.path + File.separator + rootFileModel.file_name
            if(rootFileModel.is_dir==1){
                findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = rootFileModel.file_name
                shareFid = rootFileModel.fid_org
                fromUid = rootFileModel.from_uid
                readOnly = rootFileModel.read_only
                isShare = rootFileModel.is_shared
                // A fid_org other than "0" or blank marks a folder shared in by another user. Its
                // fid_org becomes both the listing id and the share id, and from_uid becomes the
                // owner uid. return@let skips the branches for the user's own folders, but the
                // listener setup after this block still runs.
                if(rootFileModel.fid_org!="0" && !rootFileModel.fid_org.isNullOrBlank()){
                    currParentId = rootFileModel.fid_org
                    currUid = rootFileModel.from_uid
                    currShareParentId = rootFileModel.fid_org
                    currParentShareModel = rootFileModel
                    isShareFile = true
                    fileListFragment = FileListFragment.newInstance(currParentId,shareFid?:"",fromUid,isShare,readOnly)
                    mPresenter.getMembers(shareFid,fromUid,shareFid)
                    // The condition is already true here, so the review count is keyed by fid_org,
                    // with from_uid unless that is "0".
                    mPresenter.getReviewNum(if(rootFileModel.fid_org!="0" && !rootFileModel.fid_org.isNullOrBlank()) rootFileModel.fid_org else rootFileModel.fid,if(rootFileModel.from_uid!="0") rootFileModel.from_uid else rootFileModel.uid)
                    findViewById<TextView>(R.id.tvReview).visible()
                    return@let
                }
                currParentId = rootFileModel.fid
                currUid = rootFileModel.uid
                // The user's own folder that has been shared out. Ids stay the user's own, so the
                // share parent is blank while the members and comment count are still loaded.
                if(rootFileModel.is_shared==1){
                    //根目录即是被分享的文件
                    currShareParentId = ""
                    currParentShareModel = rootFileModel
                    findViewById<TextView>(R.id.tvReview).visible()
                    mPresenter.getReviewNum(if(rootFileModel.fid_org!="0" && !rootFileModel.fid_org.isNullOrBlank()) rootFileModel.fid_org else rootFileModel.fid,if(rootFileModel.from_uid!="0") rootFileModel.from_uid else rootFileModel.uid)
                    mPresenter.getMembers(rootFileModel.fid,rootFileModel.uid,rootFileModel.fid)
                    fileListFragment = FileListFragment.newInstance(currParentId,isShared = isShare,readOnly = readOnly)
                }
                else if(intent.getIntExtra("isFromShare",0)==1){
                    isShare = 1
                    currParentId = rootFileModel.fid
                    currUid = rootFileModel.uid
                    mPresenter.getReviewNum(rootFileModel.fid,rootFileModel.uid)
                    fileListFragment = FileListFragment.newInstance(currParentId,isShared = isShare,readOnly = readOnly)
                }
                else{
                    // Reached through the start overload that passes shareRootId and fromUid; the
                    // comment count is loaded only when that share id is real.
                    currShareParentId = intent.getStringExtra("shareRootId")?:""
                    fromUid = intent.getStringExtra("fromUid")?:""
                    currParentId = rootFileModel.fid
                    currUid = rootFileModel.uid
                    if (currShareParentId != "0" && !currShareParentId.isNullOrBlank())
                        mPresenter.getReviewNum(rootFileModel.fid,rootFileModel.uid)
                    fileListFragment = FileListFragment.newInstance(rootFileModel.fid,currShareParentId,fromUid,isShare,readOnly)
                }
            }
            else{
                // The model is a file, not a folder, so its parent folder is listed and the path
                // is taken as the file's own path.
                currParentId = rootFileModel.parent_id
                currParentPath = rootFileModel.path ?: ""
                fileListFragment = FileListFragment.newInstance(currParentId)
            }
        }?:kotlin.run {
            // Loose extras from the first start overload; missing strings fall back to "" for the
            // ids and path.
            currParentId = intent.getStringExtra("parent_id")?:""
            currParentPath = intent.getStringExtra("parent_path")?:""
            shareFid = intent.getStringExtra("shareRootId")
            fromUid = intent.getStringExtra("from_uid")
            isShare = intent.getIntExtra("isShare",0)
            readOnly = intent.getIntExtra("readOnly",0)
            fileListFragment = FileListFragment.newInstance(currParentId,shareFid?:"",fromUid,isShare,readOnly)
            // For "show in folder" the ancestor chain is needed to rebuild the back stacks. A root
            // or blank id skips the request, and an empty list makes parentList set up the
            // app-name root.
            if(intent.getBooleanExtra("showInFolder", false)){
                if(currParentId.isNotBlank() && currParentId!="0"){
                    mPresenter.getParentList(currParentId)
                }
                else{
                    parentList(arrayListOf())
                }
            }
        }

        fileListFragment.setFileListListener(object : FileListListener {
            // Lets the fragment read the current header title.
            override fun getCurrFileName(): String {
                return findViewById<TextView>(R.id.tvCurrDirName).text.toString()
            }
        })
        fileListFragment.setDirListener(object : OnDirClickListener{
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
                // Taps are ignored while items are being selected, so navigation cannot change the
                // folder under an active selection.
                if(fileListFragment.isEditMode()){
                    return
                }
                if (item.is_dir == 1) {
                    // The old header values and state must be saved before the fields below are
                    // overwritten; back restores them in reverse order.
                    lastNameStack.push(findViewById<TextView>(R.id.tvLastName).text.toString())
                    currFileModel?.let {
                        // The state snapshot is pushed only when currFileModel is set, with a copy
                        // of the list the fragment is showing.
                        fileStack.push(DirectoryThroughModel(currShareParentId, currUid,it,this@DirectoryThroughActivity.isShare, this@DirectoryThroughActivity.readOnly) to ArrayList(fileListFragment.getFileData()))
                    }
                    currFileModel = item
                    findViewById<TextView>(R.id.tvLastName).text =findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text.toString()
                    currNameStack.push(findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text.toString())
                    findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = item.file_name
                    // The child's listing id is fid_org unless that is "0", and fid otherwise.
                    currParentId = if(item.fid_org!="0") item.fid_org else item.fid
                    currParentPath = item.path + File.separator + item.file_name
                    this@DirectoryThroughActivity.isShare = isShare
                    this@DirectoryThroughActivity.readOnly = readOnly
                    // The share model changes when the share id differs from the current one or
                    // the entered folder is itself shared; otherwise the enclosing share keeps
                    // supplying the read-only permission.
                    if(currShareParentId != shareFid || isShare == 1){
                        currShareParentId = shareFid?:""
                        currParentShareModel = item
                    }
                    currShareParentId = shareFid?:""
                    currUid = fromUid?:""
                    // Members, comment count and the audio banner all depend on the new ids, so
                    // they are refreshed after the fields are updated.
                    refreshMembers()
                    refreshReviewNum()
                    checkAudioList()
                }
                else{
                    // Files open with the permission of the enclosing share, or 0 when there is
                    // none.
                    FileOpenUtils.openFile(this@DirectoryThroughActivity,item,shareFid,fromUid,currParentShareModel?.read_only?:0,fragmentManager = supportFragmentManager)
                }
            }

            override fun getCurrParentFileModel(): FilePreviewModel? {
                return currParentShareModel
            }

        })
        fileListFragment.setFileActionListener(object : FileActionListener{
            // Selection mode hides the header rows. onCancel restores them, but shows the member
            // and action rows only if the last showMember call left data for them.
            override fun onEditMode() {
                findViewById<LinearLayout>(R.id.llTop).gone()
                findViewById<SkinCompatTextView>(R.id.tvCurrDirName).gone()
                findViewById<LinearLayout>(R.id.llMemberAvatar).gone()
                findViewById<LinearLayout>(R.id.llAction).gone()
                findViewById<FrameLayout>(R.id.flFilter).gone()
            }

            override fun onCancel() {
                findViewById<LinearLayout>(R.id.llTop).visible()
                findViewById<SkinCompatTextView>(R.id.tvCurrDirName).visible()
                if(!shareFileMember?.user_list.isNullOrEmpty()) findViewById<LinearLayout>(R.id.llMemberAvatar).visible()
                if(!actionModel?.list.isNullOrEmpty() && !actionModel?.list.isNullOrEmpty()) findViewById<LinearLayout>(R.id.llAction).visible()
                findViewById<FrameLayout>(R.id.flFilter).visible()
            }
        })
        // The activity has its own sort row (llSort), so the fragment's sort control is hidden.
        fileListFragment.hideSort()
        // All listeners are attached before the fragment is added to the frame.
        FragmentUtils.add(supportFragmentManager, fileListFragment, FebboxR.id.frameLayout)
        checkAudioList()
    }

    private fun checkAudioList(){
        // The audio-detect banner appears only when the check succeeds for the current ids; an
        // error response hides it.
        Api.checkAudioList(currParentId, currShareParentId, currUid).request().transformMsg(this).subscribeTo({
            findViewById<LinearLayout>(R.id.llAudioDetect).gone()
        }, success = {findViewById<LinearLayout>(R.id.llAudioDetect).visible()})
    }

    private fun observeData(){
        CurrPreviewMode.get().observeInActivity(this){
            setFilePreviewIcon(it)
        }
        // currOrder keeps the last order posted, so the sort dialog opens preset to it.
        CurrFileSortLiveData.get().observeInActivity(this){
            initSortView(it)
            currOrder = it
        }
        ChangePreviewModeLiveData.get().observeInActivity(this){
            // "file_preview_mode_null" means there is no mode to apply locally, so the server's
            // mode is fetched and applied. A manual change is applied as given. Any other change
            // is applied too, and the server's mode is fetched in the background only to be saved.
            if(it.mode=="file_preview_mode_null") getServerPreviewMode(currParentId,false) else {
                if(it.manual) {
                    fileListFragment.switchPreviewMode(it.mode,currParentId,currShareParentId,currUid,readOnly, isShare)
                    setFilePreviewIcon(it.mode)
                }
                else {
                    getServerPreviewMode(currParentId,true)
                    fileListFragment.switchPreviewMode(it.mode,currParentId,currShareParentId,currUid,readOnly,isShare)
                    setFilePreviewIcon(it.mode)
                }
            }
        }
    }

    /**
     * Asks the server which list layout to use for parentId and turns the response's "list_type"
     * into a mode string through previewModeOf.
     */
    private fun getServerPreviewMode(parentId: String,onlySave:Boolean){
        Observable.just(parentId).flatMap {
            // This is the inverse form of the check in initView: "Independent" uses the per-folder
            // sort, and anything else uses the global "file_order".
            val order = if(SettingManager.getSortMode()=="Independent") FileSortHelper.getInstance().getFileSort(parentId) else SPStaticUtils.getString("file_order","update_desc")
            // Inside a share the share endpoint is used, with the share id and owner uid as well
            // as the folder id.
            if (!currShareParentId.isNullOrBlank() && currShareParentId != "0"){
                Api.getShareFileListPreviewMode(currShareParentId,order,parentId,currUid).request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java)).map {
                    FileListFragment.previewModeOf(it["list_type"]?.toString())
                }
            }
            else{
                Api.getFileListPreviewMode(parentId, order).request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java)).map {
                    FileListFragment.previewModeOf(it["list_type"]?.toString())
                }
            }
        }.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this)).subscribeTo({
            if(!onlySave) hideLoadingView()
        }, start = {
            if(!onlySave) showLoadingView()
        }, success = {mode->
            if(onlySave){
                FilePreviewModeHelper.getInstance().saveFilePreviewMode(currParentId,mode,false)
            }
            else{
                hideLoadingView()
                FilePreviewModeHelper.getInstance().saveFilePreviewMode(currParentId,mode,true)
                fileListFragment.switchPreviewMode(mode,currParentId,currShareParentId,currUid,readOnly,isShare)
                setFilePreviewIcon(mode)
            }
        })
    }

    /**
     * Decides whether the member and action rows apply to the current folder, using the same
     * three-way split as refreshReviewNum.
     */
    private fun refreshMembers(){
        if(currShareParentId!="0" && !currShareParentId.isBlank()) {
            //共享文件的文件夹和普通文件
            if(currFileModel==null)return
            // Inside a share only a folder whose fid_org marks it as shared in has members to
            // load; any other folder hides both rows.
            if(currFileModel!!.fid_org!="0" && !currFileModel!!.fid_org.isBlank()){
                mPresenter.getMembers(currShareParentId,currUid,currShareParentId)
            }
            else{
                findViewById<LinearLayout>(R.id.llAction).gone()
                findViewById<LinearLayout>(R.id.llMemberAvatar).gone()
            }
        }
        else if(isShare==1){
            //被分享文件的根目录下文件和文件夹
            if(currFileModel==null)return
            if(currFileModel!!.is_shared==1){
                // A blank uid falls back to the original user's uid.
                mPresenter.getMembers(currParentId,if(currUid.isBlank()) UserDataHelper.getInstance().getOriUid() else currUid,currParentId)
            }
            else{
                findViewById<LinearLayout>(R.id.llAction).gone()
                findViewById<LinearLayout>(R.id.llMemberAvatar).gone()
            }
        }
        else{
            findViewById<LinearLayout>(R.id.llAction).gone()
            findViewById<LinearLayout>(R.id.llMemberAvatar).gone()
        }
    }

    /**
     * Outside any share only the single-comment label is hidden; the other two cases fetch the
     * count for the current folder.
     */
    private fun refreshReviewNum(){
        if(currShareParentId!="0" && !currShareParentId.isBlank()) {
            //共享文件的文件夹和普通文件
            mPresenter.getReviewNum(currParentId,currUid)
        }
        else if(isShare==1){
            //被分享文件的根目录下文件和文件夹
            mPresenter.getReviewNum(currParentId,if(currUid.isBlank()) UserDataHelper.getInstance().getOriUid() else currUid)
        }
        else{
            findViewById<TextView>(R.id.tvSingleComment).gone()
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvCreateAudioList).setOnClickListener {
            createAudioList()
        }
        findViewById<LinearLayout>(R.id.llSort).setOnClickListener {
            // The dialog opens with the current order and reports the choice through
            // DirectoryThroughSortListener.
            FileFilterDialog.newInstance(currOrder).apply {
                setListener(DirectoryThroughSortListener(this@DirectoryThroughActivity))
            }.show(this.supportFragmentManager, FileFilterDialog::class.java.simpleName)
        }
        findViewById<ImageView>(R.id.ivFileShowWay).setOnClickListener {
            val filePreviewMode = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
            // Steps to the next mode in previewMode. For example, "file_preview_mode_thumb" at
            // index 1 goes to index 2, and staggered at index 3 wraps to (3+1)%4 = 0, which is
            // list. An unknown mode has indexOf -1, which also gives 0.
            val s = previewMode[(previewMode.indexOf(filePreviewMode)+1)%previewMode.size]
            fileListFragment.changePreviewMode(s)
            setFilePreviewIcon(s)
            FilePreviewModeHelper.getInstance().saveFilePreviewMode(currParentId,s,true)
        }
        findViewById<LinearLayout>(R.id.llAvatar).setOnClickListener {
            currFileModel?.let {
                val shareId = if(it.fid_org!="0" && !it.fid_org.isNullOrBlank()) it.fid_org else it.fid
                val shareUid = if(it.from_uid!="0" && !it.from_uid.isNullOrBlank()) it.from_uid else it.uid
                // The share dialog gets the current folder, the share model and the current share
                // id and uid.
                ShareDialogFragment.newInstance(it,currParentShareModel, currShareParentId, currUid)
                    .show(supportFragmentManager, ShareDialogFragment::class.java.simpleName)
            }
        }
        // Both comment views open the same review dialog.
        DoubleClickHelper.click(findViewById<TextView>(R.id.tvReview)) {
            showReviewDialog()
        }
        DoubleClickHelper.click(findViewById<TextView>(R.id.tvSingleComment)) {
            showReviewDialog()
        }
        findViewById<LinearLayout>(R.id.llAction).setOnClickListener {
            currFileModel?.let {
                // The notice screen is keyed by fid_org, unless that is "0" or blank, in which
                // case fid is used. The uid is from_uid unless that is "0".
                FileNoticeActivity.Companion.start(this, if(it.fid_org != "0") (if(it.fid_org.isNullOrBlank()) it.fid else it.fid_org) else it.fid, if(it.from_uid != "0") it.from_uid else it.uid)
            }
        }
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            // A read-only share blocks uploads before any permission prompt is shown.
            if(readOnly==1) {
                ToastUtils.showShort("you have no permission to upload file")
                return@setOnClickListener
            }
            // Storage access is asked for first. An explanation dialog is shown before the
            // request, and a dialog pointing to settings once the request can no longer be shown.
            PermissionX.init(this)
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(PermissionRequestDialog.newInstance(
                        arrayListOf(PermissionItem("storage_permission", "Upload or download file.", "We need to access to upload or download file.")))
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(PermissionRequestDialog.newInstance(
                        arrayListOf(PermissionItem("storage_permission", "Upload or download file.", "We need to access to upload or download file.")),
                        true
                    ))
                }
                .request { allGranted, grantedList, deniedList ->
                    if(allGranted){
                        // Inside a share the upload sheet gets the share id and one listener
                        // class; otherwise it gets a blank share id and
                        // EditModeAddActionListenerTwo.
                        if(currShareParentId!="0" && !currShareParentId.isBlank()){
                            //如果是被分享的文件夹
                            AddFileFragmentFragment.show(supportFragmentManager, currParentId,currParentPath,currShareParentId,currUid, true).setActionListener(EditModeAddActionListener(this@DirectoryThroughActivity))
                        }
                        else{
                            AddFileFragmentFragment.show(supportFragmentManager, currParentId,currParentPath,"",currUid , true).setActionListener(EditModeAddActionListenerTwo(this@DirectoryThroughActivity))
                        }
                    }else{
                        logD("sdas")
                    }
                }
        }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            val filePreviewModel = FilePreviewModel()
            filePreviewModel.parent_id = currParentId
            filePreviewModel.fid = currParentId
            filePreviewModel.file_name = findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text.toString()
            filePreviewModel.is_dir = 1
            currFileModel?.let {
                // The more-action sheet acts on currFileModel, with the enclosing share's
                // read-only flag as its parent permission.
                FileMoreActionFragment.newInstance(it, shareFid = currShareParentId,fromUid = currUid,isShare = isShare, parentFileModel = currParentShareModel, parentReadOnly = currParentShareModel?.read_only?:0).show(supportFragmentManager, FileMoreActionFragment::class.java.simpleName)
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Same unwinding as onBackPressed, without the selection-mode check; an empty stack
            // closes the screen.
            if(fileStack.isNotEmpty()){
                // The load for the folder being left is cancelled so it cannot overwrite the
                // restored list.
                fileListFragment.cancelRequest()
                val pop = fileStack.pop()
                currFileModel = pop.first.filePreviewModel
                val fileModel = pop.first.filePreviewModel
                // The mode is read before and after the id changes. If they match, only the cached
                // data is swapped in; if they differ, the fragment also changes layout and the
                // icon is updated.
                val previewMode1 = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                // Id rule: fid_org unless it is "0" or blank, then fid.
                currParentId = if(fileModel.fid_org!="0" && !fileModel.fid_org.isNullOrBlank()) fileModel.fid_org else fileModel.fid
                val previewMode2 = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                currParentPath = fileModel.path + File.separator + fileModel.file_name
                isShare = pop.first.isShared
                readOnly = pop.first.readOnly
                // When the level popped belongs to another share, its model becomes the permission
                // source.
                if(currShareParentId != pop.first.shareFid){
                    currParentShareModel = pop.first.filePreviewModel
                }
                currShareParentId = pop.first.shareFid?:""
                currUid = pop.first.fromUid?:""
                //当前分享的父节点是被分享的文件
                if(fileModel.is_shared==1 || fileModel.fid_org!="0"){
                    findViewById<LinearLayout>(R.id.llMemberAvatar).visible()
                    findViewById<LinearLayout>(R.id.llAction).visible()
                }
                if(lastNameStack.isNotEmpty()) findViewById<TextView>(R.id.tvLastName).text = lastNameStack.pop() else findViewById<TextView>(R.id.tvLastName).text = ""
                // Assumes currNameStack has an entry for every fileStack entry, as both descent
                // and parentList push them together.
                findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = currNameStack.pop()
                if(previewMode1==previewMode2) fileListFragment.setNewData(previewMode2,currParentId,currShareParentId,currUid,readOnly,isShare, pop.second) else {
                    fileListFragment.setNewPreviewMode(previewMode2,currParentId,currShareParentId,currUid,readOnly, isShare, pop.second)
                    setFilePreviewIcon(previewMode2)
                }
                refreshReviewNum()
                refreshMembers()
            }
            else{
                finish()
            }
        }
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Search scope: a shared-in folder searches by fid_org under its owner. A folder
            // inside a share searches by fid with the share model's owner. Otherwise it searches
            // by fid with no owner.
            currFileModel?.let { file ->
                if(file.fid_org!="0" && file.fid_org!=null){
                    SearchFileActivity.Companion.start(this,file.fid_org?:"",file.from_uid,currShareParentId,currUid)
                }
                else{
                    if(currParentShareModel?.fid_org!="0" && currParentShareModel?.fid_org!=null){
                        SearchFileActivity.Companion.start(this,file.fid?:"",currParentShareModel?.from_uid,currShareParentId,currUid)
                        return@setOnClickListener
                    }
                    SearchFileActivity.Companion.start(this,file.fid,null,currShareParentId,currUid)
                }
            }
        }
    }

    private fun showReviewDialog(){
        // Both branches give currParentId, so the review dialog always targets the folder shown.
        val fid = if(isShare==1) currParentId else currParentId
        // A blank uid falls back to the original user's uid, and comment permission comes from the
        // current folder's rules.
        ReviewDialogFragment.newInstance(fid,if(currUid.isBlank()) UserDataHelper.getInstance().getOriUid() else currUid,currFileModel?.rules?.allow_comment)
            .apply {
                setListener {
                    refreshReviewNum()
                }
            }.show(supportFragmentManager,ReviewDialogFragment::class.java.simpleName)
    }

    private fun createAudioList(){
        // On success a RefreshFileListEvent is posted so lists reload, and the banner is hidden;
        // on failure a toast shows the error message.
        Api.createAudioList(currParentId, currShareParentId, currUid).request().transformMsg(this).subscribeTo({
            hideLoadingView()
            ToastUtils.showShort("Create failed:${it.message}")
        }, start = {showLoadingView()}, success = {
            hideLoadingView()
            ToastUtils.showShort("Create Successfully")
            EventBus.getDefault().post(RefreshFileListEvent())
            findViewById<LinearLayout>(R.id.llAudioDetect).gone()
        })
    }

    companion object {

        /**
         * Loose-extras entry: initData takes its run branch because no "data" model is set.
         */
        fun start(
            context: Context?,
            parentId:String,
            dirName:String,
            parentPath:String,
            shareRootId:String = "",
            fromUid:String = "",
            readOnly:Int=0,
            isShare:Int =0,
            showInFolder:Boolean = false
        ) {
            context?.apply {
                // A null context starts nothing.
                Intent(this, DirectoryThroughActivity::class.java).apply {
                    putExtra("parent_id", parentId)
                    putExtra("parent_path", parentPath)
                    putExtra("name",dirName)
                    putExtra("shareRootId",shareRootId)
                    putExtra("from_uid",fromUid)
                    putExtra("readOnly",readOnly)
                    putExtra("isShare",isShare)
                    putExtra("showInFolder",showInFolder)
                }.apply {
                    startActivity(this)
                }
            }
        }

        /**
         * Model entry: a folder is set up from its own fields, and a file lists its parent folder.
         */
        fun start(
            context: Context?,
            filePreviewModel:FilePreviewModel,
            isFromShare:Int=0
        ) {
            Intent(context, DirectoryThroughActivity::class.java).apply {
                putExtra("data", filePreviewModel)
                putExtra("isFromShare",isFromShare)
            }.apply {
                context?.startActivity(this)
            }
        }

        /**
         * Model entry with share context: for a plain folder that is not shared, initData reads
         * these extras in its final branch.
         */
        fun start(
            context: Context?,
            filePreviewModel:FilePreviewModel,
            shareFid:String?, //被分享的当前文件的父目录
            fromUid:String?, //被分享的当前文件父目录的用户id
            isFromShare:Int
        ) {
            Intent(context, DirectoryThroughActivity::class.java).apply {
                putExtra("data", filePreviewModel)
                putExtra("shareRootId",shareFid)
                putExtra("fromUid",fromUid)
                putExtra("isFromShare",isFromShare)
            }.apply {
                context?.startActivity(this)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_directory_through
    }

    override fun bindPresenter(): DirectoryThroughPresenter {
        return DirectoryThroughPresenter(this)
    }

    override fun requestData() {
    }

    /**
     * Back first leaves selection mode, then climbs one folder level, and only closes the screen
     * when no level is left.
     */
    override fun onBackPressed() {
        if(fileListFragment.isEditMode()){
            fileListFragment.setEditMode(false)
            findViewById<LinearLayout>(R.id.llTop).visible()
            findViewById<SkinCompatTextView>(R.id.tvCurrDirName).visible()
        }
        else{
            if(fileStack.isNotEmpty()){
                fileListFragment.cancelRequest()
                val pop = fileStack.pop()
                currFileModel = pop.first.filePreviewModel
                val fileModel = pop.first.filePreviewModel
                val previewMode1 = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                currParentId = if(fileModel.fid_org!="0" && !fileModel.fid_org.isNullOrBlank()) fileModel.fid_org else fileModel.fid
                val previewMode2 = FilePreviewModeHelper.getInstance().getFilePreviewMode(currParentId)
                currParentPath = fileModel.path + File.separator + fileModel.file_name
                isShare = pop.first.isShared
                readOnly = pop.first.readOnly
                if(currShareParentId != pop.first.shareFid){
                    currParentShareModel = pop.first.filePreviewModel
                }
                currShareParentId = pop.first.shareFid?:""
                currUid = pop.first.fromUid?:""
                //当前分享的父节点是被分享的文件
                if(fileModel.is_shared==1 || fileModel.fid_org!="0"){
                    findViewById<LinearLayout>(R.id.llMemberAvatar).visible()
                    findViewById<LinearLayout>(R.id.llAction).visible()
                }
                else if(shareFid!="0" && !shareFid.isNullOrBlank()){

                }
                if(lastNameStack.isNotEmpty()) findViewById<TextView>(R.id.tvLastName).text = lastNameStack.pop() else findViewById<TextView>(R.id.tvLastName).text = ""
                findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = currNameStack.pop()
                if(previewMode1==previewMode2) fileListFragment.setNewData(previewMode2,currParentId,currShareParentId,currUid,readOnly,isShare, pop.second) else {
                    fileListFragment.setNewPreviewMode(previewMode2,currParentId,currShareParentId,currUid,readOnly, isShare, pop.second)
                    setFilePreviewIcon(previewMode2)
                }
                refreshReviewNum()
                refreshMembers()
            }
            else{
                super.onBackPressed()
            }
        }
    }

    override fun createDirSuccess() {
        // Reloads the current folder in its current share context after the presenter reports that
        // a folder was created.
        fileListFragment.refreshFile(currParentId, currShareParentId,currUid)
    }

    /**
     * Applied only when the current folder is shared or has a fid_org other than "0". A null
     * currFileModel also passes, because the safe call then yields null, which is not "0".
     */
    override fun showMember(shareFileMember: ShareFileMemberResponse, actionModel: ShareFileUpdateResponse) {
        if(currFileModel?.is_shared==1 || currFileModel?.fid_org != "0"){
            this.shareFileMember = shareFileMember
            val avatars = arrayOf(findViewById<UserAvatarView>(R.id.ivAvatar1),findViewById<UserAvatarView>(R.id.ivAvatar2),findViewById<UserAvatarView>(R.id.ivAvatar3),findViewById<UserAvatarView>(R.id.ivAvatar4))
            // All four slots are cleared first, so a shorter list does not leave old avatars
            // showing.
            avatars.forEach {
                it.gone()
            }
            if(shareFileMember.user_list.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.llAvatar).gone()
            }
            else if(shareFileMember.user_list.isNotEmpty()){
                shareFileMember.user_list.forEachIndexed { index, shareFileMember ->
                    if(index<=3){
                        avatars[index].visible()
                        avatars[index].setAvatar(shareFileMember.avatar,shareFileMember.username)
                    }
                }
                // The count badge appears only when more than four users are listed. It shows the
                // total, or "99+" once the total passes the threshold in the code.
                if(shareFileMember.user_list.size > 4){
                    findViewById<TextView>(R.id.tvAvatarNum).visible()
                    if(shareFileMember.total>103) findViewById<TextView>(R.id.tvAvatarNum).text = "99+" else findViewById<TextView>(R.id.tvAvatarNum).text = "${shareFileMember.total}"
                }
                else findViewById<TextView>(R.id.tvAvatarNum).gone()
                findViewById<LinearLayout>(R.id.llAvatar).visible()
            }
            this.actionModel = actionModel
            if(actionModel.list.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.llAction).gone()
            }
            else if(actionModel.list.isNotEmpty()){
                findViewById<LinearLayout>(R.id.llAction).visible()
                // Shows the description of the first action in the list.
                findViewById<TextView>(R.id.tvAction).text = actionModel.list[0].desc
            }
        }
    }

    override fun showReviewNum(num: String) {
        // For a shared current folder the member row replaces the single-comment label; inside a
        // share without that mark the member row is hidden instead.
        if(currFileModel?.is_shared==1 || currFileModel?.fid_org != "0"){
            findViewById<LinearLayout>(R.id.llMemberAvatar).visible()
            findViewById<TextView>(R.id.tvSingleComment).gone()
        }
        else if((currShareParentId!="0" && !currShareParentId.isBlank()) || isShare == 1) {
            findViewById<LinearLayout>(R.id.llMemberAvatar).gone()
        }
        // The count arrives as a string. For example, "0" gives "Add a comment", "1" gives "1
        // comment", and "5" gives "5 comments" on both labels.
        if (num.toInt() == 0) {
            findViewById<TextView>(R.id.tvSingleComment).gone()
            findViewById<TextView>(R.id.tvReview).text = "Add a comment"
            findViewById<TextView>(R.id.tvSingleComment).text ="Add a comment"
        } else {
            findViewById<TextView>(R.id.tvSingleComment).visible()
            if(num.toInt() == 1){
                findViewById<TextView>(R.id.tvReview).text ="1 comment"
                findViewById<TextView>(R.id.tvSingleComment).text ="1 comment"
            }
            else{
                findViewById<TextView>(R.id.tvReview).text =("$num comments")
                findViewById<TextView>(R.id.tvSingleComment).text ="$num comments"
            }
        }
    }

    override fun parentList(list: MutableList<FilePreviewModel>) {
        if(list.isNotEmpty()){
            // After reversal the last element is treated as the current folder and the earlier
            // ones as its ancestors.
            list.reverse()
            // For example, reversed [A, B, C] pushes A, B, C onto currNameStack and A, B onto
            // lastNameStack. Popping C then shows the title C with the last name B, and a later
            // back to B pops B and A in turn.
            list.forEachIndexed { index, it ->
                if(index == list.size-1){
                    currNameStack.push(it.file_name)
                }
                else{
                    currNameStack.push(it.file_name)
                    lastNameStack.push(it.file_name)
                }
            }
            var pathFid = ""
            var fromUid = ""
            var read_only = 0
            var is_shared = 0
            list.forEach {
                // Share context carries forward: once an element is shared or has a fid_org other
                // than "0", its share id, owner, share flag and read-only flag are used for it and
                // for every later element until another element replaces them.
                if(it.fid_org!="0" || it.is_shared==1){
                    pathFid = it.fid_org
                    fromUid = it.from_uid
                    is_shared = it.is_shared
                    read_only = it.read_only
                }
                val cid = DirectoryThroughModel(pathFid, fromUid,it, is_shared,read_only)
                // Ancestor levels get empty lists, so going back to them relies on the fragment to
                // load their contents.
                fileStack.push(cid to ArrayList())
            }
            // The top entry becomes the current state, and the rest stay as back history.
            val f = fileStack.pop()
            currFileModel = f.first.filePreviewModel
            f.first.filePreviewModel?.let {
                currParentPath = it.path + File.separator + it.file_name
                // Sets the current folder up with the same cases as the model path in initData.
                if(it.is_dir==1){
                    findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = it.file_name
                    val shareFid1 = it.fid_org
                    val fromUid1 = it.from_uid
                    val readOnly1 = it.read_only
                    isShare = it.is_shared
                    //文件夹为分享文件夹
                    if(it.fid_org!="0" && !it.fid_org.isNullOrBlank()){
                        currParentId = it.fid_org
                        currUid = it.from_uid
                        currShareParentId = it.fid_org
                        currParentShareModel = it
                        isShareFile = true
                        mPresenter.getMembers(shareFid1,fromUid1,shareFid1)
                        mPresenter.getReviewNum(if(it.fid_org!="0" && !it.fid_org.isNullOrBlank()) it.fid_org else it.fid,if(it.from_uid!="0") it.from_uid else it.uid)
                        findViewById<TextView>(R.id.tvReview).visible()
                        return@let
                    }
                    currParentId = it.fid
                    currUid = it.uid
                    if(it.is_shared==1){
                        //根目录即是被分享的文件
                        currShareParentId = ""
                        currParentShareModel = it
                        findViewById<TextView>(R.id.tvReview).visible()
                        mPresenter.getReviewNum(if(it.fid_org!="0" && !it.fid_org.isNullOrBlank()) it.fid_org else it.fid,if(it.from_uid!="0") it.from_uid else it.uid)
                        mPresenter.getMembers(it.fid,it.uid,it.fid)
                    }
                    else if(intent.getIntExtra("isFromShare",0)==1){
                        isShare = 1
                        currParentId = it.fid
                        currUid = it.uid
                        mPresenter.getReviewNum(it.fid,it.uid)
                    }
                    else{
                        currShareParentId = intent.getStringExtra("shareRootId")?:""
                        intent.getStringExtra("fromUid")?:""
                        currParentId = it.fid
                        currUid = it.uid
                        if (currShareParentId != "0" && !currShareParentId.isNullOrBlank())
                            mPresenter.getReviewNum(it.fid,it.uid)
                    }
                }
            }
            if(currNameStack.isNotEmpty()) findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = currNameStack.pop()
            if(lastNameStack.isNotEmpty()) findViewById<TextView>(R.id.tvLastName).text = lastNameStack.pop()
        }
        else{
            // No ancestors: the app name becomes the title, and a root model with fid "0" stands
            // in as the current folder.
            currNameStack.push(getString(R.string.app_name))
            findViewById<SkinCompatTextView>(R.id.tvCurrDirName).text = getString(R.string.app_name)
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
}
