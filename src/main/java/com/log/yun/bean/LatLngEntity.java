/*
 * Immutable longitude and latitude pair, built from a comma string, two doubles, or an AMap
 * LatLonPoint.
 */
package com.log.yun.bean;

import com.amap.api.services.core.LatLonPoint;

public class LatLngEntity {

    private final double longitude;
    private final double latitude;

    /**
     * Parses a "longitude,latitude" string.
     */
    public LatLngEntity(String latlng){
        // Example: "116.4,39.9" gives longitude 116.4 and latitude 39.9. A string without a comma
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        longitude=Double.parseDouble(latlng.split(",")[0]);
        latitude=Double.parseDouble(latlng.split(",")[1]);
    }
    /**
     * Takes latitude first, the reverse of the string form.
     */
    public LatLngEntity(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLngEntity(LatLonPoint latLonPoint) {
        this.longitude = latLonPoint.getLongitude();
        this.latitude = latLonPoint.getLatitude();
    }
}
