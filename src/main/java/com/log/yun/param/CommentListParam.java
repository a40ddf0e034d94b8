package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * content-comment/list: one page of a content's comments.
 */
public class CommentListParam extends BaseParam {

    private long contentId;
    private int page;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
