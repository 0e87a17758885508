/*
 * Builds a POST to the /devapp/ICatalog endpoint of the token's rifurl. It carries a
 * GetDiskRequest XML body, serialised once in the constructor.
 */
package cn.com.prinofen.cloudfile.request;

import android.os.Build;

import cn.com.prinofen.cloudfile.bean.request.GetDiskRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;

public class CatalogRequest extends BaseRequest {
    public CatalogRequest(CaiyunTokenRsv token, GetDiskRequest body, String clientInfo) {
        super(token.getRifurl() + "/devapp/ICatalog", HttpRequest2.POST_METHOD, token);
        this.requestBody = body;
        this.bodyBytes = this.requestBody.toXml().getBytes();
        this.clientInfo = clientInfo;
    }

    @Override
    protected void setHeaders() {
        http.addHeader("Content-Type", "text/xml; charset=utf-8");
        // The length is taken from the pre-serialised bytes, which fillBody then sends unchanged.
        http.addHeader("Content-length", String.valueOf(bodyBytes.length));
        String xUserAgent = "android|" + Build.MODEL + "|android " + Build.VERSION.RELEASE + "|" + clientInfo;
        http.addHeader("x-UserAgent", xUserAgent);
        http.addHeader("accept", "text/html, image/gif, image/jpeg, *; q=.2, */*;.q=.2 ");
        // The base headers follow, so x-UserAgent is added here and then again by the base class.
        super.setHeaders();
    }
}
