package com.log.yun.param;

/**
 * One-key login number lookup (open/flashsdk/mobile-query on the SY host). token is the SY token
 * of the authorised login, not the app's session token.
 */
public class GetPhoneNumberParam {

    private String appId;
    private String token;
    private int encryptType;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
