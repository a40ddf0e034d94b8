package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * user/check-account.
 */
public class CheckAccountParam extends BaseParam {

    private String customAccount;

    public void setCustomAccount(String customAccount) {
        this.customAccount = customAccount;
    }
}
