package com.obvalin.beside.utils.cache;

/**
 * A request for the beside HttpClient; the same as the sdk's.
 */
public class HttpRequest extends com.obvalin.sdk.common.network.HttpRequest {

    public HttpRequest(String url, String requestMethod) {
        super(url, requestMethod);
    }
}
