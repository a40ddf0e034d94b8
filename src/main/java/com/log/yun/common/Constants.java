/*
 * Holds compile-time constants: app IDs and keys for the user, SY, WeChat, QQ and Weibo SDKs, the
 * success codes checked in HTTP responses, permission request codes, and Weibo OAuth redirect and
 * scope settings. Every field is public static final with a constant initializer, so Java inlines
 * these values into calling classes at compile time, and changing one means recompiling those
 * callers.
 */
package com.log.yun.common;

public class Constants {
    /**
     * 腾讯bugly上报appID
     */
    public static final String TENCENT_BUGLY_APP_ID = "";
    /**
     * 用户SDK
     */
    public static final String USER_APP_ID = "YOUR_USER_APP_ID";
    /**
     * 用户SDK secret
     */
    public static final String USER_APP_SECRET = "YOUR_USER_APP_SECRET";
    /**
     * SY SDK
     */
    public static final String SY_APP_ID = "YOUR_SY_APP_ID";
    /**
     * SY SDK secret
     */
    public static final String SY_APP_KEY = "YOUR_SY_APP_KEY";

    /**
     * 请求成功的HTTP结果写入码
     */
    public static final int HTTP_SUCCESS_CODE = 0;
    /**
     * http请求返回成功的code
     */
    public static final int HTTP_SUCCESS_CODE_SY = 200000;

    /**
     * 授权
     */
    public static final int PERMISSION_READ_AND_WRITE_EXTERNAL_STORAGE = 7;
    /**
     * Request code for the camera plus storage prompt; it differs from the read/write code 7, so a
     * permission result callback can tell which of the two requests it is answering.
     */
    public static final int PERMISSION_CAMERA_AND_WRITE_EXTERNAL_STORAGE = 8;

    /**
     * 微信key
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Pairs with WECHAT_APP_ID above; the ID and secret belong to one WeChat registration.
     */
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Qq key
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Pairs with QQ_APP_ID; the QQ_SCOPE below requests only user info.
     */
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    //获取用户信息
    public static final String QQ_SCOPE = "get_user_info";

    /**
     * 微博key
     */
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Pairs with WEIBO_APP_KEY; in OAuth, REDIRECT_URL must match the callback registered for that
     * key, or authorization is refused.
     */
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    /**
     * 微博授权后重定向地址。<br/>
     * 微博官方提供的用于测试的回调页:"https://api.weibo.com/oauth2/default.html"
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * 微博授权SCOPE，多次授权用逗号隔开。
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
}
