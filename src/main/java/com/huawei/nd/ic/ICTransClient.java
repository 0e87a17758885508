/*
 * Implements the transfer operations in three ways. Offline-task, content-info and upload-task
 * queries send one HTTP request with the caller's observers attached directly. Pause and delete
 * hand a Runnable to ThreadUtils, and resume builds a response and passes it to a resume thread.
 * Upload and download instead make this client the only observer of a first-stage response, and
 * update picks up from there.
 */
package com.huawei.nd.ic;

import com.huawei.nd.bean.trans.AddOffLineTaskResp;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.GetContentInfoResp;
import com.huawei.nd.bean.trans.GetOffLineTaskResp;
import com.huawei.nd.bean.trans.GetUploadTaskResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeUploadFileResp;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UpdateOffLineTaskResp;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.DownLoadFileThread;
import com.huawei.nd.util.MyApp;
import com.huawei.nd.util.ResumeDownloadFileThread;
import com.huawei.nd.util.ResumeUpLoadFileThread;
import com.huawei.nd.util.ThreadUtils;
import com.huawei.nd.util.UpLoadFileThread;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Upload and download run in two stages. The first HTTP reply comes back to this class as an
 * Observer, and only then does update start the transfer thread or attach the caller's observers.
 * Each request is kept with its first-stage response, so a reply is handled with the request that
 * produced it.
 */
class ICTransClient implements ICTrans, Observer
{
    /**
     * Set in update from pendingRequests; read by addObsrverUpload and passed to UpLoadFileThread
     * within the same synchronized call.
     */
    private NDRequest ndRequestUpload;

    /**
     * Download counterpart, set in update and read by addObserverDownLoad and when
     * DownLoadFileThread is built.
     */
    private NDRequest ndRequestDownload;

    /**
     * Identity keys let each response object find only its own request, whatever its equals does.
     * An entry is put before sending and removed at the first update for that response.
     */
    private final Map<Observable, NDRequest> pendingRequests =
        Collections.synchronizedMap(new IdentityHashMap<Observable, NDRequest>());

    /**
     * Null entries are skipped. The list comes from the download request that belongs to the
     * reply being handled.
     */
    private void addObserverDownLoad(NDResponse response)
    {
        List list = ndRequestDownload.getObservers();
        for (Object observer : list)
        {
            if (null != (Observer) observer)
            {
                response.addObserver((Observer) observer);
            }

        }
    }

    /**
     * Same as addObserverDownLoad, but for the upload request that belongs to the reply being handled.
     */
    private void addObsrverUpload(NDResponse response)
    {
        List list = ndRequestUpload.getObservers();
        for (Object observer : list)
        {
            if (null != (Observer) observer)
            {
                response.addObserver((Observer) observer);
            }

        }
    }

