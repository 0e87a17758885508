/*
 * Builds a fresh MimeTypeMap2 by stepping an XML pull parser to END_DOCUMENT and adding one entry
 * per "type" element from its extension and mimetype attributes. Other elements are skipped. parse
 * must be called first, because parseMimeTypes reads the parser field that parse stores.
 */
package cn.com.prinofen.filetransfer;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeXmlParser {
	private MimeTypeMap2 mimeTypes;
	private XmlPullParser parser;

	public MimeTypeMap2 parse(XmlResourceParser parser) throws XmlPullParserException, IOException {
		this.parser = parser;
		return parseMimeTypes();
	}

	public MimeTypeMap2 parseMimeTypes() throws XmlPullParserException, IOException {
		mimeTypes = new MimeTypeMap2();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();
				if (name.equals("MimeTypes") == false) {
					if (name.equals("type") == true) {
						readTypeEntry();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("MimeTypes") == true) {
				}
				break;
			}
			eventType = parser.next();
		}
		return mimeTypes;
	}

	private void readTypeEntry() {
		// A missing attribute comes back null from getAttributeValue and is stored as-is.
		String extension = parser.getAttributeValue(null, "extension");
		String mimetype = parser.getAttributeValue(null, "mimetype");
		mimeTypes.addMimeType(extension, mimetype);
	}
}
