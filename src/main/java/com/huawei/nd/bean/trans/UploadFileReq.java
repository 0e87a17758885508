/*
 * Request for the pcUploadFileRequest command, with an hwPath ending in IUploadAndDownload,
 * carrying the owner MSISDN, a file count, a total size, an upload content list, a new catalog
 * name and a parent catalog ID. The Order annotation lists these six fields in a sequence that
 * differs from their declaration order. fileCount and totalSize are set on their own and are not
 * derived from the content list.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.UploadContentInfo;

@Order(sort = "ownerMSISDN,fileCount,totalSize,uploadContentList,newCatalogName,parentCatalogID")
@RequestObject(command = "pcUploadFileRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class UploadFileReq {
	private int fileCount;
	private String newCatalogName;
	private String ownerMSISDN;
	private String parentCatalogID;
	private int totalSize;
	@ArrayDesc(arrName = "uploadContentList", eleName = "uploadContentInfo")
	private UploadContentInfo[] uploadContentList;

	public int getFileCount() {
		return fileCount;
	}

	public String getNewCatalogName() {
		return newCatalogName;
	}

	public String getOwnerMSISDN() {
		return ownerMSISDN;
	}

	public String getParentCatalogID() {
		return parentCatalogID;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public UploadContentInfo[] getUploadContentList() {
		return uploadContentList;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public void setNewCatalogName(String newCatalogName) {
		this.newCatalogName = newCatalogName;
	}

	public void setOwnerMSISDN(String ownerMSISDN) {
		this.ownerMSISDN = ownerMSISDN;
	}

	public void setParentCatalogID(String parentCatalogID) {
		this.parentCatalogID = parentCatalogID;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Takes one UploadContentInfo and replaces any earlier list with a new one-element array that
	 * holds it. A null argument therefore gives an array of length 1 whose only element is null.
	 */
	public void setUploadContentList(UploadContentInfo uploadContentList) {
		this.uploadContentList = new UploadContentInfo[1];
		this.uploadContentList[0] = uploadContentList;
	}

}
