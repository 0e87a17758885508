/*
 * Base of the cloud requests. It wraps an HttpRequest2, and buildHttp adds the shared user-agent,
 * channel and Basic authorization headers, the timeouts and the XML body. Subclasses set
 * requestBody, bodyBytes and clientInfo in their constructors, and add their own headers before
 * calling super.setHeaders.
 */
package cn.com.prinofen.cloudfile.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.prinofen.cloudfile.bean.request.XmlRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;

/**
 * 彩云请求基类，方便set全局header
 */

public abstract class BaseRequest {
    protected HttpRequest2 http;
    protected CaiyunTokenRsv token;
    protected XmlRequest requestBody;
    protected byte[] bodyBytes;
    protected String clientInfo;
    protected String extAuth;

    public BaseRequest(String url, String requestMethod, CaiyunTokenRsv token) {
        http = new HttpRequest2(url, requestMethod);
        this.token = token;
    }

    protected void setHeaders() {
        String xUserAgent = "android|" + Build.MODEL + "|android " + Build.VERSION.RELEASE + "|" + clientInfo;
        http.addHeader("x-UserAgent", xUserAgent);
        http.addHeader("x-huawei-channelSrc", "10200036");
        // The credentials are "mobile:" followed by the account and token, Base64-encoded without
        // line breaks for the Basic scheme.
        String authorityInfo = "mobile:" + token.getAccount() + ":" + token.getToken();
        http.addHeader("Authorization", "Basic " + Base64.encodeToString(authorityInfo.getBytes(), Base64.NO_WRAP));
        if (!TextUtils.isEmpty(extAuth))
            http.addHeader("x-huawei-ext-auth", extAuth);
        http.setConnectTimeout(30 * 1000);
        http.setReadTimeout(60 * 1000);
    }

    public void setExtAuth(String extAuth) {
        this.extAuth = extAuth;
    }

    protected void fillBody() {
        // Reuses bytes that the subclass constructor already set, so the body matches its
        // Content-length header; otherwise the XML body is serialised here.
        if (bodyBytes == null)
            bodyBytes = requestBody.toXml().getBytes();
        http.setBody(bodyBytes);
    }

    public void writeBytes(byte[] bs) {
        http.setBody(bs);
    }

    public HttpRequest2 buildHttp() {
        // Headers are set before the body is attached. A request without an XML body, such as a
        // chunk upload, gets only headers here and takes its bytes through writeBytes.
        this.setHeaders();
        if (requestBody != null)
            this.fillBody();
        return http;
    }

    public String getBodyText() {
        if (requestBody != null)
            return requestBody.toXml();
        else
            return "no request body";
    }
}
