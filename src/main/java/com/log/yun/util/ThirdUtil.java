/*
 * Checks whether the QQ, WeChat and Weibo clients are installed by looking up their package names;
 * OpenLocalMapUtil reuses the same lookup for map apps.
 */
package com.log.yun.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the share target apps are installed.
 */
public class ThirdUtil {

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWBClientAvailable(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /**
     * A package counts as installed when getPackageInfo finds it, and only NameNotFoundException
     * is treated as absent.
     */
    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
