/*
 * Pauses a download without any HTTP call. It interrupts the registry entry for the request's
 * content ID, records the outcome in a PauseDownloadResp and notifies the request's observers.
 * ICTransClient runs it through ThreadUtils.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.trans.PauseDownloadReq;
import com.huawei.nd.bean.trans.PauseDownloadResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.MyApp;

import java.util.List;
import java.util.Observer;

class PauseDownloadRunnable implements Runnable
{
    final ICTransClient client;
    private final NDRequest ndRequest;

    PauseDownloadRunnable(ICTransClient client, NDRequest ndRequest)
    {
        this.client = client;
        this.ndRequest = ndRequest;
    }

    @Override
    public void run()
    {
        NDResponse response = new NDResponse(PauseDownloadResp.class);
        PauseDownloadResp pauseDownloadResp = (PauseDownloadResp)response.getResponse();
        PauseDownloadReq pauseDownloadReq = (PauseDownloadReq)ndRequest.getRequest();
        // A false return becomes result code -1 with a failure description.
        boolean pauseDownload = MyApp.registry.interrupt(pauseDownloadReq.getContentID());

        if (!pauseDownload)
        {

            pauseDownloadResp.setResultCode(-1);
            pauseDownloadResp.setDescription("user pause failed.");
        }
        else
        {
            // On success only the description is set; the result code keeps whatever the new bean
            // holds.
            pauseDownloadResp.setDescription("user pause succeed.");
        }
        List list = ndRequest.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        response.notifyLoaded();
    }
}
