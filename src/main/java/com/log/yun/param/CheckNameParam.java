package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * user/check-nickname.
 */
public class CheckNameParam extends BaseParam {

    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
