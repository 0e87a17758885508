/*
 * Plain holder for a theme detail reply, pairing an integer status code with one SubjectInfo
 * object; neither field is checked, and unset fields read as 0 and null.
 */
package com.obvalin.sdk.imps.bop.friendcircle.inter;

/**
 * 动态详情响应信息
 */
public class GetThemeDetailsResponse {
    
    /**服务器响应实体状态码*/
    private int statusCode;
    
    /**展示对象*/
    private SubjectInfo info;

    @Override
    public String toString() {
        return "GetThemeDetailsResponse [statusCode=" + statusCode + ", info="
                + info + "]";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public SubjectInfo getInfo() {
        return info;
    }

    public void setInfo(SubjectInfo info) {
        this.info = info;
    }

}
