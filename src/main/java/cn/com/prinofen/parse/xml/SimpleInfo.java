/*
 * Holds one item's title, time, image link, description and URL as strings; all five are set
 * together by setVaule and afterwards only read through the getters.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class SimpleInfo implements Serializable{

	private String sTitle; //名称
	private String sTime;  //时间
	private String sImgUrl;//图片链接
	private String sContent;//介绍 
	private String sUrl;  //url
	
	/**
	 * Argument order is title, time, image URL, content, URL, and each call overwrites all five
	 * fields.
	 */
	public void setVaule(String t, String ti, String i,String c,String s)
	{
		sTitle = t;
		sTime =ti ;
		sImgUrl = i;
		sContent = c;
		sUrl = s;
	}
	
	public String getTitle()
	{
		return sTitle;
	}
	
	public String getTime()
	{
		return sTime;
	}
	
	public String getImgUrl()
	{
		return sImgUrl;
	}
	public String getContent()
	{
		return sContent;
	}
	
	public String getUrl()
	{
		return sUrl;
	}
	
	
}
