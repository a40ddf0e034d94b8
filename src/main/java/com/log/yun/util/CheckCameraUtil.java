/*
 * Asks the application's PackageManager whether the device reports a camera feature.
 */
package com.log.yun.util;

import android.content.pm.PackageManager;

import com.log.yun.app.ProjectApplication;

public class CheckCameraUtil {

    /**
     * True when the device has any camera.
     */
    public static boolean hasCamera() {
        // FEATURE_CAMERA_ANY covers front, back and external cameras.
        return ProjectApplication.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
