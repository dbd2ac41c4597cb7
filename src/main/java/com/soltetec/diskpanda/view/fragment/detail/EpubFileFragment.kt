/*
 * Shows the detail page for an EPUB file: cover, update time and size, book metadata fetched from
 * the server, and a progress button that opens the reader. initData fills the lateinit fields from
 * the arguments, so it must run before initView and the click listener read them. It also starts
 * the book-info request and subscribes to reading-progress events. Progress is kept on
 * filePreviewModel.book_progress as the comma string "chapter,percent,totalChapter". initView and
 * the progress observer parse it the same way to show a percent and a time since last reading, and
 * the click handler parses it to resume the reader.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.text.Html
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentEpubFileBinding
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.BookProgressLiveData
import com.soltetec.diskpanda.model.BookInfoResponse
import com.soltetec.diskpanda.model.BookProgress
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.read.ReadActivity

class EpubFileFragment : BaseBindingFragment(R.layout.fragment_epub_file) {
    companion object {
        /**
         * Packs the arguments under the keys "data", "shareFid" and "fromUid", which initData
         * reads back; a null shareFid or fromUid becomes "" there.
         */
        fun newInstance(filePreviewModel: FilePreviewModel, shareFid:String?, fromUid:String?): EpubFileFragment {
            val fragment = EpubFileFragment()
            fragment.arguments = bundleOf("data" to filePreviewModel,"shareFid" to shareFid,"fromUid" to fromUid)
            return fragment
        }
    }

    /**
     * Set only once book info arrives and passed to the reader as it is, so it stays null if the
     * request fails or has not returned yet.
     */
    private var bookName:String? = null
    private lateinit var filePreviewModel: FilePreviewModel
    private lateinit var fromUid:String
    private lateinit var shareFid:String
    private val binding: FragmentEpubFileBinding by FragmentBindingDelegate(FragmentEpubFileBinding::class.java, this)

    override fun initListener() {
        binding.tvProgress.setOnClickListener {
            context?.let {
                // Resolves the fid to pass to the reader, using "" if CommonUtils.getRealFid gives
                // null. From a progress of "12,0.45,30", the reader gets chapter 12 and percent
                // 0.45; a missing progress or field gives 0 and 0.0.
                val fidOrg = CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org) ?: ""
                // progress is stored as "chapter,percent,totalChapter"
                ReadActivity.start(
                    it,
                    filePreviewModel.oss_fid,
                    filePreviewModel.parent_id,
                    fidOrg,
                    shareFid,
                    fromUid,
                    filePreviewModel.update_time,
                    filePreviewModel.book_progress?.progress?.split(",")?.getOrNull(0)?.toInt() ?: 0,
                    filePreviewModel.book_progress?.progress?.split(",")?.getOrNull(1)?.toDouble() ?: 0.0,
                    filePreviewModel.epub,
                    bookName
                )
            }
        }
    }

    override fun initView() {
        // The thumbnail falls back to the epub_bg drawable.
        GlideUtils.load(context, filePreviewModel.thumb, binding.ivPoster, R.drawable.epub_bg)
        // update_time is in seconds, so it is multiplied by 1000 for the formatter; this line is
        // replaced with a word-count version when book info succeeds.
        binding.tvUpdateTime.text = "${TimeUtils.formatTime3(filePreviewModel.update_time * 1000)} · ${FileUtils.byte2FitMemorySize(filePreviewModel.file_size)}"
        if(filePreviewModel.book_progress != null){
            // Both times are in seconds; the dot marks a file updated after it was last read.
            if(filePreviewModel.update_time > filePreviewModel.book_progress.last_time){
                binding.viewCircle.visible()
            } else {
                binding.viewCircle.gone()
            }
            val progress = filePreviewModel.book_progress.progress?.split(",")
            // A string with fewer than three fields leaves the button text as it is in the layout.
            if(progress != null && progress.size >= 3){
                // Percent is chapter over total chapters, so "12,0.45,30" calls calPercent(12,
                // 30); the in-chapter percent is ignored here.
                val persent = TimeUtils.calPercent(progress[0].toInt(), progress[2].toInt())
                // A result of "0" is shown as 1%, so a started book never reads as 0%.
                if(persent == "0"){
                    binding.tvProgress.text = "Continue 1%,${TimeUtils.formatAgoTime(filePreviewModel.book_progress.last_time * 1000)}"
                }else{
                    binding.tvProgress.text = "Continue $persent%,${TimeUtils.formatAgoTime(filePreviewModel.book_progress.last_time * 1000)}"
                }
            }
        }else{
            binding.tvProgress.text = "Start reading"
        }
    }

    override fun initData() {
        // Throws if the "data" argument is missing, since filePreviewModel cannot stay unset.
        filePreviewModel = arguments?.getParcelable<FilePreviewModel>("data")!!
        shareFid = this.arguments?.getString("shareFid") ?: ""
        fromUid = this.arguments?.getString("fromUid") ?: ""

        getBookInfo()

        // Each progress event rewrites the model's progress and stamps it with the current time in
        // seconds, so a later tap on tvProgress resumes from the new position.
        BookProgressLiveData.get().observeInFragment(this){
            val bookProgress = filePreviewModel.book_progress
            if (null == bookProgress) {
                val progress = BookProgress().apply {
                    last_time = System.currentTimeMillis() / 1000
                    this.progress = "${it.chapter},${it.percent},${it.totalChapter}"
                }
                filePreviewModel.book_progress = progress
            } else {
                filePreviewModel.book_progress!!.last_time = System.currentTimeMillis() / 1000
                filePreviewModel.book_progress!!.progress = "${it.chapter},${it.percent},${it.totalChapter}"
            }
            if(filePreviewModel.book_progress != null){
                // last_time was just set to now, so the dot shows only if update_time lies in the
                // future.
                if(filePreviewModel.update_time > filePreviewModel.book_progress!!.last_time){
                    binding.viewCircle.visible()
                } else {
                    binding.viewCircle.gone()
                }
                val progress = filePreviewModel.book_progress!!.progress?.split(",")
                if(progress != null && progress.size >= 3){
                    val persent = TimeUtils.calPercent(progress[0].toInt(), progress[2].toInt())
                    if(persent == "0"){
                        binding.tvProgress.text = "Continue 1%,${ TimeUtils.formatAgoTime(filePreviewModel.book_progress!!.last_time * 1000)}"
                    }else{
                        binding.tvProgress.text = "Continue $persent%,${TimeUtils.formatAgoTime(filePreviewModel.book_progress!!.last_time * 1000)}"
                    }
                }
            } else{
                binding.tvProgress.text = "Start reading"
            }
        }
    }

    private fun getBookInfo(){
        // Posts oss_fid to the book info endpoint, parses the reply into BookInfoResponse and ties
        // the subscription to this fragment's lifecycle. The first handler shows the file name in
        // both title views in place of book data.
        HttpRequest
            .post("", API.BOOK_URL + "info")
            .param("oss_fid",filePreviewModel.oss_fid)
            .asRequest()
            .compose(RxUtils.rxTranslate2Bean(BookInfoResponse::class.java))
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo({
                binding.tvBookName.text = filePreviewModel.file_name
                binding.tvPosterName!!.visible()
                binding.tvPosterName!!.text = filePreviewModel.file_name
            }) {
                val info = it.info
                info?.let {
                    bookName = info.name
                    binding.tvPosterName.visible()
                    binding.tvPosterName.text = info.name
                    binding.tvBookName.text = info.name
                    binding.tvAuthor.text = info.author
                    binding.tvDesc.text =  Html.fromHtml(info.desc)
                    // Counts of 1000 or more use integer division, so 999 shows as "999" and 12345
                    // as "12K".
                    val num = if(info.num < 1000L){
                        info.num.toString()
                    }else{
                        "${info.num / 1000}K"
                    }
                    binding.tvAction.text = info.clazz
                    // Rebuilds the line set in initView and adds the word count through the
                    // total_words format string.
                    binding.tvUpdateTime.text = "${TimeUtils.formatTime3(filePreviewModel.update_time * 1000)} · ${FileUtils.byte2FitMemorySize(filePreviewModel.file_size)} · ${String.format(getString(R.string.total_words), num)}"
                }
            }
    }
}
