package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * feedback.
 */
public class FeedbackParam extends BaseParam {

    private String opinion;

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
