/*
 * Holds the app's server addresses and its relative endpoint paths as string constants. The paths
 * carry no leading slash. This matters when a path is resolved against a base ending in "/", such
 * as URL: a leading slash would resolve from the host root and drop the "api/" segment.
 * PRIVACY_POLICY and PRIVACY are the only constants built by concatenation into complete page
 * addresses.
 */
package com.log.yun.http;

/**
 * 接口
 */
public class Api {

    /**
     * SYURL points at a different host from BASEURL and URL.
     */
    public static final String SYURL = "https://api.253.com/";


    public static final String BASEURL = "https://www.app-host.example/";
    /**
     * URL repeats BASEURL's host as a literal plus "api/", so a host change must edit both lines.
     */
    public static final String URL = "https://www.app-host.example/api/";


    /**
     * Many paths here also appear as literals in Interface's annotations, this one on appVersion
     * for example. Editing one copy does not update the other.
     */
    public static final String appVersion = "app-version/check";//查询最新app版本 POST
    public static final String appVersionCheck = "app-version/check-version";
    public static final String feedback = "feedback";//反馈信息
    public static final String shareFeedback = "share/feedback";//分享反馈
    public static final String report = "report";//举报

    public static final String checkNickName = "user/check-nickname";
    public static final String contentList = "content/list";//内容列表
    public static final String search = "search";//搜索


    /**
     * Concatenated at compile time into a full page address on BASEURL.
     */
    public static final String PRIVACY_POLICY = BASEURL + "privacy.html";//隐私政策
    public static final String PRIVACY = BASEURL + "protocol.html";//用户使用协议


    /**
     * SMS_LOGIN, LOGIN and GET_CODE match the paths of smsLogin, login and getCode in Interface.
     */
    public static final String SMS_LOGIN = "sms-login";//短信登录
    public static final String LOGIN = "login";//密码登陆
    public static final String GET_CODE = "send-sms";//获取验证码
    public static final String GET_LOCAL_NUMBER = "open/flashsdk/mobile-query";//一键登录


    public static final String searchUser = "search/smart";//智能搜索
    public static final String searchContent = "search/content-list";//搜索内容


    public static final String homeRecommend = "home";//推荐
    public static final String homeVideo = "home/video";//视频
    public static final String homeFolloeList = "home/follow-list";//关注列表
    public static final String homeDown = "home/down";//内容上划加载
    public static final String homeVideoDown = "home/video-down";//视频上划加载


    public static final String getMineUser = "user/get";//获取个人信息
    public static final String getUser = "user/get-user";//获取用户信息
    public static final String LOGINOUT = "login-out";//退出
    public static final String ACCOUNT_LOGOUT = "account-logout";//注销账户


    public static final String contentDelete = "content/delete";//删除内容


    /**
     * Each like or forward action has a paired cancel path that differs only in its last segment.
     */
    public static final String contentLike = "content/user-like";
    public static final String cancelContentLike = "content/cancel-like";


    public static final String contentForward = "content/user-forward";
    public static final String cancelContentForward = "content/cancel-forward";


    public static final String location = "location";//位置
    public static final String locationDown = "location/down";//位置下拉加载
    public static final String locationUserCheck = "location/user-check";//位置用户校验
    public static final String locationNew = "location/get-new";//获取最新位置
    public static final String locationNearby = "location/nearby";//附近


    public static final String publishImages = "content/save-image";//发布图文
    public static final String publishVideo = "content/save-video";//发布视频

    public static final String contentGet = "content/get";//获取内容

    /**
     * commentList and replyList also appear literally on Interface's methods of the same names,
     * while comment and reply do not.
     */
    public static final String comment = "content-comment/save";//评论
    public static final String reply = "content-comment/save-reply";//回复评论
    public static final String commentList = "content-comment/list";//评论列表
    public static final String replyList = "content-comment/reply-list";//回复列表

    public static final String commentLike = "content-comment/save-like-user";//评论点赞
    public static final String commentLikeCancel = "content-comment/cancel-like-user";//取消点赞

    public static final String lookHistory = "history/save";//保存浏览记录


    public static final String followUser = "follow-user";//关注用户
    public static final String cancelFollowUser = "follow-user/cancel";//取消关注用户
    public static final String followList = "follow-user/list";//关注列表
    public static final String fansList = "follow-user/fans-list";


    public static final String collect = "user-collect/save";//收藏内容
    public static final String collectCancel = "user-collect/cancel";//取消收藏
    public static final String collectList = "user-collect/content-list";//收藏列表

    public static final String myContentList = "content/my-list";//本人内容
    public static final String myLikeList = "content/my-like-list";//本人点赞
    public static final String likeList = "content/like-list";//点赞列表
    /**
     * Holds the same path as collectList, and each constant must be edited separately.
     */
    public static final String myCollectList = "user-collect/content-list";//本人收藏


    public static final String userUpdate = "user/update";//更新用户
    public static final String userUpdateName = "user/update-nickname";//修改昵称
    public static final String checkAccount = "user/check-account";//检查账号
    public static final String userUpdateAccount = "user/update-account";//修改账号
    public static final String userUpdateSign = "user/update-signature";//修改签名
    public static final String userUpdateGender = "user/update-gender";//修改性别
    public static final String userUpdateAddress = "user/update-address";//修改地址
    public static final String userUpdateAvatar = "user/update-avatar";//修改头像
    public static final String userUpdateBg = "user/update-background";//修改背景
    public static final String userUpdateBirthday = "user/update-birthday";//修改生日

    /**
     * In Interface these two decode as a map of counts and as a single Integer.
     */
    public static final String unreadCount = "message/unread-count";//消息未读取
    public static final String totalUnreadCount = "message/total-unread-count";//消息总未读取数
    public static final String messageGet = "message/get";//获取最新消息


    public static final String setDeviceState = "user/set-device-state";//设置设备状态

    /**
     * Matches the path of openPage, the only GET request in Interface, so its parameters travel in
     * the query string.
     */
    public static final String OPEN_PAGE = "open-app";//app打开

    public static final String UPLOAD_FILE = "file/upload";//上传文件

}
