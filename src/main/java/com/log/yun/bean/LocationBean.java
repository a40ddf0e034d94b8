/*
 * Carries a chosen place, with its name, province, city, district, address, POI id and
 * coordinates, between screens as a Parcelable. Setters fill it, and writeToParcel flattens it to
 * six strings followed by two doubles. The protected constructor, reached through CREATOR,
 * rebuilds it from those values.
 */
package com.log.yun.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on the location screen and returned to the publish screen as the "data" extra.
 * lat and lon are AMap (GCJ-02) coordinates. The Parcel constructor reads exactly what
 * writeToParcel writes, in the same order.
 */
public class LocationBean implements Parcelable {

    private String name;
    private String province;
    private String city;
    private String area;
    private String address;
    private String poiId;
    private double lat;
    private double lon;

    public LocationBean() {

    }

    /**
     * Strings come first, then lat before lon. Swapping the two doubles here would raise no error
     * but would silently swap the coordinates, turning a place at (39.9, 116.4) into (116.4,
     * 39.9).
     */
    protected LocationBean(Parcel in) {
        name = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        poiId = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
    }

    /**
     * Intent extras and Parcel use this to rebuild the bean when the picked place comes back as
     * the result.
     */
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Same as setProvince; the location screen calls it by this name.
     */
    public void setprovince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The district.
     */
    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written as a null marker and read back as null, so fields that were never
     * set survive the round trip as null rather than as empty strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(poiId);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }
}
