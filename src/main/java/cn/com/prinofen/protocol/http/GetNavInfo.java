/*
 * Builds the XML body of a navigation request and parses the XML reply. wrapper assembles a config
 * document describing the client, the user, the versions the client already holds and the device,
 * then wraps it as a POST request. parse walks the reply with a pull parser and fills a Result:
 * section elements give a version and a map of child values, the client section fills an
 * UpdateVersion, and two top-level elements are kept on their own. getUpgradePicUrl separately
 * loads content from a URL and turns each g element into an UpgradePic.
 */
package cn.com.prinofen.protocol.http;

import android.os.Build;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.test.Stopwatch;
import cn.com.prinofen.util.RegexUtil;

import com.obvalin.util.ContentLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetNavInfo {
	/**
	 * Log tag shared by wrapper and parse.
	 */
	public static final String fTag = "NavParser";
	/** 基本格式, 可根据实际匹配规则需求进行修改 */
	public static final String REGEX_LOGIN_MOBILE_NUMBER = "^[1]+\\d{10,}$";
	/** 5-10位数字 */
	public static final String REGEX_LOGIN_PRINOFEN_ID = "^\\d{5,10}$";

	/**
	 * Caller strings are appended into attribute values as given, so the versions passed here are
	 * sent back under the same element names that parse reads from the reply; the body is encoded
	 * with the platform default charset of getBytes().
	 */
	public static HttpRequest2 wrapper(String m, String userUri,
			String version, String servers, String service_no, String parameters, String mobileNo,
			String ims, String netStat) {
		StringBuffer doc = new StringBuffer();

		doc.append("<").append("config").append(">");

		// client
		doc.append("<").append("client")
		.append(" type=\"Android\" version=\"")
		.append(version)
		.append("\" platform=\"").append(ClientInfo.PLATFORM)
		.append("\" tag=\"").append(ClientInfo.TAG).append("\"/>");
		String key = null;

		// Order matters: e-mail is tried first, then the 5-10 digit id, then the mobile pattern,
		// so digit strings are told apart by length; for example 13800 is a sid, while 13800138000
		// (a 1 followed by ten digits) is too long for sid and becomes mobile-no.
		if (RegexUtil.matches("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", userUri)) {// e-mail
			key = "email";
		} else if (RegexUtil.matches(REGEX_LOGIN_PRINOFEN_ID, userUri)) {// sid
			key = "sid";
		} else if (RegexUtil.matches(REGEX_LOGIN_MOBILE_NUMBER, userUri)) {// mobile number
			key = "mobile-no";
		}

		// When no pattern matches, the user element is left out entirely.
		if (key != null) {
			doc.append("<").append("user").append(" ").append(key)  ///user
			.append("=\"").append(userUri).append("\"/>");
		}

		// VERSIONS
		String vVersion = "version";
		doc.append("<").append("servers")  ///servers
				.append(" ").append(vVersion).append("=\"").append(servers).append("\"/>");  //version
		doc.append("<").append("service-no").append(" ")   //service-no //version
		.append(vVersion).append("=\"").append(service_no)
				.append("\"/>");

		doc.append("<").append("parameters").append(" ")   //parameters
		.append(vVersion).append("=\"").append(parameters).append("\"/>"); //version

		// The credential domain is the fixed loopback address and does not depend on any argument.
		doc.append("<").append("credential").append(" domains=\"")  //credential
		.append("127.0.0.1").append("\"/>");  //domains

		// 手机版版本
		doc.append("<").append("mobile-no").append(" ")   //mobile-no 
				.append(vVersion).append("=\"").append(mobileNo)
				.append("\"/>");

		doc.append("<").append("ims").append(" ") //ims
				.append(vVersion).append("=\"").append(ims).append("\"/>");

		// Device model and OS release come from android.os.Build; only netstat is taken from the
		// caller.
		doc.append("<").append("device").append(" model=\"") //device
		.append(android.os.Build.MODEL).append("\"").append(" version=\"").append(android.os.Build.VERSION.RELEASE).append("\"").append(" netstat=\"")
		.append(netStat).append("\"/>");

		doc.append("</").append("config").append(">");

		PrinofenLog.log(fTag, doc.toString());
		return new HttpRequest2(m, HttpRequest2.POST_METHOD, doc.toString().getBytes());
	}

	/** 获取导航信息解析结果 */
	public static class Result {
		/**
		 * Keyed by section element name, each value being that section's child entries;
		 * smartphone-adapter-v5 and license-url instead map to a one-entry map of their own text.
		 */
		private Map<String, Map<String, String>> nodeAndValues;
		/**
		 * Section element name to its version attribute, which is null when the attribute is
		 * absent.
		 */
		private Map<String, String> nodeAndVersions;

		/**
		 * Holds error-code and desc from the results element; stays null if the reply had none.
		 */
		private Map<String, String> results;
		public Map<String, String> getResults() {
			return results;
		}

		public void setResults(Map<String, String> results) {
			this.results = results;
		}

		/**
		 * Stays -1 unless the config element carries a numeric uid.
		 */
		private int userId = -1;

		public int getUsreId() {
			return userId;
		}

		public Map<String, String> getNodeAndVersions() {
			return nodeAndVersions;
		}

		public Map<String, Map<String, String>> getNodeAndValues() {
			return nodeAndValues;
		}

		private UpdateVersion updateVersion;

		/**
		 * An UpdateVersion with a null or empty install URI counts as no update, and the field is
		 * cleared so later calls also return null.
		 */
		public UpdateVersion getUpdateVersionInfo() {
			if (updateVersion != null && TextUtils.isEmpty(updateVersion.installUri)) {
				updateVersion = null;
			}
			return updateVersion;
		}

		/**
		 * Empties both maps in place and drops the update info; results and userId are kept.
		 */
		public void clear() {
			if (nodeAndVersions != null) {
				nodeAndVersions.clear();
			}
			if (nodeAndValues != null) {
				nodeAndValues.clear();
			}
			updateVersion = null;
		}
	}

	/** 版本升级信息 */
	public static class UpdateVersion {
		public String highest;
		public String compatible;
		public String desc;
		public String installUri;
		public String upgradeType;
		public String getPicUrl;
		public String remindStartTime;
		public String remindEndTime;
		public String remindFrequency;
		public String againRemind;
	}

	/**
	 * Returns null only for null input; on an XML or IO error the stack trace is printed and the
	 * partly filled Result is returned, so callers should check results for the error code.
	 */
	public static Result parse(byte[] data) {
		if (data == null) {
			return null;
		}
		Stopwatch.start("parser");
		Result result = new Result();
		XmlPullParserFactory factory;
		Map<String, String> tempMap = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			InputStream is = new ByteArrayInputStream(data, 0, data.length);

			parser.setInput(is, "UTF-8");

			PrinofenLog.log("devuser", "parser" + parser);

			int type = parser.getEventType();
			boolean isMobile_no = false;
			boolean isClient = false;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// Both maps are created at the start event, so they exist before any tag is
					// handled.
					result.nodeAndVersions = new HashMap<String, String>();
					result.nodeAndValues = new HashMap<String, Map<String, String>>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();

					// 结果 error-code
					if ("results".equals(name)) {
						result.results = new HashMap<String, String>();
						String code = parser.getAttributeValue(null, "error-code");
						String desc = parser.getAttributeValue(null, "desc");
						result.results.put("error-code", code);
						result.results.put("desc", desc);
						PrinofenLog.log(fTag, "doGetNavInfo.desc = " + desc);
					}
					// 得到登录用户的用户ID
					else if ("config".equals(name)) {
						String sUserId = parser.getAttributeValue(null, "uid");
						if (RegexUtil.isNumeric(sUserId)) {
							result.userId = Integer.parseInt(sUserId);
						}
						PrinofenLog.log(fTag, "doGetNavInfo.userId = " + result.userId);
					}
					// 节点和服务版本
					else if ("servers".equals(name) || "parameters".equals(name)
							|| "service-no".equals(name) || "parameters".equals(name)
							|| "client".equals(name) || "mobile-no".equals(name)
							|| "ims".equals(name)) {
						// A section element records its version and opens a fresh tempMap; a
						// non-null tempMap is what marks later child tags as belonging to that
						// section.
						result.nodeAndVersions.put(name, parser.getAttributeValue(null, "version"));
						PrinofenLog.log(fTag, "doGetNavInfo.versions.key = " + name + ", value = " + parser
								.getAttributeValue(null, "version"));
						tempMap = new HashMap<String, String>();

						/* 手机版特殊处理 */
						if ("mobile-no".equals(name)) {
							isMobile_no = true;
						}
						/* 客户端版本特殊处理 */
						if ("client".equals(name)) {
							result.updateVersion = new UpdateVersion();
							isClient = true;
						}
					} else {
						if (tempMap != null) {
							String key, value;
							// Inside mobile-no, item children contribute their key and value
							// attributes, so an item with key a and value b stores a -> b.
							if (isMobile_no && "item".equals(name)) {
								key = parser.getAttributeValue(null, "key");
								value = parser.getAttributeValue(null, "value");
							} else if (isClient) {
								// Client children fill UpdateVersion fields instead; key and value
								// stay null, so tempMap receives a null-to-null entry, which
								// HashMap accepts.
								key = null;
								value = null;
								if ("highest".equals(name)) {
									result.updateVersion.highest = parser.nextText();
								} else if ("compatible".equals(name)) {
									result.updateVersion.compatible = parser.nextText();
								} else if ("desc".equals(name)) {
									result.updateVersion.desc = parser.nextText();
								} else if ("install-uri".equals(name)) {
									result.updateVersion.installUri = parser.nextText();
								} else if ("upgrade-type".equals(name)) {
									result.updateVersion.upgradeType = parser.nextText();
								} else if ("getpic-url".equals(name)) {
									result.updateVersion.getPicUrl = parser.nextText();
								} else if ("remind-starttime".equals(name)) {
									result.updateVersion.remindStartTime = parser.nextText();
								} else if ("remind-endtime".equals(name)) {
									result.updateVersion.remindEndTime = parser.nextText();
								} else if ("remind-frequency".equals(name)) {
									result.updateVersion.remindFrequency = parser.nextText();
								} else if ("again-remind".equals(name)) {
									result.updateVersion.againRemind = parser.nextText();
								}
							} else {
								// Any other child within a section is stored as element name to
								// its text; nextText leaves the parser on that child's end tag, so
								// the next() below moves past it.
								key = parser.getName();
								value = parser.nextText();
							}
							tempMap.put(key, value);
							PrinofenLog.log(fTag, "doGetNavInfo.key = " + key + ", value = " + value);
						} else {
							// Outside a section only these two elements are kept; every other
							// top-level tag is ignored.
							if ("smartphone-adapter-v5".equals(name)) {
								Map<String, String> sMap = new HashMap<String, String>();
								sMap.put(name, parser.nextText());
								result.nodeAndValues.put(name, sMap);
							} else if ("license-url".equals(name)) {
								Map<String, String> sMap = new HashMap<String, String>();
								sMap.put(name, parser.nextText());
								result.nodeAndValues.put(name, sMap);
							}
						}
					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if ("servers".equals(name) || "parameters".equals(name)
							|| "service-no".equals(name) || "parameters".equals(name)
							|| "client".equals(name) || "mobile-no".equals(name)
							|| "ims".equals(name)) {
						// Closing a section publishes its tempMap, resets the mode flags and nulls
						// tempMap, so tags after it are treated as top-level again.
						result.nodeAndValues.put(parser.getName(), tempMap);
						/* 手机版特殊处理 */
						if ("mobile-no".equals(name)) {
							isMobile_no = false;
						}
						/* 客户端版本特殊处理 */
						if ("client".equals(name)) {
							isClient = false;
						}
						tempMap = null;
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}// while
			// Timing is stopped only when parsing completes; an exception skips this call.
			Stopwatch.stop("parser", new String[0]);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// tempMap is non-null here only if parsing stopped inside an open section, whose
			// entries were never published and are now discarded.
			if (tempMap != null) {
				tempMap.clear();
			}
		}
		return result;
	}

	// 升级图片
	public static class UpgradePic {
		public String v;
		public int n;
		public ArrayList<String> p;
	}

	/**
	 * Returns null if parsing fails before the start event; otherwise the list holds every g
	 * element read before the document ends or the first error.
	 */
	public static List<UpgradePic> getUpgradePicUrl(String url) {
		String compositeId = ContentLoader.load(url);
		List<UpgradePic> picUrls = null;
		UpgradePic picInfo = null;
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			InputStream is1 = new ByteArrayInputStream(compositeId.getBytes());
			parser.setInput(is1, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					picUrls = new ArrayList<GetNavInfo.UpgradePic>();
					break;
				case XmlPullParser.START_TAG:
					if ("g".equals(parser.getName())) {
						picInfo = new UpgradePic();
						picInfo.v = parser.getAttributeValue(null, "v");
						// A missing or non-numeric n attribute makes parseInt throw
						// NumberFormatException, which ends parsing and returns the list gathered
						// so far.
						int count = Integer.parseInt(parser.getAttributeValue(null, "n"));
						// The count is clamped between zero and the element's attribute count; for
						// example n=10 on a g with five attributes gives 5, while n=3 with five
						// attributes gives 3.
						picInfo.n = Math.max(0, Math.min(count, parser.getAttributeCount()));
						picInfo.p = new ArrayList<String>(picInfo.n);
						for (int i = 0; i < picInfo.n; i++) {
							// Attributes are read as p1, p2 and so on; an absent name yields a
							// null entry, so the list always holds exactly n elements.
							picInfo.p.add(i, parser.getAttributeValue(null, "p" + (i + 1)));
						}
						picUrls.add(picInfo);
					}
					break;

				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return picUrls;
	}

}
