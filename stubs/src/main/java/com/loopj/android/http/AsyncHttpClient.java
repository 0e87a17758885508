/*
 * Stand-in for android-async-http's AsyncHttpClient, as the customised fork of the library that the
 * code uses (not served by any registry): each post can carry a RetryRequestHandler. It is a
 * stand-in written here: requests run on a thread pool through the served Apache HttpClient.
 */
package com.loopj.android.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient {

    private static final int TIMEOUT_MS = 10000;

    private final DefaultHttpClient httpClient;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public AsyncHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
    }

    /** Posts the params as a form (multipart with files). */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler,
            AsyncHttpRequest.RetryRequestHandler retryHandler) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(params.getEntity());
        }
        send(post, responseHandler, retryHandler);
    }

    /** Posts the entity with the given content type. */
    public void post(Context context, String url, HttpEntity entity, String contentType,
            AsyncHttpResponseHandler responseHandler, AsyncHttpRequest.RetryRequestHandler retryHandler) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        if (contentType != null) {
            post.addHeader("Content-Type", contentType);
        }
        send(post, responseHandler, retryHandler);
    }

    private void send(HttpPost post, AsyncHttpResponseHandler responseHandler,
            AsyncHttpRequest.RetryRequestHandler retryHandler) {
        threadPool.submit(new AsyncHttpRequest(httpClient, new BasicHttpContext(), post, responseHandler, retryHandler));
    }
}
