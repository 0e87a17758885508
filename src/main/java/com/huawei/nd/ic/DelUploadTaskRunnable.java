/*
 * Deletes an upload task on a background thread in two steps. It first interrupts the registry
 * entry for the upload task ID, then sends the request over HTTP, so the server's
 * DelUploadTaskResp reply reaches the request's observers.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.trans.DelUploadTaskReq;
import com.huawei.nd.bean.trans.DelUploadTaskResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.MyApp;

import java.util.List;
import java.util.Observer;

class DelUploadTaskRunnable implements Runnable
{
    final ICTransClient client;
    private final NDRequest ndRequest;

    DelUploadTaskRunnable(ICTransClient client,NDRequest ndRequest)
    {
        this.client = client;
        this.ndRequest = ndRequest;
    }

    @Override
    public void run()
    {
        HttpHandler handler = new HttpHandler();

        NDResponse response = new NDResponse(DelUploadTaskResp.class);

        handler.setResponse(response);

        List list = ndRequest.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        DelUploadTaskReq delUploadTaskreq = (DelUploadTaskReq)ndRequest.getRequest();
        String id = delUploadTaskreq.getUploadTaskID();
        // The interrupt result is not checked; the HTTP request is sent whether or not a local
        // task was found.
        MyApp.registry.interrupt(id);
        handler.sendRequest(ndRequest);
    }

}
