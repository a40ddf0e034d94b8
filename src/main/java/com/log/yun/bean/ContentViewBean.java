/*
 * Holds one media item of a content and carries it between components as a Parcelable, through
 * CREATOR and writeToParcel. A bean is either built empty and filled through its setters, or
 * rebuilt from a parcel.
 */
package com.log.yun.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of a content. type 2 is a video, any other value a picture; videoDuration
 * is in seconds. The Parcel constructor reads exactly what writeToParcel writes, in the same order.
 */
public class ContentViewBean implements Parcelable {

    private String viewUrl;
    private int type;
    private String cover;
    /**
     * Seconds. This class has no setter for it, so a bean made with the no-argument constructor
     * keeps 0 here.
     */
    private long videoDuration;

    public ContentViewBean() {

    }

    /**
     * A read that strays from the write order shifts every later value. For example, reading the
     * long before cover would take the cover string's bytes as a number.
     */
    protected ContentViewBean(Parcel in) {
        viewUrl = in.readString();
        type = in.readInt();
        cover = in.readString();
        videoDuration = in.readLong();
    }

    /**
     * Parcel and Intent extras use this to rebuild the bean; newArray backs typed array reads.
     */
    public static final Creator<ContentViewBean> CREATOR = new Creator<ContentViewBean>() {
        @Override
        public ContentViewBean createFromParcel(Parcel in) {
            return new ContentViewBean(in);
        }

        @Override
        public ContentViewBean[] newArray(int size) {
            return new ContentViewBean[size];
        }
    };

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not needed, since every field is a string or a primitive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(viewUrl);
        dest.writeInt(type);
        dest.writeString(cover);
        dest.writeLong(videoDuration);
    }
}
