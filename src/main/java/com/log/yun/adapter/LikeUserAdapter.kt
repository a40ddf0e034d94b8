/*
 * Shows a row of user avatars, using the default head when an avatar is null or empty, and binds
 * at most five users.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.UserBean

class LikeUserAdapter(data: List<UserBean>) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_head_border, data) {
    override fun convert(helper: BaseViewHolder, item: UserBean?) {
        if (item == null)
            return
        if (item.avatar.isNullOrEmpty()) {
            helper.setImageResource(R.id.iv_head, R.mipmap.default_head)
        } else {
            GlideEngine.createGlideEngine().loadHead(mContext, item.avatar, helper.getView(R.id.iv_head))
        }
    }

    /**
     * With 8 users only the first 5 rows show. With 3 users the base count is used, which also
     * counts any header or footer views.
     */
    override fun getItemCount(): Int {
        return if (mData.size > 5) {
            5
        } else super.getItemCount()
    }
}
