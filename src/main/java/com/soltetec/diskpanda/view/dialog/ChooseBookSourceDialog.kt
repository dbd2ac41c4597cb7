/*
 * A bottom-sheet dialog that lists the files of one folder, either the user's own or a shared one,
 * as candidate sources for a book, lets the user pick one, and opens the reader with it. initData
 * binds the list and calls getSourceList, which loads the folder listing and fills the adapter
 * with basic rows. It then builds one source_info2 request per file, and singleRequest merges each
 * result's chapter back into the matching row. The binder, the item click and the Done button all
 * read and write the selection state in selectSourceId and currBookSource.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentChooseBookSourceBinding
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.BookSource
import com.soltetec.diskpanda.model.BookSourceResponse
import com.soltetec.diskpanda.model.FileListResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrElse
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.read.ReadActivity
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseBookSourceDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: FragmentChooseBookSourceBinding
    lateinit var adapter: BaseAdapter<BookSource>
    /**
     * These fields are read and written through argOrElse with the defaults shown, and newInstance
     * assigns them right after construction.
     */
    private var parentFid: String by argOrElse("")
    private var fid: String by argOrElse("")
    private var shareFid: String by argOrElse("")
    private var shareUid: String by argOrElse("")
    /**
     * Holds the last clicked row and stays null until a click. Its fid, which a completed
     * source_info2 result sets through getRealFid, wins over fid when the reader is launched.
     */
    var currBookSource: BookSource? = null
    /**
     * Compared with each row's oss_fid to place the check mark. newInstance can preset it so that
     * a row starts out selected.
     */
    var selectSourceId: String by argOrElse("")
    private var time: Long by argOrElse(0L)
    private var epub: Int by argOrElse(0)

    override fun initView() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept so initListener and initData can reach the views. attachToRoot is
        // false because the dialog attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_choose_book_source,
            container,
            false
        )
        return binding.root
    }

    override fun initListener() {
        binding.tvDone.setOnClickListener {
            // A blank id means nothing is chosen, so the dialog shows a toast and stays open.
            if (selectSourceId.isBlank()) {
                ToastUtils.showShort("Please select source")
            } else {
                context?.let {
                    // Arguments are positional. The two zero arguments are passed as fixed values,
                    // and currBookSource falls back to the dialog's own fid when no row was
                    // clicked.
                    ReadActivity.start(
                        it,
                        selectSourceId,
                        parentFid,
                        currBookSource?.fid ?: fid,
                        shareFid,
                        shareUid,
                        time,
                        0,
                        0.0,
                        epub
                    )
                }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun initData() {
        // Assigning adapter here must happen before getSourceList at the end of initData, because
        // both the listing and singleRequest write into it.
        binding.recyclerView.linear().setup<BookSource>(R.layout.adapter_book_source_item) {
            adapter = this
            onBind { holder, it -> holder.run {
                setText(com.topspeed.febbox.R.id.tvName, it.source)
                // The time value is in seconds, so it is multiplied by 1000 for milliseconds. The
                // chapter shows empty until that row's source_info2 result arrives.
                setText(
                    com.topspeed.febbox.R.id.tvTime,
                    "${TimeUtils.formatAgoTime(it.time * 1000)} update,${it.chapter ?: ""}"
                )
                val ivSelect = getView<ImageView>(R.id.ivSelect)
                if (it.oss_fid == selectSourceId) {
                    ivSelect.visible()
                } else {
                    ivSelect.gone()
                }
            } }
            onItemClick { item, view ->
                selectSourceId = getItem(item).oss_fid ?: ""
                currBookSource = getItem(item)
                notifyDataSetChanged()
            }
        }
        getSourceList()
    }

    private fun getSourceList() {
        // The shared listing is used when shareFid is set and not "0"; otherwise the user's own
        // folder is listed. Page 1 with Int.MAX_VALUE as size asks for the whole folder in one
        // page.
        val sourceRequest =
            if (shareFid.isNotBlank() && shareFid != "0") Api.sharedFileList(
                shareFid,
                "name_asc",
                parentFid,
                1,
                Int.MAX_VALUE,
                fromUid = shareUid
            )
                .request() else Api.fileList(
                "",
                "name_asc",
                parentFid,
                1,
                Int.MAX_VALUE
            ).request()
        val request = sourceRequest.compose(RxUtils.rxTranslate2Bean(FileListResponse::class.java))
            .flatMap { response ->
                val requestsUpTime = ArrayList<Pair<String?, Long>>()
                val modelSources = ArrayList<BookSource>()
                response.file_list?.forEach {
                    requestsUpTime.add(Pair(it.oss_fid, it.update_time))
                    modelSources.add(BookSource(oss_fid = it.oss_fid, source = it.file_name, time = it.update_time))
                }
                // Posted through the activity so the adapter is updated on the UI thread. If
                // activity is null the rows are not shown, but the detail requests are still
                // built.
                activity?.runOnUiThread {
                    adapter.setList(modelSources)
                }
                val requestSources = ArrayList<Observable<BookSource>>()
                requestsUpTime.forEachIndexed { index, pair ->
                    val singleRequest = HttpRequest.post("", "${API.BOOK_URL}source_info2")
                            .param("oss_fid", pair.first)
                        .param("update_time", pair.second)
                        .asRequest()
                        .compose(
                            RxUtils.rxTranslate2Bean(
                                BookSourceResponse::class.java
                            )
                        )
                    val modelSource =
                        singleRequest.map {
                            // Same position in the file list as the request
                            val model = response.file_list?.get(index)
                            it.source?.apply {
                                this.fid = CommonUtils.getRealFid(model?.fid, model?.fid_org)
                            }
                            it.source!!
                        }
                    requestSources.add(modelSource)
                }
                // Emits the list of not yet subscribed requests as a single item. No source_info2
                // call runs until onNext hands each one to singleRequest.
                Observable.just(requestSources)
            }.compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
        // The outer stream never hides the progress bar on success. Each per-source request hides
        // it when that request completes or fails.
        request.subscribeTo(
            onNext = {
                it.forEach { singleRequest(it) }
            },
            onStart = {
                binding.progressBar.visible()
            },
            onComplete = {
            },
            onError = {
                binding.progressBar.gone()
                ToastUtils.showShort("Load failed:${it.message}")
            }
        )
    }

    /**
     * Subscribes one source_info2 request. Every request shows the shared progress bar on start
     * and hides it when it ends, so the bar reflects whichever request started or ended last.
     */
    private fun singleRequest(sBookSource: Observable<BookSource>) {
        sBookSource.compose(RxUtils.rxSchedulerHelper()).`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                onNext = { bookSource ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The row is found by oss_fid rather than by position, and index stays -1
                        // when no row carries that id, in which case the update is skipped. The
                        // search runs on IO, and only notifyItemChanged switches to Main.
                        var index =
                            adapter.data.indexOfFirst { it.oss_fid == bookSource.oss_fid }
                        if (index != -1) {
                            adapter.getItem(index).chapter = bookSource.chapter
                            withContext(Dispatchers.Main) {
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                },
                onStart = {
                    binding.progressBar.visible()
                },
                onComplete = {
                    binding.progressBar.gone()
                },
                onError = {
                    binding.progressBar.gone()
                    ToastUtils.showShort("Load failed:${it.message}")
                }
            )
    }

    companion object {

        /**
         * @parentFid 若当前在主目录下，该参数为""，若处于其他层，应该为当前目录的句柄（如：选择第二目录下的书源，parentFid为第二目录文件夹的句柄）
         * @fid 具体书籍的句柄。
         */
        fun newInstance(
            parentFid: String, fid: String,
            shareFid: String,
            shareUid: String,
            time: Long,
            epub: Int,
            selectSourceId: String = ""
        ) = ChooseBookSourceDialog().apply {
            // These assignments go through the argOrElse delegates, so the values are set before
            // the dialog is shown.
            this.parentFid = parentFid
            this.fid = fid
            this.shareFid = shareFid
            this.shareUid = shareUid
            this.selectSourceId = selectSourceId
            this.time = time
            this.epub = epub
        }
    }

    override fun needFullscreen(): Boolean {
        return true
    }
}
