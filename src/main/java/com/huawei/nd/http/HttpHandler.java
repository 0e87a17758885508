package com.huawei.nd.http;

import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.util.Base64;
import com.huawei.nd.util.ErrorInfo;
import com.huawei.nd.util.Log;
import com.huawei.nd.util.MyApp;
import com.huawei.nd.util.ThreadUtils;
import com.huawei.nd.xml.NDParser;
import com.huawei.nd.xml.NDWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one network-disk request: the request bean is written as XML (NDWrapper) and posted, signed
 * with the session's account, to MyApp.serverUrl plus the bean's path; the answer is parsed
 * (NDParser) into the response, whose observers are then told. A failure reaches them as an
 * ErrorInfo.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getName();

    /** Result code of a request that could not be sent or answered. */
    public static final int ERROR_NETWORK = -1;

    private NDResponse response;

    public void setResponse(NDResponse response) {
        this.response = response;
    }

    /**
     * Signs the connection with the session's account: access name, user and token, Base64 encoded
     * as "access:user:token" in the Authorization header, with the kind of token (1 = RCS token).
     */
    public static void makeAuthInfo(HttpURLConnection conn, String accessName, String userName, String token,
            int tokenType) {
        String credentials = accessName + ":" + userName + ":" + token;
        conn.addRequestProperty("Authorization",
                "Basic " + Base64.encodeToString(credentials.getBytes(), 2));
        conn.addRequestProperty("x-token-type", String.valueOf(tokenType));
    }

    /** Sends the request on a background thread; the response's observers get the outcome. */
    public void sendRequest(final NDRequest request) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                send(request);
            }
        });
    }

    private void send(NDRequest request) {
        if (request.isCancel()) {
            return;
        }
        if (MyApp.serverUrl == null) {
            response.notifyError(new ErrorInfo(ERROR_NETWORK, "network-disk server not configured"));
            return;
        }
        HttpURLConnection conn = null;
        try {
            RequestObject ro = request.getRequest().getClass().getAnnotation(RequestObject.class);
            ByteArrayOutputStream body = NDWrapper.wrap(request);
            conn = (HttpURLConnection) new URL(MyApp.serverUrl + ro.hwPath()).openConnection();
            request.setConnection(conn);
            request.startTimeOutCount();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            makeAuthInfo(conn, MyApp.accessName, MyApp.userName, MyApp.rcsToken, 1);
            OutputStream out = conn.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                response.notifyError(new ErrorInfo(status, "HTTP " + status));
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                NDParser.parse(response, in);
            } finally {
                in.close();
            }
            response.notifyLoaded();
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e);
            response.notifyError(new ErrorInfo(ERROR_NETWORK, String.valueOf(e.getMessage())));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
