// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener): the outcome of the number prefetch.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
