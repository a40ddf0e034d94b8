/*
 * Binds image path strings into picture tiles: the string "0" marks an add-picture slot with no
 * delete button, and any other string is loaded as an image whose delete button goes to the child
 * click listener.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R

class AddPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        if (item == null)
            return
        if (item == "0") {
            helper.setGone(R.id.iv_del, false)
                .setImageResource(R.id.image, R.mipmap.ic_add_pic)
        } else {
            GlideEngine.createGlideEngine().loadImage(mContext, item, helper.getView(R.id.image))
            // The delete icon shows unless the adapter position equals the data size, and its
            // clicks reach the adapter's item child click listener.
            helper.setGone(R.id.iv_del, helper.adapterPosition != mData.size).addOnClickListener(R.id.iv_del)
        }
    }

}
