/*
 * Hosts FileRecycleBinFragment inside the activity's frameLayout container; only initView does any
 * work.
 */
package com.soltetec.diskpanda.view.activity.file

import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFileRecycleBinBinding
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityViewBindingDelegate
import com.soltetec.diskpanda.view.fragment.FileRecycleBinFragment
import com.topspeed.febbox.R

class FileRecycleBinActivity : BaseBindingActivity() {
    private val binding by ActivityViewBindingDelegate(ActivityFileRecycleBinBinding::class.java, this)



    override fun initView() {
        val frameLayout = binding.frameLayout
        // Places a new FileRecycleBinFragment into the R.id.frameLayout container of the bound
        // layout through the shared FragmentUtils helper.
        FragmentUtils.add(supportFragmentManager, FileRecycleBinFragment(), R.id.frameLayout)
    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
