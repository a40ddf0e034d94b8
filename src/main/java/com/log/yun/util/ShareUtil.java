/*
 * Shares a web page with a title, a description and a thumbnail to WeChat, Weibo and QQ through
 * their SDKs. An instance is built from a Context and then registered with each platform in a
 * fluent chain (registerToWx, registerToWb, registerToQQ) before the matching share method is
 * called. WeChat uses the static ProjectApplication.wxapi, Weibo uses the WbShareHandler field,
 * and QQ uses the Tencent field. The WeChat and Weibo paths load the image with Glide on a
 * background thread and fall back to a bundled logo bitmap; the QQ paths pass the image URL on
 * as-is. Private helpers draw a drawable into a bitmap or encode bitmaps as JPEG bytes.
 */
package com.log.yun.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.log.yun.R;
import com.log.yun.app.ProjectApplication;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * 第三方分享
 */
@SuppressWarnings({"unused", "WeakerAccess", "deprecation"})
public class ShareUtil {

    // Created by registerToWb and used directly by share_to_weibo, so registerToWb must run before
    // any Weibo share. getWbShareHandler hands it out to callers.
    private WbShareHandler wbShareHandler;

    public ShareUtil(Context context) {
        // Only the application context is kept, so an instance holds no Activity. Methods that
        // need an Activity take one as a parameter.
        this.mContext = context.getApplicationContext();
    }

    // Overwrites the static ProjectApplication.wxapi, which share() dereferences, so the field
    // must be set before share is called.
    public ShareUtil registerToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        ProjectApplication.wxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
        // 将应用的appId注册到微信
        ProjectApplication.wxapi.registerApp("YOUR_WX_APP_ID");

