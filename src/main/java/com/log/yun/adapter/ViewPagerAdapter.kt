package com.log.yun.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.log.yun.base.BaseFragment

/**
 * One page per fragment; titles[position] is the page title, so titles may hold more entries
 * than fragments. The one-argument super constructor keeps the setUserVisibleHint behaviour the
 * pages rely on.
 */
class ViewPagerAdapter(
    fm: FragmentManager,
    private val fragments: List<BaseFragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
