/*
 * Binds top-level comments, each holding a nested reply list built from its secondList. The expand
 * flag, the isHaveMore flag and the page number live on each CommentBean. convert reads them for
 * visibility, and the collapse button resets them. Reply taps go through SecondClick with the
 * parent comment's id and row position. Avatars flagged isAuthor go to OnAuthorClick rather than
 * the profile screen. notifyItemReply refreshes a visible row's replies in place.
 */
package com.log.yun.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.log.yun.GlideEngine
import com.log.yun.R
import com.log.yun.activity.UserInfoActivity
import com.log.yun.bean.CommentBean
import com.log.yun.util.TimeUtil
import com.makeramen.roundedimageview.RoundedImageView

class FirstCommentAdapter :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_first_comment, arrayListOf()) {
    /**
     * Gets reply taps. While it is null, tapping a reply does nothing.
     */
    var callBack: SecondClick? = null
    /**
     * Called instead of opening UserInfoActivity when the tapped comment or reply has
     * data.isAuthor set.
     */
    var authorClick: OnAuthorClick? = null

    interface SecondClick {
        /**

         * @param commentId 所属一级评论的Id
         * @param name 自己的昵称
         * @param replytId 回复的id
         * @param fPosition 所属一级评论的位置
         */
        fun onItemClick(commentId: Long?, name: String?, replytId: Long?, fPosition: Int)
    }

    interface OnAuthorClick {
        fun onAuthorClick()
    }

    override fun convert(helper: BaseViewHolder, item: CommentBean?) {
        if (item == null) return
        // Replies show only when isExpand is set. When expanded, more shows if isHaveMore is set
        // and collapse shows if not, so exactly one is visible. When collapsed, both are hidden.
        helper
            .addOnClickListener(R.id.tv_zan, R.id.tv_more)
            .setText(R.id.tv_comment, item.comment)
            .setText(R.id.tv_zan, item.likeNum.toString())
            .setText(R.id.tv_time, TimeUtil.getTimeDiff(item.createdTime).toString())
            .setGone(R.id.rv_second, item.isExpand)
            .setGone(R.id.tv_more, item.isExpand && item.isHaveMore)
            .setGone(R.id.tv_collapse, item.isExpand && !item.isHaveMore)
        val data = item.data
        // The reply count becomes a child click only for comments with at least one reply.
        if (data.commentReplyCount > 0) {
            helper.addOnClickListener(R.id.tv_reply_count)
        }
        // The top-level avatar opens the profile using commentUid, while a reply's avatar uses
        // data.user.uid.
        helper.getView<RoundedImageView>(R.id.iv_head).setOnClickListener {
            if (item.data.isAuthor) authorClick?.onAuthorClick()
            else mContext.startActivity(
                Intent(mContext, UserInfoActivity::class.java)
                    .putExtra("uid", item.commentUid)
            )
        }
        helper.getView<TextView>(R.id.tv_zan).isSelected = item.data.isLike
        // Collapsing clears the replies, sets page back to 1 and redraws the whole list, not just
        // this row.
        helper.getView<TextView>(R.id.tv_collapse).setOnClickListener {
            item.isExpand = false
            item.page = 1
            item.secondList.clear()
            notifyDataSetChanged()
        }
        // Zero replies reads "回复"; 3 replies reads "3条回复".
        helper.setText(
            R.id.tv_reply_count,
            if (data.commentReplyCount < 1) "回复" else "${data.commentReplyCount}条回复"
        )
        // If user is null, the avatar and nickname are left as the recycled holder had them.
        data?.user?.let {
            GlideEngine.createGlideEngine()
                .loadHead(mContext, it.avatar, helper.getView(R.id.iv_head))
            helper.setText(R.id.tv_nickname, it.nickname)
        }
        val rvSecond = helper.getView<RecyclerView>(R.id.rv_second)
        (rvSecond.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Each bind builds a fresh non-scrolling layout manager and reply adapter. The reply list
        // takes its full height inside the row.
        rvSecond.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val secondAdapter = SecondCommentAdapter()
        // Passes the parent comment id, the tapped reply's user nickname, the reply id and this
        // row's layoutPosition.
        secondAdapter.setOnItemClickListener { _, _, position ->
            callBack?.let { back ->
                val secondBean = secondAdapter.getItem(position)
                val name = secondBean?.data?.user?.nickname
                back.onItemClick(item.id, name, secondBean?.id, helper.layoutPosition)
            }
        }
        // A child click on a reply goes to OnAuthorClick for the author. Otherwise it opens that
        // reply user's profile.
        secondAdapter.setOnItemChildClickListener { _, _, position ->
            secondAdapter.getItem(position)?.let {
                if (it.data.isAuthor) {
                    authorClick?.onAuthorClick()
                } else {
                    mContext.startActivity(
                        Intent(
                            mContext,
                            UserInfoActivity::class.java
                        ).putExtra("uid", it.data?.user?.uid)
                    )
                }
            }
        }
        secondAdapter.bindToRecyclerView(rvSecond)
        secondAdapter.setNewData(item.secondList)
    }

    /**
     * Only more/collapse visibility and the reply list are refreshed; isExpand is not checked. A row
     * that is off screen is rebound from its item when it shows again.
     */
    fun notifyItemReply(position: Int) {
        val rvSecond = getViewByPosition(position, R.id.rv_second) as RecyclerView?
        if (rvSecond == null) {
            notifyItemChanged(position)
            return
        }
        // isHaveMore true shows more and hides collapse, and false does the reverse. This matches
        // convert's expanded layout.
        val tvMore = getViewByPosition(position, R.id.tv_more) as TextView
        val tvCollapse = getViewByPosition(position, R.id.tv_collapse) as TextView
        val commentBean = data[position]
        tvMore.visibility =
            if (commentBean!!.isHaveMore) View.VISIBLE else View.GONE
        tvCollapse.visibility =
            if (commentBean.isHaveMore) View.GONE else View.VISIBLE
        rvSecond.adapter?.notifyDataSetChanged()
    }

    fun getPosition() {}
}
