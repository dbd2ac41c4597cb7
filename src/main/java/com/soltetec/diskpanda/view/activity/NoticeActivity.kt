/*
 * Shows two tabbed pages, team activity and notifications, in a ViewPager fed by
 * TabLayoutPagerAdapter. The tab strip is bound to the pager, and the back row finishes the
 * activity. Callers open the screen through start, so the result goes back to the fragment that
 * launched it.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.view.fragment.notice.ShareFileNoticeFragment
import com.soltetec.diskpanda.view.fragment.notice.ShareFileUpdateFragment

class NoticeActivity : BaseSimpleActivity() {

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val data: MutableList<Fragment> = ArrayList()
        data.add(ShareFileUpdateFragment())
        data.add(ShareFileNoticeFragment())
        val pagerAdapter = TabLayoutPagerAdapter(
            supportFragmentManager,
            data,
            arrayOf("Team Activity", "Notifications")
        )
        // Setting the limit to the page count keeps both fragments alive while the user swipes
        // between them.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = data.size
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "Activity"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_notice
    }

    companion object {
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, NoticeActivity::class.java)
            // Launching through the fragment routes the result to that fragment's onActivityResult
            // with the given requestCode.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
