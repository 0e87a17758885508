/*
 * Response bean with a result code, a description held in desc, and an array of ThbnlURL objects
 * whose entries are tagged thbnlURL inside an outer "array".
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.ThbnlURL;

@ResponseObject
public class GetThumbnailResp
{
	private String desc;

	/**
	 * This is an int, so it reads 0 until set.
	 */
	private int resultCode;

	@ArrayDesc(arrName = "array", eleName = "thbnlURL")
	private ThbnlURL[] thbnlURL;

	public String getDescription()
	{
		return desc;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}

	public ThbnlURL[] getThbnlURL()
	{
		return thbnlURL;
	}
	
	public void setDescription(String desc)
	{
		this.desc = desc;
	}
	
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	public void setThbnlURL(ThbnlURL[] thbnlURL)
	{
		this.thbnlURL = thbnlURL;
	}
}
