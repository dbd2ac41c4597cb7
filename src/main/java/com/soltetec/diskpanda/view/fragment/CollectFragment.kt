/*
 * Shows the starred-files screen: a title bar whose right button toggles edit mode, a nested paged
 * list of starred files fetched from "file_collect_list_v2", and a bottom controller bar with
 * select-all and remove buttons. CollectFragment owns the title bar and animates the controller
 * bar. It passes its binding to FileCollectListFragment, which wires those buttons and relabels
 * them from its own checked count. Toggling edit mode sets the flag in both fragments and rebinds
 * every row. Removal posts fids to "file_collect_cancel_v2", then either drops one row or
 * refreshes the list.
 */
package com.soltetec.diskpanda.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.FragmentCollectBinding
import com.soltetec.diskpanda.http.HttpRequest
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
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.file.FileCollectActivity
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.widget.DownloadStatusView

import io.reactivex.Observable

import kotlinx.coroutines.launch

class CollectFragment : BaseBindingFragment(R.layout.fragment_collect) {
    private val binding: FragmentCollectBinding by FragmentBindingDelegate(FragmentCollectBinding::class.java, this)
    /**
     * The parent's copy of the edit flag picks the title label and the slide direction; the child
     * keeps its own copy, which is updated only through switchEditMode.
     */
    private var editMode = false
    /**
     * Null until initData runs, so the title click reaches the child through a safe call.
     */
    private var fragment: FileCollectListFragment? = null
    /**
     * Defaults to false; newInstance sets it, and initView reads it to decide whether the back
     * arrow is hidden.
     */
    private var hideBack: Boolean by argOrDefault(false)

    companion object {
        fun newInstance(hideBack: Boolean): CollectFragment {
            return CollectFragment().apply {
                this.hideBack = hideBack
            }
        }
    }

