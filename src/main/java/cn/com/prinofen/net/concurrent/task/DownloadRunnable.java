/*
 * Carries one byte range of a download to a worker thread: the constructor only stores the URL,
 * range bounds, target file, the MultiThreadFileTransfer used as listener, request parameters and
 * timeout, and run passes them all to HttpDownloader.downloadRange.
 */
package cn.com.prinofen.net.concurrent.task;

import cn.com.prinofen.http.transfer.HttpDownloader;
import cn.com.prinofen.http.transfer.RequestParams2;
import cn.com.prinofen.net.concurrent.transfer.MultiThreadFileTransfer;

import java.io.File;

public class DownloadRunnable implements Runnable
{
    private String url;

    private long startPos;

    private long endPos;

    private File file;

    private MultiThreadFileTransfer listener;

    private RequestParams2 headers;

    private long timeout;

    public DownloadRunnable(String url, long startPos, long endPos, File file, MultiThreadFileTransfer listener, RequestParams2 headers, long timeout)
    {
        this.url = url;
        this.startPos = startPos;
        this.endPos = endPos;
        this.file = file;
        this.listener = listener;
        this.headers = headers;
        this.timeout = timeout;
    }

    @Override
    public void run()
    {
        // Each call builds a fresh HttpDownloader for the stored URL; the range bounds are not
        // checked here.
        new HttpDownloader(url).downloadRange(startPos, endPos, listener, file, headers, timeout);
    }
}
