/*
 * Serves pages straight from the given list, so the pager has exactly fragments.size pages. A
 * titles array shorter than the list leaves the later tabs untitled.
 */
package com.soltetec.diskpanda.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter over a fixed list of fragments, with titles[i] as the tab label of page i (a page
 * with no title gets none). Only the page on screen is resumed, so BaseLazyFragment pages load
 * when first shown.
 */
class TabLayoutPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getOrNull gives null for an index past the end of titles instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
