// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig): the look of
// the auth page. The stand-in shows no auth page, so the builder only stores what it is given.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

public class ShanYanUIConfig {

    public String navText, logBtnText, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    public Drawable logoImg;
    public int numberColor;

    public static class Builder {

        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setLogoImgPath(Drawable logoImg) {
            config.logoImg = logoImg;
            return this;
        }

        public Builder setNumberColor(int numberColor) {
            config.numberColor = numberColor;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