    /**
     * Only stores the flag and swaps the right label between done and edit; it neither tells the
     * child list nor animates the controller bar.
     */
    private fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        if (editMode) {
            binding.titleBar.tvRight.text = getString(R.string.done)
        } else {
            binding.titleBar.tvRight.text = getString(R.string.edit)
        }
    }

    override fun initData() {
        // The binding must be handed over before the child is added, and to a child restored by
        // the system too. Its lateinit binding is read by setCheckedCount after each load.
        val restored = childFragmentManager.findFragmentById(R.id.containerView) as? FileCollectListFragment
        fragment = (restored ?: FileCollectListFragment()).apply {
            this.setViewBinding(binding)
        }
        // A restored child already sits in the container, so adding another instance happens only
        // when nothing was found there.
        if (restored == null) FragmentUtils.add(childFragmentManager, fragment!!, R.id.containerView)
    }

    /**
     * Changes only the flag and label through setEditMode; rows and the controller bar are left as
     * they are.
     */
    fun changeEditMode(editMode: Boolean) {
        setEditMode(editMode)
    }

    override fun initView() {
        val title_bar = binding.titleBar
        if (hideBack) {
            title_bar.ivBack.invisible()
        }
        title_bar.tvTitle.text = getString(R.string.function_starred)
        title_bar.tvRight.visible()
        title_bar.tvRight.text = getString(R.string.edit)
        // The flag is flipped first, so the child receives the new value and startAnimator reads
        // it to choose which way the bar slides.
        title_bar.llRight.setOnClickListener {
            setEditMode(!editMode)
            fragment?.switchEditMode(editMode)
            startAnimator()
        }
        title_bar.ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Entering edit mode makes the bar visible and slides it up from one own-height below (Y from
     * 1f to 0f). Leaving slides it down from 0f to 1f and hides it only in onAnimationEnd, so it
     * stays on screen for the whole slide.
     */
    private fun startAnimator() {
        val translateAnimation = if (editMode) {
            binding.llController.visible()
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        } else {
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
            ).apply {
                this.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        binding.llController.gone()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })
            }
        }
        // Both directions take 200 ms.
        translateAnimation.duration = 200
        binding.llController.startAnimation(translateAnimation)
    }

    override fun initListener() {
    }


    class FileCollectListFragment : BaseListFragment<FilePreviewModel, FileListResponse>() {
        private var activity: FileCollectActivity? = null
        private var editMode = false
        private lateinit var binding: FragmentCollectBinding
        /**
         * Kept up to date by row taps, select-all and each load, and compared with
         * mAdapter.data.size to choose the button labels.
         */
        private var checkedCount: Int = 0

        override fun onAttach(context: Context) {
            super.onAttach(context)
            if (context is FileCollectActivity) {
                activity = context
            }
        }

        /**
         * Three label states, for example with 5 rows: 0 checked gives a disabled "Remove" and
         * "Select All", 5 checked gives "Remove (5)" and "Deselect All", and 3 checked gives
         * "Remove (3)" and "Select All". An empty list takes the first branch, because 0 is tested
         * before the size.
         */
        private fun setCheckedCount(checkedCount: Int) {
            this.checkedCount = checkedCount
            if (checkedCount == 0) {
                binding.tvDelete.text = "Remove"
                binding.tvDelete.isEnabled = false
                binding.tvAll.text = "Select All"
            } else if (checkedCount == mAdapter.data.size) {
                binding.tvAll.text = "Deselect All"
                binding.tvDelete.text = String.format("Remove (%s)", this.checkedCount.toString())
                binding.tvDelete.isEnabled = true
            } else {
                binding.tvDelete.text = String.format("Remove (%s)", this.checkedCount.toString())
                binding.tvDelete.isEnabled = true
                binding.tvAll.text = "Select All"
            }
        }

        /**
         * Called by the parent before the child is added or reused, so these listeners and the
         * lateinit binding exist before any load or tap.
         */
        fun setViewBinding(binding: FragmentCollectBinding) {
            this.binding = binding
            binding.tvAll.setOnClickListener {
                // Acts as a toggle: when every row is counted as checked, all rows are cleared;
                // otherwise every row is selected. With an empty list, 0 equals the size of 0, so
                // the count stays at 0.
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
                mAdapter.notifyDataSetChanged()
            }
            // Gathers the fid of each selected row and passes -1, so a successful removal reloads
            // the list rather than removing a single row.
            binding.tvDelete.setOnClickListener {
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
         * Requests one page at a time, using the base class's current page and page size, with the
         * most recently starred files first.
         */
        override fun getServiceData(): Observable<String>? {
            return HttpRequest.post("file_collect_list_v2")
                .param("order", "collect_time_desc")
                .param("page", mCurrentPage)
                .param("pagelimit", mPageSize)
                .asRequest()
        }

        override fun getBundle(arguments: Bundle) {
            // These class fields give the base list fragment the row model and the page response
            // types.
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
        }

        /**
         * Each page's rows are taken from the response's file_list.
         */
        override fun getData(model: FileListResponse): MutableList<FilePreviewModel> {
            return model.file_list
        }

        /**
         * Each load recounts the selected rows once the page is in the adapter, on the main
         * thread. Previously selected rows from earlier pages stay counted; a first page has
         * only unselected rows.
         */
        override fun onLoadComplete() {
            setCheckedCount(mAdapter.data.count { it.isSelected })
        }

        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
            // Only the ivAction icon gets child clicks, and onItemChildClick handles them.
            adapter.addChildClickViewIds(R.id.ivAction)
        }

        /**
         * In edit mode a tap toggles selection. Otherwise, a row with error 1 shows its reason in
         * a toast, images open in the single-image detail view, and other files go to
         * FileOpenUtils with the collect share fid and source uid.
         */
        override fun onItemClick(): OnItemClickListener {
            return OnItemClickListener { _, _, i ->
                val item = mAdapter.getItem(i)
                if (editMode) {
                    item.isSelected = !item.isSelected
                    if (item.isSelected) {
                        // The count changes by one instead of being recounted, for example 2
                        // becomes 3 when a third row is ticked.
                        setCheckedCount(checkedCount + 1)
                    } else {
                        setCheckedCount(checkedCount - 1)
                    }
                    // Only the tapped row is rebound, to refresh its checkbox and highlight.
                    mAdapter.notifyItemChanged(i)
                } else {
                    if (item.error == 1) {
                        ToastUtils.showShort(item.reason)
                    } else if (CommonUtils.isPicFile(item.file_name)) {
                        FileDetailActivity.startSingleImg(
                            context,
                            item,
                            item.collect_share_fid,
                            item.collect_from_uid
                        )
                    } else {
                        FileOpenUtils.singleOpenFile(
                            context, item, item.collect_share_fid, item.collect_from_uid, item.is_shared,
                            0, childFragmentManager
                        )
                    }
                }
            }
        }

        override fun onItemChildClick(): OnItemChildClickListener {
            return OnItemChildClickListener { _, _, i ->
                val item = mAdapter.getItem(i)
                // A one-entry bottom dialog asks for confirmation, and choosing that entry removes
                // just this item using the row position captured at tap time.
                BottomListDialog.Builder(requireContext())
                    .setData("Remove from Starred")
                    .setItemClickListener(object : BottomListDialog.ItemClickListener {
                        override fun onItemClick(p: Int, text: Any) {
                            cancelCollect(arrayListOf(item.fid), i)
                        }
                    })
                    .create()
                    .show()
            }
        }

        fun switchEditMode(editMode: Boolean) {
            this.editMode = editMode
            // Rebinds every row so initHolder shows or hides the checkboxes according to the new
            // flag.
            mAdapter.notifyDataSetChanged()
        }


        /**
         * Both branches apply the same edit-mode visuals. Error rows show the default type icon,
         * the collect time and the reason. Normal rows show the update time, a size for files, the
         * file icon, a status badge and an optional remark.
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
                // In edit mode the action icon gives way to a checkbox, and both the checkbox and
                // the row background follow item.isSelected. Outside edit mode the row highlight
                // is forced off.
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
                // Error rows never show a status badge or a remark.
                ivStatue.gone()
                tvTimeSize.text = TimeUtils.formatFileTime(item.collect_dateline * 1000) + " · " + item.reason
                val flMark = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark)
                flMark.gone()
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
                // Only entries with is_dir equal to 0 get a size after the time; directories show
                // the time alone.
                if (item.is_dir == 0) {
                    val prefixSize = FileUtils.byte2FitMemorySize(item.file_size)
                    tvTimeSize.text = String.format(
                        "%s · %s",
                        TimeUtils.formatFileTime(item.update_time * 1000),
                        prefixSize
                    )
                } else
                    run {
                        tvTimeSize.text = TimeUtils.formatFileTime(item.update_time * 1000)
                    }
                helper.setVisible(R.id.viewCircle, false)
                GlideUtils.load(context, CommonUtils.getFileIcon(item), ivType, CommonUtils.getFilePlaceHolder(item))
                // Badge priority: a shared item shows the shared icon. Otherwise, an fid_org other
                // than the string "0" shows a received icon, read-only or editable depending on
                // read_only. Otherwise the badge is hidden.
                if (item.is_shared == 1) {
                    ivStatue.visible()
                    ivStatue.setImageResource(R.mipmap.ic_shared_status)
                } else {
                    if (item.fid_org != "0") {
                        ivStatue.visible()
                        if (item.read_only == 1) {
                            ivStatue.setImageResource(R.mipmap.ic_receive_status)
                        } else {
                            ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                        }
                    } else {
                        ivStatue.gone()
                    }
                }

                val ivDownload = helper.getView<DownloadStatusView>(com.topspeed.febbox.R.id.ivDownload)
                // The download indicator is hidden on every row of this list.
                ivDownload.visibility = View.GONE
                val flMark = helper.getView<LinearLayout>(com.topspeed.febbox.R.id.flMark)
                // A null or blank remark hides the mark area. Otherwise the remark text is shown,
                // and its color depends on night mode.
                if (item.remark.isNullOrBlank()) {
                    flMark.gone()
                } else {
                    flMark.visible()
                    val tvMark = helper.getView<TextView>(com.topspeed.febbox.R.id.tvMark)
                    if (SettingManager.isNightMode()) {
                        tvMark.textColor(R.color.action_text_color)
                    } else {
                        tvMark.textColor(R.color.action_text_color_white)
                    }
                    helper.setText(com.topspeed.febbox.R.id.tvMark, item.remark)
                }
            }
        }

        // A position of -1 reloads the whole list instead of removing a single row
        internal fun cancelCollect(ids: ArrayList<String>, position: Int) {
            // Runs in lifecycleScope, so the request coroutine is cancelled when the fragment's
            // lifecycle is destroyed.
            lifecycleScope.launch {
                requestApi {
                    loadingView = this@FileCollectListFragment
                    setApi(
                        HttpRequest.post("file_collect_cancel_v2")
                            .param("fids", ids)
                            .request()
                    )
                    // Removing a single row does not change checkedCount. The -1 path refreshes
                    // the list, and the reload recounts through onLoadComplete.
                    onSuccess {
                        if (position != -1) {
                            mAdapter.removeAt(position)
                        } else {
                            startRefresh()
                        }
                    }
                    onFail {
                        // On failure the list is left as it was, and the toast appends the error's
                        // message.
                        ToastUtils.showShort("Remove failed:${it.message}")
                    }
                }
            }
        }


        override fun initItemLayout(): Int {
            // Uses the same row layout that initHolder fills in for both error rows and normal
            // rows.
            return R.layout.adapter_file_list_item
        }
    }
}
