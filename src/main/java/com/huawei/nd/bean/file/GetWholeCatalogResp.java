/*
 * Response bean with a result code, a description held in desc, and one CatalogNode.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.CatalogNode;

@ResponseObject
public class GetWholeCatalogResp
{
	private int resultCode;

	private String desc;

	private CatalogNode catalogNode;

	public String getDescription()
	{
		return desc;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}
	
	/**
	 * The property is named wholeCatalogResult while the field is catalogNode, and the setter's
	 * parameter is named wholeCatalogReq.
	 */
	public CatalogNode getWholeCatalogResult()
	{
		return catalogNode;
	}
	
	public void setDescription(String desc)
	{
		this.desc = desc;
	}
	
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	public void setWholeCatalogResult(CatalogNode wholeCatalogReq)
	{
		this.catalogNode = wholeCatalogReq;
	}

}
