/*
 * Shows one file, or a set of images, full screen. Each companion start method packs a "type" code
 * and the file data into an Intent. initData reads that code and mounts one detail fragment into
 * the container; for OTHER, the file name decides which one. The current file then reaches
 * onFileInfo, either directly from initData or from image fragments through FileInfoListener.
 * onFileInfo stores the file, sets the title, decides whether the review row shows and asks the
 * presenter for the review count, which showReviewNum displays. A review-success signal fetches
 * the count again, and any DeleteFileEvent closes the screen.
 */
package com.soltetec.diskpanda.view.activity.file

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.fastjson.JSONObject
import com.android.read.R
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.event.DeleteFileEvent
import com.soltetec.diskpanda.listener.FileInfoListener
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.fragment.detail.ApkFileBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.EpubFileFragment
import com.soltetec.diskpanda.view.fragment.detail.FileDocPreviewFragment
import com.soltetec.diskpanda.view.fragment.detail.FileWebPreviewFragment
import com.soltetec.diskpanda.view.fragment.detail.ImgBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.OfflineImgFragment
import com.soltetec.diskpanda.view.fragment.detail.OtherFileBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.PdfBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.RecentImgBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.SingleImageBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.TextFileBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.VideoBrowserFragment

import java.io.File

import kotlinx.android.synthetic.main.activity_file_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文件详情  图片大图
 */
class FileDetailActivity : BaseMvpActivity<FileDetailPresenter>(), FileDetailContract.View, FileInfoListener {
    /**
     * Read from the intent in initData; empty or "0" means the file was not opened through a
     * share, while any other value makes onFileInfo always show the review row and fetch its
     * count.
     */
    private var shareFid = ""
    private var fromUid = ""
    /**
     * Non-zero makes the review row visible in onFileInfo even when shareFid is empty, and it is
     * forwarded to the more-actions dialog as isShare.
     */
    private var isShared = 0
    /**
     * Set only by onFileInfo and null until then; while null, the more and review buttons do
     * nothing and review-success signals are ignored.
     */
    private var currFileModel: FilePreviewModel? = null

