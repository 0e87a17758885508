/*
 * Resumes one file upload in two stages: it looks up the content's name with a GetContentInfo
 * request, then uploads under that name. run() sends the lookup with this object as observer and
 * blocks on a zero-permit semaphore until update() releases it. update() either stores the name,
 * or reports failure itself and clears isContinue. After the upload the file-name key is
 * unregistered and the result is sent to the request's observers, unless the upload was
 * interrupted.
 */
package com.huawei.nd.util;

import com.huawei.nd.bean.share.FileUpload;
import com.huawei.nd.bean.share.UploadTask;
import com.huawei.nd.bean.trans.GetContentInfoReq;
import com.huawei.nd.bean.trans.GetContentInfoResp;
import com.huawei.nd.bean.trans.ResumeUploadFileReq;
import com.huawei.nd.bean.trans.ResumeUploadFileResp;
import com.huawei.nd.http.NDRequest;
import com.huawei.nd.http.NDResponse;
import com.huawei.nd.ic.ICTrans;
import com.huawei.nd.util.interruptable.Interruptable;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Semaphore;

public class ResumeUpLoadFileThread implements Runnable, Observer{
	
	private NDRequest req;
	private NDResponse resp;
	private Boolean allFinished=true;
	private ResumeUploadFileResp returnBean;
	/**
	 * Starts with no permits, so acquire() in run() blocks until update() handles the content-info
	 * response.
	 */
	private Semaphore semaphore = new Semaphore(0);
	/**
	 * Empty until a successful lookup supplies a name; if it is still empty when run() resumes,
	 * the upload is skipped and failure is reported.
	 */
	private volatile String contentName="";
	private volatile boolean isContinue=true;
	private String TAG=ResumeUpLoadFileThread.class.getName();
	
	public ResumeUpLoadFileThread(NDResponse resp, NDRequest req) {
		this.req = req;
		this.resp = resp;
		this.returnBean = (ResumeUploadFileResp) resp.getResponse();
	}
	
	@Override
	public void run() {
		
		UploadTask ut = ((ResumeUploadFileReq)req.getRequest()).getUploadTasks();
		FileUpload fu = ut.getFileUploads();
		
		String contentID = fu.getContentID();
		
		GetContentInfoReq getContentInfoReq = new GetContentInfoReq();
		getContentInfoReq.setContentID(contentID);
		getContentInfoReq.setEntryShareCatalogID("");
		getContentInfoReq.setOwnerMSISDN(MyApp.userName);
		
		NDRequest getContentInfoRequest = new NDRequest(getContentInfoReq);
		getContentInfoRequest.addObserver(this);
		ICTrans.Creator.newInstance().getContentInfo(getContentInfoRequest);
		
		// 等待update()中获取到内容信息
		try {
			semaphore.acquire();
		} catch (java.lang.InterruptedException e1) {
			// If the wait is interrupted, run() carries on with isContinue still true, so an unset
			// contentName leads to the failure branch below.
			e1.printStackTrace();
		}
		
		// update() has already reported a failed lookup.
		if (!isContinue) {
			return;
		}
		
		int upload =0;
		
		if(isContinue && contentName.length() != 0)
		{
			String fName = fu.getfName();
			
			// Keyed by the file name, whereas the download thread uses the content ID, so the
			// unregister below must use the same name.
			Interruptable interruptable = MyApp.registry.getInterruptable(fName);
			
			FileTransfer fileTransfer = new FileTransfer(interruptable);
			
			int up = 1;
			
			try{

				//上传
				upload = fileTransfer.resumeUpLoadFile(req,ut.getUploadURL(),ut.getTaskID(),fu.getFilePath(),fu.getfName(),fu.getPgs(),contentName);
				
				up = 0;
				
				
			}catch(com.huawei.nd.util.interruptable.InterruptedException e)
			{
				
			}
			
			MyApp.registry.unregister(fName);
			
			if (up != 0) {
				return;
			}
			
			// Only -1 marks a failure; any other value returned by resumeUpLoadFile is reported as
			// success.
			if (upload == -1) {
				allFinished = false;
			}
			
		}else
		{
			allFinished = false;
		}
		
		if (allFinished) {
			returnBean.setResultCode(0);
			returnBean.setDescription("");
		} else {
			returnBean.setResultCode(-1);
			returnBean.setDescription(((ResumeUploadFileReq)req.getRequest()).getUploadTasks().getFileUploads().getContentID()+"恢复上传失败");
		}
		
		for (Observer ob : (List<Observer>) req.getObservers()) {
			resp.addObserver(ob);
		}
		resp.notifyLoaded();	
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof NDResponse) {
			if (((NDResponse) o).getResponse() instanceof GetContentInfoResp) {
				
				// A non-null argument is treated as an ErrorInfo: failure is reported to the
				// request's observers here, and isContinue is cleared before the release so run()
				// returns without reporting a second time.
				if(arg != null)
				{
					ErrorInfo errInfo = (ErrorInfo) arg;
					Log.e(TAG, "error:" + errInfo.getDescripe());
					
					returnBean.setResultCode(-1);
					returnBean.setDescription(((ResumeUploadFileReq)req.getRequest()).getUploadTasks().getFileUploads().getContentID()+"恢复上传失败");
	
					for (Observer o1 : (List<Observer>) req.getObservers()) {
						resp.addObserver(o1);
					}
					resp.notifyLoaded();
					isContinue=false;
					semaphore.release();
				}else
				{
					GetContentInfoResp refBean = (GetContentInfoResp) ((NDResponse) o)
							.getResponse();

					int resultCode = refBean.getResultCode();
					Log.i(TAG, "===tester-debug-resultcode: " + resultCode);

					if (resultCode != 0) {
						returnBean.setResultCode(-1);
						returnBean.setDescription(((ResumeUploadFileReq)req.getRequest()).getUploadTasks().getFileUploads().getContentID()+"恢复上传失败");
		
						for (Observer o1 : (List<Observer>) req.getObservers()) {
							resp.addObserver(o1);
						}
						resp.notifyLoaded();
						isContinue=false;
						semaphore.release();
					}else
					{
						// A success code with no content info leaves contentName empty, which
						// run() then reports as a failure.
						if(refBean.getContentInfo() !=null)
							contentName=refBean.getContentInfo().getContentName();
						
						semaphore.release();
					}
				}

			}

		}
		
	}

}
