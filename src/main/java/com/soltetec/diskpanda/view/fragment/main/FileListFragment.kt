/*
 * Hosts a folder's file browser as a container that swaps between four child preview fragments
 * (list, thumbnail, thumbnail without names, staggered) and sends shared commands out to them. The
 * preview mode for a folder comes either from the user's saved manual choice or from the server's
 * list_type answer. The matching child is created on demand and is then hidden or shown when the
 * mode changes. Edit mode, selection, sort order and refreshes go to every child that exists.
 * Reads such as the selected files or the current folder go only to the child that matches the
 * mode stored for parentId. A bound upload service and two LiveData streams keep the uploading
 * banner current through the presenter.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.event.ChangeEditModeEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.listener.FileListListener
import com.soltetec.diskpanda.listener.FileSelectChangeListener
import com.soltetec.diskpanda.listener.OnDirClickListener
import com.soltetec.diskpanda.livedata.CurrPreviewMode
import com.soltetec.diskpanda.livedata.MarkWatchLiveData
import com.soltetec.diskpanda.livedata.StartUploadLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ThreadUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.dialog.FileFilterDialog
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.FileSelectActionFragment
import com.soltetec.diskpanda.view.dialog.MsgHintDialog

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_file_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements FileListContract.View; the presenter created by bindPresenter reports back through
 * fileDelete and showUploadingInfo.
 */
class FileListFragment : BaseMvpFragment<FileListPresenter>(), FileListContract.View {


    /**
     * True while the selection bars are shown. It is written by setEditMode, changeEdit and the
     * cancel button, and read by isEditMode. changeEdit only acts when this is already true.
     */
    private var editMode = false

    /**
     * Optional outer callbacks. fileActionListener hears edit-mode start and cancel, and
     * fileListListener receives file updates forwarded from the children. Both may be null, so
     * every use goes through a safe call; onDestroy drops fileActionListener.
     */
    private var fileActionListener: FileActionListener? = null
    private var fileListListener: FileListListener? = null

    /**
     * Shared by every child preview fragment so that all four report their selection counts into
     * the same top bar. It is assigned in initData, and every child creation path reads it, so a
     * child built before initData has run would hit an uninitialized lateinit.
     */
    private lateinit var fileSelectChangeListener: FileSelectChangeListener

    /**
     * At most one instance per mode is kept. Each stays null until its mode is first shown, and
     * after that it is reused by hiding and showing rather than rebuilt. Commands such as
     * changeOrder and setEditMode go to every non-null one, whether visible or not.
     */
    var fileListPreviewFragment: FileListPreviewFragment? = null
    var fileTablePreviewFragment: FileTablePreviewFragment? = null
    var fileThumbNoFileNamePreviewFragment: FileTablePreview2Fragment? = null
    var fileStaggeredPreviewFragment: FileStaggeredPreviewFragment? = null

    /**
     * Cycle order for the switch-mode button: the next mode is the entry after the current one,
     * wrapping from the last entry back to the first.
     */
    private val previewMode = arrayListOf(
        "file_preview_mode_list",
        "file_preview_mode_thumb",
        "file_preview_mode_thumb_no_filename",
        "file_preview_mode_staggered_filename"
    )

    private var itemListener: OnItemClickListener? = null

    /**
     * Internal folder-click hook given to every child. Its click arguments are ignored. After a
     * child enters a folder, getParentId asks the child that matches the stored mode for its
     * current folder, so the upload count follows the navigation. It offers no parent model and
     * returns null for it.
     */
    private val dirClickListener = object : OnDirClickListener {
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
            mPresenter.checkUploadFiles(getParentId())
        }