        return this;
    }

    public ShareUtil registerToWb(Activity activity) {
        // 微博分享
        AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "Authorize");
        // The SDK must be installed with the AuthInfo before the WbShareHandler is created. The
        // handler is bound to the activity passed in.
        WbSdk.install(mContext, authInfo);
        wbShareHandler = new WbShareHandler(activity);
        wbShareHandler.registerApp();

        return this;
    }

    public WbShareHandler getWbShareHandler() {
        return wbShareHandler;
    }

    public ShareUtil registerToQQ() {
        // mTencent stays null until this runs. share_to_qzone checks for that and shows a toast
        // instead of sharing.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());

        return this;
    }

    /**
     * 微信分享
     *
     * @param isShareToCircleOfFriends 是否分享到朋友圈
     */
    public void share(final boolean isShareToCircleOfFriends, final String title,
                      final String description, final String picUrl, final String url) {
        // Checked on the calling thread before any work starts, so no image is loaded when the
        // client is missing.
        if (ProjectApplication.wxapi.isWXAppInstalled()) {
            // Glide's get() blocks until the image is ready and must not run on the main thread,
            // hence the worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;

                    if (!TextUtils.isEmpty(picUrl)) {
                        try {
                            // Requests the image at 150×150. A failed or interrupted load leaves
                            // bitmap null, and the logo fallback below takes over.
                            bitmap = Glide.with(mContext)
                                    .asBitmap()
                                    .load(picUrl)
                                    .into(150, 150)
                                    .get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bitmap == null) {
                        // getBitmap renders the bundled logo, so a bitmap exists for the thumbnail
                        // step.
                        bitmap = getBitmap(mContext, R.mipmap.logo_s);
                    }

                    // 初始化一个WXWebpageObject对象，填写分享的网页地址
                    WXWebpageObject webpageObject = new WXWebpageObject();
                    webpageObject.webpageUrl = url;

                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpageObject);
                    msg.title = title;
                    msg.description = description;
                    if (!bitmap.isRecycled()) {
                        // bitmap2Bytes re-encodes the thumbnail as JPEG with falling quality to
                        // approach the 32-byte limit passed here.
                        msg.thumbData = bitmap2Bytes(bitmap, 32);
                    }

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // 请求的标识
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // 目标场景
                    req.scene = isShareToCircleOfFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    // 调用api接口发送数据到微信
                    ProjectApplication.wxapi.sendReq(req);

                    // Recycled only after sendReq, because thumbData already holds the encoded
                    // bytes and the bitmap is no longer needed.
                    bitmap.recycle();
                }
            }).start();
        } else {
            ToastUtil.showShortToast("您还未安装微信客户端");
        }
    }

    /**
     * 微博分享
     */
    public void share_to_weibo(final String title, final String picUrl, final String description, final String url) {
        // Same load-and-fallback flow as share(), but without an installed-app check. The message
        // goes through wbShareHandler, so registerToWb must have been called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;

                if (!TextUtils.isEmpty(picUrl)) {
                    try {
                        bitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(picUrl)
                                .into(150, 150)
                                .get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (bitmap == null) {
                    bitmap = getBitmap(mContext, R.mipmap.logo_s);
                }

                WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
                WebpageObject mediaObject = new WebpageObject();
                // Each share gets a fresh GUID as its identify value.
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = title;
                mediaObject.description = description;
                // The bitmap goes to the SDK via setThumbImage and, unlike in share(), is not
                // recycled here.
                mediaObject.setThumbImage(bitmap);
                mediaObject.actionUrl = url;

                weiboMultiMessage.mediaObject = mediaObject;

                // 分享消息到微博
                wbShareHandler.shareMessage(weiboMultiMessage, false);
            }
        }).start();
    }

    /**
     * QQ分享至空间
     */
    public void share_to_qzone(final Activity activity, String title, String description,
                               String picUrl, String url, final IUiListener listener) {
        if (mTencent == null) {
            Toast.makeText(mContext, "腾讯api未注册", Toast.LENGTH_SHORT).show();
            return;
        }

        // isQQInstalled walks the whole installed-package list on every share call.
        if (isQQInstalled()) {
            Bundle params = new Bundle();
            // These key names are passed unchanged to the Tencent SDK. Here the image goes in as a
            // one-element list under "imageUrl", whereas share_to_qq passes a single string under
            // the same key.
            params.putInt("req_type", 1);
            params.putString("title", title);// 标题
            params.putString("summary", description);// 摘要
            params.putString("targetUrl", url);// 内容地址

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(picUrl);
            params.putStringArrayList("imageUrl", imageUrls);// 图片地址
            mTencent.shareToQzone(activity, params, listener);
        } else {
            Toast.makeText(mContext, "QQ未安装，请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * QQ分享
     */
    public void share_to_qq(final Activity activity, String title, String description, String picUrl, String url,
                            final IUiListener listener) {
        // mTencent is used directly, so registerToQQ must have run before this call.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", description);// 摘要
        params.putString("targetUrl", url);// 内容地址
        params.putString("imageUrl", picUrl);// 图片网络地址
        mTencent.shareToQQ(activity, params, listener);
    }

    /**
     * 判断qq是否可用
     *
     * @return 是否已安装QQ
     */
    @Deprecated
    public boolean isQQInstalled() {
        // Each package name is lowercased with the default locale and compared with
        // "com.tencent.mobileqq". The first match returns true; no PackageManager or no match
        // returns false.
        final PackageManager packageManager = mContext.getPackageManager();// 获取packManager
        if (packageManager == null) {
            return false;
        }
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            // 循环getInstalledPackages进行查询是否有com.tencent.mobileqq
            // 如果有即表示安装了QQ客户端
            if (TextUtils.equals(pinfo.get(i).packageName.toLowerCase(Locale.getDefault()), "com.tencent.mobileqq")) {
                return true;
            }
        }
        return false;
    }

    /**
     * bitmap转byte[]
     *
     * @param bitmap    bitmap
     * @param maxLength 最大长度
     * @return byte[]
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap, int maxLength) {
        // Quality trace: the first loop pass re-encodes at 100, then at 90, 80, down to 10. After
        // the pass at 10, options becomes 0 and the loop ends, whether or not the bytes now fit
        // maxLength.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        int options = 100;

        while (stream.toByteArray().length > maxLength && options > 1) {
            stream.reset();

            // If the bitmap has been recycled, nothing is written. The empty stream (length 0)
            // then ends the loop and the method returns no bytes.
            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
            }

            if (options >= 2) {
                options -= (options >= 10 ? 10 : 1);
            } else {
                options -= 0.1;
            }
        }

        return stream.toByteArray();
    }

    // Crops the top-left square with side min(width, height) into an RGB_565 bitmap and encodes it
    // as JPEG at quality 30. For example, a 200×120 source gives a 120×120 crop.
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        final int size = bmp.getHeight() > bmp.getWidth() ?
                bmp.getWidth() : bmp.getHeight();
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(result);
        final Rect rect = new Rect(0, 0, size, size);
        // The same rect is used for source and destination, so pixels are copied 1:1 with no
        // scaling.
        canvas.drawBitmap(bmp, rect, rect, null);

        if (needRecycle) {
            bmp.recycle();
        }

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 30, output);
        // The cropped bitmap is recycled once encoded; only the byte array survives.
        result.recycle();
        final byte[] data = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private static Bitmap getBitmap(Context context, int drawableId) {
        Bitmap bmp = null;

        // Above LOLLIPOP (API 22 and up), the drawable is rendered into an ARGB_8888 bitmap at its
        // intrinsic size. On API 21 and below, decodeResource decodes the resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(drawableId);
            bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }

        return bmp;
    }

    // Null until registerToQQ runs.
    private Tencent mTencent;
    // The application context stored by the constructor.
    private Context mContext;
}
