/*
 * Serializable holder for one mail item: sender name and link, subject and link, arrival time,
 * content, detail link, and sender description and link. All nine values are set together by
 * setVaule and read through separate getters. There are no single-field setters, so changing one
 * value means passing all nine again.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * 邮箱信息类
 */
public class MailInfo implements Serializable{
	
	private String sFrom;	//发件人姓名地址
	private String sFromUrl;	//发件人姓名url地址
	private String sTitle;		//邮件主题
	private String sTitleUrl;		//邮件主题url地址
	private String sTime;		//到达时间
	private String sContent;	//邮件内容
	private String sUrl;		//邮件详情
	private String sDesc;		//发件人描述
	private String sDescUrl;		//发件人描述url地址
	
	/**
	 * The arguments follow field order, and each is stored as passed, null included.
	 */
	public void setVaule(String sFrom, String sFromUrl, String sTitle,
			String sTitleUrl, String sTime, String sContent, String sUrl,
			String sDesc, String sDescUrl) {
		this.sFrom = sFrom;
		this.sFromUrl = sFromUrl;
		this.sTitle = sTitle;
		this.sTitleUrl = sTitleUrl;
		this.sTime = sTime;
		this.sContent = sContent;
		this.sUrl = sUrl;
		this.sDesc = sDesc;
		this.sDescUrl = sDescUrl;
	}
	public String getFrom() {
		return sFrom;
	}
	public String getFromUrl() {
		return sFromUrl;
	}
	public String getTitle() {
		return sTitle;
	}
	public String getTitleUrl() {
		return sTitleUrl;
	}
	public String getTime() {
		return sTime;
	}
	public String getContent() {
		return sContent;
	}
	public String getUrl() {
		return sUrl;
	}
	public String getDesc() {
		return sDesc;
	}
	public String getDescUrl() {
		return sDescUrl;
	}
}
