/*
 * Converts rich chat message payloads between an ObjectMsg with public fields and a single XML
 * element of the form <object type=... ...>content</object>. build writes the element by hand,
 * escaping text fields and Base64-encoding the thumbnail bytes. unbuild reads the attributes back
 * through parse, one pull-parser pass per attribute, and slices the element body out by string
 * search. isMediaMsg applies the same envelope and type checks as unbuild but builds no object.
 * The two static maps translate between the TYPE_ integer codes and the type attribute strings,
 * and all three entry points share them.
 */
package cn.com.prinofen.protocol.socket;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.TextFormatter;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ObjectMsg {
	
	private static final String sTag = "MediaMsg";
	
	/** XML标签 */
	private static final String sXmlTagObject = "object";
	/** XML属性type */
	private static final String sXmlAttrType = "type";
	/** XML属性type类型 text */
	private static final String sXmlAttrTypeText = "text";
	/** XML属性type类型 image */
	private static final String sXmlAttrTypeImage = "image";
	/** XML属性type类型 music(音频) */
	private static final String sXmlAttrTypeMusic = "music";
	/** XML属性type类型 video(视频) */
	private static final String sXmlAttrTypeVideo = "video";
	/** XML属性type类型 webpage(超链接) */
	private static final String sXmlAttrTypeWebpage = "webpage";
	/** XML属性type类型 file */
	private static final String sXmlAttrTypeFile = "file";
	/** XML属性type类型 appmsg */
	private static final String sXmlAttrTypeAppmsg = "appmsg";
	/** XML属性type类型 location */
	private static final String sXmlAttrTypeLocation = "location";
	/** XML属性type类型 card */
	private static final String sXmlAttrTypeCard = "card";
	/** XML属性APPID */
	private static final String sXmlAttrAppid = "appid";
	/** XML属性名称 */
	private static final String sXmlAttrAppName = "appname";
	/** XML属性标题 */
	private static final String sXmlAttrTitle = "title";
	/** XML属性描述 */
	private static final String sXmlAttrDecs = "decs";
	/** XML属性缩略图 */
	private static final String sXmlAttrThumbnails = "thumbnails";
	/** XML属性url */
	private static final String sXmlAttrUrl = "url";
	
	/** 文本 */
	public static final int TYPE_TEXT = 1;
	/** 图片 */
	public static final int TYPE_IMAGE = 2;
	/** 超链接 */
	public static final int TYPE_WEBPAGE = 5;
	/** 文件 */
	public static final int TYPE_FILE = 6;
	/** 应用消息 */
	public static final int TYPE_APPMSG = 7;
	/** 位置信息 */
	public static final int TYPE_LOCATION = 8;
	/** 名片 */
	public static final int TYPE_CARD = 9;
	/** 所有图片消息 */
	public static final int TYPE_MUTILPIC = 10;
	
	/** 消息类型MAP */
	private static final Map<Integer, String> sTypeString = new HashMap<Integer, String>();
	static {
		// Int-to-string table used by build. TYPE_MUTILPIC has no entry, so build returns null for
		// that type, and neither table maps the music or video strings.
		sTypeString.put(TYPE_TEXT, sXmlAttrTypeText);
		sTypeString.put(TYPE_IMAGE, sXmlAttrTypeImage);
		sTypeString.put(TYPE_WEBPAGE, sXmlAttrTypeWebpage);
		sTypeString.put(TYPE_FILE, sXmlAttrTypeFile);
		sTypeString.put(TYPE_APPMSG, sXmlAttrTypeAppmsg);
		sTypeString.put(TYPE_LOCATION, sXmlAttrTypeLocation);
		sTypeString.put(TYPE_CARD, sXmlAttrTypeCard);
	}
	/** 消息类型MAP */
	private static final Map<String, Integer> sStringType = new HashMap<String, Integer>();
	static {
		// Reverse table used by isMediaMsg and unbuild; a type attribute missing here, such as
		// music or video, makes the message unrecognised.
		sStringType.put(sXmlAttrTypeText, TYPE_TEXT);
		sStringType.put(sXmlAttrTypeImage, TYPE_IMAGE);
		sStringType.put(sXmlAttrTypeWebpage, TYPE_WEBPAGE);
		sStringType.put(sXmlAttrTypeFile, TYPE_FILE);
		sStringType.put(sXmlAttrTypeAppmsg, TYPE_APPMSG);
		sStringType.put(sXmlAttrTypeLocation, TYPE_LOCATION);
		sStringType.put(sXmlAttrTypeCard, TYPE_CARD);
	}
	
	/** 类型，必填，详见TYPE_XXX */
	public int type;
	/** 标题，可选 */
	public String title;
	/** 描述，可选 */
	public String decs;
	/** 缩略图，可选 */
	public byte[] thumbnails;
	/** 链接，可选 */
	public String url;
	/** appID，可选 */
	public String appid;
	/** appName，可选 */
	public String appname;
	/** 文本信息，可选 */
	public String content;
	
	@Override
	public String toString() {
		// Shows the thumbnail as a formatted size rather than its bytes, or 0 when it is absent;
		// appid and appname are not shown.
		return new StringBuilder()
			.append("MediaMsg")
			.append(" [type=").append(type)
			.append(", title=").append(title)
			.append(", decs=").append(decs)
			.append(", thumbnails=").append(thumbnails == null ? 0 : FileUtils2.formatFileSize(thumbnails.length))
			.append(", url=").append(url)
			.append(", content=").append(content)
			.append("]")
			.toString();
	}
	
	/**
	 * True only when msg begins with "<object " and ends with "</object>", and its type attribute
	 * is listed in sStringType. Parse failures are printed and give false.
	 */
	public static boolean isMediaMsg(String msg) {
		boolean is = false;
		try {
			if (msg != null && msg.startsWith("<object ") && msg.endsWith("</object>")) {
				String type = parse(msg, "type");
				if (!TextUtils.isEmpty(type) && sStringType.containsKey(type)) {
					is = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrinofenLog.logDebug(sTag, "isMediaMsg.is = " + is);
		return is;
	}
	
	/**
	 * Returns null when type has no entry in sTypeString. Otherwise it writes type first, then
	 * appid, appname, title, decs, thumbnails and url, each only when non-empty. The opening tag
	 * therefore always closes with a quote followed by '>', which is the marker unbuild searches
	 * for.
	 */
	public static String build(ObjectMsg msgContent) {
		String msg = null;
		if (sTypeString.containsKey(msgContent.type)) {
			StringBuffer sb = new StringBuffer();
			sb.append('<').append(sXmlTagObject).append(' ')
				.append(sXmlAttrType).append("=\"").append(sTypeString.get(msgContent.type)).append('"');
			if (!TextUtils.isEmpty(msgContent.appid)) {
				sb.append(' ').append(sXmlAttrAppid).append("=\"").append(TextFormatter.escapeXml(msgContent.appid)).append('"');
			}
			if (!TextUtils.isEmpty(msgContent.appname)) {
				sb.append(' ').append(sXmlAttrAppName).append("=\"").append(TextFormatter.escapeXml(msgContent.appname)).append('"');
			}
			if (!TextUtils.isEmpty(msgContent.title)) {
				sb.append(' ').append(sXmlAttrTitle).append("=\"").append(TextFormatter.escapeXml(msgContent.title)).append('"');
			}
			if (!TextUtils.isEmpty(msgContent.decs)) {
				sb.append(' ').append(sXmlAttrDecs).append("=\"").append(TextFormatter.escapeXml(msgContent.decs)).append('"');
			}
			if (msgContent.thumbnails != null && msgContent.thumbnails.length > 0) {
				try {
					// Flag 0 is Base64.DEFAULT; an encoding failure is logged and building carries
					// on.
					sb.append(' ').append(sXmlAttrThumbnails).append("=\"")
						.append(Base64.encodeToString(msgContent.thumbnails, 0))
						.append('"');
				} catch (Exception e) {
					PrinofenLog.logDebug(sTag, "build.Exception = " + e.getMessage());
				}
			}
			if (!TextUtils.isEmpty(msgContent.url)) {
				sb.append(' ').append(sXmlAttrUrl).append("=\"").append(TextFormatter.escapeXml(msgContent.url)).append('"');
			}
			sb.append('>');
			if (!TextUtils.isEmpty(msgContent.content)) {
				sb.append(TextFormatter.escapeXml(msgContent.content));
			}
			sb.append('<').append('/').append(sXmlTagObject).append('>');
			msg = sb.toString();
		}
		// Logs by parsing the result back with unbuild, which returns null when msg is null.
		PrinofenLog.logDebug(sTag, "build.msg = " + unbuild(msg));
		return msg;
	}
	
	/**
	 * Returns null unless msg passes the same envelope and type checks as isMediaMsg. Otherwise it
	 * fills every field, leaving null those whose attributes are absent. title, decs, url and
	 * content are unescaped, while appid and appname are kept exactly as parse returns them.
	 */
	public static ObjectMsg unbuild(String msg) {
		ObjectMsg msgContent = null;
		try {
			if (msg != null && msg.startsWith("<object ") && msg.endsWith("</object>")) {
				String type = parse(msg, "type");
				if (!TextUtils.isEmpty(type) && sStringType.containsKey(type)) {
					msgContent = new ObjectMsg();
					msgContent.type = sStringType.get(type);
					msgContent.appid = parse(msg, "appid");
					msgContent.appname = parse(msg, "appname");
					msgContent.title = TextFormatter.unescapeXml(parse(msg, "title"));
					msgContent.decs = TextFormatter.unescapeXml(parse(msg, "decs"));
					String thumbnails = parse(msg, "thumbnails");
					if (!TextUtils.isEmpty(thumbnails)) {
						try {
							msgContent.thumbnails = Base64.decode(thumbnails, 0);
						} catch (Exception e) {
							PrinofenLog.logDebug(sTag, "unbuild.Exception = " + e.getMessage());
						}
					}
					msgContent.url = TextFormatter.unescapeXml(parse(msg, "url"));
					// For <object type="text">hi</object> the first quote-bracket pair sits at
					// index 18, so the body starts at 20 and ends at 22, where </object> begins,
					// giving hi. An empty body gives an empty string.
					int attrTail = msg.indexOf("\">"); // 拿到属性结束的位置
					int attrTailLen = "\">".length();
					int contentEnd = msg.indexOf("</object>", attrTail + attrTailLen);
					// If either marker is not found, content stays null.
					if (attrTail > 0 && contentEnd > 0) {
						msgContent.content = TextFormatter.unescapeXml(msg.substring(attrTail + attrTailLen, contentEnd));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrinofenLog.logDebug(sTag, "unbuild = " + msgContent);
		return msgContent;
	}

	/**
	 * Scans the whole document and, at each start tag named object, reads the attribute named by
	 * attrs, or the element text when attrs is "object". The last match wins, and an unknown name
	 * or a missing attribute gives null. A parse error is printed, and whatever was found before
	 * it is returned. Each call builds a fresh parser, so unbuild parses msg once per attribute.
	 */
	private static String parse(String msg, String attrs) {
		String string = null;
		if (msg == null || msg.trim().length() < 1)
			return string;

		XmlPullParser parser = Xml.newPullParser();
		StringReader reader = new StringReader(msg);

		try {
			parser.setInput(reader);
			int eventCode = parser.getEventType();
			String tagName;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if (tagName.equals(sXmlTagObject)) {
						if (attrs.equals(sXmlTagObject))
							string = parser.nextText();
						else if (attrs.equals(sXmlAttrType))
							string = parser.getAttributeValue(null, sXmlAttrType);
						else if (attrs.equals(sXmlAttrTitle))
							string = parser.getAttributeValue(null, sXmlAttrTitle);
						else if (attrs.equals(sXmlAttrDecs))
							string = parser.getAttributeValue(null, sXmlAttrDecs);
						else if (attrs.equals(sXmlAttrThumbnails))
							string = parser.getAttributeValue(null, sXmlAttrThumbnails);
						else if (attrs.equals(sXmlAttrUrl))
							string = parser.getAttributeValue(null, sXmlAttrUrl);
						else if (attrs.equals(sXmlAttrAppid))
							string = parser.getAttributeValue(null, sXmlAttrAppid);
						else if (attrs.equals(sXmlAttrAppName))
							string = parser.getAttributeValue(null, sXmlAttrAppName);
					}
					break;
				default:
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
}
