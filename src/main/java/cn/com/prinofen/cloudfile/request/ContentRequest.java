/*
 * Builds a POST to the /devapp/IContent endpoint of the token's rifurl. It sends a
 * DelCatalogRequest XML body, serialised once in the constructor.
 */
package cn.com.prinofen.cloudfile.request;

import android.os.Build;

import cn.com.prinofen.cloudfile.bean.request.DelCatalogRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;

public class ContentRequest extends BaseRequest {
    public ContentRequest(CaiyunTokenRsv token, DelCatalogRequest body, String clientInfo) {
        super(token.getRifurl() + "/devapp/IContent", HttpRequest2.POST_METHOD, token);
        this.requestBody = body;
        this.bodyBytes = this.requestBody.toXml().getBytes();
        this.clientInfo = clientInfo;
    }

    @Override
    protected void setHeaders() {
        http.addHeader("Content-Type", "text/xml; charset=utf-8");
        // The length comes from the stored bytes, which fillBody sends as they are.
        http.addHeader("Content-length", String.valueOf(bodyBytes.length));
        String xUserAgent = "android|" + Build.MODEL + "|android " + Build.VERSION.RELEASE + "|" + clientInfo;
        http.addHeader("x-UserAgent", xUserAgent);
        http.addHeader("accept", "text/html, image/gif, image/jpeg, *; q=.2, */*;.q=.2 ");
        // x-UserAgent is set here and then set again by the base headers.
        super.setHeaders();
    }
}
