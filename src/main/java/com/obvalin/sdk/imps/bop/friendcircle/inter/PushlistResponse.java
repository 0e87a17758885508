/*
 * Plain holder for the reply to publishing a post: an integer status code and the long id of the
 * post. Both start at 0 and change only through their setters.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

public class PushlistResponse {
    
    
    /**服务器响应实体状态码*/
    private int statusCode;

    /**动态Id*/
    private long infoId;

    @Override
    public String toString() {
        return "PushlistResponse [statusCode=" + statusCode + ", infoId="
                + infoId + "]";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

}
