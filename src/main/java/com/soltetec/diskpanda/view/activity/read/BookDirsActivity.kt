/*
 * Shows a book's chapter list and its bookmarks as two tabs on one screen. Picking an entry in
 * either tab posts the choice to a shared LiveData and closes the screen, so whatever observes
 * that LiveData can react. start packs the launch arguments into the Intent, and initData splits
 * them between the two fragments built through their newInstance methods. Each fragment loads its
 * rows from the server through the BaseListFragment cycle of request, parse and bind. The chapter
 * tab highlights the chapter being read and flags chapters already stored on the device.
 */
package com.soltetec.diskpanda.view.activity.read

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.read.reader.model.NovelChapter
import com.android.read.utils.NovelManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.ActivityBookDirsBinding
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.ChangeChapterLiveData
import com.soltetec.diskpanda.livedata.JumpToRemarkLiveData
import com.soltetec.diskpanda.model.BookRemark
import com.soltetec.diskpanda.model.BookRemarkResponse
import com.soltetec.diskpanda.model.BookResponse
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.argOrElse
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible

import io.reactivex.Observable

class BookDirsActivity : BaseBindingActivity() {

    private val binding: ActivityBookDirsBinding by ActivityDataBindingDelegate(
        ActivityBookDirsBinding::class.java,
        this
    )

    companion object {

        // Each argument is stored as an extra under its own name. initData reads them back with
        // defaults when an extra is absent: strings become empty, currChapter falls back to 1, and
        // time and novel fall back to 0.
        fun start(
            context: Context,
            ossFid: String,
            parentFid: String,
            fid: String,
            ownerUid: String,
            time: Long,
            currChapter: Int,
            title: String,
            novel: Int
        ) {
            val intent = Intent(context, BookDirsActivity::class.java)
            intent.putExtra("ossFid", ossFid)
            intent.putExtra("parentFid", parentFid)
            intent.putExtra("currChapter", currChapter)
            intent.putExtra("fid", fid)
            intent.putExtra("ownerUid", ownerUid)
            intent.putExtra("title", title)
            intent.putExtra("time", time)
            intent.putExtra("novel", novel)
            context.startActivity(intent)
        }
    }


    /**
     * Builds the pages in a fixed order, with the chapter list at index 0 and the bookmarks at
     * index 1. The title array given to the adapter must follow the same order, since each tab is
     * labelled by its position.
     */
    override fun initData() {
        val fragments = ArrayList<Fragment>()
        fragments.add(
            BookDirFragment.newInstance(
                intent.getStringExtra("ossFid") ?: "",
                intent.getStringExtra("parentFid") ?: "",
                intent.getIntExtra("currChapter", 1),
                intent.getLongExtra("time", 0),
                intent.getIntExtra("novel", 0)
            )
        )
        fragments.add(
            BookRemarkFragment.newInstance(
                intent.getStringExtra("fid") ?: "",
                intent.getStringExtra("ownerUid") ?: ""
            )
        )
        val adapter =
            TabLayoutPagerAdapter(
                supportFragmentManager,
                fragments,
                arrayOf("目录", "书签")
            )
        // With every page kept alive, swiping between the two tabs does not destroy a fragment, so
        // its request does not run again.
        binding.viewPager.offscreenPageLimit = fragments.size
        binding.viewPager.adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to run
        // after the adapter is attached.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun initView() {
        binding.toolbar.tvTitle.text = intent.getStringExtra("title")
    }

    override fun initListener() {

    }


    class BookDirFragment : BaseListFragment<NovelChapter, BookResponse>() {

        private var ossFid: String by argOrElse {
            ""
        }
        private var parentFid: String by argOrElse {
            ""
        }

        private var currChapter: Int by argOrElse {
            1
        }
        private var novel: Int by argOrElse {
            1
        }

        private var time: Long by argOrElse {
            0
        }

        companion object {
            /**
             * Sets the delegated properties right after construction and before the fragment is
             * attached. getServiceData, getData and initHolder later read these values.
             */
            fun newInstance(
                ossFid: String,
                parentFid: String,
                currChapter: Int,
                time: Long,
                novel: Int
            ): BookDirFragment {
                val bookDirFragment = BookDirFragment()
                bookDirFragment.ossFid = ossFid
                bookDirFragment.parentFid = parentFid
                bookDirFragment.currChapter = currChapter
                bookDirFragment.time = time
                bookDirFragment.novel = novel
                return bookDirFragment
            }
        }

        /**
         * Requests the whole table of contents for one book, identified by oss_fid, and sends the
         * stored time as update_time along with the novel value. Load-more is turned off, so this
         * one request fills the list.
         */
        override fun getServiceData(): Observable<String> {
            return HttpRequest.post("", API.BOOK_URL + "index")
                .param(
                    "oss_fid",
                    ossFid
                )
                .param("update_time", time)
                .param("novel", novel)
                .asRequest()
        }

