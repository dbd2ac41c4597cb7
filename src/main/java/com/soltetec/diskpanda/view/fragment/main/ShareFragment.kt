/*
 * A screen whose only work is in loadData, which places a ShareListFragment into the frameLayout
 * container of its fragment_share layout through the child fragment manager.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.BaseSimpleFragment
import com.soltetec.diskpanda.utils.FragmentUtils
import com.topspeed.febbox.R

class ShareFragment : BaseSimpleFragment() {

    override fun bindLayout(): Int = com.soltetec.diskpanda.R.layout.fragment_share

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun loadData() {
        FragmentUtils.add(childFragmentManager, ShareListFragment(), R.id.frameLayout)
    }
}
