package com.obvalin.sdk.message;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class PullMsgReqArgs extends ProtoEntity {

    /**数量大*/
    @Field(id = 1)
    private int count;
    /**拉取序列号*/
    @Field(id = 2)
    private long syncKey;

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }
    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return syncKey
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
