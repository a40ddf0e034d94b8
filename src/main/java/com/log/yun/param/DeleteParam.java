package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * content/delete: id is the content id.
 */
public class DeleteParam extends BaseParam {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
