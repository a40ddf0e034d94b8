package com.log.yun.app;

import android.app.Application;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.log.yun.common.Constants;
import com.log.yun.util.SharedPreferencesUtil;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The application: the static instance for context-free helpers, the session state, the last
 * location fix and the SDK set-up.
 */
public class ProjectApplication extends Application {

    private static ProjectApplication instance;

    /**
     * The WeChat API, set by ShareUtil.registerToWx.
     */
    public static IWXAPI wxapi;

    /**
     * The last location fix, stored by MainActivity's location listener; null until the first fix.
     * Public so Kotlin reads it as a property (getaMapLocation() does not make one).
     */
    public AMapLocation aMapLocation;

    /**
     * The content the share screen is open for, 0 otherwise.
     */
    public long contentId;

    public static ProjectApplication getInstance() {
        return instance;
    }

    /**
     * A user is logged in while a session token is stored. Login stores it, logout and account
     * deletion store "".
     */
    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(SharedPreferencesUtil.getStringData("token"));
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Crash reports go to Bugly only when an app id is configured; the placeholder id is empty.
        if (!Constants.TENCENT_BUGLY_APP_ID.isEmpty()) {
            Bugly.init(this, Constants.TENCENT_BUGLY_APP_ID, false);
        }
        OneKeyLoginManager.getInstance().init(this, Constants.SY_APP_ID, (code, result) -> {
        });
    }
}
