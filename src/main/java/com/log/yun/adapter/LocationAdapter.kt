/*
 * Lists places as a name line above an address line.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.R
import com.log.yun.bean.LocationBean

class LocationAdapter : BaseQuickAdapter<LocationBean, BaseViewHolder>(
    R.layout.item_location,
    arrayListOf()
) {
    override fun convert(helper: BaseViewHolder, item: LocationBean?) {
        if (item == null)
            return
        // setGone with true keeps the address visible. A null or empty address removes the line
        // without leaving space.
        helper.setText(R.id.text1, item.name)
            .setText(R.id.text2, item.address)
            .setGone(R.id.text2, !item.address.isNullOrEmpty())
    }
}
