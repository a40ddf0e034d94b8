// Stand-in for the Weibo 4.x SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): what one share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
