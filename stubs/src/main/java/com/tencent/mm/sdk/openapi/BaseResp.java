/*
 * Stand-in for the WeChat open SDK's BaseResp. It is a stand-in: a response from WeChat with its
 * error code (0 ok, -2 cancelled, -4 denied).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
}
