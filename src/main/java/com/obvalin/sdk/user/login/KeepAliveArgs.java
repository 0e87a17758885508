/*
 * Carries one long, sysMsgId, bound to field number 1 by @Field; it stays 0 until setSysMsgId is
 * called.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class KeepAliveArgs extends ProtoEntity
{
    public KeepAliveArgs()
    {
    }

    @Field(id = 1)
    private long sysMsgId;

    public long getSysMsgId()
    {
        return sysMsgId;
    }

    public void setSysMsgId(long sysMsgId)
    {
        this.sysMsgId = sysMsgId;
    }

}
