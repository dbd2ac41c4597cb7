/*
 * Hosts CollectFragment inside the activity's frameLayout container; all setup happens in
 * initData, and initView and initListener do nothing.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFileCollectBinding
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.view.fragment.CollectFragment
import com.topspeed.febbox.R

class FileCollectActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityFileCollectBinding::class.java, this)

    override fun initData() {
        val frameLayout = binding.frameLayout
        // Looking up the container id stops a second CollectFragment from being added when the
        // activity is recreated and the fragment manager has already restored the earlier one.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) FragmentUtils.add(
            supportFragmentManager,
            CollectFragment(),
            R.id.frameLayout
        )
    }

    override fun initView() {

    }

    override fun initListener() {

    }
}
