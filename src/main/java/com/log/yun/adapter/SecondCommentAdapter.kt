/*
 * Binds a reply under a comment into item_second_comment: the reply text, a name line and the
 * author's avatar. When the reply targets another reply, the name line joins both nicknames around
 * 回复:. Avatar taps go to the child-click listener.
 */
package com.log.yun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.SecondCommentBean

class SecondCommentAdapter :
    BaseQuickAdapter<SecondCommentBean, BaseViewHolder>(R.layout.item_second_comment, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: SecondCommentBean?) {
        if (item != null) {
            helper.setText(R.id.tv_content, item.replyContent)


            if (item.data != null) {

                // Each nickname longer than 10 characters is cut to its first 10 plus "...", so
                // "abcdefghijkl" shows as "abcdefghij...". A missing nickname becomes an empty
                // string.
                if (item.data.toReplyInfo != null) {
                    helper.setText(
                        R.id.tv_name, StringBuilder().append(
                            if ((item.data.user?.nickname?.length ?: 0) > 10) item.data?.user?.nickname?.substring(
                                0,
                                10
                            ) + "..."
                            else item.data?.user?.nickname.orEmpty()
                        )
                            .append(" 回复:").append(' ').append(
                                if ((item.data.toReplyInfo?.data?.user?.nickname?.length ?: 0) > 10)
                                    item.data.toReplyInfo?.data?.user?.nickname?.substring(0, 10) + "..."
                                else item.data.toReplyInfo?.data?.user?.nickname.orEmpty()
                            )
                            .toString()
                    )
                } else {
                    // With no reply target, only the author's nickname is shown.
                    helper.setText(
                        R.id.tv_name, item.data?.user?.nickname
                    )
                }

                // The avatar string goes to loadHead as it is, with no default-head branch like
                // the other adapters have.
                if (item.data?.user != null) {
                    GlideEngine.createGlideEngine()
                        .loadHead(mContext, item.data.user.avatar, helper.getView(R.id.tv_head))
                }
            }

            helper.addOnClickListener(R.id.tv_head)

        }

    }


}
