/*
 * Holds the seven values of the getMutiCtnThbnlURLs command. Two string arrays carry the content
 * IDs and the size codes, and three int codes default to 1. The Order string lists suffix after
 * filterType, the reverse of their declaration order.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ArrayDesc;
import com.huawei.nd.annotation.Order;
import com.huawei.nd.annotation.RequestObject;

@Order(sort = "msisdn,contentID,picSize,cutType,filterType,suffix,needType")
@RequestObject(command = "getMutiCtnThbnlURLs", hwPath = "/richlifeApp/devapp/IContent")
public class GetThumbnailReq
{

	/**
	 * The two arrays declared next both use the container name "array" and differ only in entry
	 * name, contentid versus picSize. Sizes are strings of the codes listed below, so {"0","2"}
	 * asks for 192x192 and 480x480.
	 */
	private String msisdn;

	// 一组ctnhID
	@ArrayDesc(arrName = "array", eleName = "contentid")
	private String[] contentID;

	// 0:192x192    1:320x320    2:480*480
	@ArrayDesc(arrName = "array", eleName = "picSize")
	private String[] picSize;

	//0:切图    1:等比缩小    2:铺满
	private int cutType = 1;

	/**
	 * The suffix has no default, so it stays null unless set.
	 */
	private String suffix;

	// 0:不进行滤镜效果处理
	// 1:去除滤镜效果
	// 2:黑白效果
	// 3:怀旧效果
	// 4:漫画效果
	private int filterType = 1;

	// 需要的缩略图的类型
	// 0:不需要任何缩略图
	// 1:获取缩略图
	private int needType = 1;

	public String[] getContentID()
	{
		return contentID;
	}

	public int getCutType()
	{
		return cutType;
	}

	public int getFilterType()
	{
		return filterType;
	}

	public String getMsisdn()
	{
		return msisdn;
	}

	public int getNeedType()
	{
		return needType;
	}

	public String[] getPicSize()
	{
		return picSize;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setContentID(String[] contentID)
	{
		this.contentID = contentID;
	}

	public void setCutType(int cutType)
	{
		this.cutType = cutType;
	}

	public void setFilterType(int filterType)
	{
		this.filterType = filterType;
	}

	public void setMsisdn(String msisdn)
	{
		this.msisdn = msisdn;
	}

	public void setNeedType(int needType)
	{
		this.needType = needType;
	}

	public void setPicSize(String[] picSize)
	{
		this.picSize = picSize;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}
}
