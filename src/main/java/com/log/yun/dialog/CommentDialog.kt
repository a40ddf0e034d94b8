/*
 * Shows a bottom-anchored dialog that lists the first-level comments on one content item page by
 * page, expands pages of replies under each comment, posts new comments and replies, and toggles
 * likes. show(bean) stores the content and starts commentList(), and the adapter's load-more
 * listener pages on from there. Tapping a comment or a reply fills commentId, replyId, fPosition
 * and replyName, and the input's send action reads them to choose between comment() and reply().
 * Each successful list or reply fetch resets the hint and clears commentId and replyId. cNum holds
 * the server's total count, which getCommentNum() returns and which is copied back into bean.
 */
package com.log.yun.dialog

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.log.yun.R
import com.log.yun.adapter.FirstCommentAdapter
import com.log.yun.bean.CommentBean
import com.log.yun.bean.DataListBean
import com.log.yun.bean.PageResultBean
import com.log.yun.bean.SecondCommentBean
import com.log.yun.http.HttpCallback
import com.log.yun.http.HttpUtil
import com.log.yun.http.Interface
import com.log.yun.param.CommentListParam
import com.log.yun.param.CommentParam
import com.log.yun.param.ReplyCommentParam
import com.log.yun.util.KeyboardUtil
import com.log.yun.util.ToastUtil

/**
 * Cannot be dismissed by a touch outside it; it closes through iv_close or dismiss() instead.
 */
open class CommentDialog(context: Context) : BaseDialog(context, R.style.dialog) {
    lateinit var adapter: FirstCommentAdapter
    var page = 1
    /**
     * Zero means the next send posts a new top-level comment; any other value makes it a reply
     * under that comment.
     */
    var commentId = 0L// 一级评论id
    /**
     * Stays null when the reply targets the first-level comment itself.
     */
    var replyId: Long? = null // 二级评论id
    /**
     * Adapter position of the comment being replied to; reply() reads the item at this position
     * and refreshes it afterwards.
     */
    var fPosition = 0
    var replyName: String? = ""
    var bean: DataListBean? = null
    /**
     * Total comment count from the last successful page; the title reads it.
     */
    var cNum = 0
    var onAuthorClick: OnAuthorClick? = null

