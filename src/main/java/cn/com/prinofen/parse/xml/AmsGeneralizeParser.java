/*
 * Parses a UTF-8 XML config into an AmsInfo. A config start tag creates the result, each app
 * inside apps becomes a GeneralizeAppInfo that is added on its end tag, and the value attribute of
 * sign is kept in a field read through getSignValue. Any exception is printed and null is
 * returned.
 */
package cn.com.prinofen.parse.xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AmsGeneralizeParser {
    /**
     * Kept across calls on the same instance. It changes only when a parsed document has a sign
     * tag, and it becomes null if that tag has no value attribute.
     */
    private String mSignValue = "";

    public String getSignValue() {
	return mSignValue;
    }

    public AmsInfo parserAmsGeneralize(byte[] amsCode, String rootname) {
	AmsInfo mAmsInfo = null;
	try {
	    XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
		    .newPullParser();
	    xmlParser.setInput(new ByteArrayInputStream(amsCode, 0,
		    amsCode.length), "UTF-8");

	    int eventType = xmlParser.getEventType();

	    while (eventType != XmlPullParser.END_DOCUMENT) {
		switch (eventType) {
		case XmlPullParser.START_TAG:
		    if ("config".equals(xmlParser.getName())) {
			mAmsInfo = new AmsInfo();
		    } else if ("vientiane".equals(xmlParser.getName())) {
			// nothing is read from this tag
		    } else if ("apps".equals(xmlParser.getName())) {
			AmsInfo.GeneralizeAppInfo app = null;
			boolean flag = true;
			// The inner loop starts on the apps start tag itself, which matches no branch, and
			// runs until an apps end tag. It stops without advancing, so the outer next() steps
			// past that end tag.
			while (flag) {
			    switch (eventType) {
			    case XmlPullParser.START_TAG:
				if ("app".equals(xmlParser.getName())) {
				    app = mAmsInfo.new GeneralizeAppInfo();
				}

				if ("id".equals(xmlParser.getName())) {
				    app.setmGenApp_id(xmlParser.nextText());
				} else if ("name".equals(xmlParser.getName())) {
				    app.setmGenApp_name(xmlParser.nextText());
				} else if ("deployplat"
					.equals(xmlParser.getName())) {
				    app
					    .setmGenApp_deployplat(xmlParser
						    .nextText());
				} else if ("status".equals(xmlParser.getName())) {
				    app.setmGenApp_status(xmlParser.nextText());
				}
				break;
			    case XmlPullParser.END_TAG:
				if ("app".equals(xmlParser.getName())) {
				    if (null != app) {
					mAmsInfo.addGeneralizeAppInfo(app);
					app = null;
				    }
				} else if ("apps".equals(xmlParser.getName())) {
				    flag = false;
				    break;
				}
				break;
			    default:
				break;
			    }
			    if (flag) {
				eventType = xmlParser.next();
			    }
			}
		    } else if ("sign".equals(xmlParser.getName())) {
			mSignValue = xmlParser.getAttributeValue("", "value");

		    }
		    break;
		default:
		    break;
		}
		eventType = xmlParser.next();
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    mAmsInfo = null;
	}
	return mAmsInfo;
    }
}
