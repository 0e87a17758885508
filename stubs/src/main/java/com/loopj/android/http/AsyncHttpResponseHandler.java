/*
 * Stand-in for android-async-http's AsyncHttpResponseHandler, as the customised fork of the
 * library that the code uses (not served by any registry). It is a stand-in written here: the
 * callbacks of a request, delivered on the thread that created the handler when it has a Looper
 * (else on the main thread): onStart, then onSuccess or onFailure, then onFinish.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

public class AsyncHttpResponseHandler {

    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(int statusCode, Header[] headers, String content) {
        onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    /** Called with the raw answer; this handler turns it into text. */
    void handleSuccess(int statusCode, Header[] headers, byte[] body) {
        String content;
        try {
            content = body == null ? null : new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            content = new String(body);
        }
        onSuccess(statusCode, headers, content);
    }

    void handleFailure(Throwable error, byte[] body) {
        String content;
        try {
            content = body == null ? null : new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            content = null;
        }
        onFailure(error, content);
    }

    final void post(Runnable callback) {
        handler.post(callback);
    }

    final void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    final void sendSuccess(final int statusCode, final Header[] headers, final byte[] body) {
        post(new Runnable() {
            @Override
            public void run() {
                handleSuccess(statusCode, headers, body);
            }
        });
    }

    final void sendFailure(final Throwable error, final byte[] body) {
        post(new Runnable() {
            @Override
            public void run() {
                handleFailure(error, body);
            }
        });
    }

    final void sendFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }
}
