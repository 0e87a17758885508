/*
 * Cancels a download without any HTTP call. It interrupts the registry entry for the request's
 * content ID, fills a DelDownloadTaskResp with the outcome and notifies the request's observers.
 * ICTransClient runs it through ThreadUtils.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.trans.DelDownloadTaskReq;
import com.huawei.nd.bean.trans.DelDownloadTaskResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.MyApp;

import java.util.List;
import java.util.Observer;

class DelDownloadTaskRunnable implements Runnable
{
    final ICTransClient client;
    private final NDRequest ndRequest;

    DelDownloadTaskRunnable(ICTransClient client, NDRequest ndRequest)
    {
        this.client = client;
        this.ndRequest = ndRequest;
    }

    @Override
    public void run()
    {
        NDResponse response = new NDResponse(DelDownloadTaskResp.class);
        DelDownloadTaskResp delDownloadTaskResp = (DelDownloadTaskResp)response.getResponse();
        DelDownloadTaskReq delDownloadTaskReq = (DelDownloadTaskReq)ndRequest.getRequest();
        // A false return from interrupt becomes result code -1 with a failure description.
        boolean delDownloadTask = MyApp.registry.interrupt(delDownloadTaskReq.getContentID());

        if (!delDownloadTask)
        {

            delDownloadTaskResp.setResultCode(-1);
            delDownloadTaskResp.setDescription("delete uploadtask failed.");
        }
        else
        {
            // On success only the description is set; the result code keeps whatever the new bean
            // holds.
            delDownloadTaskResp.setDescription("delete uploadtask succeed.");
        }
        List list = ndRequest.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        response.notifyLoaded();
    }
}
