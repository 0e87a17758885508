/*
 * Request bean for the getWholeCatalog command with a single owner field and, unlike the other
 * requests here, no Order annotation.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.RequestObject;

/** getWholeCatalog请求实体类 */
@RequestObject(command = "getWholeCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class GetWholeCatalogReq
{
	private String ownerMSISDN;

	public String getOwnerMSISDN()
	{
		return ownerMSISDN;
	}

	public void setOwnerMSISDN(String ownerMSISDN)
	{
		this.ownerMSISDN = ownerMSISDN;
	}

}
