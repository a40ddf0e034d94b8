package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * Paged lists, search and the location checks. uid is set only for another user's lists.
 */
public class PageParam extends BaseParam {

    private String lon;
    private String lat;
    private String city;
    private String keyword;
    private int page;
    private long uid;

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
