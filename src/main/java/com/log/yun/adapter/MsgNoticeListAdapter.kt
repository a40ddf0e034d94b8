/*
 * Binds messages into item_notice_list: the avatar of the nested user, a title, the message body
 * and a relative time. Unlike the other message rows, it wires no clicks and takes the time from
 * updatedTime.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.MsgDataBean
import com.log.yun.bean.UserBean
import com.log.yun.util.TimeUtil

class MsgNoticeListAdapter :
    BaseQuickAdapter<MsgDataBean, BaseViewHolder>(R.layout.item_notice_list, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: MsgDataBean?) {
        if (item != null) {

            if (item.data != null && item.data.user != null) {
                val user: UserBean = item.data.user
                if (user.avatar.isNullOrEmpty()) {
                    helper.setImageResource(
                        R.id.tv_head,
                        R.mipmap.default_head
                    )
                } else {
                    GlideEngine.createGlideEngine().loadHead(
                        mContext,
                        user.avatar,
                        helper.getView(R.id.tv_head)
                    )
                }
            }

            // A null or empty title falls back to the user's nickname. That nickname is itself
            // null when data or user is missing.
            helper.setText(
                R.id.tv_title,
                if (item.title.isNullOrEmpty()) item.data?.user?.nickname else item.title
            )
            helper.setText(R.id.tv_message, item.message)

            val time = TimeUtil.getTimeDiff(item.updatedTime)
            helper.setText(R.id.tv_time, time.toString())

        }
    }

}
