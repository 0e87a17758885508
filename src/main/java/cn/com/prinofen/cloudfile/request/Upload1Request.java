/*
 * First upload stage: posts an UploadFileRequest XML body to /devapp/IUploadAndDownload on the
 * token's rifurl. Its reply fields, as held in Upload1Result, supply the task id and upload URL
 * that the chunk stage uses.
 */
package cn.com.prinofen.cloudfile.request;

import android.os.Build;

import cn.com.prinofen.cloudfile.bean.request.UploadFileRequest;
import cn.com.prinofen.cloudfile.exception.LocalException;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;

/**
 * 上传请求第一阶段
 */

public class Upload1Request extends BaseRequest {
    public Upload1Request(CaiyunTokenRsv token, UploadFileRequest body, String clientInfo) {
        super(token.getRifurl() + "/devapp/IUploadAndDownload", HttpRequest2.POST_METHOD, token);
        this.requestBody = body;
        this.bodyBytes = this.requestBody.toXml().getBytes();
        this.clientInfo = clientInfo;
    }

    @Override
    protected void setHeaders() {
        // Throws LocalException before any header is added when no body is set.
        if (requestBody == null)
            throw new LocalException("第一阶段上传请求UploadFile1Input体要设置上！");
        http.addHeader("Content-Type", "text/xml; charset=utf-8");
        http.addHeader("Content-Transfer-Encoding", "8bit");
        http.addHeader("accept", "text/html, image/gif, image/jpeg, *; q=.2, */*;.q=.2 ");
        // The length matches the bytes serialised in the constructor, which fillBody reuses.
        http.addHeader("Content-length", String.valueOf(this.bodyBytes.length));
        String xUserAgent = "android|" + Build.MODEL + "|android " + Build.VERSION.RELEASE + "|" + clientInfo;
        http.addHeader("x-UserAgent", xUserAgent);
        super.setHeaders();
    }
}
