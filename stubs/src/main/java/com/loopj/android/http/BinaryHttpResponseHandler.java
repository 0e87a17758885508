/*
 * Stand-in for android-async-http's BinaryHttpResponseHandler, as the customised fork of the
 * library that the code uses (not served by any registry). It is a stand-in written here: the
 * answer is handed over as bytes.
 */
package com.loopj.android.http;

import org.apache.http.Header;

public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(byte[] binaryData) {
    }

    public void onSuccess(int statusCode, byte[] binaryData) {
        onSuccess(binaryData);
    }

    public void onFailure(Throwable error, byte[] binaryData) {
        onFailure(error);
    }

    @Override
    void handleSuccess(int statusCode, Header[] headers, byte[] body) {
        onSuccess(statusCode, body);
    }

    @Override
    void handleFailure(Throwable error, byte[] body) {
        onFailure(error, body);
    }
}