    /**
     * Each start method writes one of these codes and initData switches on it, so the two must
     * stay in step; OTHER is the only code whose fragment is chosen again from the file name.
     */
    companion object {
        private const val OTHER = 100
        private const val DIR_IMG_SHOW = 1
        private const val IMG_LIST_SHOW = 2
        private const val VIDEO_PLAY = 3
        private const val TEXT = 4//文本文本
        private const val OFFLINE_IMG = 5//离线图片
        private const val MUSIC = 6//音频

        private const val SINGLE_IMAGE = 7

        private const val PDF = 8

        private const val EPUB = 9

        /**
         * Passes only the type, with no "data", path or share extras, so the fragment that
         * initData picks gets just this code.
         */
        fun start(context: Context?, type: Int) {
            context?.run {
                val intent = Intent(this, FileDetailActivity::class.java)
                intent.putExtra("type", type)
                this.startActivity(intent)
            }
        }

        /**
         * Picks the type by testing the file name in order (picture, video, music, text, PDF), and
         * the first match wins; EPUB is not tested here, so an .epub file goes to OTHER. "isLocal"
         * tells the OTHER branch of initData to take the name from "path".
         */
        fun startOfflineFile(context: Context?, file: File, filePreviewModel: FilePreviewModel? = null) {
            context?.run {
                // Holds the whole file name, not only its extension; every CommonUtils check below
                // receives the full name.
                val ext = file.name

                val type = when {
                    CommonUtils.isPicFile(ext) -> OFFLINE_IMG
                    CommonUtils.isVideoFile(ext) -> VIDEO_PLAY
                    CommonUtils.isMusicFile(ext) -> MUSIC
                    CommonUtils.isTextFile(ext) -> TEXT
                    CommonUtils.isPdf(ext) -> PDF
                    else -> OTHER
                }

                val intent = Intent(this, FileDetailActivity::class.java)
                intent.putExtra("path", file.absolutePath)
                intent.putExtra("isLocal", true)
                intent.putExtra("type", type)
                intent.putExtra("data", filePreviewModel)
                this.startActivity(intent)
            }
        }

        /**
         * The type is put after the caller's bundle is copied in, so it overrides any "type" that
         * bundle already holds.
         */
        fun startOfflineImg(context: Context?, bundle: Bundle) {
            context?.run {
                val intent = Intent(this, FileDetailActivity::class.java)
                intent.putExtras(bundle)
                intent.putExtra("type", OFFLINE_IMG)
                this.startActivity(intent)
            }
        }

        /**
         * Always opens SINGLE_IMAGE without testing the file name; the share ids go to
         * SingleImageBrowserFragment through initData.
         */
        fun startSingleImg(context: Context?, filePreviewModel: FilePreviewModel?, shareFid: String?, fromUid: String?) {
            context?.run {
                val intent = Intent(this, FileDetailActivity::class.java)
                intent.putExtra("data", filePreviewModel)
                intent.putExtra("shareFid", shareFid)
                intent.putExtra("fromUid", fromUid)
                intent.putExtra("type", SINGLE_IMAGE)
                this.startActivity(intent)
            }
        }

        /**
         *
         * @param any FilePreviewModel, or another object converted to one through JSON
         */
        fun start(context: Context?, any: Any?, shareFid: String?, fromUid: String?, isShare: Int = 0) {
            context?.run {
                val intent = Intent(this, FileDetailActivity::class.java)
                // Only a FilePreviewModel is typed by name, in the order video, music, text, PDF,
                // EPUB; pictures are not tested, so an image file or any other object resolves to
                // OTHER.
                val type = if (any is FilePreviewModel) {
                    when {
                        CommonUtils.isVideoFile(any.file_name) -> VIDEO_PLAY
                        CommonUtils.isMusicFile(any.file_name) -> MUSIC
                        CommonUtils.isTextFile(any.file_name) -> TEXT
                        CommonUtils.isPdf(any.file_name) -> PDF
                        CommonUtils.isEpubFile(any.file_name) -> EPUB
                        else -> OTHER
                    }
                } else {
                    OTHER
                }
                intent.putExtra("type", type)
                if (any is FilePreviewModel) {
                    intent.putExtra("data", any)
                } else {
                    // Other objects are turned into a FilePreviewModel by writing them to JSON
                    // with fastjson and parsing the result back, so only fields with matching
                    // names carry over; a null stays null.
                    intent.putExtra("data", if (any == null) null else JSONObject.parseObject(JSONObject.toJSONString(any), FilePreviewModel::class.java))
                }
                intent.putExtra("shareFid", shareFid)
                intent.putExtra("fromUid", fromUid)
                intent.putExtra("isShared", isShare)
                this.startActivity(intent)
            }
        }

        /**
         * All values go into one Bundle that RecentImgBrowserFragment later receives whole as the
         * intent extras; "position" travels with the list under "data".
         */
        fun startImgListShow(context: Context?, list: ArrayList<FilePreviewModel>, pos: Int, isShare: Int = 0) {
            context?.run {
                val intent = Intent(this, FileDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("type", IMG_LIST_SHOW)
                bundle.putParcelableArrayList("data", list)
                bundle.putInt("position", pos)
                bundle.putInt("isShared", isShare)
                intent.putExtras(bundle)
                this.startActivity(intent)
            }
        }

        /**
         * Only the model is sent; initData passes just its fid and the share ids to
         * ImgBrowserFragment.
         */
        fun startDirImgBrowser(context: Context?, filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, isShare: Int = 0) {
            context?.run {
                val intent = Intent(this, FileDetailActivity::class.java)
                intent.putExtra("type", DIR_IMG_SHOW)
                intent.putExtra("data", filePreviewModel)
                intent.putExtra("shareFid", shareFid)
                intent.putExtra("fromUid", fromUid)
                intent.putExtra("isShared", isShare)
                this.startActivity(intent)
            }
        }
    }

    /**
     * Left empty; the layout setup happens in initData and initListener.
     */
    override fun initView() {
    }

    override fun requestData() {

    }

    /**
     * Returning true asks the base activity for EventBus, which onDelete relies on to receive its
     * events.
     */
    override fun enableEventBus(): Boolean {
        return true
    }

    /**
     * Finishes on any DeleteFileEvent without checking which file was deleted; MAIN mode runs it
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelete(event: DeleteFileEvent) {
        this.finish()
    }

    override fun initData() {
        shareFid = intent.getStringExtra("shareFid") ?: ""
        fromUid = intent.getStringExtra("fromUid") ?: ""
        isShared = intent.getIntExtra("isShared", 0)
        val isLocal = intent.getBooleanExtra("isLocal", false)
        // With no "type" extra the code falls back to DIR_IMG_SHOW.
        val type = intent.getIntExtra("type", DIR_IMG_SHOW)
        when (type) {
            OTHER -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                // Local files get their name from the "path" extra, because their model may be
                // absent; remote files use the model's file_name, which may be null.
                val fileName = if (isLocal) {
                    val path = intent.getStringExtra("path") ?: ""
                    val file = File(path)
                    file.name
                } else {
                    filePreviewModel?.file_name
                }

                // Checks run in the order APK, HTML, Word, and a name matching none of them,
                // including a null name, gets OtherFileBrowserFragment; every choice receives the
                // full intent extras.
                if (CommonUtils.isApkFile(fileName)) {
                    FragmentUtils.add(supportFragmentManager, ApkFileBrowserFragment.newInstance(intent.extras), R.id.container)
                } else if (CommonUtils.isHtmlFile(fileName)) {
                    FragmentUtils.add(supportFragmentManager, FileWebPreviewFragment.newInstance(intent.extras), R.id.container)
                } else if (CommonUtils.isWordFile(fileName)) {
                    FragmentUtils.add(supportFragmentManager, FileDocPreviewFragment.newInstance(intent.extras), R.id.container)
                } else {
                    FragmentUtils.add(supportFragmentManager, OtherFileBrowserFragment.newInstance(intent.extras), R.id.container)
                }
            }
            DIR_IMG_SHOW -> {
                // Requires the "data" extra; a null fid becomes an empty string before it reaches
                // the fragment.
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")!!
                val fragment = ImgBrowserFragment.newInstance(filePreviewModel.fid ?: "", shareFid, fromUid)
                // Image browsers can move between files, so they report each current file back
                // through onFileInfo. These three branches therefore do not call onFileInfo
                // themselves, and the title stays empty until a fragment reports one.
                fragment.setListener(this)
                FragmentUtils.add(supportFragmentManager, fragment, R.id.container)
            }
            IMG_LIST_SHOW -> {
                // Missing extras fall back to an empty Bundle, so newInstance never receives null
                // here.
                val fragment = RecentImgBrowserFragment.newInstance(intent.extras ?: Bundle())
                fragment.setListener(this)
                FragmentUtils.add(supportFragmentManager, fragment, R.id.container)
            }
            OFFLINE_IMG -> {
                val fragment = OfflineImgFragment.newInstance(intent.extras ?: Bundle())
                fragment.setListener(this)
                FragmentUtils.add(supportFragmentManager, fragment, R.id.container)
            }
            VIDEO_PLAY -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                FragmentUtils.add(supportFragmentManager, VideoBrowserFragment.newInstance(intent.extras ?: Bundle()), R.id.container)
            }
            TEXT -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                FragmentUtils.add(supportFragmentManager, TextFileBrowserFragment.newInstance(intent.extras), R.id.container)
            }
            // Audio reuses the video fragment with the same extras.
            MUSIC -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                FragmentUtils.add(supportFragmentManager, VideoBrowserFragment.newInstance(intent.extras ?: Bundle()), R.id.container)
            }
            PDF -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                FragmentUtils.add(supportFragmentManager, PdfBrowserFragment.newInstance(intent.extras), R.id.container)
            }
            EPUB -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                // The EPUB fragment needs a non-null model, unlike the branches above that pass
                // the extras as they are.
                FragmentUtils.add(supportFragmentManager, EpubFileFragment.newInstance(filePreviewModel!!, shareFid, fromUid), R.id.container)
            }
            SINGLE_IMAGE -> {
                val filePreviewModel = intent.getParcelableExtra<FilePreviewModel>("data")
                onFileInfo(filePreviewModel)
                FragmentUtils.add(supportFragmentManager, SingleImageBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid), R.id.container)
            }
        }
        // Runs after the fragment is added and the first onFileInfo call has happened, so a signal
        // sent before this line is not seen here.
        observeData()
    }

    /**
     * Each review success refetches the count using the same id and condition rules as onFileInfo,
     * but leaves the row's visibility as it is.
     */
    private fun observeData() {
        ReviewSuccessLiveData.get().observeInActivity(this) {
            currFileModel?.let {
                // from_uid wins unless it is "0" or blank; for example from_uid "0" with uid "42"
                // gives "42", and a null uid gives "".
                val fromUid = if (it.from_uid != "0" && !it.from_uid.isNullOrBlank()) {
                    it.from_uid
                } else {
                    it.uid ?: ""
                }
                // fid_org wins unless it is "0" or blank, otherwise fid is used.
                val fid = if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                    it.fid_org
                } else {
                    it.fid
                }

                // Mirrors onFileInfo: the count is skipped only when there is no share id,
                // isShared is 0, fid_org is empty or "0", and is_shared is 0.
                if (shareFid.isBlank()
                    || shareFid == "0"
                ) {
                    if (isShared == 0) {
                        if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                            mPresenter.getReviewNum(fid, fromUid)
                        } else {
                            if (it.is_shared != 0) {
                                mPresenter.getReviewNum(fid, fromUid)
                            }
                        }
                    } else {
                        mPresenter.getReviewNum(fid, fromUid)
                    }
                } else {
                    mPresenter.getReviewNum(fid, fromUid)
                }
            }
        }
    }

    override fun initListener() {
        ivMore.setOnClickListener {
            // The dialog is built only when a file is known, and gets the same share values that
            // initData read.
            val fragment = currFileModel?.let { it1 -> FileMoreActionFragment.newInstance(it1, shareFid = shareFid, fromUid = fromUid, isShare = isShared) }
            fragment?.show(supportFragmentManager, FileMoreActionFragment::class.java.simpleName)
        }

        ll_back.setOnClickListener {
            this.finish()
        }

        // Uses the same fid and fromUid rules as onFileInfo; allow_comment is null when the model
        // has no rules.
        llReview.setOnClickListener {
            currFileModel?.let {
                val fromUid = if (it.from_uid != "0" && !it.from_uid.isNullOrBlank()) {
                    it.from_uid
                } else {
                    it.uid ?: ""
                }
                val fid = if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                    it.fid_org
                } else {
                    it.fid
                }
                ReviewDialogFragment.newInstance(fid, fromUid, it.rules?.allow_comment)
                    .show(supportFragmentManager, ReviewDialogFragment::class.java.simpleName)
            }
        }
    }

    /**
     * The layout comes from com.soltetec.diskpanda.R, while the container id used in initData
     * comes from the imported com.android.read.R.
     */
    override fun getLayoutResId(): Int = com.soltetec.diskpanda.R.layout.activity_file_detail

    /**
     * The presenter gets this view so that it can call showReviewNum back.
     */
    override fun bindPresenter(): FileDetailPresenter = FileDetailPresenter(this)

    /**
     * Reached directly from initData for non-image types and through setListener for image
     * fragments; each call replaces currFileModel, even with null.
     */
    override fun onFileInfo(filePreviewModel: FilePreviewModel?) {
        currFileModel = filePreviewModel
        filePreviewModel?.let {
            val fromUid = if (it.from_uid != "0" && !it.from_uid.isNullOrBlank()) {
                it.from_uid
            } else {
                it.uid ?: ""
            }

            val fid = if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                it.fid_org
            } else {
                it.fid
            }
            // Read from currFileModel, which was just set to this same model.
            tv_title.text = currFileModel?.file_name ?: ""
            // The review row is hidden only when shareFid is blank or "0", isShared is 0, fid_org
            // is blank or "0", and is_shared is 0; in every other case it is shown and its count
            // fetched.
            if (shareFid.isBlank()
                || shareFid == "0"
            ) {
                if (isShared == 0) {
                    if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                        llReview.visible()
                        mPresenter.getReviewNum(fid, fromUid)
                    } else {
                        if (it.is_shared == 0) {
                            llReview.gone()
                        } else {
                            llReview.visible()
                            mPresenter.getReviewNum(fid, fromUid)
                        }
                    }
                } else {
                    llReview.visible()
                    mPresenter.getReviewNum(fid, fromUid)
                }
            } else {
                llReview.visible()
                mPresenter.getReviewNum(fid, fromUid)
            }
        }
    }

    /**
     * "0" hides the count badge; any other string, even an empty one, is shown as it is.
     */
    override fun showReviewNum(num: String) {
        if (num == "0") {
            tvTopReviewNum.gone()
        } else {
            tvTopReviewNum.visible()
            tvTopReviewNum.text = num
        }
    }

}
