/*
 * Carries one range of upload data to a worker thread: the constructor stores the URL, start and
 * end positions, the MultiThreadFileTransfer used as listener, request parameters and the byte
 * buffer, and run logs them before handing them to HttpUploader.uploadRange.
 */
package cn.com.prinofen.net.concurrent.task;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.transfer.HttpUploader;
import cn.com.prinofen.http.transfer.RequestParams2;
import cn.com.prinofen.net.concurrent.transfer.MultiThreadFileTransfer;

public class UploadRunnable implements Runnable
{
    private String url;

    private long startPos;

    private long endPos;

    private MultiThreadFileTransfer listener;

    private RequestParams2 headers;

    private byte[] data;

    public UploadRunnable(String url, long startPos, long endPos, MultiThreadFileTransfer listener, RequestParams2 headers, byte[] data)
    {
        this.url = url;
        this.startPos = startPos;
        this.endPos = endPos;
        this.listener = listener;
        this.headers = headers;
        this.data = data;
    }

    @Override
    public void run()
    {
        // Arrays don't override toString, so the log shows the buffer's type and identity hash,
        // not its bytes.
        PrinofenLog.log("UploadRunnable", "url:"+url+",startPos:"+startPos+",endPos:"+endPos+",data:"+data.toString());
        new HttpUploader(url).uploadRange(startPos, endPos, listener, headers, data);
    }
}
