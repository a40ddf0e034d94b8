package com.log.yun.param;

import com.log.yun.base.BaseParam;
import com.log.yun.common.Constants;
import com.log.yun.http.HttpUtil;
import com.log.yun.util.SignUtils;

/**
 * send-sms: the phone number, signed by createSign() before sending.
 */
public class GetCodeParam extends BaseParam {

    private String phoneNum;
    private String timestamp;
    private String sign;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Stamps the request time in milliseconds, then signs every other field of the request
     * (as HttpUtil.getPostMap sends them) with the user SDK secret.
     */
    public void createSign() {
        timestamp = String.valueOf(System.currentTimeMillis());
        sign = SignUtils.getSign(HttpUtil.getPostMap(this), Constants.USER_APP_SECRET);
    }
}
