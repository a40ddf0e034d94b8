/*
 * Holds one profile edit as a set of fields on top of BaseParam; strings left unset stay null and
 * deviceState stays 0.
 */
package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * Profile updates. Each screen sets only the field it edits.
 */
public class UserUpdateParam extends BaseParam {

    /**
     * An int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int deviceState;
    private String address;
    private String customAccount;
    private String nickname;
    private String signature;
    /**
     * Gender and birthday are kept as free text, and this class checks no format for either.
     */
    private String gender;
    private String birthday;

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCustomAccount(String customAccount) {
        this.customAccount = customAccount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
