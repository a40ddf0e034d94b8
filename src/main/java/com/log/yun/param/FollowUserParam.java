package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * Follow, like and forward requests: followUid for follows, contentId for likes and forwards.
 */
public class FollowUserParam extends BaseParam {

    private long followUid;
    private long contentId;

    public long getFollowUid() {
        return followUid;
    }

    public void setFollowUid(long followUid) {
        this.followUid = followUid;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }
}
