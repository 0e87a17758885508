/*
 * Reads an upload reply as XML from a stream and keeps three strings from it. The first attribute
 * of a results element becomes the result code. A file element gives either the id or the url, and
 * the getters, setters and toString expose these fields after the single pull-parser pass.
 */
package cn.com.prinofen.parse.xml.contacts;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileUpload {
	
	private String resultcode;
	private String id;
	private String url;
	
	// 文件的大小
	private long lengthSize;
	
	
	public static FileUpload parseFileUpload(InputStream is)
			throws XmlPullParserException, IOException {
		FileUpload fileuplod = new FileUpload();

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Attributes are read by position, not by name, so their order in the reply
				// matters. A repeated element overwrites the value taken earlier.
				String name = parser.getName();
				if (name.equals("results")) {
					fileuplod.resultcode = parser.getAttributeValue(0);
				} else if (name.equals("file")) {
					// With exactly one attribute the element yields the id; with two or more, the
					// second becomes the url and the id is left untouched.
					if (parser.getAttributeCount() == 1) {
						fileuplod.id = parser.getAttributeValue(0);
					}
					else {
						fileuplod.url = parser.getAttributeValue(1);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}

		return fileuplod;
	}
	
	
	public String getResultcode() {
		return resultcode;
	}
	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();

		if(resultcode != null) {
			builder.append("resultcode:"+resultcode);
		}

		if (id != null) {
			builder.append("id:" + id);
		}

		if (url != null) {
			builder.append("url:" + url);
		}

		return builder.toString();
	}
}
