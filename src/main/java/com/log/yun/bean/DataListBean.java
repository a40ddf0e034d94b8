/*
 * Describes one feed list entry: location text and coordinates, counters, cover size, timestamps,
 * message fields and an optional nested DataBean, and carries all of it across Android Parcels.
 * Apart from getters and setters, the only logic is the Parcel constructor and writeToParcel,
 * which must stay in lock step. Each field is written and read in one fixed sequence that differs
 * from the declaration order, so the declarations are no guide to the wire layout. The nested
 * DataBean is handed to its own parcel code through writeParcelable and readParcelable.
 */
package com.log.yun.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DataListBean implements Parcelable {

    private String address;
    private int browseNum;
    private String city;
    private String cityArea;
    private String cityAreaShort;
    private int commentNum;
    private String content;
    private long contentId;
    private String cover;
    /**
     * Width and height are kept as strings, not numbers, so callers must parse them before any
     * arithmetic; nothing here checks their format.
     */
    private String coverWidth;
    private String coverHeight;
    private String createdTime;
    private DataBean data;
    private String distance;
    private long id;
    /**
     * Latitude and longitude are likewise raw strings, stored and parceled without parsing.
     */
    private String lat;
    private int likeNum;
    private int locationState;
    private String lon;
    private int state;
    private long uid;
    private String updatedTime;
    private int viewType;
    private String deviceName;
    private String message;
    private String messageType;
    private boolean isMutualFollow;
    private boolean loadErr;
    private String attractions;
    private int forwardNum;

    public String getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(String coverHeight) {
        this.coverHeight = coverHeight;
    }

    public String getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(String coverWidth) {
        this.coverWidth = coverWidth;
    }

    public String getAttractions() {
        return attractions;
    }

    public void setAttractions(String attractions) {
        this.attractions = attractions;
    }

    public boolean isLoadErr() {
        return loadErr;
    }

    public void setLoadErr(boolean loadErr) {
        this.loadErr = loadErr;
    }

    public boolean isMutualFollow() {
        return isMutualFollow;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setMutualFollow(boolean mutualFollow) {
        isMutualFollow = mutualFollow;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If the reader took
     * coverWidth before coverHeight while the writer kept height first, the two values would
     * silently swap, since both are strings. Reading an int where a string was written would
     * instead misparse everything after it.
     */
    protected DataListBean(Parcel in) {
        address = in.readString();
        // attractions sits second in the stream even though it is declared near the end, and it
        // must stay second in the writer too.
        attractions = in.readString();
        browseNum = in.readInt();
        city = in.readString();
        cityArea = in.readString();
        cityAreaShort = in.readString();
        commentNum = in.readInt();
        content = in.readString();
        contentId = in.readLong();
        cover = in.readString();
        coverHeight = in.readString();
        coverWidth = in.readString();
        createdTime = in.readString();
        // Uses DataBean's class loader so its CREATOR can be found; a data field written as null
        // reads back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
        distance = in.readString();
        id = in.readLong();
        lat = in.readString();
        likeNum = in.readInt();
        locationState = in.readInt();
        lon = in.readString();
        state = in.readInt();
        uid = in.readLong();
        updatedTime = in.readString();
        viewType = in.readInt();
        message = in.readString();
        messageType = in.readString();
        // Booleans travel as single bytes: any nonzero byte reads as true, which matches the 1 or
        // 0 the writer emits.
        isMutualFollow = in.readByte() != 0;
        loadErr = in.readByte() != 0;
        // deviceName and then forwardNum close the parcel. New fields added after them must also be
        // written after them.
        deviceName = in.readString();
        forwardNum = in.readInt();

    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel; it only forwards to
     * the Parcel constructor.
     */
    public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
        @Override
        public DataListBean createFromParcel(Parcel in) {
            return new DataListBean(in);
        }

        @Override
        public DataListBean[] newArray(int size) {
            return new DataListBean[size];
        }
    };

    /**
     * Leaves strings and data null, numbers 0 and flags false, so callers must tolerate null for
     * any field they have not set.
     */
    public DataListBean() {

    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityArea() {
        return cityArea;
    }

    public void setCityArea(String cityArea) {
        this.cityArea = cityArea;
    }

    public String getCityAreaShort() {
        return cityAreaShort;
    }

    public void setCityAreaShort(String cityAreaShort) {
        this.cityAreaShort = cityAreaShort;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLocationState() {
        return locationState;
    }

    public void setLocationState(int locationState) {
        this.locationState = locationState;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(attractions);
        dest.writeInt(browseNum);
        dest.writeString(city);
        dest.writeString(cityArea);
        dest.writeString(cityAreaShort);
        dest.writeInt(commentNum);
        dest.writeString(content);
        dest.writeLong(contentId);
        dest.writeString(cover);
        dest.writeString(coverHeight);
        dest.writeString(coverWidth);
        dest.writeString(createdTime);
        dest.writeParcelable(data, flags);
        dest.writeString(distance);
        dest.writeLong(id);
        dest.writeString(lat);
        dest.writeInt(likeNum);
        dest.writeInt(locationState);
        dest.writeString(lon);
        dest.writeInt(state);
        dest.writeLong(uid);
        dest.writeString(updatedTime);
        dest.writeInt(viewType);
        dest.writeString(message);
        dest.writeString(messageType);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (isMutualFollow ? 1 : 0));
        dest.writeByte((byte) (loadErr ? 1 : 0));
        dest.writeString(deviceName);
        dest.writeInt(forwardNum);
    }

}
