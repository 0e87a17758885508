/*
 * Reads a config document into an AmsInfo.Ams139CodeInfo, taking an integer result and an ssosid
 * string from it.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Ams139CodeParser {
	public static AmsInfo.Ams139CodeInfo parserAms139Code(byte[] bytes) {
		AmsInfo.Ams139CodeInfo codeinfo = null;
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
						// The object is created only at <config>, so a result or ssosid tag before
						// it throws; the exception is caught and null is returned.
						codeinfo = (new AmsInfo()).new Ams139CodeInfo();
					} else if ("result".equals(xppr.getName())) {
						// A non-numeric result throws. Because the catch does not reset codeinfo,
						// the caller still gets the object with whatever fields were read before
						// the failure.
						codeinfo.setResult(Integer.parseInt(xppr.nextText()));
					} else if ("ssosid".equals(xppr.getName())) {
						codeinfo.setSsosid(xppr.nextText());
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
		}
		return codeinfo;
	}
}
