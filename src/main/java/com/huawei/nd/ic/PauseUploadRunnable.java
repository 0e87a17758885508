/*
 * Pauses an upload the same way a download pause works, but using the request's task ID. It
 * interrupts the registry entry, fills a PauseUploadResp with the outcome and notifies the
 * request's observers.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.trans.PauseUploadReq;
import com.huawei.nd.bean.trans.PauseUploadResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.MyApp;

import java.util.List;
import java.util.Observer;

class PauseUploadRunnable implements Runnable
{
    final ICTransClient client;
    private final NDRequest ndRequest;

    PauseUploadRunnable(ICTransClient client, NDRequest ndRequest)
    {
        this.client = client;
        this.ndRequest = ndRequest;
    }

    @Override
    public void run()
    {
        NDResponse response = new NDResponse(PauseUploadResp.class);
        PauseUploadResp pauseUploadResp = (PauseUploadResp)response.getResponse();
        PauseUploadReq pauseUploadReq = (PauseUploadReq)ndRequest.getRequest();
        // The ID comes from getTaskID, while upload deletion reads getUploadTaskID from its own
        // request type.
        boolean pauseUpload = MyApp.registry.interrupt(pauseUploadReq.getTaskID());

        if (!pauseUpload)
        {

            pauseUploadResp.setResultCode(-1);
            pauseUploadResp.setDescription("user pause failed.");
        }
        else
        {
            pauseUploadResp.setDescription("user pause succeed.");
        }
        List list = ndRequest.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        // Every observer is attached before this single notification, so all of them see the same
        // result.
        response.notifyLoaded();
    }
}
