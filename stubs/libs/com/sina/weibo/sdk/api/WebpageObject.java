// Stand-in for the Weibo 4.x SDK (com.sina.weibo.sdk.api.WebpageObject): a web page to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String identify, title, description, actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }
}
