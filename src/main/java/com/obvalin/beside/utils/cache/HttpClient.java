/*
 * Sends one HTTP or HTTPS request through HttpURLConnection and packs the result into an
 * HttpResponse. The setters hold client-wide defaults for timeouts, buffer size, Accept-Charset
 * and Accept-Language, and each later send call uses them; a request's own nonzero timeouts
 * override them. send rebuilds the URL with parseURL, configures and writes the request, then
 * either reads the body into a byte array or hands the open stream to the caller. When the stream
 * is handed out, the connection stays open and closing it is up to the caller.
 */
package com.obvalin.beside.utils.cache;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpClient {
    
    public final static int DEFAULT_BUFFER_SIZE = 8 * 1024;//默认缓存流大小8k.
    /**Default Connect Timeout */
    public final static int DEFAULT_CONNECT_TIMEOUT = 1000 * 10;//默认连接超时是10秒
    /**Default Read Timeout */
    public final static int DEFAULT_READ_TIMEOUT = 1000 * 60; //读超时为1分钟.
    
    private final String fTag = "HttpClient";
    //换行
    private final String fCR = System.getProperties().getProperty("line.separator");
    // 缓存流大小
    
    private int mBufferSize = DEFAULT_BUFFER_SIZE;
    // 请求Header参数
    private String mAcceptLanguage;
    private String mAcceptCharset;
    // 连接超时，默认10秒
    private int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
    // 读取超时，默认一分钟
    private int mReadTimeout = DEFAULT_READ_TIMEOUT;
    private static final String SCHENE_NAME_HTTPS = "https";
    
    /**
     * 使用系统默认的主机名校验
     */
    private final HostnameVerifier mHostnameVerifier = new HostnameVerifier() {
        // Calls getDefaultHostnameVerifier on every check, so a later change to
        // HttpsURLConnection's default verifier also applies here.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * System.setProperty is process-wide, so this setting also reaches connections that other code
     * in the same process opens.
     */
    public HttpClient() {
        // 禁用keepAlive
        System.setProperty("http.keepAlive", "false");
    }
    /**
     * 设置默认发送头
     * 
     * @param acceptLanguage
     */
    public void setDefaultAcceptLanguage(String acceptLanguage) {
        this.mAcceptLanguage = acceptLanguage;
    }
    
    /**
     * 设置默认发送编码
     * 
     * @param acceptCharset
     */
    public void setDefaultAcceptCharset(String acceptCharset) {
        this.mAcceptCharset = acceptCharset;
    }
    
    /**
     * 设置默认连接超时时间
     * 
     * @param connectTimeout
     */
    public void setDefaultConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }
    
    /**
     * 设置默认读取流超时时间
     * 
     * @param readTimeout
     */
    public void setDefaultReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }
    
    /**
     * 默认缓存流大小，用于流数据分配
     * 
     * @param bufferSize
     */
    public void setDefaultBufferSize(int bufferSize) {
        // Also sets the length of each read in send; it must be positive, because a zero-length
        // read returns 0 and the copy loop would never see -1.
        this.mBufferSize = bufferSize;
    }
    
    /**
     *
     * 发送HTTP请求
     *
     * @param request
     * @throws IOException
     */
    public HttpResponse send(HttpRequest request) throws IOException {
        
        HttpURLConnection con = null;
        OutputStream out = null;
        ByteArrayOutputStream bytesOut = null;
        InputStream inputStr = null;
        boolean keepOpen = false;
        try {
            // 处理URL
            URL url = parseURL(request.getUrl());
            // 连接正式开始
            if(SCHENE_NAME_HTTPS.equals(url.getProtocol().toLowerCase())){
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(mHostnameVerifier);
                con = httpsConnection;
            }else{
                con = (HttpURLConnection) url.openConnection();
            }
            
            // 连接超时
            con.setConnectTimeout(request.getConnectTimeout() == 0 ? mConnectTimeout : request.getConnectTimeout());
            // 读取超时
            con.setReadTimeout(request.getReadTimeout() == 0 ? mReadTimeout : request.getReadTimeout());
            // A request timeout of 0 means the client default, e.g. connectTimeout 0 gives 10000
            // ms unless setDefaultConnectTimeout changed it.
            con.setRequestMethod(request.getRequestMethod());
            
            // 设置doInput为true以便获取数据
            con.setDoInput(true);
            // 处理发送请求的字节流
            byte[] body = null;
            // The method is read back from the connection, so only POST takes a body; for other
            // methods body stays null and nothing is written.
            if (HttpRequest.POST.equals(con.getRequestMethod())) {
                // 打开写给HttpURLConnection，进而发送POST数据 data流
                con.setDoOutput(true);
                // 将二进制数据写给URLConnection的输出流
                body = request.getBody();
                if (body != null && body.length > 0) {
                    con.setRequestProperty("Content-Length", String.valueOf(body.length));
                }
            }
            
            // 发送Accept-Charset
            if (!TextUtils.isEmpty(mAcceptCharset)) {
                con.setRequestProperty("Accept-Charset", mAcceptCharset);
            }
            
            // 发送Accept-Language
            if (!TextUtils.isEmpty(mAcceptLanguage)) {
                con.setRequestProperty("Accept-Language", mAcceptLanguage);
            }
            
            // 自定义发送头
            Map<String, String> header = request.getHeaders();
            // Custom headers are applied last, so an entry named Accept-Charset or Accept-Language
            // replaces the value set above.
            if (null != header && !header.isEmpty()) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    con.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A POST with an empty but non-null body still opens the output stream and writes zero
            // bytes.
            if (null != body) {
                out = con.getOutputStream();
                // 写入POST数据
                out.write(body);
                out.flush();
            }
            // 返回的数据还是通过InputStream中读取的
            // 获取连接状态然后根据状态进行分析
            final HttpResponse response = new HttpResponse();
            int responseCode = con.getResponseCode();
            // For codes of 400 or more the body is skipped, so neither bytes nor a stream is set;
            // header fields are still filled in below.
            response.setResponseCode(responseCode);
            // 返回码小于400时才读取返回数据
            if (400 > responseCode) {
                // 正常读取回来的流
                inputStr = con.getInputStream();
                inputStr = new BufferedInputStream(inputStr);
                // With isNeedStream the buffered stream goes to the caller unread; otherwise the
                // whole body is copied into memory in mBufferSize chunks.
                if (request.isNeedStream()) {
                    // 返回Stream
                    response.setInputStream(inputStr);
                } else {
                    bytesOut = new ByteArrayOutputStream();
                    byte[] bytes = new byte[mBufferSize];
                    int len = -1;
                    while ((len = inputStr.read(bytes, 0, mBufferSize)) != -1) {
                        bytesOut.write(bytes, 0, len);
                    }
                    bytesOut.flush();
                    response.setBytes(bytesOut.toByteArray());
                }
            }
            // Res headers
            response.setHeaderFields(con.getHeaderFields());
            
            // Cleanup is skipped only when a stream was really handed out; a stream request that
            // got 400 or more has no stream, so its connection is closed as usual.
            keepOpen = request.isNeedStream() && null != inputStr;
            return response;
        } finally {
            // This also runs after an exception, when keepOpen is still false, so a failed send
            // closes whatever it had opened.
            if (!keepOpen) {
                // Stream必须外部处理
                if (null != out) {
                    out.close();
                }
                if (null != bytesOut) {
                    bytesOut.close();
                }
                if (null != inputStr) {
                    inputStr.close();
                }
                // 断开
                if (null != con) {
                    con.disconnect();
                }
            }
        }
    }
    
    /**
     * 解析URL，拆分出协议、主机、端口和路径
     */
    private URL parseURL(String url) throws MalformedURLException {
        
        // Splits url by hand into protocol, host, optional port and file, then builds the URL from
        // those parts; without "://" the string goes to new URL unchanged.
        URL trueURL = null;
        if (url != null) {
            url = url.trim();
            int index = url.indexOf("://");
            int endIndex = url.indexOf("/", index + 3);
            int queryIndex = url.indexOf("?", index + 3);
            if (queryIndex >= 0 && (endIndex < 0 || queryIndex < endIndex)) {
                endIndex = queryIndex;
            }
            // Without a path or query the rest of the string is the host and file becomes empty.
            if (endIndex < 0) {
                endIndex = url.length();
            }
            if ((index > 0 && endIndex > 0)) {
                String protocol = url.substring(0, index);
                String host = url.substring((index + 3), endIndex);
                int port = -1;
                // The text after the last ':' is taken as the port, e.g. host:8443 gives port 8443
                // and host "host"; a non-numeric tail is ignored, so the colon stays in the host
                // and the port stays -1.
                if (host.contains(":")) {
                    try {
                        String portString = host.substring(host.lastIndexOf((int) ':') + 1);
                        port = Integer.parseInt(portString);
                        
                        host = host.substring(0, host.lastIndexOf((int) ':'));
                    } catch (NumberFormatException e) {
                    }
                }
                String file = url.substring(endIndex);
                trueURL = new URL(protocol, host, port, file);
            }
        }
        return (trueURL != null) ? trueURL : new URL(url);
    }
    
}
