/*
 * Carries the outcome of a notification pull: a status code, the NotifyMessageArgs received, a
 * flag that is true once everything has been pulled, and a sync key. @Field ids 1 to 4 tie each
 * field to its serialized number.
 */
package com.obvalin.sdk.offlinenotify;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * 拉取通知的结果
 */
public class PullNotifyResults extends ProtoEntity {
    /**
     * 状态码
     */
    @Field(id = 1)
    private int statusCode;
    /**
     * 通知消息列表
     */
    @Field(id = 2)
    private List<NotifyMessageArgs> readMsgResponseArgsList;
    /**
     * true 表示已经全部拉完
     */
    @Field(id = 3)
    private boolean isCompleted;
    /**
     * 同步键
     */
    @Field(id = 4)
    private long syncKey;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * unless assigned.
     */
    public List<NotifyMessageArgs> getReadMsgResponseArgsList() {
        return readMsgResponseArgsList;
    }

    public void setReadMsgResponseArgsList(List<NotifyMessageArgs> readMsgResponseArgsList) {
        this.readMsgResponseArgsList = readMsgResponseArgsList;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }
}
