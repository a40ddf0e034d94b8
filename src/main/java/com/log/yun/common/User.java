/*
 * Holds a global device-state flag; isOnDevice is true only when it equals 1.
 */
package com.log.yun.common;

public class User {

    public static int deviceState = 1;

    public static boolean isOnDevice() {
        return deviceState == 1;
    }

}
