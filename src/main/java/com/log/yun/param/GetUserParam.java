package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * user/get (no field set) and user/get-user (uid of the user shown).
 */
public class GetUserParam extends BaseParam {

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
