package com.log.yun.util;

import com.log.yun.http.HttpCallback;
import com.log.yun.http.HttpUtil;
import com.log.yun.http.Interface;
import com.log.yun.param.ContentGetParam;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Reports a completed share to "share/feedback". The result is ignored.
 */
public class ShareFeedback {

    /**
     * contentId is the shared content; null leaves the param's contentId at 0, which the server
     * reads as not given.
     */
    public static void feedback(RxAppCompatActivity activity, Long contentId) {
        ContentGetParam param = new ContentGetParam();
        if (contentId != null) {
            param.setContentId(contentId);
        }
        HttpUtil.httpCallback(activity,
                HttpUtil.createService(Interface.class).shareFeedback(HttpUtil.getPostMap(param)),
                new HttpCallback<Object>() {
                    @Override
                    public void success(Object data, String message) {
                    }

                    @Override
                    public void failure(int code, Throwable t) {
                    }
                });
    }
}
