/*
 * Shows paged file search results, highlights the keyword in each file name, and opens a tapped
 * result or shows a more-actions dialog for it. BaseListFragment drives the flow: getBundle fills
 * the search state from the arguments, getServiceData builds each page request from that state,
 * getData takes the rows out of each response, and initHolder binds each row. search() swaps the
 * keyword and restarts from the first refresh, so every later page uses the new keyword. Taps
 * choose which share context the file opener receives: this fragment's own, or the one the result
 * carries.
 */
package com.soltetec.diskpanda.view.activity.search

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SearchResultResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileOpenUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.widget.AudioListView2
import io.reactivex.Observable

class SearchFileResultFragment : BaseListFragment<FilePreviewModel, SearchResultResponse>() {
    /**
     * Read by getServiceData for the request and by initHolder for highlighting, so both use the
     * same keyword.
     */
    private var keyword = ""
    private var parentId = ""
    private var ownerId: String? = ""
    /**
     * Null or blank is sent to the search API as null; in onItemClick, null, blank or "0" all mean
     * there is no share context.
     */
    private var shareFid: String? = ""
    private var fromUid: String? = ""

    override fun getServiceData(): Observable<String> {
        // A local copy maps a blank parent to "0" without changing the stored field. For example,
        // newInstance(keyword, "") sends parentId "0".
        var parentId = parentId
        if (parentId.isBlank()) {
            parentId = "0"
        }
        return Api.searchFile(keyword, parentId, ownerId, mCurrentPage, mPageSize, if (shareFid.isNullOrBlank()) null else shareFid).request()
    }

    fun search(keyword: String) {
        // The keyword must be set before startRefresh, because the refresh reads it through
        // getServiceData.
        this.keyword = keyword
        startRefresh()
    }

    override fun getBundle(bundle: Bundle?) {
        // The classes are set even when the bundle is null. A missing keyword or parentId becomes
        // empty, while ownerId, shareFid and fromUid stay null.
        mClass = FilePreviewModel::class.java
        mPageClass = SearchResultResponse::class.java
        keyword = bundle?.getString("keyword") ?: ""
        parentId = bundle?.getString("parentId") ?: ""
        ownerId = bundle?.getString("ownerId")
        shareFid = bundle?.getString("shareFid")
        fromUid = bundle?.getString("fromUid")
    }

    override fun onItemClick(): OnItemClickListener? {
        return OnItemClickListener { _, view, position ->

            val item = mAdapter.getItem(position)
            // Unshared results without a search source open with this fragment's share context
            if (item.is_shared != 1 && (item.search_from_fid == "0" || item.search_from_fid.isNullOrBlank()) && item.parent_id != "0") {
                // A null, blank or "0" shareFid means no share context, so checkFile decides how
                // the file opens.
                if (shareFid.isNullOrBlank() || shareFid=="0") {
                    // With no share context, checkFile asks the server before the file is opened.
                    checkFile(item.fid, item)
                } else {
                    // Images open in the single-image detail screen; other files go to
                    // singleOpenFile. In both cases a null fromUid is passed as an empty string.
                    if (CommonUtils.isPicFile(item.file_name)) {
                        FileDetailActivity.startSingleImg(context, item, shareFid ?: "", fromUid ?: "")
                    } else {
                        FileOpenUtils.singleOpenFile(context, item,shareFid?:"",fromUid?:"",0,0,childFragmentManager)
                    }
                }
            } else {
                // Shared items, items that carry a search source, and items whose parent is "0"
                // open with the item's own search_from_fid and search_from_uid. A null value is
                // passed as an empty string.
                if (CommonUtils.isPicFile(item.file_name)) {
                    FileDetailActivity.startSingleImg(context, item, item.search_from_fid?:"", item.search_from_uid?:"")
                } else {
                    FileOpenUtils.singleOpenFile(context, item,item.search_from_fid?:"",item.search_from_uid?:"",0,0,childFragmentManager)
                }
            }
        }
    }

    /**
     * Shows the loading view on subscribe and hides it on both error and success. The response is
     * read as a HashMap, and its from_dir_is_sub value picks the fifth argument of singleOpenFile.
     */
    private fun checkFile(fid: String, item: FilePreviewModel) {
        Api.checkFileSub(fid, "0").request().compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                .transform(this)
                .subscribeTo(
                        onError = {
                            hideLoadingView()
                            ToastUtils.showShort("Load failed:${it.message}")
                        },
                        onSubscribe = {
                            showLoadingView()
                        },
                        onNext = {
                            hideLoadingView()
                            if (it["from_dir_is_sub"].toString() != "0" && !it["from_dir_is_sub"].toString().isNullOrBlank()) {
                                // Any value other than "0" or blank passes 1. A missing key turns
                                // into the string "null", which also takes this branch.
                                FileOpenUtils.singleOpenFile(context, item,"","",1,0,childFragmentManager)
                            } else {
                                FileOpenUtils.singleOpenFile(context, item,"","",0,0,childFragmentManager)
                            }
                        }
                )
    }

