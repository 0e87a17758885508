/*
 * Response bean holding a result code, a description and one ContentInfo, with the description
 * property backed by the field desc.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.ContentInfo;

@ResponseObject
public class GetFileResp
{
	/**
	 * This is an int, so it reads 0 until setResultCode is called.
	 */
	private int resultCode;

	private String desc;

	private ContentInfo contentInfo;

	public ContentInfo getContentInfo()
	{
		return contentInfo;
	}
	
	public String getDescription()
	{
		return desc;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}

	public void setContentInfo(ContentInfo contentInfo)
	{
		this.contentInfo = contentInfo;
	}
	
	public void setDescription(String desc)
	{
		this.desc = desc;
	}
	
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}
}
