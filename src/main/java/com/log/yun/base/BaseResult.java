package com.log.yun.base;

/**
 * Response envelope {"code":0,"message":"...","data":...}. HttpUtil.httpCallback turns it into
 * HttpCallback.success or failure.
 */
public class BaseResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
