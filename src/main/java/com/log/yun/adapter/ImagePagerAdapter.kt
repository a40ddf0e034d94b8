/*
 * Supplies one pager page per ContentViewBean: type 2 becomes a video player page and any other
 * type an image page. Pages that go off screen may be destroyed and rebuilt through getItem.
 */
package com.log.yun.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.log.yun.bean.ContentViewBean
import com.log.yun.fragment.ImageDetailFragment
import com.log.yun.fragment.VideoPlayFragment

class ImagePagerAdapter(
    fm: FragmentManager?,
    var fileList: List<ContentViewBean>?
) : FragmentStatePagerAdapter(fm!!) {

    override fun getCount(): Int {
        // A null fileList gives zero pages.
        return fileList?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        val bean = fileList!![position]
        return if (bean.type == 2) {
            VideoPlayFragment.newInstance(bean.cover,bean.viewUrl)
        } else ImageDetailFragment.newInstance(bean.viewUrl)
    }
}
