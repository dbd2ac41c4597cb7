/*
 * Shows the user's active cloud download tasks. The outer fragment hosts a nested paging list
 * fragment in its frame layout and updates a summary row from counts that the list reports back
 * through CloudTaskCountListener. The list fetches tasks with the "active" filter one page at a
 * time. It refreshes on a ten-second timer and whenever AddCloudTaskLiveData emits. Tapping a task
 * that has files places those files in CloudTaskFilesLiveData before opening the detail dialog,
 * and the delete button removes the task on the server and then drops its row.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.FragmentCloudTaskDownloadingBinding
import com.soltetec.diskpanda.livedata.AddCloudTaskLiveData
import com.soltetec.diskpanda.livedata.CloudTaskFilesLiveData
import com.soltetec.diskpanda.model.DownloadingCloudTask
import com.soltetec.diskpanda.model.DownloadingCloudTaskResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.view.dialog.AddCloudDownloadFragment

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

class CloudTaskDownloadingFragment :
	BaseBindingFragment(R.layout.fragment_cloud_task_downloading) {
	private val binding by FragmentBindingDelegate(FragmentCloudTaskDownloadingBinding::class.java, this)
	override fun initListener() {
		// Both buttons open dialogs inside childFragmentManager, so the dialogs are tied to this
		// fragment's lifecycle.
		binding.clComplete.setOnClickListener {
			CloudTaskCompleteFragment().show(childFragmentManager,
				CloudTaskCompleteFragment::class.java.simpleName)
		}
		binding.ivAdd.setOnClickListener {
			AddCloudDownloadFragment().show(childFragmentManager,
				AddCloudDownloadFragment::class.java.simpleName)
		}
	}
	
	override fun initData() = Unit
	
	override fun initView() {
		// The completed-tasks button background follows night mode, and it is set only once when
		// the view is built.
		binding.clComplete.setBackgroundResource(if (SettingManager.isNightMode()) {
			R.drawable.light_bg_4corner_shape
		} else {
			R.drawable.main_color_4corner_shape
		})
		DownloadingCloudTaskFragment().apply {
			// The listener is attached before the list fragment is added, so the counts from the
			// first page load reach this fragment.
			setListener(object : DownloadingCloudTaskFragment.CloudTaskCountListener {
				override fun cloudTaskCount(downloadingCount: Int, completeCount: Int) {
					// Posting to the main dispatcher keeps these view updates on the UI thread,
					// whatever thread the callback arrives on.
					this@CloudTaskDownloadingFragment.lifecycleScope.launch(Dispatchers.Main) {
						if (completeCount == 0) {
							binding.tvCompleteNum.gone()
						} else {
							binding.tvCompleteNum.visible()
							// Picks singular or plural, so a count of 1 shows "1 file" and a count
							// of 4 shows "4 files".
							if (completeCount == 1) {
								binding.tvCompleteNum.text = "1 file"
							} else {
								binding.tvCompleteNum.text = "$completeCount files"
							}
						}
						// With no active downloads, the whole count row is hidden rather than
						// showing "Downloading (0)".
						if (downloadingCount == 0) {
							binding.llDownloadingCount.gone()
						} else {
							binding.llDownloadingCount.visible()
							binding.tvDownloadingCount.text = "Downloading ($downloadingCount)"
						}
					}
				}
			})
		}.also {
			FragmentUtils.add(childFragmentManager, it, com.topspeed.febbox.R.id.frameLayout)
		}
		
	}
	
	class DownloadingCloudTaskFragment :
		BaseListFragment<DownloadingCloudTask, DownloadingCloudTaskResponse>() {
		/**
		 * The listener stays null until setListener is called, and while it is null the counts are
		 * not reported.
		 */
		private var listener: CloudTaskCountListener? = null
		fun setListener(listener: CloudTaskCountListener) {
			this.listener = listener
		}
		
		override fun getServiceData(): Observable<String> {
			return Api.getCloudDownloadList("active", mCurrentPage, mPageSize).request()
		}
		
		override fun getData(model: DownloadingCloudTaskResponse): List<DownloadingCloudTask> {
			// Counts are reported only when mCurrentPage is 1, so loading later pages does not
			// fire the callback again.
			if (mCurrentPage == 1) {
				listener?.cloudTaskCount(model.downloading_count, model.completed_count)
			}
			// A missing task_list becomes an empty list, so the adapter never receives null.
			return model.task_list ?: mutableListOf()
		}
		
		override fun getBundle(arguments: Bundle?) {
			mClass = DownloadingCloudTask::class.java
			mPageClass = DownloadingCloudTaskResponse::class.java
			// Each new task added elsewhere triggers a refresh of the list.
			AddCloudTaskLiveData.get().observeInFragment(this) {
				startRefresh()
			}
			// Refresh the active task list every 10 seconds while this fragment is alive
			Observable.interval(10, TimeUnit.SECONDS)
				.compose(RxUtils.rxSchedulerHelper())
				.`as`(RxUtils.bindLifecycleOwner(this))
				.subscribeTo {
					startRefresh()
				}
		}
		
		override fun onItemClick(): OnItemClickListener? {
			return OnItemClickListener { _, _, position ->
				val item = mAdapter.getItem(position)
				// Tasks whose files list is null or empty ignore taps. The files are published
				// before the dialog is shown, so the detail view can read them.
				if (item.files?.isNotEmpty()==true) {
					CloudTaskFilesLiveData.get().apply {
						value = item.files
					}
					CloudTaskDetailFragment().show(childFragmentManager,
						CloudTaskDetailFragment::class.java.simpleName)
				}
			}
		}
		
		/**
		 * The position is captured when the row is clicked, and on success the row at that index
		 * is removed locally without reloading the list.
		 */
		private fun deleteTask(id: String?, position: Int) {
			lifecycleScope.requestApi<Any> {
				api = Api.deleteCloudDownloadTask(id).callRequest()
				// This fragment serves as the loading view while the delete request runs.
				loadingView = this@DownloadingCloudTaskFragment
				onSuccess {
					mAdapter.removeAt(position)
				}
				onFail {
					ToastUtils.showShort("Delete failed:${it.message}")
				}
			}
		}
		
		override fun onItemChildClick(): OnItemChildClickListener? {
			return OnItemChildClickListener { _, _, position ->
				deleteTask(mAdapter.getItem(position).id, position)
			}
		}
		
		override fun addOnItemClickViews(adapter: BaseQuickAdapter<DownloadingCloudTask, BaseViewHolder>) {
			// Registering flDelete as a child view is what routes its clicks to onItemChildClick.
			adapter.addChildClickViewIds(R.id.flDelete)
		}
		
		override fun initHolder(helper: BaseViewHolder, item: DownloadingCloudTask) {
			// Torrent files and magnet links both get the torrent icon, and every other URL gets a
			// placeholder chosen from the URL.
			if (CommonUtils.isTorrentFile(item.url)) {
				GlideUtils.load(context, R.mipmap.ic_dir_torrent, helper.getView(R.id.ivType))
			} else {
				if (item.url?.startsWith("magnet") == true) {
					GlideUtils.load(context,
						R.mipmap.ic_dir_torrent,
						helper.getView(R.id.ivType))
				} else {
					GlideUtils.load(context,
						CommonUtils.getFilePlaceHolder(item.url),
						helper.getView(R.id.ivType))
				}
			}
			// When file_name is null or blank, the URL is shown as the task name instead.
			if (item.file_name.isNullOrBlank()) {
				helper.setText(com.topspeed.febbox.R.id.tvName, item.url)
			} else {
				helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
			}
			val progressBar = helper.getView<CircularProgressBar>(com.topspeed.febbox.R.id.progress)
			if (SettingManager.isNightMode()) {
				progressBar.setBackgroundColor(R.color.action_bg_color.colorInt())
			} else {
				progressBar.setBackgroundColor(R.color.action_bg_color_white.colorInt())
			}
			// A total_size of zero gets a progress maximum of 1 to avoid a zero maximum. For a
			// known size, total 2000 with complate_size 500 fills a quarter of the ring.
			if (item.total_size == 0L) {
				progressBar.progressMax = 1f
			} else {
				progressBar.progressMax = item.total_size.toFloat()
			}
			progressBar.progress = item.complate_size.toFloat()
			val tvSize = helper.getView<TextView>(com.topspeed.febbox.R.id.tvSize)
			// Status 0 shows "Waiting..." and status 3 shows "Failed". Any other status shows
			// "Waiting" while the size is unknown, and otherwise shows the transferred size over
			// the total size followed by a percentage.
			if (item.status == 0) {
				tvSize.visible()
				tvSize.textColor(R.color.mainBlue)
				tvSize.text = "Waiting..."
			} else if (item.status == 3) {
				tvSize.visible()
				tvSize.text = "Failed"
				tvSize.textColor(R.color.mainRed)
			} else {
				tvSize.visible()
				if (item.total_size == 0L) {
					tvSize.textColor(R.color.mainBlue)
					tvSize.text = "Waiting"
				} else {
					val percent = TimeUtils.calPercent(item.complate_size, item.total_size)
					val span = SpanUtils.with(tvSize)
						.addText(FileUtils.byte2FitMemorySize(item.complate_size) + "/" + FileUtils.byte2FitMemorySize(
							item.total_size),
							12,
							if (SettingManager.isNightMode()) {
								R.color.second_main_text_color
							} else {
								R.color.second_main_text_color_white
							})
						.addText("  ${percent}%",
							12,
							R.color.mainBlue)
					
					item.apply {
						// Once every byte has arrived, meaning complate_size equals total_size,
						// "Saving..." is appended after the percentage.
						if (complate_size == total_size) {
							span.addText("  Saving...",
								12,
								R.color.mainBlue)
						}
					}
					// The spans are built and only then applied to tvSize.
					span.create()
				}
			}
		}
		
		
		override fun initItemLayout() = R.layout.adapter_downloading_cloud_task
		
		/**
		 * Implemented by the host fragment to receive the downloading and completed totals from
		 * the first page of each load.
		 */
		interface CloudTaskCountListener {
			fun cloudTaskCount(downloadingCount: Int, completeCount: Int)
		}
	}
	
}
