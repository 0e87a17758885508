/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

public class HeartbeatMessage {

    public void setAppId(String arg0) {
    }

    public void setType(String arg0) {
    }

    public void setPackageName(String arg0) {
    }

    public void setTime(String arg0) {
    }

    public int getAppId() {
        return 0;
    }

    public void getPackageName() {
    }

    public int getType() {
        return 0;
    }

    public void setSeq(String arg0) {
    }

    public String getTime() {
        return "";
    }

    public void getSeq() {
    }

    public String getMethod() {
        return "";
    }

    public void getMsgId() {
    }

    public byte getContent() {
        return 0;
    }

    public void setTimestamp(String arg0) {
    }

    public void getBody() {
    }

    public void setData(byte[] arg0) {
    }

    public void setKey(String arg0) {
    }

    public void setLevel(String arg0) {
    }

    public void setContent(byte[] arg0) {
    }

    public void setMethod(String arg0) {
    }

    public void getLevel() {
    }
}
