package com.log.yun.util;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Themes of the one-key login auth page.
 */
public class ConfigUtils {

    /**
     * Portrait theme.
     */
    public static ShanYanUIConfig getCJSConfig(Context context) {
        return new ShanYanUIConfig.Builder()
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .build();
    }

    /**
     * Landscape theme, built like the portrait one.
     */
    public static ShanYanUIConfig getCJSLandscapeUiConfig(Context context) {
        return getCJSConfig(context);
    }
}
