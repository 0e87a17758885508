/*
 * Response bean with a result code, a description held in desc, and one CatalogInfo, each behind a
 * plain getter and setter.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.CatalogInfo;

@ResponseObject
public class MakedirResp
{
	/**
	 * This reads 0 until setResultCode is called.
	 */
	private int resultCode;

	private String desc;

	private CatalogInfo catalogInfo;

	public CatalogInfo getCatalogInfo()
	{
		return catalogInfo;
	}
	
	public String getDescription()
	{
		return desc;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}

	public void setCatalogInfo(CatalogInfo catalogInfo)
	{
		this.catalogInfo = catalogInfo;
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
