package com.log.yun.result;

/**
 * Answer of content/user-forward: the content's forward count.
 */
public class ForwardResult {

    private int forwardNum;

    public int getForwardNum() {
        return forwardNum;
    }
}
