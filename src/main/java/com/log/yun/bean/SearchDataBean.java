/*
 * Mirrors the search answer, with contents nested one level deeper than users. A part missing from
 * the answer stays null, since no field has an initializer, so callers check contentList before
 * reading its list.
 */
package com.log.yun.bean;

import java.util.List;

/**
 * Answer of search: the keyword searched, the matching contents (contentList.list) and users.
 */
public class SearchDataBean {

    private String keyword;
    private ContentList contentList;
    private List<UserBean> userList;

    public String getKeyword() {
        return keyword;
    }

    public ContentList getContentList() {
        return contentList;
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    public static class ContentList {

        private List<DataListBean> list;

        public List<DataListBean> getList() {
            return list;
        }
    }
}
