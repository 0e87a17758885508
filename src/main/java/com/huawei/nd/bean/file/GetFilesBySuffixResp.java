/*
 * Response bean carrying a result code, a description stored in desc, and a GetDiskResult, each
 * behind a plain getter and setter.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.GetDiskResult;

@ResponseObject
public class GetFilesBySuffixResp
{
	private String desc;

	/**
	 * The getter is getGetDiskResult because the field name itself begins with get.
	 */
	private GetDiskResult getDiskResult;

	private int resultCode;

	public String getDescription()
	{
		return desc;
	}
	
	public GetDiskResult getGetDiskResult()
	{
		return getDiskResult;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}
	
	public void setDescription(String desc)
	{
		this.desc = desc;
	}

	public void setGetDiskResult(GetDiskResult getDiskResult)
	{
		this.getDiskResult = getDiskResult;
	}
		
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}
}
