package com.log.yun.base;

/**
 * Common request fields. HttpUtil.getPostMap sends every non-null field of a param and its super
 * classes, so unset fields here are left out of the request.
 */
public class BaseParam {

    private String appKey;
    private String appVersion;
    private String brand;
    private String deviceName;
    private String model;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
