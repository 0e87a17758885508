/*
 * Holds the nine values of the getAllContentInfosBySuffix command behind plain getters and
 * setters. The Order string names every field once, in a sequence that differs from the
 * declaration order here.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@Order(sort = "MSISDN,isSumnum,contentType,contentSuffix,contentSortType,sortDirection,startNumber,endNumber,channelList")
@RequestObject(command = "getAllContentInfosBySuffix", hwPath = "/richlifeApp/devapp/IContent")
public class GetFilesBySuffixReq
{
	/**
	 * A single String rather than an array, so no ArrayDesc applies to it.
	 */
	private String channelList;
	
	// ContentInfo中几个匹配菜的field，用来进行排序
	private int contentSortType = 0;
	private String contentSuffix;

	/**
	 * contentType, contentSortType and sortDirection start at an explicit 0, and startNumber,
	 * endNumber and isSumnum start at the int default 0, so a new request holds 0 in all six
	 * numeric fields.
	 */
	private int contentType = 0;

	private int endNumber;

	private int isSumnum;

	/**
	 * The setter parameter shares this upper-case name, hence this.MSISDN in setMSISDN.
	 */
	private String MSISDN;

	private int sortDirection = 0;

	private int startNumber;

	public String getChannelList()
	{
		return channelList;
	}
	
	public int getContentSortType()
	{
		return contentSortType;
	}
	
	public String getContentSuffix()
	{
		return contentSuffix;
	}
	
	public int getContentType()
	{
		return contentType;
	}
	
	public int getEndNumber()
	{
		return endNumber;
	}

	public int getIsSumnum()
	{
		return isSumnum;
	}
	
	public String getMSISDN()
	{
		return MSISDN;
	}
	
	public int getSortDirection()
	{
		return sortDirection;
	}
	
	public int getStartNumber()
	{
		return startNumber;
	}
	
	public void setChannelList(String channelList)
	{
		this.channelList = channelList;
	}

	public void setContentSortType(int contentSortType)
	{
		this.contentSortType = contentSortType;
	}

	public void setContentSuffix(String contentSuffix)
	{
		this.contentSuffix = contentSuffix;
	}

	public void setContentType(int contentType)
	{
		this.contentType = contentType;
	}

	public void setEndNumber(int endNumber)
	{
		this.endNumber = endNumber;
	}
	
	public void setIsSumnum(int isSumnum)
	{
		this.isSumnum = isSumnum;
	}
	
	public void setMSISDN(String MSISDN)
	{
		this.MSISDN = MSISDN;
	}
	
	public void setSortDirection(int sortDirection)
	{
		this.sortDirection = sortDirection;
	}

	public void setStartNumber(int startNumber)
	{
		this.startNumber = startNumber;
	}
}
