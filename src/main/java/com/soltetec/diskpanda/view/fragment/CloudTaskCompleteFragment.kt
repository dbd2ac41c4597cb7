/*
 * Shows a full-screen bottom dialog listing completed cloud download tasks, with a back button
 * that dismisses it and a clear button that posts a clear request and then reloads the list. The
 * list is a nested paged fragment that initData adds into the dialog's frame layout. It fetches
 * task pages, binds each row to an icon, a name and a size/time line, and deletes a task on the
 * server when its row is swiped away. A child-view tap opens a directory screen, and a row tap
 * hands the task's files to a shared LiveData before showing a detail dialog. clearTask reads
 * fragment, so initData must run before the clear button is used.
 */
package com.soltetec.diskpanda.view.fragment

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.FragmentCloudTaskCompleteBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.CloudTaskFilesLiveData
import com.soltetec.diskpanda.model.DownloadingCloudTask
import com.soltetec.diskpanda.model.DownloadingCloudTaskResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity
import io.reactivex.Observable

class CloudTaskCompleteFragment : BaseBindingBottomDialogFragment() {

    private lateinit var binding: FragmentCloudTaskCompleteBinding
    /**
     * Assigned only in initData; clearTask reads it to refresh the list, and reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CloudTaskCompleteListFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_cloud_task_complete, container,
            false
        )
        return binding.root
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tvClear.setOnClickListener {
            clearTask()
        }
    }

    private fun clearTask() {
        // On failure, the first lambda hides the loading view and shows the error message. The
        // finish callback hides the loading view and asks the child list to refresh so the cleared
        // tasks leave the screen.
        HttpRequest.post("offline_download/clear_complate_task").asRequest().transformMsg(this).subscribeTo(
            {
                hideLoadingView()
                ToastUtils.showShort("Clear failed:${it.message}")
            }, loading = {
                showLoadingView()
            }, finish = {
                hideLoadingView()
                fragment.startRefresh()
            }
        )
    }

    override fun initData() {
        fragment = CloudTaskCompleteListFragment()
        // Uses childFragmentManager so the list lives inside this dialog. The container id is
        // taken from the com.topspeed.febbox R class, not this module's R.
        FragmentUtils.add(childFragmentManager, fragment, com.topspeed.febbox.R.id.frameLayout)
    }

    override fun initView() {
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    class CloudTaskCompleteListFragment :
        BaseListFragment<DownloadingCloudTask, DownloadingCloudTaskResponse>() {
        override fun getServiceData(): Observable<String> {
            // The base list advances mCurrentPage and sets mPageSize. The "complate" status string
            // is passed exactly as written.
            return Api.getCloudDownloadList("complate", mCurrentPage, mPageSize).request()
        }

        override fun getData(model: DownloadingCloudTaskResponse): MutableList<DownloadingCloudTask> {
            // A null task_list becomes an empty list, so a page without tasks gives the base list
            // no rows instead of null.
            return model.task_list ?: ArrayList()
        }

        override fun getBundle(arguments: Bundle?) {
            // Ignores the arguments bundle and only sets the item and page model classes the base
            // list works with.
            mClass = DownloadingCloudTask::class.java
            mPageClass = DownloadingCloudTaskResponse::class.java
        }

        override fun initRecyclerView(recyclerView: RecyclerView) {
            // Item captured when the swipe starts, deleted on the server once swiped away
            var del: DownloadingCloudTask? = null
            mAdapter.draggableModule.setOnItemSwipeListener(object : OnItemSwipeListener {
                override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                    // Holds the item from swipe start, and onItemSwiped deletes that item. A
                    // cancelled swipe leaves the old value in place until the next swipe start
                    // overwrites it.
                    del = mAdapter.getItem(pos)
                }

                override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                }


                override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                    del?.let {
                        // Only the server request is sent here. No list refresh follows, and the
                        // success handler is empty.
                        deleteTask(it.id)
                    }
                }


                override fun onItemSwipeMoving(
                    canvas: Canvas,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    isCurrentlyActive: Boolean
                ) {
                }

            })
            // Swiping stays off until this flag is set, and the listener above is already attached
            // when it is.
            mAdapter.draggableModule.isSwipeEnabled = true
        }

        fun deleteTask(id: String?) {
            // Runs in the fragment's lifecycleScope and uses this fragment as the loading view. A
            // null id is passed to the API unchanged, and on failure only a toast is shown.
            lifecycleScope.requestApi<Any> {
                api = Api.deleteCloudDownloadTask(id).callRequest()
                loadingView = this@CloudTaskCompleteListFragment
                onSuccess {

                }
                onFail {
                    ToastUtils.showShort("Delete failed:${it.message}")
                }
            }
        }

        override fun onItemChildClick(): OnItemChildClickListener? {
            // Only R.id.flDelete is registered as a child click view (see addOnItemClickViews), so
            // tapping that view opens DirectoryThroughActivity. It passes path_fid, or an empty
            // string when that is null, plus two empty strings.
            return OnItemChildClickListener { _, _, position ->
                DirectoryThroughActivity.start(
                    context,
                    mAdapter.getItem(position).path_fid ?: "",
                    "",
                    ""
                )
            }
        }

        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                val files = item.files
                // Tapping a task with null or empty files does nothing. Otherwise the files are
                // put into the LiveData before the dialog is shown.
                if (!files.isNullOrEmpty()) {
                    CloudTaskFilesLiveData.get().value = item.files
                    CloudTaskDetailFragment().show(
                        childFragmentManager,
                        CloudTaskDetailFragment::class.java.simpleName
                    )
                }
            }
        }

        override fun addOnItemClickViews(adapter: BaseQuickAdapter<DownloadingCloudTask, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.flDelete)
        }

        override fun initHolder(helper: BaseViewHolder, item: DownloadingCloudTask) {
            // A null url makes the magnet check evaluate to null, and null == true is false, so
            // the code falls through to the placeholder branch.
            if (CommonUtils.isTorrentFile(item.url) || item.url?.startsWith("magnet") == true) {
                GlideUtils.load(
                    context,
                    R.mipmap.ic_dir_torrent,
                    helper.getView(R.id.ivType)
                )
            } else {
                GlideUtils.load(
                    context,
                    CommonUtils.getFilePlaceHolder(item.url),
                    helper.getView(R.id.ivType)
                )
            }
            // When file_name is null or blank, the row shows the task's url instead.
            if (item.file_name.isNullOrBlank()) {
                helper.setText(com.topspeed.febbox.R.id.tvName, item.url)
            } else {
                helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
            }
            // success_time is multiplied by 1000, for example 90 becomes 90000, before formatting
            // as an "ago" time. A middle dot separates it from the size.
            helper.getView<TextView>(com.topspeed.febbox.R.id.tvSize).text =
                "${FileUtils.byte2FitMemorySize(item.total_size)} \u00B7 ${TimeUtils.formatAgoTime(item.success_time * 1000)}"
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_complete_cloud_task
        }
    }
}
