/*
 * Carries the values one request sends about a piece of content (its id, a user id, report text
 * and the author's id) through plain getters and setters on top of BaseParam.
 */
package com.log.yun.param;

import com.log.yun.base.BaseParam;

/**
 * report, user-collect/save and cancel, and history/save (browseUid is the author).
 */
public class ReportParam extends BaseParam {

    private long contentId;
    private long uid;
    /**
     * Null until set, while the long fields default to 0.
     */
    private String report;
    private long browseUid;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public long getBrowseUid() {
        return browseUid;
    }

    public void setBrowseUid(long browseUid) {
        this.browseUid = browseUid;
    }
}
