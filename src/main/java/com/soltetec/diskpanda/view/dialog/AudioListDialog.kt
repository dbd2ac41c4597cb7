/*
 * A full-screen bottom dialog that shows the audios of one list file, identified by its fid and
 * origin fid, and keeps the server and the player in step with the user's edits.
 * GetAudioListRequest loads the items, and AudioListInfoLiveData fills the header with title,
 * remark and cover art. When the list is editable, dragging the ivMove handle reorders items and
 * triggers a sort request, and swiping an item removes it from the server and the music service.
 * The binding is inflated in onCreateView, so it must exist before initView, initData or
 * initListener touch it.
 */
package com.soltetec.diskpanda.view.dialog

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogAudioListBinding
import com.soltetec.diskpanda.livedata.AudioListInfoLiveData
import com.soltetec.diskpanda.livedata.AudioListLiveData
import com.soltetec.diskpanda.model.AudioItem
import com.soltetec.diskpanda.model.AudioListDetail
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.fragment.FileSelectFragment
import java.util.ArrayList

/**
 * The read_only flag of filePreviewModel gates every editing path: hiding buttons, drag and swipe,
 * and opening the edit dialog.
 */
class AudioListDialog : BaseBindingBottomDialogFragment() {
    var shareFid: String? by argOrNull()
    var fromUid: String? by argOrNull()
    var filePreviewModel: FilePreviewModel by arg()
    /**
     * This is forwarded unchanged to FileMoreActionFragment. It is 0 when newInstance was not
     * given another value.
     */
    private var isShare: Int by argOrDefault(0)
    lateinit var binding: DialogAudioListBinding
    lateinit var adapter: BaseAdapter<AudioItem>
    /**
     * Set when a swipe starts and read by removeAudio after the swipe completes. It stays null if
     * no swipe has begun.
     */
    private var currDeleteItem: AudioItem? = null

    override fun initView() {
        // Only the value 1 hides the controls here, while drag, swipe and edit below are enabled
        // only for the value 0.
        if (filePreviewModel.read_only == 1){
            binding.ivArrow.gone()
            binding.ivAdd.gone()
        }
    }

