/*
 * Shows a full-screen pager of file previews, one page per file, opened through start with the
 * tapped file's model. initData takes the list from FileListLiveData, builds one viewer fragment
 * per file with getFragment, and installs a FragmentStateAdapter whose item ids are those
 * fragments' hash codes. On each swipe, onPageSelected updates currFileModel, title, toolbar and
 * review badge. Near either end it asks file_slide_list for up to ten neighbours, which are
 * prepended or appended to fileList, fragments and fragmentHashCodes. A DeleteFileEvent removes
 * the same index from those three parallel lists, which must keep equal length because one
 * position indexes all of them.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFileSwitchBinding
import com.soltetec.diskpanda.event.DeleteFileEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.FileListLiveData
import com.soltetec.diskpanda.livedata.ReviewSuccessLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.FileSortHelper
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment
import com.soltetec.diskpanda.view.fragment.detail.ApkFileBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.EpubFileFragment
import com.soltetec.diskpanda.view.fragment.detail.FileDocPreviewFragment
import com.soltetec.diskpanda.view.fragment.detail.FileWebPreviewFragment
import com.soltetec.diskpanda.view.fragment.detail.ImdbBindFragment
import com.soltetec.diskpanda.view.fragment.detail.OfflineImgFragment
import com.soltetec.diskpanda.view.fragment.detail.OtherFileBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.PdfBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.SingleImageBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.TextFileBrowserFragment
import com.soltetec.diskpanda.view.fragment.detail.VideoBrowserFragment
import io.reactivex.disposables.Disposable
import java.io.File
import java.lang.reflect.Field
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers for EventBus events, runs fullscreen, and hands each viewer fragment the share context
 * (shareFid, fromUid) taken from the launching intent.
 */
class FileSwitchActivity : BaseBindingActivity() {
    val binding by ActivityDataBindingDelegate(ActivityFileSwitchBinding::class.java, this)

    /**
     * Files in pager order; index i here matches fragments[i] and fragmentHashCodes[i]. initData
     * replaces it with the list held by FileListLiveData, or an empty list when that has no value.
     */
    var fileList: ArrayList<FilePreviewModel> = ArrayList()

    /**
     * File on the selected page. It starts as the intent's "data" extra and is reassigned on every
     * page change; while it is null, the review and more buttons do nothing.
     */
    var currFileModel: FilePreviewModel? = null

    /**
     * Assigned on the main thread inside initData's coroutine, so it can still be unassigned when
     * a delete event arrives; onFileDelete checks isInitialized for that reason.
     */
    lateinit var adapter: FragmentStateAdapter

    /**
     * Share id and owner uid from the intent, sent to file_slide_list only when not blank and
     * passed into every viewer fragment.
     */
    private var shareFid: String? = null

    private var fromUid: String? = null

    /**
     * Intent's "isShare" flag; any nonzero value makes getFileComment always show the review bar.
     */
    private var isShared = 0

    /**
     * One fragment per fileList entry, built by getFragment. The adapter reads this list for its
     * item count and item ids, while createFragment builds its own instance from fileList.
     */
    val fragments: ArrayList<androidx.fragment.app.Fragment> = ArrayList()

    /**
     * Hash codes of fragments as Long, in the same order; containsItem checks ids against this
     * list so FragmentStateAdapter can tell which saved pages still exist after inserts and
     * removals.
     */
    val fragmentHashCodes: ArrayList<Long> = ArrayList()

    private var parentReadOnly = 0

    /**
     * Sort key sent to file_slide_list so loaded neighbours follow the same ordering as the opened
     * list; set in initData.
     */
    private var order = ""

    /**
     * Guards against duplicate slide requests. Set true by the request's lifecycle callback and
     * cleared by either of its other two callbacks.
     */
    private var isPreLoading = false

    private var isNextLoading = false

    /**
     * Image pages call zoomOut while zoomed, which stops pager swipes so a drag pans the image;
     * zoomNormal hands swipes back to the pager. getFragment attaches it only to
     * SingleImageBrowserFragment.
     */
    private val scaleListener = object : SingleImageBrowserFragment.ScaleListener {
        override fun zoomOut() {
            binding.viewPager.isUserInputEnabled = false
        }

        override fun zoomNormal() {
            binding.viewPager.isUserInputEnabled = true
        }
    }

    override fun enableEventBus() = true

