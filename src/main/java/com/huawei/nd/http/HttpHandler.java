/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.huawei.nd.http;

public class HttpHandler {

    public void setResponse(NDResponse arg0) {
    }

    public void sendRequest(NDRequest arg0) {
    }
}
