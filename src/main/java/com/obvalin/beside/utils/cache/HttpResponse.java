package com.obvalin.beside.utils.cache;

/**
 * The response of the beside HttpClient; the same as the sdk's.
 */
public class HttpResponse extends com.obvalin.sdk.common.network.HttpResponse {
}
