/*
 * Uploads each new content entry from a first-stage upload result in turn, under one Interruptable
 * keyed by the upload task ID. The current thread is attached to that entry so that an interrupt
 * through the registry can wait for it. An interrupt, checked before each file or thrown during
 * one, unregisters the key and ends without notifying. Otherwise a result is built in this
 * object's own response and sent to the request's observers.
 */
package com.huawei.nd.util;

import com.huawei.nd.bean.share.NewContent;
import com.huawei.nd.bean.trans.UpFileFirstResultResp;
import com.huawei.nd.bean.trans.UploadFileReq;
import com.huawei.nd.bean.trans.UploadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;

import java.util.List;
import java.util.Observer;

public class UpLoadFileThread implements Runnable{
	
	private UpFileFirstResultResp bean;
	NDResponse slResp;
    UploadFileResp returnBean;
    private NDRequest ndRequestUpload;
    
    public UpLoadFileThread(UpFileFirstResultResp bean, NDRequest ndRequeatUpload) {
		this.bean = bean;
		this.ndRequestUpload = ndRequeatUpload;

		this.slResp = new NDResponse(UploadFileResp.class);
		this.returnBean = (UploadFileResp) slResp.getResponse();
	}
	
	@Override
	public void run() {

		NewContent[] ncs = bean.getUploadResult().getNewContentIDList();

		MyApp.registry.attachThread(bean.getUploadResult().getUploadTaskID(),
				Thread.currentThread());

		// With an empty content list the loop never runs and success is reported.
		Boolean allFinished = true;
		for (int i = 0; i < ncs.length; i++) {
			
			if (MyApp.registry.interrupted(bean.getUploadResult().getUploadTaskID())) {
				MyApp.registry.unregister(bean.getUploadResult().getUploadTaskID());
				return;
			}

			FileTransfer fileTransfer = new FileTransfer(MyApp.registry.getInterruptable(bean.getUploadResult().getUploadTaskID()));

			int up = 1;

			int num = 0;
			
			try {

				// 上传
				num = fileTransfer.upLoadFile(bean, i, 0, slResp,
						ndRequestUpload);

				up = 0;

			} catch (com.huawei.nd.util.interruptable.InterruptedException e) {

			}

			// The key is released on interrupt, on the first -1, or after the last index; with
			// three entries, a clean run unregisters only after index 2.
			if (up != 0 || num == -1 || i == ncs.length - 1) {
				MyApp.registry.unregister(bean.getUploadResult()
						.getUploadTaskID());
			}

			if (up != 0) {
				return;
			}

			if (num == -1) {
				allFinished = false;
				break;
			}

		}

		if (allFinished) {
			returnBean.setResultCode(0);
			returnBean.setDescription("");
		} else {
			returnBean.setResultCode(-1);
			returnBean.setDescription(((UploadFileReq)ndRequestUpload.getRequest()).getUploadContentList()[0]
					.getContentName()+"上传失败");
		}
		
		for (Observer ob : (List<Observer>) ndRequestUpload.getObservers()) {
			slResp.addObserver(ob);
		}
		slResp.notifyLoaded();

	}

}
