/*
 * Hosts the offline-files fragment in flContainer below a toolbar titled from the home_tab_offline
 * string. The screen adds no click handlers of its own.
 */
package com.soltetec.diskpanda.view.activity

import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityOfflineBinding
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.view.fragment.main.OfflineFileFragment
import com.topspeed.febbox.R

class OfflineActivity : BaseBindingActivity() {

    private val binding: ActivityOfflineBinding by ActivityDataBindingDelegate(ActivityOfflineBinding::class.java, this)

    override fun initData() {
        // Offline files are hosted in flContainer, and the fragment's edit and cancel callbacks
        // are ignored on this screen. A fragment restored into the container is kept.
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) FragmentUtils.add(
            supportFragmentManager,
            OfflineFileFragment.newInstance().apply {
                // The listener is set inside apply before the fragment is passed to
                // FragmentUtils.add, so it is attached before the fragment is added.
                setListener(object : FileActionListener {
                    override fun onEditMode() {}

                    override fun onCancel() {
                    }
                })
            },
            R.id.flContainer
        )
    }

    override fun initView() {
        // The title string comes from the com.soltetec.diskpanda resources, while the container id
        // above is read from the other R class imported at the top.
        binding.toolBar.tvTitle.text = getString(com.soltetec.diskpanda.R.string.home_tab_offline)
    }

    override fun initListener() {
    }

}