    override fun addOnItemClickViews(adapter: BaseQuickAdapter<FilePreviewModel, BaseViewHolder>) {
        // Registers the action icon so that taps on it reach onItemChildClick instead of
        // onItemClick.
        adapter.addChildClickViewIds(R.id.ivAction)
    }

    override fun onItemChildClick(): OnItemChildClickListener? {
        return OnItemChildClickListener { _, view, position ->

            val item = mAdapter.getItem(position)
            // Only a real search source, meaning not "0" and not blank, is forwarded to the
            // dialog; otherwise empty strings are passed. Both calls pass the same parent_id,
            // is_shared and boolean flags.
            if (item.search_from_fid!="0" && !item.search_from_fid.isNullOrBlank()) {
                FileMoreActionFragment.newInstance(item, item.parent_id, false, item.search_from_fid,item.search_from_uid,item.is_shared,true).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            } else {
                FileMoreActionFragment.newInstance(item, item.parent_id, false,"","",item.is_shared,true).show(childFragmentManager, FileMoreActionFragment::class.java.simpleName)
            }
        }
    }

    override fun getData(model: SearchResultResponse): MutableList<FilePreviewModel> {
        return model.list
    }

    override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
        helper.run {
            val textView = getView<TextView>(com.topspeed.febbox.R.id.tvFilename)
            textView.text = item.file_name

            val text = item.file_name
            // A case-insensitive search for the first match splits the name into three parts:
            // before, match and after. For example, name "Report.pdf" with keyword "port" gives 2,
            // which yields "Re", "port" and ".pdf". Later matches are not highlighted.
            val startIndex = text.indexOf(keyword, 0, true)
            if (startIndex != -1) {
                // The match is always mainBlue at size 16. The surrounding text uses
                // main_text_color in night mode and main_text_color_white otherwise.
                if (SettingManager.isNightMode()) {
                    SpanUtils.with(textView)
                            .addText(text.subSequence(0, startIndex).toString(), 16, R.color.main_text_color)
                            .addText(text.substring(startIndex, startIndex + keyword.length), 16, R.color.mainBlue)
                            .addText(text.substring(startIndex + keyword.length, text.length), 16, R.color.main_text_color)
                            .create()
                } else {
                    SpanUtils.with(textView)
                            .addText(text.subSequence(0, startIndex).toString(), 16, R.color.main_text_color_white)
                            .addText(text.substring(startIndex, startIndex + keyword.length), 16, R.color.mainBlue)
                            .addText(text.substring(startIndex + keyword.length, text.length), 16, R.color.main_text_color_white)
                            .create()
                }
            } else {
                // With no match, the whole name is drawn in one plain color.
                if (SettingManager.isNightMode()) {
                    SpanUtils.with(textView)
                            .addText(text, 16, R.color.main_text_color)
                            .create()
                } else {
                    SpanUtils.with(textView)
                            .addText(text, 16, R.color.main_text_color_white)
                            .create()
                }
            }

            // -1 shows a file icon chosen from is_dir, the name and the thumbnail. Any other value
            // shows the audio list view fed with the thumbnail, and the poster is set invisible
            // rather than gone.
            if (item.is_music_list == -1) {
                gone(getView(com.topspeed.febbox.R.id.audioListView))
                visible(getView(com.topspeed.febbox.R.id.ivPoster))
                GlideUtils.load(context, CommonUtils.getFileIcon(item.is_dir, item.file_name, item.thumb),
                        getView<ImageView>(com.topspeed.febbox.R.id.ivPoster))
            } else {
                visible(getView(com.topspeed.febbox.R.id.audioListView))
                invisible(getView(com.topspeed.febbox.R.id.ivPoster))
                getView<AudioListView2>(com.topspeed.febbox.R.id.audioListView).setData(item.thumb)
            }
            // The path is formatted by CommonUtils.getFilePathFormat before it is shown.
            setText(com.topspeed.febbox.R.id.tvPath, CommonUtils.getFilePathFormat(item.path))
        }
    }

    private fun spitText(text: String) {
    }

    override fun initItemLayout(): Int = R.layout.adapter_file_search_item

    /**
     * Pages load through mCurrentPage and mPageSize in getServiceData.
     */
    override fun isOpenLoadMore(): Boolean = true

    companion object {
        /**
         * Stores the arguments under the same keys that getBundle reads. A parentId left at its
         * default or passed as null comes back empty, and getServiceData then sends it as "0".
         */
        fun newInstance(keyword: String, parentId: String? = "", ownerId: String? = null, shareFid: String?, fromUid: String?): SearchFileResultFragment {
            return SearchFileResultFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                    putString("parentId", parentId)
                    putString("ownerId", ownerId)
                    putString("shareFid", shareFid)
                    putString("fromUid", fromUid)
                }
            }
        }
    }
}
