/*
 * Holds follow, like, collect, author and forward flags, plus the post's user, the forwarding user
 * and two lists, for a single entry, and carries them across Android Parcels. The Parcel
 * constructor and writeToParcel must touch the same fields in the same order. A Parcel stores no
 * field names, so one misplaced read shifts every later value. Nested users and content views are
 * handed to their own CREATORs.
 */
package com.log.yun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataBean implements Parcelable {
    /**
     * Boxed Boolean, unlike the other flags, so it can hold null; the parcel code keeps null
     * distinct from false.
     */
    private Boolean isFollow;
    private boolean isLike;
    private boolean isCollect;
    private UserBean user;
    private UserBean forwardUser;
    private boolean isAuthor;
    private boolean isForward;
    private List<UserBean> likeUserList;
    private List<ContentViewBean> contentViewList;

    public DataBean(){

    }

    protected DataBean(Parcel in) {
        // isFollow is tri-state: 0 = null, 1 = true, 2 = false
        byte tmpIsFollow = in.readByte();
        // Example: a stored byte of 2 is neither 0 nor 1, so isFollow becomes false, while a byte
        // of 0 gives null.
        isFollow = tmpIsFollow == 0 ? null : tmpIsFollow == 1;
        isLike = in.readByte() != 0;
        isCollect = in.readByte() != 0;
        user = in.readParcelable(UserBean.class.getClassLoader());
        forwardUser = in.readParcelable(UserBean.class.getClassLoader());
        isAuthor = in.readByte() != 0;
        isForward = in.readByte() != 0;
        // Each list is rebuilt with its element type's CREATOR; a list written as null comes back
        // null, and an empty one comes back empty.
        likeUserList = in.createTypedArrayList(UserBean.CREATOR);
        contentViewList = in.createTypedArrayList(ContentViewBean.CREATOR);
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel in) {
            return new DataBean(in);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };

    public Boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public UserBean getForwardUser() {
        return forwardUser;
    }

    public void setForwardUser(UserBean forwardUser) {
        this.forwardUser = forwardUser;
    }


    public boolean isIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }


    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean forward) {
        isForward = forward;
    }

    public List<UserBean> getLikeUserList() {
        return likeUserList;
    }

    public void setLikeUserList(List<UserBean> likeUserList) {
        this.likeUserList = likeUserList;
    }

    public List<ContentViewBean> getContentViewList() {
        return contentViewList;
    }

    public void setContentViewList(List<ContentViewBean> contentViewList) {
        this.contentViewList = contentViewList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Maps null to 0, true to 1 and false to 2, the inverse of the decoding in the Parcel
        // constructor.
        dest.writeByte((byte) (isFollow == null ? 0 : isFollow ? 1 : 2));
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (isCollect ? 1 : 0));
        dest.writeParcelable(user, flags);
        dest.writeParcelable(forwardUser, flags);
        dest.writeByte((byte) (isAuthor ? 1 : 0));
        dest.writeByte((byte) (isForward ? 1 : 0));
        // The lists go last, likeUserList before contentViewList, matching the read order.
        dest.writeTypedList(likeUserList);
        dest.writeTypedList(contentViewList);
    }


}
