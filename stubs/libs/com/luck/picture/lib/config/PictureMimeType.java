// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType): the media kinds a
// picker is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
