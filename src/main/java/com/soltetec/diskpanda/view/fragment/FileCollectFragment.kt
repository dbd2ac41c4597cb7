/*
 * Shows the user's starred files as a paged list inside a host screen, with an edit mode for
 * selecting and removing rows. The outer fragment owns the layout binding, the Edit/Done toggle
 * and the bottom controller bar, and it hosts a nested list fragment in containerView. It hands
 * its binding and an edit callback to that child, which wires the Select All and Remove buttons,
 * draws the rows and counts how many are checked. Edit mode is held in two flags, one in each
 * fragment, and the toggle and the long-press callback keep them in step. Removal posts the chosen
 * fids to file_collect_cancel_v2; on success it either drops one row or reloads the list, and then
 * sets RefreshCollectLiveData.
 */
package com.soltetec.diskpanda.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.FragmentFileCollectBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.livedata.RefreshCollectLiveData
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.file.FileCollectActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.widget.DownloadStatusView

import io.reactivex.Observable

import kotlinx.coroutines.launch

class FileCollectFragment :
    BaseBindingFragment(R.layout.fragment_file_collect) {

    /**
     * The delegate supplies the generated binding for fragment_file_collect; the nested list
     * fragment also receives this same binding and writes its button labels into it.
     */
    private val binding by FragmentBindingDelegate(FragmentFileCollectBinding::class.java, this)

    /**
     * Read from the fragment arguments and false when the argument is absent; newInstance sets no
     * arguments, so fragments built there get the default.
     */
    private var hideBack: Boolean by argOrDefault(false)

    /**
     * This is the parent's own copy of edit mode. The nested list keeps a separate flag, so any
     * change made here must also reach the child or the rows will not redraw.
     */
    private var editMode = false

    companion object {
        fun newInstance(): FileCollectFragment {
            val fragment = FileCollectFragment()
            return fragment
        }
    }

    /**
     * This is optional: when no listener is set, edit-mode changes only update this fragment's
     * views.
     */
    private var fileActionListener: FileActionListener? = null

    /**
     * Entering edit mode tells the listener, shows the edit area, labels the button Done and
     * reveals the controller bar. Leaving edit mode tells the listener to cancel, hides the edit
     * area and sets the label back to Edit. The flag is stored first because startAnimator reads
     * it.
     */
    private fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        if (editMode) {
            fileActionListener?.onEditMode()
            binding.flEdit.visible()
            binding.tvEdit.text = getString(R.string.done)
            startAnimator()
        } else {
            fileActionListener?.onCancel()
            binding.flEdit.gone()
            binding.tvEdit.text = getString(R.string.edit)
        }
    }

    /**
     * Must be set before edit mode changes if the host is to hear onEditMode and onCancel.
     */
    fun setListener(fileActionListener: FileActionListener) {
        this.fileActionListener = fileActionListener
    }

    /**
     * The nested list of starred files, set in initData. It stays null until then, so the safe
     * calls below do nothing if the view is touched earlier.
     */
    private var fragment: FileCollectListFragment ? = null
    override fun initData() {
        // A child list restored by the system is reused; otherwise a new one is added. The edit
        // callback lets a long press in the list switch the parent into edit mode.
        fragment = childFragmentManager.findFragmentById(R.id.containerView) as? FileCollectListFragment
        // Remembered before the null check replaces the field, so the add below runs only for a
        // freshly created child; adding a restored one again would stack a second copy in
        // containerView.
        val restored = fragment != null
        if (!restored) fragment = FileCollectListFragment()
        // The binding is handed over on every initData, for a restored child as well, so that its
        // Select All and Remove listeners point at the current view.
        fragment?.setViewBinding(binding) {
            setEditMode(true)
        }
        if (!restored) FragmentUtils.add(childFragmentManager, fragment!!, R.id.containerView)
    }

    /**
     * Public entry for outside callers. Unlike the Edit button it changes only the parent's state
     * and does not call switchEditMode on the child, so the rows keep their current look.
     */
    fun changeEditMode(editMode: Boolean) {
        setEditMode(editMode)
    }

    override fun initView() {
        // The parent flag is flipped first and its new value is then pushed to the child, so both
        // flags agree after every tap, for example false to true on the first tap.
        binding.tvEdit.setOnClickListener {
            setEditMode(!editMode)
            fragment?.switchEditMode(editMode)
        }
    }

    /**
     * Shows or hides llController from the stored flag, so setEditMode has to assign editMode
     * before it calls this.
     */
    private fun startAnimator() {
        if (editMode) {
            binding.llController.visible()
        } else {
            binding.llController.gone()
        }
    }


    override fun initListener() {
    }

    /**
     * Paged list of starred files, built on BaseListFragment, which supplies mAdapter,
     * mCurrentPage, mPageSize and startRefresh. It depends on setViewBinding being called before
     * any of its buttons or selection updates run, because binding is lateinit.
     */
    class FileCollectListFragment :
        BaseListFragment<FilePreviewModel, FileListResponse>() {

        private lateinit var binding: FragmentFileCollectBinding

        /**
         * Running total of selected rows. Clicks add or subtract one, Select All sets it to the
         * full size, and each completed load recounts it from the adapter.
         */
        private var checkedCount = 0

        /**
         * Set only when the host is a FileCollectActivity and left null under any other host.
         */
        private var activity: FileCollectActivity? = null

        override fun onAttach(context: Context) {
            super.onAttach(context)
            if (context is FileCollectActivity) {
                this.activity = context
            }
        }

        /**
         * Called after a long press so that the parent fragment also enters edit mode.
         */
        private var editListener: DialogAction.ActionListener? = null
        /**
         * The zero case is checked first, so an empty list shows a disabled Remove and Select All.
         * With 3 rows and 2 checked it shows Remove (2) and Select All; with 3 of 3 it shows
         * Deselect All.
         */
        private fun setCheckedCount(checkedCount: Int) {
            this.checkedCount = checkedCount
            if (checkedCount == 0) {
                binding.tvDelete.text = "Remove"
                binding.tvDelete.isEnabled = false
                binding.tvAll.text = "Select All"
            } else if (checkedCount == mAdapter.data.size) {
                binding.tvAll.text = "Deselect All"
                binding.tvDelete.text = "Remove (%s)".format(this.checkedCount)
                binding.tvDelete.isEnabled = true
            } else {
                binding.tvDelete.text = "Remove (%s)".format(this.checkedCount)
                binding.tvDelete.isEnabled = true
                binding.tvAll.text = "Select All"
            }

        }

        /**
         * Stores the parent's binding and callback and attaches the two controller-bar buttons;
         * these handlers touch mAdapter only when clicked.
         */
        fun setViewBinding(
            binding: FragmentFileCollectBinding,
            editListener: DialogAction.ActionListener
        ) {
            this.editListener = editListener
            this.binding = binding
            binding.tvAll.setOnClickListener {
                // When every row is checked this clears them all, and otherwise it checks all of
                // them. On an empty list 0 equals 0, so the clear branch runs and the count stays
                // 0.
                if (checkedCount == mAdapter.data.size) {
                    mAdapter.data.forEach {
                        it.isSelected = false
                    }
                    setCheckedCount(0)
                } else {
                    mAdapter.data.forEach {
                        it.isSelected = true
                    }
                    setCheckedCount(mAdapter.data.size)
                }
                // A full redraw is needed because every row's selection may have changed.
                mAdapter.notifyDataSetChanged()
            }

            binding.tvDelete.setOnClickListener {
                // Collects the fids of the selected rows. Passing -1 as the position tells
                // cancelCollect to reload the whole list instead of removing a single row.
                val list = arrayListOf<String>()
                mAdapter.data.forEach {
                    if (it.isSelected) {
                        list.add(it.fid)
                    }
                }
                cancelCollect(list, -1)
            }
        }

        /**
         * Requests one page of starred files, newest collect time first, using the base class's
         * current page and page size.
         */
        override fun getServiceData(): Observable<String> {
            return HttpRequest.post("file_collect_list_v2")
                .param("order", "collect_time_desc")
                .param("page", mCurrentPage)
                .param("pagelimit", mPageSize)
                .asRequest()
        }

        /**
         * Sets the model and page classes that the base list uses to parse responses, then reloads
         * whenever RefreshCollectLiveData fires while this fragment is observing.
         */
        override fun getBundle(bundle: Bundle?) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
            RefreshCollectLiveData.get().observeInFragment(this) {
                startRefresh()
            }
            RefreshCollectLiveData.get().observeInFragment(this) {
                startRefresh()
            }
        }

        /**
         * Only the file_list field of each page response becomes adapter rows.
         */
        override fun getData(pageModel: FileListResponse): MutableList<FilePreviewModel> {
            return pageModel.file_list
        }

        // Every loaded page recounts the selected rows once it is in the adapter, on Main to
        // touch the views; a first page has only unselected rows.
        override fun onLoadComplete() {
            setCheckedCount(mAdapter.data.count { it.isSelected })
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_file_list_item
        }

        /**
         * The child's own edit flag, which initHolder reads to decide how each row looks.
         */
        private var editMode = false

        /**
         * Rebinds every visible row so that the selection marks and action buttons match the new
         * mode.
         */
        fun switchEditMode(editMode: Boolean) {
            this.editMode = editMode
            mAdapter.notifyDataSetChanged()
        }

        /**
         * Registers ivAction so that taps on it go to onItemChildClick and not to the row click.
         */
        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.ivAction)
        }

        /**
         * Rows with error set to 1 get a default type icon, no status or remark, and a subtitle
         * made of the collect time and the reason. Other rows get a loaded icon, status badges and
         * an optional remark. In edit mode both kinds hide the action button and show a selection
         * mark taken from item.isSelected.
         */
        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            if (item.error == 1) {
                val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
                val tvTimeSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTimeSize)
                val ivType = helper.getView<ImageView>(R.id.ivType)
                val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
                val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
                val ivAction = helper.getView<ImageView>(R.id.ivAction)
                val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
                val viewBg = helper.getView<View>(R.id.viewBg)
                if (editMode) {
                    ivAction.gone()
                    ivSelected.isSelected = item.isSelected
                    constraintLayout.isSelected = item.isSelected
                    viewBg.gone()
                    ivSelected.visible()
                } else {
                    viewBg.gone()
                    ivAction.visible()
                    constraintLayout.isSelected = false
                    ivSelected.gone()
                }
                helper.setVisible(R.id.viewCircle, false)
                tvFilename.text = item.file_name
                ivType.setImageResource(R.mipmap.ic_file_type_default)
                ivStatue.gone()
                // collect_dateline is multiplied by 1000 before formatting and joined to the
                // reason with a middle dot.
                tvTimeSize.text = TimeUtils.formatFileTime(item.collect_dateline * 1000) + " · " + item.reason
                helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark).gone()
            } else {
                val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
                val tvTimeSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTimeSize)
                val ivType = helper.getView<ImageView>(R.id.ivType)
                val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
                val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
                val ivAction = helper.getView<ImageView>(R.id.ivAction)
                val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
                val viewBg = helper.getView<View>(R.id.viewBg)
                if (editMode) {
                    ivAction.gone()
                    ivSelected.isSelected = item.isSelected
                    constraintLayout.isSelected = item.isSelected
                    viewBg.gone()
                    ivSelected.visible()
                } else {
                    viewBg.gone()
                    ivAction.visible()
                    constraintLayout.isSelected = false
                    ivSelected.gone()
                }
                tvFilename.text = item.file_name
                // Only non-directories (is_dir 0) show a size after the time; folders show the
                // update time alone.
                if (item.is_dir == 0) {
                    tvTimeSize.text = "%s · %s".format(
                        TimeUtils.formatFileTime(item.update_time * 1000),
                        FileUtils.byte2FitMemorySize(item.file_size)
                    )
                } else {
                    tvTimeSize.text = TimeUtils.formatFileTime(item.update_time * 1000)
                }
                helper.setVisible(R.id.viewCircle, false)
                GlideUtils.load(
                    context,
                    CommonUtils.getFileIcon(item),
                    ivType,
                    CommonUtils.getFilePlaceHolder(item)
                )
                // Shared files take precedence. Otherwise a fid_org other than "0" marks a
                // received file, and read_only picks the read-only or editable badge for it.
                // Anything else has no badge.
                if (item.is_shared == 1) {
                    ivStatue.visible()
                    ivStatue.setImageResource(R.mipmap.ic_shared_status)
                } else if (item.fid_org != "0") {
                    ivStatue.visible()
                    if (item.read_only == 1) {
                        ivStatue.setImageResource(R.mipmap.ic_receive_status)
                    } else {
                        ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                    }
                } else {
                    ivStatue.gone()
                }
                helper.getView<DownloadStatusView>(com.topspeed.febbox.R.id.ivDownload).gone()
                val flMark = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark)
                // Null, empty and whitespace-only remarks all hide the mark row.
                if (item.remark.isNullOrBlank()) {
                    flMark.gone()
                } else {
                    flMark.visible()
                    val tvMark = helper.getView<TextView>(com.topspeed.febbox.R.id.tvMark)
                    // The remark colour follows the night-mode setting.
                    if (SettingManager.isNightMode()) {
                        tvMark.textColor(R.color.action_text_color)
                    } else {
                        tvMark.textColor(R.color.action_text_color_white)
                    }
                    helper.setText(com.topspeed.febbox.R.id.tvMark, item.remark)
                }
            }
        }

        override fun onItemClick(): OnItemClickListener? {
            // In edit mode a tap toggles the row's selection and moves the count by one. Outside
            // edit mode it shows the reason for error rows, opens pictures in the image viewer,
            // and opens other files through FileOpenUtils with the collect share fid and source
            // uid.
            return OnItemClickListener { adapter, view, position ->
                val fileListModel = mAdapter.getItem(position)
                if (editMode) {
                    fileListModel.isSelected = !fileListModel.isSelected
                    if (fileListModel.isSelected) {
                        setCheckedCount(checkedCount + 1)
                    } else {
                        setCheckedCount(checkedCount - 1)
                    }
                    // Only this row is redrawn, because no other row's state changed.
                    mAdapter.notifyItemChanged(position)
                } else {
                    if (fileListModel.error == 1) {
                        ToastUtils.showShort(fileListModel.reason)
                    } else {
                        if (CommonUtils.isPicFile(fileListModel.file_name)) {
                            // 预览
                            FileDetailActivity.startSingleImg(
                                context,
                                fileListModel,
                                fileListModel.collect_share_fid,
                                fileListModel.collect_from_uid
                            )
                        } else {
                            FileOpenUtils.singleOpenFile(
                                context,
                                fileListModel,
                                fileListModel.collect_share_fid,
                                fileListModel.collect_from_uid,
                                fileListModel.is_shared,
                                fragmentManager = childFragmentManager
                            )
                        }
                    }
                }
            }
        }

        override fun onLongClick(): OnItemLongClickListener? {
            // A long press enters edit mode only when the list is not already in it, and it then
            // asks the parent to follow. Returning true consumes the gesture, so no row click
            // fires after it.
            return OnItemLongClickListener { adapter, view, position ->
                if (!editMode) {
                    switchEditMode(true)
                    editListener?.onClick()
                }
                return@OnItemLongClickListener true
            }
        }

        override fun onItemChildClick(): OnItemChildClickListener? {
            // Tapping ivAction opens a sheet with a single remove entry. Choosing that entry
            // cancels the star on this row's fid and passes the row's position, so success removes
            // just that row.
            return OnItemChildClickListener { adapter, view, position ->
                val fileListModel = mAdapter.getItem(position)
                BottomListDialog.Builder(
                    requireContext()
                )
                    .setData("Remove from Starred")
                    .setItemClickListener(object : BottomListDialog.ItemClickListener {
                        override fun onItemClick(pos: Int, text: Any) {
                            cancelCollect(arrayListOf(fileListModel.fid), position)
                        }
                    })
                    .create()
                    .show()
            }
        }


        /**
         * ids holds the fids to unstar, and position is either an adapter index or -1. The request
         * runs in lifecycleScope, so it is tied to this fragment's lifecycle, and this fragment is
         * passed as the loading view.
         */
        fun cancelCollect(ids: ArrayList<String>, position: Int) {
            lifecycleScope.launch {
                requestApi {
                    loadingView = this@FileCollectListFragment
                    api = HttpRequest.post("file_collect_cancel_v2")
                        .param(
                            "fids", ids
                        )
                        .request()

                    onSuccess {
                        // A real position removes that single row; -1, as used by the bulk Remove
                        // button, reloads the list from the server.
                        if (position != -1) {
                            mAdapter.removeAt(position)
                        } else {
                            startRefresh()
                        }
                        // Setting the live data notifies every observer of starred-list changes,
                        // this fragment included.
                        RefreshCollectLiveData.get().value = true
                    }
                    onFail {
                        // The failure toast includes the error message.
                        ToastUtils.showShort("Remove failed:${it.message}")
                    }
                }
            }

        }
    }


}