        override fun getCurrParentFileModel(): FilePreviewModel? {
            return null
        }
    }

    /**
     * The folder being shown, with "0" as the root default used throughout. It is exposed as a
     * plain field for Java callers. It is also the key under which FilePreviewModeHelper stores
     * this screen's preview mode, so reassigning it changes which stored mode getParentId,
     * getSelectFiles and the switch button consult.
     */
    @JvmField
    var parentId = "0"

    /**
     * Mirrors whether every item is selected. It is set by the selection callback and flipped by
     * the select-all button, and it decides whether that button selects or clears.
     */
    private var selectAll = false

    /**
     * Sort key in field_direction form, such as "update_desc". It is read from the global
     * preference when the fragment is built and recomputed in initView. It is handed to each child
     * only at creation time, so later sort changes reach existing children through changeOrder or
     * changeSort.
     */
    private var order = SPStaticUtils.getString("file_order", DEFAULT_ORDER)
    /**
     * The sort chosen last. It preselects the option in the sort dialog and is updated by
     * changeSort, but not by changeOrder.
     */
    var lastSort = DEFAULT_ORDER
    /**
     * Set through hideSort. initView reads it once to hide the filter bar, so hideSort only has an
     * effect when it is called before initView.
     */
    private var hideSort = false

    /**
     * Share context of the shown folder. A shareFid that is blank or "0" means the user's own
     * files (see getServerPreviewMode). These values are passed to children at creation and are
     * replaced by setNewPreviewMode and the two-argument switchPreviewMode.
     */
    private var shareFid = ""
    private var fromUid = ""
    private var isShared = 0
    private var readOnly = 0
    /**
     * Outer folder-jump listener handed to each child. While it is set, setEditMode and the cancel
     * button leave the filter bar's visibility unchanged.
     */
    private var dirClickJumpListener: OnDirClickListener? = null


    /**
     * Binds to the upload service once, the first time the fragment becomes visible. The
     * connection callback registers uploadListener, and onDestroy undoes both only if the
     * connection arrived.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        UploadService.bind(context, uploadServiceConnection)
    }

    override fun initView() {
        // The refresh layout serves only as a loading spinner for the server preview-mode request.
        // Pull-to-refresh is disabled, and showSwipeLoading and hideSwipeLoading set isRefreshing
        // directly.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0579FF"))
        swipeRefreshLayout.isEnabled = false
        if (hideSort) {
            flFilter.gone()
        }

        // In "Global" sort mode one order from preferences applies to every folder; any other
        // setting takes the order stored for parentId. The chosen order also seeds lastSort, so
        // the sort dialog opens on it.
        if (SettingManager.getSortMode() == "Global") {
            order = SPStaticUtils.getString("file_order", DEFAULT_ORDER)
        } else {
            order = FileSortHelper.getInstance().getFileSort(parentId)
        }
        lastSort = order
        initSortView(order)
        initUploadingGif()
    }

    /**
     * Updates the sort header from an order key. The field part picks the title, and any key
     * containing "desc" gets the down arrow. For "size_desc" the title is the size label with
     * ic_sort_down. An unknown key or null leaves the title and icon as they were.
     */
    private fun initSortView(order: String?) {
        var resId = R.mipmap.ic_sort_up
        if (order?.contains("desc") == true) {
            resId = R.mipmap.ic_sort_down
        }
        when (order) {
            "ext_asc", "ext_desc" -> {
                tvSort.text = getString(R.string.file_sort_title_group)
                ivSort.setImageResource(resId)
            }
            "update_asc", "update_desc" -> {
                tvSort.text = getString(R.string.file_sort_title_modified)
                ivSort.setImageResource(resId)
            }

            "size_asc", "size_desc" -> {
                tvSort.text = getString(R.string.file_sort_title_size)
                ivSort.setImageResource(resId)
            }
            "name_asc", "name_desc" -> {
                tvSort.text = getString(R.string.file_sort_title_name)
                ivSort.setImageResource(resId)
            }
        }
    }

    /**
     * Loads the animated uploading icon through Glide and picks the variant by night mode.
     * changeTheme calls this again so the icon follows a theme switch.
     */
    private fun initUploadingGif() {
        if (SettingManager.isNightMode()) {
            GlideUtils.load(
                context,
                R.mipmap.ic_uploading_gif,
                ivUploading
            )
        } else {
            GlideUtils.load(
                context,
                R.mipmap.ic_uploading_gif_white,
                ivUploading
            )
        }
    }

    fun setFileListListener(fileListListener: FileListListener) {
        this.fileListListener = fileListListener
    }

    fun setFileActionListener(listener: FileActionListener) {
        this.fileActionListener = listener
    }

    fun setOnItemClickListener(click: OnItemClickListener) {
        this.itemListener = click
    }

    fun setDirListener(listener: OnDirClickListener) {
        dirClickJumpListener = listener
    }

    /**
     * Forwards request cancellation to every child that exists, whether shown or hidden.
     */
    fun cancelRequest() {
        fileListPreviewFragment?.cancelRequest()
        fileTablePreviewFragment?.cancelRequest()
        fileThumbNoFileNamePreviewFragment?.cancelRequest()
        fileStaggeredPreviewFragment?.cancelRequest()
    }

    /**
     * Points every existing child at the given folder and share context and reloads it, then
     * recounts uploads. Only parentId is stored here; the shareFid and fromUid fields keep their
     * previous values.
     */
    fun refreshFile(parentId: String, shareFid: String, fromUid: String) {
        this.parentId = parentId
        fileListPreviewFragment?.refreshFile(parentId, shareFid, fromUid)
        fileTablePreviewFragment?.refreshFile(parentId, shareFid, fromUid)
        fileThumbNoFileNamePreviewFragment?.refreshFile(parentId, shareFid, fromUid)
        fileStaggeredPreviewFragment?.refreshFile(parentId, shareFid, fromUid)
        mPresenter.checkUploadFiles(getParentId())
    }

    /**
     * Hands a ready list only to the child for the given mode. If that child was never created,
     * the data is dropped and no child is built. parentId is stored either way, and an unknown
     * mode string matches no branch.
     */
    fun setNewData(
        mode: String,
        parentId: String,
        shareFid: String,
        fromUid: String,
        readOnly: Int,
        isShared: Int,
        list: MutableList<FilePreviewModel>
    ) {
        this.parentId = parentId
        when (mode) {
            "file_preview_mode_list" -> {
                fileListPreviewFragment?.setNewData(
                    parentId,
                    shareFid,
                    fromUid,
                    readOnly,
                    isShared,
                    list
                )
            }
            "file_preview_mode_thumb" -> {
                fileTablePreviewFragment?.setNewData(
                    parentId,
                    shareFid,
                    fromUid,
                    readOnly,
                    isShared,
                    list
                )
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileThumbNoFileNamePreviewFragment?.setNewData(
                    parentId,
                    shareFid,
                    fromUid,
                    readOnly,
                    isShared,
                    list
                )

            }
            "file_preview_mode_staggered_filename" -> {
                fileStaggeredPreviewFragment?.setNewData(
                    parentId,
                    shareFid,
                    fromUid,
                    readOnly,
                    isShared,
                    list
                )

            }
        }

        // Recounts uploads after new data, using the current child's folder when that child
        // reports one.
        mPresenter.checkUploadFiles(getParentId())
    }

    /**
     * Returns the list of the first visible child, checked in the order list, thumbnail, thumbnail
     * without names, staggered. Hidden children are skipped. When none is visible, or the visible
     * child returns null, a new empty list is returned.
     */
    fun getFileData(): MutableList<FilePreviewModel> {
        if (fileListPreviewFragment?.isVisible == true) {
            return fileListPreviewFragment?.getFileData() ?: arrayListOf()
        } else if (fileTablePreviewFragment?.isVisible == true) {
            return fileTablePreviewFragment?.getFileData() ?: arrayListOf()
        } else if (fileThumbNoFileNamePreviewFragment?.isVisible == true) {
            return fileThumbNoFileNamePreviewFragment?.getFileData() ?: arrayListOf()
        } else if (fileStaggeredPreviewFragment?.isVisible == true) {
            return fileStaggeredPreviewFragment?.getFileData() ?: arrayListOf()
        }

        return arrayListOf()
    }

    /**
     * Reads the launch arguments, installs the shared selection listener and then decides the
     * preview mode. The listener must be in place before initFragment runs, because every child
     * creation path hands it over.
     */
    override fun initData() {
        // Missing arguments fall back to empty share ids and the root "0". A null from_uid stored
        // by newInstance also becomes "".
        shareFid = arguments?.getString("shareFid") ?: ""
        fromUid = arguments?.getString("from_uid") ?: ""
        parentId = arguments?.getString("parent_id") ?: "0"
        isShared = arguments?.getInt("isShared", 0) ?: 0
        readOnly = arguments?.getInt("readOnly", 0) ?: 0
        // First upload recount, using the raw parentId from the arguments because no child exists
        // yet.
        mPresenter.checkUploadFiles(parentId)

        // Drives the edit bar from the selected and total counts that a child reports.
        fileSelectChangeListener = object : FileSelectChangeListener {
            override fun selectChange(selectNum: Int, totalNum: Int) {
                // Nothing selected: resets the label, greys delete and move, and disables delete,
                // move and more. With 0 of 0 items this branch is taken before the all-selected
                // check.
                if (selectNum == 0) {
                    tvSelectNum.text = "Select Items"
                    selectAll = false
                    tvAll.text = "Select all"
                    tvDelete.setTextColor(Color.parseColor("#727274"))
                    tvMove.setTextColor(Color.parseColor("#727274"))
                    tvDelete.isEnabled = false
                    tvMove.isEnabled = false
                    ivMore.isEnabled = false
                } else if (selectNum == totalNum) {
                    tvSelectNum.text = "$selectNum Selected"
                    selectAll = true
                    tvAll.text = "Deselect all"
                    tvDelete.isEnabled = true
                    tvMove.isEnabled = true
                    ivMore.isEnabled = true
                    tvDelete.setTextColor(Color.parseColor("#DB4545"))
                    tvMove.setTextColor(colorInt(MyApplication.context, R.color.mainBlue))
                } else {
                    tvSelectNum.text = "$selectNum Selected"
                    tvDelete.setTextColor(Color.parseColor("#DB4545"))
                    tvMove.setTextColor(colorInt(MyApplication.context, R.color.mainBlue))
                    tvDelete.isEnabled = true
                    tvMove.isEnabled = true
                    ivMore.isEnabled = true
                    selectAll = false
                    tvAll.text = "Select all"
                }
            }

            // A child asked to enter edit mode. The outer action listener is told first, then the
            // bars are shown and all children are switched.
            override fun editMode() {
                fileActionListener?.onEditMode()
                setEditMode(true)
            }
        }

        // A stored mode marked manual, set when the user presses the switch button, is used as it
        // is. A missing record, the "file_preview_mode_null" placeholder or a server-derived
        // record all trigger a new server query. So a server answer is fetched again on each open,
        // while a manual choice sticks.
        val filePreviewModeModel =
            FilePreviewModeHelper.getInstance().getFilePreviewModeModel(parentId)
        if (filePreviewModeModel != null) {
            if (filePreviewModeModel.mode == "file_preview_mode_null") {
                getServerPreviewMode(parentId)
            } else {
                if (filePreviewModeModel.manual) {
                    //更换过 直接用当前模式
                    initFragment(filePreviewModeModel.mode)
                } else {
                    getServerPreviewMode(parentId)
                }
            }
        } else {
            //没有preview
            getServerPreviewMode(parentId)
        }
        // Starts the upload-start and watch-mark observers, passing this fragment as their owner.
        observeData()
    }

    /**
     * Asks the server which list_type to use for the folder and builds the matching child. On
     * success the mode is saved with manual=false and published through CurrPreviewMode before the
     * child is created. On failure the list child is built and nothing is saved, so the next open
     * asks again. The request is bound to this fragment's lifecycle.
     */
    private fun getServerPreviewMode(parentId: String) {
        //value:文件预览模式，可选 dir(目录模式) | file(文件模式) | imdb_bind(瀑布流模式) | img_video(图片模式)

        Observable.just(parentId)
            .flatMap {
                // The order is read inside flatMap, at subscription time, and sent with the
                // request. Here only "Independent" selects the per-folder order; every other
                // setting, not just "Global", uses the shared preference.
                val order =
                    if (SettingManager.getSortMode() == "Independent") {
                        FileSortHelper.getInstance().getFileSort(parentId)
                    } else {
                        SPStaticUtils.getString("file_order", DEFAULT_ORDER)
                    }
                // A shareFid that is blank or "0" means the user's own folder and uses the plain
                // endpoint. Otherwise the share endpoint also takes the share id and the owner
                // uid. Both answers are parsed into a HashMap and reduced to the string form of
                // list_type. A missing key becomes the text "null", which previewModeOf maps to
                // the list mode.
                if (shareFid.isBlank() || shareFid == "0") {
                    Api.getFileListPreviewMode(parentId, order).request()
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                        .map { map -> map["list_type"].toString() }
                } else {
                    Api.getShareFileListPreviewMode(shareFid, order, parentId, fromUid).request()
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                        .map { map -> map["list_type"].toString() }
                }
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                failedCallback = {
                    hideSwipeLoading()
                    initFragment("file_preview_mode_list")
                },
                inCallback = {
                    showSwipeLoading()
                },
                outCallback = {
                    hideSwipeLoading()
                    val mode = previewModeOf(it)
                    FilePreviewModeHelper.getInstance().saveFilePreviewMode(parentId, mode, false)
                    CurrPreviewMode.get().value = mode
                    initFragment(mode)
                }
            )

    }

    /**
     * Shown while the server mode request runs and hidden again on both success and failure.
     */
    fun showSwipeLoading() {
        //获取数据前 显示数据加载动画
        swipeRefreshLayout.isRefreshing = true
    }

    fun hideSwipeLoading() {
        swipeRefreshLayout.isRefreshing = false

    }

    /**
     * Builds the first child for a mode and adds it to the frameLayout container. Every branch
     * wires in the shared selection listener, the internal folder hook, the outer jump listener
     * and a file-update bridge whose setEditMode only reaches changeEdit. An unrecognised mode
     * falls through to else and builds the list child. The child takes the field values current at
     * the call, so parentId, order and the share fields must be set first.
     */
    private fun initFragment(filePreviewMode: String) {
        when (filePreviewMode) {
            "file_preview_mode_list" -> {
                fileListPreviewFragment =
                    FileListPreviewFragment.newInstance(
                        parentId,
                        order,
                        shareFid,
                        fromUid,
                        isShared,
                        readOnly
                    )
                fileListPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                fileListPreviewFragment?.setDirListener(dirClickListener)
                fileListPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                // The list child always forwards its file updates to the outer listener.
                fileListPreviewFragment?.setFileListListener(object : FileListListener {
                    override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                        fileListListener?.onFileUpdate(parentId, list)
                    }

                    override fun setEditMode(edit: Boolean) {
                        changeEdit(edit)
                    }
                })

                FragmentUtils.add(
                    childFragmentManager,
                    fileListPreviewFragment!!,
                    com.topspeed.febbox.R.id.frameLayout
                )
            }
            "file_preview_mode_thumb" -> {
                fileTablePreviewFragment =
                    FileTablePreviewFragment.newInstance(
                        parentId,
                        order,
                        shareFid,
                        fromUid,
                        isShared,
                        readOnly
                    )
                fileTablePreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                fileTablePreviewFragment?.setDirListener(dirClickListener)
                fileTablePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                // The other three children forward updates only while no list child exists. Once a
                // list child has been created, even if it is later hidden, it is the only child
                // whose updates reach fileListListener.
                fileTablePreviewFragment?.setFileListListener(object : FileListListener {
                    override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                        if (fileListPreviewFragment == null) {
                            fileListListener?.onFileUpdate(parentId, list)
                        }
                    }

                    override fun setEditMode(edit: Boolean) {
                        changeEdit(edit)
                    }
                })
                FragmentUtils.add(
                    childFragmentManager,
                    fileTablePreviewFragment!!,
                    com.topspeed.febbox.R.id.frameLayout
                )
            }
            "file_preview_mode_thumb_no_filename" -> {
                // This icon is overwritten by setFilePreviewIcon at the end of initFragment, which
                // sets the icon listed there for this mode.
                ivFileShowWay.setImageResource(R.mipmap.ic_recent_mode_thumb_no_filename)
                fileThumbNoFileNamePreviewFragment =
                    FileTablePreview2Fragment.newInstance(
                        parentId,
                        order,
                        shareFid,
                        fromUid,
                        isShared,
                        readOnly
                    )
                fileThumbNoFileNamePreviewFragment?.setSelectChangeListener(
                    fileSelectChangeListener
                )
                fileThumbNoFileNamePreviewFragment?.setDirListener(dirClickListener)
                fileThumbNoFileNamePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                fileThumbNoFileNamePreviewFragment?.setFileListListener(object : FileListListener {
                    override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                        if (fileListPreviewFragment == null) {
                            fileListListener?.onFileUpdate(parentId, list)
                        }
                    }

                    override fun setEditMode(edit: Boolean) {
                        changeEdit(edit)
                    }
                })
                FragmentUtils.add(
                    childFragmentManager,
                    fileThumbNoFileNamePreviewFragment!!,
                    com.topspeed.febbox.R.id.frameLayout
                )
            }
            "file_preview_mode_staggered_filename" -> {
                ivFileShowWay.setImageResource(R.mipmap.ic_recent_mode_thumb_no_filename)
                fileStaggeredPreviewFragment =
                    FileStaggeredPreviewFragment.newInstance(
                        parentId,
                        order,
                        shareFid,
                        fromUid,
                        isShared,
                        readOnly
                    )
                fileStaggeredPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                fileStaggeredPreviewFragment?.setDirListener(dirClickListener)
                fileStaggeredPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                fileStaggeredPreviewFragment?.setFileListListener(object : FileListListener {
                    override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                        if (fileListPreviewFragment == null) {
                            fileListListener?.onFileUpdate(parentId, list)
                        }
                    }

                    override fun setEditMode(edit: Boolean) {
                        changeEdit(edit)
                    }
                })

                FragmentUtils.add(
                    childFragmentManager,
                    fileStaggeredPreviewFragment!!,
                    com.topspeed.febbox.R.id.frameLayout
                )
            }
            else -> {
                fileListPreviewFragment =
                    FileListPreviewFragment.newInstance(
                        parentId,
                        order,
                        shareFid,
                        fromUid,
                        isShared,
                        readOnly
                    )
                fileListPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                fileListPreviewFragment?.setDirListener(dirClickListener)
                fileListPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                fileListPreviewFragment?.setFileListListener(object : FileListListener {
                    override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                        fileListListener?.onFileUpdate(parentId, list)
                    }

                    override fun setEditMode(edit: Boolean) {
                        changeEdit(edit)
                    }
                })
                FragmentUtils.add(
                    childFragmentManager,
                    fileListPreviewFragment!!,
                    com.topspeed.febbox.R.id.frameLayout
                )
            }
        }

        // The icon update comes last and uses the requested mode string. For an unknown mode the
        // list child is built, but the icon is left unchanged.
        setFilePreviewIcon(filePreviewMode)
    }

    /**
     * Sets the switch button's icon for a mode. Night mode takes the plain drawable and day mode
     * the "_white" variant. Unknown strings change nothing. changeTheme reapplies it with the
     * stored mode.
     */
    private fun setFilePreviewIcon(mode: String) {
        when (mode) {
            "file_preview_mode_staggered_filename" -> {
                ivFileShowWay.setImageResource(
                    if (SettingManager.isNightMode()) {
                        R.mipmap.ic_file_preview_mode_staggered
                    } else {
                        R.mipmap.ic_file_preview_mode_staggered_white
                    }
                )
            }
            "file_preview_mode_thumb_no_filename" -> {
                ivFileShowWay.setImageResource(
                    if (SettingManager.isNightMode()) {
                        R.mipmap.ic_switch_to_preview_mode
                    } else {
                        R.mipmap.ic_switch_to_preview_mode_white
                    }
                )
            }
            "file_preview_mode_thumb" -> {
                ivFileShowWay.setImageResource(
                    if (SettingManager.isNightMode()) {
                        R.mipmap.ic_recent_mode_thumb_no_filename
                    } else {
                        R.mipmap.ic_recent_mode_thumb_no_filename_white
                    }
                )
            }
            "file_preview_mode_list" -> {
                ivFileShowWay.setImageResource(
                    if (SettingManager.isNightMode()) {
                        R.mipmap.ic_switch_to_list_mode
                    } else {
                        R.mipmap.ic_switch_to_list_mode_white
                    }
                )
            }
        }
    }

    /**
     * 观察是否需要更改界面UI
     */
    private fun observeData() {
        // An upload that starts in exactly the shown folder brings up the banner at once with
        // plain "Uploading" text, coloured by theme. The next showUploadingInfo replaces that text
        // with a count. Starts in other folders are ignored.
        StartUploadLiveData.get().observeInFragment(this) {
            if (it == parentId) {
                clUploading.visible()
                tvUploadNum.text = "Uploading"
                if (SettingManager.isNightMode()) {
                    tvUploadNum.textColor(R.color.main_text_light_color)
                } else {
                    tvUploadNum.textColor(R.color.main_text_light_color_white)
                }
            }
        }
        // Any watch-mark event leaves edit mode; the emitted value is not read.
        MarkWatchLiveData.get().observeInFragment(this) {
            changeEdit(false)
        }
    }

    /**
     * Updates the sort header and resorts every existing child. lastSort is not touched, so the
     * dialog still opens on the earlier choice unless changeSort is also called.
     */
    fun changeOrder(order: String) {
        initSortView(order)
        fileTablePreviewFragment?.changeOrder(order)
        fileListPreviewFragment?.changeOrder(order)
        fileThumbNoFileNamePreviewFragment?.changeOrder(order)
        fileStaggeredPreviewFragment?.changeOrder(order)
    }

    /**
     * Only leaves edit mode. An edit=true request is ignored, and so is a false request when not
     * editing, so repeated exits do no work. Unlike the cancel button, it always shows the filter
     * bar, whatever the jump listener.
     */
    private fun changeEdit(edit: Boolean) {
        //拿到编辑模式之后 退出编辑模式
        if (!edit && editMode) {
            flTop.gone()
            flAction.gone()
            fileActionListener?.onCancel()
            selectAll = false
            tvAll.text = "Select all"
            editMode = false
            flFilter.visible()
            fileTablePreviewFragment?.setEditMode(editMode)
            fileListPreviewFragment?.setEditMode(editMode)
            fileThumbNoFileNamePreviewFragment?.setEditMode(editMode)
            fileStaggeredPreviewFragment?.setEditMode(editMode)
            fileTablePreviewFragment?.deselectAll()
            fileListPreviewFragment?.deselectAll()
            fileThumbNoFileNamePreviewFragment?.deselectAll()
            fileStaggeredPreviewFragment?.deselectAll()
        }
    }

    /**
     * Returns the current folder of the child that matches the mode stored for parentId. It falls
     * back to the field when that child is null or returns null. Because the lookup uses the
     * stored mode, during a switch it resolves to the child that was active when the mode was last
     * saved.
     */
    private fun getParentId(): String {
        return when (FilePreviewModeHelper.getInstance().getFilePreviewMode(parentId)) {
            "file_preview_mode_list" -> {
                fileListPreviewFragment?.getCurrParentId() ?: parentId
            }
            "file_preview_mode_thumb" -> {
                fileTablePreviewFragment?.getCurrParentId() ?: parentId
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileThumbNoFileNamePreviewFragment?.getCurrParentId() ?: parentId
            }
            "file_preview_mode_staggered_filename" -> {
                fileStaggeredPreviewFragment?.getCurrParentId() ?: parentId
            }
            else -> {
                fileListPreviewFragment?.getCurrParentId() ?: parentId
            }
        }
    }

    /**
     * Same lookup as getParentId, but for the share id, falling back to the shareFid field.
     */
    private fun getShareFid(): String {
        return when (FilePreviewModeHelper.getInstance().getFilePreviewMode(parentId)) {
            "file_preview_mode_list" -> {
                fileListPreviewFragment?.getCurrShareFid() ?: shareFid
            }
            "file_preview_mode_thumb" -> {
                fileTablePreviewFragment?.getCurrShareFid() ?: shareFid
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileThumbNoFileNamePreviewFragment?.getCurrShareFid() ?: shareFid
            }
            "file_preview_mode_staggered_filename" -> {
                fileStaggeredPreviewFragment?.getCurrShareFid() ?: shareFid
            }
            else -> {
                fileListPreviewFragment?.getCurrShareFid() ?: shareFid
            }
        }
    }

    /**
     * Same lookup for the owner uid, falling back to the fromUid field.
     */
    private fun getFromUid(): String {
        return when (FilePreviewModeHelper.getInstance().getFilePreviewMode(parentId)) {
            "file_preview_mode_list" -> {
                fileListPreviewFragment?.getCurrFromUid() ?: fromUid
            }
            "file_preview_mode_thumb" -> {
                fileTablePreviewFragment?.getCurrFromUid() ?: fromUid
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileThumbNoFileNamePreviewFragment?.getCurrFromUid() ?: fromUid
            }
            "file_preview_mode_staggered_filename" -> {
                fileStaggeredPreviewFragment?.getCurrFromUid() ?: fromUid
            }
            else -> {
                fileListPreviewFragment?.getCurrFromUid() ?: fromUid
            }
        }
    }

    /**
     * Replaces the whole context and shows the child for a mode with a given list. All four
     * children are hidden first, then the target is shown and given the list. A child that does
     * not exist yet is built from the ids only, and the list is not handed to it. The mode is not
     * saved here.
     */
    fun setNewPreviewMode(
        mode: String,
        parentId: String,
        shareFid: String,
        fromUid: String,
        readOnly: Int,
        isShared: Int,
        list: MutableList<FilePreviewModel>
    ) {
        setFilePreviewIcon(mode)
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        this.readOnly = readOnly
        this.isShared = isShared
        fileTablePreviewFragment?.apply {
            FragmentUtils.hide(this)
        }
        fileThumbNoFileNamePreviewFragment?.apply {
            FragmentUtils.hide(this)
        }
        fileStaggeredPreviewFragment?.apply {
            FragmentUtils.hide(this)
        }

        fileListPreviewFragment?.apply {
            FragmentUtils.hide(this)
        }
        // An unknown mode matches no branch, so after the hides above nothing is shown.
        when (mode) {
            "file_preview_mode_list" -> {
                if (fileListPreviewFragment != null) {
                    FragmentUtils.show(fileListPreviewFragment!!)
                    //注意重新设置parentId
                    fileListPreviewFragment?.setNewData(
                        parentId,
                        shareFid,
                        fromUid,
                        readOnly,
                        isShared,
                        list
                    )
                } else {
                    fileListPreviewFragment =
                        FileListPreviewFragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileListPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileListPreviewFragment?.setDirListener(dirClickListener)
                    fileListPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileListPreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            fileListListener?.onFileUpdate(parentId, list)
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileListPreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_thumb" -> {
                if (fileTablePreviewFragment != null) {
                    FragmentUtils.show(fileTablePreviewFragment!!)
                    fileTablePreviewFragment?.setNewData(
                        parentId,
                        shareFid,
                        fromUid,
                        readOnly,
                        isShared,
                        list
                    )
                } else {
                    fileTablePreviewFragment =
                        FileTablePreviewFragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileTablePreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileTablePreviewFragment?.setDirListener(dirClickListener)
                    fileTablePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileTablePreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileTablePreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_thumb_no_filename" -> {
                if (fileThumbNoFileNamePreviewFragment != null) {
                    FragmentUtils.show(fileThumbNoFileNamePreviewFragment!!)
                    fileThumbNoFileNamePreviewFragment?.setNewData(
                        parentId,
                        shareFid,
                        fromUid,
                        readOnly,
                        isShared,
                        list
                    )
                } else {
                    fileThumbNoFileNamePreviewFragment =
                        FileTablePreview2Fragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileThumbNoFileNamePreviewFragment?.setSelectChangeListener(
                        fileSelectChangeListener
                    )
                    fileThumbNoFileNamePreviewFragment?.setDirListener(dirClickListener)
                    fileThumbNoFileNamePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileThumbNoFileNamePreviewFragment?.setFileListListener(object :
                        FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileThumbNoFileNamePreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_staggered_filename" -> {
                if (fileStaggeredPreviewFragment != null) {
                    FragmentUtils.show(fileStaggeredPreviewFragment!!)
                    fileStaggeredPreviewFragment?.setNewData(
                        parentId,
                        shareFid,
                        fromUid,
                        readOnly,
                        isShared,
                        list
                    )
                } else {
                    fileStaggeredPreviewFragment =
                        FileStaggeredPreviewFragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileStaggeredPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileStaggeredPreviewFragment?.setDirListener(dirClickListener)
                    fileStaggeredPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileStaggeredPreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileStaggeredPreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
        }
        // Recounts for the shown folder. getParentId reads the stored mode, not the mode argument.
        mPresenter.checkUploadFiles(getParentId())
    }

    /**
     * 切换显示模式
     */
    fun switchPreviewMode(
        mode: String,
        parentId: String,
        shareFid: String,
        fromUid: String,
        readOnly: Int,
        isShared: Int
    ) {
        // Stores the given context before switching, so the one-argument switch reloads or builds
        // the child with these values. The icon is set with the same mode both here and inside the
        // call.
        this.parentId = parentId
        this.shareFid = shareFid
        this.fromUid = fromUid
        this.readOnly = readOnly
        this.isShared = isShared
        setFilePreviewIcon(mode)
        switchPreviewMode(mode)
    }

    /**
     * 切换显示模式
     */
    fun switchPreviewMode(mode: String) {
        // Hides the other three children and shows the target. An existing target is reloaded with
        // the parentId, shareFid and fromUid fields; a new one is built from the same fields plus
        // order, isShared and readOnly. The mode is not saved, and an unknown mode hides and shows
        // nothing.
        setFilePreviewIcon(mode)

        when (mode) {
            "file_preview_mode_list" -> {
                fileTablePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileThumbNoFileNamePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileStaggeredPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }

                // The child is reloaded before it is shown, so a reused child reflects the folder
                // set most recently rather than the one it last displayed.
                if (fileListPreviewFragment != null) {
                    //注意重新设置parentId
                    fileListPreviewFragment?.refreshFile(parentId, shareFid, fromUid)
                    FragmentUtils.show(fileListPreviewFragment!!)
                } else {
                    fileListPreviewFragment =
                        FileListPreviewFragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileListPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileListPreviewFragment?.setDirListener(dirClickListener)
                    fileListPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileListPreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            fileListListener?.onFileUpdate(parentId, list)
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileListPreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_thumb" -> {
                fileListPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileThumbNoFileNamePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileStaggeredPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }

                if (fileTablePreviewFragment != null) {
                    //注意重新设置parentId
                    fileTablePreviewFragment?.refreshFile(parentId, shareFid, fromUid)
                    FragmentUtils.show(fileTablePreviewFragment!!)
                } else {
                    fileTablePreviewFragment =
                        FileTablePreviewFragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileTablePreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileTablePreviewFragment?.setDirListener(dirClickListener)
                    fileTablePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileTablePreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileTablePreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileListPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileTablePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileStaggeredPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                if (fileThumbNoFileNamePreviewFragment != null) {
                    //注意重新设置parentId
                    fileThumbNoFileNamePreviewFragment?.refreshFile(parentId, shareFid, fromUid)
                    FragmentUtils.show(fileThumbNoFileNamePreviewFragment!!)
                } else {
                    fileThumbNoFileNamePreviewFragment =
                        FileTablePreview2Fragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileThumbNoFileNamePreviewFragment?.setSelectChangeListener(
                        fileSelectChangeListener
                    )
                    fileThumbNoFileNamePreviewFragment?.setDirListener(dirClickListener)
                    fileThumbNoFileNamePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileThumbNoFileNamePreviewFragment?.setFileListListener(object :
                        FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileThumbNoFileNamePreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_staggered_filename" -> {
                fileListPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileTablePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileThumbNoFileNamePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                if (fileStaggeredPreviewFragment != null) {
                    //注意重新设置parentId
                    fileStaggeredPreviewFragment?.refreshFile(parentId, shareFid, fromUid)
                    FragmentUtils.show(fileStaggeredPreviewFragment!!)
                } else {
                    fileStaggeredPreviewFragment =
                        FileStaggeredPreviewFragment.newInstance(
                            parentId,
                            order,
                            shareFid,
                            fromUid,
                            isShared,
                            readOnly
                        )
                    fileStaggeredPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileStaggeredPreviewFragment?.setDirListener(dirClickListener)
                    fileStaggeredPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileStaggeredPreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileStaggeredPreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
        }
    }

    /**
     * 切换显示模式
     */
    fun changePreviewMode(mode: String) {
        // Used by the switch button. It works like switchPreviewMode, but the folder, share id and
        // uid come from getParentId, getShareFid and getFromUid. So the new child opens where the
        // user had navigated inside the outgoing child, not at the stored parentId. It relies on
        // the stored mode still naming the outgoing child, which is why the button saves the new
        // mode only afterwards.
        setFilePreviewIcon(mode)
        when (mode) {
            "file_preview_mode_list" -> {
                fileTablePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileThumbNoFileNamePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileStaggeredPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }

                // The hides above do not change what these getters return, because they pick a
                // child by stored mode, not by visibility.
                if (fileListPreviewFragment != null) {
                    //注意重新设置parentId
                    fileListPreviewFragment?.refreshFile(getParentId(), getShareFid(), getFromUid())
                    FragmentUtils.show(fileListPreviewFragment!!)
                } else {
                    fileListPreviewFragment =
                        FileListPreviewFragment.newInstance(
                            getParentId(),
                            order,
                            getShareFid(),
                            getFromUid(),
                            isShared,
                            readOnly
                        )
                    fileListPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileListPreviewFragment?.setDirListener(dirClickListener)
                    fileListPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileListPreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            fileListListener?.onFileUpdate(parentId, list)
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })
                    FragmentUtils.add(
                        childFragmentManager,
                        fileListPreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_thumb" -> {
                fileListPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileThumbNoFileNamePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileStaggeredPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }

                if (fileTablePreviewFragment != null) {
                    //注意重新设置parentId
                    fileTablePreviewFragment?.refreshFile(getParentId(), getShareFid(), getFromUid())
                    FragmentUtils.show(fileTablePreviewFragment!!)
                } else {
                    fileTablePreviewFragment =
                        FileTablePreviewFragment.newInstance(
                            getParentId(),
                            order,
                            getShareFid(),
                            getFromUid(),
                            isShared,
                            readOnly
                        )
                    fileTablePreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileTablePreviewFragment?.setDirListener(dirClickListener)
                    fileTablePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileTablePreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })

                    FragmentUtils.add(
                        childFragmentManager,
                        fileTablePreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileListPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileTablePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileStaggeredPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                if (fileThumbNoFileNamePreviewFragment != null) {
                    //注意重新设置parentId
                    fileThumbNoFileNamePreviewFragment?.refreshFile(getParentId(), getShareFid(), getFromUid())
                    FragmentUtils.show(fileThumbNoFileNamePreviewFragment!!)
                } else {
                    fileThumbNoFileNamePreviewFragment =
                        FileTablePreview2Fragment.newInstance(
                            getParentId(),
                            order,
                            getShareFid(),
                            getFromUid(),
                            isShared,
                            readOnly
                        )
                    fileThumbNoFileNamePreviewFragment?.setSelectChangeListener(
                        fileSelectChangeListener
                    )
                    fileThumbNoFileNamePreviewFragment?.setDirListener(dirClickListener)
                    fileThumbNoFileNamePreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileThumbNoFileNamePreviewFragment?.setFileListListener(object :
                        FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })

                    FragmentUtils.add(
                        childFragmentManager,
                        fileThumbNoFileNamePreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }
            "file_preview_mode_staggered_filename" -> {
                fileListPreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileTablePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                fileThumbNoFileNamePreviewFragment?.apply {
                    FragmentUtils.hide(this)
                }
                if (fileStaggeredPreviewFragment != null) {
                    //注意重新设置parentId
                    fileStaggeredPreviewFragment?.refreshFile(getParentId(), getShareFid(), getFromUid())
                    FragmentUtils.show(fileStaggeredPreviewFragment!!)
                } else {
                    fileStaggeredPreviewFragment =
                        FileStaggeredPreviewFragment.newInstance(
                            getParentId(),
                            order,
                            getShareFid(),
                            getFromUid(),
                            isShared,
                            readOnly
                        )
                    fileStaggeredPreviewFragment?.setSelectChangeListener(fileSelectChangeListener)
                    fileStaggeredPreviewFragment?.setDirListener(dirClickListener)
                    fileStaggeredPreviewFragment?.setDirJumpListener(dirClickJumpListener)
                    fileStaggeredPreviewFragment?.setFileListListener(object : FileListListener {
                        override fun onFileUpdate(parentId: String, list: MutableList<FilePreviewModel>) {
                            if (fileListPreviewFragment == null) {
                                fileListListener?.onFileUpdate(parentId, list)
                            }
                        }

                        override fun setEditMode(edit: Boolean) {
                            changeEdit(edit)
                        }
                    })

                    FragmentUtils.add(
                        childFragmentManager,
                        fileStaggeredPreviewFragment!!,
                        com.topspeed.febbox.R.id.frameLayout
                    )
                }
            }

        }
    }

    /**
     * Wires the banner, sort, edit-bar and mode-switch controls. The selection-based actions read
     * files through getSelectFiles, which follows the stored mode.
     */
    override fun initListener() {
        // Tapping the upload banner opens the transfer screen on the upload action.
        clUploading.setOnClickListener {
            TransferActivity.start(context, "upload_action")
        }

        // Opens the sort dialog with lastSort preselected. The choice comes back through a
        // FileListSortListener that holds this fragment.
        llSort.setOnClickListener {
            val dialog = FileFilterDialog.newInstance(lastSort)
            dialog.setListener(FileListSortListener(this@FileListFragment))
            dialog.show(childFragmentManager, FileFilterDialog::class.java.simpleName)
        }
        // Collects the fids of the selected files and asks for confirmation. On confirm the
        // presenter deletes them with the current child's share id and uid.
        tvDelete.setOnClickListener {
            val list = arrayListOf<String>()
            val selectFiles = getSelectFiles()
            selectFiles.forEach {
                list.add(it.fid)
            }
            // The message depends on the count. Three items give the plural question. One item
            // with is_dir == 1 gives the folder-contents warning, and any other single item gives
            // the file question. Zero items give an empty message.
            val content = when {
                selectFiles.size > 1 -> {
                    "Are you sure you want to delete these items?"
                }
                selectFiles.size == 1 -> {
                    if (selectFiles[0].is_dir == 1) {
                        "This will delete all of the folder's contents.Are you sure?"

                    } else {
                        "Are you sure you want to delete this file?"
                    }
                }
                else -> {
                    ""
                }
            }
            MsgHintDialog.Builder(context)
                .setContent(content)
                .setTitle("")
                .setPositiveText("Delete")
                .setActionListener {
                    mPresenter.deleteFiles(
                        list,
                        getShareFid(),
                        getFromUid()
                    )
                }
                .create().show()
        }

        // Moves the selected fids. The source folder passed is the parentId field, while the share
        // id and uid come from the current child.
        tvMove.setOnClickListener {
            val list = arrayListOf<String>()
            val selectFiles = getSelectFiles()
            selectFiles.forEach {
                list.add(it.fid)
            }
            MoveFileActivity.start(context, list, parentId, false, getShareFid(), getFromUid())
        }
        // Exactly one selection opens the single-file sheet. Any other count, including zero,
        // opens the multi-select sheet with the selected list; the selection callback disables
        // this button at zero.
        ivMore.setOnClickListener {
            val selectFiles = getSelectFiles()
            if (selectFiles.size == 1) {
                FileMoreActionFragment.newInstance(selectFiles[0], "", false, getShareFid(), getFromUid())
                    .show(
                        childFragmentManager,
                        FileMoreActionFragment::class.java.simpleName
                    )
            } else {
                val sheet = FileSelectActionFragment.newInstance(
                    parentId,
                    shareFid = getShareFid(),
                    fromUid = getFromUid()
                )
                sheet.setFileData(selectFiles)
                sheet.show(
                    childFragmentManager,
                    FileSelectActionFragment::class.java.simpleName
                )
            }
        }
        // Cycles to the next preview mode in previewMode order. The current mode is read from
        // storage, and indexOf returns -1 for a missing or unknown value.
        ivFileShowWay.setOnClickListener {
            //切换样式
            val filePreviewMode =
                FilePreviewModeHelper.getInstance().getFilePreviewMode(parentId)
            val index = previewMode.indexOf(filePreviewMode)
            val nextIndex = index + 1
            // Worked examples: thumb at index 1 moves to 2, thumbnail without names. Staggered at
            // 3 gives 4 % 4 = 0, back to list. Unknown at -1 gives 0, list.
            val nextMode = previewMode[nextIndex % previewMode.size]
            // Switch first, then save. The getters inside changePreviewMode look up the stored
            // mode, so saving first would make them ask the incoming child, which may still be
            // null, instead of the one being left. Saving with manual=true keeps initData from
            // asking the server for this folder next time.
            changePreviewMode(nextMode)
            FilePreviewModeHelper.getInstance().saveFilePreviewMode(parentId, nextMode, true)

        }
        // Cancels edit mode unconditionally, even if not editing, and clears the selection in all
        // children. The filter bar comes back only when no jump listener is set.
        tvCancel.setOnClickListener {
            flTop.gone()
            flAction.gone()
            fileActionListener?.onCancel()
            selectAll = false
            tvAll.text = "Select all"
            editMode = false
            if (dirClickJumpListener == null) {
                flFilter.visible()
            }
            fileTablePreviewFragment?.setEditMode(editMode)
            fileListPreviewFragment?.setEditMode(editMode)
            fileThumbNoFileNamePreviewFragment?.setEditMode(editMode)
            fileStaggeredPreviewFragment?.setEditMode(editMode)
            fileTablePreviewFragment?.deselectAll()
            fileListPreviewFragment?.deselectAll()
            fileThumbNoFileNamePreviewFragment?.deselectAll()
            fileStaggeredPreviewFragment?.deselectAll()
        }
        // Toggles by the selectAll flag and applies to every existing child, hidden ones included,
        // not just the visible one.
        tvAll.setOnClickListener {
            if (selectAll) {
                selectAll = false
                tvAll.text = "Select all"
                fileTablePreviewFragment?.deselectAll()
                fileListPreviewFragment?.deselectAll()
                fileThumbNoFileNamePreviewFragment?.deselectAll()
                fileStaggeredPreviewFragment?.deselectAll()
            } else {
                selectAll = true
                tvAll.text = "Deselect all"
                fileTablePreviewFragment?.selectAll()
                fileListPreviewFragment?.selectAll()
                fileThumbNoFileNamePreviewFragment?.selectAll()
                fileStaggeredPreviewFragment?.selectAll()
            }
        }
    }


    /**
     * Each fragment gets its own presenter, which holds this view.
     */
    override fun bindPresenter(): FileListPresenter {
        return FileListPresenter(this)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_file_list
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun loadData() {
    }

    /**
     * Called by the presenter after a delete; it only resets the selection label.
     */
    override fun fileDelete() {
        tvSelectNum.text = "Select Items"
    }

    /**
     * Hides the banner for a zero or negative count. Otherwise it shows the count in bold blue
     * followed by theme-coloured text: 1 gives "1 File Uploading" and 3 gives "3 Files Uploading".
     */
    override fun showUploadingInfo(num: Int) {
        if (num <= 0) {
            clUploading.gone()
        } else {
            clUploading.visible()
            if (SettingManager.isNightMode()) {
                SpanUtils.with(tvUploadNum)
                    .addText(num.toString(), 14, R.color.color_main_blue).setBold()
                    .addText(
                        if (num == 1) " File Uploading" else " Files Uploading",
                        14,
                        R.color.main_text_light_color
                    )
                    .create()
            } else {
                SpanUtils.with(tvUploadNum)
                    .addText(num.toString(), 14, R.color.color_main_blue).setBold()
                    .addText(
                        if (num == 1) " File Uploading" else " Files Uploading",
                        14,
                        R.color.main_text_light_color_white
                    )
                    .create()
            }

        }
    }


    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * Enters or leaves edit mode for all children and shows or hides the top and action bars. The
     * filter bar is hidden while editing only when no jump listener is set. Unlike changeEdit, it
     * neither clears selections nor calls onCancel.
     */
    fun setEditMode(editMode: Boolean) {
        if (dirClickJumpListener == null) {
            if (editMode) {
                flFilter.gone()
            } else {
                flFilter.visible()
            }
        }
        this.editMode = editMode
        fileTablePreviewFragment?.setEditMode(editMode)
        fileListPreviewFragment?.setEditMode(editMode)
        fileThumbNoFileNamePreviewFragment?.setEditMode(editMode)
        fileStaggeredPreviewFragment?.setEditMode(editMode)
        if (editMode) {
            flTop.visible()
            flAction.visible()
        } else {
            flTop.gone()
            flAction.gone()
        }
    }

    /**
     * Returns the selected files of the child that matches the stored mode. A missing child or a
     * null result gives an empty list, and selections held by other children are not included.
     */
    private fun getSelectFiles(): ArrayList<FilePreviewModel> {
        return when (FilePreviewModeHelper.getInstance().getFilePreviewMode(parentId)) {
            "file_preview_mode_list" -> {
                fileListPreviewFragment?.getSelectFiles() ?: arrayListOf()
            }
            "file_preview_mode_thumb" -> {
                fileTablePreviewFragment?.getSelectFiles() ?: arrayListOf()
            }
            "file_preview_mode_thumb_no_filename" -> {
                fileThumbNoFileNamePreviewFragment?.getSelectFiles() ?: arrayListOf()
            }
            "file_preview_mode_staggered_filename" -> {
                fileStaggeredPreviewFragment?.getSelectFiles() ?: arrayListOf()
            }
            else -> {
                fileListPreviewFragment?.getSelectFiles() ?: arrayListOf()
            }
        }
    }

    /**
     * Unregisters the listener and unbinds only when onServiceConnected has run; if the service
     * never connected, there is nothing to undo. The action listener is cleared before the base
     * teardown.
     */
    override fun onDestroy() {
        if (isUploadBind) {
            uploadService?.unRegisterUploadListener(uploadListener)
            UploadService.unBind(context, uploadServiceConnection)
        }
        fileActionListener = null
        super.onDestroy()
    }

    /**
     * Event-driven exit from edit mode; changeEdit ignores events that carry true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeEditMode(event: ChangeEditModeEvent) {
        changeEdit(event.isEdit)
    }

    /**
     * 白天黑夜切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTheme(event: ThemeModeEvent) {
        // Reapplies the theme-dependent visuals: the uploading animation, the switch icon for the
        // stored mode, and the banner text colour through a recount.
        initUploadingGif()
        setFilePreviewIcon(
            FilePreviewModeHelper.getInstance()
                .getFilePreviewMode(parentId)
        )
        mPresenter.checkUploadFiles(getParentId())
    }

    /**
     * Recounts uploads on every resume after the first, so the banner reflects uploads that
     * changed while the fragment was away.
     */
    override fun onFragmentResumeNoFirst() {
        super.onFragmentResumeNoFirst()
        mPresenter.checkUploadFiles(getParentId())
    }

    /**
     * Records the choice as lastSort and resorts every child, but leaves the sort header
     * unchanged; changeOrder is what updates the header.
     */
    fun changeSort(sort: String) {
        lastSort = sort
        fileListPreviewFragment?.changeOrder(sort)
        fileTablePreviewFragment?.changeOrder(lastSort)
        fileThumbNoFileNamePreviewFragment?.changeOrder(lastSort)
        fileStaggeredPreviewFragment?.changeOrder(lastSort)
    }

    /**
     * Must be called before initView, because the flag is not read again after that.
     */
    fun hideSort() {
        hideSort = true
    }

    /**
     * Service handles set by the connection callback.
     */
    private var uploadBinder: UploadService.UploadBinder? = null
    private var uploadService: UploadService? = null

    /**
     * Set once the service connects and never cleared afterwards; onDestroy uses it to decide
     * whether to unregister and unbind.
     */
    private var isUploadBind = false

    /**
     * Only start, success, waiting and cancel trigger a recount; thumb, failure, pause and
     * progress are ignored.
     */
    private val uploadListener = object : UploadService.UploadListener {
        override fun onStart(path: String?, parentId: String?, customParam: HashMap<String, Any>?) {
            // Posted to the UI thread so that the presenter call, and any view update it triggers,
            // run there whatever thread the service reports from.
            ThreadUtils.runOnUiThread {
                mPresenter?.checkUploadFiles(getParentId())
            }
        }

        override fun onThumbShow(path: String?, parentId: String?, thumb: String?) {
        }

        override fun onFailed(path: String?, parentId: String?, msg: String) {
        }

        override fun onUploadSuccess(path: String, parentId: String) {
            ThreadUtils.runOnUiThread {
                mPresenter?.checkUploadFiles(getParentId())
            }
        }

        override fun onPause(path: String?, parentId: String?) {
        }

        override fun onProgress(uploadSize: Long, path: String?, parentId: String?) {
        }

        override fun onWaiting(path: String?, parentId: String?) {
            ThreadUtils.runOnUiThread {
                mPresenter?.checkUploadFiles(getParentId())
            }
        }

        override fun onCancel(path: String?, parentId: String?) {
            ThreadUtils.runOnUiThread {
                mPresenter?.checkUploadFiles(getParentId())
            }
        }
    }

    /**
     * The same connection object is used for both bind and unbind.
     */
    private val uploadServiceConnection = object : ServiceConnection {

        // Only the binder is cleared; uploadService, its registered listener and isUploadBind stay
        // as they were.
        override fun onServiceDisconnected(name: ComponentName?) {
            uploadBinder = null
        }

        // A binder of another type casts to null through as?, leaving uploadService null and no
        // listener registered, while isUploadBind is still set to true.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isUploadBind = true
            uploadBinder = service as? UploadService.UploadBinder
            uploadService = uploadBinder?.getService()
            uploadService?.registerUploadListener(uploadListener)
        }
    }

    companion object {
        /**
         * Default sort key, by update time descending, used when no order preference is stored.
         * previewModeOf below maps "dir" to thumb, "img_video" to thumbnail without names and
         * "imdb_bind" to staggered; "file", null and anything else map to list.
         */
        const val DEFAULT_ORDER = "update_desc"

        /** The preview mode for the "list_type" that file_list_show_type answers for a folder. */
        fun previewModeOf(listType: String?): String = when (listType) {
            "dir" -> "file_preview_mode_thumb"
            "img_video" -> "file_preview_mode_thumb_no_filename"
            "imdb_bind" -> "file_preview_mode_staggered_filename"
            "file" -> "file_preview_mode_list"
            else -> {
                "file_preview_mode_list"
            }
        }

        /**
         * Builds the fragment with the argument keys that initData reads, storing fid under
         * "shareFid". The defaults give the root "0", no share ids, and isShared and readOnly set
         * to 0.
         */
        fun newInstance(
            parentId: String = "0",
            fid: String = "",
            fromUid: String? = "",
            isShared: Int = 0,
            readOnly: Int = 0
        ): FileListFragment {

            val args = Bundle()
            args.putString("parent_id", parentId)
            args.putString("shareFid", fid)
            // fromUid may be null; initData turns a null into an empty string.
            args.putString("from_uid", fromUid)
            args.putInt("isShared", isShared)
            args.putInt("readOnly", readOnly)

            return FileListFragment().apply {
                arguments = args
            }
        }

        /**
         * Uses a caller-built bundle as it is. It must use the same keys as the other factory, or
         * initData falls back to its defaults.
         */
        fun newInstance(
            bundle: Bundle
        ): FileListFragment {
            return FileListFragment().apply {
                arguments = bundle
            }

        }
    }
}
