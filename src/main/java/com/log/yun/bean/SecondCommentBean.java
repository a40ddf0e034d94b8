package com.log.yun.bean;

/**
 * A reply to a top-level comment. data.toReplyInfo is the reply it answers, or null when it
 * answers the comment itself.
 */
public class SecondCommentBean {

    private long id;
    private String replyContent;
    private Data data;

    public long getId() {
        return id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private UserBean user;
        private SecondCommentBean toReplyInfo;
        private boolean isAuthor;

        public UserBean getUser() {
            return user;
        }

        public SecondCommentBean getToReplyInfo() {
            return toReplyInfo;
        }

        /**
         * The reply's author is the viewer.
         */
        public boolean isAuthor() {
            return isAuthor;
        }
    }
}
