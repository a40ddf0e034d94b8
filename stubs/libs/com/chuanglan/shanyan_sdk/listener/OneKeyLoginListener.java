// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener): the outcome of the login on the auth page: 1000 with the token.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
