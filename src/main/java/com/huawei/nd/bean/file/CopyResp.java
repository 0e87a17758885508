/*
 * Response bean holding a result code, a description and an ID array whose entries are tagged
 * "item".
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.ResponseObject;

@ResponseObject
public class CopyResp
{
	private int resultCode;

	private String desc;

	@ArrayDesc(arrName = "array", eleName = "item")
	private String[] newCatalogIDOrContentIDList;

	/**
	 * The property is exposed as description although the field is desc; resultCode stays 0 until
	 * it is set.
	 */
	public String getDescription()
	{
		return desc;
	}
	
	public String[] getNewCatalogIDOrContentIDList()
	{
		return newCatalogIDOrContentIDList;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}
	
	public void setDescription(String desc)
	{
		this.desc = desc;
	}
	
	public void setNewCatalogIDOrContentIDList(String[] IDList)
	{
		newCatalogIDOrContentIDList = IDList;
	}
	
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}
}
