/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and packs the status code, the response
 * headers and either a buffered body or the live input stream into an HttpResponse2. Each public
 * request method builds a URL, opens a connection, applies timeouts, method, charset, language and
 * caller headers, logs the request, writes any POST body, reads the status, reads the body only
 * below 400, logs the response and returns. The charset, language and timeout fields are
 * client-wide defaults read on every call, and a request's own non-zero timeout overrides them.
 * When request.isCanRetry() is true, the body stream is handed to the response unread and the
 * caller becomes responsible for closing it. Failures inside a request are printed and end in a
 * null or partly filled response; the request methods throw only from the closes in their finally
 * blocks.
 */
package cn.com.prinofen.net;

import android.os.Build;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.protocol.http.UpDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * HTTP请求客户端实现
 */
public class HttpClient2 {
    /**
     * Shared by every instance and used only by openConnection, and only when its proxy flag is
     * true and the URL scheme is http; https requests never go through it.
     */
    private static final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));

    /**
     * Tag passed to every PrinofenLog call in this class.
     */
    private final String logTag = "HttpClient";
    /**
     * Appended after the log summary and after each header entry in the request and response logs,
     * so each header appears on its own line.
     */
    private final String lineSeparator = System.getProperties().getProperty("line.separator");

    /**
     * 请求的区域信息
     */
    private String acceptLanguage;
    /**
     * 编码字符集
     */
    private String acceptCharset;
    /**
     * 缓冲区大小
     */
    private int bufferSize = 8 * 1024;
    /**
     * socket连接超时
     */
    private int connectTimeout = 10 * 1000;
    /**
     * 读取数据超时
     */
    private int readTimeout = 60 * 1000;

    /**
     * 使用系统默认的HOST校验
     */
    private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The platform default is looked up on each verify call rather than captured when this
            // object is built, so a default installed later in the process still takes effect.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    };

    /**
     * 构造函数
     */
    public HttpClient2() {
        // 禁用keepAlive
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * 设置请求的区域信息
     * @param acceptLanguage
     */
    public void setAcceptLanguage(String acceptLanguage) {
        // Null or empty turns the Accept-Language header off, because every request method skips
        // it when TextUtils.isEmpty is true.
        this.acceptLanguage = acceptLanguage;
    }

    /**
     * 设置编码字符集
     * @param acceptCharset
     */
    public void setAcceptCharset(String acceptCharset) {
        // Besides the Accept-Charset header, this name decodes the POST body for the request log;
        // a name the platform does not know makes that decode throw, which ends the request in the
        // catch before the body is written.
        this.acceptCharset = acceptCharset;
    }

    /**
     * 设置连接超时时间
     * @param connectTimeout
     */
    public void setConnectTimeout(int connectTimeout) {
        // Applied only to requests whose own connect timeout is 0: a client value of 10000 with a
        // request value of 0 gives 10000 ms, while a request value of 3000 gives 3000 ms. Setting
        // 0 here passes 0 to HttpURLConnection, which means no timeout.
        this.connectTimeout = connectTimeout;
    }

    /**
     * 设置读取超时时间
     * @param readTimeout
     */
    public void setReadTimeout(int readTimeout) {
        // Same fallback as the connect timeout, used only when the request's read timeout is 0; it
        // bounds each blocking read, not the whole body transfer.
        this.readTimeout = readTimeout;
    }

    /**
     * The only entry point that goes through createUrl and openConnection, so only here can the
     * shared proxy be used and the Connection: close header be sent; it also stores the
     * Content-Length header value as the body length. The boolean parameter hides the static proxy
     * field inside this method.
     */
    public HttpResponse2 executeWithProxy(HttpRequest2 request, boolean proxy) throws IOException {
        HttpResponse2 response = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bytesOutputStream = null;
        OutputStream outputStream = null;
        try {
            // createUrl returns null when the string has no "://", which makes this method return
            // null at once; the finally block still runs but has nothing to close. A non-numeric
            // port makes createUrl throw NumberFormatException, which the catch below turns into a
            // null result.
            URL url = createUrl(request.getUrl());
            if (url == null) {
                return null;
            }
            // The connection is created but not yet connected, so the setters and
            // setRequestProperty calls that follow are still allowed; they must all come before
            // the body is written or the response code is read.
            connection = openConnection(url, proxy);

            // 设置参数
            connection.setConnectTimeout(request.getConnectTimeout() == 0 ? connectTimeout : request
                    .getConnectTimeout());
            // A request timeout of 0 falls back to the client default, so a request with 0 and the
            // default of 60000 reads with a 60000 ms limit per read.
            connection.setReadTimeout(request.getReadTimeout() == 0 ? readTimeout : request.getReadTimeout());
            // An unknown method name makes setRequestMethod throw ProtocolException, which ends in
            // the catch with a null result.
            connection.setRequestMethod(request.getRequestMethod());
            connection.setDoInput(true);

            // 仅在POST请求时设置doOutput
            byte[] bytes = null;
            // The comparison uses the method already stored on the connection, so only a method
            // equal to HttpRequest2.POST_METHOD sends a body; any other method's body is neither
            // sent nor logged.
            if (HttpRequest2.POST_METHOD.equals(connection.getRequestMethod())) {
                connection.setDoOutput(true);
                bytes = request.getBody();
                if (bytes != null && bytes.length > 0) {
                    // An empty array still passes the null checks below, so the output stream is
                    // opened and zero bytes written, but no Content-Length is set here.
                    connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                }
            }

            // 设置编码字符集
            if (!TextUtils.isEmpty(acceptCharset)) {
                connection.setRequestProperty("Accept-Charset", acceptCharset);
            }

            // 设置请求的区域信息
            if (!TextUtils.isEmpty(acceptLanguage)) {
                connection.setRequestProperty("Accept-Language", acceptLanguage);
            }

            // API 13 以上不复用连接
            if (Build.VERSION.SDK != null && (Build.VERSION.SDK_INT > 13)) {
                // True on API level 14 and above; a caller header named Connection, applied next,
                // replaces this value.
                connection.setRequestProperty("Connection", "close");
            }

            // 设置头部信息
            Map<String, String> headers = request.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Entry<String, String> entry : headers.entrySet()) {
                    // setRequestProperty replaces any earlier value under the same key, so caller
                    // headers override Content-Length, Accept-Charset, Accept-Language, Connection
                    // and the proxy Accept set before them. A null key throws and ends in the
                    // catch.
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 输出消息日志
            StringBuffer logInfo = new StringBuffer();
            // The request properties are read before any connect, and this order matters:
            // getRequestProperties throws IllegalStateException once the connection is connected,
            // so this logging must stay ahead of getOutputStream and getResponseCode.
            logInfo.append("send.url = ").append(connection.getURL().toString()).append(", requestMethod = ")
                    .append(connection.getRequestMethod()).append(", connectTimeout = ")
                    .append(connection.getConnectTimeout()).append(", readTimeout = ")
                    .append(connection.getReadTimeout());
            Map<String, List<String>> headerFields = connection.getRequestProperties();
            if (!headerFields.isEmpty()) {
                logInfo.append(lineSeparator);
            }
            // Each header becomes four spaces, the key, a colon and its values run together with
            // no separator, so a key with values a and b logs as "    Key: ab".
            for (Entry<String, List<String>> entry : headerFields.entrySet()) {
                logInfo.append("    ");
                if (entry.getKey() != null) {
                    logInfo.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo.append(value);
                }
                logInfo.append(lineSeparator);
            }

            // Only a non-null POST body is logged, decoded with acceptCharset when set and
            // otherwise with the platform default charset.
            if (bytes != null) {
                logInfo.append(lineSeparator);
                logInfo.append(new StringBuilder().append("bytes.length = ")
                        .append(FileUtils2.formatLength(bytes.length)).append(", bytes = ")
                        .append(TextUtils.isEmpty(acceptCharset) ? new String(bytes) : new String(bytes, acceptCharset))
                        .toString());
            }
            PrinofenLog.d(logTag, logInfo.toString());
            logInfo.setLength(0);

            // 发送数据
            if (bytes != null) {
                // getOutputStream connects if needed and sends the headers; the body goes out in
                // one write and is flushed before the response code is requested.
                outputStream = connection.getOutputStream();
                outputStream.write(bytes);
                outputStream.flush();
            }

            // Created only after the body is sent, so any failure before this point leaves the
            // method returning null.
            response = new HttpResponse2();

            // 获取返回代码
            int responseCode = connection.getResponseCode();
            response.setStatusCode(responseCode);

            // Status 400 and above skips the body and the error stream is not read; bytes is
            // cleared so the request body is not logged again as the result.
            if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
                bytes = null;
            } else {
                // 获取返回的数据
                response.setBodyLength(connection.getContentLength());
                // The body length set just above comes from the Content-Length header and is -1
                // when the server omits it.
                inputStream = connection.getInputStream();
                // Without retry the whole body is buffered in memory and stored on the response;
                // with retry the open stream is stored instead and bytes is cleared, so nothing is
                // read or logged here.
                if (!request.isCanRetry()) {
                    bytesOutputStream = new ByteArrayOutputStream();
                    byte[] block = new byte[bufferSize];
                    int loadedBytes = -1;
                    // Only the count returned by each read is copied, so with the 8 KiB buffer a
                    // 20000-byte body takes at least three reads, for example 8192, 8192 and 3616
                    // bytes.
                    while ((loadedBytes = inputStream.read(block, 0, bufferSize)) != -1) {
                        bytesOutputStream.write(block, 0, loadedBytes);
                    }
                    bytesOutputStream.flush();
                    bytes = bytesOutputStream.toByteArray();
                    response.setBody(bytes);
                } else {
                    response.setInputStream(inputStream);
                    bytes = null;
                }
            }

            // Read after the body; HttpURLConnection lists the status line under a null key, which
            // the log loop below prints without a key prefix.
            Map<String, List<String>> headers0 = connection.getHeaderFields();

            // 输出消息日志
            StringBuffer logInfo0 = new StringBuffer();
            logInfo0.append("send.responseCode = ").append(responseCode).append(", url = ")
                    .append(connection.getURL().toString());
            if (!headers0.isEmpty()) {
                logInfo0.append(lineSeparator);
            }
            for (Entry<String, List<String>> entry : headers0.entrySet()) {
                logInfo0.append("    ");
                if (entry.getKey() != null) {
                    logInfo0.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo0.append(value);
                }
                logInfo0.append(lineSeparator);
            }
            if (bytes != null) {
                logInfo0.append(lineSeparator);
                // The result is always decoded with the platform default charset, whatever
                // acceptCharset holds, and the whole body is logged regardless of content type.
                logInfo0.append("result.length = " + FileUtils2.formatLength(bytes.length) + ", result = "
                        + new String(bytes));
            }
            PrinofenLog.d(logTag, logInfo0.toString());
            logInfo0.setLength(0);

            response.setHeaders(headers0);
            return response;
        } catch (Exception e) {
            // Every exception from the steps above, IOException included, is printed and not
            // rethrown; the method then finishes through finally and the trailing return.
            e.printStackTrace();
        } finally {
            // When the request allows retry and a stream was opened, the stream and connection are
            // handed to the response and this block leaves them open, so the caller owns them and
            // must close the stream and disconnect. Otherwise every stream opened above is closed
            // here and the connection dropped.
            if (!request.isCanRetry() || inputStream == null) {
                // 关闭流
                if (outputStream != null) {
                    // These closes sit outside the try, so an IOException from any of them reaches
                    // the caller and skips the steps after it.
                    outputStream.close();
                }
                if (bytesOutputStream != null) {
                    bytesOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // Reached only after the catch: null if the failure came before the response object was
        // created, otherwise a response holding whatever was set on it before the failure.
        return response;
    }
    
    /**
     * 发送HTTP请求并获取返回数据
     * @param request 请求参数
     * @return 返回的数据
     * @throws IOException
     */
    public HttpResponse2 execute(HttpRequest2 request) throws IOException {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        HttpResponse2 response = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bytesOutputStream = null;
        OutputStream outputStream = null;
        try {
            // parseUrl throws for a null or scheme-less string, and the catch turns that into a
            // null return. Unlike executeWithProxy, there is no proxy and no Connection header, and
            // the body length holds the status code instead of the content length.
            URL url = parseUrl(request.getUrl());

            // For HTTPS the process-wide default socket factory is replaced first, so this
            // connection and any later HttpsURLConnection in the process use it; the verifier is
            // set on this connection only. Other schemes are cast to HttpURLConnection, and a
            // scheme whose connection is not one ends in the catch.
            if ("https".equals(url.getProtocol().toLowerCase())) {
                // 校验服务器证书及HOST
                trustAllHosts();
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // 设置参数
            connection.setConnectTimeout(request.getConnectTimeout() == 0 ? connectTimeout : request
                    .getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout() == 0 ? readTimeout : request.getReadTimeout());
            connection.setRequestMethod(request.getRequestMethod());
            connection.setDoInput(true);

            // 仅在POST请求时设置doOutput
            byte[] bytes = null;
            if (HttpRequest2.POST_METHOD.equals(connection.getRequestMethod())) {
                connection.setDoOutput(true);
                bytes = request.getBody();
                if (bytes != null && bytes.length > 0) {
                    connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                }
            }

            // 设置编码字符集
            if (!TextUtils.isEmpty(acceptCharset)) {
                connection.setRequestProperty("Accept-Charset", acceptCharset);
            }

            // 设置请求的区域信息
            if (!TextUtils.isEmpty(acceptLanguage)) {
                connection.setRequestProperty("Accept-Language", acceptLanguage);
            }

            // 设置头部信息
            Map<String, String> headers = request.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 输出消息日志
            StringBuffer logInfo = new StringBuffer();
            logInfo.append("send.url = ").append(connection.getURL().toString()).append(", requestMethod = ")
                    .append(connection.getRequestMethod()).append(", connectTimeout = ")
                    .append(connection.getConnectTimeout()).append(", readTimeout = ")
                    .append(connection.getReadTimeout());
            Map<String, List<String>> headerFields = connection.getRequestProperties();
            if (!headerFields.isEmpty()) {
                logInfo.append(lineSeparator);
            }
            for (Entry<String, List<String>> entry : headerFields.entrySet()) {
                logInfo.append("    ");
                if (entry.getKey() != null) {
                    logInfo.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo.append(value);
                }
                logInfo.append(lineSeparator);
            }

            if (bytes != null) {
                logInfo.append(lineSeparator);
                logInfo.append(new StringBuilder().append("bytes.length = ")
                        .append(FileUtils2.formatLength(bytes.length)).append(", bytes = ")
                        .append(TextUtils.isEmpty(acceptCharset) ? new String(bytes) : new String(bytes, acceptCharset))
                        .toString());
            }
            PrinofenLog.d(logTag, logInfo.toString());
            logInfo.setLength(0);

            // 发送数据
            if (bytes != null) {
                outputStream = connection.getOutputStream();
                outputStream.write(bytes);
                outputStream.flush();
            }

            response = new HttpResponse2();

            // 获取返回代码
            int responseCode = connection.getResponseCode();
            response.setStatusCode(responseCode);
            response.setBodyLength(responseCode); // the logics read the code through getBodyLength

            // As in executeWithProxy, 400 and above reads no body, so the response carries only
            // status, body length and headers.
            if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
                bytes = null;
            } else {
                // 获取返回的数据
                inputStream = connection.getInputStream();
                if (!request.isCanRetry()) {
                    bytesOutputStream = new ByteArrayOutputStream();
                    byte[] block = new byte[bufferSize];
                    int loadedBytes = -1;
                    while ((loadedBytes = inputStream.read(block, 0, bufferSize)) != -1) {
                        bytesOutputStream.write(block, 0, loadedBytes);
                    }
                    bytesOutputStream.flush();
                    bytes = bytesOutputStream.toByteArray();
                    response.setBody(bytes);
                } else {
                    response.setInputStream(inputStream);
                    bytes = null;
                }
            }

            Map<String, List<String>> headers0 = connection.getHeaderFields();

            // 输出消息日志
            StringBuffer logInfo0 = new StringBuffer();
            logInfo0.append("send.responseCode = ").append(responseCode).append(", url = ")
                    .append(connection.getURL().toString());
            if (!headers0.isEmpty()) {
                logInfo0.append(lineSeparator);
            }
            for (Entry<String, List<String>> entry : headers0.entrySet()) {
                logInfo0.append("    ");
                if (entry.getKey() != null) {
                    logInfo0.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo0.append(value);
                }
                logInfo0.append(lineSeparator);
            }
            if (bytes != null) {
                logInfo0.append(lineSeparator);
                // Decoded with the platform default charset; the Content-Type check below may
                // replace it with a placeholder before logging.
                String deflated = new String(bytes);
                // 非文本类型的内容不输出到日志
                if (headers0 != null && headers0.containsKey("Content-Type")) {
                    List<String> vals = headers0.get("Content-Type");

                    // Any Content-Type value that is null, empty or does not begin with text/
                    // hides the body: text/html; charset=utf-8 keeps it, application/json replaces
                    // it. The check is case sensitive, and when the map has no Content-Type key
                    // the body is logged in full.
                    for (String str: vals) {
                        boolean startsCheck = false;
                        int strLen = 0;
                        if (str != null) {
                            startsCheck = !(str.startsWith("text/"));
                            strLen = str.length();
                        }

                        // The first non-text value decides; later values are not checked.
                        if (startsCheck || str == null || strLen == 0) {
                            deflated = "[..................]";
                            break;
                        }
                    }
                }
                logInfo0.append("result.length = " + FileUtils2.formatLength(bytes.length) + ", result = "
                        + deflated);
            }
            PrinofenLog.d(logTag, logInfo0.toString());
            logInfo0.setLength(0);

            response.setHeaders(headers0);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Same rule as executeWithProxy: the streams and connection stay open only when retry
            // is on and a stream was handed to the response.
            if (!request.isCanRetry() || inputStream == null) {
                // 关闭流
                if (outputStream != null) {
                    outputStream.close();
                }
                if (bytesOutputStream != null) {
                    bytesOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return response;
    }

    /**
     * 下载指定URL的内容并通知进度
     * @param request 请求参数
     * @return 返回的数据
     * @throws IOException
     */
    public HttpResponse2 download(HttpRequest2 request, UpDownloader.DownloadCallback downloadCallback) throws IOException {
        // Same request setup as execute, but a successful body is only counted for progress and
        // then dropped, so this method never puts body bytes on the response.
        HttpResponse2 response = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {

            URL url = parseUrl(request.getUrl());
            if ("https".equals(url.getProtocol().toLowerCase())) {

                // 校验服务器证书及HOST
                trustAllHosts();
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // 设置参数
            connection.setConnectTimeout(request.getConnectTimeout() == 0 ? connectTimeout : request
                    .getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout() == 0 ? readTimeout : request.getReadTimeout());
            connection.setRequestMethod(request.getRequestMethod());
            connection.setDoInput(true);

            // 仅在POST请求时设置doOutput
            byte[] bytes = null;
            if (HttpRequest2.POST_METHOD.equals(connection.getRequestMethod())) {
                connection.setDoOutput(true);
                bytes = request.getBody();
                if (bytes != null && bytes.length > 0) {
                    connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                }
            }

            // 设置编码字符集
            if (!TextUtils.isEmpty(acceptCharset)) {
                connection.setRequestProperty("Accept-Charset", acceptCharset);
            }

            // 设置请求的区域信息
            if (!TextUtils.isEmpty(acceptLanguage)) {
                connection.setRequestProperty("Accept-Language", acceptLanguage);
            }

            // 设置头部信息
            Map<String, String> headers = request.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 输出消息日志
            StringBuffer logInfo = new StringBuffer();
            logInfo.append("send.url = ").append(connection.getURL().toString()).append(", requestMethod = ")
                    .append(connection.getRequestMethod()).append(", connectTimeout = ")
                    .append(connection.getConnectTimeout()).append(", readTimeout = ")
                    .append(connection.getReadTimeout());
            Map<String, List<String>> headerFields = connection.getRequestProperties();
            if (!headerFields.isEmpty()) {
                logInfo.append(lineSeparator);
            }
            for (Entry<String, List<String>> entry : headerFields.entrySet()) {
                logInfo.append("    ");
                if (entry.getKey() != null) {
                    logInfo.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo.append(value);
                }
                logInfo.append(lineSeparator);
            }
            if (bytes != null) {
                logInfo.append(lineSeparator);
                logInfo.append(new StringBuilder().append("bytes.length = ")
                        .append(FileUtils2.formatLength(bytes.length)).append(", bytes = ")
                        .append(TextUtils.isEmpty(acceptCharset) ? new String(bytes) : new String(bytes, acceptCharset))
                        .toString());
            }
            PrinofenLog.d(logTag, logInfo.toString());
            logInfo.setLength(0);

            // 发送数据
            if (bytes != null) {
                outputStream = connection.getOutputStream();
                outputStream.write(bytes);
                outputStream.flush();
            }

            response = new HttpResponse2();

            // 获取返回代码
            int responseCode = connection.getResponseCode();

            response.setStatusCode(responseCode);
            response.setBodyLength(responseCode); // the logics read the code through getBodyLength
            // The condition is reversed from the other methods but means the same: only statuses
            // below 400 read anything, and at 400 or more inputStream stays null.
            if (HttpURLConnection.HTTP_BAD_REQUEST > responseCode) {
                // 获取返回的数据
                inputStream = connection.getInputStream();

                // Each block is counted and discarded; the running total goes to the callback
                // after every read, with -1 as the second argument. A null callback throws on the
                // first block and ends in the catch.
                if (!request.isCanRetry()) {
                    int loadedBytes = -1;
                    byte[] block = new byte[bufferSize];
                    long loadedLength = 0;
                    while ((loadedBytes = inputStream.read(block, 0, bufferSize)) != -1) {
                        // 每次读取后暂停50毫秒
                        try {
                            // Sleeps 50 ms per read, so a 1 MiB body read in blocks of at most
                            // 8192 bytes needs at least 128 reads and 6.4 s of sleep alone. An
                            // interrupt is printed and the loop keeps going; sleep clears the
                            // thread's interrupt flag when it throws.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        loadedLength += loadedBytes;
                        // 通知更新进度
                        downloadCallback.onProgressUpdate(loadedLength, -1);
                    }
                } else {
                    // With retry the stream goes to the caller unread and no progress is reported.
                    response.setInputStream(inputStream);
                }
            }

            Map<String, List<String>> headers0 = connection.getHeaderFields();
            // 输出消息日志
            StringBuffer logInfo0 = new StringBuffer();
            logInfo0.append("send.responseCode = ").append(responseCode).append(", url = ")
                    .append(connection.getURL().toString());
            if (!headers0.isEmpty()) {
                logInfo0.append(lineSeparator);
            }
            for (Entry<String, List<String>> entry : headers0.entrySet()) {
                logInfo0.append("    ");
                if (entry.getKey() != null) {
                    logInfo0.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo0.append(value);
                }
                logInfo0.append(lineSeparator);
            }
            // Unlike execute, this response log holds only status, URL and headers, never body
            // text.
            PrinofenLog.d(logTag, logInfo0.toString());
            logInfo0.setLength(0);
            response.setHeaders(headers0);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the retry flag decides here, without the stream check used by execute: with
            // retry on, nothing is closed or disconnected, even after a status of 400 or more when
            // no stream was handed over.
            if (!request.isCanRetry()) {
                // 关闭流
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return response;

    }

    /**
     * 上传数据到指定的服务
     * @param request 请求参数
     * @return 返回的数据
     * @throws IOException
     */
    public HttpResponse2 upload(HttpRequest2 request, UpDownloader.UploadCallback uploadCallback) throws IOException {
        HttpResponse2 response = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bytesOutputStream = null;
        OutputStream outputStream = null;

        try {
            URL url = parseUrl(request.getUrl());
            if ("https".equals(url.getProtocol().toLowerCase())) {

                // 校验服务器证书及HOST
                trustAllHosts();
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // 设置参数
            connection.setConnectTimeout(request.getConnectTimeout() == 0 ? connectTimeout : request
                    .getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout() == 0 ? readTimeout : request.getReadTimeout());
            connection.setRequestMethod(request.getRequestMethod());
            connection.setDoInput(true);

            // 仅在POST请求时设置doOutput
            byte[] bytes = null;
            if (HttpRequest2.POST_METHOD.equals(connection.getRequestMethod())) {
                connection.setDoOutput(true);
                bytes = request.getBody();
                if (bytes != null && bytes.length > 0) {
                    connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                }
            }

            // 设置编码字符集
            if (!TextUtils.isEmpty(acceptCharset)) {
                connection.setRequestProperty("Accept-Charset", acceptCharset);
            }

            // 设置请求的区域信息
            if (!TextUtils.isEmpty(acceptLanguage)) {
                connection.setRequestProperty("Accept-Language", acceptLanguage);
            }

            // 设置头部信息
            Map<String, String> headers = request.getHeaders();
            if (headers != null && !headers.isEmpty()) {
                for (Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 输出消息日志
            StringBuffer logInfo = new StringBuffer();
            logInfo.append("send.url = ").append(connection.getURL().toString()).append(", requestMethod = ")
                    .append(connection.getRequestMethod()).append(", connectTimeout = ")
                    .append(connection.getConnectTimeout()).append(", readTimeout = ")
                    .append(connection.getReadTimeout());
            Map<String, List<String>> headerFields = connection.getRequestProperties();
            if (!headerFields.isEmpty()) {
                logInfo.append(lineSeparator);
            }
            for (Entry<String, List<String>> entry : headerFields.entrySet()) {
                logInfo.append("    ");
                if (entry.getKey() != null) {
                    logInfo.append(entry.getKey()).append(": ");
                }
                List<String> values = entry.getValue();
                for (String value : values) {
                    logInfo.append(value);
                }
                logInfo.append(lineSeparator);
            }
            if (bytes != null) {
                logInfo.append(lineSeparator);
                logInfo.append(new StringBuilder().append("bytes.length = ")
                        .append(FileUtils2.formatLength(bytes.length)).append(", bytes = ")
                        .append(TextUtils.isEmpty(acceptCharset) ? new String(bytes) : new String(bytes, acceptCharset))
                        .toString());
            }
            PrinofenLog.d(logTag, logInfo.toString());
            logInfo.setLength(0);

            // 发送数据
            if (bytes != null) {
                // The body goes out in pages of at most 10240 bytes instead of one write, so
                // progress can be reported between pages.
                outputStream = connection.getOutputStream();
                // A ByteArrayInputStream reports exactly how many bytes remain unread through
                // available, which sizes every page.
                InputStream is = new ByteArrayInputStream(bytes);
                int pageSize = 1024 * 10;
                // For a 25000-byte body the pages are 10240, 10240 and 4520 bytes; after the last
                // one nothing remains, the next read returns no bytes and the loop stops. An empty
                // body gives a zero-length block, so nothing is written.
                int len = Math.min(is.available(), pageSize);
                byte[] block = new byte[len];
                long loadedLength = 0;
                int readLen = is.read(block, 0, len);

                String range = null;
                long end = 0;
                if (headers != null && !headers.isEmpty()) {
                    // Progress is reported only when the caller's headers include Range or,
                    // failing that, x-obvalin-range; with neither, range stays null and the
                    // callback is never called.
                    range = headers.get("Range");
                    if (range == null) {
                        range = headers.get("x-obvalin-range");
                    }
                    if (!TextUtils.isEmpty(range)) {
                        // A value without = leaves end at 0, so after the first page the total
                        // already exceeds it and nothing is reported. A start that is not a
                        // number, including bytes=-500 whose start is empty, throws
                        // NumberFormatException and ends in the catch before any page is written.
                        String[] range1 = range.split("=");
                        if (range1.length > 1) {
                            // 进度从Range的起始位置开始计算
                            loadedLength = Long.parseLong(range1[1].split("-")[0]);
                            // For "bytes=1000-30999", counting starts at 1000 and stops reporting
                            // past 30999. An open-ended value such as "bytes=1000-" reports with
                            // no upper limit.
                            String[] bounds = range1[1].split("-");
                            end = bounds.length > 1 ? Long.parseLong(bounds[1]) : Long.MAX_VALUE;
                        }
                    }

                }
                // Writes len rather than readLen; for a byte array source a read of len bytes
                // returns len while that many remain, so the two match.
                while (readLen > 0) {
                    outputStream.write(block, 0, len);
                    loadedLength += len;

                    try {
                        // Adds 50 ms per page, 150 ms for the 25000-byte body above.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Progress is reported only while the running total is at most end. With
                    // bytes=1000-30999 and a 30000-byte body the totals are 11240, 21480 and
                    // 31000, so the last page is written but not reported.
                    if (range != null && loadedLength <= end) {
                        uploadCallback.onProgressUpdate(loadedLength, -1);
                    }
                    len = Math.min(is.available(), pageSize);
                    readLen = is.read(block, 0, len);
                }
                outputStream.flush();

            }

            response = new HttpResponse2();

            // 获取返回代码
            int responseCode = connection.getResponseCode();
            response.setStatusCode(responseCode);
            response.setBodyLength(responseCode); // the logics read the code through getBodyLength

            if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
                bytes = null;
            } else {
                // 获取返回的数据
                inputStream = connection.getInputStream();
                if (!request.isCanRetry()) {
                    bytesOutputStream = new ByteArrayOutputStream();
                    byte[] block = new byte[bufferSize];
                    int loadedBytes = -1;
                    while ((loadedBytes = inputStream.read(block, 0, bufferSize)) != -1) {
                        bytesOutputStream.write(block, 0, loadedBytes);
                    }
                    bytesOutputStream.flush();
                    bytes = bytesOutputStream.toByteArray();
                    response.setBody(bytes);
                } else {
                    response.setInputStream(inputStream);
                    bytes = null;
                }
            }

            Map<String, List<String>> headers0 = connection.getHeaderFields();

            // 输出消息日志
            StringBuffer logInfo0 = new StringBuffer();
            logInfo0.append("send.responseCode = ").append(responseCode).append(", url = ")
                    .append(connection.getURL().toString());
            if (headers0 != null) {
                if (!headers0.isEmpty()) {
                    logInfo0.append(lineSeparator);
                }
                for (Entry<String, List<String>> entry : headers0.entrySet()) {
                    logInfo0.append("    ");
                    if (entry.getKey() != null) {
                        logInfo0.append(entry.getKey()).append(": ");
                    }
                    List<String> values = entry.getValue();
                    for (String value : values) {
                        logInfo0.append(value);
                    }
                    logInfo0.append(lineSeparator);
                }
            }
            if (bytes != null) {
                logInfo0.append(lineSeparator);
                String deflated = new String(bytes);
                // 非文本类型的内容不输出到日志
                if (headers0 != null && headers0.containsKey("Content-Type")) {
                    List<String> vals = headers0.get("Content-Type");

                    for (String str: vals) {
                        boolean startsCheck = false;
                        int strLen = 0;
                        if (str != null) {
                            startsCheck = !(str.startsWith("text/"));
                            strLen = str.length();
                        }

                        if (startsCheck || str == null || strLen == 0) {
                            deflated = "[..................]";
                            break;
                        }
                    }
                }
                logInfo0.append("result.length = " + FileUtils2.formatLength(bytes.length) + ", result = "
                        + deflated);
            }
            PrinofenLog.d(logTag, logInfo0.toString());
            logInfo0.setLength(0);
            response.setHeaders(headers0);
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in download, the retry flag alone decides whether anything is closed.
            if (!request.isCanRetry()) {
                // 关闭流
                if (outputStream != null) {
                    outputStream.close();
                }
                if (bytesOutputStream != null) {
                    bytesOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return response;
    }

    /**
     * 解析URL字符串
     * @param urlString
     * @return
     * @throws MalformedURLException
     */
    public static URL parseUrl(String urlString) throws MalformedURLException {
        URL url = null;
        if (urlString != null) {
            urlString= urlString.trim();
            int hostIndex = urlString.indexOf("://");
            int pathIndex = urlString.indexOf("/", hostIndex + 3);
            if (pathIndex < 0) {
                pathIndex = urlString.length();
            }
            if (hostIndex > 0 && pathIndex > 0) {
                String protocol = urlString.substring(0, hostIndex);
                String hostPort = urlString.substring(hostIndex + 3, pathIndex);
                // The last colon is used so a bracketed IPv6 host with a port, such as [::1]:8080,
                // yields port 8080; for [::1] alone the text after the last colon is 1], which
                // fails to parse and leaves the host whole with port -1.
                int pos = hostPort.contains(":") ? hostPort.lastIndexOf(':') + 1 : -1;
                int port = -1;
                if (pos > 0) {
                    try {
                        port = Integer.parseInt(hostPort.substring(pos));
                        hostPort = hostPort.substring(0, hostPort.lastIndexOf(':'));
                    } catch (NumberFormatException ignored) {
                    }
                }
                String file = urlString.substring(pathIndex);
                // Port -1 tells URL to use the protocol's default port.
                url = new URL(protocol, hostPort, port, file);
            }
        }
        // Falls back to URL's own parser when no split was possible, which throws
        // MalformedURLException for null or protocol-less input.
        return url == null ? new URL(urlString) : url;
    }

    /**
     * 使用系统默认的证书校验
     */
    private void trustAllHosts() {

        // init with null key and trust managers makes the context use the platform's default ones;
        // installing it as the default affects every HttpsURLConnection opened afterwards in the
        // process, and it is rebuilt on every HTTPS request.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the previous default factory stays in place and the request carries on.
            PrinofenLog.e(logTag, "trustAllHosts.Exception : ", e);
        }
    }

    /**
     * 使用 URL 字符串创建一个 URL 对象
     * @param urlString
     * @return
     */
    private URL createUrl(String urlString) {
        // Unlike parseUrl, the port is split at the first colon and parsed without a guard, so a
        // non-numeric port or an IPv6 host throws NumberFormatException to the caller, and a null
        // string throws from trim. A string without "://" returns null.
        URL url = null;
        String protocol = null;
        String file = null;
        String host = null;
        int port = -1;
        urlString = urlString.trim();
        int protocolIndex = urlString.indexOf("://");
        if (protocolIndex != -1) {
            protocol = urlString.substring(0, protocolIndex);
            String temp = urlString.substring(protocolIndex + 3);
            int fileIndex = temp.indexOf("/");
            if (fileIndex < 0) {
                fileIndex = temp.length();
            }
            String hostPort = temp.substring(0, fileIndex);
            file = temp.substring(fileIndex);

            int portIndex = hostPort.indexOf(":");
            if (portIndex == -1) {
                host = hostPort;
            } else {
                host = hostPort.substring(0, portIndex);
                port = Integer.parseInt(hostPort.substring(portIndex + 1));
            }

            try {
                url = new URL(protocol, host, port, file);
            } catch (MalformedURLException e) {
                // A constructor rejection, such as an unknown protocol, is logged as a warning and
                // reported as null.
                PrinofenLog.w(logTag, e.toString());
                url = null;
            }
        }
        return url;
    }

    /**
     * 打开连接
     * @param url
     * @param proxy
     * @return
     * @throws IOException
     */
    private HttpURLConnection openConnection(URL url, boolean proxy) throws IOException {
        HttpURLConnection connection = null;
        if ("http".equals(url.getProtocol().toLowerCase()) && proxy) {
            connection = (HttpURLConnection) url.openConnection(HttpClient2.proxy);
            connection.setRequestProperty("Accept", "*/*");
        } else {
            if ("https".equals(url.getProtocol().toLowerCase())) {
                // 校验服务器证书及HOST
                trustAllHosts();
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setHostnameVerifier(hostnameVerifier);
                connection = https;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
        }
        return connection;
    }

}
