/*
 * Plain holder for a home page reply: an integer status code and a list of HomeFriendInfo items.
 * It is not Parcelable, checks nothing, and the list stays null until setFriendInfos is called.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

import java.util.List;

public class GetHomeInfosResponse {
    
    /**服务器响应实体状态码*/
    private int statusCode;
    
    /**展示对象*/
    private List<HomeFriendInfo> friendInfos;

    @Override
    public String toString() {
        return "GetHomeInfosResponse [statusCode=" + statusCode + ", friendInfos="
                + friendInfos + "]";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<HomeFriendInfo> getFriendInfos() {
        return friendInfos;
    }

    public void setFriendInfos(List<HomeFriendInfo> friendInfos) {
        this.friendInfos = friendInfos;
    }

}
