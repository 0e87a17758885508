/*
 * Stand-in for the request runner of android-async-http, as the customised fork of the library that
 * the code uses (not served by any registry): it adds a RetryRequestHandler that decides, for each
 * failed attempt, whether to try again and whether to report the failure. It is a stand-in written
 * here over the served Apache HttpClient.
 */
package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class AsyncHttpRequest implements Runnable {

    /** Without a RetryRequestHandler, a failed attempt is tried again up to this many attempts. */
    public static final int DEFAULT_ATTEMPTS = 3;

    /** Decides what happens after the attempt numbered executionCount (from 1) failed. */
    public interface RetryRequestHandler {
        boolean retryRequest(Throwable cause, int executionCount, HttpResponse response);

        boolean executeCallback(Throwable cause, int executionCount, HttpResponse response);
    }

    private final AbstractHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final AsyncHttpResponseHandler responseHandler;
    private final RetryRequestHandler retryHandler;

    public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
            AsyncHttpResponseHandler responseHandler, RetryRequestHandler retryHandler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.responseHandler = responseHandler;
        this.retryHandler = retryHandler;
    }

    @Override
    public void run() {
        if (responseHandler != null) {
            responseHandler.sendStart();
        }
        int attempt = 0;
        while (true) {
            attempt++;
            HttpResponse response = null;
            Throwable cause;
            byte[] body = null;
            try {
                response = client.execute(request, context);
                StatusLine status = response.getStatusLine();
                HttpEntity entity = response.getEntity();
                body = entity == null ? null : EntityUtils.toByteArray(entity);
                if (status.getStatusCode() < 300) {
                    if (responseHandler != null) {
                        responseHandler.sendSuccess(status.getStatusCode(), response.getAllHeaders(), body);
                    }
                    break;
                }
                cause = new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            } catch (IOException e) {
                cause = e;
            } catch (RuntimeException e) {
                cause = e;
            }
            boolean retry;
            boolean report;
            if (retryHandler != null) {
                retry = retryHandler.retryRequest(cause, attempt, response);
                report = retryHandler.executeCallback(cause, attempt, response);
            } else {
                retry = cause instanceof IOException && attempt < DEFAULT_ATTEMPTS;
                report = !retry;
            }
            if (report && responseHandler != null) {
                responseHandler.sendFailure(cause, body);
            }
            if (!retry) {
                break;
            }
        }
        if (responseHandler != null) {
            responseHandler.sendFinish();
        }
    }
}