    @Override
    public void addOffLineTask(NDRequest request)
    {

        HttpHandler handler = new HttpHandler();

        NDResponse response = new NDResponse(AddOffLineTaskResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        // Single stage: the reply reaches the caller's observers directly as an
        // AddOffLineTaskResp.
        handler.sendRequest(request);

    }

    @Override
    public void delDownloadTask(NDRequest request)
    {
        // Runs on a ThreadUtils thread; the runnable builds and notifies its own response, so
        // nothing is kept here.
        ThreadUtils.execute(new DelDownloadTaskRunnable(this, request));

    }

    @Override
    public void delUploadTask(NDRequest request)
    {
        // Unlike download deletion, the upload runnable also sends this request over HTTP after
        // its interrupt.
        ThreadUtils.execute(new DelUploadTaskRunnable(this, request));

    }

    @Override
    public void downloadFile(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();
        NDResponse response = new NDResponse(DownloadFileResp.class);
        // Stored before sending so update can find the request however soon the reply is reported.
        pendingRequests.put(response, request);
        handler.setResponse(response);

        // Only this client observes the first reply; the caller's observers are not attached in
        // this method.
        response.addObserver(this);
        handler.sendRequest(request);
    }

    @Override
    public void getContentInfo(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        NDResponse response = new NDResponse(GetContentInfoResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    @Override
    public void getOffLineTask(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        NDResponse response = new NDResponse(GetOffLineTaskResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    @Override
    public void getUploadTask(NDRequest request)
    {

        HttpHandler handler = new HttpHandler();

        NDResponse response = new NDResponse(GetUploadTaskResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);

    }

    @Override
    public void pauseDownload(NDRequest request)
    {
        // No HTTP call is made for a pause; the runnable interrupts the registry entry and
        // notifies observers itself.
        ThreadUtils.execute(new PauseDownloadRunnable(this, request));

    }

    @Override
    public void pauseUpload(NDRequest request)
    {
        ThreadUtils.execute(new PauseUploadRunnable(this, request));

    }

    @Override
    public void resumeDownloadFile(NDRequest request)
    {

        NDResponse response = new NDResponse(ResumeDownloadFileResp.class);
        // ResumeDownloadFileThread receives the empty response and the request; no observers are
        // attached in this method.
        ThreadUtils.execute(new ResumeDownloadFileThread(request, response));
    }

    @Override
    public void resumeUploadFile(NDRequest request)
    {

        NDResponse response = new NDResponse(ResumeUploadFileResp.class);
        // As in the resume-download case, but this thread takes the response before the request.
        ThreadUtils.execute(new ResumeUpLoadFileThread(response, request));

    }

    @Override
    public synchronized void update(Observable observable, Object obj)
    {
        if (observable instanceof NDResponse)
        {
            // Detaching first means later notifications on this response, which download hands on
            // to DownLoadFileThread, no longer reach this client.
            observable.deleteObserver(this);
            // Removing the entry stops the map from growing; a response that was never put in the
            // map gives null.
            NDRequest request = pendingRequests.remove(observable);
            // The bean type tells upload from download, since both kinds share this one update.
            if (((NDResponse)observable).getResponse() instanceof UpFileFirstResultResp)
            {
                ndRequestUpload = request;
                // Upload failures are reported on a new UploadFileResp response, so callers see
                // that type rather than the first-stage bean.
                NDResponse response = new NDResponse(UploadFileResp.class);
                UploadFileResp uploadFileResp = (UploadFileResp)response.getResponse();
                // A null argument means the first request completed; any other value is an error
                // whose text is passed on.
                if (obj == null)
                {
                    UpFileFirstResultResp upFileFirstResultResp = (UpFileFirstResultResp)((NDResponse)observable).getResponse();
                    if (upFileFirstResultResp.getResultCode() == 0)
                    {
                        // Example: a first reply with code 0 and task ID T registers the
                        // one-element list [T] before UpLoadFileThread is started.
                        List list = Arrays.asList(new String[] {upFileFirstResultResp.getUploadResult().getUploadTaskID()});
                        MyApp.registry.register(list);
                        ThreadUtils.execute(new UpLoadFileThread(upFileFirstResultResp, ndRequestUpload));
                    }
                    else
                        {
                            // Copies the non-zero code and description so observers see why the
                            // upload did not start.
                            uploadFileResp.setResultCode(upFileFirstResultResp.getResultCode());
                            uploadFileResp.setDescription(upFileFirstResultResp.getDescription());
                            addObsrverUpload(response);
                            response.notifyLoaded();
                        }
                }
                else
                {
                    addObsrverUpload(response);
                    response.notifyError(obj.toString());
                }
            }
            // A plain if, not else-if: the same response is tested again for the download type.
            if (((NDResponse)observable).getResponse() instanceof DownloadFileResp)
            {
                ndRequestDownload = request;

                // Download reuses the first-stage response itself, whereas upload builds a new
                // one.
                NDResponse response = (NDResponse)observable;
                DownloadFileResp downloadFileResp = (DownloadFileResp)response.getResponse();

                if (obj == null)
                {
                    if (downloadFileResp.getResultCode() == 0)
                    {
                        // On success the caller's observers are not attached here; the response
                        // and the request go to DownLoadFileThread together.
                        ThreadUtils.execute(new DownLoadFileThread(response, ndRequestDownload));
                    }
                    else
                        {
                            // A non-zero code is delivered as a loaded DownloadFileResp that
                            // carries that code.
                            addObserverDownLoad(response);
                            response.notifyLoaded();
                        }
                }
                else
                {
                    addObserverDownLoad(response);
                    response.notifyError(obj.toString());
                }
            }

        }
    }

    @Override
    public void updateOffLineTask(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();

        NDResponse response = new NDResponse(UpdateOffLineTaskResp.class);
        handler.setResponse(response);
        List list = request.getObservers();
        for (Object observer : list)
        {
            response.addObserver((Observer) observer);
        }
        handler.sendRequest(request);
    }

    @Override
    public void uploadFile(NDRequest request)
    {
        HttpHandler handler = new HttpHandler();
        // update recognises an upload reply by this UpFileFirstResultResp type.
        NDResponse response = new NDResponse(UpFileFirstResultResp.class);
        pendingRequests.put(response, request);
        handler.setResponse(response);
        response.addObserver(this);
        // Nothing more is done here; the upload carries on in update once the first reply is
        // reported.
        handler.sendRequest(request);
    }
}
