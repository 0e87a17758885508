/*
 * A serializable holder for one app inside an activity, with string fields filled from the app
 * element's child tags. It also has two integers, keyid and pencent, that only their own setters
 * change. toString prints only the string fields.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class AmsAppInfo implements Serializable {

	/**
	 * Each string field holds the text of one child tag of <app>: appId, name, icon, middleIcon,
	 * hightIcon, url, version, adaptplatform, appmark, screenshot, desc, authentication, domain
	 * and statisticsid. A field whose tag is absent stays null.
	 */
	private String mAct_appId;
	private String mAct_appname; // 应用名称
	private String mAct_appicon; // 小图标
	private String mAct_appmiddleIcon; // 中图标
	private String mAct_apphightIcon; // 高图标
	private String mAct_url;
	private String mAct_version; // 版本
	private String mAct_adaptplatform;
	private String mAct_appmark;
	private String mAct_screenshot;
	private String mAct_desc;
	private String mAct_authentication; // 认证标识
	private String mAct_domain; // 认证域
	private String mAct_statisticsids;
	/**
	 * The XML parser never sets pencent or keyid; both start at 0 and change only through
	 * setPencent and setKeyId.
	 */
	private int pencent;
	private int keyid;
	
	public void setKeyId(int i){
		keyid = i;
	}
	public int getKeyId(){
	return keyid;
	}
	
	public void setPencent(int pen){
		pencent = pen;
	}
	public int getPencent(){
		return pencent;
	}
	
	public String getmAct_apphightIcon() {
		return mAct_apphightIcon;
	}

	public void setmAct_apphightIcon(String mAct_apphightIcon) {
		this.mAct_apphightIcon = mAct_apphightIcon;
	}

	public String getmAct_appId() {
		return mAct_appId;
	}

	public void setmAct_appId(String mAct_appId) {
		this.mAct_appId = mAct_appId;
	}

	public String getmAct_appname() {
		return mAct_appname;
	}

	public void setmAct_appname(String mAct_appname) {
		this.mAct_appname = mAct_appname;
	}

	public String getmAct_appicon() {
		return mAct_appicon;
	}

	public void setmAct_appicon(String mAct_appicon) {
		this.mAct_appicon = mAct_appicon;
	}

	public String getmAct_appmiddleIcon() {
		return mAct_appmiddleIcon;
	}

	public void setmAct_appmiddleIcon(String mAct_appmiddleIcon) {
		this.mAct_appmiddleIcon = mAct_appmiddleIcon;
	}


	public String getmAct_url() {
		return mAct_url;
	}

	public void setmAct_url(String mAct_url) {
		this.mAct_url = mAct_url;
	}

	public String getmAct_version() {
		return mAct_version;
	}

	public void setmAct_version(String mAct_version) {
		this.mAct_version = mAct_version;
	}

	public String getmAct_adaptplatform() {
		return mAct_adaptplatform;
	}

	public void setmAct_adaptplatform(String mAct_adaptplatform) {
		this.mAct_adaptplatform = mAct_adaptplatform;
	}

	public String getmAct_appmark() {
		return mAct_appmark;
	}

	public void setmAct_appmark(String mAct_appmark) {
		this.mAct_appmark = mAct_appmark;
	}

	public String getmAct_screenshot() {
		return mAct_screenshot;
	}

	public void setmAct_screenshot(String mAct_screenshot) {
		this.mAct_screenshot = mAct_screenshot;
	}

	public String getmAct_desc() {
		return mAct_desc;
	}

	public void setmAct_desc(String mAct_desc) {
		this.mAct_desc = mAct_desc;
	}

	public String getmAct_authentication() {
		return mAct_authentication;
	}

	public void setmAct_authentication(String mAct_authentication) {
		this.mAct_authentication = mAct_authentication;
	}

	public String getmAct_domain() {
		return mAct_domain;
	}

	public void setmAct_domain(String mAct_domain) {
		this.mAct_domain = mAct_domain;
	}

	public String getmAct_statisticsids() {
		return mAct_statisticsids;
	}

	public void setmAct_statisticsids(String mAct_statisticsids) {
		this.mAct_statisticsids = mAct_statisticsids;
	}

	/**
	 * Only the fourteen string fields are listed; keyid and pencent are left out, and null fields
	 * print as the text null.
	 */
	@Override
	public String toString() {
		return "AmsAppInfo{" + "mAct_appId='" + mAct_appId + '\''
				+ ", mAct_appname='" + mAct_appname + '\'' + ", mAct_appicon='"
				+ mAct_appicon + '\'' + ", mAct_appmiddleIcon='"
				+ mAct_appmiddleIcon + '\'' + ", mAct_apphightIcon='"
				+ mAct_apphightIcon + '\'' + ", mAct_url='" + mAct_url + '\''
				+ ", mAct_version='" + mAct_version + '\''
				+ ", mAct_adaptplatform='" + mAct_adaptplatform + '\''
				+ ", mAct_appmark='" + mAct_appmark + '\''
				+ ", mAct_screenshot='" + mAct_screenshot + '\''
				+ ", mAct_desc='" + mAct_desc + '\''
				+ ", mAct_authentication='" + mAct_authentication + '\''
				+ ", mAct_domain='" + mAct_domain + '\'' + ", mAct_statisticsids='"
				+ mAct_statisticsids + '\'' + '}';
	}
}
