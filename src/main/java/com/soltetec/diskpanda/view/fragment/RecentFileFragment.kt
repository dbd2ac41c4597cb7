/*
 * Switches the recent-files screen between a grouped list and a thumbnail grid, remembering the
 * choice in settings. initData restores the saved mode, and each tap on the mode icon moves to the
 * other one. In both cases the child container is emptied before the matching child fragment is
 * added, so only one view shows at a time. The icon set follows night mode.
 */
package com.soltetec.diskpanda.view.fragment

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentRecentBinding
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.view.fragment.main.RecentFragment

class RecentFileFragment : BaseBindingFragment(R.layout.fragment_recent) {

    private val binding by FragmentBindingDelegate(FragmentRecentBinding::class.java, this)

    /**
     * mode, icon and iconWhite are parallel lists, so one index picks a mode and both of its
     * icons; all three must keep the same order and length.
     */
    private val mode = arrayListOf("recent_mode_group", "recent_mode_thumb")
    private val icon =
        arrayListOf(R.mipmap.ic_recent_mode_group, R.mipmap.ic_recent_mode_thumb)
    private val iconWhite =
        arrayListOf(R.mipmap.ic_recent_mode_group_white, R.mipmap.ic_recent_mode_thumb_white)
    /**
     * Only ever incremented, so the active slot is currIndex % mode.size.
     */
    private var currIndex: Int = 0

    override fun initListener() {
        binding.ivMode.setOnClickListener {
            // Each tap steps to the next mode: index 0 becomes 1 (thumb), and 1 becomes 2, which
            // is 2 % 2 = 0 (group).
            currIndex++
            binding.ivMode.setImageResource(if (SettingManager.isNightMode()) icon[currIndex % mode.size] else iconWhite[currIndex % mode.size])

            when (mode[currIndex % mode.size]) {
                "recent_mode_group" -> {
                    SettingManager.saveRecentMode("recent_mode_group")
                    FragmentUtils.removeAll(childFragmentManager)
                    FragmentUtils.add(
                        childFragmentManager,
                        RecentFragment(),
                        com.topspeed.febbox.R.id.flContainer
                    )
                }
                "recent_mode_thumb" -> {
                    SettingManager.saveRecentMode("recent_mode_thumb")
                    FragmentUtils.removeAll(childFragmentManager)
                    FragmentUtils.add(
                        childFragmentManager,
                        RecentThumbFragment(),
                        com.topspeed.febbox.R.id.flContainer
                    )
                }
            }
        }
    }

    override fun initView() {

    }

    override fun initData() {
        val currRecentMode = SettingManager.getRecentMode()
        // An unknown saved value gives -1, so no child is added below; the first tap then makes
        // currIndex 0 and shows the group mode.
        currIndex = mode.indexOf(currRecentMode)
        when (currRecentMode) {
            "recent_mode_group" -> {
                FragmentUtils.removeAll(childFragmentManager)
                FragmentUtils.add(childFragmentManager, RecentFragment(), com.topspeed.febbox.R.id.flContainer)
                // Sets the icon directly rather than through the lists, using the same night-mode
                // rule as the click handler.
                binding.ivMode.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_recent_mode_group else R.mipmap.ic_recent_mode_group_white)
            }
            "recent_mode_thumb" -> {
                FragmentUtils.removeAll(childFragmentManager)
                FragmentUtils.add(
                    childFragmentManager,
                    RecentThumbFragment(),
                    com.topspeed.febbox.R.id.flContainer
                )
                binding.ivMode.setImageResource(if (SettingManager.isNightMode()) R.mipmap.ic_recent_mode_thumb else R.mipmap.ic_recent_mode_thumb_white)
            }
        }
    }

}
