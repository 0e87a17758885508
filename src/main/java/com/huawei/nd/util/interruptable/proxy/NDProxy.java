/*
 * Wraps another ICTrans implementation and forwards each call to it. Before downloads and resumed
 * uploads it registers the content ID or file name with MyApp.registry. Resuming a download first
 * sends a fresh download request through HttpHandler to get a new download URL. That URL is
 * written into the original resume task before the task is passed to the wrapped object. Callers
 * obtain instances only through getProxyObject.
 */
package com.huawei.nd.util.interruptable.proxy;

import android.text.TextUtils;

import com.huawei.nd.bean.share.FileUpload;
import com.huawei.nd.bean.trans.DownloadFileReq;
import com.huawei.nd.bean.trans.DownloadFileResp;
import com.huawei.nd.bean.trans.ResumeDownloadFileReq;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.bean.trans.ResumeUploadFileReq;
import com.huawei.nd.http.HttpHandler;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.ic.ICTrans;
import com.huawei.nd.util.MyApp;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NDProxy implements ICTrans {

	/**
	 * The wrapped implementation that receives every forwarded call; it is set once, in the
	 * constructor.
	 */
	ICTrans target;

	private NDProxy(final ICTrans trans) {
		target = trans;
	}

	/**
	 * Returns the proxy typed as the interface, so callers use it exactly as they would the
	 * wrapped object.
	 */
	public static ICTrans getProxyObject(final ICTrans trans) {

		return new NDProxy(trans);
	}

	@Override
	public void addOffLineTask(final NDRequest request) {
		target.addOffLineTask(request);
	}

	@Override
	public void delDownloadTask(final NDRequest request) {
		target.delDownloadTask(request);
	}

	@Override
	public void delUploadTask(final NDRequest request) {
		target.delUploadTask(request);
	}

	@Override
	public void downloadFile(final NDRequest request) {
		// The request payload must be a DownloadFileReq, or the cast throws ClassCastException;
		// its single content ID is registered before the wrapped download starts.
		MyApp.registry.register(Arrays.asList(((DownloadFileReq) request.getRequest()).getContentID()));
		target.downloadFile(request);
	}

	@Override
	public void getContentInfo(final NDRequest request) {
		target.getContentInfo(request);
	}

	@Override
	public void getOffLineTask(final NDRequest request) {
		target.getOffLineTask(request);
	}

	@Override
	public void getUploadTask(final NDRequest request) {
		target.getUploadTask(request);
	}

	@Override
	public void pauseDownload(final NDRequest request) {
		target.pauseDownload(request);
	}

	@Override
	public void pauseUpload(final NDRequest request) {
		target.pauseUpload(request);
	}

	@Override
	public void resumeDownloadFile(final NDRequest request) {
		ResumeDownloadFileReq res = (ResumeDownloadFileReq) request.getRequest();
		final String contentID = res.getDownloadTasks().getDownloadTasks().getContentID();

		// Builds a plain download request for the same content so the server issues a new URL; app
		// name and entry catalog ID are sent empty.
		DownloadFileReq downloadFileReq = new DownloadFileReq();
		downloadFileReq.setAppName("");
		downloadFileReq.setContentID(contentID);
		downloadFileReq.setEntryShareCatalogID("");
		downloadFileReq.setMSISDN(res.getMisidn());
		downloadFileReq.setOwnerMSISDN(res.getOwnerMsisdn());
		// A null or empty saved path falls back to a fixed root directory.
		final String savePath = !TextUtils.isEmpty(res.getSavedPath()) ? res.getSavedPath() : "/sdcard";
		downloadFileReq.setSavedPath(savePath);
		final NDRequest downloadFileNDRequest = new NDRequest(downloadFileReq);

		final HttpHandler httpHandler = new HttpHandler();
		final NDResponse downloadFileNDResponse = new NDResponse(DownloadFileResp.class);
		httpHandler.setResponse(downloadFileNDResponse);
		// The resume continues only inside this observer, when the HTTP response arrives, so
		// resumeDownloadFile returns before the wrapped target is called.
		downloadFileNDResponse.addObserver(new Observer() {
			@Override
			public void update(final Observable observable, final Object data) {
				final NDResponse ndresponse = (NDResponse) observable;
				final DownloadFileResp response = (DownloadFileResp) ndresponse.getResponse();

				// A non-null data argument counts as failure: a synthetic resume response with
				// result code -1 goes to the original request's observers, and the wrapped target
				// is never called; with no observers the failure is dropped.
				if (data != null) {
					NDResponse delayResoneResp = new NDResponse(ResumeDownloadFileResp.class);
					ResumeDownloadFileResp oldResp = (ResumeDownloadFileResp) delayResoneResp.getResponse();
					oldResp.setResultCode(-1);
					oldResp.setDescription("Resume download failed!");
					List<Observer> observers = request.getObservers();
					if (null != observers && !observers.isEmpty()) {
						for (Observer observer : observers) {
							delayResoneResp.addObserver(observer);
						}
						// trigger observer's update method;
						delayResoneResp.notifyLoaded();
					}
					return;
				}

				// On success the fresh URL replaces the one in the original resume task, and the
				// content ID is registered before delegating, as in downloadFile.
				String downloadURL = response.getDownloadURL();
				MyApp.registry.register(Arrays.asList(contentID));
				res.getDownloadTasks().setDownloadURL(downloadURL);
				target.resumeDownloadFile(request);
			}
		});
		// Sent last, so the observer is attached before any response can be delivered.
		httpHandler.sendRequest(downloadFileNDRequest);
	}

	@Override
	public void resumeUploadFile(final NDRequest request) {
		ResumeUploadFileReq res = (ResumeUploadFileReq) request.getRequest();
		FileUpload fileUp = res.getUploadTasks().getFileUploads();
		// Uploads are registered by file name rather than by content ID.
		MyApp.registry.register(Arrays.asList(fileUp.getfName()));
		target.resumeUploadFile(request);
	}

	@Override
	public void updateOffLineTask(final NDRequest request) {
		target.updateOffLineTask(request);
	}

	/**
	 * Uploads the file by delegating to the target.
	 * 
	 * @see com.huawei.nd.ic.ICTrans#uploadFile(com.huawei.nd.http.NDRequest)
	 */
	@Override
	public void uploadFile(final NDRequest request) {
		target.uploadFile(request);
	}

}
