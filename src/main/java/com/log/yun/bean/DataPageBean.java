/*
 * Pairs one page of DataListBean items with a login flag; it is a plain holder with no parcel
 * support, unlike the items it wraps.
 */
package com.log.yun.bean;

public class DataPageBean {

    private PageResultBean<DataListBean> pageResult;
    private boolean isLogin;

    public PageResultBean<DataListBean> getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResultBean<DataListBean> pageResultBean) {
        this.pageResult = pageResultBean;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

}
