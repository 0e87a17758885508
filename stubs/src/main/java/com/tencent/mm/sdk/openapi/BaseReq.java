/*
 * Stand-in for the WeChat open SDK's BaseReq. It is a stand-in: a request from WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
