/*
 * Plain mutable holder for a trade number, a mobile name, a tag and the int fanqizha, with no
 * parcel support or validation; unset strings stay null and fanqizha stays 0.
 */
package com.log.yun.bean;

public class MobileBean {

    private String tradeNo;
    private String mobileName;
    private String tag;
    private int fanqizha;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFanqizha() {
        return fanqizha;
    }

    public void setFanqizha(int fanqizha) {
        this.fanqizha = fanqizha;
    }
}
