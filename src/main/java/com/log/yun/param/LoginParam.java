package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * sms-login and one-key login. The location fields stay null when there is no fix.
 */
public class LoginParam extends BaseParam {

    private String verifyCode;
    private String phoneNum;
    private String areaCode;
    private String address;
    private String city;
    private String cityArea;
    private String cityAreaShort;
    private String lon;
    private String lat;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityArea() {
        return cityArea;
    }

    public void setCityArea(String cityArea) {
        this.cityArea = cityArea;
    }

    public String getCityAreaShort() {
        return cityAreaShort;
    }

    public void setCityAreaShort(String cityAreaShort) {
        this.cityAreaShort = cityAreaShort;
    }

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
}
