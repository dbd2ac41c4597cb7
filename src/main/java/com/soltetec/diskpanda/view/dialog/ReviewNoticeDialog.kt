/*
 * Shows a bottom-sheet notice for one comment on a file: the file's name, icon and size, the
 * comment's author, time, text, like count and reply count, plus the total comment count. initData
 * starts two independent loads. getFileInfo zips the file-info and comment-detail requests into
 * one result, and getReviewNum fills the count label on its own. The like button keeps support and
 * supportStatus in local state and updates the screen before the server answers. Tapping the
 * review area opens either the file's comment list or the reply detail screen, depending on
 * isReply.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogReviewNoticeBinding
import com.soltetec.diskpanda.model.FileInfoResponse
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ReviewResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ActivityUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.ReplyDetailActivity
import io.reactivex.Observable
import java.util.HashMap

class ReviewNoticeDialog : BaseBindingBottomDialogFragment() {

    private var fid : String? by argOrNull()
    private var ownerUid : String? by argOrNull()
    private var commentId : String ? by argOrNull()
    private var isReply : String by argOrDefault("")
    /**
     * Local like count, seeded from the first comment item in getFileInfo and then changed by one
     * on each tap without waiting for the server.
     */
    private var support : Int = 0
    /**
     * 1 means liked and 0 means not liked; it chooses which branch the next like tap takes.
     */
    private var supportStatus : Int = 0
    /**
     * Stays null until getFileInfo succeeds with a file that has rules, so a review tap before
     * loading finishes passes null to ReviewDialogFragment.
     */
    private var allowComment : Int? = null
    private lateinit var binding : DialogReviewNoticeBinding

    companion object {
        /**
         * Arguments are assigned inside apply on the new instance, and a null isReply is stored as
         * "" so the review click handler can compare it without null checks.
         */
        fun newInstance(
            fid: String?,
            ownerUid: String?,
            commentId: String?,
            isReply : String?
        ): ReviewNoticeDialog {
            return ReviewNoticeDialog().apply {
                this.fid = fid
                this.ownerUid = ownerUid
                this.commentId = commentId
                this.isReply = isReply ?: ""
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, as a fragment's onCreateView requires; the binding is
        // kept for every later view update.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_review_notice , container , false)
        return binding.root
    }

    override fun initView() {

    }

    /**
     * Toggles the like optimistically: with support 3 and supportStatus 0, a tap sends status 1,
     * shows the liked icon and makes support 4; a second tap sends 0 and brings it back to 3.
     */
    override fun initListener() {
        binding.ivLike.setOnClickListener {
            if (supportStatus == 0) {
                likeReview(fid , ownerUid  , commentId ,  1)
                binding.ivLike.setImageResource(R.mipmap.ic_liked)
                support ++
            }else {
                likeReview(fid , ownerUid  , commentId ,  0)
                // The unliked icon depends on night mode, matching the other colour choices in
                // this dialog.
                binding.ivLike.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_notice_like else R.mipmap.ic_notice_like_white)
                support --
            }
            // A count of zero hides the label instead of showing "0".
            if (support == 0) {
                binding.tvLikeNum.gone()
            } else {
                binding.tvLikeNum.visible()
                binding.tvLikeNum.text = support.toString()
            }
        }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.flReview.setOnClickListener {
            // A blank isReply or "0" means a top-level comment and opens the file's comments; any
            // other value opens the reply detail screen instead.
            if (isReply == "0" || isReply.isBlank()) {
                (ActivityUtils.getTopActivityOrApp() as? FragmentActivity)?.let { activity ->
                    val dialog = ReviewDialogFragment.newInstance(fid , ownerUid , allowComment)
                    // The dialog is shown only when the top activity is a FragmentActivity,
                    // because it needs that activity's supportFragmentManager; otherwise the tap
                    // does nothing.
                    dialog.show(activity.supportFragmentManager, ReviewDialogFragment::class.java.simpleName)
                }
            }else {
                // Unlike the comment list, the reply screen also receives commentId so it can open
                // this exact comment.
                ReplyDetailActivity.startNewTask(context , fid , ownerUid , commentId)
            }
        }

    }

    override fun initData() {
        getFileInfo()
        getReviewNum()

    }

    /**
     * Reads "count" from the generic map through its string form, so the value must parse as an
     * integer; 1 gives "1 comment" and 5 gives "5 comments".
     */
    private fun getReviewNum(){
        request(Api.getReviewNum(fid , ownerUid))
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .transform(this)
            .subscribeTo(
                succeed = { data->
                    val count = data["count"].toString().toString().toInt()
                    if (count == 1) {
                        SpanUtils.with(binding.tvCount)
                            .addText(count.toString(), 12, R.color.mainBlue)
                            .addText(" comment", 12,
                                if (SettingManager.isNightMode()) R.color.main_text_light_color else R.color.main_text_light_color_white
                            ).create()
                    }else {
                        SpanUtils.with(binding.tvCount)
                            .addText(count.toString(), 12, R.color.mainBlue)
                            .addText(" comments", 12,
                                if (SettingManager.isNightMode()) R.color.main_text_light_color else R.color.main_text_light_color_white
                            ).create()
                    }
                }
            )

    }
    /**
     * Loads the file's details and then chooses how to open it, calling checkFileSub only when the
     * file is neither a sub-file nor shared. fileDetail is captured inside flatMap so the success
     * handler can still use it after the stream switches to the second response.
     */
    fun checkFile(fid: String) {
        // 先获取文件详情判断文件类型
        var fileDetail: FilePreviewModel? = null

        request(Api.getFileInfo(fid))
            .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))
            .flatMap { response ->
                fileDetail = response.file
                // A sub_fid that is non-blank and not "0" marks the file as coming from another
                // folder, so no further lookup is needed.
                val subFid = fileDetail?.sub_fid
                if (subFid != "0" && !subFid.isNullOrBlank()) {
                    // An empty map keeps the stream's type the same as the checkFileSub branch
                    // while skipping that request.
                    Observable.just(hashMapOf<String, Any>())
                } else if (fileDetail?.is_shared == 1) {
                    // 是分享文件，不检查子文件夹
                    Observable.just(hashMapOf<String, Any>())
                } else {
                    // 检查是否为分享子文件夹文件
                    request(Api.checkFileSub(fid, "0"))
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                }
            }
            .transform(this)
            .subscribeTo(
                waitLoadView = {
                    showLoadingView()
                },
                failed = { e ->
                    hideLoadingView()
                    ToastUtils.showShort("Load failed:${e.message}")
                },
                succeed = { subFileData ->
                    hideLoadingView()
                    fileDetail?.let {
                        // When the map is empty, the lookup returns null and sub becomes the
                        // string "null"; the two branches that skipped the request test the same
                        // conditions again, so they never read it.
                        val sub = subFileData["from_dir_is_sub"].toString()
                        if (it.sub_fid != "0" && !it.sub_fid.isNullOrBlank()) {
                            // The three branches pass different argument sets: sub_fid and the
                            // owner uid here, and empty strings with 1 or 0 below.
                            FileOpenUtils.singleOpenFile(context, it, it.sub_fid!!, it.uid , 0 , 0 , childFragmentManager)
                        } else if (it.is_shared == 1) {
                            FileOpenUtils.singleOpenFile(context, it , "" , "" , 1 , 0 , childFragmentManager)
                        } else {
                            // Only "0" or blank takes the 0 path; a missing key gives "null",
                            // which is not blank, so it takes the 1 path.
                            if (sub == "0" || sub.isBlank()) {
                                FileOpenUtils.singleOpenFile(context, it , "" , "" , 0 , 0 , childFragmentManager)
                            }else {
                                FileOpenUtils.singleOpenFile(context, it , "" , "" , 1 , 0 , childFragmentManager)
                            }
                        }
                    }
                }
            )

    }

    /**
     * supportStatus is changed before the request is sent, and both outcomes are only logged, so a
     * failed request leaves the icon and count as the tap set them.
     */
    private fun likeReview(fid : String? , shareUid : String? , commentId : String? , status : Int){
        supportStatus = status
        request(Api.likeReview(fid , shareUid , commentId , status))
            .transformMsg(this)
            .subscribeTo(
                failed = {
                    logD(this , "")
                },
                succeed = {
                    logD(this , "")
                }
            )
    }

    private fun getFileInfo() {

        // The two requests are built up front, and neither runs until zip subscribes to both.
        val otherBean = request(Api.getFileInfo(fid))
            .compose(RxUtils.rxTranslate2Bean(FileInfoResponse::class.java))

        val reviewBean = request(Api.getCommentDetail(ownerUid , fid , commentId))
            .compose(RxUtils.rxTranslate2Bean(ReviewResponse::class.java))

        // zip emits once, after both responses arrive; if either fails, the failed handler shows a
        // toast and hides the progress bar without showing llInfo.
        Observable.zip(otherBean , reviewBean)
            { fileInfo: FileInfoResponse, filePreview: ReviewResponse ->
                fileInfo to filePreview
            }
            .compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(
                succeed = { data ->
                    binding.llInfo.visible()
                    binding.progressBar.gone()
                    val files = data.first.file
                    files?.let { file ->
                        allowComment = file.rules?.allow_comment
                        // The file name is underlined and made clickable through FileClickSpan,
                        // which is given this dialog and the file.
                        SpanUtils.with(binding.tvFileName)
                            .addText( file.file_name?: "" , 16 , if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white)
                            .setUnderline()
                            .setClickSpan(FileClickSpan(this , file , colorInt(if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white)))
                            .create()
                        GlideUtils.load(context , CommonUtils.getFileIcon(file), binding.ivPoster)
                        // Folders have no meaningful byte size, so the size label is hidden for
                        // them.
                        if (file.is_dir == 1) {
                            binding.tvSize.gone()
                        }else {
                            binding.tvSize.text = FileUtils.byte2FitMemorySize(file.file_size)
                        }
                        // Only the first item of the detail list is shown; an empty or missing
                        // list leaves the like, reply and author views in their layout state.
                        data.second.list?.firstOrNull()?.let {
                            support = it.support ?: 0
                            if (it.support == 0) {
                                binding.tvLikeNum.gone()
                            } else {
                                binding.tvLikeNum.visible()
                                binding.tvLikeNum.text = it.support.toString()
                            }

                            if (it.reply == 0) {
                                binding.tvReplyNum.gone()
                            } else {
                                binding.tvReplyNum.visible()
                                binding.tvReplyNum.text = it.reply.toString()
                            }
                            // The icon and supportStatus both follow support_status, so the first
                            // tap on an already liked comment takes the "unlike" branch.
                            supportStatus = if (it.support_status == 1) 1 else 0
                            // Only the liked icon is set here; an unliked comment keeps the icon
                            // from the layout.
                            if (it.support_status == 1) binding.ivLike.setImageResource(R.mipmap.ic_liked)

                            GlideUtils.loadWithCircle(context , it.avatar, binding.ivAvatar, 24, R.mipmap.ic_default_avatar)
                            SpanUtils.with(binding.tvName)
                                .addText(it.username?: "", 12, if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white)
                                .addText(" · ${ TimeUtils.formatFileTime(it.dateline * 1000L)}" , 12 , if (SettingManager.isNightMode()) R.color.main_text_light_color else R.color.main_text_light_color_white)
                                .create()
                            // This builder gathers every comment segment and is created once after
                            // the loop; the deleted branch uses its own builder instead.
                            val span = SpanUtils.with(binding.tvContent)
                            val color = if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white
                            // Any non-zero is_delete replaces the whole text with an italic
                            // placeholder.
                            if (it.is_delete != 0){
                                SpanUtils.with(binding.tvContent)
                                    .addText("This review is deleted by user." , 14 , color)
                                    .setItalic()
                                    .create()
                            }else {
                                // A segment without a uid is plain text; a segment with a uid is
                                // shown as a blue, clickable "@username" mention.
                                it.comment?.forEach { comment ->
                                    if (comment.uid.isNullOrBlank()) { //不是回复
                                        span.addText(comment.text.toString() , 14 , color)
                                    }else { //是回复
                                        span.append("@${comment.username}")
                                            .setClickSpan(CommentClickSpan(colorInt(R.color.color_main_blue) , colorInt(R.color.color_main_blue) , colorInt(
                                                R.color.transparent) , colorInt(R.color.transparent)))
                                            .setForegroundColor(colorInt(R.color.color_main_blue))
                                            .setFontSize(14 , true)
                                    }
                                }
                                span.create()
                            }

                        }
                    }

                },
                failed = {
                    ToastUtils.showShort("Load failed:${it.message}")
                    binding.progressBar.gone()
                },
            )

    }

    override fun needFullscreen(): Boolean =true


}
