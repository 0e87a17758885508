/*
 * Fetches one page of a group's shared file list over the socket channel and answers by
 * broadcasting the same Intent it was handed, now carrying a status code and, on success, the
 * converted file list. handle reads the paging arguments from the Intent and builds the request,
 * and the response listener converts the result and broadcasts. startNumber and lastFileId live on
 * the instance and carry over between handle calls. They are reset only when the Intent has no
 * expire time point, which starts a listing from the top.
 */
package cn.com.prinofen.cloudfile.download;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.pgroup.file.PGCfpFileArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGContentInfoArgs;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListReq;
import cn.com.prinofen.protobuf.pgroup.file.PGGetShareFileListRsp;
import cn.com.prinofen.protobuf.pgroup.file.PGGroupFileArgs;
import cn.com.prinofen.service.PrinofenService;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取彩云文件数据接口
 */
public class CloudFileListFetcher {
	
	/**
	 * Kept so the response listener can add extras to this same Intent and broadcast it back.
	 */
	private Intent intent;
	private String targetUri;
	private String expireTimePoint;
	/**
	 * Page size; overwritten from the Intent on every call, defaulting to 20.
	 */
	private int maxCount = 20;
	/**
	 * 1-based index of the next type 2 file to request; advanced only in convertToFileList.
	 */
	private int startNumber = 1;
	/**
	 * Id of the last file kept, across pages. An entry whose id equals it is dropped, so only
	 * back-to-back duplicates are caught, such as a page that starts with the previous page's last
	 * file.
	 */
	private String lastFileId = "";
	private int sameUploadTimeFileCount;
	private PrinofenService service;
	
	public CloudFileListFetcher(PrinofenService service) {
		this.service = service;
	}

	public void handle(Intent intent){
		readArgs(intent);
		requestList();
	}

	private void readArgs(Intent intent) {
		this.intent =intent;
		this.targetUri = intent.getStringExtra("CONVERSATION_TARGET_URI");
		this.expireTimePoint = intent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_EXPIRETIMEPOINT");
		this.sameUploadTimeFileCount = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.SAMEUPLOADTIMEFILECOUNT", 0);
		// An empty expire time point means a fresh listing, so paging restarts at index 1 with no
		// remembered id; otherwise the values left by the previous page stay.
		if (TextUtils.isEmpty(this.expireTimePoint)) {
			startNumber = 1;
			lastFileId = "";
		}
		this.maxCount = intent.getIntExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_MAXCOUNT", 20);
	}
	
