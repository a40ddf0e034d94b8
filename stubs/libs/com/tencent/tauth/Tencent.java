// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), a plain one: there is no QQ app to share
// through, so every share reports onError to its listener, and no activity result belongs to QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final int NO_QQ = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(NO_QQ, "QQ未安装", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(NO_QQ, "QQ未安装", null));
    }

    /** false: the result was not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
