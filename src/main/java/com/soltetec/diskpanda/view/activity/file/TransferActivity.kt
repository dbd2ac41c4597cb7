/*
 * Shows the transfer list as three swipeable tabs (downloads, uploads, cloud downloads) in a
 * ViewPager linked to a tab strip. initData builds the pages, reusing fragments the fragment
 * manager already holds, and picks the starting tab from the intent action. selectPos records the
 * visible tab: initData sets it, onPageSelected updates it, and the header's right button reads it
 * to decide which fragment's edit mode to toggle. The button's label follows the edit state of the
 * visible fragment, and the button is hidden on the cloud tab.
 */
package com.soltetec.diskpanda.view.activity.file

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.fragment.CloudTaskDownloadingFragment
import com.soltetec.diskpanda.view.fragment.main.DownloadingFragment
import com.soltetec.diskpanda.view.fragment.main.UploadingFragment
import kotlinx.android.synthetic.main.activity_transfer.*

/**
 * 传输列表
 */
class TransferActivity : BaseMvpActivity<TransferPresenter>(), TransferContract.View {
    private var downloadingFragment: DownloadingFragment? = null
    private var uploadingFragment: UploadingFragment? = null
    private var cloudTaskDownloadingFragment: CloudTaskDownloadingFragment? = null
    private var editMode = false
    // Index of the visible tab: 0 download, 1 upload, 2 cloud.
    private var selectPos = 0
    override fun initView() {
        tv_title.text = "Transfer"
        visible(tv_right)
        tv_right.text = "Edit"
    }

    override fun initData() {
        val lists: MutableList<Fragment> = ArrayList(3)
        // Ids 0, 1 and 2 match page positions, so after recreation each restored fragment is found
        // under its own tag and no duplicate is created.
        downloadingFragment =
            supportFragmentManager.findFragmentByTag(makeFragmentName(0L)) as DownloadingFragment?
        if (downloadingFragment == null) {
            downloadingFragment = DownloadingFragment.newInstance()
        }
        uploadingFragment =
            supportFragmentManager.findFragmentByTag(makeFragmentName(1L)) as UploadingFragment?
        if (uploadingFragment == null) {
            uploadingFragment = UploadingFragment.newInstance()
        }
        cloudTaskDownloadingFragment = supportFragmentManager
            .findFragmentByTag(makeFragmentName(2L)) as CloudTaskDownloadingFragment?
        if (cloudTaskDownloadingFragment == null) {
            cloudTaskDownloadingFragment = CloudTaskDownloadingFragment()
        }
        // The list order fixes page positions, and the titles array, the intent checks and the
        // selectPos branches all assume this same order.
        lists.add(downloadingFragment!!)
        lists.add(uploadingFragment!!)
        lists.add(cloudTaskDownloadingFragment!!)


        //需要显示的标签
        val titles = arrayOf("Download", "Upload", "Cloud Download")

        val mFragments = TabLayoutPagerAdapter(supportFragmentManager, lists, titles)
        // With the limit at the list size (3), no page is ever outside the offscreen range, so the
        // adapter keeps every page alive while the user switches tabs.
        viewPager.offscreenPageLimit = lists.size
        viewPager.adapter = mFragments
        tabLayout.setupWithViewPager(viewPager)
        // "upload_action" opens the upload tab and CLOUD_TASK_ACTION opens the cloud tab. Any
        // other action, including the empty default from start, stays on tab 0. selectPos is set
        // alongside so it matches the page shown.
        if (intent.action == "upload_action") {
            viewPager.currentItem = 1
            selectPos = 1
        } else if (intent.action == CLOUD_TASK_ACTION) {
            viewPager.currentItem = 2
            selectPos = 2
        }
    }

    // Tag under which the pager adapter stores its fragments, so existing ones are reused
    private fun makeFragmentName(id: Long): String {
        return "android:switcher:${R.id.viewPager}:$id"
    }


    override fun initListener() {
        ll_back.setOnClickListener { finish() }
        // Toggles edit mode on the current tab's fragment, then sets the label from the state the
        // fragment now reports. On tab 2 nothing happens, and the button is hidden there anyway.
        ll_right.setOnClickListener {
            if (selectPos == 0) {
                downloadingFragment?.switchEditMode()
                if (downloadingFragment != null && downloadingFragment!!.isEditMode()) {
                    setRightText(true)
                } else {
                    setRightText(false)
                }
            } else if (selectPos == 1) {
                uploadingFragment?.switchEditMode()
                if (uploadingFragment != null && uploadingFragment!!.isEditMode()) {
                    setRightText(true)
                } else {
                    setRightText(false)
                }
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each tab keeps its own edit mode, so on every switch the label is read again from
            // that tab's fragment rather than carried over.
            override fun onPageSelected(position: Int) {
                selectPos = position
                when (position) {
                    0 -> {
                        visible(tv_right)
                        if (downloadingFragment != null && downloadingFragment!!.isEditMode()) {
                            setRightText(true)
                        } else {
                            setRightText(false)
                        }
                    }
                    1 -> {
                        visible(tv_right)
                        if (uploadingFragment != null && uploadingFragment!!.isEditMode()) {
                            setRightText(true)
                        } else {
                            setRightText(false)
                        }
                    }
                    2 -> {
                        gone(tv_right)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // "Done" while the fragment is editing, "Edit" otherwise.
    private fun setRightText(editMode: Boolean) {
        if (editMode) {
            tv_right.text = "Done"
        } else {
            tv_right.text = "Edit"
        }
    }

    override fun bindPresenter(): TransferPresenter {
        return TransferPresenter(this)
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_transfer
    }

    override fun requestData() {}
    companion object {
        const val CLOUD_TASK_ACTION = "cloud_task_action"
        /**
         * A null context starts nothing. The action is passed through as-is to choose the opening
         * tab.
         */
        fun start(context: Context?, action: String = "") {
            context?.let {
                val intent = Intent(context, TransferActivity::class.java)
                intent.action = action
                context.startActivity(intent)
            }
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start the screen from a context that is not an
         * activity.
         */
        fun startNewTask(context: Context?, action: String?) {
            context?.let {
                val intent = Intent(context, TransferActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.action = action
                context.startActivity(intent)
            }

        }
    }
}
