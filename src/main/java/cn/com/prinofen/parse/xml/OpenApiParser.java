/*
 * Parses an app-list XML into OpenApiInfo and reports whether the list's version changed.
 * setInputStream must be called first to hold the data; parserAms then reads that stream to its
 * end, so parsing again needs a fresh setInputStream call. The version attribute of openPlatform
 * is compared with the caller's old version. If equal, mNeedUpdate turns false and the apps block
 * is skipped, so the returned info has no entries. Otherwise the new version is saved to
 * GlobalShareStore under GET_APP_LIST_VERSION and the apps are collected; needUpdate reports the
 * outcome afterwards.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpenApiParser
{
	private InputStream mInputStream;
	/**
	 * Holds the version read from the last openPlatform tag; stays "" until one is seen.
	 */
	private String mVersion = "";
	private boolean mNeedUpdate = true;//ams获取的版本号versionMNew是否需要更新
	public void setInputStream(byte[] data)
	{
		mInputStream = new ByteArrayInputStream(data, 0, data.length);
	}
	public InputStream getInputStream()
	{
		return mInputStream;
	}
	public boolean needUpdate()
	{
		return mNeedUpdate;
	}
	public OpenApiInfo parserAms(String versionMOld)
	{
		OpenApiInfo info = new OpenApiInfo();
		try
		{
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(mInputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("openPlatform".equals(parser.getName()))
					{
						// Example: old "3" and new "3" clear mNeedUpdate, while new "4", or a null
						// old version, stores the new value and keeps collecting.
						mVersion = parser.getAttributeValue("", "version");
						if (mVersion.equals(versionMOld))
						{
							mNeedUpdate = false;
						}else {
							PrinofenConfig.GlobalShareStore.putString("GET_APP_LIST_VERSION", mVersion);		
							mNeedUpdate = true;
						}
					}
					
					// mNeedUpdate starts true, so if no openPlatform tag precedes apps the apps
					// are still collected.
					if (mNeedUpdate && "apps".equals(parser.getName()))
					{
						boolean flag = true;
						OpenApiInfo.AppInfo appInfo = null;
						// The inner loop starts on the apps start tag itself, which matches no
						// field, and advances with its own next() until the apps end tag; the
						// outer next() then moves past that end tag.
						while (flag)
						{
							switch (event)
							{
							case XmlPullParser.START_TAG:
								if ("app".equals(parser.getName()))
								{
									// This check is separate from the chain below, so the app tag
									// also runs through that chain, harmlessly matching nothing.
									appInfo = info.new AppInfo();
								}
								if ("appName".equals(parser.getName()))
								{									
									appInfo.setmApp_name(parser.nextText());
								}
								else if ("appId".equals(parser.getName()))
								{									
									appInfo.setmApp_id(parser.nextText());
								}
								else if ("officialWebsite".equals(parser.getName()))
								{									
									appInfo.setmApp_website(parser.nextText());
								}
								else if ("mainIcon".equals(parser.getName()))
								{									
									appInfo.setmApp_icon(parser.nextText());
								}
								else if ("suffixIcon".equals(parser.getName()))
								{									
									appInfo.setmApp_suffixIcon(parser.nextText());
								}
								else if ("downloadUrl".equals(parser.getName()))
								{									
									appInfo.setmApp_url(parser.nextText());
								}
								else if ("androidPackage".equals(parser.getName()))
								{									
									appInfo.setmApp_packegname(parser.nextText());
								}
								else if ("androidSign".equals(parser.getName()))
								{									
									appInfo.setmApp_sign(parser.nextText());
								}
								else if ("desc".equals(parser.getName()))
								{									
									appInfo.setmApp_desc(parser.nextText());
								}
								else if ("createTime".equals(parser.getName()))
								{									
									appInfo.setmApp_creattime(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if ("app".equals(parser.getName()))
								{
									// The null check skips an app end tag with no open entry, and
									// clearing appInfo stops the same entry from being added
									// twice.
									if (appInfo != null)
									{										
										info.addAppInfo(appInfo);
										appInfo = null;
									}
								}
								if ("apps".equals(parser.getName()))
								{
									flag = false;
								}
								break;
							}
							event = parser.next();
						}
					}
					break;
				}
				event = parser.next();
			}
		}
		catch (Exception e)
		{
			// The trace is printed and info is returned with the apps added before the failure.
			e.printStackTrace();
		}

		return info;
	}
}
