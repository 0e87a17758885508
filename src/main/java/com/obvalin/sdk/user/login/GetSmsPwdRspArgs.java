/*
 * Holds an int statusCode and two strings, smsKey and keyB, whose @Field ids 1, 2 and 3 match the
 * field numbers GetSmsPwdRspArgsBuilder uses; statusCode defaults to 0 and the strings to null.
 */
package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

public class GetSmsPwdRspArgs extends ProtoEntity
{
    public GetSmsPwdRspArgs()
    {
    }

    @Field(id = 1)
    private int statusCode;

    @Field(id = 2)
    private String smsKey;

    @Field(id = 3)
    private String keyB;


    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }


    public String getSmsKey()
    {
        return smsKey;
    }

    public void setSmsKey(String smsKey)
    {
        this.smsKey = smsKey;
    }


    public String getKeyB()
    {
        return keyB;
    }

    public void setKeyB(String keyB)
    {
        this.keyB = keyB;
    }



}
