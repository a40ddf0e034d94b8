package com.log.yun.bean;

/**
 * The one-key login SDK's success result: token is exchanged for the phone number.
 */
public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
