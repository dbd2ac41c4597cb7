/*
 * Shows a paged recycle bin of deleted cloud files and lets the user recover them or delete them
 * for good, one at a time or as a batch. The outer fragment owns the title bar and the bottom
 * controller bar; the nested list fragment loads pages from "file_recycle_bin", draws the rows and
 * runs the recover and delete requests. Edit mode lives in both fragments and is kept in step
 * through switchEditMode, setEditMode and changeEditMode. The list fragment writes straight into
 * the outer fragment's binding, so initData must hand it the outer fragment and that binding
 * before adding it. Batch actions send one request per file id at the same time and show a
 * progress dialog only if they take longer than two seconds.
 */
package com.soltetec.diskpanda.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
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
import com.soltetec.diskpanda.databinding.FragmentRecycleBinBinding
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.BaseResponse
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.dialog.ProgressLoadingDialog
import com.soltetec.diskpanda.view.widget.DownloadStatusView

import com.alibaba.fastjson.JSON

import io.reactivex.Observable

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Hosts the title bar and the bottom controller bar; the file list itself is a child fragment
 * added into containerView.
 */
class FileRecycleBinFragment: BaseBindingFragment(R.layout.fragment_recycle_bin) {

    private val binding by FragmentBindingDelegate(FragmentRecycleBinBinding::class.java, this)

    /**
     * Comes from the fragment arguments and defaults to false; newInstance sets it before the
     * fragment is attached.
     */
    private var hideBack by argOrDefault(this, false)

    /**
     * Every assignment updates the right-hand title text and replays the controller-bar animation,
     * even when the value does not change.
     */
    private var editMode = false
        set(value) {
            field = value
            if (value){
                binding.titleBar?.tvRight?.text = "Done"
            }else{
                binding.titleBar?.tvRight?.text = "Edit"
            }
            startAnimator()
        }
    /**
     * Stays null until initData runs, so a title-bar click before then changes only this
     * fragment's mode.
     */
    private var fragment: FileRecycleListFragment? = null


