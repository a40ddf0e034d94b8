package com.log.yun.bean;

import java.util.List;

/**
 * One page of a list: results of page pageIndex, out of totalPage pages and totalCount items.
 * It has no page member, since callers read their own page inside result.apply { }.
 */
public class PageResultBean<T> {

    private List<T> results;
    private int totalPage;
    private int totalCount;
    private int pageIndex;

    public List<T> getResults() {
        return results;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
