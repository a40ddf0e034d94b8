/*
 * Binds message rows into item_msg_list: the sender's avatar and name, a relative time, an
 * expandable message and a thumbnail of the referenced content. The constructor's type decides how
 * a tap on the text opens DetailActivity, while a tap on the fold marker toggles the text in
 * place. Clicks on the follow button, avatar and name are only registered here and are handled by
 * the child-click listener.
 */
package com.log.yun.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.DetailActivity
import com.log.yun.bean.MsgDataBean
import com.log.yun.bean.UserBean
import com.log.yun.util.TimeUtil
import com.log.yun.util.ToastUtil
import com.log.yun.weight.ExpandTextView

class MsgListAdapter(type: Int) :
    BaseQuickAdapter<MsgDataBean, BaseViewHolder>(R.layout.item_msg_list, ArrayList()) {
    /**
     * This property is declared before the init block, so the default of 1 is replaced by the
     * constructor argument when init runs.
     */
    var type = 1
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
                helper.setText(R.id.tv_name, user.nickname)
            }

            // In this list the thumbnail is always shown and the follow button is always hidden.
            helper.setGone(R.id.image, true)
                .setGone(R.id.tv_concern, false)

            val time = TimeUtil.getTimeDiff(item.createdTime)
            helper.setText(R.id.tv_time, time.toString())

            //内容
            val textView: ExpandTextView = helper.getView(R.id.tv_content)
            val msg: String = item.message
            textView.setCurrentText(msg)

            // A fresh listener is set on every bind, so it captures the current item and holder
            // rather than those of the row this view last showed.
            helper.getView<ExpandTextView>(R.id.tv_content)
                .setClickListener(object : ExpandTextView.ClickListener {
                    override fun onContentTextClick() {
                        // Missing referenced content only raises a toast, and no screen opens.
                        if (item.data == null || item.data.content == null) {
                            ToastUtil.showShortToast("该内容不存在或已删除")
                        } else {
                            if (item.data != null && item.data.content != null) {
                                // Type 1 also passes from=msg, type 2 sends only dataId, and any
                                // other type does nothing on tap.
                                if (type == 1) {
                                    mContext.startActivity(
                                        Intent(
                                            mContext,
                                            DetailActivity::class.java
                                        )
                                            .putExtra("dataId", item.contentId)
                                            .putExtra("from", "msg")
                                    )
                                } else if (type == 2) {
                                    mContext.startActivity(
                                        Intent(
                                            mContext,
                                            DetailActivity::class.java
                                        )
                                            .putExtra("dataId", item.contentId)
                                    )
                                }
                            }
                        }
                    }

                    // setExpand receives the opposite of isFold, which flips the state on each
                    // tap.
                    override fun onSpecialTextClick(isFold: Boolean) {
                        helper.getView<ExpandTextView>(R.id.tv_content)
                            .setExpand(!isFold)
                    }
                })

            //内容图
            if (item.data?.content != null && item.data.content.viewType == 2) {
                GlideEngine.createGlideEngine().loadImage4(
                    mContext,
                    item.data?.content?.cover.toString(),
                    helper.getView(R.id.image), R.mipmap.msg_default_img
                )
            } else {
                GlideEngine.createGlideEngine().loadImage3(
                    mContext,
                    if (item.data?.content?.data?.contentViewList != null && item.data?.content?.data?.contentViewList!!.size > 0) item.data?.content?.data?.contentViewList!![0].viewUrl
                    else "",
                    helper.getView(R.id.image), R.mipmap.msg_default_img
                )
            }
            helper.addOnClickListener(R.id.tv_concern, R.id.tv_head, R.id.tv_name)
        }
    }

    init {
        this.type = type
    }
}
