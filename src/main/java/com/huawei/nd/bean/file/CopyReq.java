/*
 * Carries the four values of the copyContentCatalog command. Its Order string lists all four
 * fields in declaration order, and each array field is tagged with its own name as container and
 * "ID" for entries.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/** 批量目录、content复制请求bean */
@Order(sort = "msisdn,contentInfoList,catalogInfoList,newCatalogID")
@RequestObject(command = "copyContentCatalog", hwPath = "/richlifeApp/devapp/ICatalog")
public class CopyReq
{
	private String msisdn;

	/**
	 * The setters store the caller's array itself, so later changes to that array show up in this
	 * request.
	 */
	@ArrayDesc(arrName = "contentInfoList", eleName = "ID")
	private String[] contentInfoList;

	@ArrayDesc(arrName = "catalogInfoList", eleName = "ID")
	private String[] catalogInfoList;

	private String newCatalogID;

	public String[] getCatalogInfoList()
	{
		return catalogInfoList;
	}

	public String[] getContentInfoList()
	{
		return contentInfoList;
	}
	
	public String getMsisdn()
	{
		return msisdn;
	}
	
	public String getNewCatalogID()
	{
		return newCatalogID;
	}
	
	public void setCatalogInfoList(String[] catalogInfoList)
	{
		this.catalogInfoList = catalogInfoList;
	}

	public void setContentInfoList(String[] contentInfoList)
	{
		this.contentInfoList = contentInfoList;
	}
	
	public void setMsisdn(String msisdn)
	{
		this.msisdn = msisdn;
	}

	public void setNewCatalogID(String newCatalogID)
	{
		this.newCatalogID = newCatalogID;
	}
}
