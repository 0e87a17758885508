/*
 * Holds the result of parsing an app list: an API version string and a list of AppInfo entries
 * added one at a time. AppInfo is an inner, non-static class, so each entry is created through an
 * existing OpenApiInfo instance, as OpenApiParser does with info.new AppInfo(). AppInfo only
 * stores strings behind getters and setters; nothing is validated or converted.
 */
package cn.com.prinofen.parse.xml;

import java.util.ArrayList;

public class OpenApiInfo
{
	private String mVersion;
	/**
	 * Created with the object and never replaced; getAppInfo returns this same list, so entries a
	 * caller adds or removes through it show up here.
	 */
	private final ArrayList<AppInfo> mAppInfos = new ArrayList<AppInfo>();

	public void addAppInfo(AppInfo info)
	{
		mAppInfos.add(info);
	}

	public String getVersion()
	{
		return mVersion;
	}

	/**
	 * Sets the value that getVersion returns, despite the different name.
	 */
	public void setAPIVersion(String version)
	{
		mVersion = version;
	}

	public ArrayList<AppInfo> getAppInfo()
	{
		return mAppInfos;
	}

	/**
	 * 用于AMS解析的类
	 */
	public class AppInfo
	{
		/**
		 * OpenApiParser fills these from the tags appName, appId, createTime, officialWebsite,
		 * mainIcon, suffixIcon, downloadUrl, androidPackage, androidSign and desc; it sets no
		 * value for mApp_status.
		 */
		private String mApp_name;
		private String mApp_id;
		private String mApp_creattime;
		private String mApp_website;
		private String mApp_icon;
		private String mApp_suffixIcon;
		private String mApp_url;
		private String mApp_packegname;
		private String mApp_sign;
		private String mApp_desc;
		private String mApp_status;

		/**
		 * @return the appName
		 */
		public String getmApp_name()
		{
			return mApp_name;
		}

		public String getmApp_status()
		{
			return mApp_status;
		}

		/**
		 * @param appName
		 *            the appName to set
		 */
		public void setmApp_name(String appName)
		{
			mApp_name = appName;
		}

		public void setmApp_status(String status)
		{
			mApp_status = status;
		}

		public String getmApp_icon()
		{
			return mApp_icon;
		}

		public void setmApp_icon(String icon)
		{
			mApp_icon = icon;
		}

		public String getmApp_url()
		{
			return mApp_url;
		}

		public void setmApp_url(String app_url)
		{
			mApp_url = app_url;
		}

		public String getmApp_packegname()
		{
			return mApp_packegname;
		}

		public void setmApp_packegname(String app_packegname)
		{
			mApp_packegname = app_packegname;
		}

		public String getmApp_desc()
		{
			return mApp_desc;
		}

		public void setmApp_desc(String app_desc)
		{
			mApp_desc = app_desc;
		}

		public String getmApp_id()
		{
			return mApp_id;
		}

		public void setmApp_id(String app_id)
		{
			mApp_id = app_id;
		}

		// website
		public String getmApp_website()
		{
			return mApp_website;
		}

		public void setmApp_website(String app_website)
		{
			mApp_website = app_website;
		}

		public String getmApp_suffixIcon()
		{
			return mApp_suffixIcon;
		}

		public void setmApp_suffixIcon(String app_suffixIcon)
		{
			mApp_suffixIcon = app_suffixIcon;
		}

		//sign
		public String getmApp_sign()
		{
			return mApp_sign;
		}

		public void setmApp_sign(String app_sign)
		{
			mApp_sign = app_sign;
		}

		//creat time
		public String getmApp_creattime()
		{
			return mApp_creattime;
		}

		public void setmApp_creattime(String app_creattime)
		{
			mApp_creattime = app_creattime;
		}

	}
}
