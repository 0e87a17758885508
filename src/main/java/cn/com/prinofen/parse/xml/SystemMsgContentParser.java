/*
 * Reads UTF-8 XML bytes about a refused buddy request into an AddBuddyRefused, creating the object
 * at the events element and filling it from the application element's attributes. Parse and IO
 * errors propagate to the caller, and with no events element the result is null.
 */
package cn.com.prinofen.parse.xml;

import cn.com.prinofen.protocol.model.AddBuddyRefused;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SystemMsgContentParser {
	/**解析添加请求的回复*/
	public AddBuddyRefused parseAddBuddyRefusedResponse(byte[] datas) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();

		// A null array fails here with NullPointerException before any parsing.
		parser.setInput(new ByteArrayInputStream(datas, 0, datas.length), "UTF-8");

		int eventType = parser.getEventType();

		AddBuddyRefused addBuddyRefused = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// events must open before application, since the application branch writes into
				// the object created here; a second events element replaces it.
				if ("events".equalsIgnoreCase(parser.getName())) {
					addBuddyRefused = new AddBuddyRefused();
				} else if("event".equalsIgnoreCase(parser.getName())){
					
				}else if("application".equalsIgnoreCase(parser.getName())){
					// Attributes are looked up by name without namespace, and an absent one leaves
					// its field null.
					addBuddyRefused.setUserId(parser.getAttributeValue(null, "user-id"));
					addBuddyRefused.setNickname(parser.getAttributeValue(null, "nickname"));
					addBuddyRefused.setUri(parser.getAttributeValue(null, "uri"));
					addBuddyRefused.setReason(parser.getAttributeValue(null, "reason"));
				}
				break;
			case XmlPullParser.END_TAG:
				if ("events".equalsIgnoreCase(parser.getName())) {
					
				}
				break;
			}
			eventType = parser.next();
		}
		return addBuddyRefused;
	}
}