	private void requestList() {
		PGGetShareFileListReq req = new PGGetShareFileListReq();
		req.setGroupuri(this.targetUri);
		req.setExpiretimepoint(this.expireTimePoint);
		req.setSameUploadTimeFileCount(sameUploadTimeFileCount);
		req.setMaxcount(maxCount);
		req.setCyFileStartNumber(startNumber);
		PrinofenLog.debug("GetCloudFileList", "get_cloud_file_list request: " + req.toString());
		PrinofenLog.debug("trace", "get_cloud_file_list request:--->" + req.toString());
		SocketRequest socketRequest = new SocketRequest<>(req, new NetworkManager2.SocketResponseListener() {

			@Override
			public void onSocketResponse(boolean isResponsed, Object rspArgs, int resultCode) {
				handleResponse(isResponsed, (PGGetShareFileListRsp) rspArgs, resultCode);
			}

			private void handleResponse(boolean isResponsed, PGGetShareFileListRsp rsp,
					int resultCode) {
				// Stays -1 when no response object arrived, whatever resultCode holds.
				int statusCode = -1;
				if (rsp != null) {
					PrinofenLog.debug("GetCloudFileList", "get_cloud_file_list response: " + rsp.toString());
					PrinofenLog.debug("trace", "get_cloud_file_list response: " + rsp.toString());
					// Uses the server's own status when a response came back, else the transport
					// result code.
					statusCode = isResponsed ? rsp.getStatusCode() : resultCode;
					if (isResponsed && 200 == statusCode) {
						ArrayList<FileRTO> cloudFileModels = convertToFileList(rsp);
						// convertToFileList returns null when the response holds no file list;
						// then only the status code is attached.
						if (cloudFileModels != null) {
							intent.putParcelableArrayListExtra(
									"cn.com.prinofen.cloudfile.operation.GetCloudFileList.EXTRA_CLOUD_FILE_LIST",
									cloudFileModels);
						}
					}
				} else {
					PrinofenLog.debug("GetCloudFileList", "get_cloud_file_list response: rspArgs=null!");
				}
				PrinofenLog.debug("GetCloudFileList", "get_cloud_file_list response statusCode: " + statusCode);
				intent.putExtra("cn.com.prinofen.cloudfile.operation.GetCloudFileList.EXTRA_STATUS_CODE",
						statusCode);

				// The broadcast happens on every path, so receivers always get a status code, even
				// -1.
				service.sendBroadcast(intent);
			}
		});
		service.sendRequest(socketRequest);
	}
	
	
	/**
	 * Turns response entries into FileRTO objects, skipping unknown types, type 1 entries whose
	 * state is not 2, and entries repeating lastFileId. Returns null if the response has no file
	 * list, else a possibly empty list.
	 */
	private ArrayList<FileRTO> convertToFileList(PGGetShareFileListRsp rsp){

		ArrayList<FileRTO> cloudFileLists = null;

		List<PGGroupFileArgs> files = rsp.getFiles();
		if (files != null) {

			cloudFileLists = new ArrayList<FileRTO>();
			int startRecordCount = 0;// 本次删除掉重复文件后还剩下的彩云文件个数
			for(PGGroupFileArgs groupFile : files){
				FileRTO fileRTO = null;
				int fileType = groupFile.getFileType();

				switch (fileType) {
				case 1:// cfp文件
					PGCfpFileArgs cfpFile = groupFile.getCfpFile();

					if(cfpFile.getCurrentState() != 2){
						// 状态不为 2 时不生成文件对象
						break;
					}
					String cfpFileID = cfpFile.getCacheId();
					// An entry equal to the one just kept is dropped; lastFileId changes only when
					// an entry is kept.
					if (lastFileId.equals(cfpFileID)) {
						PrinofenLog.info("GetCloudFileList", "cfp文件:" + cfpFile.getFilename() + ",id:" + cfpFileID + "重复忽略掉！");
						continue;
					}
					lastFileId = cfpFileID;
					fileRTO = new FileRTO();
					
					fileRTO.setFileName(cfpFile.getFilename());// filename
					fileRTO.setFileSize(cfpFile.getFileSize());// filesize
					fileRTO.setFileId(cfpFileID);// fileID
					fileRTO.setOwnerId(cfpFile.getOwnerId());// fileOnwerUri
					fileRTO.setOwnerName(cfpFile.getOwnerName());
					PrinofenLog.debug("trace", "cfpFileownerId--->" + cfpFile.getOwnerId());
					fileRTO.setFileType(fileType);// fileType
					fileRTO.setUploadTime(cfpFile.getCreateTime());// 上传日期
					break;
				case 2:// 彩云文件
					

					PGContentInfoArgs contentInfo = groupFile.getContentInfo();
					String cyFileID = contentInfo.getContentID();
					if (lastFileId.equals(cyFileID)) {
						PrinofenLog.info("GetCloudFileList", "彩云文件:" + contentInfo.getContentName() + ",id:" + cyFileID + "重复忽略掉！");
						continue;
					}
					lastFileId = cyFileID;
					// Only type 2 entries move the next start index. For example, a page of 15
					// type 2 and 5 type 1 entries fetched from startNumber 1 leaves startNumber at
					// 16.
					startRecordCount++;
					fileRTO =new FileRTO();
					fileRTO.setFileName(contentInfo.getContentName());// filename
					fileRTO.setFileSize((long) contentInfo.getContentSize());// filesize
					fileRTO.setFileId(cyFileID);// fileID
					fileRTO.setOwnerId(contentInfo.getOwnerID());// fileowneid
					PrinofenLog.debug("trace", "cyFileownerId--->" + contentInfo.getOwnerID());
					fileRTO.setFileType(fileType);// fileType
					fileRTO.setOwnerName(contentInfo.getOwnerName());
					fileRTO.setUploadTime(contentInfo.getUpdateTime());// 上传日期

					break;

				default:
					PrinofenLog.error("GetCloudFileList", "未知文件类型！");
					break;
				}
				// fileRTO is still null after a break for a skipped cfp entry or an unknown type,
				// so nothing is added.
				if (fileRTO != null) {
					cloudFileLists.add(fileRTO);
				}
			}
			PrinofenLog.debug("GetCloudFileList", "本次拉到的彩云文件个数："+startRecordCount);
			startNumber += startRecordCount;
			PrinofenLog.debug("GetCloudFileList", "下次获取彩云文件的索引：" + startNumber);
		}

		return cloudFileLists;
	
	}
}
