package com.log.yun.result;

import com.log.yun.bean.UserBean;

import java.util.List;

/**
 * Answer of content/user-like: the content's like count and the users who liked it.
 */
public class LikeResult {

    private int likeNum;
    private List<UserBean> likeUserList;

    public int getLikeNum() {
        return likeNum;
    }

    public List<UserBean> getLikeUserList() {
        return likeUserList;
    }
}
