package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * message/get and the fans and follow lists: messageType 0 notices, 1 comments, 2 likes and
 * collects, 3 fans.
 */
public class MessageGetParam extends BaseParam {

    private int page;
    private int messageType;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
