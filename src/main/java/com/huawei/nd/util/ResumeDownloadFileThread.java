/*
 * Resumes one file download on a worker thread and reports the outcome to the request's observers.
 * The Interruptable registered under the file's content ID is handed to a FileTransfer, and that
 * key is unregistered once the transfer returns or is interrupted. On a normal return the response
 * bean gets a result code and description, the request's observers are copied onto the response,
 * and notifyLoaded() fires.
 */
package com.huawei.nd.util;

import com.huawei.nd.bean.share.DownloadTask;
import com.huawei.nd.bean.share.FileDownload;
import com.huawei.nd.bean.trans.ResumeDownloadFileReq;
import com.huawei.nd.bean.trans.ResumeDownloadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.util.interruptable.Interruptable;

import java.util.List;
import java.util.Observer;

public class ResumeDownloadFileThread implements Runnable{
	
	private NDRequest req;
	private NDResponse resp;
	private ResumeDownloadFileResp returnBean;

	public ResumeDownloadFileThread(NDRequest req, NDResponse resp) {
		this.req = req;
		this.resp = resp;
		this.returnBean = (ResumeDownloadFileResp) resp.getResponse();
	}
	
	@Override
	public void run() {
		
		DownloadTask downloadTask = ((ResumeDownloadFileReq)req.getRequest()).getDownloadTasks();
		FileDownload fd = downloadTask.getDownloadTasks();
		
		// Stays true only when the transfer throws the interrupt exception, in which case run()
		// unregisters the key and returns without notifying anyone.
		boolean threadFinished = true;
		
		String contentID = fd.getContentID();
		Interruptable interruptable = MyApp.registry.getInterruptable(contentID);
		FileTransfer fileTransfer = new FileTransfer(interruptable);
		
		int down =1;
		
		try{

			//下载
			down = fileTransfer.resumeDownLoadFile(req,downloadTask.getDownloadURL(),fd.getFilePath(),fd.getfName(),returnBean);
			
			threadFinished = false;
			
			
		}catch(com.huawei.nd.util.interruptable.InterruptedException e)
		{
			
		}
		
		MyApp.registry.unregister(contentID);
		
		if (threadFinished) {
			return;
		}
		
		// Only a return of 0 counts as success; any other value is reported as -1 with the content
		// ID in the description.
		if(down == 0)
		{
			returnBean.setResultCode(0);
			returnBean.setDescription("");
		}
		else
		{
			returnBean.setResultCode(-1);
			returnBean.setDescription(((ResumeDownloadFileReq)req.getRequest()).getDownloadTasks().getDownloadTasks().getContentID()+"恢复下载失败");
		}
		
		for (Observer ob : (List<Observer>) req.getObservers()) {
			resp.addObserver(ob);
		}
		resp.notifyLoaded();

	}

}
