// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), a plain one: a share opens the QQ app
// (com.tencent.mobileqq) for a result, as the SDK does, or reports onError when QQ is not installed; the
// result that QQ sends back completes the share (RESULT_OK) or cancels it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    private static final int NO_QQ = -6;
    public static final int REQUEST_QQ_SHARE = 10103, REQUEST_QZONE_SHARE = 10104;
    private static final String QQ = "com.tencent.mobileqq";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private static void share(Activity activity, Bundle params, IUiListener listener, int request) {
        try {
            activity.getPackageManager().getPackageInfo(QQ, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(NO_QQ, "QQ未安装", null));
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage(QQ).putExtras(params), request);
    }

    /** true when the result was QQ's share result, which then goes to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) return false;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data);
        else listener.onCancel();
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
