/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.store;

public class PushMessage {

    public void setAppId(String arg0) {
    }

    public void setData(byte[] arg0) {
    }

    public void setType(String arg0) {
    }

    public void setPushProperty(String arg0) {
    }

    public void setMsgId(String arg0) {
    }

    public void setTaskId(String arg0) {
    }

    public void setPushType(String arg0) {
    }

    public void setProperty(String arg0) {
    }

    public void getType() {
    }

    public void getMessageId() {
    }

    public void getMessage() {
    }

    public void getContent() {
    }

    public void getTaskId() {
    }

    public void getExtra() {
    }

    public void getRecordId() {
    }
}
