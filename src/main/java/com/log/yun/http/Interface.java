/*
 * Declares the Retrofit service for the app's backend: each method turns a map of parameters into
 * a request and returns an RxJava Observable. Under Retrofit's RxJava adapter, the request is sent
 * only when the Observable is subscribed. Every method except openPage is a POST, and all of them
 * except the multipart uploadFile are form-encoded. Fixed paths in annotations resolve against the
 * base URL Retrofit is built with. Methods taking @Url get their path per call, so one method
 * serves any endpoint whose data matches its result type. Every response is wrapped in BaseResult,
 * with the data type as its parameter.
 */
package com.log.yun.http;

import com.log.yun.base.BaseResult;
import com.log.yun.bean.AppVersion;
import com.log.yun.bean.CommentBean;
import com.log.yun.bean.DataListBean;
import com.log.yun.bean.DataPageBean;
import com.log.yun.bean.MobileBean;
import com.log.yun.bean.MsgDataBean;
import com.log.yun.bean.PageResultBean;
import com.log.yun.bean.SearchDataBean;
import com.log.yun.bean.SecondCommentBean;
import com.log.yun.bean.UserBean;
import com.log.yun.result.ForwardResult;
import com.log.yun.result.LikeResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口
 */
public interface Interface {

    //================
    //版本
    //================
    @POST("app-version/check")
    @FormUrlEncoded
    Observable<BaseResult<AppVersion>> appVersion(@FieldMap Map<String, Object> params);


    /**
     * Shares AppVersion with appVersion but posts to a different path.
     */
    @POST("app-version/check-version")
    @FormUrlEncoded
    Observable<BaseResult<AppVersion>> appVersionCheck(@FieldMap Map<String, Object> params);


    /**
     * Object leaves the wrapper's data untyped. A null value in the params map makes Retrofit
     * throw before any request is sent.
     */
    @POST("feedback")//反馈信息
    @FormUrlEncoded
    Observable<BaseResult<Object>> feedback(@FieldMap Map<String, Object> params);


    /**
     * Shares its path literal with Api.shareFeedback.
     */
    @POST("share/feedback")//分享反馈
    @FormUrlEncoded
    Observable<BaseResult<Object>> shareFeedback(@FieldMap Map<String, Object> params);


    //================
    //通用
    //================
    @POST
    @FormUrlEncoded
    Observable<BaseResult<Object>> postData(@Url String url, @FieldMap Map<String, Object> params);


    @POST
    @FormUrlEncoded
    Observable<BaseResult<LikeResult>> postLike(@Url String url, @FieldMap Map<String, Object> params);


    /**
     * Follows the same pattern as postLike, decoding the data as ForwardResult.
     */
    @POST
    @FormUrlEncoded
    Observable<BaseResult<ForwardResult>> postForward(@Url String url, @FieldMap Map<String, Object> params);


    //================
    //登录
    //================
    @POST("login")//登录登陆
    @FormUrlEncoded
    Observable<BaseResult<String>> login(@FieldMap Map<String, Object> params);


    /**
     * Returns the data as a plain String, exactly like login.
     */
    @POST("sms-login")//短信登录
    @FormUrlEncoded
    Observable<BaseResult<String>> smsLogin(@FieldMap Map<String, Object> params);


    /**
     * Posts to login-out, a different path from accountLogout's account-logout; both leave the
     * data untyped.
     */
    @POST("login-out")//退出登录
    @FormUrlEncoded
    Observable<BaseResult<Object>> loginOut(@FieldMap Map<String, Object> params);


    @POST("account-logout")//注销账户
    @FormUrlEncoded
    Observable<BaseResult<Object>> accountLogout(@FieldMap Map<String, Object> params);

    //================
    //打开页
    //================
    @GET("open-app")//打开页
    Observable<BaseResult<Object>> openPage(@QueryMap Map<String, Object> params);


    //================
    //发送验证码
    //================
    @POST("send-sms")//获取验证码
    @FormUrlEncoded
    Observable<BaseResult<String>> getCode(@FieldMap Map<String, Object> params);


