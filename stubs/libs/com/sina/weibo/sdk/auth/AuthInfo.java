// Stand-in for the Weibo 4.x SDK (com.sina.weibo.sdk.auth.AuthInfo): the app's Weibo key, redirect page
// and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public final String appKey, redirectUrl, scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
