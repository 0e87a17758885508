/*
 * Parses an activity-list XML document into an AmsNewInfo that holds one ActInfo per activity
 * element. A config start tag creates the container. The vientiance tag supplies the document
 * version, which is compared with oldVersion to set the static needUpdate flag and is stored under
 * ACT_VERSION. An activities element starts a nested loop that builds, stamps and adds each
 * activity until </activities>. Any exception makes the method return null.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ActParser {
	/**
	 * Static and shared by all callers; it keeps its last value when a document has no vientiance
	 * tag.
	 */
	public static boolean needUpdate = false;

	public AmsNewInfo parserAct(byte[] bytes, String oldVersion) {
		AmsNewInfo amsinfo = null;
		// Held across the whole parse so that each activity closed later gets the document version
		// stamped on it.
		String Version = "";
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
						// The container exists only after <config>, so an activities element
						// before it throws at the ActInfo creation; the exception is caught and
						// null is returned.
						amsinfo = new AmsNewInfo();
					} else if ("vientiance".equals(xppr.getName())) {
						Version = xppr.getAttributeValue("", "version");
						PrinofenLog.log("ACTLogic", "old Version = " + oldVersion
								+ "new Version = " + Version);
						// Example: oldVersion "3" and Version "3" give needUpdate false; Version
						// "4" gives true. A null or empty version always gives false.
						if (Version == null || "".equals(Version)) {
							needUpdate = false;
						} else {
							if (Version.equals(oldVersion)) {// 服务器版本号和本地存储一致，无需更新
								needUpdate = false;
							} else {
								PrinofenConfig.UserShareStore.putString("ACT_VERSION", Version);
								needUpdate = true;
							}
						}
						// This writes ACT_VERSION for every non-empty version, so the key is
						// updated even when the version is unchanged.
						if (Version != null && !"".equals(Version)) {
							PrinofenConfig.UserShareStore.putString("ACT_VERSION", Version);

						}
					} else if ("activities".equals(xppr.getName())) {
						AmsNewInfo.ActInfo actInfo = null;
						boolean loop = true;
						while (loop) {
							switch (event) {
							case XmlPullParser.START_TAG:
								// Each <activity> starts a new ActInfo; field tags must follow it
								// so that actInfo is non-null.
								if ("activity".equals(xppr.getName())) {
									actInfo = amsinfo.new ActInfo();
								}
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
								} 
								break;
							case XmlPullParser.END_TAG:
								if ("activities".equals(xppr.getName())) {
									loop = false;
								}
								// Requiring actInfo to be non-null keeps a stray </activity> from
								// adding a null entry or adding the same object twice.
								if ("activity".equals(xppr.getName())
										&& actInfo != null) {
									// Every activity in one document gets the same version string,
									// the one read from vientiance.
									if (Version != null && !"".equals(Version)) {
										actInfo.setmXml_Act_version(Version);
									}

									amsinfo.addActInfo(actInfo);
									PrinofenLog.log("ACTLogic", "------"
											+ actInfo.toString());
									actInfo = null;
								}
								break;
							case XmlPullParser.TEXT:
								break;
							}
							event = xppr.next();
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
			// A failure discards the activities gathered so far rather than returning a partial
			// list.
			amsinfo = null;
		}
		return amsinfo;
	}
}
