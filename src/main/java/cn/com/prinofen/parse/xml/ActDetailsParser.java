/*
 * Parses the XML for one activity's details into a single AmsNewInfo.ActInfo, along with the apps
 * that belong to it. It also compares the document's vientiance version with the caller's stored
 * version, records the result in the static needUpdate flag, and writes the new version to
 * PrinofenConfig.UserShareStore. Activity fields are read from the outer pull loop. When an apps
 * element opens, a nested loop takes over and consumes every event up to its closing tag, building
 * one AmsAppInfo per app. Any exception makes the method return null.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ActDetailsParser {
	/**
	 * Static, so every instance and every call share it. It holds the outcome of the latest parse
	 * that met a vientiance tag; a parse without that tag leaves the earlier value in place.
	 */
	public static boolean needUpdate = false;

	/**
	 * bytes must be non-null: a null array throws at bytes.length inside the try, is caught, and
	 * the method returns null. A known tag that appears twice outside apps overwrites the earlier
	 * value.
	 */
	public AmsNewInfo.ActInfo parserActDetails(byte[] bytes, String oldVersion) {
		AmsNewInfo amsinfo = new AmsNewInfo();
		// ActInfo is an inner class, so it needs an enclosing AmsNewInfo; amsinfo serves only as
		// that outer instance and is not returned.
		AmsNewInfo.ActInfo actInfo = amsinfo.new ActInfo();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xppr = factory.newPullParser();
			xppr.setInput(new ByteArrayInputStream(bytes, 0, bytes.length),
					"UTF-8");
			int event = xppr.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("config".equals(xppr.getName())) {

					} else if ("vientiance".equals(xppr.getName())) {
						String Version = xppr.getAttributeValue("", "version");
						PrinofenLog.log("ACTLogic", "old Version = " + oldVersion
								+ "new Version = " + Version);
						// A missing or empty version attribute means no update and nothing stored.
						// Example: oldVersion "5" and Version "5" give false with no
						// ACT_DETAIL_VERSION write; Version "6" gives true and stores "6" under
						// both keys.
						if (Version == null || "".equals(Version)) {
							needUpdate = false;
						} else {
							if (Version.equals(oldVersion)) {// 服务器版本号和本地存储一致，无需更新
								needUpdate = false;
							} else {
								PrinofenConfig.UserShareStore
										.putString("ACT_DETAIL_VERSION", Version);
								needUpdate = true;
							}
						}
						// ACT_VERSION is rewritten for any non-empty version, even one equal to
						// oldVersion, while ACT_DETAIL_VERSION changes only when the version
						// differs.
						if (Version != null && !"".equals(Version)) {
							PrinofenConfig.UserShareStore.putString("ACT_VERSION", Version);
							
						}
					} else if ("activity".equals(xppr.getName())) {

					}
					// This is a separate if chain from the one above, so activity fields are
					// matched on any start tag outside apps, whatever their parent element.
					if ("actId".equals(xppr.getName())) {
						actInfo.setmAct_id(xppr.nextText());
					} else if ("actName".equals(xppr.getName())) {
						actInfo.setmAct_name(xppr.nextText());
					} else if ("actType".equals(xppr.getName())) {
						actInfo.setmAct_type(xppr.nextText());
					} else if ("actCategory".equals(xppr.getName())) {
						actInfo.setmAct_category(xppr.nextText());
					} else if ("actAddress".equals(xppr.getName())) {
						actInfo.setmAct_address(xppr.nextText());
					} else if ("actPrtpNumber".equals(xppr.getName())) {
						actInfo.setmAct_prtnumber(xppr.nextText());
					} else if ("icon".equals(xppr.getName())) {
						actInfo.setmAct_icon(xppr.nextText());
					} else if ("middleIcon".equals(xppr.getName())) {
						actInfo.setmAct_middle_icon(xppr.nextText());
					} else if ("hightIcon".equals(xppr.getName())) {
						actInfo.setmAct_hight_icon(xppr.nextText());
					} else if ("actStartTime".equals(xppr.getName())) {
						actInfo.setmAct_start_time(xppr.nextText());
					} else if ("actEndTime".equals(xppr.getName())) {
						actInfo.setmAct_end_time(xppr.nextText());
					} else if ("publishTime".equals(xppr.getName())) {
						actInfo.setmAct_pulish_time(xppr.nextText());
					} else if ("actRule".equals(xppr.getName())) {
						actInfo.setmAct_rule(xppr.nextText());
					} else if ("ssoFlag".equals(xppr.getName())) {
						actInfo.setmAct_sso_flag(xppr.nextText());
					} else if ("ssoDdomain".equals(xppr.getName())) {
						actInfo.setmAct_sso_domain(xppr.nextText());
					} else if ("statisticsid".equals(xppr.getName())) { // 数据统计ID
						actInfo.setStatisticsid(xppr.nextText());
					} else if ("version".equals(xppr.getName())) {
						actInfo.setmAct_version(xppr.nextText());
					} else if ("apps".equals(xppr.getName())) {// 活动中的应用
						// The nested loop handles every event until </apps>, so tags such as icon,
						// version or statisticsid inside apps go to the AmsAppInfo, never to the
						// activity.
						AmsAppInfo ainfo = null;
						boolean loop = true;
						while (loop) {
							switch (event) {
							case XmlPullParser.START_TAG:
								// A fresh AmsAppInfo starts at each <app>; an app's field tags
								// must come after its <app> start so that ainfo is set.
								if ("app".equals(xppr.getName())) {
									ainfo = new AmsAppInfo();
								}
								if ("appId".equals(xppr.getName())) {
									ainfo.setmAct_appId(xppr.nextText());
								} else if ("name".equals(xppr.getName())) {
									ainfo.setmAct_appname(xppr.nextText());
								} else if ("icon".equals(xppr.getName())) {
									ainfo.setmAct_appicon(xppr.nextText());
								} else if ("middleIcon".equals(xppr.getName())) {
									ainfo.setmAct_appmiddleIcon(xppr
											.nextText());
								} else if ("hightIcon".equals(xppr.getName())) {
									ainfo.setmAct_apphightIcon(xppr.nextText());
								} else if ("url".equals(xppr.getName())) {
									ainfo.setmAct_url(xppr.nextText());
								} else if ("version".equals(xppr.getName())) {
									ainfo.setmAct_version(xppr.nextText());
								} else if ("adaptplatform".equals(xppr.getName())) {
									ainfo.setmAct_adaptplatform(xppr.nextText());
								} else if ("appmark".equals(xppr.getName())) {
									ainfo.setmAct_appmark(xppr.nextText());
								} else if ("screenshot".equals(xppr.getName())) {
									ainfo.setmAct_screenshot(xppr.nextText());
								} else if ("desc".equals(xppr.getName())) {
									ainfo.setmAct_desc(xppr.nextText());
								} else if ("authentication".equals(xppr
										.getName())) {
									ainfo.setmAct_authentication(xppr
											.nextText());
								} else if ("domain".equals(xppr.getName())) {
									ainfo.setmAct_domain(xppr.nextText());
								} else if ("statisticsid".equals(xppr.getName())) { // 数据统计ID
									ainfo.setmAct_statisticsids(xppr.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if ("apps".equals(xppr.getName())) {
									loop = false;
								}
								if ("app".equals(xppr.getName())) {

									// The app is added only at its end tag, after all of its
									// fields are read, and ainfo is then cleared for the next app.
									actInfo.addAppInfo(ainfo);
									PrinofenLog.log("ACTLogic", "appinfo------"
											+ actInfo.toString());
									ainfo = null;
								}
								break;
							case XmlPullParser.TEXT:
								break;
							}
							// On </apps> the parser is not advanced here, so the outer next() at
							// the loop's end moves past the closing tag exactly once.
							if (loop) event = xppr.next();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				event = xppr.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or setter failure throws away the partly filled result.
			actInfo = null;
		}
		return actInfo;
	}

}
