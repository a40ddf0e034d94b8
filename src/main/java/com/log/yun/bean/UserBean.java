/*
 * Describes a user and passes it between screens as a Parcelable, with the nested Data written as
 * a Parcelable of its own. The only constructor takes a Parcel, and UserBean itself has no
 * setters. Data exposes setters only for the mutual-follow flag and its text, so those are the
 * parts a screen can change in place.
 */
package com.log.yun.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user. uid is the user's account id, stored under "uid" after login. data holds the counts and
 * the relations to the viewer. The Parcel constructor reads exactly what writeToParcel writes, in
 * the same order.
 */
public class UserBean implements Parcelable {

    private long uid;
    private long id;
    private String avatar;
    private String nickname;
    /**
     * A fan count of its own, separate from data.fansNum; each is parceled on its own.
     */
    private int fansNum;
    private String customAccount;
    private String background;
    private String address;
    private String gender;
    private String signature;
    private String birthday;
    private int deviceState;
    /**
     * May be null. writeParcelable then writes a null marker, and readParcelable gives null back.
     */
    private Data data;

    /**
     * Reads thirteen values in write order. The last read passes Data's class loader so the nested
     * CREATOR can be found; with a loader that cannot see Data, the read would fail at runtime.
     */
    protected UserBean(Parcel in) {
        uid = in.readLong();
        id = in.readLong();
        avatar = in.readString();
        nickname = in.readString();
        fansNum = in.readInt();
        customAccount = in.readString();
        background = in.readString();
        address = in.readString();
        gender = in.readString();
        signature = in.readString();
        birthday = in.readString();
        deviceState = in.readInt();
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public long getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getCustomAccount() {
        return customAccount;
    }

    public String getBackground() {
        return background;
    }

    /**
     * "province·city", as the address screen saves it; may be null.
     */
    public String getAddress() {
        return address;
    }

    /**
     * "male", "female", or anything else for not shown.
     */
    public String getGender() {
        return gender;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * "yyyy-MM-dd".
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 1 shows the device name on published content.
     */
    public int getDeviceState() {
        return deviceState;
    }

    public Data getData() {
        return data;
    }

    /**
     * 0 because neither class holds file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(fansNum);
        dest.writeString(customAccount);
        dest.writeString(background);
        dest.writeString(address);
        dest.writeString(gender);
        dest.writeString(signature);
        dest.writeString(birthday);
        dest.writeInt(deviceState);
        // Passes flags on to Data.writeToParcel, which ignores them.
        dest.writeParcelable(data, flags);
    }

    /**
     * Counts (likes received, fans, follows) and the viewer's relations to this user.
     */
    public static class Data implements Parcelable {

        private int likeNum;
        private int fansNum;
        private int followNum;
        private boolean isFollow;
        private boolean isMutualFollow;
        private String followInfo;
        private boolean isAuthor;

        /**
         * Booleans travel as bytes, and any nonzero byte reads back as true.
         */
        protected Data(Parcel in) {
            likeNum = in.readInt();
            fansNum = in.readInt();
            followNum = in.readInt();
            isFollow = in.readByte() != 0;
            isMutualFollow = in.readByte() != 0;
            followInfo = in.readString();
            isAuthor = in.readByte() != 0;
        }

        /**
         * Found by readParcelable in UserBean's Parcel constructor.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public int getLikeNum() {
            return likeNum;
        }

        public int getFansNum() {
            return fansNum;
        }

        public int getFollowNum() {
            return followNum;
        }

        /**
         * The viewer follows this user.
         */
        public boolean isFollow() {
            return isFollow;
        }

        public boolean isMutualFollow() {
            return isMutualFollow;
        }

        /**
         * This does not touch followInfo. Call setFollowInfo as well so the shown text stays in
         * step with the flag.
         */
        public void setMutualFollow(boolean mutualFollow) {
            isMutualFollow = mutualFollow;
        }

        /**
         * "已互关" for a mutual follow, otherwise empty.
         */
        public String getFollowInfo() {
            return followInfo;
        }

        public void setFollowInfo(String followInfo) {
            this.followInfo = followInfo;
        }

        /**
         * This user is the viewer.
         */
        public boolean isAuthor() {
            return isAuthor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(likeNum);
            dest.writeInt(fansNum);
            dest.writeInt(followNum);
            // true is stored as 1 and false as 0, one byte each, in the same slots the Parcel
            // constructor reads them from.
            dest.writeByte((byte) (isFollow ? 1 : 0));
            dest.writeByte((byte) (isMutualFollow ? 1 : 0));
            dest.writeString(followInfo);
            dest.writeByte((byte) (isAuthor ? 1 : 0));
        }
    }
}
