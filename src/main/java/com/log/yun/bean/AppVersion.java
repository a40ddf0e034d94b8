package com.log.yun.bean;

/**
 * Answer of the version check. A positive id means a newer build exists at versionUrl.
 */
public class AppVersion {

    private long id;
    private String versionUrl;

    public long getId() {
        return id;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