    //================
    //一键登录-本机号码
    //================
    @POST("open/flashsdk/mobile-query")//获取本机手机号
    @FormUrlEncoded
    Observable<BaseResult<MobileBean>> getPhoneNumber(@FieldMap Map<String, Object> params);

    //================
    //位置
    //================
    @POST("location/user-check")//位置用户校验
    @FormUrlEncoded
    Observable<BaseResult<Object>> locationUserCheck(@FieldMap Map<String, Object> params);

    /**
     * Posts to the same path Api.locationNew holds, with untyped data.
     */
    @POST("location/get-new")//获取最新位置
    @FormUrlEncoded
    Observable<BaseResult<Object>> locationNew(@FieldMap Map<String, Object> params);

    //================
    //个人信息
    //================
    @POST("user/get")//获取个人信息
    @FormUrlEncoded
    Observable<BaseResult<UserBean>> getMineUser(@FieldMap Map<String, Object> params);


    //================
    //用户
    //================
    @POST("user/get-user")//获取用户
    @FormUrlEncoded
    Observable<BaseResult<UserBean>> getUser(@FieldMap Map<String, Object> params);


    //================
    //首页
    //================
    @POST
    @FormUrlEncoded
    Observable<BaseResult<DataPageBean>> getDataList(@Url String url, @FieldMap Map<String, Object> params);


    //================
    //根据用户获取内容列表
    //================
    @POST
    @FormUrlEncoded
    Observable<BaseResult<PageResultBean<DataListBean>>> getMineDataList(@Url String url, @FieldMap Map<String, Object> params);


    //================
    //消息未读取
    //================
    @POST("message/unread-count")//消息未读取
    @FormUrlEncoded
    Observable<BaseResult<Map<String, Integer>>> unreadCount(@FieldMap Map<String, Object> params);


    //================
    //消息总未读取数
    //================
    @POST("message/total-unread-count")//消息总未读取数
    @FormUrlEncoded
    Observable<BaseResult<Integer>> totalUnreadCount(@FieldMap Map<String, Object> params);


    //================
    //获取消息列表
    //================
    @POST
    @FormUrlEncoded
    Observable<BaseResult<PageResultBean<MsgDataBean>>> getMsgDataList(@Url String url, @FieldMap Map<String, Object> params);


    //================
    //上传文件
    //================
    @POST
    @Multipart
    Observable<BaseResult<Object>> uploadFile(@Url String url, @Part List<MultipartBody.Part> files);


    //================
    //获取评论列表
    //================
    @POST("content-comment/list")
    @FormUrlEncoded
    Observable<BaseResult<PageResultBean<CommentBean>>> commentList(@FieldMap Map<String, Object> params);


    //================
    //获取回复列表
    //================
    @POST("content-comment/reply-list")
    @FormUrlEncoded
    Observable<BaseResult<PageResultBean<SecondCommentBean>>> replyList(@FieldMap Map<String, Object> params);

    //================
    //获取粉丝列表
    //================
    @POST
    @FormUrlEncoded
    Observable<BaseResult<PageResultBean<UserBean>>> getFansList(@Url String url, @FieldMap Map<String, Object> params);


    /**
     * Decodes the data as a bare List of UserBean, unlike getFansList, which wraps users in
     * PageResultBean.
     */
    @POST
    @FormUrlEncoded
    Observable<BaseResult<List<UserBean>>> getUserList(@Url String url, @FieldMap Map<String, Object> params);

    //================
    //搜索
    //================
    @POST("search")//搜索
    @FormUrlEncoded
    Observable<BaseResult<SearchDataBean>> search(@FieldMap Map<String, Object> params);


    /**
     * Decodes a single DataListBean, the same bean getMineDataList returns in pages.
     */
    @POST("content/get")//内容详情页
    @FormUrlEncoded
    Observable<BaseResult<DataListBean>> contentGet(@FieldMap Map<String, Object> params);

}
