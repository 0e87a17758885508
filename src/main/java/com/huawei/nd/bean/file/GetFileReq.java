/*
 * Request bean for the getContentInfo command with three string fields; its Order string lists
 * them in declaration order.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

/** 获取File bean对象 */
@Order(sort = "ContentID,entryShareCatalogID,ownerMSISDN")
@RequestObject(command = "getContentInfo", hwPath = "/richlifeApp/devapp/IContent")
public class GetFileReq
{
	/**
	 * The field is named with a capital C, exactly as spelled in the Order string; the setter
	 * takes contentID and assigns it without using this.
	 */
	private String ContentID;

	private String entryShareCatalogID;

	private String ownerMSISDN;

	public String getContentID()
	{
		return ContentID;
	}
	
	public String getEntryShareCatalogID()
	{
		return entryShareCatalogID;
	}

	public String getOwnerMSISDN()
	{
		return ownerMSISDN;
	}
	
	public void setContentID(String contentID)
	{
		ContentID = contentID;
	}
	public void setEntryShareCatalogID(String entryShareCatalogID)
	{
		this.entryShareCatalogID = entryShareCatalogID;
	}
	public void setOwnerMSISDN(String ownerMSISDN)
	{
		this.ownerMSISDN = ownerMSISDN;
	}
	
}
