package com.obvalin.sdk.imps.bop.friendcircle.inter;

import java.util.List;

/**
 * Result of pulling friend-circle entries: the status code and the entries.
 */
public class PullFriendInfoResponse {
    private int statusCode;
    private List<SubjectInfo> subjectInfos;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<SubjectInfo> getSubjectInfos() {
        return subjectInfos;
    }

    public void setSubjectInfos(List<SubjectInfo> subjectInfos) {
        this.subjectInfos = subjectInfos;
    }
}
