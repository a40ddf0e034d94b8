package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * content/get.
 */
public class ContentGetParam extends BaseParam {

    private long contentId;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }
}
