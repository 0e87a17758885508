/*
 * Request for the updateOffLineTask command, with an hwPath ending in IUploadAndDownload, carrying
 * an MSISDN, an array of Offline tasks and one int state, which start as null, null and 0.
 */
package com.huawei.nd.bean.trans;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.Offline;

/**
 * The sort string puts the fields in the order MSISDN, offLine, state. The fields are
 * package-private, so code in the same package can reach them without the accessors.
 */
@Order(sort = "MSISDN,offLine,state")
@RequestObject(command = "updateOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class UpdateOffLineTaskReq {
	// 用户登陆号码
	String MSISDN = null;
	// 任务数组
	@ArrayDesc(arrName = "array", eleName = "offline")
	Offline[] offLine = null;
	// 修改项
	int state = 0;

	public String getMSISDN() {
		return MSISDN;
	}

	public Offline[] getOffLine() {
		return offLine;
	}

	public int getState() {
		return state;
	}

	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}

	public void setOffLine(Offline[] offLine) {
		this.offLine = offLine;
	}

	public void setState(int state) {
		this.state = state;
	}
}
