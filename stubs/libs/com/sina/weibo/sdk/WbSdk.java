// Stand-in for the Weibo 4.x SDK (com.sina.weibo.sdk.WbSdk): there is no Weibo app to register with, so
// install only accepts the app's details.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
