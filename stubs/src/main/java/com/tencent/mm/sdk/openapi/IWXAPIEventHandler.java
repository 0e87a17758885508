/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler. It is a stand-in: the callback of requests
 * and responses.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
