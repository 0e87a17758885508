/*
 * Parses banner XML into an AmsInfo that holds one ImageInfo per subject element. It also compares
 * the document's version and sign values with oldValue to set the static needUpdate flag, and
 * stores each new value in PrinofenConfig.UserShareStore. A config tag must come first to create
 * the container. The subjects element is read by a nested loop that runs until </subjects>. Any
 * exception makes the method return null.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AmsBannerParser {
	/**
	 * Starts true and is static, so a parse that meets neither a vientiance nor a sign tag leaves
	 * the previous value, or true if no earlier parse set it.
	 */
	public static boolean needUpdate = true;
	private final int PHONE_WIDTH = 560;

	/**
	 * This instance method returns the shared static flag, not any per-instance state.
	 */
	public boolean needUpdate() {
		return needUpdate;
	}

	public AmsInfo parserAmsBanner(byte[] bytes, String oldValue) {
		AmsInfo amsinfo = null;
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
						amsinfo = new AmsInfo();
					} else if ("vientiance".equals(xppr.getName())) {// 广告版本
						String version = xppr.getAttributeValue("", "version");
						// A null version goes to the else branch, so null is stored under
						// AMS_BANNER_VERSION and needUpdate becomes true.
						if (version != null && version.equals(oldValue)) {
							needUpdate = false;
						} else {
							PrinofenConfig.UserShareStore.putString("AMS_BANNER_VERSION",
									version);
							needUpdate = true;
						}
					} else if ("sign".equals(xppr.getName())) {
						String sign = xppr.getAttributeValue("", "value");
						// sign is compared with the same oldValue as version, so whichever tag
						// comes later decides needUpdate. Example: oldValue "abc" with version
						// "abc" then sign "xyz" ends with true and "xyz" stored.
						if (sign != null && sign.equals(oldValue)) {
							needUpdate = false;
						} else {
							PrinofenConfig.UserShareStore.putString("AMS_BANNER_SIGN", sign);
							needUpdate = true;
						}
					} else if ("subjects".equals(xppr.getName())) {
						AmsInfo.ImageInfo img = null;
						boolean loop = true;
						while (loop) {
							switch (event) {
							case XmlPullParser.START_TAG:
								if ("subject".equals(xppr.getName())) {
									// amsinfo must already exist from <config>; otherwise this
									// throws and the caught exception makes the method return
									// null.
									img = amsinfo.new ImageInfo();
								}
								if ("title".equals(xppr.getName())) {

									img.setmImg_title(xppr.nextText());
								} else if ("platform".equals(xppr.getName())) {

									img.setmImg_platform(xppr.nextText());
								} else if ("image".equals(xppr.getName())) {

									img.setmImg_image(xppr.nextText());
								} else if ("middleImage".equals(xppr.getName())) {

									img.setmImg_middleImage(xppr.nextText());
								} else if ("hightImage".equals(xppr.getName())) {

									img.setmImg_hightImage(xppr.nextText());
								} else if ("deployPosition".equals(xppr
										.getName())) {

									img.setmImg_deployPosition(xppr.nextText());
								} else if ("redirectType".equals(xppr.getName())) {

									img.setmImg_redirectType(xppr.nextText());
								} else if ("redirect".equals(xppr.getName())) {
									img.setmImg_redirect(xppr.nextText());
								} else if ("remark".equals(xppr.getName())) {
									img.setmImg_remark(xppr.nextText());
								} else if ("statisticsid".equals(xppr.getName())) { // 数据统计ID
									img.setStatisticsid(xppr.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if ("subject".equals(xppr.getName())) {
									// The null check keeps a </subject> with no matching start tag
									// from adding an entry.
									if (img != null) {
										amsinfo.addImageInfo(img);
										img = null;
									}
								}
								if ("subjects".equals(xppr.getName())) {
									loop = false;
								}
								break;
							case XmlPullParser.TEXT:
								break;
							}
							// The parser is not advanced on </subjects>, so the outer next() steps
							// past the closing tag exactly once.
							if (loop) {
								event = xppr.next();
							}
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
			// A failure discards the banners collected so far, although needUpdate and any stored
			// values that were already set stay changed.
			amsinfo = null;
		}
		return amsinfo;
	}
}
