/*
 * Builds and sends one HTTP request through HttpURLConnection, using POST when a body is given and
 * GET otherwise, and returns the opened connection for the caller to read. execute sets up the
 * connection from the stored url, headers, proxy and timeout, lets a subclass adjust it through
 * prepareConnection, then writes the body or just connects. cancel may be called from another
 * thread while execute runs; it sets the shared cancelled flag and disconnects, after which
 * execute returns null instead of throwing. disconnect closes the connection and clears both flags
 * so the object can run again.
 */
package cn.com.prinofen.appupgrade;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpRequest2 {


    private HttpURLConnection connection;

    private String url;

    private String method;

    private Map<String, String> headers;

    private byte[] body;

    private Proxy proxy;

    private int timeout;

    private AtomicBoolean cancelled = new AtomicBoolean();

    private AtomicBoolean executing = new AtomicBoolean();

    public HttpRequest2(String url, Map<String, String> headers, byte[] body) {
        setUrl(url);
        // A null body means GET; any non-null body, even an empty array, means POST.
        method = body == null ? "GET" : "POST";
        this.headers = headers;
        this.body = body;
    }

    private void setUrl(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            // The url is stored before the check, but a null or empty url still makes the
            // constructor throw.
            throw new NullPointerException("请设置链接地址，亲！");
        }

    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value. These headers are
     * applied after the defaults in execute, so they can override Content-Type.
     */
    public HttpRequest2 addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }

    /**
     * Called after all headers are set and before any body bytes are sent.
     */
    protected void prepareConnection(HttpURLConnection connection) {

    }


    /**
     * Synchronized, so concurrent calls run one at a time; cancel is not synchronized, so it can
     * act while this runs.
     */
    public final synchronized HttpURLConnection execute() throws Exception {
        // A cancel left over from an earlier run is cleared here, and this call returns null
        // without connecting.
        if (isCancelled()) {
            reset();
            return null;
        }
        executing.set(true);
        try {
            URL url = new URL(this.url);
            connection = proxy != null ? (HttpURLConnection)url.openConnection(proxy) : (HttpURLConnection)url.openConnection();
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length",
                    String.valueOf(body != null ? body.length : 0));
            } else {
                connection.setDoInput(true);
            }
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("X-Online-Host", toHostAndPort(this.url));
            connection.setRequestMethod(method);
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            prepareConnection(connection);
            // Checked again before sending, so a cancel during setup sends nothing.
            if (isCancelled()) {
                reset();
                return null;
            }
            if (body != null) {
                OutputStream os = connection.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
            } else {
                connection.connect();
            }
            // Forces the response to be read; HttpURLConnection throws an IOException here for
            // error statuses.
            connection.getInputStream();
            return isCancelled() ? null : connection;
        } catch (Exception ignore) {
            if (!isCancelled()) {
                throw ignore;
            }

            return null;
        }
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        reset();
    }

    private void reset() {
        executing.set(false);
        cancelled.set(false);
    }

    public final void cancel() {
        // Does nothing unless execute has set executing; compareAndSet lets only the first caller
        // disconnect, using a single read of the connection field.
        if (executing.get()) {
            if (cancelled.compareAndSet(false, true)) {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final static String toHostAndPort(String url) {
        int indexOfProtocol = url.indexOf("://");
        if (indexOfProtocol > -1) {
            url = url.substring(indexOfProtocol + "://".length());
        }

        int indexOfPath = url.indexOf('/');
        // Requires a position above zero, so a leading slash does not empty the string.
        if (indexOfPath > 0) {
            url = url.substring(0, indexOfPath);
        }

        String host = url, port = null;
        int indexOfPort = url.indexOf(":");
        if (indexOfPort > -1) {
            port = url.substring(indexOfPort + 1);
            host = url.substring(0, indexOfPort);
        }
        return host + ":" + (port == null ? "8080" : port);
    }

    /**
     * Returns null when the request was cancelled; any status outside 200 to 299 is thrown as
     * "status:message".
     */
    public static HttpURLConnection executeChecked(HttpRequest2 request) throws Exception {
        HttpURLConnection conn = request.execute();
        if (conn == null) {
            return null;
        }
        int status = conn.getResponseCode();
        if (status < 200 || status >= 300) {
            String message = conn.getResponseMessage();
            if (message == null) {
                message = "网络连接失败";
            }
            throw new Exception(status + ":" + message);
        }
        return conn;
    }

}
