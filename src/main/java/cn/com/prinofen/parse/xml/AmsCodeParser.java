/*
 * Reads a UTF-8 XML reply with a pull parser and copies the text of its status, message and
 * resultCode elements into one AmsInfo.Errorcode. Any exception is printed, and whatever was built
 * so far, possibly null, is returned.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AmsCodeParser {

	
    public AmsInfo.Errorcode parserAmsCode(final byte[] amsCode,
	String rootname) {
		AmsInfo.Errorcode errorcode = null;
	try {
	    XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
		    .newPullParser();
	    xmlParser.setInput(new ByteArrayInputStream(amsCode, 0, amsCode.length),
		    "UTF-8");

	    int eventType = xmlParser.getEventType();

	    while (eventType != XmlPullParser.END_DOCUMENT) {
		switch (eventType) {
		case XmlPullParser.START_DOCUMENT:
		    break;
		case XmlPullParser.START_TAG:
			// Each root start tag makes a fresh Errorcode on a throwaway AmsInfo. A status,
			// message or resultCode met before any root finds errorcode null and throws, so the
			// catch returns null.
			if ("root".equals(xmlParser.getName())) {
			    AmsInfo tempAmsInfo = new AmsInfo();
			    errorcode = tempAmsInfo.new Errorcode();
		    } else if ("status".equals(xmlParser.getName())) {
			// nextText returns the element's text and leaves the parser on its end tag, which the
			// next() call below steps past.
			errorcode.setStatus(xmlParser.nextText());
		    } else if ("message".equals(xmlParser.getName())) {
			errorcode.setMessage(xmlParser.nextText());
		    } else if ("resultCode".equals(xmlParser.getName())) {
			errorcode.setResultCode(xmlParser.nextText());
		    }
		    break;
		case XmlPullParser.END_TAG:
		    break;
		default:
		    break;
		}
		eventType = xmlParser.next();
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
	return errorcode;
    }
}