    /**
     * Entering edit mode makes the bar visible first and slides it up from one full bar height
     * below its place (fromY 1 to toY 0). Leaving slides it down (0 to 1) and calls gone only in
     * onAnimationEnd, so the bar stays visible while it moves. Both directions take 200 ms.
     */
    private fun startAnimator() {
        val animation: TranslateAnimation
        if (editMode){
            binding.llController.visible()
            animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f, //fromxType fromXValue
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f)
        }else {
            animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f, //fromxType fromXValue
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f)
            animation.setAnimationListener(object: Animation.AnimationListener{
                override fun onAnimationStart(p0: Animation) {
                }

                override fun onAnimationEnd(p0: Animation) {
                    binding.llController.gone()
                }

                override fun onAnimationRepeat(p0: Animation) {
                }

            })
        }

        animation.duration = 200

        binding.llController.startAnimation(animation)
    }

    override fun initView() {
        binding.titleBar?.apply {
            tvTitle.text = "Recycle Bin"
            tvRight.visible()
            tvRight.text = "Edit"
            // The list's setEditMode calls changeEditMode back with the same value, so this
            // fragment's editMode setter runs a second time.
            llRight.setOnClickListener {
                editMode = !editMode
                fragment?.switchEditMode(editMode)
            }

            // invisible keeps the back icon's space in the title bar, so the title does not shift
            // when hideBack is true.
            if (hideBack){
                ivBack.invisible()
            }

            ivBack.setOnClickListener {
                activity?.finish()
            }
        }

    }

    /**
     * setFragment and setViewBinding must run before the add. The child's button listeners and its
     * checkedCount setter use that binding, and the setter first runs when the first page finishes
     * loading.
     */
    override fun initData() {

        fragment = FileRecycleListFragment()
        fragment!!.setFragment(this)
        fragment!!.setViewBinding(binding)
        FragmentUtils.add(childFragmentManager, fragment!!, R.id.containerView)
    }

    /**
     * Lets the list fragment push its mode up to the title bar and controller bar.
     */
    fun changeEditMode(editMode: Boolean){
        this.editMode = editMode
    }

    override fun initListener() {
    }

    companion object{
        /**
         * The only place in this file that sets hideBack.
         */
        fun newInstance(hideBack: Boolean): FileRecycleBinFragment{
            val fragment = FileRecycleBinFragment()
            fragment.hideBack = hideBack
            return fragment
        }
    }

    /**
     * Nested, not inner, so it reaches the outer fragment only through its own activity field.
     */
    class FileRecycleListFragment: BaseListFragment<FilePreviewModel, FileListResponse>(){

        /**
         * Inside this class, this name refers to the outer recycle-bin fragment, not to the host
         * Activity.
         */
        var activity: FileRecycleBinFragment? = null
        private var editMode = false
        /**
         * Zero switches the controller bar to whole-bin actions. Any other count shows the count
         * with plain action labels; for example, 3 gives "3 Selected", "Delete" and "Recover".
         * Both non-zero branches write the same texts.
         */
        private var checkedCount = 0
            set(value) {
                field = value
                if (checkedCount == 0){
                    binding.tvDelete.text = "Delete All"
                    binding.tvRecover.text = "Recover All"
                    binding.tvSelectNum.text = "Select items"
                }else{
                    if (value == mAdapter.data.size){
                        binding.tvSelectNum.text = "$checkedCount Selected"
                        binding.tvDelete.text = "Delete"
                        binding.tvRecover.text = "Recover"
                    }else{
                        binding.tvDelete.text = "Delete"
                        binding.tvRecover.text = "Recover"
                        binding.tvSelectNum.text = "$checkedCount Selected"
                    }
                }
            }
        fun setFragment(activity: FileRecycleBinFragment){
            this.activity = activity
        }

        /**
         * Changes the flag and mirrors it to the outer fragment but does not redraw the rows;
         * switchEditMode adds the redraw.
         */
        fun setEditMode(value: Boolean){
            this.editMode = value
            activity?.changeEditMode(editMode)
        }


        override fun onAttach(context: Context) {
            super.onAttach(context)
        }

        /**
         * Holds the outer fragment's binding, not one for this fragment. Reading it before
         * setViewBinding throws UninitializedPropertyAccessException.
         */
        private lateinit var binding: FragmentRecycleBinBinding

        /**
         * Sets mClass and mPageClass to the row type and the page response type.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = FilePreviewModel::class.java
            mPageClass = FileListResponse::class.java
        }

        /**
         * Takes the rows of one page out of the page response.
         */
        override fun getData(model: FileListResponse): List<FilePreviewModel> {
            return model.file_list
        }

        // Every loaded page recounts the selected rows once the page is in the adapter. The setter
        // rewrites the bottom bar's TextViews, so this runs on Main and needs setViewBinding to
        // have run first.
        override fun onLoadComplete() {
            checkedCount = mAdapter.data.count { it.isSelected }
        }

        /**
         * Asks for one page, newest update first; mCurrentPage and mPageSize come from the base
         * list fragment.
         */
        override fun getServiceData(): Observable<String> {
            return HttpRequest
                .post("file_recycle_bin")
                .param("order", "update_desc")
                .param("page", mCurrentPage)
                .param("pagelimit", mPageSize)
                .asRequest()
        }

        /**
         * Rebinds every view on each call, because recycled holders may still show the other
         * mode's state.
         */
        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            val tvFilename = helper.getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
            val tvTimeSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvTimeSize)
            val ivType = helper.getView<ImageView>(R.id.ivType)
            val ivSelected = helper.getView<ImageView>(R.id.ivSelected)
            val constraintLayout = helper.getView<ConstraintLayout>(R.id.constraintLayout)
            val ivAction = helper.getView<ImageView>(R.id.ivAction)
            val ivStatue = helper.getView<ImageView>(R.id.ivStatue)
            val viewBg = helper.getView<View>(R.id.viewBg)

            // In edit mode the action icon gives way to the selection mark, and the selected state
            // is copied onto the row background.
            if (editMode){
                ivAction.gone()
                ivSelected.isSelected = item.isSelected
                constraintLayout.isSelected = item.isSelected

                /**
                是共享过来的文件或文件夹 不允许操作
                 */
                if (item.is_shared == 1 || item.fid_org != "0"){
                    viewBg.visible()
                    ivSelected.gone()
                }else{
                    viewBg.gone()
                    ivSelected.visible()
                }
            }else{
                viewBg.gone()
                ivAction.visible()
                constraintLayout.isSelected = false
                ivSelected.gone()
            }

            tvFilename.text = item.file_name

            // is_delete is used as a time in seconds and multiplied by 1000 for formatFileTime.
            // The last part is auto_delete_time minus the current time in seconds; for example,
            // 172800 seconds left goes to formatSecondToDay(172800). Folders show no size.
            if (item.is_dir == 0){
                tvTimeSize.text = String.format("%s · %s      %s", TimeUtils.formatFileTime(item.is_delete*1000L), FileUtils.byte2FitMemorySize(item.file_size), TimeUtils.formatSecondToDay(item.auto_delete_time - System.currentTimeMillis()/1000))
            }else{
                tvTimeSize.text = String.format("%s      %s", TimeUtils.formatFileTime(item.is_delete*1000L), TimeUtils.formatSecondToDay(item.auto_delete_time - System.currentTimeMillis()/1000))
            }

            GlideUtils.load(context, CommonUtils.getFileIcon(item), ivType, CommonUtils.getFilePlaceHolder(item))
            // The status icon marks shared items first; otherwise received items get a read-only
            // or an editable badge from read_only; all other items hide it.
            if (item.is_shared == 1){
                ivStatue.visible()
                ivStatue.setImageResource(R.mipmap.ic_shared_status)
            }else if (item.fid_org != "0"){
                ivStatue.visible()
                if (item.read_only == 1){
                    ivStatue.setImageResource(R.mipmap.ic_receive_status)
                }else{
                    ivStatue.setImageResource(R.mipmap.ic_receive_edit_status)
                }
            }else{
                ivStatue.gone()
            }

            // The shared row layout has a download indicator, which this list always hides.
            helper.getView<DownloadStatusView>(com.topspeed.febbox.R.id.ivDownload).gone()
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_file_list_item
        }

        /**
         * Without this registration, taps on ivAction would not reach onItemChildClick.
         */
        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.ivAction)
        }

        /**
         * Opens a two-entry sheet for one row: position 0 recovers it, and position 1 deletes it
         * for good through deleteFiles with a one-element list.
         */
        override fun onItemChildClick(): OnItemChildClickListener? {
            return OnItemChildClickListener { _, _, i ->
                val item = mAdapter.getItem(i)
                BottomListDialog.Builder(requireContext())
                    .setData("Recovery", "Delete")
                    .setItemClickListener(object : BottomListDialog.ItemClickListener{
                        override fun onItemClick(position: Int, text: Any) {
                            when(position){
                                0-> {
                                    recoveryFile(item)
                                }
                                1->{
                                    deleteFiles(arrayListOf(item.fid))
                                }
                            }
                        }
                    })
                    .create()
                    .show()
            }
        }

        /**
         * Taps change nothing outside edit mode. In edit mode checkedCount moves by one per tap
         * instead of being recounted, so it stays correct only if isSelected is changed in this
         * handler alone.
         */
        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { _, _, i ->
                val item = mAdapter.getItem(i)
                if (editMode){
                    if (item.is_shared == 1 || item.fid_org != "0"){
                        return@OnItemClickListener
                    }
                    item.isSelected = !item.isSelected

                    if (item.isSelected){
                        checkedCount += 1
                    }else{
                        checkedCount -= 1
                    }
                    mAdapter.notifyItemChanged(i)
                }
            }
        }

        /**
         * The full redraw makes every row switch between its action icon and its selection mark.
         */
        fun switchEditMode(editMode: Boolean){
            setEditMode(editMode)
            mAdapter.notifyDataSetChanged()
        }

        /**
         * Both controller buttons read the selection straight from the adapter rows, not from
         * checkedCount.
         */
        fun setViewBinding(binding: FragmentRecycleBinBinding){
            this.binding = binding
            binding.tvDelete.setOnClickListener {
                // With nothing selected, Delete confirms and then passes an empty list, which
                // deleteFiles sends as "all" for the whole bin.
                if (checkedCount == 0){
                    MsgHintDialog.Builder(context).setContent("Delete all files forever?").setActionListener {
                        deleteFiles(arrayListOf())
                    }.create().show()
                }else{
                    val chooseItems = arrayListOf<String>()
                    for (item in mAdapter.data){
                        if (item.isSelected){
                            chooseItems.add(item.fid)
                        }
                    }

                    // The prompt changes with the count, for example "Delete 1 file forever?" or
                    // "Delete 4 files forever?".
                    MsgHintDialog.Builder(context).setContent(if (chooseItems.size ==1)  "Delete 1 file forever?" else "Delete ${chooseItems.size} files forever?").setActionListener {
                        deleteFiles(chooseItems)
                    }.create().show()
                }
            }

            binding.tvRecover.setOnClickListener{
                val chooseItems = arrayListOf<String>()
                for (item in mAdapter.data){
                    if (item.isSelected){
                        chooseItems.add(item.fid)
                    }
                }

                // With nothing selected, Recover needs no confirmation and covers only the rows
                // already loaded into the adapter, not unloaded pages.
                if (chooseItems.isEmpty()){
                    for (item in mAdapter.data){
                        chooseItems.add(item.fid)
                    }
                }


                recoverFiles(chooseItems)
            }

        }

        /**
         * The body runs on Main. One IO job is started per file id, next to a two-second timer job
         * that swaps the loading view for a progress dialog if not every request has succeeded by
         * then.
         */
        private fun recoverFiles(chooseItems: ArrayList<String>) {
            lifecycleScope.launch(Dispatchers.Main) {
                var successCount = 0
                var dialog: ProgressLoadingDialog? = null

                showLoadingView()
                // Started before the requests, so the two-second wait overlaps them.
                val delayDeferred = async {
                    delay(2000)
                    if (successCount < chooseItems.size){
                        withContext(Dispatchers.Main){
                            hideLoadingView()
                            dialog = context?.let { ProgressLoadingDialog(it, "Recovering" , "$successCount/${chooseItems.size}") }
                            dialog?.show()
                        }
                    }
                }

                val deferreds = arrayListOf<Deferred<*>>()
                deferreds.add(delayDeferred)
                chooseItems.forEach {
                    // Each request runs synchronously on IO. It counts only when the HTTP call
                    // succeeds and the parsed body has code 1. Other outcomes and exceptions are
                    // printed and not counted, so the timer is then never cancelled.
                    deferreds.add(async(Dispatchers.IO) {
                        try{
                            val rep =
                                HttpRequest
                                    .post("file_recovery")
                                    .param("fid", it)
                                    .request()
                                    .execute()
                            if (rep.isSuccessful) {
                                val map: BaseResponse<Any?> = JSON.parseObject("${rep.body()}", RxUtils.buildType(
                                    BaseResponse::class.java, Any::class.java))
                                if (map.code == 1){
                                    successCount += 1
                                    // Cancelling the timer when every file has succeeded keeps the
                                    // dialog from appearing if the batch finishes within two
                                    // seconds.
                                    if (successCount == chooseItems.size){
                                        delayDeferred.cancel()
                                    }

                                    withContext(Dispatchers.Main){
                                        dialog?.setDesc("$successCount/${chooseItems.size}")
                                    }
                                }

                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    })
                }

                // Handles the all-succeeded case. The timer sits first in deferreds, so awaiting a
                // cancelled timer throws CancellationException and the finishing steps after the
                // loop never run. This handler does the same steps instead.
                delayDeferred.invokeOnCompletion {
                    if (delayDeferred.isCancelled){
                        hideLoadingView()
                        dialog?.dismiss()
                        setEditMode(false)
                        activity?.changeEditMode(editMode)
                        ToastUtils.showShort( "Recovered")
                        startRefresh()
                    }
                }

                // Reached with the timer finished normally, meaning at least one file had not yet
                // succeeded after two seconds; the loop then waits for every request before
                // finishing.
                deferreds.forEach {
                    it.await()
                }

                hideLoadingView()
                dialog?.dismiss()
                setEditMode(false)
                activity?.changeEditMode(editMode)
                ToastUtils.showShort( "Recovered")
                startRefresh()

            }
        }

        /**
         * Always closes edit mode and reloads the list afterwards. Unlike recoveryFile, it does
         * not post RefreshFileListEvent.
         */
        fun deleteFiles(chooseItems: ArrayList<String>){


            // An empty list means the whole bin, so one request carries fids "all" and requestApi
            // shows the loading view and reports failure.
            if (chooseItems.isEmpty()){
                requestApi(lifecycleScope) {
                    loadingView = this@FileRecycleListFragment
                    setApi(HttpRequest
                        .post("file_delete_actually")
                        .param("fids", "all")
                        .request())

                    onSuccess {
                        setEditMode(false)
                        activity?.changeEditMode(editMode)
                        ToastUtils.showShort( "Deleted")
                        startRefresh()
                    }

                    onFail {
                        ToastUtils.showShort( "Delete failed:${it.message}")
                    }


                }
            }else{
                lifecycleScope.launch(Dispatchers.Main) {
                    var successCount = 0
                    var dialog: ProgressLoadingDialog? = null

                    showLoadingView()
                    // Inherits Main from the launch, so it can show the dialog without switching
                    // context.
                    val delayDeferred = async {
                        delay(2000)

                        if (successCount < chooseItems.size){
                            dialog = context?.let { ProgressLoadingDialog(it, "Deleting" , "$successCount/${chooseItems.size}") }
                            dialog?.show()
                        }


                    }

                    val deferreds = arrayListOf<Deferred<*>>()
                    deferreds.add(delayDeferred)
                    chooseItems.forEach {
                        // Each request sends a list with one id, and success counting follows the
                        // same rules as in recoverFiles.
                        deferreds.add(async(Dispatchers.IO) {
                            try{
                                val rep =
                                    HttpRequest
                                        .post("file_delete_actually")
                                        .param("fids", arrayListOf(it))
                                        .request()
                                        .execute()
                                if (rep.isSuccessful) {
                                    val map: BaseResponse<Any?> = JSON.parseObject("${rep.body()}", RxUtils.buildType(
                                        BaseResponse::class.java, Any::class.java))
                                    if (map.code == 1){
                                        successCount += 1
                                        if (successCount == chooseItems.size){
                                            // Every delete succeeded, so the timer is cancelled
                                            // before it can show the dialog.
                                            delayDeferred.cancel()
                                        }

                                        withContext(Dispatchers.Main){
                                            dialog?.setDesc("$successCount/${chooseItems.size}")
                                        }

                                    }

                                }
                            }catch (e: Exception){

                            }
                        })
                    }

                    // Runs the finishing steps for the all-succeeded case, as in recoverFiles,
                    // because the await loop ends early when the timer was cancelled.
                    delayDeferred.invokeOnCompletion {
                        if (delayDeferred.isCancelled){
                            hideLoadingView()
                            dialog?.dismiss()
                            setEditMode(false)
                            activity?.changeEditMode(editMode)
                            ToastUtils.showShort( "Deleted")
                            startRefresh()
                        }
                    }

                    // Finishing after this loop happens only when the timer ran out normally.
                    deferreds.forEach {
                        it.await()
                    }

                    hideLoadingView()
                    dialog?.dismiss()
                    setEditMode(false)
                    activity?.changeEditMode(editMode)
                    ToastUtils.showShort( "Deleted")
                    startRefresh()

                }
            }

        }

        /**
         * Recovers one file through requestApi, with this fragment as the loading view, and leaves
         * edit mode unchanged. On success it reloads the bin and posts RefreshFileListEvent so
         * other file lists on the bus can reload.
         */
        fun recoveryFile(item: FilePreviewModel){
            requestApi(lifecycleScope) {
                loadingView = this@FileRecycleListFragment
                setApi(HttpRequest
                    .post("file_recovery")
                    .param("fid", item.fid)
                    .request())

                onSuccess {
                    startRefresh()
                    EventBus.getDefault().post(RefreshFileListEvent())
                    ToastUtils.showShort( "Recovered")
                }

                onFail {
                    ToastUtils.showShort( "Recover failed:${it.message}")
                }

            }
        }



    }


}
