/*
 * Lists area name strings as text rows. The constructor's type, stored by the init block over the
 * default of 1, shows the trailing arrow only when it equals 1.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.R

class SelectAreaAdapter(type: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_area, ArrayList()) {
    var type = 1
    override fun convert(helper: BaseViewHolder, item: String?) {
        if (item != null) {

            helper.setText(R.id.text, item)
                .setGone(R.id.iv_arrow, type == 1)
        }
    }


    init {
        this.type = type
    }
}
