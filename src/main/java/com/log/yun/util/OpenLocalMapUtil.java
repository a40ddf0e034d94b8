package com.log.yun.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Installed map apps and the hand-off to them.
 */
public class OpenLocalMapUtil {

    public static boolean isBaiduMapInstalled(Context context) {
        return ThirdUtil.isInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean isGdMapInstalled(Context context) {
        return ThirdUtil.isInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isTencentInstalled(Context context) {
        return ThirdUtil.isInstalled(context, "com.tencent.map");
    }

    /**
     * Converts an AMap (GCJ-02) point to Baidu (BD-09) coordinates. Longitude comes first, and
     * the result is {lon, lat} in the same order.
     */
    public static double[] gaoDeToBaidu(double lon, double lat) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    /**
     * Opens Tencent Map's driving route to destName; latLon is the destination as "lat,lon"
     * text.
     */
    public static void tencentNavi(Context context, String destName, String latLon) {
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=CurrentLocation&to="
                + destName + "&tocoord=" + latLon + "&referer=" + context.getPackageName());
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
