/*
 * Reports one request's outcome: typed data with a message, or a code and the error.
 */
package com.log.yun.http;

public interface HttpCallback<T> {
    void success(T data, String message);

    void failure(int code, Throwable t);
}