    init {
        setCanceledOnTouchOutside(false)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.anim_bottom_in)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_comment
    }

    override fun findViews() {
        adapter = FirstCommentAdapter()
        findViewById<RecyclerView>(R.id.rv_comment).layoutManager = LinearLayoutManager(mContext)
        (findViewById<RecyclerView>(R.id.rv_comment).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false
        adapter.bindToRecyclerView(findViewById(R.id.rv_comment))
        // Stays off until a page reports that more pages exist.
        adapter.setEnableLoadMore(false)
    }


    override fun addListener() {
        adapter.authorClick = (object : FirstCommentAdapter.OnAuthorClick {
            override fun onAuthorClick() {
                onAuthorClick?.onAuthorClick()
            }

        })
        adapter.setOnItemChildClickListener { _, view, position ->
            val cBean = adapter.getItem(position)
            cBean?.let {
                when (view.id) {
                    // The reply count restarts the comment's own reply paging at 1, so its reply
                    // list is replaced. tv_more moves to the next page, so replies are appended
                    // instead.
                    R.id.tv_reply_count -> {
                        it.page = 1
                        replyList(it, position)
                    }
                    R.id.tv_more -> {
                        it.page = it.page + 1
                        replyList(it, position)
                    }
                    R.id.tv_zan -> {
                        like(position, it.id)
                    }
                }
            }
        }

        // page is raised before the fetch, and failure() lowers it again for pages above 1.
        adapter.setOnLoadMoreListener { page++; commentList() }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            item?.let {
                // Replying to a first-level comment: commentId is its id and replyId is null, so
                // reply() sends no reply target.
                commentId = it.id
                replyId = null
                replyName = it.data!!.user.nickname
                fPosition = position
                findViewById<EditText>(R.id.et_input).hint = "回复：$replyName"
                findViewById<EditText>(R.id.et_input).requestFocus()
                KeyboardUtil.showKeyboard(mContext, findViewById(R.id.et_input))
            }
        }
        adapter.callBack = (object : FirstCommentAdapter.SecondClick {
            override fun onItemClick(cId: Long?, name: String?, reId: Long?, position: Int) {
                // Tapping a second-level reply keeps its parent comment's id in commentId and puts
                // the tapped reply's id in replyId.
                commentId = cId!!
                replyId = reId!!
                fPosition = position
                replyName = name
                findViewById<EditText>(R.id.et_input).hint = "回复：$replyName"
                findViewById<EditText>(R.id.et_input).requestFocus()
                KeyboardUtil.showKeyboard(mContext, findViewById(R.id.et_input))
            }
        })

        findViewById<EditText>(R.id.et_input).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                // With a key event, only ACTION_DOWN proceeds, so one Enter press does not send
                // twice on down and up.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    KeyboardUtil.hideIme(mContext, findViewById(R.id.et_input))
                    // A commentId of 0, as after any list load or showKeyBoard(false), posts a
                    // top-level comment.
                    if (commentId == 0L) {
                        comment()
                    } else {
                        reply(adapter.getItem(fPosition), fPosition)
                    }
                }
            }
            // Returning false lets the editor's default action handling run as well.
            return@setOnEditorActionListener false
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
    }

    override fun setWindowParam() {
        setWindowParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM, 1f
        )
    }

    /**
     * bean must be set before commentList(), which returns early while it is null.
     */
    fun show(bean: DataListBean) {
        super.show()
        this.bean = bean
        commentList()
    }

    fun getCommentNum() = cNum

    fun interface OnAuthorClick {
        fun onAuthorClick()
    }

    /**
     * 评论列表
     */
    fun commentList() {
        bean ?: return
        val param = CommentListParam()
        param.contentId = bean!!.id
        param.page = page
        HttpUtil.httpCallback(this,
            HttpUtil.createService(Interface::class.java).commentList(HttpUtil.getPostMap(param)),
            object : HttpCallback<PageResultBean<CommentBean>?> {
                override fun success(result: PageResultBean<CommentBean>?, message: String?) {
                    findViewById<EditText>(R.id.et_input).hint = "我的评论..."
                    // A refresh cancels any pending reply target, so the next send is a top-level
                    // comment unless another item is tapped.
                    commentId = 0L
                    replyId = null
                    if (result != null) {
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            adapter.setNewData(result.results)
                        } else {
                            adapter.addData(result.results)
                        }
                        if (result.totalPage > page) adapter.setPreLoadNumber(1)
                        // Example: with totalPage 3, load more stays on after pages 1 and 2 and
                        // turns off after page 3.
                        adapter.setEnableLoadMore(result.totalPage > page)
                        cNum = result.totalCount
                        bean?.commentNum = cNum
                    }

                    // For example, a count of 12 gives "12条评论"; a count of zero shows only "评论".
                    findViewById<TextView>(R.id.tv_title).text = if (cNum > 0) "${cNum}条评论" else "评论"
                    // Adds the empty view only the first time, so repeated loads do not inflate it
                    // again.
                    if (adapter.emptyViewCount == 0) adapter.setEmptyView(
                        View.inflate(
                            mContext,
                            R.layout.empty_comment,
                            null
                        )
                    )
                }

                // Shows the error message; a first page that fails leaves the list as it was.
                override fun failure(code: Int, throwable: Throwable?) {
                    ToastUtil.showShortToast(throwable?.message)
                    // A failed next page is asked for again when the last row shows next.
                    if (page > 1) {
                        page--
                        adapter.setEnableLoadMore(true)
                    }
                }
            })
    }


    /**
     * 查看回复
     */
    fun replyList(cBean: CommentBean?, position: Int) {
        cBean ?: return
        val param = ReplyCommentParam()
        // Uses the comment's own page counter, which the child-click handler has already set.
        param.page = cBean.page
        param.contentId = bean!!.id
        param.commentId = cBean.id
        HttpUtil.httpCallback(
            this,
            HttpUtil.createService(Interface::class.java).replyList(HttpUtil.getPostMap(param)),
            object : HttpCallback<PageResultBean<SecondCommentBean>?> {
                override fun success(result: PageResultBean<SecondCommentBean>?, message: String?) {
                    findViewById<EditText>(R.id.et_input).hint = "我的评论..."
                    commentId = 0L
                    replyId = null
                    if (result != null) {

                        // Example: with totalPage 3 and pageIndex 2, haveMore is true.
                        cBean.haveMore = result.totalPage > result.pageIndex // 是否还有二级评论

                        // 头部文字
                        cBean.data!!.commentReplyCount = result.totalCount
                        // Page 1 marks the comment expanded and replaces its reply list.
                        if (cBean.page == 1) {
                            cBean.isExpand = true
                            cBean.secondList = result.results
                            adapter.notifyItemChanged(position)
                        } else {
                            // A page fetched again, as after a reply, adds only the replies not shown yet.
                            cBean.secondList!!.addAll(result.results.filter { r -> cBean.secondList!!.none { it.id == r.id } })
                            adapter.notifyItemReply(position)
                        }
                    }
                }

                override fun failure(code: Int, throwable: Throwable?) {
                    ToastUtil.showShortToast(throwable?.message)
                }
            })
    }

    /**
     * 评论
     */
    fun comment() {
        bean ?: return
        val param = CommentParam()
        param.contentId = bean!!.id
        // The input text is sent exactly as it stands.
        param.comment = findViewById<EditText>(R.id.et_input).text.toString()
        HttpUtil.httpCallback(
            this,
            HttpUtil.createService(Interface::class.java)
                .postData("content-comment/save", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any?> {
                override fun success(result: Any?, message: String?) {
                    findViewById<EditText>(R.id.et_input).setText("")
                    // Resetting to page 1 makes commentList() replace the list, so the new comment
                    // appears with a fresh count.
                    page = 1
                    commentList()
                }

                override fun failure(code: Int, throwable: Throwable?) {}
            })
    }

    /**
     * 回复评论
     */
    fun reply(cBean: CommentBean?, position: Int) {
        bean ?: return
        val param = ReplyCommentParam()
        param.contentId = bean!!.id
        // The reply target comes from the last tap on a comment or reply.
        param.commentId = commentId
        param.replyId = replyId
        param.replyContent = findViewById<EditText>(R.id.et_input).text.toString()

        HttpUtil.httpCallback(
            this,
            HttpUtil.createService(Interface::class.java)
                .postData("content-comment/save-reply", HttpUtil.getPostMap(param)),
            object : HttpCallback<Any?> {
                override fun success(result: Any?, message: String?) {
                    findViewById<EditText>(R.id.et_input).setText("")
                    // Refetches the comment's current reply page: page 1 replaces the replies, and
                    // a later page appends only replies whose ids are not shown yet.
                    replyList(cBean, position)
                }

                override fun failure(code: Int, throwable: Throwable?) {}
            })
    }

    /**
     * 点赞评论
     */
    fun like(position: Int, cId: Long) {
        bean ?: return
        val param = ReplyCommentParam()
        param.contentId = bean!!.id
        param.commentId = cId

        HttpUtil.httpCallback(
            this,
            HttpUtil.createService(Interface::class.java)
                .postData(
                    if (adapter.getItem(position)?.data!!.isLike) "content-comment/cancel-like-user" else "content-comment/save-like-user",
                    HttpUtil.getPostMap(param)
                ),
            object : HttpCallback<Any?> {
                override fun success(result: Any?, message: String?) {
                    // The item at the position is read again when the response arrives.
                    val data = adapter.getItem(position)
                    data?.let {
                        it.data?.let { comment ->
                            comment.isLike = !comment.isLike
                        }
                        if (it.data != null) {
                            // Example: isLike goes from false to true, so likeNum rises by 1;
                            // going from true to false lowers it by 1. If data is null, likeNum is
                            // lowered.
                            if (it.data!!.isLike) it.likeNum += 1 else it.likeNum -= 1
                        } else it.likeNum -= 1
                    }
                    adapter.notifyItemChanged(position)
                }

                override fun failure(code: Int, throwable: Throwable?) {}
            })
    }

    /**
     * Hiding the keyboard restores the default hint and clears commentId and replyId, so the next
     * send posts a top-level comment.
     */
    open fun showKeyBoard(show: Boolean) {
        if (!show) {
            findViewById<EditText>(R.id.et_input).hint = "我的评论..."
            commentId = 0L
            replyId = null
        }
    }

}
