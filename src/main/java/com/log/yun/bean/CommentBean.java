package com.log.yun.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level comment. page, expand, haveMore and secondList are client state of the comment
 * dialog: the reply page last asked for, whether the replies are shown, whether more reply pages
 * exist, and the replies loaded so far.
 */
public class CommentBean {

    private long id;
    private String comment;
    private int likeNum;
    private String createdTime;
    private long commentUid;
    private Data data;
    private int page = 1;
    private boolean expand;
    /**
     * Written by the dialog as haveMore and read by the adapter as isHaveMore, so it is a public
     * field with an isHaveMore() getter.
     */
    public boolean haveMore;
    private List<SecondCommentBean> secondList = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * The uid of the comment's author.
     */
    public long getCommentUid() {
        return commentUid;
    }

    public Data getData() {
        return data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public List<SecondCommentBean> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<SecondCommentBean> secondList) {
        this.secondList = secondList;
    }

    /**
     * The author, the viewer's relation to the comment and the reply count.
     */
    public static class Data {

        private UserBean user;
        private boolean isLike;
        private boolean isAuthor;
        private int commentReplyCount;

        public UserBean getUser() {
            return user;
        }

        /**
         * The viewer likes the comment.
         */
        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        /**
         * The comment's author is the viewer.
         */
        public boolean isAuthor() {
            return isAuthor;
        }

        public int getCommentReplyCount() {
            return commentReplyCount;
        }

        public void setCommentReplyCount(int commentReplyCount) {
            this.commentReplyCount = commentReplyCount;
        }
    }
}
