/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.leadtone.gegw.aoi.protocol;

public class NOTI {

    public void getContentEncoding() {
    }

    public byte getContent() {
        return 0;
    }

    public void setContent(byte[] arg0) {
    }

    public String getDstAppid() {
        return "";
    }

    public String getClientMsgId() {
        return "";
    }

    public int getPushType() {
        return 0;
    }

    public String getPushProperty() {
        return "";
    }

    public RSP toResponse() {
        return null;
    }
}
