package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * app-version/check: csType 1 (Android) and the installed versionCode.
 */
public class AppVersionrParam extends BaseParam {

    private int csType;
    private int csVersion;

    public int getCsType() {
        return csType;
    }

    public void setCsType(int csType) {
        this.csType = csType;
    }

    public int getCsVersion() {
        return csVersion;
    }

    public void setCsVersion(int csVersion) {
        this.csVersion = csVersion;
    }
}
