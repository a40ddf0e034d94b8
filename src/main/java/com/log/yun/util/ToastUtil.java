package com.log.yun.util;

import android.widget.Toast;

import com.log.yun.app.ProjectApplication;

/**
 * Toasts on the application context, so callers need no Context. Call on the main thread.
 */
public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(ProjectApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(ProjectApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
