package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

public class PullMsgResults extends ProtoEntity {

    /**状态码*/
    @Field(id = 1)
    private int statusCode;
    /**消息列表*/
    @Field(id = 2)
    private List<MessageEntityArgs> readMsgResponseArgsList;
    /**是否拉取完*/
    @Field(id = 3)    
    private boolean isCompleted;

    /**拉取序列号*/
    @Field(id = 4)
    private long syncKey;


    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }
    /**
     * @param statusCode the statusCode to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    /**
     * @return the readMsgResponseArgsList
     */
    public List<MessageEntityArgs> getReadMsgResponseArgsList() {
        // Returns null until a list is set, so callers must allow for null as well as an empty
        // list.
        return readMsgResponseArgsList;
    }
    /**
     * @param readMsgResponseArgsList the readMsgResponseArgsList to set
     */
    public void setReadMsgResponseArgsList(
            List<MessageEntityArgs> readMsgResponseArgsList) {
        this.readMsgResponseArgsList = readMsgResponseArgsList;
    }
    /**
     * @return the isCompleted
     */
    public boolean isCompleted() {
        // The getter is isCompleted and the setter is setCompleted, so the bean property name is
        // completed.
        return isCompleted;
    }
    /**
     * @param isCompleted the isCompleted to set
     */
    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * @return the syncKey
     */
    public long getSyncKey() {
        return syncKey;
    }
    /**
     * @param syncKey the syncKey to set
     */
    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }
}
