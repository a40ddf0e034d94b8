/*
 * Binds a UserBean into item_user with its avatar, or a default head when the avatar is empty,
 * plus its nickname, fan count and custom account.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.UserBean

class UserListAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_user, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: UserBean?) {

        if (item != null) {
            if (item.avatar.isNullOrEmpty()) {
                helper.setImageResource(R.id.tv_head, R.mipmap.default_head)
            } else {
                GlideEngine.createGlideEngine().loadHead(mContext, item.avatar, helper.getView(R.id.tv_head))
            }

            // The fan count gets the suffix 粉丝 and the account gets the prefix "云log: ", so 25
            // fans shows as "25粉丝".
            helper.setText(R.id.tv_name, item.nickname)
                .setText(R.id.tv_fans_num, item.fansNum.toString() + "粉丝")
                .setText(R.id.tv_root, "云log: " + item.customAccount)
        }
    }
}
