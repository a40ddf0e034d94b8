// Stand-in for the Weibo 4.x SDK (com.sina.weibo.sdk.utils.Utility): a fresh identifier per share.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