        /**
         * Numbers the chapters from 1 in server order and asks NovelManager for a stored file
         * matching parentFid, ossFid and sort. For example, the third entry gets sort 3, and
         * cached is true only if getChapterFile returns non-null. The entries are changed in
         * place, and model.list itself is returned, or an empty list when it is null.
         */
        override fun getData(model: BookResponse): List<NovelChapter> {
            val list = ArrayList<NovelChapter>()
            model.list?.forEachIndexed { index, f -> //获取所有缓存文件信息
                f.sort = index + 1
                f.cached = NovelManager.getInstance()
                    .getChapterFile(parentFid, ossFid, f.sort) != null
            }
            return model.list ?: ArrayList()
        }

        /**
         * Tells the base class which types to parse the response rows and the page object into.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = NovelChapter::class.java
            mPageClass = BookResponse::class.java
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_book_dir_item
        }

        override fun isOpenLoadMore(): Boolean {
            return false
        }

        /**
         * After the rows are shown, scrolls so that the row at adapter index currChapter sits 200
         * pixels below the top. Because sort starts at 1, that index holds the entry whose sort is
         * currChapter + 1; for example, currChapter 5 places sort 6 at the offset.
         */
        override fun onLoadComplete() {
            super.onLoadComplete()
            (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                currChapter,
                200
            )
        }

        /**
         * The row whose sort equals currChapter is drawn in mainBlue. Every other row takes a text
         * colour chosen by SettingManager.isNightMode(). tvDownload is visible only for chapters
         * that getData marked as cached.
         */
        override fun initHolder(helper: BaseViewHolder, item: NovelChapter) {
            val tvName = helper.getView<TextView>(com.topspeed.febbox.R.id.tvName)
            if (currChapter == item.sort) {
                tvName.textColor(R.color.mainBlue)
            } else {
                tvName.textColor(
                    if (SettingManager.isNightMode()) {
                        R.color.main_text_color
                    } else {
                        R.color.main_text_color_white
                    }
                )
            }
            tvName.text = item.name
            val tvDownload = helper.getView<TextView>(com.topspeed.febbox.R.id.tvDownload)
            if (item.cached) {
                tvDownload.visible()
            } else {
                tvDownload.gone()
            }
        }

        /**
         * Publishes the tapped chapter through ChangeChapterLiveData, then finishes the host
         * activity. If the fragment has no activity at that moment, only the value is posted.
         */
        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                ChangeChapterLiveData.get().value = item
                activity?.finish()
            }
        }

    }

    /**
     * Bookmark tab that lists, page by page, the bookmarks stored for one file and owner.
     */
    class BookRemarkFragment : BaseListFragment<BookRemark, BookRemarkResponse>() {

        private var fid: String by argOrElse {
            ""
        }

        private var ownerUid: String by argOrElse {
            ""
        }

        companion object {
            fun newInstance(fid: String, ownerUid: String): BookRemarkFragment {
                val pagerAdapter = BookRemarkFragment()
                pagerAdapter.fid = fid
                pagerAdapter.ownerUid = ownerUid
                return pagerAdapter
            }
        }

        /**
         * mCurrentPage and mPageSize come from BaseListFragment, which supplies the paging values
         * for each call. When ownerUid is blank, the value from UserDataHelper.getOriUid() is sent
         * as owner_uid instead.
         */
        override fun getServiceData(): Observable<String> {
            return HttpRequest.post("epub/bookmark_list")
                .param("owner_uid", if (ownerUid.isBlank()) UserDataHelper.getInstance().getOriUid() else ownerUid)
                .param("fid", fid)
                .param("page", mCurrentPage)
                .param("pagelimit", mPageSize)
                .asRequest()
        }

        /**
         * Falls back to an empty list when the response has no list, so the base class always gets
         * a non-null result.
         */
        override fun getData(model: BookRemarkResponse): List<BookRemark> {
            return model.list ?: ArrayList()
        }

        override fun getBundle(arguments: Bundle?) {
            mClass = BookRemark::class.java
            mPageClass = BookRemarkResponse::class.java
        }

        /**
         * Sends the bookmark's chapter and progress together as a Pair through
         * JumpToRemarkLiveData, then closes the screen the same way the chapter tab does.
         */
        override fun onItemClick(): OnItemClickListener? {
            return OnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                JumpToRemarkLiveData.get().value = item.chapter to item.progress
                activity?.finish()
            }
        }


        /**
         * add_time is multiplied by 1000 before formatting, so a value in seconds becomes
         * milliseconds; for example, 60 becomes 60000. The chapter label places the chapter number
         * inside a fixed text pattern.
         */
        override fun initHolder(helper: BaseViewHolder, item: BookRemark) {
            helper.setText(com.topspeed.febbox.R.id.tvContent, item.content)
            helper.setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatAgoTime(item.add_time.toLong() * 1000))
            helper.setText(R.id.tvChapter, "第${item.chapter}章")
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_book_remark
        }
    }


}
