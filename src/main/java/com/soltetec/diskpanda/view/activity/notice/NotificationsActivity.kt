/*
 * Shows the share notices screen by placing a ShareFileNoticeFragment into the flContainer frame
 * of its bound layout and setting the toolbar title to "Notifications".
 */
package com.soltetec.diskpanda.view.activity.notice

import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityNotificationsBinding
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.view.fragment.notice.ShareFileNoticeFragment
import com.topspeed.febbox.R

/**
 * 系统发的通知 里面是xxx给你分享了文件夹 文件之类的
 */
class NotificationsActivity:BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate(ActivityNotificationsBinding::class.java,this)
    override fun initData() {
        // The fragment is added through this activity's own supportFragmentManager, so it lives
        // inside this screen.
        FragmentUtils.add(supportFragmentManager,ShareFileNoticeFragment(),R.id.flContainer)
    }

    override fun initView() {
        binding.toolbar.tvTitle.text="Notifications"
    }

    override fun initListener() {

    }

}
