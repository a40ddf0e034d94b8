/*
 * Binds a new-follower message into item_new_fans_list: the follower's avatar and nickname when
 * the nested user exists, the message in an ExpandTextView, a relative time and a follow-back
 * button. Taps on that button reach whoever listens for the adapter's child clicks.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.DataListBean
import com.log.yun.bean.UserBean
import com.log.yun.util.TimeUtil
import com.log.yun.weight.ExpandTextView

class MsgFansListAdapter :
    BaseQuickAdapter<DataListBean, BaseViewHolder>(R.layout.item_new_fans_list, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: DataListBean?) {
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
                helper.setText(R.id.tv_name, user.nickname)
            }

            val textView: ExpandTextView = helper.getView(R.id.tv_content)
            val msg: String = item.message
            textView.setCurrentText(msg)

            // getTimeDiff turns createdTime into a relative time, and toString makes it text.
            val time = TimeUtil.getTimeDiff(item.createdTime)
            helper.setText(R.id.tv_time, time.toString())
            // Mutual followers see 已互关 and everyone else sees 回关. The click is registered in both
            // states, so the handler receives taps either way.
            helper.setText(R.id.tv_concern, if (item.isMutualFollow) "已互关" else "回关").addOnClickListener(R.id.tv_concern)

        }
    }
}
