/*
 * Second upload stage: posts raw file bytes to the upload URL that the first stage returned. The
 * task id, total size and content name go in headers, and the bytes go in through writeBytes
 * because no XML body is set.
 */
package cn.com.prinofen.cloudfile.request;

import cn.com.prinofen.cloudfile.bean.Upload1Result;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;

public class ChunkUploadRequest extends BaseRequest {
    private String uploadTaskId;
    private String fileName;
    private long contentSize;

    public ChunkUploadRequest(CaiyunTokenRsv token, Upload1Result data, long size) {
        super(data.uploadUrl, HttpRequest2.POST_METHOD, token);
        uploadTaskId = data.uploadTaskId;
        fileName = data.contentName;
        contentSize = size;
    }

    /**
     * Sets the byte range and body length of one chunk; for example, st 0, ed 1023 and len 1024
     * give "bytes=0-1023" and a length of 1024.
     */
    public void setRange(long st, long ed, long len) {
        http.addHeader("Range", "bytes=" + st + "-" + ed);
        http.addHeader("Content-Length", "" + len);
    }

    @Override
    protected void setHeaders() {
        http.addHeader("contentSize", "" + contentSize);
        http.addHeader("UploadtaskID", uploadTaskId);
        http.addHeader("Content-Type", "image/pjpeg; name=" + fileName);
        http.addHeader("rangeType", "0");
        super.setHeaders();
    }
}
