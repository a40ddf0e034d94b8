package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * Replies: reply-list, save-reply and the comment like calls. A null replyId answers the
 * top-level comment itself.
 */
public class ReplyCommentParam extends BaseParam {

    private int page;
    private long contentId;
    private long commentId;
    private Long replyId;
    private String replyContent;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public Long getReplyId() {
        return replyId;
    }

    public void setReplyId(Long replyId) {
        this.replyId = replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
