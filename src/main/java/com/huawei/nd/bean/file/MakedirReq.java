/*
 * Holds the four values of the creatCatalog command. The Order string lists parentcatalogID first
 * and catalogType last, the reverse of where they are declared.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@Order(sort = "parentcatalogID,newcatalogName,ownerMSISDN,catalogType")
@RequestObject(command = "creatCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class MakedirReq
{
	/**
	 * An int with no initializer, so it is 0 unless setCatalogType is called.
	 */
	private int catalogType;

	private String newcatalogName;

	private String ownerMSISDN;

	private String parentcatalogID;

	public int getCatalogType()
	{
		return catalogType;
	}

	public String getNewcatalogName()
	{
		return newcatalogName;
	}

	public String getOwnerMSISDN()
	{
		return ownerMSISDN;
	}

	public String getParentcatalogID()
	{
		return parentcatalogID;
	}

	public void setCatalogType(int catalogType)
	{
		this.catalogType = catalogType;
	}

	public void setNewcatalogName(String newcatalogName)
	{
		this.newcatalogName = newcatalogName;
	}

	public void setOwnerMSISDN(String ownerMSISDN)
	{
		this.ownerMSISDN = ownerMSISDN;
	}

	public void setParentcatalogID(String parentcatalogID)
	{
		this.parentcatalogID = parentcatalogID;
	}
}
