package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * Text fields of content/save-image and content/save-video, sent as multipart text parts.
 * locationState is 1 with a place and 0 without.
 */
public class PublishParam extends BaseParam {

    private String content;
    private int locationState;
    private String city;
    private String address;
    private String cityArea;
    private String cityAreaShort;
    private String attractions;
    private String lat;
    private String lon;
    private String duration;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLocationState() {
        return locationState;
    }

    public void setLocationState(int locationState) {
        this.locationState = locationState;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getAttractions() {
        return attractions;
    }

    public void setAttractions(String attractions) {
        this.attractions = attractions;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
