package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * content-comment/save: a top-level comment.
 */
public class CommentParam extends BaseParam {

    private long contentId;
    private String comment;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
