package com.log.yun.bean;

/**
 * A message row (notices, comments, likes and collects). contentId is the related content and uid
 * the acting user. data.content is null when the content was deleted.
 */
public class MsgDataBean {

    private String title;
    private String message;
    private String createdTime;
    private String updatedTime;
    private long contentId;
    private long uid;
    private Data data;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"; notices show this one.
     */
    public String getUpdatedTime() {
        return updatedTime;
    }

    public long getContentId() {
        return contentId;
    }

    public long getUid() {
        return uid;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private UserBean user;
        private DataListBean content;
        private boolean isAuthor;

        public UserBean getUser() {
            return user;
        }

        public DataListBean getContent() {
            return content;
        }

        /**
         * The acting user is the viewer.
         */
        public boolean isAuthor() {
            return isAuthor;
        }
    }
}
