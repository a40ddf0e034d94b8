// Stand-in for the Weibo 4.x SDK (com.sina.weibo.sdk.share.WbShareHandler), a plain one: a share opens the
// Weibo app (com.sina.weibo), which answers the sharing activity with a new intent (FLAG_ACTIVITY_SINGLE_TOP)
// carrying EXTRA_RESULT; without Weibo the share comes straight back that way as a failure. doResultIntent
// reads that result into the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    /** The result extra: SUCCESS, CANCEL or FAIL. */
    public static final String EXTRA_RESULT = "wb_share_result";
    public static final int SUCCESS = 0, CANCEL = 1, FAIL = 2;
    private static final String WEIBO = "com.sina.weibo";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    /** May be called from any thread. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                activity.getPackageManager().getPackageInfo(WEIBO, 0);
                activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO).putExtra(Intent.EXTRA_SUBJECT, message.mediaObject.title)
                        .putExtra(Intent.EXTRA_TEXT, message.mediaObject.actionUrl));
            } catch (PackageManager.NameNotFoundException e) {
                activity.startActivity(new Intent(activity, activity.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(EXTRA_RESULT, FAIL));
            }
        });
    }

    /** Reports the result an intent carries; an intent without one is not a share result. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) return;
        int result = intent.getIntExtra(EXTRA_RESULT, FAIL);
        if (result == SUCCESS) callback.onWbShareSuccess();
        else if (result == CANCEL) callback.onWbShareCancel();
        else callback.onWbShareFail();
    }
}