    override fun initListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.llReview.setOnClickListener {
            currFileModel?.let {
                // Reviews are keyed by the original owner and file when present: from_uid and
                // fid_org are used unless blank or "0". For example, from_uid "0" with uid "42"
                // gives "42", and a null uid gives "".
                val reviewUid = if (it.from_uid != "0" && !it.from_uid.isNullOrBlank()) {
                    it.from_uid
                } else {
                    it.uid ?: ""
                }
                val reviewFid = if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                    it.fid_org
                } else {
                    it.fid
                }
                // allow_comment is passed through as is and may be null when the model has no
                // rules.
                ReviewDialogFragment.newInstance(reviewFid, reviewUid, it.rules?.allow_comment)
                    .show(supportFragmentManager, ReviewDialogFragment::class.java.simpleName)
            }
        }

        binding.ivMore.setOnClickListener {
            // Read from the intent at click time; it is the same extra that initData stores in
            // parentReadOnly.
            val fileReadOnly = intent.getIntExtra("parentReadOnly", 0)
            currFileModel?.let { model ->
                val dialog = FileMoreActionFragment.newInstance(model,
                    isShare = isShared, shareFid = shareFid,
                    fromUid = fromUid,
                    parentReadOnly = fileReadOnly
                )
                dialog.show(supportFragmentManager, FileMoreActionFragment::class.java.simpleName)
            }
        }

        // Also fires when initData jumps to the opened file with setCurrentItem.
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currFileModel = fileList.getOrNull(position)
                val currModel = currFileModel
                // Null when the reflection in initView failed; the safe calls then skip the change
                // and the default touch slop stays.
                val slide = slideField
                // Pictures and PDFs get a larger pager touch slop than other files
                if (CommonUtils.isPicFile(currModel?.file_name) || CommonUtils.isPdf(currModel?.file_name)) {
                    // Touch slop is in pixels: a horizontal drag must pass 200 px before the pager
                    // claims it, leaving shorter drags to the image or PDF page. Other files
                    // switch at 80 px.
                    slide?.set(viewPagerRecyclerView, 200)
                } else {
                    slide?.set(viewPagerRecyclerView, 80)
                }

                // Files with a bind_imdb_id get the toolbar hidden; videos among them are shown by
                // ImdbBindFragment.
                if (currModel?.bind_imdb_id.isNullOrBlank()) {
                    binding.llToolBar.visible()
                } else {
                    binding.llToolBar.gone()
                }

                binding.tvTitle.text = currModel?.file_name
                getFileComment()

                // Within three pages of either end, one more batch is fetched next to the first or
                // last fid. For 20 files, position 2 loads earlier files and position 17 (17 >= 20
                // - 3) loads later ones. The first branch wins when both hold, as in a list of
                // five at position 1.
                if (position <= 3 && !isPreLoading) {
                    val model = fileList.firstOrNull()
                    model?.let {
                        isPreLoading = true
                        loadPreFiles(it.fid)
                    }
                } else if (position >= fileList.size - 3 && !isNextLoading) {
                    val model = fileList.lastOrNull()
                    model?.let {
                        loadNextFiles(it.fid)
                    }
                }
            }
        })
    }

    /**
     * Asks for up to ten files that come before fid in the current order, then inserts them at
     * index 0 of fileList, fragments and fragmentHashCodes.
     */
    private fun loadPreFiles(fid: String) {
        HttpRequest.post("file_slide_list")
            .param("order", order)
            .param("slide_type", "backward")
            .param("fid", fid)
            .param("pagelimit", 10)
            .param("share_fid", if (shareFid.isNullOrBlank()) null else shareFid)
            .param("from_uid", if (fromUid.isNullOrBlank()) null else fromUid)
            .asRequest()
            .compose(RxUtils.rxTranslate2List(FilePreviewModel::class.java))
            .transform(this)
            .subscribeTo({
                isPreLoading = false
            }, lifecycle = {
                isPreLoading = true
            }, onSuccess = {
                isPreLoading = false
                fileList.addAll(0, it)
                it.forEach { model ->
                    val fragment = getFragment(model)
                    fragments.add(0, fragment)
                    fragmentHashCodes.add(0, fragment.hashCode().toLong())
                }
                adapter.notifyItemRangeInserted(0, it.size)
            })
    }

    /**
     * Asks for up to ten files that come after fid in the current order and appends them to all
     * three lists.
     */
    private fun loadNextFiles(fid: String) {
        HttpRequest.post("file_slide_list")
            .param("order", order)
            .param("slide_type", "forward")
            .param("fid", fid)
            .param("pagelimit", 10)
            .param("share_fid", if (shareFid.isNullOrBlank()) null else shareFid)
            .param("from_uid", if (fromUid.isNullOrBlank()) null else fromUid)
            .asRequest()
            .compose(RxUtils.rxTranslate2List(FilePreviewModel::class.java))
            .transform(this)
            .subscribeTo({
                isNextLoading = false
            }, lifecycle = {
                isNextLoading = true
            }, onSuccess = {
                isNextLoading = false
                fileList.addAll(it)
                it.forEach { model ->
                    val fragment = getFragment(model)
                    fragments.add(fragment)
                    fragmentHashCodes.add(fragment.hashCode().toLong())
                }
                adapter.notifyItemRangeInserted(fileList.size - it.size, it.size)
            })
    }

    /**
     * Decides whether the review bar is shown and, if it is, fetches its count. Inside a share
     * (shareFid set and not "0") or when isShared is nonzero, the bar always shows. Otherwise it
     * shows when fid_org is set and not "0", or when the file's own is_shared is nonzero. In every
     * other case it is hidden and no request is sent.
     */
    fun getFileComment() {
        currFileModel?.let {
            val reviewUid = if (it.from_uid != "0" && !it.from_uid.isNullOrBlank()) {
                it.from_uid
            } else {
                it.uid ?: ""
            }
            val reviewFid = if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                it.fid_org
            } else {
                it.fid
            }
            if (shareFid.isNullOrBlank() || shareFid == "0") {
                if (isShared == 0) {
                    if (it.fid_org != "0" && !it.fid_org.isNullOrBlank()) {
                        binding.llReview.visible()
                        getReviewNum(reviewFid, reviewUid)
                    } else {
                        if (it.is_shared == 0) {
                            binding.llReview.gone()
                        } else {
                            binding.llReview.visible()
                            getReviewNum(reviewFid, reviewUid)
                        }
                    }
                } else {
                    binding.llReview.visible()
                    getReviewNum(reviewFid, reviewUid)
                }
            } else {
                binding.llReview.visible()
                getReviewNum(reviewFid, reviewUid)
            }
        }
    }

    private var requestDisposable: Disposable? = null
    /**
     * Disposing the previous request first means fast swiping leaves only the latest count request
     * alive; the lifecycle callback stores the new disposable.
     */
    private fun getReviewNum(fid: String, uid: String) {
        requestDisposable?.dispose()
        Api.getReviewNum(fid, uid)
            .request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .transform(this)
            .subscribeTo(onSuccess = {
                val count = it["count"].toString()
                if (count == "0") {
                    binding.tvTopReviewNum.gone()
                } else {
                    binding.tvTopReviewNum.visible()
                    binding.tvTopReviewNum.text = count
                }
            }, lifecycle = { requestDisposable = it })
    }

    override fun initData() {
        shareFid = intent.getStringExtra("shareFid")
        fromUid = intent.getStringExtra("fromUid")
        isShared = intent.getIntExtra("isShare", 0)
        currFileModel = intent.getParcelableExtra("data")
        parentReadOnly = intent.getIntExtra("parentReadOnly", 0)
        // In "Global" sort mode the saved file_order is used, defaulting to update_desc. Otherwise
        // the sort stored for the opened file's parent_id is used.
        if (SettingManager.getSortMode() == "Global") {
            order = SPStaticUtils.getString("file_order", "update_desc")
        } else {
            order = FileSortHelper.getInstance().getFileSort(currFileModel?.parent_id)
        }

        // The list is read and the opened file located off the main thread. Fragments are then
        // built and the adapter attached on Main, since fragments and views must be created there.
        lifecycleScope.launch(Dispatchers.IO) {
            fileList = FileListLiveData.get().value ?: arrayListOf()
            // Matches by fid; -1 when the opened file is not in the list, in which case the pager
            // stays at page 0.
            val currentPosition = fileList.indexOfFirst { it.fid == currFileModel?.fid }
            withContext(Dispatchers.Main) {
                fileList.forEach {
                    val fragment = getFragment(it)
                    fragments.add(fragment)
                    fragmentHashCodes.add(fragment.hashCode().toLong())
                }
            }
            withContext(Dispatchers.Main) {
                adapter = object : FragmentStateAdapter(this@FileSwitchActivity) {
                    override fun createFragment(position: Int): androidx.fragment.app.Fragment {
                        return getFragment(fileList[position])
                    }

                    override fun getItemCount(): Int {
                        return fragments.size
                    }

                    // Ids come from the fragments list; containsItem must answer from
                    // fragmentHashCodes, so the two lists have to stay aligned.
                    override fun getItemId(position: Int): Long {
                        return fragments[position].hashCode().toLong()
                    }

                    override fun containsItem(itemId: Long): Boolean {
                        return fragmentHashCodes.contains(itemId)
                    }
                }
                binding.viewPager.adapter = adapter
                if (currentPosition != -1) {
                    currFileModel = fileList[currentPosition]
                    binding.tvTitle.text = currFileModel?.file_name
                    getFileComment()
                    // false jumps straight to the page without a smooth scroll through the earlier
                    // pages.
                    binding.viewPager.setCurrentItem(currentPosition, false)
                }
            }
        }
        // After a review is posted, the bar and its count are refreshed for the current file.
        ReviewSuccessLiveData.get().observeInActivity(this) {
            getFileComment()
        }
    }

    /**
     * Picks a viewer by file name, testing the types in order so the first match wins. Music also
     * uses VideoBrowserFragment, and a video with an IMDb binding uses ImdbBindFragment. Anything
     * unmatched falls to OtherFileBrowserFragment. A non-blank localPath tells the viewers to use
     * a local copy.
     */
    fun getFragment(filePreviewModel: FilePreviewModel): Fragment {
        val fileName = filePreviewModel.file_name
        return when {
            CommonUtils.isPicFile(fileName) -> {
                if (filePreviewModel.localPath.isNullOrBlank()) {
                    SingleImageBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid).apply {
                        setScaleListener(scaleListener)
                    }
                } else {
                    // Builds the local image path, e.g. localPath "/a" and file_name "b.jpg" give
                    // "/a/b.jpg"; the flag passed next is true in this branch.
                    val currentFile = filePreviewModel.localPath + File.separator + filePreviewModel.file_name
                    OfflineImgFragment.newInstance(currentFile, !filePreviewModel.localPath.isNullOrBlank())
                }
            }

            CommonUtils.isVideoFile(fileName) -> {
                if (filePreviewModel.bind_imdb_id.isNullOrBlank()) {
                    VideoBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank(), parentReadOnly)
                } else {
                    ImdbBindFragment.newInstance(filePreviewModel, shareFid, fromUid, parentReadOnly, isShared)
                }
            }

            CommonUtils.isMusicFile(fileName) -> {
                VideoBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank(), parentReadOnly)
            }

            CommonUtils.isTextFile(fileName) -> {
                TextFileBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank())
            }

            CommonUtils.isPdf(fileName) -> {
                PdfBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank())
            }

            CommonUtils.isApkFile(fileName) -> {
                ApkFileBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank())
            }

            CommonUtils.isHtmlFile(fileName) -> {
                FileWebPreviewFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank())
            }

            CommonUtils.isWordFile(fileName) -> {
                FileDocPreviewFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank())
            }

            CommonUtils.isEpubFile(fileName) -> {
                EpubFileFragment.newInstance(filePreviewModel, shareFid, fromUid)
            }

            else -> {
                OtherFileBrowserFragment.newInstance(filePreviewModel, shareFid, fromUid, filePreviewModel.localPath, !filePreviewModel.localPath.isNullOrBlank())
            }
        }
    }

    /**
     * Removes the deleted file's entry from fileList, fragments and fragmentHashCodes at one
     * shared index. Nothing happens if the fid is absent or the adapter does not exist yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileDelete(event: DeleteFileEvent) {
        lifecycleScope.launch(Dispatchers.IO) {
            val position = fileList.indexOfFirst { it.fid == event.fid }
            withContext(Dispatchers.Main) {
                if (position != -1 && ::adapter.isInitialized) {
                    fragments.removeAt(position)
                    fragmentHashCodes.removeAt(position)
                    fileList.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // Rebinds the pages after the gap: with ten files and a delete at 3, nine
                    // remain and pages 3 to 8 are refreshed.
                    adapter.notifyItemRangeChanged(position, fileList.size - position)
                }
            }
        }
    }

    /**
     * Filled by initView through reflection; both stay null if that lookup fails.
     */
    private var slideField: Field? = null
    private var viewPagerRecyclerView: RecyclerView? = null
    /**
     * Pads the toolbar below the status bar and uses reflection to reach ViewPager2's inner
     * RecyclerView and its touch slop field. Any failure is swallowed, so the pager keeps its
     * default slop.
     */
    override fun initView() {
        CommonUtils.addMarginTopEqualStatusBarHeight(binding.llToolBar, this)
        try {
            val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true // let us have access to that field
            viewPagerRecyclerView = field[binding.viewPager] as RecyclerView
            slideField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            slideField?.isAccessible = true
            slideField?.get(viewPagerRecyclerView) as Int
        } catch (e: Exception) {
            // do nothing
        }
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    companion object {
        /**
         * A null context leaves the call doing nothing. The extra keys here must match those read
         * in initData.
         */
        fun start(context: Context?, filePreviewModel: FilePreviewModel, shareFid: String?, fromUid: String?, isShare: Int = 0, parentReadOnly: Int = 0) {
            if (context == null) {
                return
            }
            val intent = Intent(context, FileSwitchActivity::class.java)
            intent.putExtras(
                bundleOf(
                    "data" to filePreviewModel, "shareFid" to shareFid, "fromUid" to fromUid, "isShare" to isShare, "parentReadOnly" to parentReadOnly
                )
            )
            context.startActivity(intent)
        }
    }
}
