/*
 * Binds user rows with an avatar, a nickname and a follow toggle. The toggle's selected state and
 * label depend on the type passed in. Taps on the toggle and on the avatar go to the adapter's
 * item child click listener.
 */
package com.log.yun.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.bean.UserBean

class FansListAdapter(var type: Int) :
    BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_fans_list, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: UserBean?) {
        if (item == null)
            return
        // A null or empty avatar shows the bundled default head instead of loading it.
        if (item.avatar.isNullOrEmpty()) {
            helper.setImageResource(R.id.iv_head, R.mipmap.default_head)
        } else GlideEngine.createGlideEngine()
            .loadHead(mContext, item.avatar, helper.getView(R.id.iv_head))
        helper.setText(R.id.tv_nickname, item.nickname)
            .addOnClickListener(R.id.tv_concern, R.id.iv_head)
        // Type 2 treats every row as already followed: it hides the mutual tag and shows a
        // selected unfollow toggle, whatever item.data holds.
        if (type == 2) {
            helper.setGone(R.id.tv_state, false)
            helper.getView<TextView>(R.id.tv_concern).isSelected = true
            helper.getView<TextView>(R.id.tv_concern).text = "取消关注"
        } else {
            // For other types, a mutual follow shows the tag and a selected unfollow toggle;
            // otherwise the toggle reads follow. A null data sets neither, so a recycled holder
            // keeps its old state.
            item.data?.let {
                helper.setGone(R.id.tv_state, it.isMutualFollow)
                if (it.isMutualFollow) {
                    helper.getView<TextView>(R.id.tv_concern).isSelected = true
                    helper.getView<TextView>(R.id.tv_concern).text = "取消关注"
                } else {
                    helper.getView<TextView>(R.id.tv_concern).isSelected = false
                    helper.getView<TextView>(R.id.tv_concern).text = "关注"
                }
            }
        }
    }
}