    override fun initData() {
        // The adapter property is assigned inside this block, so adapter.run below depends on
        // setup running first.
        binding.recyclerView.linear().setup<AudioItem>(
            R.layout.audio_list_item
        ) {
            adapter = this
            onBind(AudioListDialogBindListener(this@AudioListDialog))
            onItemClick(AudioListDialogItemClickListener(this@AudioListDialog))
        }
        adapter.run {
            // Swipe and drag stay off for any read_only value other than 0.
            if (filePreviewModel.read_only == 0) {
                draggableModule.isSwipeEnabled = true
                draggableModule.isDragEnabled = true
            }
            // Dragging starts only from the ivMove handle view, never from a long press.
            draggableModule.isDragOnLongPressEnabled = false
            // Only a swipe toward the start edge counts as a delete gesture.
            draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START)
            draggableModule.toggleViewId = R.id.ivMove
            //监听拖拽
            draggableModule.setOnItemDragListener(object : OnItemDragListener {
                override fun onItemDragMoving(
                    source: RecyclerView.ViewHolder?,
                    from: Int,
                    target: RecyclerView.ViewHolder?,
                    to: Int
                ) {
                }

                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    // Runs once per drop rather than on every move, so the server receives only
                    // the final order.
                    sortAudioList()
                }
            })
            //监听滑动
            draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
                override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    // The item is captured here by position so that removeAudio still knows which
                    // item to delete once the swipe finishes.
                    currDeleteItem = adapter.getItem(pos)
                }

                override fun clearView(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                }

                override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                    removeAudio()
                }

                override fun onItemSwipeMoving(
                    canvas: Canvas?,
                    viewHolder: RecyclerView.ViewHolder?,
                    dX: Float,
                    dY: Float,
                    isCurrentlyActive: Boolean
                ) {
                }
            })
        }
        getAudioList()
        observeData()
    }

    /**
     * Called after a swipe has finished. It updates the player and both counters from
     * adapter.data, then asks the server to delete currDeleteItem.
     */
    private fun removeAudio() {
        // A copy is passed, so later adapter edits do not change the service's list. If
        // getInstance() returns null, no player update happens.
        MusicPlayService.getInstance()?.setNewAudioList(ArrayList(adapter.data))
        binding.tvNum.text = adapter.data.size.toString()
        binding.tvNum2.text = "(${adapter.data.size})"
        // If no item was captured, nothing is sent to the server. A null id is sent as an empty
        // string.
        currDeleteItem?.run {
            Api.deleteAudioItem(
                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                CommonUtils.getRealUid(
                    UserDataHelper.getInstance().getOriUid(),
                    fromUid
                ),
                arrayListOf(this.id ?: "")
            )
                .request()
                .compose(RxUtils.rxTranslateMsg<String>())
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this@AudioListDialog))
                .subscribeTo(onStart = {
                    this@AudioListDialog.logD("")
                }, onSuccess = {
                    this@AudioListDialog.logD("")
                })
        }
    }

    /**
     * Sends the current order for the real fid, chosen by CommonUtils.getRealFid from fid and
     * fid_org.
     */
    private fun sortAudioList() {
        SortAudioListRequest(
            this,
            CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
        ).requestApi<AudioListDetail>(lifecycleScope)
    }

    private fun observeData(){
        // Title and remark are set on every emission. Poster and blurred background are set only
        // when the emitted info has a file.
        AudioListInfoLiveData.get().observeInFragment(this) {
            binding.tvDesc.text = it.remark
            binding.tvName.text = it.title
            it.file?.run {
                // Loads the poster with corner value 14 and ic_audio as the fallback image.
                GlideUtils.loadWithCorner(
                    context,
                    path,
                    binding.ivPoster,
                    14,
                    R.mipmap.ic_audio
                )
                GlideUtils.loadWithBlur(
                    context,
                    path,
                    binding.ivBg,
                )
                binding.viewHolder.visible()
                binding.ivMusic.visible()
            }
        }
    }

    /**
     * addNewList is false for the first load and true when reloading after addAudios succeeds.
     */
    private fun getAudioList(addNewList: Boolean = false) {
        GetAudioListRequest(
            this,
            CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
            addNewList,
        ).requestApi<AudioListDetail>(lifecycleScope)
    }


    override fun initListener() {
        binding.ivMore.setOnClickListener {
            FileMoreActionFragment.newInstance(filePreviewModel, null, false, shareFid, fromUid, (isShare)).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
        }

        binding.ivAdd.setOnClickListener {
            val fragment =
                FileSelectFragment.newInstance("0", title = "Add Audio")
            // Directories pass the filter too, which keeps folders reachable while the user
            // browses for music files.
            fragment.setFilterListener(object : FileSelectFragment.FileFilterListener {
                override fun onSelect(filePreviewModel: FilePreviewModel): Boolean {
                    return CommonUtils.isMusicFile(filePreviewModel.file_name) || filePreviewModel.is_dir == 1
                }
            })
            fragment.setFileSelectListener(
                FileSelectListener(this),
                true
            )
            fragment.show(
                childFragmentManager,
                FileSelectFragment::class.java.simpleName
            )
        }

        binding.llTop.setOnClickListener {
            // The edit dialog opens only for editable lists. A copy of the current items is
            // published to AudioListLiveData before it is shown.
            if (filePreviewModel.read_only == 0) {
                AudioListLiveData.get().value = ArrayList(adapter.data)
                EditAudioListDialog.newInstance(
                    binding.tvName.text.toString(),
                    filePreviewModel.thumb,
                    binding.tvDesc.text.toString(),
                    filePreviewModel,
                    shareFid,
                    fromUid
                ).show(childFragmentManager, EditAudioListDialog::class.java.simpleName)
            }
        }
        binding.llPlay.setOnClickListener {
            // An empty list ignores the tap. Playback starts at index 0, and if the context is
            // null the click does nothing.
            if (adapter.data.isNotEmpty()) {
                AudioListLiveData.get().value = ArrayList(adapter.data)
                MusicPlayService.start(
                    context ?: return@setOnClickListener,
                    0,
                    shareFid,
                    fromUid,
                    CommonUtils.getRealFid( filePreviewModel.fid, filePreviewModel.fid_org),
                    CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fromUid),
                )
            }
        }

        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_audio_list, container, false)
        return binding.root
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    /**
     * Adds the selected files to this list by fid. Note that the uid comes first and the fid
     * second here, the reverse of deleteAudioItem.
     */
    fun addAudios(files: ArrayList<FilePreviewModel>, parentId: String?, parentFidOrg: String?, parentFromUid: String?) {
        Api.addAudioToList(
            CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fromUid),
            CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
            ArrayList(files.map {
                // A null fid is passed through unchanged.
                it.fid
            }),
            parentId,
            parentFromUid,
            parentFidOrg
        )
            .request()
            .compose(RxUtils.rxTranslateMsg<String>())
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                onStart = {
                    showLoadingView()
                },
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Add failed:${it.message}")
                },
                onSuccess = {
                    hideLoadingView()
                    getAudioList(true)
                }
            )
    }

    companion object {
        /**
         * Each value is stored through its property delegate, so all four must be set before the
         * dialog is shown.
         */
        fun newInstance(filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, isShare: Int): AudioListDialog {
            return AudioListDialog().apply {
                this.shareFid = shareFid
                this.fromUid = fromUid
                this.filePreviewModel = filePreviewModel
                this.isShare = isShare
            }
        }
    }
}
