package com.huawei.nd.util;

import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;

import java.util.List;
import java.util.Observer;

/**
 * Downloads the file that the answer to a download request points to, in the same way as
 * ResumeDownloadFileThread: the transfer is registered under the content id so it can be paused,
 * and the request's observers are told the result unless it was interrupted.
 */
public class DownLoadFileThread implements Runnable {

    private final NDResponse resp;
    private final NDRequest req;

    public DownLoadFileThread(NDResponse resp, NDRequest req) {
        this.resp = resp;
        this.req = req;
    }

    @Override
    public void run() {
        DownloadFileResp returnBean = (DownloadFileResp) resp.getResponse();
        String contentID = ((DownloadFileReq) req.getRequest()).getContentID();
        MyApp.registry.attachThread(contentID, Thread.currentThread());
        FileTransfer fileTransfer = new FileTransfer(MyApp.registry.getInterruptable(contentID));
        int down;
        try {
            down = fileTransfer.downLoadFile(returnBean, req);
        } catch (com.huawei.nd.util.interruptable.InterruptedException e) {
            MyApp.registry.unregister(contentID);
            return;
        }
        MyApp.registry.unregister(contentID);
        if (down == 0) {
            returnBean.setResultCode(0);
            returnBean.setDescription("");
        } else {
            returnBean.setResultCode(-1);
            returnBean.setDescription(contentID + "下载失败");
        }
        for (Observer ob : (List<Observer>) req.getObservers()) {
            resp.addObserver(ob);
        }
        resp.notifyLoaded();
    }
}
