/*
 * Posts a DownloadRequest XML body to /devapp/IUploadAndDownload with a plain text/xml type and
 * the length of the bytes serialised in the constructor.
 */
package cn.com.prinofen.cloudfile.request;

import cn.com.prinofen.cloudfile.bean.request.DownloadRequest;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;

public class UploadRequest extends BaseRequest {
    public UploadRequest(CaiyunTokenRsv token, DownloadRequest body, String clientInfo) {
        super(token.getRifurl() + "/devapp/IUploadAndDownload", HttpRequest2.POST_METHOD, token);
        this.requestBody = body;
        // clientInfo must be set here because the base headers put it into x-UserAgent.
        this.clientInfo = clientInfo;
        this.bodyBytes = this.requestBody.toXml().getBytes();
    }

    @Override
    protected void setHeaders() {
        http.addHeader("Content-Type", "text/xml");
        http.addHeader("Content-length", String.valueOf(bodyBytes.length));
        super.setHeaders();
    }
}
