/*
 * Reads an update-config XML document from a byte array with a pull parser and builds an AmsInfo
 * that holds one AppInfo per app element. While parsing, it writes side values directly into
 * PrinofenConfig.UserShareStore: a changed config version, a browser home address and a sign
 * value. It also sets a flag telling whether the server version differs from the caller's old
 * version. Any exception discards the partly built result and returns null, but store writes made
 * before the failure remain.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AmsParser {

	static final int PHONE_WIDTH = 560;
	/**
	 * Static and mutable, so the last call that saw a vientiance element decides its value for
	 * every reader; calls without that element leave it unchanged.
	 */
	public static boolean needUpdate = false;

	/**
	 * @param old
	 *            旧的版本号
	 */
	public AmsInfo parserAms(byte[] result, String old) {
		AmsInfo amsInfo = null;
		boolean done = true;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new ByteArrayInputStream(result, 0, result.length), "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("config".equals(parser.getName())) {
						// The AmsInfo exists only after a config start tag, and apps are created
						// through it, so config must open before apps or the inner-class creation
						// throws and null is returned.
						amsInfo = new AmsInfo();
					} else if ("vientiance".equals(parser.getName())) {
						String newVersion = parser.getAttributeValue("", "version");
						PrinofenLog.debug("AMSLogic", "old Version = " + old + "new Version = " + newVersion);
						if (newVersion != null && !"".equals(newVersion)) {
							if (old != null && !"".equals(old)) {
								// An update is flagged only for a non-empty old version that
								// differs: old "1.2" and new "1.3" stores "1.3" under AMS_VERSION
								// and sets needUpdate true, while a missing old version leaves it
								// false and stores nothing.
								if (newVersion.equals(old)) {
									needUpdate = false;
								} else {
									PrinofenConfig.UserShareStore.putString("AMS_VERSION", newVersion);
									needUpdate = true;
								}
							} else {
								// 旧数据不存在
								needUpdate = false;
							}
						} else {
							// 服务器上没有配置
							needUpdate = false;
						}
					} else if ("apps".equals(parser.getName())) {
						// Reset for each apps block because the previous block ended with done
						// false.
						done = true;
						AmsInfo.AppInfo app = null;
						// The inner loop consumes events up to the closing apps tag, starting on
						// the apps start tag itself, which matches no branch.
						while (done) {
							switch (event) {
							case XmlPullParser.START_TAG:
								if ("app".equals(parser.getName())) {
									app = amsInfo.new AppInfo();
								}
								// Field tags must sit inside an app element, since each writes to
								// the AppInfo opened most recently.
								if ("appId".equals(parser.getName())) {
									app.setmApp_id(parser.nextText());
								} else if ("name".equals(parser.getName())) {
									String name = parser.nextText();
									app.setmApp_name(name);
								} else if ("icon".equals(parser.getName())) {
									app.setmApp_icon(parser.nextText());
								} else if ("url".equals(parser.getName())) {
									app.setmApp_url(parser.nextText());
								} else if ("version".equals(parser.getName())) {
									app.setmApp_version(parser.nextText());
								} else if ("adaptPlatform".equals(parser.getName())) {
									app.setmApp_adaptPlatform(parser.nextText());
								} else if ("appMark".equals(parser.getName())) {
									app.setmApp_packegname(parser.nextText());
								} else if ("screenshot".equals(parser.getName())) {
									app.setmApp_screenshot(parser.nextText());
								} else if ("desc".equals(parser.getName())) {
									app.setmApp_desc(parser.nextText());
								} else if ("appGroup".equals(parser.getName())) {
									String appGroup = parser.nextText();
									// Non-numeric appGroup text throws NumberFormatException,
									// which ends the whole parse with null.
									app.setmApp_appGroup(Integer.parseInt(appGroup));
								} else if ("middleIcon".equals(parser.getName())) {
									app.setmApp_middleIcon(parser.nextText());
								} else if ("hightIcon".equals(parser.getName())) {
									app.setmApp_hightIcon(parser.nextText());
								} else if ("authentication".equals(parser.getName())) {
									String authentication = parser.nextText();
									app.setmApp_authentication(Integer.parseInt(authentication));
								} else if ("domain".equals(parser.getName())) {
									app.setmApp_domain(parser.nextText());
								} else if ("statisticsid".equals(parser.getName())) {
									app.setStatisticsid(parser.nextText());
								} 
								break;
							case XmlPullParser.END_TAG:
								if ("apps".equals(parser.getName())) {
									done = false;
								}
								// An app is added at its closing tag and then cleared, so each
								// AppInfo is added once.
								if ("app".equals(parser.getName()) && app != null) {
									amsInfo.addAppInfo(app);
									app = null;
								}
								break;
							}
							// Not advancing once done leaves event on the closing apps tag, so the
							// outer loop's next() moves past it exactly once.
							if (done) {
								event = parser.next();
							}
						}

					} else if ("home".equals(parser.getName())) {
						// 保存地址
						PrinofenConfig.UserShareStore.putString("BROWSER_HOME", parser.nextText());
					} else if("sign".equals(parser.getName())){
						// 保存参数
						String sign = parser.getAttributeValue("", "value");
						PrinofenConfig.UserShareStore.putString("AMS_SIGN", sign);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			amsInfo = null;
		}
		return amsInfo;
	}

}
