/*
 * Reads the installed package's version through the application's PackageManager, and downloads an
 * update package while reporting progress, then launches the installer. The static fields are
 * filled by calls to getVersionName and getVersionCode during class initialization. If the
 * application instance is not usable then, the catch turns the failure into "" and 0. Later calls
 * to the getters read the manifest again. The download runs on its own thread and posts every UI
 * change through the label view, so views are only touched on the main thread.
 */
package com.log.yun.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.log.yun.app.ProjectApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The installed version and the update download. versionName and versionCode are read once, when
 * the class is first used.
 */
public class AppInfoUtil {

    public static String versionName = getVersionName();
    public static int versionCode = getVersionCode();

    /**
     * versionName from the manifest, or "" when it cannot be read.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * versionCode from the manifest, or 0 when it cannot be read.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any exception here yields null, including one from a missing application instance, and the
     * getters map null to their defaults.
     */
    private static PackageInfo getPackageInfo() {
        try {
            Context context = ProjectApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads the package at url on a background thread into the app's external Download
     * folder, showing the percentage in label, then hands the file to the installer. A failed
     * download shows "下载失败" in label.
     */
    public static void downLoadAppInstall(final Context context, final String url, final TextView label) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file name is fixed, so each download overwrites the previous update.apk.
                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the server sends no length; total is then
                    // not positive and the shown progress stays at 0%.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // For example, 3 MB done of 12 MB gives 25. Multiplying before dividing
                        // keeps whole percents, and long arithmetic keeps large sizes from
                        // overflowing.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only when the whole percent changes sends one UI message per
                        // percent step instead of one per 8 KB buffer.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            label.post(new Runnable() {
                                @Override
                                public void run() {
                                    label.setText(percent + "%");
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    final Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Posted through the label, so the installer starts on the main thread after
                    // the file is fully written.
                    label.post(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures from connecting, reading or writing all land here and replace the
                    // progress text.
                    label.post(new Runnable() {
                        @Override
                        public void run() {
                            label.setText("下载失败");
                        }
                    });
                }
            }
        }).start();
    }
}
