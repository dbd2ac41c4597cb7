/*
 * Runs a file search screen in which a keyword field feeds a debounced stream of text into result
 * fragments paged by a ViewPager, while a history panel overlays them during editing. start passes
 * the folder and sharing extras, initData attaches the history fragment and reads shareFid and
 * fromUid, and initListener wires the field, clear and cancel actions. The first non-blank keyword
 * builds the result pager, and later keywords are passed to the fragments already built.
 */
package com.soltetec.diskpanda.view.activity.search

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.model.SearchHistory
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.rxbinding.textChanges
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.visible

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_search_file.*

import java.util.concurrent.TimeUnit

class SearchFileActivity : BaseMvpActivity<SearchFilePresenter>(), SearchFileContract.View {
    /**
     * Empty until the first search, so showSearchResult treats emptiness as the sign that the
     * pager is not yet built; after that it is only reused.
     */
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Replaced in initData by the intent extra, which is null when the extra is absent.
     */
    private var shareFid: String? = ""
    private var fromUid: String? = ""

    companion object {
        /**
         * Always sets dirSearch to true, so a screen opened here shows the two tab layout; with a
         * null context nothing is launched.
         */
        fun start(context: Context?, parentId: String, ownerId: String?, shareFid: String?, fromUid: String?) {
            context?.let {
                val intent = Intent(context, SearchFileActivity::class.java)
                intent.putExtra("parentId", parentId)
                intent.putExtra("dirSearch", true)
                intent.putExtra("ownerId", ownerId)
                intent.putExtra("shareFid", shareFid)
                intent.putExtra("fromUid", fromUid)
                context.startActivity(intent)
            }
        }
    }

    override fun bindPresenter(): SearchFilePresenter {
        return SearchFilePresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_file
    }

    override fun initView() {

    }

    override fun initData() {
        etKeyword.requestFocus()
        KeyboardUtils.showSoftInput(etKeyword)
        val searchHistoryFragment = SearchHistoryFragment()
        // setText emits a text change, so the chosen word is searched after the debounce; a null
        // word puts the cursor at 0.
        searchHistoryFragment.setItemClickListener { adapter, _, position ->
            KeyboardUtils.hideSoftInput(etKeyword)
            val item = (adapter.getItem(position) as SearchHistory)
            llHistory.gone()
            etKeyword.setText(item.word)
            etKeyword.setSelection(item.word?.length ?: 0)
            etKeyword.clearFocus()
        }
        FragmentUtils.add(supportFragmentManager, searchHistoryFragment, R.id.flSearchHistory)
        // Read here so showSearchResult can hand them to every result fragment it creates.
        shareFid = intent.getStringExtra("shareFid")
        fromUid = intent.getStringExtra("fromUid")
    }

    override fun initListener() {
        // skipInitialValue keeps the empty starting text from emitting; the map toggles the clear
        // icon, shows history when the field empties and emits the trimmed text.
        etKeyword.textChanges().skipInitialValue().map {
            if (it.toString().isNotEmpty()) {
                ivClear.visible()
            } else {
                llHistory.visible()
                ivClear.invisible()
            }
            it.toString().trim()
        }.debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeTo {
            if (it.isNotBlank()) {
                etKeyword.clearFocus()
                llHistory.gone()
                showSearchResult(it)
            }
        }
        // The history panel is visible exactly while the field has focus.
        etKeyword.setOnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                llHistory.visible()
            } else {
                llHistory.gone()
            }
        }
        // Returning false leaves the keyboard's default handling in place; Done only drops focus,
        // which hides the history.
        etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                etKeyword.clearFocus()
            }
            false
        }
        ivClear.setOnClickListener {
            etKeyword.setText("")
        }
        tvCancel.setOnClickListener {
            // The pager is visible only after a first search, so with results behind the history
            // the panel and keyboard are dismissed; otherwise the screen closes.
            if (llHistory.visibility == View.VISIBLE && viewPager.visibility == View.VISIBLE) {
                llHistory.gone()
                KeyboardUtils.hideSoftInput(etKeyword)
            } else {
                finish()
            }
        }
    }

    override fun requestData() {

    }

    private fun showSearchResult(keyword: String) {
        if (fragmentList.isEmpty()) {
            llHistory.gone()
            viewPager.visible()
            val dirSearch = intent.getBooleanExtra("dirSearch", false)
            if (dirSearch) {
                (supportFragmentManager.findFragmentByTag(makeFragmentName(0)) as? SearchFileResultFragment)?.let {
                    fragmentList.add(it)
                } ?: fragmentList.add(
                    SearchFileResultFragment.newInstance(
                        keyword,
                        intent.getStringExtra("parentId"),
                        intent.getStringExtra("ownerId"),
                        shareFid,
                        fromUid
                    )
                )
                (supportFragmentManager.findFragmentByTag(makeFragmentName(1)) as? SearchFileResultFragment)?.let {
                    fragmentList.add(it)
                } ?: fragmentList.add(
                    SearchFileResultFragment.newInstance(
                        keyword,
                        "0",
                        null,
                        shareFid,
                        fromUid
                    )
                )
                val pager = TabLayoutPagerAdapter(
                    supportFragmentManager,
                    fragmentList,
                    arrayOf("Current Folder", "All FebBox")
                )
                // Keeping every page alive ensures each fragment exists when later keywords are
                // passed to it.
                viewPager.offscreenPageLimit = fragmentList.size
                viewPager.adapter = pager
                tabLayout.setupWithViewPager(viewPager)
            } else {
                (supportFragmentManager.findFragmentByTag(makeFragmentName(0)) as? SearchFileResultFragment)?.let {
                    fragmentList.add(it)
                } ?: fragmentList.add(
                    SearchFileResultFragment.newInstance(
                        keyword,
                        shareFid = shareFid,
                        fromUid = fromUid
                    )
                )
                val pager = TabLayoutPagerAdapter(
                    supportFragmentManager,
                    fragmentList,
                    arrayOf("Current Folder")
                )
                // Only one tab exists, so its strip is hidden.
                tabLayout.gone()
                viewPager.offscreenPageLimit = fragmentList.size
                viewPager.adapter = pager
                tabLayout.setupWithViewPager(viewPager)
            }
        } else {
            llHistory.gone()
            viewPager.visible()
            // Only result fragments are ever added, so the cast holds.
            fragmentList.forEach { (it as SearchFileResultFragment).search(keyword) }
        }
    }

    // Tag under which the pager adapter stores the fragment at the given position
    private fun makeFragmentName(viewId: Int) = "android:switcher:${R.id.viewPager}:$viewId"
}
